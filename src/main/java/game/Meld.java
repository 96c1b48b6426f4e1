/*
 * A view that shows one meld of card views on the table, sizes itself around them and animates
 * them into place. Construction tags unowned cards with the player index, sizes the view from the
 * card bounds and adds it to the MeldArea's container and list. It then posts a
 * DelayedHintRunnable, which re-arranges the area and then this meld's cards. arrangeCards places
 * cards using the area's shared gap and scale, and when the last card lands it resizes the view,
 * shows the score badge and fires the callback. Taps on the player's turn place the hinted card
 * through the game, while setHintIndex, showHint and hideHint drive a bouncing arrow.
 */
package game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.PlayingRummy500;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;

import animation.AnimationCallback;
import utility.GamePreferences;
import utility.GameUtils;

public class Meld extends FrameLayout implements View.OnClickListener {

    /**
     * A view showing one meld of cards in the center area
     */
    private ImageView iconView, hintFrame;
    /**
     * Bounce of the hint arrow; showHint creates and starts it with infinite reverse repeats, and
     * hideHint cancels it when present.
     */
    ObjectAnimator hintAnimator;
    public TextView pointsText;
    /**
     * -1 means no hint; any other value is what a tap on this meld passes to addCardsToFrame, and
     * it is reset to -1 once used.
     */
    public int hintIndex = -1;

    // Extra space added around the cards of the view
    static int padding;

    /**
     * Base width of the Application layout. Used for scaling the layout at
     * runtime
     */
    final int baseWidth = GamePreferences.getLandscapeWidth();

    /**
     * Card size times the area's current scale, recomputed by updateScale; both feed computeBounds
     * and resizeToFit.
     */
    float scaledWidth, scaledHeight;

    /**
     * <p>
     * Difference between the full and the scaled card size
     */
    int widthGap, heightGap;

    /**
     * Reused buffers for window coordinates; getRect hands back this same Rect on every call, so
     * an earlier result changes when getRect runs again.
     */
    int[] windowLocation = new int[2];
    Rect rect = new Rect();
    /**
     * Owner given to any card of the meld whose user is still -1 when the view is built.
     */
    int playerIndex;

    private MeldOfCards meldOfCards;

    PlayingRummy500 game;
    MeldArea layout;

    /**
     * Builds the view, registers it with the area and schedules the first arrangement; the
     * callback is held until the posted runnables lay out this meld's cards.
     */
    public Meld(MeldArea layout, PlayingRummy500 game, MeldOfCards meldOfCards, int playerIndex, AnimationCallback callback) {
        super(game);
        this.setClipToPadding(false);
        this.setClipChildren(false);
        this.playerIndex = playerIndex;
        this.meldOfCards = meldOfCards;
        // Links the card model back to this view.
        meldOfCards.setBoard(this);

        hintFrame = new ImageView(game);
        // Arrow width is 42 units of the 640-wide base layout, e.g. 84 px when the landscape width
        // is 1280.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (scaleToScreen(42)), (int) (BaseGameActivity.scaleWidth(50)));

        layoutParams.gravity = Gravity.CENTER;
        hintFrame.setImageResource(R.drawable.hint_arrow);
        hintFrame.setLayoutParams(layoutParams);
        // Stays invisible until setHintIndex shows a hint.
        hintFrame.setVisibility(View.INVISIBLE);
        addView(hintFrame);

        // Cards that already have an owner keep it; only those marked -1 take this meld's player
        // index.
        for (int i = 0; i < this.meldOfCards.getCards().size(); i++) {
            if (this.meldOfCards.getCards().get(i).getUserOfCard() == -1)
                this.meldOfCards.getCards().get(i).setUserOfCard(playerIndex);
        }
        this.game = game;
        this.layout = layout;
        // Must follow the layout assignment, since it reads the area's scale, and must precede
        // computeBounds and the size below, which read the size gaps and scaled size.
        updateScale();
        // padding is static, so every Meld reads the value last written; each construction
        // rewrites it with the same formula, e.g. 10 px at a 1280 base width.
        padding = scaleToScreen(5);
        int[] size = computeBounds();
        // Width spans the first card's left edge to the last card's right edge plus padding on
        // both sides, e.g. bounds 100 to 136, scaledWidth 83 and padding 5 give 136 + 83 - 100 + 5
        // + 5 = 129.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (size[2] + scaledWidth - size[0] + padding) + padding, (int) (scaledHeight) + padding + padding);
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setLayoutParams(params);
        // Both the container and the area's list take this meld; MeldArea places melds in list
        // order, so a new meld goes last.
        layout.getContainer().addView(this, params);
        layout.getMelds().add(this);
        setOnClickListener(this);
        createIconView();
        createPointsText();
        // Arrange the melds once the view has been added
        new Handler().postDelayed(new DelayedHintRunnable(this, callback, layout), 30);

    }

    /**
     * Adds the score badge centred at the bottom edge; it ends up GONE so it takes no space until
     * arrangeCards shows it for a non-zero score.
     */
    private void createPointsText() {
        pointsText = new TextView(getContext());
        pointsText.setBackgroundResource(R.drawable.dra_point_back);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = scaleToScreen(2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        pointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
        pointsText.setTextColor(Color.WHITE);
        pointsText.setTypeface(GamePreferences.getInstance().boldFont);
        pointsText.setLayoutParams(layoutParams);
        pointsText.setVisibility(INVISIBLE);
        // Horizontal padding is in raw pixels, unlike the scaled sizes around it.
        pointsText.setPadding(25, 0, 25, 0);
        addView(pointsText, layoutParams);
        pointsText.setVisibility(GONE);
    }

    /**
     * Adds a small icon at the bottom end corner, one fifth of an 81 by 68 unit box, e.g. 162 by
     * 136 px at a 1280 base width becomes 32 by 27. arrangeCards shows it only for type 2 or
     * four-card melds.
     */
    private void createIconView() {
        iconView = new ImageView(getContext());
        iconView.setBackgroundResource(R.drawable.iv_2x);
        Integer intWidth = scaleToScreen(81);
        // Integer arithmetic keeps the 81 to 68 aspect, dropping any fraction.
        Integer intHeight = intWidth * 68 / 81;
        LayoutParams layoutParams = new LayoutParams(intWidth / 5, intHeight / 5);
        layoutParams.bottomMargin = scaleToScreen(3);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;

        iconView.setLayoutParams(layoutParams);
        addView(iconView, layoutParams);
        iconView.setVisibility(GONE);
    }

    /**
     * Returns {left of first card, top, left of last card, top} in window coordinates; both y
     * values are equal and an empty offset array gives all zeros. Both callers use only the x
     * difference, so the view's own position cancels out.
     */
    private int[] computeBounds() {
        int[] cardCenter = getCenterPoint();

        int[] xOffset = computeCardOffsets(meldOfCards.getCards().size());
        int xLeft = 0, yTop = 0, xRight = 0, yBot = 0;
        if (xOffset.length > 0) {
            xLeft = cardCenter[0] + xOffset[0] - widthGap / 2;
            yTop = cardCenter[1] - heightGap / 2;
            xRight = cardCenter[0] + xOffset[xOffset.length - 1] - widthGap / 2;
            yBot = cardCenter[1] - heightGap / 2;
        }
        return new int[]{xLeft, yTop, xRight, yBot};
    }

    /**
     * Window position of the view's top-left corner, moved in by half the padding on each axis;
     * card offsets are measured from this anchor.
     */
    private int[] getCenterPoint() {
        int[] cardCenter = new int[2];
        getLocationInWindow(cardCenter);
        cardCenter[0] += padding / 2;
        cardCenter[1] += padding / 2;
        return cardCenter;
    }

    /**
     * Computes the horizontal offset of each card in the meld
     */
    private int[] computeCardOffsets(int cardsPerMeld) {

        // Offset of the second card in compact mode.
        final int baseSpread = BaseGameActivity.scaleWidth(18);
        int[] xOffset = new int[cardsPerMeld];
        try {
            /**
             * <p>
             * When the gap is at its minimum, the cards are fanned within a
             * fixed width, otherwise each card is shifted by the gap
             */
            if (layout.getGap() == BaseGameActivity.scaleWidth(2)) {
                // Compact mode, set by MeldArea.fitLines: first card at 0, second at
                // scaleWidth(18), middle cards stepped by scaleWidth(18 / (n - 2)) with integer
                // division inside, and the last pinned to scaleWidth(36), so every meld spans the
                // same width. E.g. five cards step by scaleWidth(6).
                try {
                    xOffset[0] = 0;
                    xOffset[1] = baseSpread;
                    int boundary = cardsPerMeld > 2 ? BaseGameActivity.scaleWidth(18
                            / (cardsPerMeld - 2)) : BaseGameActivity.scaleWidth(10);
                    int total = cardsPerMeld;
                    for (int i = 2; i < total; i++) {
                        xOffset[i] = xOffset[i - 1] + boundary;
                    }
                    // Overwrites the last slot, so with two cards the offsets are 0 and
                    // scaleWidth(36) and the scaleWidth(10) step never applies.
                    xOffset[cardsPerMeld - 1] = BaseGameActivity.scaleWidth(36);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // With zero or one card the fill stops at the first missing slot, leaving an
                    // empty array or {0}.
                    e.printStackTrace();
                }
            } else {
                // Normal mode: card i sits at i times the gap, e.g. gap 30 gives 0, 30, 60, 90;
                // delta is zero for the first card and the gap after it.
                int accum = 0, delta = 0;
                int total = cardsPerMeld;

                for (int i = 0; i < total; i++) {
                    if (i <= 0)
                        delta = 0;
                    xOffset[i] = accum + delta;

                    delta = (int) layout.getGap();
                    if (i > 0) {
                        accum += delta;
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            // Any other out-of-range write yields no offsets, which computeBounds turns into zero
            // bounds.
            xOffset = new int[0];
        }

        return xOffset;
    }

    /**
     * Converts base units of a 640-wide layout to pixels at the current landscape width;
     * multiplying first keeps precision, e.g. 5 at 1280 gives 10.
     */
    private int scaleToScreen(int margin) {
        return (margin * baseWidth) / 640;
    }

    /**
     * Sends one card here with the given action at location 0, clearing the hint and the game's
     * started flag first and the meld highlights after.
     */
    public void playCard(MeldCardView cardToPlay, int action) {
        ArrayList<MeldCardView> cards = new ArrayList<>();
        cards.add(cardToPlay);
        hintIndex = -1;
        game.gameStarted = false;
        game.addCardsToFrame(this, action, 0, cards);
        game.resetMeldHighlights();
    }

    /**
     * A new hint is stored only while the backup game holds at least one card, but -1 is always
     * accepted so hints can be cleared. The arrow changes only while the game is locked or the
     * stock can be drawn; otherwise the index is just stored.
     */
    public void setHintIndex(int index) {
        if (game.backupGame.getCards().size() >= 1 || index == -1) {
            this.hintIndex = index;
            if (game.isLocked || game.canDrawFromStock) {
                if (this.hintIndex != -1) {
                    showHint();
                } else {
                    hideHint();
                }
                this.bringToFront();
            }
        }
    }

    public ArrayList<MeldCardView> getCards() {
        return meldOfCards.getCards();
    }


    public ImageView getIvHintFrm() {
        return hintFrame;
    }

    public MeldOfCards getMeldOfCards() {
        return meldOfCards;
    }

    public Rect getRect() {
        getLocationInWindow(windowLocation);
        rect.left = windowLocation[0];
        rect.top = windowLocation[1];
        rect.right = windowLocation[0] + getWidth();
        rect.bottom = windowLocation[1] + getHeight();

        return rect;
    }

    /**
     * Card size times the area scale, e.g. 100 by 140 at scale 0.83 gives 83 by 116.2.
     */
    public float[] getScaledSizeOfCard() {
        float[] cardSize = PlayingRummy500.getCardSize();
        cardSize[0] *= layout.getScale();
        cardSize[1] *= layout.getScale();
        return cardSize;
    }

    /**
     * Animates every card over 400 ms to its slot, to the area's scale and to zero rotation. When
     * the last card's animation ends, the view resizes, the badge updates and the callback fires
     * once; with no cards the callback is never called.
     */
    public synchronized void arrangeCards(AnimationCallback callback) {
        try {
            int size = meldOfCards.getCards().size();
            // Runs first so that the ranks read below come after wild cards are reassigned.
            meldOfCards.reassignWildRanks();
            int[] xOffset = computeCardOffsets(size);
            int[] cardCenter = getCenterPoint();
            final int rankPos = meldOfCards.getLowRank();

            // Score of player 0, captured now and shown once the last card lands.
            final int score = meldOfCards.getPlayerScore(0);

            if (meldOfCards.getType() == 2 || meldOfCards.isFourCards()) {
                iconView.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(GONE);
            }
            if (size > 0) {
                int total = size;
                int rank = rankPos;
                // Type 2 melds number their cards upward from the low rank, e.g. low rank 5 over
                // three cards gives 5, 6, 7; other melds give every card the low rank.
                for (int i = 0; i < total; i++) {
                    MeldCardView card = meldOfCards.getCards().get(i);
                    card.setCardRankInMeld(rank);
                    if (meldOfCards.getType() == 2)
                        rank = rank + 1;

                    // Cards placed in a meld are refreshed, reset and stripped of click and touch
                    // handling.
                    card.bringToFront();
                    card.setInMeld(true);
                    card.refresh();
                    card.resetCard();
                    card.setOnClickListener(null);
                    card.setOnTouchListener(null);
                    card.setClickable(false);

                    final int finalIndex = i;
                    final MeldCardView card1 = card;

                    // Subtracting half the size gap offsets a centre pivot: a card scaled about
                    // its centre shows its left edge widthGap / 2 right of X, so the visible edge
                    // lands on anchor plus offset; e.g. 100 scaled to 83 gives a shift of 8.
                    int finalXPos = cardCenter[0] + xOffset[i] - widthGap / 2;
                    int finalYPos = cardCenter[1] - heightGap / 2;

                    ObjectAnimator animX = ObjectAnimator.ofFloat(card1, View.X, finalXPos);
                    animX.setDuration(400);
                    ObjectAnimator animY = ObjectAnimator.ofFloat(card1, View.Y, finalYPos);
                    animY.setDuration(400);
                    ObjectAnimator animScaleX = ObjectAnimator.ofFloat(card1, View.SCALE_X, layout.getScale());
                    animScaleX.setDuration(400);
                    ObjectAnimator animScaleY = ObjectAnimator.ofFloat(card1, View.SCALE_Y, layout.getScale());
                    animScaleY.setDuration(400);
                    ObjectAnimator animRotation = ObjectAnimator.ofFloat(card1, View.ROTATION, 0);
                    animRotation.setDuration(400);
                    final AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animX, animY, animScaleX, animScaleY, animRotation);
                    animatorSet.start();
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            card1.setVisibility(VISIBLE);
                            // Only the last card's end finishes the meld, so resize, badge and
                            // callback run once per call.
                            if (finalIndex == size - 1) {
                                resizeToFit();
                                // A zero score hides the badge rather than showing 0.
                                if (score == 0) {
                                    pointsText.setVisibility(GONE);
                                } else {
                                    pointsText.setVisibility(VISIBLE);
                                    pointsText.setText(String.valueOf(score));
                                }
                                if (callback != null)
                                    callback.onComplete();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-arranges the whole area, moving every meld, not only this one.
     */
    public void relayout(AnimationCallback callback) {
        layout.arrangeMelds(callback);
    }


    /**
     * Works even before any hint was shown, since the animator is checked for null.
     */
    public void hideHint() {
        getIvHintFrm().setVisibility(INVISIBLE);
        if (hintAnimator != null)
            hintAnimator.cancel();
    }

    /**
     * E.g. a 100 by 140 card at scale 0.83 gives 83 by 116.2, a widthGap of 17 and a heightGap of
     * 23 after truncation.
     */
    public void updateScale() {
        float[] size = PlayingRummy500.getCardSize();
        scaledWidth = size[0] * layout.getScale();
        scaledHeight = size[1] * layout.getScale();
        heightGap = (int) (size[1] - scaledHeight);
        widthGap = (int) (size[0] - scaledWidth);
    }

    /**
     * Sets the view's layout size from the current card spread and scale and returns {width,
     * height}; MeldArea uses the width to split melds into lines. Width carries one padding, not
     * the two used at construction, e.g. 136 + 83 - 100 + 5 = 124.
     */
    public int[] resizeToFit() {
        int[] size = computeBounds();
        FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = (int) (size[2] + scaledWidth - size[0] + padding);
        params.height = (int) (scaledHeight) + padding;
        try {
            // Requests layout from the third ancestor inward; with fewer ancestors the chain
            // throws before the nearer requests, the catch logs it, and the sizes are still
            // returned.
            getParent().getParent().getParent().requestLayout();
            getParent().getParent().requestLayout();
            getParent().requestLayout();
            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{params.width, params.height};
    }

    /**
     * Shows the arrow at the area's scale and bounces its translationY between a lifted start and
     * scaleWidth(5) above, reversing forever.
     */
    public void showHint() {
        final ImageView targetView = getIvHintFrm();
        getLocationInWindow(windowLocation);
        targetView.setScaleX(layout.getScale());
        targetView.setScaleY(layout.getScale());
        targetView.setVisibility(VISIBLE);
        targetView.bringToFront();
        targetView.invalidate();

        // Start subtracts half the height lost to scaling, e.g. height 200 at scale 0.83 subtracts
        // 17.
        int y = (int) (targetView.getY() - (getHeight() * (1 - layout.getScale()) / 2));
        hintAnimator = ObjectAnimator.ofFloat(targetView,
                View.TRANSLATION_Y, y, -BaseGameActivity.scaleWidth(5));
        hintAnimator.setRepeatCount(ValueAnimator.INFINITE);
        hintAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        hintAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Re-fronts the arrow on every bounce so cards brought forward later do not cover
                // it.
                targetView.bringToFront();
            }
        });
        hintAnimator.start();
    }

    /**
     * Acts only on the player's turn and only while the game is locked or the stock can be drawn
     * and no card is moving; otherwise it logs when the sound flag is set, or tells the player to
     * wait.
     */
    @Override
    public void onClick(View v) {
        if (game.isMyTurn) {
            if (!game.isLocked && !game.canDrawFromStock || game.isCardMoving) {
                if (GameUtils.soundEnabled)
                    Log.d("CenterFrameOfCards", "onClick: " + game.isCardMoving);
            } else {
                if (hintIndex != -1) {
                    // Clearing the hint first sends a second tap to the other branch.
                    int index = hintIndex;
                    hintIndex = -1;
                    game.gameStarted = false;
                    // Passes the hint index where playCard passes an action, with a null card
                    // list, then refreshes the stack counter and clears highlights.
                    game.addCardsToFrame(this, index, 0, null);
                    game.updateStackCounter();
                    game.resetMeldHighlights();
                } else {
                    // Without a hint, the tap becomes a click on the bottom melds view.
                    game.findViewById(R.id.frmBottomMelds).performClick();
                }
            }
        } else {
            game.gameState2.showNotification("It's not your turn, please wait for your turn.");
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public String toString() {
        // Empty string when there is no meld model.
        if (meldOfCards != null)
            return "CenterFrameOfCards{" +
                    "meldOfCards=" + meldOfCards.toString() +
                    '}';
        else
            return "";
    }
}
