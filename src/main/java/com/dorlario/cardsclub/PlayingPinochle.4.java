package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanrivia.CardDealAnimator;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import cards3.ScoreCard;
import cards3.TrickCardView;
import cards3.TrickData;
import cards3.UserData;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PrefKeys;
import utility.SoundManager;

/**
 * Card-table activity for a four-seat game; seats run 0 to 3, and the seat checks below pair 0
 * with 2 and 1 with 3.
 */
public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {

    public static ActivityHandler uiHandler;
    public static ActivityHandler msgHandler;
    public static int cardHeight;
    public static int cardWidth;
    /**
     * Shared across instances because it is static; resetTable and startNewDeal walk it by index 0
     * to size()-1, so seats must be stored under those keys.
     */
    public static SparseArray<UserData> playerHands = new SparseArray<>();
    /**
     * One total per seat; only entries 0 and 1 are shown on the score board, so those two carry
     * the displayed team totals.
     */
    public static int[] playerScore = new int[4];
    long betAmount;
    float[] downX;
    utility.PulseFadeAnimator bidLayout;
    float[] downY;
    utility.PulseFadeAnimator discardLayout;
    float[] offset;
    utility.PulseFadeAnimator handLayout;
    MagicCoinPopup scorePopup;
    private HelpDialog rules;
    ArrayList<TrickCardView> pashingCards;
    CardDealAnimator boardView;
    int targetScore = 100;
    public final String gameTag;
    private final double screenRatio;
    int directionOrder;
    int meldCount2;
    int meldR4Points;
    int meldCount;
    public ArrayList<ScoreCard> pointsList;
    int bidValue;
    int bidIndex;
    boolean playDelayEnabled;
    public boolean playerNoticed;
    public ArrayList<TrickCardView> cardsList;
    ArrayList<ImageView> cardViews;
    boolean isBidding;
    ArrayList<TrickCardView.DeckType> cardTags;
    ArrayList<TrickCardView> allcardList;
    Map<Integer, TrickCardView> map1;
    public ArrayList<TrickData> wonCardsList;
    int selectedIndex;
    ArrayList<ImageView> cardImages;
    private int dealerPosition;
    int trickCount;
    int droppedRound;
    public long lastClickTime;
    int canBid;
    int bidderPoint;
    int bottombidAmt;
    int otherScore_meld;
    int leftBid_trickCount;
    int leftScore_Meld;
    int bidWinner_discardPoint;
    boolean bottomUserFirstTurn;
    boolean bottomBidSubmitted;
    boolean roundStarted;
    boolean isBiddingEnable;
    boolean canBidU;
    boolean canIRaiseU;
    boolean canPass;
    boolean canBidBuzzer;
    boolean isMeldStart;
    boolean cardSelectionStop;
    boolean cardSelectionStart;
    boolean isPasingCard;
    boolean awaitingOwnBid;
    int round;
    int remainingPlayers;
    Boolean isFirstTweenRunning;
    int teamBid;
    int teamTrick;
    int bottomTrick;
    int rightTeamTrick;
    String trumpDeckSuit;
    boolean cardAnimated;
    boolean cardDeal;

    private void animateThrownCard(boolean isOtherPlayer, int player, GameEventCallbacks callbacks) {
        ImageView thrownCard = null;
        // Seat 0 is bottom, 1 left, 2 top, 3 right; any other value leaves thrownCard null and the
        // getLocationInWindow call below throws.
        if (player == 0)
            thrownCard = (ImageView) findViewById(R.id.ivUserBottomThrownCenterCard);
        else if (player == 1)
            thrownCard = (ImageView) findViewById(R.id.ivUserLeftThrownCenterCard);
        else if (player == 2)
            thrownCard = (ImageView) findViewById(R.id.ivUserTopThrownCenterCard);
        else if (player == 3)
            thrownCard = (ImageView) findViewById(R.id.ivUserRightThrownCenterCard);
        int[] position = new int[2];
        thrownCard.getLocationInWindow(position);

        FrameLayout container = new FrameLayout(this);
        // This edits the shared particle frame's layout params in place rather than giving the new
        // container its own, so the frame itself takes on one card's size.
        FrameLayout.LayoutParams FrameParams = (FrameLayout.LayoutParams)
                findViewById(R.id.frmParticalAnimation).getLayoutParams();
        FrameParams.width = cardWidth;
        FrameParams.height = cardHeight;
        // directionOrder is used directly as an X rotation in degrees.
        container.setRotationX(directionOrder);
        container.setX(position[0]);
        container.setY(position[1]);
        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).addView(container);
        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).bringToFront();

        // The start callback fires only for the local player's throw; other seats' throws never
        // call it.
        if (!isOtherPlayer)
            callbacks.onStart();

        boardView = new CardDealAnimator(this,
                container);
        // The animator gets the converted suit letter (s/h/c/d), not the internal code; with an
        // empty trump suit the empty string is passed through unchanged.
        boardView.play(convertSuitCode(trumpDeckSuit), null);
    }

    // Offsets spread symmetrically around 0; steps after the third are one unit wider.
    private static ArrayList<Integer> buildOffsetList(int capacity) {
        int angle = 0;
        int half = capacity / 2;
        ArrayList<Integer> offsets = new ArrayList<>();
        offsets.add(0);
        // capacity is halved with integer division, so an odd capacity gives the same list as the
        // even number below it, always of odd length 2*(capacity/2)+1.
        for (int i = 0; i < half; i++) {
            // Example for capacity 8: steps 270, 270, 270, 271 give 0, ±270, ±540, ±810, ±1081,
            // ordered from -1081 to 1081.
            if (i < 3)
                angle += 270;
            else
                angle += 270 + 1;
            offsets.add(angle);
            offsets.add(0, -angle);
        }
        return offsets;
    }

    /**
     * Clears every per-deal flag and view without moving the dealer; startNewDeal repeats this
     * reset and also advances the dealer and clears discards.
     */
    private void resetTable() {
        isBidding = false;
        BaseGameActivity.setViewTreeEnabled(findViewById(R.id.frmParentLayout), true);
        cardAnimated = false;
        cardDeal = false;
        ((TextView) findViewById(R.id.bidBottomUser)).setText("-");
        ((TextView) findViewById(R.id.bidTopUser)).setText("-");
        ((TextView) findViewById(R.id.bidRightUser)).setText("-");
        ((TextView) findViewById(R.id.bidLeftUser)).setText("-");
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(0);

        // -1 selects no seat, so every seat highlight is cleared.
        selectSeatToggle(-1);

        if (map1.size() > 0)
            map1.clear();

        if (allcardList.size() > 0)
            allcardList.clear();

        wonCardsList.clear();
        canBid = 0;
        bidderPoint = 0;
        bottombidAmt = 0;
        otherScore_meld = 0;
        leftBid_trickCount = 0;
        leftScore_Meld = 0;
        bidWinner_discardPoint = 0;
        bottomUserFirstTurn = false;
        bottomBidSubmitted = false;
        roundStarted = false;
        isBiddingEnable = false;
        canBidU = true;
        canIRaiseU = true;
        canPass = true;
        canBidBuzzer = true;
        isMeldStart = false;
        cardSelectionStop = false;
        cardSelectionStart = false;
        isPasingCard = false;
        meldCount = 0;
        meldR4Points = 0;
        meldCount2 = 0;
        teamBid = 0;
        rightTeamTrick = 0;
        teamTrick = 0;
        bottomTrick = 0;
        isFirstTweenRunning = false;

        if (pashingCards != null)
            pashingCards.clear();
        trumpDeckSuit = "";
        // Set true at the start of each deal, while the counters above all drop to zero.
        awaitingOwnBid = true;
        round = 0;
        remainingPlayers = 4;
        bidValue = 0;
        bidIndex = 0;
        playDelayEnabled = false;
        playerNoticed = false;
        if (cardsList != null)
            cardsList.clear();
        // A fresh list is created rather than cleared, so any caller still holding the old list
        // keeps its old contents.
        cardImages = new ArrayList<>();

        if (playerHands == null) {
            return;
        }
        // Card views are detached from their parents before the hand lists are cleared; clearing
        // first would lose the references and leave the views on screen.
        for (int id = 0; id < playerHands.size(); id++) {
            if (playerHands.get(id) != null) {
                for (int i = 0; i < playerHands.get(id).getCards().size(); i++) {
                    ((TrickCardView) playerHands.get(id).getCards().get(i)).setVisibility(View.GONE);
                    ViewGroup vg = (ViewGroup) ((TrickCardView) playerHands.get(id).getCards().get(i)).getParent();
                    if (vg != null)
                        vg.removeView((View) playerHands.get(id).getCards().get(i));
                }

            }
        }

        for (int id = 0; id < playerHands.size(); id++) {
            if (playerHands.get(id) != null) {
                playerHands.get(id).getCards().clear();
            }
        }
        ((TextView) findViewById(R.id.txtBidO)).setText("-");
        ((TextView) findViewById(R.id.txtBidU)).setText("-");
        ((TextView) findViewById(R.id.txtTrickO)).setText("-");
        ((TextView) findViewById(R.id.txtTrickU)).setText("-");
        ((TextView) findViewById(R.id.txtMeldO)).setText("-");
        ((TextView) findViewById(R.id.txtMeldU)).setText("-");

        findViewById(R.id.frmUser).bringToFront();

        // cardTags is indexed in step with cardViews, so it must be at least as long or set()
        // throws.
        for (int x = 0; x < cardViews.size(); x++) {
            cardViews.get(x).setTag(null);
            cardTags.set(x, null);
        }
    }

    /**
     * startNewDeal advances the dealer once here, but the delayed task then picks a random dealer,
     * so the first deal's dealer comes from that random pick.
     */
    final void startGame() {
        startNewDeal();

        // Totals are zeroed after startNewDeal, which does not touch playerScore.
        for (int i = 0; i < playerScore.length; i++) {
            playerScore[i] = 0;
        }
        pointsList.clear();

        ((TextView) findViewById(R.id.txtScoreU)).setText(String.valueOf(playerScore[0]));
        ((TextView) findViewById(R.id.txtScoreO)).setText(String.valueOf(playerScore[1]));

        // The one-second delay lets the reset board settle before dealing starts.
        uiHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                // nextInt(4) gives a seat from 0 to 3.
                dealerPosition = new Random().nextInt(4);

                updateDealerIcon();

                nextRound();

            }
        }, 1000);

    }

    /**
     * Returns 1 if any single suit holds four distinct ranks and 0 otherwise; the float return
     * carries a count-like flag, not a fraction.
     */
    private float hasSuitQuartet(ArrayList<TrickCardView> cards) {
        sortBySuitAndRank(cards);
        ArrayList<TrickCardView> spades = new ArrayList<>();
        ArrayList<TrickCardView> hearts = new ArrayList<>();
        ArrayList<TrickCardView> diamonds = new ArrayList<>();
        ArrayList<TrickCardView> clubs = new ArrayList<>();
        for (TrickCardView card : cards) {
            // Internal suit codes: k, l, c and f, mapped in the same way convertSuitCode maps
            // them.
            if (card.getSuit().contentEquals("k")) {
                spades.add(card);
            } else if (card.getSuit().contentEquals("l")) {
                hearts.add(card);
            } else if (card.getSuit().contentEquals("c")) {
                diamonds.add(card);
            } else if (card.getSuit().contentEquals("f")) {
                clubs.add(card);
            }
        }
        boolean hasAnyQuartet = hasDistinctRanks(spades, 4)
                || hasDistinctRanks(hearts, 4)
                || hasDistinctRanks(diamonds, 4)
                || hasDistinctRanks(clubs, 4);
        return hasAnyQuartet ? 1 : 0;
    }

    final void startNewDeal() {
        findViewById(R.id.btnMelds).setVisibility(View.GONE);
        isBidding = false;
        BaseGameActivity.setViewTreeEnabled(findViewById(R.id.frmParentLayout), true);
        cardAnimated = false;
        cardDeal = false;
        ((TextView) findViewById(R.id.bidBottomUser)).setText("-");
        ((TextView) findViewById(R.id.bidTopUser)).setText("-");
        ((TextView) findViewById(R.id.bidRightUser)).setText("-");
        ((TextView) findViewById(R.id.bidLeftUser)).setText("-");
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(0);

        selectSeatToggle(-1);

        // The dealer moves clockwise by one, wrapping from 3 to 0.
        if (dealerPosition == 3)
            dealerPosition = 0;
        else
            dealerPosition = dealerPosition + 1;

        // trickCount becomes the seat after the dealer, for example dealer 3 gives 0.
        trickCount = dealerPosition;
        if (trickCount == 3)
            trickCount = 0;
        else
            trickCount = trickCount + 1;

        // droppedRound steps back one from trickCount and so always equals the dealer seat.
        droppedRound = trickCount;
        if (droppedRound == 0)
            droppedRound = 3;
        else
            droppedRound = droppedRound - 1;

        if (map1.size() > 0)
            map1.clear();

        if (allcardList.size() > 0)
            allcardList.clear();

        wonCardsList.clear();
        canBid = 0;
        bidderPoint = 0;
        bottombidAmt = 0;
        otherScore_meld = 0;
        leftBid_trickCount = 0;
        leftScore_Meld = 0;
        bidWinner_discardPoint = 0;
        bottomUserFirstTurn = false;
        bottomBidSubmitted = false;
        roundStarted = false;
        isBiddingEnable = false;
        canBidU = true;
        canIRaiseU = true;
        canPass = true;
        canBidBuzzer = true;
        isMeldStart = false;
        cardSelectionStop = false;
        cardSelectionStart = false;
        isPasingCard = false;
        meldCount = 0;
        meldR4Points = 0;
        meldCount2 = 0;
        teamBid = 0;
        rightTeamTrick = 0;
        teamTrick = 0;
        bottomTrick = 0;
        isFirstTweenRunning = false;

        if (pashingCards != null)
            pashingCards.clear();
        trumpDeckSuit = "";
        awaitingOwnBid = true;
        round = 0;
        remainingPlayers = 4;
        bidValue = 0;
        bidIndex = 0;
        playDelayEnabled = false;
        playerNoticed = false;
        if (cardsList != null)
            cardsList.clear();
        cardImages = new ArrayList<>();

        if (playerHands == null) {
            return;
        }

        // Unlike the loop after it, this loop has no null check, so every index below size() must
        // hold a hand.
        for (int i1 = 0; i1 < playerHands.size(); i1++) {
            if (playerHands.get(i1).getDiscards().size() > 0) {
                playerHands.get(i1).getDiscards().clear();
            }
        }
        for (int id = 0; id < playerHands.size(); id++) {
            if (playerHands.get(id) != null) {
                for (int i = 0; i < playerHands.get(id).getCards().size(); i++) {
                    ((TrickCardView) playerHands.get(id).getCards().get(i)).setVisibility(View.GONE);
                    ViewGroup vg = (ViewGroup) ((TrickCardView) playerHands.get(id).getCards().get(i)).getParent();
                    if (vg != null)
                        vg.removeView((View) playerHands.get(id).getCards().get(i));
                }

            }
        }

        for (int id = 0; id < playerHands.size(); id++) {
            if (playerHands.get(id) != null) {
                playerHands.get(id).getCards().clear();
            }
        }
        ((TextView) findViewById(R.id.txtBidO)).setText("-");
        ((TextView) findViewById(R.id.txtBidU)).setText("-");
        ((TextView) findViewById(R.id.txtTrickO)).setText("-");
        ((TextView) findViewById(R.id.txtTrickU)).setText("-");
        ((TextView) findViewById(R.id.txtMeldO)).setText("-");
        ((TextView) findViewById(R.id.txtMeldU)).setText("-");
        findViewById(R.id.frmUser).bringToFront();

        for (int x = 0; x < cardViews.size(); x++) {
            cardViews.get(x).setTag(null);
            cardTags.set(x, null);
        }

    }

    /**
     * The pass prompt is shown before the trump image is updated.
     */
    private void refreshTrumpImage() {
        showPassPrompt();
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(getSuitDrawable(trumpDeckSuit));
    }

    // Seat order starting at the given seat; empty for any other value.
    private ArrayList<Integer> buildSeatOrder(int startSeat) {
        ArrayList<Integer> seatOrder = new ArrayList<>();
        if (startSeat == 0) {
            seatOrder = new ArrayList<Integer>() {
                {
                    add(0);
                    add(1);
                    add(2);
                    add(3);
                }
            };
        }
        if (startSeat == 1) {
            seatOrder = new ArrayList<Integer>() {
                {
                    add(1);
                    add(2);
                    add(3);
                    add(0);
                }
            };
        }
        if (startSeat == 2) {
            seatOrder = new ArrayList<Integer>() {
                {
                    add(2);
                    add(3);
                    add(0);
                    add(1);
                }
            };
        }
        if (startSeat == 3) {
            seatOrder = new ArrayList<Integer>() {
                {
                    add(3);
                    add(0);
                    add(1);
                    add(2);
                }
            };
        }
        return seatOrder;
    }

    private void nextRound() {
        buildDeck();
        settleScores();
    }

    /**
     * The bet is taken from the coin total once, and a minus popup is then shown for every seat
     * from the highest down; only seat 0's popup passes true as its flag.
     */
    private void settleScores() {
        HomeScreen.coins -= betAmount;
        for (int center = playerHands.size() - 1; center >= 0; center--)
            animateScorePopup(center, -betAmount, center == 0, false);

        // Counts games started under this key, one per call.
        GamePreferences.setInt(PrefKeys.pinochleKey, GamePreferences.getInt(PrefKeys.pinochleKey) + 1);
    }

    final void showScoreFloats(int winnerSeat) {
        SoundManager.getInstance(this).playSound(SoundManager.coinSound);
        int[] fromLocation = new int[2];
        int[] toLocation = new int[2];
        int fromCenterX;
        int toCenterX;
        int fromLeft;
        int toLeft;
        // Seats 0 and 2 float their amounts between the bottom and top pictures, and seats 1 and 3
        // between the left and right pictures.
        if (winnerSeat == 0 || winnerSeat == 2) {
            findViewById(R.id.ivUserBottomPic).getLocationInWindow(fromLocation);
            fromCenterX = fromLocation[0] + findViewById(R.id.ivUserBottomPic).getWidth() / 2;
            findViewById(R.id.ivUserTopPic).getLocationInWindow(toLocation);
            toCenterX = toLocation[0] + findViewById(R.id.ivUserTopPic).getWidth() / 2;
            fromLeft = fromLocation[0];
            toLeft = toLocation[0];
        } else {
            findViewById(R.id.ivUserLeftPic).getLocationInWindow(fromLocation);
            fromCenterX = fromLocation[0] + findViewById(R.id.ivUserLeftPic).getWidth() / 2;
            findViewById(R.id.ivUserRightPic).getLocationInWindow(toLocation);
            toCenterX = toLocation[0] + findViewById(R.id.ivUserRightPic).getWidth() / 2;
            toLeft = toLocation[0];
            fromLeft = fromLocation[0];
        }
        int fromY = fromLocation[1];
        int toY = toLocation[1];
        // A centre of 0 or less falls back to the view's left edge.
        int fromX = fromCenterX <= 0 ? fromLeft : fromCenterX;
        int toX = toCenterX <= 0 ? toLeft : toCenterX;
        ImageView img_drawT1 = new ImageView(this);
        ImageView img_drawT2 = new ImageView(this);

        // Shows double the bet, for example a bet of 50 gives "+100"; the sign is worked out from
        // amount, so a negative bet shows a minus sign.
        long amount = betAmount * 2;
        img_drawT1.setImageBitmap(
                createTextBitmap((amount < 0 ? "-" : "+") +
                        GameUtils.formatAmount((amount < 0 ? -amount : amount), false)));
        FrameLayout.LayoutParams FrameParams12 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(img_drawT1, FrameParams12);
        img_drawT1.setVisibility(View.INVISIBLE);
        // The code waits for post so the bitmap view has been measured; getWidth() is 0 before
        // layout, and centring on it would then be off.
        img_drawT1.post(new Runnable() {
            @Override
            public void run() {
                img_drawT1.setVisibility(View.VISIBLE);
                img_drawT1.setX(fromX - img_drawT1.getWidth() / 2);
                img_drawT1.setY(fromY);
                // TRANSLATION_Y is added to the Y set just above, so the view ends up about
                // fromY*2+40 scaled pixels down, not 40 below its start.
                ObjectAnimator _translationY = ObjectAnimator.ofFloat(img_drawT1, View.TRANSLATION_Y, fromY + scaledPixels(40));
                // Alpha goes from 1 to 1, so the label stays fully visible for the whole second.
                ObjectAnimator _alpha = ObjectAnimator.ofFloat(img_drawT1, View.ALPHA, 1, 1);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(_translationY, _alpha);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(1000);
                animatorSet.start();

                if (winnerSeat == 0 || winnerSeat == 2) {
                    // Seat 0 takes its coin value from stored preferences, while seats 1 to 3 are
                    // credited with amount directly.
                    playerHands.get(2).addCoin(amount);
                    playerHands.get(0).updateCoin(GamePreferences.getCoins());
                } else {
                    playerHands.get(3).addCoin(amount);
                    playerHands.get(1).addCoin(amount);
                }

                // Without a handler the floating label is never removed.
                if (uiHandler != null) {
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            img_drawT1.setVisibility(View.GONE);
                            ViewGroup vg = (ViewGroup) img_drawT1.getParent();
                            // getParent() may already be null if the view was removed, so
                            // removeView is wrapped to keep that case from crashing.
                            try {
                                vg.removeView(img_drawT1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            }
        });

        img_drawT2.setImageBitmap(createTextBitmap((amount >= 0 ? "+" : "-") + GameUtils.formatAmount((amount < 0 ? -amount : amount), false)));
        FrameLayout.LayoutParams FrameParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(img_drawT2, FrameParams2);
        img_drawT2.setVisibility(View.INVISIBLE);
        // Posted on img_drawT1, so it runs once img_drawT1's queue is handled and not when
        // img_drawT2 itself has been laid out.
        img_drawT1.post(new Runnable() {
            @Override
            public void run() {
                img_drawT2.setVisibility(View.VISIBLE);
                img_drawT2.setX(toX - img_drawT2.getWidth() / 2);
                img_drawT2.setY(toY);
                ObjectAnimator _translationY = ObjectAnimator.ofFloat(img_drawT2, View.TRANSLATION_Y, toY + scaledPixels(40));
                ObjectAnimator _alpha = ObjectAnimator.ofFloat(img_drawT2, View.ALPHA, 1, 1);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(_translationY, _alpha);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(1000);
                animatorSet.start();

                if (uiHandler != null) {
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            img_drawT2.setVisibility(View.GONE);
                            ViewGroup vg = (ViewGroup) img_drawT2.getParent();
                            try {
                                vg.removeView(img_drawT2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }

            }
        });
    }

    /**
     * Unknown codes, including an empty string, are returned unchanged.
     */
    private String convertSuitCode(String shortSuit) {
        if (shortSuit.equals("k")) {
            return "s";
        } else if (shortSuit.equals("l")) {
            return "h";
        } else if (shortSuit.equals("f")) {
            return "c";
        } else if (shortSuit.equals("c")) {
            return "d";
        }
        return shortSuit;
    }

    /**
     * Counts cards of rank 1, 2 or 3, duplicates included.
     */
    private int countLowRanks(ArrayList<TrickCardView> arrayList) {
        int count = 0;
        for (int i = 0; i < (arrayList.size()); i++) {
            if (arrayList.get(i).getRank() == 1 ||
                    arrayList.get(i).getRank() == 2 ||
                    arrayList.get(i).getRank() == 3) {
                count++;
            }
        }
        return count;
    }

    /**
     * Two cards match on suit and rank alone, so either copy of a duplicated card matches.
     */
    private boolean containsCard(ArrayList<TrickCardView> arrayList, TrickCardView targetCard) {
        boolean contains = false;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getSuit().contentEquals(targetCard.getSuit()) && arrayList.get(i).getRank() == targetCard.getRank()) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @SuppressLint("HandlerLeak")
    private void initHandlers() {
        // Static handlers are replaced on each call, so only the latest activity's handlers are
        // reachable.
        uiHandler = new ActivityHandler(this, "GameHandler");
        msgHandler = new PlayingHandler(this, this, "PlayingHandler");
    }
}
