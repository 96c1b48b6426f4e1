package com.dorlario.cardsclub;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.util.ActivityHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.ui.BaseListener;
import dialogs.GameHandle;
import app.ui.MessagePopup;
import dialogs.PlayerDialog;
import dialogs.SettingsDialog;

import utility.GamePreferences;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.IdRanges;
import utility.AnimationHelper;
import utility.SoundManager;
import utility.TurnAnimationController;
import app.turns.MessageQueue;
import cardtable.Card;
import cardtable.CardCenter;
import cardtable.CardHand;
import cardtable.PlayerProfile;
import cardtable.TableState;
import cardtable.WinnerEvent;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener{

    EvdaNex.NativeAdLoader adController;

    int dealerSeat2 , dealCount;
    public int leadSeat;
    public boolean hasDrawn;
    TurnAnimationController bottomTurnAnim;
    public boolean gameOver;
    public final int colorBlue;
    public static boolean debugMode = false;

    ImageView baseCardView;
    public ImageView baseCardView2;
    private boolean chaseFlag;
    boolean hasMelded, drawFlag, isAnimating, isAnimating2, highlightActive, dealtFlag;
    boolean isExtraSelect;
 private boolean isConnected;

 public ArrayList<Card> bottomHand, leftHand, rightHand, handCards;
    public Button[] bottomButtons, extraButtons;
    public final int cardsPerHand;
    MessageQueue selectedCard;
    CardCenter board;
   public long gameStartTime;
 TurnAnimationController discardHelper;

    public ArrayList<Card> selectedCards , discardedCards;
    ArrayList<Card> discardPile;
   public int cardsMoved;
    public TableState currentRound;
    public Boolean isOpen;
    public ActivityHandler handler, backgroundHandler, context;

    public boolean discardPending, isGinPossible, bottomOpened, isRoundOver;
    boolean isDoubleStake;

    public  WinnerEvent roundResult;

    public int[] cardCounts, playerIds;

    public int animationState , gameMode;

   boolean isBusy;

    public DiscardPile cardSorter;
    //player and coin view
    PlayerProfile bottomCoinView, rightPlayer;
    private long lastAmount;

    public int roundNumber;
    int windowOffsetX, cardWidth;
    static PlayingTonk instance;
   public int playerCount = 3, currentSeat, leftSeat = 2,
            bottomMeldCount, bottomBubbleCount;

    private GameHandle menuDialog;
    SettingsDialog firstDialog;
    MessagePopup alertDialog;

    private final int maxPlayers;
    public long stake;


    @Override
    public void onClick(View view) {
        // Clicks within 800 ms of the last accepted click are dropped, so a double tap cannot
        // start two melds, knocks or dialogs.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // The table tap plays no click sound, because it starts a meld attempt and plays its own
        // sound on success.
        if (view.getId() != R.id.ivTableImagePlaying)

            playSound(utility.SoundManager.buttonClickSound);

        if (view.getId() == R.id.ivProfileBottom || view.getId() == R.id.linbottomcoins) {

            Intent i = new Intent(PlayingTonk.this, UserProfile.class);
            i.putExtra("isplaying", true);
            startActivity(i);
            overridePendingTransition(R.anim.outfromleft,R.anim.intoright);
        }


        if (view.getId() == R.id.btnMegicCoin) {

            if (isAnyDialogShowing()) return;
             gameEngine = new PlayerDialog(this, true);
            gameEngine.showImmersive().
                    setCloseListener(new BaseListener() {

                        @Override
                        public void onUpdate() {
                            GamePreferences.setMagicCoinSeconds(PlayerDialog.remainingSeconds);
                        }
                    }).setClaimListener(new PlayerDialog.ClaimCallback() {
                        @Override
                        public void onClaim(int amount, boolean watchedAd) {

                            playSound(SoundManager.coinSound);
                            animateScoreFloat(0, amount, false, true);


                            {
                                // The high score is saved as the current coins plus the claim; the
                                // coin balance itself is updated through animateScoreFloat.
                                GamePreferences.setHighScore(GamePreferences.getCoins() + amount);
                            }

                            // The magic coin index cycles through 0 to 3 and wraps back to 0 after
                            // 3.
                            if (GamePreferences.getMagicCoinIndex() == 3)
                                GamePreferences.setMagicCoinIndex(0);
                            else
                                GamePreferences.setMagicCoinIndex(GamePreferences.getMagicCoinIndex() + 1);
                        }
                    });

        }

        if (view.getId() == R.id.btnMenu) {

            if (isAnyDialogShowing()) return;

            firstDialog = new SettingsDialog(this).setCloseAction(new GameEventCallbacks() {

                @Override
                public void onStart() {

                    super.onStart();
                }
            })
                    .setHelpAction(new GameEventCallbacks() {

                        @Override
                        public void onStart() {

                            super.onStart();

                            menuDialog = new GameHandle(PlayingTonk.this,
                                    GameUtils.tonkTitle, false)
                                    .setCloseListener(new GameEventCallbacks() {
                                        @Override
                                        public void onStart() {

                                            super.onStart();
                                        }
                                    });
                        }
                    })
                    .setTableChangeAction(new GameEventCallbacks() {

                        @Override
                        public void onStart() {

                            super.onStart();
                            updateBackground();
                        }
                    })
                    .setLeaveTableAction(new GameEventCallbacks() {

                        @Override
                        public void onStart() {

                            super.onStart();
                            // Busy is cleared while the leave prompt is open and set again only
                            // when the player chooses to keep playing.
                            isBusy = false;
                            alertDialog = new
                                    MessagePopup(PlayingTonk.this)
                                    .setTitle("alert")
                                    .setMessage(getResources()
                                            .getString(R.string.txt_leave_desc))
                                    .setOkButton("Keep playing",
                                            new GameEventCallbacks() {

                                                @Override
                                                public void onStart() {
                                                    isBusy = true;
                                                }
                                            }).setCancelButton("exit", new GameEventCallbacks() {

                                        @Override
                                        public void onStart() {
                                            // The remaining magic coin seconds are saved before
                                            // leaving so the countdown can resume from the same
                                            // point.
                                            GamePreferences.setMagicCoinSeconds(PlayerDialog.remainingSeconds);
                                            HomeScreen.returnToHome = true;
                                            cleanupAndFinish();
                                        }
                                    });
                        }
                    });
        }



        if (view.getId() == R.id.ivTableImagePlaying) {

            if (highlightActive && drawFlag && !isGinPossible)
                showNotification("it's not your turn.");

            if (Card.isRunMeld(cardSorter.getCards4()) ||
                    Card.isGroupMeld(cardSorter.getCards4())) {

                // A meld needs at least three cards even if the run or group check passes with
                // fewer.
                if (cardSorter.getCards4().size() >= 3) {
                    hasMelded = true;
                    cardSorter.setPileType(bottomMeldCount);

                    // The extra selected card is taken from handCards and counted as the draw, so
                    // the meld can go ahead without a separate draw.
                    if (isExtraSelect) {
                        hasDrawn = true;
                        Card card = handCards.get(0);
                        handCards.remove(card);
                        chaseFlag = true;
                        isExtraSelect = false;
                    }

                    // Melding is allowed only after a draw this turn; otherwise a message asks the
                    // player to take a card first.
                    if (hasDrawn) {
                        playSound(utility.SoundManager.winnerHandSound);
                        clearSelectionState();
                        for (Card card4 : cardSorter.getCards4()) {
                            if (card4 != null) {
                                card4.setOnTouchListener(null);
                                card4.bringToFront();
                                card4.resetCard();
                                card4.setTag(null);
                                bottomHand.remove(card4);
                            }
                        }

                        // Pile type 2 is sorted before the copy is made, so the laid-down meld
                        // shows the cards in order.
                        if (cardSorter.getPileType() == 2)

                            Collections.sort(cardSorter.getCards4());

                        // A separate list is passed to CardHand because selectedCards is refilled
                        // from it and cardSorter's list is reused for the next selection.
                        ArrayList<Card> bottomMieldList = new ArrayList<>();
                        bottomMieldList.addAll(cardSorter.getCards4());

                        new CardHand(board, this, bottomMieldList,
                                0, cardSorter.getPileType());

                        // The bubble count is capped at 5 so the label and updateBubbleSelection
                        // never receive more than five entries.
                        bottomBubbleCount += bottomMieldList.size();
                        if (bottomBubbleCount > 5)
                            bottomBubbleCount = 5;
                        ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                        updateBubbleSelection(bottomBubbleCount, bottomButtons, true);

                        if (bottomBubbleCount > 0 && gameMode == IdRanges.thirtyOneId)
                            findViewById(R.id.btn_knock).setVisibility(View.GONE);
                        else if (bottomBubbleCount == 0 && isGinPossible)
                            findViewById(R.id.btn_knock).setVisibility(View.VISIBLE);
                        cardSorter.setPileType(0);
                        cardSorter.clearHighlights();
                        selectedCards.clear();
                        selectedCards.addAll(bottomMieldList);
                        cardsMoved += selectedCards.size();

                        // If cards remain, the hand is laid out again after a short delay; an
                        // empty hand ends the round instead.
                        if (bottomHand.size() != 0) {
                            if (handler != null) {

                                handler.postDelayedOrQueue(new Runnable() {

                                    @Override
                                    public void run() {
                                        animateCardsTo(cardWidth, false, false, 150);
                                    }
                                }, 500);
                            }
                        } else {

                            // Six cards melded in total from the bottom hand earns the larger
                            // award and makes the bottom player lead next; any other count earns
                            // the smaller award and clears the full-hand bonus.
                            if (cardsMoved == 6) {

                                awardCoins(0, GamePreferences.saveAndReturnInt(5));
                                leadSeat = 0;
                                GamePreferences.setFullHandBonus(true);
                            } else {

                                awardCoins(0, GamePreferences.saveAndReturnInt(3));

                                GamePreferences.setFullHandBonus(false);
                            }

                            if (handler != null) {

                                handler.postDelayedOrQueue(new Runnable() {

                                    @Override
                                    public void run() {
                                        animationState = 13;
                                        // ZERO_CARDS_OF_USER is an enum constant shared by every
                                        // round, so setting its winner seat changes state that
                                        // outlives this round; each path sets the seat again
                                        // before use.
                                        roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                        // The first setWinnerSeat call is overwritten at once by
                                        // the second, so the recorded winner here is always seat
                                        // 0, the bottom player, who emptied the hand by melding.
                                        roundResult.setWinnerSeat(dealerSeat2);
                                        roundResult.setWinnerSeat(0);

                                        if (handler != null) {

                                            handler.postDelayedOrQueue(new Runnable() {

                                                @Override
                                                public void run() {
                                                    endRound(roundResult, false, 1586L);
                                                }
                                            }, 500);
                                        }
                                    }
                                }, 200);
                            }
                        }
                        discardPile.clear();

                    } else
                        showNotification(getApplicationContext().getResources()
                                .getString(R.string.not_take_card_first));

                    if (handCards.size() <= 0)
                        findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
                }
            }

            else if (cardSorter.getCards4().size() >= 3 &&
                    !Card.isRunMeld(cardSorter.getCards4()) &&
                    !Card.isGroupMeld(cardSorter.getCards4()))
                showNotification("Invalid Meld");

        }

        else if (view.getId() == R.id.btn_knock) {

            // The knock button is hidden and the table disabled at once, so a second knock cannot
            // start while the result is pending.
            findViewById(R.id.btn_knock).setVisibility(View.GONE);
            setViewEnabled(findViewById(R.id.frmParentLayout), false);

            if (roundResult != null)
                roundResult = null;

            findViewById(R.id.btnSort).setVisibility(View.VISIBLE);
           int bottomScore = Card.sumPoints(bottomHand),
                    rightScore = Card.sumPoints(rightHand),
                    leftScore = Card.sumPoints(leftHand);

            // A knock with an empty bottom hand pays the same base award as melding out, and seat
            // 0 wins without any score comparison.
            if (bottomHand.size() == 0) {

               awardCoins(0, GamePreferences.saveAndReturnInt(3));

                if (handler != null) {

                    handler.postDelayedOrQueue(new Runnable() {

                        @Override
                        public void run() {

                            if (selectedCard != null && selectedCard.getMessages() != null)
                                selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(0);
                            endRound(roundResult, false, 1641L);
                        }
                    }, 200);
                }
            }
            else if (currentSeat == leftSeat) {
                // When the current seat is the left seat, only the right player's score is
                // compared. A tie goes to the right player, seat 1, with a doubled stake.
                if (bottomScore < rightScore) {
                  showKnockAnimation(0);

                    if (handler != null) {

                        handler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {

                                if (selectedCard != null && selectedCard.getMessages() != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(0);
                                endRound(roundResult, false, 1666L);
                            }
                        }, 200);
                    }
                }
                else if (rightScore <= bottomScore) {
                    isDoubleStake = true;
                    GamePreferences.setDoubleStake(true);
                    showKnockAnimation(0);

                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    // Unlike the branch above, this path does not call endRound; the round result
                    // is only stored here with seat 1 as winner and the stake flagged as doubled.
                    roundResult.setWinnerSeat(1);
                }

            } else {
                // The checks below run in order, so the first matching case wins. The bottom
                // player wins only with a strictly lower score than both opponents; for example,
                // bottom 10, right 10, left 15 falls through to the bottomScore == rightScore
                // case.
                if (bottomScore < rightScore &&
                        bottomScore < leftScore) {
                    showKnockAnimation(0);

                    if (handler != null) {

                        handler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {

                                if (selectedCard != null && selectedCard.getMessages() != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(0);
                                endRound(roundResult, false, 1698l);
                            }
                        }, 200);
                    }
                }
                else if (rightScore <= bottomScore &&
                        rightScore < leftScore) {
                    isDoubleStake = true;
                    GamePreferences.setDoubleStake(true);
                    showKnockAnimation(0);

                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    // No endRound call follows on this path either; the result with seat 1 as
                    // winner is left for whatever reads roundResult afterwards.
                    roundResult.setWinnerSeat(1);
                }
                else if (leftScore < rightScore &&
                        leftScore <= bottomScore) {
                    isDoubleStake = true;
                    GamePreferences.setDoubleStake(true);
                    showKnockAnimation(0);

                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    // Seat 2 is the left player, who holds the strictly lowest score against the
                    // right player and ties or beats the bottom player; the round is not ended
                    // here.
                    roundResult.setWinnerSeat(2);
                }
                else if (bottomScore == leftScore && bottomScore == rightScore) {

                    discardPending = true;
                    isDoubleStake = true;
                    GamePreferences.setDoubleStake(true);
                    showKnockAnimation(0);

                    GamePreferences.setGinEnabled(false);

                    GamePreferences.setKnockEnabled(true);

                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(1);
                    endRound(roundResult, false, 1734l);
                }
                else if (leftScore == rightScore) {
                    isDoubleStake = true;
                    GamePreferences.setDoubleStake(true);

                    discardPending = true;
                    showKnockAnimation(0);

                    GamePreferences.setGinEnabled(false);

                    GamePreferences.setKnockEnabled(true);

                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(1);
                    endRound(roundResult, false, 1747l);
                } else if (bottomScore == rightScore) {
                    isRoundOver = true;
                    showKnockAnimation(0);

                    animationState = 13;

                    GamePreferences.setGinEnabled(false);
                    GamePreferences.setKnockEnabled(true);

                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(1);
                    endRound(roundResult, false, 1758L);
                } else if (bottomScore == leftScore) {
                    bottomOpened = true;
                    showKnockAnimation(0);

                    GamePreferences.setGinEnabled(false);

                    animationState = 13;

                    GamePreferences.setKnockEnabled(true);

                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(1);
                    endRound(roundResult, false, 1769L);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // On API 26 and above the custom transparent style is applied; on API 19 and 20 the
        // platform translucent fullscreen theme is used instead. The theme must be set before
        // super.onCreate to take effect.
        if (Build.VERSION.SDK_INT >= 26)
            getTheme().applyStyle(R.style.Transparent11, true);
        else {

            if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20)
                getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);

        // When initialisation is skipped, no layout or handlers are created, and onResume returns
        // early for the same reason.
        if (shouldSkipInit()) return;

        setContentView(R.layout.activity_playing_tonk);

        adController = new EvdaNex.NativeAdLoader(this);

        isConnected = false;

        (new Handler()).post(new Runnable() {

            @Override
            public void run() {
                int[] windowOrigin = new int[2];
                int[] screenOrigin = new int[2];
                getWindow().getDecorView().getLocationInWindow(windowOrigin);
                getWindow().getDecorView().getLocationOnScreen(screenOrigin);
                windowOffsetX = windowOrigin[0] - screenOrigin[0];
            }
        });

        gameMode = getIntent().getIntExtra("GameType", IdRanges.thirtyId);
        stake = getIntent().getLongExtra("betValue", 0);

        currentSeat = playerCount;

        instance = this;
        if (GamePreferences.getTimerValue() != 0)
            GamePreferences.setTimerEnd(GameUtils.timerEndFrom(GamePreferences.getTimerValue()));

        gameEngine = new PlayerDialog(this, true);
        board = new CardCenter(this);
        // cardCounts must already be a two-element array here, because getLocationInWindow writes
        // into it.
        findViewById(R.id.frmTable).getLocationInWindow(cardCounts);

        bindViews();
        applyLayoutSizes();
        setClickListeners();
        createHandlers();
        initGameHandler();
        updateBaseCardImage();
        initRoundImage();

        SoundManager.getInstance(getApplicationContext());
        setupPlayers(false);

        HomeScreen.sessionStartTime = 0L;
        gameStartTime = 0L;

        // Picks the dealer among seats 0 to currentSeat-1; currentSeat was set to playerCount just
        // above, so with the default of 3 this is 0, 1 or 2. nextInt throws if currentSeat is
        // zero, so playerCount must stay positive.
        dealerSeat2 = new Random().nextInt(currentSeat);

        // Half of the starts show an ad first; either way the coins are collected one second later
        // through the handler.
        if (new Random().nextBoolean()) {

            getAdHelper(this).showAd(new EvdaNex.AdCallback() {

                @Override
                public void onAdClosed(boolean rewardEarned) {

                    super.onAdClosed(rewardEarned);
                    if (handler != null) {

                        handler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                collectCoins();
                            }
                        }, 1000L);
                    }
                }
            });
        } else {

            if (handler != null) {

                handler.postDelayedOrQueue(new Runnable() {

                    @Override
                    public void run() {
                        collectCoins();
                    }
                }, 1000L);
            }
        }

        new AnimationHelper( this,
                ((LottieAnimationView) findViewById(R.id.btnMegicCoin)))
                .playAnimation( "lottie/anim_magic_coin/anim_magic_coin.json",
                        "lottie/anim_magic_coin/images");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The handlers are paused so that delayed round steps do not run while the activity is in
        // the background.
        if (handler != null) handler.pause();
        if (backgroundHandler != null) backgroundHandler.pause();
        if (context != null) context.pause();
        GamePreferences.setMagicCoinSeconds(PlayerDialog.remainingSeconds);
    }

    PlayerDialog gameEngine;

    @Override
    protected void onRestart() {
        super.onRestart();
        // The magic coin countdown is restarted on return and cancelled in onStop, so it runs only
        // while the activity is visible.
        if ( gameEngine != null) {
            gameEngine.startCountdown();
            if (GameUtils.isDebug) Log.d("__MegicCoin__","startMagicCoinsTimer: START3" );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shouldSkipInit()) return;

        resumed = true;

        SoundManager.getInstance(this).pauseBgMusic();

        instance = this;

        // Handlers are resumed only when isOpen is false. backgroundHandler and context are not
        // null-checked here, unlike in onPause.
        if (!isOpen.booleanValue()) {
            if (handler != null) handler.resume();
            backgroundHandler.resume();
            context.resume();
        }

        resetFlags();

        // Values of animationState above 8 mean the round reached its end stage, for example 13
        // set on a win, so the table is reset after a short delay.
        if (animationState > 8) {

            handler.postDelayedOrQueue(new Runnable() {

                @Override
                public void run() {

                    if (baseCardView != null)
                        refreshBaseCardView();
                    resetTable();
                }
            }, 400);
        }

        if (bottomCoinView != null) {

            bottomCoinView.setCoins(GamePreferences.getCoins());
            ((TextView) findViewById(R.id.tvBottomUsercoin))
                    .setText(GameUtils.formatCompact(GamePreferences.getCoins()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        isAnimating2 = false;
        if ( gameEngine != null) {
            gameEngine.cancelCountdown();
            if (GameUtils.isDebug) Log.d("__MegicCoin__","startMagicCoinsTimer: CancleDialog3" );
        }
        GamePreferences.setMagicCoinSeconds(PlayerDialog.remainingSeconds);
        if (GameUtils.isDebug) Log.d("PlayingTonk", "__MegicCoin__  Timer " + PlayerDialog.remainingSeconds);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // immersive sticky full screen, hiding status and navigation bars
        if (Build.VERSION.SDK_INT >= 19 && hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(5894);

        if (hasFocus)
           hideFrmNA();
        else
            clearAdFrame();
    }
}
