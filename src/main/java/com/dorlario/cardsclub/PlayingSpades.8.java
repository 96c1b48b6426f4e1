package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;

import game.CardDeckData;
import app.game.TeamPlayScore;
import app.game.TrickCardView;
import app.game.UserData;

import dialogs.ActionHelper;
import app.ui.MessagePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.PulseFadeAnimator;
import utility.SoundManager;

/**
 * Seats are numbered 0 to 3, with 0 the bottom (local) player, then left, top and right. Most seat
 * arithmetic in this class wraps 3 back to 0.
 */
public class PlayingSpades extends BaseGameActivity implements View.OnClickListener {

    int playerCount = 4;
    public static PlayingSpades instance;
    public static int cardHeight;
    public static int cardWidth;
    private long lastClickTime;
    private int dealerSeat;
    private TeamPlayScore[] pileViews;
    private CardDeckData[] bidStates;
    private ArrayList<TrickCardView> handCards;
    private ArrayList<TrickCardView> discardPile2;
    private Map<Integer, TrickCardView> centerCards;
    public static SparseArray<UserData> players = new SparseArray<>();
    int currentTurn;
    boolean gameInProgress;
    int activeSeat;
    int trickCount;
    private int cardsPlayed;
    int bidIndex;

    int bidValue;
    float cardScale;
    int cardRotation;
    public static ActivityHandler delayHandler;
    public static ActivityHandler gameHandler;
    public float[] seatScores;
    public float[] cardPositions;
    public long baseBet;
    PulseFadeAnimator rightPanel;
    PulseFadeAnimator bottomSeat;
    public final String logTag;
    ImageView centerImage;
    private ImageView overlayImage;
    private boolean animationRunning2;
    ActionHelper confirmDialog;
    MessagePopup alertDialog;
    private int bidIndex2;
    private boolean bidLocked = false;
    private boolean[] seatDone;
    private boolean[] bidPassed;

    /**
     * Pairs a seat index with its score so seats can be sorted by score and still be traced back
     * to their index.
     */
    private class SeatScore {
        int seat;
        float score;

        SeatScore(int i, float f) {
            this.seat = i;
            this.score = f;
        }

        @Override
        public String toString() {
            return "Seat => " + this.seat + " Score " + this.score;
        }
    }

    /**
     * Binds each seat index to its on-screen widgets. Seat 0 is the bottom, 1 the left, 2 the top
     * and 3 the right, matching the seat order used by the turn logic.
     */
    private void initPlayerSeats() {
        players.put(0, new UserData(this, 0, (MyImageView) findViewById(R.id.ivUserBottomPic), (TextView) findViewById(R.id.tvUserBottomCoinsValue), (TextView) findViewById(R.id.tvnmBottomUser), (TextView) findViewById(R.id.bidBottomUser), (TextView) findViewById(R.id.tvUserChatTextBottom), (TextView) findViewById(R.id.tvBottomPoints), (TextView) findViewById(R.id.tvBottomBags)));
        players.put(1, new UserData(this, 1, (MyImageView) findViewById(R.id.ivUserLeftPic), (TextView) findViewById(R.id.tvUserLeftCoinsValue), (TextView) findViewById(R.id.tvnmLeftUser), (TextView) findViewById(R.id.bidLeftUser), (TextView) findViewById(R.id.tvUserChatTextLeft), (TextView) findViewById(R.id.tvLeftPoints), (TextView) findViewById(R.id.tvLeftBags)));
        players.put(2, new UserData(this, 2, (MyImageView) findViewById(R.id.ivUserTopPic), (TextView) findViewById(R.id.tvUserTopCoinsValue), (TextView) findViewById(R.id.tvnmTopUser), (TextView) findViewById(R.id.bidTopUser), (TextView) findViewById(R.id.tvUserChatTextTop), (TextView) findViewById(R.id.tvTopPoints), (TextView) findViewById(R.id.tvTopBags)));
        players.put(3, new UserData(this, 3, (MyImageView) findViewById(R.id.ivUserRightPic), (TextView) findViewById(R.id.tvUserRightCoinsValue), (TextView) findViewById(R.id.tvnmRightUser), (TextView) findViewById(R.id.bidRightUser), (TextView) findViewById(R.id.tvUserChatTextRight), (TextView) findViewById(R.id.tvRightPoints), (TextView) findViewById(R.id.tvRightBags)));
    }

    /**
     * Sorts ascending by suit value first, then by rank within a suit. Two cards with equal suit
     * and rank compare as 0, so the sort keeps their relative order.
     */
    public static class CardOrderComparator implements Comparator<TrickCardView> {

        @Override
        public int compare(TrickCardView card, TrickCardView card2) {
            if (card.getTempSuitInt() > card2.getTempSuitInt()) {
                return 1;
            }
            if (card.getTempSuitInt() < card2.getTempSuitInt()) {
                return -1;
            }
            if (card.getTempRank() > card2.getTempRank()) {
                return 1;
            }
            return card.getTempRank() < card2.getTempRank() ? -1 : 0;
        }
    }

    // Marks every seat sharing the top score.
    private void markWinningSeats() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < 4; i++) {
            arrayList.add(i, new SeatScore(i, this.seatScores[i]));
        }
        // Sorts scores in descending order, so index 0 holds the highest score.
        Collections.sort(arrayList, new Comparator<SeatScore>() {
            @Override
            public int compare(SeatScore seatScore, SeatScore seatScore2) {
                if (seatScore.score > seatScore2.score) {
                    return -1;
                }
                return seatScore.score < seatScore2.score ? 1 : 0;
            }
        });
        // Every tie test compares against index 0. Because the list is sorted, if index 0 equals
        // index 2, then index 1 must match them too. For example, scores {5, 5, 5, 2} take the
        // three-way branch.
        if (((SeatScore) arrayList.get(0)).score == ((SeatScore) arrayList.get(1)).score && ((SeatScore) arrayList.get(0)).score == ((SeatScore) arrayList.get(2)).score && ((SeatScore) arrayList.get(0)).score == ((SeatScore) arrayList.get(3)).score) {
            int i2 = 0;
            while (true) {
                boolean[] zArr = this.bidPassed;
                if (i2 >= zArr.length) {
                    return;
                }
                zArr[i2] = true;
                i2++;
            }
        } else if (((SeatScore) arrayList.get(0)).score == ((SeatScore) arrayList.get(1)).score && ((SeatScore) arrayList.get(0)).score == ((SeatScore) arrayList.get(2)).score) {
            boolean[] zArr = this.bidPassed;
            zArr[((SeatScore) arrayList.get(0)).seat] = true;
            zArr[((SeatScore) arrayList.get(1)).seat] = true;
            zArr[((SeatScore) arrayList.get(2)).seat] = true;
        } else if (((SeatScore) arrayList.get(0)).score == ((SeatScore) arrayList.get(1)).score) {
            boolean[] zArr = this.bidPassed;
            zArr[((SeatScore) arrayList.get(0)).seat] = true;
            zArr[((SeatScore) arrayList.get(1)).seat] = true;
        } else {
            boolean[] zArr = this.bidPassed;
            zArr[((SeatScore) arrayList.get(0)).seat] = true;
        }
    }

    /**
     * The order of these steps matters. The overlay is raised first and the bottom player's cards
     * after it, so the hand stays above the overlay.
     */
    private void bringCenterAndHandToFront() {
        this.centerImage = getOverlayView();
        this.centerImage.setVisibility(0);
        setDisabledUserViews(0);
        this.centerImage.bringToFront();
        ArrayList<TrickCardView> cards = players.get(0).getCards();
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).bringToFront();
        }
    }

    /**
     * Runs at the end of a round. Either it leaves the table or it schedules the next step one
     * second later. It then rotates the dealer, whatever the branch.
     */
    final void advanceTurn() {
        if (GamePreferences.isGameOver()) {
            GamePreferences.setGameOver(false);
            // If the player can no longer cover the base bet, the pending action is stored, any
            // open dialog is dismissed, and the home screen is flagged to refresh before this
            // screen closes.
            if (GamePreferences.getCoins() < this.baseBet) {
                GamePreferences.setPendingAction(ActionHelper.currentAction);
                ActionHelper actionHelper = this.confirmDialog;
                if (actionHelper != null) {
                    actionHelper.dismiss();
                }
                HomeScreen.refreshOnResume = true;
                finish();
            } else {
                clearRoundViews();
                if (delayHandler != null) {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The gameInProgress guard makes the delayed step run at most once,
                            // even if advanceTurn posts more than one callback.
                            if (!PlayingSpades.this.gameInProgress) {
                                PlayingSpades.this.gameInProgress = true;
                                PlayingSpades.this.endRound();
                            }
                        }
                    }, 1000);
                }
            }
        } else if (delayHandler != null) {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!PlayingSpades.this.gameInProgress) {
                        PlayingSpades.this.gameInProgress = true;
                        PlayingSpades.this.animateDealerIcon();
                    }
                }
            }, 1000);
        }
        // The dealer moves one seat forward and wraps from 3 to 0. The first seat to act is the
        // one after the new dealer. For example, if the dealer goes from 0 to 1, activeSeat
        // becomes 2 and trickCount becomes 0.
        this.bidIndex = 0;
        this.cardsPlayed++;
        int i = this.dealerSeat;
        if (i == 3) {
            this.dealerSeat = 0;
        } else {
            this.dealerSeat = i + 1;
        }
        i = this.dealerSeat;
        if (i == 3) {
            this.activeSeat = 0;
        } else {
            this.activeSeat = i + 1;
        }
        this.trickCount = i - 1;
    }

    /**
     * Writes to the log only when the debug flag is set.
     */
    private void logDebug(String str, String str2) {
        if (GameUtils.isDebug) {
            Log.d(str, str2);
        }
    }

    /**
     * Moves a card from a seat's hand to that seat's spot in the centre. For the bottom seat it
     * runs three phases in sequence: 350 ms travel, a 200 ms tilt, then a 100 ms settle to the
     * final scale and rotation. Other seats take the second path, which also flips the card.
     */
    final void animateCardPlay(final int seat, final TrickCardView trickCardView) {
        trickCardView.resetColors();
        ObjectAnimator ofFloat;
        ObjectAnimator ofFloat2;
        AnimatorSet animatorSet3;
        if (seat == 0) {
            // Called before the animation starts, so the bottom player's hand is already set to
            // this state while the card is moving.
            setCardsInteractive(3);
            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.setDuration(350).playTogether(new Animator[]{ObjectAnimator.ofFloat(trickCardView, View.ROTATION, new float[]{0.0f, 0.0f}), ObjectAnimator.ofFloat(trickCardView, View.ALPHA, new float[]{trickCardView.getAlpha(), 1.0f}), ObjectAnimator.ofFloat(trickCardView, View.X, new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getX()}), ObjectAnimator.ofFloat(trickCardView, View.Y, new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getY()}), ObjectAnimator.ofFloat(trickCardView, View.SCALE_X, new float[]{1.2f}), ObjectAnimator.ofFloat(trickCardView, View.SCALE_Y, new float[]{1.2f})});
            animatorSet2.setInterpolator(new y.o.a.a.c_2());
            AnimatorSet animatorSet4 = new AnimatorSet();
            animatorSet4.setDuration(200).playTogether(new Animator[]{ObjectAnimator.ofFloat(trickCardView, View.ROTATION_Y, new float[]{-30.0f})});
            animatorSet4.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSet5 = new AnimatorSet();
            animatorSet5.setDuration(100).playTogether(new Animator[]{ObjectAnimator.ofFloat(trickCardView, View.ROTATION_Y, new float[]{0.0f}), ObjectAnimator.ofFloat(trickCardView, View.ROTATION_X, new float[]{(float) this.cardRotation}), ObjectAnimator.ofFloat(trickCardView, View.SCALE_X, new float[]{this.cardScale}), ObjectAnimator.ofFloat(trickCardView, View.SCALE_Y, new float[]{this.cardScale}), ObjectAnimator.ofFloat(trickCardView, View.X, new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getX()}), ObjectAnimator.ofFloat(trickCardView, View.Y, new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getY()})});
            animatorSet5.setInterpolator(new y.o.a.a.b_2());
            animatorSet3 = new AnimatorSet();
            animatorSet3.playSequentially(new Animator[]{animatorSet2, animatorSet4, animatorSet5});
            animatorSet3.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // The card is recorded in the discard list only after it lands. The hand is
                    // then re-laid out without it.
                    PlayingSpades.this.discardPile2.add(trickCardView);
                    PlayingSpades.this.arrangeUserCards(150);
                    PlayingSpades.this.updateTrickState();
                    PlayingSpades.this.animateThrownCard(true, PlayingSpades.this.activeSeat, new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The key is seat, so centerCards holds at most one card per seat.
                            // Four entries means the trick is complete. Otherwise play passes to
                            // seat 1, the seat after the bottom player.
                            if (PlayingSpades.this.centerCards.size() >= 4) {
                                PlayingSpades.this.playAiTurn();
                                return;
                            }
                            PlayingSpades.this.activeSeat = 1;
                            PlayingSpades.this.sendDelayedMessage(0);
                        }
                    });
                    PlayingSpades.this.showPanelFor(-1);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    trickCardView.setVisibility(0);
                    PlayingSpades.this.playSound(SoundManager.cardThrowSound);
                    // The card leaves the hand and enters centerCards as soon as the animation
                    // starts, not when it ends. Any code reading these collections mid-flight
                    // already sees the card as played.
                    PlayingSpades.this.removeCardFromList(trickCardView, PlayingSpades.players.get(seat).getCards());
                    PlayingSpades.this.centerCards.put(seat, trickCardView);
                    if (GameUtils.isDebug) {
                        Log.d("ChooseWinLogic", "drawCenterFourCard: " + PlayingSpades.this.centerCards.toString());
                    }
                }
            });
            animatorSet3.start();
            trickCardView.bringToFront();
            return;
        }
        // A card for another seat may not be attached to a parent yet. If so, it is added to the
        // card layer here before it is animated.
        trickCardView.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
        if (trickCardView.getParent() == null) {
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(trickCardView);
        }
        ImageView view = null;
        if (seat == 1) {
            view = (ImageView) findViewById(R.id.ivUserLeftThrownCenterCard);
        } else if (seat == 2) {
            view = (ImageView) findViewById(R.id.ivUserTopThrownCenterCard);
        } else if (seat == 3) {
            view = (ImageView) findViewById(R.id.ivUserRightThrownCenterCard);
        }
        ImageView view2 = view;
        AnimatorSet animatorSet6 = new AnimatorSet();
        // Seat 2 (top) keeps ROTATION_X untouched in this phase and gets ROTATION instead. The
        // left and right seats tilt on X to the card rotation here.
        animatorSet6.setDuration(350).playTogether(new Animator[]{ObjectAnimator.ofFloat(trickCardView, View.ALPHA, new float[]{trickCardView.getAlpha(), 1.0f}), ObjectAnimator.ofFloat(trickCardView, View.X, new float[]{view2.getX()}), ObjectAnimator.ofFloat(trickCardView, View.Y, new float[]{view2.getY()}), ObjectAnimator.ofFloat(trickCardView, View.SCALE_X, new float[]{1.2f}), ObjectAnimator.ofFloat(trickCardView, View.SCALE_Y, new float[]{1.2f}), seat == 2 ? ObjectAnimator.ofFloat(trickCardView, View.ROTATION, new float[]{0.0f}) : ObjectAnimator.ofFloat(trickCardView, View.ROTATION_X, new float[]{(float) this.cardRotation}), ObjectAnimator.ofFloat(trickCardView, View.ROTATION, new float[]{0.0f})});
        animatorSet6.setInterpolator(new y.o.a.a.c_2());
        // Builds the flip. The first half turns the card edge-on (0 to -90 degrees), and the face
        // is swapped while it is invisible. The second half turns it back from 90 degrees. The top
        // seat flips on the X axis, the side seats on the Y axis.
        if (seat == 2) {
            ofFloat = ObjectAnimator.ofFloat(trickCardView, View.ROTATION_X, new float[]{0.0f, -90.0f});
            ofFloat2 = ObjectAnimator.ofFloat(trickCardView, View.ROTATION_X, new float[]{90.0f, (float) this.cardRotation});
        } else {
            ofFloat = ObjectAnimator.ofFloat(trickCardView, View.ROTATION_Y, new float[]{0.0f, -90.0f});
            ofFloat2 = ObjectAnimator.ofFloat(trickCardView, View.ROTATION_Y, new float[]{90.0f, 0.0f});
        }
        ofFloat.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            // Swapping the face at the midpoint hides the change, because at -90 degrees the card
            // is edge-on.
            @Override
            public void onAnimationEnd(Animator animator) {
                trickCardView.showBlank();
            }
        });
        AnimatorSet animatorSet7 = new AnimatorSet();
        animatorSet7.play(ofFloat).before(ofFloat2);
        // The whole flip lasts 140 ms, split between its two halves.
        animatorSet7.setDuration(140);
        AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.setDuration(200).playTogether(new Animator[]{ObjectAnimator.ofFloat(trickCardView, View.ROTATION_Y, new float[]{-30.0f})});
        animatorSet4.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet8 = new AnimatorSet();
        animatorSet8.setDuration(100).playTogether(new Animator[]{ObjectAnimator.ofFloat(trickCardView, View.ROTATION_Y, new float[]{0.0f}), ObjectAnimator.ofFloat(trickCardView, View.ROTATION_X, new float[]{(float) this.cardRotation}), ObjectAnimator.ofFloat(trickCardView, View.SCALE_X, new float[]{this.cardScale}), ObjectAnimator.ofFloat(trickCardView, View.SCALE_Y, new float[]{this.cardScale}), ObjectAnimator.ofFloat(trickCardView, View.X, new float[]{view2.getX()}), ObjectAnimator.ofFloat(trickCardView, View.Y, new float[]{view2.getY()})});
        animatorSet8.setInterpolator(new y.o.a.a.b_2());
        AnimatorSet animatorSet9 = new AnimatorSet();
        animatorSet9.playSequentially(new Animator[]{animatorSet6, animatorSet4, animatorSet8});
        final ImageView imageView = view2;
        // When the card lands, its position is pinned exactly to the target view. This removes any
        // drift left by the animators.
        animatorSet9.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                PlayingSpades.this.animateDeal(seat, 150);
                PlayingSpades.this.discardPile2.add(trickCardView);
                trickCardView.setX(imageView.getX());
                trickCardView.setY(imageView.getY());
                PlayingSpades.this.updateTrickState();
                PlayingSpades.this.showPanelFor(-1);
                PlayingSpades.this.animateThrownCard(true, PlayingSpades.this.activeSeat, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (PlayingSpades.this.centerCards.size() >= 4) {
                            PlayingSpades.this.playAiTurn();
                            return;
                        }
                        // The next seat wraps from 3 to 0, unless all four seats have played.
                        if (PlayingSpades.this.activeSeat == 3) {
                            PlayingSpades.this.activeSeat = 0;
                        } else {
                            PlayingSpades.this.activeSeat = PlayingSpades.this.activeSeat + 1;
                        }
                        PlayingSpades.this.sendDelayedMessage(0);
                    }
                });
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // The card starts showing its back. The flip listener changes the face midway
                // through.
                trickCardView.showBack();
                trickCardView.setVisibility(0);
                PlayingSpades.this.playSound(SoundManager.cardThrowSound);
                PlayingSpades.this.removeCardFromList(trickCardView, PlayingSpades.players.get(seat).getCards());
                PlayingSpades.this.centerCards.put(seat, trickCardView);
                if (GameUtils.isDebug) {
                    Log.d("ChooseWinLogic", "drawCenterFourCard: " + PlayingSpades.this.centerCards.toString());
                }
            }
        });
        final AnimatorSet animatorSet12 = animatorSet9;
        trickCardView.bringToFront();
        // The main sequence and the flip start together after 50 ms, so the flip overlaps the
        // travel phase. Nothing starts when delayHandler is null.
        if (delayHandler != null) {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animatorSet12.start();
                    animatorSet7.start();
                    trickCardView.bringToFront();
                }
            }, 50);
        }
    }

    /**
     * Sets the first seat to act as the one after the dealer. Then, after 100 ms, it sorts and
     * spreads only the hands of seats 1 to 3. Seat 0's hand is left in the order it has.
     */
    private void sortAndShowHands() {
        GamePreferences.setNewDeal(false);
        int i = this.dealerSeat;
        this.activeSeat = i != 3 ? i + 1 : 0;
        if (delayHandler != null) {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < 4; i++) {
                        if (i != 0) {
                            Collections.sort(PlayingSpades.players.get(i).getCards(), new CardOrderComparator());
                            PlayingSpades.this.animateHandSpread(i);
                        }
                        int i2 = 0;
                        while (i2 < PlayingSpades.players.get(i).getCards().size()) {
                            // Only cards without a parent are attached. This avoids adding a view
                            // twice when it is already on screen.
                            if (((TrickCardView) PlayingSpades.players.get(i).getCards().get(i2)).getParent() == null) {
                                ((FrameLayout) PlayingSpades.this.findViewById(R.id.frmUserCards)).addView((View) PlayingSpades.players.get(i).getCards().get(i2), new FrameLayout.LayoutParams(PlayingSpades.cardWidth, PlayingSpades.cardHeight));
                            }
                            i2++;
                        }
                    }
                    PlayingSpades.this.sortAndAdvance(true);
                }
            }, 100);
        }
    }

    /**
     * true pauses both handlers and false resumes them. Each handler is handled on its own when it
     * is present.
     */
    private void toggleBackgroundMusic(boolean z) {
        if (z) {
            if (delayHandler != null) {
                delayHandler.pause();
            }
            if (gameHandler != null) {
                gameHandler.pause();
                return;
            }
            return;
        }
        if (delayHandler != null) {
            delayHandler.resume();
        }
        if (gameHandler != null) {
            gameHandler.resume();
        }
    }
}
