package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import app.valratix.GameSettings;
import app.valratix.TrickCardView;
import valratix.GameEngine;

import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyTitleTextView;
import utility.PulseFadeAnimator;
import utility.TextViewOutline;
import utility.TurnAnimationController;

/**
 * Screen for a Valratix game. Most view sizes are derived from one scaled base value per group, so
 * their proportions stay fixed across screen sizes.
 */
public class PlayingValratix extends BaseGameActivity implements View.OnClickListener {

    /**
     * These fields are static, so they are shared by every instance of this screen rather than
     * held per instance.
     */
    public static SparseArray<GameEngine> playerHands = new SparseArray<GameEngine>();
    public static int cardHeight;
    public static int cardWidth;
    public static int seatBottom = 0;
    public static long betAmount;

    TurnAnimationController bottomScoreView, auxDialogV, auxDialogX, auxDialogY;

    PulseFadeAnimator bottomPlayerView, leftPlayerView, teamOneWinSound, rightPlayerView;

    public ImageView bidderView;

    // =====================================================================
    //  Animation Helpers
    // =====================================================================

    // Flips each card: shrinks it to zero width, swaps its face, then grows it back, staggered per card
    private void flipHandCards() {
        // Only the bottom seat's hand is flipped. playerHands must already hold an entry for
        // seatBottom, because SparseArray.get returns null for a missing key. An empty history
        // creates no animators.
        int count = playerHands.get(seatBottom).getHistory().size();
        ArrayList<AnimatorSet> cardAnimators = new ArrayList<>();

        // Cards are walked from last to first, so the last card in the history gets delay 0 and
        // the first card starts last.
        for (int cardIndex = count - 1; cardIndex >= 0; cardIndex--) {
            final TrickCardView trickCard = (TrickCardView) playerHands.get(seatBottom).getHistory().get(cardIndex);

            ObjectAnimator halfFlip = ObjectAnimator.ofFloat(trickCard, View.SCALE_X, 0f);
            ObjectAnimator fullFlip = ObjectAnimator.ofFloat(trickCard, View.SCALE_X, 1f);
            // The face is swapped when the grow half begins. At that moment the shrink half has
            // left the card at zero width, so the change is never seen.
            fullFlip.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationStart(Animator animation) { trickCard.showBlankCard(); }
                @Override public void onAnimationEnd(Animator animation) { }
            });

            // The shrink must play before the grow. Reversing the order would swap the face while
            // the card is still fully visible.
            AnimatorSet sequence = new AnimatorSet();
            sequence.play(fullFlip).after(halfFlip);
            // AnimatorSet.setDuration applies to each child animation, not the whole set. Each
            // card therefore takes 125 ms to shrink plus 125 ms to grow, 250 ms in all.
            sequence.setDuration(125);
            cardAnimators.add(sequence);
        }

        // Each card starts 22 ms after the previous one. For 5 cards the last flip starts at 4 *
        // 22 = 88 ms and ends at 88 + 250 = 338 ms.
        final int staggerMs = 22;
        for (int i = 0; i < cardAnimators.size(); i++) {
            // The delay is set before start(), so it takes effect on this run.
            cardAnimators.get(i).setStartDelay(i * staggerMs);
            cardAnimators.get(i).start();
        }
    }

    /**
     * Unit 0 is TypedValue.COMPLEX_UNIT_PX. The size is first converted by scale, so the text
     * tracks the same scaling as the layout sizes.
     */
    private void styleText(TextView textView, int dpSize) {
        textView.setTextSize(0, scale(dpSize));
        textView.setTypeface(GamePreferences.getInstance().boldFont);
    }

    // =====================================================================
    //  View Initialiser Methods
    // =====================================================================

    @SuppressLint("WrongViewCast")
    private void initTurnViews() {
        findViewById(R.id.linScore).setOnClickListener(this);
        findViewById(R.id.btnRemainCard).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.btnMagicChest).setOnClickListener(this);
        findViewById(R.id.frmBottomContainer).setOnClickListener(this);


        // The four turn controllers are bound to ivTurn0..ivTurn3 in that order. The views must be
        // LottieAnimationView instances, or the cast throws.
        bottomScoreView = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn0));
        auxDialogV = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn1));
        auxDialogX = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn2));
        auxDialogY = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn3));
    }

    /**
     * This method only adjusts existing layout params in place. It must run after the content view
     * is set, or findViewById returns null.
     */
    private void initLayout() {
        // Winner pop overlays
        bottomPlayerView = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivBottomWinner1),
                (ImageView) findViewById(R.id.ivBottomWinner2));
        leftPlayerView = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivLeftWinner1),
                (ImageView) findViewById(R.id.ivLeftWinner2));
        teamOneWinSound = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivTopWinner1),
                (ImageView) findViewById(R.id.ivTopWinner2));
        rightPlayerView = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivRightWinner1),
                (ImageView) findViewById(R.id.ivRightWinner2));

        // Card size
        cardHeight = scale(100);
        // Card width is 77.4% of the height. For example, if scale(100) is 200 px, the width is
        // (int) 154.8 = 154 px. The cast truncates the fraction.
        cardWidth = (int) (cardHeight * 77.4 / 100);

        FrameLayout.LayoutParams params;

        // Player my card
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7R).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        // The side cards are offset by a fraction of the card height. At a height of 200 px, the
        // right margin is 50 and the bottom margin is 60.
        params.rightMargin = cardHeight * 25 / 100;
        params.bottomMargin = cardHeight * 30 / 100;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7L).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.leftMargin = cardHeight * 25 / 100;
        params.bottomMargin = cardHeight * 30 / 100;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7T).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.leftMargin = cardHeight * 10 / 100;


        int scaleh;
        scaleh = scale(118);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivDackCardBase).getLayoutParams();
        // Each size is written as base * n / d with the multiply first. Integer division then
        // drops only the final fraction. At scaleh = 236, the width is 236 * 87 / 118 = 174.
        params.width = scaleh * 87 / 118;
        params.height = scaleh;
        params.bottomMargin = scaleh * 30 / 118;

        scaleh = scale(49);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) findViewById(R.id.btn_menu).getLayoutParams();
        // All three top buttons share the same 47:49 shape and a 5/49 margin. If scale(49) is 98,
        // each button is 94 x 98 with a margin of 10.
        params1.width = scaleh * 47 / 49;
        params1.height = scaleh;
        params1.rightMargin = scaleh * 5 / 49;
        params1.leftMargin = scaleh * 5 / 49;
        params1.topMargin = scaleh * 5 / 49;

        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnHistory).getLayoutParams();
        params1.width = scaleh * 47 / 49;
        params1.height = scaleh;
        params1.rightMargin = scaleh * 5 / 49;
        params1.topMargin = scaleh * 5 / 49;

        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnRemainCard).getLayoutParams();
        params1.width = scaleh * 47 / 49;
        params1.height = scaleh;
        params1.rightMargin = scaleh * 5 / 49;
        params1.topMargin = scaleh * 5 / 49;



        scaleh = scale(50);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.linPoint).getLayoutParams();
        params1.height = scaleh;
        params1.width = scaleh * 130 / 50;
        params1.topMargin = scaleh * 5 / 50;

        int padding = scale(2);
        findViewById(R.id.linPoint).setPadding(padding, padding, padding, padding);

        padding = scale(1);
        findViewById(R.id.linInnerBetValue).setPadding(padding, padding, padding, padding);

        ((MyTitleTextView) findViewById(R.id.txtBet)).setTextSize(0, scale(14));
        ((MyTitleTextView) findViewById(R.id.txtBet)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.txtEndPoint)).setTextSize(0, scale(14));
        ((MyTitleTextView) findViewById(R.id.txtEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvBet)).setTextSize(0, scale(16));
        ((TextView) findViewById(R.id.tvBet)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvBet)).setText(GameUtils.formatAmount(betAmount, false));
        ((TextView) findViewById(R.id.tvEndPoint)).setTextSize(0, scale(16));
        ((TextView) findViewById(R.id.tvEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvEndPoint)).setText("" + GameSettings.level);


        int iconScale = scale(50);
        FrameLayout.LayoutParams params11 = (FrameLayout.LayoutParams) findViewById(R.id.img_trump).getLayoutParams();
        params11.width = iconScale;
        params11.height = iconScale;
        // The trump icon sits above centre by 35/50 of its own size, so moving it means changing
        // the ratio, not a fixed pixel value.
        params11.bottomMargin = iconScale * 35 / 50;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftThrownCenterCard).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.bottomMargin = cardHeight * 29 / 100;
        // The negative left margin moves the left thrown card to the left of the centre. The right
        // card mirrors it with +80%, so the two stay symmetric about the centre.
        params.leftMargin = cardHeight * -80 / 100;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopThrownCenterCard).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        // The top thrown card is raised further (70%) than the side cards (29%). The bottom card
        // is pushed down by a top margin instead.
        params.bottomMargin = cardHeight * 70 / 100;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightThrownCenterCard).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.bottomMargin = cardHeight * 29 / 100;
        params.leftMargin = cardHeight * 80 / 100;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomThrownCenterCard).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.topMargin = cardHeight * 28 / 100;


        scaleh = scale(50);
        LinearLayout.LayoutParams scoreParams = (LinearLayout.LayoutParams) findViewById(R.id.linScore).getLayoutParams();
        scoreParams.width = scaleh * 160 / 50;
        scoreParams.height = scaleh;

        padding = scale(2);
        findViewById(R.id.linScore).setPadding(0, padding, padding, padding);

        scaleh = scale(10);
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams();
        fl.width = scaleh;
        ((TextView) findViewById(R.id.tvInfo)).setTextSize(0, scale(8));
        ((TextView) findViewById(R.id.tvInfo)).setTypeface(GamePreferences.getInstance().boldFont);

        padding = scale(1);
        padding = scale(14);
        findViewById(R.id.linInnerScore).setPadding(padding, 0, scale(2), 0);

        styleText((TextView) findViewById(R.id.tvScore), 14);
        styleText((TextView) findViewById(R.id.txt_bottomscore), 16);
        styleText((TextView) findViewById(R.id.txt_leftscore), 16);


        scaleh = scale(52);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) findViewById(R.id.btnMagicChest).getLayoutParams();
        params2.topMargin = scaleh * 5 / 52;
        params2.leftMargin = scaleh * 5 / 52;
        params2.rightMargin = scaleh * 5 / 52;
        params2.height = scaleh;
        params2.width = scaleh;


        scaleh = scale(20);
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftDealericon).getLayoutParams();
        para.height = scaleh;
        para.width = scaleh;
        // Dealer icons are 20-unit squares. Their margins are multiples of that square, so at
        // scale(20) = 40 the left icon sits 210 px in and 90 px up.
        para.leftMargin = scaleh * 105 / 20;
        para.bottomMargin = scaleh * 45 / 20;

        para = (FrameLayout.LayoutParams) findViewById(R.id.tvUserRightDealericon).getLayoutParams();
        para.height = scaleh;
        para.width = scaleh;
        para.rightMargin = scaleh * 105 / 20;
        para.bottomMargin = scaleh * 45 / 20;

        para = (FrameLayout.LayoutParams) findViewById(R.id.tvUserTopDealericon).getLayoutParams();
        para.height = scaleh;
        para.width = scaleh;
        para.topMargin = scaleh * 45 / 20;
        para.leftMargin = scaleh * 70 / 20;

        para = (FrameLayout.LayoutParams) findViewById(R.id.tvUserBottomDealericon).getLayoutParams();
        para.height = scaleh;
        para.width = scaleh;
        para.bottomMargin = scaleh * 148 / 20;
        para.leftMargin = scaleh * 128 / 20;


        final int notificationHeight = scale(25);

        FrameLayout.LayoutParams params4;
        params4 = (FrameLayout.LayoutParams) findViewById(R.id.notificatoin).getLayoutParams();
        params4.height = notificationHeight;
        params4.width = notificationHeight * 170 / 25;
        // The notification is 170:25 in shape and sits 90/25 of its height above the bottom.
        params4.bottomMargin = notificationHeight * 90 / 25;

        styleText((TextView) findViewById(R.id.notificatoin), 14);


        int headthSize;
        headthSize = scale(30);
        // All four winner frames use the same 61:30 shape. Only their margins differ, and those
        // place each frame next to its seat.
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
        params.height = headthSize;
        params.width = headthSize * 61 / 30;
        params.bottomMargin = headthSize * 90 / 30;
        params.leftMargin = headthSize * 60 / 30;

        headthSize = scale(30);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
        params.height = headthSize;
        params.width = headthSize * 61 / 30;
        params.topMargin = headthSize * 10 / 30;
        params.leftMargin = headthSize * 35 / 30;


        headthSize = scale(30);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner).getLayoutParams();
        params.height = headthSize;
        params.width = headthSize * 61 / 30;
        params.topMargin = headthSize * 35 / 30;
        params.leftMargin = headthSize * 20 / 30;

        headthSize = scale(30);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
        params.height = headthSize;
        params.width = headthSize * 61 / 30;
        params.topMargin = headthSize * 10 / 30;
        params.rightMargin = headthSize * 35 / 30;


        // The bid detail labels start hidden. Their sizes below are still applied, so they are
        // already correct when shown.
        findViewById(R.id.tvUserBottomBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserLeftBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserTopBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserRightBidDetails).setVisibility(View.GONE);

        scaleh = scale(42);
        FrameLayout.LayoutParams pa = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftBidDetails).getLayoutParams();
        pa.height = scaleh;
        pa.width = scaleh * 80 / 42;
        pa.bottomMargin = scaleh * 30 / 42;
        pa.leftMargin = scaleh * 110 / 42;
        // Padding is put on the side nearest the table centre for each seat: left for the left and
        // bottom labels, right for the right label, top for the top label.
        findViewById(R.id.tvUserLeftBidDetails).setPadding(scale(15), 0, 0, 0);
        styleText((TextView) findViewById(R.id.tvUserLeftBidDetails), 15);

        pa = (FrameLayout.LayoutParams) findViewById(R.id.tvUserRightBidDetails).getLayoutParams();
        pa.height = scaleh;
        pa.width = scaleh * 80 / 42;
        pa.bottomMargin = scaleh * 30 / 42;
        pa.rightMargin = scaleh * 110 / 42;
        findViewById(R.id.tvUserRightBidDetails).setPadding(0, 0, scale(22), 0);
        styleText((TextView) findViewById(R.id.tvUserRightBidDetails), 15);

        scaleh = scale(42);
        pa = (FrameLayout.LayoutParams) findViewById(R.id.tvUserBottomBidDetails).getLayoutParams();
        pa.height = scaleh;
        pa.width = scaleh * 80 / 42;
        pa.bottomMargin = scaleh * 112 / 42;
        pa.leftMargin = scaleh * 140 / 42;
        findViewById(R.id.tvUserBottomBidDetails).setPadding(scale(15), 0, 0, 0);
        styleText((TextView) findViewById(R.id.tvUserBottomBidDetails), 15);

        // The top bid label uses a larger base (54) and a narrower 70:54 shape than the other
        // three labels, which use 80:42.
        scaleh = scale(54);
        pa = (FrameLayout.LayoutParams) findViewById(R.id.tvUserTopBidDetails).getLayoutParams();
        pa.height = scaleh;
        pa.width = scaleh * 70 / 54;
        pa.topMargin = scaleh * 55 / 54;
        pa.leftMargin = scaleh * 20 / 54;
        findViewById(R.id.tvUserTopBidDetails).setPadding(0, scale(10), 0, 0);
        styleText((TextView) findViewById(R.id.tvUserTopBidDetails), 15);

        FrameLayout.LayoutParams plp = (FrameLayout.LayoutParams) findViewById(R.id.linCenter).getLayoutParams();
        plp.bottomMargin = scale(15);

        scaleh = scale(50);
        LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) findViewById(R.id.des_Trump).getLayoutParams();
        params10.width = scaleh;
        params10.height = scaleh;


        ((TextViewOutline) findViewById(R.id.tvGameName)).setTextSize(0, scale(40));
        ((TextViewOutline) findViewById(R.id.tvGameName)).setTypeface(GamePreferences.getInstance().digitalFont);

        scaleh = scale(55);
        // frmNA is sized as 100:55 from a 55-unit base and placed below the top by 60/55 of its
        // height.
        FrameLayout.LayoutParams params20 = (FrameLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
        params20.height = scaleh;
        params20.width = scaleh * 100 / 55;
        params20.topMargin = scaleh * 60 / 55;
        params20.rightMargin = scaleh * 5 / 55;


    }

}
