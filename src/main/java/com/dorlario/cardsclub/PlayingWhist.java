package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.AdFlow;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;

import app.lanrivia.CardDealAnimator;
import app.scoring.HistoryCenterCards;
import app.scoring.PlayerPanel;
import app.scoring.ScorecardDataDoublePlay;
import app.scoring.ScorecardDataSoloPlay;
import app.scoring.TrickCardView;
import app.util.ActivityHandler;

import game.scorecard.BidDialogBase;
import game.scorecard.ScorecardDialog;
import game.scorecard.TeamScorecardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

/**
 * Game screen for four seats, bottom, left, top and right, numbered 0 to 3; much of its state is
 * static so other classes can reach the running game through these fields.
 */
public class PlayingWhist extends BaseGameActivity implements View.OnClickListener {

    public static int cardWidth, cardHeight;
    public static ActivityHandler auxHandler;

    public static int bottomSeat = 0;
    public static int leftSeat = 1;
    public static int topSeat = 2;
    public static int rightSeat = 3;
    public static long animationDelay;
    public static ActivityHandler delayedRunner;
    /**
     * Both team arrays are indexed by FIRST_TEAM and SECOND_TEAM, while seatScores is indexed by
     * seat number.
     */
    public static int[] teamBids = new int[2];
    public static int[] runningOffsets = new int[2];
    public static int[] seatScores = new int[4];
    public static HashMap<Integer, PlayerPanel> seatPlayers = new HashMap<>();
    public static ArrayList<ScorecardDataDoublePlay> handHistory = new ArrayList<>();
    public static ArrayList<ScorecardDataSoloPlay> dealtCards = new ArrayList<>();
    public static PlayingWhist instance;
    public static int FIRST_TEAM = 0;
    public static int SECOND_TEAM = 1;
    private final int bidStep;
    private final int lastSeatIndex;
    public long roundAmount;
    private boolean hasPlayerTurn;
    private int dealDelay;
    float[] cardPositionsX, cardPositionsY, cardRotations;
    TableMenuDialog cardDeck;
    MessagePopup alertDialog;
    CardDealAnimator gameTimer;
    PulseFadeAnimator bottomEffect;
    EvdaNex.NativeAdLoader adManager;
    PulseFadeAnimator counterLeft, counterTop, bottomSeatPanel;
    TurnAnimationController bottomPlayerHelper, buttonTimerLeft, buttonTimerTop, bottomIndicator;
    BidDialogBase historyScreen;
    MagicCoinPopup exitCallback;
    RoundDialog adHolder;
    SoundManager dealAnimator;
    private ScorecardDialog bidPanel;
    private TeamScorecardDialog bidDialog;
    private AdFlow gameState;
    int currentY, currentX, leftScore, bottomScore;
    int gameType;
    private HelpDialog cardDeck2;
    private int activeSeat, leftCardCount, cardSpacingX, cardSpacingY, bidCount, centerCardIndex;
    private Animation fadeInAnimation, fadeOutAnimation;
    ArrayList<ImageView> trumpViews = new ArrayList<>();
    private ImageView centerView, trumpImage;
    private boolean isAnimating = false;
    private final boolean[] seatPassed = {false, false, false, false};
    private final boolean[] bidFlags = {false, false};
    private ArrayList<TrickCardView> cardViews;
    private double cardAspectRatio = 0.774;
    private int cardSpacing = 100;

    int cardRotationDegrees = 0;
    float cardScale = 1.0f;

    float cardDisplayScale = 0.7f, touchRatio = 0.52f, baseScale = 0.3f;
    boolean isPaused = false, animating = false, allowKeepPlaying = true;
    private int roundCounter = 1;
    public ArrayList<HistoryCenterCards> historyEntries = new ArrayList<>();

    public long lastClickTime = 0l;
    final Map<Integer, TrickCardView> centerCardViews = new LinkedHashMap<>();
    private final ArrayList<TrickCardView> allCardViews = new ArrayList<>();
    ArrayList<TrickCardView> bidders = new ArrayList<>();
    FrameLayout adContainer = null;
    private int currentTurnSeat = -1;
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The card's index is taken before the try block, so a missing bottom seat entry
            // throws outside the catch below and is not swallowed.
            int touchedIndex = indexOfCard((TrickCardView) v, seatPlayers.get(bottomSeat).getCards());
            try {
                // The list is read at touchedIndex before the -1 check runs, so an untouched or
                // foreign card view throws inside get; the catch below turns that into a false
                // return instead of a crash.
                if (hasPlayerTurn && seatPlayers.get(bottomSeat).getCards().get(touchedIndex).isClickable() && touchedIndex != -1) {
                    int maskedAction = event.getActionMasked();
                    switch (maskedAction) {
                        case MotionEvent.ACTION_DOWN:
                            // The press position is stored so the release can compare against it;
                            // it lives in a field because the listener is shared by every card in
                            // the hand.
                            touchStartY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float currentY = event.getY();
                            // Upward and downward releases lead to the same play, so any tap on a
                            // clickable card in the player's turn plays it.
                            if (touchStartY > currentY) {
                                setTurnState(3);
                                animateCardPlay(bottomSeat, (TrickCardView) v);
                            } else {
                                setTurnState(3);
                                animateCardPlay(bottomSeat, (TrickCardView) v);
                            }
                            break;
                        default:
                            break;
                    }
                    // Returning true consumes the gesture, which is what delivers the later
                    // ACTION_UP to this listener.
                    return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };
    float touchStartY;
    ImageView overlayImage = null;
    int currentSeat = 0;
    ArrayList<Dialog> openDialogs = new ArrayList<>();

    public PlayingWhist() {
        bidStep = 1;
        lastSeatIndex = 3;
    }

    /**
     * Shows a floating "+n" or "-n" value over a seat's avatar; the sign is split off so the
     * compact formatter always gets a non-negative amount, for example -1500 becomes "-" plus the
     * formatted 1500.
     */
    private void animateScoreChange(int seatIndex, long val, boolean isVisible, boolean teamScore) {

        int displaySeatX;
        int[] location = new int[2];

        if (seatIndex == bottomSeat) {
            findViewById(R.id.ivUserBottomPic).getLocationInWindow(location);
            displaySeatX = location[0] + (findViewById(R.id.ivUserBottomPic).getWidth() / 2);
        } else if (seatIndex == leftSeat) {
            findViewById(R.id.ivUserLeftPic).getLocationInWindow(location);
            displaySeatX = location[0] + (findViewById(R.id.ivUserLeftPic).getWidth() / 2);
        } else if (seatIndex == topSeat) {
            findViewById(R.id.ivUserTopPic).getLocationInWindow(location);
            displaySeatX = location[0] + (findViewById(R.id.ivUserTopPic).getWidth() / 2);
        } else if (seatIndex == rightSeat) {
            findViewById(R.id.ivUserRightPic).getLocationInWindow(location);
            displaySeatX = location[0] + (findViewById(R.id.ivUserRightPic).getWidth() / 2);
        } else {
            displaySeatX = 0;
        }


        // A zero or negative centre, such as from an unknown seat or an avatar not yet laid out,
        // falls back to the raw window X that was read.
        if (displaySeatX <= 0) {
            displaySeatX = location[0];
        }

        final ImageView imgPlus = new ImageView(this);

        imgPlus.setImageBitmap(buildTextBitmap(((val < 0) ? "-" : "+") + GameUtils.formatCompact((val < 0) ? (val * -1) : val)));



        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(imgPlus, params);

        // The image starts hidden and its positioning runs in post so that its measured size is
        // known before the fly animation places it.
        imgPlus.setVisibility(View.INVISIBLE);
        final int finalDisplayX = displaySeatX, finalDisplaySeatY = location[1];
        imgPlus.post(new WhistCardFlyRunnable(this,imgPlus,finalDisplayX,teamScore,finalDisplaySeatY,seatIndex,val,isVisible));
    }

    /**
     * Takes the top card of the undealt pile, gives it to the seat and animates it into fan slot
     * startPosition of a 13-card hand.
     */
    private void dealCardToSeat(int dealTarget, int startPosition) {

        // Cards are dealt from the end of the list; the list must not be empty when this is
        // called.
        TrickCardView dealtCard = cardViews.get(cardViews.size() - 1);

        ((seatPlayers.get(dealTarget))).addCard(dealtCard);
        cardViews.remove(cardViews.size() - 1);
        int finalXpos;
        int finalYpos;
        int[] temp = new int[2];
        if (dealTarget == rightSeat) {
            findViewById(R.id.ivMyCard7R).getLocationInWindow(temp);
            // The side hands are anchored off a reference card view, shifted by a multiple of
            // cardWidth, so the fan sits inside the screen edge.
            finalXpos = (int) (temp[0] - (cardWidth * 1.60f));
            finalYpos = temp[1];
        } else if (dealTarget == leftSeat) {
            findViewById(R.id.ivMyCard7L).getLocationInWindow(temp);
            finalXpos = (int) (temp[0] + (cardWidth * 1.65f));
            finalYpos = temp[1];
        } else if (dealTarget == topSeat) {
            findViewById(R.id.ivMyCard7T).getLocationInWindow(temp);
            finalXpos = (int) (temp[0] + (cardWidth * 0.15f));
            finalYpos = (int) (temp[1] + (cardHeight * 0.5f));
        } else if (dealTarget == bottomSeat) {
            findViewById(R.id.ivMyCard7).getLocationInWindow(temp);
            finalXpos = temp[0];
            // The bottom hand's Y comes from the stored 720-based width value minus 80 percent of
            // a card height, so cards stick partly off the bottom.
            finalYpos = (int) (GamePreferences.getWidth720() - (cardHeight * 0.8f));
        } else {
            finalXpos = 0;
            finalYpos = 0;
        }
        float[] finalXPositions = PlayingWhist.computeSpreadX(false, 13, finalXpos);
        float[] finalYPositions = PlayingWhist.computeSpreadY(false, 13, finalYpos, (int) (cardHeight * cardDisplayScale));
        float[] finalTilts = PlayingWhist.getRotationRadians(false, 13);
        ObjectAnimator transparencyAnimator = ObjectAnimator.ofFloat(dealtCard, View.ALPHA, 1.0f);
        ObjectAnimator tiltAnimator = ObjectAnimator.ofFloat(dealtCard, View.ROTATION, finalTilts[startPosition]);
        ObjectAnimator horizontalMotion = ObjectAnimator.ofFloat(dealtCard, View.X, finalXPositions[startPosition]);
        ObjectAnimator verticalMotion = ObjectAnimator.ofFloat(dealtCard, View.Y, finalYPositions[startPosition]);
        ObjectAnimator growXAnimator = ObjectAnimator.ofFloat(dealtCard, View.SCALE_X, cardDisplayScale);
        ObjectAnimator growYAnimator = ObjectAnimator.ofFloat(dealtCard, View.SCALE_Y, cardDisplayScale);
        AnimatorSet distributionSequence = new AnimatorSet();
        distributionSequence.playTogether(transparencyAnimator, tiltAnimator, horizontalMotion, verticalMotion, growXAnimator, growYAnimator);
        dealtCard.bringToFront();
        dealtCard.setVisibility(View.VISIBLE);
        distributionSequence.setDuration(500);
        distributionSequence.setInterpolator(new LinearInterpolator());
        // Each slot starts 100 ms later than the previous one, so slot 12 begins 1200 ms after
        // slot 0.
        distributionSequence.setStartDelay((long) (startPosition * 100f));
        distributionSequence.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The seat with the highest number, which is the right seat when all four panels
                // exist, is dealt last; on its next to last card the deal sound stops.
                if (dealTarget == seatPlayers.size() - 1 && dealtCard == seatPlayers.get(dealTarget).getCards().get((seatPlayers.get(dealTarget).getCards().size() - 2))) {
                    SoundManager.getInstance(PlayingWhist.this).stopSound();
                }

                // Only after the final card of the last seat lands does bidding start, 250 ms
                // later.
                if (dealTarget == seatPlayers.size() - 1 && dealtCard == seatPlayers.get(dealTarget).getCards().get((seatPlayers.get(dealTarget).getCards().size() - 1))) {

                    if (delayedRunner != null) {
                        delayedRunner.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                cycleTrumpBid();
                            }
                        }, 250);
                    }

                }
            }
        });
        distributionSequence.start();

    }

    /**
     * Clears the table between rounds but keeps running scores; hand card views are hidden and
     * detached before each panel is reset, so no old view stays on screen.
     */
    private void resetRound() {

        animating = false;
        allowKeepPlaying = true;
        findViewById(R.id.btn_menu).setClickable(true);
        isPaused = false;
        bidders.clear();

        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(0);
        findViewById(R.id.des_noTrump).setVisibility(View.GONE);
        findViewById(R.id.des_Trump).setVisibility((View.VISIBLE));
        ((TextView) findViewById(R.id.bidLeftUser)).setText("-");
        ((TextView) findViewById(R.id.bidRightUser)).setText("");
        ((TextView) findViewById(R.id.bidTopUser)).setText("-");
        ((TextView) findViewById(R.id.bidBottomUser)).setText("-");

        if (allCardViews != null && allCardViews.size() > 0) {
            allCardViews.clear();
        }
        if (historyEntries != null) {
            historyEntries.clear();
        }
        for (int players = 0; players < seatPlayers.size(); players++) {
            if (seatPlayers.get(players) != null) {
                for (int handCards = 0; handCards < seatPlayers.get(players).getCards().size(); handCards++) {
                    seatPlayers.get(players).getCards().get(handCards).setVisibility(View.GONE);
                    ViewGroup temp = (ViewGroup) seatPlayers.get(players).getCards().get(handCards).getParent();
                    if (temp != null) {
                        temp.removeView(seatPlayers.get(players).getCards().get(handCards));
                    }
                }
            }
        }
        // This loop uses seatPlayers.get without a null check, so every seat from 0 up to the map
        // size must have a panel.
        for (int players = 0; players < seatPlayers.size(); players++) {
            seatPlayers.get(players).reset();
        }


        if (centerCardViews != null && centerCardViews.size() > 0) {
            centerCardViews.clear();
        }
        if (seatPassed != null) {
            for (int figureCounter = 0; figureCounter < seatPassed.length; figureCounter++) {
                seatPassed[figureCounter] = false;
            }
        }
        if (bidFlags != null) {
            for (int bidsCounter = 0; bidsCounter < bidFlags.length; bidsCounter++) {
                bidFlags[bidsCounter] = false;
            }
        }


        setSoundState(false);
    }

    /**
     * Flies every centre card to the winning seat, staggered 50 ms apart in getSeatOrder order,
     * each shrinking to 30 percent and fading out over 200 ms.
     */
    final void collectTrick(int winningHand) {

        int[] winnerLocation = getSeatCardLocation(winningHand);
        ArrayList<AnimatorSet> animSets = new ArrayList<>();

        int cardOrder = 0;
        for (Integer key : getSeatOrder(winningHand)) {

            ObjectAnimator horizontalMovement = ObjectAnimator.ofFloat(centerCardViews.get(key), View.X, centerCardViews.get(key).getX(), winnerLocation[0]);
            ObjectAnimator verticalMovement = ObjectAnimator.ofFloat(centerCardViews.get(key), View.Y, centerCardViews.get(key).getY(), winnerLocation[1]);
            ObjectAnimator widthReduce = ObjectAnimator.ofFloat(centerCardViews.get(key), View.SCALE_X, 0.3f);
            ObjectAnimator heightReduce = ObjectAnimator.ofFloat(centerCardViews.get(key), View.SCALE_Y, 0.3f);
            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(centerCardViews.get(key), View.ALPHA, 1.0f, 0f);
            AnimatorSet cardAnimation = new AnimatorSet();
            cardAnimation.playTogether(horizontalMovement, verticalMovement, fadeAnimator, widthReduce, heightReduce);
            cardAnimation.setDuration(200);
            cardAnimation.setStartDelay(cardOrder * 50);
            cardAnimation.setInterpolator(new LinearInterpolator());
            animSets.add(cardAnimation);
            cardOrder++;
        }

        if (animSets.size() > 0) {

            // The listener sits on the last set because it starts latest and so ends last; its end
            // means the whole trick has left the table.
            animSets.get(animSets.size() - 1).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    playSound(SoundManager.winnerHandSound);
                    for (Integer key : centerCardViews.keySet()) {
                        centerCardViews.get(key).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The round ends when all four hands are empty or 52 cards have been played;
                    // otherwise the next turn is sent.
                    if ((seatPlayers.get(bottomSeat).getCards().size() == 0 && seatPlayers.get(leftSeat).getCards().size() == 0 && seatPlayers.get(topSeat).getCards().size() == 0 && seatPlayers.get(rightSeat).getCards().size() == 0) || (allCardViews.size() == 52)) {
                        dismissDialogs(true);
                        closeOpenDialogs();
                        isPaused = true;
                        allowKeepPlaying = false;
                        hideNativeAd();
                        delayedRunner.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                for (int key : centerCardViews.keySet()) {
                                    centerCardViews.get(key).setVisibility(View.GONE);
                                }
                                centerCardViews.clear();
                                findViewById(R.id.frmUserCards).requestLayout();
                                // Rounds for the IdRanges.twentySixId game type are recorded per
                                // seat; every other type is recorded per team.
                                if (gameType == IdRanges.twentySixId) {
                                    recordSeatRound();
                                } else {
                                    recordTeamRound();
                                }
                            }
                        }, 300L);
                    } else {
                        delayedRunner.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                for (int key : centerCardViews.keySet()) {
                                    centerCardViews.get(key).setVisibility(View.GONE);
                                }

                                centerCardViews.clear();
                                findViewById(R.id.frmUserCards).requestLayout();
                                sendSequenceMessage(0);
                            }
                        }, 300L);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });

            for (AnimatorSet aniset : animSets) {

                aniset.start();

            }
        }

    }

    /**
     * Resets the whole match, including the static scores and histories that stay alive between
     * screens, and marks that no saved game exists.
     */
    private void resetGame() {

        findViewById(R.id.btn_menu).setClickable(true);
        isPaused = false;
        bidders.clear();
        GamePreferences.setSavedGameFlag("n");
        currentY = currentX = leftScore = bottomScore = 0;
        ((TextView) findViewById(R.id.txt_bottomscore)).setText("0");
        ((TextView) findViewById(R.id.txt_leftscore)).setText("0");
        ((TextView) findViewById(R.id.txt_topscore)).setText("0");
        ((TextView) findViewById(R.id.txt_rightscore)).setText("0");
        ((TextView) findViewById(R.id.bidLeftUser)).setText("0");
        ((TextView) findViewById(R.id.bidRightUser)).setText("0");
        ((TextView) findViewById(R.id.bidTopUser)).setText("0");
        ((TextView) findViewById(R.id.bidBottomUser)).setText("0");
        if (seatScores != null) {
            for (int scoreCounter = 0; scoreCounter < seatScores.length; scoreCounter++) {
                seatScores[scoreCounter] = 0;
            }
        }
        if (runningOffsets != null) {
            for (int teamScoreCounter = 0; teamScoreCounter < runningOffsets.length; teamScoreCounter++) {
                runningOffsets[teamScoreCounter] = 0;
            }
        }
        if (teamBids != null) {
            for (int teamBidCounter = 0; teamBidCounter < teamBids.length; teamBidCounter++) {
                teamBids[teamBidCounter] = 0;
            }
        }
        activeSeat = 0;
        leftCardCount = 0;
        cardSpacingX = cardSpacingY = 0;
        bidCount = 0;
        centerCardIndex = 0;
        roundCounter = 0;
        if (handHistory != null && handHistory.size() > 0) {
            handHistory.clear();
        }
        if (dealtCards != null && dealtCards.size() > 0) {
            dealtCards.clear();
        }
    }


    /**
     * The overlay is raised first and the bottom hand is brought in front of it afterwards, so
     * only the player's cards show above the dimmed table.
     */
    private void showTrumpIndicator() {

        overlayImage = getOverlayView();
        overlayImage.setVisibility(View.VISIBLE);
        setPlayerViewsVisibility(0);
        overlayImage.bringToFront();
        ArrayList<TrickCardView> handCards = seatPlayers.get(bottomSeat).getCards();
        for (int visibilityCounter = 0; visibilityCounter < handCards.size(); visibilityCounter++) {

            handCards.get(visibilityCounter).bringToFront();

        }
    }

    /**
     * Counts one more finished game and takes the stake from the coin total; every seat shows a
     * loss of roundAmount, and only the bottom seat's popup is visible.
     */
    private void finishGame() {
        GamePreferences.putInt(PrefKeys.bidWhistKey, (GamePreferences.getInt(PrefKeys.bidWhistKey) + 1));
        HomeScreen.coins -= roundAmount;
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.coinSound);

        for (int i = 3; i >= 0; i--) {
            animateScoreChange(i, -roundAmount, i == bottomSeat, false);
        }
    }

}
