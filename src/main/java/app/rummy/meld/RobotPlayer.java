/*
 * Drives a computer player's turn. takeTurn either picks up the top discard, when canTakeCard
 * finds a use for it, or draws from the deck and collects the hand's melds. It then calls
 * playTurn, which either declares or passes the turn to RobotMeldTurn. A declare flips the card
 * that chooseRobotCard picks, and when the flip ends RobotHandlerListener and RobotHandlerTask
 * move it to the pile. The static meldSets list is shared by every instance: the constructor
 * replaces it, canTakeCard and takeTurn fill it, and takeTurn and playTurn clear it. Each
 * scheduled step goes through the game handler and is skipped when that handler is null.
 */
package app.rummy.meld;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.dorlario.cardsclub.PlayingRummyGold;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.model.Card;
import app.model.Meld;
import utility.SoundManager;

public class RobotPlayer {
    /**
     * The robot's own card list, held by reference. takeTurn appends the taken or drawn card to
     * it, and it is handed on to MeldBuilder, RobotMeldTurn and the pile animation.
     */
    ArrayList<Card> hand;
    PlayingRummyGold game;
    /**
     * Static, so one list serves all robots and creating any RobotPlayer throws away melds
     * gathered by another.
     */
    static ArrayList<ArrayList<Card>> meldSets = new ArrayList<ArrayList<Card>>();
    int playerIndex;

    public RobotPlayer(int i, ArrayList<Card> hand, PlayingRummyGold playingRummyNew) {
        meldSets = new ArrayList<ArrayList<Card>>();
        this.playerIndex = i;
        this.hand = hand;
        this.game = playingRummyNew;
    }

    /**
     * Turns the card edge-on, from 0 to -90 degrees about Y over 200, and posts reveal() when that
     * half ends. The second half then swings it from 90 back to 0, so the face shows as it turns
     * in. The RobotHandlerListener on the whole set fires after both halves; z becomes its animate
     * flag, and both callers here pass true.
     */
    private void flipCard(final Card card, final boolean z) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator duration = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, -90f).setDuration(200);
        duration.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator1) {
            }

            @Override
            public void onAnimationEnd(Animator animator1) {
                // reveal() runs through the handler and not inside the callback, so it is skipped
                // when no handler exists.
                if (RobotPlayer.this.game.gameHandler != null) {
                    RobotPlayer.this.game.gameHandler.postOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            card.reveal();
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator1) {
            }

            @Override
            public void onAnimationStart(Animator animator1) {
            }
        });
        ObjectAnimator duration2 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 90f, 0f).setDuration(200);
        // Lifting the card above its siblings keeps the flip drawn over the other cards. Zeroing
        // the plain rotation leaves only the Y rotation visible.
        card.bringToFront();
        card.setRotation(0f);
        // The halves run in sequence, so the face is swapped, via the posted reveal, at the point
        // where the card is edge-on.
        animatorSet.play(duration).before(duration2);
        animatorSet.start();
        animatorSet.addListener(new RobotHandlerListener(this, z, card));
    }

    /**
     * Chooses the robot's action once the card intake is done. takeAllowed is passed to
     * RobotMeldTurn and is false when the card came from the deck. A declare is followed by a flip
     * after 700; every other path starts RobotMeldTurn after 50.
     */
    private void playTurn(final boolean takeAllowed) {


        MeldBuilder meldBuilder = new MeldBuilder(this.game, this.playerIndex, this.hand);

        // For a player that is animating or already shown, the choice depends on totalCount, the
        // sum of the sizes of all its meld lists.
        if (PlayingRummyGold.players.get(this.playerIndex).isAnimating() || PlayingRummyGold.players.get(this.playerIndex).isShown()) {
            int totalCount = 0;
            for (int i = 0; i < PlayingRummyGold.players.get(this.playerIndex).getMelds().size(); i++) {
                totalCount += PlayingRummyGold.players.get(this.playerIndex).getMelds().get(i).size();
            }
            // Example: meld lists of sizes 4, 3, 3 and 4 give 14. The first list with four or more
            // cards loses its card at index 0, then RobotMeldTurn runs. If no list reaches four,
            // nothing is removed.
            if (totalCount == 14) {
                for (int i = 0; i < PlayingRummyGold.players.get(this.playerIndex).getMelds().size(); i++) {
                    if (PlayingRummyGold.players.get(this.playerIndex).getMelds().get(i).size() >= 4) {
                        PlayingRummyGold.players.get(this.playerIndex).getMelds().get(i).remove(0);
                        break;
                    }
                }
                if (this.game.gameHandler != null) {
                    this.game.gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            new RobotMeldTurn(RobotPlayer.this.game, RobotPlayer.this.playerIndex, RobotPlayer.this.hand, takeAllowed).start();
                        }
                    }, 50);
                }
            } else if (totalCount == 13) {

                if (this.game.gameHandler != null) {
                    this.game.gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            new RobotMeldTurn(RobotPlayer.this.game, RobotPlayer.this.playerIndex, RobotPlayer.this.hand, takeAllowed).start();
                        }
                    }, 50);
                }

            } else if (meldBuilder.canDeclare() && !PlayingRummyGold.players.get(this.playerIndex).isShown()) {
                // A declare is allowed here only while the player is not shown. The melds are
                // loaded and the hand rearranged, the shared meldSets is emptied, and after 700
                // the chosen card is flipped and sent to the pile.
                meldBuilder.loadMelds();
                meldBuilder.rearrangeCards();
                meldSets.clear();
                if (this.game.gameHandler != null) {
                    this.game.gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            RobotPlayer.this.flipCard(RobotPlayer.this.game.chooseRobotCard(RobotPlayer.this.playerIndex), true);
                        }
                    }, 700);
                }
            } else if (this.game.gameHandler != null) {
                this.game.gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        new RobotMeldTurn(RobotPlayer.this.game, RobotPlayer.this.playerIndex, RobotPlayer.this.hand, takeAllowed).start();
                    }
                }, 50);
            }
        } else if (meldBuilder.canDeclare() && meldBuilder.markShowIfEnough()) {
            // Not yet animating or shown. Short-circuit means markShowIfEnough is called only
            // after canDeclare passes. On success the melds are loaded and the chosen card is
            // flipped after 700, with no rearrange and no meldSets clear.
            meldBuilder.loadMelds();
            if (this.game.gameHandler != null) {
                this.game.gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        RobotPlayer.this.flipCard(RobotPlayer.this.game.chooseRobotCard(RobotPlayer.this.playerIndex), true);
                    }
                }, 700);
            }
        } else {
            if (this.game.gameHandler != null) {
                this.game.gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        new RobotMeldTurn(RobotPlayer.this.game, RobotPlayer.this.playerIndex, RobotPlayer.this.hand, takeAllowed).start();
                    }
                }, 50);
            }
        }
    }

    /**
     * Decides whether the robot picks up the top discard. A null card gives false. The tests run
     * in order: first, a meld found in hand plus discard that contains it. Then, for a shown
     * player, a joker swap or a fit on a table meld; otherwise, a loose partial-meld pattern.
     * Because every earlier return is true, a discard of rank 20 that reaches the end always
     * yields true. Melds found along the way are appended to the shared meldSets.
     */
    private boolean canTakeCard(Card discardedCard) {

        boolean canTake = false;


        if (discardedCard == null) {
            return canTake;
        }

        // temp is the hand plus the discard; the hand itself is left unchanged.
        ArrayList<Card> temp = new ArrayList<>();

        temp.addAll(this.hand);
        temp.add(discardedCard);

        HashMap<Integer, ArrayList<ArrayList<Card>>> validMeldsMap = MeldFinder.findAllMelds(temp, this.playerIndex);

        // The four slot lists are appended in counter, first, third, second order. The size check
        // needs at least two cards in hand besides the discard.
        if (validMeldsMap != null && temp.size() > 2) {

            if (validMeldsMap.get(Slots.counter) != null) {
                meldSets.addAll(validMeldsMap.get(Slots.counter));
            }
            if (validMeldsMap.get(Slots.first) != null) {
                meldSets.addAll(validMeldsMap.get(Slots.first));
            }
            if (validMeldsMap.get(Slots.third) != null) {
                meldSets.addAll(validMeldsMap.get(Slots.third));
            }
            if (validMeldsMap.get(Slots.second) != null) {
                meldSets.addAll(validMeldsMap.get(Slots.second));
            }
        }

        for (int m = 0; m < meldSets.size(); m++) {

            ArrayList<Card> set = this.meldSets.get(m);
            MeldFinder.isValidTrio(set, playerIndex);
            MeldFinder.isValidSequence(set, playerIndex);
            MeldFinder.isValidSequenceWithAce(set, playerIndex);

            // Any meld holding the discard means the card completes or joins a meld, so it is
            // worth taking.
            if (this.meldSets.get(m).contains(discardedCard)) {
                return true;
            }
        }

        // For a shown player, the laid-down melds in game.meldViews are also candidates, not only
        // the hand.
        if (PlayingRummyGold.players.get(this.playerIndex).isShown()) {

            boolean canDispute = false;
            Card jokerReplacable = null;
            // Check whether the discarded card fits next to an end card of a laid-down meld that holds a joker
            for (int i = 0; i < this.game.meldViews.size(); i++) {
                Meld meld = this.game.meldViews.get(i);
                if (MeldFinder.containsJoker(meld)) {
                    // Each end card is compared with its inner neighbour. A card at index 0 is
                    // checked against the one after it; any other end card against the one before.
                    // Example: index 0 holds the end card and index 1 is a 6 of hearts, so a 5 of
                    // hearts matches because 6 - 1 = 5 in the same suit.
                    ArrayList<Card> endCards = Card.getEndCards(meld.getCards());

                    for (int e = 0; e < endCards.size(); e++) {
                        // After a break, jokerReplacable is the end card the discard would
                        // displace.
                        jokerReplacable = endCards.get(e);
                        int cardIndex = meld.getCards().indexOf(jokerReplacable);
                        if (cardIndex == 0) {
                            if (discardedCard.getRank() == this.game.meldViews.get(i).getCards().get(cardIndex + 1).getRank() - 1 && discardedCard.getSuit().equals(this.game.meldViews.get(i).getCards().get(cardIndex + 1).getSuit())) {
                                canDispute = true;
                                break;
                            }
                        } else if (discardedCard.getRank() == this.game.meldViews.get(i).getCards().get(cardIndex - 1).getRank() + 1 && discardedCard.getSuit().equals(this.game.meldViews.get(i).getCards().get(cardIndex - 1).getSuit())) {
                            canDispute = true;
                            break;
                        }
                    }
                    // The second pass repeats the neighbour test using getTempRank in place of
                    // getRank.
                    if (canDispute == false) {
                        for (int e = 0; e < endCards.size(); e++) {
                            int cardIndex = meld.getCards().indexOf(endCards.get(e));
                            if (cardIndex == 0) {
                                if (discardedCard.getTempRank() == this.game.meldViews.get(i).getCards().get(cardIndex + 1).getTempRank() - 1 && discardedCard.getSuit().equals(this.game.meldViews.get(i).getCards().get(cardIndex + 1).getSuit())) {
                                    canDispute = true;
                                    break;
                                }
                            } else {
                                if (discardedCard.getTempRank() == this.game.meldViews.get(i).getCards().get(cardIndex - 1).getTempRank() + 1 && discardedCard.getSuit().equals(this.game.meldViews.get(i).getCards().get(cardIndex - 1).getSuit())) {
                                    canDispute = true;
                                    break;
                                }
                            }
                        }
                    }
                    // The third pass treats the meld as a same-rank group. After sorting and
                    // dropping rank-20 cards, each remaining card must share the discard's rank in
                    // another suit. canDispute is set only when the last card passes. Example: 9
                    // of spades and 9 of diamonds with a 9 of clubs gives true; a 9 of clubs
                    // already present stops it.
                    if (canDispute == false) {
                        ArrayList<Card> orgCards = new ArrayList<>();
                        orgCards.addAll(meld.getCards());
                        Card.sortCards(orgCards);

                        for (int c = 0; c < orgCards.size(); c++) {
                            Card card = orgCards.get(c);
                            if (card.getRank() == 20) {
                                // Decrementing c keeps the index on the element that shifted into
                                // the removed slot.
                                orgCards.remove(c--);
                            }
                        }
                        for (int c = 0; c < orgCards.size(); c++) {
                            Card card = orgCards.get(c);
                            if (card.getRank() == discardedCard.getRank() && !card.getSuit().equals(discardedCard.getSuit())) {
                                if (orgCards.size() - 1 == c) {
                                    canDispute = true;
                                    break;
                                }
                            } else {

                                canDispute = false;
                                break;
                            }
                        }
                    }
                }
                // The search stops at the first meld that allows a dispute, keeping its end card.
                if (canDispute == true) {
                    break;
                }
            }

            // Simulates the swap: the discard leaves temp and the displaced end card joins it. The
            // pickup is worth it if that card then lies in a hand meld, or extends or joins any
            // table meld.
            if (canDispute == true && jokerReplacable != null) {
                temp.remove(discardedCard);
                temp.add(jokerReplacable);
                HashMap<Integer, ArrayList<ArrayList<Card>>> validMelds;
                ArrayList<ArrayList<Card>> validDisputeMeldSets = new ArrayList<>();
                if ((validMelds = MeldFinder.findAllMelds(temp, this.playerIndex)) != null) {

                    if (validMelds.get(Slots.counter) != null) {
                        validDisputeMeldSets.addAll(validMelds.get(Slots.counter));
                    }
                    if (validMelds.get(Slots.first) != null) {
                        validDisputeMeldSets.addAll(validMelds.get(Slots.first));
                    }
                    if (validMelds.get(Slots.third) != null) {
                        validDisputeMeldSets.addAll(validMelds.get(Slots.third));
                    }
                    if (validMelds.get(Slots.second) != null) {
                        validDisputeMeldSets.addAll(validMelds.get(Slots.second));
                    }
                }

                if (validDisputeMeldSets.size() > 0) {
                    for (int v = 0; v < validDisputeMeldSets.size(); v++) {
                        if (validDisputeMeldSets.get(v) != null) {

                            if (validDisputeMeldSets.get(v).contains(jokerReplacable)) {
                                return true;
                            }

                        }
                    }
                }

                for (int m = 0; m < this.game.meldViews.size(); m++) {
                    Meld meld = this.game.meldViews.get(m);

                    if (canExtendSequence(meld, jokerReplacable) || canExtendSequenceTemp(meld, jokerReplacable) || canJoinSet(meld, jokerReplacable)) {
                        return true;
                    }
                }
            }

            // Without a usable swap, the discard itself is tried on each table meld: extending a
            // run by temp rank or by rank, or joining a same-rank group.
            for (int m = 0; m < this.game.meldViews.size(); m++) {
                Meld meld = this.game.meldViews.get(m);
                if (canExtendSequenceTemp(meld, discardedCard) || canExtendSequence(meld, discardedCard) || canJoinSet(meld, discardedCard)) {
                    return true;
                }
            }
        } else {

            // Not shown: partial melds are sought among cards of hand plus discard that appear in
            // no collected meld.
            ArrayList<Card> remCard = new ArrayList<>();

            remCard.addAll(temp);

            for (int i = 0; i < this.meldSets.size(); i++) {

                for (int m = 0; m < this.meldSets.get(i).size(); m++) {
                    remCard.removeAll(this.meldSets.get(i));
                }
            }

            ArrayList<Card> tempCopy = new ArrayList<>();
            tempCopy.addAll(remCard);
            ArrayList<Card> potential = new ArrayList<>();
            // After sorting and reversing, each pass takes the first card as pivot. It adds to
            // potential every card of that suit one or two below it, by rank or temp rank, and
            // every same-rank card of another suit, plus the pivot itself. Example: pivot 9 of
            // hearts, with 8 of hearts and 9 of spades present, adds all three and removes them. A
            // pivot with no partner is simply dropped.
            Card.sortCards(remCard);
            Collections.reverse(remCard);
            while (!remCard.isEmpty()) {

                Card card = remCard.get(0);
                boolean found = false;

                for (Card c : remCard) {

                    if ((c.getSuitInt() == card.getSuitInt() && (c.getRank() == card.getRank() - 1 || c.getRank() == card.getRank() - 2 ||
                            c.getTempRank() == card.getTempRank() - 1 || c.getTempRank() == card.getTempRank() - 2)) ||
                            (c.getSuitInt() != card.getSuitInt() && c.getRank() == card.getRank())) {
                        potential.add(c);
                        if (found == false) {
                            potential.add(card);
                            found = true;
                        }
                    }
                }
                if (found == false) {
                    remCard.remove(card);
                } else {
                    remCard.removeAll(potential);
                }
            }
            // remCard is rebuilt from the unused cards not yet in potential. Each potential card
            // in turn, by index i, pulls in same-suit cards one or two below it, so chains can
            // grow. The loop ends when remCard empties or i passes the end of potential.
            remCard.addAll(tempCopy);
            remCard.removeAll(potential);
            if (potential.size() > 0) {
                int i = 0;
                while (!remCard.isEmpty()) {
                    Card card = potential.get(i);
                    for (Card c : remCard) {

                        if (c.getSuitInt() == card.getSuitInt()) {
                            if ((c.getRank() == card.getRank() - 1 || c.getRank() == card.getRank() - 2 ||
                                    c.getTempRank() == card.getTempRank() - 1 || c.getTempRank() == card.getTempRank() - 2)) {
                                potential.add(c);
                            }
                        }
                    }
                    remCard.removeAll(potential);
                    i++;
                    if (i >= potential.size()) {
                        break;
                    }
                }
            }
            // The discard is taken if it landed in any partial group.
            if (potential.contains(discardedCard)) {
                return true;
            }
        }if (discardedCard.getRank() == 20) {
            canTake = true;
        }

        return canTake;

    }

    /**
     * True when the card fits either end of a table run judged by MeldFinder.isRunByTempRank,
     * comparing temp ranks. Example: a run of 3, 4 and 5 of clubs accepts the 2 of clubs (3 = 2 +
     * 1) and the 6 of clubs (5 = 6 - 1). When an end card has rank 20, the same-suit card must be
     * two beyond that end's neighbour. Example: rank 20, then 5 and 6 of clubs, accepts the 3 of
     * clubs, since 5 = 3 + 2.
     */
    private boolean canExtendSequenceTemp(Meld meld, Card card) {
        ArrayList<Card> tempList = new ArrayList<>();
        tempList.addAll(meld.getCards());
        if (MeldFinder.isRunByTempRank(meld)) {
            Card startCard = tempList.get(0);
            Card endCard = tempList.get(tempList.size() - 1);
            if (startCard.getRank() != 20) {
                if (startCard.getTempRank() == card.getTempRank() + 1 && startCard.getSuit().equals(card.getSuit())) {
                    return true;
                } else if (card.getRank() == 20) {
                    return true;
                }
            } else {
                if (card.getRank() != 20) {
                    Card secondCard = tempList.get(1);
                    if (secondCard.getTempRank() == card.getTempRank() + 2 && secondCard.getSuit().equals(card.getSuit())) {
                        return true;
                    }
                }
            }
            if (endCard.getRank() != 20) {
                if (endCard.getTempRank() == card.getTempRank() - 1 && endCard.getSuit().equals(card.getSuit())) {
                    return true;
                } else if (card.getRank() == 20 && endCard.getRank() != 1) {
                    return true;
                } else if (tempList.indexOf(endCard) == 0) {
                    return true;
                }
            } else {
                if (card.getRank() != 20) {
                    Card secondCard = tempList.get(tempList.size() - 2);
                    if (secondCard.getTempRank() == card.getTempRank() - 2 && secondCard.getSuit().equals(card.getSuit())) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Does the same end checks as canExtendSequenceTemp, but on getRank after
     * MeldFinder.isRunByRank. A rank-20 card is accepted at any end that is not rank 20, with no
     * rank-1 exception and no index-0 case.
     */
    private boolean canExtendSequence(Meld meld, Card card) {
        ArrayList<Card> tempList = new ArrayList<>();
        tempList.addAll(meld.getCards());
        if (MeldFinder.isRunByRank(meld)) {
            Card startCard = tempList.get(0);
            Card endCard = tempList.get(tempList.size() - 1);
            if (startCard.getRank() != 20) {
                if (startCard.getRank() == card.getRank() + 1 && startCard.getSuit().equals(card.getSuit())) {
                    return true;
                } else if (card.getRank() == 20) {
                    return true;
                }
            } else {
                if (card.getRank() != 20) {
                    Card secondCard = tempList.get(1);
                    if (secondCard.getRank() == card.getRank() + 2 && secondCard.getSuit().equals(card.getSuit())) {
                        return true;
                    }
                }
            }
            if (endCard.getRank() != 20) {
                if (endCard.getRank() == card.getRank() - 1 && endCard.getSuit().equals(card.getSuit())) {
                    return true;
                } else if (card.getRank() == 20) {
                    return true;
                }
            } else {
                if (card.getRank() != 20) {
                    Card secondCard = tempList.get(tempList.size() - 2);
                    if (secondCard.getRank() == card.getRank() - 2 && secondCard.getSuit().equals(card.getSuit())) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * True when a same-rank group of fewer than four cards can take the card. A rank-20 card is
     * always accepted. Otherwise rank-20 members are dropped and every remaining member must match
     * the card's rank in a different suit. Example: 7 of spades, diamonds and hearts accepts the 7
     * of clubs but not the 7 of hearts. A group with no members left after the drop gives false.
     */
    private boolean canJoinSet(Meld meldTemp, Card card) {


        ArrayList<Card> tempList = new ArrayList<>();
        tempList.addAll(meldTemp.getCards());

        boolean isSet = MeldFinder.isSameRankGroup(meldTemp);
        if (tempList.size() < 4 && isSet) {
            if (card.getRank() == 20) {
                return true;
            }
            for (int k = 0; k < tempList.size(); k++) {
                Card tempCard = tempList.get(k);
                if (tempCard.getRank() == 20) {
                    tempList.remove(k--);
                }
            }
            for (int k = 0; k < tempList.size(); k++) {
                Card card2 = tempList.get(k);
                if (card2.getRank() == card.getRank() && !card2.getSuit().equals(card.getSuit())) {
                    if (k == tempList.size() - 1) {
                        if (card.getRank() == tempList.get(k).getRank()) {
                            return true;
                        }
                    }
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Runs one robot turn and always ends in playTurn. takeAllowed stays true only when the
     * discard is picked up, and is false after a deck draw.
     */
    public void takeTurn() {
        boolean takeAllowed = true;
        Card lastCard = null;



        if (this.game.discardedCards.size() > 0) {
            lastCard = this.game.discardedCards.get(this.game.discardedCards.size() - 1);

        }
        // hasSameCardInHand is consulted only after canTakeCard returns true, so it never sees a
        // null card.
        if (canTakeCard(lastCard) && !this.game.hasSameCardInHand(lastCard, this.playerIndex)) {

            // The picked-up discard is recorded as the player's last card; a deck draw records
            // null instead.
            PlayingRummyGold.players.get(this.playerIndex).setLastCard(lastCard);
            this.hand.add(lastCard);
            this.game.removeCardFromList(lastCard, this.game.discardedCards);
            // The hand and discard lists are updated before robotTakeCard animates the pickup.
            this.game.robotTakeCard(this.playerIndex, lastCard, 150);
            SoundManager.getInstance(this.game).playSound(SoundManager.cardThrowSound);

        } else {
            // Clearing first drops melds that canTakeCard appended while testing the discard, so
            // meldSets then holds only melds from the new hand.
            meldSets.clear();



            Card card = this.game.drawCardFromDeck();

            this.hand.add(card);
            PlayingRummyGold.players.get(this.playerIndex).setLastCard(null);
            SoundManager.getInstance(this.game).playSound(SoundManager.cardThrowSound);
            // The hand is rearranged before MeldFinder searches it.
            this.game.rearrangeCards(this.playerIndex);


            this.game.logGameState("RobotTakeCard " + card);


            HashMap<Integer, ArrayList<ArrayList<Card>>> validMeldsMap;
            if ((validMeldsMap = MeldFinder.findAllMelds(this.hand, this.playerIndex)) != null) {

                // Here the slots are appended in counter, first, second, third order, unlike
                // canTakeCard.
                if (validMeldsMap.get(Slots.counter) != null) {
                    this.meldSets.addAll(validMeldsMap.get(Slots.counter));
                }
                if (validMeldsMap.get(Slots.first) != null) {
                    this.meldSets.addAll(validMeldsMap.get(Slots.first));
                }
                if (validMeldsMap.get(Slots.second) != null) {
                    this.meldSets.addAll(validMeldsMap.get(Slots.second));
                }
                if (validMeldsMap.get(Slots.third) != null) {
                    this.meldSets.addAll(validMeldsMap.get(Slots.third));
                }
            }
            takeAllowed = false;
        }

        playTurn(takeAllowed);
    }
}
