/*
 * Shows past tricks in a modal pager, one page per HistoryCenterCards, with the winning card
 * tinted. The constructor copies the list, sizes the layout from scaled base values, attaches the
 * pager and arrow buttons, then shows the dialog at once if the activity is still alive, copying
 * the activity's system UI flags so immersive mode holds. Arrow taps move one page, and the page
 * listener updates the "n/total" counter and arrow images as the pager scrolls. The tap area does
 * nothing until setTapDismiss is called, which wires a debounced dismiss followed by a callback.
 */
package app.scorecard4;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import app.game.HistoryCenterCards;
import app.game.TrickCardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.SoundManager;

public class HistoryDialog extends Dialog {

    ViewPager pager;
    HistoryPageListener pageListener;

    private ArrayList<HistoryCenterCards> history;
    private final Activity activity;
    private long lastTapTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted dismiss taps.
     */
    private final long tapDelayMs = 1 * 1000;

    public HistoryDialog(Activity activity, ArrayList<HistoryCenterCards> history) {
        super(activity, R.style.Theme_TransparentWithOutBackground);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_history);
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.FadeAnimation;

        this.activity = activity;
        // A copy, so later edits to the caller's list do not change the page count under the
        // adapter.
        this.history = new ArrayList<>(history);

        setupLayout();
        setupViewPager();
        setupButtons();

        // Shows only when the activity is not finishing and the dialog is not already up.
        if (!activity.isFinishing() && !isShowing()) {
            // The window is made non-focusable while it is shown and the flags are copied, so
            // gaining focus does not bring the system bars back; focus is restored just after.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            final View decorView1 = getWindow().getDecorView();

            decorView1.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the fullscreen bit is cleared, such as when system bars appear, the
                    // activity's current flags are applied again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView1.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }
    }

    // ---------------- VIEW INITIALIZATION ----------------

    private void setupViewPager() {
        pager = findViewById(R.id.viewpagerHistory);
        pageListener = new HistoryPageListener();
        pager.setOnPageChangeListener(pageListener);
        pager.setAdapter(new HistoryPagerAdapter());
        // Opens on the last entry of the list.
        pager.setCurrentItem(history.size() - 1, true);
    }

    /**
     * Every size is BaseGameActivity.scale of a base value, and related sizes keep a fixed ratio
     * to it: if scale(92) gives 184, the pager container is 205*184/92 = 410 wide with a left
     * margin of 95*184/92 = 190.
     */
    private void setupLayout() {
        // All of your layout scaling logic
        int s = 92;
        int s1 = BaseGameActivity.scale(s);

        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) findViewById(R.id.lin_viewpager).getLayoutParams();
        p.height = s1;
        p.width = 205 * s1 / s;
        p.leftMargin = 95 * s1 / s;

        int s2 = 1;
        int s3 = BaseGameActivity.scale(s2);
        findViewById(R.id.lin_viewpager).setPadding(s3, s3, s3, s3);

        int s4 = 22;
        int s5 = BaseGameActivity.scale(s4);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvTrick).getLayoutParams();
        lp.height = s5;

        ((MyTitleTextView) findViewById(R.id.tvTrick)).setTextSize(0, BaseGameActivity.scale(15));
        ((MyTitleTextView) findViewById(R.id.tvTrick)).setTypeface(GamePreferences.getInstance().boldFont);


        int s6 = 1;
        int s7 = BaseGameActivity.scale(s6);
        lp = (LinearLayout.LayoutParams) findViewById(R.id.tvsep).getLayoutParams();
        lp.height = s7;

        int s10 = 60;
        int s11 = BaseGameActivity.scale(s10);

        lp = (LinearLayout.LayoutParams) findViewById(R.id.llHistoryScroll).getLayoutParams();
        lp.height = s11;

        int s8 = 27;
        int s9 = BaseGameActivity.scale(s8);

        FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollLeft).getLayoutParams();
        p1.height = s9;
        // Arrows keep an 11:27 width to height ratio: a scaled height of 54 gives width 22 and
        // margin 5*54/27 = 10.
        p1.width = 11 * s9 / 27;
        p1.leftMargin = 5 * s9 / 27;

        int s60 = 130;
        int s111 = BaseGameActivity.scale(s60);
        FrameLayout.LayoutParams p11 = (FrameLayout.LayoutParams) findViewById(R.id.viewpagerHistory).getLayoutParams();
        p11.width = s111;

        int s80 = 27;
        int s90 = BaseGameActivity.scale(s80);
        FrameLayout.LayoutParams p12 = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollRight).getLayoutParams();
        p12.height = s90;
        p12.width = 11 * s90 / 27;
        p12.rightMargin = 5 * s90 / 27;
    }

    private void setupButtons() {
        findViewById(R.id.btnHistoryScrollLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                int currVal = pager.getCurrentItem();
                // On the first page the left arrow only plays the click sound.
                if (currVal != 0)
                    pager.setCurrentItem(currVal - 1);
            }
        });

        findViewById(R.id.btnHistoryScrollRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                int currVal = pager.getCurrentItem();
                // On the last page the right arrow only plays the click sound.
                if (currVal != pager.getAdapter().getCount() - 1) {
                    pager.setCurrentItem(currVal + 1);
                }
            }
        });

        // Setting even a null listener makes the view clickable, so taps on the pager area are
        // taken there instead of passing to views behind it.
        findViewById(R.id.lin_viewpager).setOnClickListener(null);
    }

    private class HistoryPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            ((MyTitleTextView) findViewById(R.id.tvTrick)).setText((position + 1) + "/" + history.size());

            // The four checks cover each case: the left arrow is disabled only at position 0 and
            // the right only at the last position, so a single page disables both.
            if (position == 0)
                findViewById(R.id.btnHistoryScrollLeft).setBackgroundResource(R.drawable.btn_arrow_left_disable);
            if (position < pager.getAdapter().getCount() - 1)
                findViewById(R.id.btnHistoryScrollRight).setBackgroundResource(R.drawable.click_move_right_history);
            if (position == pager.getAdapter().getCount() - 1)
                findViewById(R.id.btnHistoryScrollRight).setBackgroundResource(R.drawable.btn_arrow_right_disable);
            if (position > 0)
                findViewById(R.id.btnHistoryScrollLeft).setBackgroundResource(R.drawable.click_move_left_history);
        }
    }

    private int getCardResource(String code) {
        // Finds the code's index in cardCodes and returns the drawable at the same index in
        // faceCardIds; a code absent from cardCodes gives index -1, which throws
        // ArrayIndexOutOfBoundsException.
        return TrickCardView.faceCardIds[Arrays.asList(TrickCardView.cardCodes).indexOf(code)];
    }

    private String getCardKey(TrickCardView card) {
        // Builds the suit-rank key that getCardResource looks up, so its format has to match the
        // entries in cardCodes.
        return card.getSuit() + "-" + card.getRank();
    }



    // ---------------- OPTIONS ----------------

    public HistoryDialog setTapDismiss(GameEventCallbacks dismissCallback) {
        // Returns this so it can be chained straight after the constructor.
        findViewById(R.id.lltap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // Taps less than tapDelayMs after the last accepted one are dropped: with one
                // accepted at 5000 ms, a tap at 5600 is ignored and one at 6000 is accepted, since
                // 1000 is not below the limit.
                if (now - lastTapTime < tapDelayMs) {
                    return; // Ignore rapid taps
                }
                lastTapTime = now;

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                if (!activity.isFinishing() && isShowing())
                    dismiss();
                // The callback runs even when the dialog was not showing and so was not dismissed.
                if (dismissCallback != null)
                    dismissCallback.onStart();

            }
        });
        return this;
    }


    // Inner class to fill ViewPager for the slider
    private class HistoryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return history.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup viewLayout = (ViewGroup) LayoutInflater.from(activity).
                    inflate(R.layout.item_cardhistory, container, false);
            // The inflated page is added to the container before it is filled and is also the key
            // object returned to the pager.
            container.addView(viewLayout);
            fillItem(position, viewLayout);
            return viewLayout;
        }

        private void fillItem(int position, ViewGroup viewLayout) {
            // The page frame keeps a 130:60 width to height ratio against the scaled height.
            int s = 60;
            int ps = BaseGameActivity.scale(s);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) viewLayout.findViewById(R.id.frmHistoryItem).getLayoutParams();
            p.width = 130 * ps / s;
            p.height = ps;

            // Indexed by seat number through the slot fields at the end of the class: bottom 0,
            // left 1, top 2, right 3.
            ImageView[] playerCardsView = new ImageView[4];

            int s1 = 27;
            int ps1 = BaseGameActivity.scale(s1);
            // Cards are 41/27 as wide as they are high: a scaled height of 54 gives width 82.
            int ps2 = 41 * ps1 / s1;
            playerCardsView[rightSlot] = viewLayout.findViewById(R.id.HistoryIvUserRightThrownCenterCard);
            p = (FrameLayout.LayoutParams) playerCardsView[rightSlot].getLayoutParams();
            p.width = ps2;
            p.height = ps1;
            // Left and right cards sit one card width out from the center; top and bottom are
            // shifted by 13/27 of the card height.
            p.leftMargin = 1 * ps2;

            playerCardsView[leftSlot] = viewLayout.findViewById(R.id.HistoryIvUserLeftThrownCenterCard);
            p = (FrameLayout.LayoutParams) playerCardsView[leftSlot].getLayoutParams();
            p.width = ps2;
            p.height = ps1;
            p.rightMargin = 1 * ps2;

            playerCardsView[bottomSlot] = viewLayout.findViewById(R.id.HistoryIvUserBottomThrownCenterCard);
            p = (FrameLayout.LayoutParams) playerCardsView[bottomSlot].getLayoutParams();
            p.width = ps2;
            p.height = ps1;
            int s12 = 13 * ps1 / s1;
            p.topMargin = s12;


            playerCardsView[topSlot] = viewLayout.findViewById(R.id.HistoryIvUserTopThrownCenterCard);
            p = (FrameLayout.LayoutParams) playerCardsView[topSlot].getLayoutParams();
            p.width = ps2;
            p.height = ps1;
            p.bottomMargin = s12;

            // Each key is used directly as an index into playerCardsView, so keys outside 0 to 3
            // throw ArrayIndexOutOfBoundsException; seats without a card keep their layout image.
            Map<Integer, TrickCardView> map = new LinkedHashMap<>();
            for (Integer key : history.get(position).getCards().keySet())
                map.put(key, history.get(position).getCards().get(key));

            for (Integer key : map.keySet()) {
                TrickCardView card = map.get(key);
                String cardKey = getCardKey(card);
                int cardResId = getCardResource(cardKey);
                playerCardsView[key].setImageResource(cardResId);
                // Clears the placeholder background, and bringToFront puts each card above those
                // placed before it in map order.
                playerCardsView[key].setBackgroundResource(0);
                playerCardsView[key].bringToFront();
            }

            // The winner's slot is tinted by multiplying with YellowLay; this happens even if that
            // seat has no card in the map.
            playerCardsView[history.get(position).getWinnerSeatIndex()].setColorFilter(activity.getResources().getColor(R.color.YellowLay), PorterDuff.Mode.MULTIPLY);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // remove the previous one...
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of reusing
            // existing ones.
            return POSITION_NONE;
        }
    }

    /**
     * Maps seat numbers to page slots; fillItem relies on these values being 0 to 3.
     */
    int rightSlot = 3, bottomSlot = 0, leftSlot = 1, topSlot = 2;

}
