/*
 * Shows a paged history of played tricks in a dialog, with one page per HistoryCenterCards entry,
 * and opens on the last entry. The constructor copies the list, sizes the fixed views, builds the
 * pager and arrow buttons, then shows the dialog at once unless the activity is finishing.
 * HistoryPagerAdapter inflates each page, places four card thumbnails by seat and tints the
 * winner's card. PageChangeListener keeps the page counter and the arrow images in step with
 * scrolling. A tap closes the dialog only after setOnDismissListener has wired the tap area.
 */
package app.scorecard;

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

import app.cache.HistoryCenterCards;
import app.cache.TrickCard;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.SoundManager;

public class TrickHistoryDialog extends Dialog {
    private final Activity ownerActivity;
    private ArrayList<HistoryCenterCards> rounds;
    ViewPager historyPager;
    PageChangeListener pageListener;
    /**
     * Elapsed-realtime stamp of the last accepted tap on the close area, compared against
     * tapDelayMs to drop repeat taps.
     */
    private long lastTapTime = 0;
    private final long tapDelayMs = 1000;
    // seat positions used as indexes into the card views of a page
    int bottomIndex;
    int leftIndex;
    int topIndex;
    int rightIndex;

    public TrickHistoryDialog(Activity activity, ArrayList<HistoryCenterCards> rounds) {
        super(activity, R.style.Theme_TransparentWithOutBackground);
        // These values must match the seat keys and winnerSeatIndex held in HistoryCenterCards,
        // because bindCardPage uses those numbers directly as array indexes.
        bottomIndex = 0;
        leftIndex = 1;
        topIndex = 2;
        rightIndex = 3;



        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_history);
        // Not cancelable, so back presses and outside touches leave the dialog open; closing
        // relies on the tap handler.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;

        this.ownerActivity = activity;
        // Copying the list means later changes to the caller's list do not change the page count,
        // though the entries themselves are shared.
        this.rounds = new ArrayList<HistoryCenterCards>(rounds);

        applyLayoutSizes();
        setupPager();
        setupScrollButtons();


        if (!activity.isFinishing()) {
            if (!isShowing()) {
                // The window stays unfocusable while it is shown and takes on the activity's
                // system-UI flags, and only then becomes focusable again. This keeps the dialog
                // from bringing back system bars that the activity hides.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                show();
                getWindow().getDecorView().setSystemUiVisibility(
                        activity.getWindow().getDecorView().getSystemUiVisibility());
                final View decorView = getWindow().getDecorView();
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Once the fullscreen flag drops, the activity's current flags are copied
                        // back so the bars hide again.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(
                                    activity.getWindow().getDecorView().getSystemUiVisibility());
                        }
                    }
                });
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }

    }

    /**
     * Looks up the name in cardCodes and returns the thumbnail at the same index; an unknown
     * name gives -1 and an ArrayIndexOutOfBoundsException.
     */
    private int findCardImage(String cardName) {
        int index = Arrays.asList(TrickCard.cardCodes).indexOf(cardName);
        return TrickCard.cardThumbIds[index];
    }

    private String describeCard(TrickCard card) {
        // Builds the lookup key by joining suit and rank with a hyphen; it must equal an entry of
        // TrickCard.cardCodes for findCardImage to find a thumbnail.
        return card.getSuit() + "-" + card.getRank();
    }

    private void setupPager() {
        this.historyPager = (ViewPager) findViewById(R.id.viewpagerHistory);
        this.pageListener = new PageChangeListener();
        this.historyPager.setOnPageChangeListener(this.pageListener);
        this.historyPager.setAdapter(new HistoryPagerAdapter());
        // Opens on the last entry of the list, scrolling there smoothly.
        this.historyPager.setCurrentItem(this.rounds.size() - 1, true);
    }

    private void applyLayoutSizes() {
        // Sizes are design units passed through scaledSize, and each derived size multiplies
        // before it divides, so integer division truncates only once.
        int popheight = 92;

        int scgwidth = 205;
        int scgheight = 92;

        int outerheight = popheight * 1;

        int innerwidth = scgwidth * 1;
        int innerheight = scgheight * 1;

        LinearLayout.LayoutParams iconGameLayoutParams = null;
        FrameLayout.LayoutParams iconGameLayoutParams1 = null;

        // The card panel keeps a 205:92 shape. If scaledSize(92) gave 184, the width would be
        // 184*205/92 = 410 and the left margin 184*95/92 = 190.
        int height = BaseGameActivity.scaledSize(popheight);
        iconGameLayoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.lin_viewpager).getLayoutParams();
        iconGameLayoutParams1.height = height;
        height = height * innerwidth;
        height = height / innerheight;
        iconGameLayoutParams1.width = height;

        height = iconGameLayoutParams1.height * 95;
        height = height / outerheight;
        iconGameLayoutParams1.leftMargin = height;

        height = BaseGameActivity.scaledSize(1);
        findViewById(R.id.lin_viewpager).setPadding(height, height, height, height);

        int num = 22;
        height = num;
        // Page counter label: 22 units tall with text size 15, the text size given in raw pixels.
        iconGameLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.tvTrick).getLayoutParams();
        height = BaseGameActivity.scaledSize(height);
        iconGameLayoutParams.height = height;

        height = 15;
        ((MyTitleTextView) findViewById(R.id.tvTrick)).setTextSize(0, BaseGameActivity.scaledSize(height));
        ((MyTitleTextView) findViewById(R.id.tvTrick)).setTypeface(GamePreferences.getInstance().boldFont);

        height = 1;
        height = BaseGameActivity.scaledSize(height);
        iconGameLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.tvsep).getLayoutParams();
        iconGameLayoutParams.height = height;

        height = 60;
        iconGameLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.llHistoryScroll).getLayoutParams();
        height = BaseGameActivity.scaledSize(height);
        iconGameLayoutParams.height = height;

        num = 27;
        height = num;
        // Each arrow is 27 units tall and 11/27 of that wide, with a margin of 5/27 of the height.
        // At a scaled height of 54 that gives a width of 22 and a margin of 10.
        iconGameLayoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollLeft).getLayoutParams();
        height = BaseGameActivity.scaledSize(height);
        iconGameLayoutParams1.height = height;

        height = height * 11;
        height = height / 27;
        iconGameLayoutParams1.width = height;

        height = iconGameLayoutParams1.height * 5;
        height = height / 27;
        iconGameLayoutParams1.leftMargin = height;

        height = 130;
        iconGameLayoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.viewpagerHistory).getLayoutParams();
        height = BaseGameActivity.scaledSize(height);
        iconGameLayoutParams1.width = height;

        // Reuses num, still 27, so the right arrow matches the left one but has its margin on the
        // right side.
        height = num;
        iconGameLayoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollRight).getLayoutParams();
        height = BaseGameActivity.scaledSize(height);
        iconGameLayoutParams1.height = height;

        height = height * 11;
        height = height / 27;
        iconGameLayoutParams1.width = height;

        height = iconGameLayoutParams1.height * 5;
        height = height / 27;
        iconGameLayoutParams1.rightMargin = height;
    }

    private void setupScrollButtons() {
        findViewById(R.id.btnHistoryScrollLeft).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundManager.getInstance(ownerActivity).playSound(SoundManager.buttonClickSound);
                // The click sound plays before the edge check, so a press on the first page still
                // sounds but does not move.
                if (historyPager.getCurrentItem() == 0) {
                    return;
                }
                historyPager.setCurrentItem(historyPager.getCurrentItem() - 1);
            }
        });

        findViewById(R.id.btnHistoryScrollRight).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundManager.getInstance(ownerActivity).playSound(SoundManager.buttonClickSound);
                // Stops on the last page; getCount equals the number of rounds.
                if (historyPager.getCurrentItem() == historyPager.getAdapter().getCount() - 1) {
                    return;
                }
                historyPager.setCurrentItem(historyPager.getCurrentItem() + 1);
            }
        });

        // A null listener still marks the panel clickable, so touches on it are consumed there and
        // do not reach views behind it.
        findViewById(R.id.lin_viewpager).setOnClickListener(null);
    }

    private class HistoryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return rounds.size();
        }

        /**
         * Inflates the page without attaching it, adds it once by hand and returns the page itself
         * as the key, which isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(ownerActivity);
            ViewGroup page = (ViewGroup) inflater.inflate(R.layout.item_cardhistory, container, false);
            container.addView(page);
            bindCardPage(position, page);
            return page;
        }

        /**
         * Frame width is 130/60 of its scaled height of 60 units. Each card is 27 units tall and
         * 41/27 as wide, so a scaled height of 54 gives cards 82 wide and vertical margins of
         * 54*13/27 = 26.
         */
        private void bindCardPage(int position, ViewGroup container) {
            int height = 60;
            FrameLayout.LayoutParams iconGameLayoutParams = (FrameLayout.LayoutParams) container.findViewById(R.id.frmHistoryItem).getLayoutParams();
            height = BaseGameActivity.scaledSize(height);
            iconGameLayoutParams.width = height * 130;
            iconGameLayoutParams.width = iconGameLayoutParams.width / 60;
            iconGameLayoutParams.height = height;

            ImageView[] playerCardViews = new ImageView[4];

            height = 27;
            height = BaseGameActivity.scaledSize(height);
            int width = height;
            width = width * 41;
            width = width / 27;

            // Right and left cards are offset by a full card width, and bottom and top cards by
            // 13/27 of a card height, which spreads the four apart within the frame.
            playerCardViews[rightIndex] = (ImageView) container.findViewById(R.id.HistoryIvUserRightThrownCenterCard);
            iconGameLayoutParams = (FrameLayout.LayoutParams) playerCardViews[rightIndex].getLayoutParams();
            iconGameLayoutParams.width = width;
            iconGameLayoutParams.height = height;
            iconGameLayoutParams.leftMargin = width;

            playerCardViews[leftIndex] = (ImageView) container.findViewById(R.id.HistoryIvUserLeftThrownCenterCard);
            iconGameLayoutParams = (FrameLayout.LayoutParams) playerCardViews[leftIndex].getLayoutParams();
            iconGameLayoutParams.width = width;
            iconGameLayoutParams.height = height;
            iconGameLayoutParams.rightMargin = width;

            playerCardViews[bottomIndex] = (ImageView) container.findViewById(R.id.HistoryIvUserBottomThrownCenterCard);
            iconGameLayoutParams = (FrameLayout.LayoutParams) playerCardViews[bottomIndex].getLayoutParams();
            iconGameLayoutParams.width = width;
            iconGameLayoutParams.height = height;
            int margin = height * 13;
            margin = margin / 27;
            iconGameLayoutParams.topMargin = margin;

            playerCardViews[topIndex] = (ImageView) container.findViewById(R.id.HistoryIvUserTopThrownCenterCard);
            iconGameLayoutParams = (FrameLayout.LayoutParams) playerCardViews[topIndex].getLayoutParams();
            iconGameLayoutParams.width = width;
            iconGameLayoutParams.height = height;
            iconGameLayoutParams.bottomMargin = margin;

            // Copying into an insertion-ordered map makes the second loop visit seats in the order
            // getCenterCards iterates them. Each card is brought to front in turn, so the last one
            // visited draws on top.
            Map<Integer, TrickCard> orderedCards = new LinkedHashMap<Integer, TrickCard>();
            for (Integer seat : rounds.get(position).getCenterCards().keySet()) {
                orderedCards.put(seat, rounds.get(position).getCenterCards().get(seat));
            }

            for (Integer seat : orderedCards.keySet()) {
                String cardName = describeCard(orderedCards.get(seat));
                int cardImage = findCardImage(cardName);
                // Seat keys index playerCardViews directly and so must be 0 to 3; a seat with no
                // card keeps the image from the layout.
                playerCardViews[seat].setImageResource(cardImage);
                // Resource 0 removes any background behind the thumbnail.
                playerCardViews[seat].setBackgroundResource(0);
                playerCardViews[seat].bringToFront();
            }

            // Multiplying by the yellow colour tints only the winner's card; winnerSeatIndex must
            // also be 0 to 3.
            playerCardViews[rounds.get(position).getWinnerSeatIndex()]
                    .setColorFilter(ownerActivity.getResources().getColor(R.color.YellowLay), PorterDuff.Mode.MULTIPLY);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and rebuild every page whenever the adapter
            // reports a change.
            return POSITION_NONE;
        }
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        /**
         * Runs repeatedly while a page moves. Position is the leftmost visible page, so the label
         * reads position+1 over the total, for example "3/5" at position 2 of five rounds.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            int currentPage = position + 1;
            int totalpage = rounds.size();
            ((MyTitleTextView) findViewById(R.id.tvTrick)).setText(currentPage + "/" + totalpage);

            // The arrow images only show state, and the click handlers do the actual stopping at
            // each end. With a single round both arrows show as disabled.
            if (position == 0) {
                findViewById(R.id.btnHistoryScrollLeft).setBackgroundResource(R.drawable.btn_arrow_left_disable);
            }

            if (position < historyPager.getAdapter().getCount() - 1) {
                findViewById(R.id.btnHistoryScrollRight)
                        .setBackgroundResource(R.drawable.click_move_right_history);
            }
            if (position == historyPager.getAdapter().getCount() - 1) {
                findViewById(R.id.btnHistoryScrollRight)
                        .setBackgroundResource(R.drawable.btn_arrow_right_disable);
            }
            if (position > 0) {
                findViewById(R.id.btnHistoryScrollLeft).setBackgroundResource(R.drawable.click_move_left_history);
            }
        }
    }

    /**
     * Overloads Dialog.setOnDismissListener with a GameEventCallbacks parameter. The callback runs
     * only from this tap handler, not on other dismiss paths, and the method returns this for
     * chaining.
     */
    public TrickHistoryDialog setOnDismissListener(final GameEventCallbacks callback) {
        findViewById(R.id.lltap).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Drops taps within 1000 ms of the last accepted one, so a double tap cannot
                // dismiss twice or fire the callback twice.
                if (SystemClock.elapsedRealtime() - lastTapTime < tapDelayMs) {
                    return;
                }
                lastTapTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(ownerActivity).playSound(SoundManager.buttonClickSound);

                if (!ownerActivity.isFinishing()) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                // The callback runs after dismissal, and it also runs when the activity is
                // finishing and dismiss was skipped.
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        return this;
    }
}
