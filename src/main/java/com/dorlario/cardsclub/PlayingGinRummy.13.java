package com.dorlario.cardsclub;
import android.app.Dialog;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import rummy.Card;
import rummy.DragListener;
import app.rummy.Meld;
import rummy.engine.HandAnalyzer;
import rummy.engine.HandEvaluator;
import app.ui.MagicCoinPopup;
import app.scorecard2.ScoreCardDialog;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import utility.GamePreferences;
import utility.IdRanges;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {

    // Tag attached to a selected card: the seat it came from, the seat it goes to and the meld index.
    private class CardTag {
        int from, count, pos;

        public CardTag(int from, int count) {
            this.from = from;
            this.count = count;
        }

        public int getIndex() {
            return pos;
        }

        public int getCount() {
            return count;
        }

        public int getFrom() {
            return from;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }

    public static int playerCount;
    public static int bottomSeat;
    public static int leftSeat = 1, rightSeat = 2, threePlayers = 3;
    public static int cardHeight2;
    public static int cardWidth3;
    private ArrayList<Card> drawPile;
    ArrayList<Card> discardPile;
    private ArrayList<Card> selectedCards;
    public static ArrayList<String[]> cardNameLists;
    public static ArrayList<ArrayList<int[]>> meldGroups;
    ImageView cardImageView;

    public static SparseArray<Card.CardPile> playerHands;
    int cardsToDeal;

    ScoreCardDialog scoreCardDialog;
    HandEvaluator handEvaluator;
    HandAnalyzer handAnalyzer;
    MagicCoinPopup magicCoinPopup;
    DragListener dragListener;
    TurnAnimationController handArea;
    TurnAnimationController deckArea;
    TurnAnimationController discardHelper;
    TurnAnimationController turnController;
    public static ActivityHandler animHandler;
    ActivityHandler delayHandler;
    RectF cardBounds;
    long startTime;
    long jackpotCoins;
    long pendingCoins;

    int deckPosition[], discardPosition[];
    int[] playerScores;
    private int[] meldCounts;
    int[] cardPositions;
    private int[] roundScores;
    ArrayList<Card> bottomMeld;
    ArrayList<Card> discardCandidates;
    ArrayList<Card> deadwoodCards;
    ArrayList<Integer> scoreHistory;
    public float cardScale;
    int cardRotation;
    Dialog gameDialog;
    private TextView countLabel;
    private TextView deckCountText;
    private int cardLimit;
    int dealerSeat;
    int pendingKnocks;
    int pendingDraws;
    int dragStartY;
    int gameMode;
    private int currentSeat;
    int turnCount;

    int winnerSeat;
    int bonusType;
    RectF deckBounds, deckBounds2;
    RectF discardBounds;
    private int cardsDealt;
    private boolean isDragging;
    private boolean adShown;
    private boolean animating;
    boolean isFirstRound;
    private boolean canAct;
    private boolean discardPending;
    private boolean hasDiscarded;
    boolean gameOver;
    Boolean canDiscard;
    private Card selectedCard;

    /**
     * Moves the selected cards into the meld of the seat and index stored in each card's tag. Only
     * the leading run of selections that share the first card's source seat is handled; the loop
     * stops at the first card from another seat, and those cards stay selected. Returns true
     * whenever at least one card was selected, even if none was found in the hand.
     */
    boolean tryMeldSelected() {
        ArrayList<Card> removeCards = new ArrayList<Card>();
        CardTag caTag;
        int from = -1;
        if (selectedCards.size() > 0) {
            caTag = (CardTag) selectedCards.get(0).getTag();
            from = caTag.getFrom();
        }
        int pos = -1;
        ArrayList<Card> playCards;
        for (int i = 0; i < selectedCards.size(); i++) {
            Card card = selectedCards.get(i);
            caTag = (CardTag) card.getTag();
            if (caTag.getFrom() != from)
                break;
            // The count field holds the target seat, not a number of cards. When the run spans
            // several cards, the last one read decides which seat is re-sorted and redrawn below.
            pos = caTag.getCount();
            playCards = handForPlayer(from);
            for (int j = 0; j < playCards.size(); j++) {
                // Cards are matched by their string name, so the view object in the hand is the
                // one moved into the meld, not the selected one.
                if (card.toString().equals(playCards.get(j).toString())) {
                    removeCards.add(card);
                    playerHands.get(pos).getMelds().get(caTag.getIndex()).addCard(playCards.get(j));
                    // Removing by index and breaking right away keeps the loop from skipping the
                    // shifted element.
                    playCards.remove(j);
                    break;
                }
            }
        }
        selectedCards.removeAll(removeCards);
        if (from != -1) {
            // Sorting every meld of the target seat keeps runs in rank order after a card is
            // inserted at the end.
            for (int i = 0; i < playerHands.get(pos).getMelds().size(); i++) {
                Collections.sort(playerHands.get(pos).getMelds().get(i).getCards());
            }

            // The source seat is redrawn first and then the target seat. When both are the same
            // seat, it is arranged twice.
            if (from == bottomSeat)
                arrangeCards(bottomMeld, playerHands.get(bottomSeat).getMelds(), 1000, gameDialog.findViewById(R.id.iv_ref_bottom));
            else if (from == leftSeat)
                arrangeCards(discardCandidates, playerHands.get(leftSeat).getMelds(), 1000, gameDialog.findViewById(R.id.iv_ref_left));
            else if (from == rightSeat)
                arrangeCards(deadwoodCards, playerHands.get(rightSeat).getMelds(), 1000, gameDialog.findViewById(R.id.iv_ref_right));

            if (pos == bottomSeat)
                arrangeCards(bottomMeld, playerHands.get(bottomSeat).getMelds(), 1000, gameDialog.findViewById(R.id.iv_ref_bottom));
            else if (pos == leftSeat)
                arrangeCards(discardCandidates, playerHands.get(leftSeat).getMelds(), 1000, gameDialog.findViewById(R.id.iv_ref_left));
            else if (pos == rightSeat)
                arrangeCards(deadwoodCards, playerHands.get(rightSeat).getMelds(), 1000, gameDialog.findViewById(R.id.iv_ref_right));
            // The seat is copied into a final local because the runnable fires 1000 ms later and
            // can only capture final values.
            final int rank = from;
            if (delayHandler != null) {
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (rank == bottomSeat) {
                            animateCounter(meldCounts[rank], cardPositions[rank], (TextView) gameDialog.findViewById(R.id.tv_anim_bottom));
                        } else if (rank == leftSeat) {
                            animateCounter(meldCounts[rank], cardPositions[rank], (TextView) gameDialog.findViewById(R.id.tv_anim_left));
                        } else if (rank == rightSeat) {
                            animateCounter(meldCounts[rank], cardPositions[rank], (TextView) gameDialog.findViewById(R.id.tv_anim_right));
                        }
                    }
                }, 1000);
            }
            return true;
        }
        return false;
    }

    void repositionHands() {

        // Layout is done after a 500 ms delay so that the views have their final positions before
        // they are read.
        if (delayHandler != null && !isFinishing()) {
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // While the open deck card is pending, only that card is revealed and the rest
                    // of the layout is skipped.
                    if (cardImageView != null) {
                        revealOpenDeckCard();
                        return;
                    }
                    findViewById(R.id.ivMyCard7).getLocationInWindow(playerScores);
                    if (!hasDiscarded && playerHands != null && playerHands.get(bottomSeat).getCards().size() > 0) {
                        fanOutHand(100, pendingDraws);
                    }

                    discardPosition[0] = (int) findViewById(R.id.ivOpenDeckBase).getX();
                    discardPosition[1] = (int) findViewById(R.id.ivOpenDeckBase).getY();
                    for (int i = 0; i < discardPile.size(); i++) {
                        discardPile.get(i).setX(discardPosition[0]);
                        discardPile.get(i).setY(discardPosition[1]);
                    }

                    deckPosition[0] = (int) findViewById(R.id.ivDeckBase).getX();
                    deckPosition[1] = (int) findViewById(R.id.ivDeckBase).getY();
                    for (int i = 0; i < drawPile.size(); i++) {
                        drawPile.get(i).setX(deckPosition[0]);
                        drawPile.get(i).setY(deckPosition[1]);
                    }

                    if (animating) {

                        for (int i = 1; i < playerHands.size(); i++) {
                            rearrangeHand(i, 0, null);
                        }
                    } else {
                        // hasDiscarded suppresses one relayout of the side seats and is cleared
                        // once that relayout has been skipped.
                        if (!hasDiscarded) {

                            arrangeHand(leftSeat, 0, pendingKnocks);

                            arrangeHand(rightSeat, 0, dragStartY);

                        } else if (hasDiscarded) {
                            hasDiscarded = false;
                        }
                    }

                }
            }, 500);
        }
    }

    public void resetPanels() {
        turnController.hideTurnAnimation();
        handArea.hideTurnAnimation();
        deckArea.hideTurnAnimation();
        discardHelper.hideTurnAnimation();
    }

    /**
     * Rebuilds a seat's melds from the cards still in its hand. A meld card whose name is no
     * longer in the hand is dropped, and an emptied meld is still kept.
     */
    ArrayList<Meld> regroupSeat(int rank) {
        ArrayList<Card> playCards = handForPlayer(rank);
        ArrayList<Meld> newMelds;
        ArrayList<Meld> oldMelds;
        String name;
        // The old melds are copied first because newMelds is the very list that gets cleared on
        // the next lines.
        oldMelds = new ArrayList<Meld>(playerHands.get(rank).getMelds());
        newMelds = playerHands.get(rank).getMelds();
        newMelds.clear();

        for (int i = 0; i < oldMelds.size(); i++) {
            Meld meld = new Meld();
            for (int j = 0; j < oldMelds.get(i).getCards().size(); j++) {
                name = oldMelds.get(i).getCards().get(j).toString();
                for (int k = 0; k < playCards.size(); k++) {
                    if (playCards.get(k).toString().equals(name)) {
                        meld.addCard(playCards.get(k));
                        break;
                    }
                }
            }
            Collections.sort(meld.getCards());
            newMelds.add(meld);

        }
        // This is the same list as newMelds, now refilled.
        return playerHands.get(rank).getMelds();
    }

    void dealCards() {

        // The deal counter stops at 5. Because arrangeStock runs only while the counter is below 4
        // after the increment, it affects just the first three deals.
        if (GamePreferences.getDealCount() < 5)
            GamePreferences.setDealCount(GamePreferences.getDealCount() + 1);
        float startX = findViewById(R.id.ivDeckBase).getX();
        float startY = findViewById(R.id.ivDeckBase).getY();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardHeight2, cardWidth3);
        Card card;
        FrameLayout mainCards = (FrameLayout) findViewById(R.id.frmUserCards);
        for (int i = 0; i < Card.cardNames.length; i++) {
            card = new Card(this);
            card.setCard(Card.cardNames[i], cardWidth3, cardHeight2);
            card.setLayoutParams(params);
            mainCards.addView(card);
            card.setRotationX(cardRotation);
            card.setRotation(0);
            card.setScaleX(cardScale);
            card.setScaleY(cardScale);
            card.setX(startX);
            card.setY(startY);
            card.setOnTouchListener(null);
            drawPile.add(card);

        }
        Collections.shuffle(drawPile);
        if (GamePreferences.getDealCount() < 4)
            arrangeStock(GamePreferences.getDealCount());

        // A dealer of -1 means none has been picked yet, so a random seat is chosen. Otherwise the
        // dealer moves to the next seat and wraps to 0, for example from 1 to 0 when there are two
        // players.
        dealerSeat = (dealerSeat == -1) ? new Random().nextInt(playerCount) : (dealerSeat == playerCount - 1) ? 0 : dealerSeat + 1;

        View[] views;
        if (playerCount == 2) {
            views = new View[]{findViewById(R.id.imgdealerbottom), findViewById(R.id.imgdealerleft1), findViewById(R.id.imgdealerright)};
        } else {
            views = new View[]{findViewById(R.id.imgdealerbottom), findViewById(R.id.imgdealerleft), findViewById(R.id.imgdealerright)};
        }
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
        // Seat numbers index this view array directly, so dealerSeat must stay within 0..2.
        views[dealerSeat].setVisibility(View.VISIBLE);

        // Hands are dealt in consecutive blocks from the shuffled pile rather than round-robin.
        // With three players, indices 0-6 go to bottom, 7-13 to left and 14-20 to right; with two
        // players, 0-9 go to bottom and 10-19 to left.
        cardLimit = (playerCount == 2) ? 10 : 7;
        for (int i = 0; i < drawPile.size(); i++) {
            Card c = drawPile.get(i);
            if (i < cardLimit) {
                playerHands.get(bottomSeat).addCard(c);
            } else if (i < cardLimit * 2) {
                playerHands.get(leftSeat).addCard(c);
            } else if (playerCount == threePlayers && i < cardLimit * 3) {
                playerHands.get(rightSeat).addCard(c);
            } else {
                break;
            }
        }

        // Dealt cards are removed only after the loop, because removing them inside it would shift
        // the indices being read.
        for (int i = 0; i < playerHands.size(); i++) {
            drawPile.removeAll(playerHands.get(i).getCards());
        }
        // The deal starts at the seat after the dealer and wraps to 0.
        cardsToDeal = dealerSeat == playerCount - 1 ? 0 : dealerSeat + 1;

        if (playerCount == 2) {
            playSound(SoundManager.ginRummyDistributeP2Sound);
        } else {
            playSound(SoundManager.ginRummyDistributeP3Sound);
        }
        dealCard(1, 0);

    }

    void resetRound() {
        isDragging = false;
        if (gameOver) {
            Arrays.fill(roundScores, 0);
            if (meldGroups != null)
                meldGroups.clear();
            if (cardNameLists != null)
                cardNameLists.clear();
        }

        // This check runs before winnerSeat is reset below, so it still compares the winner of the
        // round just played. Two wins in a row by that seat empty the jackpot and its history.
        int size = scoreHistory.size();
        if (size >= 2) {
            if (scoreHistory.get(size - 1) == winnerSeat && scoreHistory.get(size - 2) == winnerSeat) {
                jackpotCoins = 0;
                scoreHistory.clear();
                animateCounter((int) jackpotCoins, 0, (TextView) findViewById(R.id.tvJackPotCoinValue));
            }
        }
        adShown = false;
        gameDialog = null;
        cardsDealt = 11;
        bonusType = -1;
        winnerSeat = -1;
        currentSeat = -1;
        selectedCards.clear();
        canDiscard = true;
        if (bottomMeld != null)
            bottomMeld.clear();
        if (discardCandidates != null)
            discardCandidates.clear();
        if (deadwoodCards != null)
            deadwoodCards.clear();
        for (int i = 0; i < playerHands.size(); i++) {
            playerHands.get(i).getCards().clear();
            playerHands.get(i).getMelds().clear();
        }

        // The pile is replaced by a new list, so any earlier reference to the old list no longer
        // sees new cards.
        if (drawPile != null && drawPile.size() > 0) {
            drawPile.clear();
            drawPile = new ArrayList<Card>();
        }

        if (discardPile != null && discardPile.size() > 0) {
            discardPile.clear();
            discardPile = new ArrayList<Card>();
        }
        if (gameMode != IdRanges.twentyOneId) {
            if (playerCount == threePlayers) {
                ((TextView) findViewById(R.id.txt3PUser1Points)).setText(String.valueOf(roundScores[bottomSeat]));
                ((TextView) findViewById(R.id.txt3PUser2Points)).setText(String.valueOf(roundScores[leftSeat]));
                ((TextView) findViewById(R.id.txt3PUser3Points)).setText(String.valueOf(roundScores[rightSeat]));
            } else {
                ((TextView) findViewById(R.id.txt2PUser1Points)).setText(String.valueOf(roundScores[bottomSeat]));
                ((TextView) findViewById(R.id.txt2PUser2Points)).setText(String.valueOf(roundScores[leftSeat]));
            }
        }
        // The 1400 ms delay lets the table clear before the next deal. A finished game starts
        // fresh through beginRound, while an unfinished one deals another round; in both cases
        // gameOver is reset afterward.
        isFirstRound = true;
        if (delayHandler != null) {
            delayHandler.postDelayedOrQueue(new Runnable() {

                @Override
                public void run() {
                    if (gameOver) {
                        beginRound();
                    } else {
                        dealCards();
                    }
                    gameOver = false;
                }
            }, 1400);
        }

    }

    // Recomputes the deadwood of every seat and picks the round winner.
    void computeDiscardTarget(int rankValue) {
        int meldVal = 0;

        for (int i = 1; i < meldCounts.length; i++) {
            meldVal = calculateDeadwood(i);
            meldCounts[i] = meldVal;
        }

        System.arraycopy(meldCounts, 0, cardPositions, 0, meldCounts.length);

        refreshCandidates(rankValue, false);
        // The current seat wins by default, and when its deadwood is 0 or less no other seat is
        // checked.
        winnerSeat = currentSeat;
        meldVal = cardPositions[rankValue];

        if (meldCounts[rankValue] <= 0) {

        } else {
            for (int i = 0; i < cardPositions.length; i++) {
                if (i != rankValue) {
                    // The comparison uses <=, so on a tie between the other seats the
                    // higher-numbered seat wins.
                    if (cardPositions[i] <= meldVal) {
                        meldVal = cardPositions[i];
                        winnerSeat = i;
                    }
                }
            }
            // With three players, ties are settled so that the win passes to the seat after the
            // current one, wrapping from right to bottom.
            if (playerCount == threePlayers) {
                if (currentSeat != winnerSeat && cardPositions[winnerSeat] == cardPositions[currentSeat]) {
                    if (cardPositions[bottomSeat] == cardPositions[leftSeat] && cardPositions[leftSeat] == cardPositions[rightSeat])
                        winnerSeat = (winnerSeat == rightSeat) ? bottomSeat : winnerSeat + 1;
                }

                if (currentSeat != winnerSeat) {
                    for (int i = 0, notifyGameMode = -1; i < playerCount; i++) {
                        if (i != currentSeat) {
                            if (notifyGameMode == -1)
                                notifyGameMode = cardPositions[i];
                            else if (notifyGameMode == cardPositions[i]) {
                                winnerSeat = (currentSeat == rightSeat) ? bottomSeat : currentSeat + 1;
                                break;
                            }
                        }
                    }
                }

            }
        }

        // bonusType 14 marks a round won by a seat other than the current one.
        if (winnerSeat != currentSeat) {
            bonusType = 14;
        }
        settleRoundScores();
    }

    void exitGame() {
        GamePreferences.setMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
        GamePreferences.setMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
        if (magicCoinPopup != null) {
            magicCoinPopup.cancelCountdown();
        }

        // Pending callbacks are removed and the handlers set to null before finish. Runnables
        // posted elsewhere check for null, so nothing is queued after exit.
        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
            animHandler = null;
        }

        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }

        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    /**
     * Detaches every card view from its parent so that the next deal can add fresh Card views
     * without duplicates. Per-round flags are reset, and the round state is cleared only when the
     * game is over.
     */
    void clearTable(boolean isAfterRoundFinish) {

        animating = false;
        isFirstRound = false;
        discardPending = false;
        canAct = false;
        selectedCard = null;
        pendingDraws = pendingKnocks = dragStartY = 0;
        hideFingerHints();
        if (gameMode == IdRanges.twentyId)
            ((TextView) findViewById(R.id.tvKnockVal)).setText("-");
        findViewById(R.id.btnKnock).setVisibility(View.GONE);
        findViewById(R.id.btnBigGin).setVisibility(View.GONE);
        findViewById(R.id.btnGin).setVisibility(View.GONE);


        // Visibility is set to GONE before removal, so a card stays hidden even if it has no
        // parent.
        if (playerHands != null && playerHands.size() > 0) {
            Card cardLayout;
            for (int i = 0; i < playerHands.size(); i++) {
                for (Card card : playerHands.get(i).getCards()) {
                    cardLayout = card;
                    cardLayout.setVisibility(View.GONE);
                    if (cardLayout.getParent() != null)
                        ((ViewManager) cardLayout.getParent()).removeView(cardLayout);
                }
            }
        }

        if (discardPile != null && discardPile.size() > 0) {
            Card card;
            for (Card layout : discardPile) {
                card = layout;
                card.setVisibility(View.GONE);
                if (card.getParent() != null)
                    ((ViewManager) card.getParent()).removeView(card);
            }
        }
        if (drawPile != null && drawPile.size() > 0) {
            Card card;
            for (Card layout : drawPile) {
                card = layout;
                card.setVisibility(View.GONE);
                if (card.getParent() != null)
                    ((ViewManager) card.getParent()).removeView(card);
            }
        }

        if (gameOver) {
            clearRoundState();
        }
        deckCountText.setVisibility(View.GONE);
        if (gameMode == IdRanges.eighteenId || gameMode == IdRanges.twentyOneId) {
            countLabel.setText("-/10");
        } else if (gameMode == IdRanges.nineteenId)
            countLabel.setText("-/0");
        else if (gameMode == IdRanges.twentyId) {
            countLabel.setText("-/-");
        }
        forceGarbageCollect();
    }

}
