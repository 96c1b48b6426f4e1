/*
 * Shows a Hearts scorecard as a full-screen dialog with one swipeable page per round. Each page
 * lists, for each of the four seats, the round points, tricks and running total, and the dialog
 * also shows player names, avatars, winner badges and the game's ending rule. The constructor
 * sizes the views, fills player info, builds the pager and then shows itself if the activity is
 * not finishing, so callers only construct it and optionally chain setCloseAction. Each page's
 * rows are reached through the shared arrays tagViews, roundPointViews, trickViews and totalViews,
 * which styleRowViews repoints at the page just inflated before showRound writes into them. The
 * Home, New Game and Close buttons hand control back to the game by passing numbered messages
 * directly to PlayingHearts.gameHandler and then dismissing.
 */
package cards.history;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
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

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.cardsclub.DisplayUtils;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.PlayingHearts;
import com.dorlario.cardsclub.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.ui.BaseListener;
import app.ui.CollectionDialog;
import app.ui.MagicCoinPopup;

import utility.AnimationHelper;
import utility.EndPointView;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyImageView;
import utility.MyTitleTextView;
import utility.RateUsHelper;
import utility.SoundManager;

public class HeartsScorecardDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    /**
     * Seat order in all four arrays is bottom, left, top, right, matching player indexes 0 to 3 in
     * PlayingHearts.playerViews. styleRowViews replaces them for every page built, so they refer
     * to the most recently inflated page, not necessarily the one on screen.
     */
    TextView[] roundPointViews = new TextView[4];
    TextView[] tagViews = new TextView[4];
    TextView[] trickViews = new TextView[4];
    TextView[] totalViews = new TextView[4];

    /**
     * One entry per round, in page order. The constructor copies the caller's list (not its
     * entries), so later additions to that list do not change the page count the adapter reports.
     */
    ArrayList<cards2.SlotData> rounds = new ArrayList<>();
    /**
     * Created by applyLayoutSizes with four badges; the constructor's badge loop reads it
     * afterwards, so applyLayoutSizes must run first.
     */
    ImageView[] winnerIcons;
    ViewPager viewPager;
    RoundPageListener pageListener;
    private int endValue;
    private boolean endByRound;
    private boolean viewOnly = false;
    /**
     * Replaced by the constructor argument, which may be null. Null selects the Close-only button
     * set; a non-null array marks which seats get a winner badge, and a true entry 0 also runs the
     * rate check.
     */
    private boolean[] continueFlags = new boolean[]{false, false, false, false};
    /**
     * Set by showRound to the round it filled last.
     */
    int currentRound = 0;
    private ArrayList<RadioButton> radioButtons = new ArrayList<>();
    /**
     * One timestamp shared by the magic-coin, Close, Home and New Game handlers, so an accepted
     * tap on any of them also blocks the others for the cooldown.
     */
    private long lastClickTime = 0;
    /**
     * Milliseconds required between accepted Close, Home or New Game taps; the magic-coin button
     * checks its own 1000 ms window against the same timestamp.
     */
    private long clickCooldown = 700;

    public HeartsScorecardDialog(Activity activity, ArrayList<cards2.SlotData> rounds, boolean viewOnly, boolean[] continueFlags, int endValue, boolean endByRound) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scorecard_heart);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        this.activity = activity;
        this.viewOnly = viewOnly;
        this.continueFlags = continueFlags;
        this.endValue = endValue;
        this.endByRound = endByRound;
        this.rounds = new ArrayList<>(rounds);
        // With a single round no page dots are made; the page listener then skips dot updates
        // because radioButtons stays empty.
        if (this.rounds.size() > 1) {
            createRadioButtons();
        }
        // applyLayoutSizes has to run before the badge loop below, because it is what fills
        // winnerIcons.
        applyLayoutSizes();
        fillPlayerInfo();
        setButtonListeners();
        setupHistory();
        // A non-null flags array whose seat 0 entry is true runs the rate-us trigger check.
        if (continueFlags != null && continueFlags[0]) {
            RateUsHelper mRateHelper = new RateUsHelper(activity);
            mRateHelper.checkRateTrigger();
        }
        // Shows a badge for each flagged seat; continueFlags[i] is read for i from 0 to 3, so a
        // non-null array needs at least four entries.
        if (continueFlags != null)
            for (int i = 0; i < winnerIcons.length; i++)
                if (continueFlags[i]) {
                    winnerIcons[i].setVisibility(View.VISIBLE);
                }

        // Waits 500 ms after construction, then opens the level-up reward if either the in-memory
        // HomeScreen flag or the stored preference still marks a level-up.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HomeScreen.levelUpPending || GamePreferences.isLevelUp()) {
                    awardCoins();
                }
            }
        }, 500);
        // Plays the magic-coin Lottie animation from assets on the floating button.
        AnimationHelper mAnimationHelper = new AnimationHelper(activity, (LottieAnimationView) findViewById(R.id.btnMagicCoin));
        mAnimationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");
        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button uses a 1000 ms window, longer than clickCooldown, but it updates the
                // same lastClickTime as the other buttons.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;  // Ignore rapid click
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // The popup's close listener saves MagicCoinPopup.remainingSeconds through
                // setPlTomTime. Its claim callback adds the coins to the stored chips and advances
                // the magic index.
                new MagicCoinPopup(activity, true).showImmersive()
                        .setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                super.onUpdate();
                                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                            }
                        })
                        .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                            @Override
                            public void onClaim(int addCoin, boolean isSprite) {
                                SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                                GamePreferences.setChips(GamePreferences.getChips() + addCoin);
                                // The index cycles through 0, 1, 2 and 3: for example 2 becomes 3,
                                // and 3 wraps back to 0.
                                if (GamePreferences.getSetMagicIndex() == 3) {
                                    GamePreferences.setMagicIndex(0);
                                } else {
                                    GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                                }
                            }
                        });
            }
        });
        if (!activity.isFinishing() && !this.isShowing()) {
            // The window is made non-focusable while it is shown and given the activity's system
            // UI flags, so the dialog does not take focus and bring the system bars back before
            // those flags apply. Focus is restored once setup finishes.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.show();
            this.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = this.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the fullscreen bit is cleared, meaning the status bar came back,
                    // the activity's current flags are copied onto the dialog again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

    }

    /**
     * Points the four shared per-seat arrays at the views inside the given page and styles them.
     * It must run before showRound for that page, because showRound writes only through these
     * arrays.
     */
    private void styleRowViews(android.view.ViewGroup itemView) {
        tagViews = new TextView[]{
                itemView.findViewById(R.id.tvTagBottom),
                itemView.findViewById(R.id.tvTagLeft),
                itemView.findViewById(R.id.tvTagTop),
                itemView.findViewById(R.id.tvTagRight)
        };
        // Tags use 12 scaled pixels and the row values use 18, all in the bold game font.
        for (TextView tagView : tagViews) {
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scale(12));
            tagView.setTypeface(GamePreferences.getInstance().boldFont);
        }
        roundPointViews = new TextView[]{
                itemView.findViewById(R.id.tvRoundPointsBottom),
                itemView.findViewById(R.id.tvRoundPointsLeft),
                itemView.findViewById(R.id.tvRoundPointsTop),
                itemView.findViewById(R.id.tvRoundPointsRight)
        };
        trickViews = new TextView[]{
                itemView.findViewById(R.id.tvTrickMadeBottom),
                itemView.findViewById(R.id.tvTrickMadeLeft),
                itemView.findViewById(R.id.tvTrickMadeTop),
                itemView.findViewById(R.id.tvTrickMadeRight)
        };
        totalViews = new TextView[]{
                itemView.findViewById(R.id.tvTotalPointsBottom),
                itemView.findViewById(R.id.tvTotalPointsLeft),
                itemView.findViewById(R.id.tvTotalPointsTop),
                itemView.findViewById(R.id.tvTotalPointsRight)
        };
        // Lists the three row labels alongside the twelve seat cells so that one loop styles them
        // all.
        TextView[] rowTextViews = new TextView[]{
                itemView.findViewById(R.id.tvRoundPointsText),
                itemView.findViewById(R.id.tvRoundPointsBottom),
                itemView.findViewById(R.id.tvRoundPointsLeft),
                itemView.findViewById(R.id.tvRoundPointsTop),
                itemView.findViewById(R.id.tvRoundPointsRight),
                itemView.findViewById(R.id.tvTrickMadeText),
                itemView.findViewById(R.id.tvTrickMadeBottom),
                itemView.findViewById(R.id.tvTrickMadeLeft),
                itemView.findViewById(R.id.tvTrickMadeTop),
                itemView.findViewById(R.id.tvTrickMadeRight),
                itemView.findViewById(R.id.tvTotalPointsText),
                itemView.findViewById(R.id.tvTotalPointsBottom),
                itemView.findViewById(R.id.tvTotalPointsLeft),
                itemView.findViewById(R.id.tvTotalPointsTop),
                itemView.findViewById(R.id.tvTotalPointsRight)
        };
        for (TextView textView : rowTextViews) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scale(18));
            textView.setTypeface(GamePreferences.getInstance().boldFont);
        }
        {
            // Each row label gets the same 140-unit scaled width, so the seat columns start at the
            // same x in every row.
            int width = DisplayUtils.scale(140);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.tvRoundPointsText).getLayoutParams();
            layoutParams.width = width;
        }
        {
            int width = DisplayUtils.scale(140);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.tvTrickMadeText).getLayoutParams();
            layoutParams.width = width;
        }
        {
            int width = DisplayUtils.scale(140);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.tvTotalPointsText).getLayoutParams();
            layoutParams.width = width;
        }
    }

    /**
     * Adds one disabled 10-by-10 scaled dot per round to the radio group, with a 5-unit gap before
     * every dot but the first. The dots are disabled, so they only show the position and ignore
     * taps. The last dot is checked to match the pager opening on the final round.
     */
    private void createRadioButtons() {
        for (int i = 0; i < rounds.size(); i++) {
            RadioButton radioButton = new RadioButton(activity);
            LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(DisplayUtils.scale(10), DisplayUtils.scale(10));
            if (i != 0) {
                radioParams.leftMargin = DisplayUtils.scale(5);
            }
            radioButton.setBackgroundResource(R.drawable.radio_how_to_play);
            radioButton.setButtonDrawable(null);
            radioButton.setEnabled(false);
            ((RadioGroup) findViewById(R.id.hearts_rg_scorecard)).addView(radioButton, radioParams);
            radioButtons.add(radioButton);
        }
        if (radioButtons.size() > 0) {
            radioButtons.get(rounds.size() - 1).setChecked(true);
        }
    }

    private void setButtonListeners() {
        findViewById(R.id.btnHome).setOnClickListener(this);
        findViewById(R.id.btnNewGame).setOnClickListener(this);
        findViewById(R.id.btnPrevious).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    /**
     * Adds the ending label, choosing rounds or points by endByRound and showing endValue as text.
     * It then attaches the listener and adapter and jumps to the last round, so the latest result
     * shows first.
     */
    private void setupHistory() {
        if (endByRound) {
            addEndingLabel(activity.getString(R.string._TextEndingRound), "" + endValue);
        } else {
            addEndingLabel(activity.getString(R.string._TextEndingPoint), "" + endValue);

        }
        viewPager = findViewById(R.id.viewpagerHistory_hearts);
        pageListener = new RoundPageListener();
        // The listener is attached before the adapter is set and the page is changed, so scroll
        // callbacks from that change reach it.
        viewPager.setOnPageChangeListener(pageListener);
        viewPager.setAdapter(new ScorecardPagerAdapter());
        viewPager.setCurrentItem(rounds.size() - 1, true);
    }

    /**
     * Sets sizes and margins from design units through DisplayUtils.scale. Most blocks scale one
     * dimension and derive the others by integer ratios to keep a fixed aspect. This method also
     * creates winnerIcons.
     */
    private void applyLayoutSizes() {
        {
            int height = DisplayUtils.scale(50);
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) findViewById(R.id.ivHeader).getLayoutParams());
            layoutParams.height = height;
            // Side margins are 20/50 of the header height; for example, a 100 px height gives 40
            // px on each side.
            layoutParams.leftMargin = height * 20 / 50;
            layoutParams.rightMargin = height * 20 / 50;
        }
        {
            (((FrameLayout.LayoutParams) findViewById(R.id.frmEndPoint).getLayoutParams())).setMargins(DisplayUtils.scale(5), DisplayUtils.scale(5), DisplayUtils.scale(5), DisplayUtils.scale(5));
        }
        {
            ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scale(30));
            ((MyTitleTextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);
        }
        {
            int imageSize = DisplayUtils.scale(40);
            FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams());
            layoutParams.height = imageSize;
            // The Close button is 38/40 as wide as it is tall, with a right margin of a quarter of
            // its height; for example, 80 px tall gives 76 px wide and a 20 px margin.
            layoutParams.width = imageSize * 38 / 40;
            layoutParams.rightMargin = imageSize * 10 / 40;
        }
        {
            int imageSize = DisplayUtils.scale(210);
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) findViewById(R.id.linScoreCardMain).getLayoutParams());
            // The score panel keeps a 530:210 ratio, so a 420 px height gives a 1060 px width.
            layoutParams.height = imageSize;
            layoutParams.width = imageSize * 530 / 210;
        }
        {
            int topMargin = DisplayUtils.scale(7);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.hearts_rg_scorecard).getLayoutParams();
            layoutParams.topMargin = topMargin;
        }
        {
            int imageSize = DisplayUtils.scale(70);
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) findViewById(R.id.linUserProfile).getLayoutParams());
            layoutParams.height = imageSize;
        }
        {
            int imageSize = DisplayUtils.scale(38);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.tv_round).getLayoutParams();
            layoutParams.height = imageSize;
            layoutParams.width = imageSize * 140 / 38;
        }
        {
            ((MyTitleTextView) findViewById(R.id.tv_round)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scale(22));
            ((MyTitleTextView) findViewById(R.id.tv_round)).setTypeface(GamePreferences.getInstance().boldFont);
        }
        {
            int imageSize = DisplayUtils.scale(45);
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams());
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            {
                int margin = DisplayUtils.scale(5);
                findViewById(R.id.ivUserBottomPic).setPadding(margin, margin, margin, margin);
            }
            {
                ((TextView) findViewById(R.id.tvUserBottomName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scale(13));
                ((TextView) findViewById(R.id.tvUserBottomName)).setTypeface(GamePreferences.getInstance().boldFont);
            }
        }
        {
            int imageSize = DisplayUtils.scale(45);
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) findViewById(R.id.frmUserLeft).getLayoutParams());
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            {
                int margin = DisplayUtils.scale(5);
                findViewById(R.id.ivUserLeftPic).setPadding(margin, margin, margin, margin);
            }
            {
                ((TextView) findViewById(R.id.tvUserLeftName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scale(13));
                ((TextView) findViewById(R.id.tvUserLeftName)).setTypeface(GamePreferences.getInstance().boldFont);
            }
        }
        {
            int imageSize = DisplayUtils.scale(45);
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) findViewById(R.id.frmUserTop).getLayoutParams());
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            {
                int margin = DisplayUtils.scale(5);
                findViewById(R.id.ivUserTopPic).setPadding(margin, margin, margin, margin);
            }
            {
                ((TextView) findViewById(R.id.tvUserTopName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scale(13));
                ((TextView) findViewById(R.id.tvUserTopName)).setTypeface(GamePreferences.getInstance().boldFont);
            }
        }
        {
            int imageSize = DisplayUtils.scale(45);
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) findViewById(R.id.frmUserRight).getLayoutParams());
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            {
                int margin = DisplayUtils.scale(5);
                findViewById(R.id.ivUserRightPic).setPadding(margin, margin, margin, margin);
            }
            {
                ((TextView) findViewById(R.id.tvUserRightName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scale(13));
                ((TextView) findViewById(R.id.tvUserRightName)).setTypeface(GamePreferences.getInstance().boldFont);
            }
        }
        {
            // Home and New Game share a frame and are pushed apart by mirrored 300/55 margins. At
            // 110 px tall each is 106 px wide with a 600 px margin.
            int imageSize = DisplayUtils.scale(55);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnHome).getLayoutParams();
            layoutParams.height = imageSize;
            layoutParams.width = imageSize * 53 / 55;
            layoutParams.rightMargin = imageSize * 300 / 55;
        }
        {
            int imageSize = DisplayUtils.scale(55);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnNewGame).getLayoutParams();
            layoutParams.height = imageSize;
            layoutParams.width = imageSize * 53 / 55;
            layoutParams.leftMargin = imageSize * 300 / 55;
        }
        {
            // Previous and Next mirror each other with 293/40 side margins and are lowered by
            // 70/40 of their height. For example, 80 px tall gives a 586 px side margin and a 140
            // px top margin.
            int imageSize = DisplayUtils.scale(40);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnPrevious).getLayoutParams();
            layoutParams.height = imageSize;
            layoutParams.width = imageSize * 38 / 40;
            layoutParams.rightMargin = imageSize * 293 / 40;
            layoutParams.topMargin = imageSize * 70 / 40;
        }
        {
            int imageSize = DisplayUtils.scale(40);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnNext).getLayoutParams();
            layoutParams.height = imageSize;
            layoutParams.width = imageSize * 38 / 40;
            layoutParams.leftMargin = imageSize * 293 / 40;
            layoutParams.topMargin = imageSize * 70 / 40;
        }
        {
            int margin = DisplayUtils.scale(5);
            findViewById(R.id.linScore).setPadding(DisplayUtils.scale(2), margin, DisplayUtils.scale(2), margin);
        }
        {
            // The badges are kept in the order the constructor pairs with continueFlags by index.
            winnerIcons = new ImageView[]{
                    findViewById(R.id.ivWinner1),
                    findViewById(R.id.ivWinner2),
                    findViewById(R.id.ivWinner3),
                    findViewById(R.id.ivWinner4)
            };
            for (ImageView winnerIcon : winnerIcons) {
                int iconSize = DisplayUtils.scale(20);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) winnerIcon.getLayoutParams();
                layoutParams.height = iconSize;
                // Badges are 73:20 wide to tall; for example, 40 px tall gives 146 px wide.
                layoutParams.width = iconSize * 73 / 20;
            }
        }

        {
            int imageSize = DisplayUtils.scale(42);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            // Left and top insets are equal, at 10/42 of the button size.
            layoutParams.leftMargin = layoutParams.topMargin = imageSize * 10 / 42;
        }
    }

    /**
     * Builds one page per round: each page is inflated, attached, then filled through
     * populatePage. Because populatePage repoints the shared row arrays, those arrays always end
     * up on the page built last.
     */
    private class ScorecardPagerAdapter extends PagerAdapter {
        private void populatePage(int round, android.view.ViewGroup itemView) {
            styleRowViews(itemView);
            showRound(round);
        }

        @Override
        public int getCount() {
            return rounds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_scorecard_hearts, container, false);
            android.view.ViewGroup itemViewGroup = (android.view.ViewGroup) itemView;
            container.addView(itemViewGroup);
            populatePage(position, itemViewGroup);
            return itemViewGroup;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE reports no page as unchanged, so any notifyDataSetChanged call makes
            // the pager rebuild every page.
            return POSITION_NONE;
        }
    }

    /**
     * Keeps the round title, arrows and dots in step with the pager. It reacts to onPageScrolled,
     * which fires repeatedly during a swipe with the left-most visible page's position, so
     * mid-swipe the title can still name the page being left.
     */
    private class RoundPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            ((MyTitleTextView) findViewById(R.id.tv_round)).setText("Round " + (position + 1) + "/" + rounds.size());
            // The title above reads one-based. With 3 rounds at position 2 it shows "Round 3/3",
            // Next hides and Previous shows. With a single round both arrows hide, because 0 is
            // both the first and the last position.
            if (position == 0) {
                findViewById(R.id.btnPrevious).setVisibility(View.INVISIBLE);
            }
            if (position < viewPager.getAdapter().getCount() - 1) {
                findViewById(R.id.btnNext).setVisibility(View.VISIBLE);
            }
            if (position == viewPager.getAdapter().getCount() - 1) {
                findViewById(R.id.btnNext).setVisibility(View.INVISIBLE);
            }
            if (position > 0) {
                findViewById(R.id.btnPrevious).setVisibility(View.VISIBLE);
            }

            // Dots exist only for two or more rounds, and then there is one per page, so the
            // position is a valid index.
            if (radioButtons.size() > 0) {
                radioButtons.get(position).setChecked(true);
            }
        }
    }

    /**
     * Fills the row views that styleRowViews bound last. For each seat j, isFaceUp shows the moon
     * tag, otherwise isSelected shows the sun tag, otherwise the tag is hidden; if both are set,
     * moon wins. Round points come from getCount, tricks from getValue and totals from getIndex. j
     * runs to PlayingHearts.playerViews.size(), which must not exceed the four entries each array
     * holds. A negative round leaves the views untouched.
     */
    private void showRound(int round) {
        currentRound = round;
        if (round >= 0) {
            for (int j = 0; j < PlayingHearts.playerViews.size(); j++) {
                if (rounds.get(round).isFaceUp(j)) {
                    tagViews[j].setVisibility(View.VISIBLE);
                    tagViews[j].setText("[shoot the moon]");
                    roundPointViews[j].setText(String.valueOf(rounds.get(round).getCount(j)));
                } else if (rounds.get(round).isSelected(j)) {
                    tagViews[j].setVisibility(View.VISIBLE);
                    tagViews[j].setText("[shoot the sun]");
                    roundPointViews[j].setText(String.valueOf(rounds.get(round).getCount(j)));
                } else {
                    tagViews[j].setVisibility(View.GONE);
                    roundPointViews[j].setText(String.valueOf(rounds.get(round).getCount(j)));
                }
                trickViews[j].setText(String.valueOf(rounds.get(round).getValue(j)));
                totalViews[j].setText(String.valueOf(rounds.get(round).getIndex(j)));
            }

        }
    }

    /**
     * Names come from playerViews 0 to 3 in bottom, left, top, right order. The bottom picture
     * uses the stored profile picture, while the other three encode their avatar drawables through
     * bitmapToBase64 for loadImage. Null continueFlags shows only Close; otherwise Home and New
     * Game replace it.
     */
    private void fillPlayerInfo() {
        ((TextView) findViewById(R.id.tvUserBottomName)).setText(PlayingHearts.playerViews.get(0).getName());
        ((TextView) findViewById(R.id.tvUserLeftName)).setText(PlayingHearts.playerViews.get(1).getName());
        ((TextView) findViewById(R.id.tvUserTopName)).setText(PlayingHearts.playerViews.get(2).getName());
        ((TextView) findViewById(R.id.tvUserRightName)).setText(PlayingHearts.playerViews.get(3).getName());
        ((MyImageView) findViewById(R.id.ivUserBottomPic)).loadImage(GamePreferences.getProfilePicture(), activity);
        ((MyImageView) findViewById(R.id.ivUserLeftPic)).loadImage(bitmapToBase64(PlayingHearts.playerViews.get(1).getAvatarResId()), activity);
        ((MyImageView) findViewById(R.id.ivUserTopPic)).loadImage(bitmapToBase64(PlayingHearts.playerViews.get(2).getAvatarResId()), activity);
        ((MyImageView) findViewById(R.id.ivUserRightPic)).loadImage(bitmapToBase64(PlayingHearts.playerViews.get(3).getAvatarResId()), activity);
        if (continueFlags == null) {
            findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
            findViewById(R.id.btnHome).setVisibility(View.GONE);
            findViewById(R.id.btnNewGame).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnClose).setVisibility(View.GONE);
            findViewById(R.id.btnHome).setVisibility(View.VISIBLE);
            findViewById(R.id.btnNewGame).setVisibility(View.VISIBLE);
        }
    }

    private void awardCoins() {
        // The reward is the player level, truncated to int, times GameUtils.tickMillis.
        final long coins = (int) GamePreferences.getLevel() * GameUtils.tickMillis;
        new CollectionDialog(activity, coins, true, 2)
                .setClaimListener(false, new CollectionDialog.CollectionListener() {
                    @Override
                    public void onFinish() {
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        PlayingHearts.playerViews.get(0).addChips(coins);
                        HomeScreen.levelUpPending = false;
                        GamePreferences.setLevelUp(false);
                    }
                })
                .setDoubleRewardListener(new CollectionDialog.CollectionListener() {
                    @Override
                    public void onFinish() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                                PlayingHearts.playerViews.get(0).addChips(coins * 2);
                                HomeScreen.levelUpPending = false;
                                GamePreferences.setLevelUp(false);
                            }
                        });
                    }
                });
    }

    /**
     * Installs the Close behaviour and returns this for chaining after construction. In viewOnly
     * mode it only runs the action and dismisses. Otherwise, null continueFlags sends message 4,
     * runs the action and dismisses. A non-null array compares chips with
     * PlayingHearts.getInstance().animStartTime instead.
     */
    public HeartsScorecardDialog setCloseAction(final BaseListener action) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickCooldown) {
                    return;  // Ignore rapid click
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                if (!viewOnly) {
                    if (continueFlags == null) {
                        // handleMessage is called directly rather than posted, so the game handler
                        // runs synchronously before the action and the dismiss. A thrown exception
                        // is printed and the dialog still closes.
                        try {
                            Message msg = new Message();
                            msg.what = 4;
                            PlayingHearts.gameHandler.handleMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (action != null)
                            action.onUpdate();
                        dismiss();
                    } else {
                        long state = GamePreferences.getChips();
                        // Chips strictly below animStartTime send message 14 and skip the caller's
                        // action. Equal or higher chips fall through to message 4 plus the action.
                        if (state < PlayingHearts.getInstance().animStartTime) {
                            sendAndDismiss(14);
                        } else {
                            try {
                                Message msg = new Message();
                                msg.what = 4;
                                PlayingHearts.gameHandler.handleMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (action != null)
                                action.onUpdate();
                            dismiss();
                        }
                    }
                } else {
                    if (action != null)
                        action.onUpdate();
                    dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Decodes a drawable resource id, compresses it to JPEG at quality 100 and returns it
     * Base64-encoded with flag 0, the DEFAULT mode that inserts line breaks. The id must name an
     * image that decodes to a bitmap.
     */
    String bitmapToBase64(int girlPosition) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), girlPosition);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
        byte[] bitmapByteArray = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(bitmapByteArray, 0);
    }

    /**
     * Passes msgId straight to the game handler and dismisses even if the handler throws.
     */
    void sendAndDismiss(int msgId) {
        try {
            Message msg = new Message();
            msg.what = msgId;
            PlayingHearts.gameHandler.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }


    /**
     * Home sends message 15. New Game follows the same chips test as Close but runs no caller
     * action. Only Home and New Game use the 700 ms cooldown; Next and Previous are not debounced.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnHome) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickCooldown) {
                return;  // Ignore rapid click
            }
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            try {
                Message msg = new Message();
                msg.what = 15;
                PlayingHearts.gameHandler.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();

        } else if (v.getId() == R.id.btnNewGame) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickCooldown) {
                return;  // Ignore rapid click
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            if (continueFlags == null) {
                try {
                    Message msg = new Message();
                    msg.what = 4;
                    PlayingHearts.gameHandler.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            } else {
                long state = GamePreferences.getChips();
                if (state < PlayingHearts.getInstance().animStartTime) {
                    sendAndDismiss(14);
                } else {
                    try {
                        Message msg = new Message();
                        msg.what = 4;
                        PlayingHearts.gameHandler.handleMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismiss();
                }
            }
        } else if (v.getId() == R.id.btnNext) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            int pos = viewPager.getCurrentItem();
            // Next does nothing on the last page; with 3 rounds at item 2 it stays put. Previous
            // likewise stops at item 0.
            if (pos != viewPager.getAdapter().getCount() - 1) {
                viewPager.setCurrentItem(pos + 1);
            }
        } else if (v.getId() == R.id.btnPrevious) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            int pos = viewPager.getCurrentItem();
            if (pos != 0) {
                viewPager.setCurrentItem(pos - 1);
            }

        }
    }

    /**
     * Adds a new EndPointView to the frame on every call, so calling it twice stacks two labels;
     * the constructor calls it once through setupHistory.
     */
    public void addEndingLabel(String message, String value) {
        EndPointView endPointView = new EndPointView(activity);
        endPointView.init();
        endPointView.setEndPointTexts(message, value);
        FrameLayout frmEndPoint = findViewById(R.id.frmEndPoint);
        frmEndPoint.addView(endPointView);
    }

}
