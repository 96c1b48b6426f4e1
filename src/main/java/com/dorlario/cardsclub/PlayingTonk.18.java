package com.dorlario.cardsclub;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.util.ActivityHandler;
import app.turns.MessageQueue;
import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.IdRanges;
import utility.TurnAnimationController;
import cardtable.WinnerEvent;

/**
 * Activity for a three-seat Tonk table: seat 0 is the bottom (local) hand, seat 1 the right and
 * seat 2 the left, each with its own turn animation, winner marks and a row of five bubble
 * buttons.
 */
public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {
    public static final int[] bunchDrawables = {R.drawable.bunch_1, R.drawable.bunch_2, R.drawable.bunch_3, R.drawable.bunch_4, R.drawable.bunch_5};
    MessageQueue selectedCard;
    cardtable.CardCenter board;
    public ActivityHandler handler;
    utility.PulseFadeAnimator bottomWinnerMarks;
    utility.PulseFadeAnimator leftWinnerMarks;
    utility.PulseFadeAnimator rightWinnerMarks;
    TurnAnimationController turnAnim1;
    TurnAnimationController turnAnim3;
    public ActivityHandler messageHandler;
    TurnAnimationController bottomTurnAnim;
    int cardDelay;
    cardtable.PlayerProfile rightPlayer;
    public int gameMode;
    public int playerCount = 3;
    public final int cardsPerHand;
    public int roundNumber;
    public int leadSeat;
    public ArrayList<cardtable.Card> handCards;
    public Button[] bottomButtons;
    public Button[] rightButtons;
    public Button[] extraButtons;
    public boolean isPaused2;
    public int cardsMoved;
    public ArrayList<cardtable.Card> selectedCards;
    public int dealer;
    public ArrayList<cardtable.Card> discardedCards;
    public ArrayList<cardtable.Card> discardCards;
    public boolean hasDrawn;
    public boolean isGinPossible;
    public ArrayList<cardtable.Card> bottomHand;
    public ArrayList<cardtable.Card> leftHand;
    public ArrayList<cardtable.Card> stackCards;
    public int animationState;
    public int leftBubbleCount;
    public int rightBubbleCount;
    public int bottomBubbleCount;
    public WinnerEvent roundResult;
    public DiscardPile cardSorter;
    int activeSeat;
    cardtable.CardDeck deck;
    ImageView[] cardImages;
    boolean dealtFlag;
    boolean animating2;
    int cardWidth;
    ArrayList<cardtable.Card> discardPile;
    boolean highlightActive;
    boolean drawFlag;
    int[] cardPositions;
    private boolean chaseDone;
    private boolean chaseFlag;
    private long lastFlashTime;

    public void bindViews() {
        bottomTurnAnim = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn0));
        turnAnim1 = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn1));
        turnAnim3 = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn3));
        bottomWinnerMarks = new utility.PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivBottomWinner1),
                (ImageView) findViewById(R.id.ivBottomWinner2));
        leftWinnerMarks = new utility.PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivLeftWinner1),
                (ImageView) findViewById(R.id.ivLeftWinner2));
        rightWinnerMarks = new utility.PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivRightWinner1),
                (ImageView) findViewById(R.id.ivRightWinner2));
        cardImages[0] = (ImageView) findViewById(R.id.bottom_hammer1);
        cardImages[1] = (ImageView) findViewById(R.id.bottom_hammer2);
        cardImages[2] = (ImageView) findViewById(R.id.bottom_hammer3);
        cardImages[3] = (ImageView) findViewById(R.id.bottom_hammer4);
        cardImages[4] = (ImageView) findViewById(R.id.bottom_hammer5);
        cardImages[5] = (ImageView) findViewById(R.id.bottom_hammer6);
        cardImages[6] = (ImageView) findViewById(R.id.bottom_hammer7);
        cardImages[7] = (ImageView) findViewById(R.id.bottom_hammer8);
        cardImages[8] = (ImageView) findViewById(R.id.bottom_hammer9);
        cardImages[9] = (ImageView) findViewById(R.id.bottom_hammer10);
        bottomButtons[0] = (Button) findViewById(R.id.bbbl_1);
        bottomButtons[1] = (Button) findViewById(R.id.bbbl_2);
        bottomButtons[2] = (Button) findViewById(R.id.bbbl_3);
        bottomButtons[3] = (Button) findViewById(R.id.bbbl_4);
        bottomButtons[4] = (Button) findViewById(R.id.bbbl_5);
        rightButtons[0] = (Button) findViewById(R.id.rbbl_1);
        rightButtons[1] = (Button) findViewById(R.id.rbbl_2);
        rightButtons[2] = (Button) findViewById(R.id.rbbl_3);
        rightButtons[3] = (Button) findViewById(R.id.rbbl_4);
        rightButtons[4] = (Button) findViewById(R.id.rbbl_5);
        extraButtons[0] = (Button) findViewById(R.id.lbbl_1);
        extraButtons[1] = (Button) findViewById(R.id.lbbl_2);
        extraButtons[2] = (Button) findViewById(R.id.lbbl_3);
        extraButtons[3] = (Button) findViewById(R.id.lbbl_4);
        extraButtons[4] = (Button) findViewById(R.id.lbbl_5);

        // This mode shows no bubble counters
        if (gameMode == IdRanges.noBubblesMode) {
            for (int i = 0; i < bottomButtons.length; i++) {
                bottomButtons[i].setVisibility(View.GONE);
                extraButtons[i].setVisibility(View.GONE);
                rightButtons[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when the first card of handCards, added to the given cards, would land in a
     * pair, a same-suit sequence or a gap sequence. The flags first and last and the card argument
     * are not read here.
     */
    public boolean canTakeDiscard(ArrayList<cardtable.Card> cards, boolean first, boolean checkPairs, boolean last, cardtable.Card card) {
        ArrayList<cardtable.Card> aL1 = new ArrayList<>(cards);
        // Callers must keep handCards non-empty, since its first card is the one being tested and
        // get(0) throws on an empty list.
        aL1.add(handCards.get(0));
        ArrayList<cardtable.Card> aL2 = new ArrayList<>();
        ArrayList<cardtable.Card> aL3 = new ArrayList<>();
        ArrayList<cardtable.Card> aL4 = new ArrayList<>();
        // Sorting by rank first lets the per-suit lists below keep rank order for the sequence
        // checks.
        sortByRank(aL1);
        ArrayList<cardtable.Card> aL5 = new ArrayList<>();
        ArrayList<cardtable.Card> aL6 = new ArrayList<>();
        ArrayList<cardtable.Card> aL7 = new ArrayList<>();
        ArrayList<cardtable.Card> aL8 = new ArrayList<>();

        for (cardtable.Card c2 : aL1) {
            if (c2.getSuit().contentEquals("k")) {
                aL5.add(c2);
            } else if (c2.getSuit().contentEquals("l")) {
                aL6.add(c2);
            } else if (c2.getSuit().contentEquals("c")) {
                aL7.add(c2);
            } else if (c2.getSuit().contentEquals("f")) {
                aL8.add(c2);
            }
        }
        aL4.addAll(getPairs(aL1));

        // A suit needs at least two cards before a sequence can be sought in it.
        if (aL5.size() > 1) {
            aL2.addAll(getSequences(aL5));
            aL3.addAll(getGapSequences(aL5));
        }
        if (aL6.size() > 1) {
            aL2.addAll(getSequences(aL6));
            aL3.addAll(getGapSequences(aL6));
        }
        if (aL8.size() > 1) {
            aL2.addAll(getSequences(aL8));
            aL3.addAll(getGapSequences(aL8));
        }
        if (aL7.size() > 1) {
            aL2.addAll(getSequences(aL7));
            aL3.addAll(getGapSequences(aL7));
        }

        // Returns true when the last sequence found ends on rank 13 and the tested card is a rank
        // 1 of the same suit, so an ace can close a run after the king.
        if (!(aL2.size() <= 0 || aL2.get(aL2.size() - 1).getRank() != 13 || handCards.get(0).getRank() != 1 || !aL2.get(aL2.size() - 1).getSuit().equals(handCards.get(0).getSuit()))) {
            return true;
        }

        // With exactly one pair and checkPairs set, the pair is refused when two or more cards of
        // that rank are already counted in handCards and on the board's groups.
        if (aL4.size() == 2 && checkPairs) {
            int c3 = 0;

            if (handCards.size() > 0) {
                for (int i0 = 0; i0 < handCards.size(); i0++) {
                    if (handCards.get(i0).getRank() == aL4.get(0).getRank()) {
                        c3++;
                    }
                }
            }
            if (board.thirdGroup.size() > 0) {
                for (int i0 = 0; i0 < board.thirdGroup.size(); i0++) {
                    // Only the card at position i0 of group i0 is compared, so group i0 must hold
                    // more than i0 cards or get throws.
                    if (board.thirdGroup.get(i0).getCards().get(i0).getRank() == aL4.get(0).getRank()) {
                        c3++;
                    }
                }
            }
            if (board.secondGroup.size() > 0) {
                for (int i0 = 0; i0 < board.secondGroup.size(); i0++) {
                    if (board.secondGroup.get(i0).getCards().get(i0).getRank() == aL4.get(0).getRank()) {
                        c3++;
                    }
                }
            }
            if (board.firstGroup.size() > 0) {
                for (int i0 = 0; i0 < board.firstGroup.size(); i0++) {
                    if (board.firstGroup.get(i0).getCards().get(i0).getRank() == aL4.get(0).getRank()) {
                        c3++;
                    }
                }
            }

            // With two or more of that rank already out, the pair cannot grow into a set, so the
            // discard is refused.
            if (c3 >= 2) {
                return false;
            }
        }

        // The result depends only on the tested card's membership; the loop body gives the same
        // answer on every pass.
        for (int i0 = 0; i0 < aL1.size(); i0++) {
            if (aL4.contains(handCards.get(0))) {
                return true;
            } else if (aL2.contains(handCards.get(0))) {
                return true;
            } else if (aL3.contains(handCards.get(0))) {
                return true;
            }
        }
        // Also reached when aL1 is empty, but that cannot happen since the tested card is always
        // added.
        return false;
    }

    /**
     * Returns X positions when p2 is true and Y positions otherwise, measured from the window
     * location of the ivMyCard7 view.
     */
    public float[] computeCardPositions(int cardCount, boolean p2) {
        float[] fArr = new float[cardCount];
        int[] iArr = new int[2];
        findViewById(R.id.ivMyCard7).getLocationInWindow(iArr);

        if (p2) {
            // Assumes computeSpreadOffsets returns no more than cardCount offsets, or fArr
            // overflows; for fewer, the tail stays 0.
            ArrayList<Float> fArr2 = computeSpreadOffsets(cardCount);
            for (int i = 0; i < fArr2.size(); i++) {
                // X is the anchor's left edge plus the spread offset, minus one scaled card width.
                fArr[i] = iArr[0] + fArr2.get(i) - getScaledWidth(1);
            }
        } else {
            for (int i = 0; i < cardCount; i++) {
                // Every card shares the anchor's top edge, so the hand lies on one row.
                fArr[i] = iArr[1];
            }
        }
        return fArr;
    }

    /**
     * Starts a turn for playerID. It clears the per-turn state and then posts a message with what
     * 1 and {"si": seat} to messageHandler.
     */
    public void startTurn(int playerID) {
        resetFlags();
        highlightActive = false;
        activeSeat = playerID;
        discardPile.clear();
        cardSorter.clearHighlights();
        cardDelay = getScaledSize(100);

        // Each seat's selection list is kept only while that seat is active: 0 keeps
        // selectedCards, 1 keeps discardedCards, 2 keeps discardCards.
        if (activeSeat != 0) {
            selectedCards.clear();
        }
        if (activeSeat != 1) {
            discardedCards.clear();
        }
        if (activeSeat != 2) {
            discardCards.clear();
        }

        // With no handler, no turn message is sent and the turn does not move on.
        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("si", activeSeat);
                        Message obtain = new Message();
                        obtain.obj = jSONObject;
                        obtain.what = 1;
                        messageHandler.deliverMessage(obtain);
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        }
    }
    public void updateBaseCardImage() {
        ((ImageView) findViewById(R.id.ivBaseCardStack)).setImageResource(bunchDrawables[GamePreferences.getCardBackIndex()]);
    }

    /**
     * Plays the bottom player's pending cards onto every board group that accepts them, updates
     * the bubble counters and, when the hand is empty, scores and ends the round.
     */
    public void settleRound() {
        clearTableHighlights();
        highlightActive = false;
        playSound(utility.SoundManager.buttonClickSound);

        Iterator<cardtable.CardHand> it = board.allCards().iterator();
        while (it.hasNext()) {
            cardtable.CardHand cardGrp = it.next();

            for (int i0 = 0; i0 < cardGrp.getCards().size(); i0++) {
                cardGrp.getCards().get(i0).clearHighlight();
            }

            // The pile is emptied into the first group that accepts it; later groups then see an
            // empty pile.
            if (cardGrp.isValidPlay(cardSorter.getCards4())) {
                while (cardSorter.cards.size() > 0) {
                    cardtable.Card c0 = cardSorter.cards.get(0);

                    // A card exactly one rank below the group's first card goes to the front and
                    // anything else goes to the end, so a run keeps its order.
                    if (c0.getRank() < cardGrp.getCards().get(0).getRank() && c0.getRank() == cardGrp.getCards().get(0).getRank() - 1) {
                        cardGrp.addCard(c0, 0, 0);
                    } else {
                        cardGrp.addCard(c0, cardGrp.getCards().size() - 1 + 1, 0);
                    }

                    cardsMoved++;
                    ArrayList<cardtable.Card> aL0 = new ArrayList<>();
                    aL0.add(c0);
                    for (cardtable.Card c2 : aL0) {
                        c2.setOnTouchListener(null);
                        c2.clearSelection();
                        c2.setTag(null);
                    }
                    bottomHand.remove(c0);
                    findViewById(R.id.btn_knock).setVisibility(View.GONE);
                    cardSorter.removeCard(c0, true);
                }

                // Each counter is capped at 5 to match the five bubble buttons per seat.
                bottomBubbleCount++;
                if (bottomBubbleCount > 5) bottomBubbleCount = 5;
                ((TextView) findViewById(R.id.bottom_bubble)).setText(bottomBubbleCount+"");
                updateBubbleSelection(bottomBubbleCount, bottomButtons, true);

                // The knock button shows again only in the thirty mode and only while the bottom
                // counter is zero. Because the counter was just raised, the else branch is reached
                // only if that counter wraps back to 0.
                if (bottomBubbleCount != 0 || gameMode != IdRanges.thirtyId) {
                    findViewById(R.id.btn_knock).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_knock).setVisibility(View.VISIBLE);
                    refreshTable();
                }
                if (cardGrp.getSeatIndex() == 2) {
                    leftBubbleCount++;
                    if (leftBubbleCount > 5) leftBubbleCount = 5;
                    ((TextView) findViewById(R.id.left_bubble)).setText(leftBubbleCount+"");
                    updateBubbleSelection(leftBubbleCount, extraButtons, false);
                } else if (cardGrp.getSeatIndex() == 1) {
                    rightBubbleCount++;
                    if(rightBubbleCount > 5) rightBubbleCount = 5;
                    ((TextView) findViewById(R.id.right_bubble)).setText(rightBubbleCount+"");
                    updateBubbleSelection(rightBubbleCount, rightButtons, false);
                }
            }
        }
        if (bottomHand.size() == 0) {
            // Six cards moved in one hand counts as a perfect win, scored with saveAndReturnInt(5)
            // instead of saveAndReturnInt(3).
            if (cardsMoved == 6) {
                GamePreferences.setPerfectWin(true);
                leadSeat = 0;
                updateScore(0, GamePreferences.saveAndReturnInt(5));
            } else {
                GamePreferences.setPerfectWin(false);
                updateScore(0, GamePreferences.saveAndReturnInt(3));
            }
            if (handler != null) {
                // The 200 ms delay lets the last card animations run before endRound is called
                // with the ZERO_CARDS_OF_USER result for seat 0.
                handler.postDelayedOrQueue(new Runnable() {
                    public void run() {
                        selectedCard.getMessages().clear();
                        selectedCard.getMessages().clear();
                        animationState = 13;
                        roundResult =  WinnerEvent.ZERO_CARDS_OF_USER;
                        roundResult.setWinnerSeat(0);
                        endRound(roundResult, false, 950);
                    }
                }, 200);
            }
        }
        // Clearing the pile and selection before re-laying the hand ensures no card stays marked
        // as pending.
        isPaused2 = true;
        cardSorter.clearHighlights();
        selectedCards.clear();
        animateCardsTo(cardWidth, false, false, 150);
    }

    /**
     * Moves each bottom card to its slot with scale 1 and rotation 0 over delay milliseconds. Only
     * the last card's set gets a DealAnimationListener, so the follow-up runs once.
     */
    public void animateCardsTo(int xVal, boolean flag, boolean flag2, int delay) {
        prepareHandAnimation();
        try {
            int c0 = bottomHand.size();
            // An empty hand returns before any animation is made, so the listener never fires.
            if (c0 <= 0) return;

            float[] fArr = computeCardPositions(c0, true);
            float[] fArr2 = computeCardPositions(c0, false);
            int[] iArr = new int[2];

            if (xVal != -1)
                (flag ? (ImageView) findViewById(R.id.ivBaseCardStack)
                        : (ImageView) findViewById(R.id.ivBaseCardThrow)).getLocationInWindow(iArr);

            for (int i = 0; i < bottomHand.size(); i++) {
            }
            if (!flag2) highlightMeldCards(Boolean.FALSE, null);

            for (int i0 = 0; i0 < bottomHand.size(); i0++) {

                cardtable.Card c1 = bottomHand.get(i0);
                c1.bringToFront();

                // A "YELLOW" tag marks a selected card. It is cleared so that no card is still
                // selected once the cards are re-laid.
                if (c1.getTag() != null && c1.getTag().toString().contentEquals("YELLOW")) {
                    c1.clearSelection();
                    c1.setTag(null);
                }
                cardSorter.removeCard(c1, false);

                ObjectAnimator xObjAnim = ObjectAnimator.ofFloat(c1, View.X, fArr[i0]).setDuration(delay);
                ObjectAnimator yObjAnim = ObjectAnimator.ofFloat(c1, View.Y, fArr2[i0]).setDuration(delay);
                ObjectAnimator sxObjAnim = ObjectAnimator.ofFloat(c1, View.SCALE_X, 1.0f).setDuration(delay);
                ObjectAnimator syObjAnim = ObjectAnimator.ofFloat(c1, View.SCALE_Y, 1.0f).setDuration(delay);
                ObjectAnimator rotationObjAnim = ObjectAnimator.ofFloat(c1, View.ROTATION, 0.0f).setDuration(delay);

                AnimatorSet objSet = new AnimatorSet();
                objSet.playTogether(xObjAnim, yObjAnim, sxObjAnim, syObjAnim, rotationObjAnim);
                objSet.start();

                // The listener is added after start(). This still works because the set has not
                // finished within the same frame.
                if (i0 == bottomHand.size() - 1) {
                    objSet.addListener(new DealAnimationListener(this, flag2, xVal, flag));
                }
            }
        } catch (Exception e0) {
            e0.printStackTrace();
        }
    }

    /**
     * Like animateCardsTo, but with a fixed 200 ms and a CardLayoutAnimationListener; when flag is
     * true it also takes the touch listeners off the cards.
     */
    public void animateCardsHome(final int xVal, boolean flag) {
        prepareHandAnimation();
        try {
            int c0 = bottomHand.size();
            if (c0 <= 0) return;

            float[] fArr = computeCardPositions(c0, true);
            float[] fArr2 = computeCardPositions(c0, false);

            int[] iArr = new int[2];
            if (xVal != -1)
                (flag ? (ImageView) findViewById(R.id.ivBaseCardStack)
                        : (ImageView) findViewById(R.id.ivBaseCardThrow)).getLocationInWindow(iArr);

            for (int i0 = 0; i0 < bottomHand.size(); i0++) {
                if (flag) {
                    bottomHand.get(i0).setOnTouchListener(null);
                }
            }
            highlightMeldCards(Boolean.FALSE, null);

            for (int i0 = 0; i0 < bottomHand.size(); i0++) {
                final cardtable.Card c1 = bottomHand.get(i0);

                c1.bringToFront();
                if (c1.getTag() != null && c1.getTag().toString().contentEquals("YELLOW")) {
                    c1.clearSelection();
                    c1.setTag(null);
                }
                cardSorter.removeCard(c1, false);

                ObjectAnimator xObjAnim = ObjectAnimator.ofFloat(c1, View.X, fArr[i0]).setDuration(200);
                ObjectAnimator yObjAnim = ObjectAnimator.ofFloat(c1, View.Y, fArr2[i0]).setDuration(200);
                ObjectAnimator sxAnim = ObjectAnimator.ofFloat(c1, View.SCALE_X, 1.0f).setDuration(200);
                ObjectAnimator syAnim = ObjectAnimator.ofFloat(c1, View.SCALE_Y, 1.0f).setDuration(200);
                ObjectAnimator rotatAnim = ObjectAnimator.ofFloat(c1, View.ROTATION, 0.0f).setDuration(200);

                AnimatorSet aSet = new AnimatorSet();
                aSet.playTogether(xObjAnim, yObjAnim, sxAnim, syAnim, rotatAnim);
                aSet.start();

                if (i0 == bottomHand.size() - 1) {
                    aSet.addListener(new CardLayoutAnimationListener(this, flag, c1, xVal));
                }
            }
        } catch (Exception e0) {
            e0.printStackTrace();
        }
    }

    /**
     * Cards the bottom player has chosen to lay off, newest first. Each change re-checks which
     * board groups could take them.
     */
    public class DiscardPile {
        private int pileType = 0;
        private final ArrayList<cardtable.Card> cards = new ArrayList<>();

        private void pushCard(boolean flag, cardtable.Card c0) {
            // Inserting at index 0 keeps the newest card first.
            cards.add(0, c0);

            // Highlights are looked up only after a draw, and only when the caller does not pass
            // flag as true.
            if (hasDrawn && !flag) {
                highlightMatches();
            }
        }

        @SuppressLint("WrongViewCast")
        private void highlightMatches() {
            int flag = cardSorter.getPileType();
            clearTableHighlights();

            boolean highlightDone = false;
            ArrayList<cardtable.CardHand> aL0 = board.allCards();
            Iterator<cardtable.CardHand> it = aL0.iterator();

            while (it.hasNext()) {
                cardtable.CardHand gropuCards = it.next();
                for (int j = 0; j < gropuCards.getCards().size(); j++) {
                    gropuCards.getCards().get(j).clearHighlight();
                }
                // Pile types 0, 1 and 2 match every group; any other type matches only groups of
                // the same card type.
                if (gropuCards.getCardType() == flag || flag == 0 || flag == 1 || flag == 2) {
                    if (gropuCards.isValidPlay(cardSorter.getCards4())) {
                        if (cardtable.Card
                                .isSameRankSet(cardSorter.getCards4())
                                || cardtable.Card
                                .isSuitRun(cardSorter.getCards4())) {
                            drawFlag = true;
                            if (!chaseDone
                                    &&  chaseFlag) {
                            }
                        }

                        highlightActive = true;
                        cardPositions = new int[2];
                        gropuCards.getLocationInWindow(cardPositions);

                        if (utility.GameUtils.soundEnabled) {
                            Log.d("PlayingTonk", "HighLightFrames: " + gropuCards.getSeatIndex());
                        }
                        showHintArrow(gropuCards.getSeatIndex());
                        highlightDone = true;
                    } else if (!highlightDone) {
                        highlightActive = false;
                    }
                }
            }
        }

        /**
         * Removes a card and resets all group highlights. After a draw it re-highlights only when
         * cards remain and flag is true.
         */
        private void removeCard(cardtable.Card c0, Boolean flag) {
            if (cards != null)
                cards.remove(c0);

            clearTableHighlights();
            ArrayList<cardtable.CardHand> aL0 = board.allCards();
            Iterator<cardtable.CardHand> it = aL0.iterator();

            while (it.hasNext()) {
                cardtable.CardHand c1 = it.next();
                c1.setBackgroundResource(0);
                for (int j = 0; j < c1.getCards().size(); j++) {
                    c1.getCards().get(j).clearHighlight();
                }
            }

            if (hasDrawn) {
                if (cards.size() <= 0 || !flag) {
                    highlightActive = false;
                    clearTableHighlights();
                } else {
                    highlightMatches();
                }
            }
        }

        public void clearHighlights() {
            ArrayList<cardtable.CardHand> aL0 = board.allCards();
            Iterator<cardtable.CardHand> it = aL0.iterator();

            while (it.hasNext()) {
                it.next().setBackgroundResource(0);
            }

            // Clearing the pile also drops any pending lay-off.
            cards.clear();
        }

        /**
         * Returns the live list, not a copy, so callers see later pushes and removals.
         */
        public ArrayList<cardtable.Card> getCards4() {
            return cards;
        }

        public int getPileType() {
            return pileType;
        }

        public void setPileType(int pileType) {
            this.pileType = pileType;
        }

        private DiscardPile() {}
    }
}
