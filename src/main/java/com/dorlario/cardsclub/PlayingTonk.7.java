package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import app.ui.HelpDialog;

import utility.CoinText;
import utility.GamePreferences;
import utility.TurnAnimationController;
import game.Card;
import cardtable.CardCenter;
import cardtable.PlayerProfile;
import cardtable.RoundInfo;
import cardtable.Score;
import cardtable.SortKey;
import cardtable.TableState;
import cardtable.WinnerEvent;
import app.turns.MeldItem;

/**
 * Tonk table screen: deals, sorts, animates and settles a round for two or three seats; three-seat
 * layout is used when currentSeat equals playerCount.
 */
public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {

    public static final int[] bunchDrawables = {R.drawable.bunch_1, R.drawable.bunch_2, R.drawable.bunch_3,
            R.drawable.bunch_4, R.drawable.bunch_5, };

    public int currentSeat;
    private HelpDialog menuDialog;
    CardCenter board;
    public ActivityHandler handler;
    TurnAnimationController firstTurnController;
    TurnAnimationController secondTurnController;
    public ActivityHandler roundHandler;
    public ImageView rightHint;
    public ImageView bottomImageView;
    public ImageView baseCardView2;
    PlayerProfile rightPlayer;
    public long stake;
    public int playerCount = 3;
    boolean animating = false;
    public final int cardsPerHand;
    public final int colorBlue;
    public final int bidLimit;
    public final String logTag;
    public int greenPoints;
    public int redPoints;
    public ArrayList<Card> handCards;
    public Button[] bottomButtons;
    public Button[] rightButtons;
    public Button[] extraButtons;
    public boolean discardPending;
    public boolean isRoundOver;
    public boolean allPlayersTonk;
    public boolean bottomOpened;
    public int dealCount2;
    public boolean isBonusRound;
    public int cardsMoved;
    public int dealerIndex;
    public int dealerSeat;
    public ArrayList<Card> selectedCards;
    public int roundNumber;
    public ArrayList<Card> discardedCards;
    public ArrayList<Card> discardCards;
    public ArrayList<Card> bottomHand;
    public ArrayList<Card> leftHand;
    public ArrayList<Card> rightHand;
    public ArrayList<Card> stackCards;
    public int turnCount;
    public int rightBubbleCount;
    public int bottomBubbleCount;
    public int leftBubbleCount;
    public DiscardPile cardSorter;
    SortKey sortMode;
    int sortKey;
    ImageView[] cardImages;
    boolean knockDone;
    boolean animating2;
    boolean isDoubleStake;
    boolean isAnimating2;
    int coinCount;
    ArrayList<ImageView> coinViews;
    ArrayList<Card> leftCards;
    ArrayList<Card> discardPile;
    boolean isPaused;
    int[] cardPositions;
    int cardsPerPlayer;
    boolean isHintShown;
    private boolean turnLocked;
    boolean isExtraSelect;
    private boolean chaseDone;
    private boolean isConnected;
    View.OnClickListener discardClickListener;
    ImageView baseCardView;


    private void toggleSortMode(Boolean isDealt) {
        // Swap the sort button icon
        if (sortMode == SortKey.COLOR) {
            ( (ImageView) findViewById(R.id.btnSort)).setImageResource(R.drawable.click_btn_sortset_round);
        } else {
            ( (ImageView) findViewById(R.id.btnSort)).setImageResource(R.drawable.click_btn_sortseq_round);
        }

        // The icon is set from the old mode, then the mode flips, so the button always shows the
        // mode the next tap will switch to.
        sortMode = sortMode == SortKey.COLOR ? SortKey.RANK : SortKey.COLOR;

        // Build melds from bottom hand
        ArrayList<Card> toRemove = new ArrayList<Card>();
        // Work on a copy so the loop below can find which cards no meld claimed after bottomHand
        // is cleared and rebuilt.
        ArrayList<Card> source = new ArrayList<Card>();

        source.addAll(bottomHand);

        ArrayList<Card> gameCards = new ArrayList<Card>(source);

        ArrayList<MeldItem> melds = Card.buildMelds(gameCards);


        // Sorts melds by value, highest first; equal values keep their relative order because
        // Collections.sort is stable.
        Collections.sort(melds, new Comparator<MeldItem>() {
            @Override
            public int compare(MeldItem o1, MeldItem o2) {
                if (o1.getValue() > o2.getValue())
                    return -1;
                else if (o1.getValue() < o2.getValue())
                    return 1;

                return 0;
            }
        });

        bottomHand.clear();

        // Meld cards first (highest value first), leftover cards appended at the end.
        for (int g = 0; g < melds.size(); g++) {
            bottomHand.addAll(melds.get(g).getCards());
        }

        // Leftovers are the cards of the old hand that no meld placed back; contains uses Card
        // equality, so a card appearing in two melds is added twice above but never counted as
        // leftover.
        for (int g = 0; g < source.size(); g++) {
            if (!bottomHand.contains(source.get(g)))
                toRemove.add(source.get(g));
        }

        if (toRemove.size() > 0) {
            // Only the leftover cards follow sortMode; meld cards keep meld order.
            toRemove = Card.sortCards(toRemove, sortMode);
        }

        // Add leftover cards at the end
        bottomHand.addAll(toRemove);

        // Re-lay the cards on screen before the selection helper is refreshed so it reads the new
        // order.
        animateCardsTo(dealCount2, isDealt, false, 150);

        cardSorter.refresh();
        selectedCards.clear();
    }

    // The winner gets twice the stake, every other seat loses the stake.
    private Score[] calculateScores(TableState state) {
        // Winner seat is 0, 1 or 2; any other value leaves every amount unset.
        int result = state.getWinnerSeat();
        // The stake unit here is the value returned by getServerTime; with a unit of 100 the
        // winner gets 200 and each loser -100.
        long amount = TableState.getServerTime();

        // Three-seat table; the else branch handles two seats and only reads players 0 and 1.
        if (currentSeat == playerCount) {
            RoundInfo mainPlayer = new RoundInfo(), player2 = new RoundInfo(), player3 = new RoundInfo();
            for (int i = 0; i < 3; i++) {
                if (state.getPlayers()[i].getSeat() == 0) {
                    mainPlayer = state.getPlayers()[i];
                } else if (state.getPlayers()[i].getSeat() == 1) {
                    player2 = state.getPlayers()[i];
                } else if (state.getPlayers()[i].getSeat() == 2) {
                    player3 = state.getPlayers()[i];
                }
            }
            Score mainScore = new Score(), p2Score = new Score(), p3Score = new Score();
            switch (result) {
                case 0:
                    mainScore.setAmount(amount * 2);
                    p2Score.setAmount(-amount);
                    p3Score.setAmount(-amount);
                    break;
                case 1:
                    mainScore.setAmount(-amount);
                    p2Score.setAmount(amount * 2);
                    p3Score.setAmount(-amount);
                    break;
                case 2:
                    mainScore.setAmount(-amount);
                    p2Score.setAmount(-amount);
                    p3Score.setAmount(amount * 2);
                    break;
            }

            // A zero-cards win repeats the same split as a bonus, so with a unit of 100 the winner
            // is credited 200 plus a 200 bonus.
            if (state.getWinnerEvent() == WinnerEvent.ZERO_CARDS_OF_USER) {
                switch (result) {
                    case 0:
                        mainScore.setBonusAmount(amount * 2);
                        p2Score.setBonusAmount(-amount);
                        p3Score.setBonusAmount(-amount);
                        break;
                    case 1:
                        mainScore.setBonusAmount(-amount);
                        p2Score.setBonusAmount(amount * 2);
                        p3Score.setBonusAmount(-amount);

                        break;
                    case 2:
                        mainScore.setBonusAmount(-amount);
                        p2Score.setBonusAmount(-amount);
                        p3Score.setBonusAmount(amount * 2);
                        break;
                }
            }

            if (state.getWinnerEvent() == WinnerEvent.DRAW_AND_FIGHT) {

            }

            // Scores are returned in the order of state.getPlayers(), not by seat, so scores[i]
            // belongs to players[i]; a player whose seat is outside 0..2 leaves a null entry.
            Score[] scores = new Score[3];
            for (int i = 0; i < 3; i++) {
                switch (state.getPlayers()[i].getSeat()) {
                    case 0:
                        scores[i] = mainScore;
                        break;
                    case 1:
                        scores[i] = p2Score;
                        break;
                    case 2:
                        scores[i] = p3Score;
                        break;
                }
            }
            return scores;
        } else {
            RoundInfo mainPlayer = new RoundInfo(), player2 = new RoundInfo();
            for (int i = 0; i < 2; i++) {
                if (state.getPlayers()[i].getSeat() == 0) {
                    mainPlayer = state.getPlayers()[i];
                } else if (state.getPlayers()[i].getSeat() == 1) {
                    player2 = state.getPlayers()[i];
                }
            }
            Score mainScore = new Score(), p2Score = new Score();
            switch (result) {
                case 0:
                    mainScore.setAmount(amount * 2);
                    p2Score.setAmount(-amount);
                    break;
                case 1:
                    mainScore.setAmount(-amount);
                    p2Score.setAmount(amount * 2);
                    break;
            }

            if (state.getWinnerEvent() == WinnerEvent.ZERO_CARDS_OF_USER) {
                switch (result) {
                    case 0:
                        mainScore.setBonusAmount(amount * 2);
                        p2Score.setBonusAmount(-amount);
                        break;
                    case 1:
                        mainScore.setBonusAmount(-amount);
                        p2Score.setBonusAmount(amount * 2);
                        break;
                }
            }

            if (state.getWinnerEvent() == WinnerEvent.DRAW_AND_FIGHT) {

            }

            Score[] scores = new Score[2];
            for (int i = 0; i < 2; i++) {
                switch (state.getPlayers()[i].getSeat()) {
                    case 0:
                        scores[i] = mainScore;
                        break;
                    case 1:
                        scores[i] = p2Score;
                        break;
                }
            }
            return scores;
        }
    }

    /**
     * True when the new card, added to the hand, falls inside a set or run meld and pairs with at
     * least one card of any found meld.
     */
    private boolean wouldFormMeld(ArrayList<Card> existingHand, Card newCard) {
        ArrayList<Card> allCards = new ArrayList<Card>();
        allCards.addAll(existingHand);
        allCards.add(newCard);
        ArrayList<MeldItem> melds = Card.findSetMelds(allCards);
        melds.addAll(Card.findRunMelds(allCards));
        ArrayList<Card> meldCards = new ArrayList<Card>();
        // Melds found by both the set and the run search contribute their cards twice; this only
        // repeats checks.
        for (MeldItem m : melds) meldCards.addAll(m.getCards());
        for (Card h : meldCards) {
            if (Card.canPair(h, newCard)) return true;
        }
        return false;
    }


    /**
     * Flips every card of the bottom hand by scaling it on X, one after another;
     * after the last flip the hand is sorted and the turn begins.
     */
    final void animateHandFlip() {
        final int n = bottomHand.size();
        ArrayList<AnimatorSet> animations = new ArrayList<>();

        // Animations are built from the last card down, so the list holds the last card first and
        // it starts first.
        for (int i = n - 1; i >= 0; i--) {
            final Card c = bottomHand.get(i);

            ObjectAnimator shrank = ObjectAnimator.ofFloat(c, View.SCALE_X, 0f);
            ObjectAnimator expanded = ObjectAnimator.ofFloat(c, View.SCALE_X, 1f);
            // Copied into a final local so the listener can test whether this is the card at index
            // 0, which finishes last.
            int finalI = i;
            expanded.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    c.prepareFlip();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the final flip sorts the hand and starts the turn, so that work runs
                    // once per deal.
                    if (finalI == 0) {
                        // Forced to RANK so toggleSortMode switches to COLOR and sets the matching
                        // icon.
                        sortMode = SortKey.RANK;
                        arrangeBottomHand();
                        toggleSortMode(false);
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (GamePreferences.isAutoPlayOn()) {
                                        if (!isConnected && GamePreferences.isAutoPlayAllowed(PlayingTonk.this) && GamePreferences.getSettings().getAutoPlay().isEnabled()) {
                                            // Auto play takes the turn only when seat 0 is
                                            // inactive or the hand does not hold exactly 5 cards;
                                            // otherwise the user plays.
                                            if (!board.isActive(0) || bottomHand.size() != 5) {
                                                playAutoTurn();
                                                return;
                                            }
                                        }
                                        startUserTurn();
                                        return;
                                    }
                                    startUserTurn();
                                }
                            }, 1000);
                        }
                    }
                }
            });

            AnimatorSet flipAnim = new AnimatorSet();
            flipAnim.play(expanded).after(shrank);
            // Duration applies to both halves, so each flip takes 500 ms; with a 45 ms stagger a
            // 5-card hand finishes its last flip 680 ms after the first starts.
            flipAnim.setDuration(250);
            animations.add(flipAnim);
        }

        for (int j = 0; j < animations.size(); j++) {
            animations.get(j).setStartDelay(j * 45);
            animations.get(j).start();
        }
    }


    /**
     * Clears the table between rounds while keeping game-level counters, unlike resetForNewGame.
     */
    private void prepareNextRound() {
        hideBaseCardImages();
        findViewById(R.id.tvDoublePayLeft).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvDoublePayLeft).clearAnimation();
        findViewById(R.id.tvDoublePayRight).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvDoublePayRight).clearAnimation();
        findViewById(R.id.tvDoublePayBottom).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvDoublePayBottom).clearAnimation();

        isPaused = false;

        // Left hand is used only at a three-seat table.
        if (currentSeat == playerCount) {
            clearCardViews(bottomHand);
            clearCardViews(leftHand);
            clearCardViews(rightHand);
        } else {
            clearCardViews(rightHand);
            clearCardViews(bottomHand);
        }

        if (stackCards.size() == 0)
            updateBaseCardImage();

        ((ImageView) findViewById(R.id.ivBaseCardThrow)).setImageResource(R.drawable.img_dump_card);
        this.findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
        findViewById(R.id.tvBaseCardStackCounter).setVisibility(View.INVISIBLE);

        clearCardViews(handCards);

        clearCardViews(leftCards);
        clearCardViews(stackCards);

        enableThrowClicks();
        updateBaseStackView();

        this.board.reset();
        this.leftCards.clear();
        this.findViewById(R.id.btnSort).setEnabled(false);

        this.discardPile.clear();
        this.isAnimating2 = false;

        findViewById(R.id.ivBottomPoints).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.ivBottomPoints)).setText("0");

        // Five bubble buttons per row; extraButtons exist only for the three-seat layout.
        for (int i = 0; i < 5; i++) {
            bottomButtons[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
            rightButtons[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
            if (currentSeat == playerCount)
                extraButtons[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
        }

        stopControllers();
        clearRoundState();

        // The deal starts 100 ms later so the cleared views settle first; with no handler nothing
        // is dealt.
        if (this.handler != null)
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateBaseCardImage();
                    findViewById(R.id.ivBaseCardStack).setVisibility(View.VISIBLE);
                    scheduleDealAnimation();

                }
            }, 100);
    }

    /**
     * Clears the yellow tag from every card, then marks v as the only selected card; passing null
     * just clears the selection.
     */
    private void highlightSelectedCard(View v) {
        for (int cc = 0; cc < cardSorter.getCards().size(); cc++) {
            // The tag string "YELLOW" marks the selected card; it is cleared together with its
            // tint.
            if (cardSorter.getCards().get(cc).getTag() != null && cardSorter.getCards().get(cc).getTag().toString().contentEquals("YELLOW")) {
                cardSorter.getCards().get(cc).clearTint();
                cardSorter.getCards().get(cc).setTag(null);
            }
            highlightMeldCards(true, cardSorter.getCards().get(cc));
        }
        if (isExtraSelect) {
            isExtraSelect = false;
        }
        cardSorter.setSelection(0);
        cardSorter.refresh();
        selectedCards.clear();


        if (v != null) {
            cardSorter.addCard(false, (Card) v);
            ( (Card) v).applyTint(PorterDuff.Mode.MULTIPLY, Card.TintColor.Yellow);
            ( (Card) v).setTag("YELLOW");
        }
    }

    private void hideBaseCardImages() {
        if (this.rightHint != null) {
            this.rightHint.setVisibility(View.GONE);
            this.rightHint.clearAnimation();
            this.rightHint.setImageResource(0);
        }
        if (this.bottomImageView != null) {
            this.bottomImageView.setVisibility(View.GONE);
            this.bottomImageView.clearAnimation();
            this.bottomImageView.setImageResource(0);
        }
        if (this.baseCardView2 != null) {
            this.baseCardView2.setVisibility(View.GONE);
            this.baseCardView2.clearAnimation();
            this.baseCardView2.setImageResource(0);
        }
    }

    private void showBottomScore() {
        findViewById(R.id.ivBottomPoints).setVisibility(View.VISIBLE);

        this.findViewById(R.id.ivBottomPoints).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.ivBottomPoints)).setText(Card.scoreSummary(bottomHand).split("=")[1]);
    }


    /**
     * Full reset for a new game: also clears tip flags, round counters and replaces the board
     * object.
     */
    final void resetForNewGame() {
        hideBaseCardImages();
        ((TextView) findViewById(R.id.tvpot)).setText("0");
        findViewById(R.id.tvDoublePayLeft).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvDoublePayLeft).clearAnimation();
        findViewById(R.id.tvDoublePayRight).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvDoublePayRight).clearAnimation();
        findViewById(R.id.tvDoublePayBottom).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvDoublePayBottom).clearAnimation();

        isPaused = false;

        if (currentSeat == playerCount) {
            clearCardViews(bottomHand);
            clearCardViews(leftHand);
            clearCardViews(rightHand);
        } else {
            clearCardViews(rightHand);
            clearCardViews(bottomHand);
        }

        if (stackCards.size() == 0)
            updateBaseCardImage();

        ((ImageView) findViewById(R.id.ivBaseCardThrow)).setImageResource(R.drawable.img_dump_card);
        this.findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
        findViewById(R.id.tvBaseCardStackCounter).setVisibility(View.INVISIBLE);

        clearCardViews(handCards);

        clearCardViews(leftCards);
        clearCardViews(stackCards);

        GamePreferences.setDrawTipShown(false);
        GamePreferences.setThrowTipShown(false);
        GamePreferences.setMeldTipShown(false);
        GamePreferences.setKnockTipShown(false);
        GamePreferences.setDropTipShown(false);
        enableThrowClicks();
        updateBaseStackView();

        this.board.reset();
        this.leftCards.clear();
        this.findViewById(R.id.btnSort).setEnabled(false);

        resetFlags();
        this.cardPositions = null;

        GamePreferences.setSortTipShown(false);
        GamePreferences.setPotTipShown(false);

        animating2 = false;
        isRoundOver = false;
        isBonusRound = false;
        cardsPerPlayer = 0;
        bottomOpened = false;
        allPlayersTonk = false;
        discardPending = false;
        chaseDone = false;
        roundNumber = 0;
        isDoubleStake = false;
        discardedCards.clear();
        discardCards.clear();
        selectedCards.clear();
        cardsMoved = 0;
        dealerSeat = 0;
        dealerIndex = 0;
        knockDone = false;

        rightBubbleCount = 0;
        bottomBubbleCount = 0;
        leftBubbleCount = 0;
        isHintShown = false;

        this.discardPile.clear();
        this.isAnimating2 = false;

        findViewById(R.id.ivBottomPoints).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.ivBottomPoints)).setText("0");

        for (int i = 0; i < 5; i++) {
            bottomButtons[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
            rightButtons[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
            if (currentSeat == playerCount)
                extraButtons[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
        }
        stopControllers();
        // A fresh CardCenter is created after reset, so earlier references to the old board no
        // longer reflect the table.
        this.board = new CardCenter(this);
    }


    private void showBaseCardOnTop() {
        baseCardView = getOverlayView();
        baseCardView.setVisibility(View.VISIBLE);
        baseCardView.bringToFront();
        // Hand cards are raised after the overlay so they stay above it.
        for (int i = 0; i < bottomHand.size(); i++) {
            bottomHand.get(i).bringToFront();
        }

    }

    // Makes the top card of the thrown pile clickable again.
    final synchronized void enableThrowClicks() {
        int size = handCards.size();
        findViewById(R.id.ivBaseCardThrow).setEnabled(true);
        // With an empty pile the throw area is enabled but no card listener is set.
        if (size != 0) {
            handCards.get(0).setOnClickListener(discardClickListener);
            findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
        }
    }


    // Moves a coin next to the pot; after the last coin the stakes are shown and the coins go into the pot.
    private void flyCoinToSeat(View coin, final int index, final int seat) {
        int[] centercoin = new int[2];

        findViewById(R.id.centercoin).getLocationInWindow(centercoin);

        // Lands within 19 px either side of the pot centre so coins scatter instead of stacking.
        int m = centercoin[0] + ((new Random().nextBoolean() ? new Random().nextInt(20) : -new Random().nextInt(20)));
        int n = centercoin[1] + ((new Random().nextBoolean() ? new Random().nextInt(20) : -new Random().nextInt(20)));

        ObjectAnimator l4 = ObjectAnimator.ofFloat(coin, View.X, m);
        // Each later coin flies 150 ms longer: index 0 takes 300 ms, index 2 takes 600 ms.
        l4 = l4.setDuration(300 + (index * 150));

        ObjectAnimator l4y = ObjectAnimator.ofFloat(coin, View.Y, n);
        l4y = l4y.setDuration(300 + (index * 150));

        AnimatorSet a = new AnimatorSet();
        a.playTogether(l4, l4y);
        a.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                ((TextView) findViewById(R.id.tvBottomUsercoin)).setText((CoinText.usecount(GamePreferences.getCoins(), false)));

                ((TextView) findViewById(R.id.tvRightUsercoin)).setText((CoinText.usecount(rightPlayer.getCoins(), false)));

                if (currentSeat == playerCount) {
                    // Only the last coin of seat 2 triggers the pot step at three seats; seat 1
                    // plays that role at two seats.
                    if (seat == 2 && index == coinCount - 1) {
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    if (handler != null) {

                                        handler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                for (int i = 0; i < 3; i++) {
                                                    // Each seat shows a loss of the stake as it pays in.
                                                    animateScorePopup(i, -stake, false);
                                                }
                                            }
                                        }, 100);
                                    }

                                    // coins into the pot
                                    for (int m = 0; m < currentSeat * coinCount; m++) {
                                        TextView tvpot = (TextView) findViewById(R.id.tvpot);
                                        animateCardToPot(coinViews.get(m), tvpot, m);
                                    }
                                }
                            }, 100);
                        }
                    }
                } else {
                    // Set on every coin landing at a two-seat table, not only the last.
                    sortKey = 2;
                    // last animation
                    if (seat == 1 && index == coinCount - 1) {
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (handler != null) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int i = 0; i < 2; i++) {
                                                    animateScorePopup(i, -stake, false);
                                                }
                                            }
                                        }, 100);
                                    }
                                    for (int m = 0; m < currentSeat * coinCount; m++) {
                                        TextView tvpot = (TextView) findViewById(R.id.tvpot);
                                        animateCardToPot(coinViews.get(m), tvpot, m);
                                    }
                                }
                            }, 100);
                        }
                    }

                }

            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });

        a.start();

    }
}
