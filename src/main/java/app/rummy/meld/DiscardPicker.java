/*
 * Lets a robot player swap one of its hand cards for a joker in a meld on the table, then animate
 * the swap and pass the turn to RobotMeldTurn, or fall back to AutoTurn when no swap fits.
 * runAutoMelds drives the search: for each hand card and each meld holding a joker it calls the
 * three tryExtend checks. On success these change the meld and hand in place and record the freed
 * joker in movedCard. flipAndPlace reads movedCard when its animation ends, so a tryExtend call
 * must succeed before flipAndPlace runs. All follow-up work is posted through game.gameHandler, so
 * nothing is scheduled while that handler is null.
 */
package app.rummy.meld;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import app.model.Card;
import app.model.Meld;

import com.dorlario.cardsclub.PlayingRummyGold;

import java.util.ArrayList;

import utility.SoundManager;

class DiscardPicker {
    /**
     * Joker most recently taken out of a meld by a tryExtend method; the end listener in
     * flipAndPlace gives it to the robot through robotTakeCard.
     */
    Card movedCard;
    private PlayingRummyGold game;
    private ArrayList<Card> hand;
    private int playerIndex;

    // Flips the swapped card face up, then plays the freed joker and continues the turn
    private void flipAndPlace(final Card card, final Meld meld) {
        // The flip runs in two 200 ms halves, turning to -90 degrees and then coming back from 90
        // to 0, so the card is edge-on at the midpoint.
        ObjectAnimator mIncomingFlipFirstHalfAnimator = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, -90f)
                .setDuration(200);
        final ObjectAnimator mIncomingFlipSecondHalfAnimator = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 90f, 0f)
                .setDuration(200);
        // Raising the card keeps it drawn above the cards next to it while it turns.
        card.bringToFront();
        card.setRotation(0);
        mIncomingFlipFirstHalfAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The face is shown only once the first half ends, while the card is edge-on, so
                // the change is not seen.
                if (game.gameHandler != null)
                    game.gameHandler.postOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            card.showFace();
                        }
                    });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        AnimatorSet mAnimatorSet = new AnimatorSet();
        // Playing the halves in sequence makes the whole flip take 400 ms before the end listener
        // below runs.
        mAnimatorSet.play(mIncomingFlipFirstHalfAnimator).before(mIncomingFlipSecondHalfAnimator);
        mAnimatorSet.start();
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                SoundManager.getInstance(game).playSound(SoundManager.winnerHandSound);
                meld.rearrangeCards();
                // The freed joker goes to the robot and hasDrawnCard is set, so the swap counts as
                // this turn's draw; RobotMeldTurn then starts 500 ms later with the updated hand.
                game.robotTakeCard(playerIndex, movedCard, 300);
                game.hasDrawnCard = true;
                if (game.gameHandler != null)
                    game.gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            new RobotMeldTurn(game, playerIndex, hand, true).start();
                        }
                    }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Hands the turn to AutoTurn after 200 ms when runAutoMelds found no swap; hand and melds are
     * unchanged then, because every tryExtend method changes them only on the path that returns
     * true.
     */
    private void retryTurn() {
        //No card could replace a joker in a meld, so continue the turn normally
        if (game.gameHandler != null)
            game.gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    startAutoTurn();
                }
            }, 200);
    }

    /**
     * Same test as tryExtendRunByRank but comparing getTempRank values, and only for melds that
     * MeldFinder.isRunByTempRank accepts. A joker at index 0 needs a card one below the next
     * card's temp rank; a joker anywhere else needs one above the previous card's. In both cases
     * the suit must match and the rank must not be 20.
     */
    private boolean tryExtendRunByTempRank(Meld meld, Card card, boolean forChangeJoker) {
        //Check if card fits in meld
        if (MeldFinder.isRunByTempRank(meld)) {
            ArrayList<Card> jokers = Card.getJokers(meld.getCards());
            boolean fit = false;
            int index = 0;
            for (int i = 0; i < jokers.size(); i++) {
                fit = false;
                index = meld.getCards().indexOf(jokers.get(i));
                if (index == 0) {
                    Card next = meld.getCards().get(index + 1);
                    if (card.getTempRank() == next.getTempRank() - 1 && card.getSuit().equals(next.getSuit()) && card.getRank() != 20) {
                        fit = true;
                    }
                } else {
                    Card prev = meld.getCards().get(index - 1);
                    if (card.getTempRank() == prev.getTempRank() + 1 && card.getSuit().equals(prev.getSuit()) && card.getRank() != 20) {
                        fit = true;
                    }
                }
                if (fit) {
                    boolean containJoker = false;
                    boolean joker = false;
                    if (forChangeJoker) {
                        // With forChangeJoker the freed joker must be usable with the hand;
                        // otherwise it only has to fit some meld already on the table.
                        containJoker = MeldFinder.isCardUsableInMelds(card, jokers.get(i), hand, playerIndex);
                    } else {
                        joker = MeldFinder.canAttachToAnyMeld(jokers.get(i), game.meldViews);
                    }
                    if (containJoker || joker) {
                        movedCard = jokers.get(i);
                        hand.add(jokers.get(i));
                        // The joker is removed before the insert, so the card takes the joker's
                        // old index. Example: [joker, 5♥, 6♥] with 4♥ becomes [4♥, 5♥, 6♥].
                        game.removeCardFromList(jokers.get(i), meld.getCards());
                        meld.insertCard(index, card);
                        game.removeCardFromList(card, hand);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries to replace a joker in a run checked by real rank. Example: in [5♥, 6♥, joker] the
     * joker's previous card is 6♥, so 7♥ fits (7 == 6 + 1, same suit) and 7♠ does not. The first
     * joker that fits and passes the forChangeJoker test is swapped: the hand gains the joker and
     * loses the card.
     */
    private boolean tryExtendRunByRank(Meld meld, Card card, boolean forChangeJoker) {
        //Check if card fits in meld
        if (MeldFinder.isRunByRank(meld)) {
            ArrayList<Card> jokers = Card.getJokers(meld.getCards());
            boolean fit = false;
            int index = 0;
            for (int i = 0; i < jokers.size(); i++) {
                fit = false;
                index = meld.getCards().indexOf(jokers.get(i));
                if (index == 0) {
                    Card next = meld.getCards().get(index + 1);
                    if (card.getRank() == next.getRank() - 1 && card.getSuit().equals(next.getSuit()) && card.getRank() != 20) {
                        fit = true;
                    }
                } else {
                    Card prev = meld.getCards().get(index - 1);
                    if (card.getRank() == prev.getRank() + 1 && card.getSuit().equals(prev.getSuit()) && card.getRank() != 20) {
                        fit = true;
                    }
                }
                if (fit) {
                    boolean containJoker = false;
                    boolean joker = false;
                    if (forChangeJoker) {
                        containJoker = MeldFinder.isCardUsableInMelds(card, jokers.get(i), hand, playerIndex);
                    } else {
                        joker = MeldFinder.canAttachToAnyMeld(jokers.get(i), game.meldViews);
                    }
                    if (containJoker || joker) {
                        movedCard = jokers.get(i);
                        hand.add(jokers.get(i));
                        game.removeCardFromList(jokers.get(i), meld.getCards());
                        meld.insertCard(index, card);
                        game.removeCardFromList(card, hand);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries to replace a joker in a same-rank group, checking a copy of the cards so the meld
     * stays untouched unless a swap happens.
     */
    private boolean tryExtendGroup(Meld meld, Card card, boolean forChangeJoker) {
        //Check if card fits this group
        if (MeldFinder.isSameRankGroup(meld) && card.getRank() != 20) {
            ArrayList<Card> group = new ArrayList<>();
            group.addAll(meld.getCards());
            ArrayList<Card> jokers = Card.getJokers(group);
            group.removeAll(jokers);
            //If group contains Jokers
            if (jokers.size() > 0) {
                Card.sortCards(group);
                boolean fit = false;
                // Every non-joker card must share the card's rank and differ from its suit, or the
                // method returns false at once; fit is set only on reaching the last card.
                // Example: [7♠, 7♦, joker] accepts 7♣ but rejects 7♠. A group made only of jokers
                // leaves fit false.
                for (int i = 0; i < group.size(); i++) {
                    Card card1 = group.get(i);
                    if (card1.getRank() == card.getRank() && !card1.getSuit().equals(card.getSuit())) {
                        if (i == group.size() - 1 && card.getRank() == group.get(i).getRank()) {
                            fit = true;
                        }
                    } else
                        return false;
                }

                for (int i = 0; i < jokers.size(); i++) {
                    Card joker = jokers.get(i);
                    if (fit) {
                        boolean containJoker = false;
                        boolean joker1 = false;
                        if (forChangeJoker) {
                            containJoker = (MeldFinder.isCardUsableInMelds(card, joker, hand, playerIndex));
                        } else {
                            joker1 = MeldFinder.canAttachToAnyMeld(joker, game.meldViews);
                        }
                        if (containJoker || joker1) {
                            movedCard = joker;
                            hand.add(joker);
                            game.removeCardFromList(joker, meld.getCards());
                            // Unlike the run checks, the card is appended to the meld rather than
                            // placed where the joker was.
                            meld.addCard(card);
                            game.removeCardFromList(card, hand);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs the scan after a 1 ms post, and only while the hand holds more than one card and the
     * player is active.
     */
    public void runAutoMelds() {
        //Try to swap a hand card for a joker in one of the melds on the table
        if (game.gameHandler != null)
            game.gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    boolean canMeld = false;
                    Meld meld;
                    outerloop:
                    if (hand.size() > 1 && PlayingRummyGold.players.get(playerIndex).isActive())
                        for (int i = 0; i < hand.size(); i++) {
                            Card card = hand.get(i);
                            // Cards of rank 20 are never offered for a swap.
                            if (card.getRank() == 20) {
                                continue;
                            }
                            for (int j = 0; j < game.meldViews.size(); j++) {
                                meld = game.meldViews.get(j);
                                if (MeldFinder.containsJoker(meld)) {
                                    // Swaps that keep the freed joker usable with the hand are
                                    // tried before swaps that only need the joker to fit a table
                                    // meld.
                                    if (tryExtendRunByRank(meld, card, true) || tryExtendRunByTempRank(meld, card, true) || tryExtendGroup(meld, card, true)) {
                                        canMeld = true;
                                        flipAndPlace(card, meld);
                                        // The label sits on the if, so this break leaves both
                                        // loops and stops the iteration over hand, which the swap
                                        // has just changed.
                                        break outerloop;
                                    }
                                    if (tryExtendRunByRank(meld, card, false) || tryExtendRunByTempRank(meld, card, false) || tryExtendGroup(meld, card, false)) {
                                        canMeld = true;
                                        flipAndPlace(card, meld);
                                        break outerloop;
                                    }
                                }
                            }
                        }
                    if (!canMeld)
                        retryTurn();
                }
            }, 1);
    }

    DiscardPicker(int playerIndex, ArrayList<Card> hand, PlayingRummyGold game) {
        this.playerIndex = playerIndex;
        this.hand = hand;
        this.game = game;
    }

    /**
     * Continues the robot's turn through AutoTurn.hitCenter with the same player index and hand.
     */
    void startAutoTurn() {
        new AutoTurn(playerIndex, hand, game).hitCenter();
    }

}
