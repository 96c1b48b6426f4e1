/*
 * Runs one computer player's turn as a chain of animation callbacks. The robot first draws, taking
 * the discard pile from a chosen card when enough of that tail fits into melds, and otherwise
 * taking the stack's first card. It then throws new melds, lays off cards onto table melds, and
 * finally discards one card. Each stage calls the next stage's callback, with speed-scaled delays
 * posted on the game's handler in between. onDone fires when the hand runs out or after the
 * discard animation. All state lives in the shared game object and in pendingCards, the hand list,
 * which is changed in place. Extra branches handle the dealer's gamble modes and golden jokers.
 */
package game;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorlario.cardsclub.PlayingRummy500;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import callback.AnimationCallback;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class RobotPlayer {

    private PlayingRummy500 game;
    /**
     * Seat number; seat 0 is animated with cardAnimator, every other seat with
     * animationController.
     */
    private int playerIndex;
    /**
     * The robot's hand; cards are added and removed here directly, and the sequence classes also
     * remove from it, so the caller sees every change.
     */
    private ArrayList<MeldCardView> pendingCards;
    /**
     * Ends the turn; it is passed to the discard animation or called once the hand is empty.
     */
    private AnimationCallback onDone;

    public RobotPlayer(PlayingRummy500 game, int playerIndex, ArrayList<MeldCardView> pendingCards, AnimationCallback onDone) {
        this.playerIndex = playerIndex;
        this.game = game;
        this.pendingCards = pendingCards;
        this.onDone = onDone;
    }


    /**
     * Takes the given pile card and the tail above it into the hand, runs the split-mode pile
     * cleanup, re-lays out the seat's cards and continues the turn through call.
     */
    private void discardCard(AnimationCallback call, MeldCardView card) {

        int index = -1;

        // The first pile position whose card compares equal to the picked card is the start of the
        // tail.
        for (int i = 0; i < game.discardedCards.size(); i++) {
            if (game.discardedCards.get(i).compareTo(card) == 0) {
                index = i;
                break;
            }
        }

        // takes the chosen card and every card above it from the discard pile
        ArrayList<MeldCardView> temp = new ArrayList<>();
        for (int m = index; m < game.discardedCards.size(); m++) {
            temp.add(game.discardedCards.get(m));
        }

        // removeAll drops every pile element equal to a taken card, so the pile loses its tail
        // from index onward.
        this.game.discardedCards.removeAll(temp);

        // Taken cards are appended to the end of the hand.
        pendingCards.addAll(temp);

        // If the split-mode showdown cleared the pile, the joker cleanup is skipped; otherwise
        // clearSplitCards may still hide a golden joker and the pile.
        if (!tryShowHand()) {
            clearSplitCards();
        }


        // With null there is no callback here; the turn continues only through call below.
        game.animationQueue.rearrange(null);

        if (playerIndex == 0) {
            game.cardAnimator.animateCardsIntoPlace(call);

        } else {

            game.animationController.arrangeCards(playerIndex, call);
        }


    }

    // Returns the discard pile card to pick up from, or null to draw from the stack.
    private MeldCardView pickCardToDiscard() {
        // New melds are planned from the hand plus the whole pile, as if the robot could take
        // every pile card.
        ArrayList<MeldCardView> pickedDropCards = new ArrayList<MeldCardView>();
        pickedDropCards.addAll(pendingCards);
        pickedDropCards.addAll(game.discardedCards);

        ArrayList<Meld2> melds = Meld2.buildMelds(pickedDropCards);
        // Cards from that combined set that would fit onto a table meld.
        ArrayList<MeldCardView> discardablecards = getDiscardableCards(pickedDropCards);

        // Both hold pile indexes, with -1 meaning that nothing was found.
        int usableMeldSingles = -1;
        int usableDropInces = -1;

        // Sets usableMeldSingles to a pile index whose card can be laid off on a table meld, or
        // leaves it at -1.
        for (int i = 0; i < game.discardedCards.size(); i++) {

            for (int j = 0; j < discardablecards.size(); j++) {
                if (game.discardedCards.get(i).equals(discardablecards.get(j))) {
                    usableMeldSingles = i;
                    break;
                }

                if (usableMeldSingles != -1)
                    break;
            }
        }

        // Finds the lowest pile index whose card is part of a meld built above; the outer break
        // stops at the first such index.
        for (int m = 0; m < game.discardedCards.size(); m++) {

            for (int j = 0; j < melds.size(); j++) {

                for (int n = 0; n < melds.get(j).getCards().size(); n++) {

                    if (game.discardedCards.get(m).equals(melds.get(j).getCards().get(n))) {
                        // bonusPoints takes the type of a meld holding that card even if the robot
                        // ends up drawing from the stack; drawCardForRobot clears it in that case.
                        game.bonusPoints = melds.get(j).getType();
                        usableDropInces = m;
                        break;
                    }
                }

            }

            if (usableDropInces != -1)
                break;

        }

        // The meld index is used when there is no lay-off index or when it is not later in the
        // pile. E.g. singles 5 and drop 3 gives 3, singles 2 and drop 4 keeps 2, and singles -1
        // with drop 4 gives 4.
        if (usableMeldSingles == -1 || usableDropInces != -1 && usableDropInces <= usableMeldSingles) {
            usableMeldSingles = usableDropInces;
        }


        ArrayList<Meld> actualMelds = game.meldManager.getAllMelds();

        int index = usableMeldSingles != -1 ? usableMeldSingles : game.discardedCards.size() - 1;
        int maxIndex = -1;

        // Walks down from the chosen index, or from the top when none was chosen. maxIndex ends as
        // the lowest index whose card fits a table meld. E.g. start 6 with fitting cards at 4 and
        // 1 gives 1.
        while (index >= 0) {

            MeldCardView card = game.discardedCards.get(index);

            for (int i = 0; i < actualMelds.size(); i++) {
                int loc = actualMelds.get(i).getMeldOfCards().checkSingleAdd(card);

                if (loc == 0 || loc == 1) {
                    maxIndex = index;
                }
            }

            index--;
        }

        if (maxIndex != -1)
            usableMeldSingles = maxIndex;

        // Copies the tail from the chosen index, then removes the cards used by built melds; what
        // is left is the part of the tail that would go unused.
        ArrayList<MeldCardView> meldcardstoshimizu = new ArrayList<MeldCardView>();
        ArrayList<MeldCardView> canomeldcards = new ArrayList<MeldCardView>();

        int simulatedDiscardLength = 0;
        if (usableMeldSingles != -1) {
            for (int i = usableMeldSingles; i < game.discardedCards.size(); i++) {
                meldcardstoshimizu.add(game.discardedCards.get(i));
                canomeldcards.add(game.discardedCards.get(i));
            }

            for (int i = 0; i < melds.size(); i++) {
                meldcardstoshimizu.removeAll(melds.get(i).getCards());
            }

            simulatedDiscardLength = meldcardstoshimizu.size();
        }

        float score = 0;
        // The score is the share of the tail that melds use. E.g. a 4-card tail with 1 unused card
        // gives (4-1)/4 = 0.75. With no chosen index the score does not matter, because the return
        // also needs an index.
        int realLength = game.discardedCards.size() - usableMeldSingles;

        if (realLength != 0)
            score = (float) (realLength - simulatedDiscardLength) / (float) realLength;

        // Take from the pile only when at least a quarter of the tail is used; e.g. 5 cards with 4
        // unused gives 0.2, so the robot draws from the stack instead.
        return score >= 0.25f && usableMeldSingles != -1 ? game.discardedCards.get(usableMeldSingles) : null;

    }


    /**
     * First stage of the turn: a pile pick when pickCardToDiscard names a card, otherwise a stack
     * draw.
     */
    private synchronized void drawCardForRobot(AnimationCallback call) {

        SoundManager.getInstance(game).playSound(SoundManager.cardThrowSound);

        MeldCardView c = pickCardToDiscard();
        if (c != null) {
            ((TextView) game.findViewById(R.id.tvtemp)).setText(c.toString());

            // selectedCard is read by throwMelds, which throws that card's meld first, and by
            // selectBestCard, which avoids discarding it straight back.
            game.selectedCard = c;
            discardCard(call, c);
            game.updateStackCounter();
        } else {

            // With an empty stack and no pile pick, call is not invoked and the turn chain stops
            // here.
            if (game.stackCards.size() > 0) {

                ((TextView) game.findViewById(R.id.tvtemp)).setText("___");

                // The drawn card is the stack's first element; the counter and view are refreshed
                // after removing it.
                MeldCardView card = game.createCardView(game.stackCards.remove(0), false, true);


                game.updateStackCounter();
                game.updateStackView();

                pendingCards.add(card);
                // A stack draw clears the pick state that an earlier pile pick may have set.
                game.selectedCard = null;
                game.bonusPoints = 0;

                if (playerIndex == 0) {
                    game.cardAnimator.animateCardsIntoPlace(call);

                } else {

                    game.animationController.arrangeCards(playerIndex, call);
                }

            }

        }
    }

    /**
     * Plans at most one placement per hand card, using the first meld that accepts it, and runs
     * them through MeldLayOffSequence. When that sequence is done, it calls itself again, because
     * laid-off cards can let more cards fit. The recursion ends when a pass finds no placement.
     */
    private synchronized void layOffCards(final AnimationCallback callback) {

        final ArrayList<Meld> melds = game.meldManager.getAllMelds();
        ArrayList<CardPlacement> workingMachines = new ArrayList<CardPlacement>();

        for (int j = 0; j < pendingCards.size(); j++) {

            MeldCardView card = pendingCards.get(j);

            boolean shouldPass = false;
            // In the dealer's gamble double and split modes, golden jokers are skipped by lay-off.
            if (card.getRank() == MeldCardView.goldenJokerRank && GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && (GameManager.getInstance().getMode() == GamblitOption.DOUBLE || GameManager.getInstance().getMode() == GamblitOption.SPLIT)) {
                shouldPass = true;
            }

            if (shouldPass)
                continue;

            for (int i = 0; i < melds.size(); i++) {

                Meld meld = melds.get(i);

                // A result of 0 or 1 is treated as a valid spot and kept as the placement index;
                // any other value means no fit.
                int loc = meld.getMeldOfCards().checkSingleAdd(card);

                boolean shouldBreak = false;

                // A meld whose type is 1 takes at most one card per pass; other meld types can
                // receive several planned cards in the same pass.
                for (int k = 0; k < workingMachines.size(); k++) {
                    if (workingMachines.get(k).getFrame().equals(meld)) {
                        if (meld.getMeldOfCards().type == 1)
                            shouldBreak = true;
                    }

                    if (shouldBreak)
                        break;
                }

                if (!shouldBreak) {
                    if (loc == 0 || loc == 1) {
                        workingMachines.add(new CardPlacement(meld, card, loc));
                        break;
                    }
                }

            }

        }

        // An empty plan ends the recursion and continues the turn.
        if (workingMachines.size() <= 0) {
            callback.roundStarted();
            return;
        }

        // pendingCards is passed so that the sequence removes each placed card from the hand.
        new MeldLayOffSequence(game, pendingCards, workingMachines, new AnimationCallback() {
            @Override
            public void roundStarted() {
                layOffCards(callback);
            }
        }, playerIndex);


    }

    /**
     * Builds melds from the hand and throws them one by one through ThrowMeldsSequence, which
     * calls callback when done. In the dealer's gamble variant the last discard is handled
     * separately. It is kept and lastDiscard cleared only if a built meld uses it; otherwise it is
     * taken back out of the hand and canAct is reset.
     */
    private synchronized void throwMelds(final AnimationCallback callback) {


        if ((GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT) && (GameManager.getInstance().getMode() == GamblitOption.DOUBLE || GameManager.getInstance().getMode() == GamblitOption.WILD)) {
            // In double and wild modes a non-dealer seat with a gamble state set adds the last
            // discard to its hand on trial.
            if (!game.dealerSeatFlag && game.dealerGambitState != 0) {
                if (game.lastDiscard != null) {
                    game.canAct = true;
                    pendingCards.add(game.lastDiscard);

                }

            }
        }

        // Melds are built after the trial card is added, so they may include it.
        ArrayList<Meld2> melds = Meld2.buildMelds(pendingCards);

        boolean isLastPushedCardReUsedInMeld = false;

        if ((GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT) && (game.dealerGambitState != 0)) {

            if (game.lastDiscard != null) {

                for (int i = 0; i < melds.size(); i++) {

                    Meld2 meld = melds.get(i);

                    for (int m = 0; m < meld.getCards().size(); m++) {
                        if (meld.getCards().get(m).isSameCard(game.lastDiscard)) {
                            isLastPushedCardReUsedInMeld = true;
                            break;
                        }
                    }

                }
            }

        }

        if ((GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT) && game.dealerGambitState != 0)
            if (game.lastDiscard != null) {

                // remove finds nothing when the card was not added, as in split mode, and the hand
                // is left as it was.
                if (!isLastPushedCardReUsedInMeld) {
                    game.canAct = false;
                    pendingCards.remove(game.lastDiscard);
                } else {

                    game.lastDiscard = null;

                }

            }

        if (game.selectedCard != null) {

            boolean validCard = false;

            // the meld holding the picked card is thrown first
            for (int i = 0; i < melds.size(); i++) {
                for (int j = 0; j < melds.get(i).getCards().size(); j++) {
                    if (melds.get(i).getCards().get(j).compareTo(game.selectedCard) == 0) {
                        // Swapping moves that meld to the front while leaving the rest in build
                        // order.
                        Collections.swap(melds, 0, i);
                        validCard = true;
                        break;
                    }
                }
            }

            // A picked card that is in no meld is only logged, and only when sound is enabled; the
            // throw still goes ahead.
            if (!validCard) {
                if (GameUtils.soundEnabled) {
                    Log.d("RobotTurn", "ThrowMelds: " + melds.toString());
                    Log.d("RobotTurn", "playing.PickedCard: " + game.selectedCard);
                }
            }

        }

        // Constructing the sequence starts throwing at once.
        new ThrowMeldsSequence(game, callback, melds, playerIndex);

    }


    /**
     * Last stage when cards remain after laying off. A non-dealer seat with no gamble state first
     * resolves a split-mode golden joker, then discards.
     */
    private synchronized void continueTurn() {
        if (game.dealerSeatFlag || game.dealerGambitState != 0) {
            moveCardToHand();
        } else {
            handleSplitCard(new AnimationCallback() {
                @Override
                public void roundStarted() {
                    moveCardToHand();
                }
            });
        }
    }

    /**
     * Discards one hand card onto the pile and calls onDone after the animation. With an empty
     * hand nothing happens and onDone is not called from here.
     */
    private void moveCardToHand() {
        if (pendingCards.size() > 0) {
            // selectBestCard also sorts pendingCards in place.
            MeldCardView card = selectBestCard(pendingCards);

            card.resetCard();
            card.refresh();

            // The card goes on top of the pile first and leaves the hand afterwards; both lists
            // hold it for a moment.
            game.discardedCards.add(card);

            game.animationQueue.rearrange(null);

            pendingCards.remove(card);

            SoundManager.getInstance(game).playSound(SoundManager.cardThrowSound);

            // The discarded card loses its drag handler and gets the pile's click listener, so it
            // now acts as part of the pile.
            card.setOnTouchListener(null);
            card.setOnClickListener(game.basePileListener);
            if (playerIndex == 0) {
                game.cardAnimator.animateCardsIntoPlace(onDone);

            } else {

                game.animationController.arrangeCards(playerIndex, onDone);
            }
        }

    }

    /**
     * In the dealer's gamble split mode, with a last discard and no drop-zone listener, looks for
     * a golden joker in the hand. If it finds one, it removes the first one, shows its blind back
     * and opens the joker dialog, which receives callback. Every other path calls callback at
     * once.
     */
    private void handleSplitCard(AnimationCallback callback) {

        if ((GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT) && (GameManager.getInstance().getMode() == GamblitOption.SPLIT)) {

            if ((game.lastDiscard != null) && !game.hasDropZoneListener) {

                int indexOfGoldenJoker = -1;

                MeldCardView cardToCheck = null;

                for (int i = 0; i < pendingCards.size(); i++) {

                    if (pendingCards.get(i).getRank() == MeldCardView.goldenJokerRank) {
                        indexOfGoldenJoker = i;
                        break;
                    }

                }

                if (indexOfGoldenJoker != -1) {
                    cardToCheck = pendingCards.get(indexOfGoldenJoker);

                    pendingCards.remove(indexOfGoldenJoker);

                    if (cardToCheck != null) {
                        cardToCheck.showBlindBack();
                        game.showJokerSelectionDialog(callback, cardToCheck, true);
                    } else {
                        callback.roundStarted();
                    }

                } else {
                    callback.roundStarted();
                }

            } else {
                callback.roundStarted();
            }

        } else {
            callback.roundStarted();
        }

    }

    /**
     * Returns, in input order, the cards that fit at least one table meld (checkSingleAdd 0 or 1),
     * each added once. Golden jokers are left out in double and split modes.
     */
    private ArrayList<MeldCardView> getDiscardableCards(ArrayList<MeldCardView> cards) {
        ArrayList<MeldCardView> dropCards = new ArrayList<MeldCardView>();
        ArrayList<Meld> melds = game.meldManager.getAllMelds();


        for (int i = 0; i < cards.size(); i++) {

            MeldCardView card = cards.get(i);
            boolean shouldPass = false;

            if (card.getRank() == MeldCardView.goldenJokerRank && GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && (GameManager.getInstance().getMode() == GamblitOption.DOUBLE || GameManager.getInstance().getMode() == GamblitOption.SPLIT)) {
                shouldPass = true;
            }

            if (shouldPass)
                continue;

            for (int j = 0; j < melds.size(); j++) {
                int loc = melds.get(j).getMeldOfCards().checkSingleAdd(card);

                if (loc == 0 || loc == 1) {
                    dropCards.add(card);
                    break;
                }
            }
        }
        return dropCards;
    }

    /**
     * Chooses the card to discard through ordered tiers, most of which skip the card just picked
     * from the pile. The first tier prefers a golden joker whose rank matches the in-meld rank of
     * any table meld card. The suit-boundary rule comes next, then any non-joker in double mode,
     * then the first sorted card. Sorting first makes index order mean rank and suit order.
     */
    private MeldCardView selectBestCard(ArrayList<MeldCardView> possibles) {

        game.cardAnimator.sortCards(possibles);

        ArrayList<MeldCardView> meldMembers = new ArrayList<>();
        ArrayList<Meld> melds = game.meldManager.getAllMelds();

        for (int i = 0; i < melds.size(); i++) {
            meldMembers.addAll(melds.get(i).getCards());
        }

        for (int i = 0; i < possibles.size(); i++) {
            MeldCardView card = possibles.get(i);
            for (int j = 0; j < meldMembers.size(); j++) {

                MeldCardView innerCard = meldMembers.get(j);

                if (card.getCardRankForSorting() == MeldCardView.goldenJokerRank) {

                    if (card.getRank() == innerCard.getCardRankInMeld() && !(game.selectedCard != null && game.selectedCard.equals(card))) {
                        return card;
                    }

                }

            }
        }

        for (int i = 0; i < possibles.size(); i++) {

            MeldCardView card = possibles.get(i);

            int counterOld = countRank(meldMembers, card.getRank());

            if (countRank(meldMembers, card.getRank()) == 1) {
                int counter = counterOld;
                if (counter >= 2) {
                    if (!(game.selectedCard != null && game.selectedCard.equals(card))) {
                        return card;
                    }
                }
            }

        }

        // Walks each pair of neighbouring sorted cards and discards the first card that starts a
        // new suit, unless it is the card just picked up.
        for (int i = 1; i < possibles.size(); i++) {
            MeldCardView preivous = possibles.get(i - 1);
            MeldCardView next = possibles.get(i);
            // This tier needs at least two cards, so a one-card hand falls through.
            if (!preivous.getSuit().contentEquals(next.getSuit()) && !(game.selectedCard != null && game.selectedCard.equals(next)))
                return next;
        }

        if ((GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT) && (GameManager.getInstance().getMode() == GamblitOption.DOUBLE)) {
            for (int i = 0; i < possibles.size(); i++) {

                if (possibles.get(i).getRank() != MeldCardView.goldenJokerRank) {
                    if (!(game.selectedCard != null && game.selectedCard.equals(possibles.get(i)))) {
                        return possibles.get(i);
                    }
                }

            }
        }

        // The final fallback ignores selectedCard, so the picked card itself can be discarded.
        return possibles.get(0);
    }

    /**
     * Counts cards of the given rank; an empty list gives 0.
     */
    private int countRank(ArrayList<MeldCardView> list, int rank) {
        int count = 0;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRank() == rank)
                count++;
        }

        return count;
    }

    /**
     * Applies in split mode for a non-dealer seat whose index equals dealerGambitState, with a
     * last discard and at least three pile cards. It then hides every pile card and the last
     * discard, sets hasDropZoneListener, clears lastDiscard and the pile, and returns true.
     * Otherwise it returns false and changes nothing.
     */
    private boolean tryShowHand() {

        if ((GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT) && (GameManager.getInstance().getMode() == GamblitOption.SPLIT) && !game.dealerSeatFlag && game.lastDiscard != null && game.dealerGambitState == playerIndex) {

            if (game.discardedCards.size() >= 3) {

                for (int i = 0; i < game.discardedCards.size(); i++) {
                    game.discardedCards.get(i).setVisibility(View.GONE);
                }
                game.lastDiscard.setVisibility(View.GONE);

                // Once this is set, handleSplitCard skips its joker dialog.
                game.hasDropZoneListener = true;

                game.lastDiscard = null;

                game.discardedCards.clear();

                return true;

            }

        }

        return false;
    }

    /**
     * In split mode, with at least three pile cards, removes the first golden joker from the hand
     * and hides it. Only when a joker was found is the whole pile hidden and cleared.
     */
    private void clearSplitCards() {
        if ((GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT) && (GameManager.getInstance().getMode() == GamblitOption.SPLIT)) {

            MeldCardView selectedJoker = null;

            // The pile size is checked after discardCard has already removed the taken tail.
            if (game.discardedCards.size() >= 3) {
                for (int i = 0; i < pendingCards.size(); i++) {

                    if (pendingCards.get(i).getRank() == MeldCardView.goldenJokerRank) {
                        selectedJoker = (MeldCardView) pendingCards.get(i);
                        pendingCards.remove(i);
                        selectedJoker.setVisibility(View.GONE);
                        break;
                    }

                }
            }

            if (selectedJoker != null) {

                for (int i = 0; i < game.discardedCards.size(); i++) {
                    game.discardedCards.get(i).setVisibility(View.GONE);
                }
                game.discardedCards.clear();

            }

        }
    }

    /**
     * Entry point. After the draw it waits 400 ms, scaled by speed. After throwing it waits 400 ms
     * before ending if the hand is empty, or 500 ms before laying off; e.g. speed 2 gives 800 and
     * 1000 ms.
     */
    public void playRobotTurn() {
        drawCardForRobot(new AnimationCallback() {
            @Override
            public void roundStarted() {
                game.gameHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        throwMelds(new AnimationCallback() {
                            @Override
                            public void roundStarted() {
                                if (pendingCards.size() <= 0) {
                                    game.gameHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onDone.roundStarted();
                                        }
                                    }, (long) (400 * GamePreferences.getSpeed()));
                                } else {
                                    game.gameHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            layOffCards(new AnimationCallback() {
                                                @Override
                                                public void roundStarted() {
                                                    // An empty hand after lay-offs ends the turn without
                                                    // a discard.
                                                    if (pendingCards.size() <= 0) {
                                                        onDone.roundStarted();
                                                    } else {
                                                        continueTurn();
                                                    }
                                                }
                                            });
                                        }
                                    }, (long) (500 * GamePreferences.getSpeed()));
                                }
                            }
                        });
                    }
                }, (long) (400 * GamePreferences.getSpeed()));
            }
        });
    }
}
