package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cards.Card;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.MyImageView;
import utility.MyTitleTextView;

/**
 * Gin rummy table screen. Seats are SparseArray keys: left is 1, right is 2, and the bottom seat
 * takes whatever bottomSeat holds; the end dialog treats seat 0 as bottom when it indexes its
 * badge array and colours the winning card frame.
 */
public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {

    public static int leftSeat = 1;
    public static int rightSeat = 2;
    public static int TWO_PLAYER = 2;
    public static int threePlayers = 3;
    /**
     * Keyed by seat number. Each pile supplies the cards, name and avatar index for that seat, so
     * every seat index used elsewhere needs an entry here.
     */
    public static SparseArray<Card.CardPile> playerHands;
    public static int playerCount;
    public static int bottomSeat;
    public static int cardWidth, cardHeight;
    /**
     * cardScale2 is the scale both axes reach when the bottom hand is laid out again.
     */
    public float cardSpacing, cardScale2;

    private String logTag;

    int gameMode, dealerSeat, winnerSeat, bonusType;
    private int currentSeat;
    /**
     * Indexed directly by seat number, so its length has to cover the highest seat in use. The end
     * dialog shows one entry for each visible seat.
     */
    private int[] meldCounts;
    ArrayList<Integer> scoreHistory;
    TextView continueButton;


    public static int cardWidth3;

    private ImageView imageView;

    private final View.OnTouchListener touchListener;

    RectF bounds;

    long jackpotCoins;

    /**
     * Animates every card in the bottom hand to its resting fan position, with X, Y, tilt, flip
     * and scale moving together over animDuration milliseconds. It also reattaches the touch
     * listener and raises each card in hand order, so later cards draw above earlier ones.
     */
    private void rearrangeBottomCards(float animDuration) {
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "SCALE ReArrangeBottomCards: ");
        }

        int width = GamePreferences.getWidth720();

        // The fan tables are picked by the last index (size minus 1), not by the size. A hand of
        // 10 reads row 9 of cardRankOffsets and cardAngles. An empty hand gives -1 here, and the
        // loop then never runs, so no row is read.
        int lastIndex = playerHands.get(bottomSeat).getCards().size() - 1;
        int count = playerHands.get(bottomSeat).getCards().size();

        // X positions come from a helper sized to the full count, so element k lines up with card
        // k in the pile.
        float[] xPositions = cardXPositions(count);
        for (int k = 0; k < count; k++) {
            final Card cardView = (Card) playerHands.get(bottomSeat).getCards().get(k);
            cardView.setVisibility(View.VISIBLE);
            cardView.bringToFront();
            // Set on every pass because cards that joined the hand since the last layout may not
            // carry the listener yet.
            cardView.setOnTouchListener(touchListener);

            // The Y position is measured up from the 720-based width value. It is lifted by
            // cardSpacing card widths plus a per-slot offset given in hundred-and-firsts of
            // cardWidth3. For example, with cardWidth3 at 100, cardSpacing at 1.5 and an offset of
            // 202, the rise is 150 + 2 = 152 pixels.
            float yPos = width - (cardSpacing * cardWidth3 + ((cardWidth3 * cardRankOffsets[lastIndex][k]) / 101));

            ObjectAnimator moveX = ObjectAnimator.ofFloat(cardView, View.X, xPositions[k]),
                    moveY = ObjectAnimator.ofFloat(cardView, View.Y, yPos),
                    rotateZ = ObjectAnimator.ofFloat(cardView, View.ROTATION, cardAngles[lastIndex][k]),
                    rotateX = ObjectAnimator.ofFloat(cardView, View.ROTATION_X, 0.0f),
                    scaleX = ObjectAnimator.ofFloat(cardView, View.SCALE_X, cardScale2),
                    scaleY = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, cardScale2);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(moveX, moveY, rotateZ, rotateX, scaleX, scaleY);
            // The float duration is truncated to whole milliseconds.
            animatorSet.setDuration((long) animDuration);
            animatorSet.start();
        }
    }

    /**
     * Lays out and fills the round-end score dialog for two or three seats. When showExitButton is
     * true, the round ended the game: the continue button reads "NEW game", an exit button is
     * sized, and the winner's win marker blinks. Right-seat views are touched only when there are
     * three players; otherwise they keep the layout's own state.
     */
    private void setupEndDialog(Dialog dialog, boolean showExitButton) {
        int textSize = scaleByHeight(35);
        int iconSize = scaleByHeight(18);
        // Text grows only in a two-player game that isn't the twenty-one mode, which has fewer
        // columns to share the row.
        if (playerCount == TWO_PLAYER && gameMode != IdRanges.twentyOneId) {
            textSize = scaleByHeight(38);
            iconSize = scaleByHeight(18);
        }
        // These are static fields, so sizing the dialog's reference card also changes cardWidth
        // and cardHeight for every other user of them. The aspect ratio is 43.344 : 56. For
        // example, a height of 56 gives a width of 43.
        cardHeight = scaleByHeight(56);
        cardWidth = (int) (((double) cardHeight) * 43.344d / 56);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmEndPoint).getLayoutParams();
        layoutParams.setMargins(scaleByHeight(5), scaleByHeight(5), scaleByHeight(5), scaleByHeight(5));

        LinearLayout.LayoutParams layoutHeaderParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frmHeader).getLayoutParams();
        int headerHeight = scaleByHeight(45);
        layoutHeaderParams.height = headerHeight;
        // Every "(size * a) / b" here keeps a ratio from the base design where size was b. For
        // example, with headerHeight at 45 the side margins are 20. Integer division rounds down.
        layoutHeaderParams.leftMargin = layoutHeaderParams.rightMargin = (headerHeight * 20) / 45;

        FrameLayout.LayoutParams layoutMagicCoinParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnMagicCoin).getLayoutParams();
        int coinIconSize = scaleByHeight(42);
        layoutMagicCoinParams.width = layoutMagicCoinParams.height = coinIconSize;
        layoutMagicCoinParams.rightMargin = (coinIconSize * 10) / 42;

        ((MyTitleTextView) dialog.findViewById(R.id.iv_titletop)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(30));
        ((MyTitleTextView) dialog.findViewById(R.id.iv_titletop)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        LinearLayout.LayoutParams layoutContentParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.linContent).getLayoutParams();
        int contentHeight = scaleByHeight(280);
        layoutContentParams.height = contentHeight;
        layoutContentParams.width = (contentHeight * 650) / 280;
        layoutContentParams.topMargin = (contentHeight * 2) / 280;

        applyScaledTextSize(15, (TextView) dialog.findViewById(R.id.tv_txt_player));
        applyScaledTextSize(15, (TextView) dialog.findViewById(R.id.tv_txt_cards));
        applyScaledTextSize(15, (TextView) dialog.findViewById(R.id.tv_txt_point));
        // The layout text stays on the point column only in twenty-one mode.
        if (gameMode != IdRanges.twentyOneId) {
            ((TextView) dialog.findViewById(R.id.tv_txt_point)).setText("POINT");
        }

        ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_bottom).getLayoutParams()).topMargin = scaleByHeight(4);
        ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_bottom).getLayoutParams()).bottomMargin = scaleByHeight(4);
        if (playerCount == TWO_PLAYER) {
            ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_bottom).getLayoutParams()).topMargin = scaleByHeight(13);
            ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_left).getLayoutParams()).topMargin = scaleByHeight(10);
            ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_left).getLayoutParams()).bottomMargin = scaleByHeight(10);
        }

        if (playerCount == threePlayers) {
            dialog.findViewById(R.id.lin_right).setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_right).getLayoutParams()).topMargin = scaleByHeight(4);
        }

        FrameLayout.LayoutParams layoutBadgeParams;
        // The left and right badges reuse this same LayoutParams object, so all badges share one
        // size. Two players get the larger 55 : 48 badge.
        if (playerCount == TWO_PLAYER) {
            int badgeHeight = scaleByHeight(48);
            layoutBadgeParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_badge_bottom).getLayoutParams();
            layoutBadgeParams.width = (badgeHeight * 55) / 48;
            layoutBadgeParams.height = badgeHeight;

        } else {
            int badgeHeight = scaleByHeight(35);
            layoutBadgeParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_badge_bottom).getLayoutParams();
            layoutBadgeParams.width = (badgeHeight * 40) / 35;
            layoutBadgeParams.height = badgeHeight;
        }

        dialog.findViewById(R.id.iv_badge_left).setLayoutParams(layoutBadgeParams);
        if (playerCount == threePlayers) {
            dialog.findViewById(R.id.iv_badge_right).setLayoutParams(layoutBadgeParams);
        }

        int avatarSize = scaleByHeight(40);

        LinearLayout.LayoutParams layoutImageParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm_img_bottom).getLayoutParams();
        layoutImageParams.height = layoutImageParams.width = avatarSize;

        ((TextView) dialog.findViewById(R.id.tv_bottom_name)).setText(GamePreferences.getLanguageCode());
        ((MyImageView) dialog.findViewById(R.id.iv_bottom)).loadAvatar(GamePreferences.getLanguageName(), this);

        // The same params object is shared by every avatar frame. Avatar images for the other
        // seats are indexed by each pile's avatar index.
        dialog.findViewById(R.id.frm_img_left).setLayoutParams(layoutImageParams);
        ((ImageView) dialog.findViewById(R.id.iv_left)).setImageResource(GameUtils.cardImageIds[playerHands.get(leftSeat).getAvatarIndex()]);

        if (playerCount == threePlayers) {
            dialog.findViewById(R.id.frm_img_right).setLayoutParams(layoutImageParams);
            ((ImageView) dialog.findViewById(R.id.iv_right)).setImageResource(GameUtils.cardImageIds[playerHands.get(rightSeat).getAvatarIndex()]);
        }

        LinearLayout.LayoutParams layoutWinParams;

        int winHeight = scaleByHeight(15);
        layoutWinParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_win_bottom).getLayoutParams();
        layoutWinParams.height = winHeight;
        // The negative top margin equals the full height (-15/15), so the win marker sits up over
        // the view above it.
        layoutWinParams.topMargin = (winHeight * -15) / 15;
        dialog.findViewById(R.id.iv_win_left).setLayoutParams(layoutWinParams);
        if (playerCount == threePlayers) {
            dialog.findViewById(R.id.iv_win_right).setLayoutParams(layoutWinParams);
        }

        TextView tv_name;

        tv_name = (TextView) dialog.findViewById(R.id.tv_bottom_name);
        tv_name.setTypeface(GamePreferences.getInstance().boldFont);
        tv_name.setText(playerHands.get(bottomSeat).getName());
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(14));
        tv_name.setPadding(scaleByWidth(3), 0, scaleByWidth(3), 0);

        tv_name = (TextView) dialog.findViewById(R.id.tv_left_name);
        tv_name.setTypeface(GamePreferences.getInstance().boldFont);
        tv_name.setText(playerHands.get(leftSeat).getName());
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(14));
        tv_name.setPadding(scaleByWidth(3), 0, scaleByWidth(3), 0);
        if (playerCount == threePlayers) {
            tv_name = (TextView) dialog.findViewById(R.id.tv_right_name);
            tv_name.setTypeface(GamePreferences.getInstance().boldFont);
            tv_name.setText(playerHands.get(rightSeat).getName());
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(14));
            tv_name.setPadding(scaleByWidth(3), 0, scaleByWidth(3), 0);
        }

        LinearLayout.LayoutParams layoutCardParams;

        // The params are changed after being read from the bottom frame and then passed to the
        // other frames. The bottom frame keeps its own object, which is the same one it already
        // has, so all three match.
        layoutCardParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm_cards_bottom).getLayoutParams();

        dialog.findViewById(R.id.frm_cards_bottom).setPadding(0, 0, 0, scaleByHeight(2));
        layoutCardParams.leftMargin = scaleByWidth(0);
        layoutCardParams.rightMargin = scaleByWidth(0);
        layoutCardParams.topMargin = scaleByHeight(8);
        layoutCardParams.bottomMargin = scaleByHeight(8);
        if (playerCount == threePlayers) {
            layoutCardParams.topMargin = scaleByHeight(5);
            layoutCardParams.bottomMargin = scaleByHeight(7);
        }

        dialog.findViewById(R.id.frm_cards_left).setLayoutParams(layoutCardParams);
        if (playerCount == threePlayers) {
            dialog.findViewById(R.id.frm_cards_right).setLayoutParams(layoutCardParams);
        }

        FrameLayout.LayoutParams refParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_ref_bottom).getLayoutParams();
        refParams.width = cardWidth;
        refParams.height = cardHeight;

        dialog.findViewById(R.id.iv_ref_left).setLayoutParams(refParams);
        if (playerCount == threePlayers) {
            dialog.findViewById(R.id.iv_ref_right).setLayoutParams(refParams);
        }

        int pointIconWidth = scaleByHeight(35);

        TextView textPoints;
        textPoints = (TextView) dialog.findViewById(R.id.tv_anim_bottom);
        FrameLayout.LayoutParams layoutPointParams = (FrameLayout.LayoutParams) textPoints.getLayoutParams();
        // The point badge is square at textSize. Its text uses the smaller iconSize so the number
        // fits inside.
        layoutPointParams.height = textSize;
        layoutPointParams.width = textSize;
        layoutPointParams.rightMargin = (pointIconWidth * 10) / 35;
        textPoints.setTypeface(GamePreferences.getInstance().boldFont);
        textPoints.setText(String.valueOf(meldCounts[bottomSeat]));
        textPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

        textPoints = (TextView) dialog.findViewById(R.id.tv_anim_left);
        textPoints.setLayoutParams(layoutPointParams);
        textPoints.setTypeface(GamePreferences.getInstance().boldFont);
        textPoints.setText(String.valueOf(meldCounts[leftSeat]));
        textPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

        if (playerCount == threePlayers) {
            textPoints = (TextView) dialog.findViewById(R.id.tv_anim_right);
            textPoints.setLayoutParams(layoutPointParams);
            textPoints.setTypeface(GamePreferences.getInstance().boldFont);
            textPoints.setText(String.valueOf(meldCounts[rightSeat]));
            textPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
        }

        TextView tv_point1;
        tv_point1 = (TextView) dialog.findViewById(R.id.tv_point1_bottom);
        LinearLayout.LayoutParams layoutTextParams = (LinearLayout.LayoutParams) tv_point1.getLayoutParams();
        layoutTextParams.height = textSize;
        layoutTextParams.width = textSize;
        tv_point1.setTypeface(GamePreferences.getInstance().boldFont);
        tv_point1.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

        tv_point1 = (TextView) dialog.findViewById(R.id.tv_point1_left);
        tv_point1.setLayoutParams(layoutTextParams);
        tv_point1.setTypeface(GamePreferences.getInstance().boldFont);
        tv_point1.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

        if (playerCount == threePlayers) {
            tv_point1 = (TextView) dialog.findViewById(R.id.tv_point1_right);
            tv_point1.setLayoutParams(layoutTextParams);
            tv_point1.setTypeface(GamePreferences.getInstance().boldFont);
            tv_point1.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
        }

        // Only twenty-one mode shows the second and third point columns, so they are sized and
        // made visible just in that mode.
        if (gameMode == IdRanges.twentyOneId) {
            TextView textView;

            textView = (TextView) dialog.findViewById(R.id.tv_point2_bottom);
            // This picks up a new params object from the second column before sizing. Reusing the
            // first column's object would give the first column these side margins as well.
            layoutTextParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutTextParams.height = textSize;
            layoutTextParams.width = textSize;
            int margin = scaleByHeight(35);
            layoutTextParams.leftMargin = (margin * 3) / 35;
            layoutTextParams.rightMargin = (margin * 3) / 35;
            textView.setTypeface(GamePreferences.getInstance().boldFont);
            textView.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

            textView = (TextView) dialog.findViewById(R.id.tv_point2_left);
            textView.setLayoutParams(layoutTextParams);
            textView.setTypeface(GamePreferences.getInstance().boldFont);
            textView.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

            if (playerCount == threePlayers) {
                textView = (TextView) dialog.findViewById(R.id.tv_point2_right);
                textView.setLayoutParams(layoutTextParams);
                textView.setTypeface(GamePreferences.getInstance().boldFont);
                textView.setVisibility(View.VISIBLE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
            }

            textView = (TextView) dialog.findViewById(R.id.tv_point3_bottom);
            layoutTextParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutTextParams.height = textSize;
            layoutTextParams.width = textSize;
            textView.setTypeface(GamePreferences.getInstance().boldFont);
            textView.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

            textView = (TextView) dialog.findViewById(R.id.tv_point3_left);
            textView.setLayoutParams(layoutTextParams);
            textView.setTypeface(GamePreferences.getInstance().boldFont);
            textView.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
            if (playerCount == threePlayers) {
                textView = (TextView) dialog.findViewById(R.id.tv_point3_right);
                textView.setLayoutParams(layoutTextParams);
                textView.setTypeface(GamePreferences.getInstance().boldFont);
                textView.setVisibility(View.VISIBLE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
            }
        }

        if (showExitButton) {
            TextView textView = (TextView) dialog.findViewById(R.id.btnExitGame);
            int exitIconWidth = scaleByHeight(39);
            LinearLayout.LayoutParams exitLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            exitLayoutParams.width = (exitIconWidth * 115) / 39;
            exitLayoutParams.height = exitIconWidth;
            exitLayoutParams.rightMargin = (exitIconWidth * 7) / 39;
            exitLayoutParams.bottomMargin = (exitIconWidth * 5) / 39;
            textView.setTypeface(GamePreferences.getInstance().boldFont);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(17));
            textView.setPadding(0, 0, 0, scaleByHeight(5));
        }

        int iconWidth = scaleByHeight(39);

        TextView textView = (TextView) dialog.findViewById(R.id.btnPointTable);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams1.width = (iconWidth * 115) / 39;
        layoutParams1.height = iconWidth;
        layoutParams1.rightMargin = (iconWidth * 7) / 39;
        layoutParams1.bottomMargin = (iconWidth * 5) / 39;
        // The point-table and continue buttons start invisible and disabled. They are shown
        // somewhere else once the score display is ready.
        setViewVisibleEnabled(dialog.findViewById(R.id.btnPointTable), false, View.INVISIBLE);
        textView.setTypeface(GamePreferences.getInstance().boldFont);
        textView.setPadding(0, 0, 0, scaleByHeight(5));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(17));

        int continueIconWidth = scaleByHeight(39);
        continueButton = (TextView) dialog.findViewById(R.id.btnContinueGame);
        LinearLayout.LayoutParams continueLayoutParams = (LinearLayout.LayoutParams) continueButton.getLayoutParams();
        continueLayoutParams.width = (continueIconWidth * 115) / 39;
        continueLayoutParams.height = continueIconWidth;
        continueLayoutParams.bottomMargin = (continueIconWidth * 5) / 39;
        continueButton.setTypeface(GamePreferences.getInstance().boldFont);
        setViewVisibleEnabled(continueButton, false, View.INVISIBLE);
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(17));
        continueButton.setPadding(0, 0, 0, scaleByHeight(5));
        continueButton.setText(showExitButton ? "NEW game" : "continue");

        if (showExitButton) {
            if (winnerSeat == bottomSeat) {
                blinkView((ImageView) dialog.findViewById(R.id.iv_win_bottom));
            } else if (winnerSeat == leftSeat) {
                blinkView((ImageView) dialog.findViewById(R.id.iv_win_left));
            } else if (winnerSeat == rightSeat) {
                blinkView((ImageView) dialog.findViewById(R.id.iv_win_right));
            }
        }

        // The array index is the seat number: 0 bottom, 1 left, 2 right. winnerSeat and
        // currentSeat have to fall in 0..2.
        ImageView iv_badges[] = {(ImageView) dialog.findViewById(R.id.iv_badge_bottom), (ImageView) dialog.findViewById(R.id.iv_badge_left), (ImageView) dialog.findViewById(R.id.iv_badge_right)};

        // 11 marks a big gin, 12 a gin; anything else is a knock
        if (bonusType == 11) {
            iv_badges[winnerSeat].setImageResource(R.drawable.corner_biggin);
        } else if (bonusType == 12) {
            iv_badges[winnerSeat].setImageResource(R.drawable.corner_gin);
        } else {
            iv_badges[currentSeat].setImageResource(R.drawable.corner_knock);
        }

        // Uses literal seat numbers rather than the seat fields, so it depends on bottom being 0
        // to match the badge array.
        if (winnerSeat == 0) {
            dialog.findViewById(R.id.frm_cards_bottom).setBackgroundResource(R.drawable.bg_card_sc_win);
        } else if (winnerSeat == 1) {
            dialog.findViewById(R.id.frm_cards_left).setBackgroundResource(R.drawable.bg_card_sc_win);
        } else if (winnerSeat == 2) {
            dialog.findViewById(R.id.frm_cards_right).setBackgroundResource(R.drawable.bg_card_sc_win);
        }
    }

}
