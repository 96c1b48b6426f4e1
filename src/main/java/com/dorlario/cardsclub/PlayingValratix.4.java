package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import app.valratix.ChipCounter;
import app.valratix.GameSettings;
import app.valratix.TrickCardView;
import app.valratix.bot.BotPlayer;
import app.valratix.history.HistoryDialog;
import app.valratix.history.ScoreCardDialog;
import app.util.ActivityHandler;
import app.ui.ConfirmDialog;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.PulseFadeAnimator;
import utility.TouchSwipeListener;
import utility.TurnAnimationController;

public class PlayingValratix extends BaseGameActivity implements View.OnClickListener {

    public static ActivityHandler gameHandler;
    public static int cardWidth;
    public static int cardHeight;
    public static SparseArray<ChipCounter> seatLayouts = new SparseArray<>();
    public static int SEAT_BOTTOM = 0;
    public static int SEAT_LEFT = 1;
    public static int SEAT_TOP = 2;
    public static int SEAT_RIGHT = 3;
    public static int TEAM_COUNT = 2;
    public static float cardBaseScale = 0.3f;

    BotPlayer aiPlayer;
    ImageView dealerIcon;
    private ScoreCardDialog infoDialog;
    private TouchSwipeListener cardTouchListener;
    private ConfirmDialog placeBidDialog;
    HistoryDialog historyDialog;
    float[] cardXPositions;
    MagicCoinPopup biddingDialog;
    float[] cardYPositions;
    TableMenuDialog exitDialog2;
    MessagePopup popupDialog;
    TurnAnimationController bottomScoreView;
    TurnAnimationController auxDialogX;
    TurnAnimationController auxDialogY;
    PulseFadeAnimator bottomPlayerView;
    PulseFadeAnimator leftPlayerView;
    PulseFadeAnimator teamOneWinSound;
    PulseFadeAnimator rightPlayerView;
    private HelpDialog cardDealer;
    public ActivityHandler uiHandler;
    public int currentSeat;
    public int leadSeat;
    public ImageView bidderView;
    public ArrayList<TrickCardView> handCards;
    private boolean gameOver;
    public int currentBidder;
    public int activeSeat;
    public boolean biddingDone;
    public Map<Integer, TrickCardView> cardMap;
    boolean cardRemovalPending;
    int redealCount;
    boolean redealNeeded;
    private boolean biddingOpen;
    float cardSpacing;
    ImageView dealerImage;

    @SuppressLint("HandlerLeak")
    private void initGameHandler() {
        gameHandler = new ActivityHandler(PlayingValratix.this, "Playing_GameHandlerValratix") {
            @Override
            public void handleMessage(Message msg) {

               // The popup's remaining seconds are stored before exitGame runs, so they are saved
               // even though the activity is leaving.
               if (msg.what == 3) {
                    GamePreferences.saveRemainingSeconds(MagicCoinPopup.remainingSeconds);
                    exitGame();

                } else if (msg.what == 2) {
                    try {
                        // The message payload must be JSON text with an int "si" naming the seat
                        // whose turn it is. Malformed text is logged and the turn is dropped.
                        JSONObject data = new JSONObject(msg.obj.toString());

                        int seat = data.getInt("si");


                        // The bottom seat is the local player. Opening play here and highlighting
                        // legal cards lets the hand accept a touch.
                        if (seat == SEAT_BOTTOM) {
                            biddingOpen = true;
                            highlightPlayableCards(false);
                        }
                        showTurnIndicator(seat);

                        bounceSeatContainer(seat, new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                                findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                                findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                                findViewById(R.id.bidBottomUser).setVisibility(View.VISIBLE);
                                if (seat == SEAT_BOTTOM) {
                                    // setTurnState(1) sets both biddingDone and biddingOpen, which
                                    // the card touch listener requires before it acts.
                                    setTurnState(1);

                                } else if (seat == SEAT_RIGHT) {
                                    if (uiHandler != null) {
                                        uiHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A bot seat with an empty hand plays nothing and
                                                // simply lets the turn lapse. A new BotPlayer is
                                                // built on every turn from the seat's current hand
                                                // and cardMap, so no state carries over between
                                                // turns.
                                                if (seatLayouts.get(SEAT_RIGHT).getHistory().size() > 0) {
                                                    aiPlayer = new BotPlayer(PlayingValratix.this,SEAT_RIGHT,seatLayouts.get(SEAT_RIGHT).getHistory(), GameSettings.userName,cardMap);
                                                    TrickCardView throwCard=aiPlayer.chooseCard();

                                                    animateThrownCard(SEAT_RIGHT, throwCard);
                                                }

                                            }
                                        }, adjustDelay(600));

                                    }
                                }else if (seat == SEAT_TOP) {
                                    if (uiHandler != null) {
                                        uiHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (seatLayouts.get(SEAT_TOP).getHistory().size() > 0) {
                                                    aiPlayer = new BotPlayer(PlayingValratix.this,SEAT_TOP,seatLayouts.get(SEAT_TOP).getHistory(), GameSettings.userName,cardMap);
                                                    TrickCardView throwCard=aiPlayer.chooseCard();
                                                    animateThrownCard(SEAT_TOP, throwCard);

                                                }
                                            }
                                        }, adjustDelay(600));
                                    }


                                } else if (seat == SEAT_LEFT) {
                                    if (uiHandler != null) {
                                        uiHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (seatLayouts.get(SEAT_LEFT).getHistory().size() > 0) {
                                                    aiPlayer = new BotPlayer(PlayingValratix.this,SEAT_LEFT,seatLayouts.get(SEAT_LEFT).getHistory(), GameSettings.userName,cardMap);
                                                    TrickCardView throwCard=aiPlayer.chooseCard();
                                                    animateThrownCard(SEAT_LEFT, throwCard);

                                                }
                                            }
                                        }, adjustDelay(600));

                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else if (msg.what == 5) {

                    // gameOver is cleared before the ad, so promptRedeal can offer its dialog
                    // again in the next hand.
                    gameOver=false;

                    adsManager(PlayingValratix.this).showInterstitialAd(new EvdaNex.AdCallback() {
                        @Override
                        public void onAdClosed(boolean isAdCloses) {
                            super.onAdClosed(isAdCloses);

                               // Stakes are deducted before finishHand, and both run only once the
                               // interstitial reports it closed.
                               deductStakes();

                                finishHand();

                        }
                    });

                }
            }
        };
    }

    private void startGame() {
        initTurnViews();


        initLayout();
        createSeats();

        setupPlayers();


        layoutPlayerViews();


        // Half the time an interstitial plays first. Both branches then run the same setup and
        // queue dealCards 1000 ms later.
        if (new Random().nextBoolean()){
            adsManager(this).showInterstitialAd(new EvdaNex.AdCallback() {
                @Override
                public void onAdClosed(boolean isAdCloses) {
                    super.onAdClosed(isAdCloses);
                    bidderView = createBidderView();
                    // The handler is created here, after the seats are laid out, so turn messages
                    // only arrive once seats exist.
                    initGameHandler();
                    GameSettings.userName = "";
                    handCards = new ArrayList<>();
                    if (uiHandler != null) {
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                dealCards();
                            }
                        }, 1000);
                    }
                }
            });
        }else {
            bidderView = createBidderView();
            initGameHandler();
            GameSettings.userName = "";
            handCards = new ArrayList<>();
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        dealCards();
                    }
                }, 1000);
            }
        }


    }

    @SuppressLint("ClickableViewAccessibility")
    private void layOutHand(int animDuration, boolean shouldShowFaceUp) {

        ArrayList<TrickCardView> svCardList = seatLayouts.get(SEAT_BOTTOM).getHistory();
        float[] listXPos = getHandXPositions(svCardList.size());
        // Each card's top edge is placed one card height above the getWidth720 edge, so the hand
        // sits flush against it.
        float cardYPos = GamePreferences.getWidth720() - cardHeight;
        for (int index = 0; index < svCardList.size(); index++) {

            TrickCardView currentCard = svCardList.get(index);

            currentCard.resetAppearance();
            currentCard.setVisibility(View.VISIBLE);
            currentCard.setOnTouchListener(cardTouchListener);
            if (shouldShowFaceUp) {
                currentCard.showCardBack();
            } else {
                currentCard.showBlankCard();

                // In the blank-card branch, cards whose suit equals GameSettings.userName get the
                // green tint after the reset above.
                if (currentCard.getTempSuit().contentEquals(GameSettings.userName))
                currentCard.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorFilterMode.Green);

            }
            ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, listXPos[index]);
            ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, cardYPos);
            ObjectAnimator animRotX = ObjectAnimator.ofFloat(currentCard, View.ROTATION_X, 0f);
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(currentCard, View.SCALE_X, 1f);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(currentCard, View.SCALE_Y, 1f);
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(currentCard, View.ALPHA, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animX, animY, animScaleX, animScaleY, animRotX, animAlpha);
            animatorSet.setDuration(animDuration);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    currentCard.bringToFront();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (GameUtils.soundEnabled) {
                        Log.d("CARD_CLICK", "ReDraw true 3226: " + String.valueOf(currentCard));
                    }
                    // The listener is reattached when the move finishes, so cards take touches
                    // again after being laid out.
                    currentCard.setOnTouchListener(cardTouchListener);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
// The prompt is shown as soon as the animations start, not after they end.
if (cardRemovalPending) {
    showNotification("Throw One Card",false);
}
    }

    private boolean isAnyDialogShowing() {
        return (exitDialog2 != null && exitDialog2.isShowing()) ||
                (historyDialog != null && historyDialog.isShowing()) ||
                (popupDialog != null && popupDialog.isShowing()) ||
                (biddingDialog != null && biddingDialog.isShowing()) ||
                (infoDialog != null && infoDialog.isShowing());
    }

    private void animateCardsIntoHand(int animDuration) {
        try {
            float cardXPos, cardYPos;
            ArrayList<TrickCardView> svCardList = seatLayouts.get(SEAT_BOTTOM).getHistory();
            int size = svCardList.size();
            float[] listXPos = getHandXPositions(size);
            for (int index = 0; index < size; index++) {
                TrickCardView currentCard = seatLayouts.get(SEAT_BOTTOM).getHistory().get(index);
                currentCard.setVisibility(View.VISIBLE);
                currentCard.bringToFront();
                // The tag is refreshed from the card's parameters each time the hand is laid out.
                // Any exception stops the remaining cards and is only logged.
                currentCard.setTag(currentCard.getCardsParam());
                cardXPos = listXPos[index];
                cardYPos = GamePreferences.getWidth720() - cardHeight;
                ObjectAnimator moveX = ObjectAnimator.ofFloat(currentCard, View.X, cardXPos);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(currentCard, View.Y, cardYPos);
                AnimatorSet moveSet = new AnimatorSet();
                moveSet.playTogether(moveX, moveY);
                moveSet.setInterpolator(new LinearInterpolator());
                moveSet.setDuration(animDuration);
                moveSet.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void promptRedeal(GameEventCallbacks cb) {
        closeDialogs(false);
        resetTurnIndicators();
        // The redeal dialog needs all four conditions: the setting on, no game over, network
        // available, and an app-open ad ready. In every other case the callback runs immediately,
        // as if the player chose to bid.
        if (GamePreferences.getBoolSetting() && !gameOver && GamePreferences.isNetworkConnected(this)) {
            if (GamePreferences.getInstance().getAppOpenManager().isAdAvailable()) {
                // Pending tasks are cancelled before the dialog so no queued turn runs while the
                // player decides.
                cancelPendingTasks();
                placeBidDialog = new ConfirmDialog(this, cardHeight)
                        .setMessage("place bid", "DO YOU WANT TO PLACE BID OR REDEAL THE CARDS?", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                removeOverlayImage();
                                if (cb != null) {
                                    cb.onStart();
                                }

                            }
                        })
                        .setSecondButton(getResources().getString(R.string.txt_redistribute), new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                removeOverlayImage();
                                // Choosing redeal marks gameOver, so a second redeal prompt is
                                // suppressed until a message of type 5 clears it.
                                redealNeeded = false;
                                gameOver = true;
                                resetRound();

                            }
                        });

            } else {
                if (cb != null) {
                    cb.onStart();
                }
            }
        } else {
            if (cb != null) {
                cb.onStart();
            }
        }


    }

    private void repositionSeatCards(int seat) {
        float baseX = 0, baseY = 0;

        int[] cardPos = new int[2];
        if (seat == SEAT_RIGHT) {
            findViewById(R.id.ivMyCard7R).getLocationInWindow(cardPos);
            baseX = cardPos[0] - cardWidth * 1.4f;
            baseY = cardPos[1];
        } else if (seat == SEAT_LEFT) {
            findViewById(R.id.ivMyCard7L).getLocationInWindow(cardPos);
            baseX = cardPos[0] + cardWidth * 1.45f;
            baseY = cardPos[1];
        } else if (seat == SEAT_TOP) {
            findViewById(R.id.ivMyCard7T).getLocationInWindow(cardPos);
            baseX = cardPos[0] + cardWidth*0.15f;
            baseY = cardPos[1] + cardHeight*0.52f;
        } else if (seat == SEAT_BOTTOM) {
            findViewById(R.id.ivMyCard7).getLocationInWindow(cardPos);
            baseX = cardPos[0];
            baseY = GamePreferences.getWidth720() - (cardHeight * (0.8f));
        }
        // Positions are computed for five cards, anchored to each seat's seventh card view plus a
        // seat-specific offset. For example, on the right seat the anchor is shifted left by 1.4
        // card widths.
        cardXPositions = getStackXPositions(5, baseX);
        cardYPositions = getStackYPositions(5, baseY, (int) (cardHeight * (cardSpacing)));
        if (seatLayouts != null && seatLayouts.get(seat) != null && seatLayouts.get(seat).getHistory() != null) {
            for (int i = 0; i < seatLayouts.get(seat).getHistory().size(); i++) {
                // Only cards whose scaleX differs from cardBaseScale are moved. Cards still at
                // table scale 0.3 keep their current place.
                if (seatLayouts.get(seat).getHistory().get(i).getScaleX() != cardBaseScale) {
                    if (GameUtils.soundEnabled)
                        Log.d("TAG", "ReArrangeDistributeBunch: " + seatLayouts.get(seat).getHistory().size());
                    seatLayouts.get(seat).getHistory().get(i).setX(cardXPositions[i]);
                    seatLayouts.get(seat).getHistory().get(i).setY(cardYPositions[i]);
                }
            }
        }
    }

    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.findViewById(R.id.frm).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) adView.findViewById(R.id.frm_main).getLayoutParams();
        mainParams.height = scaleSize(55);
        // The frame keeps a 100:55 ratio. A height of 110 px gives a width of 110 * 100 / 55 = 200
        // px, and integer division truncates any remainder.
        mainParams.width = mainParams.height * 100 / 55;
        FrameLayout.LayoutParams adLabelParams = (FrameLayout.LayoutParams) adView.findViewById(R.id.tv_ad).getLayoutParams();
        adLabelParams.height = scaleSize(15);
        adLabelParams.width = adLabelParams.height;
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) adView.findViewById(R.id.ad_app_icon).getLayoutParams();
        iconParams.height = scaleSize(32);
        iconParams.width = iconParams.height;
        ((TextView) adView.findViewById(R.id.tv_ad)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(8));
        ((TextView) adView.findViewById(R.id.ad_headline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(8));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Ads without an icon hide the icon view rather than leaving it empty.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // setNativeAd comes last, after the headline and icon views are registered and filled.
        adView.setNativeAd(nativeAd);
    }

    private void highlightPlayableCards(boolean disableHighCards) {
        int index = 0;
        // This branch only locks cards with rank above 10. Lower cards are left exactly as they
        // were, so it never re-enables anything.
        if (disableHighCards) {
            ArrayList<TrickCardView> svCardList = seatLayouts.get(SEAT_BOTTOM).getHistory();
            for (int i = 0; i < svCardList.size(); i++) {
                TrickCardView currentCard = svCardList.get(i);
                if (currentCard.getRank() > 10) {
                    if (GameUtils.soundEnabled) {
                        Log.d("CARD_CLICK", "ReDraw false  971: " + currentCard);
                    }
                    currentCard.setOnTouchListener(null);
                    currentCard.setEnabled(false);
                    currentCard.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorFilterMode.Black);
                }
            }
        } else {
            ArrayList<TrickCardView> svCardList = seatLayouts.get(SEAT_BOTTOM).getHistory();
            Iterator<Integer> iterator = cardMap.keySet().iterator();
            int leadKey;
            if (iterator.hasNext()) {
                leadKey = iterator.next().intValue();
            } else {
                leadKey = 0;
            }
            // Only when the hand holds the led suit are the other cards locked
            boolean hasLedSuit = false;
            if (cardMap.size() > 0) {
                for (int i = 0; i < svCardList.size(); i++) {
                    // The suit matched is that of the card under the first key the cardMap
                    // iterator yields, and leadKey is only read when the map is non-empty. With an
                    // empty cardMap or an empty hand, hasLedSuit stays false and no card's
                    // listener or tint is changed.
                    if (svCardList.get(i).getTempSuit().equals(cardMap.get(leadKey).getTempSuit())) {
                        hasLedSuit = true;
                        break;
                    }
                }
            }
            // Cards of the matched suit get the touch listener back, and all others lose it and
            // turn black. When the hand holds no card of that suit, every card keeps whatever
            // state it already had.
            if (hasLedSuit) {
                for (; index < svCardList.size(); index++) {
                    TrickCardView currentCard = svCardList.get(index);
                    if (currentCard.getTempSuit().equals(cardMap.get(leadKey).getTempSuit())) {
                        if (GameUtils.soundEnabled) {
                            Log.d("CARD_CLICK", "ReDraw true 999: " + currentCard);
                        }
                        currentCard.setOnTouchListener(cardTouchListener);
                        if (currentCard.getTempSuit().contentEquals(GameSettings.userName)) {
                            currentCard.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorFilterMode.Green);
                        } else {
                            currentCard.resetAppearance();
                        }
                    } else {
                        if (GameUtils.soundEnabled) {
                            Log.d("CARD_CLICK", "ReDraw false 1006: " + currentCard);
                        }
                        currentCard.setOnTouchListener(null);
                        currentCard.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorFilterMode.Black);
                    }
                }
            }
        }
    }

    private void animateCardsToSeat(int seat, int animDuration) {
        // X, Y and rotation arrays are all sized from the same hand size, so each index lines up
        // across them.
        float[] xPositions = computeArcPositions(seat, seatLayouts.get(seat).getHistory().size(), true);
        float[] yPositions = computeArcPositions(seat, seatLayouts.get(seat).getHistory().size(), false);
        float[] rotations = computeRotations(seat, seatLayouts.get(seat).getHistory().size());
        // Iterating from the last card means the first card is brought to front last and ends up
        // on top.
        for (int index = seatLayouts.get(seat).getHistory().size() - 1; index >= 0; index--) {
            TrickCardView currentCard = seatLayouts.get(seat).getHistory().get(index);
            ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, xPositions[index]);
            ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, yPositions[index]);
            // Scale 0.3 matches cardBaseScale, which repositionSeatCards uses to tell table-scale
            // cards apart.
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(currentCard, View.SCALE_X, 0.3f);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(currentCard, View.SCALE_Y, 0.3f);
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(currentCard, View.ALPHA, 1f, 1f);
            ObjectAnimator animRotation = ObjectAnimator.ofFloat(currentCard, View.ROTATION, rotations[index]);
            ObjectAnimator animRotX = ObjectAnimator.ofFloat(currentCard, View.ROTATION_X, 0f);
            currentCard.bringToFront();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animRotX, animRotation, animScaleX, animScaleY, animX, animY, animAlpha);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(animDuration);
            animatorSet.start();
        }
    }

    private void initCardTouchListener() {
        cardTouchListener = new TouchSwipeListener(PlayingValratix.this) {
            @Override
            public void onTapped(View view) {
                TrickCardView clickedCard = (TrickCardView) view;

                // Both flags must be set. Clearing biddingOpen first makes a second tap or swipe
                // during the animation do nothing.
                if (biddingDone&&biddingOpen) {
                    biddingOpen = false;
                    // With a card removal pending, the card goes to the table through
                    // playCardToTable. Otherwise it is thrown as a normal trick play.
                    if (cardRemovalPending) {
                        setTurnState(3);
                        playCardToTable(SEAT_BOTTOM, GameSettings.userName, clickedCard);
                    } else {
                        setTurnState(3);
                        animateThrownCard(SEAT_BOTTOM, clickedCard);
                    }
                }


            }

            @Override
            public void onSwipeUp(View view) {
                TrickCardView clickedCard = (TrickCardView) view;

                if (biddingDone&&biddingOpen) {
                    biddingOpen = false;
                    if (cardRemovalPending) {
                        setTurnState(3);
                        playCardToTable(SEAT_BOTTOM, GameSettings.userName, clickedCard);
                    } else {
                        setTurnState(3);
                        animateThrownCard(SEAT_BOTTOM, clickedCard);
                    }
                }


            }
        };
    }

    private void removeOverlayImage() {
        if (dealerImage != null) {
            dealerImage.setVisibility(View.GONE);
            setOverlayVisibility(View.GONE);
            ViewGroup parent = (ViewGroup)dealerImage.getParent();
            // dealerImage is nulled only once it is detached, so an image with no parent stays
            // referenced and only hidden.
            if(parent != null){
                parent.removeView(dealerImage);
                dealerImage = null;
            }
        }
    }

    /**
     * Only 1 and 3 have an effect. State 1 opens play and refreshes legal cards, state 3 closes
     * play, and any other value changes nothing.
     */
    private void setTurnState(int newTurnState) {
        if (newTurnState == 1) {
            biddingDone = true;
            biddingOpen = true;
            highlightPlayableCards(false);
        } else if (newTurnState == 3) {
            biddingDone = false;
            biddingOpen = false;
        }
    }

    private void applyTableBackground() {
        // A theme matching none of the listed modes leaves the current background image unchanged.
        if (GamePreferences.getTableTheme() == GameUtils.selectedMode) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_green);
        } else {

            if (GamePreferences.getTableTheme() == GameUtils.modeNone) {
                ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_pink);

            } else if (GamePreferences.getTableTheme() == GameUtils.modeThree) {
                ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_yellow);


            } else if (GamePreferences.getTableTheme() == GameUtils.modeTwo) {
                ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_blue);


            }
        }
    }

}
