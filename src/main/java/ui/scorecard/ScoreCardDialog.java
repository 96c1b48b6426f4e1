/*
 * Builds and shows the non-cancelable score card at the end of a round, filling two or three seats
 * (avatar, ring colour, name, drawn cards, hand points, coin amounts and marker images) from a
 * TableState plus flags read from PlayingTonk.getInstance() and GamePreferences. The constructor
 * inflates the layout, binds the round when both rounds and scores exist, then sizes every view
 * and wires the buttons in applyLayoutSizes, and only after that shows itself. Throughout, the
 * third seat is used only when currentSeat equals playerCount. Home and Continue post a numbered
 * Message to PlayingTonk's playingHandler and then dismiss. A press-and-hold button hides the main
 * frame, and every click handler ignores input while it is hidden.
 */
package ui.scorecard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.PlayingTonk;
import com.dorlario.cardsclub.R;
import utility.ViewUtil;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;

import cardtable.Card;
import cardtable.TableState;
import app.ui.CollectionDialog;
import utility.AnimationHelper;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.RateUsHelper;
import utility.SoundManager;

/**
 * Reads PlayingTonk.getInstance() flags during construction and again in delayed runnables, so
 * those flags must already describe the finished round when the dialog is created; nothing is
 * copied into the dialog apart from the TableState reference.
 */
public class ScoreCardDialog extends Dialog {

    /**
     * Used for resources, sounds and the isFinishing() checks that guard every show() and
     * dismiss(), so no window is added to or removed from an activity that is already finishing.
     */
    private Activity activity;
    private TableState roundResult;

    /**
     * Time from SystemClock.elapsedRealtime() of the last accepted Continue or magic-coin click.
     * Both handlers read and write this one field, so the one-second window spans both buttons:
     * Continue at 10000 ms followed by the coin at 10600 ms gives 600 < 1000, and the coin tap is
     * ignored.
     */
    private long lastClickTime = 0;
    /**
     * Set to true by the Home and Continue handlers just before they send their message.
     */
    private boolean continueClicked = false;
    /**
     * True between ACTION_DOWN and ACTION_UP on btnShowPlaying. It stops repeated DOWN events from
     * replaying the sound, and UP restores FrmMain only when DOWN actually hid it.
     */
    private boolean isPlayingTableHidden = false;

    /**
     * Creates the scorecard dialog, binds the players' data and shows it.
     *
     * @param activity   {@link Activity}
     * @param roundResult {@link TableState}
     */
    public ScoreCardDialog(Activity activity, TableState roundResult) {
        super(activity, R.style.Theme_Transparent);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_score_card_tonk);
        // Back presses and outside touches cannot close the dialog; only the Home and Continue
        // paths dismiss it.
        setCancelable(false);
        // The window animation is assigned before show() so that the entry slide uses it.
        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        this.activity = activity;

        this.roundResult = roundResult;

        // Views are bound only when the TableState and both of its arrays exist; otherwise the
        // seats keep the defaults from the layout XML.
        if (roundResult != null) {
            if (roundResult.getRounds() != null && roundResult.getScores() != null) {
                bindRoundResult(roundResult);
            }
        }
        // Runs whether or not binding happened, because it also attaches the button listeners,
        // sets the third-seat visibility and posts the win-ring runnable.
        applyLayoutSizes();

        // Posted 500 ms later on the main looper, so it runs after show() below. It reads the
        // constructor parameter roundResult, not the field.
        new Handler(Looper.getMainLooper()).postDelayed(()->{
            // Either pending flag is enough to offer the ad reward; claimAdReward clears both
            // flags once a reward is credited.
            if (HomeScreen.watchAdPending || GamePreferences.isAdPending()) {
                claimAdReward();
            }
            // The rate check runs when any of the three PlayingTonk flags is set, or when the
            // entry at index 1 of getRounds() has kind 0, so the rounds array needs at least two
            // entries here.
            if (PlayingTonk.getInstance().allPlayersTonk || PlayingTonk.getInstance().isRoundOver ||
                    PlayingTonk.getInstance().bottomOpened ||
                    roundResult.getRounds()[1].getKind() == 0) {
                RateUsHelper rateUsHelper = new RateUsHelper(activity);
                rateUsHelper.checkRateTrigger();
            }

        }, 500);

        // Plays the Lottie JSON on the magic coin view, taking its frames from the images folder
        // passed as the second argument.
        AnimationHelper animationHelper = new AnimationHelper(activity, (LottieAnimationView) findViewById(R.id.btnMagicCoin));
        animationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json","lottie/anim_magic_coin/images");

        // The dialog is shown only when the activity is alive and this instance is not already on
        // screen, so callers that chain setMagicCoinListener are attaching a listener to a dialog
        // that is already visible.
        if (!this.activity.isFinishing()) {
            if (!isShowing()) {
                // The window is made non-focusable before show(). It appears without taking focus,
                // the activity's system UI flags are copied onto its decor view, and only after
                // that is focus allowed again. This keeps the activity's fullscreen state from
                // being reset when the dialog opens.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                show();
                getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                View decorView = getWindow().getDecorView();
                // Whenever the fullscreen bit drops from the dialog's decor view, for example when
                // the user swipes the bars in, this copies the activity's current flags back so
                // the dialog goes fullscreen again.
                decorView.setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
                                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                                }
                            }
                        });
                // Clearing the flag afterwards is what lets the dialog's buttons receive touches
                // and focus. Without it, input would pass to the activity behind.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }

    }


    /**
     * Send close message to playing screen to setup dashboard
     */
    private void sendCloseMessage() {
        // The message with what = 3 is queued through playingHandler.sendOrQueue before the
        // dismiss, so the playing screen gets it even when the activity is finishing and the
        // dismiss is skipped.
        Message closeMessage = new Message();
        closeMessage.what = 3;
        PlayingTonk.getInstance().playingHandler.sendOrQueue(closeMessage);

        if (!this.activity.isFinishing()) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * Handle continue logic and termination logic
     */
    private void handleContinue() {
        // Picks the message code by comparing chips with twice the stake. With a stake of 500, 900
        // chips gives 900 < 1000 and sends what = 14, while 1000 chips sends what = 5.
        if (GamePreferences.getChips() < 2 * PlayingTonk.getInstance().stake) {
            // Only this branch checks playingHandler for null; the else branch calls it directly.
            if (PlayingTonk.getInstance().playingHandler != null) {
                Message msgTermination = new Message();
                msgTermination.what = 14;
                PlayingTonk.getInstance().playingHandler.sendOrQueue(msgTermination);

                // If playingHandler is null in this branch, nothing is sent and the dialog stays
                // open.
                if (!this.activity.isFinishing()) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        } else {
            // Plays the click sound only on the continuing path. The button listener has already
            // played one sound before calling this method.
            SoundManager.getInstance(this.activity).playSound(SoundManager.buttonClickSound);
            Message msgTermination = new Message();
            msgTermination.what = 5;
            PlayingTonk.getInstance().playingHandler.sendOrQueue(msgTermination);

            if (!this.activity.isFinishing()) {
                if (isShowing()) {
                    dismiss();
                }
            }
        }

    }

    // Seat 0 shows the saved profile image, other seats their avatar resource.
    private void loadPlayerImage(MyImageView imgAvail, int imgPos, TableState roundResult) {
        // The choice depends on getKind() of the round entry at imgPos, not on the seat index.
        // Kind 0 loads the stored profile picture value. Any other kind treats getCount() as a
        // drawable resource id and passes its Base64 JPEG to loadImage.
        final int tempPosition = imgPos;

        if (roundResult.getRounds()[tempPosition].getKind() == 0) {
            imgAvail.loadImage(GamePreferences.getProfilePicture(), this.activity);
        }
        else {
            imgAvail.loadImage(encodeResourceToBase64(roundResult.getRounds()[tempPosition].getCount()), this.activity);
        }
        // Logging is gated on GameUtils.debugLogEnabled, so release builds stay quiet.
        if (GameUtils.debugLogEnabled) {
            Log.d("TAG", "getImageString:1 " + imgPos);
        }

    }

    // Adds one card view per card, spread around the centre of the frame.
    private void drawCards(FrameLayout frm, ArrayList<Card> list, int position) {
        int cardHeight;
        int cardWidth;
        // Cards keep a 35:48 ratio through integer math: a scaledSize(35) of 70 gives a height of
        // 70 * 48 / 35 = 96.
        cardWidth = ViewUtil.scaledSize(35);
        cardHeight = cardWidth * 48 / 35;

        ArrayList<Float> positions;
        // Offsets are measured from the frame's centre, one per card, ordered from left to right.
        positions = computeCardOffsets(list.size(), frm);
        FrameLayout.LayoutParams params;

        // Cards are appended with addView and no existing children are removed, so each call adds
        // another full set of views to the frame.
        for (int i = 0; i < list.size(); i++) {
            final Card card = new Card(this.activity);
            card.setupCard(list.get(i).toString(), cardHeight, cardWidth);
            // Gravity.CENTER places each card at the frame's horizontal centre, and the leftMargin
            // then shifts it: a negative offset moves it left and a positive one moves it right,
            // so the cards fan out symmetrically.
            params = new FrameLayout.LayoutParams(cardWidth, cardHeight, Gravity.CENTER);
            params.leftMargin = Math.round(positions.get(i));
            card.setVisibility(View.VISIBLE);
            card.setLayoutParams(params);
            frm.addView(card, params);
        }


    }

    /**
     * Fills the seat views from the TableState. It picks the two- or three-seat layout, shows
     * marker images chosen by whether entry 1 is finished and by the first matching
     * GamePreferences mode, draws cards, and writes hand points and coin amounts. It needs
     * getRounds() and getScores() to hold at least three entries in the three-seat layout and two
     * otherwise.
     */
    private void bindRoundResult(TableState roundResult) {
        TextView tvFirstUserLabel = findViewById(R.id.scr_tvFirstUser_handValue);
        TextView tvFirstUserCoinValue = findViewById(R.id.scr_tvFirstUser_coinsValue);
        MyImageView imgFirstUser = findViewById(R.id.scr_RimgFirstUser_Img);

        TextView textplayer1 = (TextView) findViewById(R.id.scr_tvFirstUser_Name);

        TextView tvSecondUserLabel = findViewById(R.id.scr_tvSecondUser_handValue);
        TextView tvSencondUserCoinValue = findViewById(R.id.scr_tvSecondUser_coinsValue);
        MyImageView imgSecondUser = findViewById(R.id.scr_RimgSecondUser_Img);
        TextView textplayer2 = (TextView) findViewById(R.id.scr_tvSecondUser_Name);

        TextView tvThirdUserLabel = findViewById(R.id.scr_tvThirdUser_handValue);
        TextView tvThirdUserCoinValue = findViewById(R.id.scr_tvThirdUser_coinsValue);
        MyImageView imgThirdUser = findViewById(R.id.scr_RimgThirdUser_Img);
        TextView textplayer3 = (TextView) findViewById(R.id.scr_tvThirdUser_Name);

        // Three seats are filled only when currentSeat equals playerCount; every later branch in
        // this method repeats the same test.
        if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount) {
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        loadPlayerImage(imgFirstUser, i, roundResult);
                        break;
                    case 1:
                        loadPlayerImage(imgSecondUser, i, roundResult);
                        break;
                    case 2:
                        loadPlayerImage(imgThirdUser, i, roundResult);
                        break;
                }
            }
            // Ring colour follows each entry's getKind(): 0 green, 1 pink, 2 yellow. Any other
            // kind reaches setRingImage with res left at 0.
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    ImageView imgview1 = (ImageView) findViewById(R.id.ring_1);
                    setRingImage(imgview1, roundResult.getRounds()[i].getKind());
                } else if (i == 1) {
                    ImageView imgview2 = (ImageView) findViewById(R.id.ring_2);
                    setRingImage(imgview2, roundResult.getRounds()[i].getKind());
                }else {
                    ImageView imgview3 = (ImageView) findViewById(R.id.ring_3);
                    setRingImage(imgview3, roundResult.getRounds()[i].getKind());
                }
            }
            textplayer1.setText(roundResult.getRounds()[0].getLabel());
            textplayer2.setText(roundResult.getRounds()[1].getLabel());
            textplayer3.setText(roundResult.getRounds()[2].getLabel());
        } else {
            for (int i = 0; i < 2; i++) {
                switch (i) {
                    case 0:
                        loadPlayerImage(imgFirstUser, i, roundResult);
                        break;
                    case 1:
                        loadPlayerImage(imgSecondUser, i, roundResult);
                        break;
                }
            }
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    ImageView imgview1 = (ImageView) findViewById(R.id.ring_1);
                    setRingImage(imgview1, roundResult.getRounds()[i].getKind());
                } else if (i == 1) {
                    ImageView imgview2 = (ImageView) findViewById(R.id.ring_2);
                    setRingImage(imgview2, roundResult.getRounds()[i].getKind());
                }
            }
            textplayer1.setText(roundResult.getRounds()[0].getLabel());
            textplayer2.setText(roundResult.getRounds()[1].getLabel());
        }


        // Entry 1's isFinished() selects between the finished layout, with mode markers, and the
        // plain layout in the else branch.
        if (roundResult.getRounds()[1].isFinished()) {

            findViewById(R.id.scr_frmSecondUser_cards).setVisibility(View.VISIBLE);
            // In the finished branch, knock markers are skipped when bottom mode is on. In the
            // three-seat layout each flag adds its own marker independently, so allPlayersTonk
            // together with discardPending shows both the third and the first marker.
            if(GamePreferences.isTonkKnock() && !GamePreferences.isTonkBottom()) {
                if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount) {
                    if (PlayingTonk.getInstance().allPlayersTonk) {
                        findViewById(R.id.img_knockthird).setVisibility(View.VISIBLE);
                    }
                    if (PlayingTonk.getInstance().discardPending) {
                        findViewById(R.id.img_knockfirst).setVisibility(View.VISIBLE);
                    }
                    if (PlayingTonk.getInstance().isRoundOver || PlayingTonk.getInstance().bottomOpened) {
                        findViewById(R.id.img_knocksecond).setVisibility(View.VISIBLE);
                    }
                }else if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().leftSeat) {
                    findViewById(R.id.img_knockfirst).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.img_knocksecond).setVisibility(View.VISIBLE);
                }
            }

            // The mode checks form an else-if chain in this order: AutoWinNew, Tonk, TonkOut,
            // AutoWin, Bottom. Only the first enabled mode places its markers.
            if (GamePreferences.isTonkAutoWinNew()) {
                findViewById(R.id.img_knocksecond).setVisibility(View.VISIBLE);
                if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount) {
                    drawCards((FrameLayout) findViewById(R.id.scr_frmFirstUser_cards), roundResult.getRounds()[0].getCards(), roundResult.getRounds()[0].getRank());
                    drawCards((FrameLayout) findViewById(R.id.scr_frmSecondUser_cards), roundResult.getRounds()[1].getCards(), roundResult.getRounds()[1].getRank());
                    drawCards((FrameLayout) findViewById(R.id.scr_frmThirdUser_cards), roundResult.getRounds()[2].getCards(), roundResult.getRounds()[2].getRank());
                } else {
                    drawCards((FrameLayout) findViewById(R.id.scr_frmFirstUser_cards), roundResult.getRounds()[0].getCards(), roundResult.getRounds()[0].getRank());
                    drawCards((FrameLayout) findViewById(R.id.scr_frmSecondUser_cards), roundResult.getRounds()[1].getCards(), roundResult.getRounds()[1].getRank());
                }
            } else if (GamePreferences.isTonk()) {
                ((ImageView) findViewById(R.id.ivTonk)).setImageResource(R.drawable.text_tonk);
                findViewById(R.id.ivTonk).setVisibility(View.VISIBLE);
            } else if (GamePreferences.isTonkOut()) {
                ((ImageView) findViewById(R.id.ivTonk)).setImageResource(R.drawable.text_tonkout);
                findViewById(R.id.ivTonk).setVisibility(View.VISIBLE);
                if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount) {
                    findViewById(R.id.img_doublepay).setVisibility(View.VISIBLE);
                    findViewById(R.id.img_doublepay1).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.img_doublepay1).setVisibility(View.VISIBLE);
                }
            } else if (GamePreferences.isTonkAutoWin()) {
                // With three seats, allPlayersTonk lights all three auto-win markers, any of
                // discardPending, bottomOpened or isRoundOver lights the second and third, and
                // otherwise only the second is lit.
                if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount) {
                    if (PlayingTonk.getInstance().allPlayersTonk) {
                        findViewById(R.id.autowin2).setVisibility(View.VISIBLE);
                        findViewById(R.id.autowin1).setVisibility(View.VISIBLE);
                        findViewById(R.id.autowin3).setVisibility(View.VISIBLE);
                    } else if (PlayingTonk.getInstance().discardPending || PlayingTonk.getInstance().bottomOpened || PlayingTonk.getInstance().isRoundOver) {
                        findViewById(R.id.autowin2).setVisibility(View.VISIBLE);
                        findViewById(R.id.autowin3).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.autowin2).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (PlayingTonk.getInstance().allPlayersTonk) {
                        findViewById(R.id.autowin2).setVisibility(View.VISIBLE);
                        findViewById(R.id.autowin1).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.autowin2).setVisibility(View.VISIBLE);
                    }
                }
            } else if (GamePreferences.isTonkBottom()) {
                if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount) {
                    // Only the first match applies: entry 0's kind equal to dealer marks the first
                    // seat, otherwise entry 2's kind equal to dealer marks the third. If neither
                    // matches, no marker is added.
                    if (roundResult.getRounds()[0].getKind() == PlayingTonk.getInstance().dealer) {
                        findViewById(R.id.img_doublepay1).setVisibility(View.VISIBLE);
                        findViewById(R.id.img_knockfirst).setVisibility(View.VISIBLE);
                    } else if (roundResult.getRounds()[2].getKind() == PlayingTonk.getInstance().dealer) {
                        findViewById(R.id.img_doublepay).setVisibility(View.VISIBLE);
                        findViewById(R.id.img_knockthird).setVisibility(View.VISIBLE);
                    }

                    drawCards((FrameLayout) findViewById(R.id.scr_frmFirstUser_cards), roundResult.getRounds()[0].getCards(), roundResult.getRounds()[0].getRank());
                    drawCards((FrameLayout) findViewById(R.id.scr_frmSecondUser_cards), roundResult.getRounds()[1].getCards(), roundResult.getRounds()[1].getRank());
                    drawCards((FrameLayout) findViewById(R.id.scr_frmThirdUser_cards), roundResult.getRounds()[2].getCards(), roundResult.getRounds()[2].getRank());
                } else {
                    findViewById(R.id.img_knockfirst).setVisibility(View.VISIBLE);
                    findViewById(R.id.img_doublepay1).setVisibility(View.VISIBLE);
                    drawCards((FrameLayout) findViewById(R.id.scr_frmSecondUser_cards), roundResult.getRounds()[1].getCards(), roundResult.getRounds()[1].getRank());
                }

            }
            // This block runs after the mode chain whatever mode matched, so every finished round
            // draws cards into the seat frames here, in addition to any drawCards calls made
            // above.
            if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount) {
                drawCards((FrameLayout) findViewById(R.id.scr_frmFirstUser_cards), roundResult.getRounds()[0].getCards(), roundResult.getRounds()[0].getRank());
                drawCards((FrameLayout) findViewById(R.id.scr_frmSecondUser_cards), roundResult.getRounds()[1].getCards(), roundResult.getRounds()[1].getRank());
                drawCards((FrameLayout) findViewById(R.id.scr_frmThirdUser_cards), roundResult.getRounds()[2].getCards(), roundResult.getRounds()[2].getRank());
            } else {
                drawCards((FrameLayout) findViewById(R.id.scr_frmFirstUser_cards), roundResult.getRounds()[0].getCards(), roundResult.getRounds()[0].getRank());
                drawCards((FrameLayout) findViewById(R.id.scr_frmSecondUser_cards), roundResult.getRounds()[1].getCards(), roundResult.getRounds()[1].getRank());
            }
            findViewById(R.id.scr_frmFirstUser_cards).setVisibility(View.VISIBLE);
        } else {
            // Unlike the finished branch, knock markers here do not depend on bottom mode.
            if(GamePreferences.isTonkKnock()) {
                if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount) {
                    if (PlayingTonk.getInstance().allPlayersTonk) {
                        findViewById(R.id.img_knockthird).setVisibility(View.VISIBLE);
                    }
                    if (PlayingTonk.getInstance().discardPending) {
                        findViewById(R.id.img_knockfirst).setVisibility(View.VISIBLE);
                    }
                    if (PlayingTonk.getInstance().isRoundOver || PlayingTonk.getInstance().bottomOpened) {
                        findViewById(R.id.img_knocksecond).setVisibility(View.VISIBLE);
                    }
                }else if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().leftSeat) {
                    findViewById(R.id.img_knockfirst).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.img_knocksecond).setVisibility(View.VISIBLE);
                }
            }
            // The third seat's frame visibility is not set here; applyLayoutSizes controls it
            // through frm3.
            findViewById(R.id.scr_frmSecondUser_cards).setVisibility(View.VISIBLE);
            findViewById(R.id.scr_tvSecondUser_handValue).setVisibility(View.VISIBLE);

            if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount) {
                drawCards((FrameLayout) findViewById(R.id.scr_frmFirstUser_cards), roundResult.getRounds()[0].getCards(), roundResult.getRounds()[0].getRank());
                drawCards((FrameLayout) findViewById(R.id.scr_frmSecondUser_cards), roundResult.getRounds()[1].getCards(), roundResult.getRounds()[1].getRank());
                drawCards((FrameLayout) findViewById(R.id.scr_frmThirdUser_cards), roundResult.getRounds()[2].getCards(), roundResult.getRounds()[2].getRank());
            } else {
                drawCards((FrameLayout) findViewById(R.id.scr_frmFirstUser_cards), roundResult.getRounds()[0].getCards(), roundResult.getRounds()[0].getRank());
                drawCards((FrameLayout) findViewById(R.id.scr_frmSecondUser_cards), roundResult.getRounds()[1].getCards(), roundResult.getRounds()[1].getRank());
            }
        }


        //set hand values
        if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount) {
            // The empty first argument adds nothing, so the text is just the points value. Passing
            // it through String.valueOf gives MessageFormat a string, so 1234 stays "1234" rather
            // than being number-formatted.
            tvFirstUserLabel.setText(MessageFormat.format("{0}{1}", "", String.valueOf(roundResult.getRounds()[0].getPoints())).toUpperCase());
            // String.format with an empty first %s gives the points value's string form;
            // toUpperCase leaves digits unchanged.
            tvSecondUserLabel.setText(String.format("%s%s", "", roundResult.getRounds()[1].getPoints()).toUpperCase());
            tvThirdUserLabel.setText(String.format("%s%s", "", roundResult.getRounds()[2].getPoints()).toUpperCase());
        } else {
            tvFirstUserLabel.setText(MessageFormat.format("{0}{1}", "", String.valueOf(roundResult.getRounds()[0].getPoints())).toUpperCase());
            tvSecondUserLabel.setText(String.format("%s%s", "", roundResult.getRounds()[1].getPoints()).toUpperCase());
        }


        //set coins
        if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount) {
            // The value returned by TableState.getServerTime() is the base from which several coin
            // amounts below are derived.
            long me = TableState.getServerTime();
            if (PlayingTonk.getInstance().allPlayersTonk) {
                // Second- and third-seat amounts get a leading space; the first seat gets one only
                // in this three-seat allPlayersTonk case.
                tvSencondUserCoinValue.setText(" "+GameUtils.formatAmount(me,false));
                tvFirstUserCoinValue.setText(" "+GameUtils.formatAmount(me,false));
                tvThirdUserCoinValue.setText(" "+GameUtils.formatAmount(me,false));
            } else if (!PlayingTonk.getInstance().isRoundOver && !PlayingTonk.getInstance().bottomOpened && !PlayingTonk.getInstance().discardPending) {
                long mecoin = roundResult.getScores()[0].getTotal();
                tvFirstUserCoinValue.setText(GameUtils.formatAmount(mecoin,false));
                if(GamePreferences.isTonkBottom()) {
                    // Bottom mode shows me + me * 3, so a value of 100 displays as 400, and
                    // doubles the third seat's total.
                    tvSencondUserCoinValue.setText(" "+GameUtils.formatAmount(me + me * 3, false));
                    tvThirdUserCoinValue.setText(GameUtils.formatAmount(roundResult.getScores()[2].getTotal()*2,false));
                }else if (GamePreferences.isTonkOut()) {
                    // TonkOut shows me * 3 + me * 2, so 100 displays as 500. It also doubles the
                    // third total, and it overwrites the first seat with twice entry 0's total,
                    // replacing the text set just above.
                    tvSencondUserCoinValue.setText(" "+GameUtils.formatAmount(me*3 + me*2, false));
                    tvThirdUserCoinValue.setText(GameUtils.formatAmount(roundResult.getScores()[2].getTotal()*2,false));
                    tvFirstUserCoinValue.setText(GameUtils.formatAmount(mecoin*2,false));
                } else{
                    tvSencondUserCoinValue.setText(" "+GameUtils.formatAmount(me*3, false));
                    tvThirdUserCoinValue.setText(GameUtils.formatAmount(roundResult.getScores()[2].getTotal(),false));
                }
            } else {

                // When any round-end flag is set, bottom mode gives both opponents (stake * 3 +
                // stake) / 2, which is twice the stake (500 gives 1000). Other modes show me + me
                // / 2 with integer division, so 101 gives 151.
                if(GamePreferences.isTonkBottom()) {
                    tvSencondUserCoinValue.setText(" "+GameUtils.formatAmount((PlayingTonk.getInstance().stake * 3 + PlayingTonk.getInstance().stake) / 2, false));
                    tvThirdUserCoinValue.setText(" "+GameUtils.formatAmount((PlayingTonk.getInstance().stake * 3 + PlayingTonk.getInstance().stake) / 2, false));
                }else {
                    tvSencondUserCoinValue.setText(" "+GameUtils.formatAmount(me + me/2, false));
                    tvThirdUserCoinValue.setText(" "+GameUtils.formatAmount(me + me/2, false));
                }

                long mecoin = roundResult.getScores()[0].getTotal();
                // The first seat shows twice entry 0's total in bottom mode and the plain total
                // otherwise.
                if (GamePreferences.isTonkBottom()){
                    tvFirstUserCoinValue.setText(GameUtils.formatAmount(mecoin*2, false));
                }else {
                    tvFirstUserCoinValue.setText(GameUtils.formatAmount(mecoin, false));
                }
            }
        } else {
            // Two-seat layout: allPlayersTonk shows the same base value on both seats.
            long me = TableState.getServerTime();
            if (PlayingTonk.getInstance().allPlayersTonk) {
                tvSencondUserCoinValue.setText(" "+GameUtils.formatAmount(me,false));
                tvFirstUserCoinValue.setText(GameUtils.formatAmount(me,false));
            } else {
                // Outside bottom and TonkOut modes the raw totals are shown. In those two modes
                // the second seat adds the base value and the first seat doubles its total.
                if (!GamePreferences.isTonkBottom() && !GamePreferences.isTonkOut()) {
                    tvSencondUserCoinValue.setText(" "+GameUtils.formatAmount(roundResult.getScores()[1].getTotal(), false));
                    tvFirstUserCoinValue.setText(GameUtils.formatAmount(roundResult.getScores()[0].getTotal(),false));
                }else{
                    tvSencondUserCoinValue.setText(" "+GameUtils.formatAmount(roundResult.getScores()[1].getTotal()+me, false));
                    tvFirstUserCoinValue.setText(GameUtils.formatAmount(roundResult.getScores()[0].getTotal()*2,false));
                }
            }
        }

    }

    /**
     * Sizes every view from ViewUtil.scaledSize base values, keeping ratios through integer size *
     * a / b math. It also sets seat visibility, wires the listeners and schedules the win rings.
     * It changes existing LayoutParams in place without calling setLayoutParams, which works
     * because the constructor calls it before show(). Each cast must match the view's parent in
     * the layout XML; moving a view into a different container type breaks the cast.
     */
    private void applyLayoutSizes() {
        LinearLayout.LayoutParams params;
        int padding;
        int size;
        TextView txtTitle;

        // Score card

        // frmHeader
        params = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        size = ViewUtil.scaledSize(50);
        params.height = size;
        params.rightMargin = ViewUtil.scaledSize(20);
        params.leftMargin = ViewUtil.scaledSize(20);

        // tvTitle
        txtTitle = (TextView) findViewById(R.id.tvTitle);
        // Title text is sized in pixels from scaledSize(29) and uses the title font.
        applyTitleStyle(txtTitle, 29);

        // btnShowPlaying
        size = ViewUtil.scaledSize(40);
        FrameLayout.LayoutParams pmtr = (FrameLayout.LayoutParams) findViewById(R.id.btnShowPlaying).getLayoutParams();
        pmtr.height = size;
        pmtr.width = size;
        // The left margin is one eighth of the button: a size of 80 gives 10.
        pmtr.leftMargin = size *5/40;

        // MainLin
        size = ViewUtil.scaledSize(300);
        pmtr = (FrameLayout.LayoutParams) findViewById(R.id.MainLin).getLayoutParams();
        // Keeps a 580:300 aspect: a scaledSize(300) of 450 gives a width of 450 * 580 / 300 = 870.
        pmtr.width = size * 580 / 300;
        pmtr.height = size;

        // textScore
        params = (LinearLayout.LayoutParams) findViewById(R.id.textScore).getLayoutParams();
        size = ViewUtil.scaledSize(28);
        params.height = size;
        TextView txtScoreValue = (TextView) findViewById(R.id.textScore);
        applyTextStyle(txtScoreValue, 15);

        // textCoin
        params = (LinearLayout.LayoutParams) findViewById(R.id.textCoin).getLayoutParams();
        size = ViewUtil.scaledSize(28);
        params.height = size;
        // The chained assignment gives both top and bottom the same 2-unit scaled margin.
        params.topMargin = params.bottomMargin = ViewUtil.scaledSize(2);
        TextView txtCoinValue = (TextView) findViewById(R.id.textCoin);
        applyTextStyle(txtCoinValue, 15);

        // frmText1
        params = (LinearLayout.LayoutParams) findViewById(R.id.frmText1).getLayoutParams();
        size = ViewUtil.scaledSize(22);
        params.height = size;
        // The margin scales with the row: a height of 44 gives 44 * 2 / 22 = 4 on each side.
        padding = size * 2 / 22;
        params.bottomMargin = params.topMargin = padding;

        // text_cards
        params = (LinearLayout.LayoutParams) findViewById(R.id.text_cards).getLayoutParams();
        size = ViewUtil.scaledSize(60);
        params.height = size;
        params.topMargin = ViewUtil.scaledSize(2);
        TextView txtCards = (TextView) findViewById(R.id.text_cards);
        applyTextStyle(txtCards, 15);

        // frmUser1
        size = ViewUtil.scaledSize(57);
        params = (LinearLayout.LayoutParams) findViewById(R.id.frmUser1).getLayoutParams();
        params.height = size;
        params.width = size;

        // scr_RimgFirstUser_Img
        size = ViewUtil.scaledSize(47);
        pmtr = (FrameLayout.LayoutParams) findViewById(R.id.scr_RimgFirstUser_Img).getLayoutParams();
        pmtr.height = size;
        pmtr.width = size;

        // win_ring1
        size = ViewUtil.scaledSize(20);
        pmtr = (FrameLayout.LayoutParams) findViewById(R.id.win_ring1).getLayoutParams();
        // Win rings keep a 73:20 ratio, so a height of 40 gives a width of 146.
        pmtr.width = size * 73/20;
        pmtr.height = size;

        // img_knockfirst
        size = ViewUtil.scaledSize(50);
        pmtr = (FrameLayout.LayoutParams) findViewById(R.id.img_knockfirst).getLayoutParams();
        pmtr.width = size;
        pmtr.height = size;
        // The negative margin pulls the knock marker left over the avatar by four fifths of its
        // size: a size of 75 gives 75 * -40 / 50 = -60.
        pmtr.leftMargin = size * -40/50;
        pmtr.topMargin = size * 10/50;



        // scr_tvFirstUser_Name
        TextView txtFirstUserName = (TextView) findViewById(R.id.scr_tvFirstUser_Name);
        applyTextStyle(txtFirstUserName, 13);


        // scr_tvFirstUser_handValue
        size = ViewUtil.scaledSize(28);
        params = (LinearLayout.LayoutParams) findViewById(R.id.scr_tvFirstUser_handValue).getLayoutParams();
        // Hand values, coin rows and card frames share one width: 135 units at their own base
        // sizes of 28 and 60.
        params.width = size * 135/28;
        params.height = size;
        TextView txtUser1HandValue = (TextView) findViewById(R.id.scr_tvFirstUser_handValue);
        applyTextStyle(txtUser1HandValue, 15);


        // linCoin1
        size = ViewUtil.scaledSize(28);
        params = (LinearLayout.LayoutParams) findViewById(R.id.linCoin1).getLayoutParams();
        params.width = size * 135/28;
        params.bottomMargin = params.topMargin = size * 2/28;
        params.height = size;

        // scr_ivFirstUser_coinsImg
        size = ViewUtil.scaledSize(17);
        params = (LinearLayout.LayoutParams) findViewById(R.id.scr_ivFirstUser_coinsImg).getLayoutParams();
        params.width = size;
        params.height = size;
        padding = size *2/17;
        params.rightMargin = padding;

        // scr_tvFirstUser_coinsValue
        TextView txtUser1CoinValue = (TextView) findViewById(R.id.scr_tvFirstUser_coinsValue);
        applyTextStyle(txtUser1CoinValue, 15);

        // frm_user1
        size = ViewUtil.scaledSize(22);
        params = (LinearLayout.LayoutParams) findViewById(R.id.frm_user1).getLayoutParams();
        params.height = size;
        params.topMargin = params.bottomMargin = size * 2/22;

        // scr_frmFirstUser_cards
        size = ViewUtil.scaledSize(60);
        params = (LinearLayout.LayoutParams) findViewById(R.id.scr_frmFirstUser_cards).getLayoutParams();
        params.width = size *135/60;
        params.height = size;
        params.topMargin = size * 2/60;

        // frmUser2
        size = ViewUtil.scaledSize(57);
        params = (LinearLayout.LayoutParams) findViewById(R.id.frmUser2).getLayoutParams();
        params.height = size;
        params.width = size;

        // scr_RimgSecondUser_Img
        size = ViewUtil.scaledSize(47);
        pmtr = (FrameLayout.LayoutParams) findViewById(R.id.scr_RimgSecondUser_Img).getLayoutParams();
        pmtr.height = size;
        pmtr.width = size;

        // win_ring2
        size = ViewUtil.scaledSize(20);
        pmtr = (FrameLayout.LayoutParams) findViewById(R.id.win_ring2).getLayoutParams();
        pmtr.width = size * 73/20;
        pmtr.height = size;

        // img_knocksecond
        size = ViewUtil.scaledSize(50);
        pmtr = (FrameLayout.LayoutParams) findViewById(R.id.img_knocksecond).getLayoutParams();
        pmtr.width = size;
        pmtr.height = size;
        pmtr.leftMargin =  size * -40/50;
        pmtr.topMargin = size * 10/50;



        // scr_tvSecondUser_Name
        TextView txtSecondUserName = (TextView) findViewById(R.id.scr_tvSecondUser_Name);
        applyTextStyle(txtSecondUserName, 13);


        // scr_tvSecondUser_handValue
        size = ViewUtil.scaledSize(28);
        params = (LinearLayout.LayoutParams) findViewById(R.id.scr_tvSecondUser_handValue).getLayoutParams();
        params.width = size * 135/28;
        params.height = size ;

        TextView txtUser2HandValue = (TextView) findViewById(R.id.scr_tvSecondUser_handValue);
        applyTextStyle(txtUser2HandValue, 15);



        // linCoin2
        size = ViewUtil.scaledSize(28);
        params = (LinearLayout.LayoutParams) findViewById(R.id.linCoin2).getLayoutParams();
        params.width = size * 135/28;
        params.bottomMargin = params.topMargin = size*2/28;
        params.height = size;

        // scr_ivSecondUser_coinsImg
        size = ViewUtil.scaledSize(17);
        params = (LinearLayout.LayoutParams) findViewById(R.id.scr_ivSecondUser_coinsImg).getLayoutParams();
        params.width = size;
        params.height = size;
        padding = size * 2/17;
        params.rightMargin = padding;

        // scr_tvSecondUser_coinsValue
        TextView txtUser2CoinValue = (TextView) findViewById(R.id.scr_tvSecondUser_coinsValue);
        applyTextStyle(txtUser2CoinValue, 15);

        // frm_user2
        size = ViewUtil.scaledSize(22);
        params = (LinearLayout.LayoutParams) findViewById(R.id.frm_user2).getLayoutParams();
        params.height = size;
        params.topMargin = params.bottomMargin = size * 2/22;

        // scr_frmSecondUser_cards
        size = ViewUtil.scaledSize(60);
        params = (LinearLayout.LayoutParams) findViewById(R.id.scr_frmSecondUser_cards).getLayoutParams();
        params.width = size *135/60;
        params.height = size;
        params.topMargin = size *2/60;

        // ivTonk
        size = ViewUtil.scaledSize(31);
        pmtr = (FrameLayout.LayoutParams) findViewById(R.id.ivTonk).getLayoutParams();
        // ivTonk keeps a 95:31 ratio: a height of 62 gives 190.
        pmtr.width = size*95/31;
        pmtr.height = size;


        // frmUser3
        size = ViewUtil.scaledSize(57);
        params = (LinearLayout.LayoutParams) findViewById(R.id.frmUser3).getLayoutParams();
        params.height = size;
        params.width = size;

        // scr_RimgThirdUser_Img
        size = ViewUtil.scaledSize(47);
        pmtr = (FrameLayout.LayoutParams) findViewById(R.id.scr_RimgThirdUser_Img).getLayoutParams();
        pmtr.height = size;
        pmtr.width = size;

        // win_ring3
        size = ViewUtil.scaledSize(20);
        pmtr = (FrameLayout.LayoutParams) findViewById(R.id.win_ring3).getLayoutParams();
        pmtr.width = size * 73/20;
        pmtr.height = size;

        // img_knockthird
        size = ViewUtil.scaledSize(50);
        pmtr = (FrameLayout.LayoutParams) findViewById(R.id.img_knockthird).getLayoutParams();
        pmtr.width = size;
        pmtr.height = size;
        pmtr.leftMargin =  size * -40/50;
        pmtr.topMargin = size * 10/50;


        // scr_tvThirdUser_Name
        TextView txtThirdUserName = (TextView) findViewById(R.id.scr_tvThirdUser_Name);
        applyTextStyle(txtThirdUserName, 13);

        // tvThirdUser_handValue
        size = ViewUtil.scaledSize(28);
        params = (LinearLayout.LayoutParams) findViewById(R.id.scr_tvThirdUser_handValue).getLayoutParams();
        params.width = size * 135/28;
        params.height = size;

        TextView txtUser3HandValue = (TextView) findViewById(R.id.scr_tvThirdUser_handValue);
        applyTextStyle(txtUser3HandValue, 15);

        // linCoin3
        size = ViewUtil.scaledSize(28);
        params = (LinearLayout.LayoutParams) findViewById(R.id.linCoin3).getLayoutParams();
        params.width = size * 135/28;
        params.bottomMargin = params.topMargin = size*2/28;
        params.height = size;

        // scr_ivThirdUser_coinsImg
        size = ViewUtil.scaledSize(17);
        params = (LinearLayout.LayoutParams) findViewById(R.id.scr_ivThirdUser_coinsImg).getLayoutParams();
        params.width = size;
        params.height = size;
        padding = size *2/17;
        params.rightMargin = padding;

        // scr_tvThirdUser_coinsValue
        TextView txtUser3CoinValue = (TextView) findViewById(R.id.scr_tvThirdUser_coinsValue);
        applyTextStyle(txtUser3CoinValue, 15);

        // frm_user3
        size = ViewUtil.scaledSize(22);
        params = (LinearLayout.LayoutParams) findViewById(R.id.frm_user3).getLayoutParams();
        params.height = size;
        params.topMargin = params.bottomMargin = size * 2/22;

        // scr_frmThirdUser_cards
        size = ViewUtil.scaledSize(60);
        params = (LinearLayout.LayoutParams) findViewById(R.id.scr_frmThirdUser_cards).getLayoutParams();
        params.width = size *135/60;
        params.height = size;
        params.topMargin = size *2/60;

        // seps
        size = ViewUtil.scaledWidth(5);
        params = (LinearLayout.LayoutParams) findViewById(R.id.sep1).getLayoutParams();
        params.width = size;
        params = (LinearLayout.LayoutParams) findViewById(R.id.sep2).getLayoutParams();
        params.width = size;

        // Buttons
        TextView mbtnHome = findViewById(R.id.btnHome);
        mbtnHome.setVisibility(View.VISIBLE);

        TextView mbtnComplete = findViewById(R.id.btnContinue);
        mbtnComplete.setVisibility(View.VISIBLE);

        params = (LinearLayout.LayoutParams) mbtnHome.getLayoutParams();
        size = ViewUtil.scaledSize(38);
        // Both buttons are 120 by 38 units, so a height of 57 gives a width of 180. Only Home gets
        // the right margin that spaces the pair.
        params.width = 120 * size/38;
        params.height = size;

        padding = size * 10/38;
        params.rightMargin = padding;

        applyTextStyle(mbtnHome, 17);

        params = (LinearLayout.LayoutParams) mbtnComplete.getLayoutParams();
        params.width = 120 * size/38;
        params.height = size;
        applyTextStyle(mbtnComplete, 17);

        // For the left seat, frm1 is raised above its siblings so that overlapping views inside it
        // are drawn on top.
        if(PlayingTonk.getInstance().currentSeat==PlayingTonk.getInstance().leftSeat) {
            findViewById(R.id.frm1).bringToFront();
        }

        // GONE, not INVISIBLE, so in the two-seat layout the third seat and its separators take no
        // space.
        if(PlayingTonk.getInstance().currentSeat==PlayingTonk.getInstance().playerCount){
            findViewById(R.id.frm3).setVisibility(View.VISIBLE);
            findViewById(R.id.sep2).setVisibility(View.VISIBLE);
            findViewById(R.id.sepLin1).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.frm3).setVisibility(View.GONE);
            findViewById(R.id.sep2).setVisibility(View.GONE);
            findViewById(R.id.sepLin1).setVisibility(View.GONE);
        }


        if (PlayingTonk.getInstance().allPlayersTonk) {
            if(PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount){
                highlightSeat(2);
            }
            highlightSeat(0);
            highlightSeat(1);
        }else if (PlayingTonk.getInstance().isRoundOver || PlayingTonk.getInstance().bottomOpened || PlayingTonk.getInstance().discardPending) {
            highlightSeat(1);
            if(PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount){
                highlightSeat(2);
            }
        } else {
            highlightSeat(1);
        }

        mbtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While FrmMain is hidden by holding btnShowPlaying, taps are ignored. Home has no
                // debounce, unlike Continue.
                if (findViewById(R.id.FrmMain).getVisibility() != View.VISIBLE)
                    return;

                SoundManager.getInstance(ScoreCardDialog.this.activity).playSound(SoundManager.buttonClickSound);
                continueClicked = true;
                sendCloseMessage();
            }
        });

        mbtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.FrmMain).getVisibility() != View.VISIBLE)
                    return;
                // Debounce: taps 300 ms apart give 300 < 1000, so the second is dropped. The
                // timestamp is updated only for accepted taps.
                if (SystemClock.elapsedRealtime() - ScoreCardDialog.this.lastClickTime < 1000) {
                    return;
                }
                ScoreCardDialog.this.lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                continueClicked = true;
                handleContinue();
            }
        });

        findViewById(R.id.btnShowPlaying).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and UP are handled. INVISIBLE keeps FrmMain's space in the layout, so
                // nothing reflows while it is hidden.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!isPlayingTableHidden) {
                            isPlayingTableHidden = true;
                            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                            findViewById(R.id.FrmMain).setVisibility(View.INVISIBLE);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (isPlayingTableHidden) {
                            isPlayingTableHidden = false;
                            findViewById(R.id.FrmMain).setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // Returning false passes the event on to the view's own touch handling.
                return false;
            }
        });

        // This Handler uses the looper of the constructing thread. After 500 ms it shows win rings
        // using the same flag cases as the coin amounts: rings 1 and 2 for allPlayersTonk, ring 2
        // alone when no round-end flag is set, and ring 3 added only in the three-seat layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PlayingTonk.getInstance().allPlayersTonk) {
                    ScoreCardDialog.this.findViewById(R.id.win_ring1).setVisibility(View.VISIBLE);
                    ScoreCardDialog.this.findViewById(R.id.win_ring2).setVisibility(View.VISIBLE);
                    if(PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount){
                        ScoreCardDialog.this.findViewById(R.id.win_ring3).setVisibility(View.VISIBLE);
                    }
                } else if (!PlayingTonk.getInstance().isRoundOver && !PlayingTonk.getInstance().bottomOpened && !PlayingTonk.getInstance().discardPending) {
                    ScoreCardDialog.this.findViewById(R.id.win_ring2).setVisibility(View.VISIBLE);
                }else {
                    ScoreCardDialog.this.findViewById(R.id.win_ring2).setVisibility(View.VISIBLE);
                    if(PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount){
                        ScoreCardDialog.this.findViewById(R.id.win_ring3).setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 500);

        size = ViewUtil.scaledSize(42);
        pmtr = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        pmtr.width = size;
        pmtr.height = size;
        // Both margins are 10/42 of the coin's size: a size of 84 gives 20.
        pmtr.leftMargin = pmtr.topMargin = size * 10 / 42;

    }


    /**
     * Maps a round entry's kind to a ring drawable. An index outside 0 to 2 leaves res at 0.
     */
    private void setRingImage(ImageView img_ring, int index) {
        int res = 0;
        switch (index) {
            case 0:
                res = R.drawable.img_user_green;
                break;
            case 1:
                res = R.drawable.img_user_pink;
                break;
            case 2:
                res = R.drawable.img_user_yellow;
                break;
        }
        img_ring.setImageResource(res);
    }

    /**
     * Returns count offsets from the frame's centre in left-to-right order, building the list by
     * appending positive values and inserting their negatives at the front. Up to 13 cards, the
     * step is scaledSize(15); above that, it is the frame's width divided by count + 1. A count of
     * 0 gives an empty list.
     */
    private ArrayList<Float> computeCardOffsets(int count, FrameLayout frmCards) {
        ArrayList<Float> list = new ArrayList<>();
        final float startX = frmCards.getX() + frmCards.getWidth();
        final float endX = frmCards.getX();
        // Negating endX - startX gives the frame's width.
        final float totalll = (endX - startX) * -1;
        float increment;

        if (count % 2 == 0) {
            if(count <= 13) {
                increment = ViewUtil.scaledSize(15);
            }else{
                increment = totalll / (float) (count + 1);
            }
            for (int i = 0; i < count / 2; i++) {
                // Even counts leave a half step at the centre: 4 cards with a step of 30 give -45,
                // -15, 15, 45.
                float loc = i * increment + increment / 2;
                list.add(loc);
                list.add(0, -loc);
            }
        } else {
            if(count <= 13) {
                increment = ViewUtil.scaledSize(15);
            }else{
                increment = totalll / (float) (count + 1);
            }
            // Odd counts put one card at the centre: 3 cards with a step of 30 give -30, 0, 30.
            list.add(0.0f);
            for (int i = 0; i < count / 2; i++) {
                float loc = (i + 1) * increment;
                list.add(loc);
                list.add(0, -loc);
            }
        }
        return list;
    }


    private void claimAdReward() {
        // The cast truncates the float record before it is multiplied: 2.7 with a coinUnit of 100
        // gives 200.
        long amount = (int) GamePreferences.getFloatRecord() * GameUtils.coinUnit;
        // The claim listener credits the amount once. Both listeners clear both pending flags, so
        // the check in the constructor does not offer the reward again.
        CollectionDialog dialog = new CollectionDialog(activity, amount, Boolean.TRUE, 2).setClaimListener(false, new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                GamePreferences.setChips(GamePreferences.getChips() + amount);
                HomeScreen.watchAdPending = false;
                GamePreferences.setAdPending(false);
            }
        });
        dialog.setDoubleRewardListener(new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                // The double reward credits amount * 2 and runs on the UI thread through
                // runOnUiThread, so preference writes and the sound happen there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        GamePreferences.setChips(GamePreferences.getChips() + amount * 2);
                        HomeScreen.watchAdPending = false;
                        GamePreferences.setAdPending(false);

                    }
                });
            }
        });


    }

    /**
     * Decodes the drawable with the given resource id, compresses it to JPEG at quality 100 in
     * memory and returns it as Base64. The DEFAULT flag inserts line breaks into the output, and
     * JPEG keeps no alpha channel, so transparency is lost.
     */
    String encodeResourceToBase64(int imgPosition) {
        if (GameUtils.debugLogEnabled) {
            Log.d("TAG", "getImageString: " + imgPosition);
        }
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        Bitmap bm = BitmapFactory.decodeResource(this.activity.getResources(), imgPosition);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, ba);
        byte[] byteArrays = ba.toByteArray();
        String encodedImage = Base64.encodeToString(byteArrays, Base64.DEFAULT);
        return encodedImage;

    }

    /**
     * Called after construction, by which point the dialog is already showing; it returns this so
     * it can be chained. It shares the one-second debounce and the hidden-frame guard with
     * Continue, and with a null callback a tap only plays the sound.
     */
    public ScoreCardDialog setMagicCoinListener(GameEventCallbacks call) {
        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.FrmMain).getVisibility() != View.VISIBLE)
                    return;
                if (SystemClock.elapsedRealtime() - ScoreCardDialog.this.lastClickTime < 1000) {
                    return;
                }
                ScoreCardDialog.this.lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (call != null) {
                    call.onStart();
                }
            }
        });
        return this;
    }

    public void applyTitleStyle(TextView textView, int textSize) {
        // Text size is set in pixels from scaledSize, so it scales with the same factor as the
        // view sizes rather than with the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.scaledSize(textSize));
        textView.setTypeface(GamePreferences.getInstance().poetsenoneFont);
        textView.setAllCaps(true);
    }

    /**
     * Same scaling and caps as applyTitleStyle, but with the bold font.
     */
    public void applyTextStyle(TextView textView, int textSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.scaledSize(textSize));
        textView.setTypeface(GamePreferences.getInstance().boldFont);
        textView.setAllCaps(true);
    }


    // Intentionally does nothing.
    private void highlightSeat(int position) {

    }

}
