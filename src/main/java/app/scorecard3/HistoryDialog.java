/*
 * Shows a paged, read-only replay of earlier tricks, one page per trick with the four seats' cards
 * and the winner's card tinted. The constructor copies the trick list, sizes the views from scaled
 * base sizes, wires the pager and arrow buttons, then shows itself with the activity's system UI
 * flags. The pager adapter builds each page from a TrickData, and the page listener keeps the
 * "n/total" label and arrow drawables in step with the page. Closing is wired separately through
 * setOnDismissListener, because the dialog is not cancelable.
 */
package app.scorecard3;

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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import cards3.TrickCardView;
import cards3.TrickData;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.SoundManager;

public class HistoryDialog extends Dialog {

	/**
	 * Time of the last accepted tap on the close area; 0 lets the first tap through because
	 * elapsedRealtime counts from boot.
	 */
	private long lastTapTime = 0;
	private final long tapIntervalMs = 1000;
	private final Activity activity;
	private ArrayList<TrickData> trickList;
	ViewPager viewPager;
	HistoryPageListener pageListener;

	/**
	 * Maps each seat number to the card slot it fills on a page; bindCards indexes playerCards
	 * with these, so every seat key in a trick must be 0 to 3.
	 */
	int rightSeat = 3, bottomSeat = 0, leftSeat = 1, topSeat = 2;

	public HistoryDialog(Activity context, ArrayList<TrickData> tricks) {
		super(context, R.style.Theme_TransparentWithOutBackground);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_history);
		setCancelable(false);
		getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
		activity = context;
		// Copies the list, so adding to or removing from the caller's list later does not change
		// the page count or the pages.
		trickList = new ArrayList<>(tricks);

		// These need the content view set just above, since they all look up views by id.
		resizeViews();
		setupPager();
		setupScrollButtons();
		
		if (!activity.isFinishing()) {
			if (!isShowing()) {

				// Showing the dialog unfocusable lets it copy the activity's system UI flags before
				// taking focus. Otherwise the dialog could bring the hidden system bars back.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				show();
				getWindow().getDecorView()
						.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
				final View decorView = getWindow().getDecorView();
				decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// Runs only when the fullscreen flag has been cleared; it copies the
						// activity's flags back so the bars hide again.
						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
						}
					}
				});
				// Focus is restored only after the flags have been copied.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
		}
	}

	private int getCardResource(String cardName) {
		// The card name must be one of cardNames; the image is taken from the same index in the
		// parallel cardImages array.
		int idx = java.util.Arrays.asList(TrickCardView.cardNames).indexOf(cardName);
		return TrickCardView.cardImages[idx];
	}

	private String cardKey(TrickCardView card) {
		// Builds the "suit-rank" name that getCardResource looks up.
		return card.getSuit() + "-" + card.getRank();
	}

	private void setupPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpagerHistory);
		pageListener = new HistoryPageListener();
		viewPager.setOnPageChangeListener(pageListener);
		viewPager.setAdapter(new HistoryPagerAdapter());
		// Opens on the newest trick; for 5 tricks this is page 4.
		viewPager.setCurrentItem(trickList.size() - 1, true);
	}

	private void resizeViews() {
		// Each size is a base value passed through scale, with the ratios kept in integer math; if
		// scale(92) returned 184, the panel would be 184 * 205 / 92 = 410 wide with a 190 left
		// margin.
		int h1 = BaseGameActivity.scale(92);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.lin_viewpager).getLayoutParams();
		lp.height = h1;
		lp.width = h1 * 205 / 92;
		lp.leftMargin = h1 * 95 / 92;
		int p1 = BaseGameActivity.scale(1);
		findViewById(R.id.lin_viewpager).setPadding(p1, p1, p1, p1);
		int h = BaseGameActivity.scale(22);
		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) findViewById(R.id.tvTrick).getLayoutParams();
		lp3.height = h;
		((MyTitleTextView) findViewById(R.id.tvTrick))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(15));
		((MyTitleTextView) findViewById(R.id.tvTrick)).setTypeface(GamePreferences.getInstance().boldFont);
		int h3 = BaseGameActivity.scale(1);
		LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) findViewById(R.id.tvsep).getLayoutParams();
		lp4.height = h3;
		int h2 = BaseGameActivity.scale(60);
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) findViewById(R.id.llHistoryScroll).getLayoutParams();
		lp2.height = h2;
		int h4 = BaseGameActivity.scale(27);
		FrameLayout.LayoutParams lp5 = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollLeft)
				.getLayoutParams();
		lp5.height = h4;
		// Arrow width and margin follow the 27 base height: 27 * 11 / 27 = 11 and 27 * 5 / 27 = 5
		// at scale 1, with division truncating at other scales.
		lp5.width = h4 * 11 / 27;
		lp5.leftMargin = h4 * 5 / 27;
		int h5 = BaseGameActivity.scale(130);
		((FrameLayout.LayoutParams) findViewById(R.id.viewpagerHistory).getLayoutParams()).width = h5;
		int h6 = BaseGameActivity.scale(27);
		FrameLayout.LayoutParams lp6 = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollRight)
				.getLayoutParams();
		lp6.height = h6;
		lp6.width = h6 * 11 / 27;
		lp6.rightMargin = h6 * 5 / 27;
	}

	private void setupScrollButtons() {
		findViewById(R.id.btnHistoryScrollLeft).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View p1) {

					SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
					int current = viewPager.getCurrentItem();
					// Stops at the first trick; the sound still plays when there is no move.
					if (current != 0) {
						viewPager.setCurrentItem(current - 1);
					}
				}
			});

		findViewById(R.id.btnHistoryScrollRight).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View p1) {
					SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
					int current = viewPager.getCurrentItem();
					// Stops at the last trick, which is the page the dialog opens on.
					if (current != viewPager.getAdapter().getCount() - 1) {
						viewPager.setCurrentItem(current + 1);
					}
				}
			});

		// On Android even a null listener makes the view clickable, so taps on the panel stop
		// there and do not reach views behind it.
		findViewById(R.id.lin_viewpager).setOnClickListener(null);
	}

	private class HistoryPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return trickList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup layout = (ViewGroup) LayoutInflater.from(activity)
					.inflate(R.layout.item_cardhistory, container, false);
			container.addView(layout);
			bindCards(position, layout);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Tells the pager to treat every page as stale on notifyDataSetChanged, so all pages
			// are rebuilt from trickList.
			return POSITION_NONE;
		}

		private void bindCards(int position, ViewGroup layout) {
			int h = BaseGameActivity.scale(60);
			FrameLayout.LayoutParams lp7 = (FrameLayout.LayoutParams) layout.findViewById(R.id.frmHistoryItem)
					.getLayoutParams();
			// Page frame is 130 by 60 in base units; at scale(60) = 120 it is 260 by 120.
			lp7.width = h * 130 / 60;
			lp7.height = h;
			ImageView[] playerCards = new ImageView[4];
			int h4 = BaseGameActivity.scale(27);
			// Cards are 41 by 27 in base units; the side cards are pushed out by one card width
			// and the top and bottom cards by 13/27 of a card height, e.g. 26 when h4 is 54.
			int w = h4 * 41 / 27;

			playerCards[rightSeat] = layout.findViewById(R.id.HistoryIvUserRightThrownCenterCard);
			FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams) playerCards[rightSeat].getLayoutParams();
			rightParams.width = w;
			rightParams.height = h4;
			rightParams.leftMargin = w;
			playerCards[leftSeat] = layout.findViewById(R.id.HistoryIvUserLeftThrownCenterCard);
			FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) playerCards[leftSeat].getLayoutParams();
			leftParams.width = w;
			leftParams.height = h4;
			leftParams.rightMargin = w;
			playerCards[bottomSeat] = layout.findViewById(R.id.HistoryIvUserBottomThrownCenterCard);
			FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) playerCards[bottomSeat]
					.getLayoutParams();
			bottomParams.width = w;
			bottomParams.height = h4;
			bottomParams.topMargin = h4 * 13 / 27;
			playerCards[topSeat] = layout.findViewById(R.id.HistoryIvUserTopThrownCenterCard);
			FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) playerCards[topSeat].getLayoutParams();
			topParams.width = w;
			topParams.height = h4;
			topParams.bottomMargin = h4 * 13 / 27;
			// The LinkedHashMap keeps the iteration order of getCardsBySeat, which sets the
			// stacking order below.
			Map<Integer, TrickCardView> thrown = new LinkedHashMap<>();
			for (Integer seat : trickList.get(position).getCardsBySeat().keySet()) {
				thrown.put(seat, trickList.get(position).getCardsBySeat().get(seat));
			}
			for (Integer seat : thrown.keySet()) {
				String model = cardKey(thrown.get(seat));
				int resId = getCardResource(model);
				// Seats missing from the trick keep the image the layout gives them.
				playerCards[seat].setImageResource(resId);
				playerCards[seat].setBackgroundResource(0);
				// Each card drawn is raised above the ones before it, so the last seat in map
				// order ends up on top.
				playerCards[seat].bringToFront();
			}
			// Multiplying by the YellowLay color tints the winner's card; the winner seat must
			// also be 0 to 3.
			playerCards[trickList.get(position).getWinnerSeat()]
					.setColorFilter(activity.getResources().getColor(R.color.YellowLay), PorterDuff.Mode.MULTIPLY);
		}
	}

	private class HistoryPageListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			super.onPageScrolled(position, positionOffset, positionOffsetPixels);
			((MyTitleTextView) findViewById(R.id.tvTrick)).setText((position + 1) + "/" + trickList.size());
			// Ends use the disabled drawables and the middle pages use the active ones; with a
			// single trick, position 0 is also the last page, so both arrows show as disabled.
			if (position == 0) {
				findViewById(R.id.btnHistoryScrollLeft).setBackgroundResource(R.drawable.btn_arrow_left_disable);
			}
			if (position < viewPager.getAdapter().getCount() - 1) {
				findViewById(R.id.btnHistoryScrollRight).setBackgroundResource(R.drawable.click_move_right_history);
			}
			if (position == viewPager.getAdapter().getCount() - 1) {
				findViewById(R.id.btnHistoryScrollRight).setBackgroundResource(R.drawable.btn_arrow_right_disable);
			}
			if (position > 0) {
				findViewById(R.id.btnHistoryScrollLeft).setBackgroundResource(R.drawable.click_move_left_history);
			}
		}
	}
	
	/**
	 * Must be called for the dialog to close at all; it returns the dialog so calls can be chained
	 * after the constructor.
	 */
	public HistoryDialog setOnDismissListener(final GameEventCallbacks callback) {
		findViewById(R.id.lltap).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps within 1000 ms of the last accepted tap are dropped, so a double tap
					// cannot close the dialog and fire the callback twice.
					if (SystemClock.elapsedRealtime() - lastTapTime < tapIntervalMs) {
						return; // Ignore taps that are too close
					}
					lastTapTime = SystemClock.elapsedRealtime();
					SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
					if (!activity.isFinishing()) {
						if (isShowing()) {
							dismiss();
						}
					}
					// The callback fires after the close step, even when the activity was
					// finishing and nothing was dismissed.
					if (callback != null)
						callback.onStart();
				}
			});
		return HistoryDialog.this;
	}
}
