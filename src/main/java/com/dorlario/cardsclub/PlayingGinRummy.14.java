package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;

import rummy.Card;
import app.rummy.Meld;
import app.rummy.MeldFinder;

import app.ui.HelpDialog;

import java.util.ArrayList;
import java.util.Arrays;

import utility.GameUtils;
import utility.GamePreferences;
import utility.IdRanges;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {
    public static int cardHeight;
    public static int playerCount;
    public static SparseArray<Card.CardPile> playerHands;
    public static int bottomSeat;
    public static int leftSeat = 1;
    public static int rightSeat = 2;
    public static int threePlayers = 3;
    public static ArrayList<ArrayList<int[]>> meldGroups;
    private TextView countLabel;
    ActivityHandler delayHandler;
    private Card selectedCard;
    private ArrayList<Card> drawPile;
    ArrayList<Card> discardPile;
    private ArrayList<Card> selectedCards;
    private int currentSeat;
    int gameMode;
    long betAmount;
    TurnAnimationController handArea;
    TurnAnimationController rightPanelState;
    TurnAnimationController discardHelper;
    TurnAnimationController bottomPanelState;
    private int cardsDealt;
    PulseFadeAnimator animatorTop;
    PulseFadeAnimator animatorBottom;
    private int[] meldCounts;
    PulseFadeAnimator animatorLeft;
    int[] cardPositions;
    PulseFadeAnimator animatorRight;
    private int[] roundScores;
    private HelpDialog animationState;
    ArrayList<Card> bottomMeld;
    ArrayList<Card> discardCandidates;
    ArrayList<Card> deadwoodCards;
    RectF deckBounds;
    RectF discardBounds2;
    MeldFinder meldFinder;
    public float cardSpacing;
    Dialog gameDialog;
    int cardOverlap;
    long jackpotCoins;
    private String logTag;
    int cardsToDeal;
    int winnerSeat;
    int bonusType;
    int drawCount;
    private boolean canAct;
    private boolean discardPending;
    boolean gameOver;
    private int currentTurn;

    private class CardTag {
        int pos;
        int from;
        int target;

        public CardTag(int from, int target) {
            this.from = from;
            this.target = target;
        }

        public int getIndex() {
            return this.pos;
        }

        public int getTarget() {
            return this.target;
        }

        public int getFrom() {
            return this.from;
        }

        public void setPos(int i) {
            this.pos = i;
        }
    }

    void showFloatingCoins(boolean isJackpot, View view, long amount) {
        int[] location = new int[2];
        view.getLocationInWindow(location);

        final ImageView hand = new ImageView(this);
        Bitmap bitmap = createTextBitmap("+" + GameUtils.formatCompact(amount));
        hand.setImageBitmap(bitmap);

        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        FrameLayout frmTemp = findViewById(R.id.frmTemp);
        frmTemp.addView(hand, lp);

        ObjectAnimator animator;
        if (isJackpot) {
            hand.setX(location[0]);
            hand.setY(location[1] + dp(15));
            animator = ObjectAnimator.ofFloat(hand, View.TRANSLATION_Y, location[1]);
        } else {
            hand.setX(location[0]);
            hand.setY(location[1]);
            animator = ObjectAnimator.ofFloat(hand, View.TRANSLATION_Y, location[1] + view.getHeight());
            SoundManager.getInstance(this).playSound(SoundManager.coinSound);
        }

        animator.setDuration(1000)
                .start();

        // The listener is added after start(); this works only because the animation ends later on
        // the same thread.
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                hand.setVisibility(android.view.View.GONE);
                ViewGroup mParent = (ViewGroup) hand.getParent();

                try {
                    mParent.removeView(hand);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isJackpot) {
                    // The jackpot counter is animated from the old to the new value before the
                    // field is raised; the sum is cast to int, so values above the int range wrap.
                    animateCounter((int) jackpotCoins, (int) ((int) jackpotCoins + amount), (TextView) findViewById(R.id.tvJackPotCoinValue));
                    jackpotCoins = jackpotCoins + amount;
                } else {
                    playerHands.get(bottomSeat).addCoins(amount, bottomSeat);
                }
            }
        });
    }

    void collectJackpot() {
        HomeScreen.totalCoins -= betAmount;

        // One tenth of the total of all seats' bets goes to the jackpot, e.g. a bet of 500 with
        // three players adds 150.
        showFloatingCoins(true, findViewById(R.id.tvJackPotCoinValue), (betAmount * playerCount) / 10L);

        String ginKey = PrefKeys.ginRummyKey;
        GamePreferences.setIntByKey(ginKey, GamePreferences.getIntByKey(ginKey) + 1);

        SoundManager.getInstance(this).playSound(SoundManager.coinSound);

        for (int i = playerCount - 1; i >= 0; i--) {
            showFloatingScore(i, -betAmount, i == bottomSeat, false);
        }
    }

    void clearPendingCard() {
        if (this.selectedCard == null) {
            return;
        }
        this.selectedCard.deselect();
        this.selectedCard = null;
        hideFingerHints();

        resetSelectionState();
    }

    // keeps the selected cards that came from seat j, then collects the other seats' unmelded
    // cards that fit seat j's melds and recounts what each of those seats has left
    void refreshCandidates(int j, boolean z) {
        // Keeps only the selected cards whose tag says they came from seat j, dropping any picked
        // for other seats.
        if (this.selectedCards.size() > 0) {
            ArrayList arrayList = new ArrayList();
            int i3 = 0;
            while (i3 < this.selectedCards.size()) {
                if (((CardTag) this.selectedCards.get(i3).getTag()).getFrom() == j) {
                    arrayList.add(this.selectedCards.get(i3));
                }
                i3++;
            }
            this.selectedCards.clear();
            ArrayList<Card> arrayList2 = this.selectedCards;
            arrayList2.addAll(arrayList);
        }

        // Candidates are collected only when seat j has melds or z forces it; cards already in the
        // holder's own melds are never offered.
        if (this.meldCounts[j] > 0 || z) {
            ArrayList<Card> arrayList3 = new ArrayList<>();
            int i4 = 0;
            while (i4 < playerHands.size()) {
                if (j != i4) {
                    ArrayList<Card> arrayList5 = new ArrayList<>(playerHands.get(i4).getHand());
                    for (int i5 = 0; i5 < playerHands.get(i4).getMelds().size(); i5++) {
                        arrayList5.removeAll(playerHands.get(i4).getMelds().get(i5).getCards());
                    }
                    for (int i6 = 0; i6 < arrayList5.size(); i6++) {
                        // The tag records the holder seat and the meld-owning seat j; its position
                        // is set later when the card fits a meld.
                        arrayList5.get(i6).setTag(new CardTag(i4, j));
                        arrayList3.add(arrayList5.get(i6));
                    }
                }
                i4++;
            }
            matchCardsToMelds(playerHands.get(j).getMelds(), arrayList3);

            int i10 = 0;
            while (i10 < playerHands.size()) {
                if (j != i10) {
                    ArrayList<Card> arrayList = new ArrayList<>(playerHands.get(i10).getHand());

                    for (Meld meld : playerHands.get(i10).getMelds()) {
                        arrayList.removeAll(meld.getCards());
                    }
                    // Cards that were laid off onto seat j's melds no longer count as deadwood for
                    // their holder.
                    arrayList.removeAll(selectedCards);
                    // cardPositions holds each seat's deadwood points after lay-offs;
                    // settleRoundScores reads it.
                    this.cardPositions[i10] = this.meldFinder.sumPoints(arrayList);
                }
                i10++;
            }
        }
    }

    void updateIndicators(int i) {
        if (i == bottomSeat && GamePreferences.isVibrationEnabled()) {
            ((Vibrator) getSystemService("vibrator")).vibrate(100);
        }
        this.bottomPanelState.hideTurnAnimation();
        this.handArea.hideTurnAnimation();
        this.rightPanelState.hideTurnAnimation();
        this.discardHelper.hideTurnAnimation();
        if (i == bottomSeat) {
            this.bottomPanelState.startTurnAnimation(true);
        } else if (i == leftSeat && playerCount == 3) {
            this.handArea.startTurnAnimation(false);
        } else if (i == leftSeat && playerCount == 2) {
            this.rightPanelState.startTurnAnimation(true);
        } else if (i == rightSeat) {
            this.discardHelper.startTurnAnimation(false);
        }
    }

    /**
     * Tries each candidate card against each meld in turn; a card that keeps the meld a valid
     * sequence (type 2) or same-rank set (type 1) is kept and tagged, otherwise it is taken back
     * out. Works on copies of both lists, so the callers' lists are never reordered.
     */
    void matchCardsToMelds(ArrayList<Meld> arrayList, ArrayList<Card> arrayList2) {
        ArrayList arrayList3 = new ArrayList(arrayList2);
        ArrayList arrayList4 = new ArrayList(arrayList);
        int i = 0;
        while (i < arrayList4.size()) {
            int type = ((Meld) arrayList4.get(i)).getType();
            // a card that fits restarts the scan of the remaining cards for the same meld
            scan:
            while (true) {
                int i2 = 0;
                while (i2 != arrayList3.size()) {
                    Card card = (Card) arrayList3.get(i2);
                    CardTag cardTag = (CardTag) card.getTag();
                    ((Meld) arrayList4.get(i)).addCard(card);
                    if (type == 2) {
                        if (this.meldFinder.isSequence(((Meld) arrayList4.get(i)).getCards())) {
                            cardTag.setPos(i);
                            card.setTag(cardTag);
                            this.selectedCards.add(card);
                            // Removing at i2 and restarting the scan from 0 lets a card that
                            // failed earlier fit once this meld has grown, e.g. a 5 that did not
                            // fit 6-7-8 fits after the 9 is taken... no, after a 4 is taken no,
                            // after extension on the low end.
                            arrayList3.remove(i2);
                            continue scan;
                        }
                        ((Meld) arrayList4.get(i)).removeCard(card);
                    } else {
                        // Meld types other than 1 and 2 take no card, but the added card stays in
                        // the meld and i2 is not advanced, so such a meld with any candidate left
                        // loops here.
                        if (type != 1) {
                            continue;
                        }
                        if (this.meldFinder.isSameRank(((Meld) arrayList4.get(i)).getCards())) {
                            cardTag.setPos(i);
                            card.setTag(cardTag);
                            this.selectedCards.add(card);
                            arrayList3.remove(i2);
                            continue scan;
                        }
                        ((Meld) arrayList4.get(i)).removeCard(card);
                    }
                    i2++;
                }
                // Reached only when a full pass found no fitting card; moves on to the next meld.
                i++;
                break;
            }
        }
    }

    void addSmallReward() {
        double recordScoresTotalWins = (double) GamePreferences.getFloatRecord();
        GamePreferences.saveScoreAndCheckRecord((float) (recordScoresTotalWins + 0.1d));
    }

    void addLargeReward() {
        double recordScoresTotalWins = (double) GamePreferences.getFloatRecord();
        GamePreferences.saveScoreAndCheckRecord((float) (recordScoresTotalWins + 0.2d));

        if (winnerSeat == bottomSeat) {
            String ginKey = PrefKeys.ginRummyKey;
            GamePreferences.setIntByKeyOffset(ginKey, GamePreferences.getIntByKeyOffset(ginKey) + 1);
        }
    }

    ArrayList<Meld> findAdjacentRuns(ArrayList<Card> arrayList) {
        ArrayList<Meld> arrayList2 = new ArrayList<>();
        // These finders only compare neighbouring cards, so they expect a hand already sorted;
        // each hit is a two-card meld.
        for (int i = 0; i < arrayList.size() - 1; i++) {
            if (arrayList.get(i).getSuit().equals(arrayList.get(i + 1).getSuit()) && arrayList.get(i).getRank() + 1 == arrayList.get(i + 1).getRank()) {
                Meld meld = new Meld();
                meld.setType(2);
                meld.withCard(arrayList.get(i)).withCard(arrayList.get(i + 1));
                arrayList2.add(meld);
            }
        }
        return arrayList2;
    }

    void settleRoundScores() {
        int i = this.winnerSeat;
        // Seats after the winner are taken in turn, wrapping from the last seat to 0. The winner
        // gains each opponent's deadwood minus his own, e.g. opponent 18 and winner 5 give 13;
        // with three players the second opponent's difference is added too.
        int i2 = i == playerCount - 1 ? 0 : i + 1;
        int[] iArr = this.cardPositions;
        int i3 = iArr[i2] - iArr[i];
        int i4 = playerCount;
        if (i4 == threePlayers) {
            if (i2 != i4 - 1) {
                i2++;
            } else {
                i2 = 0;
            }
            i3 += iArr[i2] - iArr[i];
        }
        int i5 = this.bonusType;
        // Bonus points by bonusType: 11 gives 31, 12 or 14 give 25, anything else none.
        int i6 = i5 == 11 ? 31 : (i5 == 12 || i5 == 14) ? 25 : 0;
        int[] iArr2 = this.roundScores;
        int i7 = this.winnerSeat;
        iArr2[i7] = iArr2[i7] + i3 + i6;
        if (gameMode == IdRanges.twentyOneId) {
            recordRoundScore2(i3, i6);
        } else {
            recordRoundScore(i3, i6);
            // Outside the twenty-one mode the game ends once the winner's running total reaches
            // the configured target; recordRoundScore2 decides gameOver itself in that mode.
            this.gameOver = this.roundScores[this.winnerSeat] >= GamePreferences.getDefault100Setting();
        }
        // -1 matches no seat, so this only stops every turn animation.
        updateIndicators(-1);
        hideFingerHints();
        findViewById(R.id.btnKnock).setVisibility(View.GONE);
        findViewById(R.id.btnBigGin).setVisibility(View.GONE);
        findViewById(R.id.btnGin).setVisibility(View.GONE);
        boolean z3 = this.gameOver;
        if (!z3) {
            showScoreCard(z3, i3, i6);
        } else {
            playSound(SoundManager.gameWinSound);
            if (playerCount == 2) {
                int i8 = this.winnerSeat;
                if (i8 == 0) {
                    this.animatorTop.startAnimation();
                } else if (i8 == 1) {
                    this.animatorLeft.startAnimation();
                }
            } else {
                int i9 = this.winnerSeat;
                if (i9 == 0) {
                    this.animatorTop.startAnimation();
                } else if (i9 == 1) {
                    this.animatorBottom.startAnimation();
                } else if (i9 == 2) {
                    this.animatorRight.startAnimation();
                }
            }
            ActivityHandler activityHandler = this.delayHandler;
            if (activityHandler != null) {
                // Winnings are paid after 2000 ms so the win animation can play first.
                activityHandler.postDelayedOrQueue(new AddWinningsRunnable(this, i3, i6), 2000);
            }
        }
    }

    ArrayList<Meld> findGapSequences(ArrayList<Card> arrayList) {
        ArrayList<Meld> arrayList2 = new ArrayList<>();
        for (int i = 0; i < arrayList.size() - 1; i++) {
            // A same-suit gap of two ranks in either order, such as 4 and 6, is kept as a sequence
            // waiting for the middle card.
            if ((arrayList.get(i).getSuit().equals(arrayList.get(i + 1).getSuit()) && arrayList.get(i).getRank() + 2 == arrayList.get(i + 1).getRank()) || (arrayList.get(i).getSuit().equals(arrayList.get(i + 1).getSuit()) && arrayList.get(i).getRank() - 2 == arrayList.get(i + 1).getRank())) {
                Meld meld = new Meld();
                meld.setType(2);
                meld.withCard(arrayList.get(i)).withCard(arrayList.get(i + 1));
                arrayList2.add(meld);
            }
        }
        return arrayList2;
    }

    TextView moveViewToTop(TextView textView) {
        int[] location = new int[2];
        textView.getLocationInWindow(location);
        try {
            ((ViewGroup) textView.getParent()).removeView(textView);
            ((FrameLayout.LayoutParams) textView.getLayoutParams()).gravity = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((FrameLayout) this.gameDialog.findViewById(R.id.frmtop)).addView(textView);
        textView.setX((float) location[0]);
        textView.setY((float) location[1]);
        return textView;
    }

    ArrayList<Meld> findPairSets(ArrayList<Card> arrayList) {
        ArrayList<Meld> arrayList2 = new ArrayList<>();
        for (int i = 0; i < arrayList.size() - 1; i++) {
            // Two cards of equal rank but different suits make a two-card set.
            if (!arrayList.get(i).getSuit().equals(arrayList.get(i + 1).getSuit()) && arrayList.get(i).getRank() == arrayList.get(i + 1).getRank()) {
                Meld meld = new Meld();
                meld.setType(1);
                meld.withCard(arrayList.get(i)).withCard(arrayList.get(i + 1));
                arrayList2.add(meld);
            }
        }
        return arrayList2;
    }

    ArrayList<Card> handForPlayer(int i) {
        // Seats other than bottom and left map to deadwoodCards.
        return i == bottomSeat ? this.bottomMeld : i == leftSeat ? this.discardCandidates : this.deadwoodCards;
    }

    /**
     * Returns false when arranging the hand with the card puts that card last, the spot that is
     * discarded. Otherwise true when the card changes how many melds the best arrangement has, or
     * raises the count of melded cards.
     */
    boolean isSafeDiscard(int seat, Card card) {
        ArrayList<Card> arrayList = new ArrayList<>(playerHands.get(seat).getHand());
        int beforeCount = this.meldFinder.countMelded(arrayList);
        ArrayList<Card> arrayList2 = new ArrayList<>(arrayList);
        ArrayList<Meld> bestBefore = this.meldFinder.bestMelds(arrayList2);
        arrayList.clear();
        arrayList.addAll(playerHands.get(seat).getHand());
        arrayList.add(card);
        int afterCount = this.meldFinder.countMelded(arrayList);
        ArrayList<Card> arrayList4 = new ArrayList<>(arrayList);
        ArrayList<Meld> bestAfter = this.meldFinder.bestMelds(arrayList4);
        ArrayList<Card> arrayList5 = new ArrayList<>(arrayList);
        this.meldFinder.arrangeHand(arrayList5, this.discardPile);
        if (arrayList5.get(arrayList5.size() - 1).equals(card)) {
            return false;
        }
        if (bestBefore.size() != bestAfter.size()) {
            return true;
        }
        return afterCount > beforeCount;
    }

    boolean isValidSequence(ArrayList<Card> arrayList, Card card) {
        if (arrayList == null || arrayList.size() == 0 || card == null) {
            return false;
        }
        // With three or more cards, a card extending either end in the same suit fits. With fewer
        // it must extend a consecutive pair at either end or fill the gap of a two-apart pair;
        // with exactly one card arrayList.get(1) throws.
        if (arrayList.size() >= 3) {
            if (arrayList.get(0).getSuit().equals(card.getSuit()) && arrayList.get(0).getRank() - 1 == card.getRank()) {
                if (GameUtils.debugLogging) {
                    Log.d(this.logTag, "isValidSeq: " + card + " " + arrayList.toString());
                }
                return true;
            } else if (arrayList.get(arrayList.size() - 1).getSuit().equals(card.getSuit()) && arrayList.get(arrayList.size() - 1).getRank() + 1 == card.getRank()) {
                if (GameUtils.debugLogging) {
                    Log.d(this.logTag, "isValidSeq: " + card + " " + arrayList.toString());
                }
                return true;
            }
        } else if (arrayList.get(0).getSuit().equals(card.getSuit()) && arrayList.get(0).getRank() + 1 == arrayList.get(1).getRank() && arrayList.get(0).getRank() - 1 == card.getRank()) {
            if (GameUtils.debugLogging) {
                Log.d(this.logTag, "isValidSeq: " + card + " " + arrayList.toString());
            }
            return true;
        } else if (arrayList.get(arrayList.size() - 1).getSuit().equals(card.getSuit()) && arrayList.get(arrayList.size() - 1).getRank() - 1 == arrayList.get(0).getRank() && arrayList.get(arrayList.size() - 1).getRank() + 1 == card.getRank()) {
            if (GameUtils.debugLogging) {
                Log.d(this.logTag, "isValidSeq: " + card + " " + arrayList.toString());
            }
            return true;
        } else if (arrayList.get(0).getSuit().equals(card.getSuit()) && arrayList.get(0).getRank() + 2 == arrayList.get(1).getRank() && arrayList.get(0).getRank() + 1 == card.getRank()) {
            if (GameUtils.debugLogging) {
                Log.d(this.logTag, "isValidSeq: " + card + " " + arrayList.toString());
            }
            return true;
        }
        return false;
    }

    boolean isValidSet(ArrayList<Card> arrayList, Card card) {
        if (arrayList == null || arrayList.size() == 0 || card == null) {
            return false;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            // A set accepts only a card of the same rank whose suit matches none of the set's
            // cards.
            if (card.getRank() != arrayList.get(i).getRank() || card.getSuit().equals(arrayList.get(i).getSuit())) {
                return false;
            }
        }
        if (GameUtils.debugLogging) {
            Log.d(this.logTag, "isValidSeq: " + card);
        }
        return true;
    }

    /**
     * Keeps a history in meldGroups: each round adds three rows with one score per seat. A row the
     * winner has not reached yet is filled with -1, and earlier rows' third entries are summed as
     * running totals, ignoring -1.
     */
    void recordRoundScore2(int i, int i2) {
        ArrayList<int[]> arrayList = new ArrayList<>();
        int size = meldGroups.size();
        int count = playerCount;
        int[] iArr = new int[count];
        int[] iArr2 = new int[count];
        int[] iArr3 = new int[count];
        // rows that have not been reached yet are marked with -1
        if (size == 0) {
            Arrays.fill(iArr2, -1);
            Arrays.fill(iArr3, -1);
        } else if (size == 1) {
            Arrays.fill(iArr3, -1);
        }
        if (size > 0) {
            int stage = 0;
            int i3 = 0;
            int i4 = 0;
            int i5 = 0;
            for (int i7 = 0; i7 < meldGroups.size(); i7++) {
                ArrayList<int[]> arrayList2 = meldGroups.get(i7);
                int[] iArr4 = arrayList2.get(0);
                int[] iArr5 = arrayList2.get(1);
                int[] iArr6 = arrayList2.get(2);
                i3 += Math.max(iArr6[0], 0);
                i4 += Math.max(iArr6[1], 0);
                if (playerCount == threePlayers) {
                    i5 += Math.max(iArr6[2], 0);
                }
                int i8 = this.winnerSeat;
                // stage becomes 1 once the winner has scored in a first row of any earlier round,
                // and 2 once he has scored in a second row; stage 2 is never lowered back to 1.
                if (iArr4[i8] > 0 && stage < 2) {
                    stage = 1;
                }
                if (iArr5[i8] > 0) {
                    stage = 2;
                }
            }
            if (stage == 0) {
                iArr[this.winnerSeat] = i + i2;
            } else if (stage == 1) {
                int i9 = this.winnerSeat;
                // At stage 1 the round score goes into the first two rows, at stage 2 into all
                // three.
                iArr2[i9] = iArr[i9] = i + i2;
            } else if (stage == 2) {
                int i9 = this.winnerSeat;
                int i10 = i + i2;
                iArr[i9] = i10;
                iArr2[i9] = i10;
                iArr3[i9] = i10;
            }
            // Only at stage 2 is the new score counted toward the totals; the game ends when any
            // seat's total reaches the target.
            if (stage >= 2) {
                int i11 = this.winnerSeat;
                if (i11 == bottomSeat) {
                    i3 += i + i2;
                } else if (i11 == leftSeat) {
                    i4 += i + i2;
                } else if (i11 == rightSeat) {
                    i5 += i + i2;
                }
                this.gameOver = i3 >= GamePreferences.getDefault100Setting() || i4 >= GamePreferences.getDefault100Setting() || i5 >= GamePreferences.getDefault100Setting();
            }
        } else {
            for (int i12 = 0; i12 < count; i12++) {
                int seat = this.winnerSeat;
                if (i12 != seat) {
                    iArr[i12] = 0;
                } else {
                    iArr[seat] = i + i2;
                }
            }
        }
        arrayList.add(iArr);
        arrayList.add(iArr2);
        arrayList.add(iArr3);
        meldGroups.add(arrayList);
        for (int i13 = 0; i13 < meldGroups.size(); i13++) {
            ArrayList<int[]> arrayList3 = meldGroups.get(i13);
            String str = Arrays.toString(arrayList3.get(0)) + " " + Arrays.toString(arrayList3.get(1)) + " " + Arrays.toString(arrayList3.get(2));
        }
    }

    @Override
    public void forceGarbageCollect() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    void onSlotPicked(int i) {
        this.selectedCard = getLastUnmeldedCard();
        Card card = this.selectedCard;
        if (card != null) {
            card.setEnabled(false);
        }
        this.bonusType = i;
        this.currentSeat = bottomSeat;
        hideFingerHints();
        findViewById(R.id.btnKnock).setVisibility(View.GONE);
        findViewById(R.id.btnGin).setVisibility(View.GONE);
        findViewById(R.id.btnBigGin).setVisibility(View.GONE);
        // The discard runs only while the player may act and a discard is pending; otherwise only
        // the bonus type and message are set.
        if (this.canAct && this.discardPending && this.selectedCard != null) {
            playSound(SoundManager.cardThrowSound);
            this.canAct = false;
            try {
                playerHands.get(bottomSeat).removeCard(this.selectedCard);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.discardPile.add(this.selectedCard);
            animateCardToOpenDeck(bottomSeat, this.selectedCard);
            applyFlag(GamePreferences.isAutoPlay());
            if (GamePreferences.isAutoPlay()) {
                moveGroupsToFront();
            }
            clearPendingCard();
            updateKnockButtons(false);
            ActivityHandler activityHandler = this.delayHandler;
            if (activityHandler != null) {
                activityHandler.postDelayedOrQueue(new Runnable() {
                    public void run() {
                        PlayingGinRummy.this.rearrangeBottomCards(200f);
                        PlayingGinRummy.this.clearCardTouchListeners();
                    }
                }, 300);
            }
        } else if (this.selectedCard == null && this.bonusType == 11) {
            clearCardTouchListeners();
        }

        // With bonusType 11 the message shows at once; other types wait 1700 ms so the discard
        // animation can finish.
        this.drawCount = -1;
        int i2 = 1700;
        if (this.bonusType == 11) {
            i2 = 0;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PlayingGinRummy.this.showTextMessage(i, PlayingGinRummy.bottomSeat);
            }
        }, (long) i2);
    }
}
