package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import app.ui.AdFlow;
import app.ui.RoundDialog;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.PulseFadeAnimator;
import utility.TurnAnimationController;

import game.scorecard.BidDialogBase;
import game.scorecard.ScorecardDialog;
import game.scorecard.TeamScorecardDialog;

import app.scoring.PlayerPanel;
import app.scoring.ScorecardDataDoublePlay;
import app.scoring.ScorecardDataSoloPlay;
import app.scoring.HistoryCenterCards;
import app.scoring.TrickCardView;

public class PlayingWhist extends BaseGameActivity implements View.OnClickListener {

    MagicCoinPopup exitCallback;
    private int leftScore, rightScore;
    TableMenuDialog cardDeck;
    TurnAnimationController buttonTimerBottom, buttonTimerRight, buttonTimerTop, buttonTimerLeft;
    private boolean hasPlayerTurn;
    MessagePopup alertDialog;
    public static int cardHeight;
    public static int cardWidth;
    private AdFlow gameState;
    private int throwCard;
    private ImageView trumpImage;
    ImageView overlayImage;


    private ImageView centerView;
    RoundDialog adHolder;
    public static int bottomSeat;
    public static int leftSeat = 1;
    public static int topSeat = 2;
    public static int rightSeat = 3;
    public static long animationDelay;
    public static int[] seatScores = new int[4];
    public static ActivityHandler auxHandler;
    public static ActivityHandler delayedRunner;
    public static HashMap<Integer, PlayerPanel> seatPlayers = new HashMap<>();
    public static ArrayList<ScorecardDataDoublePlay> handHistory = new ArrayList<>();
    public static ArrayList<ScorecardDataSoloPlay> dealtCards = new ArrayList<>();
    private Animation fadeInAnimation;

    private ArrayList<TrickCardView> cardViews;
    private ScorecardDialog bidPanel;
    private TeamScorecardDialog bidDialog;

    BidDialogBase historyScreen;

    private boolean isAnimating = false;
    PulseFadeAnimator bottomSeatPanel_animation;

    private final boolean[] seatPassed = {false, false, false, false};

    private final boolean[] bidFlags = {false, false};

    public static int SECOND_TEAM = 1;
    int cardRotationDegrees = 0;
    public ArrayList<HistoryCenterCards> historyEntries = new ArrayList<>();
    private int currentTurnSeat = -1;
    int currentSeat = 0;
    int currentCardIndex;
    public long baseDelay;
    private int dealDelay;

    @SuppressLint("HandlerLeak")
    private void initHandlers() {
        auxHandler = new ActivityHandler(this, "PlayingHandlerWhist") {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        try {
                            // The message body is JSON text, and "si" names the seat that moves
                            // next. A malformed body is caught below, and the whole turn hand-off
                            // is skipped.
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            int nextPlayerSeat = obj.getInt("si");
                            highlightSeat(currentSeat);
                            if (nextPlayerSeat == bottomSeat) {
                                // The bottom player's turn is only opened while they still hold
                                // cards. On an empty hand the highlight and vibration still
                                // happen, but hasPlayerTurn stays as it was.
                                if (seatPlayers.get(bottomSeat).getCards().size() != 0) {
                                    setTurnState(1);
                                }
                                if (GamePreferences.isVibrationOn()) {
                                    Vibrator vibarator;
                                    vibarator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    vibarator.vibrate(100);
                                }
                                pulseSeatContainer(currentSeat, new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                    }
                                });
                            } else {
                                if (nextPlayerSeat == rightSeat) {
                                    if (delayedRunner != null) {
                                        // The computer seats wait a scaled 600 ms before playing,
                                        // so a human can follow each play. If delayedRunner has
                                        // already been cleared by an exit, no move is scheduled.
                                        delayedRunner.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The hand is checked again when the delayed task
                                                // runs, because the round may have ended while it
                                                // waited.
                                                if (seatPlayers.get(rightSeat).getCards().size() > 0) {
                                                    // The seat's hand is copied before selection, so
                                                    // selectPlayCard cannot change the seat's own list.
                                                    // The card leaves the hand only through
                                                    // animateCardPlay.
                                                    TrickCardView card = selectPlayCard(new ArrayList<>(seatPlayers.get(rightSeat).getCards()), rightSeat);
                                                    animateCardPlay(rightSeat, card);
                                                }
                                            }
                                        }, getScaledSize(600));

                                    }
                                } else if (nextPlayerSeat == topSeat) {
                                    if (delayedRunner != null) {
                                        delayedRunner.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (seatPlayers.get(topSeat).getCards().size() > 0) {
                                                    TrickCardView card = selectPlayCard(new ArrayList<>(seatPlayers.get(topSeat).getCards()), topSeat);
                                                    animateCardPlay(topSeat, card);
                                                }
                                            }
                                        }, getScaledSize(600));
                                    }
                                } else if (nextPlayerSeat == leftSeat) {
                                    if (delayedRunner != null) {
                                        delayedRunner.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (seatPlayers.get(leftSeat).getCards().size() > 0) {
                                                    TrickCardView card = selectPlayCard(new ArrayList<>(seatPlayers.get(leftSeat).getCards()), leftSeat);
                                                    animateCardPlay(leftSeat, card);
                                                }
                                            }
                                        }, getScaledSize(600));
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 3:
                        // Pending plays are dropped and the runner is set to null before
                        // finishing. Every later post checks for null, so no computer move fires
                        // after the activity closes.
                        if (delayedRunner != null) {
                            delayedRunner.removeCallbacksAndMessages(null);
                            delayedRunner = null;
                        }
                        HomeScreen.fromGameExit = true;
                        // The remaining magic-coin seconds are saved before the countdown is
                        // cancelled, so the timer can carry on from there next time.
                        GamePreferences.saveMagicCoinTime(MagicCoinPopup.remainingSeconds);
                        if (exitCallback != null) {
                            exitCallback.cancelCountdown();
                        }
                        finish();
                        overridePendingTransition(0, R.anim.intoright);
                        break;

                    case 5:
                        // Clearing isAnimating lets handleDealCheck offer the ad flow again in the
                        // next round.
                        isAnimating = false;
                        getEvdaNex(PlayingWhist.this).showFullScreenAd(new EvdaNex.AdCallback() {
                            @Override
                            public void onComplete(boolean shown) {
                                super.onComplete(shown);
                                resetRound();
                                advanceThrowPosition();
                                dealDelay = 500;
                                ArrayList<String> cardList = new ArrayList<>(Arrays.asList(TrickCardView.cardCodes));
                                cardViews = new ArrayList<>();
                                TrickCardView card = null;
                                for (String cardCode : cardList) {
                                    card = new TrickCardView(PlayingWhist.this);
                                    card.setCard(cardCode, cardHeight, cardWidth);
                                    cardViews.add(createHiddenCard(cardCode));
                                }
                                // loadDeck replaces cardViews with a freshly built, shuffled deck.
                                // The deal always uses that shuffled list.
                                loadDeck();
                                handleRoundEnd();
                            }
                        });
                        break;
                    case 14:
                        HomeScreen.fromGameClose = true;
                        GamePreferences.saveMagicCoinTime(MagicCoinPopup.remainingSeconds);
                        if (exitCallback != null) {
                            exitCallback.cancelCountdown();
                        }
                        finish();
                        overridePendingTransition(0, R.anim.intoright);
                        break;
                }
            }
        };
    }

    final void animateDealerIcon() {
        int width = BaseGameActivity.scaledSize(20);
        final int[] startingPosition = new int[2];
        // If currentTurnSeat matches no seat (for example its initial -1), startingPosition stays
        // {0, 0}. The dealer icon then moves to the window's top-left.
        if (currentTurnSeat == bottomSeat) {

            findViewById(R.id.tvUserBottomDealericon).getLocationInWindow(startingPosition);
        } else if (currentTurnSeat == leftSeat) {
            findViewById(R.id.tvUserLeftDealericon).getLocationInWindow(startingPosition);
        } else if (currentTurnSeat == rightSeat) {
            findViewById(R.id.tvUserRightDealericon).getLocationInWindow(startingPosition);
        } else if (currentTurnSeat == topSeat) {
            findViewById(R.id.tvUserTopDealericon).getLocationInWindow(startingPosition);
        }

        final float startX = startingPosition[0];
        final float startY = startingPosition[1];
        centerView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        centerView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimatorPlayAnimation1 = ObjectAnimator.ofFloat(centerView, View.X, startX);
        ObjectAnimator objectAnimatorPlayAnimation2 = ObjectAnimator.ofFloat(centerView, View.Y, startY);

        AnimatorSet animSetMoveOut = new AnimatorSet();
        animSetMoveOut.playTogether(objectAnimatorPlayAnimation1, objectAnimatorPlayAnimation2);
        animSetMoveOut.setInterpolator(new LinearInterpolator());
        animSetMoveOut.setDuration(500);
        animSetMoveOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The final position is set again after the animation, so the icon rests exactly
                // on the dealer's marker.
                centerView.setX(startX);
                centerView.setY(startY);
                centerView.bringToFront();
                // The deal starts one second after the icon arrives and runs on the UI thread,
                // because it creates and moves views.
                delayedRunner.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        PlayingWhist.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dealInitialCards();
                            }
                        });
                    }
                }, 1000);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {


            }
        });

        animSetMoveOut.start();

    }

    private void animateHand(final int seat, int duration) {
        // Both coordinate arrays and the angle array are indexed by card position. They are sized
        // from the current hand, so the hand must not change while this runs.
        float[] xL = computeCardCoordinates(seat, seatPlayers.get(seat).getCards().size(), true);
        float[] yL = computeCardCoordinates(seat, seatPlayers.get(seat).getCards().size(), false);
        float[] angL = fanAngles(seat, seatPlayers.get(seat).getCards().size());
        TrickCardView card = null;
        // The loop runs from the last card to the first and brings each card to the front. Card 0
        // is raised last and ends up on top of the fan.
        for (int i = seatPlayers.get(seat).getCards().size() - 1; i >= 0; i--) {
            card = seatPlayers.get(seat).getCards().get(i);
            ObjectAnimator objectAnimatorPlayAnimationX = ObjectAnimator.ofFloat(card, View.X, xL[i]);
            ObjectAnimator objectAnimatorPlayAnimationY = ObjectAnimator.ofFloat(card, View.Y, yL[i]);
            ObjectAnimator objectAnimatorPlayAnimationScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, .3f);
            ObjectAnimator objectAnimatorPlayAnimationScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, .3f);
            // Animating alpha from 1 to 1 forces every card fully opaque, even one that was faded
            // earlier.
            ObjectAnimator objectAnimatorAlphaAnim = ObjectAnimator.ofFloat(card, View.ALPHA, 1f, 1f);
            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(card, View.ROTATION, angL[i]);
            card.bringToFront();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(rotateAnim, objectAnimatorPlayAnimationScaleX, objectAnimatorPlayAnimationScaleY, objectAnimatorPlayAnimationX, objectAnimatorPlayAnimationY, objectAnimatorAlphaAnim);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(duration);
            set.start();
        }
    }

    private void loadDeck() {
        TrickCardView card = null;
        ArrayList<String> cardList = new ArrayList<>(Arrays.asList(TrickCardView.cardCodes));
        cardViews = new ArrayList<>();
        for (String cardCode : cardList) {
            card = new TrickCardView(this);
            card.setCard(cardCode, cardHeight, cardWidth);
            cardViews.add(createHiddenCard(cardCode));
        }
        Collections.shuffle(cardViews);
    }

    private void removeTempView() {
        if (overlayImage != null) {
            overlayImage.setVisibility(View.GONE);
            setPlayerViewsVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) overlayImage.getParent();
            if (parent != null) {
                parent.removeView(overlayImage);
                overlayImage = null;
            }
        }
    }

    private void startRound2() {
        initPlayerViews();
        createPlayerViews();
        applyLayoutSizes();
        initPlayerProfiles();
        applyPlayerLayouts();

        // There is a 50% chance that a full-screen ad comes before setup. Both branches do the
        // same setup, and in the ad branch it runs only after the ad completes.
        if (new Random().nextBoolean()) {
            getEvdaNex(this).showFullScreenAd(new EvdaNex.AdCallback() {
                @Override
                public void onComplete(boolean shown) {
                    super.onComplete(shown);
                    trumpImage = (ImageView) findViewById(R.id.img_trump);
                    centerView = addDealerIcon();

                    if (handHistory != null && handHistory.size() > 0) {
                        handHistory.clear();
                    }
                    if (dealtCards != null && dealtCards.size() > 0) {

                        dealtCards.clear();
                    }
                    initHandlers();
                    // Animation delay is four times baseDelay; a baseDelay of 100 gives 400 ms.
                    animationDelay = baseDelay * 4;
                    loadDeck();
                    delayedRunner.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            // The first dealer is a random seat from 0 to 3.
                            currentTurnSeat = new Random().nextInt(4);
                            finishGame();
                        }
                    }, 1000);
                }
            });
        } else {
            trumpImage = (ImageView) findViewById(R.id.img_trump);
            centerView = addDealerIcon();
            if (handHistory != null && handHistory.size() > 0) {
                handHistory.clear();
            }
            if (dealtCards != null && dealtCards.size() > 0) {
                dealtCards.clear();
            }
            initHandlers();
            animationDelay = baseDelay * 4;
            loadDeck();
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    currentTurnSeat = new Random().nextInt(4);
                    finishGame();
                }
            }, 1000);
        }
    }

    /**
     * Cards are matched with isSameCard, not by reference. Only the first match is removed, so a
     * duplicate stays in the list. If nothing matches, the list is left unchanged.
     */
    private void removeCardFromList(TrickCardView card, ArrayList<TrickCardView> playbleCards) {
        for (Iterator<TrickCardView> iterator = playbleCards.iterator(); iterator.hasNext(); ) {
            TrickCardView aCard = iterator.next();
            if (aCard.isSameCard(card)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Returns true if any of the game's dialogs is open. A dialog that was never created counts as
     * closed.
     */
    private boolean isDialogShowing() {
        if (cardDeck != null && cardDeck.isShowing()) {
            return true;
        }
        if (historyScreen != null && historyScreen.isShowing()) {
            return true;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        }

        if (exitCallback != null && exitCallback.isShowing()) {
            return true;
        }

        if (bidDialog != null && bidDialog.isShowing()) {
            return true;
        }

        return bidPanel != null && bidPanel.isShowing();
    }

    /**
     * The callback runs right away whenever the ad flow is not offered: the flow is off, an
     * animation is in progress, there is no network, or no ad is ready. When the flow is offered,
     * the callback runs only if the user closes it.
     */
    private void handleDealCheck(GameEventCallbacks callback) {
        dismissDialogs(false);
        hideNativeAd();
        if (GamePreferences.isAdFlowEnabled() && !isAnimating) {
            if (GamePreferences.isNetworkAvailable(PlayingWhist.this)) {
                if (GamePreferences.getInstance().getAppOpenManager().isAdAvailable()) {
                    showTrumpIndicator();
                    sortCards(seatPlayers.get(bottomSeat).getCards());
                    animateCardsToHand(150);
                    if (delayedRunner != null) {
                        // The ad flow opens 200 ms after the hand starts sorting into place, which
                        // gives the 150 ms animation time to finish.
                        delayedRunner.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                gameState = new AdFlow(PlayingWhist.this, cardHeight).setOnCloseListener(new BaseListener() {
                                    @Override
                                    public void onUpdate() {
                                        super.onUpdate();
                                        removeTempView();

                                        if (callback != null) {
                                            callback.onStart();
                                        }
                                    }


                                }).setOnAcceptListener(new BaseListener() {
                                    @Override
                                    public void onUpdate() {
                                        super.onUpdate();
                                        removeTempView();
                                        // Accepting starts a new round and sets isAnimating. This
                                        // blocks any further offer until message 5 clears the
                                        // flag.
                                        isAnimating = true;
                                        startRound();
                                    }
                                });
                            }
                        }, 200);
                    }
                } else {
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            } else {
                if (callback != null) {
                    callback.onStart();
                }
            }
        } else {
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    /**
     * Each bottom card flips: its width shrinks to 0, then grows back with the face shown. When
     * card 0 finishes, the deal check runs. With an empty hand nothing runs and the check never
     * fires.
     */
    private void animateCardsOut() {
        int size = seatPlayers.get(bottomSeat).getCards().size();
        final List<AnimatorSet> sets = new ArrayList<>();

        for (int k = size - 1; k >= 0; k--) {
            final TrickCardView card = seatPlayers.get(bottomSeat).getCards().get(k);
            final int cardIndex = k;
            ObjectAnimator objectAnimatorHide = ObjectAnimator.ofFloat(card, View.SCALE_X, 0);
            final ObjectAnimator objectAnimatorShow = ObjectAnimator.ofFloat(card, View.SCALE_X, 1);
            objectAnimatorShow.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    card.showFront();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cardIndex == 0) {
                        handleDealCheck(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                resetBidDisplay();
                            }
                        });

                    }
                }
            });
            AnimatorSet set = new AnimatorSet();
            // setDuration on the set applies to both halves, so each flip takes 200 ms.
            set.play(objectAnimatorShow).after(objectAnimatorHide);
            set.setDuration(100);
            sets.add(set);
        }

        for (int j = 0; j < sets.size(); j++) {
            // The list is built from the last card down, so card 0 starts last. With 13 cards it
            // starts at 12 × 18 = 216 ms and ends near 416 ms, after every other card.
            sets.get(j).setStartDelay(j * 18);
            sets.get(j).start();
        }
    }


    private void openBidDialog(boolean check) {
        dismissDialogs();
        dismissDialogs(true);
        clearCounters();
        boolean[] nFlags = new boolean[]{false, false};
        // When check is true, the stored flags are passed on; otherwise the dialog gets all false.
        boolean[] bFlags = (check) ? bidFlags : nFlags;

        TeamScorecardDialog teamDialog = new TeamScorecardDialog(this, false, bFlags, GamePreferences.getTeamCardSizeDefault(), handHistory);
        bidDialog = teamDialog.setOnCloseListener(new BaseListener() {
            @Override
            public void onUpdate() {
                super.onUpdate();
                // Closing the dialog resumes both game handlers.
                setSoundState(false);
            }
        });
    }

    // Pauses or resumes both game handlers.
    private void setSoundState(boolean pause) {
        if (pause) {
            if (delayedRunner != null) {
                delayedRunner.pause();
            }
            if (auxHandler != null) {
                auxHandler.pause();
            }
        } else {
            if (delayedRunner != null) {
                delayedRunner.resume();
            }
            if (auxHandler != null) {
                auxHandler.resume();
            }
        }
    }

    private void openTrumpDialog(boolean check) {
        dismissDialogs();
        dismissDialogs(true);
        clearCounters();
        boolean[] fFlags = new boolean[]{false, false, false, false};
        // The pass flags for the four seats are passed only when check is true; otherwise all four
        // are false.
        boolean[] bFlags = (check) ? seatPassed : fFlags;

        ScorecardDialog dialog = new ScorecardDialog(this, false, bFlags, GamePreferences.getCardSizeDefault(), dealtCards);
        this.bidPanel = dialog.setOnCloseListener(new BaseListener() {
            @Override
            public void onUpdate() {
                super.onUpdate();
                setSoundState(false);
            }
        });
    }

    private void saveMoveState(int winnerSeat, Map<Integer, TrickCardView> cards) {
        HistoryCenterCards card = new HistoryCenterCards();
        Map<Integer, TrickCardView> mapTrick = new LinkedHashMap<>();
        mapTrick.putAll(cards);
        // The first key in the trick's iteration order is recorded as the first trick. An empty
        // map throws here.
        card.setFirstTrick(mapTrick.keySet().iterator().next());
        card.setCards(mapTrick);
        card.setWinnerSeat(winnerSeat);
        // This reads seats 0 to size-1 from seatPlayers, so it needs the seat keys to be
        // contiguous from 0.
        for (int i = 0; i < seatPlayers.size(); i++) {
            card.setScore(i, seatPlayers.get(i).getScore());
        }
        historyEntries.add(card);
    }

    private void populateNativeAd(NativeAd nativeAd, NativeAdView nAdView) {
        nAdView.findViewById(R.id.frm).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nAdView.findViewById(R.id.frm_main).getLayoutParams();
        layoutParams.height = BaseGameActivity.scaledSize(55);
        // The ad frame keeps a 100:55 ratio; a height of 55 px gives a width of 100 px.
        layoutParams.width = layoutParams.height * 100 / 55;
        layoutParams = (FrameLayout.LayoutParams) nAdView.findViewById(R.id.tv_ad).getLayoutParams();
        layoutParams.height = BaseGameActivity.scaledSize(15);
        // The ad badge and the icon are square.
        layoutParams.width = layoutParams.height;
        layoutParams = (FrameLayout.LayoutParams) nAdView.findViewById(R.id.ad_app_icon).getLayoutParams();
        layoutParams.height = BaseGameActivity.scaledSize(32);
        layoutParams.width = layoutParams.height;
        ((TextView) nAdView.findViewById(R.id.tv_ad)).setTextSize(0, BaseGameActivity.scaledSize(8));
        ((TextView) nAdView.findViewById(R.id.ad_headline)).setTextSize(0, BaseGameActivity.scaledSize(8));
        // Find the views for the headline, from your NativeAdView
        nAdView.setHeadlineView(nAdView.findViewById(R.id.ad_headline));
        nAdView.setIconView(nAdView.findViewById(R.id.ad_app_icon));
        // Set the text of the headline, from NativeAd
        ((TextView) nAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Same for icon
        if (nativeAd.getIcon() == null) {
            nAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nAdView.getIconView().setVisibility(View.VISIBLE);
        }
        // setNativeAd is called after the views are registered and filled.
        nAdView.setNativeAd(nativeAd);
    }

    // 1 starts the player's turn, 3 ends it.
    private void setTurnState(int state) {
        // Any value other than 1 or 3 is ignored. Starting the turn also refreshes which cards can
        // be played.
        switch (state) {
            case 1:
                hasPlayerTurn = true;
                updatePlayableCards();
                break;
            case 3:
                hasPlayerTurn = false;
                break;
        }
    }

    private void setTableBackground() {
        // Themes are compared in order. If none matches, the background is left as it was.
        if (GamePreferences.getTableTheme() == GameUtils.selectedMode) {
            ImageView btnBackground = findViewById(R.id.bg_playing);
            btnBackground.setImageResource(R.drawable.bg_playing_green);
        } else if (GamePreferences.getTableTheme() == GameUtils.modeNone) {
            ImageView btnBackground = findViewById(R.id.bg_playing);
            btnBackground.setImageResource(R.drawable.bg_playing_pink);
        } else if (GamePreferences.getTableTheme() == GameUtils.modeThree) {
            ImageView btnBackground = findViewById(R.id.bg_playing);
            btnBackground.setImageResource(R.drawable.bg_playing_yellow);
        } else if (GamePreferences.getTableTheme() == GameUtils.modeTwo) {
            ImageView btnBackground = findViewById(R.id.bg_playing);
            btnBackground.setImageResource(R.drawable.bg_playing_blue);
        }
    }
}
