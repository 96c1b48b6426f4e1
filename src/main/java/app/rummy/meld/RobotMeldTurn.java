/*
 * Runs one computer player's meld phase in rummy. start gathers candidate melds into the shared
 * MeldBuffer.melds list: MeldFinder results unless throwAllowed is set, plus any melds the player
 * has saved. createMelds then scores them. Once the player has reached the initial meld threshold
 * and keeps at least one card back, each meld goes through playMeldDelayed and animateMeld on
 * game.gameHandler. The play path ends in finishTurn after the last meld, as does the path where
 * nothing is played, and finishTurn passes the seat on to DiscardPicker.
 */
package app.rummy.meld;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;

import com.dorlario.cardsclub.PlayingRummyGold;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.Card;
import utility.GameUtils;

public class RobotMeldTurn {

    /**
     * Index into PlayingRummyGold.players for every per-player lookup here; it is also passed to
     * MeldFinder, the game and DiscardPicker.
     */
    private int seat;
    /**
     * The seat's cards; MeldFinder and hasUnmeldedCards read it and DiscardPicker receives it, but
     * nothing here modifies it.
     */
    private ArrayList<Card> hand;
    /**
     * When true, collectMelds skips the meld search, so only the player's saved melds (if any)
     * reach the buffer.
     */
    private boolean throwAllowed;
    PlayingRummyGold game;

    /**
     * Only stores references; nothing happens until start is called.
     */
    RobotMeldTurn(PlayingRummyGold game, int seat, ArrayList<Card> hand, boolean throwAllowed) {
        this.seat = seat;
        this.hand = hand;
        this.throwAllowed = throwAllowed;
        this.game = game;
    }

    // Flips every card of the meld; once the last card is done the meld is moved to the table.
    private void animateMeld(final ArrayList<Card> meld, final int seat) {
        // Each card gets its own AnimatorSet, and all of them are started in this same loop pass,
        // so the cards flip together rather than one after another.
        for (int i = 0; i < meld.size(); i++) {
            final int index = i;
            final Card card = meld.get(i);

            // anim1 turns the card edge-on (0 to -90 degrees) and anim2 brings it back from the
            // other side (90 to 0), 200 ms each, so one flip lasts 400 ms.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, -90f).setDuration(200);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 90f, 0f).setDuration(200);

            // Keeps the flipping card drawn above its neighbours; setRotation resets the in-plane
            // rotation, which is separate from the Y-axis rotation animated here.
            card.bringToFront();
            card.setRotation(0f);

            anim1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Fires at the midpoint of the flip, while the card is edge-on, so the face
                    // change from refreshFace is not visible.
                    if (game.gameHandler != null) {
                        game.gameHandler.postOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                card.refreshFace();
                            }
                        });
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            AnimatorSet flip = new AnimatorSet();
            // Chains the halves so anim2 only starts when anim1 ends.
            flip.play(anim1).before(anim2);
            flip.start();

            flip.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (game.gameHandler != null) {
                        game.gameHandler.postOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled) {
                                    Log.d("ThrowMeld", "ROBOTSTR: " + card);
                                }

                                // Only the last card's flip moves the whole meld; all flips start
                                // together and have equal length, so the others normally finish at
                                // the same time.
                                if (index == meld.size() - 1) {
                                    game.moveCardsToMeld(meld, seat);
                                    if (game.gameHandler != null) {
                                        // rearrangeCards runs 400 ms after the move, letting
                                        // moveCardsToMeld take effect before the seat's cards are
                                        // laid out again.
                                        game.gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                game.rearrangeCards(seat);
                                            }
                                        }, 400);
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Clears the player's saved melds at once, so a later collectMelds cannot add them again. 800
     * ms later it empties the shared buffer and starts DiscardPicker with the same seat and hand.
     */
    private void finishTurn() {
        if (PlayingRummyGold.players.get(seat).getMelds().size() > 0)
            PlayingRummyGold.players.get(seat).getMelds().clear();

        if (game.gameHandler != null) {
            game.gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // animateMeld keeps its own reference to each meld list, so clearing the outer
                    // buffer here does not empty lists that are still being moved.
                    MeldBuffer.melds.clear();
                    new DiscardPicker(seat, hand, game).runAutoMelds();
                }
            }, 800);
        }
    }

    private void createMelds() {
        // Score the melds to see whether the initial meld threshold is reached
        if (!PlayingRummyGold.players.get(seat).isWinner()) {
            // Sums the points of every buffered card, including melds that pass no check and keep
            // whatever points they had; for example, melds worth 12, 9 and 10 give 31, and a total
            // equal to initialMeldPoints also counts.
            int total = 0;
            for (int i = 0; i < MeldBuffer.melds.size(); i++) {
                boolean isSequence;
                // The checks run trio, then sequence, then ace sequence; the first match sets the
                // points, so a meld that passes as a trio is never given sequence points.
                if (MeldFinder.isValidTrio(MeldBuffer.melds.get(i), seat)) {
                    Card.setpointsOfTrio(MeldBuffer.melds.get(i));
                    isSequence = false;
                } else {
                    isSequence = MeldFinder.isValidSequence(MeldBuffer.melds.get(i), seat);
                }
                boolean isAceSequence;
                if (isSequence) {
                    Card.setPointsOfSeq(MeldBuffer.melds.get(i));
                    isAceSequence = false;
                } else {
                    isAceSequence = MeldFinder.isValidSequenceWithAce(MeldBuffer.melds.get(i), seat);
                }
                if (isAceSequence) {
                    Card.setPointsOfAKQSeq(MeldBuffer.melds.get(i));
                }

                for (int j = 0; j < MeldBuffer.melds.get(i).size(); j++) {
                    total += MeldBuffer.melds.get(i).get(j).getPoint();
                }
            }
            if (total >= PlayingRummyGold.initialMeldPoints) {
                // Once the flag is set, later turns skip this scoring block entirely.
                PlayingRummyGold.players.get(seat).setWinner(true);
            }
        }

        // A meld is played only when there is something to play, at least one hand card lies
        // outside the melds, and the threshold has been reached now or earlier; any other case
        // goes straight to finishTurn.
        if ( MeldBuffer.melds.size() > 0 && hasUnmeldedCards()  &&  PlayingRummyGold.players.get(seat).isWinner() ) {
            if (game.gameHandler != null) {
                game.gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // The validity result is only logged; every buffered meld is scheduled
                        // whatever it is.
                        for (int i = 0; i < MeldBuffer.melds.size(); i++) {
                            boolean isSet = MeldFinder.isValidTrio(MeldBuffer.melds.get(i), seat);
                            boolean isSet1 = MeldFinder.isValidSequence(MeldBuffer.melds.get(i), seat);
                            boolean isSet2 = MeldFinder.isValidSequenceWithAce(MeldBuffer.melds.get(i), seat);
                            if (isSet || isSet1 || isSet2) {
                                if (GameUtils.soundEnabled) {
                                    Log.d("setseq", "RobotStartToCreateAMeld: " + true);
                                }
                            } else {
                                if (GameUtils.soundEnabled) {
                                    Log.d("setseq", "RobotStartToCreateAMeld: " + false);
                                }
                            }

                            final ArrayList<Card> meld = MeldBuffer.melds.get(i);

                            if (game.gameHandler != null) {
                                final int index = i;
                                // Each meld is posted after 250 ms, and playMeldDelayed then adds
                                // its own index-based wait on top.
                                game.gameHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        playMeldDelayed(index, meld);
                                    }
                                }, 250);
                            }
                        }
                    }
                }, 50);
            }
        } else {
            finishTurn();
        }
    }

    /**
     * Spaces the melds apart: indexes 0, 1 and 2 start animating 1500, 3000 and 4500 ms after
     * being posted, roughly 1.8, 3.3 and 4.8 s after createMelds once the 50 and 250 ms waits are
     * added.
     */
    private void playMeldDelayed(int i, final ArrayList<Card> meld) {
        if (GameUtils.soundEnabled) {
            Log.d("rmeld", "TakeAChargeForThrowMelds: " + meld.toString());
        }
        if (game.gameHandler != null) {
            final int index = i;
            game.gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    animateMeld(meld, seat);
                    // Compares against the buffer size at run time, so only the last meld's
                    // runnable calls finishTurn.
                    if (index == MeldBuffer.melds.size() - 1) {
                        finishTurn();
                    }
                }
            }, (i + 1) * 1500);
        }
    }

    /**
     * Removes every buffered card from a copy of the hand, comparing with equals, and reports
     * whether anything is left; a 10-card hand with 9 cards in melds gives true, and one with all
     * 10 in melds gives false.
     */
    private boolean  hasUnmeldedCards() {
        ArrayList<Card> temp = new ArrayList<Card>();
        boolean hasUnmeldedCards = false;
        for (int i = 0; i < MeldBuffer.melds.size(); i++) {
            temp.addAll(MeldBuffer.melds.get(i));
        }

        ArrayList<Card> newList = new ArrayList<Card>();
        // Works on a copy so hand itself is left unchanged.
        newList.addAll(hand);
        newList.removeAll(temp);
        if (newList.size() >= 1) {
            hasUnmeldedCards = true;
        }

        return hasUnmeldedCards;
    }

    private void collectMelds() {
        if (!throwAllowed) {
            MeldBuffer.melds.clear();
            // Melds come back grouped by slot; they are added in the fixed order counter, first,
            // second, third, and a null map or an empty slot is skipped.
            HashMap<Integer, ArrayList<ArrayList<Card>>> playerCombinations = MeldFinder.findAllMelds(hand, seat);

            if (playerCombinations != null) {
                if (GameUtils.soundEnabled) {
                    Log.d("ThrowMeld", "TakeAChargeForThrowMelds: " + playerCombinations);
                }
                if (playerCombinations.get(Slots.counter) != null)
                    MeldBuffer.melds.addAll(playerCombinations.get(Slots.counter));
                if (playerCombinations.get(Slots.first) != null)
                    MeldBuffer.melds.addAll(playerCombinations.get(Slots.first));
                if (playerCombinations.get(Slots.second) != null)
                    MeldBuffer.melds.addAll(playerCombinations.get(Slots.second));
                if (playerCombinations.get(Slots.third) != null)
                    MeldBuffer.melds.addAll(playerCombinations.get(Slots.third));
            }
        }
        // ADD SAVED MELDS OF PLAYER
        if (PlayingRummyGold.players.get(seat).isAnimating() && PlayingRummyGold.players.get(seat).getMelds() != null && PlayingRummyGold.players.get(seat).getMelds().size() > 0) {
            for (int i = 0; i < PlayingRummyGold.players.get(seat).getMelds().size(); i++) {
                // Each saved meld is copied into a new list, so the buffer entry does not depend
                // on the player's own meld list.
                ArrayList<Card> copymeld = new ArrayList<Card>();
                copymeld.addAll(PlayingRummyGold.players.get(Integer.valueOf(seat)).getMelds().get(i));

                MeldBuffer.melds.add(copymeld);
            }
            // Resetting the flag means the saved melds are added to the buffer only once.
            PlayingRummyGold.players.get(seat).setAnimating(false);
        }

        createMelds();
    }

    /**
     * Entry point; everything after createMelds's first decision runs through handler posts, so
     * start returns before any meld is shown.
     */
    public void start() {
        collectMelds();
    }
}
