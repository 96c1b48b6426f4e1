package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import rummy.Card;
import app.rummy.Meld;
import app.rummy.MeldFinder;
import rummy.engine.GameEngine;
import app.ui.HelpDialog;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PulseFadeAnimator;
import utility.TurnAnimationController;

/**
 * Gin Rummy table screen: lays out hands and melds, shows knock and gin buttons for the bottom
 * seat, and animates round-end scores and bonuses. Seat indices bottomSeat, leftSeat and rightSeat
 * index playerCards, meldCounts and each scoreList row.
 */
public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {
    public static int CARD_WIDTH;
    public static int CARD_HEIGHT;
    public static int player_count;
    public static SparseArray<Card.CardPile> playerCards;
    public static ArrayList<String[]> scoreList;
    public static int cardHeight2;
    public float scale;
    TurnAnimationController turnAnimation;
    PulseFadeAnimator animatorLeft, animatorRight;
    TextView countTv;
    private TextView countLabel;
    MeldFinder mf;
    GameEngine gameEngine;
    private Card selectedCard;
    ImageView cardImageView;
    private HelpDialog animationState;

    ArrayList<Card> discardPile;

    /**
     * Appends one row to scoreList with one entry per seat. The winner gets score + knockBonus and
     * every other seat gets "0". For example, score 25 and knockBonus 10 give "35". A suffix then
     * tags the outcome.
     */
    private void recordRoundScore(int score, int knockBonus) {
        // With no winner recorded, the points go to the bottom seat.
        if (winnerSeat == -1) {
            winnerSeat = bottomSeat;
        }
        String[] arr = new String[player_count];
        for (int i = 0; i < player_count; i++) {
            if (i == winnerSeat) {
                arr[i] = (score + knockBonus) + "";
            } else {
                arr[i] = 0 + "";
            }
        }
        if (bonusType == BONUS_BIG_GIN) {
            arr[winnerSeat] += "(BG)";
        } else if (bonusType == BONUS_GIN) {
            arr[winnerSeat] += "(G)";
        } else if (bonusType == BONUS_UNDERCUT) {
            arr[winnerSeat] += "(U)";
            // On an undercut the knocker is a different seat from the winner, so both entries are
            // tagged. If the two indices are equal, the entry gets "(U)(K)".
            arr[knockerSeat] += "(K)";
        } else {
            arr[knockerSeat] += "(K)";
        }
        scoreList.add(arr);
    }

    /**
     * Floats a signed compact score above a seat's avatar. The sign is taken from score and the
     * magnitude is formatted separately, so -1500 becomes "-" plus the formatted 1500.
     */
    final void showFloatingScore(int seat, long score, boolean showText, boolean isReverse) {
        int x = 0, y = 0, xCenter = 0;
        int[] a = new int[2];
        if (seat == bottomSeat) {
            findViewById(R.id.ivUserBottomPic).getLocationInWindow(a);
            xCenter = a[0] + (findViewById(R.id.ivUserBottomPic).getWidth() / 2);
        } else if (seat == leftSeat) {
            // In a three-player game the left avatar is ivUserLeftPic; otherwise ivUserLeftPic1 is
            // used.
            if (player_count == 3) {
                findViewById(R.id.ivUserLeftPic).getLocationInWindow(a);
                xCenter = a[0] + (findViewById(R.id.ivUserLeftPic).getWidth() / 2);
            } else {
                findViewById(R.id.ivUserLeftPic1).getLocationInWindow(a);
                xCenter = a[0] + (findViewById(R.id.ivUserLeftPic1).getWidth() / 2);
            }
        } else if (seat == rightSeat) {
            findViewById(R.id.ivUserRightPic).getLocationInWindow(a);
            xCenter = a[0] + (findViewById(R.id.ivUserRightPic).getWidth() / 2);
        }
        x = a[0];
        y = a[1];
        // x is centred on the avatar when its centre could be measured. For an unknown seat, a
        // stays {0,0} and the view starts at the window origin.
        if (xCenter > 0) {
            x = xCenter;
        }

        ImageView iv = new ImageView(this);
        String scr = score < 0 ? "-" : "+";
        long refScreo = score < 0 ? -score : score;
        Bitmap bm = createTextBitmap(scr + GameUtils.formatCompact(refScreo));
        iv.setImageBitmap(bm);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmTemp)).addView(iv, params3);
        // The view is added invisible. Positioning happens in a posted runnable because its size
        // is only known after layout.
        iv.setVisibility(View.INVISIBLE);
        iv.post(new CardSlideRunnable(this, iv, x, isReverse, y, a, seat, score, showText));
    }

    /**
     * Sums the points of the given cards that lie outside the bottom seat's current melds. The
     * list is copied, so the caller's list is not changed.
     */
    private int countDeadwood(ArrayList<Card> cardToRemove) {
        ArrayList<Card> normals = new ArrayList<>(cardToRemove);
        ArrayList<Meld> melds = playerCards.get(bottomSeat).getMelds();
        for (int i = 0; i < melds.size(); i++) {
            normals.removeAll(melds.get(i).getCards());
        }
        return mf.sumPoints(normals);
    }

    /**
     * Pops a bonus image up from scale 0 at screen centre. Width is derived from each asset's
     * aspect ratio, for example h = dp(65) with 190/65 for undercut. The default sizes apply when
     * bonusType matches none of the bonuses.
     */
    final void showBonusBanner(final Dialog dlg, final TextView meldScoreLabel, final int player) {
        int h = dp(70);
        int w = (h * 146) / 70;
        ImageView imageView = new ImageView(dlg.getContext());
        if (bonusType == BONUS_BIG_GIN) {
            imageView.setImageResource(R.drawable.text_bigginbonus);
            h = dp(69);
            w = (h * 140) / 69;
        } else if (bonusType == BONUS_GIN) {
            imageView.setImageResource(R.drawable.text_bonusgin);
            h = w = dp(116);
        } else if (bonusType == BONUS_UNDERCUT) {
            imageView.setImageResource(R.drawable.text_undercutbonus);
            h = dp(65);
            w = (h * 190) / 65;
        }
        final int width = w;
        final int height = h;
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, height);
        imageView.setLayoutParams(params2);
        imageView.setX((GamePreferences.getScreenWidth() / 2) - (width / 2));
        imageView.setY((GamePreferences.getScreenHeight() / 2) - (height / 2));
        ((FrameLayout) dlg.findViewById(R.id.frmtop)).addView(imageView);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0.0f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(1000);
        animatorSet.start();
        animatorSet.addListener(new ShrinkToTargetListener(this, meldScoreLabel, imageView, width, height, player));
    }

    /**
     * Recomputes the bottom seat's deadwood (hand minus melded cards), stores it in meldCounts,
     * and shows it against the mode's target. With showKnock set, it also decides which of knock,
     * gin or big gin is offered.
     */
    private void updateKnockButtons(boolean showKnock) {
        ArrayList<Card> cards = new ArrayList<>(playerCards.get(bottomSeat).getCards());
        ArrayList<Meld> melds = playerCards.get(bottomSeat).getMelds();
        for (int i = 0; i < melds.size(); i++) {
            cards.removeAll(melds.get(i).getCards());
        }
        meldCounts[bottomSeat] = mf.sumPoints(cards);
        // Label target per mode: eighteenId and twentyOneId show "/10", nineteenId shows "/0", and
        // twentyId shows the configurable knockPoints. Any other mode leaves the text unchanged
        // but still makes the label visible.
        if ((gameMode == IdRanges.eighteenId) || (gameMode == IdRanges.twentyOneId)) {
            countLabel.setText(meldCounts[bottomSeat] + "/10");
        } else if (gameMode == IdRanges.nineteenId) {
            countLabel.setText(meldCounts[bottomSeat] + "/0");
        } else if (gameMode == IdRanges.twentyId) {
            countLabel.setText(meldCounts[bottomSeat] + "/" + knockPoints);
        }
        countLabel.setVisibility(View.VISIBLE);
        if (showKnock) {
            ArrayList<Card> tempCardList = new ArrayList<>(playerCards.get(bottomSeat).getCards());

            // Buttons are only re-evaluated when the player may act and holds one card over the
            // limit, which is just after drawing. At any other time the knock, gin and big gin
            // buttons keep their current visibility.
            if (canAct && playerCards.get(bottomSeat).getCards().size() == (cardLimit + 1)) {
                findViewById(R.id.btnKnock).setVisibility(View.GONE);
                findViewById(R.id.btnGin).setVisibility(View.GONE);
                findViewById(R.id.btnBigGin).setVisibility(View.GONE);

                int deadwoodScore;
                // Deadwood left once the last unmelded card is discarded
                tempCardList.remove(getLastUnmeldedCard());
                deadwoodScore = countDeadwood(tempCardList);
                // Zero deadwood after the discard offers a gin. Big gin needs the full hand,
                // before the discard, to be melded as well (meldCounts is zero). Otherwise plain
                // gin is offered.
                if (deadwoodScore == 0) {
                    if (meldCounts[bottomSeat] == 0) {
                        findViewById(R.id.btnBigGin).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.btnGin).setVisibility(View.VISIBLE);
                    }
                } else {
                    // Knocking is never offered in the nineteenId mode, whose label target is
                    // "/0". Elsewhere a knock is allowed when deadwood is at or below knockPoints,
                    // inclusive.
                    if (gameMode != IdRanges.nineteenId && deadwoodScore <= knockPoints) {
                        findViewById(R.id.btnKnock).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.txtKnock2)).setText(deadwoodScore + "");
                    }
                }
            }
        }
    }

    /**
     * Slides the bottom and left score texts to meet halfway between them. The listener then
     * finishes the merge. Nothing happens if textToHide is null.
     */
    private void animateTextsMerge(final boolean isGin, final TextView textToHide) {
        if (textToHide == null)
            return;
        final TextView bottomText = moveViewToTop((TextView) dummyDlg.findViewById(R.id.tv_anim_bottom));
        final TextView leftText = moveViewToTop((TextView) dummyDlg.findViewById(R.id.tv_anim_left));
        float startY = bottomText.getY();
        float endY = startY + ((leftText.getY() - startY) / 2);
        ObjectAnimator animatorBottom = ObjectAnimator.ofFloat(bottomText, View.Y, endY);
        ObjectAnimator animatorLeft1 = ObjectAnimator.ofFloat(leftText, View.Y, endY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorBottom, animatorLeft1);
        animatorSet.setDuration(1000);
        animatorSet.start();
        animatorSet.addListener(new ScoreFlyListener(this, bottomText, leftText, textToHide, isGin));
    }

    /**
     * Builds fresh Card views copying each card of the seat's hand, stores them in the per-seat
     * list, then arranges them by that seat's regrouped melds. Any seat other than bottom or left
     * is treated as the right seat.
     */
    final void showMeldedCards(FrameLayout parent, int seat, View meldFrame) {
        ArrayList<Card> cards = playerCards.get(seat).getCards();
        ArrayList<Card> cardViews = new ArrayList<>();
        FrameLayout.LayoutParams params1;
        params1 = new FrameLayout.LayoutParams(CARD_WIDTH, CARD_HEIGHT);
        for (int i = 0; i < cards.size(); i++) {
            Card card = new Card(this);
            card.setImage(cards.get(i).getImageId(), CARD_HEIGHT, CARD_WIDTH);
            card.setVisibility(View.VISIBLE);
            card.setLayoutParams(params1);
            parent.addView(card);

            cardViews.add(card);
        }
        if (seat == bottomSeat)
            bottomMeld = cardViews;
        else if (seat == leftSeat) {
            discardCandidates = cardViews;
        } else
            deadwoodCards = cardViews;
        ArrayList<Meld> melds = null;
        if (seat == bottomSeat) {
            melds = regroupSeat(bottomSeat);
            arrangeCards(bottomMeld, melds, 0, meldFrame);
        } else if (seat == leftSeat) {
            melds = regroupSeat(leftSeat);
            arrangeCards(discardCandidates, melds, 0, meldFrame);
        } else {
            melds = regroupSeat(rightSeat);
            arrangeCards(deadwoodCards, melds, 0, meldFrame);
        }
    }

    /**
     * Slides the bottom and right score texts to the left text's Y position. The listener finishes
     * the sequence. Nothing happens if textToHide is null.
     */
    private void animateTextsSpread(final boolean isGin, final TextView textToHide) {
        if (textToHide == null)
            return;
        final TextView bottomText = moveViewToTop((TextView) dummyDlg.findViewById(R.id.tv_anim_bottom));
        final TextView leftText = moveViewToTop((TextView) dummyDlg.findViewById(R.id.tv_anim_left));
        final TextView rightText = moveViewToTop((TextView) dummyDlg.findViewById(R.id.tv_anim_right));
        ObjectAnimator animatorBottom = ObjectAnimator.ofFloat(bottomText, View.Y, leftText.getY());
        ObjectAnimator animatorRight = ObjectAnimator.ofFloat(rightText, View.Y, leftText.getY());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorBottom, animatorRight);
        animatorSet.setDuration(1000);
        animatorSet.start();
        animatorSet.addListener(new ScoreTextAnimListener(this, bottomText, leftText, rightText, textToHide, isGin));
    }

    /**
     * Shows the dim overlay, then raises each of the bottom hand's cards above it, so only the
     * hand stays undimmed.
     */
    private void revealOpenDeckCard() {
        cardImageView = getDimOverlay();
        cardImageView.setVisibility(View.VISIBLE);
        setPlayerDisabledVisibility(0);

        cardImageView.bringToFront();
        ArrayList<Card> c = playerCards.get(bottomSeat).getCards();
        for (int i = 0; i < c.size(); i++) {
            c.get(i).bringToFront();
        }
    }

    /**
     * Lays cards left to right inside meldFrame: meld cards first, grouped by meld, then the
     * unmelded rest. Each card gets its own animator set. Side effect: on return, `remaining`
     * holds the meld cards at the front followed by the deadwood, in display order.
     */
    private void arrangeCards(ArrayList<Card> remaining, ArrayList<Meld> optimalMelds, int duration, View meldFrame) {
        ArrayList<Card> optimalCards = new ArrayList<>();
        if (optimalMelds.size() > 0) {

            for (Meld meld : optimalMelds) {
                optimalCards.addAll(meld.getCards());
                remaining.removeAll(meld.getCards());
            }
        }
        AnimatorSet animatorSet = null;
        int parentXY[] = new int[2];
        meldFrame.getLocationInWindow(parentXY);
        float lastXCoor = 0;
        int k = 0;
        for (Meld meld : optimalMelds) {
            // Each meld continues from the previous meld's last x position, so groups do not
            // overlap. setStackIndex records the card's meld group number k.
            float[] positions = getCardXPositions(meld.getCards().size(), meldFrame, lastXCoor);
            lastXCoor = positions[meld.getCards().size() - 1];
            for (int i1 = 0; i1 < meld.getCards().size(); i1++) {
                Card card = meld.getCards().get(i1);
                card.bringToFront();
                card.setStackIndex(k);
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, View.X, parentXY[0] + positions[i1]);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, View.Y, parentXY[1]);
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(animatorX, animatorY);
                animatorSet.setDuration(duration);
                animatorSet.start();


            }
            k++;
        }


        float[] p = getCardXPositions(remaining.size(), meldFrame, lastXCoor);
        for (int i1 = 0; i1 < remaining.size(); i1++) {
            Card card = remaining.get(i1);
            card.bringToFront();
            // Deadwood cards are reset before they move, unlike meld cards, which keep their
            // state.
            card.reset();
            ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(card, View.X, parentXY[0] + p[i1]);
            ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(card, View.Y, parentXY[1]);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX1, animatorY1);
            animatorSet.setDuration(duration);
            animatorSet.start();
        }
        remaining.addAll(0, optimalCards);
    }

    /**
     * Plays a spin and flight to the open deck (600 ms), then a short tilt (333 ms), then a settle
     * to the final scale (133 ms), one after another. Non-bottom seats re-lay their hand once the
     * sequence ends.
     */
    private void animateCardToOpenDeck(int player, Card card) {
        int dur = 600;
        card.reset();
        card.setVisibility(View.VISIBLE);
        card.bringToFront();
        AnimatorSet flip = new AnimatorSet();
        flip.setDuration(dur);
        ObjectAnimator animatorRot = ObjectAnimator.ofFloat(card, View.ROTATION, 0f, 360f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(card, View.ALPHA, card.getAlpha(), 1f);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, View.X, findViewById(R.id.ivOpenDeckBase).getX());
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, View.Y, findViewById(R.id.ivOpenDeckBase).getY());
        ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(card, View.SCALE_X, 1.7f);
        ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1.7f);
        flip.playTogether(animatorRot, animatorAlpha, animatorX, animatorY, animatorX1, animatorY1);
        flip.setInterpolator(new y.o.a.a.c_2());
        AnimatorSet midTurn = new AnimatorSet();
        midTurn.setDuration(333);
        ObjectAnimator animatorRotY = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -30f);
        midTurn.playTogether(animatorRotY);
        midTurn.setInterpolator(new LinearInterpolator());
        AnimatorSet finalTurn = new AnimatorSet();
        finalTurn.setDuration(133);
        ObjectAnimator animatorRotY1 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, scale);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, scale);
        ObjectAnimator animatorX11 = ObjectAnimator.ofFloat(card, View.X, findViewById(R.id.ivOpenDeckBase).getX());
        ObjectAnimator animatorY11 = ObjectAnimator.ofFloat(card, View.Y, findViewById(R.id.ivOpenDeckBase).getY());
        ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(card, View.ROTATION_X, 20f);
        finalTurn.playTogether(animatorRotY1, animatorScaleX, animatorScaleY, animatorX11, animatorY11, animatorRotate);
        finalTurn.setInterpolator(new y.o.a.a.b_2());

        AnimatorSet shake = new AnimatorSet();
        shake.setDuration(150);
        // shake is built but never started here.
        ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(findViewById(R.id.frmParentLayout), View.ROTATION, 0f, 2, 0f, -2, 0f, 2, 0f, -2, 0f);
        shake.playSequentially(animatorRotation);
        shake.setInterpolator(new LinearInterpolator());
        AnimatorSet endanim = new AnimatorSet();
        endanim.playSequentially(flip, midTurn, finalTurn);
        endanim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (player != bottomSeat) {
                    rearrangeHand(player, 150, null);
                }
            }
        });
        endanim.start();
    }

    public static int bottomSeat = 0;
    public static int leftSeat = 1;
    public static int rightSeat = 2;
    private int cardLimit;
    private int knockerSeat;
    int gameMode, knockPoints;
    int platingCount;
    ArrayList<Card> bottomMeld, discardCandidates, deadwoodCards;
    private int[] meldCounts;

    /**
     * Values stored in bonusType. Any other value is treated as a plain knock.
     */
    final static int BONUS_BIG_GIN = 11;
    final static int BONUS_GIN = 12;
    final static int BONUS_UNDERCUT = 14;
    int[] playerScores;
    int winnerSeat;
    int bonusType;

    Dialog dummyDlg;
    private boolean canAct;
}
