package com.dorlario.cardsclub;

import EvdaNex.AdCallback;
import EvdaNex.NativeAdLoader;
import android.app.Dialog;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.util.ActivityHandler;
import app.util.PausableHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;

import rummy.Card;
import app.rummy.MeldFinder;
import rummy.logic.GameLogic;

import utility.ActionCallback;
import utility.AnimationHelper;
import utility.EndPointView;
import utility.GameMode;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {

    // ── Static player data ────────────────────────────────────────────
    public static int currentTurn;
    public static int totalPlayers;
    public static ActivityHandler animationHandler;
    public static SparseArray<Card.CardPile> players;
    public static int bottomSeat;
    public static int leftSeat = 1;
    public static int rightSeat = 2;
    public static int threePlayers = 3;
    public static ArrayList<String[]> allMeldData;
    public static ArrayList<ArrayList<int[]>> roundMeldData;
    public static int cardWid;
    public static int cardHt;

    // ── Views and game state ──────────────────────────────────────────
    private TextView tvTargetScore;
    ActivityHandler gameHandler;
    private Card currentCard;
    private ArrayList<Card> discardPile;
    ArrayList<Card> deckCards;
    private ArrayList<Card> dealtCards;
    GameLogic gameLogic;
    private int roundCount;
    int gameType;
    long betValue;
    TurnAnimationController turnIndicator1;
    TurnAnimationController turnIndicator2;
    TurnAnimationController turnIndicator3;
    TurnAnimationController turnIndicator0;
    NativeAdLoader nativeAdLoader;
    private int[] totalScores;
    int[] roundScores;
    private int[] deadwoodScores;
    MagicCoinPopup magicCoinPopup;
    public float scaleFactor;
    public float sizeRatio;
    Dialog resultDialog;
    ArrayList<Card> meldCards;
    ArrayList<Card> deadwoodCards;
    ArrayList<Card> layoffCards;
    ArrayList<Integer> selectedIndices;
    RectF deckBounds;
    MeldFinder meldFinder;
    RectF openDeckBounds;
    Dialog exitDialog;
    int touchX;
    int touchY;
    long lastTouchTime;
    long lastClickTime;
    int activeSeat;
    int turnState;
    private boolean isPassAvailable;
    private boolean isAnimating;
    boolean isGameOver;
    View.OnTouchListener openDeckTouchListener;
    View.OnTouchListener deckTouchListener;
    private boolean isLeaving;

    // Positions of the cards fanned out in an arc around the given seat's anchor card.
    public float[] getArcPositions(int seat, int count, boolean forX) {
        float[] positions = new float[count];
        float radius = BaseGameActivity.getSize(15);
        // Each card in the fan is 6.923077 degrees apart, and the start angle centres the fan on
        // 90 degrees. For 7 cards it starts at 111 degrees, and the last card lands near 69.5
        // degrees.
        float startAngle = (count - 1) * 3.5F + 90.0F;
        int[] location = new int[2];
        if (seat == rightSeat) {
            // The seventh card view of each seat is the anchor. In a game with other than three
            // players, the left seat uses the top anchor ivMyCard7T instead of ivMyCard7L.
            findViewById(com.dorlario.cardsclub.R.id.ivMyCard7R).getLocationInWindow(location);
        } else if (seat == leftSeat) {
            if (totalPlayers == threePlayers) {
                findViewById(com.dorlario.cardsclub.R.id.ivMyCard7L).getLocationInWindow(location);
            } else {
                findViewById(com.dorlario.cardsclub.R.id.ivMyCard7T).getLocationInWindow(location);
            }
        } else if (seat == bottomSeat) {
            findViewById(com.dorlario.cardsclub.R.id.ivMyCard7).getLocationInWindow(location);
        }
        float centerX = location[0];
        // With three players the arc centre moves down by getSize(25); otherwise it moves up by
        // getSize(20). Seats that match none of the branches keep location at {0, 0}.
        float centerY = location[1] + (totalPlayers == threePlayers ? BaseGameActivity.getSize(25) : -BaseGameActivity.getSize(20));
        for (int i = 0; i < count; i++) {
            // The angle is in degrees and is turned into radians by the Math.toRadians(1.0)
            // factor. The fan sits on a circle of radius getSize(15) around the anchor card.
            double angle = -6.923077F * i + startAngle;
            if (forX) {
                positions[i] = (float) (centerX + radius * Math.cos(angle * Math.toRadians(1.0)));
            } else {
                positions[i] = (float) (centerY + radius * Math.sin(angle * Math.toRadians(1.0)));
            }
        }
        return positions;
    }

    void setClickListeners() {
        findViewById(com.dorlario.cardsclub.R.id.btnMagicChest).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnMenu).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.ivUserBottomPic).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.ll2PScorecard).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.ll3PScorecard).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnScorecard).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.imgSortSeq).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.imgSortSet).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnKnock).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnBigGin).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnGin).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnPass).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnLucyCard).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.ivDeckBase).setOnTouchListener(deckTouchListener);
        findViewById(com.dorlario.cardsclub.R.id.ivOpenDeckBase).setOnTouchListener(openDeckTouchListener);
    }

    // Rotation of each card in the arc fan.
    float[] getArcRotations(int seat, int count) {
        float[] rotations = new float[count];
        // This uses the same start angle and step as getArcPositions, so each rotation lines up
        // with the arc position of the same index. Subtracting 270 turns the arc angle into a card
        // tilt. For 1 card the result is 90 - 270 = -180.
        float startAngle = (count - 1) * 3.5F + 90.0F;
        for (int i = 0; i < count; i++) {
            rotations[i] = -6.923077F * i + startAngle - 90.0F - 180.0F;
        }
        return rotations;
    }

    void initGame() {
        turnIndicator0 = new TurnAnimationController(this, (LottieAnimationView) findViewById(com.dorlario.cardsclub.R.id.ivTurn0));
        turnIndicator1 = new TurnAnimationController(this, (LottieAnimationView) findViewById(com.dorlario.cardsclub.R.id.ivTurn1));
        turnIndicator2 = new TurnAnimationController(this, (LottieAnimationView) findViewById(com.dorlario.cardsclub.R.id.ivTurn2));
        turnIndicator3 = new TurnAnimationController(this, (LottieAnimationView) findViewById(com.dorlario.cardsclub.R.id.ivTurn3));
        gameHandler = new ActivityHandler(this, "Playing_GameHandler");
        players = new SparseArray<>();
        // Only one of the two meld stores is created per game, chosen by gameType. The other
        // static keeps whatever value it had before.
        if (gameType == GameMode.SPECIAL) {
            roundMeldData = new ArrayList<>();
        } else {
            allMeldData = new ArrayList<>();
        }
        dealtCards = new ArrayList<>();
        discardPile = new ArrayList<>();
        deckCards = new ArrayList<>();
        meldFinder = new MeldFinder();
        selectedIndices = new ArrayList<>();
        int playerCount = totalPlayers;
        // The score arrays are sized by totalPlayers, so totalPlayers must be set before initGame
        // runs. onCreate reads it from the intent first.
        totalScores = new int[playerCount];
        roundScores = new int[playerCount];
        deadwoodScores = new int[playerCount];
        int height = BaseGameActivity.getSize(101);
        cardHt = height;
        // Card width keeps the 78.174 : 101 aspect ratio of the card art against the scaled
        // height.
        cardWid = (int) (height * 78.174 / 101.0);
        sizeRatio = (float) height / BaseGameActivity.getSize(88);
        // If getSize(88) returns 0, sizeRatio becomes infinite or NaN. A NaN scaleFactor falls
        // back to 1.0 so later scaling never uses NaN.
        scaleFactor = 1.2F / sizeRatio;
        if (Float.isNaN(scaleFactor)) {
            scaleFactor = 1.0F;
        }
        setPlayingBackground();
    }

    // X positions of a stacked row of cards starting at the given view.
    float[] getStackPositions(int count, View anchor, float offset) {
        float[] positions = new float[count];
        // computeStackOffsets must return at least count entries. The offsets are truncated to int
        // before they are added.
        ArrayList<Float> offsets = computeStackOffsets(count);
        int playerCount = totalPlayers;
        int three = threePlayers;
        int i = 0;
        if (playerCount == three) {
            for (; i < count; i++) {
                // An offset of exactly 0 selects a small getSize(2) lead. Any other offset adds
                // getSize(45) plus the offset itself. Both player counts currently compute the
                // same values.
                if (offset == 0.0F) {
                    positions[i] = BaseGameActivity.getSize(2) + anchor.getX() + offsets.get(i).intValue();
                } else {
                    positions[i] = BaseGameActivity.getSize(45) + offset + anchor.getX() + offsets.get(i).intValue();
                }
            }
        } else {
            for (; i < count; i++) {
                if (offset == 0.0F) {
                    positions[i] = BaseGameActivity.getSize(2) + anchor.getX() + offsets.get(i).intValue();
                } else {
                    positions[i] = BaseGameActivity.getSize(45) + offset + anchor.getX() + offsets.get(i).intValue();
                }
            }
        }
        return positions;
    }

    @Override
    public void onClick(View view) {
        // Clicks within 700 ms of the last accepted click are dropped. The timestamp is set before
        // the sound plays, so a quick second tap on any button is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 700L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.CLICK);
        if (view.getId() == com.dorlario.cardsclub.R.id.btnPass) {
            // Pass is ignored while a card animation is running, so it cannot start in the middle
            // of a move.
            if (isAnimating) {
                return;
            }
            isPassAvailable = false;
            hideFingerHints();
            findViewById(com.dorlario.cardsclub.R.id.btnPass).setVisibility(View.GONE);
            showTextMessage(10, activeSeat);
        } else if (view.getId() == com.dorlario.cardsclub.R.id.btnLucyCard) {
            showWatchVideoDialog(getResources().getString(com.dorlario.cardsclub.R.string.hsWatchadto) + " "
                    + getResources().getString(com.dorlario.cardsclub.R.string.txt_get_lucky_card) + ".",
                    getResources().getString(com.dorlario.cardsclub.R.string.txt_get_lucky_card), new ActionCallback() {
                @Override
                public void onComplete() {
                    PlayingGinRummy.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The lucky card is played 200 ms after the video callback, posted on
                            // the main looper.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PlayingGinRummy.this.playLucyCard();
                                }
                            }, 200L);
                        }
                    });
                }
            });
        } else if (view.getId() == com.dorlario.cardsclub.R.id.btnKnock) {
            // Knock, big gin and gin go through onDeclare with the codes 13, 11 and 12.
            onDeclare(13);
        } else if (view.getId() == com.dorlario.cardsclub.R.id.btnBigGin) {
            onDeclare(11);
        } else if (view.getId() == com.dorlario.cardsclub.R.id.btnGin) {
            onDeclare(12);
        } else if (view.getId() == com.dorlario.cardsclub.R.id.imgSortSeq) {
            // Sorting needs a non-empty hand and a turnState other than -1. The steps run in
            // order: refresh state, clear the pending card, regroup, relayout, then update the
            // buttons and the info panel.
            if (players.get(bottomSeat).getCards().size() > 0 && turnState != -1) {
                Collections.sort(players.get(bottomSeat).getCards());
                refreshHandState(Boolean.TRUE);
                clearPendingCard();
                moveGroupsToFront();
                rearrangeBottomCards(150.0F);
                updateKnockButtons(true);
                updateInfoPanel();
            }
        } else if (view.getId() == com.dorlario.cardsclub.R.id.imgSortSet) {
            if (players.get(bottomSeat).getCards().size() > 0 && turnState != -1) {
                meldFinder.sortBySets(players.get(bottomSeat).getCards());
                refreshHandState(Boolean.TRUE);
                clearPendingCard();
                moveGroupsToFront();
                rearrangeBottomCards(150.0F);
                updateKnockButtons(true);
                updateInfoPanel();
            }
        } else if (view.getId() == com.dorlario.cardsclub.R.id.btnMagicChest) {
            if (isAnyDialogShowing()) {
                return;
            }
            (magicCoinPopup = new MagicCoinPopup(this, true)).show().setOnCloseListener(new BaseListener() {
                @Override
                public void onClose() {
                    GamePreferences.setMagicCoinTime(MagicCoinPopup.remainingTime);
                }
            }).setOnCollectListener(new MagicCoinPopup.OnCollectListener() {
                @Override
                public void onCollect(int coins, boolean doubled) {
                    PlayingGinRummy.this.playSound(SoundManager.COINS);
                    PlayingGinRummy.this.showFloatingScore(0, coins, false, true);
                    // The magic chest counter wraps back to 0 after 3.
                    if (GamePreferences.getMagicCoinCount() == 3) {
                        GamePreferences.setMagicCoinCount(0);
                    } else {
                        GamePreferences.setMagicCoinCount(GamePreferences.getMagicCoinCount() + 1);
                    }
                }
            });
        } else if (view.getId() == com.dorlario.cardsclub.R.id.btnMenu) {
            if (isAnyDialogShowing()) {
                return;
            }
            showMenuDialog();
        } else if (view.getId() != com.dorlario.cardsclub.R.id.ll2PScorecard
                && view.getId() != com.dorlario.cardsclub.R.id.ll3PScorecard
                && view.getId() != com.dorlario.cardsclub.R.id.btnScorecard) {
            if (view.getId() == com.dorlario.cardsclub.R.id.ivUserBottomPic) {
                openUserProfile();
            }
        } else {
            if (isAnyDialogShowing()) {
                return;
            }
            showScoreboard();
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────
    @Override
    protected void onCreate(Bundle bundle) {
        int sdk = Build.VERSION.SDK_INT;
        // The theme style must be applied before super.onCreate so the window picks it up.
        if (sdk >= 26) {
            getTheme().applyStyle(com.dorlario.cardsclub.R.style.Transparent11, true);
        } else if (sdk == 19 || sdk == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(bundle);
        // If the activity is finishing early, setup stops here, so fields like gameHandler and
        // players may stay null. The lifecycle callbacks below null-check them for that reason.
        if (shouldFinishEarly()) {
            return;
        }
        setContentView(com.dorlario.cardsclub.R.layout.activity_gin_rummy);
        HomeScreen.lastAdTime = 0L;
        isForeground = true;
        isLeaving = false;
        // If the intent extras are missing, the game defaults to the standard mode, a bet of 0 and
        // two players.
        gameType = getIntent().getIntExtra("GameType", GameMode.STANDARD);
        betValue = getIntent().getLongExtra("betValue", 0L);
        totalPlayers = getIntent().getIntExtra("totalPlayer", 2);
        nativeAdLoader = new NativeAdLoader(this);
        layoutViews();
        initGame();
        setupBoard();
        setupPlayers();
        // The board stays disabled until the round starts, which is 1 s after the optional
        // interstitial closes, or 1 s after setup when no ad is shown.
        setViewTreeEnabled(findViewById(com.dorlario.cardsclub.R.id.frmMain), false);
        // An interstitial is shown on about half of the game starts.
        if (new Random().nextBoolean()) {
            BaseGameActivity.getAdManager(this).showInterstitial(new AdCallback() {
                @Override
                public void onAdClosed(boolean closed) {
                    super.onAdClosed(closed);
                    if (PlayingGinRummy.this.gameHandler != null) {
                        PlayingGinRummy.this.gameHandler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                PlayingGinRummy.this.startRound();
                            }
                        }, 1000L);
                    }
                    PlayingGinRummy.this.resumeAfterAd();
                }
            });
        } else {
            ActivityHandler handler = gameHandler;
            if (handler != null) {
                handler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        PlayingGinRummy.this.startRound();
                    }
                }, 1000L);
            }
            resumeAfterAd();
        }
        if (GamePreferences.getBonusTime() != 0) {
            GamePreferences.setBonusTime(GameUtils.adjustBonusTime(GamePreferences.getBonusTime()));
        }
        magicCoinPopup = new MagicCoinPopup(this, true);
        new AnimationHelper(this, (LottieAnimationView) findViewById(com.dorlario.cardsclub.R.id.btnMagicChest))
                .load("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
        setPlayerDisabledVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GameUtils.isDebug) {
            Log.d("DEV__TEST", "onDestroy: ");
        }
        forceGarbageCollect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GameUtils.isDebug) {
            Log.d("DEV__TEST", "onPause: ");
        }
        // Both handlers are paused so that scheduled game steps do not fire while the activity is
        // in the background. onResume resumes them.
        PausableHandler handler = animationHandler;
        if (handler != null) {
            handler.pause();
        }
        PausableHandler handler1 = gameHandler;
        if (handler1 != null) {
            handler1.pause();
        }
        GamePreferences.setMagicCoinTime(MagicCoinPopup.remainingTime);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (GameUtils.isDebug) {
            Log.d("DEV__TEST", "onRestart: ");
        }
        MagicCoinPopup popup = magicCoinPopup;
        if (popup != null) {
            popup.startTimer();
            if (GameUtils.isDebug) {
                Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GameUtils.isDebug) {
            Log.d("DEV__TEST", "onResume: ");
        }
        if (shouldFinishEarly()) {
            return;
        }
        isForeground = true;
        SoundManager.getInstance(this).resumeMusic();
        SparseArray<Card.CardPile> array = players;
        // The user's coins are refreshed from preferences on resume. The size check guards against
        // the early-finish path, where no players were added.
        if (array != null && array.size() > 0) {
            players.get(bottomSeat).setCoins(GamePreferences.getCoins(), bottomSeat);
        }
        PausableHandler handler = animationHandler;
        if (handler != null) {
            handler.resume();
        }
        PausableHandler handler1 = gameHandler;
        if (handler1 != null) {
            handler1.resume();
        }
        repositionHands();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (GameUtils.isDebug) {
            Log.d("DEV__TEST", "onStop: ");
        }
        GamePreferences.setMagicCoinTime(MagicCoinPopup.remainingTime);
        MagicCoinPopup popup = magicCoinPopup;
        if (popup != null) {
            popup.stopTimer();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            // Immersive sticky full screen with hidden navigation and status bars.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
        if (hasFocus) {
            resumeAnimations();
        } else {
            pauseAnimations();
        }
    }

    // ── Player seat setup ─────────────────────────────────────────────
    void setupPlayers() {
        MyImageView[] picViews;
        TextView[] nameViews;
        TextView[] coinViews;
        // The left seat uses a different container for three players than for two. Index 0 of each
        // array is always the bottom user, index 1 the left seat and index 2 the right seat.
        if (totalPlayers == threePlayers) {
            findViewById(com.dorlario.cardsclub.R.id.frmUserLeftContainer).setVisibility(View.VISIBLE);
            findViewById(com.dorlario.cardsclub.R.id.frmUserLeftContainer1).setVisibility(View.GONE);
            picViews = new MyImageView[]{(MyImageView) findViewById(com.dorlario.cardsclub.R.id.ivUserBottomPic),
                    (MyImageView) findViewById(com.dorlario.cardsclub.R.id.ivUserLeftPic),
                    (MyImageView) findViewById(com.dorlario.cardsclub.R.id.ivUserRightPic)};
            nameViews = new TextView[]{(TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserBottomName),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserLeftName),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserRightName)};
            coinViews = new TextView[]{(TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserBottomCoinsValue),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserLeftCoinsValue),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserRightCoinsValue)};
        } else {
            findViewById(com.dorlario.cardsclub.R.id.frmUserLeftContainer1).setVisibility(View.VISIBLE);
            findViewById(com.dorlario.cardsclub.R.id.frmUserLeftContainer).setVisibility(View.GONE);
            picViews = new MyImageView[]{(MyImageView) findViewById(com.dorlario.cardsclub.R.id.ivUserBottomPic),
                    (MyImageView) findViewById(com.dorlario.cardsclub.R.id.ivUserLeftPic1),
                    (MyImageView) findViewById(com.dorlario.cardsclub.R.id.ivUserRightPic)};
            nameViews = new TextView[]{(TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserBottomName),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserLeftName1),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserRightName)};
            coinViews = new TextView[]{(TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserBottomCoinsValue),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserLeftCoinsValue1),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserRightCoinsValue)};
        }
        // Shuffled avatar indices so every bot gets a different name and picture.
        ArrayList<Integer> avatarOrder = new ArrayList<>();
        for (int i = 0; i < GameUtils.avatars.length; i++) {
            avatarOrder.add(i);
        }
        Collections.shuffle(avatarOrder);
        MyImageView userPic = picViews[0];
        TextView userName = nameViews[0];
        TextView userCoins = coinViews[0];
        long coins = GamePreferences.getCoins();
        String name = GamePreferences.getUserName();
        Card.CardPile user = new Card.CardPile(this, userPic, userName, userCoins, coins, name, "");
        players.put(bottomSeat, user);
        // Bots fill seats 1 up to totalPlayers - 1. The user is put at bottomSeat, so bottomSeat
        // is expected to be 0 for the keys not to collide.
        for (int i = 1; i < totalPlayers; i++) {
            MyImageView botPic = picViews[i];
            TextView botName = nameViews[i];
            TextView botCoins = coinViews[i];
            // Each bot gets a random stake between 25 and 49 times the bet. With a bet of 100,
            // that gives 2,500 to 4,900 coins.
            long multiplier = new Random().nextInt(25) + 25;
            long botCoinValue = betValue * multiplier;
            // avatarOrder.get(i) is unique for each bot, so no two bots share a name or an avatar.
            // This requires botNames to have at least as many entries as avatars.
            String botNameValue = GameUtils.botNames[avatarOrder.get(i)];
            Card.CardPile bot = new Card.CardPile(this, botPic, botName, botCoins, botCoinValue, botNameValue, "");
            bot.setAvatarIndex(avatarOrder.get(i));
            players.put(i, bot);
        }
        players.get(bottomSeat).setCoins(GamePreferences.getCoins(), bottomSeat);
        players.get(bottomSeat).setName(GamePreferences.getUserName(), bottomSeat);
        players.get(bottomSeat).setPhoto(GamePreferences.getUserPhoto());
        for (int i = 1; i < players.size(); i++) {
            Card.CardPile bot = players.get(i);
            bot.getNameView().setText(bot.getName());
            bot.setName(bot.getName(), i);
            bot.getCoinsView().setText(GameUtils.formatCoins(bot.getCoins()));
            bot.getImageView().setImageResource(GameUtils.avatars[bot.getAvatarIndex()]);
            players.get(i).setCoins(bot.getCoins(), i);
            players.get(i).setName(bot.getName(), i);
            players.get(i).setAvatarResource(GameUtils.avatars[bot.getAvatarIndex()]);
        }
        if (totalPlayers == threePlayers) {
            findViewById(com.dorlario.cardsclub.R.id.frmUserRightContainer).setVisibility(View.VISIBLE);
        }
        int mode = gameType;
        // Standard and special modes show a target of 10. Zero-point and no-limit modes show their
        // own labels. Any other mode leaves the text unchanged.
        if (mode != GameMode.STANDARD && mode != GameMode.SPECIAL) {
            if (mode == GameMode.ZERO_POINT) {
                tvTargetScore.setText("-/0");
            } else if (mode == GameMode.NO_LIMIT) {
                tvTargetScore.setText("-/-");
            }
        } else {
            tvTargetScore.setText("-/10");
        }
    }

    public void addEndPointView(Dialog dialog, String title, String value) {
        EndPointView endPointView = new EndPointView(this);
        endPointView.init();
        endPointView.setTexts(title, value);
        ((FrameLayout) dialog.findViewById(com.dorlario.cardsclub.R.id.frmEndPoint)).addView(endPointView);
    }

    // Takes the top card off the deck, or null when the deck is empty.
    public Card drawFromDeck() {
        // The top of the deck is the end of the list. remove(Object) deletes the first card equal
        // to it, which is the same card only when the cards in the deck are distinct.
        if (deckCards.size() > 0) {
            ArrayList<Card> list = deckCards;
            Card card = list.get(list.size() - 1);
            deckCards.remove(card);
            return card;
        }
        return null;
    }

    private void doNothing() {}

    private class SlotEntry {
        int value;
        int first;
        int second;

        public SlotEntry(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public int getValue() {
            return value;
        }

        public int getSecond() {
            return second;
        }

        public int getFirst() {
            return first;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
