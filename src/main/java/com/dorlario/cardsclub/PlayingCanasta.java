package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cards.CardMove;
import cards.CardPileView;
import cards.CardType;
import cards.MeldCardView;
import cards.PlayerData;
import cards.PointList;
import app.dradefen.FreeJokerDialog;
import app.dradefen.ScorecardDialog;
import app.robot.RobotCardLayout;
import app.robot.RobotPlayer;
import app.util.ActivityHandler;
import app.ui.AdFlow;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;

import java.util.ArrayList;
import java.util.Random;

import utility.GameUtils;
import utility.GamePreferences;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.TurnAnimationController;

public class PlayingCanasta extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {
    public static boolean canMeldWild;
    public static boolean allowTopDiscardCanasta = true;

    public static boolean isDebugMode = false;
    public TextView pointsLabel, oppMeldPointText, deckCountText;
    public int bottomScore, bottomScore2, canastaCountA, canastaCountB, bottomMeld, oppTotalPoints;
    public boolean deckOpen;
    public boolean canMeld;
    public ArrayList<CardPileView> ownMelds = new ArrayList<>();
    public ArrayList<CardPileView> oppMelds = new ArrayList<>();
    TableMenuDialog deck;
    public String lastMessage = null;
    MessagePopup alertDialog;
    public ArrayList<MeldCardView> bottomHand = new ArrayList<>();
    public ArrayList<MeldCardView> leftHand = new ArrayList<>();
    public ArrayList<MeldCardView> deckCards = new ArrayList<>();
    public ArrayList<MeldCardView> rightHand = new ArrayList<>();
    public ArrayList<MeldCardView> topHand = new ArrayList<>();
    public ArrayList<MeldCardView> discardedCards = new ArrayList<>();
    public int teamScoreA = 0, teamScoreB = 0, dealerIndex = 0, currentTurn = 0, dealCardsPerPlayer = 4, deckSize = 110, stockDrawCount = 0;
    public int completedCanastaCount, oppCompletedCanastaCount;
    public ArrayList<MeldCardView> discardPile = new ArrayList<>();
    public ArrayList<MeldCardView> pendingCards = new ArrayList<>();
    public ArrayList<MeldCardView> extraCards = new ArrayList<>();
    public ArrayList<MeldCardView> meldedCards = new ArrayList<>();
    public ArrayList<MeldCardView> bottomMelds = new ArrayList<>(1);
    public boolean isRoundOver = false, isGameOver = false, canEndRound = false;
    public ArrayList<CardMove> canastaList = new ArrayList<>();
    public int rightSortMode = 1, meldStage = 1, selectedPileIndex = 0;
    public RobotCardLayout layoutHelper;
    RobotPlayer robotPlayer = null;
    public FrameLayout dumpLayer;
    public FrameLayout tableLayout;
    public FrameLayout framesLayout;
    public FrameLayout frmCardArea;
    ImageView deckBackground;
    ScorecardDialog exitDialog;
    MagicCoinPopup activityHelper;
    long startTime;
    TextView jokerCounterText;
    FrameLayout drawPileLayout;
    int gameType;
    TurnAnimationController gameState;
    TurnAnimationController gamePrefsHelper;
    TurnAnimationController bottomPanel;
    TurnAnimationController bottomTimer;
    Animation notificationAnimation;
    public int currentCoin;
    FreeJokerDialog cardDealer2;
    PulseFadeAnimator bottomIdleTimer;
    PulseFadeAnimator leftIdleTimer;
    PulseFadeAnimator overAnimC;
    PulseFadeAnimator overAnimD;
    EvdaNex.NativeAdLoader nativeAdLoader;
    private HelpDialog coinManager;
    private AdFlow adFlow;
    private ImageView undoButton;
    private boolean adShown = false;
    ArrayList<ImageView> cardViews = new ArrayList<>();
    MeldCardView selectedCard = null;
    ArrayList<ImageView> coinViews = new ArrayList<>();
    boolean isDealing = false;
    boolean isLeaving = false;

    public static ActivityHandler gameHandler;
    public static ActivityHandler uiHandler;
    public static ActivityHandler animHandler;
    public static ActivityHandler animationScheduler;

    public static int playerCount = 4;
    public static ArrayList<PointList> players;
    public static SparseArray<PlayerData> playerSeats;
    public static int cardWidth, cardHeight;
    public static float cardScale = 0.7f;
    public static float smallCardScale = 0.39f;
    public static int gameState2;

    public static String logTag = "__Playing__";
    public static boolean compactScore = false;
    public static int requiredCanastas = 1;
    public static int drawCount = 1;
    public static int finalScore = 5000;

    private boolean canDraw = false, isAnimating = false, canTakePile = true, isDrawing = false, goingOutPending = false, goingOutLocked = false, isFinished = false;
    final int unsetIndex = -1;
    final int firstIndex = 0;
    final int handLimit = 1;
    boolean hasFocus = true;
    FrameLayout adFrame = null;
    ImageView darkOverlay = null;

    // Handles taps on a hand card or on the top card of the discard pile.
    private final View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final MeldCardView img1 = (MeldCardView) v;
            // Cards held in extraCards join the pending selection before the selection count is
            // checked below.
            pendingCards.addAll(extraCards);
            extraCards.clear();

            // A tinted card is already selected, so tapping it again cancels the selection: the
            // pile pick and all pending hand selections are cleared.
            if (img1.getColorFilter() != null) {
                isAnimating = false;
                img1.resetTint();
                img1.setScaleX(cardScale);
                img1.setScaleY(cardScale);
                discardPile.clear();
                clearTurnIndicators();
                for (MeldCardView mcv : pendingCards) {
                    mcv.resetTint();
                    mcv.setScaleX(1);
                    mcv.setScaleY(1);
                }
                pendingCards.clear();
                return;
            }

            // Exactly one card is selected: that card is the discard that ends the turn, subject
            // to the meld and going-out rules below.
            if (pendingCards.size() == handLimit) {
                if (meldStage == 1) {
                    // No meld points scored yet this round, so the discard goes through without
                    // checking the opening minimum.
                    if (bottomScore == firstIndex) {
                        discardPendingCards();
                    } else if (bottomScore >= canastaCountA) {
                        // Discarding the last card in hand means going out, which is refused until
                        // the required number of completed canastas is met; the selection stays
                        // pending so the player can undo.
                        if (bottomHand.size() == handLimit && completedCanastaCount < requiredCanastas) {
                            if (!canastaList.isEmpty()) {
                                undoButton.setVisibility(View.VISIBLE);
                                undoButton.setEnabled(true);
                            }
                            // While melding is not allowed, the draw pile is shown again so the
                            // player can see the way forward after the refusal.
                            if (!canMeld)
                                drawPileLayout.setVisibility(View.VISIBLE);
                            if (requiredCanastas == 2) {
                                showNotification("You cannot go until you have two completed canasta. Please, press undo button");
                                return;
                            } else {
                                showNotification("You cannot go until you have a completed canasta. Please, press undo button");
                                return;
                            }
                        }
                        // The opening meld has reached the minimum, so later discards in this
                        // round skip the opening check.
                        meldStage = 2;
                        discardPendingCards();
                    } else {
                        // The opening meld is below the minimum: the discard is refused and the
                        // selected cards are restored to normal size and tint.
                        showNotification("Your initial melds must be not less than " + canastaCountA + " points. Please, press undo button");
                        for (MeldCardView mcv : pendingCards) {
                            mcv.resetTint();
                            mcv.setScaleX(1);
                            mcv.setScaleY(1);
                        }
                        pendingCards.clear();
                    }
                } else if (bottomHand.size() == handLimit) {
                    if (completedCanastaCount >= requiredCanastas) {
                        discardPendingCards();
                    } else {
                        if (!canastaList.isEmpty()) {
                            undoButton.setVisibility(View.VISIBLE);
                            undoButton.setEnabled(true);
                        }
                        if (!canMeld)
                            drawPileLayout.setVisibility(View.VISIBLE);
                        if (requiredCanastas == 2) {
                            showNotification("You cannot go until you have two completed canasta. Please, press undo button");
                        } else {
                            showNotification("You cannot go until you have a completed canasta. Please, press undo button");
                        }
                    }
                } else {
                    discardPendingCards();
                }
            } else if (pendingCards.size() > 1) {
                if (img1.getColorFilter() != null) {
                    img1.resetTint();
                    img1.setScaleX(cardScale);
                    img1.setScaleY(cardScale);
                    discardPile.clear();
                }
                showNotification("Please, choose 1 card to discard");
            } else if (checkPlayerTurn(true)) {
                // The pile can be taken only when taking is allowed, no card has been drawn from
                // the stock this turn, and no pile pick is already in progress.
                if (!canTakePile || canDraw || isAnimating) return;

                // Only the top discard can be tapped to take the pile; any other discard tap is
                // ignored.
                if (img1 == discardedCards.get(discardedCards.size() - 1)) {
                    // A point value of zero marks a black three, which blocks the pile.
                    if (img1.getPoint() == 0) {
                        showNotification("You cannot take the pile when its top card is black 3");
                        return;
                    }
                    if (img1.getProperty() == CardType.WildCard) {
                        showNotification("You cannot take the pile when its top card is Wildcard");
                        return;
                    }
                    // Tinting marks the top discard as chosen. A later tap on it takes the first
                    // branch of this method and cancels the pick.
                    img1.applyTint(PorterDuff.Mode.MULTIPLY, MeldCardView.CardTint.Green);
                    img1.setScaleX(cardScale);
                    img1.setScaleY(cardScale);
                    discardPile.add(img1);
                    // Outside open-deck and debug modes, the taken card is offered straight to a
                    // meld.
                    if(!deckOpen&&!isDebugMode)
                    tryAddToMeld(img1, 0, 0, true);
                    // This blocks a second pile pick until the current one is cancelled or
                    // completed.
                    isAnimating = true;
                    for (int i2 = firstIndex; i2 < pendingCards.size(); i2++) {
                        pendingCards.get(i2).resetTint();
                        pendingCards.get(i2).setScaleX(1);
                        pendingCards.get(i2).setScaleY(1);
                    }
                    pendingCards.clear();
                }
            }
        }
    };

    int pendingCardIndex = -1;

    /**
     * Shows a floating "+amount" or "-amount" label at the profile picture of seat sid (0 bottom,
     * 1 left, 2 top, 3 right). With end set, the label drifts downward; otherwise it rises into
     * place. Any other sid leaves the location at 0,0.
     */
    private void showCoinChange(final int sid, long amount, boolean isGain, boolean end) {
        int[] outLocation = new int[2];
        int xcenter = 0;
        if (sid == 0) {
            findViewById(R.id.ivProfileBottom).getLocationInWindow(outLocation);
            xcenter = outLocation[0] + findViewById(R.id.ivProfileBottom).getWidth() / 2;
        } else if (sid == 1) {
            findViewById(R.id.ivProfileLeft).getLocationInWindow(outLocation);
            xcenter = outLocation[0] + findViewById(R.id.ivProfileLeft).getWidth() / 2;
        } else if (sid == 2) {
            findViewById(R.id.ivProfileTop).getLocationInWindow(outLocation);
            xcenter = outLocation[0] + findViewById(R.id.ivProfileTop).getWidth() / 2;
        } else if (sid == 3) {
            findViewById(R.id.ivProfileRight).getLocationInWindow(outLocation);
            xcenter = outLocation[0] + findViewById(R.id.ivProfileRight).getWidth() / 2;
        }

        int x = outLocation[0];
        int y = outLocation[1];

        // If the centre cannot be worked out (for example, the view is not laid out yet), the
        // label falls back to the view's left edge.
        if (xcenter <= 0) {
            xcenter = x;
        }

        final int finalX = xcenter, finalY = y;
        final ImageView coinText = new ImageView(this);
        // The sign is written separately and the magnitude is formatted as a positive value, so
        // -250 becomes "-" followed by the formatted 250.
        Bitmap b1 = createTextBitmap((amount < 0 ? "-" : "+") + GameUtils.formatAmount(amount < 0 ? -amount : amount, false));
        coinText.setImageBitmap(b1);

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        ((FrameLayout) findViewById(R.id.frmfirst)).addView(coinText, params);
        // The label stays hidden until the post below runs after layout. Its width is unknown
        // until then, so it cannot be centred earlier.
        coinText.setVisibility(View.INVISIBLE);

        coinText.post(new Runnable() {
            @Override
            public void run() {
                coinText.setVisibility(View.VISIBLE);
                coinText.setX(finalX - coinText.getWidth() / 2);
                ObjectAnimator posY, alpha;

                if (end) {
                    coinText.setY(finalY);
                    posY = ObjectAnimator.ofFloat(coinText, View.TRANSLATION_Y, finalY + scaledPx(40));
                } else {
                    coinText.setY(finalY + scaledPx(40));
                    posY = ObjectAnimator.ofFloat(coinText, View.TRANSLATION_Y, finalY);
                }
                // Alpha runs from 1 to 1, so the label stays fully visible for the whole 1500 ms.
                // The animator set needs it only to pair with the movement.
                alpha = ObjectAnimator.ofFloat(coinText, View.ALPHA, 1f, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(posY, alpha);
                animatorSet.setDuration(1500);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // When the animation ends, the bottom coin text is refreshed from stored
                        // preferences, not from the amount shown, and the floating label is
                        // removed from its parent.
                        TextView coinView = (TextView) findViewById(R.id.tvBottomUsercoin);
                        coinView.setText(GameUtils.formatCompact(GamePreferences.getCoins()));
                        coinText.setVisibility(View.GONE);
                        ViewGroup vg2 = (ViewGroup) (coinText.getParent());
                        try {
                            vg2.removeView(coinText);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
                animatorSet.start();
            }
        });
    }

    /**
     * Dims the table behind the bottom hand. The overlay is brought to front first, and then each
     * hand card is brought above it, so only the hand stays undimmed. Every meld pile gets its own
     * dark cover.
     */
    private void showBlackOverlays() {
        darkOverlay=  getDimOverlay();
        darkOverlay.setVisibility(View.VISIBLE);
        darkOverlay.bringToFront();
        for (int i = 0; i < bottomHand.size(); i++) {
            bottomHand.get(i).bringToFront();
        }
        if (ownMelds != null && ownMelds.size() > 0) {
            for (int i = 0; i < ownMelds.size(); i++) {
                ownMelds.get(i).getIvBlackView().setVisibility(View.VISIBLE);
            }
        }
        if (oppMelds != null && oppMelds.size() > 0) {
            for (int i = 0; i < oppMelds.size(); i++) {
                oppMelds.get(i).getIvBlackView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops all four seat turn animations, then starts only the one for seat sid. An unknown sid
     * leaves all four stopped.
     */
    private void resetSeatTimer(int sid) {
       bottomTimer.hideTurnAnimation();
       gameState.hideTurnAnimation();
       gamePrefsHelper.hideTurnAnimation();
       bottomPanel.hideTurnAnimation();
        if (sid == 0) {
            bottomTimer.startTurnAnimation(false);
        } else if (sid == 1) {
            gameState.startTurnAnimation(false);
        } else if (sid == 2) {
            gamePrefsHelper.startTurnAnimation(false);
        } else if (sid == 3) {
           bottomPanel.startTurnAnimation(false);
        }
    }

    /**
     * Clears the bottom hand now and starts the deal 800 ms later. If uiHandler is null, no deal
     * is ever scheduled.
     */
    private void startNewGame() {
        if (GameUtils.soundEnabled) {
            Log.d(GameUtils.gdTag, "                                         ");
            Log.d(GameUtils.gdTag, "                                         ");
            Log.d(GameUtils.gdTag, "  <---------- New Game ----------> ");
            Log.d(GameUtils.gdTag, "                                         ");
            Log.d(GameUtils.gdTag, "                                         ");
        }
        bottomHand.clear();
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    dealCards();
                }
            }, 800);
    }

    private void resumeTurn() {
        resetBoard();
    }

    /**
     * The overlay reference is cleared only when it was attached to a parent. A detached overlay
     * stays referenced and hidden.
     */
    private void hideBlackOverlays() {
        if (darkOverlay != null) {
            darkOverlay.setVisibility(View.GONE);
            ViewGroup vg = (ViewGroup) (darkOverlay.getParent());
            if(vg!=null) {
                vg.removeView(darkOverlay);
                darkOverlay = null;
            }
        }
        if (ownMelds != null && ownMelds.size() > 0) {
            for (int i = 0; i < ownMelds.size(); i++) {
                ownMelds.get(i).getIvBlackView().setVisibility(View.GONE);
            }
        }
        if (oppMelds != null && oppMelds.size() > 0) {
            for (int i = 0; i < oppMelds.size(); i++) {
                oppMelds.get(i).getIvBlackView().setVisibility(View.GONE);
            }
        }
    }


    /**
     * Changes the coins of seat sid by the given amount. This assumes playerSeats has an entry for
     * sid; a missing seat fails on get.
     */
    private void adjustCoins(int sid, long coins, boolean isGain) {
        if (isGain) {
            playerSeats.get(sid).setCoins((playerSeats.get(sid).getCoins() + coins));
        } else {
            playerSeats.get(sid).setCoins((playerSeats.get(sid).getCoins() - coins));
        }
    }

    private void hideDealtCards() {
        for (int i = 0; i < cardViews.size(); i++) {
            cardViews.get(i).setVisibility(View.GONE);
        }
    }

    private void applyTableBackground() {
        if (GamePreferences.getPlayingBackground() == GameUtils.selectedMode) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_green);
        } else if (GamePreferences.getPlayingBackground() == GameUtils.modeNone) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_pink);
        } else if (GamePreferences.getPlayingBackground() == GameUtils.modeThree) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_yellow);
        } else if (GamePreferences.getPlayingBackground() == GameUtils.modeTwo) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_blue);
        }
    }

    /**
     * Closes the dialogs and screens that are open. Each dialog is cancelled only while it is
     * showing and the activity is not finishing.
     */
    private void dismissDialogs(boolean stopMusic) {
        if (stopMusic) {
            releaseDecks();
        }

        if (deck != null && deck.isShowing() && !isFinishing()) {
            deck.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
            alertDialog.cancel();
        }
        if (activityHelper != null && activityHelper.isShowing() && !isFinishing()) {
            activityHelper.cancel();
        }
        if (exitDialog != null && exitDialog.isShowing() && !isFinishing()) {
            exitDialog.cancel();
        }
        if (CoinMarket.getInstance() != null)
            CoinMarket.getInstance().finish();
        if (UserProfile.getInstance() != null)
            UserProfile.getInstance().finish();
        if (coinManager != null && coinManager.isShowing() && !isFinishing())
            coinManager.cancel();
    }

    final void resetTimers() {
       bottomIdleTimer.stopAnimation();
       leftIdleTimer.stopAnimation();
       overAnimC.stopAnimation();
       overAnimD.stopAnimation();
    }


    /**
     * Card i moves to the given location in 300 + 30*i ms, so later cards arrive later; with 4
     * players and 4 cards each, card 15 takes 750 ms.
     */
    private void animateDealtCard(final int i, int[] location) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(cardViews.get(i), View.X, location[0]);
       animX.setDuration(300 + i * 30);
        ObjectAnimator animY = ObjectAnimator.ofFloat(cardViews.get(i), View.Y, location[1]).setDuration(300 + i * 30);

        AnimatorSet set = new AnimatorSet();

        set.playTogether(animX,animY);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        set.start();

        // The last card needs the longest time, so its end is used to hide all dealt cards. The
        // listener is added after start, which still receives the end event.
        if (i == playerCount * dealCardsPerPlayer - 1) {//getting last card
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hideDealtCards();
                }
            });
        }
    }

    /**
     * Flips the bottom player's cards from last to first. Each flip shrinks the card's width to 0
     * and then grows it back, and the face is bound between the two halves. Flips start 34 ms
     * apart.
     */
    private void animatePileIn() {
            int lastIndex = playerSeats.get(0).getCards().size();
            ArrayList<Animator> flips = new ArrayList<Animator>();
            for (int i = lastIndex - 1; i >= 0; i--) {
                final MeldCardView card = (MeldCardView) playerSeats.get(0).getCards().get(i);
                ObjectAnimator left = ObjectAnimator.ofFloat(card, View.SCALE_X, 0);
                ObjectAnimator right = ObjectAnimator.ofFloat(card, View.SCALE_X, 1);
                final int position = i;
                right.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // second half of the flip shows the card face
                        card.bindCardImages();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The card at index 0 starts last, so its end marks the end of all flips;
                        // the top card is taken one second later.
                        if (position == 0) {
                            if (uiHandler != null) {
                                uiHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        takeTopCard();
                                    }
                                }, 1000);
                            }
                        }
                    }
                });
                AnimatorSet flip = new AnimatorSet();
                flip.play(right).after(left);
                flip.setDuration(187);
                flips.add(flip);
            }
            for (int i = 0; i < flips.size(); i++) {
                flips.get(i).setStartDelay(i * 34);
                flips.get(i).start();
            }
    }

    private void animateCoinFly(View v, int index, int dealMode) {
        ObjectAnimator animX;
        ObjectAnimator animY;
        int[] location = new int[2];
        findViewById(R.id.ivCoinCenterBase).getLocationInWindow(location);
        // The target is jittered by up to 19 pixels on each axis so stacked coins do not overlap
        // exactly.
        int xValue = location[0] + (new Random().nextBoolean() ? new Random().nextInt(20) : -new Random().nextInt(20));
        int yValue = location[1] + (new Random().nextBoolean() ? new Random().nextInt(20) : -new Random().nextInt(20));

            animX = ObjectAnimator.ofFloat(v, View.X, xValue);
            // Coin index sets the flight time at 300 + 150*index ms, so index 3 lands last, at 750
            // ms.
            animX.setDuration(300 + index * 150);
            animY = ObjectAnimator.ofFloat(v, View.Y, yValue).setDuration(300 + index * 150);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());

            set.playTogether(animX, animY);

            set.start();


        // In deal mode 1, the fourth coin landing raises the stored counter by one, refreshes the
        // bet display, and 400 ms later sends every dealt card to the bet value position.
        if (dealMode == 1 && index == 3) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        final int actual = GamePreferences.getIntByKey(PrefKeys.canastaKey);
                        GamePreferences.setIntByKey(PrefKeys.canastaKey, actual + 1);
                        if (uiHandler != null) {
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    updateBetDisplay();
                                    int[] location = new int[2];
                                    findViewById(R.id.ivCoinBetValue).getLocationInWindow(location);

                                    for (int i1 = 0; i1 < playerCount * dealCardsPerPlayer; i1++) {
                                        animateDealtCard(i1, location);
                                    }
                                }
                            }, 400);
                        }
                    }
                });
        }
    }

}
