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

public class PlayingSpades extends BaseGameActivity implements View.OnClickListener {

    public static long animDelay;
    public static ActivityHandler delayedRunner;
    public static int cardHeight;
    public static int cardWidth;
    public static ActivityHandler gameHandler;
    public static PlayingSpades instance;
    public static SparseArray<UserData> players = new SparseArray<UserData>();
    public static int SEAT_BOTTOM = 0;
    public static int SEAT_LEFT = 1;

    ScoreCardSpadeTeamDialog teamScoreDialog;
    ScoreCardSoloDialog soloScoreDialog;
    RoundDialog roundDialog;
    int bidPhase;
    public long baseBet;
    PulseFadeAnimator gameTable;
    PulseFadeAnimator leftPanel;
    TouchSwipeListener swipeListener;
    PulseFadeAnimator rightPanel;
    PulseFadeAnimator bottomSeat;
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
    FrameLayout animationLayer2;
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
    private int bidIndex = 1;
    private int cardsPlayed = 0;
    ArrayList<Integer> bidOrder = new ArrayList<>();
    int bidValue = 0;
    private int leadSeat = -1;
    int dealerSeat = -1;
    public ArrayList<TeamScorecardData> playedCards = new ArrayList<>();
    public ArrayList<ScorecardDataSoloPlay> tricks = new ArrayList<>();

    private CardDeckData[] bidStates = new CardDeckData[4];
    private TeamPlayScore[] pileViews = new TeamPlayScore[2];

    ArrayList<ImageView> cardImages = new ArrayList<>();
    private boolean animationRunning = false;
    boolean isPaused = false;

    private Map<Integer, TrickCardView> centerCards = new LinkedHashMap<>();
    public ArrayList<HistoryCenterCards> trickHistory = new ArrayList<>();
    private ArrayList<TrickCardView> discardPile = new ArrayList<>();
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
            playSound(SoundManager.clickSound);
            // Marks the bottom seat's bid as chosen before the value is read, so any tap on a bid
            // button commits seat 0's bid.
            bidLocked = true;
            players.get(0).setBidDone(true);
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
            players.get(0).setBid(Integer.parseInt(bidText));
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
                            // means proceedAfterCoinAnimation is skipped if removal throws.
                            parent.removeView(coinText);
                            if (callNext) {
                                // The runner is read into a local once, so the null check and the
                                // call act on the same instance.
                                ActivityHandler runner = delayedRunner;
                                if (runner != null) {
                                    runner.postDelayedOrQueue(new Runnable() {
                                        @Override
                                        public void run() {
                                            proceedAfterCoinAnimation();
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
                    players.get(seat).debitCoins(-amount);
                } else {
                    players.get(seat).creditCoins(amount);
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
        if (bidPhase == IdRanges.vipPlay) {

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
                if (!hasSpades(allCards)) {
                    return counter;
                }
                if (count > 4) {
                    return count;
                }
            }
            counter = 4;

        } else if (bidPhase == IdRanges.highSpadePlay) {

            counter = bidIfHighSpade(allCards);
            if (counter == 0
                    && players.get(realIndex).getScore() == 0
                    && players.get(realIndex).isTurnDone()) {

                counter = countSpades(allCards);
            }

        } else if (bidPhase == IdRanges.classicPlay) {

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

        } else if (bidPhase == IdRanges.soloPlay) {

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
        gameTable.stopAnimation();
        leftPanel.stopAnimation();
        rightPanel.stopAnimation();
        bottomSeat.stopAnimation();
    }

    /**
     * A passed seat counts the default-100 value and an active seat the default-50 value. Each is
     * positive for rank 0 and negative otherwise. Passed is checked first, so a seat that is both
     * gets only the 100 value; a seat that is neither gets 0.
     */
    private int getSeatScoreBonus(int seatIndex) {
        int result = 0;

        int partnerPenalty = GamePreferences.getDefault100();
        int partnerBonus = GamePreferences.getDefault50();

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
        int bonus = GamePreferences.getDefault50();
        int penalty = GamePreferences.getDefault100();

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
            loc[1] = (int) (GamePreferences.getWidth720() - (cardHeight * 0.8f));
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
                    if (delayedRunner != null) {
                        delayedRunner.postDelayedOrQueue(new Runnable() {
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
                        GamePreferences.setPopupState(MagicCoinPopup.state);
                        MagicCoinPopup popup = magicCoinPopup;
                        if (popup != null) {
                            popup.dismissPopup();
                        }
                        stopHandlers();
                        HomeScreen.returnFromGame = true;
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
}
