/*
 * Shows a Canasta scorecard as a non-cancelable dialog with one swipeable page per PointList
 * round, where each page lists labelled score pairs for the two sides. The constructor does all
 * setup in a fixed order: page dots, view sizing, pager and player names, then button wiring, and
 * finally shows the dialog. Callers then chain the with* methods to reveal and wire the Home, New
 * Game, Close and coin buttons. Those handlers share lastClickTime for a one-second debounce, and
 * they ignore taps while the eye button holds frmfirst hidden. The pager's scroll listener keeps
 * the round title, the arrows and the dots in step with the visible page.
 */
package app.dradefen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cards.PointList;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.PlayingCanasta;
import com.dorlario.cardsclub.R;

import app.ui.CollectionDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import utility.AnimationHelper;
import utility.EndPointView;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyImageView;
import utility.MyTitleTextView;
import utility.RateUsHelper;
import utility.SoundManager;

/**
 * Implements OnClickListener only for the previous and next arrows; every other button gets its
 * own anonymous listener.
 */
public class ScorecardDialog extends Dialog implements View.OnClickListener {
    /**
     * isWinningTeam picks which pair of winner icons is shown, isRoundOver (the constructor's
     * endGame) suppresses the icons, and showWinnerIcons must be true for any to appear.
     */
    boolean isWinningTeam, isRoundOver,showWinnerIcons;
    /**
     * Value shown in the end-point row, which setupPager adds only while hideEndPoints is false.
     */
    int endPoints;
    boolean hideEndPoints;
    Activity ownerActivity;
    RecyclerView detailList;
    ScoreDetailAdapter detailAdapter;
    ViewPager historyPager;
    ScorePageListener pageListener;
    ImageView[] winnerIcons;
    /**
     * Shared by the close, home, new-game and coin handlers, so a tap on any of them within 1000
     * ms of the last accepted tap is dropped.
     */
    private long lastClickTime = 0L;
    int selectedPage = 1;
    /**
     * Holds one dot per round, in page order, so dot i marks page i.
     */
    private ArrayList<RadioButton> pageDots = new ArrayList<>();

    /**
     * Page i of the pager shows rounds.get(i), and the constructor replaces this empty list with
     * the caller's list.
     */
    ArrayList<PointList> rounds = new ArrayList<>();

    /**
     * The parameter b becomes hideEndPoints and endGame becomes isRoundOver; data must be non-null
     * because its size is read at once.
     */
    public ScorecardDialog(Activity activity, boolean isWinningTeam, boolean endGame, boolean showWinnerIcons, int endPoints, boolean b, ArrayList<PointList> data) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_scorecard_canasta);

        // Back presses and outside taps cannot close the card, so only the close, home and
        // new-game handlers call dismiss.
        setCancelable(false);

        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        ownerActivity = activity;

        this.isWinningTeam = isWinningTeam;
        this.isRoundOver = endGame;
        this.showWinnerIcons=showWinnerIcons;
        this.endPoints = endPoints;
        this.hideEndPoints = b;

        // The field holds the caller's own list, so changing it later changes what the pager
        // reports as its count.
        this.rounds = data;
        // With a single round no dots are created, and the pageDots.size() checks in addPageDots
        // and the scroll listener then skip dot selection.
        if (data.size() > 1) {
            addPageDots();
        }
        // Must run before the winner-icon block below, because layoutViews is what fills
        // winnerIcons.
        layoutViews();
        // Runs after addPageDots because it attaches the scroll listener that checks dots by page
        // index.
        setupPager();
        bindButtons();

        // The rate prompt check is made only when the card is shown to the winning side.
        if(isWinningTeam)
            new RateUsHelper(activity).checkRateTrigger();

        // Icons appear only mid-game with showWinnerIcons set; indices 0 and 1 are used for a win
        // and 2 and 3 otherwise, matching the order in which layoutViews fills the array.
        if(!isRoundOver && showWinnerIcons == true) {
            if (isWinningTeam == true) {
                winnerIcons[0].setVisibility(View.VISIBLE);
                winnerIcons[1].setVisibility(View.VISIBLE);
            } else {
                winnerIcons[2].setVisibility(View.VISIBLE);
                winnerIcons[3].setVisibility(View.VISIBLE);
            }
        }

        // After a 500 ms delay on the main thread, a pending-ad flag from either HomeScreen or the
        // preferences opens the coin prompt over the scorecard.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HomeScreen.watchAdPending || GamePreferences.isAdPending())
                    showCoinPrompt();
            }
        }, 500);

        // Shows the dialog only while the owning activity is alive and the dialog is not already
        // on screen.
        if (!activity.isFinishing() && !isShowing()) {

            // The window stays unfocusable while show() runs and the activity's system UI flags
            // are copied over; focus is restored afterwards so the dialog can take input without
            // dropping the activity's fullscreen look.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();


            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();

            // Reapplies the activity's current flags whenever the fullscreen bit is cleared, for
            // example after system bars are revealed.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When fullscreen is lost, restore the activity's system UI flags.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            // Cleared only after the UI flags are copied, so the dialog takes focus and input with
            // the fullscreen state already applied.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }



        // Plays the magic-coin Lottie animation from asset paths, whether or not the show branch
        // above ran.
        AnimationHelper animationHelper = new AnimationHelper(activity, (LottieAnimationView) findViewById(R.id.btnMagicCoin));
        animationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");

    }

    /**
     * Press-and-hold peek: while frmfirst is hidden, the arrows and every with* handler return
     * early, so nothing underneath can be triggered.
     */
    private void bindEyeTouch() {
        findViewById(R.id.btnEye).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cast relies on btnEye being an ImageView in the layout.
                ImageView iv = (ImageView) v;

                    switch (event.getActionMasked()) {

                        // Tints the eye button with the click colour while it is pressed.
                        case MotionEvent.ACTION_DOWN:
                            // Hide the scorecard while the eye button is held.
                            iv.setColorFilter(ownerActivity.getResources().getColor(R.color.ClickEffectcolor), PorterDuff.Mode.SRC_ATOP);
                            if (v == findViewById(R.id.btnEye)) {
                                findViewById(R.id.frmfirst).setVisibility(View.INVISIBLE);
                            }
                            break;


                        case MotionEvent.ACTION_HOVER_EXIT:

                            if (v == findViewById(R.id.btnEye)) {
                                findViewById(R.id.frmfirst).setVisibility(View.VISIBLE);
                            }

                            break;

                        // A cancelled gesture clears the tint and shows the card again, so
                        // frmfirst is not left hidden.
                        case MotionEvent.ACTION_CANCEL:
                            iv.clearColorFilter();
                            if (v == findViewById(R.id.btnEye)) {
                                findViewById(R.id.frmfirst).setVisibility(View.VISIBLE);
                            }

                            break;


                        // Releasing the finger clears the tint and shows the card again.
                        case MotionEvent.ACTION_UP:

                            iv.clearColorFilter();

                            findViewById(R.id.frmfirst).setVisibility(View.VISIBLE);


                            break;
                    }

                // Consuming every event keeps the gesture routed here, so the UP or CANCEL that
                // restores the card arrives.
                return true;
            }
        });
    }


    /**
     * Builds one disabled radio dot per round, each scaledSize(10) square with a 5-unit gap before
     * every dot but the first. The last dot is checked to match the pager, which opens on the last
     * round; with 3 rounds, dots 0 to 2 are made and dot 2 is checked.
     */
    private void addPageDots() {
        for (int i = 0; i < rounds.size(); i++) {
            RadioButton button = new RadioButton(this.ownerActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseGameActivity.scaledSize(10), BaseGameActivity.scaledSize(10));
            if (i != 0)
                params.leftMargin = BaseGameActivity.scaledSize(5);
            button.setBackgroundResource(R.drawable.radio_how_to_play);
            button.setButtonDrawable(null);
            // Disabled so taps cannot select a dot; only the pager listener changes the selection,
            // and the RadioGroup keeps one dot checked.
            button.setEnabled(false);
            ((RadioGroup) findViewById(R.id.canasta_rg_scorecard)).addView(button, params);

            pageDots.add(button);
        }
        if (pageDots.size() > 0) {
            pageDots.get(rounds.size() - 1).setChecked(true);
        }
    }

    /**
     * The eye button uses a touch listener rather than a click listener because it must react to
     * both press and release.
     */
    private void bindButtons() {
        bindEyeTouch();
        findViewById(R.id.btnPrevious).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    /**
     * Adds the end-point row, sets up the pager, then fills the names and avatars of the seats on
     * the card.
     */
    private void setupPager() {
        if (!hideEndPoints)
            addEndPointRow(ownerActivity.getString(R.string._TextEndingPoint), "" + endPoints);
        historyPager = (ViewPager) findViewById(R.id.viewpagerHistory_canasta);

        ((FrameLayout.LayoutParams) historyPager.getLayoutParams()).topMargin = BaseGameActivity.scaledSize(2);


        pageListener = new ScorePageListener();
        historyPager.setPadding(BaseGameActivity.scaledSize(3), 0, BaseGameActivity.scaledSize(3), 0);
        historyPager.setOnPageChangeListener(pageListener);
        historyPager.setAdapter(new ScorePagerAdapter());
        // Opens on the latest round, the last index, with a smooth scroll.
        historyPager.setCurrentItem(rounds.size() - 1, true);

        // In a 4-player game seats 2 and 3 fill the top and right slots; otherwise those slots and
        // their dividers are removed. Seat 1 always fills the left slot, and the bottom slot shows
        // the local player from preferences.
        if (PlayingCanasta.playerCount == 4) {
            ((TextView) findViewById(R.id.tvUserTopName)).setText(PlayingCanasta.playerSeats.get(2).getUserName());
            ((TextView) findViewById(R.id.tvUserRightName)).setText(PlayingCanasta.playerSeats.get(3).getUserName());

            ((MyImageView) findViewById(R.id.ivUserTopPic)).loadImage(bitmapToBase64(PlayingCanasta.playerSeats.get(2).getAvatarId()), ownerActivity);
            ((MyImageView) findViewById(R.id.ivUserRightPic)).loadImage(bitmapToBase64(PlayingCanasta.playerSeats.get(3).getAvatarId()), ownerActivity);
        } else {
            // GONE rather than INVISIBLE, so a 2-player card does not keep empty space for the
            // missing seats.
            findViewById(R.id.linTop).setVisibility(View.GONE);
            findViewById(R.id.linRight).setVisibility(View.GONE);
            findViewById(R.id.view1).setVisibility(View.GONE);
            findViewById(R.id.view2).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tvUserBottomName)).setText(GamePreferences.getPlayerName());
        ((TextView) findViewById(R.id.tvUserLeftName)).setText(PlayingCanasta.playerSeats.get(1).getUserName());

        ((MyImageView) findViewById(R.id.ivUserBottomPic)).loadImage(GamePreferences.getProfilePicture(), ownerActivity);
        ((MyImageView) findViewById(R.id.ivUserLeftPic)).loadImage(bitmapToBase64(PlayingCanasta.playerSeats.get(1).getAvatarId()), ownerActivity);
    }

    /**
     * On every scroll callback, sets the title to position+1 and shows the arrows by page:
     * previous is hidden on the first page and next on the last. With 3 pages at position 1 the
     * title reads "ROUND NO.2" and both arrows are visible.
     */
    private class ScorePageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            // During a drag, position is the left-most page on screen, so the title follows that
            // page until the swipe settles.
            setRoundTitle(position + 1);

            if (position == 0)
                findViewById(R.id.btnPrevious).setVisibility(View.INVISIBLE);

            if (position < historyPager.getAdapter().getCount() - 1)
                findViewById(R.id.btnNext).setVisibility(View.VISIBLE);

            if (position == historyPager.getAdapter().getCount() - 1)
                findViewById(R.id.btnNext).setVisibility(View.INVISIBLE);


            if (position > 0)
                findViewById(R.id.btnPrevious).setVisibility(View.VISIBLE);


            // The check covers single-round cards, which have no dots.
            if (pageDots.size() > 0) {
                pageDots.get(position).setChecked(true);
            }

        }
    }


    /**
     * Sizes each view from one scaledSize base and keeps the other values as proportions of it. If
     * scaledSize(50) returned 100, the header would be 100 high with side margins of 100*20/50 =
     * 40; integer division truncates any fraction.
     */
    private void layoutViews() {
        int o=BaseGameActivity.scaledSize(50);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.ivHeader).getLayoutParams();
        params.height = o;
        params.leftMargin = params.rightMargin = o * 20 / 50;

        ((FrameLayout.LayoutParams) findViewById(R.id.frmEndPoint).getLayoutParams())
                .setMargins(BaseGameActivity.scaledSize(55), BaseGameActivity.scaledSize(5), BaseGameActivity.scaledSize(5), BaseGameActivity.scaledSize(5));


        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(30));
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getFonts().poetsenoneFont);


        // Close button, 38/40 as wide as it is tall, inset from the right by a quarter of its
        // height.
        o=BaseGameActivity.scaledSize(40);
        FrameLayout.LayoutParams paramsFrame = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        paramsFrame.height = o;
        paramsFrame.width = o * 38 / 40;
        paramsFrame.rightMargin = o * 10 / 40;

        // Eye button, the mirror of close, inset from the left.
        o=BaseGameActivity.scaledSize(40);
        paramsFrame = (FrameLayout.LayoutParams) findViewById(R.id.btnEye).getLayoutParams();
        paramsFrame.height = o;
        paramsFrame.width = o * 38 / 40;
        paramsFrame.leftMargin = o * 10 / 40;


        ((LinearLayout.LayoutParams) findViewById(R.id.canasta_rg_scorecard).getLayoutParams()).topMargin = BaseGameActivity.scaledSize(7);


        // The content panel keeps a 530:280 aspect ratio; a height of 280 gives a width of 530.
        o=BaseGameActivity.scaledSize(280);
        params = (LinearLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams();
        params.height =o ;
        params.width = o * 530 / 280;


        o=BaseGameActivity.scaledSize(70);
        params = (LinearLayout.LayoutParams) findViewById(R.id.linTopScoreCard).getLayoutParams();
        params.height = o;


        o=BaseGameActivity.scaledSize(45);
        params = (LinearLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        params.width = o;
        params.height = o;

        int p=BaseGameActivity.scaledSize(5);
        findViewById(R.id.ivUserBottomPic).setPadding(p, p, p, p);

        ((TextView) findViewById(R.id.tvUserBottomName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(13));
        ((TextView) findViewById(R.id.tvUserBottomName)).setTypeface(GamePreferences.getFonts().boldFont);

        o=BaseGameActivity.scaledSize(45);
        params = (LinearLayout.LayoutParams) findViewById(R.id.frmUserTop).getLayoutParams();
        params.width = o;
        params.height = o;

        p=BaseGameActivity.scaledSize(5);
        findViewById(R.id.ivUserTopPic).setPadding(p, p, p, p);

        ((TextView) findViewById(R.id.tvUserTopName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(13));
        ((TextView) findViewById(R.id.tvUserTopName)).setTypeface(GamePreferences.getFonts().boldFont);

        // Round badge, 68/45 as wide as it is tall.
        o=BaseGameActivity.scaledSize(45);
        params = (LinearLayout.LayoutParams) findViewById(R.id.icnRoundValue).getLayoutParams();
        params.height = o;
        params.width = o * 68 / 45;
        ((MyTitleTextView) findViewById(R.id.tvRoundValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(15));
        ((MyTitleTextView) findViewById(R.id.tvRoundValue)).setTypeface(GamePreferences.getFonts().boldFont);


        o=BaseGameActivity.scaledSize(45);
        params = (LinearLayout.LayoutParams) findViewById(R.id.frmUserLeft).getLayoutParams();
        params.width = o;
        params.height = o;

        p=BaseGameActivity.scaledSize(5);
        findViewById(R.id.ivUserLeftPic).setPadding(p, p, p, p);

        ((TextView) findViewById(R.id.tvUserLeftName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(13));
        ((TextView) findViewById(R.id.tvUserLeftName)).setTypeface(GamePreferences.getFonts().boldFont);


        o=BaseGameActivity.scaledSize(45);
        params = (LinearLayout.LayoutParams) findViewById(R.id.frmUserRight).getLayoutParams();
        params.width = o;
        params.height = o;

        p=BaseGameActivity.scaledSize(5);
        findViewById(R.id.ivUserRightPic).setPadding(p, p, p, p);

        ((TextView) findViewById(R.id.tvUserRightName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(13));
        ((TextView) findViewById(R.id.tvUserRightName)).setTypeface(GamePreferences.getFonts().boldFont);


        // Home and New Game are pushed apart by 300/55 of their height, home via its right margin
        // and new game via its left margin.
        o=BaseGameActivity.scaledSize(55);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) findViewById(R.id.btnHome).getLayoutParams();
        frameParams.height = o;
        frameParams.width = o * 53 / 55;
        frameParams.rightMargin = o*300 / 55;

        o=BaseGameActivity.scaledSize(55);
        frameParams = (FrameLayout.LayoutParams) findViewById(R.id.btnNewGame).getLayoutParams();
        frameParams.height = o;
        frameParams.width = o * 53 / 55;
        frameParams.leftMargin = o*300 / 55;


        // Both arrows sit 70/40 of their height below the top, and 293/40 of it to either side.
        o=BaseGameActivity.scaledSize(40);
        paramsFrame = (FrameLayout.LayoutParams) findViewById(R.id.btnPrevious).getLayoutParams();
        paramsFrame.height = o;
        paramsFrame.width = o * 38 / 40;
        paramsFrame.rightMargin = o * 293 / 40;
        paramsFrame.topMargin = o * 70 / 40;

        o=BaseGameActivity.scaledSize(40);
        paramsFrame = (FrameLayout.LayoutParams) findViewById(R.id.btnNext).getLayoutParams();
        paramsFrame.height = o;
        paramsFrame.width = o * 38 / 40;
        paramsFrame.leftMargin = o * 293 / 40;
        paramsFrame.topMargin = o * 70 / 40;

        p=   BaseGameActivity.scaledSize(2);
        findViewById(R.id.linScorecardIv).setPadding(p,p,p,p);

        ((LinearLayout.LayoutParams) findViewById(R.id.iv_scorecard_center).getLayoutParams()).width = BaseGameActivity.scaledSize(158);


        // Fills the array in ivWinner1 to ivWinner4 order; the constructor relies on this order
        // for its win and loss pairs.
        winnerIcons = new ImageView[]{(ImageView) findViewById(R.id.ivWinner1), (ImageView) findViewById(R.id.ivWinner2), (ImageView) findViewById(R.id.ivWinner3), (ImageView) findViewById(R.id.ivWinner4)};
        // Every icon gets the same size, a height of scaledSize(20) with a 73:20 width.
        for (ImageView imageView : winnerIcons) {
            o=BaseGameActivity.scaledSize(20);
            paramsFrame = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            paramsFrame.height = o;
            paramsFrame.width = o * 73 / 20;
        }

        // Coin button, square, with equal top and left margins of 10/42 of its size.
        o=BaseGameActivity.scaledSize(42);
        paramsFrame = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        paramsFrame.width = o;
        paramsFrame.height = o;
        paramsFrame.topMargin=paramsFrame.leftMargin=o * 10 / 42;
    }

    /**
     * The cast truncates the float record before it is multiplied: a record of 2.7 gives 2 *
     * tickMillis coins. A plain claim credits that amount and the double-reward path credits twice
     * it; both clear the pending-ad flags so the delayed check does not prompt again.
     */
    private void showCoinPrompt() {
        final long coins = (int) GamePreferences.getFloatRecord() * GameUtils.tickMillis;
        new CollectionDialog(ownerActivity, coins, true, 2).setClaimListener(false, new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                SoundManager.getInstance(ownerActivity).playSound(SoundManager.coinSound);
                PlayingCanasta.playerSeats.get(0).addCoins(coins);
                HomeScreen.watchAdPending = false;
                GamePreferences.setAdPending(false);
            }
        }).setDoubleRewardListener(new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                // The double-reward callback moves onto the UI thread before it plays the sound
                // and credits coins.
                ownerActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance(ownerActivity).playSound(SoundManager.coinSound);
                        PlayingCanasta.playerSeats.get(0).addCoins(coins * 2);
                        HomeScreen.watchAdPending = false;
                        GamePreferences.setAdPending(false);
                    }
                });

            }
        });
    }

    /**
     * The arrows play a sound and step one page, doing nothing at either end or while the peek is
     * held. They are not debounced, unlike the with* buttons.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnPrevious) {
            if (findViewById(R.id.frmfirst).getVisibility() != View.VISIBLE)return;

            SoundManager.getInstance(ownerActivity).playSound(SoundManager.buttonClickSound);
            int currentItem = historyPager.getCurrentItem();
            if (currentItem != 0)
                historyPager.setCurrentItem(currentItem - 1);
        } else if (view.getId() == R.id.btnNext) {
            if (findViewById(R.id.frmfirst).getVisibility() != View.VISIBLE)return;

            SoundManager.getInstance(ownerActivity).playSound(SoundManager.buttonClickSound);
            int currentItem = historyPager.getCurrentItem();
            if (currentItem != historyPager.getAdapter().getCount() - 1)
                historyPager.setCurrentItem(currentItem + 1);
        }
    }

    /**
     * Each call adds another EndPointView to frmEndPoint and none are removed, so rows stack up
     * when it is called more than once.
     */
    public void addEndPointRow(String title, String value) {
        EndPointView endPointView = new EndPointView(ownerActivity);
        endPointView.init();
        endPointView.setEndPointTexts(title, value);
        ((FrameLayout) findViewById(R.id.frmEndPoint)).addView(endPointView);
    }


    /**
     * Row labels indexed by row position, so a round's pairs must come in this order. The last
     * entry, Grand Total, is the row that gets highlighted.
     */
    String[] detailLabels = {"Going Out", "Natural Canasta", "Mix Canasta", "Card Melded", "Card on Hands", "Red Threes", "Round Total", "Grand Total"};

    /**
     * Inflates a fresh page for each round. Returning POSITION_NONE makes every page rebuild when
     * notifyDataSetChanged is called.
     */
    private class ScorePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return rounds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page's root view is the object returned by instantiateItem, so removing it here
            // undoes the addView made there.
            container.removeView(((View) object));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup pageView = (ViewGroup) LayoutInflater.from(ownerActivity).inflate(R.layout.item_scorecard_canasta_pager, container, false);
            container.addView(pageView);
            bindDetailList(position, pageView);

            return pageView;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        private void bindDetailList(int position, ViewGroup pageView) {
            // The detailList and detailAdapter fields are overwritten on each call, so they point
            // to the most recently built page, which the pager may build off screen.
            detailList = (RecyclerView) pageView.findViewById(R.id.recycler_score_detail);
            detailList.setLayoutManager(new LinearLayoutManager(ownerActivity, RecyclerView.VERTICAL, false));
            detailAdapter = new ScoreDetailAdapter(rounds.get(position).getPairs());
            detailList.setAdapter(detailAdapter);

            // The score list itself ignores touches.
            detailList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }



    /**
     * Shows one row per IntPair, with first and second as the two score columns and the label
     * taken from detailLabels by position.
     */
    public class ScoreDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<PointList.IntPair> rows;

        ScoreDetailAdapter(ArrayList<PointList.IntPair> values) {
            this.rows = values;
        }


        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates ScoreDetailHolder.
            PointList.IntPair pair = rows.get(position);
            ScoreDetailHolder viewHolder = (ScoreDetailHolder) holder;

            // Text sizes, fonts and row height are reapplied on every bind, so recycled holders
            // stay uniform.
            viewHolder.scoreOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(16));
            viewHolder.scoreOne.setTypeface(GamePreferences.getFonts().boldFont);

            viewHolder.scoreTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(16));
            viewHolder.scoreTwo.setTypeface(GamePreferences.getFonts().boldFont);

            ((LinearLayout.LayoutParams)viewHolder.detailText.getLayoutParams()).width=BaseGameActivity.scaledSize(158);
            viewHolder.detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(18));
            viewHolder.detailText.setTypeface(GamePreferences.getFonts().boldFont);

            ((LinearLayout.LayoutParams)viewHolder.rowContainer.getLayoutParams()).height=BaseGameActivity.scaledSize(24);


            viewHolder.scoreOne.setText(GameUtils.formatAmount(pair.first,true));
            viewHolder.scoreTwo.setText(GameUtils.formatAmount(pair.second,true));
            viewHolder.detailText.setText(detailLabels[position]);

            // The last row (grand total) is highlighted and has no separator.
            if (position == detailLabels.length - 1) {
                viewHolder.scoreOne.setTextColor(ownerActivity.getResources().getColor(R.color.Yellow_dark));
                viewHolder.detailText.setTextColor(ownerActivity.getResources().getColor(R.color.Yellow_dark));
                viewHolder.scoreTwo.setTextColor(ownerActivity.getResources().getColor(R.color.Yellow_dark));
                viewHolder.separatorIcon.setVisibility(View.GONE);
            } else {
                viewHolder.scoreOne.setTextColor(ownerActivity.getResources().getColor(R.color.white));
                viewHolder.detailText.setTextColor(ownerActivity.getResources().getColor(R.color.Yellow_dark));
                viewHolder.scoreTwo.setTextColor(ownerActivity.getResources().getColor(R.color.white));
                viewHolder.separatorIcon.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ScoreDetailHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scorecard_canasta, viewGroup, false));
        }

        /**
         * Caches the row's views once per holder so binding does not search for them again.
         */
        class ScoreDetailHolder extends RecyclerView.ViewHolder {

            TextView scoreOne, scoreTwo, detailText;
            LinearLayout rowContainer;
            ImageView separatorIcon;

            ScoreDetailHolder(View itemView) {
                super(itemView);
                scoreOne = (TextView) itemView.findViewById(R.id.tvScore_1);
                scoreTwo = (TextView) itemView.findViewById(R.id.tvScore_2);
                detailText = (TextView) itemView.findViewById(R.id.tvDetail);
                rowContainer = (LinearLayout) itemView.findViewById(R.id.llItemContainerscore);
                separatorIcon = (ImageView) itemView.findViewById(R.id.ivSeparator);
            }
        }
    }

    /**
     * Takes a 1-based round number, which is why the pager listener passes position+1.
     */
    void setRoundTitle(int round) {
        ((MyTitleTextView) findViewById(R.id.tvRoundValue)).setText("ROUND NO." + round);
    }


    /**
     * Reveals the close button and returns this for chaining. A tap is dropped while the peek is
     * held or within 1000 ms of the last accepted tap; otherwise it plays a sound, calls onStart,
     * then dismisses if the activity is alive and the dialog is showing. Taps at 0, 600 and 1200
     * ms run at 0 and 1200.
     */
    public ScorecardDialog withCloseListener(final GameEventCallbacks callBacks) {
        findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.frmfirst).getVisibility() != View.VISIBLE)return;

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(ownerActivity).playSound(SoundManager.buttonClickSound);
            // A null callback still closes the card.
            if (callBacks != null)
                callBacks.onStart();
            if (!ownerActivity.isFinishing() && isShowing())
                dismiss();
            }
        });
        return this;
    }


    /**
     * Decodes a drawable resource, compresses it to JPEG at quality 100 and returns the bytes as
     * Base64 text with DEFAULT line wrapping. imageId must name a bitmap that BitmapFactory can
     * decode, since the result is used without a null check.
     */
    String bitmapToBase64(int imageId){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap myBitmap = BitmapFactory.decodeResource(ownerActivity.getResources(), imageId);
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] profileImg = stream.toByteArray();

        String profileImageInBse64 = Base64.encodeToString(profileImg, Base64.DEFAULT);
        return profileImageInBse64;
    }

    /**
     * Same guard, debounce and dismiss sequence as the close button, but for btnHome.
     */
    public ScorecardDialog withHomeListener(final GameEventCallbacks callBacks) {
        findViewById(R.id.btnHome).setVisibility(View.VISIBLE);
        findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.frmfirst).getVisibility() != View.VISIBLE)return;

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(ownerActivity).playSound(SoundManager.buttonClickSound);
            if (callBacks != null)
                callBacks.onStart();
            // onStart runs before dismiss, so the callback sees the dialog still showing.
            if (!ownerActivity.isFinishing() && isShowing())
                dismiss();
            }
        });
        return this;
    }

    /**
     * Same sequence for btnNewGame, which shares the debounce clock with close and home, so a
     * double tap across two of these buttons also counts as one.
     */
    public ScorecardDialog withNewGameListener(final GameEventCallbacks callBacks) {
        findViewById(R.id.btnNewGame).setVisibility(View.VISIBLE);
        findViewById(R.id.btnNewGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.frmfirst).getVisibility() != View.VISIBLE)return;

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(ownerActivity).playSound(SoundManager.buttonClickSound);
            if (callBacks != null)
                callBacks.onStart();
            if (!ownerActivity.isFinishing() && isShowing())
                dismiss();
            }
        });
        return this;
    }

    /**
     * Unlike the other with* methods, this one neither changes the button's visibility nor
     * dismisses: the coin button only plays a sound and calls onStart, and the card stays open.
     */
    public ScorecardDialog withCoinListener(final GameEventCallbacks callBacks) {
        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.frmfirst).getVisibility() != View.VISIBLE)return;

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(ownerActivity).playSound(SoundManager.buttonClickSound);
            if (callBacks != null)
                callBacks.onStart();
            }
        });
        return this;
    }


}
