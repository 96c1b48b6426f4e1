package game.scorecard;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.scoring.HistoryCenterCards;
import app.scoring.TrickCardView;

import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.Arrays;

import utility.GameEventCallbacks;
import utility.SoundManager;

/**
 * Whist's trick history: one pager page per finished trick, opened on the newest one. Each page
 * shows the four played cards around the centre, with the winner's card tinted.
 */
public class BidDialogBase extends Dialog {
    private final Activity activity;
    private final ArrayList<HistoryCenterCards> tricks;
    private final ViewPager historyPager;
    private long lastTapTime = 0;

    public BidDialogBase(Activity activity, ArrayList<HistoryCenterCards> tricks) {
        super(activity, R.style.Theme_TransparentWithOutBackground);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_history);
        setCancelable(false);
        this.activity = activity;
        // A copy, so tricks the game adds later do not shift the pages under the adapter.
        this.tricks = new ArrayList<>(tricks);

        historyPager = (ViewPager) findViewById(R.id.viewpagerHistory);
        historyPager.setAdapter(new TrickPagerAdapter());
        historyPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCounter(position);
            }
        });
        // Opens on the newest trick, at index size minus one.
        historyPager.setCurrentItem(this.tricks.size() - 1, false);
        // The counter is set here as well as on page change, so it is correct for the first page
        // shown.
        showCounter(historyPager.getCurrentItem());

        findViewById(R.id.btnHistoryScrollLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(BidDialogBase.this.activity).playSound(SoundManager.buttonClickSound);
                // The left arrow stops at the first trick and the right arrow at the last one;
                // neither wraps around.
                if (historyPager.getCurrentItem() > 0) {
                    historyPager.setCurrentItem(historyPager.getCurrentItem() - 1);
                }
            }
        });
        findViewById(R.id.btnHistoryScrollRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(BidDialogBase.this.activity).playSound(SoundManager.buttonClickSound);
                if (historyPager.getCurrentItem() < BidDialogBase.this.tricks.size() - 1) {
                    historyPager.setCurrentItem(historyPager.getCurrentItem() + 1);
                }
            }
        });
        // Taps on the framed pager are not taken as a tap on the closing area behind it.
        findViewById(R.id.lin_viewpager).setOnClickListener(null);

        // The constructor shows the dialog itself, except while the activity is finishing.
        if (!activity.isFinishing()) {
            show();
        }
    }

    /**
     * The closing area dismisses the dialog and then calls the callback; taps within a second of
     * the last one are dropped.
     */
    public BidDialogBase setOnClose(final GameEventCallbacks callback) {
        // This replaces any earlier close listener.
        findViewById(R.id.lltap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted tap are dropped. Only accepted taps
                // reset the clock: taps at 0, 600 and 1000 ms pass at 0 and 1000.
                if (SystemClock.elapsedRealtime() - lastTapTime < 1000) {
                    return;
                }
                lastTapTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                // The callback runs even when there was nothing to dismiss, as when the activity
                // is finishing.
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        return this;
    }

    // "3/7" for the third of seven tricks.
    private void showCounter(int position) {
        ((TextView) findViewById(R.id.tvTrick)).setText((position + 1) + "/" + tricks.size());
    }

    private class TrickPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return tricks.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching and then added once by hand. destroyItem removes the same
            // view, and the page is its own key in isViewFromObject.
            ViewGroup page = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_cardhistory, container, false);
            container.addView(page);
            // Slots indexed by seat: bottom 0, left 1, top 2, right 3.
            ImageView[] seatCards = {
                    (ImageView) page.findViewById(R.id.HistoryIvUserBottomThrownCenterCard),
                    (ImageView) page.findViewById(R.id.HistoryIvUserLeftThrownCenterCard),
                    (ImageView) page.findViewById(R.id.HistoryIvUserTopThrownCenterCard),
                    (ImageView) page.findViewById(R.id.HistoryIvUserRightThrownCenterCard)};
            HistoryCenterCards trick = tricks.get(position);
            // Play order is the map's order, so each later card is brought over the earlier ones.
            for (Integer seat : trick.getCards().keySet()) {
                // The card's string is looked up in cardCodes, and the image at the same index in
                // cardImages is used, so the two arrays must stay aligned. An unknown code keeps
                // the layout's image.
                int index = Arrays.asList(TrickCardView.cardCodes).indexOf(trick.getCards().get(seat).toString());
                if (index >= 0) {
                    // Seat keys index seatCards directly, so they must be 0 to 3.
                    seatCards[seat].setImageResource(TrickCardView.cardImages[index]);
                }
                seatCards[seat].bringToFront();
            }
            // A yellow multiply tint marks the winner's slot. The winner seat must also be 0 to 3.
            seatCards[trick.getWinnerSeat()].setColorFilter(Color.rgb(255, 235, 120), PorterDuff.Mode.MULTIPLY);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object page) {
            container.removeView((View) page);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
