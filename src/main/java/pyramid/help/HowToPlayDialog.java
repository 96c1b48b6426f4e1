/*
 * Builds a non-cancelable two-page help popup and shows it at once. The constructor inflates the
 * layout, sizes each view from fixed design values, and attaches a ViewPager whose pages come from
 * the HelpPage constants, then shows itself. The Next button moves through the pages and dismisses
 * the dialog on the last one, while the page-change listener swaps its label and checks the
 * matching indicator. An optional close button, enabled by setCloseListener, notifies the caller
 * and dismisses. Both click handlers share one timestamp, so taps closer together than
 * clickIntervalMs are ignored.
 */
package pyramid.help;

import static com.dorlario.cardsclub.ScreenScale.scaledSize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorlario.cardsclub.R;

import app.ui.BaseListener;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.TextViewOutline;
import utility.SoundManager;

/**
 * Dialog  which displays the help information of the game.
 */
public class HowToPlayDialog extends Dialog implements View.OnClickListener {

    /**
     * Host activity: it supplies the pager adapter's context, the sound manager, string resources
     * and the system UI flags copied in showSafely. Its isFinishing state guards the show and both
     * dismiss paths.
     */
    private final Activity activity;
    /**
     * One indicator per help page, indexed by pager position. Its size must match the number of
     * HelpPage constants, or onPageSelected indexes past the end.
     */
    private RadioButton[] pageIndicators = new RadioButton[2];
    ViewPager pager;
    /**
     * Time of the last accepted tap, from SystemClock.elapsedRealtime. The Next and close handlers
     * share it, so they debounce together.
     */
    private long lastClickTime = 0;
    /**
     * Minimum interval between two consecutive clicks.
     */
    public final long clickIntervalMs = 300;
    /**
     * Instantiates a new how-to-play dialog.
     *
     * @param activity
     *            the activity
     */
    public HowToPlayDialog(final Activity activity) {
        // setContentView must run before any findViewById call. activity is assigned before
        // layoutViews because the pager adapter is built from it.
        super(activity, R.style.Theme_Transparent);

        // Dialog without a title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_how_to_play_pyramid);
        // With cancelable off, the back key and outside taps do not close the dialog; only Next on
        // the last page or the close button dismiss it.
        this.setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        this.activity = activity;

        setupFullscreen();
        layoutViews();
        bindPageIndicators();

        bindNextButton();
        // Showing happens during construction, so a caller receives a visible dialog and can chain
        // setCloseListener on it.
        showSafely();
    }

    @SuppressLint("InlinedApi")
    private void setupFullscreen() {
        // The immersive flags are applied only on API 19 and above. The listener puts them back
        // whenever the fullscreen bit is cleared, for example after the bars are swiped in.
        // showSafely later replaces this listener, because a view holds only one.
        if (Build.VERSION.SDK_INT >= 19) { // 4.4 and above
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = HowToPlayDialog.this.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                // On API 28 and above, the window is kept out of any display cutout area.
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    private void bindNextButton() {
        findViewById(R.id.frmNext).setOnClickListener(this);
    }

    private void bindPageIndicators() {
        pageIndicators[0] = (RadioButton) findViewById(R.id.rb1);
        pageIndicators[1] = (RadioButton) findViewById(R.id.rb2);
    }

    /**
     * Every size is scaledSize applied to a fixed design value, and dependent dimensions keep the
     * design's ratio using integer arithmetic. For example, if scaledSize(326) returned 652, the
     * panel height would be 652 * 384 / 326 = 768.
     */
    private void layoutViews() {
        int cvRemoveAdsSize = scaledSize(326);
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) this.findViewById(R.id.cvRemoveAds).getLayoutParams();
        params3.width = cvRemoveAdsSize;
        params3.height = cvRemoveAdsSize * 384 / 326;

        int topMargin = scaledSize(5);
        params3 = (FrameLayout.LayoutParams) this.findViewById(R.id.tvTitle).getLayoutParams();
        params3.topMargin = topMargin;
        ((MyTitleTextView) this.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(20));
        ((MyTitleTextView) this.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        params3 = (FrameLayout.LayoutParams) this.findViewById(R.id.linMain).getLayoutParams();
        params3.setMargins(scaledSize(20), scaledSize(40), scaledSize(20), scaledSize(20));

        int viewpagerSize = scaledSize(240);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) this.findViewById(R.id.viewpager).getLayoutParams();
        params1.height = viewpagerSize;
        params1.bottomMargin = scaledSize(10);

        int rb1Size = scaledSize(10);
        params1 = (LinearLayout.LayoutParams) this.findViewById(R.id.rb1).getLayoutParams();
        params1.width = rb1Size;
        params1.height = rb1Size;
        int rb2Size = scaledSize(10);
        params1 = (LinearLayout.LayoutParams) this.findViewById(R.id.rb2).getLayoutParams();
        params1.width = rb2Size;
        params1.height = rb2Size;
        // The second indicator sits half its own size to the right of the first, for example 5 px
        // for a 10 px indicator.
        params1.leftMargin = rb2Size * 5/10;

        int frmNextSize = scaledSize(125);
        params1 = (LinearLayout.LayoutParams) this.findViewById(R.id.frmNext).getLayoutParams();
        params1.width = frmNextSize;
        params1.height = frmNextSize * 46/125;

        ((TextViewOutline)this.findViewById(R.id.tvReplay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(16));
        ((TextViewOutline)this.findViewById(R.id.tvReplay)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline)this.findViewById(R.id.tvReplay)).setPadding(0,0,0, scaledSize(3));

        int btnCloseSize = scaledSize(49);
        params3 = (FrameLayout.LayoutParams) this.findViewById(R.id.btnClose).getLayoutParams();
        params3.width = btnCloseSize;
        // The close button's height and offsets scale with its width so it keeps the same relative
        // spot: a 49 px button gets a 155 px left margin and a 180 px bottom margin.
        params3.height = btnCloseSize *50/49;
        params3.leftMargin = (btnCloseSize * 155/49);
        params3.bottomMargin = (btnCloseSize * 180/49);

        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new HelpPagerAdapter(activity));
        pager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Shows the dialog immediately.
     */
    public void showSafely() {
        // Does nothing if the activity is finishing or the dialog is already showing, so the
        // constructor's call and any later call cannot show it twice.
        if (!this.activity.isFinishing() && !this.isShowing()) {
            // The window stays non-focusable while show() runs and the activity's system UI flags
            // are copied onto it. Focus is allowed again at the end.
            super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();

            getWindow().getDecorView()
                    .setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = HowToPlayDialog.this.getWindow().getDecorView();
            // Replaces the listener from setupFullscreen: when the fullscreen bit is cleared, the
            // dialog copies the activity's current flags instead of a fixed set.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });

            super.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Shows the close button and sets the callback invoked when it is pressed.
     *
     * @param closeListener
     *            the close listener
     * @return this dialog
     */
    public HowToPlayDialog setCloseListener(final BaseListener closeListener) {
        this.findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
        this.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // With lastClickTime at 1000 ms, a tap at 1200 ms gives 200 < 300 and is dropped.
                // A tap at 1300 ms is handled and becomes the new lastClickTime.
                long elapsed = SystemClock.elapsedRealtime() - lastClickTime;
                if (elapsed < clickIntervalMs)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(
                        SoundManager.solitaireBtnClickSound);
                // A null listener is allowed; the sound still plays and the dialog still closes.
                if (null != closeListener)
                    closeListener.onUpdate();
                if (!activity.isFinishing() && HowToPlayDialog.this.isShowing())
                    HowToPlayDialog.this.dismiss();
            }
        });
        return this;
    }

    @Override
    public void onClick(final View vw) {

        long elapsed = SystemClock.elapsedRealtime() - lastClickTime;
        if (elapsed < clickIntervalMs)
            return;
        lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance(activity).playSound(
                SoundManager.solitaireBtnClickSound);
        // Only the Next frame is registered with this handler, through bindNextButton, so any
        // other id falls to default.
        switch (vw.getId()) {
            case R.id.frmNext:
                int position = pager.getCurrentItem();
                // With two pages, position 0 moves to 1, and position 1, the last page, dismisses
                // instead.
                if (position != (pager.getAdapter().getCount() - 1)) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    if (!activity.isFinishing() && HowToPlayDialog.this.isShowing())
                        HowToPlayDialog.this.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The constants' order is the page order, and their count is the adapter's page count. Each
     * constant pairs a title string with the layout inflated for that page.
     */
    private enum HelpPage {
        HELP1(R.string.psHelp1, R.layout.ps_item_help1_portrait),
        HELP2(R.string.help2, R.layout.ps_item_help2_portrait);

        private int mTitleResId;
        private int mLayoutResId;

        HelpPage(int titleResId, int layoutResId) {
            mTitleResId = titleResId;
            mLayoutResId = layoutResId;
        }

        public int getLayoutResId() {
            return mLayoutResId;
        }

        public int getTitleResId() {
            return mTitleResId;
        }
    }

    /**
     * View Pager adapter
     */
    public class HelpPagerAdapter extends PagerAdapter {

        private Context context;

        /**
         * Instantiates a new help pager adapter.
         *
         * @param context
         *            the context
         */
        HelpPagerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Sizes the new page's views by position, following HelpPage order, and leaves any other
         * position untouched. The size lookups use the dialog's findViewById, which reaches the
         * page only because instantiateItem has already added it to the pager.
         */
        private void bindPage(int position, ViewGroup collection) {
            View layout = collection;

            if (position == 0) {
                int titleSize = scaledSize(286);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) findViewById(R.id.ivHelp1).getLayoutParams();
                params1.width = titleSize;
                // Both help images keep a 286:183 width-to-height ratio.
                params1.height = titleSize * 183 /286;

                int titleSize1 = scaledSize(5);
                LinearLayout.LayoutParams params1_1 = (LinearLayout.LayoutParams) findViewById(R.id.tv1).getLayoutParams();
                params1_1.topMargin = titleSize1;

                ((TextView) layout.findViewById(R.id.tv1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(14));
                ((TextView) layout.findViewById(R.id.tv1)).setTypeface(GamePreferences.getInstance().boldFont);
            } else if (position == 1) {
                int titleSize = scaledSize(286);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) findViewById(R.id.ivHelp2).getLayoutParams();
                params1.width = titleSize;
                params1.height = titleSize * 183 /286;

                int ywSize = scaledSize(238);
                params1 = (LinearLayout.LayoutParams) findViewById(R.id.yv_help_21).getLayoutParams();
                params1.width = ywSize;
                params1.height = ywSize * 58/238;
                // The top margin is 2 px at the 238 px base width and scales with it.
                params1.topMargin = 2*ywSize/238;
            }
        }

        @Override
        public int getCount() {
            return HelpPage.values().length;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Each page's key object is its own inflated view, as returned by instantiateItem.
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            HelpPage customPagerEnum = HelpPage.values()[position];
            int layoutResId = customPagerEnum.getLayoutResId();
            LayoutInflater inflater = LayoutInflater.from(context);
            // The page is inflated without attaching and then added explicitly, and it stays in
            // the pager until destroyItem removes it.
            ViewGroup layout = (ViewGroup) inflater.inflate(layoutResId, collection, false);
            collection.addView(layout);
            bindPage(position, layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The button reads next on every page but the last, where it reads done, matching
            // onClick's dismiss on the last page.
            if (pager.getCurrentItem() != (pager.getAdapter().getCount() - 1)) {
                ((TextView) findViewById(R.id.tvReplay)).setText(activity.getResources().getString(R.string.next));
            } else {
                ((TextView) findViewById(R.id.tvReplay)).setText(activity.getResources().getString(R.string.done));
            }
            pageIndicators[position].setChecked(true);
        }
    }
}
