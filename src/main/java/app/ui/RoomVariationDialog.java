/*
 * Presents a modal picker, over a lobby Activity, for one card game's variant, player count and
 * bet before that game's Activity is launched. The constructor inflates the layout and scales
 * every view in applyLayoutSizes. setupVariations then labels the variant tiles for the gameKey
 * and builds betValues from the coin balance, and bindBetControls wires the buttons, seek bar and
 * radio group, reading betValues, so it must run after setupVariations. Tile and radio choices
 * write the shared fields gameType, totalPlayers, roundValue and selectedIndex, and the seek bar
 * writes selectedBets[0]. Play copies all of these into the Intent extras of the chosen game
 * Activity.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.crashlog.CrashLogger;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.CoinMarket;
import com.dorlario.cardsclub.PlayingBidWhist;
import com.dorlario.cardsclub.PlayingCanasta;
import com.dorlario.cardsclub.PlayingChinesePoker;
import com.dorlario.cardsclub.PlayingCribbage;
import com.dorlario.cardsclub.PlayingValratix;
import com.dorlario.cardsclub.PlayingGinRummy;
import com.dorlario.cardsclub.PlayingHearts;
import com.dorlario.cardsclub.PlayingPinochle;
import com.dorlario.cardsclub.PlayingRummy500;
import com.dorlario.cardsclub.PlayingRummyGold;
import com.dorlario.cardsclub.PlayingSpades;
import com.dorlario.cardsclub.PlayingSpeed;
import com.dorlario.cardsclub.PlayingTonk;
import com.dorlario.cardsclub.PlayingWhist;
import com.dorlario.cardsclub.R;
import com.dorlario.cardsclub.SolitairePlaying;
import com.dorlario.cardsclub.SolitairePyramidPlaying;
import com.dorlario.cardsclub.SolitaireTripeaksPlaying;

import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.MyTitleTextView;
import utility.SoundManager;

/**
 * Not cancelable, so only the close button or a launch dismisses it. The constructor shows the
 * dialog itself, and setHelpListener returns this so it can be chained onto the constructor call.
 */
public class RoomVariationDialog extends Dialog {
    /**
     * Host Activity, used for resources, sounds, starting Activities and the isFinishing checks
     * before dismissing.
     */
    Activity activity;

    /**
     * Shared by the close, coin, buy, play and help buttons: any of them clicked within
     * clickIntervalMs of the last accepted click is ignored. Tile and radio clicks do not check or
     * update it.
     */
    public long lastClickTime = 0;
    public final long clickIntervalMs = 1000;

    /**
     * Compared against the GameUtils game constants in every branch and also shown as the dialog
     * title.
     */
    String gameKey = "";
    /**
     * Row index into both variantValues and variantClasses, so it must be valid in both 16-entry
     * tables.
     */
    int variantIndex = 0;
    /**
     * One-element array so the anonymous listeners can overwrite the selected bet through a final
     * reference. It is set to betValues.get(0) on each bindBetControls call and then follows the
     * seek bar.
     */
    private final long[] selectedBets = {0};
    /**
     * Tile frames and their selection marks share indices 0 to 4 with variationTitles and
     * variationSubtitles.
     */
    FrameLayout[] variationFrames;
    ImageView[] selectionIcons;
    /**
     * gameType is sent as the "GameType" extra. totalPlayers starts at 2 and changes only through
     * the radio group or Cribbage tiles. roundValue is written only for Hearts, in
     * selectVariation.
     */
    int gameType, totalPlayers = 2, roundValue;
    /**
     * Used only for Bid Whist, where Play picks the entry at selectedIndex (radio rb_1 gives 0,
     * rb_2 gives 1) instead of variantClasses.
     */
    Class<?>[] bidWhistClasses = {
            PlayingBidWhist.class,
            PlayingWhist.class
    };

    /**
     * Radio choice for Bid Whist. It is also passed to the help listener, so it stays 0 for games
     * that never change it.
     */
    int selectedIndex = 0;
    /**
     * One row per variantIndex, read by column: the tile selection for Speed and the default
     * branch of selectVariation, or column 0/1 by radio button for Hearts. Any tile a game shows
     * must therefore have a matching column in its row.
     */
    int[][] variantValues = new int[][]{

            IdRanges.rangeZeroToFour,
            IdRanges.pairFiveSix,
            IdRanges.tripleSevenToNine,
            IdRanges.singleTwentyTwo,
            IdRanges.pairTwentyThreeFour,
            IdRanges.singleTwentyFive,
            IdRanges.pairTwentyThreeFour,
            IdRanges.rangeTenToFourteen,
            IdRanges.pairTwentyThreeFour,
            IdRanges.pairTwentySixSeven,
            IdRanges.pairFifteenSixteen,
            IdRanges.rangeEighteenToTwentyOne,
            IdRanges.pairThirtyThirtyOne,
            IdRanges.thirtyTwoToThirtyFour,
            IdRanges.singleThirtySeven,
            IdRanges.singleThirtyEight,
    };

    /**
     * Launch target for every game except Bid Whist, indexed by the same variantIndex as
     * variantValues; both tables hold 16 entries in matching order.
     */
    Class<?>[] variantClasses = {
            PlayingRummy500.class,
            PlayingSpeed.class,
            PlayingCanasta.class,
            PlayingValratix.class,
            SolitairePlaying.class,
            PlayingPinochle.class,
            SolitaireTripeaksPlaying.class,
            PlayingSpades.class,
            SolitairePyramidPlaying.class,
            PlayingBidWhist.class,
            PlayingHearts.class,
            PlayingGinRummy.class,
            PlayingTonk.class,
            PlayingRummyGold.class,
            PlayingCribbage.class,
            PlayingChinesePoker.class,
    };

    /**
     * Replaced in setupVariations with views from the inflated layout. Entry i is the upper text
     * of tile i.
     */
    MyTitleTextView[] variationTitles = new MyTitleTextView[]{
            findViewById(R.id.tvVariation11),
            findViewById(R.id.tvVariation21),
            findViewById(R.id.tvVariation31),
            findViewById(R.id.tvVariation41),
            findViewById(R.id.tvVariation51),
    };

    /**
     * Replaced in setupVariations as well; entry i is the lower text of tile i. Some games hide
     * it.
     */
    MyTitleTextView[] variationSubtitles = new MyTitleTextView[]{
            findViewById(R.id.tvVariation12),
            findViewById(R.id.tvVariation22),
            findViewById(R.id.tvVariation32),
            findViewById(R.id.tvVariation42),
            findViewById(R.id.tvVariation52),
    };

    /**
     * Title and subtitle pairs are copied into tiles by index. Each array's length decides how
     * many tiles get text, so a label array must never be longer than the five tiles.
     */
    String[] rummyLabels = {"Rummy", "3", "Team", "Persian", "Dealer's"};
    String[] rummySubLabels = {"500", "Players", "Play", "Rummy", "Gambit"};

    String[] soloLabels = {"Team", "Solo", "Speed"};
    String[] soloSubLabels = {"Play", "Play", "Canasta"};

    /**
     * Spades uses titles only; its subtitles are hidden.
     */
    String[] classicLabels = {"Classic", "Solo", "Vip", "Mirror", "Whiz"};

    /**
     * Index 0 labels the Hearts round mode and index 1 the points mode, both on the radio buttons
     * and as tile subtitles.
     */
    String[] roundLabels = {"Round", "points"};
    /**
     * Tile titles for the Hearts round mode, replaced by pointTargets when rb_2 is checked.
     */
    String[] roundCounts = {"1", "2", "3", "4"};
    String[] pointTargets = {"50", "75", "100", "125"};

    /**
     * Speed shows only two tiles. Tile 0 disables betting in selectVariation.
     */
    String[] opponentTypes = {"Local", "Robot"};
    String[] opponentSubLabels = {"Player", "Player"};

    String[] drawModes = {"Classic", "Straight", "Oklahoma", "Hollywood"};
    String[] drawModeSubLabels = {"Gin", "Gin", "Gin", "GIn"};

    String[] dealModes = {"Random", "Winning"};

    String[] dealLabels = {"Deal", "Deal"};

    String[] bidLabels = {"Bid whist", "Whist"};
    String[] teamModes = {"Solo", "Team"};
    String[] playLabels = {"Play", "Play"};

    /**
     * Tonk tiles, shown without subtitles.
     */
    String[] knockModes = {"KNOCK", "NO KNOCK"};

    String[] eliminationModes = {"STANDARD", "ELIMINATION"};
    /**
     * Cribbage tile titles are parsed with Integer.parseInt in selectVariation, so these and the
     * "3"/"4" texts set by the radio handler must stay plain digits.
     */
    String[] playerCounts = {"2", "3", "4"};
    String[] playerLabels = {"Player", "Player", "Player"};

    /**
     * The seek bar range 0..190 is cut into 20 half-open bands [low[i], high[i]), and band i
     * selects betValues.get(i). The copied betValues row therefore needs at least 20 entries. The
     * last band ends at 191 so progress 190 still lands in band 19.
     */
    private int[] betThresholdsLow = {0, 5, 15, 25, 35, 45, 55, 65, 75, 85, 95, 105, 115, 125, 135, 145, 155, 165, 175, 185};
    private int[] betThresholdsHigh = {5, 15, 25, 35, 45, 55, 65, 75, 85, 95, 105, 115, 125, 135, 145, 155, 165, 175, 185, 191};

    /**
     * Filled by setupVariations from one row of GameUtils.betTierValues. It is never empty when
     * bindBetControls reads index 0.
     */
    private ArrayList<Long> betValues;

    /**
     * setContentView must come before any findViewById in the body, because every later lookup
     * reads the popup_room_variation layout.
     */
    public RoomVariationDialog(Activity context, String gameKey, int variantIndex) {
        super(context, R.style.Theme_Transparent);
        setContentView(R.layout.popup_room_variation);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

        this.activity = context;
        this.gameKey = gameKey;
        this.variantIndex = variantIndex;

        variationFrames = new FrameLayout[]{
                findViewById(R.id.frmVariation1),
                findViewById(R.id.frmVariation2),
                findViewById(R.id.frmVariation3),
                findViewById(R.id.frmVariation4),
                findViewById(R.id.frmVariation5)
        };

        selectionIcons = new ImageView[]{
                findViewById(R.id.ivSelection1),
                findViewById(R.id.ivSelection2),
                findViewById(R.id.ivSelection3),
                findViewById(R.id.ivSelection4),
                findViewById(R.id.ivSelection5)
        };

        // Order matters: setupVariations creates betValues, which bindBetControls reads
        // immediately at betValues.get(0). Sizing runs first, before show(), so the mutated layout
        // params take effect at the first layout pass.
        applyLayoutSizes();
        setDialogTitle();
        setupVariations();
        bindBetControls();

        // Shows only if the host is still alive and the dialog is not already on screen; otherwise
        // it is built but stays hidden.
        if (!context.isFinishing() && !isShowing()) {
            // The window stays unfocusable while show() runs and the host's system UI flags are
            // copied onto it, so the dialog opens with the host's hidden-bar state. Focus is
            // allowed again at the end so the dialog can take input.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();

            getWindow().getDecorView().setSystemUiVisibility(
                    context.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // When the fullscreen flag drops (bars have reappeared), the host's
                            // visibility flags are reapplied to hide them again.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        context.getWindow().getDecorView().getSystemUiVisibility());
                            }
                        }
                    });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    // Maps seek bar progress to a bet index, or with isSnap to the progress to snap to
    private int findBetIndex(int progress, boolean isSnap) {
        // Example: progress 40 falls in band 3 [35,45) and gives index 3; in snap mode it gives
        // (35+45)/2 = 40. Progress 3 snaps to 0, progress 190 snaps to 191, which SeekBar clamps
        // to its max of 190. Progress 5 is in band 1 and snaps to 10.
        for (int i = 0; i < betThresholdsLow.length; i++) {
            if (progress >= betThresholdsHigh[i] || progress < betThresholdsLow[i]) continue;
            if (!isSnap) return i;

            // Snap to the lower bound of the first range, the upper bound of the last, else the middle
            if (i == 0) return betThresholdsLow[i];
            else if (i == betThresholdsLow.length - 1) return betThresholdsHigh[i];
            else return (betThresholdsLow[i] + betThresholdsHigh[i]) / 2;
        }
        // Reached only for progress outside 0..190; both modes then give 0, the first band.
        return 0;
    }

    /**
     * Called from the constructor and again from every radio handler. Each call replaces the
     * previous listeners, resets the bar to 0 and the bet to the lowest tier, refreshes Buy/Play
     * and the note, and reselects the default tile.
     */
    private void bindBetControls() {

        findViewById(R.id.frmCoinValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a click less than clickIntervalMs after the last accepted click is
                // dropped.
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // Opens the coin store with "showads" set to false; the dialog stays open
                // underneath.
                openActivity(CoinMarket.class, "showads", false);
            }
        });

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // Skips the dismiss when the host is finishing or the dialog is already hidden.
                if (activity.isFinishing() || !isShowing()) return;
                dismiss();
                ((SeekBar) findViewById(R.id.bet_seekBar)).setProgress(0);
            }
        });


        // Set up the bet seek bar
        ((SeekBar) findViewById(R.id.bet_seekBar)).setMax(190);
        ((SeekBar) findViewById(R.id.bet_seekBar)).setProgress(0);

        // The bet restarts at the cheapest entry of the current tier row whenever controls are
        // rebound.
        selectedBets[0] = betValues.get(0);
        ((TextView) findViewById(R.id.sb_tv_bet_value_coin)).setText(GameUtils.formatAmount(betValues.get(0), true));

        // Coins needed to play are scaled per game: ten times the bet for Chinese Poker, twice for
        // Tonk. A bet of 100 therefore needs 1000 or 200 coins.
        long coinLimitCrossValue = betValues.get(0);
        if (gameKey.equals(GameUtils.CHINESE_POKER)) {
            coinLimitCrossValue = betValues.get(0) * 10;
        } else if (gameKey.equals(GameUtils.TONK)) {
            coinLimitCrossValue = betValues.get(0) * 2;
        }

        // Shows Buy instead of Play when the balance is below the scaled stake. Speed with
        // gameType IdRanges.fiveId is exempt; for Speed, selectVariation at the end of this method
        // re-evaluates this with the gameType it sets.
        if (GamePreferences.getCoins() < coinLimitCrossValue && !(gameKey.equals(GameUtils.SPEED) && gameType == IdRanges.fiveId)) {
            findViewById(R.id.btnBuyCoins).setVisibility(View.VISIBLE);
            findViewById(R.id.btnPlay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnBuyCoins).setVisibility(View.GONE);
            findViewById(R.id.btnPlay).setVisibility(View.VISIBLE);
        }

        // One-element arrays let the seek bar listener rebuild the note text by overwriting the
        // same slots.
        String[] mainKey = new String[1];
        String[] mainValueKey = new String[1];
        String[] tmpNote = new String[1];
        // Suffix naming the multiplier for Chinese Poker and Tonk; empty for every other game.
        final String notaionaInfoMsg = gameKey.equals(GameUtils.CHINESE_POKER)
                ? " * 10 " + activity.getResources().getString(R.string.comma) + "."
                : gameKey.equals(GameUtils.TONK)
                ? " * 2" + activity.getResources().getString(R.string.comma) + "." : "";
        mainKey[0] = activity.getResources().getString(R.string.roomVariationNote) + " ";
        mainValueKey[0] = activity.getResources().getString(R.string.comma) + " " + GameUtils.formatAmount(betValues.get(0), false) + notaionaInfoMsg;
        tmpNote[0] = mainKey[0] + mainValueKey[0];

        Spannable worker = new SpannableString(tmpNote[0]);
        // The yellow span starts right after the note prefix and stops one character before the
        // end, so the trailing "." of the suffix stays uncoloured.
        worker.setSpan(new ForegroundColorSpan(
                activity.getResources().getColor(R.color.score_yellow)), mainKey[0].length(), tmpNote[0].length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spanned itemMessage = (Spanned) TextUtils.concat(worker);
        ((TextView) findViewById(R.id.tvNote)).setText(itemMessage, TextView.BufferType.SPANNABLE);
        // The note is visible only for the two multiplied-stake games.
        if (gameKey.equals(GameUtils.CHINESE_POKER) || gameKey.equals(GameUtils.TONK)) {
            findViewById(R.id.tvNote).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvNote).setVisibility(View.GONE);
        }

        ((SeekBar) findViewById(R.id.bet_seekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (GameUtils.isDebug)
                    Log.d("PROGRESS__", "onProgressChanged progress: " + progress);

                // Runs on every progress change, user or programmatic, since fromUser is ignored.
                // The setProgress(0) on close therefore also resets selectedBets[0] to the first
                // tier.
                int tmpBetIndex = findBetIndex(progress, false);
                selectedBets[0] = betValues.get(tmpBetIndex);

                ((TextView) findViewById(R.id.sb_tv_bet_value_coin)).setText(GameUtils.formatAmount(betValues.get(tmpBetIndex), true));

                // Same affordability rule as the initial check above, repeated for the newly
                // chosen tier.
                long coinLimitCrossValue = betValues.get(tmpBetIndex);
                if (gameKey.equals(GameUtils.CHINESE_POKER)) {
                    coinLimitCrossValue = betValues.get(tmpBetIndex) * 10;
                } else if (gameKey.equals(GameUtils.TONK)) {
                    coinLimitCrossValue = betValues.get(tmpBetIndex) * 2;
                }

                if (GamePreferences.getCoins() < coinLimitCrossValue && !(gameKey.equals(GameUtils.SPEED) && gameType == IdRanges.fiveId)) {
                    findViewById(R.id.btnBuyCoins).setVisibility(View.VISIBLE);
                    findViewById(R.id.btnPlay).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btnBuyCoins).setVisibility(View.GONE);
                    findViewById(R.id.btnPlay).setVisibility(View.VISIBLE);
                }

                // The note is rebuilt so its amount and coloured span follow the new bet.
                mainKey[0] = activity.getResources().getString(R.string.roomVariationNote) + " ";
                mainValueKey[0] = activity.getResources().getString(R.string.comma) + " " + GameUtils.formatAmount(betValues.get(tmpBetIndex), false) + notaionaInfoMsg;

                tmpNote[0] = mainKey[0] + mainValueKey[0];
                Spannable ss = new SpannableString(tmpNote[0]);
                ss.setSpan(new ForegroundColorSpan(
                        activity.getResources().getColor(R.color.score_yellow)), mainKey[0].length(), tmpNote[0].length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                Spanned message = (Spanned) TextUtils.concat(ss);
                ((TextView) findViewById(R.id.tvNote)).setText(message, TextView.BufferType.SPANNABLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The tier comes from the released position, before snapping.
                int finalProgress = seekBar.getProgress();
                int betIndex = findBetIndex(finalProgress, false);

                // Snap to the rounded position of the current range
                int snapValue = findBetIndex(finalProgress, true);
                // Setting the snapped position fires onProgressChanged again. The snap point
                // always lies inside the same band (band 19 clamps to 190), so the bet index does
                // not change.
                seekBar.setProgress(snapValue);

                // Update the coin text
                ((TextView) findViewById(R.id.sb_tv_bet_value_coin)).setText(GameUtils.formatAmount(betValues.get(betIndex), true));
            }
        });


        // Speed opens on tile 1, every other game on tile 0. This also sets the initial gameType,
        // totalPlayers or roundValue through selectVariation.
        if (gameKey.equals(GameUtils.SPEED)) {
            selectVariation(1, selectionIcons);
        } else {
            selectVariation(0, selectionIcons);
        }

        // Tile clicks are not debounced. Each listener captures its own final copy of the loop
        // index.
        for (int i = 0; i < variationFrames.length; i++) {

            final int variant = i;
            variationFrames[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                    selectVariation(variant, selectionIcons);
                }
            });
        }

        findViewById(R.id.btnBuyCoins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                openActivity(CoinMarket.class, "showads", false);
            }
        });

        // The balance is read fresh at click time with the same rules as the Buy/Play toggle:
        // Speed with IdRanges.fiveId always proceeds; otherwise coins must cover the bet, ten
        // times it for Chinese Poker or twice it for Tonk.
        findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if ((gameKey.equals(GameUtils.SPEED) && gameType == IdRanges.fiveId) ||
                        (GamePreferences.getCoins() >= selectedBets[0] && !(gameKey.equals(GameUtils.CHINESE_POKER) && GamePreferences.getCoins() < selectedBets[0] * 10) && !(gameKey.equals(GameUtils.TONK) && GamePreferences.getCoins() < selectedBets[0] * 2))
                ) {
                    // The dialog's main frame is disabled through BaseGameActivity.setViewEnabled
                    // before the launch; the seek bar is then set enabled but not clickable.
                    BaseGameActivity.setViewEnabled(findViewById(R.id.frmMain), false);

                    ((SeekBar) findViewById(R.id.bet_seekBar)).setEnabled(true);
                    ((SeekBar) findViewById(R.id.bet_seekBar)).setClickable(false);

                    // The crash log is cleared before a new game Activity starts.
                    CrashLogger.getInstance().resetLog();

                    Intent intent;
                    // Bid Whist picks its Activity by radio choice; every other game picks it by
                    // variantIndex.
                    if (gameKey.equals(GameUtils.BID_WHIST)) {
                        intent = new Intent(activity, bidWhistClasses[selectedIndex]);
                    } else {
                        intent = new Intent(activity, variantClasses[variantIndex]);
                    }

                    // On API 26 and later, Solitaire and Tripeaks request sensor portrait on the
                    // host before the game starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (gameKey.equals(GameUtils.SOLITAIRE) || gameKey.equals(GameUtils.TRIPEAKS)) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                    }

                    // The selection reaches the game Activity only through these four extras:
                    // betValue as a long, and GameType, totalPlayer and roundValue as ints.
                    intent.putExtra("betValue", selectedBets[0]);
                    intent.putExtra("GameType", gameType);
                    intent.putExtra("totalPlayer", totalPlayers);
                    intent.putExtra("roundValue", roundValue);
                    activity.startActivity(intent);

                    if (!gameKey.equals(GameUtils.SPEED) || !gameKey.equals(GameUtils.SOLITAIRE)) {
                        activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
                    }

                    // The dismiss is delayed 300 ms after starting the Activity, checked again
                    // against the host's state, and followed by a slider reset for the next time
                    // the dialog is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.isFinishing() || !isShowing()) return;
                            dismiss();
                            ((SeekBar) findViewById(R.id.bet_seekBar)).setProgress(0);
                        }
                    }, 300);

                } else {
                    // Reached when the balance no longer covers the stake; the coin store opens
                    // instead of the game.
                    openActivity(CoinMarket.class, "showads", false);
                }
            }
        });

        ((RadioGroup) findViewById(R.id.rg_selection)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // checkedIndex is the checked button's view id, compared with R.id.rb_1 and R.id.rb_2.
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedIndex) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // First radio choice. Hearts switches to the rounds mode, Bid Whist to its first
                // Activity, and Cribbage to the 2 or 3 player tiles. Any other game only sets
                // totalPlayers to 2.
                if (checkedIndex == R.id.rb_1) {
                    if (gameKey.equals(GameUtils.HEARTS)) {
                        // Hearts rounds mode uses column 0 of the variant row, and the tiles show
                        // 1 to 4 with the round label. Rebinding then reselects tile 0, which sets
                        // roundValue from that mode.
                        gameType = variantValues[variantIndex][0];

                        int index = 0;
                        for (String str : roundCounts) {
                            variationTitles[index].setText(roundCounts[index]);
                            variationSubtitles[index].setText(roundLabels[0]);
                            index++;
                        }
                        bindBetControls();

                    } else if (gameKey.equals(GameUtils.BID_WHIST)) {
                        selectedIndex = 0;
                        bindBetControls();
                    } else if (gameKey.equals(GameUtils.CRIBBAGE)) {

                        // Cribbage standard mode shows tiles 0 to 2 and restores tile 1's look and
                        // its "3" title. Rebinding selects tile 0, whose title "2" becomes
                        // totalPlayers.
                        findViewById(R.id.frmVariation1).setVisibility(View.VISIBLE);
                        findViewById(R.id.frmVariation2).setVisibility(View.VISIBLE);
                        findViewById(R.id.frmVariation3).setVisibility(View.VISIBLE);
                        findViewById(R.id.frmVariation4).setVisibility(View.GONE);
                        findViewById(R.id.frmVariation5).setVisibility(View.GONE);

                        ((ImageView) findViewById(R.id.img_bg_var2)).setImageResource(R.drawable.bet_variation_2);

                        variationTitles[1].setmStrokeColor(activity.getResources().getColor(R.color.variation2Outer));
                        variationSubtitles[1].setmStrokeColor(activity.getResources().getColor(R.color.variation2Outer));

                        variationTitles[1].setmGradiantColorEnd(activity.getResources().getColor(R.color.variation2End));
                        variationSubtitles[1].setmGradiantColorEnd(activity.getResources().getColor(R.color.variation2End));

                        variationTitles[1].setText("3");
                        variationSubtitles[1].setText(playerLabels[1]);

                        gameType = IdRanges.thirtyFiveId;
                        bindBetControls();
                    } else {
                        totalPlayers = 2;
                    }
                } else if (checkedIndex == R.id.rb_2) {
                    // Second radio choice. Hearts switches to the points mode, Bid Whist to its
                    // second Activity, and Cribbage to a single 4-player tile. Any other game sets
                    // totalPlayers to 3.
                    if (gameKey.equals(GameUtils.HEARTS)) {
                        // Hearts points mode uses column 1, and the tiles show 50, 75, 100 and 125
                        // with the points label.
                        gameType = variantValues[variantIndex][1];

                        int index = 0;
                        for (String str : pointTargets) {
                            variationTitles[index].setText(pointTargets[index]);
                            variationSubtitles[index].setText(roundLabels[1]);
                            index++;
                        }
                        bindBetControls();

                    } else if (gameKey.equals(GameUtils.BID_WHIST)) {
                        selectedIndex = 1;
                        bindBetControls();
                    } else if (gameKey.equals(GameUtils.CRIBBAGE)) {

                        // Only tile 1 stays visible, with INVISIBLE on its neighbours so it keeps
                        // its place in the row. Its title becomes "4".
                        findViewById(R.id.frmVariation1).setVisibility(View.INVISIBLE);
                        findViewById(R.id.frmVariation2).setVisibility(View.VISIBLE);
                        findViewById(R.id.frmVariation3).setVisibility(View.INVISIBLE);
                        findViewById(R.id.frmVariation4).setVisibility(View.GONE);
                        findViewById(R.id.frmVariation5).setVisibility(View.GONE);

                        ((ImageView) findViewById(R.id.img_bg_var2)).setImageResource(R.drawable.bet_variation_3);

                        variationTitles[1].setmStrokeColor(activity.getResources().getColor(R.color.variation3Outer));
                        variationSubtitles[1].setmStrokeColor(activity.getResources().getColor(R.color.variation3Outer));

                        variationTitles[1].setmGradiantColorEnd(activity.getResources().getColor(R.color.variation3End));
                        variationSubtitles[1].setmGradiantColorEnd(activity.getResources().getColor(R.color.variation3End));

                        variationTitles[1].setText("4");
                        variationSubtitles[1].setText(playerLabels[1]);

                        gameType = IdRanges.thirtySixId;
                        bindBetControls();

                        // Rebinding above selected the hidden tile 0 ("2" players). Selecting tile
                        // 1 afterwards parses "4" into totalPlayers, so this call must stay after
                        // bindBetControls.
                        selectVariation(1, selectionIcons);

                    } else {
                        totalPlayers = 3;
                    }
                }
            }
        });

    }

    /**
     * Resets all tiles to visible, then relabels and hides them per game. It also picks the bet
     * tier row from the current balance and shows the radio group only for Hearts, Bid Whist, Gin
     * Rummy and Cribbage.
     */
    private void setupVariations() {
        int footerHeight = BaseGameActivity.scaleByHeight(50);
        LinearLayout.LayoutParams footerLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmFooter).getLayoutParams();
        footerLayoutParams.height = footerHeight;
        footerLayoutParams.topMargin = 0;

        ((TextView) findViewById(R.id.tvCoinValue)).setText(GameUtils.formatAmount(GamePreferences.getCoins(), true));

        // Fresh lookups from the inflated layout; later code indexes these arrays by tile number.
        variationTitles = new MyTitleTextView[]{
                findViewById(R.id.tvVariation11),
                findViewById(R.id.tvVariation21),
                findViewById(R.id.tvVariation31),
                findViewById(R.id.tvVariation41),
                findViewById(R.id.tvVariation51),
        };

        variationSubtitles = new MyTitleTextView[]{
                findViewById(R.id.tvVariation12),
                findViewById(R.id.tvVariation22),
                findViewById(R.id.tvVariation32),
                findViewById(R.id.tvVariation42),
                findViewById(R.id.tvVariation52),
        };

        for (FrameLayout f : variationFrames) {
            f.setVisibility(View.VISIBLE);
        }

        for (MyTitleTextView f : variationTitles) {
            f.setVisibility(View.VISIBLE);
        }

        for (MyTitleTextView f : variationSubtitles) {
            f.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.linCenterVariationSelection).setVisibility(View.VISIBLE);

        // Walks the tier thresholds, scaled ×10 for Chinese Poker or ×2 for Tonk, and stops at the
        // first one above the balance. The last affordable index chooses the betValues row. If
        // thresholds 0 and 1 fit and 2 does not, row 1 is used.
        ArrayList<Integer> ableBetValueIndex = new ArrayList<>();
        for (int i = 0; i < GameUtils.betTierThresholds.length; i++) {
            long betValue = GameUtils.betTierThresholds[i];
            if (gameKey.equals(GameUtils.CHINESE_POKER)) {
                betValue = GameUtils.betTierThresholds[i] * 10;
            } else if (gameKey.equals(GameUtils.TONK)) {
                betValue = GameUtils.betTierThresholds[i] * 2;
            }
            if (betValue > GamePreferences.getCoins()) break;
            ableBetValueIndex.add(i);
        }

        betValues = new ArrayList<>();
        if (ableBetValueIndex.size() > 0) {
            int start = ableBetValueIndex.get(ableBetValueIndex.size() - 1);
            for (int i = 0; i < GameUtils.betTierValues[start].length; i++) {
                betValues.add(GameUtils.betTierValues[start][i]);
            }
        } else {
            for (int i = 0; i < GameUtils.betTierValues[0].length; i++) {
                betValues.add(GameUtils.betTierValues[0][i]);
            }
        }

        findViewById(R.id.linrg_selection).setVisibility(View.GONE);

        // Each branch writes only as many tiles as its label array has and hides the surplus
        // frames itself.
        if (gameKey.equals(GameUtils.RUMMY_500)) {
            int index = 0;
            for (String str : rummyLabels) {
                variationTitles[index].setText(rummyLabels[index]);
                variationSubtitles[index].setText(rummySubLabels[index]);
                index++;
            }
        } else if (gameKey.equals(GameUtils.CANASTA)) {

            findViewById(R.id.frmVariation4).setVisibility(View.GONE);

            findViewById(R.id.frmVariation5).setVisibility(View.GONE);

            int index = 0;
            for (String str : soloLabels) {
                variationTitles[index].setText(soloLabels[index]);
                variationSubtitles[index].setText(soloSubLabels[index]);
                index++;
            }
        } else if (gameKey.equals(GameUtils.SPADES)) {
            int index = 0;
            for (String str : classicLabels) {
                variationTitles[index].setText(classicLabels[index]);
                variationSubtitles[index].setVisibility(View.GONE);
                index++;
            }
        } else if (gameKey.equals(GameUtils.HEARTS)) {

            findViewById(R.id.frmVariation5).setVisibility(View.GONE);

            findViewById(R.id.linrg_selection).setVisibility(View.VISIBLE);

            ((MyTitleTextView) findViewById(R.id.txtrb_1)).setText(roundLabels[0]);
            ((MyTitleTextView) findViewById(R.id.txtrb_2)).setText(roundLabels[1]);

            // Hearts starts in the rounds mode, matching the rb_1 handler.
            gameType = variantValues[variantIndex][0];

            int index = 0;
            for (String str : roundCounts) {
                variationTitles[index].setText(roundCounts[index]);
                variationSubtitles[index].setText(roundLabels[0]);
                index++;
            }

        } else if (gameKey.equals(GameUtils.SPEED)) {
            findViewById(R.id.frmVariation3).setVisibility(View.GONE);
            findViewById(R.id.frmVariation4).setVisibility(View.GONE);
            findViewById(R.id.frmVariation5).setVisibility(View.GONE);

            int index = 0;
            for (String str : opponentTypes) {
                variationTitles[index].setText(opponentTypes[index]);
                variationSubtitles[index].setText(opponentSubLabels[index]);
                index++;
            }

        } else if (gameKey.equals(GameUtils.BID_WHIST)) {

            findViewById(R.id.frmVariation3).setVisibility(View.GONE);

            findViewById(R.id.frmVariation4).setVisibility(View.GONE);

            findViewById(R.id.frmVariation5).setVisibility(View.GONE);

            findViewById(R.id.linrg_selection).setVisibility(View.VISIBLE);

            ((MyTitleTextView) findViewById(R.id.txtrb_1)).setText(bidLabels[0]);
            ((MyTitleTextView) findViewById(R.id.txtrb_2)).setText(bidLabels[1]);

            // Bid Whist starts on the first Activity in bidWhistClasses.
            selectedIndex = 0;

            int index = 0;
            for (String str : teamModes) {
                variationTitles[index].setText(teamModes[index]);
                variationSubtitles[index].setText(playLabels[index]);
                index++;
            }

        } else if (gameKey.equals(GameUtils.GIN_RUMMY)) {

            findViewById(R.id.frmVariation5).setVisibility(View.GONE);

            findViewById(R.id.linrg_selection).setVisibility(View.VISIBLE);

            int index = 0;
            for (String str : drawModes) {
                variationTitles[index].setText(drawModes[index]);
                variationSubtitles[index].setText(drawModeSubLabels[index]);
                index++;
            }
            // Tile 3's title is drawn smaller than the 22-unit size set for all titles in
            // applyLayoutSizes.
            variationTitles[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(20));

        } else if (gameKey.equals(GameUtils.TONK)) {
            // Tonk's gameType set here is overwritten by the default branch of selectVariation
            // when bindBetControls selects tile 0.
            gameType = IdRanges.thirtyId;

            findViewById(R.id.frmVariation3).setVisibility(View.GONE);

            findViewById(R.id.frmVariation4).setVisibility(View.GONE);

            findViewById(R.id.frmVariation5).setVisibility(View.GONE);

            int index = 0;
            for (String str : knockModes) {
                variationTitles[index].setText(knockModes[index]);
                variationSubtitles[index].setVisibility(View.GONE);
                index++;
            }
        } else if (gameKey.equals(GameUtils.CRIBBAGE)) {
            // Cribbage starts with the standard mode's gameType. Its tile selection sets only
            // totalPlayers, so this value survives.
            gameType = IdRanges.thirtyFiveId;

            findViewById(R.id.frmVariation4).setVisibility(View.GONE);

            findViewById(R.id.frmVariation5).setVisibility(View.GONE);

            findViewById(R.id.linrg_selection).setVisibility(View.VISIBLE);


            ((MyTitleTextView) findViewById(R.id.txtrb_1)).setText(eliminationModes[0]);
            ((MyTitleTextView) findViewById(R.id.txtrb_2)).setText(eliminationModes[1]);

            int index = 0;
            for (String str : playerCounts) {
                variationTitles[index].setText(playerCounts[index]);
                variationSubtitles[index].setText(playerLabels[index]);
                index++;
            }
        } else if (gameKey.equals(GameUtils.PYRAMID)
                || gameKey.equals(GameUtils.VALRATIX)
                || gameKey.equals(GameUtils.RUMMY_GOLD)
                || gameKey.equals(GameUtils.CHINESE_POKER)
                || gameKey.equals(GameUtils.PINOCHLE)
                || gameKey.equals(GameUtils.TRIPEAKS)
                || gameKey.equals(GameUtils.SOLITAIRE)) {

            // These games offer no variant choice, so the tile row is hidden and the footer gets a
            // top margin to fill the space.
            findViewById(R.id.linCenterVariationSelection).setVisibility(View.GONE);

            int footerHeight1 = BaseGameActivity.scaleByHeight(50);
            LinearLayout.LayoutParams footerLayoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.frmFooter).getLayoutParams();
            footerLayoutParams1.height = footerHeight1;
            footerLayoutParams1.topMargin = BaseGameActivity.scaleByHeight(10);

        }
    }

    /**
     * Shows the mark on the chosen tile only, then records what that tile means for the current
     * game. selection must be within 0..4.
     */
    private void selectVariation(int selection, ImageView[] selectionIcons) {
        for (int i = 0; i < selectionIcons.length; i++) {
            selectionIcons[i].setVisibility(View.GONE);
        }

        selectionIcons[selection].setVisibility(View.VISIBLE);

        if (gameKey.equals(GameUtils.CRIBBAGE)) {
            // The Cribbage player count is taken from the tile's own text, so a non-numeric title
            // would throw NumberFormatException.
            totalPlayers = Integer.parseInt(variationTitles[selection].getText().toString());
        } else if (gameKey.equals(GameUtils.SPEED)) {

            // Tile 0 hides the bet slider and shows the no-bet message; tile 1 shows the slider.
            gameType = variantValues[variantIndex][selection];

            if (selection == 0) {
                findViewById(R.id.sb_tv_bet_is_not_allow).setVisibility(View.VISIBLE);
                findViewById(R.id.frmBetValueSelection).setVisibility(View.GONE);
            } else {
                findViewById(R.id.sb_tv_bet_is_not_allow).setVisibility(View.GONE);
                findViewById(R.id.frmBetValueSelection).setVisibility(View.VISIBLE);
            }

            // The Buy/Play check is repeated here because the tile changes gameType, and that
            // decides the exemption for IdRanges.fiveId.
            if (GamePreferences.getCoins() < selectedBets[0] && !(gameKey.equals(GameUtils.SPEED) && gameType == IdRanges.fiveId)) {
                findViewById(R.id.btnBuyCoins).setVisibility(View.VISIBLE);
                findViewById(R.id.btnPlay).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btnBuyCoins).setVisibility(View.GONE);
                findViewById(R.id.btnPlay).setVisibility(View.VISIBLE);
            }
        } else if (gameKey.equals(GameUtils.HEARTS)) {
            if (gameKey.equals(GameUtils.HEARTS)) {
                // The tile index picks the value from IdRanges.rangeOneToFour when gameType equals
                // IdRanges.fifteenId, and from IdRanges.scoreOptions otherwise.
                roundValue = gameType == IdRanges.fifteenId ? IdRanges.rangeOneToFour[selection] : IdRanges.scoreOptions[selection];
            }
        } else {
            // All other games store the tile's entry from their variant row as gameType.
            gameType = variantValues[variantIndex][selection];
        }
    }

    /**
     * The title shows the raw gameKey string.
     */
    private void setDialogTitle() {
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setText(gameKey);
    }

    /**
     * Each size is one base value passed through BaseGameActivity.scaleByHeight. Widths and
     * margins keep fixed ratios to it, and integer division truncates: a 50 px header gets
     * 50*20/50 = 20 px side margins, while a 41 px Play button is 41*127/41 = 127 px wide.
     */
    private void applyLayoutSizes() {

        int headerHeight = (int) BaseGameActivity.scaleByHeight(50);
        LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.ivHeader).getLayoutParams();
        headerLayoutParams.height = headerHeight;
        headerLayoutParams.leftMargin = headerHeight * 20 / 50;
        headerLayoutParams.rightMargin = headerHeight * 20 / 50;

        (( MyTitleTextView ) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(30));
        (( MyTitleTextView ) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        int crossHeight = (int) BaseGameActivity.scaleByHeight(40);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        layoutParams.height = crossHeight;
        layoutParams.width = crossHeight * 38 / 40;
        layoutParams.rightMargin = crossHeight * 10 / 40;

        int helpBtnHeight = (int) BaseGameActivity.scaleByHeight(40);
        FrameLayout.LayoutParams helpBtnLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnHelp).getLayoutParams();
        helpBtnLayoutParams.height = helpBtnHeight;
        helpBtnLayoutParams.width = helpBtnHeight;
        helpBtnLayoutParams.leftMargin = helpBtnHeight * 10 / 40;
        helpBtnLayoutParams.bottomMargin = helpBtnHeight * 1 / 40;

        int coinBtnHeight = (int) BaseGameActivity.scaleByHeight(26);
        FrameLayout.LayoutParams coinBtnLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frmCoinValue).getLayoutParams();
        coinBtnLayoutParams.height = coinBtnHeight;
        coinBtnLayoutParams.width = coinBtnHeight * 125 / 26;
        coinBtnLayoutParams.leftMargin = coinBtnHeight * 60 / 26;

        int coinTextWidth = (int) BaseGameActivity.scaleByHeight(68);
        FrameLayout.LayoutParams coinTextLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.tvCoinValue).getLayoutParams();
        coinTextLayoutParams.width = coinTextWidth;

        ((TextView) findViewById(R.id.tvCoinValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(14));
        ((TextView) findViewById(R.id.tvCoinValue)).setTypeface(GamePreferences.getInstance().boldFont);


        int betValueFrmHeight = (int) BaseGameActivity.scaleByHeight(78);
        LinearLayout.LayoutParams betValueFrmLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmBetValueBlock).getLayoutParams();
        betValueFrmLayoutParams.height = betValueFrmHeight;
        betValueFrmLayoutParams.width = betValueFrmHeight * 493 / 78;

        int sbHeight = BaseGameActivity.scaleByHeight(40);
        FrameLayout.LayoutParams sbLayoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmSeekBar).getLayoutParams();
        sbLayoutParams1.height = sbHeight;

        int seekBarHeight = BaseGameActivity.scaleByHeight(18);
        FrameLayout.LayoutParams sbLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.bet_seekBar).getLayoutParams();
        sbLayoutParams.height = seekBarHeight;
        sbLayoutParams.width = seekBarHeight * 455 / 18;


        // The thumb is rescaled to a scaleByWidth(30) square only when
        // GamePreferences.getZthMode() is above 0; otherwise the decoded bitmap is used at its own
        // size.
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bet_value_seek_thumb);
        if (GamePreferences.getZthMode() > 0) {
            thumb = Bitmap.createScaledBitmap(thumb, BaseGameActivity.scaleByWidth(30), BaseGameActivity.scaleByWidth(30), true);
        }

        ((SeekBar) findViewById(R.id.bet_seekBar)).setThumb(new BitmapDrawable(activity.getResources(), thumb));
        ((SeekBar) findViewById(R.id.bet_seekBar)).setThumbOffset(BaseGameActivity.scaleByHeight(6));

        LinearLayout.LayoutParams variations_layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.linCenterVariationSelection).getLayoutParams();
        int margin = (int) BaseGameActivity.scaleByHeight(5);
        variations_layoutParams.setMargins(margin, margin, margin, margin);

        int linVariationpadding = (int) BaseGameActivity.scaleByHeight(10);
        findViewById(R.id.linVariation).setPadding(linVariationpadding, linVariationpadding, linVariationpadding, linVariationpadding);

        int rgHeight = BaseGameActivity.scaleByHeight(40);
        ((FrameLayout.LayoutParams) findViewById(R.id.rg_selection).getLayoutParams()).height = rgHeight;
        int textrgPadding = (int) BaseGameActivity.scaleByHeight(2);
        findViewById(R.id.rg_selection).setPadding(textrgPadding, textrgPadding, textrgPadding, textrgPadding);


        int txtrgHeight = BaseGameActivity.scaleByHeight(40);
        ((FrameLayout.LayoutParams) findViewById(R.id.txtrg_selection).getLayoutParams()).height = txtrgHeight;
        int txtrgPadding = (int) BaseGameActivity.scaleByHeight(2);
        findViewById(R.id.txtrg_selection).setPadding(txtrgPadding, txtrgPadding, txtrgPadding, txtrgPadding);

        ((MyTitleTextView) findViewById(R.id.txtrb_1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(20));
        ((MyTitleTextView) findViewById(R.id.txtrb_1)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.txtrb_2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(20));
        ((MyTitleTextView) findViewById(R.id.txtrb_2)).setTypeface(GamePreferences.getInstance().boldFont);

        int variationFrmHeight = (int) BaseGameActivity.scaleByHeight(104);
        // Only the first tile gets a left margin, so the row has even gaps between and around the
        // tiles.
        LinearLayout.LayoutParams variationFrmLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmVariation1).getLayoutParams();
        variationFrmLayoutParams.height = variationFrmHeight;
        variationFrmLayoutParams.width = variationFrmHeight * 99 / 104;
        variationFrmLayoutParams.leftMargin = variationFrmHeight * 10 / 104;
        variationFrmLayoutParams.rightMargin = variationFrmHeight * 10 / 104;

        ((MyTitleTextView) findViewById(R.id.tvVariation11)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(22));
        ((MyTitleTextView) findViewById(R.id.tvVariation11)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.tvVariation12)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(22));
        ((MyTitleTextView) findViewById(R.id.tvVariation12)).setTypeface(GamePreferences.getInstance().boldFont);

        int variationFrmUnSelectedHeight = (int) BaseGameActivity.scaleByHeight(104);
        LinearLayout.LayoutParams variationFrmUnSelectedLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmVariation2).getLayoutParams();
        variationFrmUnSelectedLayoutParams.height = variationFrmUnSelectedHeight;
        variationFrmUnSelectedLayoutParams.width = variationFrmUnSelectedHeight * 99 / 104;
        variationFrmUnSelectedLayoutParams.rightMargin = variationFrmUnSelectedHeight * 10 / 104;

        ((MyTitleTextView) findViewById(R.id.tvVariation21)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(22));
        ((MyTitleTextView) findViewById(R.id.tvVariation21)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.tvVariation22)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(22));
        ((MyTitleTextView) findViewById(R.id.tvVariation22)).setTypeface(GamePreferences.getInstance().boldFont);


        int variationFrmUnSelectedHeight1 = (int) BaseGameActivity.scaleByHeight(104);
        LinearLayout.LayoutParams variationFrmUnSelectedLayoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.frmVariation3).getLayoutParams();
        variationFrmUnSelectedLayoutParams1.height = variationFrmUnSelectedHeight1;
        variationFrmUnSelectedLayoutParams1.width = variationFrmUnSelectedHeight1 * 99 / 104;
        variationFrmUnSelectedLayoutParams1.rightMargin = variationFrmUnSelectedHeight1 * 10 / 104;
        ((MyTitleTextView) findViewById(R.id.tvVariation31)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(22));
        ((MyTitleTextView) findViewById(R.id.tvVariation31)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.tvVariation32)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(22));
        ((MyTitleTextView) findViewById(R.id.tvVariation32)).setTypeface(GamePreferences.getInstance().boldFont);


        int variationFrmUnSelectedHeight2 = (int) BaseGameActivity.scaleByHeight(104);
        LinearLayout.LayoutParams variationFrmUnSelectedLayoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.frmVariation4).getLayoutParams();
        variationFrmUnSelectedLayoutParams2.height = variationFrmUnSelectedHeight2;
        variationFrmUnSelectedLayoutParams2.width = variationFrmUnSelectedHeight2 * 99 / 104;
        variationFrmUnSelectedLayoutParams2.rightMargin = variationFrmUnSelectedHeight2 * 10 / 104;
        ((MyTitleTextView) findViewById(R.id.tvVariation41)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(22));
        ((MyTitleTextView) findViewById(R.id.tvVariation41)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.tvVariation42)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(22));
        ((MyTitleTextView) findViewById(R.id.tvVariation42)).setTypeface(GamePreferences.getInstance().boldFont);


        int variationFrmUnSelectedHeight3 = (int) BaseGameActivity.scaleByHeight(104);
        LinearLayout.LayoutParams variationFrmUnSelectedLayoutParams3 = (LinearLayout.LayoutParams) findViewById(R.id.frmVariation5).getLayoutParams();
        variationFrmUnSelectedLayoutParams3.height = variationFrmUnSelectedHeight3;
        variationFrmUnSelectedLayoutParams3.width = variationFrmUnSelectedHeight3 * 99 / 104;
        variationFrmUnSelectedLayoutParams3.rightMargin = variationFrmUnSelectedHeight3 * 10 / 104;
        ((MyTitleTextView) findViewById(R.id.tvVariation51)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(22));
        ((MyTitleTextView) findViewById(R.id.tvVariation51)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.tvVariation52)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(22));
        ((MyTitleTextView) findViewById(R.id.tvVariation52)).setTypeface(GamePreferences.getInstance().boldFont);

        int frmFooterHeight = BaseGameActivity.scaleByHeight(50);
        ((LinearLayout.LayoutParams) findViewById(R.id.frmFooter).getLayoutParams()).height = frmFooterHeight;

        int btnPlaycrossHeight = (int) BaseGameActivity.scaleByHeight(41);
        FrameLayout.LayoutParams btnPlayLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams();
        btnPlayLayoutParams.height = btnPlaycrossHeight;
        btnPlayLayoutParams.width = btnPlaycrossHeight * 127 / 41;

        ((MyTitleTextView) findViewById(R.id.btnPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(16));
        ((MyTitleTextView) findViewById(R.id.btnPlay)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.btnPlay)).setPadding(0, 0, 0, BaseGameActivity.scaleByHeight(5));

        int btnBuyCoinscrossHeight = (int) BaseGameActivity.scaleByHeight(41);
        FrameLayout.LayoutParams btnBuyCoinsLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnBuyCoins).getLayoutParams();
        btnBuyCoinsLayoutParams.height = btnBuyCoinscrossHeight;
        btnBuyCoinsLayoutParams.width = btnBuyCoinscrossHeight * 127 / 41;

        ((MyTitleTextView) findViewById(R.id.btnBuyCoins)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(16));
        ((MyTitleTextView) findViewById(R.id.btnBuyCoins)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.btnBuyCoins)).setPadding(0, 0, 0, BaseGameActivity.scaleByHeight(5));

        ((FrameLayout.LayoutParams) findViewById(R.id.tvNote).getLayoutParams()).bottomMargin = (int) BaseGameActivity.scaleByHeight(5);

        ((TextView) findViewById(R.id.tvNote)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(12));
        ((TextView) findViewById(R.id.tvNote)).setTypeface(GamePreferences.getInstance().boldFont);

        int sb_value_heightHeight = (int) BaseGameActivity.scaleByHeight(32);
        FrameLayout.LayoutParams sb_value_heightLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.sb_lin_bet_value_main).getLayoutParams();
        sb_value_heightLayoutParams.height = sb_value_heightHeight;
        sb_value_heightLayoutParams.width = sb_value_heightHeight * 180 / 32;
        sb_value_heightLayoutParams.topMargin = sb_value_heightHeight * 5 / 32;

        int sb_coinWidth = (int) BaseGameActivity.scaleByHeight(22);
        LinearLayout.LayoutParams sb_coinLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.sb_iv_bet_value_coin).getLayoutParams();
        sb_coinLayoutParams.width = sb_coinWidth;
        sb_coinLayoutParams.height = sb_coinWidth;
        sb_coinLayoutParams.rightMargin = sb_coinWidth * 5 / 22;

        ((TextView) findViewById(R.id.sb_tv_bet_value_coin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(25));
        ((TextView) findViewById(R.id.sb_tv_bet_value_coin)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.sb_tv_bet_is_not_allow)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleByHeight(25));
        ((TextView) findViewById(R.id.sb_tv_bet_is_not_allow)).setTypeface(GamePreferences.getInstance().boldFont);
    }

    /**
     * Adds the given boolean extra under keyName plus "isplaying" set to false; the dialog stays
     * open.
     */
    public void openActivity(Class<?> destinationActivity, String keyName, boolean status) {
        Intent intent = new Intent(activity, destinationActivity);
        intent.putExtra(keyName, status);
        intent.putExtra("isplaying", false);
        activity.startActivity(intent);
    }

    /**
     * Sends gameKey, variantIndex and selectedIndex to the listener; a null listener just swallows
     * the click. It uses the same debounce as the other buttons.
     */
    public RoomVariationDialog setHelpListener(BaseListener listener) {
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (listener != null) {
                    listener.onMessage(gameKey, variantIndex, selectedIndex);
                }
            }
        });
        return this;
    }

    /**
     * Updates only the header balance text. betValues and the Buy/Play state are recomputed only
     * by setupVariations, bindBetControls or selectVariation.
     */
    public void refreshCoinValue() {
        ((TextView) findViewById(R.id.tvCoinValue)).setText(GameUtils.formatAmount(GamePreferences.getCoins(), true));
    }
}
