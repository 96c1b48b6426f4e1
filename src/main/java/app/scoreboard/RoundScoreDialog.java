/*
 * Builds and shows an end-of-round score dialog for a rummy game, with one row per seated player
 * showing points, remaining cards, name and avatar, ordered by rank. The constructor sizes the
 * layout, hides rows three and four unless PlayingRummyGold.playerCount needs them, fills the rows
 * from the last ScoreTable in a copied round list, adds the ending-point view and starts the
 * magic-coin animation, then shows itself. Player data comes from static fields on
 * PlayingRummyGold (players, playerCount, gameType), so these must be set before construction.
 * Pressing close opens a ScoreBoardDialog with the same round data and dismisses this dialog. Both
 * click handlers share one lastClickTime, so a tap within 1000 ms of the last accepted tap on
 * either button is ignored.
 */
package app.scoreboard;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.PlayingRummyGold;
import com.dorlario.cardsclub.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.model.Card;
import app.model.ScoreTable;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;

import utility.AnimationHelper;
import utility.EndPointView;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.MyImageView;
import utility.SoundManager;

public class RoundScoreDialog extends Dialog implements View.OnClickListener {
	int roundNumber = 0;
	/**
	 * selectedIndex, isRummyWin and isFirstRound are not read here; onClick passes them unchanged
	 * to the ScoreBoardDialog it builds.
	 */
	int selectedIndex = -1;
	boolean isRummyWin = false;
	boolean isFirstRound = false;
	/**
	 * Timestamp in SystemClock.elapsedRealtime milliseconds, shared by onClick and the coin
	 * listener. Starting at 0 means the first tap passes as long as device uptime is over one
	 * second.
	 */
	private long lastClickTime = 0;

	private Activity activity;
	/**
	 * Holds a copy of the caller's list, made in the constructor, so adding or removing rounds in
	 * the caller's list later does not change what this dialog or the ScoreBoardDialog sees. The
	 * ScoreTable objects themselves are shared, not copied.
	 */
	ArrayList<ScoreTable> rounds;
	/**
	 * Shown negated in the header, and used as the threshold that decides when a non-winning row
	 * shows only "-" instead of its score.
	 */
	long endingPoint;

	public RoundScoreDialog(Activity context, int round, boolean isFirst, boolean isRummy, int select,
			ArrayList<ScoreTable> matchRounds, long endingPoints) {
		super(context, R.style.Theme_Transparent);
		// The title feature has to be requested before setContentView on the next line, because
		// Android rejects feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scorecard_round_rummy_gold);
		// Back presses and outside taps cannot dismiss the dialog; in this class only the close
		// button's onClick dismisses it.
		setCancelable(false);
		getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
		this.activity = context;
		this.roundNumber = round;
		this.isFirstRound = isFirst;
		this.isRummyWin = isRummy;
		this.selectedIndex = select;
		this.endingPoint = endingPoints;

		rounds = new ArrayList<>(matchRounds);


		// scaleLayout sizes all four player rows and then applies the override for the current
		// player count. This needs the inflated layout, so it has to come after setContentView.
		scaleLayout();
		findViewById(R.id.frm3).setVisibility(View.GONE);
		findViewById(R.id.frm4).setVisibility(View.GONE);
		styleBodyText((TextView)findViewById(R.id.tvpointsfirst),20);
		styleBodyText((TextView)findViewById(R.id.tvpointssecond),20);
		styleBodyText((TextView)findViewById(R.id.tvpointsthird),20);
		styleBodyText((TextView)findViewById(R.id.tvpointsforth),20);
		// Rows three and four were hidden just above. With 2 players both stay gone, with 3 only
		// row three returns, and with 4 both return.
		if (PlayingRummyGold.playerCount >= 3) {
			findViewById(R.id.frm3).setVisibility(View.VISIBLE);
		}
		if (PlayingRummyGold.playerCount == 4) {
			findViewById(R.id.frm4).setVisibility(View.VISIBLE);
		}
		bindCloseButton();
		populateRoundScores();
		// The ending point is shown with a leading minus, for example 100 becomes "-100".
		showEndingPoint(context.getString(R.string._TextEndingPoint), "-" + endingPoints);

		AnimationHelper obj_animationHelper = new AnimationHelper(context, (LottieAnimationView) findViewById(R.id.btnMagicCoin));
		obj_animationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");

		// Showing a dialog on top of an activity that is finishing can fail, so the whole show
		// sequence is skipped in that case. The dialog is then built but never shown.
		if (!activity.isFinishing()) {
			if (!isShowing()) {
				// Marking the window as not focusable while it appears keeps it from taking focus.
				// This keeps the system bars that the activity has hidden from coming back. The
				// activity's UI visibility flags are then copied onto the dialog, and the flag is
				// cleared again so the dialog can take focus.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				show();
				getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
				final View decorView = getWindow().getDecorView();
				decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// When the fullscreen bit drops out, for example because the user swiped
						// the bars into view, the activity's flags are applied again to hide them.
						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
							decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
					}
				});
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
		}

	}

	private String getRummyLabel(ScoreTable roundScore) {
		// The label depends on the round's isDoubled flag, not on any one player. Only the rank-0
		// row appends it.
		return roundScore.isDoubled() ? " ( R )" : "";
	}

	// Horizontal offsets that spread the cards around the centre of the container
	private ArrayList<Float> computeCardMargins(int cardCount, FrameLayout container) {
		// Returns cardCount offsets that are symmetric around zero and in left-to-right order,
		// because each negative offset is inserted at the front and each positive one at the end.
		// For zero cards the list is empty.
		ArrayList<Float> offsets = new ArrayList<>();
		// availableWidth only matters when there are more than 11 cards. At 11 or fewer the
		// spacing is a fixed scaled 20.
		float availableWidth = BaseGameActivity.scaleSize(340);
		if (PlayingRummyGold.playerCount == 3) {
			availableWidth = BaseGameActivity.scaleSize(340);
		} else if (PlayingRummyGold.playerCount == 2) {
			availableWidth = BaseGameActivity.scaleSize(340);
		} else if (PlayingRummyGold.playerCount == 4) {
			availableWidth = BaseGameActivity.scaleSize(340);
		}
		if (cardCount % 2 == 0) {
			// With more than 11 cards the spacing is the width divided by count + 1. For example,
			// 12 cards with an unscaled 340 gives about 26.15 per step.
			float cardSpacing = cardCount <= 11 ? BaseGameActivity.scaleSize(20) : availableWidth / (cardCount + 1);
			for (int i = 0; i < cardCount / 2; i++) {
				// An even count puts no card at the centre and uses half steps. For 4 cards with
				// spacing 20: i=0 gives ±10 and i=1 gives ±30, so the list is [-30, -10, 10, 30].
				float offset = cardSpacing * i + cardSpacing / 2;
				offsets.add(offset);
				offsets.add(0, -offset);
			}
		} else {
			float cardSpacing = cardCount <= 11 ? BaseGameActivity.scaleSize(20) : availableWidth / (cardCount + 1);
			// An odd count puts one card at offset 0 and the others at whole steps. For 3 cards
			// with spacing 20 the list is [-20, 0, 20].
			offsets.add(0f);
			for (int i = 0; i < cardCount / 2; i++) {
				float offset = cardSpacing * (i + 1);
				offsets.add(offset);
				offsets.add(0, -offset);
			}
		}
		if (GameUtils.soundEnabled) {
			Log.d("MARGINS", "" + offsets.toString());
		}
		return offsets;
	}

	/**
	 * Called from the end of scaleLayout when there are 2 players, so its values replace the
	 * defaults set there. The info panel is made shorter, the first two avatar frames grow from 35
	 * to 45 (profile image 40), and the card and points views of both rows get 5-unit margins.
	 */
	private void scaleLayoutForTwoPlayers() {
		int scoreHeight = BaseGameActivity.scaleSize(220);
		LayoutParams scoreParams = (LayoutParams) findViewById(R.id.linInfo).getLayoutParams();
		scoreParams.height = scoreHeight;
		// The width keeps the panel's 590:220 ratio, using integer division. For example, a scaled
		// height of 220 gives 590.
		scoreParams.width = scoreHeight * 590 / 220;

		int avatarSize = BaseGameActivity.scaleSize(45);
		LinearLayout.LayoutParams user1Params = (LinearLayout.LayoutParams) findViewById(R.id.frmUser1)
				.getLayoutParams();
		user1Params.height = avatarSize;
		user1Params.width = avatarSize;
		// The bottom margin is 5/45 of the avatar size, so 5 when the scaled size is 45.
		user1Params.bottomMargin = avatarSize * 5 / 45;
		LayoutParams profileParams = (LayoutParams) findViewById(R.id.ivProfileFirstUser).getLayoutParams();
		profileParams.width = profileParams.height = BaseGameActivity.scaleSize(40);

		avatarSize = BaseGameActivity.scaleSize(45);
		user1Params = (LinearLayout.LayoutParams) findViewById(R.id.frmUser2).getLayoutParams();
		user1Params.height = avatarSize;
		user1Params.width = avatarSize;
		user1Params.bottomMargin = avatarSize * 5 / 45;
		profileParams = (LayoutParams) findViewById(R.id.ivProfileSecondUser).getLayoutParams();
		profileParams.width = profileParams.height = BaseGameActivity.scaleSize(40);

		LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) findViewById(R.id.frmcardsfirst)
				.getLayoutParams();
		cardParams.setMargins(BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5));

		LinearLayout.LayoutParams pointsParams = (LinearLayout.LayoutParams) findViewById(R.id.tvpointsfirst)
				.getLayoutParams();
		pointsParams.rightMargin = BaseGameActivity.scaleSize(5);

		cardParams = (LinearLayout.LayoutParams) findViewById(R.id.frmcardssecond).getLayoutParams();
		cardParams.setMargins(BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5));

		pointsParams = (LinearLayout.LayoutParams) findViewById(R.id.tvpointssecond).getLayoutParams();
		pointsParams.rightMargin = BaseGameActivity.scaleSize(5);
	}

	/**
	 * Used for 3 players. The panel height becomes 240 with width 240 * 590 / 240, and the first
	 * three rows get 5-unit card and points margins. The avatar sizes keep the defaults from
	 * scaleLayout.
	 */
	private void scaleLayoutForThreePlayers() {
		int scoreHeight = BaseGameActivity.scaleSize(240);
		LayoutParams scoreParams = (LayoutParams) findViewById(R.id.linInfo).getLayoutParams();
		scoreParams.height = scoreHeight;
		scoreParams.width = scoreHeight * 590 / 240;

		LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) findViewById(R.id.frmcardsfirst)
				.getLayoutParams();
		cardParams.setMargins(BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5));

		LinearLayout.LayoutParams pointsParams = (LinearLayout.LayoutParams) findViewById(R.id.tvpointsfirst)
				.getLayoutParams();
		pointsParams.rightMargin = BaseGameActivity.scaleSize(5);

		cardParams = (LinearLayout.LayoutParams) findViewById(R.id.frmcardssecond).getLayoutParams();
		cardParams.setMargins(BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5));

		pointsParams = (LinearLayout.LayoutParams) findViewById(R.id.tvpointssecond).getLayoutParams();
		pointsParams.rightMargin = BaseGameActivity.scaleSize(5);

		cardParams = (LinearLayout.LayoutParams) findViewById(R.id.frmcardsthird).getLayoutParams();
		cardParams.setMargins(BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5));

		pointsParams = (LinearLayout.LayoutParams) findViewById(R.id.tvpointsthird).getLayoutParams();
		pointsParams.rightMargin = BaseGameActivity.scaleSize(5);
	}

	/**
	 * Used for 4 players. The info panel keeps the 280 height from scaleLayout, and only the
	 * margins of all four rows are set.
	 */
	private void scaleLayoutForFourPlayers() {

		LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) findViewById(R.id.frmcardsfirst)
				.getLayoutParams();
		cardParams.setMargins(BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5));

		LinearLayout.LayoutParams pointsParams = (LinearLayout.LayoutParams) findViewById(R.id.tvpointsfirst)
				.getLayoutParams();
		pointsParams.rightMargin = BaseGameActivity.scaleSize(5);

		cardParams = (LinearLayout.LayoutParams) findViewById(R.id.frmcardssecond).getLayoutParams();
		cardParams.setMargins(BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5));

		pointsParams = (LinearLayout.LayoutParams) findViewById(R.id.tvpointssecond).getLayoutParams();
		pointsParams.rightMargin = BaseGameActivity.scaleSize(5);

		cardParams = (LinearLayout.LayoutParams) findViewById(R.id.frmcardsthird).getLayoutParams();
		cardParams.setMargins(BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5));

		pointsParams = (LinearLayout.LayoutParams) findViewById(R.id.tvpointsthird).getLayoutParams();
		pointsParams.rightMargin = BaseGameActivity.scaleSize(5);

		cardParams = (LinearLayout.LayoutParams) findViewById(R.id.frmcardsforth).getLayoutParams();
		cardParams.setMargins(BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5));

		pointsParams = (LinearLayout.LayoutParams) findViewById(R.id.tvpointsforth).getLayoutParams();
		pointsParams.rightMargin = BaseGameActivity.scaleSize(5);
	}

	private void bindCloseButton() {
		// Clicks on the close button go to this dialog's onClick, which also handles the debounce.
		findViewById(R.id.btn_close).setOnClickListener(this);
	}

	private void populateRoundScores() {
		// With an empty round list no row is filled. Otherwise only the most recent round is
		// shown.
		if (rounds.size() > 0) {
			showRoundResults();
		}
	}

	/**
	 * The ring image gets the seat's colour, and the name is set from the players list. Seat 0 is
	 * the local player, so bindLocalPlayer then replaces that name and loads the stored profile
	 * picture. The other seats have their avatar drawable encoded to a Base64 JPEG and passed to
	 * MyImageView.loadImage.
	 */
	private void bindPlayerView(TextView tvName, MyImageView avatar, int index, int borderRes, ImageView imageView) {
		((ImageView)imageView).setImageResource(borderRes);
		tvName.setText(PlayingRummyGold.players.get(index).getName().toUpperCase());
		if (index == 0) {
			bindLocalPlayer(avatar, tvName);
		} else {
			avatar.loadImage(
					encodeResourceToBase64(PlayingRummyGold.players.get(index).getAvatarResId()), activity);
		}

	}

	/**
	 * Sets the sizes that apply to every player count: the header, the close button, the info
	 * panel at 280 high with a 590:280 width ratio, four avatar frames at 35 with 30-unit profile
	 * images, win rings 20 high, and the text sizes. After that, the method for the current player
	 * count changes some of these values.
	 */
	@SuppressWarnings("static-access")
	private void scaleLayout() {
		int fullScreenHeight = BaseGameActivity.scaleSize(50);
		LinearLayout.LayoutParams fullScreenParams = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
		fullScreenParams.height = fullScreenHeight;
		fullScreenParams.rightMargin =fullScreenParams.leftMargin =  fullScreenHeight * 20 / 50;
		styleHeadingText((TextView) findViewById(R.id.tvTitle), 29);
		int closeButtonSize = BaseGameActivity.scaleSize(40);
		LayoutParams closeButtonParams = (LayoutParams) findViewById(R.id.btn_close).getLayoutParams();
		closeButtonParams.width = closeButtonSize;
		closeButtonParams.height = closeButtonSize;
		closeButtonParams.topMargin = closeButtonSize * 5 / 40;
		// Both the top and right margins end up at 3/40 of the button size, so 3 when the scaled
		// size is 40.
		closeButtonParams.topMargin = closeButtonParams.rightMargin = closeButtonSize * 3 / 40;
		int scoreHeight = BaseGameActivity.scaleSize(280);
		LayoutParams scoreParams = (LayoutParams) findViewById(R.id.linInfo).getLayoutParams();
		scoreParams.height = scoreHeight;
		scoreParams.width = scoreHeight * 590 / 280;

		styleBodyText((TextView) findViewById(R.id.text_cards), 17);
		styleBodyText((TextView) findViewById(R.id.textScore), 17);
		styleBodyText((TextView) findViewById(R.id.text_players), 17);

		int avatarSize = BaseGameActivity.scaleSize(35);
		LinearLayout.LayoutParams user1Params = (LinearLayout.LayoutParams) findViewById(R.id.frmUser1)
				.getLayoutParams();
		user1Params.height = avatarSize;
		user1Params.width = avatarSize;
		user1Params.bottomMargin = avatarSize * 2 / 35;
		LayoutParams profileParams = (LayoutParams) findViewById(R.id.ivProfileFirstUser).getLayoutParams();
		profileParams.width = profileParams.height = BaseGameActivity.scaleSize(30);
		avatarSize = BaseGameActivity.scaleSize(20);
		LayoutParams ringParams = (LayoutParams) findViewById(R.id.win_ring1).getLayoutParams();
		ringParams.height = avatarSize;
		// The ring width is 73/20 of its height, so 73 when the scaled height is 20.
		ringParams.width = avatarSize * 73 / 20;
		styleBodyText((TextView) findViewById(R.id.tvNameFirstUser), 12);

		avatarSize = BaseGameActivity.scaleSize(35);
		user1Params = (LinearLayout.LayoutParams) findViewById(R.id.frmUser2).getLayoutParams();
		user1Params.height = avatarSize;
		user1Params.width = avatarSize;
		user1Params.bottomMargin = avatarSize * 2 / 35;
		profileParams = (LayoutParams) findViewById(R.id.ivProfileSecondUser).getLayoutParams();
		profileParams.width = profileParams.height = BaseGameActivity.scaleSize(30);

		avatarSize =BaseGameActivity.scaleSize(20);
		ringParams = (LayoutParams) findViewById(R.id.win_ring2).getLayoutParams();
		ringParams.height = avatarSize;
		ringParams.width = avatarSize * 73 / 20;
		
		styleBodyText((TextView) findViewById(R.id.tvNameSecondUser), 12);

		avatarSize = BaseGameActivity.scaleSize(35);
		user1Params = (LinearLayout.LayoutParams) findViewById(R.id.frmUser3).getLayoutParams();
		user1Params.height = avatarSize;
		user1Params.width = avatarSize;
		user1Params.bottomMargin = avatarSize * 2 / 35;
		profileParams = (LayoutParams) findViewById(R.id.ivProfileThirdUser).getLayoutParams();
		profileParams.width = profileParams.height = BaseGameActivity.scaleSize(30);

		avatarSize =BaseGameActivity.scaleSize(20);
		ringParams = (LayoutParams) findViewById(R.id.win_ring3).getLayoutParams();
		ringParams.height = avatarSize;
		ringParams.width = avatarSize * 73 / 20;
		
		styleBodyText((TextView) findViewById(R.id.tvNameThirdUser), 12);

		avatarSize = BaseGameActivity.scaleSize(35);
		user1Params = (LinearLayout.LayoutParams) findViewById(R.id.frmUser4).getLayoutParams();
		user1Params.height = avatarSize;
		user1Params.width = avatarSize;
		user1Params.bottomMargin = avatarSize * 2 / 35;
		profileParams = (LayoutParams) findViewById(R.id.ivProfileForthUser).getLayoutParams();
		profileParams.width = profileParams.height = BaseGameActivity.scaleSize(30);

		avatarSize =BaseGameActivity.scaleSize(20);
		ringParams = (LayoutParams) findViewById(R.id.win_ring4).getLayoutParams();
		ringParams.height = avatarSize;
		ringParams.width = avatarSize * 73 / 20;
		
		styleBodyText((TextView) findViewById(R.id.tvNameForthUser), 12);

		// Exactly one of these overrides runs when playerCount is 2, 3 or 4. Any other count keeps
		// the defaults above.
		if (PlayingRummyGold.playerCount == 3) {
			scaleLayoutForThreePlayers();
		}

		if (PlayingRummyGold.playerCount == 2) {
			scaleLayoutForTwoPlayers();
		}

		if (PlayingRummyGold.playerCount == 4) {
			scaleLayoutForFourPlayers();

		}
		FrameLayout.LayoutParams endingPointParams = (FrameLayout.LayoutParams) findViewById(R.id.frmEndPoint)
				.getLayoutParams();
		endingPointParams.setMargins(BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(5),
				BaseGameActivity.scaleSize(5));

		int magicCoinSize = BaseGameActivity.scaleSize(42);
		LayoutParams magicCoinBtnParams = (LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
		magicCoinBtnParams.width = magicCoinSize;
		magicCoinBtnParams.height = magicCoinSize;
		// The coin button's right margin is 50/42 of its size, so 50 when the size is 42.
		magicCoinBtnParams.rightMargin = magicCoinSize * 50 / 42;

	}

	/**
	 * Fills the container with one Card view for each card the player userId still holds. Each
	 * card is centred and then shifted by the offset at the same index from computeCardMargins. If
	 * the player holds no cards, a status display is shown instead: an eliminate image, the rummy
	 * text, or a FINISHER label.
	 */
	private void addPlayerCards(ScoreTable scoreTable, int userId, FrameLayout layout) {
		if (scoreTable.getCards(userId).size() > 0) {
			ArrayList<Float> margins = computeCardMargins(scoreTable.getCards(userId).size(), layout);
			for (int i = 0; i < scoreTable.getCards(userId).size(); i++) {
				int heigth;
				int width;
				// Card size depends on player count. 2 players use a scaled height of 55 with a
				// 40.7:55 width; 3 players use 45 high and other counts 41 high, both with a
				// 30.34:41 ratio.
				if (PlayingRummyGold.playerCount == 2) {
					heigth = BaseGameActivity.scaleSize(55);
					width = (int) (heigth * 40.7f / 55);
				} else if (PlayingRummyGold.playerCount == 3) {
					heigth = BaseGameActivity.scaleSize(45);
					// For example, a height of 45 gives 45 * 30.34 / 41 ≈ 33.3, which the cast
					// truncates to 33.
					width = (int) (heigth * 30.34f / 41);
				} else {
					heigth = BaseGameActivity.scaleSize(41);
					width = (int) (heigth * 30.34f / 41);
				}
				Card card = new Card(activity);
				// Each card is passed to Card.setCard as the toString of its list element,
				// together with the computed height and width.
				card.setCard(scoreTable.getCards(userId).get(i).toString(),
						heigth, width);
				card.setVisibility(View.VISIBLE);
				card.refreshView();
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
						heigth, Gravity.CENTER);
				// The layout gravity is CENTER, so the left margin moves the card away from the
				// centre by its rounded offset. Negative offsets move cards to the left.
				params.leftMargin = Math.round(margins.get(i));
				card.setLayoutParams(params);
				layout.addView(card);
			}
		} else {
			// No cards left: show a status label instead

			TextView tvHasEntcleared = new TextView(activity);
			// These MATCH_PARENT params are also used for tvFinisher further down.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// This label is always added, but it gets text only in the rummy case, so in the other
			// cases it is empty.
			layout.addView(tvHasEntcleared, params);
			styleBodyText(tvHasEntcleared, 15);
			tvHasEntcleared.setTextColor(activity.getResources().getColor(R.color.white));
			tvHasEntcleared.setGravity(Gravity.CENTER);
			tvHasEntcleared.setPadding(BaseGameActivity.scaleSize(5), 0, BaseGameActivity.scaleSize(5), 0);
			ImageView ImageViewelimLater = new ImageView(activity);
			TextView tvFinisher = new TextView(activity);
			styleBodyText(tvFinisher, 18);
			tvFinisher.setTextColor(activity.getResources().getColor(R.color.white));
			tvFinisher.setGravity(Gravity.CENTER);
			tvFinisher.setShadowLayer(1, 1, 3, activity.getResources().getColor(R.color.black));

			// A player who is ready in a thirty-six game gets the eliminate image, 16 high and
			// 97/16 as wide (97 at that height). Otherwise a doubled round shows the rummy text,
			// and any other case adds the FINISHER label.
			if (PlayingRummyGold.players.get(userId).isReady() && PlayingRummyGold.gameType == IdRanges.thirtySixId) {
				int heigth = BaseGameActivity.scaleSize(16);
				int width = heigth * 97 / 16;
				layout.addView(ImageViewelimLater, new FrameLayout.LayoutParams(width, heigth, Gravity.CENTER));
				ImageViewelimLater.setImageResource(R.drawable.text_eliminate);
			} else {
				if (scoreTable.isDoubled()) {
					tvHasEntcleared.setText("HAS GONE OUT WITH RUMMY");

				} else {
					layout.addView(tvFinisher, params);
					tvFinisher.setText("FINISHER");
				}
			}

		}
	}
	
	/**
	 * Ranks the players of the latest round and fills one row per rank. Players whose isReady() is
	 * false come first, sorted by ascending score, and ready players follow in seat order. Each
	 * seat's rank picks which row (0 to 3) it fills. The seat index picks the ring colour: 0
	 * green, 1 pink, 2 yellow, 3 blue.
	 */
	private void showRoundResults() {
		final ScoreTable matchRound = rounds.get(rounds.size() - 1);

		ArrayList<ScoreTable.PlayerScore> scoresList = new ArrayList<>();

		for (int i = 0; i < PlayingRummyGold.players.size(); i++) {
			if (!PlayingRummyGold.players.get(i).isReady()) {
				// The rank is later found with indexOf, so the score object added here must match
				// what getPlayerScore(i) returns then under equals. A seat that is not found gets
				// -1 and falls to default, so it fills no row.
				scoresList.add(matchRound.getPlayerScore(i));
			}

		}
		// Sorts by ascending score, so for scores 5, 0 and 12 the order is 0, 5, 12. Equal scores
		// compare as 1 in either order.
		Collections.sort(scoresList, new Comparator<ScoreTable.PlayerScore>() {

			@Override
			public int compare(ScoreTable.PlayerScore arg0, ScoreTable.PlayerScore arg1) {
				if (arg0.getScore() >= arg1.getScore()) {
					return 1;
				} else {
					return -1;
				}
			}
		});

		// Ready players are appended after the sorted ones and are not sorted themselves, so they
		// take the last ranks in seat order.
		for (int i = 0; i < PlayingRummyGold.players.size(); i++) {
			if (PlayingRummyGold.players.get(i).isReady()) {
				scoresList.add(matchRound.getPlayerScore(i));
			}

		}
		for (int i = 0; i < PlayingRummyGold.players.size(); i++) {
			final int rank = scoresList.indexOf(matchRound.getPlayerScore(i));
			// The rank-0 row shows the plain score plus the rummy label. Rows for ranks 1 to 3
			// show the score with a "-" prefix, or just "-" in a thirty-six game once sumPenalty
			// reaches endingPoint + score.
			switch (rank) {
				case 0:
					if (i == 0) {
						((TextView) findViewById(R.id.tvpointsfirst)).setText(matchRound.getScore(i) + getRummyLabel(matchRound));
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardsfirst));
						bindPlayerView((TextView) findViewById(R.id.tvNameFirstUser),
								(MyImageView) findViewById(R.id.ivProfileFirstUser), i, R.drawable.img_user_green,(ImageView) findViewById(R.id.ring_1));
					} else if (i == 1) {

						((TextView) findViewById(R.id.tvpointsfirst)).setText(matchRound.getScore(i) + getRummyLabel(matchRound));
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardsfirst));
						bindPlayerView((TextView) findViewById(R.id.tvNameFirstUser),
								(MyImageView) findViewById(R.id.ivProfileFirstUser), i, R.drawable.img_user_pink,(ImageView) findViewById(R.id.ring_1));
					} else if (i == 2) {

						((TextView) findViewById(R.id.tvpointsfirst)).setText(matchRound.getScore(i) + getRummyLabel(matchRound));
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardsfirst));
						bindPlayerView((TextView) findViewById(R.id.tvNameFirstUser),
								(MyImageView) findViewById(R.id.ivProfileFirstUser), i, R.drawable.img_user_yellow,(ImageView) findViewById(R.id.ring_1));
					} else if (i == 3) {

						((TextView) findViewById(R.id.tvpointsfirst)).setText(matchRound.getScore(i) + getRummyLabel(matchRound));
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardsfirst));
						bindPlayerView((TextView) findViewById(R.id.tvNameFirstUser),
								(MyImageView) findViewById(R.id.ivProfileFirstUser), i, R.drawable.img_user_blue,(ImageView) findViewById(R.id.ring_1));
					}
					break;
				case 1:
					if (i == 0) {
						// For example, with endingPoint 100, score 20 and sumPenalty 130, the
						// check 130 >= 120 holds in a thirty-six game, so the row shows only "-".
						if (matchRound.sumPenalty(i) >= endingPoint + matchRound.getScore(i) && PlayingRummyGold.gameType == IdRanges.thirtySixId) {
							((TextView) findViewById(R.id.tvpointssecond)).setText("-");
						} else {
							((TextView) findViewById(R.id.tvpointssecond)).setText("-" + matchRound.getScore(i));
						}
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardssecond));
						bindPlayerView((TextView) findViewById(R.id.tvNameSecondUser),
								(MyImageView) findViewById(R.id.ivProfileSecondUser), i, R.drawable.img_user_green,(ImageView) findViewById(R.id.ring_2));
					} else if (i == 1) {

						bindPlayerView((TextView) findViewById(R.id.tvNameSecondUser),
								(MyImageView) findViewById(R.id.ivProfileSecondUser), i, R.drawable.img_user_pink,(ImageView) findViewById(R.id.ring_2));
						if (matchRound.sumPenalty(i) >= endingPoint + matchRound.getScore(i) && PlayingRummyGold.gameType == IdRanges.thirtySixId) {
							((TextView) findViewById(R.id.tvpointssecond)).setText("-");
						} else {
							((TextView) findViewById(R.id.tvpointssecond)).setText("-" + matchRound.getScore(i));
						}
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardssecond));
					} else if (i == 2) {
						if (matchRound.sumPenalty(i) >= endingPoint + matchRound.getScore(i) && PlayingRummyGold.gameType == IdRanges.thirtySixId) {
							((TextView) findViewById(R.id.tvpointssecond)).setText("-");
						} else {
							((TextView) findViewById(R.id.tvpointssecond)).setText("-" + matchRound.getScore(i));
						}
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardssecond));
						bindPlayerView((TextView) findViewById(R.id.tvNameSecondUser),
								(MyImageView) findViewById(R.id.ivProfileSecondUser), i, R.drawable.img_user_yellow,(ImageView) findViewById(R.id.ring_2));
					} else if (i == 3) {
						if (matchRound.sumPenalty(i) >= endingPoint + matchRound.getScore(i) && PlayingRummyGold.gameType == IdRanges.thirtySixId) {
							((TextView) findViewById(R.id.tvpointssecond)).setText("-");
						} else {
							((TextView) findViewById(R.id.tvpointssecond)).setText("-" + matchRound.getScore(i));
						}
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardssecond));
						bindPlayerView((TextView) findViewById(R.id.tvNameSecondUser),
								(MyImageView) findViewById(R.id.ivProfileSecondUser), i, R.drawable.img_user_blue,(ImageView) findViewById(R.id.ring_2));
					}

					break;
				case 2:
					if (i == 0) {
						if (matchRound.sumPenalty(i) >= endingPoint + matchRound.getScore(i) && PlayingRummyGold.gameType == IdRanges.thirtySixId) {
							((TextView) findViewById(R.id.tvpointsthird)).setText("-");
						} else {
							((TextView) findViewById(R.id.tvpointsthird)).setText("-" + matchRound.getScore(i));
						}
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardsthird));
						bindPlayerView((TextView) findViewById(R.id.tvNameThirdUser),
								(MyImageView) findViewById(R.id.ivProfileThirdUser), i, R.drawable.img_user_green,(ImageView) findViewById(R.id.ring_3));
					} else if (i == 1) {

						if (matchRound.sumPenalty(i) >= endingPoint + matchRound.getScore(i) && PlayingRummyGold.gameType == IdRanges.thirtySixId) {
							((TextView) findViewById(R.id.tvpointsthird)).setText("-");
						} else {
							((TextView) findViewById(R.id.tvpointsthird)).setText("-" + matchRound.getScore(i));
						}
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardsthird));
						bindPlayerView((TextView) findViewById(R.id.tvNameThirdUser),
								(MyImageView) findViewById(R.id.ivProfileThirdUser), i, R.drawable.img_user_pink,(ImageView) findViewById(R.id.ring_3));
					} else if (i == 2) {

						if (matchRound.sumPenalty(i) >= endingPoint + matchRound.getScore(i) && PlayingRummyGold.gameType == IdRanges.thirtySixId) {
							((TextView) findViewById(R.id.tvpointsthird)).setText("-");
						} else {
							((TextView) findViewById(R.id.tvpointsthird)).setText("-" + matchRound.getScore(i));
						}
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardsthird));
						bindPlayerView((TextView) findViewById(R.id.tvNameThirdUser),
								(MyImageView) findViewById(R.id.ivProfileThirdUser), i, R.drawable.img_user_yellow,(ImageView) findViewById(R.id.ring_3));
					} else if (i == 3) {
						if (matchRound.sumPenalty(i) >= endingPoint + matchRound.getScore(i) && PlayingRummyGold.gameType == IdRanges.thirtySixId) {
							((TextView) findViewById(R.id.tvpointsthird)).setText("-");
						} else {
							((TextView) findViewById(R.id.tvpointsthird)).setText("-" + matchRound.getScore(i));
						}
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardsthird));
						bindPlayerView((TextView) findViewById(R.id.tvNameThirdUser),
								(MyImageView) findViewById(R.id.ivProfileThirdUser), i, R.drawable.img_user_blue,(ImageView) findViewById(R.id.ring_3));
					}
					break;
				case 3:
					if (i == 0) {
						if (matchRound.sumPenalty(i) >= endingPoint + matchRound.getScore(i) && PlayingRummyGold.gameType == IdRanges.thirtySixId) {
							((TextView) findViewById(R.id.tvpointsforth)).setText("-");
						} else {
							((TextView) findViewById(R.id.tvpointsforth)).setText("-" + matchRound.getScore(i));
						}
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardsforth));
						bindPlayerView((TextView) findViewById(R.id.tvNameForthUser),
								(MyImageView) findViewById(R.id.ivProfileForthUser), i, R.drawable.img_user_green,(ImageView) findViewById(R.id.ring_4));
					} else if (i == 1) {

						if (matchRound.sumPenalty(i) >= endingPoint + matchRound.getScore(i) && PlayingRummyGold.gameType == IdRanges.thirtySixId) {
							((TextView) findViewById(R.id.tvpointsforth)).setText("-");
						} else {
							((TextView) findViewById(R.id.tvpointsforth)).setText("-" + matchRound.getScore(i));
						}
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardsforth));
						bindPlayerView((TextView) findViewById(R.id.tvNameForthUser),
								(MyImageView) findViewById(R.id.ivProfileForthUser), i, R.drawable.img_user_pink,(ImageView) findViewById(R.id.ring_4));
					} else if (i == 2) {

						if (matchRound.sumPenalty(i) >= endingPoint + matchRound.getScore(i) && PlayingRummyGold.gameType == IdRanges.thirtySixId) {
							((TextView) findViewById(R.id.tvpointsforth)).setText("-");
						} else {
							((TextView) findViewById(R.id.tvpointsforth)).setText("-" + matchRound.getScore(i));
						}
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardsforth));
						bindPlayerView((TextView) findViewById(R.id.tvNameForthUser),
								(MyImageView) findViewById(R.id.ivProfileForthUser), i, R.drawable.img_user_yellow,(ImageView) findViewById(R.id.ring_4));
					} else if (i == 3) {
						if (matchRound.sumPenalty(i) >= endingPoint + matchRound.getScore(i) && PlayingRummyGold.gameType == IdRanges.thirtySixId) {
							((TextView) findViewById(R.id.tvpointsforth)).setText("-");
						} else {
							((TextView) findViewById(R.id.tvpointsforth)).setText("-" + matchRound.getScore(i));
						}
						addPlayerCards(matchRound, i, (FrameLayout) findViewById(R.id.frmcardsforth));
						bindPlayerView((TextView) findViewById(R.id.tvNameForthUser),
								(MyImageView) findViewById(R.id.ivProfileForthUser), i, R.drawable.img_user_blue,(ImageView) findViewById(R.id.ring_4));
					}
					break;

				// Reached for rank -1 (seat not in the list) or a rank of 4 or more. Such seats
				// get no row.
				default:
					break;
			}

		}



	}

	/**
	 * Decodes the drawable, compresses it as a quality-100 JPEG and Base64-encodes the bytes.
	 * DEFAULT mode inserts line breaks into the output. decodeResource returns null when the
	 * resource cannot be decoded as a bitmap, and compress would then throw.
	 */
	String encodeResourceToBase64(int img) {
		Bitmap bitmap = null;
		ByteArrayOutputStream byteArrayBitmapStream = null;

		bitmap = BitmapFactory.decodeResource(activity.getResources(), img);
		byteArrayBitmapStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
		return Base64.encodeToString(byteArrayBitmapStream.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * The constructor has already shown the dialog, so this attaches the coin handler afterwards
	 * and returns the dialog so calls can be chained. Taps are debounced with the same timestamp
	 * as onClick. Each accepted tap plays the click sound, then calls onStart if a callback was
	 * given.
	 */
	public RoundScoreDialog setCoinCallback(final GameEventCallbacks callback) {
		findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				SoundManager.getInstance(activity).playSound((SoundManager.buttonClickSound));
				if (callback != null) {
					callback.onStart();
				}
			}
		});
		return this;
	}
	
	/**
	 * The size is converted through scaleSize and applied in raw pixels, so text scales with the
	 * same factor as the layout sizes.
	 */
	public void styleHeadingText(TextView view,int size) {

		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleSize(size));
		view.setTypeface(GamePreferences.getInstance().boldFont);
		view.setAllCaps(true);
	}

	@Override
	public void onClick(View v) {

		// This shares lastClickTime with the coin button, so a close tap within one second of a
		// coin tap is ignored too.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		if (v == findViewById(R.id.btn_close)) {
			SoundManager.getInstance(activity).playSound((SoundManager.buttonClickSound));
			// Builds the full scoreboard from the same flags, round copy and ending point. Its
			// coin action opens MagicCoinPopup. When the popup closes,
			// MagicCoinPopup.remainingSeconds is saved via setPlTomTime. A claim adds the reward
			// to the stored chips and moves the magic index on, wrapping from 3 back to 0.
			new ScoreBoardDialog(activity, isFirstRound, isRummyWin, selectedIndex, rounds, endingPoint)
					.setCoinClickAction(new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							new MagicCoinPopup(activity, true).showImmersive().setCloseListener(new BaseListener() {
								@Override
								public void onUpdate() {
									super.onUpdate();
									GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
								}
							}).setClaimListener(new MagicCoinPopup.ClaimCallback() {
								@Override
								public void onClaim(int reward, boolean fromBoard) {
									SoundManager.getInstance(activity).playSound((SoundManager.coinSound));
									GamePreferences.setChips(GamePreferences.getChips() + reward);
									if (GamePreferences.getSetMagicIndex() == 3) {
										GamePreferences.setMagicIndex(0);
									} else {
										GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
									}
								}
							});
						}
					});
			// This dialog is dismissed only while the activity is alive and the dialog is showing.
			// The ScoreBoardDialog has already been constructed at this point.
			if (!activity.isFinishing()) {
				if (isShowing()) {
					dismiss();
				}
			}

		}
	}
	
	/**
	 * Same scaling as styleHeadingText, but with sfProFont instead of the bold font.
	 */
	public void styleBodyText(TextView view,int size) {

		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleSize(size));
		view.setTypeface(GamePreferences.getInstance().sfProFont);
		view.setAllCaps(true);
	}
	
	/**
	 * The name and picture come from GamePreferences instead of the players list, so seat 0 always
	 * shows the locally stored profile.
	 */
	public void bindLocalPlayer(MyImageView imgProfile, TextView textProfile) {

		String name = GamePreferences.getPlayerName();

		textProfile.setText(name);
		imgProfile.loadImage(GamePreferences.getProfilePicture(), activity); // Set Profile

	}
	
	public void showEndingPoint(String title, String point) {
		// Each call adds one more EndPointView to frmEndPoint. The constructor calls it once.
		EndPointView obj_endPointView = new EndPointView(activity);
		obj_endPointView.init();
		obj_endPointView.setEndPointTexts(title, point);
		((FrameLayout) findViewById(R.id.frmEndPoint)).addView(obj_endPointView);

	}
		
}
