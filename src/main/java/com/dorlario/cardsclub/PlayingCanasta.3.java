package com.dorlario.cardsclub;

import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cards.MeldCardView;
import cards.PlayerData;
import cards.PointList;
import app.robot.RobotCardLayout;

import com.airbnb.lottie.LottieAnimationView;

import handler.UiHandler;

import java.util.ArrayList;

import utility.GameUtils;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.PulseFadeAnimator;
import utility.TurnAnimationController;

public class PlayingCanasta extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {
	/// <summary>
	/// The current scale ratio used to adjust the sizes of the cards displayed in the game.
	/// </summary>
	public static float cardScale = 0.70f;


	/// <summary>
	/* This field is used to hold the width of the card. It will be used in a function when needing the card width */
	/// </summary>
	public static int cardWidth;


	public RobotCardLayout layoutHelper;
	/// <summary>
	/* This field is used to hold the height of the card. It will be used in a function when needing the card height */
	/// </summary>
	public static int cardHeight;


	public static ArrayList<PointList> players;
	public static SparseArray<PlayerData> playerSeats;

	public static UiHandler uiHandler;
	public static UiHandler animHandler;
	public static UiHandler animationScheduler;

	ImageView deckBackground;
	PulseFadeAnimator overAnimA, overAnimB, overAnimC, overAnimD;

	public static int playerCount = 4;

	public static boolean compactScore;

	public FrameLayout tableLayout;

	TurnAnimationController bottomTimer, gameState, gamePrefsHelper;
	TurnAnimationController bottomPanel;
	public int currentRound;
	long lastClickTime;
	public TextView pointsLabel, oppMeldPointText;
	public TextView deckCountText;
	TextView jokerCounterText;
	public FrameLayout frmCardArea;
	FrameLayout drawPileLayout;
	public int leftMeldCount = 0, leftPoints = 0;
	private ImageView undoButton;
	Animation notificationAnimation;

	/**
	 * Sizes and positions every table view for the current density and player count. Must run
	 * after the content view is set, because each findViewById result is used without a null
	 * check.
	 */
	private void layoutViews() {
		overAnimA = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivBottomWinner1), (ImageView) findViewById(R.id.ivBottomWinner2));
		overAnimB = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivLeftWinner1), (ImageView) findViewById(R.id.ivLeftWinner2));
		overAnimC = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivTopWinner1), (ImageView) findViewById(R.id.ivTopWinner2));
		overAnimD = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivRightWinner1), (ImageView) findViewById(R.id.ivRightWinner2));
		notificationAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_tbt_canasta);
		// Creates the seat map and player list fresh on every call, so anything still holding the
		// old static instances is left holding stale data.
		playerSeats = new SparseArray<>(playerCount);
		players = new ArrayList<>();
		uiHandler = new UiHandler(this, "gameHandler");
		animHandler = new UiHandler(this, "second_gameHandler");
		animationScheduler = new UiHandler(this, "animation_gameHandler");
		layoutHelper = new RobotCardLayout(this);

		bottomTimer = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn0));
		gameState = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn1));
		gamePrefsHelper = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn2));
		bottomPanel = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn3));

		leftMeldCount = GamePreferences.getWidth1280();
		leftPoints = GamePreferences.getWidth720();

		cardHeight = BaseGameActivity.dp(85);
		// The card keeps a 62:85 width-to-height ratio. For example, dp(85) = 170 px gives a width
		// of 170 * 62 / 85 = 124 px. Integer division truncates the width.
		cardWidth = cardHeight * 62 / 85;

		// uiHandler was assigned just above, so this check always passes here.
		if (uiHandler != null) {
			// Posting with a zero delay defers the work until after a layout pass, when frmCenter
			// has a real height. Read synchronously here, getHeight() would still be 0.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Scale the center deck cards so they fit the height of the center frame.
					int height = findViewById(R.id.frmCenter).getHeight() - BaseGameActivity.dp(5);
					if (GameUtils.soundEnabled)
						Log.d("CARD_RATIO", "onClick: center patti height --->" + height);
					// This holds cardHeight, not a width. The scale is the height ratio, so it
					// makes the deck views fill the center frame vertically.
					float cardsWidth = cardHeight;
					if (GameUtils.soundEnabled)
						Log.d("CARD_RATIO", "onClick: bottomCard orignal height --->" + cardsWidth);
					// If frmCenter is shorter than 5 dp, the scale comes out as zero or negative.
					// For example, a 170 px card and a 155 px usable height give a scale of about
					// 0.91.
					float scal = height / cardsWidth;
					if (GameUtils.soundEnabled)
						Log.d("CARD_RATIO", "onClick: final center card scal ratio --->" + scal);
					// Overwrites the static default of 0.70, so code that reads cardScale before
					// this runnable runs sees the old value.
					cardScale = scal;

					findViewById(R.id.deckbkg).setScaleX(cardScale);
					findViewById(R.id.deckbkg).setScaleY(cardScale);

					findViewById(R.id.ivdeck).setScaleX(cardScale);
					findViewById(R.id.ivdeck).setScaleY(cardScale);

					findViewById(R.id.ivopendeck).setScaleX(cardScale);
					findViewById(R.id.ivopendeck).setScaleY(cardScale);
				}
			}, 0);
		}

		// These LayoutParams are changed in place without setLayoutParams. The values only take
		// effect because the first layout pass has not happened yet.
		deckBackground = findViewById(R.id.deckbkg);
		ConstraintLayout.LayoutParams bgParams = (ConstraintLayout.LayoutParams) deckBackground.getLayoutParams();
		bgParams.width = cardWidth;
		bgParams.height = cardHeight;
		// Deck background and draw deck share the 0.45 setting, and the discard pile uses 0.55, so
		// the two piles sit side by side with the stack between them.
		bgParams.G = 0.45f;

		ConstraintLayout.LayoutParams deckCardParams = (ConstraintLayout.LayoutParams) findViewById(R.id.ivdeck).getLayoutParams();
		deckCardParams.width = cardWidth;
		deckCardParams.height = cardHeight;
		deckCardParams.G = 0.45f;
		((ImageView) findViewById(R.id.ivdeck)).setImageResource(MeldCardView.bunchCardResIds[GamePreferences.getSelectedDeckIndex()]);

		ConstraintLayout.LayoutParams discardParams = (ConstraintLayout.LayoutParams) findViewById(R.id.ivopendeck).getLayoutParams();
		discardParams.width = cardWidth;
		discardParams.height = cardHeight;
		discardParams.G = 0.55f;


		// Side profile panels use a 50:120 ratio. The base value goes to height and the derived
		// value to width, which makes the panel wide: dp(50) = 100 px gives a 240 px width.
		int width = dp(50);
		int height = width * 120 / 50;

		FrameLayout.LayoutParams params;
		params = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileLeft).getLayoutParams();
		params.height = width;
		params.width = height;

		int size = dp(32);
		LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) findViewById(R.id.frmLeftUserprofile).getLayoutParams();
		pp.width = size;
		pp.height = size;

		size = dp(32 - 5);
		FrameLayout.LayoutParams ppp = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileLeft).getLayoutParams();
		ppp.width = size;
		ppp.height = size;

		size = dp(18);
		LinearLayout.LayoutParams pppp = (LinearLayout.LayoutParams) findViewById(R.id.frmleftnamecoins).getLayoutParams();
		pppp.height = size;
		// The name and coin strip keeps 114:18. For example, 36 px tall gives 228 px wide.
		pppp.width = size * 114 / 18;

		((TextView) findViewById(R.id.tvLeftUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvLeftUsername)).setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvLeftUsername)).setPadding(dp(7), 0, dp(3), 0);

		size = dp(11);
		LinearLayout.LayoutParams ppppp = (LinearLayout.LayoutParams) findViewById(R.id.ivleftcoin).getLayoutParams();
		ppppp.width = size;
		ppppp.height = size;
		// The coin's right margin is 2/11 of its size. Integer division gives 0 when size is under
		// 6 px.
		ppppp.rightMargin = size * 2 / 11;

		((TextView) findViewById(R.id.tvLeftUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvLeftUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvLeftUsercoin)).setPadding(0, 0, dp(5), 0);

		width = dp(50);
		height = width * 120 / 50;

		params = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileTop).getLayoutParams();
		params.height = width;
		params.width = height;

		size = dp(32);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.frmTopUserprofile).getLayoutParams();
		pp.width = size;
		pp.height = size;

		size = dp(32 - 5);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileTop).getLayoutParams();
		ppp.width = size;
		ppp.height = size;

		size = dp(18);
		pppp = (LinearLayout.LayoutParams) findViewById(R.id.frmtopnamecoins).getLayoutParams();
		pppp.height = size;
		pppp.width = size * 114 / 18;

		((TextView) findViewById(R.id.tvTopUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvTopUsername)).setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvTopUsername)).setPadding(dp(7), 0, dp(3), 0);

		size = dp(11);
		ppppp = (LinearLayout.LayoutParams) findViewById(R.id.ivtopcoin).getLayoutParams();
		ppppp.width = size;
		ppppp.height = size;
		ppppp.rightMargin = size * 2 / 11;

		((TextView) findViewById(R.id.tvTopUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvTopUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvTopUsercoin)).setPadding(0, 0, dp(5), 0);


		width = dp(50);
		height = width * 120 / 50;

		params = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileRight).getLayoutParams();
		params.height = width;
		params.width = height;

		size = dp(32);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.frmRightUserprofile).getLayoutParams();
		pp.width = size;
		pp.height = size;

		size = dp(32 - 5);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileRight).getLayoutParams();
		ppp.width = size;
		ppp.height = size;

		size = dp(18);
		pppp = (LinearLayout.LayoutParams) findViewById(R.id.frmrightnamecoins).getLayoutParams();
		pppp.height = size;
		// Unlike the left and top panels, which divide by 18, this one divides by 20. That makes
		// the right name strip narrower, for example 36 * 114 / 20 = 205 px instead of 228 px.
		pppp.width = size * 114 / 20;

		((TextView) findViewById(R.id.tvRightUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvRightUsername)).setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvRightUsername)).setPadding(dp(7), 0, dp(3), 0);

		size = dp(11);
		ppppp = (LinearLayout.LayoutParams) findViewById(R.id.ivrightcoin).getLayoutParams();
		ppppp.width = size;
		ppppp.height = size;
		ppppp.rightMargin = size * 2 / 11;

		((TextView) findViewById(R.id.tvRightUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvRightUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvRightUsercoin)).setPadding(0, 0, dp(5), 0);

		// The bottom (local) profile is nearly square at 69:70, unlike the wide side panels.
		width = dp(69);
		height = width * 70 / 69;

		params = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileBottom).getLayoutParams();
		params.height = width;
		params.width = height;

		size = dp(35);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.turnBottomfrm).getLayoutParams();
		ppp.width = size;
		ppp.height = size;

		size = dp(32);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileBottom).getLayoutParams();
		ppp.width = size;
		ppp.height = size;

		size = dp(34);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.linbottomcoins).getLayoutParams();
		ppp.height = size;
		// This strip is 70:34, so 68 px tall gives 140 px wide.
		ppp.width = size * 70 / 34;

		findViewById(R.id.linbottomcoins).setPadding(dp(2), dp(2), dp(2), dp(2));

		((TextView) findViewById(R.id.tvBottomUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvBottomUsername)).setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(10);
		ppppp = (LinearLayout.LayoutParams) findViewById(R.id.ivbottomcoin).getLayoutParams();
		ppppp.width = size;
		ppppp.height = size;

		((TextView) findViewById(R.id.tvBottomUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvBottomUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);

		// Each winner frame is 30:61 with margins scaled from the same base. The four seats are
		// handled separately because each sits against a different edge.
		width = dp(30);
		height = width * 61 / 30;

		params = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
		params.height = width;
		params.width = height;
		params.leftMargin = width * 5 / 30;
		params.bottomMargin = width * 25 / 30;

		width = dp(30);
		height = width * 61 / 30;

		params = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
		params.height = width;
		params.width = height;
		params.leftMargin = width * 40 / 30;
		params.topMargin = width * 10 / 30;

		width = dp(30);
		height = width * 61 / 30;

		params = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner).getLayoutParams();
		params.height = width;
		params.width = height;
		params.leftMargin = width * 10 / 30;
		params.topMargin = width * 10 / 30;

		width = dp(30);
		height = width * 61 / 30;

		params = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
		params.height = width;
		params.width = height;
		params.topMargin = width * 10 / 30;
		params.rightMargin = width * 40 / 30;

		// In a two-player game, the left winner frame takes the top frame's LayoutParams object.
		// The two views then share one instance, so a later change to either one affects both.
		if (playerCount == 2) {
			findViewById(R.id.frmLeftWinner).setLayoutParams(findViewById(R.id.frmTopWinner).getLayoutParams());
			// Setting X to the value just read leaves the position unchanged.
			final float x = findViewById(R.id.frmLeftWinner).getX();
			findViewById(R.id.frmLeftWinner).setX(x);
		}

		size = dp(100);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.viewLeftUser).getLayoutParams();
		pp.width = size;

		size = dp(100);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.viewCenterUser).getLayoutParams();
		pp.width = size;

		size = dp(45);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.linBetValueDetail).getLayoutParams();
		pp.height = size;
		pp.width = size * 110 / 45;

		size = dp(3);
		findViewById(R.id.linBetValueDetail).setPadding(dp(2), size, dp(2), size);

		size = dp(15);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.linheaderBet).getLayoutParams();
		pp.height = size;

		((MyTitleTextView) findViewById(R.id.tvGameDetail)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((MyTitleTextView) findViewById(R.id.tvGameDetail)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(10));
		((TextView) findViewById(R.id.tvBet)).setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(8);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.ivCoinBetValue).getLayoutParams();
		pp.width = size;
		pp.height = size;
		pp.rightMargin = size * 3 / 8;

		((TextView) findViewById(R.id.tvBetValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(10));
		((TextView) findViewById(R.id.tvBetValue)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvGameMode)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(10));
		((TextView) findViewById(R.id.tvGameMode)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvGameModeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(10));
		((TextView) findViewById(R.id.tvGameModeValue)).setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(100);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.viewRightUser).getLayoutParams();
		pp.width = size;

		width = dp(56);
		height = width * 137 / 56;

		// These are ConstraintLayout params stored through the MarginLayoutParams supertype, so
		// only width, height and margins are touched here.
		ViewGroup.MarginLayoutParams marginParams = (ConstraintLayout.LayoutParams) findViewById(R.id.linYourTeam).getLayoutParams();
		marginParams.height = width;
		marginParams.width = height;
		size = dp(1);
		findViewById(R.id.linYourTeam).setPadding(size, size, size, size);

		// This is a raw 3 px, not run through dp(), so it does not scale with density like the
		// other sizes.
		size = 3;
		((FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams()).leftMargin = size;

		((TextView) findViewById(R.id.tvInfo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(9));
		((TextView) findViewById(R.id.tvInfo)).setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(1);
		findViewById(R.id.linInnerYourTeam).setPadding(dp(11), size, dp(2), size);

		((MyTitleTextView) findViewById(R.id.tvYourTeam)).setPadding(0, 2, 0, 0);
		((MyTitleTextView) findViewById(R.id.tvYourTeam)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(15));
		((MyTitleTextView) findViewById(R.id.tvYourTeam)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvMeldPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvMeldPoint)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvMeldPointValueTheirCalculate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvMeldPointValueTheirCalculate)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvMeldPointValueTheirTotal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvMeldPointValueTheirTotal)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvTotalPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvTotalPoint)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvTotalPointValueTheirCalculate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvTotalPointValueTheirCalculate)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvTotalPointValueTheirTotal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvTotalPointValueTheirTotal)).setTypeface(GamePreferences.getInstance().boldFont);

		width = dp(56);
		height = width * 137 / 56;

		marginParams = (ConstraintLayout.LayoutParams) findViewById(R.id.linTheirTeam).getLayoutParams();
		marginParams.height = width;
		marginParams.width = height;
		size = dp(1);
		findViewById(R.id.linTheirTeam).setPadding(size, size, size, size);

		size = 3;
		((FrameLayout.LayoutParams) findViewById(R.id.linInfoTag1).getLayoutParams()).leftMargin = size;

		((TextView) findViewById(R.id.tvInfo1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(9));
		((TextView) findViewById(R.id.tvInfo1)).setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(1);
		findViewById(R.id.linInnerTheirTeam).setPadding(dp(11), size, dp(2), size);

		((MyTitleTextView) findViewById(R.id.tvTheirTeam)).setPadding(0, 2, 0, 0);
		((MyTitleTextView) findViewById(R.id.tvTheirTeam)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(15));
		((MyTitleTextView) findViewById(R.id.tvTheirTeam)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvMeldPointTheir)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvMeldPointTheir)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvMeldPointValueOppCalculate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvMeldPointValueOppCalculate)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvMeldPointValueOppTotal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvMeldPointValueOppTotal)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvTotalPointTheir)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvTotalPointTheir)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvTotalPointValueOppCalculate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvTotalPointValueOppCalculate)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvTotalPointValueOppTotal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvTotalPointValueOppTotal)).setTypeface(GamePreferences.getInstance().boldFont);

		// The compact score layout enlarges the meld-point texts from 12 dp to 13 dp and hides the
		// total-point rows and separators. The non-compact branch must make them visible again,
		// because the same views are reused.
		if (compactScore) {
			((TextView) findViewById(R.id.tvMeldPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));
			((TextView) findViewById(R.id.tvMeldPointValueTheirCalculate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));
			((TextView) findViewById(R.id.tvMeldPointValueTheirTotal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));

			((TextView) findViewById(R.id.tvMeldPointTheir)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));
			((TextView) findViewById(R.id.tvMeldPointValueOppCalculate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));
			((TextView) findViewById(R.id.tvMeldPointValueOppTotal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));

			findViewById(R.id.linTotalPointYour).setVisibility(View.GONE);
			findViewById(R.id.ivYourSaperator).setVisibility(View.GONE);
			findViewById(R.id.llinTotalPointTheir).setVisibility(View.GONE);
			findViewById(R.id.ivTheirSaperator).setVisibility(View.GONE);
		} else {
			findViewById(R.id.linTotalPointYour).setVisibility(View.VISIBLE);
			findViewById(R.id.ivYourSaperator).setVisibility(View.VISIBLE);
			findViewById(R.id.llinTotalPointTheir).setVisibility(View.VISIBLE);
			findViewById(R.id.ivTheirSaperator).setVisibility(View.VISIBLE);
		}

		size = dp(30);
		marginParams = (ConstraintLayout.LayoutParams) findViewById(R.id.ivCoinCenterBase).getLayoutParams();
		marginParams.width = size;
		marginParams.height = size;


		size = dp(50);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.viewTop).getLayoutParams();
		pp.height = size;

		tableLayout = (FrameLayout) findViewById(R.id.frmMeldsRobot);
		size = dp(5);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.frmMeldsRobot).getLayoutParams();
		pp.rightMargin = size;
		pp.leftMargin = size;

		size = dp(31);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.img_drop_area_txt_robot).getLayoutParams();
		ppp.height = size;
		ppp.width = size * 141 / 31;

		size = dp(5);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.frmCenter).getLayoutParams();
		pp.setMargins(size, size, size, size);

		size = dp(40);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.btnMenu).getLayoutParams();
		pp.width = size;
		pp.height = size;

		drawPileLayout = (FrameLayout) findViewById(R.id.btnJoker);
		size = dp(40);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.btnJoker).getLayoutParams();
		pp.width = size;
		pp.height = size;
		pp.leftMargin = size * 5 / 40;

		jokerCounterText = (TextView) findViewById(R.id.tvJokerCounter);

		size = dp(15);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.tvJokerCounter).getLayoutParams();
		ppp.width = size;
		ppp.height = size;
		// A negative margin lets the counter badge overlap the joker button's top-right corner by
		// 3 dp.
		ppp.rightMargin = ppp.topMargin = dp(-3);

		((TextView) findViewById(R.id.tvJokerCounter)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(10));
		((TextView) findViewById(R.id.tvJokerCounter)).setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(40);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams();
		pp.width = size;
		pp.height = size;
		pp.leftMargin = size * 5 / 40;

		undoButton = (ImageView) findViewById(R.id.btnUndo);

		size = dp(44);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.btnMegicCoin).getLayoutParams();
		pp.height = size;
		pp.width = size;
		pp.leftMargin = size * 5 / 44;


		frmCardArea = (FrameLayout) findViewById(R.id.frmMelds);
		size = dp(5);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.frmMelds).getLayoutParams();
		pp.rightMargin = size;
		pp.leftMargin = size;

		size = dp(31);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.img_drop_area_txt_user).getLayoutParams();
		ppp.height = size;
		ppp.width = size * 141 / 31;

		ppp = (FrameLayout.LayoutParams) findViewById(R.id.mycardcenterbase).getLayoutParams();
		ppp.width = cardWidth;
		ppp.height = cardHeight;
		// This left offset is 19/85 of the card height. For example, 170 px gives 38 px.
		ppp.leftMargin = cardHeight * 19 / 85;


		deckCountText = (TextView) findViewById(R.id.tvDeckCardCounter);

		size = dp(26);
		// The deck counter is 45:26. The 0.42 setting pulls it slightly left of the draw deck,
		// which uses 0.45.
		ConstraintLayout.LayoutParams counterParams = (ConstraintLayout.LayoutParams) deckCountText.getLayoutParams();
		counterParams.height = size;
		counterParams.width = size * 45 / 26;
		counterParams.G = 0.42f;

		deckCountText.setPadding(dp(6), 0, 0, dp(2));
		deckCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));
		deckCountText.setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(21);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.icn_bell).getLayoutParams();
		pp.height = size;
		pp.width = size;

		pp = (LinearLayout.LayoutParams) findViewById(R.id.notification).getLayoutParams();
		pp.leftMargin = dp(8);

		((TextView) findViewById(R.id.notification)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(14));
		((TextView) findViewById(R.id.notification)).setTypeface(GamePreferences.getInstance().boldFont);

		// Called after the views are sized. Its own effects are outside this method.
		applyTableBackground();
		// These point labels are fields that other code reads, so they are not usable until this
		// method has run.
		oppMeldPointText = findViewById(R.id.tvMeldPointValueOppCalculate);
		pointsLabel = findViewById(R.id.tvMeldPointValueTheirCalculate);

		pp = (LinearLayout.LayoutParams) findViewById(R.id.ivwin_Round_Game).getLayoutParams();
		pp.height = dp(39);

		pp = (LinearLayout.LayoutParams) findViewById(R.id.ivwin_won_lost).getLayoutParams();
		pp.height = dp(35);
		// The top margin is 20/35 of the height just set, so it must be assigned after height. For
		// example, 70 px gives 40 px.
		pp.topMargin = pp.height * 20 / 35;

		size = dp(50);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
		pp.height = size;
		// This banner keeps 100:50, so 100 px tall gives 200 px wide.
		pp.width = size * 100 / 50;
	}

}
