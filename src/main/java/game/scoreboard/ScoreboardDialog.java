/*
 * Builds and drives the end-of-round scoreboard dialog for the rummy table, from the shared round
 * results through to the buttons that hand control back to the game. The constructor copies the
 * round list, calls setupScoreList, and then shows the dialog. setupScoreList pads the rows, fills
 * the totals, runs the three- or four-player sizing, places winner crowns, and loads names and
 * profile pictures. ScoreAdapter draws one row per score card and, in the Persian four-player
 * game, rewrites team scores into the cards as it binds them. Close, continue and home buttons
 * send message codes to PlayingRummy500.gameHandler and dismiss, while the eye button hides the
 * panel for as long as it is pressed.
 */
package game.scoreboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.PlayingRummy500;
import com.dorlario.cardsclub.R;

import app.ui.BaseListener;
import app.ui.CollectionDialog;
import app.ui.MagicCoinPopup;

import game.GameManager;
import game.GameVariant;
import game.ScoreCard;

import utility.AnimationHelper;
import utility.EndPointView;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.RateUsHelper;
import utility.SoundManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import static com.dorlario.cardsclub.BaseGameActivity.scaledSize;
import static com.dorlario.cardsclub.BaseGameActivity.scaledTextSize;

/**
 * A non-cancelable dialog that is built, filled and shown entirely inside its constructor. Every
 * button click handler first checks that frmScoreParent is fully opaque, so taps are ignored while
 * the eye button is held down.
 */
public class ScoreboardDialog extends Dialog implements View.OnClickListener {
    /**
     * The dialog's own row list, holding the played rounds first and then blank padding cards.
     * Padding is added here and not to game.roundResults, so the game's list keeps only real
     * rounds, but the card objects themselves are shared with it.
     */
    ArrayList<ScoreCard> scoreCards = new ArrayList<>();
    /**
     * Captured once when the dialog is constructed; names, profile images and round results are
     * all read from this instance.
     */
    PlayingRummy500 game = PlayingRummy500.getInstance();
    /**
     * Read when the object is created. Nearly every branch in the layout, totals, crowns, adapter
     * and view holder keys on this value being 2, 3 or 4.
     */
    int playerCount = GameManager.getInstance().getPlayerCount();
    private Activity activity;
    /**
     * Drives which buttons are shown: home and continue when true, close when false. Crowns are
     * placed only when it is true.
     */
    private boolean won = false;
    private boolean standalone = false;
    /**
     * Seat index of the winner, or -1 when there is none; -1 matches no crown, no +50 total bonus
     * and no bonus row.
     */
    private int winnerIndex = -1;
    /**
     * Number of real rounds in the list; rows at or past this index are padding and are drawn as
     * empty rows.
     */
    private int roundCount;
    private int endingPoint;
    /**
     * One debounce timestamp shared by the magic coin, close and continue buttons, so a tap on any
     * of them blocks the others for a second; the home button does not check it.
     */
    private long lastClickTime = 0;
    /**
     * Set once the third row's 50-point bonus has been folded into its card, so that a later
     * rebind of that row subtracts the 50 back before drawing instead of adding it a second time.
     */
    private boolean thirdRoundBonusStored = false;

    /**
     * Everything happens here: choose the layout, store the arguments, queue the ad reward check,
     * fill the scoreboard, wire the magic coin and finally show. The fields must be assigned
     * before setupScoreList runs, because it reads won, winnerIndex and endingPoint.
     */
    public ScoreboardDialog(Activity activity, boolean won, boolean standalone, int winnerIndex, int endingPoint) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Three players get their own layout; two and four players share the same one, which
        // adjustTwoPlayerLayout later trims for two.
        if (GameManager.getInstance().getPlayerCount() == 3) {
            setContentView(R.layout.layout_scoreboard3_rummy);
        } else {
            setContentView(R.layout.layout_scoreboard2_rummy);
        }

        // Together with the empty onBackPressed below, this leaves the buttons as the only way to
        // close the dialog.
        setCancelable(false);

        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        this.activity = activity;
        this.won = won;
        this.standalone = standalone;
        this.winnerIndex = winnerIndex;
        this.endingPoint = endingPoint;

        // The rate prompt check runs only when seat 0, the local player, is the winner.
        if (winnerIndex == 0) {
            new RateUsHelper(activity).checkRateTrigger();
        }

        // Waits half a second on the main thread, after the dialog has had time to appear, and
        // offers the pending ad reward if either the in-memory flag or the stored flag is set.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HomeScreen.watchAdPending || GamePreferences.isAdPending()) {
                    offerReward();


                }
            }
        }, 500);


        // If the game has no round results, only a toast is shown: sizing, button handlers, crowns
        // and profiles are all set up inside setupScoreList, so none of that runs on this path.
        ArrayList<ScoreCard> scoreCards1 = game.roundResults;

        if (scoreCards1 != null) {

            // For example, three finished rounds give roundCount 3, which later marks rows 0 to 2
            // as real and the rest as padding.
            roundCount = scoreCards1.size();


            for (int i = 0; i < roundCount; i++) {
                scoreCards.add(game.roundResults.get(i));
            }

            // Must run after scoreCards is filled and roundCount is set, because it pads from
            // roundCount and sums the first roundCount cards.
            setupScoreList(scoreCards);

        } else {
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

        // Plays the looping coin animation on the magic coin button, using the image folder that
        // the Lottie file refers to.
        LottieAnimationView anim = (LottieAnimationView) findViewById(R.id.btnMagicCoin);
        AnimationHelper animationHelper = new AnimationHelper(activity, anim);
        animationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");

        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignored while the eye button has the panel hidden at alpha 0.
                if (findViewById(R.id.frmScoreParent).getAlpha() != 1) {
                    return;
                }

                // Taps within 1000 ms of the last accepted tap on any debounced button are
                // dropped; for example, a tap 600 ms after a close tap does nothing.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                // When the popup closes, the remaining seconds it reports are saved. When the
                // reward is claimed, the coins are added and the magic index is advanced.
                new MagicCoinPopup(activity, true).showImmersive().setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        super.onUpdate();
                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                    }
                }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                    @Override
                    public void onClaim(int coins, boolean isDoubleReward) {
                        // The chip balance becomes the current coin count plus the claimed amount;
                        // the isDoubleReward flag is not read here.
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        GamePreferences.setChips(GamePreferences.getCoins() + coins);
                        // Cycles the magic index through 0, 1, 2, 3 and back to 0; for example, 1
                        // becomes 2 and 3 becomes 0.
                        if (GamePreferences.getSetMagicIndex() == 3) {
                            GamePreferences.setMagicIndex(0);
                        } else {
                            GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                        }
                    }
                });

            }
        });
        // Shows the dialog only if the activity is still alive and this dialog is not already on
        // screen.
        if (!activity.isFinishing() && !isShowing()) {

            // The window is made non-focusable while it is shown so that showing it does not bring
            // the system bars back. The activity's fullscreen flags are then copied onto the
            // dialog, and focus is restored afterwards.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            // Whenever the fullscreen bit drops out of the dialog's system UI visibility, the
            // activity's current flags are applied again, so the dialog stays immersive.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }


    }

    /**
     * Left empty on purpose so that the back key cannot close the scoreboard.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Sizes the shared two- and four-player layout from design units through scaledSize, and
     * installs the button handlers for it. Most sizes keep a fixed design ratio; for example, a
     * header height of 100 px gives side margins of 100*20/50 = 40 px.
     */
    private void applyFourPlayerLayout() {

        int h3 = scaledSize(50);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        lp3.height = h3;
        lp3.leftMargin = lp3.rightMargin = (h3 * 20) / 50;

        FrameLayout.LayoutParams lp35 = (FrameLayout.LayoutParams) findViewById(R.id.frmEndPoint).getLayoutParams();
        lp35.setMargins(scaledSize(55), scaledSize(5), scaledSize(5), scaledSize(5));

        // Title size is applied in raw pixels, so the scaled value is used exactly as computed.
        float s1 = scaledSize(30);

        ((TextView) findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, s1);
        ((TextView) findViewById(R.id.tv_title)).setTypeface(GamePreferences.getFonts().poetsenoneFont);


        int h1 = scaledSize(300);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams();
        lp.height = h1;
        // Keeps the content panel at its 530 by 300 design ratio; a scaled height of 600 px gives
        // a width of 1060 px.
        lp.width = (h1 * 530) / 300;

        int h2 = scaledSize(73);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) findViewById(R.id.linUserImages).getLayoutParams();
        lp2.height = h2;


        int height = scaledSize(55);
        LinearLayout.LayoutParams lp33 = (LinearLayout.LayoutParams) findViewById(R.id.frmBottom).getLayoutParams();
        lp33.width = lp33.height = height;

        // The profile images are set 10 design units smaller than their 55-unit frames, which
        // leaves a border around them; the right profile uses 50.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivBottomProfile).getLayoutParams();
        lp.width = lp.height = scaledSize(45);

        lp33 = (LinearLayout.LayoutParams) findViewById(R.id.frmTop).getLayoutParams();
        lp33.width = lp33.height = scaledSize(55);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivTopProfile).getLayoutParams();
        lp.width = lp.height = scaledSize(45);

        lp33 = (LinearLayout.LayoutParams) findViewById(R.id.frmLeft).getLayoutParams();
        lp33.width = lp33.height = scaledSize(55);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivLeftProfile).getLayoutParams();
        lp.width = lp.height = scaledSize(45);

        lp33 = (LinearLayout.LayoutParams) findViewById(R.id.frmRight).getLayoutParams();
        lp33.width = lp33.height = scaledSize(55);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivRightProfile).getLayoutParams();
        lp.width = lp.height = scaledSize(50);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivVs).getLayoutParams();
        lp.height = scaledSize(40);
        // The vs badge keeps a 60 by 40 ratio; a height of 80 px gives a width of 120 px and a
        // bottom margin of 80*5/40 = 10 px.
        lp.width = (lp.height * 60) / 40;
        lp.bottomMargin = (scaledSize(40) * 5) / 40;

        float s = scaledSize(15);
        ((TextView) findViewById(R.id.tvRoundValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
        ((TextView) findViewById(R.id.tvRoundValue)).setTypeface(GamePreferences.getFonts().boldFont);

        findViewById(R.id.frmListContainer).setPadding(scaledSize(2), scaledSize(2), scaledSize(2), scaledSize(2));

        LinearLayout.LayoutParams lpScoreTotal = (LinearLayout.LayoutParams) findViewById(R.id.llScoreTotal).getLayoutParams();
        int h = scaledSize(35);
        lpScoreTotal.height = h;
        // The margins are 2/35 of the bar height on three sides and 3/35 at the bottom; with h =
        // 70 px that is 4, 4, 4 and 6 px.
        lpScoreTotal.setMargins((h * 2) / 35, (h * 2) / 35, (h * 2) / 35, (h * 3) / 35);


        Button btnHome = findViewById(R.id.btnHome);

        lp = (FrameLayout.LayoutParams) btnHome.getLayoutParams();
        lp.width = lp.height = scaledSize(49);
        // The right margin is 300/49 of the button size, which pushes the home button well away
        // from the continue button, whose left margin uses the same ratio.
        lp.rightMargin = (scaledSize(49) * 300) / 49;

        // Home and continue are visible only after a win, while close is visible only otherwise,
        // so at most one of these sets is usable.
        if (!won)
            btnHome.setVisibility(View.GONE);

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the other buttons, home has no one-second debounce and only reacts after
                // a win. It queues code 114 through sendAndDismiss.
                if (findViewById(R.id.frmScoreParent).getAlpha() != 1) {
                    return;
                }

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (ScoreboardDialog.this.won) {
                    sendAndDismiss(114);
                }
            }
        });

        // Close is shown only when not won. In standalone mode it just dismisses; otherwise it
        // first runs code 112 through the game handler.
        Button btnClose = findViewById(R.id.btnClose);

        lp = (FrameLayout.LayoutParams) btnClose.getLayoutParams();
        lp.width = lp.height = scaledSize(43);
        lp.rightMargin = (scaledSize(43) * 5) / 43;

        if (won)
            btnClose.setVisibility(View.GONE);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (findViewById(R.id.frmScoreParent).getAlpha() != 1) {
                    return;
                }

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // The button is disabled at once so that further taps during dismissal cannot send
                // the message again.
                view.setEnabled(false);
                if (standalone) {
                    dismiss();
                } else {
                    try {
                        // handleMessage runs the game handler's code directly within this click,
                        // not through the message queue. Any exception is printed and swallowed,
                        // so the dialog still dismisses.
                        Message message = new Message();
                        message.what = 112;
                        PlayingRummy500.gameHandler.handleMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismiss();
                }

            }
        });

        // Continue sends code 113 after a win. When the bet exceeds the player's coins, the dialog
        // is dismissed before the handler runs; otherwise the handler runs first and the dialog is
        // dismissed after.
        Button btnContinueGame = findViewById(R.id.btnContinueGame);

        lp = (FrameLayout.LayoutParams) btnContinueGame.getLayoutParams();
        lp.width = lp.height = scaledSize(49);
        lp.leftMargin = (scaledSize(49) * 300) / 49;

        if (!won)
            btnContinueGame.setVisibility(View.GONE);

        btnContinueGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (findViewById(R.id.frmScoreParent).getAlpha() != 1) {
                    return;
                }

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (ScoreboardDialog.this.won) {
                    if (GameManager.getInstance().getBetAmount() > GamePreferences.getCoins()) {
                        dismiss();
                        try {
                            Message message = new Message();
                            message.what = 113;
                            PlayingRummy500.gameHandler.handleMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Message message = new Message();
                            message.what = 113;
                            PlayingRummy500.gameHandler.handleMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismiss();
                    }
                }
            }
        });

        // A press-and-hold peek: the eye button hides the score panel while a finger is down and
        // shows it again when the finger is lifted.
        Button btnEye = findViewById(R.id.btnEye);

        lp = (FrameLayout.LayoutParams) btnEye.getLayoutParams();
        lp.width = lp.height = scaledSize(43);
        lp.leftMargin = (scaledSize(43) * 5) / 43;

        btnEye.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:
                        SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                        // Alpha 0 is also the signal that every other button checks, so nothing
                        // else reacts while the panel is hidden.
                        findViewById(R.id.frmScoreParent).setAlpha(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.frmScoreParent).setAlpha(1);
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's normal pressed
                // handling still runs.
                return false;
            }
        });

        // Four crown views, one per score column slot; the crown code in setupScoreList decides
        // which of them become visible.
        ImageView[] ivWinners = new ImageView[4];

        ivWinners[0] = findViewById(R.id.ivWinner1);
        ivWinners[1] = findViewById(R.id.ivWinner2);
        ivWinners[2] = findViewById(R.id.ivWinner3);
        ivWinners[3] = findViewById(R.id.ivWinner4);

        for (int i = 0; i < ivWinners.length; i++) {

            lp = (FrameLayout.LayoutParams) ivWinners[i].getLayoutParams();
            lp.height = scaledSize(20);
            // Each crown keeps a 73 by 20 ratio; a height of 40 px gives a width of 146 px.
            lp.width = (lp.height * 73) / 20;

        }


        // The magic coin button is sized square, with equal top and left margins of 10/42 of its
        // size.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        lp.width = lp.height = scaledSize(42);
        lp.topMargin = lp.leftMargin = (scaledSize(42) * 10) / 42;

    }

    /**
     * The three-player counterpart of applyFourPlayerLayout: the same ratios, but there is no top
     * seat, the round label is slightly larger, and the list container has no bottom padding. It
     * installs its own copies of the button handlers.
     */
    private void applyThreePlayerLayout() {

        int h3 = scaledSize(50);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        lp3.height = h3;
        lp3.leftMargin = lp3.rightMargin = (h3 * 20) / 50;

        FrameLayout.LayoutParams lp35 = (FrameLayout.LayoutParams) findViewById(R.id.frmEndPoint).getLayoutParams();
        lp35.setMargins(scaledSize(55), scaledSize(5), scaledSize(5), scaledSize(5));

        float s1 = scaledSize(30);

        ((TextView) findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, s1);
        ((TextView) findViewById(R.id.tv_title)).setTypeface(GamePreferences.getFonts().poetsenoneFont);

        int h1 = scaledSize(300);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams();
        lp.height = h1;
        lp.width = (h1 * 530) / 300;

        int h2 = scaledSize(73);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) findViewById(R.id.linUserImages).getLayoutParams();
        lp2.height = h2;

        int height = scaledSize(55);
        LinearLayout.LayoutParams lp33 = (LinearLayout.LayoutParams) findViewById(R.id.frmBottom).getLayoutParams();
        lp33.width = lp33.height = height;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivBottomProfile).getLayoutParams();
        lp.width = lp.height = scaledSize(45);


        lp33 = (LinearLayout.LayoutParams) findViewById(R.id.frmLeft).getLayoutParams();
        lp33.width = lp33.height = scaledSize(55);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivLeftProfile).getLayoutParams();
        lp.width = lp.height = scaledSize(45);

        lp33 = (LinearLayout.LayoutParams) findViewById(R.id.frmRight).getLayoutParams();
        lp33.width = lp33.height = scaledSize(55);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivRightProfile).getLayoutParams();
        lp.width = lp.height = scaledSize(50);


        // The round label uses 17 design units here against 15 in the shared layout.
        float s = scaledSize(17);
        ((TextView) findViewById(R.id.tvRoundValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
        ((TextView) findViewById(R.id.tvRoundValue)).setTypeface(GamePreferences.getFonts().boldFont);

        // The bottom padding is 0 here, while the other layout pads all four sides.
        findViewById(R.id.frmListContainer).setPadding(scaledSize(2), scaledSize(2), scaledSize(2), 0);

        LinearLayout.LayoutParams lpScoreTotal = (LinearLayout.LayoutParams) findViewById(R.id.llScoreTotal).getLayoutParams();
        int h = scaledSize(35);
        lpScoreTotal.height = h;
        lpScoreTotal.setMargins((h * 2) / 35, (h * 2) / 35, (h * 2) / 35, (h * 3) / 35);


        Button btnHome = findViewById(R.id.btnHome);

        lp = (FrameLayout.LayoutParams) btnHome.getLayoutParams();
        lp.width = lp.height = scaledSize(49);
        lp.rightMargin = (scaledSize(49) * 300) / 49;

        if (!won)
            btnHome.setVisibility(View.GONE);

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (findViewById(R.id.frmScoreParent).getAlpha() != 1) {
                    return;
                }

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (ScoreboardDialog.this.won) {
                    sendAndDismiss(114);
                }
            }
        });

        Button btnClose = findViewById(R.id.btnClose);

        lp = (FrameLayout.LayoutParams) btnClose.getLayoutParams();
        lp.width = lp.height = scaledSize(43);

        // After a win, home is shown and close hidden; when not won, close stays in its layout
        // state and home was already hidden above.
        if (won) {
            btnHome.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.GONE);
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (findViewById(R.id.frmScoreParent).getAlpha() != 1) {
                    return;
                }

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (standalone) {
                    dismiss();
                } else {
                    try {
                        Message message = new Message();
                        message.what = 112;
                        PlayingRummy500.gameHandler.handleMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismiss();
                }

            }
        });

        // This copy of the continue button also scales its label text, which the shared layout
        // does not.
        Button btnContinueGame = findViewById(R.id.btnContinueGame);

        lp = (FrameLayout.LayoutParams) btnContinueGame.getLayoutParams();
        lp.width = lp.height = scaledSize(49);
        lp.leftMargin = (scaledSize(49) * 300) / 49;

        btnContinueGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize(15));
        if (!won)
            btnContinueGame.setVisibility(View.GONE);

        btnContinueGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (findViewById(R.id.frmScoreParent).getAlpha() != 1) {
                    return;
                }

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();


                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (ScoreboardDialog.this.won) {
                    if (GameManager.getInstance().getBetAmount() > GamePreferences.getCoins()) {
                        dismiss();
                        try {
                            Message message = new Message();
                            message.what = 113;
                            PlayingRummy500.gameHandler.handleMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Message message = new Message();
                            message.what = 113;
                            PlayingRummy500.gameHandler.handleMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismiss();
                    }
                }
            }
        });

        // The eye button's left margin is 5/43 of its size; for example, 86 px gives 10 px.
        Button btnEye = findViewById(R.id.btnEye);

        int h4 = scaledSize(43);
        lp = (FrameLayout.LayoutParams) btnEye.getLayoutParams();
        lp.width = lp.height = h4;
        lp.leftMargin = (h4 * 5) / 43;

        btnEye.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:
                        SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                        findViewById(R.id.frmScoreParent).setAlpha(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.frmScoreParent).setAlpha(1);
                        break;
                }

                return false;
            }
        });

        // Only three crowns here, matching the three score columns.
        ImageView[] ivWinners = new ImageView[3];

        ivWinners[0] = findViewById(R.id.ivWinner1);
        ivWinners[1] = findViewById(R.id.ivWinner2);
        ivWinners[2] = findViewById(R.id.ivWinner3);

        for (int i = 0; i < ivWinners.length; i++) {

            lp = (FrameLayout.LayoutParams) ivWinners[i].getLayoutParams();
            lp.height = scaledSize(20);
            lp.width = (lp.height * 73) / 20;

        }

        lp = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        lp.width = lp.height = scaledSize(42);
        lp.topMargin = lp.leftMargin = (scaledSize(42) * 10) / 42;


    }

    /**
     * For two players, hides the top and right seats and doubles the weight of the bottom and left
     * containers so that they share the freed width.
     */
    private void adjustTwoPlayerLayout() {
        if (playerCount == 2) {
            findViewById(R.id.llTopContainer).setVisibility(View.GONE);
            findViewById(R.id.llRightContainer).setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.llBottomContainer).getLayoutParams();
            lp.weight = 2;

            lp = (LinearLayout.LayoutParams) findViewById(R.id.llLeftContainer).getLayoutParams();
            lp.weight = 2;
        }
    }

    /**
     * Queues the event on the game handler through sendMessage, so it is handled later on the
     * handler's thread. The dialog is dismissed only when the handler exists; with no handler,
     * nothing happens.
     */
    private void sendAndDismiss(int event) {
        if (PlayingRummy500.gameHandler != null) {
            Message message = new Message();
            message.what = event;
            PlayingRummy500.gameHandler.sendMessage(message);
            ScoreboardDialog.this.dismiss();
        }
    }

    /**
     * This class-level click callback does nothing; each button has its own listener.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Adds the ending point row, then fills each seat's picture, ring colour and name for 2, 3 or
     * 4 players; any other count only gets the ending point row and the local player refresh.
     */
    private void showPlayerProfiles() {
        // endingPoint is shown as plain text; for example, 500 becomes "500".
        addEndingPointRow(activity.getString(R.string._TextEndingPoint), endingPoint + "");
        int i = playerCount;
        // Opponent pictures come from encodeResource, applied to the resource id returned by
        // game.getMeldLimit for that seat, so they reach loadImage in the same Base64 string form
        // as the stored profile picture.
        if (i == 2) {
            ((MyImageView) findViewById(R.id.ivBottomProfile)).loadImage(GamePreferences.getProfilePicture(), activity);
            ((MyImageView) findViewById(R.id.ivLeftProfile)).loadImage(encodeResource(game.getMeldLimit(2)), activity);

            ((ImageView) findViewById(R.id.ivRingBottom)).setImageResource(R.drawable.img_user_green);
            ((ImageView) findViewById(R.id.ivRingLeft)).setImageResource(R.drawable.img_user_pink);
            ((TextView) findViewById(R.id.tvBottomName)).setText(game.getPlayerName(0));
            ((TextView) findViewById(R.id.tvLeftName)).setText(game.getPlayerName(2));
        } else if (i == 3) {
            ((MyImageView) findViewById(R.id.ivBottomProfile)).loadImage(GamePreferences.getProfilePicture(), activity);
            ((MyImageView) findViewById(R.id.ivLeftProfile)).loadImage(encodeResource(game.getMeldLimit(1)), activity);
            ((MyImageView) findViewById(R.id.ivRightProfile)).loadImage(encodeResource(game.getMeldLimit(3)), activity);

            ((ImageView) findViewById(R.id.ivRingBottom)).setImageResource(R.drawable.img_user_green);
            ((ImageView) findViewById(R.id.ivRingLeft)).setImageResource(R.drawable.img_user_pink);
            ((ImageView) findViewById(R.id.ivRingRight)).setImageResource(R.drawable.img_user_yellow);

            ((TextView) findViewById(R.id.tvBottomName)).setText(game.getPlayerName(0));
            ((TextView) findViewById(R.id.tvRightName)).setText(game.getPlayerName(3));
            ((TextView) findViewById(R.id.tvLeftName)).setText(game.getPlayerName(1));

        } else if (i == 4) {
            ((MyImageView) findViewById(R.id.ivBottomProfile)).loadImage(GamePreferences.getProfilePicture(), activity);
            ((MyImageView) findViewById(R.id.ivTopProfile)).loadImage(encodeResource(game.getMeldLimit(2)), activity);
            ((MyImageView) findViewById(R.id.ivLeftProfile)).loadImage(encodeResource(game.getMeldLimit(1)), activity);
            ((MyImageView) findViewById(R.id.ivRightProfile)).loadImage(encodeResource(game.getMeldLimit(3)), activity);

            ((ImageView) findViewById(R.id.ivRingTop)).setImageResource(R.drawable.img_user_green);
            ((ImageView) findViewById(R.id.ivRingLeft)).setImageResource(R.drawable.img_user_pink);
            ((ImageView) findViewById(R.id.ivRingRight)).setImageResource(R.drawable.img_user_pink);

            ((TextView) findViewById(R.id.tvTopName)).setText(game.getPlayerName(2));
            ((TextView) findViewById(R.id.tvBottomName)).setText(game.getPlayerName(0));
            ((TextView) findViewById(R.id.tvRightName)).setText(game.getPlayerName(3));
            ((TextView) findViewById(R.id.tvLeftName)).setText(game.getPlayerName(1));
        }
        // Runs last, so the stored local picture and upper-cased stored name overwrite whatever
        // the seat code above put in the bottom seat.
        refreshLocalPlayer();
    }

    /**
     * Adds up one seat's points over the real rounds only, so padding cards never count. This
     * relies on roundCount being no larger than the list size, which the constructor guarantees.
     */
    private int sumRoundScores(int playerIndex) {
        int total = 0;
        // For example, rounds scoring 40, 25 and 60 for seat 0 give a total of 125.
        for (int j = 0; j < roundCount; j++) {
            total += scoreCards.get(j).getScoreFor(playerIndex);
        }
        return total;
    }

    /**
     * Ordering matters here: padding, adapter, totals, the size pass, crowns, name styling,
     * two-player trimming and profiles. The totals are read before the adapter binds any row, so
     * they use the card values as they were passed in.
     */
    private void setupScoreList(final ArrayList<ScoreCard> scores) {
        // Pad the list with empty score cards up to the minimum row count
        int totalRowCount = (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN) ? 3 : 5;
        // Zero or negative when enough rounds are played, and then the loop below adds nothing;
        // for example, 2 rounds in a non-Persian game give 5 - 2 = 3 blank rows.
        int emptyRows = totalRowCount - roundCount;

        for (int i = 0; i < emptyRows; i++) {
            scores.add(new ScoreCard());
        }

        // The adapter reads scoreCards and roundCount from the dialog directly, so the list passed
        // in here must be that same field.
        final RecyclerView scoreList = findViewById(R.id.lvScore);
        final ScoreAdapter scoreAdapter = new ScoreAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        scoreList.setLayoutManager(layoutManager);
        scoreList.setAdapter(scoreAdapter);

        TextView tv_score_1_total = findViewById(R.id.tvScore_1Total);
        tv_score_1_total.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(18));
        tv_score_1_total.setTypeface(GamePreferences.getFonts().boldFont);

        TextView tv_score_2_total = findViewById(R.id.tvScore_2Total);
        tv_score_2_total.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(18));
        tv_score_2_total.setTypeface(GamePreferences.getFonts().boldFont);

        // The third total view is styled only in the three-player layout.
        if (playerCount == 3) {
            TextView tv_score_3_total = findViewById(R.id.tvScore_3Total);
            tv_score_3_total.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(18));
            tv_score_3_total.setTypeface(GamePreferences.getFonts().boldFont);
        }

        TextView tv_RoundNo_total = findViewById(R.id.tvRoundNoTotal);
        tv_RoundNo_total.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(18));
        tv_RoundNo_total.setTypeface(GamePreferences.getFonts().boldFont);

        // Maps seats to total columns: for 2 players, seats 0 and 2; for 3, seats 0, 1 and 3; for
        // 4, seats 0 and 1 as the two team columns.
        switch (playerCount) {
            case 2 -> {
                // in 2 player we will display player 1 and player 3 scores
                ((TextView) findViewById(R.id.tvScore_1Total)).setText(
                        String.valueOf(sumRoundScores(0))
                );

                ((TextView) findViewById(R.id.tvScore_2Total)).setText(
                        String.valueOf(sumRoundScores(2))
                );

            }
            case 3 -> {
                // Seats: 0 = bottom (you), 1 = left, 3 = right
                ((TextView) findViewById(R.id.tvScore_1Total)).setText(
                        String.valueOf(sumRoundScores(0))
                );

                ((TextView) findViewById(R.id.tvScore_2Total)).setText(
                        String.valueOf(sumRoundScores(1))
                );

                ((TextView) findViewById(R.id.tvScore_3Total)).setText(
                        String.valueOf(sumRoundScores(3))
                );


            }
            case 4 -> {
                // In the Persian game, the winning team's total gets an extra 50; for example,
                // totals of 120 and 80 with winner 2 display as 170 and 80. With winnerIndex -1,
                // both plain totals are shown.
                if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN) {
                    // Players are seated: 0 & 2 = team #1 (you & partner), 1 & 3 = team #2
                    if (winnerIndex == 0 || winnerIndex == 2) {
                        ((TextView) findViewById(R.id.tvScore_1Total)).setText(
                                String.valueOf(sumRoundScores(0) + 50)
                        );

                        ((TextView) findViewById(R.id.tvScore_2Total)).setText(
                                String.valueOf(sumRoundScores(1))
                        );
                    } else if (winnerIndex == 1 || winnerIndex == 3) {
                        ((TextView) findViewById(R.id.tvScore_1Total)).setText(
                                String.valueOf(sumRoundScores(0))
                        );

                        ((TextView) findViewById(R.id.tvScore_2Total)).setText(
                                String.valueOf(sumRoundScores(1) + 50)
                        );
                    } else {
                        ((TextView) findViewById(R.id.tvScore_1Total)).setText(
                                String.valueOf(sumRoundScores(0))
                        );

                        ((TextView) findViewById(R.id.tvScore_2Total)).setText(
                                String.valueOf(sumRoundScores(1))
                        );

                    }
                } else {

                    ((TextView) findViewById(R.id.tvScore_1Total)).setText(
                            String.valueOf(sumRoundScores(0))
                    );

                    ((TextView) findViewById(R.id.tvScore_2Total)).setText(
                            String.valueOf(sumRoundScores(1))
                    );

                }
            }
        }

        // Every player count other than 3, including 2, goes through the shared sizing method.
        if (playerCount == 3) {
            applyThreePlayerLayout();
        } else {
            applyFourPlayerLayout();
        }

        // Crowns are touched only after a win; otherwise they keep their layout visibility.
        if (won) {

            // Show winner crown based on player count and winner index
            int playerCount = this.playerCount;
            // The net result for two players is that winner 2 gets the third crown, and any other
            // winner index gets the first crown.
            if (playerCount == 2) {
                if (winnerIndex == 0) {
                    ((ImageView) findViewById(R.id.ivWinner1)).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) findViewById(R.id.ivWinner3)).setVisibility(View.INVISIBLE);
                }

                ImageView ivWinner3 = findViewById(R.id.ivWinner3);
                ImageView ivWinner1 = findViewById(R.id.ivWinner1);
                if (winnerIndex == 2) {
                    ivWinner3.setVisibility(View.VISIBLE);
                } else {
                    ivWinner1.setVisibility(View.VISIBLE);
                }

            } else if (playerCount == 3) {
                // For three players, exactly the crown of the winning seat (0, 1 or 3) is shown,
                // and the other two are set invisible.
                if (winnerIndex == 0)
                    ((ImageView) findViewById(R.id.ivWinner1)).setVisibility(View.VISIBLE);
                else
                    ((ImageView) findViewById(R.id.ivWinner1)).setVisibility(View.INVISIBLE);


                ImageView ivWinner2 = findViewById(R.id.ivWinner2);
                ImageView ivWinner3 = findViewById(R.id.ivWinner3);
                if (winnerIndex == 1)
                    ivWinner2.setVisibility(View.VISIBLE);
                else
                    ivWinner2.setVisibility(View.INVISIBLE);


                if (winnerIndex == 3)
                    ivWinner3.setVisibility(View.VISIBLE);
                else
                    ivWinner3.setVisibility(View.INVISIBLE);

            } else if (playerCount == 4) {
                // For four players, both crowns of the winning pair are shown and the other pair's
                // are hidden; an index outside 0 to 3 leaves all four unchanged.
                if (winnerIndex == 0 || winnerIndex == 2) {
                    ((ImageView) findViewById(R.id.ivWinner1)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.ivWinner2)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.ivWinner3)).setVisibility(View.INVISIBLE);
                    ((ImageView) findViewById(R.id.ivWinner4)).setVisibility(View.INVISIBLE);
                }

                if (winnerIndex == 1 || winnerIndex == 3) {
                    ((ImageView) findViewById(R.id.ivWinner3)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.ivWinner4)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.ivWinner1)).setVisibility(View.INVISIBLE);
                    ((ImageView) findViewById(R.id.ivWinner2)).setVisibility(View.INVISIBLE);
                }

            }

        }

        // Name styling and two-player trimming come before showPlayerProfiles, which only sets
        // text and images on views already styled.
        styleNameViews();

        adjustTwoPlayerLayout();

        showPlayerProfiles();

        // Scrolls to the last real round after a short delay, when the list has had a chance to
        // lay out; for example, with 4 rounds it shows row index 3.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scoreList.scrollToPosition(roundCount - 1);
            }
        }, 100);
    }

    /**
     * Applies the 12-unit bold style to every seat's name view.
     */
    private void styleNameViews() {
        TextView tvBottomName = findViewById(R.id.tvBottomName);
        tvBottomName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(12));
        tvBottomName.setTypeface(GamePreferences.getFonts().boldFont);

        TextView tvRightName = findViewById(R.id.tvRightName);
        tvRightName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(12));
        tvRightName.setTypeface(GamePreferences.getFonts().boldFont);

        TextView tvLeftName = findViewById(R.id.tvLeftName);
        tvLeftName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(12));
        tvLeftName.setTypeface(GamePreferences.getFonts().boldFont);


        // The three-player branch skips the top name view.
        if (playerCount != 3) {
            TextView tvTopName = findViewById(R.id.tvTopName);
            tvTopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(12));
            tvTopName.setTypeface(GamePreferences.getFonts().boldFont);

        }


    }


    /**
     * Shows the collection dialog for an ad reward; claiming it adds the reward, while the double
     * option adds twice the reward, and both clear the in-memory and stored pending flags.
     */
    private void offerReward() {
        // The cast applies only to the level, which is then multiplied by GameUtils.tickMillis;
        // for example, level 4 gives 4 times that value.
        final long reward = (int) GamePreferences.getLevel() * GameUtils.tickMillis;
        new CollectionDialog(activity, reward, Boolean.TRUE, 2)
                .setClaimListener(false, new CollectionDialog.CollectionListener() {
                    @Override
                    public void onFinish() {
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        GamePreferences.setChips(GamePreferences.getCoins() + reward);
                        HomeScreen.watchAdPending = false;
                        GamePreferences.setAdPending(false);
                    }
                }).setDoubleRewardListener(new CollectionDialog.CollectionListener() {
                    @Override
                    public void onFinish() {
                        // The double reward callback is pushed onto the UI thread before it plays
                        // sound and changes chips, so it is handled the same way wherever the
                        // callback fires.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                                GamePreferences.setChips(GamePreferences.getCoins() + 2 * reward);
                                HomeScreen.watchAdPending = false;
                                GamePreferences.setAdPending(false);
                            }
                        });
                    }
                });


    }

    /**
     * Decodes a drawable into a bitmap, compresses it to JPEG at quality 100, and returns the
     * bytes as a Base64 string, the form that MyImageView.loadImage is given here.
     */
    String encodeResource(int id) {
        Resources resources = activity.getResources();

        Bitmap bitmap = BitmapFactory.decodeResource(resources, id);

        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparent pixels in the drawable are not kept in the
        // encoded image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutputStream);
        byte[] buf = byteOutputStream.toByteArray();
        return Base64.encodeToString(buf, Base64.DEFAULT);
    }


    /**
     * Reloads the bottom seat from stored preferences: the saved profile picture and the saved
     * name in upper case.
     */
    public void refreshLocalPlayer() {
        ((MyImageView) findViewById(R.id.ivBottomProfile)).loadImage(GamePreferences.getProfilePicture(), activity);
        // For example, a stored name of "Alex" is shown as "ALEX".
        String name = GamePreferences.getPlayerName().toUpperCase();
        ((TextView) findViewById(R.id.tvBottomName)).setText(name);
    }

    /**
     * Each call adds another EndPointView to frmEndPoint, so calling it again stacks a second row
     * instead of replacing the first.
     */
    public void addEndingPointRow(String title, String point) {

        // init must be called before the texts are set on the new row.
        EndPointView endPointRow = new EndPointView(activity);
        endPointRow.init();
        endPointRow.setEndPointTexts(title, point);

        ((FrameLayout) findViewById(R.id.frmEndPoint)).addView(endPointRow);
    }


    /**
     * Draws one row per entry in scoreCards, padding included. Real rows show round numbers and
     * scores, while padding rows stay blank except for the Persian third-row bonus case.
     */
    public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder> {
        Activity activity;

        public ScoreAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout follows the same split as the dialog layout: one for three players,
            // another for every other count.
            if (playerCount == 3) {
                return new ScoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scoreboard3_rummy, parent, false));
            } else {
                return new ScoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scoreboard2_rummy, parent, false));
            }
        }

        /**
         * Styling runs on every bind, then the row is filled. In the Persian four-player game,
         * binding a finished round also writes the team score back into its card.
         */
        @Override
        public void onBindViewHolder(ScoreViewHolder holder, @SuppressLint("RecyclerView") int position) {

            // The bonus views exist only in the non-three-player row layout, so every access to
            // them is guarded the same way as in the view holder.
            if (playerCount != 3) {
                if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN) {
                    holder.bonusContainer.setVisibility(View.VISIBLE);
                    holder.separator.setVisibility(View.VISIBLE);
                }

                holder.bonus1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(18));
                holder.bonus2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(18));

                holder.bonus1Text.setTypeface(GamePreferences.getFonts().boldFont);
                holder.bonus2Text.setTypeface(GamePreferences.getFonts().boldFont);

                holder.bonusLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(18));
                holder.bonusLabel.setTypeface(GamePreferences.getFonts().boldFont);
            }

            holder.score1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(18));
            holder.score2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(18));
            holder.roundNoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(18));
            holder.roundNoText.setTypeface(GamePreferences.getFonts().boldFont);
            holder.score1Text.setTypeface(GamePreferences.getFonts().boldFont);
            holder.score2Text.setTypeface(GamePreferences.getFonts().boldFont);
            if (playerCount == 3) {
                holder.score3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(18));
                holder.score3Text.setTypeface(GamePreferences.getFonts().boldFont);
            }

            // Fixes each row's score strip and, where present, its bonus strip to 30 design units
            // high.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.scoreContainer.getLayoutParams();
            lp.height = scaledSize(30);
            if (playerCount != 3) {
                lp = (LinearLayout.LayoutParams) holder.bonusContainer.getLayoutParams();
                lp.height = scaledSize(30);
            }


            // Rows below roundCount are real rounds and are numbered from 1; for example, position
            // 0 shows "#1".
            if (position < roundCount) { // handled item view
                holder.roundNoText.setText(String.format("#%s", String.valueOf((position + 1))));
                // in 2 player we will display both 1 and 3 player scores
                ScoreCard sc = scoreCards.get(position);
                // Uses the same seat-to-column mapping as the totals in setupScoreList.
                switch (playerCount) {
                    case 2 -> {
                        holder.score1Text.setText(String.valueOf(scoreCards.get(position).getScoreFor(0)));
                        holder.score2Text.setText(String.valueOf(scoreCards.get(position).getScoreFor(2)));// for 2-player mode
                    }
                    case 3 -> {
                        holder.score1Text.setText(String.valueOf(scoreCards.get(position).getScoreFor(0)));
                        holder.score2Text.setText(String.valueOf(scoreCards.get(position).getScoreFor(1)));// for 3-player mode
                        holder.score3Text.setText(String.valueOf(scoreCards.get(position).getScoreFor(3)));
                    }
                    case 4 -> {
                        // Only finished Persian rounds show the 25-point bonus split;
                        // getPendingRank picks which team gets it, 0 or 2 for the first column and
                        // 1 or 3 for the second.
                        if (sc.isFinished() && GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN) {
                            holder.bonusContainer.setVisibility(View.VISIBLE);
                            holder.separator.setVisibility(View.VISIBLE);
                            holder.bonusLabel.setText("BONUS");
                            if (sc.getPendingRank() == 0 || sc.getPendingRank() == 2) {
                                // The bonus is shown apart from the score: the score column shows
                                // the card value minus 25, the bonus column shows 25, and the sum
                                // goes back into the card. For example, 60 is shown as 35 plus 25
                                // and stored again as 60.
                                int score = scoreCards.get(position).getScoreFor(0) - 25;
                                if (winnerIndex == 0 || winnerIndex == 2) {
                                    // On the third row, if the winning team got the bonus, the
                                    // card also absorbs the 50-point game bonus. With a card value
                                    // of 60, the first bind shows 35 and stores 110; a rebind
                                    // reads 110, removes 25 and then 50, shows 35 again and stores
                                    // 110.
                                    if (position == 2) {
                                        if (thirdRoundBonusStored) score -= 50;
                                        holder.score1Text.setText(String.valueOf(score));
                                        score += 25;
                                        holder.bonus1Text.setText("25");
                                        scoreCards.get(position).setPoints(0, score + 50);
                                        thirdRoundBonusStored = true;
                                    } else {
                                        holder.score1Text.setText(String.valueOf(score));
                                        score += 25;
                                        holder.bonus1Text.setText("25");
                                        scoreCards.get(position).setPoints(0, score);
                                    }
                                } else {
                                    // When this team is not the winner, or on other rows, the
                                    // stored value ends up equal to what was read, so rebinding
                                    // shows the same numbers.
                                    holder.score1Text.setText(String.valueOf(score));
                                    score += 25;
                                    scoreCards.get(position).setPoints(0, score);
                                    holder.bonus1Text.setText("25");
                                }
                                holder.score2Text.setText(String.valueOf(scoreCards.get(position).getScoreFor(3)));
                                holder.bonus2Text.setText("-");
                            } else if (sc.getPendingRank() == 3 || sc.getPendingRank() == 1) {
                                // Mirrors the first team's branch for the second column, reading
                                // and writing seat 1's score in the card.
                                int score = scoreCards.get(position).getScoreFor(1) - 25;
                                if (winnerIndex == 1 || winnerIndex == 3) {
                                    if (position == 2) {
                                        if (thirdRoundBonusStored) score -= 50;
                                        holder.score2Text.setText(String.valueOf(score));
                                        score += 25;
                                        holder.bonus2Text.setText("25");
                                        scoreCards.get(position).setPoints(1, score + 50);
                                        thirdRoundBonusStored = true;
                                    } else {
                                        holder.score2Text.setText(String.valueOf(score));
                                        score += 25;
                                        holder.bonus2Text.setText("25");
                                        scoreCards.get(position).setPoints(1, score);
                                    }
                                } else {
                                    holder.score2Text.setText(String.valueOf(score));
                                    score += 25;
                                    holder.bonus2Text.setText("25");
                                    scoreCards.get(position).setPoints(1, score);
                                }
                                // The non-bonus team's score is shown unchanged, with a dash in
                                // its bonus column.
                                holder.score1Text.setText(String.valueOf(scoreCards.get(position).getScoreFor(0)));
                                holder.bonus1Text.setText("-");
                            } else {
                                // A finished round with any other pending rank shows both raw
                                // scores and no bonus.
                                holder.score1Text.setText(String.valueOf(scoreCards.get(position).getScoreFor(0)));
                                holder.score2Text.setText(String.valueOf(scoreCards.get(position).getScoreFor(1)));
                                holder.bonus1Text.setText("-");
                                holder.bonus2Text.setText("-");
                            }
                        } else {
                            // Unfinished Persian rounds still show the bonus strip, but with
                            // dashes in both columns.
                            if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN) {
                                holder.bonusLabel.setText("BONUS");
                                holder.bonus1Text.setText("-");
                                holder.bonus2Text.setText("-");
                                holder.bonusContainer.setVisibility(View.VISIBLE);
                                holder.separator.setVisibility(View.VISIBLE);
                            }
                            holder.score1Text.setText(String.valueOf(scoreCards.get(position).getScoreFor(0)));
                            holder.score2Text.setText(String.valueOf(scoreCards.get(position).getScoreFor(1)));
                        }
                    }
                }
            } else { // empty item view
                // The blank row at position 2 shows the 50-point game bonus for the winning team
                // only when exactly two rounds have been played in a Persian game; for example,
                // with roundCount 2 and winner 3, the second column shows 50.
                if (position == 2 && position == roundCount && GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN) {
                    holder.bonusLabel.setText("BONUS");
                    holder.bonusLabel.setTypeface(GamePreferences.getFonts().boldFont);
                    if (winnerIndex == 0 || winnerIndex == 2) {
                        holder.bonus1Text.setText("50");
                        holder.bonus2Text.setText("-");
                    } else if (winnerIndex == 1 || winnerIndex == 3) {
                        holder.bonus2Text.setText("50");
                        holder.bonus1Text.setText("-");
                    }

                }
            }
        }

        /**
         * Counts padding rows as well, so the list always shows at least 3 rows in Persian games
         * or 5 rows otherwise.
         */
        @Override
        public int getItemCount() {
            return scoreCards.size();
        }

        /**
         * Looks up a row's views once. Which fields are filled depends on playerCount: bonus views
         * for two or four players, the third score view for three.
         */
        public class ScoreViewHolder extends RecyclerView.ViewHolder {

            TextView roundNoText, score1Text, score2Text, score3Text, bonus1Text, bonus2Text, bonusLabel;
            LinearLayout scoreContainer, bonusContainer;
            ImageView separator;

            public ScoreViewHolder(View itemView) {
                super(itemView);

                roundNoText = itemView.findViewById(R.id.tvRoundNo);
                score1Text = itemView.findViewById(R.id.tvScore_1);
                score2Text = itemView.findViewById(R.id.tvScore_2);
                scoreContainer = itemView.findViewById(R.id.llItemContainerscore);
                // Fields for the other layout stay null, which is why binding uses the same
                // playerCount test before touching them.
                if (playerCount != 3) {
                    bonus2Text = itemView.findViewById(R.id.tvBonus_2);
                    bonus1Text = itemView.findViewById(R.id.tvBonus_1);
                    bonusContainer = itemView.findViewById(R.id.llItemContainerbonus);
                    separator = itemView.findViewById(R.id.iv_separator);
                    bonusLabel = itemView.findViewById(R.id.bonustext);
                } else {
                    score3Text = itemView.findViewById(R.id.tvScore_3);
                }
            }

        }
    }
}
