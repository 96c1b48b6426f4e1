/*
 * Extends one of the player's existing melds with the selected cards, placing them one at a time.
 * solve() copies the meld's cards and the selection into working lists, then applyPasses picks
 * passes by what MeldFinder says the meld is: a run compared by rank, a run compared by temp rank,
 * or a same-rank group. Each pass scans the unplaced cards, tries to swap one in for a joker,
 * attach it at an end, or attach it together with a selected joker, and re-enters itself after
 * every placement. Only when every selected card is placed are the meld, the hand and the undo
 * history written. If some card fits nowhere, the meld and hand keep their old cards.
 */
package app.model;

import com.dorlario.cardsclub.PlayingRummyGold;

import java.util.ArrayList;
import java.util.Collections;

import app.rummy.meld.MeldFinder;

import utility.SoundManager;

/*
 * Attaches the selected cards to a player's existing meld
 * */
public class MeldSolver {

    /**
     * The player's hand. It changes only in a finish branch, where freed jokers are added and the
     * selected cards are removed.
     */
    private ArrayList<Card> hand;
    /**
     * Same list object the caller passed in, so clearing it at the finish also empties the
     * caller's selection.
     */
    private ArrayList<Card> selectedCards;
    /**
     * Working copy of the meld's cards. The tries insert into and remove from this copy, so the
     * real meld is overwritten only once every selected card has a place.
     */
    private ArrayList<Card> handCards;
    /*
     * Jokers taken out of the meld, returned to the hand
     * */
    private ArrayList<Card> placedCards;
    /**
     * Selected cards not yet placed. A pass recurses until this is empty, and only then commits.
     */
    private ArrayList<Card> remainingCards;
    /**
     * Selected cards in the order they were placed, stored in the undo record.
     */
    private ArrayList<Card> meldCards;
    /**
     * The same jokers as placedCards, kept for the undo record and paired by position with
     * insertIndexes.
     */
    private ArrayList<Card> insertedCards;
    /*
     * Positions where jokers were replaced
     * */
    private ArrayList<Integer> insertIndexes;
    /*
     * Whether the selected cards have been attached
     * */
    private boolean finished = false;
    /**
     * The meld being extended. Its card list is cleared and refilled from handCards at the finish.
     */
    private Meld player;
    /**
     * Supplies the sound context, notifications, meldHistory and the undo button used at the
     * finish.
     */
    private PlayingRummyGold game;

    /**
     * Only stores references; nothing is tried until solve() is called.
     */
    public MeldSolver(ArrayList<Card> hand, int seatIndex, ArrayList<Card> selectedCards, Meld player, PlayingRummyGold game){
        this.hand = hand;
        this.selectedCards = selectedCards;
        this.player = player;
        this.game = game;
        finished = false;
    }

    /**
     * Pass two runs first on runs by rank. Pass one runs only if pass two did not finish, and pass
     * three only if neither did. Because a pass that places no card never sets finished, several
     * passes can run for one solve().
     */
    private void applyPasses(Meld player){
        if(MeldFinder.isRunByRank(player)) {
            attachCardsPassTwo();
        }
        // The working lists are not reset between passes, so this pass continues from whatever
        // cards an earlier pass already moved into handCards.
        if(!finished && MeldFinder.isRunByTempRank(player)) {
            attachCardsPassOne();

        }
        if(!finished && MeldFinder.isSameRankGroup(player)){
            attachCardsPassThree();
        }
    }

    /**
     * For a run judged by temp rank, tries each unplaced card in turn: first as a joker
     * replacement, then at either end, then at an end together with a selected joker. If no card
     * fits, the loop simply ends and finished stays false.
     */
    private void attachCardsPassOne(){
        /*
         * Explore adding cards one at a time
         * */
        if (remainingCards.size() > 0) {
            for (int i = 0; i < remainingCards.size(); i++) {
                Card currentCard = remainingCards.get(i);

                /*
                 * Try inserting with temp rank
                 * */
                if(tryInsertByTempRank(currentCard)){
                    // The try has already removed the card from remainingCards, so the loop must
                    // stop here. The recursive call rescans the shorter list from its first card,
                    // and recursion depth equals the number of cards placed.
                    runPassOne();
                    break;
                }

                /*
                 * Try to attach
                 * */
                if (tryAttachByTempRank(currentCard)) {
                    runPassOne();
                    break;
                }

                /*
                 * Try to attach together with a joker
                 * */
                if(tryAttachPairByTempRank(currentCard)){
                    runPassOne();
                    break;
                }
            }
        } else {
            // Reached only when every selected card is placed. This is the single point where the
            // real hand, the meld and the undo history are changed.
            SoundManager.getInstance(game).playSound(SoundManager.winnerHandSound);
            finished = true;
            // Jokers freed by replacement go back to the hand before the selected cards are taken
            // out of it.
            hand.addAll(placedCards);
            hand.removeAll(selectedCards);

            // The meld's own list is cleared and refilled, not replaced, so anything holding that
            // list sees the new cards.
            player.getCards().clear();
            player.getCards().addAll(handCards);
            game.dealBottomHand();
            /*
             * Update UI
             * */
            player.rearrangeCards();
            /*
             * Add meld to history to allow undo
             * */
            game.meldHistory.add(new MeldResult(meldCards, player, insertedCards, insertIndexes));
            // Selection flags are cleared while the list still holds the cards, just before it is
            // emptied.
            for(int i=0 ; i<selectedCards.size(); i++){
                selectedCards.get(i).setSelected(false);
                selectedCards.get(i).refreshView();
            }
            // This must come after hand.removeAll, which needs the selection. The undo record
            // holds meldCards, a separate list, so it is unaffected.
            selectedCards.clear();

            // History has just been added to, so this always enables undo.
            if(game.meldHistory.size() > 0){
                game.setUndoButtonEnabled(true);
            }
        }
    }

    /**
     * Same flow as pass one, but the tries compare getRank values; used for runs judged by rank.
     * When no card fits, it also leaves finished false without notice.
     */
    private void attachCardsPassTwo(){
        /*
         * Explore adding cards one at a time
         * */
        if (remainingCards.size() > 0) {
            for (int i = 0; i < remainingCards.size(); i++) {
                Card currentCard = remainingCards.get(i);

                if(tryInsertByRank(currentCard)){
                    runPassTwo();
                    break;
                }

                /*
                 * Try to attach to run
                 * */
                if (tryAttachByRank(currentCard)) {
                    runPassTwo();
                    break;
                }

                /*
                 * Try to attach together with a joker
                 * */
                if(tryAttachPairByRank(currentCard)){
                    runPassTwo();
                    break;
                }
            }
        } else {
            // Same commit as in pass one: freed jokers to the hand, selection removed, meld
            // refilled, undo record pushed, selection cleared.
            SoundManager.getInstance(game).playSound(SoundManager.winnerHandSound);
            finished = true;
            hand.addAll(placedCards);

            hand.removeAll(selectedCards);
            player.getCards().clear();
            player.getCards().addAll(handCards);
            game.dealBottomHand();
            /*
             * Update UI
             * */
            player.rearrangeCards();
            /*
             * Add meld to history to allow undo
             * */
            game.meldHistory.add(new MeldResult(meldCards, player, insertedCards, insertIndexes));
            for(int i=0 ; i<selectedCards.size(); i++){
                selectedCards.get(i).setSelected(false);
            }
            selectedCards.clear();

            if(game.meldHistory.size() > 0){
                game.setUndoButtonEnabled(true);
            }
        }
    }

    /**
     * For same-rank groups. Each card is first tried as a joker replacement, then as a new member.
     */
    private void attachCardsPassThree(){
        if (remainingCards.size() > 0) {
            for (int i = 0; i < remainingCards.size(); i++) {
                Card currentCard = remainingCards.get(i);

                /*
                 * Change joker to this card
                 * */
                if (tryReplaceWithSet(currentCard)) {
                    runPassThree();
                    break;
                }

                /*
                 * Expand this set with the card
                 * */
                if (tryAddSetMember(currentCard)) {
                    runPassThree();
                    break;
                }
                // Reached only when the last unplaced card in this scan also failed, so the player
                // is told the meld cannot take the selection. Nothing is committed.
                if(i == remainingCards.size()-1){
                    if(remainingCards.size() > 0) {
                        this.game.showNotification("This meld is invalid");
                    }
                }
            }
        } else {
            SoundManager.getInstance(game).playSound(SoundManager.winnerHandSound);
            finished = true;
            hand.addAll(placedCards);
            hand.removeAll(selectedCards);

            player.getCards().clear();
            player.getCards().addAll(handCards);
            game.dealBottomHand();
            /*
             * Update UI
             * */
            player.rearrangeCards();
            /*
             * Add meld to history to allow undo
             * */
            game.meldHistory.add(new MeldResult(meldCards, player, insertedCards, insertIndexes));
            for(int i=0 ; i<selectedCards.size(); i++){
                selectedCards.get(i).setSelected(false);
            }
            selectedCards.clear();

            if(game.meldHistory.size() > 0){
                game.setUndoButtonEnabled(true);
            }
        }
    }

    /**
     * Tries the start of the run, then the end, comparing temp ranks; rank 20 is what the code
     * treats as a joker. Example: run 5♥ 6♥ 7♥ and card 4♥ gives 4 + 1 = 5 with the same suit, so
     * 4♥ is prepended.
     */
    private boolean tryAttachByTempRank(Card currentCard){
        Card firstCard = handCards.get(0);
        Card lastCard = handCards.get(handCards.size() - 1);

        // When the first card is not a joker, the card goes in front if it is one below and of the
        // same suit; a selected joker always goes in front.
        if (firstCard.getRank() != 20) {
            if (firstCard.getTempRank() == currentCard.getTempRank() + 1
                    && firstCard.getSuit().equals(currentCard.getSuit())) {
                handCards.add(0, currentCard);
                remainingCards.remove(currentCard);

                meldCards.add(currentCard);
                return true;
            } else if (currentCard.getTempRank() == 20) {
                /*
                 * Attach joker at the start
                 * */
                handCards.add(0, currentCard);
                remainingCards.remove(currentCard);

                meldCards.add(currentCard);
                return true;
            }
        } else {
            // When the first card is a joker, a real card goes in front of it if the card two
            // places in is two above. Example: J 6♠ with card 4♠ gives 4♠ J 6♠, the joker standing
            // for 5.
            if (currentCard.getRank() != 20) {
                if (handCards.size() <= 1) {
                    handCards.add(0, currentCard);
                    remainingCards.remove(currentCard);

                    meldCards.add(currentCard);
                    return true;
                } else {
                    Card secondCard = handCards.get(1);

                    if (secondCard.getTempRank() == currentCard.getTempRank() + 2
                            && secondCard.getSuit().equals(currentCard.getSuit())) {
                        handCards.add(0, currentCard);
                        remainingCards.remove(currentCard);

                        meldCards.add(currentCard);
                        return true;
                    }
                }
            }
        }
        // Appending needs one above the last card in the same suit, and is refused while the meld
        // starts with a rank-1 card. A joker reaching here is appended.
        if (lastCard.getRank() != 20) {
            if (lastCard.getTempRank() == currentCard.getTempRank() - 1
                    && lastCard.getSuit().equals(currentCard.getSuit())
                    && handCards.get(0).getRank() != 1) {
                handCards.add(currentCard);
                remainingCards.remove(currentCard);

                meldCards.add(currentCard);
                return true;
            } else if (currentCard.getTempRank() == 20) {
                handCards.add(currentCard);
                remainingCards.remove(currentCard);

                meldCards.add(currentCard);
                return true;
            }
        } else {
            // When the last card is a joker, a real card may follow it if the card before the
            // joker is two below. Example: 7♦ J with card 9♦ gives 7♦ J 9♦.
            if (currentCard.getRank() != 20) {
                if (handCards.size() <= 1) {
                    handCards.add(0, currentCard);
                    remainingCards.remove(currentCard);

                    meldCards.add(currentCard);
                    return true;
                } else {
                    Card secondCard = handCards.get(handCards.size() - 2);
                    if (secondCard.getTempRank() == currentCard.getTempRank() - 2
                            && secondCard.getSuit().equals(currentCard.getSuit())
                            && handCards.get(0).getRank() != 1) {
                        handCards.add(currentCard);
                        remainingCards.remove(currentCard);

                        meldCards.add(currentCard);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Places a selected joker and the card together when the card sits two away from an end. The
     * joker is not used for that gap if the selection already holds the card that would fill it.
     */
    private boolean tryAttachPairByTempRank(Card card){
        ArrayList<Card> jokersInRemaining = Card.getJokers(remainingCards);
        Card firstCard = handCards.get(0);
        Card lastCard = handCards.get(handCards.size() - 1);

        if(lastCard.getRank() != 20){
            if(jokersInRemaining.size() > 0 && card.getRank() != 1){
                Card lower = new Card(game);
                lower.setFromName(card.getSuit() + "-" + (card.getRank() - 1), 0, 0);

                // Example: last card 7♥, card 9♥, and no 8♥ in the selection, so the meld becomes
                // … 7♥ J 9♥. Rank 1 is excluded so no name with rank 0 is built.
                if (lastCard.getTempRank() == card.getTempRank() - 2
                        && lastCard.getSuit().equals(card.getSuit())
                        && !remainingCards.contains(lower)) {
                    handCards.add(jokersInRemaining.get(0));
                    handCards.add(card);

                    remainingCards.remove(jokersInRemaining.get(0));
                    remainingCards.remove(card);

                    meldCards.add(jokersInRemaining.get(0));
                    meldCards.add(card);
                    return true;
                }
            }
        }

        if(firstCard.getRank() != 20){
            if(jokersInRemaining.size() > 0 && card.getRank() != 13){
                Card higher = new Card(game);
                higher.setFromName(card.getSuit() + "-" + (card.getRank() + 1), 0, 0);

                // Mirror case at the start: first card 5♣ and card 3♣, with no 4♣ selected, gives
                // 3♣ J 5♣ … after two inserts at index 0. Rank 13 is excluded so no name with rank
                // 14 is built.
                if (firstCard.getTempRank() == card.getTempRank() + 2
                        && firstCard.getSuit().equals(card.getSuit())
                        && !remainingCards.contains(higher)) {
                    handCards.add(0, jokersInRemaining.get(0));
                    handCards.add(0, card);

                    remainingCards.remove(jokersInRemaining.get(0));
                    remainingCards.remove(card);

                    meldCards.add(jokersInRemaining.get(0));
                    meldCards.add(card);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same as tryAttachPairByTempRank, but comparing getRank values.
     */
    private boolean tryAttachPairByRank(Card card){
        ArrayList<Card> jokersInRemaining = Card.getJokers(remainingCards);
        Card firstCard = handCards.get(0);
        Card lastCard = handCards.get(handCards.size() - 1);
        if(lastCard.getRank() != 20){
            if(jokersInRemaining.size() > 0 && card.getRank() != 1){
                Card lower = new Card(game);
                lower.setFromName(card.getSuit() + "-" + (card.getRank() - 1), 0, 0);

                if (lastCard.getRank() == card.getRank() - 2
                        && lastCard.getSuit().equals(card.getSuit())
                        && !remainingCards.contains(lower)) {
                    handCards.add(jokersInRemaining.get(0));
                    handCards.add(card);

                    remainingCards.remove(jokersInRemaining.get(0));
                    remainingCards.remove(card);

                    meldCards.add(jokersInRemaining.get(0));
                    meldCards.add(card);
                    return true;
                }
            }
        }

        if(firstCard.getRank() != 20){
            if(jokersInRemaining.size() > 0 && card.getRank() != 13){
                Card higher = new Card(game);
                higher.setFromName(card.getSuit() + "-" + (card.getRank() + 1), 0, 0);

                if (firstCard.getRank() == card.getRank() + 2
                        && firstCard.getSuit().equals(card.getSuit())
                        && !remainingCards.contains(higher)) {
                    handCards.add(0, jokersInRemaining.get(0));
                    handCards.add(0, card);

                    remainingCards.remove(jokersInRemaining.get(0));
                    remainingCards.remove(card);

                    meldCards.add(jokersInRemaining.get(0));
                    meldCards.add(card);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rank-based attach at either end of a run. Unlike the temp-rank version, a joker can go at
     * the end instead of the front, and appending also accepts a match on temp rank.
     */
    private boolean tryAttachByRank(Card currentCard){
        Card firstCard = handCards.get(0);
        Card lastCard = handCards.get(handCards.size() - 1);

        if (firstCard.getRank() != 20) {
            if (firstCard.getRank() == currentCard.getRank() + 1
                    && firstCard.getSuit().equals(currentCard.getSuit())) {
                handCards.add(0, currentCard);
                remainingCards.remove(currentCard);

                meldCards.add(currentCard);
                return true;
            } else if (firstCard.getRank() == 1 && firstCard.getRank() == currentCard.getRank() - 1 && firstCard.getSuit().equals(currentCard.getSuit())){
                handCards.add(currentCard);
                remainingCards.remove(currentCard);

                meldCards.add(currentCard);
                return true;
            } else if (currentCard.getRank() == 20 && firstCard.getRank() != 1){
                /*
                 * Add a joker in the right position
                 * */
                if(lastCard.getRank() == 12){
                    /*
                     * Add at the end
                     * */
                    handCards.add(currentCard);
                    remainingCards.remove(currentCard);

                    meldCards.add(currentCard);
                    return true;
                }

                // When the last card's rank is not 12, the selected joker goes in front. Example:
                // 5 6 7 becomes J 5 6 7, while 10 11 12 would have had the joker appended.
                handCards.add(0, currentCard);
                remainingCards.remove(currentCard);

                meldCards.add(currentCard);
                return true;
            }
        } else {
            if (currentCard.getRank() != 20) {
                if (handCards.size() <= 1) {
                    handCards.add(0, currentCard);
                    remainingCards.remove(currentCard);

                    meldCards.add(currentCard);
                    return true;
                } else {
                    Card secondCard = handCards.get(1);

                    if (secondCard.getRank() == currentCard.getRank() + 2
                            && secondCard.getSuit().equals(currentCard.getSuit())) {
                        handCards.add(0, currentCard);
                        remainingCards.remove(currentCard);

                        meldCards.add(currentCard);
                        return true;
                    }
                }
            }
        }
        if (lastCard.getRank() != 20) {
            // Append if the card follows the last one by rank or by temp rank, in the same suit,
            // and the last card is not rank 1.
            if ((lastCard.getRank() == currentCard.getRank() - 1 || lastCard.getTempRank() == currentCard.getTempRank() - 1)
                    && lastCard.getSuit().equals(currentCard.getSuit())
                    && lastCard.getRank() != 1) {
                handCards.add(currentCard);
                remainingCards.remove(currentCard);

                meldCards.add(currentCard);
                return true;
            } else if (currentCard.getRank() == 20) {
                handCards.add(currentCard);
                remainingCards.remove(currentCard);

                meldCards.add(currentCard);
                return true;
            }
        } else {
            if (currentCard.getRank() != 20) {
                if (handCards.size() <= 1) {
                    handCards.add(0, currentCard);
                    remainingCards.remove(currentCard);

                    meldCards.add(currentCard);
                    return true;
                } else {
                    // Last card is a joker: the card before it must be two below the new card.
                    // Unlike the temp-rank version, there is no check on the first card's rank
                    // here.
                    Card secondCard = handCards.get(handCards.size() - 2);
                    if (secondCard.getRank() == currentCard.getRank() - 2
                            && secondCard.getSuit().equals(currentCard.getSuit())) {
                        handCards.add(currentCard);
                        remainingCards.remove(currentCard);

                        meldCards.add(currentCard);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Grows a same-rank group. A joker is added outright. A real card is added only if every
     * non-joker card already in the group shares its rank and none shares its suit.
     */
    private boolean tryAddSetMember(Card currentCard){
        ArrayList<Card> handCopy = new ArrayList<>();
        handCopy.addAll(handCards);

        /*
         * Add a joker, or a card of the same rank in a new suit
         * */
        boolean isSameRankGroup = MeldFinder.isSameRankGroup(player);
        // The count includes cards already attached in this solve. Example: 7♠ 7♥ 7♦ takes 7♣ (3 <
        // 4), after which a fifth card is refused. The group test looks at the original meld, not
        // the working copy.
        if (handCopy.size() < 4 && isSameRankGroup) {
            if (currentCard.getRank() == 20) {
                handCards.add(currentCard);
                remainingCards.remove(currentCard);

                meldCards.add(currentCard);
                return true;
            }
            ArrayList<Card> jokersInHand = Card.getJokers(handCopy);
            handCopy.removeAll(jokersInHand);

            // Any rank mismatch or suit clash stops the scan with no add. The add happens only on
            // the last non-joker card, so a group of nothing but jokers never takes a real card
            // here.
            for (int i = 0; i < handCopy.size(); i++) {
                Card c = handCopy.get(i);

                if (c.getRank() != currentCard.getRank()) {
                    break;
                } else if (c.getSuit().equals(currentCard.getSuit())) {
                    break;
                } else if (i == handCopy.size() - 1 && currentCard.getRank() == handCopy.get(i).getRank()) {
                    handCards.add(currentCard);
                    remainingCards.remove(currentCard);

                    meldCards.add(currentCard);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For runs of more than two cards, swaps a real card in for a joker it can stand in for. The
     * card lands at the joker's index, the joker goes to placedCards for return to the hand, and
     * the index and joker are recorded for undo.
     */
    private boolean tryInsertByTempRank(Card currentCard){
        if (handCards.size() > 2) {
            ArrayList<Card> jokersInHand = Card.getJokers(handCards);

            /*
             * Try to replace a joker with this card
             * */
            for (int j = 0; j < jokersInHand.size(); j++) {
                // A joker in front is matched against the card after it; any other joker is
                // matched only against the card before it.
                int jokerIndex = handCards.indexOf(jokersInHand.get(j));

                if (jokerIndex == 0 && handCards.size() > 1) {
                    /*
                     * Joker is the first card: compare with the next one
                     * */
                    Card secondCard = handCards.get(jokerIndex + 1);
                    if (currentCard.getTempRank() == secondCard.getTempRank() - 1
                            && currentCard.getSuit().equals(secondCard.getSuit())
                            && currentCard.getTempRank() != 20) {
                        // Inserting at jokerIndex shifts the joker one place right, and it is then
                        // removed by reference. Example: 5♦ J 7♦ with card 6♦ matches 5 + 1,
                        // giving 5♦ 6♦ 7♦ with index 1 recorded.
                        handCards.add(jokerIndex, currentCard);
                        handCards.remove(jokersInHand.get(j));
                        placedCards.add(jokersInHand.get(j));
                        remainingCards.remove(currentCard);

                        insertIndexes.add(jokerIndex);
                        insertedCards.add(jokersInHand.get(j));
                        meldCards.add(currentCard);
                        return true;
                    }
                } else if (handCards.size() > 1 && jokerIndex != 0) {
                    Card card = handCards.get(jokerIndex - 1);
                    if (currentCard.getTempRank() == card.getTempRank() + 1
                            && currentCard.getSuit().equals(card.getSuit())
                            && currentCard.getTempRank() != 20) {
                        handCards.add(jokerIndex, currentCard);
                        handCards.remove(jokersInHand.get(j));
                        placedCards.add(jokersInHand.get(j));
                        remainingCards.remove(currentCard);

                        insertIndexes.add(jokerIndex);
                        insertedCards.add(jokersInHand.get(j));
                        meldCards.add(currentCard);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same joker swap as tryInsertByTempRank, comparing getRank values; used by pass two.
     */
    private boolean tryInsertByRank(Card currentCard){
        if (handCards.size() > 2) {
            ArrayList<Card> jokersInHand = Card.getJokers(handCards);

            /*
             * Try to replace a joker with this card
             * */
            for (int j = 0; j < jokersInHand.size(); j++) {
                int jokerIndex = handCards.indexOf(jokersInHand.get(j));

                if (jokerIndex == 0 && handCards.size() > 1) {
                    /*
                     * Joker is the first card: compare with the next one
                     * */
                    Card secondCard = handCards.get(jokerIndex + 1);
                    if (currentCard.getRank() == secondCard.getRank() - 1
                            && currentCard.getSuit().equals(secondCard.getSuit())
                            && currentCard.getRank() != 20) {
                        handCards.add(jokerIndex, currentCard);
                        handCards.remove(jokersInHand.get(j));
                        placedCards.add(jokersInHand.get(j));
                        remainingCards.remove(currentCard);

                        insertIndexes.add(jokerIndex);
                        insertedCards.add(jokersInHand.get(j));
                        meldCards.add(currentCard);
                        return true;
                    }
                } else if (handCards.size() > 1 && jokerIndex != 0) {
                    Card card = handCards.get(jokerIndex - 1);
                    if (currentCard.getRank() == card.getRank() + 1
                            && currentCard.getSuit().equals(card.getSuit())
                            && currentCard.getRank() != 20) {
                        handCards.add(jokerIndex, currentCard);
                        handCards.remove(jokersInHand.get(j));
                        placedCards.add(jokersInHand.get(j));
                        remainingCards.remove(currentCard);

                        insertIndexes.add(jokerIndex);
                        insertedCards.add(jokersInHand.get(j));
                        meldCards.add(currentCard);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * For a group of more than two cards that holds a joker, puts a real card in place of the
     * first joker found. It does so only if the card shares the rank and differs in suit from
     * every non-joker card; otherwise it returns false at once.
     */
    private boolean tryReplaceWithSet(Card currentCard){
        if (handCards.size() > 2) {
            if (currentCard.getRank() != 20) {
                ArrayList<Card> handCopy = new ArrayList<>();
                handCopy.addAll(handCards);

                ArrayList<Card> jokersInHand = Card.getJokers(handCopy);
                handCopy.removeAll(jokersInHand);
                if (jokersInHand.size() > 0) {
                    Card.sortByRank(handCopy);
                    /*
                     * Every other card must share the rank and differ in suit
                     * */
                    for (int i = 0; i < handCopy.size(); i++) {
                        Card c = handCopy.get(i);

                        if (c.getRank() != currentCard.getRank()) {
                            return false;
                        } else if (c.getSuit().equals(currentCard.getSuit())) {
                            return false;
                        }
                    }

                    /*
                     * Replace with first joker found
                     * */
                    int jokerIndex_ = jokersInHand.indexOf(jokersInHand.get(0));
                    int jokerIndex = jokerIndex_;

                    // The card is added and the first joker is removed by reference. The joker
                    // goes to placedCards so the finish branch returns it to the hand, and its
                    // index and identity are kept for undo.
                    handCards.add(jokerIndex, currentCard);
                    handCards.remove(jokersInHand.get(0));
                    placedCards.add(jokersInHand.get(0));
                    remainingCards.remove(currentCard);

                    insertIndexes.add(jokerIndex);
                    insertedCards.add(jokersInHand.get(0));
                    meldCards.add(currentCard);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Re-entry points used after each successful placement; each call rescans the remaining cards
     * from the start.
     */
    public void runPassOne(){
        attachCardsPassOne();
    }

    public void runPassTwo(){
        attachCardsPassTwo();
    }

    public void runPassThree(){
        attachCardsPassThree();
    }

    /**
     * Every working list is rebuilt here, so each call starts from the meld's and selection's
     * current contents.
     */
    public void solve(){
        meldCards = new ArrayList<>();
        insertedCards = new ArrayList<>();
        insertIndexes = new ArrayList<>();

        handCards = new ArrayList<>();
        placedCards = new ArrayList<>();
        remainingCards = new ArrayList<>();

        handCards.addAll(player.getCards());
        // The selection is ordered by Card.sortCards and then reversed, so the passes visit cards
        // in the opposite of that order, which decides which card is tried first.
        remainingCards.addAll(selectedCards);
        Card.sortCards(remainingCards);
        Collections.reverse(remainingCards);

        applyPasses(player);
    }
}
