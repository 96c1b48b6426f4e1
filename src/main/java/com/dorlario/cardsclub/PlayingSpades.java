package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import EvdaNex.NativeAdLoader;

import app.lanrivia.CardDealAnimator;

import game.CardDeckData;
import app.game.HistoryCenterCards;
import app.game.ScorecardDataSoloPlay;
import app.game.TeamPlayScore;
import app.game.TeamScorecardData;
import app.game.TrickCardView;
import app.game.UserData;
import app.scorecard4.HistoryDialog;
import app.scorecard4.ScoreCardSoloDialog;
import app.scorecard4.ScoreCardSpadeTeamDialog;

import app.util.ActivityHandler;

import app.ui.ConfirmDialog;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TextViewOutline;
import utility.TouchSwipeListener;
import utility.TurnAnimationController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import android.content.Intent;
import app.ui.BaseListener;
import utility.PrefKeys;
import utility.SoundIds;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import callback.AnimationCallback;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import utility.MyTitleTextView;
import android.util.TypedValue;
import android.view.animation.OvershootInterpolator;
import java.util.List;
import utility.GameStates;
import android.os.SystemClock;
import app.game.table.TableData;
import com.airbnb.lottie.LottieAnimationView;
import java.util.Iterator;
import utility.AppUtils;
import utility.GameVariant;
import utility.MyImageView;
import android.util.Property;
import utility.GameModes;
import utility.GameSounds;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.os.Build;
import android.os.Bundle;
import utility.AnimationHelper;

/**
 * Activity for a Spades table. setupLayout sizes every view in pixels from scale() and
 * cardWidth/cardHeight, and wires the bid buttons, the OK button and the scorecard tap.
 *
 * Seats are numbered 0 to 3, with 0 the bottom (local) player, then left, top and right. Most seat
 * arithmetic in this class wraps 3 back to 0.
 *
 * Chooses the card a computer seat throws in a four-seat spades game. Seats 1 and 3 are one team;
 * seats 0 and 2 are the other.
 */
public class PlayingSpades extends BaseGameActivity implements View.OnClickListener {

    public static long animDelay;
    /**
     * This may be null. Callers check it before posting, and when it is null the queued bid step
     * is skipped.
     */
    public static ActivityHandler delayHandler;
    public static int cardHeight;
    /**
     * These are static, so they outlive this activity instance and are shared with any code
     * reading them. cardWidth and cardHeight must be set before setupLayout runs, or the cards get
     * zero size.
     */
    public static int cardWidth;
    public static ActivityHandler gameHandler;
    // ─── STATIC INSTANCE ───
    public static PlayingSpades instance;
    // region Variable Declaration
    /**
     * Seat index maps to player. Seat 0 is the local player, as used by the OK handler.
     */
    public static SparseArray<UserData> players = new SparseArray<UserData>();
    // team indices used to look up a team's bid
    // team indexes: bottom/top team and left/right team
    public static int SEAT_BOTTOM = 0;
    public static int SEAT_LEFT = 1;

    ScoreCardSpadeTeamDialog teamScoreDialog;
    ScoreCardSoloDialog soloScoreDialog;
    RoundDialog roundDialog;
    int bidPhase;
    public long baseBet;
    // ─── TRICK WIN ANIMATORS ───
    PulseFadeAnimator leftTrickHolder;
    PulseFadeAnimator rightTrickHolder;
    TouchSwipeListener swipeListener;
    PulseFadeAnimator leftSeatLabel;
    PulseFadeAnimator rightSeatLabel;
    float[] cardTargetX;
    TableMenuDialog exitDialog;
    float[] cardTargetY;
    MessagePopup alertDialog;
    float[] cardRotations;
    private HelpDialog animationManager;
    private ImageView roundImage;
    MagicCoinPopup magicCoinPopup;
    HistoryDialog historyDialog;
    private Dialog loadingDialog;
    // ─── BID UI ───
    FrameLayout cardShowLayout;
    private ImageView centerSpadeView;
    CardDealAnimator partialAnimator;
    NativeAdLoader googleClient;

    TurnAnimationController bottomPanel;
    TurnAnimationController opponentInfo;
    TurnAnimationController partnerInfo;
    TurnAnimationController sidePanelInfo;
    ConfirmDialog confirmDialog;

    int currentTurn;
    private int delayStep;
    private TextViewOutline[] bidButtons;
    int activeSeat;
    private ArrayList<TrickCardView> handCards;
    private boolean bidLocked = false;
    boolean isDealing = false;
    int playerCount = 4;

    public final String logTag = "PLAYING__S";

    private double animationTime = 0.774;
    private int cardSpacing = 100;
    int trickCount = 0;
    float cardScale = 1.0f;
    int cardRotation = 0;
    int bidIndex = 1;
    private int cardsPlayed = 0;
    ArrayList<Integer> bidOrder = new ArrayList<>();
    int bidValue = 0;
    private int leadSeat = -1;
    int dealerSeat = -1;//0 bottom,1 left,2 top,3 right
    public ArrayList<TeamScorecardData> playedCards = new ArrayList<>();
    public ArrayList<ScorecardDataSoloPlay> tricks = new ArrayList<>();

    private CardDeckData[] bidStates = new CardDeckData[4];
    private TeamPlayScore[] pileViews = new TeamPlayScore[2];

    ArrayList<ImageView> cardImages = new ArrayList<>();
    private boolean animationRunning = false;
    boolean isPaused = false;

    private Map<Integer, TrickCardView> centerCards = new LinkedHashMap<>();
    public ArrayList<HistoryCenterCards> trickHistory = new ArrayList<>();
    private ArrayList<TrickCardView> discardPile2 = new ArrayList<>();
    private boolean[] bidPassed = new boolean[]{false, false, false, false};
    private boolean[] seatDone = new boolean[]{false, false};

    public float[] seatScores = new float[4];
    public float[] cardPositions = new float[2];

    boolean gameInProgress = false;
    boolean isIntroDone = false;

    private final int minSeatIndex = 1;
    private final int maxSeatIndex = 3;

    private View.OnClickListener bidClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            playSound(SoundManager.buttonClickSound);
            // Marks the bottom seat's bid as chosen before the value is read, so any tap on a bid
            // button commits seat 0's bid.
            bidLocked = true;
            players.get(0).setTurnDone(true);
            // Every still-clickable bid button goes back to its normal background, so only the
            // button tapped last shows the highlight.
            for (int i = 0; i < bidButtons.length; i++) {
                if (bidButtons[i].isClickable()) {
                    bidButtons[i].setBackgroundResource(R.drawable.click_bidbtn);
                }
            }
            view.setBackgroundResource(R.drawable.btn_bid_yellow);
            // The bid value comes from the button's label, so each bid button's text must be a
            // plain integer or parseInt throws.
            String bidText = ((TextView) view).getText().toString();
            players.get(0).setScore(Integer.parseInt(bidText));
            if (bidLocked) {
                ((TextViewOutline) findViewById(R.id.btn_Ok)).setEnabled(true);
                ((TextViewOutline) findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.click_btn_green);
            } else {
                ((TextViewOutline) findViewById(R.id.btn_Ok)).setEnabled(false);
                ((TextViewOutline) findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.btn_green_disable);
            }
        }
    };

    boolean cardsSorted = false;
    float scaleFactor = 0.7f;
    float baseScale = 0.30f;
    boolean roundOver = false;
    boolean isHandDone = false;

    private long lastClickTime = 0;

    ArrayList<Dialog> openDialogs = new ArrayList<>();

    boolean adsEnabled = false;

    FrameLayout nativeAdFrame = null;
    ImageView centerImage = null;

    private static final int SPADE_START_DELAY = 1500;
    private ImageView imageView;
    private ArrayList<TrickCardView> cardViews;
    boolean isPlayerTurn;
    private ImageView spadesBrokenView;
    private int bidIndex2;
    private ImageView cardImage;
    TouchSwipeListener cardTouchListener;
    private boolean animationRunning2;
    private ImageView flashView;
    TableData tableData;
    private ImageView iconView;
    private ImageView overlayImage;
    private ImageView bidSuitImage;
    TurnAnimationController good;
    TurnAnimationController badut;
    private int currentBidSeatIndex;
    boolean biddingDone;
    // Seat cursor the handler walks from the first bidder round to the active seat to build bidOrder.
    int nextBidPlayerIndex;
    // Set once the table is shown again after a pause.
    boolean isForeground;

    private boolean allowInput;
    private ImageView dealerView;

    public static final String GAME_HANDLER_NAME = "GameHandler";
    private static final String TAG = "PLAYING__S";
    private ImageView handImage;
    private int bidDisplay;

    /**
     * Shows a floating "+amount" / "-amount" label over the seat's picture and
     * credits or debits the seat's coins.
     */
    private void animateCoinChange(final int seat, final long amount, final boolean callNext, final boolean moveDown) {
        long shownAmount = amount;
        int[] loc = new int[2];
        int left;
        int halfWidth;
        int centerX;
        if (seat == 0) {
            findViewById(R.id.ivUserBottomPic).getLocationInWindow(loc);
            left = loc[0];
            halfWidth = findViewById(R.id.ivUserBottomPic).getWidth() / 2;
            centerX = left + halfWidth;
        } else if (seat == 1) {
            findViewById(R.id.ivUserLeftPic).getLocationInWindow(loc);
            left = loc[0];
            halfWidth = findViewById(R.id.ivUserLeftPic).getWidth() / 2;
            centerX = left + halfWidth;
        } else if (seat == 2) {
            findViewById(R.id.ivUserTopPic).getLocationInWindow(loc);
            left = loc[0];
            halfWidth = findViewById(R.id.ivUserTopPic).getWidth() / 2;
            centerX = left + halfWidth;
        } else if (seat != 3) {
            centerX = 0;
        } else {
            findViewById(R.id.ivUserRightPic).getLocationInWindow(loc);
            left = loc[0];
            halfWidth = findViewById(R.id.ivUserRightPic).getWidth() / 2;
            centerX = left + halfWidth;
        }
        int startX = loc[0];
        final int startY = loc[1];
        // The label is centered on the picture's middle, e.g. left 300 and width 120 give 360,
        // unless that middle is zero or less.
        final int targetX = centerX <= 0 ? startX : centerX;
        final ImageView coinText = new ImageView(this);
        // The sign is written by hand and the magnitude formatted separately, e.g. -500 shows as
        // "-" plus the formatted 500.
        coinText.setImageBitmap(textToBitmap((amount < 0L ? "-" : "+")
                + GameUtils.formatCoins(amount < 0L ? -amount : shownAmount, false)));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(coinText, params);
        // The label stays hidden until after layout, because its width is needed to center it and
        // is only known inside the posted runnable.
        coinText.setVisibility(View.INVISIBLE);
        coinText.post(new Runnable() {
            @Override
            public void run() {
                coinText.setVisibility(View.VISIBLE);
                // Subtracting half the measured width centers the bitmap over targetX.
                coinText.setX(targetX - coinText.getWidth() / 2);
                ObjectAnimator move;
                if (moveDown) {
                    coinText.setY(startY);
                    move = ObjectAnimator.ofFloat(coinText, View.TRANSLATION_Y,
                            startY + BaseGameActivity.scaledSize(40));
                } else {
                    coinText.setY(startY + BaseGameActivity.scaledSize(40));
                    move = ObjectAnimator.ofFloat(coinText, View.TRANSLATION_Y, startY);
                }
                ObjectAnimator alpha = ObjectAnimator.ofFloat(coinText, View.ALPHA, 1.0f, 1.0f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(move, alpha);
                set.setDuration(1500L);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        coinText.setVisibility(View.GONE);
                        ViewGroup parent = (ViewGroup) coinText.getParent();
                        try {
                            // Removal sits in a try so that a failure here is only logged. It also
                            // means animateDealerIcon is skipped if removal throws.
                            parent.removeView(coinText);
                            if (callNext) {
                                // The runner is read into a local once, so the null check and the
                                // call act on the same instance.
                                ActivityHandler runner = delayHandler;
                                if (runner != null) {
                                    runner.postDelayedOrQueue(new Runnable() {
                                        @Override
                                        public void run() {
                                            animateDealerIcon();
                                        }
                                    }, 700L);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
                set.start();
                // Coins change as soon as the animation starts, not when it ends, so the balance
                // updates while the label is still moving.
                if (!moveDown) {
                    players.get(seat).subtractCoin(-amount);
                } else {
                    players.get(seat).addCoin(amount);
                }
            }
        });
    }

    /**
     * Returns the spade count if the hand holds a spade above rank 10, else 0.
     */
    private int bidIfHighSpade(ArrayList<TrickCardView> cards) {
        int spadeCounter = countSpades(cards);
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getTempSuitInt() == 3
                    && cards.get(i).getTempRank() > 10) {
                return spadeCounter;
            }
        }
        return 0;
    }

    /**
     * bid count for every game.
     */
    private int bidCounterForGameType(ArrayList<TrickCardView> allCards, int playerIndex) {
        int realIndex = 3;
        int counter = 0;
        if (playerIndex != 1) {
            if (playerIndex == 2) {
                realIndex = 0;
            } else if (playerIndex == 3) {
                realIndex = 1;
            } else {
                realIndex = -1;
            }
        }

        // VIP rule: if the other seat has finished and scored anything, bid 0. Without that, a
        // hand with no spades bids 0. Otherwise a computed count above 4 is kept, and every other
        // case bids exactly 4.
        if (bidPhase == IdRanges.twelveId) {

            int count = computeBid(allCards);
            if (GameUtils.soundEnabled) {
                Log.d("PLAYING__S", "BidCounterForGameType: VipPlay count = " + count);
            }

            if (players.get(realIndex).isTurnDone()) {
                if (players.get(realIndex).getScore() != 0) {
                    return counter;
                }
                if (count > 4) {
                    return count;
                }
            } else {
                if (!containsSpade(allCards)) {
                    return counter;
                }
                if (count > 4) {
                    return count;
                }
            }
            counter = 4;

        } else if (bidPhase == IdRanges.fourteenId) {

            counter = bidIfHighSpade(allCards);
            if (counter == 0
                    && players.get(realIndex).getScore() == 0
                    && players.get(realIndex).isTurnDone()) {

                counter = countSpades(allCards);
            }

        } else if (bidPhase == IdRanges.tenId) {

            counter = computeBid(allCards);
            if (GameUtils.soundEnabled) {
                Log.d("PLAYING__S", "BidCounterForGameType: ClassicPlay count = " + counter);
            }
            // Classic rule: when the other seat has finished, the bid is lowered until bid plus
            // its score stays below 9. For example, count 6 with score 5 drops to 3.
            if (players.get(realIndex).isTurnDone()) {

                int myScore = players.get(realIndex).getScore();
                if (counter + myScore >= 9) {
                    while (counter + myScore >= 9) {
                        counter--;
                    }
                }

                // A score of 9 or more drives the count below zero, and the bid is then forced to
                // 1. A count that ends at exactly 0 is kept.
                if (counter < 0) {
                    counter = 1;
                }
            }

        } else if (bidPhase == IdRanges.elevenId) {

            // Solo play uses the computed count unchanged, with no reference to any other seat.
            counter = computeBid(allCards);
            if (GameUtils.soundEnabled) {
                Log.d("PLAYING__S", "BidCounterForGameType: SoloPlay count = " + counter);
            }
        }
        return counter;
    }

    /**
     * Starts the card animation from the thrown-card slot of seats 0 to 3. When isAll is false,
     * callBacks.onStart runs at once and the animator gets no callbacks. When isAll is true, the
     * callbacks are handed to the animator instead.
     */
    private void animateThrownCard(boolean isAll, int activeSeat, GameEventCallbacks callBacks) {
        ImageView thrownCard = null;
        if (activeSeat == 0) {
            thrownCard = (ImageView) findViewById(R.id.ivUserBottomThrownCenterCard);
        } else if (activeSeat == 1) {
            thrownCard = (ImageView) findViewById(R.id.ivUserLeftThrownCenterCard);
        } else if (activeSeat == 2) {
            thrownCard = (ImageView) findViewById(R.id.ivUserTopThrownCenterCard);
        } else if (activeSeat == 3) {
            thrownCard = (ImageView) findViewById(R.id.ivUserRightThrownCenterCard);
        }
        int[] loc = new int[2];
        thrownCard.getLocationInWindow(loc);
        final FrameLayout card = new FrameLayout(this);
        // The particle layer's own layout params are resized to one card here, so that container
        // takes the card's width and height.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frmParticalAnimation).getLayoutParams();

        params.width = cardWidth;
        params.height = cardHeight;

        card.setRotationX(cardRotation);
        card.setX(loc[0]);
        card.setY(loc[1]);

        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).addView(card);
        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).bringToFront();
        if (isAll == false) {
            callBacks.onStart();
        }
        partialAnimator = new CardDealAnimator(this, card);
        partialAnimator.start2("s", isAll ? callBacks : null);
    }

    private void resetPanels() {
        leftTrickHolder.stopAnimation();
        rightTrickHolder.stopAnimation();
        leftSeatLabel.stopAnimation();
        rightSeatLabel.stopAnimation();
    }

    /**
     * A passed seat counts the default-100 value and an active seat the default-50 value. Each is
     * positive for rank 0 and negative otherwise. Passed is checked first, so a seat that is both
     * gets only the 100 value; a seat that is neither gets 0.
     */
    private int getSeatScoreBonus(int seatIndex) {
        int result = 0;

        int partnerPenalty = GamePreferences.getPointLimit();
        int partnerBonus = GamePreferences.getMinimumScore();

        UserData player = players.get(seatIndex);

        if (player.isPassed()) {
            if (player.getRank() == 0) {
                result = partnerPenalty;
            } else {
                result = -partnerPenalty;
            }
        } else if (player.isActive()) {
            if (player.getRank() == 0) {
                result = partnerBonus;
            } else {
                result = -partnerBonus;
            }
        }

        return result;
    }

    /**
     * Adds the bonuses and penalties of both seats of a team to the given score;
     * seat 1 stands for seats 1 and 3, any other value for seats 0 and 2.
     */
    private int adjustForPartnerScore(int seat, int partnerSeat) {
        int bonus = GamePreferences.getMinimumScore();
        int penalty = GamePreferences.getPointLimit();

        // The team total is built from two seats, and each seat follows the same
        // passed-before-active, rank-0-positive rule as getSeatScoreBonus.
        if (seat == 1) {
            if (players.get(3).isPassed()) {
                if (players.get(3).getRank() == 0) {
                    partnerSeat += penalty;
                } else {
                    partnerSeat -= penalty;
                }
            } else if (players.get(3).isActive()) {
                if (players.get(3).getRank() == 0) {
                    partnerSeat += bonus;
                } else {
                    partnerSeat -= bonus;
                }
            }
            if (players.get(1).isPassed()) {
                if (players.get(1).getRank() == 0) {
                    partnerSeat += penalty;
                } else {
                    partnerSeat -= penalty;
                }
            } else if (players.get(1).isActive()) {
                if (players.get(1).getRank() == 0) {
                    partnerSeat += bonus;
                } else {
                    partnerSeat -= bonus;
                }
            }

        } else {
            if (players.get(0).isPassed()) {
                if (players.get(0).getRank() == 0) {
                    partnerSeat += penalty;
                } else {
                    partnerSeat -= penalty;
                }
            } else if (players.get(0).isActive()) {
                if (players.get(0).getRank() == 0) {
                    partnerSeat += bonus;
                } else {
                    partnerSeat -= bonus;
                }
            }
            if (players.get(2).isPassed()) {
                if (players.get(2).getRank() == 0) {
                    partnerSeat += penalty;
                } else {
                    partnerSeat -= penalty;
                }
            } else if (players.get(2).isActive()) {
                if (players.get(2).getRank() == 0) {
                    partnerSeat += bonus;
                } else {
                    partnerSeat -= bonus;
                }
            }
        }
        return partnerSeat;
    }

    private void showHistory() {
        // The history dialog opens only when at least one trick is recorded; otherwise a toast is
        // shown.
        if (trickHistory.size() > 0) {

            historyDialog = new HistoryDialog(this, trickHistory).setTapDismiss(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();

                }
            });
        } else {
            Toast.makeText(this, "No History Found", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Deals the last card of handCards to the seat and fans it into slot index of a 13-card
     * spread. The card is removed from the pile before animating, so repeated calls deal from the
     * top down.
     */
    private void animateDealCard(final int seat, final int index) {
        final TrickCardView card = handCards.get(handCards.size() - 1);
        players.get(seat).addCard(card);

        handCards.remove(handCards.size() - 1);
        int[] loc = new int[2];
        // The offsets from each seat's anchor card are fractions of the card size. For example,
        // with a card width of 100, seat 3 starts 160 px to the left of its anchor.
        if (seat == 3) {
            findViewById(R.id.ivMyCard7R).getLocationInWindow(loc);
            loc[0] = (int) (loc[0] - (cardWidth * 1.6f));
            loc[1] = loc[1];
        } else if (seat == 1) {
            findViewById(R.id.ivMyCard7L).getLocationInWindow(loc);
            loc[0] = (int) (loc[0] + (cardWidth * 1.65f));
            loc[1] = loc[1];
        } else if (seat == 2) {
            findViewById(R.id.ivMyCard7T).getLocationInWindow(loc);
            loc[0] = (int) (loc[0] + (cardWidth * 0.15f));
            loc[1] = (int) (loc[1] + (cardHeight * 0.50f));
        } else if (seat == 0) {
            findViewById(R.id.ivMyCard7).getLocationInWindow(loc);
            loc[0] = (loc[0]);
            // The bottom hand's Y is measured from the 720 reference width, lifted by 0.8 card
            // heights.
            loc[1] = (int) (GamePreferences.getLandscapeHeight() - (cardHeight * 0.8f));
        }

        // These arrays are always sized for 13 cards, so index must stay in 0..12.
        float[] posX = PlayingSpades.spacedXPositions(false, 13, loc[0]);
        float[] posY = PlayingSpades.arcYPositions(false, 13, loc[1], (int) (cardHeight * scaleFactor));
        float[] rotationAngle = PlayingSpades.angleRadians(false, 13);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(card, View.ALPHA, 1f);

        ObjectAnimator rotation = ObjectAnimator.ofFloat(card, View.ROTATION, rotationAngle[index]);
        ObjectAnimator tx = ObjectAnimator.ofFloat(card, View.X, posX[index]);
        ObjectAnimator ty = ObjectAnimator.ofFloat(card, View.Y, posY[index]);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, scaleFactor);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, scaleFactor);

        AnimatorSet fanSet = new AnimatorSet();

        fanSet.playTogether(alpha, rotation, tx, ty, scaleX, scaleY);
        card.bringToFront();
        card.setVisibility(View.VISIBLE);

        fanSet.setDuration(500);
        fanSet.setInterpolator(new LinearInterpolator());
        // Cards are staggered 100 ms apart, so slot 12 starts 1200 ms after the call and each
        // animation lasts 500 ms.
        fanSet.setStartDelay((long) (index * 100.0f));

        fanSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The deal sound stops when the second-to-last card of the last seat lands, just
                // before the final card finishes.
                if (seat == playerCount - 1 && card == players.get(seat).getCards().get(players.get(seat).getCards().size() - 2)) {
                    SoundManager.getInstance(PlayingSpades.this).stopSound();
                }
                // after the last card of the last seat has landed, sort and show the hands
                if (seat == playerCount - 1 && card == players.get(seat).getCards().get(players.get(seat).getCards().size() - 1)) {
                    if (delayHandler != null) {
                        delayHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                sortAndShowHands();
                            }
                        }, 250L);
                    }
                }
            }
        });
        fanSet.start();
    }

    private void showExitMenu() {
        // Opening the menu calls toggleBackgroundMusic with true. Closing the menu or the help
        // dialog, or choosing to keep playing, calls it with false.
        toggleBackgroundMusic(true);
        exitDialog = new TableMenuDialog(PlayingSpades.this).setCloseAction(new GameEventCallbacks() {
            @Override
            public void onStart() {

                toggleBackgroundMusic(false);
            }
        }).setTableChangeAction(new GameEventCallbacks() {
            @Override
            public void onStart() {

                // Changing the table re-applies the themed background at once.
                setBackgroundByTheme();

            }
        }).setLeaveTableAction(new GameEventCallbacks() {
            @Override
            public void onStart() {

                // adsEnabled is cleared while the leave alert is up and set back only if the
                // player keeps playing.
                adsEnabled = false;
                alertDialog = new MessagePopup(PlayingSpades.this)
                        .setTitle("Alert")
                        .setMessage(getResources().getString(R.string.txt_leave_desc))
                        .setOkButton("Keep playing", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                adsEnabled = true;
                                toggleBackgroundMusic(false);
                            }
                        }).setCancelButton("exit", new GameEventCallbacks() {
                    @Override
                    public void onStart() {


                        // Before finishing, the popup state is saved, any coin popup is dismissed
                        // and handlers are stopped. This keeps queued runnables from touching the
                        // activity after finish.
                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                        MagicCoinPopup popup = magicCoinPopup;
                        if (popup != null) {
                            popup.dismiss();
                        }
                        stopHandlers();
                        HomeScreen.showWinLossOnResume = true;
                        finish();
                        // The exit transition replaces the default animation, with no enter
                        // animation.
                        overridePendingTransition(0, R.anim.intoright);
                    }
                });
            }
        }).setHelpAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                toggleBackgroundMusic(true);
                animationManager = new HelpDialog(PlayingSpades.this, GameUtils.spadesTitle, false).setCloseListener(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        toggleBackgroundMusic(false);
                    }
                });
            }
        }).setRedistributeAction(new GameEventCallbacks() {

            @Override
            public void onStart() {
                super.onStart();

            }
        });


    }

    private void showScoreBubbles(final boolean[] seatShouldAnimate) {

        int animatingCount = 0;
        for (boolean flag : seatShouldAnimate) {
            if (flag)
                animatingCount++;
        }
        // The total animDelay is split evenly across the flagged seats. For example, 1200 with
        // three flagged seats gives 400 each. If no seat is flagged, animatingCount is 0 and this
        // long division throws ArithmeticException, so callers must flag at least one seat.
        final long amount = animDelay / animatingCount;

        // Index order is fixed as 0 bottom, 1 left, 2 top, 3 right. This matches the players keys
        // and the seatShouldAnimate flags.
        final ImageView[] scoreBubbles = new ImageView[4];
        int[] viewPos = new int[2];

        // A bubble is created and added to the layout for all four seats, even unflagged ones.
        // Unflagged bubbles stay INVISIBLE and are never removed here.
        for (int i = 0; i < scoreBubbles.length; i++) {
            scoreBubbles[i] = new ImageView(this);
            if (i == 0) {
                findViewById(R.id.ivUserBottomPic).getLocationInWindow(viewPos);
            } else if (i == 1) {
                findViewById(R.id.ivUserLeftPic).getLocationInWindow(viewPos);
            } else if (i == 2) {
                findViewById(R.id.ivUserTopPic).getLocationInWindow(viewPos);
            } else if (i == 3) {
                findViewById(R.id.ivUserRightPic).getLocationInWindow(viewPos);
            }
            int animateTo = viewPos[0];
            int bubbleY = viewPos[1];
            // The sign is chosen here and the magnitude is formatted separately, so the formatter
            // only ever sees a non-negative amount.
            scoreBubbles[i].setImageBitmap(textToBitmap(
                    (amount < 0 ? "-"
                            : "+")
                            + GameUtils.formatAmount(
                            amount < 0 ? -amount : amount, false)));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            ((FrameLayout) findViewById(R.id.frmParentLayout))
                    .addView(scoreBubbles[i], params);
            scoreBubbles[i].setX((int) animateTo);
            scoreBubbles[i].setY((int) bubbleY);
            scoreBubbles[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < scoreBubbles.length; i++) {
            final ImageView bubble = scoreBubbles[i];
            // This reads the bubble's own window position after setX/setY, so the slide target is
            // relative to where the bubble was just placed.
            bubble.getLocationInWindow(viewPos);
            float animateDown = (viewPos[1] + BaseGameActivity.scaledSize(1000 / 25));
            ObjectAnimator slideDown = ObjectAnimator.ofFloat(bubble,
                    View.TRANSLATION_Y, animateDown);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(bubble, View.ALPHA,
                    1, 1f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(slideDown, fadeOut);
            set.setDuration(1500);
            set.start();
        }

        // Seats are handled in the order bottom, top, right, left. Each flagged seat plays the
        // coin sound once.
        if (seatShouldAnimate[0]) {
            playSound(SoundIds.coinSound);
            scoreBubbles[0].setVisibility(View.VISIBLE);
            // The coin credit and hiding the bubble are deferred 2000 ms, after the 1500 ms slide
            // ends. If delayHandler is null, the bubble is shown but no coins are credited and it
            // is never hidden.
            if (delayHandler != null)
                delayHandler.postDelayedOrQueue(new Runnable() {
                    public void run() {
                        players.get(0).addCoin(amount); // Local Player
                        // Only the local seat, 0, also updates the home screen coin total. The
                        // other seats change only their own player data.
                        HomeScreen.pendingWinAmount += amount;
                        scoreBubbles[0].setVisibility(View.GONE);
                    }
                }, 2000);
        }
        if (seatShouldAnimate[2]) {
            playSound(SoundIds.coinSound);
            scoreBubbles[2].setVisibility(View.VISIBLE);
            if (delayHandler != null)
                delayHandler.postDelayedOrQueue(new Runnable() {
                    public void run() {
                        players.get(2).addCoin(amount); // Top Player
                        scoreBubbles[2].setVisibility(View.GONE);
                    }
                }, 2000);
        }
        if (seatShouldAnimate[3]) {
            playSound(SoundIds.coinSound);
            scoreBubbles[3].setVisibility(View.VISIBLE);
            if (delayHandler != null)
                delayHandler.postDelayedOrQueue(new Runnable() {
                    public void run() {
                        players.get(3).addCoin(amount); // Right Player
                        scoreBubbles[3].setVisibility(View.GONE);
                    }
                }, 2000);
        }
        if (seatShouldAnimate[1]) {
            playSound(SoundIds.coinSound);
            scoreBubbles[1].setVisibility(View.VISIBLE);
            if (delayHandler != null)
                delayHandler.postDelayedOrQueue(new Runnable() {
                    public void run() {
                        players.get(1).addCoin(amount); // Left Player
                        scoreBubbles[1].setVisibility(View.GONE);
                    }
                }, 2000);
        }
    }

    private void openUserProfile() {
        Intent i = new Intent(PlayingSpades.this, UserProfile.class);
        i.putExtra("isplaying", true);
        startActivity(i);
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }

    private void showScoreboard() {
        // In the elevenId mode the solo scorecard is built from tricks; otherwise the team
        // scorecard is built from playedCards. An empty list shows a toast instead of the dialog.
        if (bidPhase == IdRanges.elevenId) {
            if (tricks.size() > 0) {
                // Background music is toggled off before the dialog opens, and the close listener
                // toggles it back, so the two calls must stay paired.
                toggleBackgroundMusic(true);
                dismissAllDialogs(true);
                soloScoreDialog = new ScoreCardSoloDialog(this, true, null, tricks,
                        GamePreferences.getBootAmount(), GamePreferences.getLosingScore())
                        .setOnCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                super.onUpdate();
                                toggleBackgroundMusic(false);
                            }
                        });
            } else {
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
            }
        } else {

            if (playedCards.size() > 0) {
                toggleBackgroundMusic(true);
                dismissAllDialogs(true);
                teamScoreDialog = new ScoreCardSpadeTeamDialog(this, true, null, playedCards,
                        GamePreferences.getBootAmount(), GamePreferences.getLosingScore())
                        .setOnCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                super.onUpdate();
                                toggleBackgroundMusic(false);
                            }
                        });
            } else
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();

        }
    }

    // Marks spades as broken once a spade lies in the centre; the first call after that waits longer.
    final int checkSpadeBreak(boolean reset) {
        if (!isPaused) {
            // Only the first spade found is reported. Once isPaused is set, later calls skip the
            // scan and showSpadesBroken is not repeated.
            for (final Integer turn : centerCards.keySet()) {
                if (GameUtils.soundEnabled)
                    Log.d("PLAYING__S", "CheckForIsSpadeBreak:");
                if (centerCards.get(turn).getTempSuitInt() == 3) {
                    if (GameUtils.soundEnabled)
                        Log.d("PLAYING__S", "CheckForIsSpadeBreak:" + turn + " : " + centerCards.get(turn).toString());

                    isPaused = true;
                    showSpadesBroken(turn);
                    break;
                }
            }
        }
        // Once paused, the first call bumps delayStep from 0 to 1 and returns 1 * 1500 = 1500 ms;
        // every later call, paused or not, returns 750 ms until resetRound sets delayStep back to
        // 0.
        return isPaused ? (delayStep == 0 ? ++delayStep * SPADE_START_DELAY
                : 750) : 750;
    }

    private void drawCenterCards() {
        for (Integer currentId : centerCards.keySet()) {
            if (GameUtils.soundEnabled)
                Log.d("PLAYING__S", "drawCenterFourCard:" + currentId);
            TrickCardView cardView = centerCards.get(currentId);
            cardView.setScaleX(cardScale);
            cardView.setScaleY(cardScale);
            cardView.setRotationX(cardRotation);

            // The map key is the seat index, 0 to 3, and picks the matching thrown-card
            // placeholder. Any other key leaves the card at its old position but still shows it.
            if (currentId == 0) {
                cardView.setX(findViewById(R.id.ivUserBottomThrownCenterCard)
                        .getX());
                cardView.setY(findViewById(R.id.ivUserBottomThrownCenterCard)
                        .getY());
            } else if (currentId == 1) {
                cardView.setX(findViewById(R.id.ivUserLeftThrownCenterCard)
                        .getX());
                cardView.setY(findViewById(R.id.ivUserLeftThrownCenterCard)
                        .getY());
            } else if (currentId == 2) {
                cardView.setX(findViewById(R.id.ivUserTopThrownCenterCard)
                        .getX());
                cardView.setY(findViewById(R.id.ivUserTopThrownCenterCard)
                        .getY());
            } else if (currentId == 3) {
                cardView.setX(findViewById(R.id.ivUserRightThrownCenterCard)
                        .getX());
                cardView.setY(findViewById(R.id.ivUserRightThrownCenterCard)
                        .getY());
            }
            cardView.setVisibility(View.VISIBLE);
        }
    }

    final void resetRound() {
        isPlayerTurn = false;
        adsEnabled = false;
        showPanelFor(-1);
        if (discardPile2 != null && discardPile2.size() > 0) {
            discardPile2.clear();
        }

        if (trickHistory != null)
            trickHistory.clear();

        // Resetting delayStep together with isPaused lets the next round's first spade break get
        // the longer 1500 ms delay again.
        delayStep = 0;
        isPaused = false;

        if (bidButtons != null) {
            for (TextViewOutline btn : bidButtons) {
                if (btn != null) {
                    btn.setBackgroundResource(R.drawable.click_bidbtn);
                    btn.setClickable(true);
                }
            }
        }
        bidLocked = false;

        ((TextViewOutline) findViewById(R.id.btn_Ok)).setEnabled(false);
        ((TextViewOutline) findViewById(R.id.btn_Ok))
                .setBackgroundResource(R.drawable.btn_green_disable);

        isHandDone = false;
        animationRunning = false;
        // Card views are detached from their parents before players are reset, so the views are
        // removed while each player still holds its cards.
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) != null)
                for (int j = 0; j < players.get(i).getCards().size(); j++) {
                    ViewGroup vp = (ViewGroup) players.get(i).getCards()
                            .get(j).getParent();
                    if (vp != null)
                        vp.removeView(players.get(i).getCards().get(j));
                }
        }
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) != null)
                players.get(i).reset();
        }
        if (centerCards != null && centerCards.size() > 0) {
            centerCards.clear();
        }
        if (bidOrder != null && bidOrder.size() > 0)
            bidOrder.clear();

        if (bidPassed != null)
            for (int i = 0; i < bidPassed.length; i++) {
                bidPassed[i] = false;
            }

        if (seatDone != null)
            for (int i = 0; i < seatDone.length; i++) {
                seatDone[i] = false;
            }

        toggleBackgroundMusic(false);
        // Seat assignment runs last, after every per-round list and flag has been cleared.
        assignRandomPlayers();
    }

    // For the led suit, plays the lowest card of a run that starts at the highest card still unplayed.
    private TrickCardView
    throwHighCard(int currentTurn, ArrayList<TrickCardView> currentHand,
                  int leadingSuit, TrickCardView leadingCard) {
        // currentTurn is overwritten with the rank of the led card, not a seat index.
        this.currentTurn = leadingCard.getTempRank();
        if (GameUtils.soundEnabled)
            Log.d("PLAYING__S", "ThrowHighCard ");
        // The sixteen probe cards are rebuilt on every call and are compared against hand and
        // discard contents, not taken from them.
        TrickCardView card_f_14 = createCard("f-14");
        TrickCardView card_l_14 = createCard("l-14");
        TrickCardView card_c_14 = createCard("c-14");
        TrickCardView card_k_14 = createCard("k-14");
        TrickCardView card_f_13 = createCard("f-13");
        TrickCardView card_l_13 = createCard("l-13");
        TrickCardView card_c_13 = createCard("c-13");
        TrickCardView card_k_13 = createCard("k-13");
        TrickCardView card_f_12 = createCard("f-12");
        TrickCardView card_l_12 = createCard("l-12");
        TrickCardView card_c_12 = createCard("c-12");
        TrickCardView card_k_12 = createCard("k-12");
        TrickCardView card_f_11 = createCard("f-11");
        TrickCardView card_l_11 = createCard("l-11");
        TrickCardView card_c_11 = createCard("c-11");
        TrickCardView card_k_11 = createCard("k-11");
        // For the led suit, a card is played only when every higher rank of that suit, down from
        // 14, is either in this hand or already in discardPile2. Of that unbroken run, the lowest
        // card held down to 11 is returned. For example, holding 13 and 12 with 14 already
        // discarded returns 12.
        if (leadingSuit == 3) {
            if (canPlayCard(currentHand, card_k_14)) {
                if (canPlayCard(currentHand, card_k_13)) {
                    if (canPlayCard(currentHand, card_k_12)) {
                        if (canPlayCard(currentHand, card_k_11))
                            return card_k_11;
                        else
                            return card_k_12;
                    } else
                        return card_k_13;
                } else
                    return card_k_14;
            } else if (canPlayCard(currentHand, card_k_13)
                    && canPlayCard(discardPile2, card_k_14)) {
                if (canPlayCard(currentHand, card_k_12)) {
                    if (canPlayCard(currentHand, card_k_11))
                        return card_k_11;
                    else
                        return card_k_12;
                } else
                    return card_k_13;
            } else if (canPlayCard(currentHand, card_k_12)
                    && canPlayCard(discardPile2, card_k_13)
                    && canPlayCard(discardPile2, card_k_14)) {
                if (canPlayCard(currentHand, card_k_11))
                    return card_k_11;
                else
                    return card_k_12;
            } else if (canPlayCard(currentHand, card_k_11)
                    && canPlayCard(discardPile2, card_k_12)
                    && canPlayCard(discardPile2, card_k_13)
                    && canPlayCard(discardPile2, card_k_14)) {
                return card_k_11;
            }
        } else if (leadingSuit == 1) {
            if (canPlayCard(currentHand, card_f_14)) {
                if (canPlayCard(currentHand, card_f_13)) {
                    if (canPlayCard(currentHand, card_f_12)) {
                        if (canPlayCard(currentHand, card_f_11))
                            return card_f_11;
                        else
                            return card_f_12;
                    } else
                        return card_f_13;
                } else
                    return card_f_14;
            } else if (canPlayCard(currentHand, card_f_13)
                    && canPlayCard(discardPile2, card_f_14)) {
                if (canPlayCard(currentHand, card_f_12)) {
                    if (canPlayCard(currentHand, card_f_11))
                        return card_f_11;
                    else
                        return card_f_12;
                } else
                    return card_f_13;
            } else if (canPlayCard(currentHand, card_f_12)
                    && canPlayCard(discardPile2, card_f_13)
                    && canPlayCard(discardPile2, card_f_14)) {
                if (canPlayCard(currentHand, card_f_11))
                    return card_f_11;
                else
                    return card_f_12;
            } else if (canPlayCard(currentHand, card_f_11)
                    && canPlayCard(discardPile2, card_f_12)
                    && canPlayCard(discardPile2, card_f_13)
                    && canPlayCard(discardPile2, card_f_14)) {
                return card_f_11;
            }
        } else if (leadingSuit == 2) {
            if (canPlayCard(currentHand, card_l_14)) {
                if (canPlayCard(currentHand, card_l_13)) {
                    if (canPlayCard(currentHand, card_l_12)) {
                        if (canPlayCard(currentHand, card_l_11))
                            return card_l_11;
                        else
                            return card_l_12;
                    } else
                        return card_l_13;
                } else
                    return card_l_14;
            } else if (canPlayCard(currentHand, card_l_13)
                    && canPlayCard(discardPile2, card_l_14)) {
                if (canPlayCard(currentHand, card_l_12)) {
                    if (canPlayCard(currentHand, card_l_11))
                        return card_l_11;
                    else
                        return card_l_12;
                } else
                    return card_l_13;
            } else if (canPlayCard(currentHand, card_l_12)
                    && canPlayCard(discardPile2, card_l_13)
                    && canPlayCard(discardPile2, card_l_14)) {
                if (canPlayCard(currentHand, card_l_11))
                    return card_l_11;
                else
                    return card_l_12;
            } else if (canPlayCard(currentHand, card_l_11)
                    && canPlayCard(discardPile2, card_l_12)
                    && canPlayCard(discardPile2, card_l_13)
                    && canPlayCard(discardPile2, card_l_14)) {
                return card_l_11;
            }
        } else if (leadingSuit == 0) {
            if (canPlayCard(currentHand, card_c_14)) {
                if (canPlayCard(currentHand, card_c_13)) {
                    if (canPlayCard(currentHand, card_c_12)) {
                        if (canPlayCard(currentHand, card_c_11))
                            return card_c_11;
                        else
                            return card_c_12;
                    } else
                        return card_c_13;
                } else
                    return card_c_14;
            } else if (canPlayCard(currentHand, card_c_13)
                    && canPlayCard(discardPile2, card_c_14)) {
                if (canPlayCard(currentHand, card_c_12)) {
                    if (canPlayCard(currentHand, card_c_11))
                        return card_c_11;
                    else
                        return card_c_12;
                } else
                    return card_c_13;
            } else if (canPlayCard(currentHand, card_c_12)
                    && canPlayCard(discardPile2, card_c_13)
                    && canPlayCard(discardPile2, card_c_14)) {
                if (canPlayCard(currentHand, card_c_11))
                    return card_c_11;
                else
                    return card_c_12;
            } else if (canPlayCard(currentHand, card_c_11)
                    && canPlayCard(discardPile2, card_c_12)
                    && canPlayCard(discardPile2, card_c_13)
                    && canPlayCard(discardPile2, card_c_14)) {
                return card_c_11;
            }
        }

        // Null is returned when the led suit is not 0 to 3, or when no such run exists. The caller
        // must then pick a card some other way.
        return null;
    }

    private void clearRoundViews() {
        showPanelFor(-1);
        for (CardDeckData cv : bidStates) {
            if (cv != null)
                cv.reset();
        }
        for (TeamPlayScore pl : pileViews) {
            if (pl != null)
                pl.resetAll();
        }

        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) != null) {
                players.get(i).setCountText(0);
                players.get(i).setValueText(0);
            }
        }

        // This clears per-hand counters and history. resetRound handles the card views and bidding
        // state separately.
        cardsPlayed = 0;
        if (seatScores != null)
            for (int i = 0; i < seatScores.length; i++) {
                seatScores[i] = 0;
            }
        if (cardPositions != null)
            for (int i = 0; i < cardPositions.length; i++) {
                cardPositions[i] = 0;
            }

        if (playedCards != null && playedCards.size() > 0)
            playedCards.clear();
        if (tricks != null && tricks.size() > 0)
            tricks.clear();
    }

    // Same run rule as throwHighCard, tried suit by suit without a led suit.
    private TrickCardView
    throwLowCard(int currentTurn, boolean bidLessThanHands,
                 boolean spadeBroken, ArrayList<TrickCardView> currentHand) {
        // currentTurn is set to -1, which marks that no card is being followed.
        this.currentTurn = -1;
        TrickCardView card_f_14 = createCard("f-14");
        TrickCardView card_l_14 = createCard("l-14");
        TrickCardView card_c_14 = createCard("c-14");
        TrickCardView card_k_14 = createCard("k-14");
        TrickCardView card_f_13 = createCard("f-13");
        TrickCardView card_l_13 = createCard("l-13");
        TrickCardView card_c_13 = createCard("c-13");
        TrickCardView card_k_13 = createCard("k-13");
        TrickCardView card_f_12 = createCard("f-12");
        TrickCardView card_l_12 = createCard("l-12");
        TrickCardView card_c_12 = createCard("c-12");
        TrickCardView card_k_12 = createCard("k-12");
        TrickCardView card_f_11 = createCard("f-11");
        TrickCardView card_l_11 = createCard("l-11");
        TrickCardView card_c_11 = createCard("c-11");
        TrickCardView card_k_11 = createCard("k-11");

        ArrayList<TrickCardView> collectionList = currentHand;
        if (GameUtils.soundEnabled)
            Log.d("PLAYING__S", "!throwLowCard");

        // Suit 3 runs are tried first, and only when spades are broken or the bid is below the
        // hands. When bidLessThanHands is true, the other suits are skipped entirely.
        if (spadeBroken || bidLessThanHands) {
            if (canPlayCard(collectionList, card_k_14)) {
                if (canPlayCard(collectionList, card_k_13)) {
                    if (canPlayCard(collectionList, card_k_12)) {
                        if (canPlayCard(collectionList, card_k_11))
                            return card_k_11;
                        else
                            return card_k_12;
                    } else
                        return card_k_13;
                } else
                    return card_k_14;
            } else if (canPlayCard(collectionList, card_k_13)
                    && canPlayCard(discardPile2, card_k_14)) {
                if (canPlayCard(collectionList, card_k_12)) {
                    if (canPlayCard(collectionList, card_k_11))
                        return card_k_11;
                    else
                        return card_k_12;
                } else
                    return card_k_13;
            } else if (canPlayCard(collectionList, card_k_12)
                    && canPlayCard(discardPile2, card_k_13)
                    && canPlayCard(discardPile2, card_k_14)) {
                if (canPlayCard(collectionList, card_k_11))
                    return card_k_11;
                else
                    return card_k_12;
            } else if (canPlayCard(collectionList, card_k_11)
                    && canPlayCard(discardPile2, card_k_12)
                    && canPlayCard(discardPile2, card_k_13)
                    && canPlayCard(discardPile2, card_k_14)) {
                return card_k_11;
            }
        }
        // The other suits are tried in a fixed order: 2, then 1, then 0. The first suit with a
        // qualifying run wins.
        if (!bidLessThanHands) {
            if (canPlayCard(collectionList, card_l_14)) {
                if (canPlayCard(collectionList, card_l_13)) {
                    if (canPlayCard(collectionList, card_l_12)) {
                        if (canPlayCard(collectionList, card_l_11))
                            return card_l_11;
                        else
                            return card_l_12;
                    } else
                        return card_l_13;
                } else
                    return card_l_14;
            } else if (canPlayCard(collectionList, card_l_13)
                    && canPlayCard(discardPile2, card_l_14)) {
                if (canPlayCard(collectionList, card_l_12)) {
                    if (canPlayCard(collectionList, card_l_11))
                        return card_l_11;
                    else
                        return card_l_12;
                } else
                    return card_l_13;
            } else if (canPlayCard(collectionList, card_l_12)
                    && canPlayCard(discardPile2, card_l_13)
                    && canPlayCard(discardPile2, card_l_14)) {
                if (canPlayCard(collectionList, card_l_11))
                    return card_l_11;
                else
                    return card_l_12;
            } else if (canPlayCard(collectionList, card_l_11)
                    && canPlayCard(discardPile2, card_l_12)
                    && canPlayCard(discardPile2, card_l_13)
                    && canPlayCard(discardPile2, card_l_14)) {
                return card_l_11;
            }
            if (canPlayCard(collectionList, card_f_14)) {
                if (canPlayCard(collectionList, card_f_13)) {
                    if (canPlayCard(collectionList, card_f_12)) {
                        if (canPlayCard(collectionList, card_f_11))
                            return card_f_11;
                        else
                            return card_f_12;
                    } else
                        return card_f_13;
                } else
                    return card_f_14;
            } else if (canPlayCard(collectionList, card_f_13)
                    && canPlayCard(discardPile2, card_f_14)) {
                if (canPlayCard(collectionList, card_f_12)) {
                    if (canPlayCard(collectionList, card_f_11))
                        return card_f_11;
                    else
                        return card_f_12;
                } else
                    return card_f_13;
            } else if (canPlayCard(collectionList, card_f_12)
                    && canPlayCard(discardPile2, card_f_13)
                    && canPlayCard(discardPile2, card_f_14)) {
                if (canPlayCard(collectionList, card_f_11))
                    return card_f_11;
                else
                    return card_f_12;
            } else if (canPlayCard(collectionList, card_f_11)
                    && canPlayCard(discardPile2, card_f_12)
                    && canPlayCard(discardPile2, card_f_13)
                    && canPlayCard(discardPile2, card_f_14)) {
                return card_f_11;
            }
            if (canPlayCard(collectionList, card_c_14)) {
                if (canPlayCard(collectionList, card_c_13)) {
                    if (canPlayCard(collectionList, card_c_12)) {
                        if (canPlayCard(collectionList, card_c_11))
                            return card_c_11;
                        else
                            return card_c_12;
                    } else
                        return card_c_13;
                } else
                    return card_c_14;
            } else if (canPlayCard(collectionList, card_c_13)
                    && canPlayCard(discardPile2, card_c_14)) {
                if (canPlayCard(collectionList, card_c_12)) {
                    if (canPlayCard(collectionList, card_c_11))
                        return card_c_11;
                    else
                        return card_c_12;
                } else
                    return card_c_13;
            } else if (canPlayCard(collectionList, card_c_12)
                    && canPlayCard(discardPile2, card_c_13)
                    && canPlayCard(discardPile2, card_c_14)) {
                if (canPlayCard(collectionList, card_c_11))
                    return card_c_11;
                else
                    return card_c_12;
            } else if (canPlayCard(collectionList, card_c_11)
                    && canPlayCard(discardPile2, card_c_12)
                    && canPlayCard(discardPile2, card_c_13)
                    && canPlayCard(discardPile2, card_c_14)) {
                return card_c_11;
            }
        }

        // Null means no suit gave an unbroken run from 14 down.
        return null;
    }

    private void endRound() {
        playSound(SoundIds.coinSound);
        // Each round increments a stored counter under spadesKey by one.
        int h = GamePreferences.getIntByKey(PrefKeys.spadesKey), j = h + 1;
        GamePreferences.setIntByKey(PrefKeys.spadesKey, j);
        // The entry bet is deducted from the home total once. The floats below then show -baseBet
        // for each seat.
        HomeScreen.pendingWinAmount -= baseBet;

        // Seats are animated from 3 down to 0, and only seat 0 passes true as the third argument.
        for (int k = 3; k >= 0; k--)
            animateCoinChange(k, -baseBet, k == 0, false);
    }

    /**
     * Orders cards by suit first, then by rank, both ascending; equal suit and rank compare as 0.
     */
    public static class CardOrderComparator implements Comparator<TrickCardView> {
        @Override
        public int compare(TrickCardView card1, TrickCardView card2) {
            if (card1.getTempSuitInt() > card2.getTempSuitInt()) {
                return 1;
            } else if (card1.getTempSuitInt() < card2.getTempSuitInt()) {
                return -1;
            } else {
                if (card1.getTempRank() > card2.getTempRank()) {
                    return 1;
                } else if (card1.getTempRank() < card2.getTempRank()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Builds horizontal offsets centred on 0, spaced view_radius/(num+1) apart. For num=5 and
     * view_radius=60 the step is 10, giving [-20, -10, 0, 10, 20]. The list always holds
     * 2*(num/2)+1 entries, so for odd num it has exactly num entries.
     */
    public static ArrayList<Float> spreadOffsetsOdd(int num, float view_radius) {
        ArrayList<Float> offsetList = new ArrayList<>();
        float offset = (view_radius / (num + 1));

        offsetList.add(0f);

        for (int i = 0; i < (num / 2); i++) {
            offsetList.add((i + 1) * offset);
            offsetList.add(0, -(i + 1) * offset);
        }

        return offsetList;
    }

    /**
     * Compares the first and last entries in centerCards iteration order. index ends up as the key
     * of the last entry.
     */
    private void chooseHandWinner(final GameEventCallbacks callback) {

        TrickCardView first = null, last = null;
        int index = 0;

        for (Integer key : centerCards.keySet()) {
            last = centerCards.get(key);
            index = key;
            if (first == null)
                first = last;
        }

        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__S", "chooseWinnerOfHand: LAST" + last.toString() + " : FIRST = " + first.toString());
        }
        // A spade thrown on another suit cuts the hand
        if (first != last && first.getSuitInt() != last.getSuitInt() && last.getSuitInt() == 3) {
            animateThrownCard(false, index, callback);
        } else
            callback.onStart();
    }

    /**
     * With 13 cards or fewer the spacing is a fixed 45dp; beyond that it shrinks to
     * view_radius/(num+1) so the cards fit.
     */
    public static ArrayList<Float> spreadOffsets(int num, float view_radius) {
        ArrayList<Float> offsetList = new ArrayList<>();
        if ((num % 2) == 0) {
            float offset;
            if (num <= 13)
                offset = BaseGameActivity.scaleDp(45);
            else
                offset = (view_radius / (num + 1));

            for (int i = 0; i < (num / 2); i++) {
                // An even count has no card at 0, so cards sit at half-step offsets. With a step
                // of 45 this gives -67.5, -22.5, 22.5 and 67.5.
                offsetList.add(((i * offset) + (offset / 2)));
                offsetList.add(0, -((i * offset) + (offset / 2)));
            }
        } else {
            float offset;

            if (num <= 13)
                offset = BaseGameActivity.scaleDp(45);
            else
                offset = (view_radius / (num + 1));
            offsetList.add(0f);

            for (int i = 0; i < (num / 2); i++) {
                offsetList.add((i + 1) * offset);
                offsetList.add(0, -(i + 1) * offset);
            }
        }

        return offsetList;
    }

    /**
     * Clears queued work and nulls both handlers. The delayHandler null checks elsewhere then stop
     * new posts once this has run.
     */
    private void stopHandlers() {
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
        if (gameHandler != null) {
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }

        if (magicCoinPopup != null) {
            magicCoinPopup.cancelCountdown();
        }
    }

    /**
     * Places the cards on a sine arc. The middle card sits at 90 degrees, where sin is 1, so it
     * gets the full radius and stays highest. Each pair steps outward: the right side loses
     * (rotationOffset-2) degrees in landscape, while the left side gains rotationOffset. In
     * landscape that means 82 on the right and 100 on the left after the first step.
     */
    private static ArrayList<Float> arcPositions(boolean isPortrait, int totalCards, float cardStackRadius) {
        int rotationOffset;

        if (isPortrait)
            rotationOffset = BaseGameActivity.scaleRound(5.8f);
        else
            rotationOffset = 10;

        ArrayList<Integer> rotationList = new ArrayList<>();
        ArrayList<Float> arcList = new ArrayList<>();
        rotationList.add(90);
        // The centre entry is added first; later entries are appended on the right and inserted at
        // index 0 on the left, so the list reads left to right.
        arcList.add(((float) Math.sin(Math.toRadians(rotationList.get(rotationList.size() - 1))) * cardStackRadius));

        for (int i = 0; i < (totalCards / 2); i++) {
            rotationList.add(rotationList.get(rotationList.size() - 1) - (rotationOffset - (isPortrait ? 0 : 2)));
            arcList.add(((float) Math.sin(Math.toRadians(rotationList.get(rotationList.size() - 1)))) * cardStackRadius);

            rotationList.add(0, rotationList.get(0) + rotationOffset);
            arcList.add(0, ((float) Math.sin(Math.toRadians(rotationList.get(0)))) * cardStackRadius);

        }
        return arcList;
    }

    /**
     * Message 7 carries the active seat and is queued 1000ms out, independently of the deal
     * animation. The sort of seat 0's cards happens only after the deal has started, then the hand
     * is spread.
     */
    private void sortAndAdvance(boolean callnextanimation) {

        if (callnextanimation && delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject message = new JSONObject();
                        message.put("si", activeSeat);
                        Message msg = new Message();
                        msg.what = 7;
                        msg.obj = message;
                        gameHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        animateDealCards(150, new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                if (delayHandler != null)
                    delayHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            // Sorting happens before animateSpreadCards so the spread follows suit
                            // and rank order.
                            Collections.sort(players.get(0).getCards(), new CardOrderComparator());
                            animateSpreadCards(150);
                        }
                    }, 100);
            }
        });
    }

    /**
     * The overlay is created lazily, only once, and fills frmUserCards. It starts GONE, so callers
     * must show it themselves.
     */
    private ImageView getOverlayView() {

        if (centerImage == null) {
            centerImage = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            centerImage.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(centerImage, params);
            centerImage.setVisibility(View.GONE);
        }
        return centerImage;
    }

    // Estimates how many tricks a hand can take
    private int computeBid(ArrayList<TrickCardView> cards) {
        int aces = 0, spades = 0, highCards = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getTempSuitInt() == 3) {
                spades++;
                if (cards.get(i).getTempRank() > 9) aces++;
            } else {
                if (cards.get(i).getTempRank() >= 13) highCards++;
            }
        }
        if (GameUtils.soundEnabled) {
            Log.d("FindBid", "  HighValueSpades Cards :-  " + aces + "  TotalSpades Cards :-  " + spades + " Count :- " + highCards);
        }
        int finalCount = 0;
        // Example: 3 highCards, 4 spades and 2 high spades meet this first case, giving 3+2-1=4,
        // which is returned unchanged.
        if (highCards >= 3 && spades >= 3 && aces >= 2) {
            finalCount += highCards + aces - 1;
            if (GameUtils.soundEnabled) {
                Log.d("FindBid", "Case 1 Final Count :- " + finalCount);
            }
        } else if (spades >= 5) {
            if (aces >= 3) {
                int diff = spades - aces;
                if (diff <= 1) {
                    // Here diff is at most 1, so diff/2 is 0 under integer division. This branch
                    // therefore adds only highCards+aces.
                    finalCount += highCards + aces + Math.abs(diff / 2);
                    if (GameUtils.soundEnabled) {
                        Log.d("FindBid", "Case 2 Final Count :- " + finalCount);
                    }
                } else {
                    finalCount += (highCards + spades) - 3;
                    if (GameUtils.soundEnabled) {
                        Log.d("FindBid", "Case 3 Final Count :- " + finalCount);
                    }
                }
            } else {
                if (aces <= 0) {
                    finalCount += highCards + 1;
                    if (GameUtils.soundEnabled) {
                        Log.d("FindBid", "Case 5 Final Count :- " + finalCount);
                    }
                } else {
                    finalCount += highCards + aces + Math.abs((spades - aces) / 2) - 1;
                    if (GameUtils.soundEnabled) {
                        Log.d("FindBid", "Case 6 Final Count :- " + finalCount);
                    }
                }
            }
        } else if (highCards == 0 && aces <= 2 && aces > 0) {
            finalCount += highCards + aces;
            if (GameUtils.soundEnabled) {
                Log.d("FindBid", "Case 7 Final Count :- " + finalCount);
            }
        } else if (highCards <= 2 && spades <= 4) {
            if (aces >= 2) {
                finalCount += highCards + aces;
                if (GameUtils.soundEnabled) {
                    Log.d("FindBid", "Case 8 Final Count :- " + finalCount);
                }
            } else {
                if (aces <= 0) {
                    finalCount += highCards + 1;
                    if (GameUtils.soundEnabled) {
                        Log.d("FindBid", "Case 9 Final Count :- " + finalCount);
                    }
                } else {
                    finalCount += highCards + (spades / 2);
                    if (GameUtils.soundEnabled) {
                        Log.d("FindBid", "Case 10 Final Count :- " + finalCount);
                    }
                }
            }
        } else {
            finalCount += highCards + aces;
            if (GameUtils.soundEnabled) {
                Log.d("FindBid", "Case 11 Final Count :- " + finalCount);
            }
        }

        // Larger estimates are trimmed by one, so a count of 7 becomes 6.
        if (finalCount > 5) {
            finalCount = finalCount - 1;
        }

        if (finalCount == 0) {
            finalCount++;
        }
        return finalCount;
    }

    /**
     * The delay is scaled by ratioMid, so a time of 1000 waits 1000*ratioMid ms before message 2
     * is sent for activeSeat.
     */
    private void sendDelayedMessage(final int time) {
        if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    JSONObject message = new JSONObject();
                    try {
                        message.put("si", activeSeat);
                        Message msg = new Message();
                        msg.obj = message;
                        msg.what = 2;
                        gameHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, (long) (time * GameUtils.ratioMid));
    }

    private TrickCardView createCard(String code) {
        TrickCardView card = new TrickCardView(this);
        card.setCard(code, cardHeight, cardWidth);
        return card;
    }

    private void removeNativeAd() {
        if (googleClient != null) {
            googleClient.refreshNativeAd();
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
            nativeAdFrame = null;
        }
    }

    // Window location of the middle card of the given seat's hand
    private int[] getMiddleCardLocation(int seat) {
        int[] pos = new int[2];
        if (seat == 2) {
            findViewById(R.id.ivMyCard7T).getLocationInWindow(pos);
        } else if (seat == 1) {
            findViewById(R.id.ivMyCard7L).getLocationInWindow(pos);
        } else if (seat == 3) {
            findViewById(R.id.ivMyCard7R).getLocationInWindow(pos);
        } else if (seat == 0) {
            findViewById(R.id.ivMyCard7).getLocationInWindow(pos);
        }
        return pos;
    }

    /**
     * The ring is shown after 100ms, matching the animator's start delay. bringToFront keeps the
     * scaled card drawn above the other centre cards.
     */
    private void highlightCard(final int index, final AnimationCallback callback) {
        AnimatorSet highlight = new AnimatorSet();
        highlight.setDuration(200);
        highlight.setStartDelay(100);
        highlight.playTogether(ObjectAnimator.ofFloat(centerCards.get(index), View.ROTATION_X, 0f),
                ObjectAnimator.ofFloat(centerCards.get(index), View.SCALE_X, 1.2f),
                ObjectAnimator.ofFloat(centerCards.get(index), View.SCALE_Y, 1.2f));
        highlight.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        highlight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // callback may be null; completion is then simply not reported.
                if (callback != null)
                    callback.onComplete();
            }
        });
        if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    centerCards.get(index).showRing();
                }
            }, 100);
        centerCards.get(index).bringToFront();
        highlight.start();

    }

    /**
     * The stored preference selects the factor: ratioMid maps to ratioLow, ratioHigh maps to
     * ratioMid, and ratioLow yields 0. Any other stored value is used directly as the multiplier.
     */
    final int scaleForPreference(int field) {

        if (GamePreferences.getSpeed() == GameUtils.ratioMid)
            return (int) ((float) field * GameUtils.ratioLow);
        else if (GamePreferences.getSpeed() == GameUtils.ratioHigh)
            return (int) ((float) field * GameUtils.ratioMid);
        else if (GamePreferences.getSpeed() == GameUtils.ratioLow)
            return 0;
        else
            return (int) ((float) field * GamePreferences.getSpeed());
    }

    private void refreshSpadeView() {
        centerSpadeView = createDealerView();
    }

    public static PlayingSpades getInstance() {
        return instance;
    }

    /**
     * nativeAdFrame being null means no ad is currently placed. removeNativeAd resets it to null,
     * so a later call can request again.
     */
    private void spadeNativeAd() {
        if (!GamePreferences.isPurchased() && isConnected() && adsEnabled) {
            if (nativeAdFrame == null && hasWindowFocus()) {
                nativeAdFrame = (FrameLayout) findViewById(R.id.frmNA);
                nativeAdFrame.setVisibility(View.VISIBLE);
                if (googleClient != null) {
                    googleClient.deliverNativeAd(new EvdaNex.NativeAdCallback() {
                        @Override
                        public void onNativeAdReceived(NativeAd nativeAd) {
                            // The ad arrives asynchronously, so window focus and the frame are
                            // checked again before the view is inflated.
                            if (nativeAd != null && hasWindowFocus() && nativeAdFrame != null) {
                                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.nativead_playing, null);
                                nativeAdFrame.removeAllViews();
                                nativeAdFrame.addView(adView);
                                adView.findViewById(R.id.frm).setVisibility(View.GONE);
                                populateNativeAd(nativeAd, adView);
                            }
                        }
                    });
                }
            }
        } else {
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds symmetric angles in degrees around 0. The first three steps add 270 each, giving 0,
     * ±270, ±540 and ±810; later steps add 271, or a random amount in portrait. Entries are
     * inserted at the front as negatives, so the list runs from negative to positive.
     */
    private static ArrayList<Integer> angleList(boolean isPortrait, int totalCards) {

        ArrayList<Integer> rotationList = new ArrayList<>();
        rotationList.add(0);

        int rotationAddition = 0;
        for (int i = 0; i < (totalCards / 2); i++) {

            if (i < 3)
                rotationAddition += 270;
            else if (isPortrait)
                rotationAddition += (270 + BaseGameActivity.randomRange(1));
            else
                rotationAddition += 270 + 1;
            rotationList.add(rotationAddition);
            rotationList.add(0, -rotationAddition);

        }

        return rotationList;
    }

    // Seats in playing order, starting from the given seat
    private ArrayList<Integer> getSeatOrder(int seat) {
        ArrayList<Integer> order = new ArrayList<>();
        if (seat == 0)
            order = new ArrayList<>(Arrays.asList(0, 1, 2, 3));
        if (seat == 1)
            order = new ArrayList<>(Arrays.asList(1, 2, 3, 0));
        if (seat == 2)
            order = new ArrayList<>(Arrays.asList(2, 3, 0, 1));
        if (seat == 3)
            order = new ArrayList<>(Arrays.asList(3, 0, 1, 2));
        return order;
    }

    /**
     * Applies the same visibility to the disabled name, image and point views of all four seats.
     */
    private void setDisabledUserViews(int visibility) {
        ImageView[] nameViews = {(ImageView) findViewById(R.id.iv_user_name_disable_1),
                (ImageView) findViewById(R.id.iv_user_name_disable_2),
                (ImageView) findViewById(R.id.iv_user_name_disable_3),
                (ImageView) findViewById(R.id.iv_user_name_disable_4)};
        ImageView[] imageViews = {(ImageView) findViewById(R.id.iv_user_image_disable_1),
                (ImageView) findViewById(R.id.iv_user_image_disable_2),
                (ImageView) findViewById(R.id.iv_user_image_disable_3),
                (ImageView) findViewById(R.id.iv_user_image_disable_4)};
        ImageView[] pointViews = {(ImageView) findViewById(R.id.iv_user_point_disable_1),
                (ImageView) findViewById(R.id.iv_user_point_disable_2),
                (ImageView) findViewById(R.id.iv_user_point_disable_3),
                (ImageView) findViewById(R.id.iv_user_point_disable_4)};
        for (int i = 0; i < 4; i++) {
            imageViews[i].setVisibility(visibility);
            nameViews[i].setVisibility(visibility);
            pointViews[i].setVisibility(visibility);
        }
    }

    /**
     * Offsets come from spreadOffsetsOdd over 10% of the 1280-based width in portrait, or 9% in
     * landscape.
     */
    public static float[] spacedXPositions(boolean isPortrait, int numCards, float viewX) {
        float[] arr = new float[numCards];
        float[] startX = {viewX};
        float maxOffset = GamePreferences.getLandscapeWidth() * (isPortrait ? 0.1f : 0.09f);
        ArrayList<Float> dutchOddSpacing = spreadOffsetsOdd(numCards, maxOffset);

        for (int i = 0; i < numCards; i++) {
            arr[i] = (startX[0] + dutchOddSpacing.get(i));
        }
        return arr;
    }

    @SuppressLint("HandlerLeak")
    private void createHandler() {
        gameHandler = new PlayingSpadesHandler(this, this, "PlayingHandler");
    }

    /**
     * All x positions are relative to the view's window x and spread across 90% of the 1280-based
     * width.
     */
    public static float[] xPositionsFromView(int totalCards, ImageView view) {
        float[] arr = new float[totalCards];
        int[] startRotation = new int[2];
        view.getLocationInWindow(startRotation);
        ArrayList<Float> dutchSpacing = spreadOffsets(totalCards, GamePreferences.getLandscapeWidth() * 0.9f);
        Log.e("Rotation+" + "xPos", "" + dutchSpacing);
        for (int i = 0; i < totalCards; i++) {
            arr[i] = (startRotation[0] + dutchSpacing.get(i));
        }
        return arr;
    }

    /**
     * One card is built for every entry of cardCodes, then the list is shuffled in place.
     */
    final void createShuffledDeck() {
        ArrayList<String> codes = new ArrayList<>(Arrays.asList(TrickCardView.cardCodes));
        handCards = new ArrayList<>();
        for (String code : codes) {
            TrickCardView card = new TrickCardView(this);
            card.setCard(code, cardHeight, cardWidth);
            handCards.add(card);
        }
        Collections.shuffle(handCards);
    }

    /**
     * The arc values are subtracted, so the centre card, with the largest sine, ends up highest on
     * screen.
     */
    public static float[] arcYPositions(boolean isPortrait, int totalCards, float viewY, int rotation) {
        float[] arr = new float[totalCards];
        float[] startY = {viewY};
        float maxOffset = BaseGameActivity.randomRange(13);
        ArrayList<Float> dutchOddSpacing = arcPositions(isPortrait, totalCards, maxOffset);

        for (int i = 0; i < totalCards; i++) {
            arr[i] = (startY[0] - dutchOddSpacing.get(i));
        }
        return arr;
    }

    /**
     * Both lists are cleared before the layout and players are set up. The handler must exist
     * before startNewGame runs, whether startNewGame follows the interstitial or, on half of runs, is
     * called directly.
     */
    private void setupGameTable() {
        tricks.clear();
        playedCards.clear();
        spadesBrokenView = (ImageView) findViewById(R.id.ivSpadeCenter);
        setupLayout();
        initPlayerSeats();
        setupPlayers();
        bindViews();
        refreshSpadeView();
        createHandler();
        if (new Random().nextBoolean()) {
            BaseGameActivity.getAdManager(this).showInterstitial(new EvdaNex.AdCallback() {
                @Override
                public void onAdClosed(boolean shown) {
                    super.onAdClosed(shown);
                    startNewGame();
                }
            });
        } else {
            startNewGame();
        }
    }

    /**
     * Every card shares the same y: the view's window y plus rotation*0.05.
     */
    public static float[] yPositionsFromView(Activity activity, int totalCards, ImageView view, int rotation) {
        float[] arr = new float[totalCards];
        int[] startRotation = new int[2];
        view.getLocationInWindow(startRotation);
        for (int i = 0; i < totalCards; i++) {
            arr[i] = (startRotation[1] + ((float) rotation * 0.05f));
        }
        return arr;
    }

    /**
     * A card is playable only if it is in userCards and its rank is strictly greater than
     * currentTurn.
     */
    private boolean canPlayCard(ArrayList<TrickCardView> userCards, TrickCardView cardUserWantsToThrow) {
        boolean containCard = false, canPlay = false;
        for (TrickCardView card : userCards) {
            if (card.isSameCard(cardUserWantsToThrow)) {
                containCard = true;
            }
        }

        // containCard is set when any card in userCards matches, so duplicate matches change
        // nothing.
        if (containCard && cardUserWantsToThrow.getTempRank() > currentTurn) {
            canPlay = true;
        }
        return canPlay;
    }

    /**
     * Converts the degree list from angleList into radians, one value per card.
     */
    public static float[] angleRadians(boolean isPortrait, int totalCards) {
        float[] arr = new float[totalCards];
        ArrayList<Integer> dutchSpacing = angleList(isPortrait, totalCards);
        for (int i = 0; i < totalCards; i++) {
            arr[i] = (float) Math.toRadians(dutchSpacing.get(i));
        }
        return arr;
    }

    // True when the hand holds a top spade, at least four high spades or at least six spades.
    private boolean hasStrongSpades(ArrayList<TrickCardView> list) {
        for (TrickCardView w : list) {
            // A spade (suit 3) of rank 14 or more is enough on its own; the second pass is
            // skipped.
            if (w.getTempRank() >= 14 && w.getTempSuitInt() == 3) return true;
        }
        int cnt = 0, cnt1 = 0;
        for (TrickCardView l : list) {
            if (l.getTempSuitInt() == 3 && l.getTempRank() >= 8) ++cnt;
            if (l.getTempSuitInt() == 3) ++cnt1;
        }
        // Rank 8 and up counts as high; for example seven spades with three high ones still passes
        // on length.
        return cnt >= 4 || cnt1 >= 6;
    }

    private void showNilBidDialog() {
        resetPanels();
        loadingDialog = new Dialog(this, R.style.Theme_TransparentWithOutBackground);
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.loadingDialog.setContentView(R.layout.popup_whizplay);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.tvTitle).getLayoutParams())).topMargin =
                scaledSize(3);


        ((TextView) this.loadingDialog.findViewById(R.id.tvTitle)).setTextSize(0, scaledSize(25));
        ((TextView) this.loadingDialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.MainDialog).getLayoutParams())).height = scaledSize(170);
        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.MainDialog).getLayoutParams())).width = scaledSize(170) * 384 / 170;
        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.MainDialog).getLayoutParams())).bottomMargin = scaledSize(170) * 60 / 170;

        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.llbuttoncarddshow).getLayoutParams())).height = scaledSize(70);
        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.llbuttoncarddshow).getLayoutParams())).width = scaledSize(70) * 310 / 70;

        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.lintxt).getLayoutParams())).topMargin = scaledSize(50);

        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.LeftButton)).getLayoutParams())).height = scaledSize(51);
        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.LeftButton)).getLayoutParams())).width = scaledSize(51) * 140 / 51;
        applyTextStyle(((TextView) this.loadingDialog.findViewById(R.id.LeftButton)), 18);

        ((TextView) this.loadingDialog.findViewById(R.id.LeftButton)).setPadding(0, 0, 0, scaledSize(5));

        ((TextView) this.loadingDialog.findViewById(R.id.LeftButton)).setText(R.string.NILText);

        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.tvLeftwp)).getLayoutParams())).width = scaledSize(170);

        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.RightButton)).getLayoutParams())).height = scaledSize(51);
        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.RightButton)).getLayoutParams())).width = scaledSize(51) * 140 / 51;
        applyTextStyle(((TextView) this.loadingDialog.findViewById(R.id.RightButton)), 18);
        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.RightButton)).getLayoutParams())).leftMargin = scaledSize(51) * 23 / 51;

        ((TextView) this.loadingDialog.findViewById(R.id.RightButton)).setText(R.string.bidnilText);
        ((TextView) this.loadingDialog.findViewById(R.id.RightButton)).setPadding(0, 0, 0, scaledSize(5));
        ((TextView) this.loadingDialog.findViewById(R.id.RightButton)).setText(String.valueOf(countSpades(players.get(0).getCards())));

        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.tvRightwp)).getLayoutParams())).width = scaledSize(170);

        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.tvRightwp)).getLayoutParams())).leftMargin = scaledSize(5);

        ((TextView) this.loadingDialog.findViewById(R.id.tvLeftwp)).setTextSize(0, scaledSize(14));
        ((TextView) this.loadingDialog.findViewById(R.id.tvLeftwp)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) this.loadingDialog.findViewById(R.id.tvRightwp)).setTextSize(0, scaledSize(14));
        ((TextView) this.loadingDialog.findViewById(R.id.tvRightwp)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) this.loadingDialog.findViewById(R.id.RightButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound(SoundManager.buttonClickSound);
                players.get(0).setTurnDone(true);
                hideOverlay();
                loadingDialog.dismiss();
                // This button's label is the spade count, so the bid stored is the number of
                // spades in seat 0's hand; the bidnilText label set just above is overwritten.
                players.get(0).setScore(countSpades(players.get(0).getCards()));

                players.get(0).getInfoText().setText("0" + "/" + players.get(0).getScore());
                showChatBubble(players.get(0).getStatusText(), 0, 0);
                players.get(0).getStatusText().setText(getString(R.string.ibidText) + " " + players.get(0).getScore());
                if (delayHandler != null) {
                    delayHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            // bidIndex moves on only after the delay, so the next seat is not
                            // asked while this bid's bubble is still appearing.
                            bidIndex++;
                            nextBidTurn();
                        }
                    }, 1000);
                }
            }
        });


        ((TextView) this.loadingDialog.findViewById(R.id.LeftButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound(SoundManager.buttonClickSound);
                players.get(0).setTurnDone(true);
                loadingDialog.dismiss();
                hideOverlay();
                players.get(0).setActive(true);
                // Nil sets the active flag and a bid of 0, the same pair that startBidRound sets
                // for a hand with no spades.
                players.get(0).setScore(0);

                players.get(0).getInfoText().setText("0" + "/" + players.get(0).getScore());
                showChatBubble(players.get(0).getStatusText(), 0, 0);

                players.get(0).getStatusText().setText(getString(R.string.ibidnilText));
                if (delayHandler != null) {
                    delayHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            bidIndex++;
                            nextBidTurn();
                        }
                    }, 1000);
                }
            }
        });

        if (!isFinishing() && !this.loadingDialog.isShowing()) {
            // The window is made non-focusable before show so that showing it does not take focus
            // and reset the immersive system UI; the activity's UI flags are copied to the decor
            // view, and only then is focus restored.
            loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.loadingDialog.show();
            this.loadingDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            this.loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            overridePendingTransition(R.anim.out_updownanim, 0);

        }
    }

    /**
     * Only these six dialogs are checked; loadingDialog and confirmDialog are not included.
     */
    private boolean isAnyDialogShowing() {
        if (exitDialog != null && exitDialog.isShowing()) return true;
        if (historyDialog != null && historyDialog.isShowing()) return true;
        if (alertDialog != null && alertDialog.isShowing()) return true;
        if (magicCoinPopup != null && magicCoinPopup.isShowing()) return true;
        if (soloScoreDialog != null && soloScoreDialog.isShowing()) return true;
        return teamScoreDialog != null && teamScoreDialog.isShowing();
    }

    private void showCardShowDialog() {

        // The popup appears only while seat 0 has neither looked at its cards nor bid blind;
        // otherwise the earlier choice is replayed directly.
        if (!isHandDone && !players.get(0).isPassed()) {
            resetPanels();
            loadingDialog = new Dialog(this, R.style.Theme_TransparentWithOutBackground);
            this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.loadingDialog.setContentView(R.layout.popup_cardshow);
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.tvTitle).getLayoutParams())).topMargin =
                    scaledSize(5);


            ((MyTitleTextView) this.loadingDialog.findViewById(R.id.tvTitle)).setTextSize(0, scaledSize(20));
            ((MyTitleTextView) this.loadingDialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.MainDialog).getLayoutParams())).height = scaledSize(166);
            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.MainDialog).getLayoutParams())).width = scaledSize(166) * 377 / 166;
            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.MainDialog).getLayoutParams())).bottomMargin = scaledSize(166) * 50 / 166;

            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.llbuttoncarddshow).getLayoutParams())).height = scaledSize(80);
            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.llbuttoncarddshow).getLayoutParams())).width = scaledSize(80) * 310 / 80;
            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.llbuttoncarddshow).getLayoutParams())).topMargin = scaledSize(80) * 15 / 80;
            TextView red = ((TextView) this.loadingDialog.findViewById(R.id.btnSeeCards));
            TextView green = ((TextView) this.loadingDialog.findViewById(R.id.btnBidBlind));

            ((LinearLayout.LayoutParams) red.getLayoutParams()).height = scaledSize(51);
            ((LinearLayout.LayoutParams) red.getLayoutParams()).width = scaledSize(51) * 140 / 51;
            red.setPadding(0, 0, 0, scaledSize(5));
            ((LinearLayout.LayoutParams) green.getLayoutParams()).height = scaledSize(51);
            ((LinearLayout.LayoutParams) green.getLayoutParams()).width = scaledSize(51) * 140 / 51;
            ((LinearLayout.LayoutParams) green.getLayoutParams()).leftMargin = scaledSize(51) * 10 / 51;
            green.setPadding(0, 0, 0, scaledSize(5));

            applyTextStyle(red, 17);
            applyTextStyle(green, 17);
            red.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSound(SoundManager.buttonClickSound);
                    hideOverlay();
                    loadingDialog.dismiss();
                    // Marks the hand as seen so a later call to showCardShowDialog skips the popup
                    // and goes to normal bidding.
                    isHandDone = true;
                    flipSeatZeroCards(true, false);
                }
            });
            green.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSound(SoundManager.buttonClickSound);
                    hideOverlay();
                    // Marks seat 0 as having bid blind, which also keeps the popup from showing
                    // again this hand.
                    players.get(0).setPassed(true);
                    loadingDialog.dismiss();
                    flipSeatZeroCards(false, true);
                }
            });

            // Same focus handling as the nil dialog: copy the system UI flags while the window
            // cannot take focus, then clear the flag.
            if (!isFinishing() && !this.loadingDialog.isShowing()) {
                loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                this.loadingDialog.show();
                this.loadingDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                this.loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                overridePendingTransition(R.anim.out_updownanim, 0);

            }
        } else {
            // Having looked at the cards goes to normal bidding; every other state, including a
            // blind bid, is treated as blind.
            if (isHandDone && !players.get(0).isPassed()) {
                applyBlindChoice(true, false);
            } else {
                applyBlindChoice(false, true);
            }
        }
    }

    /**
     * disableBids opens the bid panel with some buttons disabled; blindSelected records a blind
     * nil bid of 0. If both are false nothing happens.
     */
    final void applyBlindChoice(final boolean disableBids, boolean blindSelected) {
        // The partner's state is read once here, before the callback runs later, so the button
        // limits use the values from when the choice was made.
        final boolean turnDone = players.get(2).isTurnDone();
        final int partnerScore = players.get(2).getScore();

        if (disableBids) {
            offerBidOrRedeal(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (turnDone) {
                        // Disables the top partnerScore bid buttons counting down from 13; with a
                        // partner bid of 4, buttons 13, 12, 11 and 10 go grey so the team total
                        // cannot exceed 13. A partner score above 13 would index below zero.
                        for (int i = 13; i > (13 - partnerScore); i--) {

                            bidButtons[i].setBackgroundResource(R.drawable.btn_bid_disable);
                            bidButtons[i].setClickable(false);
                        }
                    } else {
                        // When the partner has not bid yet, only one end of the range is blocked:
                        // 13 when someone else deals, 0 when seat 0 deals.
                        if (dealerSeat != 0) {

                            bidButtons[13].setBackgroundResource(R.drawable.btn_bid_disable);
                            bidButtons[13].setClickable(false);
                        } else {

                            bidButtons[0].setBackgroundResource(R.drawable.btn_bid_disable);
                            bidButtons[0].setClickable(false);
                        }
                    }

                    if (delayHandler != null) {
                        delayHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {

                                bringCenterAndHandToFront();
                                updateBidCounters();
                                removeNativeAd();
                                resetPanels();
                                cardShowLayout.bringToFront();
                                cardShowLayout.setVisibility(View.VISIBLE);
                                cardShowLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_updownanim));


                            }
                        }, 700);
                    }
                }
            });

        } else {
            if (blindSelected) {
                // A blind nil is stored as score 0, like a nil bid, but is shown with its own text
                // and waits 2000 ms instead of 1000 before the next turn.
                players.get(0).setScore(0);

                players.get(0).getInfoText().setText("0" + "/" + getString(R.string.ooText));
                showChatBubble(players.get(0).getStatusText(), 0, 0);
                players.get(0).getStatusText().setText(R.string.blindnilText);
                if (delayHandler != null) {
                    delayHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            bidIndex++;
                            nextBidTurn();
                        }
                    }, 2000);
                }
            }
        }
    }

    final void startBidRound() {
        // Every seat bids its own spade count at once; a seat with no spades is flagged active,
        // the same as a nil bid.
        for (int cnt = 0; cnt < players.size(); cnt++) {
            players.get(cnt).setTurnDone(true);
            players.get(cnt).setPassed(false);
            int nilCheck = countSpades(players.get(cnt).getCards());
            if (nilCheck == 0)
                players.get(cnt).setActive(true);
            players.get(cnt).setScore(nilCheck);
            players.get(cnt).getInfoText().setText("0" + "/" + players.get(cnt).getScore());
            showChatBubble(players.get(cnt).getStatusText(), 0, cnt);
            players.get(cnt).getStatusText().setText(getString(R.string.ibidText) + " " + players.get(cnt).getScore());
        }
        if (delayHandler != null) {
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // Runs 2000 ms after the bubbles are shown, passing mode 4 to clear them
                    // before the message queued for 3500 ms.
                    for (int cnt = 0; cnt < players.size(); cnt++) {
                        showChatBubble(players.get(cnt).getStatusText(), 4, cnt);
                    }
                }
            }, 2000);
        }
        sendDelayedMessage(3500);
        GamePreferences.setSpadesBid4(true);
        adsEnabled = true;
        spadeNativeAd();
    }

    /**
     * onDone runs at once when no redeal prompt applies; otherwise it runs only if the player
     * picks the bid button, and a redeal restarts the deal instead.
     */
    final void offerBidOrRedeal(final GameEventCallbacks onDone) {
        dismissAllDialogs(false);

        removeNativeAd();
        // The prompt is offered only when redeal is switched on, no redeal is already in progress,
        // and the preferences and settings both allow it.
        boolean shouldPrompt = GamePreferences.getRRedistribute()
                && !isDealing
                && GamePreferences.isNetworkConnected(this)
                && GamePreferences.getInstance().getAppOpenManager().isAdAvailable();
        if (shouldPrompt) {
            if (delayHandler != null) {
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        resetPanels();

                        confirmDialog = new ConfirmDialog(PlayingSpades.this, cardHeight)
                                .showMessage("place bid", "DO YOU WANT TO PLACE BID OR REDEAL THE CARDS?",
                                        new GameEventCallbacks() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                hideOverlay();
                                                if (onDone != null) onDone.onStart();
                                            }
                                        })
                                .addSecondButton(getResources().getString(R.string.txt_redistribute),
                                        new GameEventCallbacks() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                hideOverlay();
                                                gameInProgress = false;
                                                isIntroDone = false;
                                                // Setting isDealing makes the next offerBidOrRedeal
                                                // skip the prompt, so a hand can be redealt only
                                                // once in a row.
                                                isDealing = true;
                                                refreshDisplay();
                                            }
                                        });
                    }
                }, 150);
            }
        } else if (onDone != null) onDone.onStart();
    }

    /**
     * animate plays the win effect for each team whose seatDone flag is set, then opens the score
     * card after 2000 ms; without animation it opens after 100 ms and gets null instead of
     * seatDone.
     */
    private void endHandAnimation(boolean animate) {
        if (animate) {
            // Both flags may be set, in which case the win sound plays twice.
            if (seatDone[0]) {
                playSound(SoundManager.gameWinSound);
                leftTrickHolder.startAnimation();
                leftSeatLabel.startAnimation();
            }
            if (seatDone[1]) {
                playSound(SoundManager.gameWinSound);
                rightTrickHolder.startAnimation();
                rightSeatLabel.startAnimation();
            }
        }

        if (delayHandler != null) {
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    adsEnabled = false;
                    dismissAllDialogs(true);
                    bringCenterAndHandToFront();
                    teamScoreDialog = new ScoreCardSpadeTeamDialog(PlayingSpades.this, false, animate ? seatDone : null
                            , playedCards, GamePreferences.getBootAmount(), GamePreferences.getLosingScore())
                            .setOnCloseListener(new BaseListener() {
                                @Override
                                public void onUpdate() {
                                    super.onUpdate();
                                }
                            });
                }
            }, (animate) ? 2000 : 100);
        }

    }

    // Dims every card in the trick except the one currently winning it.
    private void tintNonWinningCards() {
        // Each card's colors are reset first, so the card that is winning now loses any dimming
        // left over from an earlier lead.
        int hueg = new BestCardLogic().getWinnerSeat();
        ArgbEvaluator fin = new ArgbEvaluator();
        for (final Integer seat : centerCards.keySet()) {
            centerCards.get(seat).resetColors();
            if (seat != hueg) {
                ValueAnimator animator1 = new ValueAnimator();
                // Animates from the card's current filter color to translucent black over 100 ms
                // instead of switching at once.
                animator1.setIntValues(centerCards.get(seat).getColoFilterColor(), Color.parseColor("#6E000000"));
                animator1.setEvaluator(fin);
                animator1.setDuration(100);
                animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int obj = (int) animation.getAnimatedValue();
                        // The card may leave the trick while the animation runs, so the map is
                        // checked again on every frame.
                        if (centerCards.get(seat) != null) {
                            centerCards.get(seat).getTrick_ivCardBase().setColorFilter(obj, PorterDuff.Mode.SRC_ATOP);
                            centerCards.get(seat).getTrick_ivCardSuite().setColorFilter(obj, PorterDuff.Mode.SRC_ATOP);
                            centerCards.get(seat).getTrick_ivCardSuiteSmall().setColorFilter(obj, PorterDuff.Mode.SRC_ATOP);
                            centerCards.get(seat).getTrick_ivFaceCard().setColorFilter(obj, PorterDuff.Mode.SRC_ATOP);
                            centerCards.get(seat).setColoFilterColor(obj);
                            centerCards.get(seat).setColorFilterText(TrickCardView.ColorMode.Black_Center);
                        }
                    }
                });
                animator1.start();
            }
        }
    }

    private void clearAndRedeal(final boolean clearBoards) {
        if (clearBoards) {
            playSound(SoundIds.gameWinSound);

            // Index i is a seat: 0 uses leftTrickHolder, 1 rightTrickHolder, 2 leftSeatLabel, 3 rightSeatLabel.
            // bidPassed is assumed to have no more than four entries, and any extra ones are
            // ignored.
            for (int i = 0; i < bidPassed.length; i++) {
                if (bidPassed[i]) {
                    if (i == 0) {
                        leftTrickHolder.startAnimation();
                    }
                    if (i == 1) {
                        rightTrickHolder.startAnimation();
                    }
                    if (i == 2) {
                        leftSeatLabel.startAnimation();
                    }
                    if (i == 3) {
                        rightSeatLabel.startAnimation();
                    }
                }
            }
        }
        if (delayHandler != null) {
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    dismissAllDialogs(true);
                    resetPanels();
                    // clearBoards decides whether bidPassed reaches the score card: null when
                    // nothing was won, so no seat is marked.
                    soloScoreDialog = new ScoreCardSoloDialog(PlayingSpades.this, false, (clearBoards ? bidPassed : null), tricks, GamePreferences.getBootAmount(), GamePreferences.getLosingScore()).setOnCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                        }
                    });
                }
            }, (clearBoards ? 2000 : 100));
        }
    }

    final void animateSpreadCards(final int duration) {
        try {
            // Same early size() probe as in the other spread methods; any exception leaves the
            // cards where they are and is only printed.
            players.get(0).getCards().size();

            int cardCount = players.get(0).getCards().size();

            // Targets come from the ivMyCard7 anchor and the current hand size, so targetX1s and
            // targetY1s hold one entry per card, indexed like getCards().
            float[] targetX1s = xPositionsFromView(players.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] targetY1s = yPositionsFromView(this, players.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

            if ((bidPhase == GameStates.elevenId || bidPhase == GameStates.thirteenId || bidPhase == GameStates.twelveId || bidPhase == GameStates.fourteenId)
                    || isHandDone || players.get(0).isPassed()) {
                for (int i = 0; i < cardCount; i++) {
                    TrickCardView v = players.get(0).getCards().get(i);
                    v.resetColors();
                    v.setVisibility(View.VISIBLE);
                    v.showBlank();
                    // Spades (suit 3) get a green multiply tint whenever the hand is face up.
                    if (v.getTempSuitInt() == 3) {
                        v.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
                    }
                    v.bringToFront();
                    v.setTag(v.getTempCardString());

                    ObjectAnimator oX = ObjectAnimator.ofFloat(v, "X", targetX1s[i]);
                    ObjectAnimator oY = ObjectAnimator.ofFloat(v, "Y", targetY1s[i]);
                    ObjectAnimator oR = ObjectAnimator.ofFloat(v, "Rotation", 0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(oX, oY, oR);
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.setDuration(duration);
                    animatorSet.start();
                }
            } else {
                for (int i = 0; i < cardCount; i++) {
                    TrickCardView v = players.get(0).getCards().get(i);
                    v.resetColors();
                    v.setVisibility(View.VISIBLE);
                    v.showBack();
                    v.bringToFront();
                    v.setTag(v.getTempCardString());

                    ObjectAnimator oX = ObjectAnimator.ofFloat(v, "X", targetX1s[i]);
                    ObjectAnimator oY = ObjectAnimator.ofFloat(v, "Y", targetY1s[i]);
                    ObjectAnimator oR = ObjectAnimator.ofFloat(v, "Rotation", 0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(oX, oY, oR);
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.setDuration(duration);
                    animatorSet.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.findViewById(R.id.frm).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) adView.findViewById(R.id.frm_main).getLayoutParams();
        params2.height = scale(55);
        // Keeps a 100:55 width-to-height ratio; for example scale(55) = 110 px gives a width of
        // 200 px. Integer division truncates.
        params2.width = 100 * params2.height / 55;


        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) adView.findViewById(R.id.tv_ad).getLayoutParams();
        params1.height = scale(15);
        params1.width = scale(15);

        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) adView.findViewById(R.id.ad_app_icon).getLayoutParams();
        params3.height = scale(32);
        params3.width = scale(32);


        ((TextView) adView.findViewById(R.id.tv_ad)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(8));
        ((TextView) adView.findViewById(R.id.ad_headline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(8));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Ads without an icon hide the icon view rather than showing a stale image.
        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else
            adView.getIconView().setVisibility(View.GONE);

        // setNativeAd must come after the headline and icon views are registered and filled.
        adView.setNativeAd(nativeAd);
    }

    private void animateDealCards(final int duration, final GameEventCallbacks callback) {
        try {
            // Calls size() with no use of the result so a missing seat 0 or card list throws at
            // once and is caught below, before any view is touched.
            players.get(0).getCards().size();

            int cardCount = players.get(0).getCards().size();

            float[] targetX1s = xPositionsFromView(players.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] targetY1s = yPositionsFromView(this, players.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

            // Cards are shown face up in the four listed bid phases, once isHandDone is set, or
            // after seat 0 has passed; otherwise they are dealt face down.
            boolean isFront = bidPhase == GameStates.elevenId || bidPhase == GameStates.thirteenId || bidPhase == GameStates.twelveId || bidPhase == GameStates.fourteenId
                    || isHandDone || players.get(0).isPassed();
            for (int i = 0; i < cardCount; i++) {
                final int current = i;
                TrickCardView v = players.get(0).getCards().get(i);
                v.resetColors();
                v.setVisibility(View.VISIBLE);
                if (isFront) {
                    v.showBlank();
                    if (v.getTempSuitInt() == 3) {
                        v.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
                    }
                } else {
                    v.showBack();
                }
                v.bringToFront();
                v.setTag(v.getTempCardString());

                ObjectAnimator oX = ObjectAnimator.ofFloat(v, "X", targetX1s[i]);
                ObjectAnimator oY = ObjectAnimator.ofFloat(v, "Y", targetY1s[i]);

                ObjectAnimator oSX = ObjectAnimator.ofFloat(v, "ScaleX", 0.7f, 1f);
                ObjectAnimator oSY = ObjectAnimator.ofFloat(v, "ScaleY", 0.7f, 1f);
                ObjectAnimator oA = ObjectAnimator.ofFloat(v, "Alpha", 0.8f, 1f);
                ObjectAnimator oR = ObjectAnimator.ofFloat(v, "Rotation", 0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(oX, oY, oR, oSX, oSY, oA);
                animatorSet.setDuration(duration);

                // The interpolator and listener are attached after start(); animationRunning is
                // set to true here and is not cleared in this method.
                animatorSet.start();
                animationRunning = true;

                // With OvershootInterpolator the cards travel slightly past their slots before
                // settling.
                animatorSet.setInterpolator(new OvershootInterpolator());
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Notify once, after the last face-up card has landed.
                        if (isFront) {
                            // current is captured per card, so the callback fires once, when the
                            // last card's set ends, and only in the face-up case; with face-down
                            // cards or an empty hand callback is never called.
                            if (current == cardCount - 1) {
                                if (callback != null) {
                                    callback.onStart();
                                }
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
private void assignRandomPlayers()
{
    List<Integer> list = new ArrayList<>();

    // The shuffled indices run over cardImageIds, so playerNames must be at least as long;
    // list.get(j) keeps names and avatars paired and distinct across seats.
    for (int i = 0; i < GameUtils.cardImageIds.length; i++)
        list.add(i);
    Collections.shuffle(list);
    // Seat 0 is skipped. A bot with coins at or below twice baseBet is refilled with baseBet × 10
    // × k, where k is 10..19; for example baseBet 100 and k 12 gives 12000. It also gets a new
    // name and avatar.
    for(int j=1;j<players.size();j++) {
        if(players.get(j).getCoin()<=baseBet*2L) {
            // A new Random is created for each refilled seat.
            int k = 10 + new Random().nextInt(10);
            players.get(j).setCoin(baseBet * 10l * k);
            players.get(j).setName(GameUtils.playerNames[list.get(j)].toUpperCase());
            players.get(j).setAvatarResId(GameUtils.cardImageIds[list.get(j)]);
        }
    }
}
    /**
     * This only moves cards into place; face and tint are left as they are, unlike the spread and
     * deal methods.
     */
    private void animateInitialCards(final int duration) {
        try {
            players.get(0).getCards().size();

            int cardCount = players.get(0).getCards().size();

            float[] targetX1s = xPositionsFromView(players.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] targetY1s = yPositionsFromView(this, players.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

            for (int i = 0; i < cardCount; i++) {
                TrickCardView v = players.get(0).getCards().get(i);
                v.setVisibility(View.VISIBLE);
                v.bringToFront();
                v.setTag(v.getTempCardString());

                ObjectAnimator oX = ObjectAnimator.ofFloat(v, "X", targetX1s[i]);
                ObjectAnimator oY = ObjectAnimator.ofFloat(v, "Y", targetY1s[i]);

                ObjectAnimator oR = ObjectAnimator.ofFloat(v, "Rotation", 0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(oX, oY, oR);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(duration);
                animatorSet.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void rearrangeBunch(int seat) {

        int[] location = new int[2];

        // Seat offsets: 3 shifts left of the right anchor by 1.6 card widths, 1 shifts right of
        // the left anchor by 1.65, 2 shifts by 0.15 width and half a card height down, and 0 pins
        // Y to 0.8 card heights above getWidth720().
        if (seat == 3) {
            findViewById(R.id.ivMyCard7R).getLocationInWindow(location);
            location[0] = (int) (location[0] - (cardWidth * 1.6f));
            location[1] = location[1];
        } else if (seat == 1) {
            findViewById(R.id.ivMyCard7L).getLocationInWindow(location);
            location[0] = (int) (location[0] + (cardWidth * 1.65f));
            location[1] = location[1];
        } else if (seat == 2) {
            findViewById(R.id.ivMyCard7T).getLocationInWindow(location);
            location[0] = (int) (location[0] + (cardWidth * 0.15f));
            location[1] = (int) (location[1] + (cardHeight * 0.5f));
        } else if (seat == 0) {
            findViewById(R.id.ivMyCard7).getLocationInWindow(location);
            location[0] = location[0];
            location[1] = (int) ((GamePreferences.getLandscapeHeight()) - (cardHeight * 0.8f));
        }
        // The layout is always computed for 13 slots, so a hand with more than 13 cards would
        // index past the arrays.
        float[] targetX1s = spacedXPositions(false, 13, location[0]);

        float[] targetY1s = arcYPositions(false, 13, location[1], (int) (cardHeight * scaleFactor));

        // The return value is ignored here.
        angleRadians(false, 13);

        if (players != null && players.get(seat) != null && players.get(seat).getCards() != null) {
            for (int i = 0; i < players.get(seat).getCards().size(); i++) {
                // Only cards whose scaleX differs from baseScale are repositioned; cards already
                // at baseScale keep their current X and Y.
                if (((TrickCardView) players.get(seat).getCards().get(i)).getScaleX() != baseScale) {
                    if (GameUtils.soundEnabled) {
                        Log.d("PLAYING__S", "ReArrangeDistributeBunch: " + players.get(seat).getCards().size());
                    }
                    ((TrickCardView) players.get(seat).getCards().get(i)).setX(targetX1s[i]);
                    ((TrickCardView) players.get(seat).getCards().get(i)).setY(targetY1s[i]);
                }
            }
        }
    }

    final void setCardsInteractive(int level) {
        int size = players.get(0).getCards().size();
        // Level 1 snaps the hand into place with no animation, leaves cards unclickable and then
        // applies the play rules; level 3 makes every card clickable. Other levels do nothing.
        if (level == 1) {
            int speed = 0;
            animateSpreadCards(speed);


            for (int i = 0; i < size; i++) {
                TrickCardView v = players.get(0).getCards().get(i);
                v.setClickable(false);
                v.setOnTouchListener(cardTouchListener);
            }
            // animationRunning2 is true while the level 1 rules apply and is cleared by level 3.
            animationRunning2 = true;
            updateCardClickable();
        } else if (level == 3) {
            for (int i = 0; i < size; i++) {
                TrickCardView v = players.get(0).getCards().get(i);
                v.setClickable(true);
                v.setOnTouchListener(cardTouchListener);
            }
            animationRunning2 = false;
        }
    }

    // Enables only the cards the player may play now and tints them accordingly.
    final void updateCardClickable() {
        int size = players.get(0).getCards().size();
        // Every card is first reset and given the touch listener back, because the rules below
        // only remove listeners; without this, a card disabled in an earlier trick would stay
        // dead.
        for (int i = 0; i < size; i++) {
            players.get(0).getCards().get(i).resetColors();
            players.get(0).getCards().get(i).setOnTouchListener(cardTouchListener);
        }
        boolean allSpadesCards = true;
        for (TrickCardView card : players.get(0).getCards()) {
            if (card.getTempSuitInt() != 3) {
                allSpadesCards = false;
                break;
            }
        }

        int no_follow = 1;
        int centerCardTypeInt = -1;
        if (centerCards.size() > 0) {
            // The suit of the first key returned by centerCards is taken as the led suit, so this
            // relies on that map yielding the led card first.
            int keyId = centerCards.keySet().iterator().next();
            centerCardTypeInt = centerCards.get(keyId).getTempSuitInt();
            for (TrickCardView c : players.get(0).getCards()) {
                if (c.getTempSuitInt() == centerCardTypeInt) {
                    no_follow = 0;
                    break;
                }
            }
        }
        // Despite the name, this is true when a spade has already been played into discardPile2,
        // which is what unlocks leading spades.
        boolean no_spddar_in_table = false;
        for (TrickCardView c : discardPile2) {
            if (c.getTempSuitInt() == 3) {
                no_spddar_in_table = true;
                break;
            }
        }


        for (TrickCardView c : players.get(0).getCards()) {
            c.resetColors();
            c.showBlank();

            // no_follow stays 1 when no card is led yet or the hand holds none of the led suit; it
            // is 0 only when the player can follow, and then every other suit is disabled below.
            if (no_follow != 0)
            {
                // Leading a trick: spades (suit 3) may only be led once a spade is already in
                // discardPile2, or when the hand holds nothing but spades; otherwise spades are
                // tinted black and lose their touch listener.
                if (centerCards.size() == 0) {

                    if (no_spddar_in_table) {
                        c.setClickable(true);
                        if (c.getTempSuitInt() == 3) {
                            c.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
                        }
                    } else if (allSpadesCards) {
                        c.setClickable(true);
                        if (c.getTempSuitInt() == 3) {
                            c.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
                        }
                    } else {
                        if (c.getTempSuitInt() == 3) {
                            c.setClickable(false);
                            c.setOnTouchListener(null);
                            c.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Black);
                        } else {
                            c.setClickable(true);
                        }
                    }
                } else {
                    c.setClickable(true);
                    if (c.getTempSuitInt() == 3) {
                        c.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
                    }
                }
            } else {
                if (c.getTempSuitInt() == centerCardTypeInt) {
                    c.setClickable(true);
                    if (c.getTempSuitInt() == 3) {
                        c.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
                    }
                } else {
                    c.setClickable(false);
                    c.setOnTouchListener(null);
                    c.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Black);
                }
            }
        }
    }

    private void setupLayout() {
        // These animator fields are named left/right/seat, but their views are bottom, left, top
        // and right. Go by the view ids when changing which seat flashes.
        leftTrickHolder = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivBottomWinner1),
                (ImageView) findViewById(R.id.ivBottomWinner2));
        rightTrickHolder = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivLeftWinner1),
                (ImageView) findViewById(R.id.ivLeftWinner2));
        leftSeatLabel = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivTopWinner1),
                (ImageView) findViewById(R.id.ivTopWinner2));
        rightSeatLabel = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivRightWinner1),
                (ImageView) findViewById(R.id.ivRightWinner2));

        // ── Cards ──

        FrameLayout.LayoutParams lp; // reused for all FrameLayout.LayoutParams casts

        // Each cast assumes the view's parent is a FrameLayout. If the parent type changes in XML,
        // this throws ClassCastException. The params object is changed in place and takes effect
        // on the next layout pass.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7R).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        // cardSpacing is an integer divisor for every card offset, so it must be non-zero before
        // setupLayout runs or this throws ArithmeticException. Multiplying before dividing keeps
        // precision: cardHeight 140 and cardSpacing 100 give 140 * 30 / 100 = 42 px, where 30 /
        // 100 alone would truncate to 0.
        lp.bottomMargin = cardHeight * 30 / cardSpacing;
        lp.rightMargin = cardHeight * 25 / cardSpacing;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7L).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        lp.bottomMargin = cardHeight * 30 / cardSpacing;
        lp.leftMargin = cardHeight * 25 / cardSpacing;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7T).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        lp.leftMargin = cardHeight * 20 / cardSpacing;


        // ── Menu / History ──
        int so47 = scale(47);
        LinearLayout.LayoutParams llp;
        llp = (LinearLayout.LayoutParams) findViewById(R.id.btn_menu).getLayoutParams();

        // Sizes derive from one scaled base, so proportions hold at any density. For example,
        // scale(47) = 94 gives width 94 * 45 / 47 = 90 and margins 94 * 5 / 47 = 10, both
        // truncated toward zero.
        llp.width = so47 * 45 / 47;
        llp.height = so47;
        // Chained assignment gives right, left and top margins the same value. Bottom keeps its
        // XML value.
        llp.rightMargin = llp.leftMargin = llp.topMargin = so47 * 5 / 47;

        llp = (LinearLayout.LayoutParams) findViewById(R.id.btnHistory).getLayoutParams();

        llp.width = so47 * 45 / 47;
        llp.height = so47;
        llp.rightMargin = llp.topMargin = so47 * 5 / 47;


        // ── Scorecard ──
        int so50 = scale(50);

        llp = (LinearLayout.LayoutParams) findViewById(R.id.linPoint).getLayoutParams();
        llp.height = so50;
        // Scorecard width is 140/50 of its height. A height of 100 px gives a width of 280.
        llp.width = so50 * 140 / 50;
        llp.topMargin = so50 * 5 / 50;


        int so2 = scale(2);
        findViewById(R.id.linPoint).setPadding(so2, so2, so2, so2);

        int so1 = scale(1);
        findViewById(R.id.linInnerBetValue).setPadding(so1, so1, so1, so1);

        ((TextView) findViewById(R.id.txtBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((TextView) findViewById(R.id.txtBet)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.txtEndPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((TextView) findViewById(R.id.txtEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) findViewById(R.id.tvBet)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvEndPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) findViewById(R.id.tvEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);

        applyTextStyle((TextView) findViewById(R.id.txtScoreCard), 13);

        int[] pointIds = {
                R.id.tvBottomPoints, R.id.tvLeftPoints, R.id.tvTopPoints, R.id.tvRightPoints,
                R.id.tvBottomBags, R.id.tvLeftBags, R.id.tvTopBags, R.id.tvRightBags};
        // Points and bags views for all four seats share one size, in bottom, left, top, right
        // order.
        for (int pid : pointIds) applyTextStyle((TextView) findViewById(pid), 12);

        ImageView[] bagIvs = {
                (ImageView) findViewById(R.id.imgBagBottom),
                (ImageView) findViewById(R.id.imgBagTop),
                (ImageView) findViewById(R.id.imgBagRight),
                (ImageView) findViewById(R.id.imgBagLeft)};
        int so10 = scale(10);
        for (ImageView iv : bagIvs) {
            llp = (LinearLayout.LayoutParams) iv.getLayoutParams();
            llp.height = so10;
            // Bag icons are 9/10 as wide as they are tall. A height of 20 gives a width of 18 and
            // a right margin of 4.
            llp.width = so10 * 9 / 10;
            llp.rightMargin = so10 * 2 / 10;
        }

        int so47b = scale(47);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.btnMagicChest).getLayoutParams();
        llp.rightMargin = llp.leftMargin = so47b * 5 / 47;
        llp.topMargin = so47b * 3 / 47;
        llp.height = so47b;
        llp.width = so47b;


        int so40 = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomContainer).getLayoutParams();

        lp.bottomMargin = so40 * 110 / 40;
        lp.leftMargin = so40 * 30 / 40;


        int so32 = scale(32);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomPic).getLayoutParams();
        lp.height = so32;
        lp.width = so32;

        int so40b = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        lp.height = so40b;
        lp.width = so40b;

        int so40c = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_1).getLayoutParams();
        lp.height = so40c;
        lp.width = so40c;

        int so35 = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.linBottomInfo).getLayoutParams();
        lp.width = so35 * 79 / 35;
        lp.leftMargin = so35 * 14 / 35;


        // lp still refers to linBottomInfo's params from the lines above, so this sets that view's
        // height.
        lp.height = so35;

        findViewById(R.id.linBottomInfo).setPadding(0, 0, 0, scale(2));

        int so35b = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_1).getLayoutParams();
        lp.width = so35b * 79 / 35;


        lp.leftMargin = so35b * 14 / 35;


        lp.height = so35b;
        int so14 = scale(14);

        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmBottomUser).getLayoutParams();
        llp.height = so14;
        llp.rightMargin = so14 * 6 / 14;
        llp.leftMargin = so14;
        llp.topMargin = so14 * 3 / 14;

        int so10b = scale(10);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsImage).getLayoutParams();
        llp.height = so10b;
        llp.width = so10b;
        llp.leftMargin = so10b * 18 / 10;
        llp.rightMargin = so10b * 1 / 10;
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsValue).getLayoutParams();
        llp.rightMargin = scale(6);

        ((TextView) findViewById(R.id.tvnmBottomUser)).setSingleLine(true);
        applyTextStyle((TextView) findViewById(R.id.tvnmBottomUser), 11);
        applyTextStyle((TextView) findViewById(R.id.tvUserBottomCoinsValue), 11);


        int so35c = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.bidBottomUser).getLayoutParams();
        lp.height = so35c;
        lp.width = so35c * 37 / 35;
        // A negative margin pulls the bid badge past the info box edge so they overlap. With so35c
        // = 70, the margin is 70 * -41 / 35 = -82.
        lp.rightMargin = so35c * -41 / 35;


        ((TextView) findViewById(R.id.bidBottomUser)).setPadding(scale(5), 0, scale(3), 0);
        ((TextView) findViewById(R.id.bidBottomUser)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.bidBottomUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));


        int so35d = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_1).getLayoutParams();
        lp.height = so35d;
        lp.width = so35d * 37 / 35;
        // The disabled overlay copies the bid badge's size and offset so it covers the badge
        // exactly. Keep both in step.
        lp.rightMargin = so35d * -41 / 35;


        int so40d = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmTopContainer).getLayoutParams();

        lp.leftMargin = lp.topMargin = so40d * 5 / 40;


        int so32b = scale(32);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopPic).getLayoutParams();
        lp.height = so32b;
        lp.width = so32b;

        int so40e = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserTop).getLayoutParams();
        lp.height = so40e;
        lp.width = so40e;

        int so40f = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_3).getLayoutParams();
        lp.height = so40f;
        lp.width = so40f;

        int so35e = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.linTopInfo).getLayoutParams();
        lp.width = so35e * 79 / 35;
        lp.leftMargin = so35e * 14 / 35;


        lp.height = so35e;


        findViewById(R.id.linTopInfo).setPadding(0, 0, 0, scale(2));

        int so35f = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_3).getLayoutParams();
        lp.width = so35f * 79 / 35;


        lp.leftMargin = so35f * 14 / 35;


        lp.height = so35f;

        int so14b = scale(14);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmTopUser).getLayoutParams();
        llp.height = so14b;
        llp.rightMargin = so14b * 6 / 14;
        llp.leftMargin = so14b;
        llp.topMargin = so14b * 3 / 14;


        int so10c = scale(10);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserTopCoinsImage).getLayoutParams();
        llp.height = so10c;
        llp.width = so10c;
        llp.leftMargin = so10c * 18 / 10;
        llp.rightMargin = so10c * 1 / 10;
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserTopCoinsValue).getLayoutParams();
        llp.rightMargin = scale(6);

        ((TextView) findViewById(R.id.tvnmTopUser)).setSingleLine(true);
        applyTextStyle((TextView) findViewById(R.id.tvnmTopUser), 11);
        applyTextStyle((TextView) findViewById(R.id.tvUserTopCoinsValue), 11);


        int so35g = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.bidTopUser).getLayoutParams();
        lp.height = so35g;
        lp.width = so35g * 37 / 35;
        lp.rightMargin = so35g * -41 / 35;


        ((TextView) findViewById(R.id.bidTopUser)).setPadding(scale(5), 0, scale(3), 0);
        ((TextView) findViewById(R.id.bidTopUser)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.bidTopUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));


        int so35h = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_3).getLayoutParams();
        lp.height = so35h;
        lp.width = so35h * 37 / 35;
        lp.rightMargin = so35h * -41 / 35;


        int so40g = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmRightContainer).getLayoutParams();


        lp.bottomMargin = so40g * 15 / 40;


        int so32c = scale(32);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightPic).getLayoutParams();
        lp.height = so32c;
        lp.width = so32c;

        int so40h = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserRight).getLayoutParams();
        lp.height = so40h;
        lp.width = so40h;

        int so40i = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_4).getLayoutParams();
        lp.height = so40i;
        lp.width = so40i;

        int so35i = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.linRightInfo).getLayoutParams();
        lp.width = so35i * 79 / 35;
        lp.rightMargin = so35i * 14 / 35;


        lp.height = so35i;

        findViewById(R.id.linRightInfo).setPadding(0, 0, 0, scale(2));

        int so35j = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_4).getLayoutParams();
        lp.width = so35j * 79 / 35;


        lp.rightMargin = so35j * 14 / 35;


        lp.height = so35j;

        int so14c = scale(14);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmRightUser).getLayoutParams();
        llp.height = so14c;
        // The right seat's name padding is mirrored: the full so14c goes on the right and 6/14 on
        // the left.
        llp.rightMargin = so14c;
        llp.leftMargin = so14c * 6 / 14;
        llp.topMargin = so14c * 3 / 14;


        int so10d = scale(10);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserRightCoinsImage).getLayoutParams();
        llp.height = so10d;
        llp.width = so10d;
        llp.leftMargin = so10d * 6 / 10;
        llp.rightMargin = so10d * 1 / 10;


        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserRightCoinsValue).getLayoutParams();
        // The right seat's coin value takes a larger right margin (18) than the other seats (6).
        llp.rightMargin = scale(18);

        ((TextView) findViewById(R.id.tvnmRightUser)).setSingleLine(true);
        applyTextStyle((TextView) findViewById(R.id.tvnmRightUser), 11);
        applyTextStyle((TextView) findViewById(R.id.tvUserRightCoinsValue), 11);


        int so35k = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.bidRightUser).getLayoutParams();
        lp.height = so35k;
        lp.width = so35k * 37 / 35;
        // The right seat mirrors the others. Its badge uses a negative left margin of -42/35, not
        // -41/35 on the right, and its padding is swapped.
        lp.leftMargin = so35k * -42 / 35;


        ((TextView) findViewById(R.id.bidRightUser)).setPadding(scale(3), 0, scale(5), 0);
        ((TextView) findViewById(R.id.bidRightUser)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.bidRightUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));


        int so35l = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_4).getLayoutParams();
        lp.height = so35l;
        lp.width = so35l * 37 / 35;
        lp.leftMargin = so35l * -42 / 35;


        int so40j = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftContainer).getLayoutParams();


        lp.bottomMargin = so40j * 15 / 40;


        int so32d = scale(32);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftPic).getLayoutParams();
        lp.height = so32d;
        lp.width = so32d;

        int so40k = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserLeft).getLayoutParams();
        lp.height = so40k;
        lp.width = so40k;

        int so40l = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_2).getLayoutParams();
        lp.height = so40l;
        lp.width = so40l;

        int so35m = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.linLeftInfo).getLayoutParams();
        lp.width = so35m * 79 / 35;
        lp.leftMargin = so35m * 14 / 35;


        lp.height = so35m;


        findViewById(R.id.linLeftInfo).setPadding(0, 0, 0, scale(2));

        int so35n = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_2).getLayoutParams();
        lp.width = so35n * 79 / 35;


        lp.leftMargin = so35n * 14 / 35;


        lp.height = so35n;


        int so14d = scale(14);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmLeftUser).getLayoutParams();
        llp.height = so14d;
        llp.rightMargin = so14d * 6 / 14;
        llp.leftMargin = so14d;
        llp.topMargin = so14d * 3 / 14;


        int so10e = scale(10);

        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserLeftCoinsImage).getLayoutParams();
        llp.height = so10e;
        llp.width = so10e;
        llp.leftMargin = so10e * 18 / 10;
        llp.rightMargin = so10e * 1 / 10;

        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserLeftCoinsValue).getLayoutParams();
        llp.rightMargin = scale(6);

        ((TextView) findViewById(R.id.tvnmLeftUser)).setSingleLine(true);
        applyTextStyle((TextView) findViewById(R.id.tvnmLeftUser), 11);
        applyTextStyle((TextView) findViewById(R.id.tvUserLeftCoinsValue), 11);


        int so35o = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.bidLeftUser).getLayoutParams();
        lp.height = so35o;
        lp.width = so35o * 37 / 35;
        lp.rightMargin = so35o * -41 / 35;


        ((TextView) findViewById(R.id.bidLeftUser)).setPadding(scale(5), 0, scale(3), 0);
        ((TextView) findViewById(R.id.bidLeftUser)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.bidLeftUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));


        int so35p = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_2).getLayoutParams();
        lp.height = so35p;
        lp.width = so35p * 37 / 35;
        lp.rightMargin = so35p * -41 / 35;


        // ── Thrown cards ──
        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftThrownCenterCard).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        lp.bottomMargin = cardHeight * 29 / cardSpacing;
        // Thrown-card offsets are fractions of cardHeight over cardSpacing. Left and right use -80
        // and +80, so the two cards sit symmetrically about center.
        lp.leftMargin = cardHeight * -80 / cardSpacing;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopThrownCenterCard).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        lp.bottomMargin = cardHeight * 70 / cardSpacing;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightThrownCenterCard).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        lp.bottomMargin = cardHeight * 29 / cardSpacing;
        lp.leftMargin = cardHeight * 80 / cardSpacing;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomThrownCenterCard).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        lp.topMargin = cardHeight * 28 / cardSpacing;

        // Spade center views
        int so200 = scale(200);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivSpadeCenter).getLayoutParams();
        // The spade art keeps a 356:200 aspect ratio. A height of 200 px gives a width of 356.
        lp.width = so200 * 356 / 200;
        lp.height = so200;
        lp.bottomMargin = so200 * 30 / 200;

        // ── Variation ──

        int so63 = scale(63);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.variationType).getLayoutParams();
        lp.height = so63;
        lp.width = so63 * 90 / 63;
        lp.topMargin = so63 * 60 / 63;
        lp.leftMargin = so63 * 70 / 63;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.txtVariation).getLayoutParams();
        lp.leftMargin = lp.bottomMargin = scale(3);
        applyTextStyle((TextView) findViewById(R.id.txtVariation), 18);

        // ── Chat ──
        int so42 = scale(42);

        // The left and right chat bubbles share size and vertical offset and differ only in side
        // margin. Padding sits on the side where the text starts.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserChatTextLeft).getLayoutParams();
        lp.height = so42;
        lp.width = so42 * 80 / 42;
        lp.bottomMargin = so42 * 35 / 42;
        lp.leftMargin = so42 * 127 / 42;

        findViewById(R.id.tvUserChatTextLeft).setPadding(scale(15), 0, 0, 0);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserChatTextRight).getLayoutParams();
        lp.height = so42;
        lp.width = so42 * 80 / 42;
        lp.bottomMargin = so42 * 35 / 42;
        lp.rightMargin = so42 * 127 / 42;

        findViewById(R.id.tvUserChatTextRight).setPadding(0, 0, scale(22), 0);

        int so42b = scale(42);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserChatTextBottom).getLayoutParams();
        lp.height = so42b;
        lp.width = so42b * 80 / 42;
        lp.bottomMargin = so42b * 108 / 42;
        lp.leftMargin = so42b * 155 / 42;

        findViewById(R.id.tvUserChatTextBottom).setPadding(scale(15), 0, 0, 0);

        int so54 = scale(54);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserChatTextTop).getLayoutParams();
        lp.height = so54;
        lp.width = so54 * 70 / 54;
        lp.topMargin = so54 * 55 / 54;
        lp.leftMargin = so54 * 30 / 54;

        findViewById(R.id.tvUserChatTextTop).setPadding(0, scale(10), 0, 0);

        int[] chatIds = {
                R.id.tvUserChatTextLeft, R.id.tvUserChatTextRight,
                R.id.tvUserChatTextBottom, R.id.tvUserChatTextTop};
        // All four chat bubbles get the same text style after their individual sizing.
        for (int cid : chatIds) applyTextStyle((TextView) findViewById(cid), 15);

        // ── Bid layout ──
        cardShowLayout = (FrameLayout) findViewById(R.id.frmSelectBid);


        int so237 = scale(237);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmBidContainer).getLayoutParams();
        lp.height = so237;
        lp.width = so237 * 425 / 237;
        lp.bottomMargin = so237 * 40 / 237;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvTitleBid).getLayoutParams();
        lp.height = scale(30);
        ((TextView) findViewById(R.id.tvTitleBid)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(20));
        ((TextView) findViewById(R.id.tvTitleBid)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.llBid).getLayoutParams();
        lp.topMargin = scale(10);

        FrameLayout[] bidFrms = {
                findViewById(R.id.frm_bid_counter_bottom), findViewById(R.id.frm_bid_counter_top),
                findViewById(R.id.frm_bid_counter_left), findViewById(R.id.frm_bid_counter_right)};
        // scale(33) is recomputed on every pass but does not depend on i. Only the last frame
        // (index 3) gets no right margin, so the row ends flush.
        for (int i = 0; i < 4; i++) {
            int so33 = scale(33);
            llp = (LinearLayout.LayoutParams) bidFrms[i].getLayoutParams();
            llp.height = so33;
            llp.width = so33 * 95 / 33;
            if (i != 3) llp.rightMargin = so33 * 3 / 33;
            bidFrms[i].setPadding(0, 0, 0, scale(5));
        }

        // These four labels each get the same left margin and text size. The array order below
        // differs (right before left), but it only matters for per-index logic, and that loop has
        // none.
        TextView tvbc1 = findViewById(R.id.tvbid_counter_bottom);
        lp = (FrameLayout.LayoutParams) tvbc1.getLayoutParams();
        lp.leftMargin = scale(11);
        applyTextStyle(tvbc1, 13);
        TextView tvbc2 = findViewById(R.id.tvbid_counter_top);
        lp = (FrameLayout.LayoutParams) tvbc2.getLayoutParams();
        lp.leftMargin = scale(11);
        applyTextStyle(tvbc2, 13);
        TextView tvbc3 = findViewById(R.id.tvbid_counter_right);
        lp = (FrameLayout.LayoutParams) tvbc3.getLayoutParams();
        lp.leftMargin = scale(11);
        applyTextStyle(tvbc3, 13);
        TextView tvbc4 = findViewById(R.id.tvbid_counter_left);
        lp = (FrameLayout.LayoutParams) tvbc4.getLayoutParams();
        lp.leftMargin = scale(11);
        applyTextStyle(tvbc4, 13);

        // All four counters share one size. With so19 = 38, the width is 90 and the left margin is
        // 28.
        TextView[] bidCounters = {
                findViewById(R.id.bid_counter_bottom), findViewById(R.id.bid_counter_top),
                findViewById(R.id.bid_counter_right), findViewById(R.id.bid_counter_left)};
        int so19 = scale(19);
        for (TextView btv : bidCounters) {
            lp = (FrameLayout.LayoutParams) btv.getLayoutParams();
            lp.height = so19;
            lp.width = so19 * 45 / 19;
            lp.leftMargin = so19 * 14 / 19;
            applyTextStyle(btv, 12);
        }

        int so100 = scale(100);

        llp = (LinearLayout.LayoutParams) findViewById(R.id.linBid).getLayoutParams();
        llp.height = so100;
        llp.width = so100 * 375 / 100;
        // Top and bottom margins are equal, each 5/100 of the bid row height.
        llp.topMargin = llp.bottomMargin = so100 * 5 / 100;

        int so39 = scale(39);

        llp = (LinearLayout.LayoutParams) findViewById(R.id.btn_Ok).getLayoutParams();
        llp.height = so39;
        llp.width = so39 * 110 / 39;
        applyTextStyle(((TextView) findViewById(R.id.btn_Ok)), 18);
        ((TextViewOutline) findViewById(R.id.btn_Ok)).setPadding(0, 0, 0, scale(5));

        // The OK button's enabled state is fixed from bidLocked only when the layout is built.
        // Later changes to bidLocked need their own update of btn_Ok.
        if (bidLocked) {
            ((TextViewOutline) findViewById(R.id.btn_Ok)).setEnabled(true);
            ((TextViewOutline) findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.click_btn_green);
        } else {
            ((TextViewOutline) findViewById(R.id.btn_Ok)).setEnabled(false);
            ((TextViewOutline) findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.btn_green_disable);
        }

        // There are fourteen bid buttons for bids 0 through 13, with bidButtons[j] standing for
        // bid j.
        bidButtons = new TextViewOutline[]{
                findViewById(R.id.btnBid0), findViewById(R.id.btnBid1), findViewById(R.id.btnBid2),
                findViewById(R.id.btnBid3), findViewById(R.id.btnBid4), findViewById(R.id.btnBid5),
                findViewById(R.id.btnBid6), findViewById(R.id.btnBid7), findViewById(R.id.btnBid8),
                findViewById(R.id.btnBid9), findViewById(R.id.btnBid10), findViewById(R.id.btnBid11),
                findViewById(R.id.btnBid12), findViewById(R.id.btnBid13)};
        int so48 = scale(48);
        for (int j = 0; j < bidButtons.length; j++) {
            TextViewOutline btn = bidButtons[j];
            LinearLayout.LayoutParams btnLp = (LinearLayout.LayoutParams) btn.getLayoutParams();
            btnLp.height = so48;
            btnLp.width = so48;
            // Indexes 6 and 13 are the last button of each group of seven and get no right margin,
            // so each group ends flush.
            if (j != 6 && j != 13) btnLp.rightMargin = so48 * 6 / 48;
            // Each bid button gets whatever bidClickListener holds at this moment. A listener
            // assigned after setupLayout never reaches the buttons, and a null value leaves them
            // with no click handler.
            btn.setOnClickListener(bidClickListener);
            applyOutlineTextStyle(btn, 17);
        }

        findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This debounce ignores a second tap within 800 ms. elapsedRealtime is monotonic,
                // so wall-clock changes cannot break it. lastClickTime is shared with the
                // scorecard handler, so a tap on either one also blocks the other.
                if (SystemClock.elapsedRealtime() - lastClickTime < 800L) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(PlayingSpades.this).playSound(SoundManager.buttonClickSound);
                // Bid buttons are made unclickable before the panel hides, so the confirmed bid
                // cannot change while the hide animation plays.
                for (TextViewOutline btn : bidButtons) btn.setClickable(false);
                hideOverlay();
                cardShowLayout.setVisibility(View.GONE);
                cardShowLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.out_updownanim));
                spadeNativeAd();

                // Seat 0 is the local player. SparseArray.get returns null for a missing key, so
                // seat 0 must already be in players or these lines throw NullPointerException.
                showChatBubble(players.get(0).getStatusText(), 0, 0);
                // A score of 0 here means the player bid nil. Only that case marks the player
                // active and shows the nil text; any other value is shown as "bid N".
                if (players.get(0).getScore() == 0) {
                    players.get(0).setActive(true);
                    players.get(0).getStatusText().setText(R.string.ibidnilText);
                } else {
                    players.get(0).getStatusText().setText(getString(R.string.ibidText) + " " + players.get(0).getScore());
                }
                // Shows tricks taken over the bid, starting at 0. A bid of 4 displays "0/4".
                players.get(0).getInfoText().setText("0/" + players.get(0).getScore());
                // If delayHandler is null the bid turn never advances and bidding stalls on this
                // seat. The 600 ms delay lets the bubble and panel animation show first.
                if (delayHandler != null) delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // bidIndex is advanced before nextBidTurn so that the next call handles
                        // the following bidder, not this one again.
                        ++bidIndex;
                        nextBidTurn();
                    }
                }, 600);

            }
        });

        // The background is applied after all sizing so the theme call sees the final layout
        // params.
        setBackgroundByTheme();

        findViewById(R.id.linScorecard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The scorecard ignores taps while isAnyDialogShowing() is true, and also within 700 ms of the
                // last click on either button.
                if (isAnyDialogShowing())
                    return;
                if (SystemClock.elapsedRealtime() - lastClickTime < 700L)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                playSound(SoundManager.buttonClickSound);
                showScoreboard();

            }
        });

        // ── Dealer icons ──
        int so20 = scale(20);

        // Left and right dealer icons use mirrored margins of 115/20 with the same bottom offset.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftDealericon).getLayoutParams();
        lp.height = so20;
        lp.width = so20;
        lp.leftMargin = so20 * 115 / 20;
        lp.bottomMargin = so20 * 45 / 20;


        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserRightDealericon).getLayoutParams();
        lp.height = so20;
        lp.width = so20;
        lp.rightMargin = so20 * 115 / 20;
        lp.bottomMargin = so20 * 45 / 20;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserTopDealericon).getLayoutParams();
        lp.height = so20;
        lp.width = so20;
        lp.topMargin = so20 * 45 / 20;
        lp.leftMargin = so20 * 75 / 20;


        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserBottomDealericon).getLayoutParams();
        lp.height = so20;
        lp.width = so20;
        lp.bottomMargin = so20 * 150 / 20;
        lp.leftMargin = so20 * 137 / 20;

        // ── Trick winner frames ──

        int so30 = scale(30);

        // All winner frames share a 61:30 aspect ratio and differ only in their offsets. Their
        // views are the ones the trick animators flash.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
        lp.height = so30;
        lp.width = so30 * 61 / 30;
        lp.bottomMargin = so30 * 90 / 30;
        lp.leftMargin = so30 * 62 / 30;

        int so30b = scale(30);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
        lp.height = so30b;
        lp.width = so30b * 61 / 30;
        lp.topMargin = so30b * 10 / 30;
        lp.leftMargin = so30b * 37 / 30;

        int so30c = scale(30);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner).getLayoutParams();
        lp.height = so30c;
        lp.width = so30c * 61 / 30;
        lp.topMargin = so30c * 35 / 30;
        lp.leftMargin = so30c * 20 / 30;

        int so30d = scale(30);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
        lp.height = so30d;
        lp.width = so30d * 61 / 30;
        lp.topMargin = so30d * 10 / 30;
        lp.rightMargin = so30d * 39 / 30;

        // ── NA frame ──

        int so55 = scale(55);

        // The NA frame is 100/55 as wide as it is tall. A height of 55 px gives a width of 100.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
        lp.height = so55;
        lp.width = so55 * 100 / 55;
        lp.topMargin = so55 * 60 / 55;
        lp.rightMargin = so55 * 5 / 55;
    }

    private void flipSeatZeroCards(boolean withLift, boolean showImmediately) {

        int totalCards = players.get(0).getCards().size();
        ArrayList<AnimatorSet> flips = new ArrayList<>();
        // Cards are walked from last to first, so the last card in the hand gets the first flip
        // and the shortest start delay.
        for (int i = totalCards - 1; i >= 0; i--) {
            TrickCardView card = players.get(0).getCards().get(i);

            ObjectAnimator collapse = ObjectAnimator.ofFloat(card, View.SCALE_X, 0);
            ObjectAnimator expand = ObjectAnimator.ofFloat(card, View.SCALE_X, 1);

            expand.addListener(new CardMoveListener(this, card, i, withLift, showImmediately));

            AnimatorSet flip = new AnimatorSet();
            // Each flip shrinks the card's width to zero and then grows it back, so the face can
            // be swapped at the midpoint without showing a stretched image; the listener is on the
            // expand half because it starts after the collapse.
            flip.play(expand).after(collapse);
            // The duration is set on the whole set, so both halves take 250 ms, and one flip lasts
            // about 500 ms.
            flip.setDuration(250);
            flips.add(flip);
        }

        for (int i = 0; i < flips.size(); i++) {
            // Flips are staggered by 45 ms per position; with 13 cards the last flip starts 12 *
            // 45 = 540 ms after the first.
            flips.get(i).setStartDelay(i * 45);
            flips.get(i).start();
        }
    }

    private void animateDeal(int seat, int duration) {
        // The X, Y and rotation arrays are all built for the current hand size, so they line up
        // index by index with the seat's card list.
        float[] cardX = computeCardPositions(seat, players.get(seat).getCards().size(), true);
        float[] cardY = computeCardPositions(seat, players.get(seat).getCards().size(), false);
        float[] rotate = computeCardRotations(seat, players.get(seat).getCards().size());
        for (int i = players.get(seat).getCards().size() - 1; i >= 0; i--) {
            TrickCardView card = players.get(seat).getCards().get(i);
            ObjectAnimator initDispatchToDisKPileX = ObjectAnimator.ofFloat(card, View.X, cardX[i]);
            ObjectAnimator initDispatchToDisKPileY = ObjectAnimator.ofFloat(card, View.Y, cardY[i]);
            ObjectAnimator initDispatchToDisKPileHolO_X = ObjectAnimator.ofFloat(card, View.SCALE_X, baseScale);
            ObjectAnimator initDispatchToDisKPileHolO_Y = ObjectAnimator.ofFloat(card, View.SCALE_Y, baseScale);
            // Alpha goes from 1 to 1, so a card that was hidden is made fully visible for the
            // whole deal.
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(card, View.ALPHA, 1, 1);
            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(card, View.ROTATION, rotate[i]);
            // Bringing each card to the front while walking from last to first leaves the first
            // card on top of the stack.
            card.bringToFront();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(rotateAnim, initDispatchToDisKPileHolO_X, initDispatchToDisKPileHolO_Y, initDispatchToDisKPileX, initDispatchToDisKPileY, fadeIn);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(duration);
            set.start();
        }

    }

    private void applyTextStyle(TextView view, int sizeRatio) {
        view.setTextSize(0, BaseGameActivity.getScaledSize(sizeRatio));
        view.setTypeface(GamePreferences.getInstance().boldFont);
    }

    private void hideOverlay() {
        if (centerImage != null) {
            centerImage.setVisibility(View.GONE);
            setDisabledUserViews(View.GONE);
            ViewGroup parent = (ViewGroup) centerImage.getParent();
            // The field is cleared only when the view was attached to a parent; a detached image
            // stays referenced and is just hidden.
            if (parent != null) {
                parent.removeView(centerImage);
                centerImage = null;
            }
        }
    }

    private void applyOutlineTextStyle(TextViewOutline view, int sizeRatio) {
        view.setTextSize(0, BaseGameActivity.getScaledSize(sizeRatio));
        view.setTypeface(GamePreferences.getInstance().boldFont);
    }

    private void removeCardFromList(TrickCardView card,
                                    ArrayList<TrickCardView> collection) {
        // Only the first matching card is removed, so a duplicate card stays in the list.
        for (Iterator<TrickCardView> it = collection.iterator(); it.hasNext(); ) {
            if (it.next().isSameCard(card)) {
                it.remove();
                break;
            }
        }
    }

    private void startNewGame() {
        logDebug(logTag, "startNewGame: IsGameStart  " + gameInProgress);

        // This guard makes a second call a no-op until a finished hand sets the flag back to
        // false.
        if (gameInProgress) return;
        gameInProgress = true;
        if (bidPhase == GameVariant.SOLO) {
            // Solo play uses four times the bet, one per seat; team play uses twice the bet, one
            // per team. For a bet of 100 that gives 400 or 200.
            animDelay = baseBet * 4;
            // Solo play keeps a separate bid state per seat, while team play keeps a score per
            // team in the two team slots.
            bidStates[0] = new CardDeckData();
            bidStates[1] = new CardDeckData();
            bidStates[2] = new CardDeckData();
            bidStates[3] = new CardDeckData();
        } else {
            animDelay = baseBet * 2;
            pileViews[SEAT_BOTTOM] = new TeamPlayScore();
            pileViews[SEAT_LEFT] = new TeamPlayScore();
        }
        createShuffledDeck();

        // Without a handler the dealer is never picked and the round never starts, yet the
        // in-progress flag stays true.
        if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // The dealer is chosen at random among the four seats, from 0 to 3.
                    dealerSeat = new Random().nextInt(4);
                    endRound();
                }

            }, 1000);
    }

    private void dismissAllDialogs() {
        // Each dialog is dismissed only while it is showing and the activity is not finishing.
        if (exitDialog != null && exitDialog.isShowing() && !isFinishing()) {
            exitDialog.dismiss();
        }
        if (soloScoreDialog != null && soloScoreDialog.isShowing() && !isFinishing()) {
            soloScoreDialog.dismiss();
        }
        if (teamScoreDialog != null && teamScoreDialog.isShowing() && !isFinishing()) {
            teamScoreDialog.dismiss();
        }
        if (roundDialog != null) {
            throw null;
        }
        if (historyDialog != null && historyDialog.isShowing() && !isFinishing()) {
            historyDialog.cancel();
        }
        // Dialogs tracked in the open list are cancelled rather than dismissed, the same as the
        // animation layer and the bidding panel.
        for (int i = 0; i < openDialogs.size(); i++) {
            if (openDialogs.get(i) != null && openDialogs.get(i).isShowing() && !isFinishing()) {
                openDialogs.get(i).cancel();
            }
        }
        if (confirmDialog != null && confirmDialog.isShowing() && !isFinishing()) {
            confirmDialog.cancel();
        }


        // Background music is switched off after all the dialogs are closed.
        toggleBackgroundMusic(false);
    }

    private void bindViews() {
        bottomPanel = new TurnAnimationController(PlayingSpades.this,
                (LottieAnimationView) findViewById(R.id.ivTurn0));
        sidePanelInfo = new TurnAnimationController(PlayingSpades.this,
                (LottieAnimationView) findViewById(R.id.ivTurn1));
        partnerInfo = new TurnAnimationController(PlayingSpades.this,
                (LottieAnimationView) findViewById(R.id.ivTurn2));
        opponentInfo = new TurnAnimationController(PlayingSpades.this,
                (LottieAnimationView) findViewById(R.id.ivTurn3));

        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.frmBottomContainer).setOnClickListener(this);
        findViewById(R.id.btnMagicChest).setOnClickListener(this);

        // Solo play gives each seat its own avatar and bid colour and shows the extra point and
        // bid counters for the top and right seats. Team play gives partners across the table the
        // same colour.
        if (bidPhase == GameVariant.SOLO) {
            ((ImageView) findViewById(R.id.UserCellRight)).setImageResource(R.drawable.img_user_yellow_round);
            ((ImageView) findViewById(R.id.UserCellLeft)).setImageResource(R.drawable.img_user_pink_round);
            ((ImageView) findViewById(R.id.UserCellTop)).setImageResource(R.drawable.img_user_blue_round);
            ((ImageView) findViewById(R.id.UserCellBottom)).setImageResource(R.drawable.img_user_green_round);
            ((TextView) findViewById(R.id.bidTopUser)).setTextColor(getResources().getColor(R.color.PointBlue));
            ((TextView) findViewById(R.id.bidBottomUser)).setTextColor(getResources().getColor(R.color.Pointgreen));
            ((TextView) findViewById(R.id.bidRightUser)).setTextColor(getResources().getColor(R.color.PointRed));
            ((TextView) findViewById(R.id.bidLeftUser)).setTextColor(getResources().getColor(R.color.PointPink));

            int size = BaseGameActivity.getScaledSize(50);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.linScorecard).getLayoutParams();
            params.height = size;
            // Sizes are kept in proportion to a 50-unit height; in solo play the scorecard is
            // 182/50 of its height wide, and the top margin is 5/50 of the height.
            params.width = size * 182 / 50;
            params.topMargin = (size * 5 / 50);
            int pad = BaseGameActivity.getScaledSize(2);
            findViewById(R.id.linScorecard).setPadding(0, pad, pad, pad);

            size = BaseGameActivity.getScaledSize(10);
            ((FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams()).width = size;
            ((TextView) findViewById(R.id.tvInfo)).setTextSize(0, BaseGameActivity.getScaledSize(8));
            ((TextView) findViewById(R.id.tvInfo)).setTypeface(GamePreferences.getInstance().boldFont);

            findViewById(R.id.linInnerScoreDetail).setPadding(BaseGameActivity.getScaledSize(16), 0,
                    BaseGameActivity.getScaledSize(2), 0);
            findViewById(R.id.linTopPoint).setVisibility(View.VISIBLE);
            findViewById(R.id.iv2).setVisibility(View.VISIBLE);
            findViewById(R.id.linRightPoint).setVisibility(View.VISIBLE);
            findViewById(R.id.iv3).setVisibility(View.VISIBLE);

            findViewById(R.id.frm_bid_counter_top).setVisibility(View.VISIBLE);
            findViewById(R.id.frm_bid_counter_right).setVisibility(View.VISIBLE);
        } else {


            int size = BaseGameActivity.getScaledSize(50);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.linScorecard).getLayoutParams();
            params.height = size;
            // The team scorecard is narrower, at 160/50 of its height.
            params.width = (size * 160 / 50);
            params.topMargin = (size * 5 / 50);
            int pad = BaseGameActivity.getScaledSize(2);
            findViewById(R.id.linScorecard).setPadding(0, pad, pad, pad);


            size = BaseGameActivity.getScaledSize(10);
            ((FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams()).width = size;
            ((TextView) findViewById(R.id.tvInfo)).setTextSize(0, BaseGameActivity.getScaledSize(8));
            ((TextView) findViewById(R.id.tvInfo)).setTypeface(GamePreferences.getInstance().boldFont);

            findViewById(R.id.linInnerScoreDetail).setPadding(BaseGameActivity.getScaledSize(14),
                    0,
                    BaseGameActivity.getScaledSize(1), 0);
            size = BaseGameActivity.getScaledSize(35);
            ((LinearLayout.LayoutParams) findViewById(R.id.frm_bid_counter_bottom).getLayoutParams()).rightMargin = size * 120 / 35;

            ((ImageView) findViewById(R.id.UserCellRight)).setImageResource(R.drawable.img_user_pink_round);
            ((ImageView) findViewById(R.id.UserCellLeft)).setImageResource(R.drawable.img_user_pink_round);
            ((ImageView) findViewById(R.id.UserCellTop)).setImageResource(R.drawable.img_user_green_round);
            ((ImageView) findViewById(R.id.UserCellBottom)).setImageResource(R.drawable.img_user_green_round);
            ((TextView) findViewById(R.id.bidTopUser)).setTextColor(getResources().getColor(R.color.Pointgreen));
            ((TextView) findViewById(R.id.bidBottomUser)).setTextColor(getResources().getColor(R.color.Pointgreen));
            ((TextView) findViewById(R.id.bidRightUser)).setTextColor(getResources().getColor(R.color.PointPink));
            ((TextView) findViewById(R.id.bidLeftUser)).setTextColor(getResources().getColor(R.color.PointPink));

        }

        ((TextView) findViewById(R.id.tvBet)).setText(AppUtils.formatAmount(baseBet, false));
        ((TextView) findViewById(R.id.tvEndPoint)).setText(GamePreferences.getLosingScore()
                + "/" + GamePreferences.getBootAmount());

        if (bidPhase == GameVariant.SOLO) {
            ((TextView) findViewById(R.id.txtVariation)).setText("SOLO");
        } else if (bidPhase == GameVariant.CLASSIC) {
            ((TextView) findViewById(R.id.txtVariation)).setText("CLASSIC");
        } else if (bidPhase == GameVariant.VIP) {
            ((TextView) findViewById(R.id.txtVariation)).setText("VIP");
        } else if (bidPhase == GameVariant.WHIZ) {
            ((TextView) findViewById(R.id.txtVariation)).setText("WHIZ");
        } else if (bidPhase == GameVariant.MIRROR) {
            ((TextView) findViewById(R.id.txtVariation)).setText("MIRROR");
        }
    }

    @SuppressLint("UseSparseArrays")
    private void setupPlayers() {
        // Shuffling the indexes once gives each other seat a distinct name and avatar taken from
        // the same position in both arrays.
        ArrayList<Integer> indices = new ArrayList<>();
        for (int i = 0; i < AppUtils.cardImageIds.length; i++) {
            indices.add(i);
        }
        Collections.shuffle(indices);
        ((TextView) findViewById(R.id.tvnmBottomUser)).setText(GamePreferences.getPlayerName());
        players.get(0).setCoin(GamePreferences.getChips());
        players.get(0).setName(GamePreferences.getPlayerName());
        players.get(0).loadAvatar(GamePreferences.getProfilePicture());

        // Other seats get a random stake of 25 to 49 times the bet and a random name and avatar
        for (int i = 1; i < players.size(); i++) {
            players.get(i).setCoin(
                    (25 + new Random().nextInt(25)) * baseBet);
            // Index i of the shuffled list is used for seat i, so the name and avatar arrays must
            // hold at least as many entries as there are seats.
            players.get(i).setName(AppUtils.playerNames[indices.get(i)]);
            players.get(i).setAvatarResId(AppUtils.cardImageIds[indices.get(i)]);
            players.get(i).setPickIndex(indices.get(i));
        }

    }

    private void markRoundWinners() {

        ArrayList<SeatScore> seatScores = new ArrayList<>();
        // Only the two team slots are compared, using their stored point values.
        for (int i = 0; i < 2; i++) {
            seatScores.add(i, new SeatScore(i, cardPositions[i]));
        }
        // Highest score first
        Collections.sort(seatScores, new Comparator<SeatScore>() {
            @Override
            public int compare(SeatScore o1, SeatScore o2) {
                if (o1.score > o2.score) {
                    return -1;
                } else if (o1.score < o2.score) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // On a tie both teams are marked; otherwise only the team with the higher score is marked.
        if (seatScores.get(0).score == seatScores.get(1).score) {
            seatDone[SEAT_BOTTOM] = true;
            seatDone[SEAT_LEFT] = true;
        } else {
            seatDone[seatScores.get(0).seat] = true;
        }

    }

    private void animateTrickCollect(final int seat) {
        int[] loc = getMiddleCardLocation(seat);

        ArrayList<AnimatorSet> animationSet = new ArrayList<>();

        int delay = 0;
        // Cards leave the centre in seat order starting from the winning seat, each one 50 ms
        // after the one before.
        for (int index : getSeatOrder(seat)) {

            // Each card moves from its current spot to the winner's location while shrinking to
            // 0.3 and fading out.
            ObjectAnimator initDispatchToDisKPileX = ObjectAnimator.ofFloat(centerCards.get(index), View.X, centerCards.get(index).getX(), loc[0]);

            ObjectAnimator initDispatchToDisKPileY = ObjectAnimator.ofFloat(centerCards.get(index), View.Y, centerCards.get(index).getY(), loc[1]);

            ObjectAnimator initDispatchToDisKPileHolO_X = ObjectAnimator.ofFloat(centerCards.get(index), View.SCALE_X, .3f);

            ObjectAnimator initDispatchToDisKPileHolO_Y = ObjectAnimator.ofFloat(centerCards.get(index), View.SCALE_Y, .3f);

            ObjectAnimator initDispatchToDisKPile_Alpha = ObjectAnimator.ofFloat(centerCards.get(index), View.ALPHA, 1f, 0f);

            AnimatorSet removeSet = new AnimatorSet();
            removeSet.playTogether(initDispatchToDisKPileX, initDispatchToDisKPileY, initDispatchToDisKPile_Alpha, initDispatchToDisKPileHolO_X, initDispatchToDisKPileHolO_Y);
            removeSet.setDuration(200);
            removeSet.setStartDelay(delay * 50);
            removeSet.setInterpolator(new LinearInterpolator());
            animationSet.add(removeSet);
            delay++;
        }
        if (animationSet.size() > 0) {
            // The listener is on the last card's set because it starts and ends last, so its end
            // means every card has arrived.
            animationSet.get(animationSet.size() - 1).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    playSound(SoundManager.winnerHandSound);
                    // Every centre card is made visible when the last animation starts; by that
                    // time the earlier cards are already moving.
                    for (Integer seq : centerCards.keySet())
                        centerCards.get(seq).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The seat's info text shows the rank over the score, or "00" when that seat
                    // has passed.
                    players.get(seat).getInfoText().setText(players.get(seat).getRank() + "/" + (players.get(seat).isPassed() ? "00" : players.get(seat).getScore()));
                    // The hand is over when all four hands are empty or when all 52 cards are in
                    // the discard pile.
                    if ((players.get(0).getCards().size() == 0
                            && players.get(1).getCards().size() == 0
                            && players.get(2).getCards().size() == 0
                            && players.get(3).getCards().size() == 0)
                            || discardPile2.size() == 52) {
                        if (delayHandler != null)
                            delayHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {

                                    showPanelFor(-1);
                                    for (Integer seq : centerCards.keySet())
                                        centerCards.get(seq).setVisibility(View.GONE);
                                    // The centre map is cleared before the flags are reset and
                                    // before the end-of-hand scoring runs, so the next hand starts
                                    // with no trick cards.
                                    centerCards.clear();
                                    findViewById(R.id.frmUserCards).requestLayout();
                                    // Resetting these flags lets the next call to start a new game
                                    // run.
                                    gameInProgress = false;
                                    isIntroDone = false;

                                    if (bidPhase == GameVariant.SOLO)
                                        endIndividualRound();
                                    else
                                        endRoundScoring();
                                }
                            }, 300);
                    } else {
                        if (delayHandler != null)
                            delayHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    for (Integer seq : centerCards.keySet())
                                        centerCards.get(seq).setVisibility(View.GONE);
                                    centerCards.clear();
                                    findViewById(R.id.frmUserCards).requestLayout();
                                    // Otherwise the game goes on with the next turn after the 300
                                    // ms pause.
                                    sendDelayedMessage(0);
                                }
                            }, 300);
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

        for (AnimatorSet animator : animationSet)
            animator.start();
    }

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
        this.centerImage.setVisibility(View.VISIBLE);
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
        if (GamePreferences.isMatchOver()) {
            GamePreferences.setMatchOver(false);
            // If the player can no longer cover the base bet, the magic coin countdown is stored, any
            // open dialog is dismissed, and the home screen is flagged to refresh before this
            // screen closes.
            if (GamePreferences.getChips() < this.baseBet) {
                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                MagicCoinPopup actionHelper = this.magicCoinPopup;
                if (actionHelper != null) {
                    actionHelper.dismiss();
                }
                HomeScreen.showWinLossOnResume = true;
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
            animatorSet2.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());
            AnimatorSet animatorSet4 = new AnimatorSet();
            animatorSet4.setDuration(200).playTogether(new Animator[]{ObjectAnimator.ofFloat(trickCardView, View.ROTATION_Y, new float[]{-30.0f})});
            animatorSet4.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSet5 = new AnimatorSet();
            animatorSet5.setDuration(100).playTogether(new Animator[]{ObjectAnimator.ofFloat(trickCardView, View.ROTATION_Y, new float[]{0.0f}), ObjectAnimator.ofFloat(trickCardView, View.ROTATION_X, new float[]{(float) this.cardRotation}), ObjectAnimator.ofFloat(trickCardView, View.SCALE_X, new float[]{this.cardScale}), ObjectAnimator.ofFloat(trickCardView, View.SCALE_Y, new float[]{this.cardScale}), ObjectAnimator.ofFloat(trickCardView, View.X, new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getX()}), ObjectAnimator.ofFloat(trickCardView, View.Y, new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getY()})});
            animatorSet5.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
            animatorSet3 = new AnimatorSet();
            animatorSet3.playSequentially(new Animator[]{animatorSet2, animatorSet4, animatorSet5});
            animatorSet3.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // The card is recorded in the discard list only after it lands. The hand is
                    // then re-laid out without it.
                    PlayingSpades.this.discardPile2.add(trickCardView);
                    PlayingSpades.this.animateSpreadCards(150);
                    PlayingSpades.this.tintNonWinningCards();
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
                    trickCardView.setVisibility(View.VISIBLE);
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
        animatorSet6.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());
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
        animatorSet8.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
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
                PlayingSpades.this.tintNonWinningCards();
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
                trickCardView.setVisibility(View.VISIBLE);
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
        GamePreferences.setSWd5(false);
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

    // Moves a played card to the center; other seats flip it face up on the way.
    final void throwCard(int seat, TrickCardView card) {
        card.resetColors();
        // The user's own card needs no flip and lands as soon as the animation starts; opponents'
        // cards are posted 100 ms later and flipped while they fly.
        if (seat == 0) {
            setCardsInteractive(3);
            ObjectAnimator animator = ObjectAnimator.ofFloat(card, View.X,
                    new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getX()});
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(card, View.Y,
                    new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getY()});
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(card, View.ROTATION, new float[]{0.0F});
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(card, View.ROTATION_X, new float[]{cardRotation});
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(card, View.SCALE_X, new float[]{cardScale});
            ObjectAnimator animator5 = ObjectAnimator.ofFloat(card, View.SCALE_Y, new float[]{cardScale});
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator, animator1, animator2, animator3, animator4, animator5);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(150);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator9) {
                    // The card joins discardPile2 only once it has landed, so a cancelled throw
                    // never reaches the pile.
                    PlayingSpades.this.discardPile2.add(card);
                    PlayingSpades.this.animateSpreadCards(150);
                    PlayingSpades.this.tintNonWinningCards();
                    PlayingSpades.this.showPanelFor(-1);
                    PlayingSpades.this.chooseHandWinner(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Four cards in the center closes the trick; this has to run after the
                            // card was put into centerCards in onAnimationStart, or the fourth
                            // card would never finish the trick.
                            if (PlayingSpades.this.centerCards.size() >= 4) {
                                PlayingSpades.this.playAiTurn();
                            } else {
                                // After the bottom seat the turn always passes to seat 1, so no
                                // wrap-around is needed here.
                                PlayingSpades.this.activeSeat = 1;
                                PlayingSpades.this.sendDelayedMessage(0);
                            }
                        }
                    });
                }

                @Override
                public void onAnimationStart(Animator animator9) {
                    card.setVisibility(View.VISIBLE);
                    PlayingSpades.this.playSound(GameSounds.cardThrowSound);
                    // The card leaves the hand when the animation starts, so hand re-layout and
                    // turn logic never see it in both the hand and the center.
                    PlayingSpades.this.removeCardFromList(card, PlayingSpades.players.get(seat).getCards());
                    PlayingSpades.this.centerCards.put(seat, card);
                    if (GameUtils.soundEnabled) {
                        Log.d("ChooseWinLogic", "drawCenterFourCard: " + PlayingSpades.this.centerCards.toString());
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            card.bringToFront();
            set.start();
        } else {
            card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            // Opponent cards may not be attached yet; adding a view that already has a parent
            // would throw, hence the check.
            if (card.getParent() == null) {
                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card);
            }
            // Only seats 1 to 3 are expected in this branch; any other seat leaves view null and
            // the getX call below fails.
            ImageView view = null;
            if (seat == 1) {
                view = (ImageView) findViewById(R.id.ivUserLeftThrownCenterCard);
            } else if (seat == 2) {
                view = (ImageView) findViewById(R.id.ivUserTopThrownCenterCard);
            } else if (seat == 3) {
                view = (ImageView) findViewById(R.id.ivUserRightThrownCenterCard);
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(card, View.X, new float[]{view.getX()});
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(card, View.Y, new float[]{view.getY()});
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(card, View.ROTATION, new float[]{0.0F});
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(card, View.ROTATION_X, new float[]{cardRotation});
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(card, View.SCALE_X, new float[]{cardScale});
            ObjectAnimator animator5 = ObjectAnimator.ofFloat(card, View.SCALE_Y, new float[]{cardScale});
            ObjectAnimator animator6 = ObjectAnimator.ofFloat(card, View.ALPHA, new float[]{1.0F, 1.0F});
            // The flip is split at 90 degrees: the first half turns the back edge-on, the face is
            // swapped in, then the second half turns it back. The top seat flips on X, the side
            // seats on Y.
            ObjectAnimator animator7 = ObjectAnimator.ofFloat(card, seat == 2 ? View.ROTATION_X : View.ROTATION_Y,
                    new float[]{0.0F, -90.0F});
            ObjectAnimator animator8 = ObjectAnimator.ofFloat(card, seat == 2 ? View.ROTATION_X : View.ROTATION_Y,
                    new float[]{90.0F, seat == 2 ? cardRotation : 0.0F});
            // Halfway through the flip the face is shown
            animator7.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator9) {
                    card.showBlank();
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationStart(Animator animator) {}
            });
            AnimatorSet set = new AnimatorSet();
            set.play(animator7).before(animator8);
            long l2 = 150;
            // Each half of the flip takes 150 / 2.5 = 60 ms, so the whole flip (120 ms) ends
            // before the 150 ms move does.
            set.setDuration((long) (l2 / 2.5F));
            AnimatorSet set2 = new AnimatorSet();
            set2.playTogether(animator, animator1, animator2, animator4, animator5, animator3, animator6);
            set2.setInterpolator(new LinearInterpolator());
            set2.setDuration(l2);
            ImageView target = view;
            set2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator9) {
                    card.setVisibility(View.VISIBLE);
                    PlayingSpades.this.playSound(GameSounds.cardThrowSound);
                    PlayingSpades.this.removeCardFromList(card, PlayingSpades.players.get(seat).getCards());
                    PlayingSpades.this.centerCards.put(seat, card);
                    if (GameUtils.soundEnabled) {
                        Log.d("ChooseWinLogic", "drawCenterFourCard: " + PlayingSpades.this.centerCards.toString());
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator9) {
                    PlayingSpades.this.animateDeal(seat, 150);
                    PlayingSpades.this.discardPile2.add(card);
                    // The card is snapped onto the target slot so the resting spot is exact after
                    // the linear move.
                    card.setX(target.getX());
                    card.setY(target.getY());
                    PlayingSpades.this.tintNonWinningCards();
                    PlayingSpades.this.showPanelFor(-1);
                    PlayingSpades.this.chooseHandWinner(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (PlayingSpades.this.centerCards.size() >= 4) {
                                PlayingSpades.this.playAiTurn();
                            } else {
                                // Turns go 0, 1, 2, 3 and then wrap back to 0.
                                if (PlayingSpades.this.activeSeat == 3) {
                                    PlayingSpades.this.activeSeat = 0;
                                } else {
                                    PlayingSpades.this.activeSeat++;
                                }
                                PlayingSpades.this.sendDelayedMessage(0);
                            }
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            // With no delayHandler the opponent card is never animated, so the turn does not move
            // on.
            ActivityHandler handler = delayHandler;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both sets start together in one posted run, so the flip and the move
                        // stay in step; bringToFront keeps the new card above cards already in the
                        // center.
                        set2.start();
                        set.start();
                        card.bringToFront();
                    }
                }, 100L);
            }
        }
    }

    // Asks the next seat in bid order for its bid; once all four have bid, play starts.
    final void nextBidTurn() {
        showPanelFor(-1);
        // bidIndex indexes bidOrder; it rises by one after each computer bid, and four bids
        // end the round.
        int count = bidIndex;
        if (count >= 4) {
            for (int i2 = 0; i2 < players.size(); i2++) {
                // Every seat shows its final bid bubble before play begins.
                showChatBubble(players.get(i2).getStatusText(), 4, i2);
            }
            // The flag is saved before play starts, so the bid phase counts as done from here on.
            GamePreferences.setSpadesBid4(true);
            biddingDone = true;
            hideOverlay();
            sendDelayedMessage(1000);
            return;
        }
        // The seat whose turn it is gets highlighted and is stored, since the callbacks below read
        // currentBidSeatIndex later.
        showPanelFor(currentBidSeatIndex = bidOrder.get(count).intValue());
        animateContainer(currentBidSeatIndex, new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                // Seat 0 is the user and gets a bid UI chosen by bidPhase; any other seat bids at
                // once through bidCounterForGameType.
                if (PlayingSpades.this.currentBidSeatIndex == 0) {
                    PlayingSpades spades = PlayingSpades.this;
                    int mode = spades.bidPhase;
                    if (mode == GameVariant.CLASSIC) {
                        // Classic keeps the hand face down until the user looks at it or bids
                        // blind nil; that choice then opens the bid board.
                        spades.showCardShowDialog();
                    } else if (mode == GameModes.classic || mode == GameVariant.SOLO) {
                        spades.offerBidOrRedeal(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                ActivityHandler handler = PlayingSpades.delayHandler;
                                if (handler != null) {
                                    // The 350 ms wait lets the bid board show before the panel
                                    // slides in.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // All bid buttons are reset to clickable first, so a
                                            // lock from the last round does not carry over.
                                            TextViewOutline[] outlines = PlayingSpades.this.bidButtons;
                                            int length = outlines.length;
                                            for (int i2 = 0; i2 < length; i2++) {
                                                TextView view = outlines[i2];
                                                view.setBackgroundResource(R.drawable.click_bidbtn);
                                                view.setClickable(true);
                                            }
                                            // A nonzero dealerSeat disables button 13, the top
                                            // bid.
                                            if (PlayingSpades.this.dealerSeat != 0) {
                                                PlayingSpades.this.bidButtons[13]
                                                        .setBackgroundResource(R.drawable.btn_bid_disable);
                                                PlayingSpades.this.bidButtons[13].setClickable(false);
                                            }
                                            PlayingSpades.this.bringCenterAndHandToFront();
                                            PlayingSpades.this.removeNativeAd();
                                            PlayingSpades.this.updateBidCounters();
                                            PlayingSpades.this.resetPanels();
                                            PlayingSpades.this.cardShowLayout.bringToFront();
                                            PlayingSpades.this.cardShowLayout.setVisibility(View.VISIBLE);
                                            PlayingSpades spades = PlayingSpades.this;
                                            spades.cardShowLayout.startAnimation(AnimationUtils.loadAnimation(spades.getApplicationContext(),
                                                    R.anim.in_updownanim));
                                        }
                                    }, 350L);
                                }
                            }
                        });
                    } else if (mode == GameModes.whiz) {
                        spades.offerBidOrRedeal(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                PlayingSpades.this.showNilBidDialog();
                            }
                        });
                    } else if (mode == GameModes.mirror) {
                        spades.bringCenterAndHandToFront();
                        PlayingSpades.this.startBidRound();
                    } else if (mode == GameModes.suicide) {
                        spades.offerBidOrRedeal(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                ActivityHandler handler = PlayingSpades.delayHandler;
                                if (handler != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            PlayingSpades.this.bringCenterAndHandToFront();
                                            // This mode offers only buttons 0 and 4 and up;
                                            // buttons 1 to 3 are hidden.
                                            for (int i4 = 1; i4 < 4; i4++) {
                                                PlayingSpades.this.bidButtons[i4].setVisibility(View.GONE);
                                                PlayingSpades.this.bidButtons[i4].setClickable(false);
                                            }
                                            if (PlayingSpades.this.dealerSeat != 0) {
                                                PlayingSpades.this.bidButtons[13]
                                                        .setBackgroundResource(R.drawable.btn_bid_disable);
                                                PlayingSpades.this.bidButtons[13].setClickable(false);
                                            }
                                            // Partner already bid nil: the user may not bid nil too
                                            if (PlayingSpades.players.get(2).isTurnDone() && PlayingSpades.players.get(2).getScore() == 0) {
                                                PlayingSpades.this.bidButtons[0]
                                                        .setBackgroundResource(R.drawable.btn_bid_disable);
                                                PlayingSpades.this.bidButtons[0].setClickable(false);
                                            }
                                            // Partner bid above zero: the user is forced to bid nil
                                            if (PlayingSpades.players.get(2).isTurnDone() && PlayingSpades.players.get(2).getScore() > 0) {
                                                // The user's nil is set here; the OK button sends
                                                // message 8 through gameHandler instead of opening
                                                // the bid panel.
                                                PlayingSpades.players.get(0).setActive(true);
                                                PlayingSpades.players.get(0).getInfoText().setText("0/0");
                                                MessagePopup popup = new MessagePopup(PlayingSpades.this).setTitle("ALTER")
                                                        .setMessage("Your Partner declared bid greater than Zero.So you have to \n declare NIL bid")
                                                        .setOkButton("OK", new GameEventCallbacks() {
                                                    @Override
                                                    public void onStart() {
                                                        Message message = new Message();
                                                        message.what = 8;
                                                        PlayingSpades.gameHandler.sendOrQueue(message);
                                                    }
                                                });
                                                // The popup is kept in openDialogs with the other
                                                // open dialogs.
                                                PlayingSpades.this.openDialogs.add(popup);
                                            } else {
                                                PlayingSpades.this.updateBidCounters();
                                                PlayingSpades.this.resetPanels();
                                                PlayingSpades.this.cardShowLayout.bringToFront();
                                                PlayingSpades.this.cardShowLayout.setVisibility(View.VISIBLE);
                                                PlayingSpades.this.removeNativeAd();
                                                PlayingSpades spades1 = PlayingSpades.this;
                                                spades1.cardShowLayout.startAnimation(AnimationUtils.loadAnimation(spades1.getApplicationContext(),
                                                        R.anim.in_updownanim));
                                            }
                                        }
                                    }, 350L);
                                }
                            }
                        });
                    }
                } else {
                    UserData player = PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex);
                    PlayingSpades spades = PlayingSpades.this;
                    // The bid is stored in the player's score field; a score of 0 marks a nil bid.
                    player.setScore(spades.bidCounterForGameType(PlayingSpades.players.get(spades.currentBidSeatIndex).getCards(), PlayingSpades.this.currentBidSeatIndex));
                    if (GameUtils.soundEnabled) {
                        Log.d("BIDDER_CARDS",
                                "currentBidseatIndex ---> " + PlayingSpades.this.currentBidSeatIndex + " --- cards --- "
                                + PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getCards() + " -- bid -- "
                                + PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getScore());
                    }
                    // The turn is marked done at once, even though the bubble text is only set 400
                    // ms later; the suicide-mode checks on seat 2 read this flag.
                    PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).setTurnDone(true);
                    if (PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getScore() == 0) {
                        PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).setActive(true);
                    }
                    ActivityHandler handler = PlayingSpades.delayHandler;
                    if (handler != null) {
                        // The bubble comes up at 400 ms and the next bid at 700 ms, so each
                        // computer bid shows for 300 ms before the next seat is asked.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PlayingSpades spades = PlayingSpades.this;
                                spades.showChatBubble(PlayingSpades.players.get(spades.currentBidSeatIndex).getStatusText(), 0, PlayingSpades.this.currentBidSeatIndex);
                                if (PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).isActive()) {
                                    PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getStatusText()
                                            .setText(PlayingSpades.this.getString(R.string.ibidnilText));
                                } else {
                                    PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getStatusText()
                                            .setText(PlayingSpades.this.getString(R.string.ibidText)
                                            + " " + PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getScore());
                                }
                                PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getInfoText()
                                        .setText("0/" + PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getScore());
                            }
                        }, 400L);
                    }
                    ActivityHandler nextHandler = PlayingSpades.delayHandler;
                    if (nextHandler != null) {
                        nextHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The count only rises in this delayed step, so a missing
                                // delayHandler stalls bidding at this seat.
                                PlayingSpades.this.bidIndex++;
                                PlayingSpades.this.nextBidTurn();
                            }
                        }, 700L);
                    }
                }
            }
        });
    }

    private void saveTrickHistory(int winnerSeat) {
        HistoryCenterCards history = new HistoryCenterCards();
        // The lead seat is taken as the first key of centerCards; this is only the seat that led
        // if the map keeps insertion order.
        history.setFirstTu((Integer) centerCards.keySet().iterator().next());
        history.setCards(centerCards);
        history.setWinnerSeatIndex(winnerSeat);
        for (int i3 = 0; i3 < players.size(); i3++) {
            // The trick counts for every seat are saved with the history entry, so each entry
            // holds the totals at that point.
            history.setHand(i3, players.get(i3).getRank());
        }
        trickHistory.add(history);
    }

    private void dealCards() {
        int[] centerLocation = new int[2];
        centerSpadeView.getLocationInWindow(centerLocation);

        float cardX = centerLocation[0];
        float width = cardWidth;
        float scale = scaleFactor;
        // Cards start centered on the center spade's window spot: for example x 500, width 100 and
        // scale 0.8 give startX = 500 - 40 = 460.
        int startX = (int) (cardX - width * scale / 2.0F);
        int startY = (int) (centerLocation[1] - cardHeight * scale / 2.0F);

        for (int i = 0; i < handCards.size(); i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            TrickCardView card = handCards.get(i);
            card.setX(startX);
            card.setY(startY);
            // Cards start small, hidden and face down, so animateDealCard can grow and fade them
            // in from the center.
            card.setScaleX(0.2F);
            card.setScaleY(0.2F);
            card.setAlpha(0.0F);
            card.showBack();
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card, params);
        }

        // 13 rounds of one card per seat, dealt in seat order; the sound plays once, on the first
        // round.
        for (int deal = 0; deal < 13; deal++) {
            if (deal == 0) {
                playSound(GameSounds.cardDistributeNewSound);
            }
            for (int d = 0; d < players.size(); d++) {
                animateDealCard(d, deal);
            }
        }
    }

    final void animateContainer(int position, GameEventCallbacks callback) {
        // Only seat 0 gets the pulse; for any other seat the callback runs at once with no
        // animation.
        if (position != 0) {
            if (callback != null) {
                callback.onStart();
            }
            return;
        }

        View container = null;
        ArrayList<TrickCardView> cardsCc = new ArrayList<>();
        if (position == 0) {
            container = findViewById(R.id.frmBottomContainer);
            if (players.get(0).getCards().size() > 0) {
                cardsCc.addAll(players.get(0).getCards());
            }
        } else if (position == 1) {
            container = findViewById(R.id.frmLeftContainer);
            if (players.get(1).getCards().size() > 0) {
                cardsCc.addAll(players.get(1).getCards());
            }
        } else if (position == 2) {
            container = findViewById(R.id.frmTopContainer);
            if (players.get(2).getCards().size() > 0) {
                cardsCc.addAll(players.get(2).getCards());
            }
        } else if (position == 3) {
            container = findViewById(R.id.frmRightContainer);
            if (players.get(3).getCards().size() > 0) {
                cardsCc.addAll(players.get(3).getCards());
            }
        }

        // This block never runs, since position is always 0 by this point.
        if (position != 0 && cardsCc.size() > 0) {
            for (int i = 0; i < cardsCc.size(); i++) {
                Object cardX = cardsCc.get(i);
                Property propertyX = View.SCALE_X;
                float[] valuesX = new float[3];
                float scaleX = baseScale;
                valuesX[0] = scaleX;
                valuesX[1] = scaleX + 0.06F;
                valuesX[2] = scaleX;
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(cardX, propertyX, valuesX);
                Object cardY = cardsCc.get(i);
                Property propertyY = View.SCALE_Y;
                float[] valuesY = new float[3];
                float scaleY = baseScale;
                valuesY[0] = scaleY;
                valuesY[1] = 0.06F + scaleY;
                valuesY[2] = scaleY;
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(cardY, propertyY, valuesY);

                AnimatorSet scaleUpDown = new AnimatorSet();
                scaleUpDown.playTogether(animatorX, animatorY);
                scaleUpDown.setInterpolator(new LinearInterpolator());
                scaleUpDown.setDuration(300L);
                scaleUpDown.start();
            }
        }

        // A 300 ms pulse to 1.2 times size and back; the callback waits until it ends, so the bid
        // UI opens after the pulse.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(container, View.SCALE_X, new float[]{1.0F, 1.2F, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(container, View.SCALE_Y, new float[]{1.0F, 1.2F, 1.0F});

        AnimatorSet scaleUpDown = new AnimatorSet();
        scaleUpDown.playTogether(scaleX, scaleY);
        scaleUpDown.setInterpolator(new LinearInterpolator());
        scaleUpDown.setDuration(300L);

        scaleUpDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                GameEventCallbacks listener = callback;
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        scaleUpDown.start();
    }


    private void animateDealerIcon() {
        int w, h;
        w = h = BaseGameActivity.getScaledSize(20);
        final int[] location = new int[2]; // will hold the coordinates
        if (dealerSeat == 0) {
            findViewById(R.id.tvUserBottomDealericon).getLocationInWindow(location);
        } else if (dealerSeat == 1) {
            findViewById(R.id.tvUserLeftDealericon).getLocationInWindow(location);
        } else if (dealerSeat == 3) {
            findViewById(R.id.tvUserRightDealericon).getLocationInWindow(location);
        } else if (dealerSeat == 2) {
            findViewById(R.id.tvUserTopDealericon).getLocationInWindow(location);
        }
        centerSpadeView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        centerSpadeView.setVisibility(View.VISIBLE);

        ObjectAnimator X = ObjectAnimator.ofFloat(centerSpadeView, View.X, location[0]);
        ObjectAnimator Y = ObjectAnimator.ofFloat(centerSpadeView, View.Y, location[1]);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(X, Y);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.setDuration(400);

        final float x = location[0], y = location[1];

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                centerSpadeView.setX(x);
                centerSpadeView.setY(y);

                if (delayHandler != null) {
                    delayHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isIntroDone) {
                                        isIntroDone = true;
                                        dealCards();
                                    }
                                }
                            });
                        }
                    }, 1000);
                }
            }
        });

        animSet.start();
    }


    private void refreshDisplay() {

        for (int i = 0; i < players.size(); i++) {
            showChatBubble(players.get(i).getStatusText(), 4, i);
        }
        resetRound();
        createShuffledDeck();
        animateDealerIcon();
    }

    private void endRoundScoring() {
        for (TeamPlayScore pileView : pileViews) {
            pileView.resetRound();
        }
        // Team totals pair seats 0 with 2 and 1 with 3, so pileViews[SEAT_BOTTOM] holds the
        // bottom/top team and pileViews[SEAT_LEFT] the left/right team; getScore() is read as the
        // bid and getRank() as tricks taken.
        pileViews[SEAT_BOTTOM].totalBid = players.get(0).getScore() + players.get(2).getScore();
        pileViews[SEAT_LEFT].totalBid = players.get(1).getScore() + players.get(3).getScore();
        pileViews[SEAT_BOTTOM].totalHand = players.get(0).getRank() + players.get(2).getRank();
        pileViews[SEAT_LEFT].totalHand = players.get(1).getRank() + players.get(3).getRank();

        // Bags are only the overtricks: with a team bid of 7 and 9 tricks taken, roundBags is 2;
        // taking fewer than bid leaves roundBags at whatever resetRound() set.
        for (TeamPlayScore pileView : pileViews) {
            if (pileView.totalHand > pileView.totalBid)
                pileView.roundBags = pileView.totalHand - pileView.totalBid;
        }

        for (int i = 0; i < pileViews.length; i++) {

            // The first argument is tricks taken and the second the bid, the same order
            // endIndividualRound passes to scoreDelta.
            pileViews[i].roundPoints = adjustForPartnerScore(i, seatScoreDelta(pileViews[i].totalHand, pileViews[i].totalBid));

            pileViews[i].totalBags += pileViews[i].roundBags;

            // Only one 10-bag block is taken off per round: 12 bags become 2 with a -100 penalty,
            // but 23 bags would become 13 and carry over.
            if (pileViews[i].totalBags >= 10) {
                pileViews[i].penalty10Bags = -100;
                pileViews[i].totalBags -= 10;
            }
            // penalty10Bags must be reset by resetRound() at the top of this method, or a past
            // penalty would be applied again every round.
            pileViews[i].totalPoints = (pileViews[i].totalPoints) + (pileViews[i].roundPoints) + (pileViews[i].penalty10Bags);

        }

        // userBonus[0] is the bottom or left seat and userBonus[1] its partner across the table,
        // matching the seat pairs used for the team totals.
        for (int i = 0; i < pileViews.length; i++) {
            if (i == SEAT_BOTTOM) {
                pileViews[i].userBonus[0] = getSeatScoreBonus(0);
                pileViews[i].userBonus[1] = getSeatScoreBonus(2);
            } else {
                pileViews[i].userBonus[0] = getSeatScoreBonus(1);
                pileViews[i].userBonus[1] = getSeatScoreBonus(3);
            }
        }
        pileViews[SEAT_BOTTOM].bonusPoint = (pileViews[SEAT_BOTTOM].userBonus[0] + pileViews[SEAT_BOTTOM].userBonus[1]);
        pileViews[SEAT_LEFT].bonusPoint = (pileViews[SEAT_LEFT].userBonus[0] + pileViews[SEAT_LEFT].userBonus[1]);

        TeamScorecardData data = new TeamScorecardData();

        data.setRoundNo(cardsPlayed);

        //user data

        for (int i = 0; i < players.size(); i++) {
            data.setPlayerBid(i, players.get(i).getScore());
            data.setPlayerHand(i, players.get(i).getRank());
        }

        // Bonus slots are written by seat number, so index 1 of the bottom team goes to seat 2 and
        // index 0 of the left team to seat 1.
        data.setPlayerBonuses(0, pileViews[SEAT_BOTTOM].userBonus[0]);
        data.setPlayerBonuses(2, pileViews[SEAT_BOTTOM].userBonus[1]);
        data.setPlayerBonuses(1, pileViews[SEAT_LEFT].userBonus[0]);
        data.setPlayerBonuses(3, pileViews[SEAT_LEFT].userBonus[1]);

        for (int i = 0; i < pileViews.length; i++) {
            data.setTeamBid(i, pileViews[i].totalBid);
            data.setTeamHand(i, pileViews[i].totalHand);
            data.setTeamRoundBags(i, pileViews[i].roundBags);
            data.setTeamRoundPoints(i, pileViews[i].roundPoints);
            data.setTeamTotalBags(i, pileViews[i].totalBags);
            data.setTeam5BagPenalty(i, pileViews[i].penalty10Bags);
            data.setTeamTotalPoints(i, pileViews[i].totalPoints);
            data.setTeamBonuses(i, pileViews[i].bonusPoint);
        }

        ((TextView) findViewById(R.id.tvBottomPoints)).setText(String.valueOf(pileViews[SEAT_BOTTOM].totalPoints));
        ((TextView) findViewById(R.id.tvLeftPoints)).setText(String.valueOf(pileViews[SEAT_LEFT].totalPoints));
        ((TextView) findViewById(R.id.tvBottomBags)).setText(String.valueOf(pileViews[SEAT_BOTTOM].totalBags));
        ((TextView) findViewById(R.id.tvLeftBags)).setText(String.valueOf(pileViews[SEAT_LEFT].totalBags));

        playedCards.add(data);

        // This loop reads pileViews[i] for every index of cardPositions, so cardPositions must be
        // no longer than pileViews.
        for (int i = 0; i < cardPositions.length; i++) {
            cardPositions[i] = pileViews[i].totalPoints;
        }

        // Reaching the upper limit or falling to the lower one with either team's total marks the
        // winners before the next round is scheduled.
        if (cardPositions[SEAT_LEFT] >= GamePreferences.getBootAmount() ||
                cardPositions[SEAT_BOTTOM] >= GamePreferences.getBootAmount() ||
                cardPositions[SEAT_LEFT] <= GamePreferences.getLosingScore() ||
                cardPositions[SEAT_BOTTOM] <= GamePreferences.getLosingScore()) {
            markRoundWinners();
        }

        // The lock is cleared first and set again only when a team is flagged in seatDone, so a
        // round with no flagged team always leaves it unlocked.
        GamePreferences.setAnimationLocked(false);

        if (seatDone[SEAT_LEFT] || seatDone[SEAT_BOTTOM]) {

            GamePreferences.setAnimationLocked(true);
            long includeAnimationDelay = 0;

            // With both teams flagged each one gets half of animDelay; with one flagged it gets
            // all of it.
            if (seatDone[SEAT_LEFT] && seatDone[SEAT_BOTTOM]) {
                // Both flags are true
                includeAnimationDelay = animDelay / 2;
            } else if (seatDone[SEAT_LEFT] || seatDone[SEAT_BOTTOM]) {
                // Either of the flags is true
                includeAnimationDelay = animDelay;
            }

            if (seatDone[SEAT_BOTTOM]) {
                // Only the bottom/top team adds its share to HomeScreen.pendingWinAmount, even though both
                // teams show floating scores.
                HomeScreen.pendingWinAmount = HomeScreen.pendingWinAmount + includeAnimationDelay;
                animateCoinChange(0, includeAnimationDelay, false, true);
                animateCoinChange(2, includeAnimationDelay, false, true);
            }
            if (seatDone[SEAT_LEFT]) {
                animateCoinChange(1, includeAnimationDelay, false, true);
                animateCoinChange(3, includeAnimationDelay, false, true);
            }

            // The flagged path waits 2000 ms against 850 ms otherwise, leaving time for the score
            // floats before advancing.
            if (delayHandler != null) {
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        endHandAnimation(true);
                    }
                }, 2000);
            }
        } else {
            if (delayHandler != null) {
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        endHandAnimation(false);
                    }
                }, 850);
            }
        }

    }

    private void setBackgroundByTheme() {
        if (GamePreferences.getTColor() == GameUtils.selectedMode)
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_green);
        else if (GamePreferences.getTColor() == GameUtils.modeNone)
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_pink);
        else if (GamePreferences.getTColor() == GameUtils.modeThree)
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_yellow);
        else if (GamePreferences.getTColor() == GameUtils.modeTwo)
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_blue);
    }

    /**
     * Solo scoring: each seat keeps its own bags and points in bidStates, indexed the same way as
     * players.
     */
    private void endIndividualRound() {

        for (CardDeckData bidState : bidStates) {
            bidState.resetRound();
        }

        for (int i = 0; i < bidStates.length; i++) {

            if (players.get(i).getRank() > players.get(i).getScore())
                bidStates[i].roundBags = (players.get(i).getRank() - players.get(i).getScore());

            bidStates[i].bonuses = getSeatScoreBonus(i);

            bidStates[i].roundPoints = seatScoreDelta(players.get(i).getRank(), players.get(i).getScore());

            bidStates[i].totalBags += bidStates[i].roundBags;

            // In solo play the limit is 5 bags at -50, and as with teams only one block is taken
            // off per round: 7 bags become 2.
            if (bidStates[i].totalBags >= 5) {
                bidStates[i].fiveBagPenalty = -50;
                bidStates[i].totalBags = bidStates[i].totalBags - 5;
            }

            // Bonuses go into each seat's total here, while the team path only records them in
            // bonusPoint.
            bidStates[i].totalPoints = bidStates[i].totalPoints + bidStates[i].roundPoints + bidStates[i].bonuses + bidStates[i].fiveBagPenalty;

        }

        ScorecardDataSoloPlay data = new ScorecardDataSoloPlay();

        for (int i = 0; i < players.size(); i++) {
            //user data

            data.setUserBid(i, players.get(i).getScore());
            data.setUserHand(i, players.get(i).getRank());

            //round Bags
            data.setUserRoundBags(i, bidStates[i].roundBags);

            //bonuses
            data.setUserBonuses(i, bidStates[i].bonuses);

            data.setUserRoundPoints(i, bidStates[i].roundPoints);

            //five_bag_penalty
            data.setUser5BagPenalty(i, bidStates[i].fiveBagPenalty);

            //total Bags
            data.setUserTotalBags(i, bidStates[i].totalBags);

            //total Points
            data.setUserTotalPoints(i, bidStates[i].totalPoints);

            //updates the player's total bags
            players.get(i).setValueText(bidStates[i].totalBags);
            //updates the player's total points
            players.get(i).setCountText(bidStates[i].totalPoints);
        }

        data.setRoundNo(cardsPlayed);
        tricks.add(data);


        for (int i = 0; i < seatScores.length; i++) {
            seatScores[i] = bidStates[i].totalPoints;
        }

        // All four seats are checked against both limits; any one crossing them marks the winners.
        if (seatScores[3] >= GamePreferences.getBootAmount() || seatScores[2] >= GamePreferences.getBootAmount() ||
                seatScores[0] >= GamePreferences.getBootAmount() || seatScores[1] >= GamePreferences.getBootAmount()
                || seatScores[3] <= GamePreferences.getLosingScore() ||
                seatScores[2] <= GamePreferences.getLosingScore() || seatScores[0] <= GamePreferences.getLosingScore()
                || seatScores[1] <= GamePreferences.getLosingScore()) {
            markWinningSeats();
        }

        GamePreferences.setAnimationLocked(false);

        // The same 2000 ms against 850 ms delay split as the team path, based on which seats are
        // flagged in bidPassed.
        if (bidPassed[0] || bidPassed[3] || bidPassed[1] || bidPassed[2]) {

            showScoreBubbles(bidPassed);

            GamePreferences.setAnimationLocked(true);
            if (delayHandler != null) {
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        clearAndRedeal(true);
                    }
                }, 2000);
            }
        } else {
            if (delayHandler != null) {
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        clearAndRedeal(false);
                    }
                }, 850);
            }
        }
    }

    private boolean containsSpade(ArrayList<TrickCardView> cards) {
        for (TrickCardView card : cards) {
            // Suit value 3 is taken as spades here and in countSpades.
            if (card.getTempSuitInt() == 3) {
                return true;
            }
        }
        return false;
    }

    private void showSpadesBroken(int id) {

        // The sound is posted 200 ms onto the main looper so it starts a little after the frame
        // animation.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound(SoundManager.spadeBrokenSound);
            }
        }, 200);


        spadesBrokenView.bringToFront();
        spadesBrokenView.setVisibility(View.VISIBLE);
        spadesBrokenView.setBackgroundResource(R.drawable.spades_broken);
        AnimationDrawable frameAnimation = (AnimationDrawable) spadesBrokenView.getBackground();
        // Resetting visibility with restart=true rewinds the one-shot frame animation so it plays
        // from its first frame each time.
        frameAnimation.setVisible(false, true);
        frameAnimation.setOneShot(true);
        frameAnimation.start();

        // The background is cleared after 990 ms so the final frame of the one-shot animation does
        // not stay on screen.
        if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    spadesBrokenView.setBackgroundResource(0);
                }
            }, 990);
    }

    private void playAiTurn() {

        // This local shadows the static animDelay; a value of 750 means no wait is added before
        // the winner's card animation, otherwise 300 ms.
        int animDelay = checkSpadeBreak(true);

        final int seat = new BestCardLogic().getWinnerSeat();

        // The trick winner gets one more trick on getRank(), the count the scoring methods use as
        // tricks taken.
        players.get(seat).setRank(players.get(seat).getRank() + 1);

        // activeSeat is read again inside the delayed callback, so it must still be the winner
        // when animateTrickCollect runs.
        activeSeat = seat;

        saveTrickHistory(seat);

        if (delayHandler != null) {
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    highlightCard(seat, new AnimationCallback() {
                        @Override
                        public void onComplete() {
                            if (delayHandler != null) {
                                delayHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        animateTrickCollect(activeSeat);
                                    }
                                }, 300);
                            }
                        }
                    });
                }
            }, animDelay == 750 ? 0 : 300);
        }
    }

    /**
     * Positions and rotations are computed for the current hand size; the arrays are indexed by
     * card index, so the hand must not change size while this runs.
     */
    private void animateHandSpread(final int seat) {
        cardTargetX = computeCardPositions(seat, players.get(seat).getCards().size(), true);
        cardTargetY = computeCardPositions(seat, players.get(seat).getCards().size(), false);
        cardRotations = computeCardRotations(seat, players.get(seat).getCards().size());

        // Iterating from the last card down and bringing each to front when its move ends sets the
        // stacking order.
        for (int i = players.get(seat).getCards().size() - 1; i >= 0; i--) {
            final TrickCardView cardView = (TrickCardView) players.get(seat).getCards().get(i);
            ObjectAnimator moveX = ObjectAnimator.ofFloat(cardView, View.X, cardTargetX[i]);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(cardView, View.Y, cardTargetY[i]);

            ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(cardView, View.SCALE_X, baseScale);
            ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, baseScale);

            ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(cardView, View.SCALE_X, scaleFactor, .8f, scaleFactor);
            ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, scaleFactor, .8f, scaleFactor);
            ObjectAnimator toAlpha = ObjectAnimator.ofFloat(cardView, View.ALPHA, 1f);

            ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(cardView, View.ROTATION, cardRotations[i]);

            AnimatorSet animSetXY1 = new AnimatorSet();
            animSetXY1.playTogether(scaleAnimationX, scaleAnimationY);
            animSetXY1.setDuration(200);
            animSetXY1.setInterpolator(new AccelerateDecelerateInterpolator());

            AnimatorSet animSet1 = new AnimatorSet();
            animSet1.playTogether(rotateAnimation, scaleX1, scaleY1, moveX, moveY, toAlpha);
            animSet1.setInterpolator(new LinearInterpolator());
            animSet1.setDuration(300);

            animSet1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    cardView.bringToFront();
                }
            });

            // The pulse from scaleFactor down to 0.8 and back runs for 200 ms before the 300 ms
            // move, scale and fade into position.
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playSequentially(animSetXY1, animSet1);
            animSetXY.start();

        }
    }

    private int countSpades(ArrayList<TrickCardView> cards) {
        int r = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getTempSuitInt() == 3) r++;
        }
        return r;
    }

    /**
     * Drops the steps queued on delayHandler without stopping it, so later posts still run.
     */
    private void clearPendingTasks() {
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pending delayed tasks are cleared first so that no queued step reopens a dialog while they
     * are being closed.
     */
    private void dismissAllDialogs(boolean arrange) {
        clearPendingTasks();

        if (arrange) clearPanelSelections();

        // isFinishing() is checked so a dialog is not cancelled while the activity is being torn
        // down; each cancelled dialog also turns background music off.
        if (exitDialog != null && exitDialog.isShowing() && !isFinishing()) {
            exitDialog.cancel();
            toggleBackgroundMusic(false);
        }
        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
            alertDialog.cancel();
            toggleBackgroundMusic(false);
        }
        if (magicCoinPopup != null && magicCoinPopup.isShowing() && !isFinishing()) {
            magicCoinPopup.cancel();
            toggleBackgroundMusic(false);
        }
        if (historyDialog != null && historyDialog.isShowing() && !isFinishing()) {
            historyDialog.cancel();
            toggleBackgroundMusic(false);
        }
        if (roundDialog != null) {
            throw null;
        }

        // The other screens are reached through their static instances and closed if they are
        // open.
        if (CoinMarket.getInstance() != null) {
            CoinMarket.getInstance().finish();
        }

        if (UserProfile.getInstance() != null) {
            UserProfile.getInstance().finish();
        }

        if (animationManager != null && animationManager.isShowing() && !isFinishing()) {
            animationManager.cancel();
            toggleBackgroundMusic(false);
        }
    }

    public void clearPanelSelections() {
        bottomPanel.hideTurnAnimation();
        sidePanelInfo.hideTurnAnimation();
        partnerInfo.hideTurnAnimation();
        opponentInfo.hideTurnAnimation();
    }

    /**
     * Only the bottom seat vibrates, and only when vibration is turned on in GamePreferences.
     */
    public void showPanelFor(int seat) {

        if (GamePreferences.isVibration()) {
            if (seat == 0) {
                Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // Vibrate for 100 milliseconds
                vb.vibrate(100);
            }
        }

        // Every turn animation is stopped before one is started, so at most one seat shows it.
        bottomPanel.hideTurnAnimation();
        sidePanelInfo.hideTurnAnimation();
        partnerInfo.hideTurnAnimation();
        opponentInfo.hideTurnAnimation();
        // The controller field names do not follow the seats: seat 1 uses sidePanelInfo, seat 2
        // partnerInfo and seat 3 opponentInfo.
        if (seat == 0) {
            bottomPanel.startTurnAnimation(Boolean.TRUE);
        } else if (seat == 1) {
            sidePanelInfo.startTurnAnimation(Boolean.TRUE);
        } else if (seat == 2) {
            partnerInfo.startTurnAnimation(Boolean.TRUE);
        } else if (seat == 3) {
            opponentInfo.startTurnAnimation(Boolean.TRUE);
        }
    }

    void updateBidCounters() {
        // In the elevenId phase each seat shows its own points/bags, for example "120/3";
        // otherwise only the two team counters are set.
        if (bidPhase == IdRanges.elevenId) {
            ((TextView) findViewById(R.id.bid_counter_bottom)).setText(bidStates[0].totalPoints + "/" + bidStates[0].totalBags);
            ((TextView) findViewById(R.id.bid_counter_top)).setText(bidStates[2].totalPoints + "/" + bidStates[2].totalBags);
            ((TextView) findViewById(R.id.bid_counter_left)).setText(bidStates[1].totalPoints + "/" + bidStates[1].totalBags);
            ((TextView) findViewById(R.id.bid_counter_right)).setText(bidStates[3].totalPoints + "/" + bidStates[3].totalBags);
        } else {
            ((TextView) findViewById(R.id.bid_counter_bottom)).setText(pileViews[SEAT_BOTTOM].totalPoints + "/" + pileViews[SEAT_BOTTOM].totalBags);
            ((TextView) findViewById(R.id.bid_counter_left)).setText(pileViews[SEAT_LEFT].totalPoints + "/" + pileViews[SEAT_LEFT].totalBags);
        }
    }

    // endregion Variable Declaration



    public class CardRankComparator implements Comparator<TrickCardView>
    {
        /**
         * Orders cards by getTempRank in ascending order, so a sorted list starts with its lowest
         * card and ends with its highest.
         */
        @Override
        public int compare(TrickCardView o1, TrickCardView o2)
        {
            // Only rank is compared. Cards of different suits with equal rank compare as 0, and
            // their order after a sort is not defined here.
            if(o1.getTempRank() > o2.getTempRank()) return 1;
            else if(o1.getTempRank() < o2.getTempRank()) return -1;
            else return 0;
        }
    }

    // Picks the card a computer player throws, depending on how many cards already lie in the center
    public TrickCardView chooseCardToThrow(int userIndex) {

        // Holds the chosen card. Every branch returns as soon as it assigns a card, so this never
        // carries a value from one call to the next.
        TrickCardView lastFourthCard = null;
        // The hand is copied, so the sorting and reversing below never change the order of the
        // player's own card list.
        ArrayList<TrickCardView> myCard = new ArrayList<>(players.get(userIndex).getCards()); // Your Cards

        // Suit value 3 is treated as trump (spades) throughout, both when splitting the hand and
        // when checking whether a card trumped the trick.
        int Kalli_Int = 3; // spade suit
        int teamIndex = -1, partnerIndex = -1;
        boolean[] isBidOne;
        boolean[] isBlindOrNil;
        Map<Integer, ArrayList<TrickCardView>> cardMap;
        int bidData = 0;

        // Picks the team used for the bid lookup and the partner whose flags and score are
        // weighed. Seats 1 and 3 point at each other as partners.
        if(userIndex == 1) {
            teamIndex = SEAT_LEFT;
            partnerIndex = 3;
        } else if(userIndex == 3) {
            teamIndex = SEAT_LEFT;
            partnerIndex = 1;
        } else if(userIndex == 2) {
            teamIndex = SEAT_BOTTOM;
            partnerIndex = 0;
        } else {
            teamIndex = SEAT_BOTTOM;
            partnerIndex = -1;
        }
        // These arrays are local snapshots of each seat's isActive and isPassed state. Clearing an
        // entry below changes only this decision, not the players.
        isBidOne = new boolean[]{
                (players.get(0).isActive()),
                (players.get(1).isActive()),
                (players.get(2).isActive()),
                (players.get(3).isActive())};
        isBlindOrNil = new boolean[]{(players.get(0).isPassed()),
                (players.get(1).isPassed()),
                (players.get(2).isPassed()),
                (players.get(3).isPassed())};

        // Reads the team bid from the newest scorecard entry. With no entries, bidData stays 0,
        // and throwHighCard can then never become true.
        if (playedCards.size() > 0 && playedCards != null) {
            bidData = playedCards.get(playedCards.size() - 1).getTeamBid(teamIndex);
        }
        // team adds the getRank values of this seat and its partner, while opponent adds their
        // getScore values. The two sums are compared to decide whether the side is keeping pace.
        int team = (players.get(userIndex).getRank() + players.get(partnerIndex).getRank());
        int opponent = (players.get(userIndex).getScore() + players.get(partnerIndex).getScore());


        // The flag is true only when all of these hold: the bid is above 5, team is at least
        // opponent, and the partner is flagged neither way. For example, with bid 6, team 7 and
        // opponent 5 and an unflagged partner, it is true; with bid 5, it is false.
        boolean throwHighCard;
        if (!((bidData > 5
                    && team >= opponent
                    && !isBidOne[partnerIndex]
                    && !isBlindOrNil[partnerIndex]))) {
            throwHighCard = false;
        } else {
            throwHighCard = true;
        }




        // A nil or blind player whose team is behind drops that flag late in the hand
        for (int i = 0; i < players.size(); i++) {
            // This applies only to the seat choosing now. It needs a flag, a rank above 0, fewer
            // than 5 cards left, and team below opponent. For example, a flagged seat holding 4
            // cards with team 3 against opponent 6 plays the rest of this choice as unflagged.
            if ((players.get(i).isPassed() || players.get(i).isActive()) && players.get(i).getRank() > 0 && players.get(i).getCards().size() < 5) {
                if (i == userIndex && team < opponent) {
                    isBidOne[i] = false;
                    isBlindOrNil[i] = false;
                }
            }
        }



        int TopTrumpIndex = 0;
        if (GameUtils.soundEnabled)
            Log.d("_CommonLogic", "TopTrumpIndex : " + TopTrumpIndex);

        // Records whether trump already appears in the second discard pile. When leading, this
        // lets a seat with mixed suits lead its lowest card outright.
        boolean isDiscardedCardContainsKalli = containsSpade(discardPile2);
        if (GameUtils.soundEnabled)
            Log.d("_CommonLogic", "isDiscardedCardContainsKalli: " + isDiscardedCardContainsKalli);

        // From here on, myCard is ascending by rank. Index 0 is the lowest card and the last index
        // is the highest, until a reverse is applied further down.
        Collections.sort(myCard, new CardRankComparator());

        // Insertion order puts trump first, then suits 2, 0 and 1. Every card's getTempSuitInt
        // must be one of these four keys, or the add below finds no list.
        cardMap = new LinkedHashMap<>();
        cardMap.put(Kalli_Int, new ArrayList<>());

        cardMap.put(2, new ArrayList<>());
        cardMap.put(0, new ArrayList<>());
        cardMap.put(1, new ArrayList<>());
        // This stays true only if every card held is trump. An empty hand also leaves it true.
        boolean isAllCardsOfKalliSuit = true;



        for (TrickCardView card : myCard) {
            int suitInt = card.getTempSuitInt();
            if (suitInt != Kalli_Int) {
                isAllCardsOfKalliSuit = false;
            }
        }
        // The hand is already sorted, so each suit list also comes out ascending by rank.
        for (TrickCardView card : myCard) {
            int suitInt = card.getTempSuitInt();
            cardMap.get(suitInt).add(card);
        }
        if (GameUtils.soundEnabled)
            Log.d("_CommonLogic", "cardMap: " + cardMap.toString());
        // No cards in the center means this seat leads the trick.
        if (centerCards.size() == 0) {
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "centerFourCards.size() == 0");
            // A flagged seat leads its lowest non-trump card so it is less likely to take the
            // trick. It leads its lowest card only when it holds nothing but trump.
            if (isBidOne[userIndex] || isBlindOrNil[userIndex]) {
                if (GameUtils.soundEnabled)
                    Log.d("_CommonLogic", "nil or blind ");
                for (TrickCardView card : myCard) {
                    if (card.getTempSuitInt() != Kalli_Int) {
                        lastFourthCard = card;
                        if (GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "5......: " + card);
                        return card;
                    }
                }
                lastFourthCard = myCard.get(0);
                return lastFourthCard;
            } else {
                // A low lead comes first when the hand is all trump or a high play is not wanted.
                // The high-card paths below run only if throwLowCard returns null.
                if (isAllCardsOfKalliSuit || !throwHighCard) {
                    lastFourthCard = throwLowCard(0, isAllCardsOfKalliSuit, isDiscardedCardContainsKalli, myCard);
                    if (lastFourthCard != null) {
                        if (GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "4......: " + lastFourthCard);
                        return lastFourthCard;
                    }
                }

                if (isAllCardsOfKalliSuit) {
                    if (GameUtils.soundEnabled)
                        Log.d("_CommonLogic", "User have all cards of kalli suit");
                    lastFourthCard = myCard.get(myCard.size() - 1);
                    if (GameUtils.soundEnabled)
                        Log.d("TESTER_CARD_THROW", "3......: " + lastFourthCard);
                    return lastFourthCard;
                } else if (isDiscardedCardContainsKalli) {

                    // Once trump has shown up in the discard pile, the lowest card is led whatever
                    // its suit.
                    lastFourthCard = myCard.get(0);
                    if (GameUtils.soundEnabled)
                        Log.d("TESTER_CARD_THROW", "2......: " + lastFourthCard);
                    return lastFourthCard;
                }

                // When the partner is flagged, the order is reversed so the scan below leads the
                // highest non-trump card instead of the lowest.
                if (isBlindOrNil[partnerIndex] || isBidOne[partnerIndex]) {
                    Collections.reverse(myCard);
                }

                // Leads the first non-trump card in the current order. That is the lowest one, or
                // the highest if the list was reversed above.
                for (TrickCardView card : myCard) {
                    if (card.getTempSuitInt() != Kalli_Int) {
                        lastFourthCard = card;
                        if (GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "1......: " + lastFourthCard + "  ---  " + isBlindOrNil[partnerIndex]);
                        return lastFourthCard;
                    }
                }
            }
            // This is reached only when no non-trump card was found, so the first card in the
            // current order is played.
            lastFourthCard = myCard.get(0);
            if (GameUtils.soundEnabled)
                Log.d("TESTER_CARD_THROW", "6......: " + lastFourthCard);
            return lastFourthCard;
        } else if (centerCards.size() == 1) {


            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "centerFourCards.size() == 1 : " + centerCards.toString());
            TrickCardView currentHighCard = null;

            // The high card and first card are read from a fresh BestCardLogic object built for
            // this choice.
            BestCardLogic trick = new BestCardLogic();
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "object : " + trick.toString());
            currentHighCard = trick.getHighCard();
            int currentHighCardSuitInt = currentHighCard.getTempSuitInt();
            int firstCardSuitInt = trick.getFirstCard().getTempSuitInt();

            // This is the seat's list of cards in the led suit, in ascending order. If it is
            // empty, the seat cannot follow suit.
            ArrayList<TrickCardView> currentColorCardsSet = cardMap.get(firstCardSuitInt);
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "currentColorCardsSet : " + currentColorCardsSet.toString());
            if (currentColorCardsSet.size() > 0) {
                if (GameUtils.soundEnabled)
                    Log.d("_CommonLogic", "currentColorCardsSet.size() > 0");
                if (!isBidOne[userIndex] && !isBlindOrNil[userIndex]) {
                    if (!isBidOne[partnerIndex] && !isBlindOrNil[partnerIndex]) {
                        if ((userIndex != 1 && userIndex != 3) || (!isBidOne[0] && !isBlindOrNil[0] && !isBidOne[2] && !isBlindOrNil[2])) {
                            // Seat 2 plays its lowest card in the led suit when seat 1 or seat 3
                            // is flagged.
                            if (userIndex == 2 && (isBidOne[3] || isBlindOrNil[3] || isBidOne[1] || isBlindOrNil[1])) {
                                lastFourthCard = currentColorCardsSet.get(0);
                                if (GameUtils.soundEnabled)
                                    Log.d("TESTER_CARD_THROW", "12......: " + lastFourthCard);
                                return lastFourthCard;
                            } else if (throwHighCard) {
                                if (GameUtils.soundEnabled)
                                    Log.d("_CommonLogic", "throwLowCard : ");
                                // Scans from the top down. It plays the highest card in the led
                                // suit that still ranks below the current high card.
                                for (int i = currentColorCardsSet.size() - 1; i >= 0; i--) {
                                    TrickCardView card = currentColorCardsSet.get(i);
                                    if (card.getTempRank() < currentHighCard.getTempRank()) {
                                        lastFourthCard = card;
                                        if (GameUtils.soundEnabled)
                                            Log.d("TESTER_CARD_THROW", "13......: " + lastFourthCard);
                                        return lastFourthCard;
                                    }
                                }
                            } else {
                                // The helper's choice is tried first. If it returns nothing, the
                                // lowest card that beats the high card is played. If nothing beats
                                // it, play falls through to the lowest card in the suit.
                                TrickCardView card = throwHighCard(0, currentColorCardsSet, firstCardSuitInt, currentHighCard);
                                if (card != null) {
                                    lastFourthCard = card;
                                    if (GameUtils.soundEnabled)
                                        Log.d("TESTER_CARD_THROW", "14......: " + lastFourthCard);
                                    return lastFourthCard;
                                } else {
                                    for (TrickCardView rCard : currentColorCardsSet) {
                                        if (rCard.getTempRank() > currentHighCard.getTempRank()) {
                                            lastFourthCard = rCard;
                                            if (GameUtils.soundEnabled)
                                                Log.d("TESTER_CARD_THROW", "15......: " + lastFourthCard);
                                            return lastFourthCard;
                                        }
                                    }
                                }
                            }

                            // Every path in this block that finds no better card ends by playing
                            // the lowest card in the led suit.
                            lastFourthCard = currentColorCardsSet.get(0);
                            if (GameUtils.soundEnabled)
                                Log.d("TESTER_CARD_THROW", "16......: " + lastFourthCard);
                            return lastFourthCard;
                        }
                        // opponents bid nil or blind
                        lastFourthCard = currentColorCardsSet.get(0);
                        if (GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "11......: " + lastFourthCard);
                        return lastFourthCard;
                    }
                    // partner bid nil or blind: try to win the trick
                    TrickCardView card = throwHighCard(0, currentColorCardsSet, firstCardSuitInt, currentHighCard);
                    if (card != null) {
                        lastFourthCard = card;
                        if (GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "9......: " + lastFourthCard);
                        return lastFourthCard;
                    }
                    for (TrickCardView rCard : currentColorCardsSet) {
                        if (rCard.getTempRank() > currentHighCard.getTempRank()) {
                            lastFourthCard = rCard;
                            if (GameUtils.soundEnabled)
                                Log.d("TESTER_CARD_THROW", "10......: " + lastFourthCard);
                            return lastFourthCard;
                        }
                    }
                    lastFourthCard = currentColorCardsSet.get(0);
                    return lastFourthCard;
                } else {
                    if (GameUtils.soundEnabled)
                        Log.d("_CommonLogic", "nil or blind ");
                    // If an off-suit lead has already been trumped, following suit cannot win. A
                    // flagged seat then sheds its highest card in that suit.
                    if (firstCardSuitInt != Kalli_Int && currentHighCardSuitInt == Kalli_Int) {
                        lastFourthCard = currentColorCardsSet.get(currentColorCardsSet.size() - 1);
                        if (GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "7......: " + lastFourthCard);
                        return lastFourthCard;
                    } else {
                        // Otherwise it plays the highest card in the suit that stays below the
                        // high card. If none stays below, it plays the lowest card in the suit.
                        for (int i = currentColorCardsSet.size() - 1; i >= 0; i--) {
                            TrickCardView card = currentColorCardsSet.get(i);
                            if (card.getTempRank() < currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                if (GameUtils.soundEnabled)
                                    Log.d("TESTER_CARD_THROW", "8......: " + lastFourthCard);
                                return lastFourthCard;
                            }
                        }
                    }
                }

                lastFourthCard = currentColorCardsSet.get(0);
                return lastFourthCard;
            } else {
                if (GameUtils.soundEnabled)
                    Log.d("_CommonLogic", " currentColorCard is Zero ");
                    // The seat holds none of the led suit. A flagged seat discards its highest
                    // non-trump card, scanning from the top of the ascending hand.
                    if(isBidOne[userIndex] || isBlindOrNil[userIndex]) {
                        if(GameUtils.soundEnabled)
                            Log.d("_CommonLogic", " nil or blind");
                        for(int i = myCard.size() - 1; i >= 0; i--) {
                            lastFourthCard = myCard.get(i);
                            if(lastFourthCard.getTempSuitInt() != Kalli_Int) {
                                if(GameUtils.soundEnabled)
                                    Log.d("TESTER_CARD_THROW", "17......: " + lastFourthCard);
                                return lastFourthCard;
                            }
                        }
                        lastFourthCard = myCard.get(0);
                        if(GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "18......: " + lastFourthCard);
                        return lastFourthCard;
                    } else {
                        // Trump cards are ascending, so get(0) is the lowest trump.
                        ArrayList<TrickCardView> kaali = cardMap.get(Kalli_Int);
                        Collections.sort(kaali, new CardRankComparator());
                        // When the partner is flagged, the seat plays its lowest trump so the
                        // trick does not go to the partner.
                        if((isBidOne[partnerIndex] || isBlindOrNil[partnerIndex])) {
                            for(TrickCardView card : myCard) {
                                if(card.getTempSuitInt() == Kalli_Int) {
                                    lastFourthCard = card;
                                    if(GameUtils.soundEnabled)
                                        Log.d("TESTER_CARD_THROW", "19......: " + lastFourthCard);
                                    return lastFourthCard;
                                }
                            }
                        }
                        else if((userIndex == 1 || userIndex == 3) && (isBidOne[0] || isBlindOrNil[0] || isBidOne[2] || isBlindOrNil[2])) {

                            for(TrickCardView card : myCard) {
                                if(card.getTempSuitInt() != Kalli_Int) {
                                    if(GameUtils.soundEnabled)
                                        Log.d("TESTER_CARD_THROW", "20......: " + card);
                                    return lastFourthCard = card;
                                }
                            }
                            lastFourthCard = myCard.get(0);
                            return lastFourthCard;
                        } else if(userIndex == 2 && (isBidOne[3] || isBlindOrNil[3] || isBidOne[1] || isBlindOrNil[1])) {

                            for(TrickCardView card : myCard) {
                                if(card.getTempSuitInt() != Kalli_Int) {
                                    if(GameUtils.soundEnabled)
                                        Log.d("TESTER_CARD_THROW", "21......: " + card);
                                    return lastFourthCard = card;
                                }
                            }
                            lastFourthCard = myCard.get(0);
                            if(GameUtils.soundEnabled)
                                Log.d("TESTER_CARD_THROW", "22......: " + lastFourthCard);
                            return lastFourthCard;
                        }


                        // With the high-card flag set, the seat discards its lowest non-trump card
                        // instead of trumping.
                        if(throwHighCard) {

                            for(TrickCardView card : myCard) {
                                if(card.getTempSuitInt() != Kalli_Int) {
                                    if(GameUtils.soundEnabled)
                                        Log.d("TESTER_CARD_THROW", "23......: " + myCard.get(0));
                                    return lastFourthCard = card;
                                }
                            }
                            lastFourthCard = myCard.get(0);
                            if(GameUtils.soundEnabled)
                                Log.d("TESTER_CARD_THROW", "28......: " + lastFourthCard);
                            return lastFourthCard;
                        } else if(kaali.size() > 0) {
                            if(GameUtils.soundEnabled)
                                Log.d("_CommonLogic", " (kaali.size() > 0 && !throwLowCard) ");
                            // If the trick is already trumped, the seat plays the lowest trump
                            // that beats it, or else discards its lowest non-trump card. If
                            // neither exists, play falls to the final return at the end.
                            if(currentHighCardSuitInt == Kalli_Int) {

                                for(int i = 0; i < kaali.size(); i++) {
                                    TrickCardView card = kaali.get(i);
                                    if(card.getTempRank() > currentHighCard.getTempRank()) {
                                        if(GameUtils.soundEnabled)
                                            Log.d("TESTER_CARD_THROW", "24......: " + card);
                                        return lastFourthCard = card;
                                    }
                                }
                                for(TrickCardView card : myCard) {
                                    if(card.getTempSuitInt() != Kalli_Int) {

                                        if(GameUtils.soundEnabled)
                                            Log.d("TESTER_CARD_THROW", "25......: " + card);
                                        return lastFourthCard = card;
                                    }
                                }

                            } else {
                                // The trick is not yet trumped, so the lowest trump is enough to
                                // take the lead.
                                if(GameUtils.soundEnabled)
                                    Log.d("TESTER_CARD_THROW", "26......: " + kaali.get(0));
                                return lastFourthCard = kaali.get(0);
                            }
                        } else {

                            if(GameUtils.soundEnabled)
                                Log.d("TESTER_CARD_THROW", "27......: " + myCard.get(0));
                            return lastFourthCard = myCard.get(0);
                        }
                    }
            }
        } else if (centerCards.size() == 2) {
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "centerFourCards.size() == 2 : " + centerCards.toString());
            TrickCardView currentHighCard = null;
            BestCardLogic trick = new BestCardLogic();
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "object : " + trick.toString());
            currentHighCard = trick.getHighCard();
            int currentHighCardSuitInt = currentHighCard.getTempSuitInt();


            int winnerIndex = trick.getWinnerSeatIndex();
            int firstCardint = trick.getFirstCard().getTempSuitInt();
            // Despite the name, this holds the seat's cards in the led suit, not in the suit of
            // the high card.
            ArrayList<TrickCardView> currentHighCardSet = cardMap.get(firstCardint);
            if (currentHighCardSet.size() > 0) {

                if (GameUtils.soundEnabled)
                    Log.d("_CommonLogic", "currentColorCardsSet.size() > 0: ");
                if (!isBidOne[userIndex] && !isBlindOrNil[userIndex]) {
                    if (!isBidOne[partnerIndex] && !isBlindOrNil[partnerIndex]) {
                        // The partner is winning. If the high card's rank is below 11, the seat
                        // plays its lowest higher card in the suit; otherwise it plays its lowest
                        // card in the suit.
                        if (winnerIndex == partnerIndex) {
                            if (currentHighCard.getTempRank() < 11) {
                                for (TrickCardView card : currentHighCardSet) {
                                    if (card.getTempRank() > currentHighCard.getTempRank()) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                            }
                            lastFourthCard = currentHighCardSet.get(0);
                            return lastFourthCard;
                        }
                        if ((userIndex != 1 && userIndex != 3) || (!isBidOne[0] && !isBlindOrNil[0] && !isBidOne[2] && !isBlindOrNil[2])) {
                            if (userIndex == 2 && (isBidOne[3] || isBlindOrNil[3] || isBidOne[1] || isBlindOrNil[1])) {
                                lastFourthCard = currentHighCardSet.get(0);
                                return lastFourthCard;
                            }
                            // An off-suit lead that has already been trumped cannot be beaten by
                            // following suit, so the lowest card in the suit is played.
                            if (currentHighCardSuitInt == Kalli_Int && firstCardint != Kalli_Int) {
                                lastFourthCard = currentHighCardSet.get(0);
                                return lastFourthCard;
                            }
                            TrickCardView card = throwHighCard(0, currentHighCardSet, firstCardint, currentHighCard);
                            if (card != null) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                            for (int i = 0; i < currentHighCardSet.size(); i++) {
                                card = currentHighCardSet.get(i);
                                if (card.getTempRank() > currentHighCard.getTempRank()) {
                                    lastFourthCard = card;
                                    return lastFourthCard;
                                }
                            }
                            lastFourthCard = currentHighCardSet.get(0);
                            return lastFourthCard;
                        }
                        lastFourthCard = currentHighCardSet.get(0);
                        return lastFourthCard;
                    }
                    // When the partner is flagged, a card from the helper is tried first. Failing
                    // that, the highest card in the suit is played.
                    TrickCardView card = throwHighCard(0, currentHighCardSet, firstCardint, currentHighCard);
                    if (card != null) {
                        lastFourthCard = card;
                        return lastFourthCard;
                    }
                    lastFourthCard = currentHighCardSet.get(currentHighCardSet.size() - 1);
                    return lastFourthCard;
                } else {
                    if (GameUtils.soundEnabled)
                        Log.d("_CommonLogic", "nil or blind");
                    // A flagged seat plays as in the second-seat case. It sheds its highest card
                    // once the trick is trumped; otherwise it plays its highest card below the
                    // high card, or else its lowest card.
                    if (firstCardint != Kalli_Int && currentHighCardSuitInt == Kalli_Int) {
                        lastFourthCard = currentHighCardSet.get(currentHighCardSet.size() - 1);
                        return lastFourthCard;
                    } else {
                        for (int i = currentHighCardSet.size() - 1; i >= 0; i--) {
                            TrickCardView card = currentHighCardSet.get(i);
                            if (card.getTempRank() < currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                        }
                    }
                    lastFourthCard = currentHighCardSet.get(0);
                    return lastFourthCard;
                }
            } else {
                ArrayList<TrickCardView> kaali = cardMap.get(Kalli_Int);
                if (!isBidOne[userIndex] && !isBlindOrNil[userIndex]) {
                    Collections.sort(kaali, new CardRankComparator());
                    // This path can ruff only when the seat holds trump and the high-card flag is
                    // off. Otherwise it discards its lowest non-trump card.
                    if (kaali.size() > 0 && !throwHighCard) {
                        if (GameUtils.soundEnabled)
                            Log.d("_CommonLogic", "kaali.size() > 0 && !throwLowCard ");
                        if (currentHighCardSuitInt == Kalli_Int && firstCardint != Kalli_Int) {
                            if (GameUtils.soundEnabled)
                                Log.d("_CommonLogic", " currentHighCardSuitInt == Ts_CardImage.KALLI_INT) ");
                            // The partner is winning but flagged, so the seat overtrumps with its
                            // lowest trump that beats the high card.
                            if (winnerIndex == partnerIndex && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                                for (TrickCardView card : kaali) {
                                    if (card.getTempRank() > currentHighCard.getTempRank()) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                            } else {
                                // An unflagged seat whose partner is also unflagged lets a flagged
                                // opponent keep the trick, discarding its lowest non-trump card.
                                if (!isBidOne[partnerIndex] && !isBlindOrNil[partnerIndex] && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                                    for (TrickCardView card : myCard) {
                                        if (card.getTempSuitInt() != Kalli_Int) {
                                            lastFourthCard = card;
                                            return lastFourthCard;
                                        }
                                    }
                                    lastFourthCard = myCard.get(0);
                                    return lastFourthCard;
                                }
                                for (TrickCardView card : kaali) {
                                    if (card.getTempRank() > currentHighCard.getTempRank()) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                            }
                            for (TrickCardView card : myCard) {
                                if (card.getTempSuitInt() != Kalli_Int) {
                                    lastFourthCard = card;
                                    return lastFourthCard;
                                }
                            }
                            lastFourthCard = myCard.get(0);
                            return lastFourthCard;
                        }
                        // This applies unless the flagged partner is the one winning. That case
                        // falls through to leading the lowest trump.
                        if ((!isBidOne[partnerIndex] && !isBlindOrNil[partnerIndex]) || winnerIndex != partnerIndex) {
                            if (winnerIndex == partnerIndex) {
                                // The partner is winning with a high card ranked below 11, so the
                                // seat plays its lowest trump. If the partner's card ranks 11 or
                                // above, the seat discards its lowest non-trump card instead.
                                if (currentHighCard.getTempRank() < 11) {
                                    for (TrickCardView card : myCard) {
                                        if (card.getTempSuitInt() == Kalli_Int) {
                                            lastFourthCard = card;
                                            return lastFourthCard;
                                        }
                                    }
                                    lastFourthCard = myCard.get(0);
                                    return lastFourthCard;
                                }
                                for (TrickCardView card : myCard) {
                                    if (card.getTempSuitInt() != Kalli_Int) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                                lastFourthCard = myCard.get(0);
                                return lastFourthCard;
                            }
                            // An unflagged opponent who is winning is trumped with the lowest
                            // trump.
                            if (!isBidOne[winnerIndex] && !isBlindOrNil[winnerIndex]) {
                                lastFourthCard = kaali.get(0);
                                return lastFourthCard;
                            }
                            for (TrickCardView card : myCard) {
                                if (card.getTempSuitInt() != Kalli_Int) {
                                    lastFourthCard = card;
                                    return lastFourthCard;
                                }
                            }
                            lastFourthCard = myCard.get(0);
                            return lastFourthCard;
                        }
                        lastFourthCard = kaali.get(0);
                        return lastFourthCard;
                    }
                    for (TrickCardView card : myCard) {
                        if (card.getTempSuitInt() != Kalli_Int) {
                            lastFourthCard = card;
                            return lastFourthCard;
                        }
                    }
                    lastFourthCard = myCard.get(0);
                    return lastFourthCard;
                } else {
                    if (GameUtils.soundEnabled)
                        Log.d("_CommonLogic", "nil or blind :");
                    // A flagged seat that is out of the led suit, facing an already-trumped trick,
                    // tries to play its highest trump below the high card. Otherwise it discards
                    // its highest non-trump card.
                    if (currentHighCardSuitInt == Kalli_Int && firstCardint != Kalli_Int && kaali.size() > 0) {
                        for (int i = kaali.size() - 1; i >= 0; i--) {
                            TrickCardView card = kaali.get(i);
                            if (card.getTempRank() < currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                        }
                    }
                    for (int i = myCard.size() - 1; i >= 0; i--) {
                        TrickCardView card = myCard.get(i);
                        if (card.getTempSuitInt() != Kalli_Int) {
                            lastFourthCard = card;
                            return lastFourthCard;
                        }
                    }
                    lastFourthCard = myCard.get(0);
                    return lastFourthCard;
                }
            }
        } else if (centerCards.size() == 3) {
            if (GameUtils.soundEnabled) Log.d("_CommonLogic", "centerFourCards.size() == 3 : " + centerCards.toString());
            TrickCardView currentHighCard = null;
            ArrayList<TrickCardView> currentColorCardsSet = null;
            int currentHighCardSuitInt;

            BestCardLogic trick = new BestCardLogic();
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "object :" + trick.toString());
            currentHighCard = trick.getHighCard();
            currentHighCardSuitInt = currentHighCard.getTempSuitInt();
            int winnerIndex = trick.getWinnerSeatIndex();
            TrickCardView firstCard = trick.getFirstCard();
            currentColorCardsSet = cardMap.get(firstCard.getTempSuitInt());
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "currentColorCardsSet :" + currentColorCardsSet.toString());
            if (currentColorCardsSet.size() > 0) {
                if (GameUtils.soundEnabled)
                    Log.d("_CommonLogic", "currentColorCardsSet.size() > 0 :");
                // This list was already built in ascending order; sorting it again keeps that
                // order.
                Collections.sort(currentColorCardsSet, new CardRankComparator());
                if (isBidOne[userIndex] || isBlindOrNil[userIndex]) {
                    if (GameUtils.soundEnabled)
                        Log.d("_CommonLogic", "nil or blind");
                    // A flagged last seat sheds its highest card in the suit if the trick is
                    // trumped. Otherwise it plays its highest card below the high card, or else
                    // its lowest card.
                    if (currentHighCardSuitInt == Kalli_Int && firstCard.getTempSuitInt() != Kalli_Int) {
                        lastFourthCard = currentColorCardsSet.get(currentColorCardsSet.size() - 1);
                        return lastFourthCard;
                    } else {
                        for (int i = currentColorCardsSet.size() - 1; i >= 0; i--) {
                            TrickCardView card = currentColorCardsSet.get(i);
                            if (card.getTempRank() < currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                        }
                    }
                    lastFourthCard = currentColorCardsSet.get(0);
                    return lastFourthCard;
                } else {

                    // Once an off-suit lead is trumped, a card in the led suit cannot win, so the
                    // lowest card is played.
                    if (currentHighCardSuitInt == Kalli_Int && firstCard.getTempSuitInt() != Kalli_Int) {
                        lastFourthCard = currentColorCardsSet.get(0);
                        return lastFourthCard;
                    }

                    // If the winner is the flagged partner, the seat takes the trick with its
                    // lowest higher card if it has one.
                    if (winnerIndex == partnerIndex && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                        for (int i = 0; i < currentColorCardsSet.size(); i++) {
                            TrickCardView card = currentColorCardsSet.get(i);
                            if (card.getTempRank() > currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                        }
                        lastFourthCard = currentColorCardsSet.get(0);
                        return lastFourthCard;
                    }
                    // In these seat checks, play stops with the lowest card only when a flagged
                    // opponent is the one currently winning.
                    if ((userIndex != 1 && userIndex != 3) || (!isBidOne[0] && !isBlindOrNil[0] && !isBidOne[2] && !isBlindOrNil[2])) {
                        if (userIndex == 2 && (isBidOne[3] || isBlindOrNil[3] || isBidOne[1] || isBlindOrNil[1]) && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                            lastFourthCard = currentColorCardsSet.get(0);
                            return lastFourthCard;
                        }
                    } else if (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex]) {
                        lastFourthCard = currentColorCardsSet.get(0);
                        return lastFourthCard;
                    }


                    // An unflagged partner already holds the trick, so the seat plays low. Against
                    // an opponent, it plays the lowest card that wins, or else its lowest card.
                    if (winnerIndex == partnerIndex) {
                        lastFourthCard = currentColorCardsSet.get(0);
                        return lastFourthCard;
                    } else {
                        for (int i = 0; i < currentColorCardsSet.size(); i++) {
                            TrickCardView card = currentColorCardsSet.get(i);
                            if (card.getTempRank() > currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                        }
                        lastFourthCard = currentColorCardsSet.get(0);
                        return lastFourthCard;
                    }
                }
            } else {
                ArrayList<TrickCardView> kaali = cardMap.get(Kalli_Int);
                Collections.sort(kaali, new CardRankComparator());
                if (isBidOne[userIndex] || isBlindOrNil[userIndex]) {
                    if (GameUtils.soundEnabled)
                        Log.d("_CommonLogic", "nil or blind");
                    // A flagged last seat that is out of the led suit plays under the trumping
                    // card if it can, scanning trump from the top down.
                    if (currentHighCardSuitInt == Kalli_Int && firstCard.getTempSuitInt() != Kalli_Int && kaali.size() > 0) {
                        for (int i = kaali.size() - 1; i >= 0; i--) {
                            TrickCardView card = kaali.get(i);
                            if (card.getTempRank() < currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                        }

                    }

                    for (int i = myCard.size() - 1; i >= 0; i--) {
                        TrickCardView card = myCard.get(i);
                        if (card.getTempSuitInt() != Kalli_Int) {
                            lastFourthCard = card;
                            return lastFourthCard;
                        }
                    }
                    // This is reached only when the hand is all trump, so the highest card is
                    // played.
                    lastFourthCard = myCard.get(myCard.size() - 1);
                    return lastFourthCard;
                } else {
                    // Trumping is considered only when the seat holds trump, the high-card flag is
                    // off, and the partner is not winning.
                    if (kaali.size() > 0 && !throwHighCard && winnerIndex != partnerIndex) {
                        if (GameUtils.soundEnabled)
                            Log.d("_CommonLogic", "(kaali.size() > 0)");
                        if (currentHighCardSuitInt == Kalli_Int && firstCard.getTempSuitInt() != Kalli_Int) {
                            if (GameUtils.soundEnabled)
                                Log.d("_CommonLogic", "(currentHighCardSuitInt == Ts_CardImage.KALLI_INT && firstCard.getTempSuitInt() != currentHighCardSuitInt)");
                            // Because the outer condition requires winnerIndex to differ from
                            // partnerIndex, this block never runs.
                            if (winnerIndex == partnerIndex && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                                for (int i = 0; i < kaali.size(); i++) {
                                    TrickCardView card = kaali.get(i);
                                    if (card.getTempRank() > currentHighCard.getTempRank()) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                                for (TrickCardView card : myCard) {
                                    if (card.getTempSuitInt() != Kalli_Int) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                                lastFourthCard = myCard.get(0);
                                return lastFourthCard;
                            }
                            if ((userIndex != 1 && userIndex != 3) || (!isBidOne[0] && !isBlindOrNil[0] && !isBidOne[2] && !isBlindOrNil[2])) {
                                if (userIndex == 2 && (isBidOne[3] || isBlindOrNil[3] || isBidOne[1] || isBlindOrNil[1]) && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                                    lastFourthCard = myCard.get(0);
                                    return lastFourthCard;
                                }
                            } else if (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex]) {
                                lastFourthCard = myCard.get(0);
                                return lastFourthCard;
                            }


                            // The seat overtrumps with its lowest trump that beats the high card.
                            // Failing that, it discards its lowest non-trump card.
                            for (int i = 0; i < kaali.size(); i++) {
                                TrickCardView card = kaali.get(i);
                                if (card.getTempRank() > currentHighCard.getTempRank()) {
                                    lastFourthCard = card;
                                    return lastFourthCard;
                                }
                            }
                            for (TrickCardView card : myCard) {
                                if (card.getTempSuitInt() != Kalli_Int) {
                                    lastFourthCard = card;
                                    return lastFourthCard;
                                }
                            }
                            lastFourthCard = myCard.get(0);
                            return lastFourthCard;
                        }
                        // With the outer condition in place, this is unreachable as well, since
                        // the partner is never the winner here.
                        if (winnerIndex == partnerIndex) {
                            if (!isBidOne[partnerIndex] && !isBlindOrNil[partnerIndex]) {
                                for (TrickCardView card : myCard) {
                                    if (card.getTempSuitInt() != Kalli_Int) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                                lastFourthCard = myCard.get(0);
                                return lastFourthCard;
                            }
                            lastFourthCard = kaali.get(0);
                            return lastFourthCard;
                        }
                        if ((userIndex != 1 && userIndex != 3) || (!isBidOne[0] && !isBlindOrNil[0] && !isBidOne[2] && !isBlindOrNil[2])) {
                            if (userIndex == 2 && (isBidOne[3] || isBlindOrNil[3] || isBidOne[1] || isBlindOrNil[1]) && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                                lastFourthCard = myCard.get(0);
                                return lastFourthCard;
                            }
                        } else if (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex]) {
                            lastFourthCard = myCard.get(0);
                            return lastFourthCard;
                        }
                        // If the trick is not yet trumped and no flagged opponent is winning, the
                        // lowest trump takes it.
                        lastFourthCard = kaali.get(0);
                        return lastFourthCard;
                    }
                    // With no trump to play, or when trumping is ruled out, the seat discards its
                    // lowest non-trump card.
                    for (TrickCardView card : myCard) {
                        if (card.getTempSuitInt() != Kalli_Int) {
                            lastFourthCard = card;
                            return lastFourthCard;
                        }
                    }
                    lastFourthCard = myCard.get(0);
                    return lastFourthCard;
                }
            }
        }
        // Reached only if the center holds more than three cards, or if a branch above found no
        // card. The lowest card in the hand is played.
        lastFourthCard = myCard.get(0);
        return lastFourthCard;
    }

    @Override
    public void onClick(View v){
        if(SystemClock.elapsedRealtime() - lastClickTime < 600){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance(this).playSound(SoundManager.buttonClickSound);

        if (R.id.btn_menu == v.getId()) {
            if (isAnyDialogShowing()) return;
            showExitMenu();

        }else  if (R.id.btnHistory == v.getId()) {
            if (isAnyDialogShowing()) return;
            showHistory();
        } else if (R.id.frmBottomContainer == v.getId()) {
            if (isAnyDialogShowing()) return;
            openUserProfile();

        }else  if (R.id.btnMagicChest == v.getId()) {
            if (isAnyDialogShowing()) return;
            toggleBackgroundMusic(true);
            magicCoinPopup = new MagicCoinPopup(this, true);
            magicCoinPopup.showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                    toggleBackgroundMusic(false);
                }
            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                @Override
                public void onClaim(int point, boolean isVideo) {
                    toggleBackgroundMusic(false);
                    playSound(SoundManager.coinSound);
                    animateCoinChange(0,point,false,true);
                    if(GamePreferences.getSetMagicIndex() == 3)
                        GamePreferences.setMagicIndex(0);
                    else
                        GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex()+1);
                }
            });
        }

    }

    // Picks the card a computer player throws from the given seat; suit 3 is spades (trump).
    public TrickCardView chooseBestCard(final int currentSeatIndex) {

        TrickCardView cardToThrow = null;
        // The copy is sorted by getTempRank ascending, so index 0 is the lowest card and the last
        // index the highest. The player's own list is left unsorted.
        ArrayList<TrickCardView> currentUserData = new ArrayList<>(players.get(currentSeatIndex).getCards());

        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "currentseatIndex : " + currentSeatIndex);
        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "currentUserData : " + players.get(currentSeatIndex).toString());

        // The per-seat flags are read from seats 0 to 3, so players must hold all four seats or
        // this throws. When either flag is set for a seat, that seat is treated as trying to lose
        // every trick.
        boolean[] isBlindOrNil = {players.get(0).isActive(), players.get(1).isActive(), players.get(2).isActive(), players.get(3).isActive()};
        boolean[] meBlind = {players.get(0).isPassed(), players.get(1).isPassed(), players.get(2).isPassed(), players.get(3).isPassed()};
        int userBags = 0;

        // The size check runs before the null check, so a null tricks list throws here. The bag
        // total comes from the last scorecard entry only.
        if (tricks.size() > 0 && tricks != null) {
            userBags =  tricks.get(tricks.size() - 1).getUserTotalBags(currentSeatIndex);
        }
        int currentUserRank = players.get(currentSeatIndex).getRank();
        int currentUserTeamScore = players.get(currentSeatIndex).getScore();
        // Example: with 4 bags and a rank of 5 against a score of 5, throwLowCard is true, and the
        // player dumps low cards instead of taking extra tricks.
        boolean throwLowCard = userBags > 3 && (currentUserRank >= currentUserTeamScore);

        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "TopTrumpIndex : " + 0);
        boolean isDiscardedCardContainsKalli = containsSpade(discardPile2);
        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "isDiscardedCardContainsKalli: " + isDiscardedCardContainsKalli);


        // Every "first matching card" loop below depends on this ascending sort, because it is
        // what makes forward loops pick the lowest card and backward loops pick the highest card.
        Collections.sort(currentUserData, new CardRankComparator());

        // A LinkedHashMap keeps spades first, then 2, 0 and 1. Each list stays in ascending rank
        // because the cards are added from the sorted copy.
        Map<Integer, ArrayList<TrickCardView>> cardMap = new LinkedHashMap<>();
        cardMap.put(3, new ArrayList<TrickCardView>());
        cardMap.put(2, new ArrayList<TrickCardView>());
        cardMap.put(0, new ArrayList<TrickCardView>());
        cardMap.put(1, new ArrayList<TrickCardView>());

        // For an empty hand this stays true, and later get(0) calls would throw, so the hand must
        // hold at least one card.
        boolean onlyKaali = true;
        for (TrickCardView cardData : currentUserData) {
            if (cardData.getTempSuitInt() != 3) {
                onlyKaali = false;
            }
        }
        for (TrickCardView cardData : currentUserData) {
            cardMap.get(cardData.getTempSuitInt()).add(cardData);
        }

        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "cardMap : " + cardMap.toString());

        // The player is leading the trick.
        if (centerCards.size() == 0) {
            if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "centerFourCards.size() == 0");
            // When trying to lose, lead the lowest non-spade. If the hand is all spades, lead the
            // lowest spade.
            if (isBlindOrNil[currentSeatIndex] || meBlind[currentSeatIndex]) {
                if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "nil or blind ");
                for (TrickCardView cardData : currentUserData) {
                    if (cardData.getTempSuitInt() != 3) {
                        cardToThrow = cardData;
                        return cardToThrow;
                    }
                }
                cardToThrow = currentUserData.get(0);
                return cardToThrow;
            } else {
                // The helper runs only when the hand is all spades or low cards aren't forced. A
                // null result falls through to the rules below.
                if (onlyKaali || !throwLowCard) {
                    TrickCardView cardData = throwLowCard(0, onlyKaali, isDiscardedCardContainsKalli, currentUserData);
                    if (cardData != null){
                        cardToThrow = cardData;
                        return cardToThrow;
                    }
                }

                if (onlyKaali) {
                    cardToThrow = currentUserData.get(currentUserData.size() - 1);
                    return cardToThrow;
                } else {
                    // Once a spade has been discarded, spades can be led, so lead the lowest spade
                    // below rank 11. If there is none, lead the lowest card overall, which may
                    // still be a spade.
                    if (isDiscardedCardContainsKalli) {
                        for (TrickCardView cardData : currentUserData) {
                            if (cardData.getTempSuitInt() == 3) {
                                if (cardData.getTempRank() < 11) {
                                    cardToThrow = cardData;
                                    return cardToThrow;
                                }
                            }
                        }
                        cardToThrow = currentUserData.get(0);
                        return cardToThrow;
                    } else {
                        // If spades have not been discarded yet, prefer leading the lowest
                        // non-spade.
                        for (TrickCardView cardData : currentUserData) {
                            if (cardData.getTempSuitInt() != 3) {
                                cardToThrow = cardData;
                                return cardToThrow;
                            }
                        }
                        cardToThrow = currentUserData.get(0);
                        return cardToThrow;
                    }
                }
            }

        } else if (centerCards.size() == 1 || centerCards.size() == 2) {
            if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "centerFourCards ==  " + centerCards.toString() + " \t centerFourCards.size() " + centerCards.size());


            BestCardLogic object = new BestCardLogic();
            if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "object : " + object.toString());

            TrickCardView highCard = object.getHighCard();
            int currentHighCardSuitInt = highCard.getTempSuitInt();
            int currentHighCardIndex = object.getWinnerSeat();
            int firstCardSuitInt = object.getFirstCard().getTempSuitInt();

            ArrayList<TrickCardView> currentColorCardsSet = cardMap.get(firstCardSuitInt);

            if (currentColorCardsSet.size() > 0) {
                if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "currentColorCardsSet.size() > 0: ");
                if (isBlindOrNil[currentSeatIndex] || meBlind[currentSeatIndex]) {
                    if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "nil or blind");
                    // When the led suit has been trumped by a spade, following suit can't win, so
                    // the highest card of the suit is shed.
                    if (firstCardSuitInt != 3 && currentHighCardSuitInt == 3) {
                        cardToThrow = currentColorCardsSet.get(currentColorCardsSet.size() - 1);
                        return cardToThrow;
                    }
                    // Play the highest card that still ranks under the winning card, so the trick
                    // is lost with as little strength left in hand as possible. If every card
                    // outranks it, play the lowest.
                    for (int index = currentColorCardsSet.size() - 1; index >= 0; index--) {
                        TrickCardView card = currentColorCardsSet.get(index);
                        if (card.getTempRank() < highCard.getTempRank()) {
                            cardToThrow = card;
                            return cardToThrow;
                        }
                    }
                    cardToThrow = currentColorCardsSet.get(0);
                    return cardToThrow;

                } else {
                    // If no card here ranks under the winner, the lowest card of the suit at the
                    // end of this branch is played.
                    if (throwLowCard) {
                        if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "throwLowCard : ");
                        for (int index = currentColorCardsSet.size() - 1; index >= 0; index--) {
                            TrickCardView card = currentColorCardsSet.get(index);
                            if (card.getTempRank() < highCard.getTempRank()) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    } else {
                        // A null result from the helper means it made no choice, so the player
                        // tries the lowest card that beats the winner, and failing that plays the
                        // lowest card of the suit.
                        TrickCardView followCard = throwHighCard(0, currentColorCardsSet, firstCardSuitInt, highCard);
                        if (followCard != null) {
                            cardToThrow = followCard;
                            return cardToThrow;
                        }
                        for (TrickCardView card : currentColorCardsSet) {
                            if (card.getTempRank() > highCard.getTempRank()) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    }
                    cardToThrow = currentColorCardsSet.get(0);
                    return cardToThrow;
                }
            } else {
                // The player can't follow suit, so spades are considered. cardMap.get(3) is
                // already in ascending order, and sorting again changes nothing.
                ArrayList<TrickCardView> kaali = cardMap.get(3);

                Collections.sort(kaali, new CardRankComparator());


                if (isBlindOrNil[currentSeatIndex] || meBlind[currentSeatIndex]) {
                    if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "nil or blind :");
                    // Play the highest spade under the winning spade. If that is not possible,
                    // shed the highest non-spade.
                    if (currentHighCardSuitInt == 3 && kaali.size() > 0) {
                        for (int index = kaali.size() - 1; index >= 0; index--) {
                            TrickCardView card = kaali.get(index);
                            if (card.getTempRank() < highCard.getTempRank()) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    }
                    for (int index = currentUserData.size() - 1; index >= 0; index--) {
                        TrickCardView card = currentUserData.get(index);
                        if (card.getTempSuitInt() != 3) {
                            cardToThrow = card;
                            return cardToThrow;
                        }
                    }
                    cardToThrow = currentUserData.get(0);
                    return cardToThrow;
                } else {

                    Collections.sort(kaali, new CardRankComparator());

                    if (kaali.size() > 0) {
                        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "kaali.size() > 0 && !throwLowCard ");
                        // A non-spade is winning. Trump with the lowest spade unless the winning
                        // seat is nil or blind, in which case a non-spade is thrown so that seat
                        // is left holding the trick.
                        if (currentHighCardSuitInt != 3) {
                            if (!isBlindOrNil[currentHighCardIndex] && !meBlind[currentHighCardIndex]) {
                                cardToThrow = kaali.get(0);
                                return cardToThrow;
                            }
                            for (TrickCardView card : currentUserData) {
                                if (card.getTempSuitInt() != 3) {
                                    cardToThrow = card;
                                    return cardToThrow;
                                }
                            }
                            cardToThrow = currentUserData.get(0);
                            return cardToThrow;
                        }
                        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", " currentHighCardSuitInt == Ts_CardImage.KALLI_INT) ");
                        // A spade is winning. Overtrump with the lowest higher spade only when
                        // taking tricks is wanted and the winner isn't nil or blind. Otherwise
                        // play the highest spade under it.
                        if (!throwLowCard && !isBlindOrNil[currentHighCardIndex] && !meBlind[currentHighCardIndex]) {
                            for (TrickCardView card : kaali) {
                                if (card.getTempRank() > highCard.getTempRank()) {
                                    cardToThrow = card;
                                    return cardToThrow;
                                }
                            }
                        } else {
                            for (int index = kaali.size() - 1; index >= 0; index--) {
                                TrickCardView card = kaali.get(index);
                                if (card.getTempRank() < highCard.getTempRank()) {
                                    cardToThrow = card;
                                    return cardToThrow;
                                }
                            }
                        }

                        // If the spade attempt failed, throw the lowest non-spade. When every card
                        // is a spade, control drops to the get(0) fallback at the end of the
                        // method.
                        for (TrickCardView card : currentUserData) {
                            if (card.getTempSuitInt() != 3) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    } else {
                        cardToThrow = currentUserData.get(0);
                        return cardToThrow;
                    }
                }

            }
        } else if (centerCards.size() == 3) {
            if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "centerFourCards.size() == 3 : " + centerCards.toString());

            BestCardLogic object = new BestCardLogic();
            if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "object :" + object.toString());


            TrickCardView highCard = object.getHighCard();
            int currentHighCardSuitInt = highCard.getTempSuitInt();
            int currentHighCardIndex = object.getWinnerSeat();
            TrickCardView firstCard = object.getFirstCard();

            int firstCardSuitInt = firstCard.getTempSuitInt();

            ArrayList<TrickCardView> currentColorCardsSet = cardMap.get(firstCardSuitInt);
            if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY","currentColorCardsSet :" + currentColorCardsSet.toString());
            if (currentColorCardsSet.size() > 0) {
                if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "currentColorCardsSet.size() > 0 :");
                // The list is already ascending, so this sort has no effect on the order.
                Collections.sort(currentColorCardsSet, new CardRankComparator());
                if (isBlindOrNil[currentSeatIndex] || meBlind[currentSeatIndex]) {
                    if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY",  "nil or blind");
                    if (currentHighCardSuitInt == 3 && firstCardSuitInt != 3) {
                        cardToThrow = currentColorCardsSet.get(currentColorCardsSet.size() - 1);
                        return cardToThrow;
                    }
                    for (int index = currentColorCardsSet.size() - 1; index >= 0; index--) {
                        TrickCardView card = currentColorCardsSet.get(index);
                        if (card.getTempRank() < highCard.getTempRank()) {
                            cardToThrow = card;
                            return cardToThrow;
                        }
                    }
                    cardToThrow = currentColorCardsSet.get(0);
                    return cardToThrow;

                } else {
                    // Following suit can't beat a trump, so the cheapest card of the suit is given
                    // up.
                    if (currentHighCardSuitInt == 3 && firstCard.getTempSuitInt() != 3) {
                        return currentColorCardsSet.get(0);
                    }
                    // Win with the lowest card that beats the winner, unless bags are a risk or
                    // the winner is nil or blind. In that case duck with the highest card under
                    // it.
                    if (!throwLowCard && !isBlindOrNil[currentHighCardIndex] && !meBlind[currentHighCardIndex]) {
                        if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "(!throwLowCard)");
                        for (TrickCardView card : currentColorCardsSet) {
                            if (card.getTempRank() > highCard.getTempRank()) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    } else {
                        for (int index = currentColorCardsSet.size() - 1; index >= 0; index--) {
                            TrickCardView card = currentColorCardsSet.get(index);
                            if (card.getTempRank() < highCard.getTempRank()) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    }
                    cardToThrow = currentColorCardsSet.get(0);
                    return cardToThrow;
                }

            } else {
                ArrayList<TrickCardView> kaali = cardMap.get(3);
                Collections.sort(kaali, new CardRankComparator());
                if (isBlindOrNil[currentSeatIndex] || meBlind[currentSeatIndex]) {
                    if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "nil or blind");
                    if (currentHighCardSuitInt == 3 && firstCard.getTempSuitInt() != 3 && kaali.size() > 0) {
                        for (int index = kaali.size() - 1; index >= 0; index--) {
                            TrickCardView card = kaali.get(index);
                            if (card.getTempRank() < highCard.getTempRank()) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    }
                    for (int index = currentUserData.size() - 1; index >= 0; index--) {
                        TrickCardView card = currentUserData.get(index);
                        if (card.getTempSuitInt() != 3) {
                            cardToThrow = card;
                            return cardToThrow;
                        }
                    }
                    cardToThrow = currentUserData.get(0);
                    return cardToThrow;

                } else {
                    // The player has no cards of the led suit but holds spades.
                    if (kaali.size() > 0) {
                        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "(kaali.size() > 0)");
                        if (currentHighCardSuitInt == 3 && firstCard.getTempSuitInt() != 3) {
                            if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "(currentHighCardSuitInt == Ts_CardImage.KALLI_INT && firstCard.getTempSuitInt() != currentHighCardSuitInt)");
                            // Overtrump with the lowest winning spade only when extra tricks are
                            // allowed. Otherwise, or if no spade is high enough, shed the lowest
                            // non-spade.
                            if (!isBlindOrNil[currentHighCardIndex] && !meBlind[currentHighCardIndex]) {
                                if (!throwLowCard) {
                                    for (TrickCardView card : kaali) {
                                        if (card.getTempRank() > highCard.getTempRank()) {
                                            cardToThrow = card;
                                            return cardToThrow;
                                        }
                                    }
                                }
                                for (TrickCardView card : currentUserData) {
                                    if (card.getTempSuitInt() != 3) {
                                        cardToThrow = card;
                                        return cardToThrow;
                                    }
                                }
                                cardToThrow = currentUserData.get(0);
                                return cardToThrow;
                            }
                            for (TrickCardView card : currentUserData) {
                                if (card.getTempSuitInt() != 3) {
                                    cardToThrow = card;
                                    return cardToThrow;
                                }
                            }
                            cardToThrow = currentUserData.get(0);
                            return cardToThrow;

                        } else if (throwLowCard) {
                            if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "(throwLowCard)");
                            for (TrickCardView card : currentUserData) {
                                if (card.getTempSuitInt() != 3) {
                                    cardToThrow = card;
                                    return cardToThrow;
                                }
                            }
                            cardToThrow = currentUserData.get(0);
                            return cardToThrow;
                        } else {
                            // A non-spade is winning and this is the last card, so the lowest
                            // spade is enough to take the trick.
                            cardToThrow = kaali.get(0);
                            return cardToThrow;
                        }
                    } else {
                        cardToThrow = currentUserData.get(0);
                        return cardToThrow;
                    }
                }
            }
        }

        // This catches branches that leave cardToThrow null, such as the two-card case where no
        // spade attempt worked and the hand has only spades.
        if (cardToThrow == null){
            cardToThrow = currentUserData.get(0);
        }

        return cardToThrow;
    }





    /**
     * The view is added hidden at the center of the frmTemp layout. The caller has to make it
     * visible and position it.
     */
    public ImageView createDealerView() {
        ImageView dealerView = new ImageView(this);
        final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(dp(20), dp(20));
        dealerView.setLayoutParams(param);
        dealerView.setX(GamePreferences.getLandscapeWidth() / 2);
        dealerView.setY(GamePreferences.getLandscapeHeight() / 2);
        dealerView.setImageResource(R.drawable.icn_dealer);
        dealerView.setVisibility(View.INVISIBLE);
        ((FrameLayout) findViewById(R.id.frmTemp)).addView(dealerView);
        return dealerView;
    }





    /**
     * Cards fan along an arc of radius 15dp around the seat avatar, stepping 6.923077 degrees
     * apart. Example: with 13 cards, angleSpan is 42, so seat 2 starts at 132 degrees and the
     * other seats start at 312 degrees. The avatar must already be laid out, or
     * getLocationInWindow returns zeros.
     */
    public float[] computeCardPositions(int seatIndex, int totalCards, boolean returnX) {

        float[] positions = new float[totalCards];
        float radius = dp(15);

        float angleSpan = (totalCards - 1) * 3.5f;
        float startAngle = 90f + angleSpan;

        int[] loc = new int[2];
        players.get(seatIndex).getAvatar().getLocationInWindow(loc);

        float centerX = loc[0];
        float centerY = loc[1];

        // Seat 2 fans on the opposite half of the circle from the other seats.
        if (seatIndex != 2) {
            startAngle = 270f + angleSpan;
        }

        // Seat 0 gets no offset and uses the raw avatar location.
        if (seatIndex == 2) {
            centerX = loc[0] + cardWidth * 0.155f;
            centerY = loc[1] - dp(32);
        } else if (seatIndex == 1) {
            centerX = loc[0] + cardWidth * 0.17f;
            centerY = loc[1]- dp(40);
        } else if (seatIndex == 3) {
            centerX = loc[0] - cardWidth * 0.8f;
            centerY = loc[1]- dp(40);
        }

        for (int i = 0; i < totalCards; i++) {
            if (returnX) {
                positions[i] = (float) (centerX + radius * Math.cos(Math.toRadians(startAngle + (-i * 6.923077f))));
            } else {
                positions[i] = (float) (centerY + radius * Math.sin(Math.toRadians(startAngle + (-i * 6.923077f))));
            }
        }

        return positions;
    }

    /**
     * Each angle is the same one used in computeCardPositions minus 270, so each card's rotation
     * matches its place on the arc. Example: the first of 13 cards at seat 2 rotates 132 - 270 =
     * -138 degrees.
     */
    float[] computeCardRotations(int seatIndex, int totalCards) {

        float[] positions = new float[totalCards];

        float angleSpan = (totalCards - 1) * 3.5f;
        float startAngle = 90f + angleSpan;

        if (seatIndex != 2) {
            startAngle = 270f + angleSpan;
        }


        for (int i = 0; i < totalCards; i++) {
            positions[i] =(float) ((startAngle + (-i * 6.923077f)) - 90f - 180);
        }
        return positions;
    }


    // pos 3 and 2 pick the right and top bubble animations, anything else the left one.
    public void showChatBubble(final TextView chatView, int type, final int pos) {

        // Type 0 shows the bubble and hides it after 1000 ms. Any other type hides it at once. If
        // delayHandler is null, the bubble stays visible.
        if (type == 0) {
            playSound(SoundManager.bidChatSound);
            Animation anim;
            if (pos == 3) {
                anim = AnimationUtils.loadAnimation(this, R.anim.scale_up_chatr);
            } else if (pos == 2) {
                anim = AnimationUtils.loadAnimation(this, R.anim.scale_up_chatt);
            } else {
                anim = AnimationUtils.loadAnimation(this, R.anim.scale_up_chatl);
            }
            chatView.startAnimation(anim);
            chatView.setVisibility(View.VISIBLE);
            if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // The scale-down animation only plays if the bubble is still showing, so a
                    // bubble already hidden by a non-zero type is not animated twice.
                    if (chatView.getVisibility() == View.VISIBLE) {
                        Animation anim;
                        if (pos == 3) {
                            anim = AnimationUtils.loadAnimation(PlayingSpades.this, R.anim.scale_down_chatr);
                        } else if (pos == 2) {
                            anim = AnimationUtils.loadAnimation(PlayingSpades.this, R.anim.scale_down_chatt);
                        } else {
                            anim = AnimationUtils.loadAnimation(PlayingSpades.this, R.anim.scale_down_chatl);
                        }
                        chatView.startAnimation(anim);
                    }
                    chatView.setVisibility(View.INVISIBLE);
                }
            }, 1000);
        } else {
            Animation anim;
            if (chatView.getVisibility() == View.VISIBLE) {
                if (pos == 3) {
                    anim = AnimationUtils.loadAnimation(this, R.anim.scale_down_chatr);
                } else if (pos == 2) {
                    anim = AnimationUtils.loadAnimation(this, R.anim.scale_down_chatt);
                } else {
                    anim = AnimationUtils.loadAnimation(this, R.anim.scale_down_chatl);
                }
                chatView.startAnimation(anim);
            }
            chatView.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, or the inflated
        // window would not pick it up.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (android.os.Build.VERSION.SDK_INT == 19 || android.os.Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }

        super.onCreate(savedInstanceState);

        // Nothing below may run when the activity is finishing early. The fields stay unset in
        // that case.
        if (shouldFinishEarly()) {
            return;
        }

        setContentView(R.layout.activity_spades);
        googleClient = new EvdaNex.NativeAdLoader(this);
        HomeScreen.pendingWinAmount = 0;
        bidPhase = this.getIntent().getIntExtra("GameType", utility.IdRanges.tenId);
        baseBet = this.getIntent().getLongExtra("betValue", 0);

        loadingDialog = new Dialog(this, R.style.Theme_Transparent);

        isDealing = false;


        // Calculate card dimensions
        cardHeight = getScaledSize(cardSpacing);
        cardWidth = (int) (cardHeight * (cardSpacing * animationTime) / cardSpacing);

        instance = this;
        delayHandler = new ActivityHandler(this, GAME_HANDLER_NAME);

        // The in-progress flag starts false for each new activity instance.
        GamePreferences.setGameInProgress(false);

        setupGameTable();

        // Posting defers the measurement until the decor view is attached and laid out. Before
        // that, both locations would read as zero.
        final int[] windowLocation = new int[2];
        final int[] screenLocation = new int[2];
        new Handler().post(new Runnable() {
            public void run() {
                // horizontal offset between the window and the screen
                getWindow().getDecorView().getLocationInWindow(windowLocation);
                getWindow().getDecorView().getLocationOnScreen(screenLocation);
                // This is the horizontal offset of the window on screen, for example 0 in full
                // screen or the inset width in multi-window.
                bidValue = screenLocation[0] - windowLocation[0];
            }
        });
        // Index 0 means no mode timer is set. Any other index stores an end time that many seconds
        // ahead.
        if (GamePreferences.getPlTomTime() != 0) {
            GamePreferences.setPlTom(GameUtils.getFutureTimeSeconds(GamePreferences.getPlTomTime()));
        }

        magicCoinPopup = new MagicCoinPopup(this, true);

        new AnimationHelper(this, (LottieAnimationView) findViewById(R.id.btnMagicChest)).playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
        cardTouchListener = new TouchSwipeListener(this) {


            @Override
            public void onTapped(View v) {
                TrickCardView l = (TrickCardView) v;


                // isPlayerTurn is cleared before the card is played, so a second tap or swipe
                // arriving during the play is ignored instead of playing another card.
                if (animationRunning2 && isPlayerTurn) {
                    isPlayerTurn = false;
                    setCardsInteractive(3);
                    // Suit 3 (the spade suit in the trick logic) goes through animateCardPlay only
                    // while isPaused is false. Every other case plays directly.
                    if (!isPaused && l.getTempSuitInt() == 3) {

                        animateCardPlay(0, l);
                    } else {
                        throwCard(0, l);
                    }

                }
            }

            @Override
            public void onSwipeUp(View v) {

                TrickCardView l = (TrickCardView) v;
                if (animationRunning2 && isPlayerTurn) {
                    isPlayerTurn = false;
                    setCardsInteractive(3);
                    // This mirrors onTapped so that swiping a card up behaves exactly like tapping
                    // it.
                    if (!isPaused && l.getTempSuitInt() == 3) {

                        animateCardPlay(0, l);
                    } else {
                        throwCard(0, l);
                    }
                }
            }
        };
        setDisabledUserViews(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GameUtils.soundEnabled)
            Log.d(TAG, "onPause: ");
        toggleBackgroundMusic(true);
        // The remaining countdown seconds are saved on both pause and stop, so either path keeps
        // the value.
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (magicCoinPopup != null) {
            magicCoinPopup.startCountdown();
            if (GameUtils.soundEnabled)
                Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldFinishEarly()) return;

        toggleBackgroundMusic(false);
        isForeground = true;
        SoundManager.getInstance(this).pauseBgMusic();
        // Seat 0's coin count is refreshed from preferences, since it may have changed while the
        // activity was in the background.
        if (players != null && players.size() > 0) players.get(0).setCoin(GamePreferences.getChips());
        // The 700 ms task runs after the 100 ms rearrange task below. When centerImage exists, it
        // only restores z-order and skips redealing and redrawing.
        if (delayHandler != null) {
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (centerImage != null) {
                        bringCenterAndHandToFront();
                        return;
                    }
                    // While the deal animation was running, the initial cards and the deals to
                    // seats 2, 1 and 3 are replayed before the center cards are drawn.
                    if (animationRunning) {
                        animateInitialCards(0);
                        animateDeal(2, 0);
                        animateDeal(1, 0);
                        animateDeal(3, 0);
                    }
                    drawCenterCards();
                }
            }, 700);

        }
        if (delayHandler != null) {
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // Hands are rearranged only when no deal animation is in progress, so they do
                    // not fight the animated positions.
                    if (!animationRunning) {
                        for (int i = 0; i < 4; i++) {
                            rearrangeBunch(i);
                        }
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (GameUtils.soundEnabled)
            Log.d(TAG, "onStop: ");
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (magicCoinPopup != null) {
            // The countdown is cancelled when stopped and started again in onRestart. A dialog
            // that is still null is skipped in both places.
            magicCoinPopup.cancelCountdown();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // UI Visibility settings
        if (android.os.Build.VERSION.SDK_INT >= 19 && hasFocus) {
            // 5894 combines the immersive-sticky, fullscreen, hide-navigation and
            // layout-stable/fullscreen/hide-navigation flags. It is reapplied each time focus
            // returns, because the system clears them.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }

        // The native ad follows window focus: it loads when focus is gained and is removed when
        // focus is lost.
        if (hasFocus) {
            spadeNativeAd();
        } else {
            removeNativeAd();
        }
    }

    public void nothingdo(View nothingdo) {
    }

    // made bid: ten per bid plus one per overtrick; missed bid: minus ten per bid
    private int seatScoreDelta(int players, int winningBid) {
        // Worked numbers: bid 4 and 6 tricks won gives 40 + 2 = 42, bid 4 and 3 won gives -40, bid
        // 4 and exactly 4 won gives 40.
        return players > winningBid ? winningBid * 10 + players - winningBid : players < winningBid ? winningBid * -10 : winningBid * 10;
    }

    class BestCardLogic {
        public final String tag = "GetBestLogic";
        private TrickCardView highCard;
        private TrickCardView firstCard;
        private int winnerSeat;

        /**
         * The lead card is whichever seat the map's key iteration reaches first, so the map's
         * ordering decides the lead. An empty map leaves both cards null and the winner as seat 0.
         */
        BestCardLogic() {
            if (GameUtils.soundEnabled)
                Log.d(tag, "GetBetsLogic tempMap_ = " + centerCards.toString());
            // define return value
            TrickCardView winningCard = null;
            TrickCardView leadCard = null;
            int highestSeat = 0;

            // loop through map
            for (Integer seatId : centerCards.keySet()) {
                // get current card
                TrickCardView currentCard = centerCards.get(seatId);
                // check if winningCard is not null and is one of following conditions
                // card is spade beats a non-spade winningCard, or is same suit and higher rank
                if (winningCard != null && (currentCard.getTempRank() > winningCard.getTempRank() && currentCard.getTempSuitInt() == winningCard.getTempSuitInt() && winningCard.getTempSuitInt() == 3 ||
                        currentCard.getTempSuitInt() == 3 && winningCard.getTempSuitInt() != 3 ||
                        currentCard.getTempRank() > winningCard.getTempRank() && currentCard.getTempSuitInt() == winningCard.getTempSuitInt())) {
                    // set winningCard to currentCard
                    winningCard = currentCard;
                    //Setting seat id i.e winner seat
                    highestSeat = seatId;
                }
                // for first card, check if null
                else if (winningCard == null) {
                    // set winningCard to currentCard
                    winningCard = currentCard;
                    //Setting seat id i.e winner seat
                    highestSeat = seatId;
                }
                // for first played card
                if (leadCard == null)
                    // set leadCard to card
                    leadCard = currentCard;

                if (GameUtils.soundEnabled)
                    Log.d(tag, "chooseWinnerOfHand: " + centerCards.toString() + " : high = " + winningCard.toString());
            }
            // store results
            winnerSeat = highestSeat;
            highCard = winningCard;
            firstCard = leadCard;
        }

        TrickCardView getHighCard() {
            return highCard;
        }

        TrickCardView getFirstCard() {
            return firstCard;
        }

        int getWinnerSeat() {
            return winnerSeat;
        }

        int getWinnerSeatIndex() {
            return winnerSeat;
        }

        public String toString() {
            return "GetBestLogic{ _currentHighCard=" + highCard + ", _firstCard=" + firstCard + ", _winnerSeatIndex=" + winnerSeat + '}';
        }
    }
}
