/*
 * Shows a modal, non-cancelable pager of the tricks played so far, one page per trick, with arrow
 * buttons to step between them and a tap area that closes it. The constructor copies the trick
 * list, sizes the views, builds the pager, wires the arrows and then shows itself at once. Each
 * page is drawn by the adapter, which places the four seat cards and tints the winner's card. A
 * page-change listener keeps the "n/total" counter and arrow images in step with the pager.
 * setDismissCallback must be called to give the tap area its close action.
 */
package cards.history;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Set;

import cards2.TrickCardView;
import cards2.CenterCardsHistory;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.SoundManager;

/**
 * Cards are placed by seat index: bottom 0, left 1, top 2, right 3. These four fields pick the
 * slot in bindTrick's image array for each seat.
 */
public class HistoryDialog extends Dialog {
    private final Activity activity;
    ViewPager pager;
    PageChangeListener pageListener;
    private ArrayList<CenterCardsHistory> tricks;
    int rightIndex;
    int bottomIndex;
    int leftIndex;
    int topIndex;
    /**
     * Time of the last accepted close tap, in elapsedRealtime milliseconds. Taps less than
     * clickDelay (1000 ms) after it are ignored.
     */
    private long lastClick = 0;
    private final long clickDelay = 1000;

    public HistoryDialog(Activity activity, ArrayList<CenterCardsHistory> history) {
        super(activity, R.style.Theme_TransparentWithOutBackground);
        this.rightIndex = 3;
        this.bottomIndex = 0;
        this.leftIndex = 1;
        this.topIndex = 2;
        requestWindowFeature(1);
        setContentView(R.layout.popup_history);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
        this.activity = activity;
        // Copies the list so later changes to the caller's list do not change the page count. The
        // trick objects themselves are shared.
        this.tricks = new ArrayList<>(history);
        // Views are sized before the adapter is attached, so pages are inflated into a panel that
        // already has its final size.
        layoutViews();
        setupPager();
        bindScrollButtons();
        // If the activity is closing or the dialog is already up, the dialog is built but not
        // shown.
        if (activity.isFinishing() || isShowing()) {
            return;
        }
        // Keeping the window unfocusable while it is shown lets it copy the activity's system UI
        // flags without the bars appearing. Focus comes back once the flag is cleared below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        show();
        // Copies the activity's system UI flags onto the dialog so the dialog matches the game
        // screen.
        getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When bit 4 is cleared from the dialog's visibility flags, the activity's flags
                // are applied again.
                if ((visibility & 4) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            }
        });
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Maps a "suit-rank" name to its thumbnail drawable by position: cardCodes and cardThumbs must
     * line up index for index. A name missing from cardCodes gives indexOf -1, and the array
     * lookup then throws.
     */
    private int getCardImage(String cardName) {
        return TrickCardView.cardThumbs[Arrays.asList(TrickCardView.cardCodes).indexOf(cardName)];
    }

    /**
     * Builds the lookup key for getCardImage by joining suit and rank with a hyphen.
     */
    private String getCardName(TrickCardView card) {
        return card.getSuit() + "-" + card.getRank();
    }

    private void setupPager() {
        this.pager = (ViewPager) findViewById(R.id.viewpagerHistory);
        PageChangeListener pageChangeListener = new PageChangeListener();
        this.pageListener = pageChangeListener;
        this.pager.setOnPageChangeListener(pageChangeListener);
        this.pager.setAdapter(new HistoryPagerAdapter());
        // Opens on the last, most recent trick. For five tricks that is item 4, shown as "5/5".
        this.pager.setCurrentItem(this.tricks.size() - 1, true);
    }

    /**
     * All sizes come from BaseGameActivity.scale and keep fixed ratios to a base unit. For
     * example, if scale(92) gives 184, the panel is 184 high, 184*205/92 = 410 wide, with a left
     * margin of 184*95/92 = 190.
     */
    private void layoutViews() {
        int scale = BaseGameActivity.scale(92);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.lin_viewpager).getLayoutParams();
        layoutParams.height = scale;
        layoutParams.width = (scale * 205) / 92;
        layoutParams.leftMargin = (scale * 95) / 92;
        int scale2 = BaseGameActivity.scale(1);
        findViewById(R.id.lin_viewpager).setPadding(scale2, scale2, scale2, scale2);
        int scale3 = BaseGameActivity.scale(22);
        ((LinearLayout.LayoutParams) findViewById(R.id.tvTrick).getLayoutParams()).height = scale3;
        ((MyTitleTextView) findViewById(R.id.tvTrick)).setTextSize(0, BaseGameActivity.scale(15));
        ((MyTitleTextView) findViewById(R.id.tvTrick)).setTypeface(GamePreferences.getInstance().boldFont);
        int scale4 = BaseGameActivity.scale(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.tvsep).getLayoutParams()).height = scale4;
        int scale5 = BaseGameActivity.scale(60);
        ((LinearLayout.LayoutParams) findViewById(R.id.llHistoryScroll).getLayoutParams()).height = scale5;
        int scale6 = BaseGameActivity.scale(27);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollLeft).getLayoutParams();
        layoutParams2.height = scale6;
        // Each arrow button is 11:27 of its height wide. At a height of 54 it is 22 wide with a 10
        // margin.
        layoutParams2.width = (scale6 * 11) / 27;
        layoutParams2.leftMargin = (scale6 * 5) / 27;
        int scale7 = BaseGameActivity.scale(130);
        ((FrameLayout.LayoutParams) findViewById(R.id.viewpagerHistory).getLayoutParams()).width = scale7;
        int scale8 = BaseGameActivity.scale(27);
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollRight).getLayoutParams();
        layoutParams3.height = scale8;
        layoutParams3.width = (scale8 * 11) / 27;
        layoutParams3.rightMargin = (scale8 * 5) / 27;
    }

    private void bindScrollButtons() {
        findViewById(R.id.btnHistoryScrollLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(HistoryDialog.this.activity).playSound(SoundManager.buttonClickSound);
                int currentItem = HistoryDialog.this.pager.getCurrentItem();
                // Stops at the first trick. Without this check, setCurrentItem would be called
                // with -1.
                if (currentItem != 0) {
                    HistoryDialog.this.pager.setCurrentItem(currentItem - 1);
                }
            }
        });
        findViewById(R.id.btnHistoryScrollRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(HistoryDialog.this.activity).playSound(SoundManager.buttonClickSound);
                int currentItem = HistoryDialog.this.pager.getCurrentItem();
                // Stops at the last trick, the adapter's count minus one.
                if (currentItem != HistoryDialog.this.pager.getAdapter().getCount() - 1) {
                    HistoryDialog.this.pager.setCurrentItem(currentItem + 1);
                }
            }
        });
        // A null listener still marks the panel clickable, so taps on the panel are consumed there
        // and do nothing.
        findViewById(R.id.lin_viewpager).setOnClickListener(null);
    }

    /**
     * Returns this so the call can be chained after the constructor. The tap area has no close
     * action until this method runs.
     */
    public HistoryDialog setDismissCallback(final GameEventCallbacks gameEventCallbacks) {
        findViewById(R.id.lltap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - HistoryDialog.this.lastClick < HistoryDialog.this.clickDelay) {
                    return;
                }
                // The timestamp is updated before dismissing, so a second tap within a second is
                // dropped even if the first one did not dismiss.
                HistoryDialog.this.lastClick = SystemClock.elapsedRealtime();
                SoundManager.getInstance(HistoryDialog.this.activity).playSound(SoundManager.buttonClickSound);
                if (!HistoryDialog.this.activity.isFinishing() && HistoryDialog.this.isShowing()) {
                    HistoryDialog.this.dismiss();
                }
                // The callback runs even when the dialog was not dismissed because the activity
                // was finishing.
                if (gameEventCallbacks != null) {
                    gameEventCallbacks.onStart();
                }
            }
        });
        return this;
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            ((MyTitleTextView) HistoryDialog.this.findViewById(R.id.tvTrick)).setText((position + 1) + "/" + HistoryDialog.this.tricks.size());
            // The four checks run in order, so a single trick (position 0, count 1) ends with both
            // arrows disabled. Otherwise each arrow is disabled only at its own end.
            if (position == 0) {
                HistoryDialog.this.findViewById(R.id.btnHistoryScrollLeft).setBackgroundResource(R.drawable.btn_arrow_left_disable);
            }
            if (position < HistoryDialog.this.pager.getAdapter().getCount() - 1) {
                HistoryDialog.this.findViewById(R.id.btnHistoryScrollRight).setBackgroundResource(R.drawable.click_move_right_history);
            }
            if (position == HistoryDialog.this.pager.getAdapter().getCount() - 1) {
                HistoryDialog.this.findViewById(R.id.btnHistoryScrollRight).setBackgroundResource(R.drawable.btn_arrow_right_disable);
            }
            if (position > 0) {
                HistoryDialog.this.findViewById(R.id.btnHistoryScrollLeft).setBackgroundResource(R.drawable.click_move_left_history);
            }
        }

        private PageChangeListener() {
        }
    }

    private class HistoryPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override
        public int getCount() {
            return HistoryDialog.this.tricks.size();
        }

        @Override
        public int getItemPosition(Object obj) {
            // Returning this value tells ViewPager to treat existing pages as no longer present
            // whenever the data set changes.
            return -2;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Page views themselves are the keys returned by instantiateItem, so identity
            // comparison is enough.
            return view == obj;
        }

        private HistoryPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // The page is inflated with attachToRoot false and then added by hand, so the same
            // view can be returned as the page key.
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(HistoryDialog.this.activity).inflate(R.layout.item_cardhistory, viewGroup, false);
            viewGroup.addView(itemView);
            bindTrick(position, itemView);
            return itemView;
        }

        /**
         * Lays out a 130:60 frame and four card slots around its centre, then fills the slots from
         * the trick's seat-to-card map. With scale(27) = 54, each card is 54*41/27 = 82 by 54.
         * Left and right cards are offset by one card width, and bottom and top cards by 26.
         */
        private void bindTrick(int position, ViewGroup viewGroup) {
            int scale = BaseGameActivity.scale(60);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewGroup.findViewById(R.id.frmHistoryItem).getLayoutParams();
            layoutParams.width = (scale * 130) / 60;
            layoutParams.height = scale;
            ImageView[] imageViewArr = new ImageView[4];
            int scale2 = BaseGameActivity.scale(27);
            int cardWidth = (scale2 * 41) / 27;
            imageViewArr[HistoryDialog.this.rightIndex] = (ImageView) viewGroup.findViewById(R.id.HistoryIvUserRightThrownCenterCard);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) imageViewArr[HistoryDialog.this.rightIndex].getLayoutParams();
            layoutParams2.width = cardWidth;
            layoutParams2.height = scale2;
            layoutParams2.leftMargin = cardWidth;
            imageViewArr[HistoryDialog.this.leftIndex] = (ImageView) viewGroup.findViewById(R.id.HistoryIvUserLeftThrownCenterCard);
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) imageViewArr[HistoryDialog.this.leftIndex].getLayoutParams();
            layoutParams3.width = cardWidth;
            layoutParams3.height = scale2;
            layoutParams3.rightMargin = cardWidth;
            imageViewArr[HistoryDialog.this.bottomIndex] = (ImageView) viewGroup.findViewById(R.id.HistoryIvUserBottomThrownCenterCard);
            FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) imageViewArr[HistoryDialog.this.bottomIndex].getLayoutParams();
            layoutParams4.width = cardWidth;
            layoutParams4.height = scale2;
            int verticalMargin = (scale2 * 13) / 27;
            layoutParams4.topMargin = verticalMargin;
            imageViewArr[HistoryDialog.this.topIndex] = (ImageView) viewGroup.findViewById(R.id.HistoryIvUserTopThrownCenterCard);
            FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) imageViewArr[HistoryDialog.this.topIndex].getLayoutParams();
            layoutParams5.width = cardWidth;
            layoutParams5.height = scale2;
            layoutParams5.bottomMargin = verticalMargin;
            // Copies the trick's cards in their key order. That order decides which card is
            // brought to front last and so drawn on top.
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            for (Integer seatIndex : ((CenterCardsHistory) HistoryDialog.this.tricks.get(position)).getCards().keySet()) {
                linkedHashMap.put(seatIndex, ((CenterCardsHistory) HistoryDialog.this.tricks.get(position)).getCards().get(seatIndex));
            }
            // Every seat key must be 0 to 3, or the array access throws. Slots with no card keep
            // their layout background.
            for (Integer seatIndex : (Set<Integer>) linkedHashMap.keySet()) {
                int cardImage = HistoryDialog.this.getCardImage(HistoryDialog.this.getCardName((TrickCardView) linkedHashMap.get(seatIndex)));
                imageViewArr[seatIndex.intValue()].setImageResource(cardImage);
                // Resource id 0 removes the slot's background once a card face is shown.
                imageViewArr[seatIndex.intValue()].setBackgroundResource(0);
                imageViewArr[seatIndex.intValue()].bringToFront();
            }
            // Tint the card of the trick's winner
            imageViewArr[((CenterCardsHistory) HistoryDialog.this.tricks.get(position)).getWinnerSeatIndex()].setColorFilter(HistoryDialog.this.activity.getResources().getColor(R.color.YellowLay), PorterDuff.Mode.MULTIPLY);
        }
    }
}
