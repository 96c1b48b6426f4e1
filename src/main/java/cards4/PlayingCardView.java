/*
 * Draws one playing card as an Android view and keeps its identity as a rank, a suit letter with a
 * matching suit number, and an open flag. bindCode parses a code such as "h_12_true", inflates the
 * card layout, sizes its parts from the card width and shows the face; toCode writes the same form
 * back. showFront and showBack switch between the face (rank text, suit images, face picture) and
 * a back image chosen by preference, and each first makes sure the inflated children exist.
 * startGlow and stopGlow run and halt a looping alpha pulse on the back glow image, and compareTo
 * orders cards by suit number and then rank.
 */
package cards4;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import java.io.Serializable;

import utility.GamePreferences;

public class PlayingCardView extends FrameLayout implements
		Comparable<PlayingCardView>, Serializable {

	/**
	 * -1 until bindCode or setRank sets it; showFront treats 1 to 10 as number cards and every
	 * other value as a face card.
	 */
	private int rank = -1;
	private String suit = "";
	/**
	 * 0 spades, 1 diamonds, 2 clubs, 3 hearts, as set by setSuitInt(String); it stays -1 for an
	 * unknown letter, which leaves the suit images unset and the rank text black.
	 */
	private int suitInt = -1;
	private FrameLayout simpleFrame, mainFrame;
	private ImageView cardBase, faceImage, suiteImage, suiteSmallImage,
			disabledImage, glowBack, glowTop, glowBottom;
	private TextView suiteText;

	/**
	 * Pixel sizes given to bindCode. Every layout size comes from cardWidth, so both must be set
	 * before the views are built, or the frame and images get zero sizes.
	 */
	private int cardHeight;
	private int cardWidth;
	/**
	 * Only stored and written by toCode; showing the face or the back is decided by whoever calls
	 * showFront or showBack.
	 */
	public boolean isOpen = false;

	/**
	 * 52 codes, 13 per suit in spade, heart, club, diamond order; bindCode also accepts the longer
	 * form that ends with an open flag.
	 */
	public static String cardCodes[] = new String[] { "s_1", "s_2", "s_3",
			"s_4", "s_5", "s_6", "s_7", "s_8", "s_9", "s_10", "s_11", "s_12",
			"s_13", "h_1", "h_2", "h_3", "h_4", "h_5", "h_6", "h_7", "h_8",
			"h_9", "h_10", "h_11", "h_12", "h_13", "c_1", "c_2", "c_3", "c_4",
			"c_5", "c_6", "c_7", "c_8", "c_9", "c_10", "c_11", "c_12", "c_13",
			"d_1", "d_2", "d_3", "d_4", "d_5", "d_6", "d_7", "d_8", "d_9",
			"d_10", "d_11", "d_12", "d_13" };
	/**
	 * Indexed by GamePreferences.getBlindCardBkg(), which therefore has to stay between 0 and 4.
	 */
	public static int blindCardIcons[] = { R.drawable.blind_card_1_s,
			R.drawable.blind_card_2_s, R.drawable.blind_card_3_s,
			R.drawable.blind_card_4_s, R.drawable.blind_card_5_s };

	/**
	 * Replaced on each startGlow call; it starts as an empty set so that stopGlow can cancel it
	 * before any glow has run.
	 */
	public AnimatorSet glowAnimator = new AnimatorSet();
	/**
	 * Used to inflate the card layout and to look up drawables by name in this app's package.
	 */
	Activity activity;

	public PlayingCardView(Activity context) {
		super(context);
		this.activity = context;
	}

	/**
	 * Sets the same rank-text margins, size and bold typeface as layoutCard. Each size is
	 * cardWidth times getScaledSize(n) divided by getScaledSize(49), multiplied first so that
	 * integer division loses less.
	 */
	private void layoutQueenSuite() {
		int baseSize = BaseGameActivity.getScaledSize(49);
		int leftSide = 4;// 4

		int viewWidth = baseSize * 76 / 49;

		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) getSolitaire_tvCardSuite()
				.getLayoutParams();
		params.leftMargin = cardWidth * BaseGameActivity.getScaledSize(leftSide) / baseSize;

		// The -2 gives a negative top margin, which pulls the rank text slightly above the frame's
		// top edge.
		params.topMargin = cardWidth * BaseGameActivity.getScaledSize(-2) / baseSize;

		getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX,
				cardWidth * BaseGameActivity.getScaledSize(24) / baseSize);// 24
		getSolitaire_tvCardSuite().setTypeface(
				GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
	}

	private void layoutTenSuite() {
		int baseSize = BaseGameActivity.getScaledSize(49);
		int leftSide = 4;// 4

		int viewWidth = baseSize * 76 / 49;

		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) getSolitaire_tvCardSuite()
				.getLayoutParams();
		params.leftMargin = cardWidth * BaseGameActivity.getScaledSize(leftSide) / baseSize;

		params.topMargin = cardWidth * BaseGameActivity.getScaledSize(-2) / baseSize;

		getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX,
				cardWidth * BaseGameActivity.getScaledSize(24) / baseSize);// 24
		getSolitaire_tvCardSuite().setTypeface(
				GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
	}

	/**
	 * Sizes the children from the card size: the main frame to cardWidth by cardHeight, the rank
	 * text, a square large suit image and a square small suit image. It casts the children's
	 * layout params, so createViews must have run first.
	 */
	private void layoutCard() {
		int cardH = cardHeight;

		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) getSolitaire_frmMainCard()
				.getLayoutParams();
		params.height = cardH;
		params.width = cardWidth;


		int baseSize = BaseGameActivity.getScaledSize(49);
		int leftSide = 4;// 4

		int viewWidth = baseSize * 76 / 49;

		FrameLayout.LayoutParams params2 = (android.widget.FrameLayout.LayoutParams) getSolitaire_tvCardSuite()
				.getLayoutParams();
		params2.leftMargin = cardWidth * BaseGameActivity.getScaledSize(leftSide)
				/ baseSize;

		params2.topMargin = cardWidth * BaseGameActivity.getScaledSize(-2) / baseSize;

		getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX,
				cardWidth * BaseGameActivity.getScaledSize(24) / baseSize);// 24
		getSolitaire_tvCardSuite().setTypeface(
				GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

		// For example, if getScaledSize(49) is 98 and getScaledSize(38) is 76, a 147-px-wide card
		// gets a 147*76/98 = 114-px square suit image.
		int viewHeight = cardWidth * BaseGameActivity.getScaledSize(38) / baseSize;// 38
		FrameLayout.LayoutParams params3 = (android.widget.FrameLayout.LayoutParams) getSolitaire_ivCardSuite()
				.getLayoutParams();
		params3.width = viewHeight;
		params3.height = viewHeight;

		params3.bottomMargin = cardWidth * BaseGameActivity.getScaledSize(5) / baseSize;// 5

		int smallSuiteWidth = cardWidth * BaseGameActivity.getScaledSize(14) / baseSize;// 14
		FrameLayout.LayoutParams params4 = (android.widget.FrameLayout.LayoutParams) getSolitaire_ivCardSuiteSmall()
				.getLayoutParams();
		params4.width = smallSuiteWidth;
		params4.height = smallSuiteWidth;

		// The top and right margins inset the small suit image by the same scaled amount.
		params4.topMargin = cardWidth * BaseGameActivity.getScaledSize(4) / baseSize;// 4

		params4.rightMargin = cardWidth * BaseGameActivity.getScaledSize(4) / baseSize;// 4
	}

	/**
	 * Matches on rank and suit number only, ignoring the open flag and the suit letter; a null on
	 * either side gives false.
	 */
	public static boolean sameCard(PlayingCardView cardView1,
			PlayingCardView cardView2) {
		if (cardView1 != null && cardView2 != null) {
			return (cardView1.getRank() == cardView2.getRank() && cardView1
					.getSuitInt() == cardView2.getSuitInt());
		}
		return false;
	}

	/**
	 * Inflates the card layout without a parent, caches its parts in fields, then adds it as a
	 * child; ensureViews uses a null cardBase to tell whether this has run.
	 */
	private void createViews() {
		FrameLayout baseView = (FrameLayout) LayoutInflater.from(activity)
				.inflate(R.layout.solitaire_item_card_view, null);


		mainFrame = (FrameLayout) baseView
				.findViewById(R.id.solitaire_frmMainCard);
		glowBack = (ImageView) baseView.findViewById(R.id.solitaire_ivGlowBack);// ivGlowBack
		glowTop = (ImageView) baseView.findViewById(R.id.solitaire_ivGlowTop);// ivGlowTop
		glowBottom = (ImageView) baseView
				.findViewById(R.id.solitaire_ivGlowBottom);// ivGlowBottom
		cardBase = (ImageView) baseView.findViewById(R.id.solitaire_ivCardBase);// ivCardBase
		simpleFrame = (FrameLayout) baseView
				.findViewById(R.id.solitaire_frmCardSimple);// frmCardSimple
		suiteText = (TextView) baseView.findViewById(R.id.solitaire_tvCardSuite);// tvCardSuite
		suiteImage = (ImageView) baseView.findViewById(R.id.solitaire_ivCardSuite);// ivCardSuite
		suiteSmallImage = (ImageView) baseView
				.findViewById(R.id.solitaire_ivCardSuiteSmall);// ivCardSuiteSmall
		faceImage = (ImageView) baseView.findViewById(R.id.solitaire_ivFaceCard);// ivFaceCard
		disabledImage = (ImageView) baseView.findViewById(R.id.solitaire_ivCardDisable);// ivCardDisable

		// Lets children such as the glow images draw past this view's bounds.
		setClipToPadding(false);
		setClipChildren(false);

		addView(baseView);
	}

	/**
	 * Sets the rank text and lays it out through layoutByRank, then picks both suit images by
	 * drawable name and colours the text to match the suit.
	 */
	private void applyRankAndSuit() {

		if (rank == 1) {
			getSolitaire_tvCardSuite().setText("A");
			layoutByRank();
		} else if (rank == 11) {
			getSolitaire_tvCardSuite().setText("J");
			layoutByRank();
		} else if (rank == 12) {
			getSolitaire_tvCardSuite().setText("Q");
			layoutByRank();
		} else if (rank == 13) {
			getSolitaire_tvCardSuite().setText("K");
			layoutByRank();
		} else if (rank == 10) {
			// Ten is written as the single character "=" in cardCharFont.
			getSolitaire_tvCardSuite().setText("=");
			layoutByRank();
		} else {
			// Any other value prints its number, so an unset rank shows "-1".
			getSolitaire_tvCardSuite().setText(String.valueOf(rank));
			layoutByRank();
		}

		if (getSuitInt() == 3) {// h-hearts
			// getIdentifier looks up the drawable by name in this app's package on each call.
			getSolitaire_ivCardSuite().setImageResource(
					getResources().getIdentifier(
							"iv_heart_suite_solitaire",
							"drawable", activity.getPackageName()));

			getSolitaire_ivCardSuiteSmall().setImageResource(
					getResources().getIdentifier(
							"iv_heart_suite_solitaire",
							"drawable", activity.getPackageName()));

		} else if (getSuitInt() == 2) {// c-clubs
			getSolitaire_ivCardSuite().setImageResource(
					getResources().getIdentifier(
							"iv_club_suite_solitaire",
							"drawable", activity.getPackageName()));

			getSolitaire_ivCardSuiteSmall().setImageResource(
					getResources().getIdentifier(
							"iv_club_suite_solitaire",
							"drawable", activity.getPackageName()));
		} else if (getSuitInt() == 1) {// d-diamonds

			getSolitaire_ivCardSuite().setImageResource(
					getResources().getIdentifier(
							"iv_diamond_suite_solitaire",
							"drawable", activity.getPackageName()));

			getSolitaire_ivCardSuiteSmall().setImageResource(
					getResources().getIdentifier(
							"iv_diamond_suite_solitaire",
							"drawable", activity.getPackageName()));
		} else if (getSuitInt() == 0) {// s-spades
			getSolitaire_ivCardSuite().setImageResource(
					getResources().getIdentifier(
							"iv_spade_suite_solitaire",
							"drawable", activity.getPackageName()));
			getSolitaire_ivCardSuiteSmall().setImageResource(
					getResources().getIdentifier(
							"iv_spade_suite_solitaire",
							"drawable", activity.getPackageName()));
		}

		// Hearts and diamonds are red; every other suit number, including -1, gets black.
		if (getSuitInt() == 3 || getSuitInt() == 1) {
			getSolitaire_tvCardSuite().setTextColor(
					getResources().getColor(R.color.red_suite_solitaire));

		} else {
			getSolitaire_tvCardSuite().setTextColor(
					getResources().getColor(R.color.black_suite_solitaire));
		}
	}

	/**
	 * Sends each rank to its own layout method so that per-rank changes stay separate; ranks 2 to
	 * 9 and unset ranks use layoutNumberSuite.
	 */
	private void layoutByRank() {
		if (rank == 1) {
			layoutAceSuite();
		} else if (rank == 11) {
			layoutJackSuite();
		} else if (rank == 12) {
			layoutQueenSuite();
		} else if (rank == 13) {
			layoutKingSuite();
		} else if (rank == 10) {
			layoutTenSuite();
		} else {
			layoutNumberSuite();
		}
	}

	private void layoutAceSuite() {
		int baseSize = BaseGameActivity.getScaledSize(49);
		int leftSide = 4;// 4

		int viewWidth = baseSize * 76 / 49;

		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) getSolitaire_tvCardSuite()
				.getLayoutParams();
		params.leftMargin = cardWidth * BaseGameActivity.getScaledSize(leftSide) / baseSize;

		params.topMargin = cardWidth * BaseGameActivity.getScaledSize(-2) / baseSize;

		getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX,
				cardWidth * BaseGameActivity.getScaledSize(24) / baseSize);// 24
		getSolitaire_tvCardSuite().setTypeface(
				GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
	}

	private void layoutNumberSuite() {
		int baseSize = BaseGameActivity.getScaledSize(49);
		int leftSide = 4;

		int viewWidth = baseSize * 76 / 49;

		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) getSolitaire_tvCardSuite()
				.getLayoutParams();
		params.leftMargin = cardWidth * BaseGameActivity.getScaledSize(leftSide) / baseSize;

		params.topMargin = cardWidth * BaseGameActivity.getScaledSize(-2) / baseSize;

		getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX,
				cardWidth * BaseGameActivity.getScaledSize(24) / baseSize);// 24
		getSolitaire_tvCardSuite().setTypeface(
				GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
	}

	private void layoutJackSuite() {
		int baseSize = BaseGameActivity.getScaledSize(49);// 49
		int leftSide = 4;// 4

		int viewWidth = baseSize * 76 / 49;

		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) getSolitaire_tvCardSuite()
				.getLayoutParams();
		params.leftMargin = cardWidth * BaseGameActivity.getScaledSize(leftSide) / baseSize;

		params.topMargin = cardWidth * BaseGameActivity.getScaledSize(-2) / baseSize;

		getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX,
				cardWidth * BaseGameActivity.getScaledSize(24) / baseSize);// 24
		getSolitaire_tvCardSuite().setTypeface(
				GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
	}

	private void layoutKingSuite() {
		int baseSize = BaseGameActivity.getScaledSize(49);// 49
		int leftSide = 4;// 4

		int viewWidth = baseSize * 76 / 49;

		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) getSolitaire_tvCardSuite()
				.getLayoutParams();
		params.leftMargin = cardWidth * BaseGameActivity.getScaledSize(leftSide) / baseSize;

		params.topMargin = cardWidth * BaseGameActivity.getScaledSize(-2) / baseSize;

		getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX,
				cardWidth * BaseGameActivity.getScaledSize(24) / baseSize);// 24
		getSolitaire_tvCardSuite().setTypeface(
				GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
	}

	/**
	 * Parses a code such as "h_12_true": splitting on "_" gives suit "h" (suit number 3), rank 12
	 * and open true, and with no third part the card is closed. A code without a second part
	 * throws ArrayIndexOutOfBoundsException, and a rank that isn't a number throws
	 * NumberFormatException. The sizes are stored first because layoutCard reads them. The method
	 * always ends by showing the face, whatever the open flag, so callers who want the back call
	 * showBack afterwards.
	 */
	public void bindCode(String code, int height, int width) {
		cardHeight = height;
		cardWidth = width;
		String[] parts = code.split("_");

		setSuit(parts[0]);
		setSuitInt(parts[0]);
		setRank(Integer.valueOf(parts[1]));
		if (parts.length > 2) {
			setIsOpen(Boolean.parseBoolean(parts[2]));
		} else {
			setIsOpen(false);
		}
		// createViews inflates and adds a new layout on every call.
		createViews();
		layoutCard();
		requestLayout();
		setVisibility(View.VISIBLE);
		showFront();
	}

	/**
	 * Inverse of bindCode: the open queen of hearts gives "h_12_true", which bindCode parses back
	 * to the same card.
	 */
	public String toCode() {
		return getSuit() + "_" + getRank() + "_" + getisOpen();
	}

	/**
	 * Each call creates a fresh AnimatorSet; an earlier one still running is cancelled first.
	 */
	public void startGlow() {
		// Cancelling first stops the old set's end listener from restarting it.
		if (glowAnimator != null) {
			glowAnimator.cancel();
		}
		glowAnimator = new AnimatorSet();
		getSolitaire_ivGlowBack().setVisibility(View.VISIBLE);
		// Alpha goes 0.5 to 1 and back to 0.5 over 1000 ms with a linear interpolator, so each run
		// is one pulse.
		ObjectAnimator animator = ObjectAnimator.ofFloat(
				getSolitaire_ivGlowBack(), View.ALPHA, 0.5f, 1f, 0.5f);
		animator.setDuration(1000);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				// Raising the card on every frame keeps its glow above overlapping sibling cards.
				PlayingCardView.this.bringToFront();
			}
		});

		glowAnimator.playTogether(animator);
		glowAnimator.setInterpolator(new LinearInterpolator());
		// Restarts the glow on every end unless it was cancelled
		glowAnimator.addListener(new AnimatorListenerAdapter() {
			// Per-set flag. Cancelling an Animator also fires onAnimationEnd, and this flag is
			// what stops that end from restarting the loop.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (!cancelled) {
					animation.start();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Calling start() from onAnimationEnd fires this again, which clears the flag for
				// the next loop.
				cancelled = false;
			}
		});
		glowAnimator.start();
	}

	public int getRank() {
		return rank;
	}

	public FrameLayout getSolitaire_frmCardSimple() {
		return simpleFrame;
	}

	public FrameLayout getSolitaire_frmMainCard() {
		return mainFrame;
	}

	public ImageView getSolitaire_ivCardBase() {
		return cardBase;
	}

	public ImageView getSolitaire_ivCardDisable() {
		return disabledImage;
	}

	public ImageView getSolitaire_ivCardSuite() {
		return suiteImage;
	}

	public ImageView getSolitaire_ivCardSuiteSmall() {
		return suiteSmallImage;
	}

	public ImageView getSolitaire_ivFaceCard() {
		return faceImage;
	}

	public ImageView getSolitaire_ivGlowBack() {
		return glowBack;
	}

	public ImageView getSolitaire_ivGlowBottom() {
		return glowBottom;
	}

	public ImageView getSolitaire_ivGlowTop() {
		return glowTop;
	}

	public TextView getSolitaire_tvCardSuite() {
		return suiteText;
	}

	public String getSuit() {
		return suit;
	}

	public int getSuitInt() {
		return suitInt;
	}

	public boolean getisOpen() {
		return isOpen;
	}

	/**
	 * Hides only the back glow; any top or bottom glow shown by showFrontGlowEdges stays visible.
	 */
	public void stopGlow() {
		getSolitaire_ivGlowBack().setVisibility(View.INVISIBLE);
		if (glowAnimator != null) {
			glowAnimator.cancel();
		}
	}
	/**
	 * Builds and sizes the children only when they don't exist yet, so callers can show a card
	 * that bindCode never built; the stored sizes must already be set.
	 */
	public void ensureViews() {
		if (getSolitaire_ivCardBase() == null) {
			createViews();
			layoutCard();
			requestLayout();
		}
	}

	/**
	 * A higher suit number sorts first, giving hearts, clubs, diamonds, spades, and within a suit
	 * a lower rank comes first. Example: 5 of clubs against 9 of hearts returns 1, so the heart
	 * sorts ahead.
	 */
	@Override
	public int compareTo(PlayingCardView arg0) {
		if (getSuitInt() > arg0.getSuitInt()) {
			return -1;
		}
		if (getSuitInt() < arg0.getSuitInt()) {
			return 1;
		} else {

			if (getRank() >= arg0.getRank()) {
				return 1;
			}
		}
		return -1;
	}

	public void showFront() {
		ensureViews();

		getSolitaire_ivCardBase().setImageResource(
				getResources().getIdentifier(
						"iv_blank_card_solitaire",
						"drawable", activity.getPackageName()));

		// Made visible again because showBack hides this frame.
		getSolitaire_frmCardSimple().setVisibility(View.VISIBLE);

		// Ranks 1 to 10 show the large suit image; every other rank hides it and shows the face
		// picture instead.
		if (rank >= 1 && rank <= 10) {
			getSolitaire_frmCardSimple().setVisibility(View.VISIBLE);
			getSolitaire_ivFaceCard().setVisibility(View.GONE);
			getSolitaire_ivCardSuite().setVisibility(View.VISIBLE);

			applyRankAndSuit();
		} else {

			getSolitaire_frmCardSimple().setVisibility(View.VISIBLE);
			getSolitaire_ivFaceCard().setVisibility(View.VISIBLE);
			getSolitaire_ivCardSuite().setVisibility(View.GONE);

			applyRankAndSuit();

			// A rank outside 11 to 13 that reaches this branch keeps whatever face image was set
			// before.
			if (rank == 11) {
				getSolitaire_ivFaceCard().setImageResource(
						getResources().getIdentifier(
								"iv_jack_solitaire",
								"drawable", activity.getPackageName()));
			} else if (rank == 12) {
				getSolitaire_ivFaceCard().setImageResource(
						getResources().getIdentifier(
								"iv_queen_solitaire",
								"drawable", activity.getPackageName()));
			} else if (rank == 13) {
				getSolitaire_ivFaceCard().setImageResource(
						getResources().getIdentifier(
								"iv_king_solitaire",
								"drawable", activity.getPackageName()));
			}

		}
	}

	/**
	 * Hides the face frame and sets the base image to the back chosen in preferences.
	 */
	public void showBack() {
		ensureViews();

		ensureViews();

		getSolitaire_frmCardSimple().setVisibility(View.GONE);
		getSolitaire_ivCardBase().setImageResource(
				blindCardIcons[GamePreferences.getBlindCardBkg()]);

	}

	/**
	 * Shows the back glow without the pulse; stopGlow hides it again.
	 */
	public void showBackGlow() {
		showBack();
		getSolitaire_ivGlowBack().setVisibility(View.VISIBLE);
	}

	public void showFrontGlow() {
		showFront();
		getSolitaire_ivGlowBack().setVisibility(View.VISIBLE);
	}

	public void setIsOpen(boolean open) {
		isOpen = open;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setSuit(String suit) {
		this.suit = suit;
	}

	/**
	 * Unknown letters leave suitInt as it was, -1 if it was never set.
	 */
	public void setSuitInt(String suit) {
		if (suit.contentEquals("d")) {
			suitInt = 1;
		} else if (suit.contentEquals("c")) {
			suitInt = 2;
		} else if (suit.contentEquals("h")) {
			suitInt = 3;
		} else if (suit.contentEquals("s")) {
			suitInt = 0;
		}
	}

	/**
	 * Passing false doesn't hide an edge glow that is already visible.
	 */
	public void showFrontGlowEdges(boolean top, boolean bottom) {
		showFront();
		if (top)
			getSolitaire_ivGlowTop().setVisibility(View.VISIBLE);
		if (bottom)
			getSolitaire_ivGlowBottom().setVisibility(View.VISIBLE);
	}

	public String toString() {
		return toCode();
	}

	/**
	 * Changes only the number, so toCode, which writes the suit letter, is unaffected.
	 */
	public void setSuitInt(int suitInt) {
		this.suitInt = suitInt;
	}

}
