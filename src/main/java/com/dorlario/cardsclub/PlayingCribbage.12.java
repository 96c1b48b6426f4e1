package com.dorlario.cardsclub;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.PlayerData;
import core.crib.CribBoard;
import core.crib.CribHelpDialog;
import app.core.rules.GameConstants;
import app.core.rules.HandAnalyzer;
import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import ui.PopupDialog;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.HashMap;

import utility.AnimationHelper;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingCribbage extends BaseGameActivity implements View.OnClickListener {

    static String logTag = "PlayingActivity__";
    public static int humanSeat = 0;
    public static int opponentSeat = 1;
    private PopupDialog popupDialog;
    HandAnalyzer handAnalyzer;
    public RectF[] cardRects;
    private Animation slideInAnimation;
    // Animations
    private Animation slideOutAnimation;
    private int pendingIndex;
    int cardWidth, cardHeight;
    int boardWidth, boardHeight;
    int Spacing = 0;
    ActivityHandler delayedRunner;
    // All Dialog
    CribBoard gameOverDialog;
    MessagePopup settingsDialog;
    TableMenuDialog gameOverDialog2;
    CribHelpDialog cribbageEngine;
    TurnAnimationController bottomIndicator;
    TurnAnimationController bottomBarView;
    MagicCoinPopup gameController;
    ImageView overlayView;
    int phaseTwo = 2;

    private boolean busy = false;
    HashMap<Integer, PlayerData> players = new HashMap<>();
    int playerCount = 0;
    boolean finished = false;
    boolean firstHand = true;
    boolean waiting = false;
    float baseScale = 1.29F;
    int moveDuration = 100;
    int selectedIndex = -1;
    Boolean cribShown = Boolean.FALSE;
    int firstPlayerId = 1;


    /**
     * Gives one position per card: along the bottom edge every card shares the screen height minus
     * the card height, and otherwise each card's offset is shifted by the image view's left edge
     * in the window.
     */
    public float[] getCardPositions(int i, boolean fromTop, int cardType, ImageView imgv) {
        float[] cardPositions = new float[i];

        int[] location = new int[2];
        imgv.getLocationInWindow(location);

        ArrayList<Float> arrayList;
        arrayList = getCardOffsets(i, cardType, GamePreferences.getScreenWidth(), 13);


        if (!fromTop) {
            for (int i2 = 0; i2 < i; i2++) {
                cardPositions[i2] = GamePreferences.getScreenHeight() - getCardSize()[1];
            }
        } else {
            for (int i3 = 0; i3 < i; i3++) {
                cardPositions[i3] = arrayList.get(i3) + location[0];
            }
        }
        return cardPositions;
    }

    /**
     * Like getCardPositions, but the left edge is moved by half the width a card loses when
     * scaled, so a scaled card stays centred: a width of 100 at scale 0.8 moves it 10 px left.
     */
    public float[] getAlignedCardPositions(int i, boolean fromTop, int cardType, ImageView imgv, float scaleFactor, int extraCards, int totalCards) {
        float[] cardPositions = new float[i];

        int[] location = new int[2];
        imgv.getLocationInWindow(location);
        ArrayList arrayList = getCardOffsets(i, cardType, extraCards, totalCards);
        location[0] = (int) (location[0] - (this.cardWidth - (scaleFactor * this.cardWidth)) / 2.0f);
        if (!fromTop) {
            for (int i2 = 0; i2 < i; i2++) {
                cardPositions[i2] = GamePreferences.getScreenHeight() - getCardSize()[1];
            }
        } else {
            for (int i3 = 0; i3 < i; i3++) {
                cardPositions[i3] = ((Float) arrayList.get(i3)).floatValue() + location[0];
            }
        }
        return cardPositions;
    }

    int cardsPerHand = 3;

    long animDelay = 100;

    /**
     * Showing a bubble queues its own hiding after 1300 ms; the hide animation runs only if the
     * bubble is still visible, so a repeated hide does not replay it.
     */
    public void showChatBubble(TextView txt, int visibility, int pos) {
        if (visibility == View.VISIBLE) {
            SoundManager.getInstance(this).playSound(SoundManager.bidChatSound);
            txt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_up_chatl));
            txt.setVisibility(View.VISIBLE);

            delayedRunner.postDelayedOrQueue(() -> {
                showChatBubble(txt, View.INVISIBLE, pos);
            }, 1300);
        } else {
            if (txt.getVisibility() == View.VISIBLE) {
                txt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_down_chatl));
            }
            txt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs before the leave dialog is shown.
        super.onBackPressed();
        showLeaveDialog();
    }

    @Override
    public void onClick(View v) {

        // Taps closer than 800 ms to the previous accepted tap are dropped, so a double tap cannot
        // start two moves or open two dialogs; only an accepted tap resets the timer.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
        }

        // The crib-pass button plays no click sound here, so a pass refused for too few cards
        // stays silent.
        if (v != findViewById(R.id.btnCribPass))
            playSound(SoundManager.buttonClickSound);

        if (v == findViewById(R.id.btnCribPass)) {
            // At least two cards must sit in the human crib list before passing; with fewer the
            // tap is ignored and the crib frame stays open.
            if (players.get(humanSeat).getCribList().size() < 2) return;
            // Cleared before the cards move so a resume during the move lays the crib out on the
            // human side, not the opponent's.
            cribShown = false;
            removeTempView();
            findViewById(R.id.btnCribPass).setClickable(false);
            findViewById(R.id.frmCrib).setVisibility(View.GONE);
            findViewById(R.id.frmCrib).startAnimation(slideInAnimation);
            BaseGameActivity.setViewEnabled(findViewById(R.id.btnFram), true);
            BaseGameActivity.setViewEnabled(findViewById(R.id.FrmUserCell), true);
            // Re-enables the hand with the value 3 before the crib cards are moved away.
            setHandInteractive(3);
            rearrangeCardsToCrib(humanSeat);
        } else if (v == findViewById(R.id.btnMenu)) {
            if (isDialogShowing()) {
                return;
            }
            showMenuDialog();

        } else if (v == findViewById(R.id.btnMagicChest)) {
            if (isDialogShowing()) {
                return;
            }
            if (gameController == null) gameController = new MagicCoinPopup(this, true);

            gameController.setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    // The popup's remaining seconds are saved on close so the chest timer carries
                    // on from where it stood.
                    GamePreferences.setMagicChestTime(MagicCoinPopup.remainingSeconds);
                }
            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                @Override
                public void onClaim(int claimedAmount, boolean isFullSpin) {
                    playSound(SoundManager.coinSound);
                    showPointsPopup(humanSeat, claimedAmount, false, true, true, null);

                    // The chest counter runs 0, 1, 2, 3 and then wraps to 0, so a claim at count 3
                    // starts a new cycle instead of reaching 4.
                    if (GamePreferences.getMagicChestCount() == 3)
                        GamePreferences.setMagicChestCount(0);
                    else
                        GamePreferences.setMagicChestCount(GamePreferences.getMagicChestCount() + 1);
                }
            }).showImmersive();

        } else if (v != findViewById(R.id.btnHint)) {

            if (v == findViewById(R.id.frmContainer1)) {
                Intent ob = new Intent(this, UserProfile.class);
                ob.putExtra("isplaying", true);
                startActivity(ob);
                overridePendingTransition(R.anim.outfromleft, 0);

            } else if (v == findViewById(R.id.btn_store)) {
                Intent ob = new Intent(this, CoinMarket.class);
                ob.putExtra("isplaying", true);
                startActivity(ob);
                overridePendingTransition(R.anim.outfromleft, 0);

            } else if (v == findViewById(R.id.btnCribHelp)) {
                if (isDialogShowing()) {
                    return;
                }

                cribbageEngine = new CribHelpDialog(this);

            } else if (v == findViewById(R.id.btnScorecard)) {
                if (isDialogShowing()) {
                    return;
                }

                checkAndStartGame();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playing_cribbage);

        resetProgressBars();
        HomeScreen.startTime = 0L;

        // These lists are static and are appended to on each creation, so a second creation of
        // this activity adds the same items again.
        GameConstants.primaryItems.add(GameConstants.primaryFirst);
        GameConstants.primaryItems.add(GameConstants.primarySecond);
        GameConstants.primaryItems.add(GameConstants.primaryThird);
        GameConstants.primaryItems.add(GameConstants.primaryFourth);

        GameConstants.secondaryItems.add(GameConstants.secondaryFirst);
        GameConstants.secondaryItems.add(GameConstants.secondarySecond);
        GameConstants.secondaryItems.add(GameConstants.secondaryThird);
        GameConstants.secondaryItems.add(GameConstants.secondaryFourth);

        GameConstants.tertiaryItems.add(GameConstants.tertiaryItem);


        // Defaults to two players when the launching intent gives no count.
        playerCount = getIntent().getIntExtra("totalPlayer", 2);
        // The "betValue" extra is stored as the animation delay, with 1000 when absent.
        animDelay = getIntent().getLongExtra("betValue", 1000L);

        busy = false;
        handAnalyzer = new HandAnalyzer();
        // The card height is derived from the scaled move duration, and the width keeps the 1.29
        // aspect: a height of 129 px gives a width of 100 px.
        cardHeight = BaseGameActivity.getScaledSize(moveDuration);
        cardWidth = (int) (cardHeight / baseScale);

        if (GameUtils.soundEnabled)
            Log.d(logTag, "run: " + cardHeight + " " + cardWidth);
        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
        slideOutAnimation.setDuration(200);
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        slideInAnimation.setDuration(200);
        startGameWithAd();


        bottomIndicator = new TurnAnimationController(this, findViewById(R.id.ivTurn0));
        bottomBarView = new TurnAnimationController(this, findViewById(R.id.ivTurn1));
        ((ProgressBar) findViewById(R.id.mProgressBar1)).setMax(121);
        ((ProgressBar) findViewById(R.id.mProgressBar2)).setMax(121);

        // The bottom glow turns once every 800 ms and restarts without end for the life of the
        // view.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(findViewById(R.id.glowBottom), View.ROTATION, 0f, 360f);
        rotate.setDuration(800);
        rotate.setRepeatMode(ValueAnimator.RESTART);
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        rotate.start();

        new AnimationHelper(this, findViewById(R.id.btnMagicChest))
                .playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
    }

    int lastPlayedIndex = -1;


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the handlers holds delayed game steps until onResume resumes them.
        setHandlersPaused(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shouldSkipResume()) return;
        resumed = true;
        SoundManager.getInstance(this).pauseBgMusic();
        setHandlersPaused(false);
        updateCoinDisplay();
        // Coins are reloaded from preferences because the store or profile screens opened from
        // here can change them.
        if (players != null && players.size() > 0)
            players.get(humanSeat).setCoins(GamePreferences.getCoins());

        // The relayout waits 500 ms after resume so views have their window positions before cards
        // are placed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // While the overlay exists only the top card and any open crib frame are redrawn,
                // and the phase-based layout below is skipped.
                if (overlayView != null) {
                    showTopCard();
                    if (findViewById(R.id.frmCrib).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.frmCrib).bringToFront();
                        for (int index = 0; index < players.get(humanSeat).getCribList().size(); index++) {
                            players.get(humanSeat).getCribList().get(index).bringToFront();
                        }
                    }
                    return;
                }

                if (GameUtils.soundEnabled)
                    Log.d(logTag, "CurrentPhase run: CARD_SELECT_DISTRIBUTION" + lastPlayedIndex);

                // lastPlayedIndex is compared against firstPlayerId, phaseTwo and cardsPerHand (1,
                // 2 and 3), which the logs name as distribution, crib selection and normal play.
                if (lastPlayedIndex == firstPlayerId) {
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "CurrentPhase run: CARD_SELECT_DISTRIBUTION");
                    moveHandToCenter();
                } else if (lastPlayedIndex == phaseTwo) {
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "CurrentPhase run: CRIB_SELECTION");
                    positionDeckCards();
                } else if (lastPlayedIndex == cardsPerHand) {
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "CurrentPhase run: NORMAL");

                    // The normal-phase layout reads both seats, so it is skipped while fewer than
                    // two players exist.
                    if (players == null || players.size() < 2) return;

                    layoutHand(opponentSeat);
                    layoutHand(humanSeat);

                    // The crib frame is raised first and then every crib card, so the cards stay
                    // drawn above the frame.
                    findViewById(R.id.frmCrib).bringToFront();
                    for (int i = 0; i < players.size(); i++)
                        for (int index = 0; index < players.get(i).getCribList().size(); index++)
                            (players.get(i).getCribList().get(index)).bringToFront();

                    // The crib is rebuilt on the side given by cribShown: the opponent's when it
                    // is set, the human's otherwise.
                    if (cribShown) rearrangeCribOnResume(opponentSeat);
                    else rearrangeCribOnResume(humanSeat);

                    layoutDiscardCards();
                    positionDeckCards();
                    slideMovingCardToCrib();
                }
            }
        }, 500);

    }

    public void bindLanguage(MyImageView ivBackArrow, TextView tvTitle) {
        ivBackArrow.loadImage(GamePreferences.getProfileImage(), this);
        String title = GamePreferences.getProfileName();
        tvTitle.setText(title);
    }
}
