/*
 * Plays a computer player's meld phase, laying off one hand card at a time onto the table's melds
 * and discarding once nothing fits. hitCenter scans a copy of the hand and tries each card against
 * every meld through the three placement checks, which insert the card into the Meld and remove it
 * from the hand list on success. A lay-off flips the card, and FlipEndListener and
 * ResetHitRunnable then call refresh, so hitCenter runs again on the smaller hand. When no card
 * fits, game.chooseRobotCard picks one, and its flip ends in ShowHitRunnable, which animates it to
 * the pile.
 */
package app.rummy.meld;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;

import com.dorlario.cardsclub.PlayingRummyGold;

import java.util.ArrayList;

import app.model.Card;
import app.model.Meld;
import utility.GameUtils;

public class AutoTurn {
    /**
     * Index into PlayingRummyGold.players, also passed to chooseRobotCard, rearrangeCards and
     * animateCardToPile.
     */
    int playerIndex;
    /**
     * The player's hand; each successful placement removes the placed card from this list through
     * game.removeCardFromList.
     */
    ArrayList<Card> cards;
    PlayingRummyGold game;

    AutoTurn(int playerIndex, ArrayList<Card> cards, PlayingRummyGold game) {
        this.playerIndex = playerIndex;
        this.cards = cards;
        this.game = game;
    }

    /**
     * Turns the card about its Y axis in two 200-long halves and passes the outcome to
     * FlipEndListener: isHitCenter true means the card goes to the pile, false means it was laid
     * onto meld.
     */
    private void flipCard(Card card, boolean isHitCenter, Meld meld) {
        if (GameUtils.soundEnabled) {
            Log.d("TAG", "FlipCard: " + card);
        }
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0.0f, -90.0f).setDuration(200);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 90.0f, 0.0f).setDuration(200);
        card.bringToFront();
        // Clears any in-plane rotation so only the Y-axis turn shows.
        card.setRotation(0);
        animatorX.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            // The first half ends with the card edge-on at -90, so swapping the face image here
            // hides the change before the second half turns it back from 90 to 0.
            public void onAnimationEnd(Animator animation) {
                if (game.gameHandler != null) {
                    game.gameHandler.postOrQueue(new Runnable() {
                        public void run() {
                            card.updateFaceImage();
                        }
                    });
                }
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        AnimatorSet Flipanimationset = new AnimatorSet();
        Flipanimationset.play(animatorX).before(animatorY);
        Flipanimationset.start();
        Flipanimationset.addListener(new FlipEndListener(this, isHitCenter, card, meld));
    }

    /**
     * Places card at either end of a meld that MeldFinder.isRunByTempRank accepts, comparing
     * tempRank and suit, and returns true after inserting it and removing it from the hand. A
     * rank-20 end card is bridged by comparing with the card two places in: with a rank-20 first
     * card and a second card of tempRank 6, a same-suit card of tempRank 4 goes in front, since 6
     * == 4 + 2.
     */
    private boolean tryExtendRun(Meld meldView, Card card) {
        ArrayList<Card> meld = new ArrayList<>();
        meld.addAll(meldView.getCards());

        if (MeldFinder.isRunByTempRank(meldView)) {
            Card firstCard = meld.get(0);
            Card lastCard = meld.get(meld.size() - 1);

            if (firstCard.getRank() != 20) {
                if (firstCard.getTempRank() == (card.getTempRank() + 1) && firstCard.getSuit().equals(card.getSuit())) {
                    meldView.insertCard(0, card);
                    game.removeCardFromList(card, cards);
                    return true;
                } else if (card.getRank() == 20) {
                    if (firstCard.getRank() != 1) {
                        meldView.insertCard(0, card);
                        game.removeCardFromList(card, cards);
                        return true;
                    }
                }
            } else {
                if (card.getRank() != 20) {
                    // firstCard now holds the second card, and the end-side rank check below
                    // compares against it.
                    firstCard = meld.get(1);
                    if (firstCard.getTempRank() == (card.getTempRank() + 2) && firstCard.getSuit().equals(card.getSuit())) {
                        meldView.insertCard(0, card);
                        game.removeCardFromList(card, cards);
                        return true;
                    }
                }

            }

            if (lastCard.getRank() != 20) {
                // A card sharing firstCard's rank is refused at the end.
                if (card.getRank() != firstCard.getRank() && lastCard.getTempRank() == (card.getTempRank() - 1) && lastCard.getSuit().equals(card.getSuit())) {
                    meldView.insertCard(meld.size(), card);
                    game.removeCardFromList(card, cards);
                    return true;
                }
            } else {
                if (card.getRank() != 20) {
                    lastCard = meld.get(meld.size() - 2);
                    if (lastCard.getTempRank() == (card.getTempRank() - 2) && lastCard.getSuit().equals(card.getSuit())) {
                        meldView.insertCard(meld.size(), card);
                        game.removeCardFromList(card, cards);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Same end-by-end placement as tryExtendRun, but for melds that MeldFinder.isRunByRank
     * accepts, comparing getRank instead of tempRank. Example: with same-suit cards of rank 5, 6
     * and 7, a same-suit rank 4 goes to index 0 and a rank 8 is appended.
     */
    private boolean tryExtendSequence(Meld meldView, Card card) {
        ArrayList<Card> meld = new ArrayList<>();
        meld.addAll(meldView.getCards());

        if (MeldFinder.isRunByRank(meldView)) {
            Card firstCard = meld.get(0);
            Card lastCard = meld.get(meld.size() - 1);

            if (firstCard.getRank() != 20) {
                if (firstCard.getRank() == (card.getRank() + 1) && firstCard.getSuit().equals(card.getSuit())) {
                    meldView.insertCard(0, card);
                    game.removeCardFromList(card, cards);
                    return true;
                } else if (card.getRank() == 20) {
                    if (firstCard.getRank() != 1) {
                        meldView.insertCard(0, card);
                        game.removeCardFromList(card, cards);
                        return true;
                    }
                }
            } else {
                if (card.getRank() != 20) {
                    firstCard = meld.get(1);
                    if (firstCard.getRank() == (card.getRank() + 2) && firstCard.getSuit().equals(card.getSuit())) {
                        meldView.insertCard(0, card);
                        game.removeCardFromList(card, cards);
                        return true;
                    }
                }
            }

            if (lastCard.getRank() != 20) {
                // A meld of two or more cards ending in rank 1 takes nothing after it, while a
                // lone rank-1 card may still be followed by rank 2.
                if (lastCard.getRank() == (card.getRank() - 1) && lastCard.getSuit().equals(card.getSuit()) && !(lastCard.getRank() == 1 && meld.size() != 1)) {
                    meldView.insertCard(meld.size(), card);
                    game.removeCardFromList(card, cards);
                    return true;
                } else if (card.getRank() == 20) {
                    if (lastCard.getRank() != 1) {
                        meldView.insertCard(meld.size(), card);
                        game.removeCardFromList(card, cards);
                        return true;
                    }
                }
            } else {
                if (card.getRank() != 20) {
                    lastCard = meld.get(meld.size() - 2);
                    if (lastCard.getRank() == (card.getRank() - 2) && lastCard.getSuit().equals(card.getSuit())) {
                        meldView.insertCard(meld.size(), card);
                        game.removeCardFromList(card, cards);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Appends card to a meld that MeldFinder.isSameRankGroup accepts only while it holds fewer
     * than four cards, rank-20 cards included, so the group never passes four. Example: with two
     * rank-7 cards in different suits, a rank-7 card in a third suit is appended, while one
     * repeating the first card's suit stops at the first comparison.
     */
    private boolean tryAddToSet(Meld meldView, Card card) {
        ArrayList<Card> meld = new ArrayList<>();
        meld.addAll(meldView.getCards());
        boolean z = MeldFinder.isSameRankGroup(meldView);

        if (meld.size() < 4 && z) {
            for (int i = 0; i < meld.size(); i++) {
                // Rank-20 cards leave only the copy, so the meld keeps them; i-- rechecks the
                // index that the next card has shifted into.
                if (meld.get(i).getRank() == 20) {
                    meld.remove(i--);
                }
            }
            // The card is added only after every remaining card matches its rank in a different
            // suit, or the card is of rank 20. The first mismatch ends the walk, and an empty list
            // adds nothing.
            for (int i = 0; i < meld.size(); i++) {
                Card c = meld.get(i);
                if ((c.getRank() == card.getRank() && !c.getSuit().equals(card.getSuit())) || card.getRank() == 20) {
                    if (i == meld.size() - 1 && (card.getRank() == c.getRank() || card.getRank() == 20)) {
                        meldView.addCard(card);
                        game.removeCardFromList(card, cards);
                        return true;
                    }
                } else {
                    break;
                }
            }

        }

        return false;
    }

    /**
     * Called with a rank-20 card. For each meld it looks for another hand card that would sit just
     * below the meld's first or last card (same suit, rank or tempRank one or two lower) or share
     * that card's rank in another suit. When one is found it tries to place the rank-20 card
     * itself through the three checks, schedules its flip with a delay of 700 and returns true.
     */
    private boolean tryHitAnyGroup(Card card) {
        ArrayList<Card> cardlist = new ArrayList<>();
        cardlist.addAll(cards);
        // Leaves only the other hand cards to test against each meld.
        cardlist.remove(card);
        for (int i = 0; i < game.meldViews.size(); i++) {
            Meld meld = game.meldViews.get(i);
            Card firstCard = meld.getCards().get(0);
            Card lastCard = meld.getCards().get(meld.getCards().size() - 1);
            // && binds tighter than ||, so a meld whose getNonJokers count does not exceed its
            // getJokers count is skipped even when forceJokerSwap is off.
            if (PlayingRummyGold.forceJokerSwap && Card.getJokers(meld.getCards()).size() > 0 || Card.getNonJokers(meld.getCards()).size() <= Card.getJokers(meld.getCards()).size()) {
                continue;
            }
            for (int j = 0; j < cardlist.size(); j++) {
                Card currentCard = cardlist.get(j);
                if (firstCard.getSuitInt() == currentCard.getSuitInt() &&
                        (currentCard.getRank() == firstCard.getRank() - 1 ||
                                currentCard.getRank() == firstCard.getRank() - 2 ||
                                currentCard.getTempRank() == firstCard.getTempRank() - 1 ||
                                currentCard.getTempRank() == firstCard.getTempRank() - 2) ||
                        currentCard.getSuitInt() != firstCard.getSuitInt() && currentCard.getRank() == firstCard.getRank()) {
                    // A failed placement moves on to the next hand card, not the next meld.
                    if (!tryExtendSequence(meld, card) && !tryExtendRun(meld, card) && !tryAddToSet(meld, card)) {
                        continue;
                    }
                    if (game.gameHandler != null) {
                        game.gameHandler.postDelayedOrQueue(new Runnable() {
                            public void run() {
                                if (GameUtils.soundEnabled) {
                                    Log.d("THC-----------", "HitCenterFrme: 3");
                                }
                                flipCard(card, false, meld);
                            }
                        }, 700);
                    }

                    return true;
                } else if ((lastCard.getSuitInt() == currentCard.getSuitInt() &&
                        (currentCard.getRank() == lastCard.getRank() - 1 ||
                                currentCard.getRank() == lastCard.getRank() - 2 ||
                                currentCard.getTempRank() == lastCard.getTempRank() - 1 ||
                                currentCard.getTempRank() == lastCard.getTempRank() - 2) ||
                        currentCard.getSuitInt() != lastCard.getSuitInt() && currentCard.getRank() == lastCard.getRank()) &&
                        (tryExtendSequence(meld, card) || tryExtendRun(meld, card) || tryAddToSet(meld, card))) {
                    // Reached only when the last-card test held; the placement checks run only
                    // after that test, because && evaluates left to right.
                    if (game.gameHandler != null) {
                        game.gameHandler.postDelayedOrQueue(new Runnable() {
                            public void run() {
                                if (GameUtils.soundEnabled) {
                                    Log.d("THC----------->", "HitCenterFrme: 4");
                                }
                                flipCard(card, false, meld);
                            }
                        }, 700);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Re-entry point that ResetHitRunnable calls to start the next pass once a lay-off has
     * finished animating.
     */
    public void refresh() {
        hitCenter();

    }

    /**
     * Lays off at most one card per call, stopping at the first card and meld that fit. Example:
     * in a three-card hand where only the second card fits, the first is tried against every meld
     * and fails, then the second is placed, its flip is posted with delay 0, and both loops end.
     */
    public void hitCenter() {
        ArrayList<Card> mycards = new ArrayList<>();
        // Iterates a copy because the placement checks remove the placed card from cards.
        mycards.addAll(cards);
        if (game.hasDrawnCard) {
            // Sorting sets the order in which cards are tried, which decides the one card laid off
            // in this pass.
            Card.sortCards(mycards);
        }
        boolean hit = false;
        // A human player, or a hand of one card, goes straight to the discard path below.
        if (mycards.size() > 1 && PlayingRummyGold.players.get(playerIndex).isComputer()) {
            for (int i = 0; i < mycards.size(); i++) {
                final Card card = mycards.get(i);
                // A rank-20 card tries tryHitAnyGroup only while the hand holds more than two
                // cards; if that fails it still gets the ordinary meld scan.
                if (card.getRank() == 20 && mycards.size() > 2) {
                    hit = tryHitAnyGroup(card);
                }
                if (hit) {
                    break;
                }
                for (int j = 0; j < game.meldViews.size(); j++) {
                    final Meld meld = game.meldViews.get(j);
                    // Only rank-20 cards are skipped here. A meld with getNonJokers size 1 and
                    // getJokers size 1 gives 1 <= 1 and is skipped; with forceJokerSwap set, any
                    // meld holding a getJokers card is skipped too.
                    if (PlayingRummyGold.forceJokerSwap && card.getRank() == 20 && Card.getJokers(meld.getCards()).size() > 0 || card.getRank() == 20 && Card.getNonJokers(meld.getCards()).size() <= Card.getJokers(meld.getCards()).size()) {
                        continue;
                    }
                    if (tryExtendSequence(meld, card) || tryExtendRun(meld, card) || tryAddToSet(meld, card)) {
                        if (game.gameHandler != null) {
                            game.gameHandler.postDelayedOrQueue(new Runnable() {
                                public void run() {
                                    if (GameUtils.soundEnabled) {
                                        Log.d("THC-----------", "HitCenterFrme: 1");
                                    }
                                    flipCard(card, false, meld);
                                }
                            }, 0);
                        }
                        hit = true;
                        break;
                    }
                }
                if (hit) {
                    break;
                }
            }
        }
        // Nothing could be laid off: flip the player's card and send it to the pile
        if (!hit) {
            final int finalPos = playerIndex;
            // chooseRobotCard is called, and a card flipped, only when gameHandler exists.
            if (game.gameHandler != null) {
                if (GameUtils.soundEnabled) {
                    Log.d("THC-----------", "HitCenterFrme: 2");
                }
                // meld is null because the discard path in FlipEndListener uses no meld.
                flipCard(game.chooseRobotCard(finalPos), true, null);
            }
        }
    }
}
