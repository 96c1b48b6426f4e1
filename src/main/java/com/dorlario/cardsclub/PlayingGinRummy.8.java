package com.dorlario.cardsclub;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cards.Card;
import app.util.ActivityHandler;

import java.util.ArrayList;

import utility.GamePreferences;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingGinRummy extends BaseGameActivity implements
		View.OnClickListener {

	public static int TWO_PLAYER = 2;
	public static int cardHeight2;
	public static int cardWidth3;
	private TextView countLabel;
	ActivityHandler delayHandler;
	private Card selectedCard;
	TurnAnimationController turnAnimator;
	TurnAnimationController discardHelper;
	PulseFadeAnimator animatorTop;
	PulseFadeAnimator animatorBottom;
	PulseFadeAnimator animatorLeft;
	PulseFadeAnimator animatorRight;
	public float cardScale;
	ArrayList<Card> cardList;
	private ImageView imageView;
	private TextView deckCountText;
	int cardOverlap;
	long jackpotCoins;
	int drawCount;

	/**
	 * Sizes every seat, deck, button and label of the table from scaled dp values. Each
	 * LayoutParams object is changed in place and never passed back through setLayoutParams, so
	 * the new sizes take effect on the next layout pass. Width, height and margins are written as
	 * fractions of one base size. The multiply comes before the divide, so integer division
	 * truncates only once. For example, a base of 80 px with the ratio 180/40 gives 80 * 180 / 40
	 * = 360 px.
	 */
	private void layoutViews() {

		animatorTop = new PulseFadeAnimator(PlayingGinRummy.this,
				((ImageView) findViewById(R.id.ivBottomWinner1)),
				((ImageView) findViewById(R.id.ivBottomWinner2)));
		animatorBottom = new PulseFadeAnimator(PlayingGinRummy.this,
				((ImageView) findViewById(R.id.ivLeftWinner1)),
				((ImageView) findViewById(R.id.ivLeftWinner2)));
		animatorLeft = new PulseFadeAnimator(PlayingGinRummy.this,
				((ImageView) findViewById(R.id.ivTopWinner1)),
				((ImageView) findViewById(R.id.ivTopWinner2)));
		animatorRight = new PulseFadeAnimator(PlayingGinRummy.this,
				((ImageView) findViewById(R.id.ivRightWinner1)),
				((ImageView) findViewById(R.id.ivRightWinner2)));

		// The card views take their width from cardHeight2 and their height from cardWidth3, as
		// those fields stand. The same pairing is used for every card, deck and base view, so they
		// keep one shared size.
		FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7)
				.getLayoutParams());
		params.width = cardHeight2;
		params.height = cardWidth3;

		// 2 player cards

		FrameLayout.LayoutParams paramsTrash = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7R)
				.getLayoutParams();
		paramsTrash.width = cardHeight2;
		paramsTrash.height = cardWidth3;
		// The bottom margin is a fraction of the card height. For example, a height of 101 px
		// gives 101 * 30 / 101 = 30 px.
		paramsTrash.bottomMargin = ((cardWidth3 * 30) / 101);

		FrameLayout.LayoutParams paramsPick = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7L)
				.getLayoutParams();
		paramsPick.width = cardHeight2;
		paramsPick.height = cardWidth3;
		paramsPick.bottomMargin = ((cardWidth3 * 30) / 101);

		FrameLayout.LayoutParams paramsUserCard = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7T)
				.getLayoutParams();
		paramsUserCard.width = cardHeight2;
		paramsUserCard.height = cardWidth3;

		// TOP Player picture
		int TopImgSize = BaseGameActivity.scaleDp(50);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmTop)
				.getLayoutParams();
		params.height = TopImgSize;
		params.width = TopImgSize;

		// DISABLE top picture
		int top_dis_imagesize = BaseGameActivity.scaleDp(50);
		params = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_3)
				.getLayoutParams();
		params.height = top_dis_imagesize;
		params.width = top_dis_imagesize;

		// PICTURE ONLY
		findViewById(R.id.ivUserLeftPic1).setPadding(
				BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5),
				BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5));

		// TOP for UI top
		int LeftAreaHeight1 = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(R.id.linUserLeftName1)
				.getLayoutParams();
		// Width and top margin scale with the 40 dp height. For example, 80 px gives a width of
		// 360 px and a top margin of 6 px.
		params.width = LeftAreaHeight1 * 180 / 40;
		params.height = LeftAreaHeight1;
		params.topMargin = (LeftAreaHeight1 * 3) / 40;

		// TOP NAME

		int left_dis_height = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_3)
				.getLayoutParams();
		// This disabled overlay copies the name area's size and margin exactly, so it covers the
		// area when shown.
		params.width = left_dis_height * 180 / 40;
		params.height = left_dis_height;
		params.topMargin = (left_dis_height * 3) / 40;

		int LeftAreaHeightName1 = BaseGameActivity.scaleDp(23);
		params = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftName1)
				.getLayoutParams();
		params.width = LeftAreaHeightName1 * 57 / 23;
		params.height = LeftAreaHeightName1;
		params.leftMargin = (LeftAreaHeightName1 * 5) / 23;

		((TextView) findViewById(R.id.tvUserLeftName1)).setSingleLine(true);

		// The name field is single line and uses the shared scaled text size helper.
		setScaledTextSize(12,
				(TextView) findViewById(R.id.tvUserLeftName1));

		// Top COIN BG
		int LeftCoinSize1 = BaseGameActivity.scaleDp(23);
		params = (FrameLayout.LayoutParams) findViewById(R.id.linCoinTop)
				.getLayoutParams();
		params.width = LeftCoinSize1 * 57 / 23;
		params.height = LeftCoinSize1;
		params.rightMargin = (LeftCoinSize1 * 5) / 23;

		// top COin

		int LeftCoinSize2 = BaseGameActivity.scaleDp(11);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) findViewById(
				R.id.tvUserLeftCoinsImage1).getLayoutParams();
		params2.height = LeftCoinSize2;
		params2.width = LeftCoinSize2;
		params2.rightMargin = (LeftCoinSize2 * 2) / 11;

		((TextView) findViewById(R.id.tvUserLeftCoinsValue1)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));
		((TextView) findViewById(R.id.tvUserLeftCoinsValue1))
				.setTypeface(GamePreferences.getInstance().boldFont);

		// ACtual Right Player Details
		int RightAreaHeight = BaseGameActivity.scaleDp(74);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.frmUserRightContainer).getLayoutParams();
		params.height = RightAreaHeight;
		// Margins follow the 74 dp container height. For example, 148 px gives a bottom margin of
		// 50 px and a right margin of 10 px.
		params.bottomMargin = (RightAreaHeight * 25) / 74;
		params.rightMargin = (RightAreaHeight * 5) / 74;

		// PICTURE for right
		int RightAreaHeightPic = BaseGameActivity.scaleDp(37);
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightPic)
				.getLayoutParams();
		params.height = RightAreaHeightPic;
		params.width = RightAreaHeightPic;
		params.topMargin = (RightAreaHeightPic * 2) / 37;

		int RightAreaHeightPic1 = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(R.id.UserCellRight)
				.getLayoutParams();
		params.height = RightAreaHeightPic1;
		params.width = RightAreaHeightPic1;

		// DISABLED Right
		int right_dis_imagesize = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_4)
				.getLayoutParams();
		params.height = right_dis_imagesize;
		params.width = right_dis_imagesize;

		int dealer_icon3_height = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.ivTurn3)
				.getLayoutParams();
		params.height = dealer_icon3_height;
		params.width = dealer_icon3_height;

		// RIGHT NAME and Coin
		int RightAreaHeightName = BaseGameActivity.scaleDp(34);
		params = (FrameLayout.LayoutParams) findViewById(R.id.linUserRightName)
				.getLayoutParams();
		// Width is 70/34 of the height. For example, 68 px gives 140 px.
		params.width = (RightAreaHeightName * 70) / 34;
		params.height = RightAreaHeightName;
		findViewById(R.id.linUserRightName).setPadding(
				BaseGameActivity.scaleDp(2), BaseGameActivity.scaleDp(2),
				BaseGameActivity.scaleDp(2), BaseGameActivity.scaleDp(2));

		// RIGHT NAME

		int right_dis_height123 = BaseGameActivity.scaleDp(34);
		params = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_4)
				.getLayoutParams();
		// Matches linUserRightName so the disabled overlay covers it exactly.
		params.width = (right_dis_height123 * 70) / 34;
		params.height = right_dis_height123;

		// Coin BG
		int RightCoinSize = BaseGameActivity.scaleDp(10);
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) findViewById(
				R.id.tvUserRightCoinsImage)
				.getLayoutParams();
		params1.height = RightCoinSize;
		params1.width = RightCoinSize;
		params1.rightMargin = (RightCoinSize * 2) / 10;

		((TextView) findViewById(R.id.tvUserRightName)).setSingleLine(true);
		((TextView) findViewById(R.id.tvUserRightName)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));
		((TextView) findViewById(R.id.tvUserRightName))
				.setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvUserRightCoinsValue)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));
		((TextView) findViewById(R.id.tvUserRightCoinsValue))
				.setTypeface(GamePreferences.getInstance().boldFont);

		// ///////////// LEFT PLAYER DETAIL

		int LeftAreaHeight = BaseGameActivity.scaleDp(74);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.frmUserLeftContainer).getLayoutParams();
		params.height = LeftAreaHeight;
		// Mirror of the right player container, with leftMargin in place of rightMargin.
		params.bottomMargin = (LeftAreaHeight * 25) / 74;
		params.leftMargin = (LeftAreaHeight * 5) / 74;

		// LEFT PIC
		int LeftAreaHeightPic = BaseGameActivity.scaleDp(37);
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftPic)
				.getLayoutParams();
		params.height = LeftAreaHeightPic;
		params.width = LeftAreaHeightPic;
		params.topMargin = (LeftAreaHeightPic * 2) / 37;

		int LeftAreaHeightPic1 = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(R.id.UserCellLeft)
				.getLayoutParams();
		params.height = LeftAreaHeightPic1;
		params.width = LeftAreaHeightPic1;

		// LEFT DISABLE PIC
		int left_dis_imgsize = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.iv_user_image_disable_2)
				.getLayoutParams();
		params.height = left_dis_imgsize;
		params.width = left_dis_imgsize;

		int dealer_icon1_height = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.ivTurn1)
				.getLayoutParams();
		params.height = dealer_icon1_height;
		params.width = dealer_icon1_height;

		// LEFT NAME and Coin
		int LeftAreaHeightName = BaseGameActivity.scaleDp(34);
		params = (FrameLayout.LayoutParams) findViewById(R.id.linUserLeftName)
				.getLayoutParams();
		params.width = (LeftAreaHeightName * 70) / 34;
		params.height = LeftAreaHeightName;
		findViewById(R.id.linUserLeftName).setPadding(
				BaseGameActivity.scaleDp(2), BaseGameActivity.scaleDp(2),
				BaseGameActivity.scaleDp(2), BaseGameActivity.scaleDp(2));

		// name LEFT

		int left_dis_height1234 = BaseGameActivity.scaleDp(34);
		params = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_2)
				.getLayoutParams();
		// Matches linUserLeftName so the disabled overlay covers it exactly.
		params.width = (left_dis_height1234 * 70) / 34;
		params.height = left_dis_height1234;

		// Coin BG
		int LeftCoinSize = BaseGameActivity.scaleDp(10);
		LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams) findViewById(
				R.id.tvUserLeftCoinsImage)
				.getLayoutParams();
		params11.height = LeftCoinSize;
		params11.width = LeftCoinSize;
		params11.rightMargin = (LeftCoinSize * 2) / 10;

		((TextView) findViewById(R.id.tvUserLeftName)).setSingleLine(true);
		((TextView) findViewById(R.id.tvUserLeftName)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));
		((TextView) findViewById(R.id.tvUserLeftName))
				.setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvUserLeftCoinsValue)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));
		((TextView) findViewById(R.id.tvUserLeftCoinsValue))
				.setTypeface(GamePreferences.getInstance().boldFont);

		// DECK
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmDeck)
				.getLayoutParams();
		params.width = cardHeight2;
		params.height = cardWidth3;

		// The margins are computed from the unscaled layout height. setScaleX and setScaleY only
		// change drawing, not the measured size, so the deck is laid out at full size and then
		// drawn at cardScale around its centre.
		params.rightMargin = (params.height * 160) / 101;
		params.bottomMargin = (params.height * 30) / 101;
		// The deck is drawn scaled by cardScale. Measuring and margins are unaffected.
		this.findViewById(R.id.frmDeck).setScaleX(cardScale);
		this.findViewById(R.id.frmDeck).setScaleY(cardScale);
		// cardOverlap is applied as an X-axis rotation in degrees. This tilts the deck back. The
		// same tilt is used on every deck, circle and count view, so they stay visually aligned.
		this.findViewById(R.id.frmDeck).setRotationX(cardOverlap);

		// The circles size from a fixed 185 dp, not from the card size.
		int card_size = BaseGameActivity.scaleDp(185);
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivCircleLeft)
				.getLayoutParams();
		params.width = card_size;
		params.height = card_size;

		params.rightMargin = (card_size * 160) / 185;
		params.bottomMargin = (card_size * 50) / 185;

		// The circles use a fixed 0.8 scale rather than cardScale, so they do not shrink or grow
		// with the cards.
		this.findViewById(R.id.ivCircleLeft).setScaleX(0.8f);
		this.findViewById(R.id.ivCircleLeft).setScaleY(0.8f);
		this.findViewById(R.id.ivCircleLeft).setRotationX(cardOverlap);

		// Deck Base

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivDeckBase)
				.getLayoutParams();
		params.width = cardHeight2;
		params.height = cardWidth3;

		// This bottom margin uses 50/101 while the deck itself uses 30/101. The base therefore
		// sits lower than the deck stacked on it.
		params.rightMargin = (params.height * 160) / 101;
		params.bottomMargin = (params.height * 50) / 101;
		this.findViewById(R.id.ivDeckBase).setScaleX(cardScale);
		this.findViewById(R.id.ivDeckBase).setScaleY(cardScale);
		this.findViewById(R.id.ivDeckBase).setRotationX(cardOverlap);

		int NoOfDeckCardsSize = BaseGameActivity.scaleDp(20);
		deckCountText = (TextView) findViewById(R.id.tvNoOfDackCards);
		params = (FrameLayout.LayoutParams) deckCountText.getLayoutParams();
		params.height = NoOfDeckCardsSize;
		params.width = (NoOfDeckCardsSize * 30) / 20;

		// Placed by ratios of its own 20 dp height rather than of the card size. For example, a 40
		// px height gives a right margin of 40 * 161 / 20 = 322 px.
		params.rightMargin = (NoOfDeckCardsSize * 161) / 20;
		params.bottomMargin = (NoOfDeckCardsSize * 77) / 20;

		// The count text gets the same tilt as the deck, so it reads as lying on the deck surface.
		deckCountText.setRotationX(cardOverlap);
		setScaledTextSize(16, deckCountText);

		card_size = BaseGameActivity.scaleDp(185);
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivCircleRight)
				.getLayoutParams();
		params.width = card_size;
		params.height = card_size;

		params.leftMargin = (card_size * 160) / 185;
		params.bottomMargin = (card_size * 50) / 185;

		this.findViewById(R.id.ivCircleRight).setScaleX(0.8f);
		this.findViewById(R.id.ivCircleRight).setScaleY(0.8f);
		this.findViewById(R.id.ivCircleRight).setRotationX(cardOverlap);

		params = (FrameLayout.LayoutParams) findViewById(R.id.frmopenDeck).getLayoutParams();

		params.width = cardHeight2;
		params.height = cardWidth3;
		// The open deck mirrors the closed deck: it uses leftMargin where the closed deck uses
		// rightMargin, with the same 160/101 ratio.
		params.leftMargin = (params.height * 160) / 101;
		params.bottomMargin = (params.height * 50) / 101;
		this.findViewById(R.id.frmopenDeck).setScaleX(cardScale);
		this.findViewById(R.id.frmopenDeck).setScaleY(cardScale);
		this.findViewById(R.id.frmopenDeck).setRotationX(cardOverlap);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivOpenDeckBase)
				.getLayoutParams();

		params.width = cardHeight2;
		params.height = cardWidth3;
		// Kept identical to the open deck margins so the base stays directly under the open pile.
		params.leftMargin = (params.height * 160) / 101;
		params.bottomMargin = (params.height * 50) / 101;
		this.findViewById(R.id.ivOpenDeckBase).setScaleX(cardScale);
		this.findViewById(R.id.ivOpenDeckBase).setScaleY(cardScale);
		this.findViewById(R.id.ivOpenDeckBase).setRotationX(cardOverlap);

		// Center game tag
		int CenterGameTagHeight = BaseGameActivity.scaleDp(58);
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivCenterGameTag).getLayoutParams();
		// Set from the 58 dp height. For example, 116 px gives a width of 164 px.
		params.width = (CenterGameTagHeight * 82) / 58;
		params.leftMargin = (CenterGameTagHeight * 10) / 58;
		params.topMargin = (CenterGameTagHeight * 55) / 58;
		params.height = CenterGameTagHeight;

		params = (FrameLayout.LayoutParams) findViewById(R.id.txtVariation).getLayoutParams();

		// Both margins share one 3 dp value.
		params.leftMargin = params.bottomMargin = BaseGameActivity.scaleDp(3);
		setScaledTextSize(15, (TextView) findViewById(R.id.txtVariation));

		int FingerSize2 = BaseGameActivity.scaleDp(61);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgFingerForDackDummy).getLayoutParams();
		params.width = FingerSize2;
		// Every finger pointer is 61 dp wide with a 55/61 height. The dummy and real pointers
		// share the same offsets, so they overlap.
		params.height = (FingerSize2 * 55) / 61;
		params.rightMargin = (FingerSize2 * 130) / 61;

		int FingerSize3 = BaseGameActivity.scaleDp(61);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgFingerForThrownDummy).getLayoutParams();
		params.width = FingerSize3;
		params.height = (FingerSize3 * 55) / 61;
		params.leftMargin = (FingerSize3 * 190) / 61;

		int FingerSize = BaseGameActivity.scaleDp(61);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgFingerForDack).getLayoutParams();
		params.width = FingerSize;
		params.height = (FingerSize * 55) / 61;

		params.rightMargin = (FingerSize * 130) / 61;

		int FingerSize1 = BaseGameActivity.scaleDp(61);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgFingerForThrown).getLayoutParams();
		params.width = FingerSize1;
		params.height = (FingerSize1 * 55) / 61;

		params.leftMargin = (FingerSize1 * 190) / 61;

		// knock button; its size is shared by the other action buttons
		int KnockHeight = BaseGameActivity.scaleDp(90);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnKnock)
				.getLayoutParams();
		params1.width = (KnockHeight * 94) / 90;
		params1.height = KnockHeight;
		params1.leftMargin = (KnockHeight * 5) / 90;
		params1.bottomMargin = (KnockHeight * 40) / 90;
		findViewById(R.id.btnKnock).setPadding(0, 0, 0,
				BaseGameActivity.scaleDp(12));
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.txtKnock1)
				.getLayoutParams();
		// A negative top margin pulls this label up against the line above it.
		params1.topMargin = scaleDp(-4);

		params2 = (LinearLayout.LayoutParams) findViewById(R.id.txtKnock2)
				.getLayoutParams();
		// The same -4 dp pull-up as the first knock label, so both lines stack tightly.
		params2.topMargin = BaseGameActivity.scaleDp(-4);
		setScaledTextSize(16, (TextView) findViewById(R.id.txtKnock));
		setScaledTextSize(13, (TextView) findViewById(R.id.txtKnock1));
		setScaledTextSize(20, (TextView) findViewById(R.id.txtKnock2));

		// GIN BUTTON
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnGin)
				.getLayoutParams();
		// Same size and margins as the knock button, from KnockHeight.
		params1.width = (KnockHeight * 94) / 90;
		params1.height = KnockHeight;
		params1.leftMargin = (KnockHeight * 5) / 90;
		params1.bottomMargin = (KnockHeight * 40) / 90;
		findViewById(R.id.btnGin).setPadding(BaseGameActivity.scalePadding(2),
				0, 0, BaseGameActivity.scaleDp(20));
		setScaledTextSize(23, (TextView) findViewById(R.id.btnGin));

		// BIG GIN BUTTON
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnBigGin)
				.getLayoutParams();
		params1.width = (KnockHeight * 94) / 90;
		params1.height = KnockHeight;
		params1.leftMargin = (KnockHeight * 5) / 90;
		params1.bottomMargin = (KnockHeight * 40) / 90;
		findViewById(R.id.btnBigGin).setPadding(
				BaseGameActivity.scalePadding(2), 0, 0,
				BaseGameActivity.scaleDp(15));
		setScaledTextSize(23, (TextView) findViewById(R.id.txtGin));
		setScaledTextSize(23, (TextView) findViewById(R.id.txtBig));

		// BUTTON PASS

		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnPass)
				.getLayoutParams();
		// No leftMargin is set here, unlike knock, gin and big gin.
		params1.width = (KnockHeight * 94) / 90;
		params1.height = KnockHeight;
		params1.bottomMargin = (KnockHeight * 40) / 90;
		findViewById(R.id.btnPass).setPadding(BaseGameActivity.scalePadding(2),
				0, 0, BaseGameActivity.scaleDp(20));
		setScaledTextSize(23, (TextView) findViewById(R.id.btnPass));

		// lucky
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnLucyCard)
				.getLayoutParams();
		// Same size as the other action buttons. The padding goes on top rather than bottom.
		params1.width = (KnockHeight * 94) / 90;
		params1.height = KnockHeight;
		params1.bottomMargin = (KnockHeight * 40) / 90;
		findViewById(R.id.btnLucyCard).setPadding(0,
				BaseGameActivity.scaleDp(7), 0, 0);
		setScaledTextSize(12, (TextView) findViewById(R.id.txtLucky));
		setScaledTextSize(12, (TextView) findViewById(R.id.txtCard));

		// dealer left,right icon

		int dealer_leftarrow_size = BaseGameActivity.scaleDp(26);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgdealerleft)
				.getLayoutParams();
		// The pointer offsets are ratios of 26 dp. For example, 52 px gives a left margin of 160
		// px.
		params.width = (25 * dealer_leftarrow_size) / 26;
		params.height = dealer_leftarrow_size;
		params.leftMargin = (80 * dealer_leftarrow_size) / 26;
		params.bottomMargin = (20 * dealer_leftarrow_size) / 26;

		int dealer_rightarrow_size = BaseGameActivity.scaleDp(26);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgdealerright)
				.getLayoutParams();
		params.width = (25 * dealer_rightarrow_size) / 20;
		params.height = dealer_rightarrow_size;
		params.rightMargin = (78 * dealer_rightarrow_size) / 26;
		params.bottomMargin = (20 * dealer_rightarrow_size) / 26;

		// top
		int imgdealerleft1 = BaseGameActivity.scaleDp(26);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgdealerleft1)
				.getLayoutParams();
		params.width = (25 * imgdealerleft1) / 26;
		params.height = imgdealerleft1;
		params.topMargin = (45 * imgdealerleft1) / 26;
		params.rightMargin = (60 * imgdealerleft1) / 26;

		// bottom
		int imgdealerbottom = BaseGameActivity.scaleDp(26);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.imgdealerbottom).getLayoutParams();
		params.width = (25 * imgdealerbottom) / 26;
		params.height = imgdealerbottom;
		params.bottomMargin = (115 * imgdealerbottom) / 26;
		params.rightMargin = (210 * imgdealerbottom) / 26;

		// Menu
		int Menusize = BaseGameActivity.scaleDp(49);
		imageView = (ImageView) findViewById(R.id.btnMenu);
		params1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		params1.width = Menusize * 47 / 49;
		params1.height = Menusize;
		// Three margins share one value, which is 5/49 of the menu size.
		params1.rightMargin = params1.leftMargin = params1.topMargin = (Menusize * 5) / 49;

		// MENU TOP SOLO

		int iScoreSize = BaseGameActivity.scaleDp(39);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.ll2PScorecard)
				.getLayoutParams();
		// Width is 128/39 of the height. For example, 78 px gives 256 px. The solo and multi
		// scorecards use the same ratio.
		params1.width = (iScoreSize * 128) / 39;
		params1.height = iScoreSize;
		int spaceScore = BaseGameActivity.scaleDp(2);
		findViewById(R.id.ll2PScorecard).setPadding(0, spaceScore, spaceScore,
				spaceScore);

		int count = BaseGameActivity.scaleDp(10);
		params = (FrameLayout.LayoutParams) findViewById(R.id.linInfoTag)
				.getLayoutParams();
		params.width = count;
		// The margin is negative, so the tag overhangs its container to the left. Java integer
		// division truncates toward zero, so a count of 25 gives -50 / 10 = -5, and a count of 24
		// gives -48 / 10 = -4.
		params.leftMargin = (count * -2) / 10;

		((TextView) findViewById(R.id.tvInfo))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(7));
		((TextView) findViewById(R.id.tvInfo))
				.setTypeface(GamePreferences.getInstance().boldFont);

		BaseGameActivity.scaleDp(1);
		findViewById(R.id.linSeeMoreSolo).setPadding(
				BaseGameActivity.scaleDp(11), 0, BaseGameActivity.scaleDp(2),
				0);
		// set font scaling
		((TextView) findViewById(R.id.txt2PUser1Points))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.txt2PUser1Points)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));

		((TextView) findViewById(R.id.txt2PUser2Points))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.txt2PUser2Points)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));

		((TextView) findViewById(R.id.txtseemore2)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(10));
		((TextView) findViewById(R.id.txtseemore2))
				.setTypeface(GamePreferences.getInstance().boldFont);

		// MENU TOP MULTI
		iScoreSize = BaseGameActivity.scaleDp(39);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.ll3PScorecard)
				.getLayoutParams();
		params1.width = (iScoreSize * 128) / 39;
		params1.height = iScoreSize;
		spaceScore = BaseGameActivity.scaleDp(2);
		findViewById(R.id.ll3PScorecard).setPadding(0, spaceScore, spaceScore,
				spaceScore);

		count = BaseGameActivity.scaleDp(10);
		params = (FrameLayout.LayoutParams) findViewById(R.id.linInfoTag1)
				.getLayoutParams();
		params.width = count;
		// Same negative overhang as the solo scorecard tag, from the same base of 10 dp.
		params.leftMargin = (count * -2) / 10;

		((TextView) findViewById(R.id.tvInfo1))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(7));
		((TextView) findViewById(R.id.tvInfo1))
				.setTypeface(GamePreferences.getInstance().boldFont);

		BaseGameActivity.scaleDp(1);
		findViewById(R.id.linSeeMoreMulti).setPadding(
				BaseGameActivity.scaleDp(11), 0, BaseGameActivity.scaleDp(2),
				0);
		// set font scaling
		((TextView) findViewById(R.id.txt3PUser1Points)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(16));
		((TextView) findViewById(R.id.txt3PUser1Points))
				.setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.txt3PUser2Points)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(16));
		((TextView) findViewById(R.id.txt3PUser2Points))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.txt3PUser3Points)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(16));
		((TextView) findViewById(R.id.txt3PUser3Points))
				.setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.txtseemore3)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(10));
		((TextView) findViewById(R.id.txtseemore3))
				.setTypeface(GamePreferences.getInstance().boldFont);

		int scoreheight = BaseGameActivity.scaleDp(49);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnScorecard)
				.getLayoutParams();
		params1.width = (scoreheight * 47) / 49;
		// The right and top margins share one value.
		params1.rightMargin = params1.topMargin = (scoreheight * 5) / 49;
		params1.height = scoreheight;

		int magicChestHeight = BaseGameActivity.scaleDp(47);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnMagicChest)
				.getLayoutParams();
		params1.width = (magicChestHeight * 43) / 47;
		params1.height = magicChestHeight;
		params1.rightMargin = (magicChestHeight * 5) / 47;

		scoreheight = BaseGameActivity.scaleDp(40);
		params1 = (LinearLayout.LayoutParams) findViewById(
				R.id.frmRoundDetails).getLayoutParams();
		// The round details frame uses a 40 dp base with 135/40 for the width.
		params1.width = (scoreheight * 135) / 40;
		params1.height = scoreheight;
		params1.rightMargin = (scoreheight * 10) / 40;
		params1.topMargin = (scoreheight * 5) / 40;
		int scoreheight1 = BaseGameActivity.scaleDp(2);

		findViewById(R.id.frmRoundDetails).setPadding(scoreheight1,
				scoreheight1, scoreheight1, scoreheight1);

		scoreheight1 = BaseGameActivity.scaleDp(1);
		findViewById(R.id.linInner).setPadding(scoreheight1, scoreheight1,
				scoreheight1, scoreheight1);

		// ///////////////// END ROUND POP UP //////////////////////////////////

		((TextView) findViewById(R.id.tvEndingtxt))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvEndingPoint))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvKnockText))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvKnockVal))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvJackportText))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvJackPotCoinValue))
				.setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvEndingtxt)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(10));
		((TextView) findViewById(R.id.tvEndingPoint)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(15));
		((TextView) findViewById(R.id.tvKnockText)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(10));
		((TextView) findViewById(R.id.tvKnockVal)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(15));
		((TextView) findViewById(R.id.tvJackportText)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(10));
		((TextView) findViewById(R.id.tvJackPotCoinValue)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(15));

		// /////////////////////////// DECK DESIGN
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7)
				.getLayoutParams();
		params.width = cardHeight2;
		params.height = cardWidth3;

		int Infosize = BaseGameActivity.scaleDp(47);
		params = (FrameLayout.LayoutParams) findViewById(R.id.llBottomInfoDetail)
				.getLayoutParams();
		params.width = (Infosize * 376) / 47;
		params.height = Infosize;
		findViewById(R.id.llBottomInfoDetail).setPadding(0,
				BaseGameActivity.scaleDp(5), 0, BaseGameActivity.scaleDp(3));

		int bottom_dis_height = BaseGameActivity.scaleDp(47);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.iv_user_name_disable_1)
				.getLayoutParams();
		// Matches llBottomInfoDetail so the disabled overlay covers it exactly.
		params.width = (bottom_dis_height * 376) / 47;
		params.height = bottom_dis_height;

		int AutoSortHeight = BaseGameActivity.scaleDp(33);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.imgSortSeq)
				.getLayoutParams();
		// The two sort buttons share one size. One is spaced by a right margin and the other by a
		// left margin.
		params1.width = (AutoSortHeight * 65) / 33;
		params1.height = AutoSortHeight;
		params1.rightMargin = AutoSortHeight * 3 / 33;

		params1 = (LinearLayout.LayoutParams) findViewById(R.id.imgSortSet)
				.getLayoutParams();
		params1.width = (AutoSortHeight * 65) / 33;
		params1.height = AutoSortHeight;
		params1.leftMargin = AutoSortHeight * 3 / 33;

		int UserDetailSize = BaseGameActivity.scaleDp(47);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.llUserDetail)
				.getLayoutParams();
		params1.width = (UserDetailSize * 230) / 47;

		((TextView) findViewById(R.id.tvDeadWoodPoints)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(13));
		((TextView) findViewById(R.id.tvDeadWoodPoints))
				.setTypeface(GamePreferences.getInstance().boldFont);
		// The field keeps a reference to the deadwood points label for later updates.
		countLabel = (TextView) findViewById(R.id.tvUserBottomDeadWoodPoints);
		((TextView) findViewById(R.id.tvUserBottomDeadWoodPoints)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(13));
		((TextView) findViewById(R.id.tvUserBottomDeadWoodPoints))
				.setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvUserBottomName)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(13));
		((TextView) findViewById(R.id.tvUserBottomName))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvUserBottomName))
		.setEllipsize(TextUtils.TruncateAt.END);

		((TextView) findViewById(R.id.tvUserBottomName)).setSingleLine(true);
		((TextView) findViewById(R.id.tvUserBottomName)).setPadding(
				BaseGameActivity.scalePadding(2), 0,
				BaseGameActivity.scalePadding(2), 0);

		int iCoinHeight = BaseGameActivity.scaleDp(14);
		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsImage).getLayoutParams();
		layoutparams.height = iCoinHeight;
		layoutparams.width = iCoinHeight;
		// The coin's margins are ratios of 14 dp. For example, 28 px gives 6 px on the right and
		// 10 px on the left.
		layoutparams.rightMargin = (iCoinHeight * 3) / 14;
		layoutparams.leftMargin = (iCoinHeight * 5) / 14;

		((TextView) findViewById(R.id.tvUserBottomCoinsValue))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvUserBottomCoinsValue)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(13));
		((TextView) findViewById(R.id.tvUserBottomCoinsValue)).setPadding(0, 0,
				BaseGameActivity.scalePadding(4), 0);

		int UserBottom = BaseGameActivity.scaleDp(61);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmBottom)
				.getLayoutParams();
		params.height = UserBottom;
		params.width = UserBottom;
		int picPadding = BaseGameActivity.scaleDp(5);
		findViewById(R.id.ivUserBottomPic).setPadding(picPadding,
				picPadding, picPadding, picPadding);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivBottomRegion)
				.getLayoutParams();
		// Only the height is set here. The width keeps its layout value.
		params.height = scaleDp(148);

		int txtmsg = BaseGameActivity.scaleDp(25);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgTextMsgLeft)
				.getLayoutParams();
		params.width = (txtmsg * 117) / 25;
		params.height = txtmsg;
		params.bottomMargin = (txtmsg * 20) / 25;

		// msg for left
		txtmsg = BaseGameActivity.scaleDp(25);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgTextMsgLeft1)
				.getLayoutParams();
		params.width = (txtmsg * 117) / 25;
		params.height = txtmsg;
		// This message sits much higher than the others, at 150/25 of its height instead of 20/25.
		params.bottomMargin = (txtmsg * 150) / 25;

		int txtrightmsg = BaseGameActivity.scaleDp(25);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgTextMsgRight)
				.getLayoutParams();
		params.width = (txtrightmsg * 117) / 25;
		params.height = txtrightmsg;
		params.bottomMargin = (txtrightmsg * 20) / 25;

		int txtbottommsg = BaseGameActivity.scaleDp(25);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgTextMsgBottom)
				.getLayoutParams();
		params.width = (txtbottommsg * 117) / 25;
		params.height = txtbottommsg;
		params.bottomMargin = (txtbottommsg * 20) / 25;

		int checkboxHeight = BaseGameActivity.scaleDp(33);
		params = (FrameLayout.LayoutParams) findViewById(R.id.rbAutoSort)
				.getLayoutParams();
		params.height = checkboxHeight;
		// The checkbox uses the same 65/33 width ratio as the sort buttons.
		params.width = (checkboxHeight * 65) / 33;
		params.topMargin = (checkboxHeight * 55) / 33;
		params.rightMargin = (checkboxHeight * 10) / 33;

		// Called before the auto sort checkbox is wired, so the action buttons are set up before
		// any toggle can re-sort the hand.
		initActionButtons();
		((CheckBox) findViewById(R.id.rbAutoSort))
				.setChecked(GamePreferences.isAutoSort());
		((CheckBox) findViewById(R.id.rbAutoSort))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SoundManager.getInstance(PlayingGinRummy.this)
								.playSound(SoundManager.buttonClickSound);
						GamePreferences.setAutoSort(isChecked);
						// re-sort the hand right away when auto sort is switched on
						if (isChecked) {
							// The hand is re-sorted only when drawCount is not -1. At -1 the
							// preference is saved but the cards stay where they are.
							if (drawCount != -1) {
								// The order matters: sort first, then bring groups to the front,
								// then refresh the layout and animate the bottom cards over 200.
								// The knock buttons are updated last, so they see the final
								// arrangement.
								applyAutoSort(GamePreferences.isAutoSort());
								moveGroupsToFront();
								refreshCardLayout();
								rearrangeBottomCards(200f);
								updateKnockButtons(true);
							}
						}
						// Runs on every toggle, on or off, whether or not a re-sort happened.
						clearPendingCard();
					}
				});

		// WINNER FRAME
		int bottomCardSize1 = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner)
				.getLayoutParams();
		params.height = bottomCardSize1;
		params.width = (bottomCardSize1 * 81) / 40;
		// Negative bottom margin: the bottom winner frame sits slightly below its anchor edge, by
		// one eighth of its height.
		params.bottomMargin = (bottomCardSize1 * -5) / 40;

		// LEFT
		int leftCardSize1 = BaseGameActivity.scaleDp(30);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner)
				.getLayoutParams();
		params.height = leftCardSize1;
		params.width = (leftCardSize1 * 61) / 30;
		// The left, top and right winner frames share a 30 dp base and a 61/30 width. Only the
		// bottom frame uses 40 dp.
		params.bottomMargin = (leftCardSize1 * 35) / 30;
		params.leftMargin = (leftCardSize1 * 5) / 30;

		// TOP
		int topCardSize1 = BaseGameActivity.scaleDp(30);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner)
				.getLayoutParams();
		params.height = topCardSize1;
		params.width = (topCardSize1 * 61) / 30;
		params.topMargin = (topCardSize1 * 20) / 30;

		// RIGHT
		int rightcardSize = BaseGameActivity.scaleDp(30);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner)
				.getLayoutParams();
		params.height = rightcardSize;
		params.width = (rightcardSize * 61) / 30;
		params.bottomMargin = (rightcardSize * 35) / 30;
		params.rightMargin = (rightcardSize * 11) / 30;

		int NA1 = BaseGameActivity.scaleDp(55);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmNA)
				.getLayoutParams();
		params.height = NA1;
		// The two frames use slightly different width ratios, 100/55 and 95/55.
		params.width = (NA1 * 100) / 55;
		params.topMargin = (NA1 * 5) / 55;

		int NA2 = BaseGameActivity.scaleDp(55);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmNA1)
				.getLayoutParams();
		params.height = NA2;
		params.width = (NA2 * 95) / 55;
		params.topMargin = (NA2 * 3) / 55;
		// Offset to the right by 145/55 of its height. For example, 110 px gives 290 px.
		params.rightMargin = (NA2 * 145) / 55;

	}

}
