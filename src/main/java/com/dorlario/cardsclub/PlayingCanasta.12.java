package com.dorlario.cardsclub;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.dradefen.FreeJokerDialog;
import app.robot.RobotCardLayout;
import app.ui.BaseListener;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;

import cards.Card;
import cards.CardMove;
import cards.CardPileView;
import cards.CardType;
import cards.PlayerData;
import cards.PointList;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import utility.AnimationHelper;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.IdRanges;
import utility.SoundManager;
import utility.TurnAnimationController;

import utility.GamePreferences;

public class PlayingCanasta extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {
    public static String logTag = "__Playing__";
    public static int playerCount = 4;
    public static int drawCount = 1;
    public static ArrayList<PointList> players;
    public static boolean compactScore = false;

    TableMenuDialog deck;
    MessagePopup alertDialog;
    private HelpDialog coinManager;
    MagicCoinPopup activityHelper;
    FreeJokerDialog cardDealer2;
    public static int gameState2 = 0;
    TurnAnimationController bottomPanel, gamePrefsHelper;
    FrameLayout drawPileLayout;
    private ImageView undoButton;
    public int roundIndex;
    public static boolean canMeldWild;
    public static boolean isDebugMode;
    public int canastaCountA, bottomScore2;
    public TextView deckCountText;
    int gameType;
    long startTime;
    public boolean canMeld;
    public RobotCardLayout layoutHelper;
    public FrameLayout tableLayout;
    public static ActivityHandler uiHandler;
    public static ActivityHandler gameHandler;
    public static SparseArray<PlayerData> playerSeats;
    private boolean canDraw = false;

    private boolean isAnimating = false;
    private boolean goingOutPending = false;
    boolean hasFocus;

    EvdaNex.NativeAdLoader adHolder;
    private boolean adShown = false;

    public void askToGoOut() {
        // Seat 2 is the partner. The answer is sent as message 9, with obj true for yes and false
        // for no. It is dropped if gameHandler is null.
        String msg = playerSeats.get(2).getUserName() + " asking you for going out , do you want to going out?";
        alertDialog = new MessagePopup(PlayingCanasta.this).setTitle("Alert").setMessage(msg).setOkButton("yes", new GameEventCallbacks() {
            @Override
            public void onStart() {
                try {
                    Message msg = new Message();
                    msg.obj = true;
                    msg.what = 9;

                    if (gameHandler != null) {
                        gameHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setCancelButton("no", new GameEventCallbacks() {
            @Override
            public void onStart() {
                try {
                    Message msg = new Message();
                    msg.obj = false;
                    msg.what = 9;
                    if (gameHandler != null) {
                        gameHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public ArrayList<CardPileView> ownMelds = new ArrayList<>();
    public ArrayList<CardPileView> oppMelds = new ArrayList<>();

    public ArrayList<Card> bottomHand = new ArrayList();
    public ArrayList<Card> leftHand = new ArrayList();
    public ArrayList<Card> deckCards = new ArrayList();
    public ArrayList<Card> rightHand = new ArrayList();
    public ArrayList<Card> topHand = new ArrayList();
    public ArrayList<Card> discardedCards = new ArrayList();
    public int meldState = 0;

    public ArrayList<Card> discardPile = new ArrayList();

    public ArrayList<Card> pendingCards = new ArrayList();
    public ArrayList<Card> extraCards = new ArrayList();

    public ArrayList<Card> meldedCards = new ArrayList();
    public ArrayList<Card> bottomMelds = new ArrayList(1);
    public boolean canEndRound = false;
    public ArrayList<CardMove> canastaList = new ArrayList();

    public void addCardToMeld(int seatIndex, ArrayList<Card> cardarylst, Card card) {
        placeMeldCards(seatIndex, cardarylst, card, true);
    }

    /**
     * Places cards on a meld for the given seat: seats 0 and 2 use ownMelds, seats 1 and 3 use
     * oppMelds, and each seat removes the cards from its own hand list. A meld takes the cards
     * when its getExtraPoints() equals the card rank. If no meld matches, addMeldFallback receives
     * the copied cards.
     */
    public void placeMeldCards(final int seatIndex, ArrayList<Card> cardarylst, Card card, boolean playSound) {
        boolean cardMelded = false;
        if (playSound) {
            playSound(SoundManager.winnerHandSound);
        }

        if (GameUtils.soundEnabled) {
            Log.d(logTag, "setimgmeld: :---------------" + card);

            Log.d(GameUtils.gdTag, " ---- ");
            Log.d(GameUtils.gdTag, "setimgmeld:  Seatindex :-  " + positionName(seatIndex));
            Log.d(GameUtils.gdTag, "setimgmeld:  cardarylst :-  " + cardarylst);
            Log.d(GameUtils.gdTag, "setimgmeld:  card :-  " + card);
            Log.d(GameUtils.gdTag, " ---- ");
        }

        // Seat 0 works on this copy and records it in the CardMove undo entry, so the caller's
        // list is never changed on that path. Seats 1 to 3 add and remove through cardarylst
        // itself.
        ArrayList<Card> copyCards = new ArrayList();
        if (cardarylst != null) {
            copyCards.addAll(cardarylst);
            // The last card of the list decides which meld matches, so a non-empty list is
            // required; an empty list makes get(-1) throw.
            Card cd = copyCards.get(copyCards.size() - 1);


            // A list ending in a BlackThree matches no seat branch here and goes straight to
            // addMeldFallback.
            if (seatIndex == 0 && cd.getProperty() != CardType.BlackThree) {
                clearTurnIndicators();
                undoButton.setEnabled(false);

                for (int i = 0; i < ownMelds.size(); i++) {
                    // Any meld whose extra points are not 3 moves meldState from 0 to 1, but state
                    // 2 is never lowered. This runs for each meld checked until the break, so it
                    // depends on meld order.
                    if (ownMelds.get(i).getExtraPoints() != 3 && meldState != 2) {
                        meldState = 1;
                    }

                    // This branch is skipped only when all three hold: the meld's extra points are
                    // -1, canMeldWild is set, and the lead card is a WildCard. In that case the
                    // else branch puts the cards on that meld with no rank check.
                    if (ownMelds.get(i).getExtraPoints() != -1 || !canMeldWild || cd.getProperty() != CardType.WildCard) {
                        if (ownMelds.get(i).getExtraPoints() == cd.getRank()) {
                            // The undo button is hidden only for a rank 3 card whose suit is "l"
                            // or "c". Every other match shows it.
                            if ((cd.getRank() != 3 || (!cd.getSuit().equals("l") && !cd.getSuit().equals("c")))) {
                                undoButton.setVisibility(View.VISIBLE);
                            } else {
                                undoButton.setVisibility(View.GONE);
                            }
                            boolean isCardMelded = false;
                            for (int i2 = 0; i2 < copyCards.size(); i2++) {
                                if (meldedCards.size() > 0) {
                                    // Only the newest entry of meldedCards is compared. If the
                                    // copy contains it, that list is stored with the undo entry
                                    // and then cleared.
                                    if (copyCards.get(i2).equals(meldedCards.get(meldedCards.size() - 1))) {
                                        isCardMelded = true;
                                    }
                                }
                                ownMelds.get(i).addCard(copyCards.get(i2));
                                copyCards.get(i2).markMelded();
                                bottomHand.remove(copyCards.get(i2));
                            }
                            if (isCardMelded) {
                                // The stored CardMove holds meldedCards, and that list is cleared
                                // on the next line. Whether the entry keeps the cards depends on
                                // whether CardMove copies the list.
                                canastaList.add(new CardMove(copyCards, ownMelds.get(i), meldedCards));
                                meldedCards.clear();
                            } else {
                                canastaList.add(new CardMove(copyCards, ownMelds.get(i), bottomMelds));
                            }
                            ownMelds.get(i).layoutTopCards(seatIndex, false, true);
                            cardMelded = true;
                            // Only the first matching meld takes the cards. Later melds of the
                            // same rank are left alone.
                            break;
                        }
                    } else {
                        // A wild card may go onto the empty wild meld
                        undoButton.setVisibility(View.VISIBLE);
                        boolean isCardMelded = false;
                        for (int i2 = 0; i2 < copyCards.size(); i2++) {
                            if (meldedCards.size() > 0) {
                                if (copyCards.get(i2).equals(meldedCards.get(meldedCards.size() - 1))) {
                                    isCardMelded = true;
                                }
                            }
                            ownMelds.get(i).addCard(copyCards.get(i2));
                            copyCards.get(i2).markMelded();
                            bottomHand.remove(copyCards.get(i2));
                        }
                        if (isCardMelded) {
                            canastaList.add(new CardMove(copyCards, ownMelds.get(i), meldedCards));
                            meldedCards.clear();
                        } else {
                            canastaList.add(new CardMove(copyCards, ownMelds.get(i), bottomMelds));
                        }
                        ownMelds.get(i).layoutTopCards(seatIndex, false, true);
                        cardMelded = true;
                        break;
                    }
                }
                // Pending selections are dropped after any seat 0 attempt, even one that matched
                // no meld and went to the fallback.
                pendingCards.clear();
            } else if (seatIndex == 1 && cd.getProperty() != CardType.BlackThree) {
                for (int i3 = 0; i3 < oppMelds.size(); i3++) {
                    // Unlike seat 0, the other seats have no wild-meld case. A wild lead card
                    // joins only a meld whose extra points equal its rank.
                    if (oppMelds.get(i3).getExtraPoints() == cd.getRank()) {
                        for (int i4 = 0; i4 < cardarylst.size(); i4++) {
                            oppMelds.get(i3).addCard(cardarylst.get(i4));
                            cardarylst.get(i4).markMelded();
                            leftHand.remove(cardarylst.get(i4));
                        }
                        // Seat 1 lays out with layoutBottomCards here, while its single-card path
                        // further down uses arrangeBottomCardsWith.
                        oppMelds.get(i3).layoutBottomCards(seatIndex, false, true, false);
                        cardMelded = true;
                        break;
                    }
                }
            } else if (seatIndex == 2 && cd.getProperty() != CardType.BlackThree) {
                for (int i5 = 0; i5 < ownMelds.size(); i5++) {
                    if (ownMelds.get(i5).getExtraPoints() == cd.getRank()) {
                        for (int i6 = 0; i6 < cardarylst.size(); i6++) {
                            ownMelds.get(i5).addCard(cardarylst.get(i6));
                            cardarylst.get(i6).markMelded();
                            topHand.remove(cardarylst.get(i6));
                        }
                        ownMelds.get(i5).layoutTopCards(seatIndex, false, true);
                        cardMelded = true;
                        break;
                    }
                }
            } else if (seatIndex == 3 && cd.getProperty() != CardType.BlackThree) {
                int i7 = 0;
                while (true) {
                    if (i7 >= oppMelds.size()) {
                        break;
                    } else if (oppMelds.get(i7).getExtraPoints() == cd.getRank()) {
                        for (int i8 = 0; i8 < cardarylst.size(); i8++) {
                            oppMelds.get(i7).addCard(cardarylst.get(i8));
                            cardarylst.get(i8).markMelded();
                            rightHand.remove(cardarylst.get(i8));
                        }
                        oppMelds.get(i7).arrangeBottomCardsWith(seatIndex, false, true);
                        cardMelded = true;
                        break;
                    } else {
                        i7++;
                    }
                }
            }
        } else if (card != null) {
            // A single card is marked melded before any meld is found, so it stays marked even
            // when it ends in addMeldFallback.
            copyCards.add(card);
            card.markMelded();

            if (seatIndex == 0) {
                clearTurnIndicators();
                undoButton.setEnabled(false);

                for (int i9 = 0; i9 < ownMelds.size(); i9++) {
                    if (ownMelds.get(i9).getExtraPoints() != 3 && meldState != 2) {
                        meldState = 1;
                    }
                    if (ownMelds.get(i9).getExtraPoints() == card.getRank()) {
                        // Adding a single card to a meld with extra points 3 leaves the undo
                        // button as it was.
                        if (ownMelds.get(i9).getExtraPoints() != 3) {
                            undoButton.setVisibility(View.VISIBLE);
                        }
                        ownMelds.get(i9).addCard(card);
                        bottomHand.remove(card);
                        ownMelds.get(i9).layoutTopCards(seatIndex, false, true);

                        cardMelded = true;
                        break;
                    }
                }
            } else if (seatIndex == 1) {
                int i10 = 0;
                while (true) {
                    if (i10 >= oppMelds.size()) {
                        break;
                    } else if (oppMelds.get(i10).getExtraPoints() == card.getRank()) {
                        oppMelds.get(i10).addCard(card);
                        leftHand.remove(card);
                        oppMelds.get(i10).arrangeBottomCardsWith(seatIndex, false, true);
                        cardMelded = true;
                        break;
                    } else {
                        i10++;
                    }
                }
            } else if (seatIndex == 2) {
                for (int i11 = 0; i11 < ownMelds.size(); i11++) {
                    if (ownMelds.get(i11).getExtraPoints() == card.getRank()) {
                        ownMelds.get(i11).addCard(card);
                        topHand.remove(card);
                        ownMelds.get(i11).layoutTopCards(seatIndex, false, true);

                        cardMelded = true;
                        break;
                    }
                }
            } else if (seatIndex == 3) {
                int i12 = 0;
                while (true) {
                    if (i12 >= oppMelds.size()) {
                        break;
                    } else if (oppMelds.get(i12).getExtraPoints() == card.getRank()) {
                        oppMelds.get(i12).addCard(card);
                        rightHand.remove(card);
                        oppMelds.get(i12).arrangeBottomCardsWith(seatIndex, false, true);
                        cardMelded = true;
                        break;
                    } else {
                        i12++;
                    }
                }
            }
        }

        // No existing meld took the cards
        if (!cardMelded) {
            addMeldFallback(seatIndex, copyCards);
        }
    }

    /**
     * Sets the label and returns the cap for a score band. Examples: -10 gives 15, 0 and 1499 give
     * 50, 1500 gives 90, and 3000 or more gives 120.
     */
    int setMaxScoreLabel(int score, TextView tv) {
        if (score < 0) {
            tv.setText(" / 15");
            return 15;
        } else if (score < 1500) {
            tv.setText(" / 50");
            return 50;
        } else if (score < 3000) {
            tv.setText(" / 90");
            return 90;
        } else {
            tv.setText(" / 120");
            return 120;
        }
    }

    // Melds the cards one by one, 500 ms apart, then hands the rest on
    void meldCardsSequentially(final int seatIndex, final ArrayList<Card> toMeld, final ArrayList<Card> rest) {
        if (toMeld.size() > 0) {
            if (GameUtils.soundEnabled) {
                Log.d(logTag, "IsCardMelded: ");
            }
            addCardToMeld(seatIndex, null, toMeld.get(0));
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(() -> {
                    // The list is shared with the pending callback, so callers must not change it
                    // while the sequence runs.
                    toMeld.remove(toMeld.get(0));
                    meldCardsSequentially(seatIndex, toMeld, rest);
                }, 500L);
            }

        } else {
            // Reached only when the list is empty, including when it is empty on the first call.
            hitWildCardOnMeld(seatIndex, rest);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Clicks within 700 ms of the last accepted one are ignored on every view, including undo.
        if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
            // Preventing multiple clicks
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        if (view.getId() == R.id.ivProfileBottom || view.getId() == R.id.linbottomcoins) {
            playSound(SoundManager.buttonClickSound);
            Intent intent = new Intent(this, UserProfile.class);
            intent.putExtra("isplaying", true);
            startActivity(intent);
            PlayingCanasta.this.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
            return;
        }
        if (view.getId() == R.id.btnMegicCoin) {
            // Shows nothing while another dialog is open, so popups never stack.
            if (isAnyDialogShowing()) return;
            playSound(SoundManager.buttonClickSound);
            activityHelper = new MagicCoinPopup(PlayingCanasta.this, true);
            activityHelper.showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    GamePreferences.saveCountdown(MagicCoinPopup.remainingSeconds);
                }
            }).setClaimListener((coins, isFreeClaim) -> {
                playSound(SoundManager.coinSound);
                showCoinChange(0, coins, false, true);
                long bonus = coins;
                // The new total is the current coin balance plus the claimed coins, and it is
                // stored through setHighScore.
                GamePreferences.setHighScore(GamePreferences.getCoinBalance() + bonus);
                // The magic coin tier cycles 0, 1, 2, 3 and then back to 0.
                if (GamePreferences.getMagicCoinTier() == 3)
                    GamePreferences.setMagicCoinTier(0);
                else
                    GamePreferences.setMagicCoinTier(GamePreferences.getMagicCoinTier() + 1);
            });
            return;
        }

        if (view == undoButton) {
            playSound(SoundManager.buttonClickSound);
            undoPendingMelds();
            return;
        }
        if (view == drawPileLayout) {
            if (isAnyDialogShowing()) return;
            playSound(SoundManager.buttonClickSound);
            // With jokers in stock the player confirms, and message 10 is sent. With none in
            // stock, FreeJokerDialog opens instead.
            if (GamePreferences.getJokerCount() > 0) {
                alertDialog = new MessagePopup(PlayingCanasta.this).setTitle("Alert").setMessage("Do you want to add an extra joker?").setOkButton("yes", new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        try {
                            Message msg = new Message();
                            msg.what = 10;
                            if (gameHandler != null) {
                                gameHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setCancelButton("no", new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                    }
                });
            } else {
                cardDealer2 = new FreeJokerDialog(PlayingCanasta.this, players.size(), gameHandler);
            }

        } else if (view.getId() == R.id.frmMelds) {
            if (checkPlayerTurn(false)) {
                // Cards held in extraCards join the pending selection before the meld choice is
                // handled, and they are cleared so they are not added twice.
                pendingCards.addAll(extraCards);
                extraCards.clear();
                onMeldSelected(null);
            }

        } else if (view.getId() == R.id.ivdeck) {
            playSound(SoundManager.buttonClickSound);
            if (checkPlayerTurn(true)) {
                // canDraw is set on the first draw and blocks any further draw in the same turn.
                if (isAnimating || canDraw) {
                    showNotification("You cannot draw from stack mid-turn");
                } else if (deckCards.size() > 0) {
                    canDraw = true;
                    // Each card goes to its sorted position in bottomHand, and that index is what
                    // is animated.
                    Card mAddcard = drawFromStock();
                    int discardPos = findInsertPosition(bottomHand, mAddcard);
                    bottomHand.add(discardPos, mAddcard);
                    animateCardToSeat(0, discardPos);
                    // In two-card draw mode a second card is drawn and placed only if the stock
                    // returns one. The first draw relies on the size check above.
                    if (drawCount == 2) {
                        Card card = drawFromStock();
                        if (card != null) {
                            int discardPos2 = findInsertPosition(bottomHand, card);
                            bottomHand.add(discardPos2, card);
                            animateCardToSeat(0, discardPos2);
                        }
                    }
                }

            }

        } else if (view.getId() == R.id.btnMenu) {
            if (isAnyDialogShowing()) return;
            playSound(SoundManager.buttonClickSound);
            deck = new TableMenuDialog(PlayingCanasta.this).setCloseAction(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            }).setHelpAction(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    coinManager = new HelpDialog(PlayingCanasta.this, GameUtils.canastaTitle, false).setCloseListener(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                    });
                }
            }).setTableChangeAction(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    applyTableBackground();
                }
            }).setLeaveTableAction(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    hasFocus = false;
                    alertDialog = new MessagePopup(PlayingCanasta.this).setTitle("alert").setMessage(getResources().getString(R.string.txt_leave_desc)).setOkButton("Keep playing", new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            hasFocus = true;
                        }
                    }).setCancelButton("exit", new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            GamePreferences.saveCountdown(MagicCoinPopup.remainingSeconds);
                            HomeScreen.returnToHome = true;
                            exitGame();
                        }
                    });
                }
            }).setRedistributeAction(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            });
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int ver = Build.VERSION.SDK_INT;

        // The theme is applied before super.onCreate so it affects the window. API 19 and 20 get
        // the platform translucent fullscreen theme, and other older versions get none.
        if (ver >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (ver == 19 || ver == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }

        super.onCreate(savedInstanceState);

        // If the base activity says to skip, nothing below runs: no layout, no reset and no game
        // start.
        if (shouldSkipCreate()) {
            return;
        }

        setContentView(R.layout.activity_canasta);
        adHolder = new EvdaNex.NativeAdLoader(this);
        activityReady = true;
        adShown = false;


        Intent intent = getIntent();
        gameType = intent.getIntExtra("GameType", IdRanges.sevenId);
        // The bet value extra is stored in startTime.
        startTime = intent.getLongExtra("betValue", 0);


        // The eight table uses 2 players and the seven table uses 4. Any other type uses 4 players
        // with compactScore on. These are static fields, so they persist past this activity.
        if (gameType == IdRanges.eightId) {
            playerCount = 2;
            compactScore = false;
        } else if (gameType == IdRanges.sevenId) {
            playerCount = 4;
            compactScore = false;
        } else {
            playerCount = 4;
            compactScore = true;
        }

        // The lists are instance fields and start empty in a new instance. The explicit clears
        // leave state fixed before startGame.
        ownMelds.clear();
        oppMelds.clear();

        discardedCards.clear();
        topHand.clear();
        deckCards.clear();
        leftHand.clear();
        rightHand.clear();
        bottomHand.clear();
        canastaList.clear();
        pendingCards.clear();
        extraCards.clear();
        discardPile.clear();
        HomeScreen.sessionTime = 0L;
        startGame();
        // Mode index 0 leaves the saved time unchanged.
        if (GamePreferences.getDefaultModeIndex() != 0) {
            GamePreferences.setSavedTime(GameUtils.getFutureTimeSeconds(GamePreferences.getDefaultModeIndex()));
        }
        activityHelper = new MagicCoinPopup(this, true);
        LottieAnimationView animationView = findViewById(R.id.btnMegicCoin);
        AnimationHelper animHelper = new AnimationHelper(this, animationView);
        animHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown is saved on every pause, and onRestart restarts it, so the remaining time
        // carries across the app going to the background.
        GamePreferences.saveCountdown(MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (activityHelper != null) {
            activityHelper.startCountdown();
            if (GameUtils.soundEnabled) {
                Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
            }
        }
    }
}
