/*
 * Shows a modal strip of past tricks, one ViewPager page each, with the first page holding the
 * face-up card. The constructor copies the list, sizes the views, and wires the pager and arrow
 * buttons. It then shows the dialog at once unless the activity is finishing. HistoryAdapter
 * inflates a page per entry and lays out four card slots indexed by seat, while PageChangeListener
 * rewrites the header and arrow images as the pager moves. The dialog closes only through the tap
 * area set by setOnTapListener, which then calls the supplied callback.
 */
package app.valratix.history;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.TypedValue;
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

import app.valratix.CenterCardHistory;
import app.valratix.TrickCardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import utility.GamePreferences;
import utility.GameEventCallbacks;
import utility.MyTitleTextView;
import utility.SoundManager;

public class HistoryDialog extends Dialog {
    private final Activity activity;
    ViewPager pager;
    private ArrayList<CenterCardHistory> tricks;
    PageChangeListener pageListener;

    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds; taps within debounceMillis
     * of it are ignored.
     */
    private long lastClickTime = 0;
    private final long debounceMillis = 1000;

    /**
     * Slots in each page's card array, one per seat; every key in a trick's card map must be one
     * of these four values.
     */
    int rightSeat = 3;
    int bottomSeat = 0;
    int leftSeat = 1;
    int topSeat = 2;

    public HistoryDialog(Activity activity, ArrayList<CenterCardHistory> tricks) {
        super(activity, R.style.Theme_TransparentWithOutBackground);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_history);
        // Back presses do not close the dialog; only the tap area does.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;

        this.activity = activity;
        // Shallow copy, so later additions to the caller's list do not change the page count the
        // adapter reports.
        this.tricks = new ArrayList<>(tricks);

        setupLayout();
        setupPager();
        setupButtons();

        if (!activity.isFinishing() && !isShowing()) {
            // The window stays non-focusable while it is shown and takes on the activity's system
            // UI flags, so showing the dialog does not bring back the system bars; focus is
            // allowed again afterwards.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            // re-apply the activity's system UI flags once the status bar comes back
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

    }

    private int getCardResource(String code) {
        // Looks the code up in the card code table and returns the face drawable at the same
        // index; the code must be present, since indexOf returns -1 otherwise.
        int idx = Arrays.asList(TrickCardView.cardCodes).indexOf(code);
        return TrickCardView.cardFaceIds[idx];
    }

    private String describeCard(TrickCardView entry) {
        // Builds the key passed to getCardResource as the suit, a hyphen, then the rank.
        return entry.getSuit() + "-" + entry.getRank();
    }



    private void setupPager() {
        pager = (ViewPager) findViewById(R.id.viewpagerHistory);
        pageListener = new PageChangeListener();
        pager.setOnPageChangeListener(pageListener);
        pager.setAdapter(new HistoryAdapter());
        // Opens on the last page, scrolling to it smoothly.
        pager.setCurrentItem(tricks.size()-1, true);
    }
    private void setupLayout() {
        // Each size is scaled from a base value, and the other dimensions keep its ratios: if
        // scale(92) gave 184, the frame would be 184*205/92 = 410 wide, with a left margin of
        // 184*95/92 = 190.
        int childHeight = BaseGameActivity.scale(92);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.lin_viewpager).getLayoutParams();
        layoutParams.height = childHeight;
        layoutParams.width = childHeight * 205 / 92;
        layoutParams.leftMargin = childHeight * 95 / 92;

        int viewpagerBorderwidth = BaseGameActivity.scale(1);
        findViewById(R.id.lin_viewpager).setPadding(viewpagerBorderwidth, viewpagerBorderwidth, viewpagerBorderwidth, viewpagerBorderwidth);

        int headerTextHeight = BaseGameActivity.scale(22);
        ((LinearLayout.LayoutParams) findViewById(R.id.tvTrick).getLayoutParams()).height = headerTextHeight;
        ((MyTitleTextView) findViewById(R.id.tvTrick)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(15));
        ((MyTitleTextView) findViewById(R.id.tvTrick)).setTypeface(GamePreferences.getInstance().boldFont);

        int separatorHeight = BaseGameActivity.scale(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.tvsep).getLayoutParams()).height = separatorHeight;

        int cardHeight = BaseGameActivity.scale(60);
        ((LinearLayout.LayoutParams) findViewById(R.id.llHistoryScroll).getLayoutParams()).height = cardHeight;

        // Arrow width and margin follow the 27-unit height; a height of 54 gives a width of
        // 54*11/27 = 22 and a margin of 54*5/27 = 10 after integer division.
        int leftArrowHeight = BaseGameActivity.scale(27);
        FrameLayout.LayoutParams leftLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollLeft).getLayoutParams();
        leftLayoutParams.height = leftArrowHeight;
        leftLayoutParams.width = leftArrowHeight * 11 / 27;
        leftLayoutParams.leftMargin = leftArrowHeight * 5 / 27;

        int viewPagerWidth = BaseGameActivity.scale(130);
        ((FrameLayout.LayoutParams) findViewById(R.id.viewpagerHistory).getLayoutParams()).width = viewPagerWidth;

        int rightArrowHeight = BaseGameActivity.scale(27);
        FrameLayout.LayoutParams rightLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollRight).getLayoutParams();
        rightLayoutParams.height = rightArrowHeight;
        rightLayoutParams.width = rightArrowHeight * 11 / 27;
        rightLayoutParams.rightMargin = rightArrowHeight * 5 / 27;

    }

    private void setupButtons() {
        findViewById(R.id.btnHistoryScrollLeft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                int current = pager.getCurrentItem();
                // Stops at the first page rather than wrapping.
                if (current != 0) {
                    pager.setCurrentItem(current - 1);}
            }
        });

        findViewById(R.id.btnHistoryScrollRight).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                int current = pager.getCurrentItem();
                // Stops at the last page; the adapter count equals the number of entries.
                if (current != pager.getAdapter().getCount() - 1) {
                    pager.setCurrentItem(current + 1);}

            }
        });
        // Android marks a view clickable whenever a click listener is set, even a null one, so
        // taps on the pager frame are consumed there instead of reaching views behind it.
        findViewById(R.id.lin_viewpager).setOnClickListener(null);
    }

    /**
     * Returns the dialog so the call can be chained after construction; calling it again replaces
     * the earlier tap handler.
     */
    public HistoryDialog setOnTapListener(final GameEventCallbacks listener) {
        findViewById(R.id.lltap).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps less than one second after the last accepted one, so a quick double
                // tap cannot dismiss the dialog twice or fire the callback twice.
                if (SystemClock.elapsedRealtime() - lastClickTime < debounceMillis) return;
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                // The callback runs even when the dialog was not dismissed, for example when the
                // activity is finishing.
                if (listener != null)
                    listener.onStart();
            }
        });
        return this;
    }

    /**
     * Refreshes the header text and arrow images from the position the pager reports while
     * scrolling, which is the first page currently on screen.
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // Page 0 is the face-up card, so tricks are numbered from 1; with five entries, page 2
            // reads 2/4.
            if (position == 0)
                ((MyTitleTextView) findViewById(R.id.tvTrick)).setText("face up card");
            else
                ((MyTitleTextView) findViewById(R.id.tvTrick)).setText((position) + "/" + (tricks.size()-1));

            // The left and right arrows are updated separately; on a one-page list both show their
            // disabled images.
            if (position == 0)
                findViewById(R.id.btnHistoryScrollLeft).setBackgroundResource(R.drawable.btn_arrow_left_disable);

            if (position < pager.getAdapter().getCount() - 1)
                findViewById(R.id.btnHistoryScrollRight).setBackgroundResource(R.drawable.click_move_right_history);

            if (position == pager.getAdapter().getCount() - 1)
                findViewById(R.id.btnHistoryScrollRight).setBackgroundResource(R.drawable.btn_arrow_right_disable);

            if (position> 0)
                findViewById(R.id.btnHistoryScrollLeft).setBackgroundResource(R.drawable.click_move_left_history);

        }
    }

    /**
     * Builds one page per entry; pages are created on demand and removed from the container when
     * the pager drops them.
     */
    private class HistoryAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container,int position) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_cardhistory	, container, false);
            container.addView(layout);
            bind(position, layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        @Override
        public int getItemPosition(Object object) {
            // -2: pages are always rebuilt on data changes
            return -2;
        }

        @Override
        public int getCount() {
            return tricks.size();
        }
        /**
         * Sizes the page frame and the four card slots, places each card of the entry in the slot
         * for its seat, and tints the winner's card.
         */
        private void bind(int index, ViewGroup root) {
            int frmHeight = BaseGameActivity.scale(60);
            FrameLayout.LayoutParams historyFrmLayoutParams = (FrameLayout.LayoutParams) root.findViewById(R.id.frmHistoryItem).getLayoutParams();
            historyFrmLayoutParams.width = frmHeight * 130 / 60;
            historyFrmLayoutParams.height = frmHeight;

            ImageView[] trickCards = new ImageView[4];

            int Card_Height = BaseGameActivity.scale(27);
            // Cards keep a 41:27 ratio, so a height of 54 gives a width of 82, and the top and
            // bottom slots are offset by 54*13/27 = 26.
            int Card_Width = Card_Height * 41 / 27;

            trickCards[rightSeat] = (ImageView) root.findViewById(R.id.HistoryIvUserRightThrownCenterCard);
            FrameLayout.LayoutParams rightLayoutParams = (FrameLayout.LayoutParams) trickCards[rightSeat].getLayoutParams();
            rightLayoutParams.width = Card_Width;
            rightLayoutParams.height = Card_Height;
            rightLayoutParams.leftMargin = Card_Width;

            trickCards[leftSeat] = (ImageView) root.findViewById(R.id.HistoryIvUserLeftThrownCenterCard);
            FrameLayout.LayoutParams leftLayoutParams = (FrameLayout.LayoutParams) trickCards[leftSeat].getLayoutParams();
            leftLayoutParams.width = Card_Width;
            leftLayoutParams.height = Card_Height;
            leftLayoutParams.rightMargin = Card_Width;

            trickCards[bottomSeat] = (ImageView) root.findViewById(R.id.HistoryIvUserBottomThrownCenterCard);
            FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) trickCards[bottomSeat].getLayoutParams();
            bottomLayoutParams.width = Card_Width;
            bottomLayoutParams.height = Card_Height;
            // The bottom slot's top margin is reused as the top slot's bottom margin, so both sit
            // the same distance from the centre.
            int centerMargin = bottomLayoutParams.topMargin = Card_Height * 13 / 27;

            trickCards[topSeat] = (ImageView) root.findViewById(R.id.HistoryIvUserTopThrownCenterCard);
            FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) trickCards[topSeat].getLayoutParams();
            topLayoutParams.width = Card_Width;
            topLayoutParams.height = Card_Height;
            topLayoutParams.bottomMargin = centerMargin;

            // Cards are copied in the map's own iteration order, and calling bringToFront in that
            // order draws each later card above the earlier ones.
            Map<Integer, TrickCardView> orderedCards = new LinkedHashMap<>();
            for (Integer key : tricks.get(index).getCards().keySet()) {
                orderedCards.put(key, tricks.get(index).getCards().get(key));
            }
            for (Integer seatId : orderedCards.keySet()) {

                String code = describeCard(orderedCards.get(seatId));

                int faceId = getCardResource(code);

                // Seat ids index the slot array directly, so they must lie between 0 and 3.
                trickCards[seatId].setImageResource(faceId);
                trickCards[seatId].setBackgroundResource(0);
                trickCards[seatId].bringToFront();
            }

            int winner = tricks.get(index).getWinnerSeatIndex();

            // Page 0 holds the face-up card, so only later pages tint a winner; the multiply
            // filter shades the winning card toward the yellow colour.
            if (index != 0)
                trickCards[winner].setColorFilter(activity.getResources().getColor(R.color.YellowLay), PorterDuff.Mode.MULTIPLY);

        }
    }
}
