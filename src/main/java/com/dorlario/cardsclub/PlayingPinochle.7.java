package com.dorlario.cardsclub;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import cards3.ScoreCard;
import cards3.TrickCardView;
import cards3.TrickData;
import cards3.UserData;

import app.scorecard3.HistoryDialog;
import app.scorecard3.ScoreCardDialog;
import game.meld.MeldData;

import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {

    public static ActivityHandler uiHandler;

    // Ad extension
    FrameLayout nativeAdContainer;
    EvdaNex.NativeAdLoader adHelper;

    boolean adEnabled;

    private float cardScale;

    int roundCardCounter;

    // cardWidth,cardHeight used to load play cards dimensions according to screen size
    public static int cardWidth, cardHeight;

    public static SparseArray<UserData> playerHands = new SparseArray<>();

    // The current bid for each seat
    public static int[] seatScores = new int[4];
    int targetScore = 100;

    private final double ratio;
    ScoreCardDialog messageDialog;
    RoundDialog scoreBoard;
    TableMenuDialog bidPanel;

    private HelpDialog biddingState;
    int declareCount;
    HistoryDialog callback;
    MagicCoinPopup gameController;
    MessagePopup alertDialog;

    public ArrayList<ScoreCard> playerList;
    private ArrayList<TrickCardView> dealDeck;
    PulseFadeAnimator leftTrickHolder;
    PulseFadeAnimator rightTrickHolder;
    PulseFadeAnimator leftSeatLabel;
    PulseFadeAnimator rightSeatLabel;

    TurnAnimationController turnAnimator0;
    TurnAnimationController turnAnimator1;
    TurnAnimationController turnAnimator2;
    TurnAnimationController turnAnimator3;

    int cardGapA, bidCount;
    int bidIndex;
    int currentMinBid;
    private final int maxPlayers;
    private final int scorecardChoiceDelay;

    // Record for all trick cards
    Map<Integer, TrickCardView> trickCards2;
    public ArrayList<TrickData> meldList;

    private final ArrayList<Integer> bidOrder;

    int meldCountA;
    int leftBid;
    int declaredSeat1;
    int bottomBid;
    int meldPoints0;
    int leftDeclared;

    String trumpSuit;

    /**
     * Stacks the whole deck face down at screen centre, offset by 80% of a card so the scaled
     * cards look centred. Each card starts at 20% scale and fully transparent so dealing can
     * animate it in.
     */
    final void layoutHand() {
        FrameLayout.LayoutParams lp;
        int x = (int) ((GamePreferences.getWidth1280() / 2) - (cardWidth * 0.8f / 2));
        int y = (int) ((GamePreferences.getWidth720() / 2) - (cardHeight * 0.8f / 2));

        for (int i = 0; i < dealDeck.size(); i++) {
            lp = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            TrickCardView cv1 = dealDeck.get(i);
            cv1.setX(x);
            cv1.setY(y);
            cv1.setScaleX(0.2f);
            cv1.setScaleY(0.2f);
            cv1.setAlpha(0);
            cv1.showCardBack();
            FrameLayout container = (FrameLayout) findViewById(R.id.frmUserCards);
            container.addView(cv1, lp);
        }

        // Dealing is posted to the handler. With no handler the cards stay hidden at the centre.
        if (uiHandler != null) {

            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {

                    playSound(SoundManager.cardDeal);

                    // Starts one deal per seat, 0 to 3.
                    for (int j = 0; j < 4; j++) {

                        dealCard(j, 0);
                    }
                }
            }, 0);
        }
    }

    /**
     * Indexes 0 to 3 get their own tint. Every higher index shares Meld5.
     */
    private void applyMeldHighlight(final TrickCardView iv, int m) {
        if (m == 0)
            iv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Meld1);
        else if (m == 1)
            iv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Meld2);
        else if (m == 2)
            iv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Meld3);
        else if (m == 3)
            iv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Meld4);
        else
            iv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Meld5);
    }

    /**
     * The null check on the container means an ad is requested only once per container. The
     * request is also made only while the window has focus.
     */
    final void updateNativeAd() {


        if (!GamePreferences.isAdFree() && canShowAds() && adEnabled) {
            if (nativeAdContainer == null && hasWindowFocus()) {

                nativeAdContainer = (FrameLayout) findViewById(R.id.frmNA);
                nativeAdContainer.setVisibility(View.VISIBLE);

                if (adHelper != null)
                    adHelper.deliverNativeAd(new EvdaNex.NativeAdCallback() {
                        @Override
                        public void onNativeAdReceived(NativeAd aad) {

                            // The ad arrives later, so focus and the container are checked again
                            // before the view is inserted.
                            if (aad != null && hasWindowFocus() && nativeAdContainer != null) {


                                NativeAdView adView = (NativeAdView) getLayoutInflater()
                                        .inflate(R.layout.nativead_playing, null);

                                // Removing old views first keeps a single ad in the container.
                                nativeAdContainer.removeAllViews();
                                nativeAdContainer.addView(adView);
                                adView.findViewById(R.id.frm).setVisibility(View.GONE);

                                populateNativeAd(aad, adView);

                            }
                        }
                    });
            }

        } else
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
    }

    /**
     * The table is cleared before the new deck is built and laid out, so the old cards are gone
     * before new ones are added.
     */
    private void resetRound() {
        resetTable();
        buildDeck();
        layoutHand();
    }

    final void resetScoreText() {
        ((TextView) findViewById(R.id.txtScoreU)).setText("-");
        ((TextView) findViewById(R.id.txtScoreO)).setText("-");
    }

    final void clearPanels() {
        leftTrickHolder.stop();
        rightTrickHolder.stop();
        leftSeatLabel.stop();
        rightSeatLabel.stop();
    }

    private void styleTextView(TextView tv, int tvSizeResource) {

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(tvSizeResource));
        tv.setTypeface(GamePreferences.getInstance().boldFont);
    }

    private void styleTitleView(MyTitleTextView tv, int tvSizeResource) {

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(tvSizeResource));
        tv.setTypeface(GamePreferences.getInstance().boldFont);
    }

    /**
     * X positions for a row of cards that starts at the given x
     */
    public static float[] spreadPositionsX(int count, float width) {
        float[] xpos = new float[count];

        float[] screenPosition = {width, 0};

        // The spread is 9% of the 1280-based width.
        ArrayList<Float> offsets = computeCardOffsets(count, GamePreferences.getWidth1280() * 0.09f);

        for (int i = 0; i < count; i++) {
            xpos[i] = screenPosition[0] + offsets.get(i);

        }

        return xpos;
    }

    public static float[] computeYPositions(int count, float heightCard, int startIndex) {

        float[] ypos = new float[count];
        float card = BaseGameActivity.getScaledSize(13);


        float[] screenPosition = {0, heightCard};
        // Offsets are subtracted, so larger offsets lift a card higher above heightCard.
        ArrayList<Float> offsets = computeArcOffsets(count, card);

        for (int i = 0; i < count; i++) {

            ypos[i] = screenPosition[1] - offsets.get(i);

        }

        return ypos;
    }

    public static float[] computeXPositions(int count, ImageView imageView) {

        float[] xpos = new float[count];
        int[] myLocation = new int[2];

        // Positions are measured in window coordinates from the view's current location. The view
        // must already be laid out for this to be meaningful.
        imageView.getLocationInWindow(myLocation);
        // The spread is 90% of the 1280-based width.
        ArrayList<Float> offsets = computeSpreadOffsets(count, GamePreferences.getWidth1280() * 0.9f);

        Log.e("Rotation+xPos", "" + offsets);

        for (int i = 0; i < count; i++) {

            xpos[i] = myLocation[0] + offsets.get(i);

        }

        return xpos;
    }

    public static float[] computeYOffsets(Activity ctx, int count, ImageView imageView, int x) {

        float ypos[] = new float[count];
        int[] myLocation = new int[2];
        imageView.getLocationInWindow(myLocation);

        // Every card gets the same y: the view's top plus 5% of x.
        for (int i = 0; i < count; i++) {
            ypos[i] = myLocation[1] + x * 0.05f;
        }

        return ypos;
    }

    private void initTurnAnimators() {
        turnAnimator0 = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn0));
        turnAnimator1 = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn1));
        turnAnimator2 = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn2));
        turnAnimator3 = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn3));
    }

    /**
     * Each dialog is cancelled only while showing and while the activity is not finishing. Each
     * cancel turns the handlers off.
     */
    private void dismissDialogs(boolean morePrompt) {
        // Stacks are cleared only when morePrompt is set.
        if (morePrompt) clearStacks();
        if (bidPanel != null && bidPanel.isShowing() && !isFinishing()) {
            bidPanel.cancel();
            setHandlersActive(false);
        }
        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
            alertDialog.cancel();
            setHandlersActive(false);
        }
        if (gameController != null && gameController.isShowing() && !isFinishing()) {
            gameController.cancel();
            setHandlersActive(false);
        }
        if (callback != null && callback.isShowing() && !isFinishing()) {
            callback.cancel();
            setHandlersActive(false);
        }
        if (scoreBoard != null) {
            throw null;
        }
        if (messageDialog != null && messageDialog.isShowing() && !isFinishing()) {
            messageDialog.cancel();
            setHandlersActive(false);
        }
        if (CoinMarket.getInstance() != null) {
            CoinMarket.getInstance().finish();
        }
        if (UserProfile.getInstance() != null) {
            UserProfile.getInstance().finish();
        }
        if (biddingState != null && biddingState.isShowing() && !isFinishing()) {
            biddingState.cancel();
            setHandlersActive(false);
        }

    }

    /**
     * Builds a small overlapping row of copies of the given cards. Cards that also appear in em
     * are tinted by their index in em.
     */
    private FrameLayout buildCardRow(ArrayList<TrickCardView> arrayList, ArrayList<TrickCardView> em) {
        // Mini cards are 35% of the full card height, and the width keeps a 0.774 aspect. For
        // example, cardHeight 200 gives 70 px high and about 54 px wide.
        final float yPos = cardHeight * 0.35f;
        final float xPos = (float) ((double) (yPos) * 0.774);
        int marginLeft = 0;
        TrickCardView iv;

        FrameLayout linearLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.item_cardframe, null);
        int arrSize = arrayList.size();
        for (int i = 0; i < arrSize; i++) {

            if (xPos > 0 && yPos > 0) {
                iv = new TrickCardView(this);
                iv.initCard(arrayList.get(i).getCardString(), (int) yPos, (int) xPos);

                iv.copyFrom(arrayList.get(i));
                iv.setVisibility(View.VISIBLE);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) xPos, (int) yPos);
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.leftMargin = marginLeft;

                // Each following card starts 40% of a card width further right, so with 54 px
                // cards the step is 21 px. The last card does not advance the margin.
                if (i != arrSize - 1)
                    marginLeft = (int) (0.4f * xPos + marginLeft);

                for (int j = 0; j < em.size(); j++) {

                    // Rank 6 cards are never tinted, and only the first five entries of em get a
                    // color.
                    if (iv.getRank() == em.get(j).getRank() && iv.getSuit().equals(em.get(j).getSuit()) && iv.getRank() != 6) {
                        if (j < 5)
                            applyMeldHighlight(iv, j);
                    }

                }

                iv.setVisibility(View.VISIBLE);
                linearLayout.addView(iv, lp);
            }

        }

        return linearLayout;
    }


    /**
     * Seat 1 may claim only when leftDeclared is below meldPoints0, and seat 3 only in the
     * opposite case. Equal values let neither claim. Seat 0 and any other value always get false.
     */
    private boolean canClaimMeld(int seat) {
        boolean canClaim = false;
        if (seat == 1) {
            if (declaredSeat1 == -1 && bottomBid == -1) {
                if (leftDeclared < meldPoints0)
                    canClaim = true;
            }
        } else if (seat == 2) {
            if (leftBid == -1 && meldCountA == -1)
                canClaim = true;
        } else if (seat == 3) {
            if (declaredSeat1 == -1 && bottomBid == -1) {
                if (meldPoints0 < leftDeclared) {
                    canClaim = true;
                }
            }

        }

        return canClaim;
    }

    private MeldData createMeld(int total, int type, ArrayList<TrickCardView> cards) {
        MeldData meld = new MeldData();
        meld.setTotal(total);
        meld.setMeldType(type);
        meld.setMeldCards(cards);

        return meld;
    }

    /**
     * Decides the trick winner by walking the played cards in the map's key order. The first card
     * starts as the winner. A later card takes over if it has a lower rank value and either
     * follows the winner's suit or is trump. It also takes over if it is trump and the current
     * winner is not. So a lower getRank() value means a stronger card.
     */
    final void finishTrick() {
        String trickLogger = "|| ";
        clearStacks();
        TrickCardView lastCard = null;
        int winnerPos = 0;

        Iterator<Integer> keys = trickCards2.keySet().iterator();
        while (keys.hasNext()) {
            Integer intEntry = keys.next();

            boolean isWinner = false;
            if (lastCard == null) {
                isWinner = true;
            } else {
                /**
                 * for same suit
                 */
                if (trickCards2.get(intEntry).getRank() < lastCard.getRank() && trickCards2.get(intEntry).getSuit().contentEquals(lastCard.getSuit())
                        || trickCards2.get(intEntry).getRank() < lastCard.getRank() && (  trickCards2.get(intEntry).getSuit().contentEquals(trumpSuit)) ) {
                    isWinner = true;
                }
                /**
                 * for check trump conditions
                 */
                else if (trickCards2.get(intEntry).getSuit().contentEquals(trumpSuit)) {
                    if (!lastCard.getSuit().contentEquals(trumpSuit)) {
                        isWinner = true;
                    }
                }

            }
            if (isWinner) {
                lastCard = trickCards2.get(intEntry);
                winnerPos = intEntry;
            }
        }
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new TrickWinnerRunnable(this, winnerPos), 0);

        // A bonus of 1 is added only when all four hands are empty, so only the last trick of the
        // round earns it.
        if (playerHands.get(1).getCards().size() == 0 && playerHands.get(2).getCards().size() == 0 && playerHands.get(3).getCards().size() == 0 && playerHands.get(0).getCards().size() == 0) {
            declareCount = 1;

        } else {
            declareCount = 0;
        }

        if (GameUtils.isDebug)
            Log.d(GameUtils.TAG, trickLogger + trickCards2.toString() + " || " + countLowRanks() + " points || " + playerHands.get(winnerPos).getName() + " ||");

        // Seats 0 and 2 add to one team total and seats 1 and 3 to the other. The running totals
        // are passed on after the display is updated.
        if (winnerPos == 0 || winnerPos == 2) {
            cardGapA += countLowRanks() + declareCount;
            ((TextView) findViewById(R.id.txtTrickU)).setText(String.valueOf(cardGapA));

        } else if (winnerPos == 1 || winnerPos == 3) {
            bidCount += countLowRanks() + declareCount;
            ((TextView) findViewById(R.id.txtTrickO)).setText(String.valueOf(bidCount));

        }
        recordTrick(winnerPos, trickCards2, cardGapA, bidCount);
    }

    private void applyTableBackground() {
        if (GamePreferences.getTableBackground() == GameUtils.selectedMode) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_green);
        } else if (GamePreferences.getTableBackground() == GameUtils.modeNone) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_pink);
        } else if (GamePreferences.getTableBackground() == GameUtils.modeThree) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_yellow);
        } else if (GamePreferences.getTableBackground() == GameUtils.modeTwo) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_blue);
        }
    }

    /**
     * Ties go to the later seat because of >=. A winner exists only if the highest bid reaches
     * targetScore, otherwise this returns -1. For example, scores {0, 120, 120, 90} with target
     * 100 give seat 2. With scores {0, 0, 0, 0} it returns -1 as long as the target is above zero.
     */
    final int findBiddingWinner() {
        int highestBid = 0;
        int winningSeat = -1;
        for (int i = 0; i < seatScores.length; i++)
            if (seatScores[i] >= highestBid) {
                highestBid = seatScores[i];
                winningSeat = i;
            }
        if (highestBid >= targetScore)
            return winningSeat;

        return -1;
    }

    private void showHistory() {

        // With an empty list only a toast is shown and no dialog is created.
        if (meldList.size() > 0) {
            callback = new HistoryDialog(this, meldList).setOnDismissListener(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            });

        } else {
            Toast.makeText(this, "No History Found", Toast.LENGTH_SHORT).show();
        }
    }

}
