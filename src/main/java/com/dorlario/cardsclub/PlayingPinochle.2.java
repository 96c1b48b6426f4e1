package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.lanrivia.CardDealAnimator;
import app.util.ActivityHandler;

import cards3.ScoreCard;
import cards3.TrickCardView;
import cards3.UserData;
import cards.game.GameType;
import game.meld.MeldData;

import app.scorecard3.HistoryDialog;
import app.ui.TableMenuDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

import support.interpolator.view.animation.OvershootInterpolator2;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyTitleTextView;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {
    private final double ratio;
    public static ActivityHandler uiHandler;
    public static PlayingPinochle instance;
    // Player hands by seat
    public static SparseArray<UserData> playerHands = new SparseArray<>();
    public static int cardWidth, cardHeight, cardGap;
    private final int maxCards;
    float bidTotal;
    GameType scoreBoard;
    public ArrayList<ScoreCard> playerList;
    ArrayList<ImageView> cardViews;
    ArrayList<TrickCardView> passingCards;
    int leadSeat;
    boolean cardSelectionEnabled;
    int currentTrick, bidIndex, bidTurn, dealIndex;
    private ArrayList<TrickCardView> dealDeck;
    HistoryDialog callback;
    TableMenuDialog bidPanel;
    PulseFadeAnimator gameSettings, cardLayer;
    float[] bottomOffsets, cardYPositions, cardOffsets;
    TurnAnimationController bottomLayout, leftLayout;
    CardDealAnimator boardView;
    ArrayList<TrickCardView.DeckType> cardTags;
    int maxRounds;
    int currentBidSeat;
    int cardGapA;

    /**
     * Animates the passed cards to the card slots of the user's hand.
     * After the last one arrives, shows the "Get Card" button, flips the passed cards
     * and, once the last flip ends, clicks the "Get Card" button.
     */
    private void animatePassedCards(int seat) {
        findViewById(R.id.lin4Cards).setVisibility(View.INVISIBLE);
        bringUserCardsToFront();
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setText("CARD PASSED  ");
        for (int i = 0; i < passingCards.size(); i++) {
            final TrickCardView card = passingCards.get(i);
            final int x = i;
            final TrickCardView c = card;
            card.setVisibility(View.VISIBLE);
            card.bringToFront();
            // Resets the size to the full card size, because the slide also returns scale and
            // rotation to 1 and 0.
            card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            // A view can have only one parent, so the card is added to the user frame only when it
            // is not already attached.
            if (card.getParent() == null)
                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card);

            AnimatorSet set = new AnimatorSet();
            set.setDuration(500);
            set.playTogether(
                    ObjectAnimator.ofFloat(card, "x", cardViews.get(i).getX()),
                    ObjectAnimator.ofFloat(card, "y", cardViews.get(i).getY()),
                    ObjectAnimator.ofFloat(card, "rotation", 0),
                    ObjectAnimator.ofFloat(card, "scaleY", 1),
                    ObjectAnimator.ofFloat(card, "scaleX", 1)

            );
            set.setInterpolator(new OvershootInterpolator2());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Each passed card leaves the seat's hand only when its own slide ends, not
                    // when the slide starts.
                    playerHands.get(seat).getCards().remove(c);
                    // x is the card's index in passingCards. Only the card that was last when the
                    // loop ran starts the follow-up steps. The check reads the list size at this
                    // moment, so the list must not change while the cards move.
                    if (x == passingCards.size() - 1) {
                        // Bottom player auto-performs "Get Card" after a brief pause
                        animateCardsToPosition(2, 150);
                        findViewById(R.id.lin4Cards).bringToFront();
                        View btnGetCard = findViewById(R.id.btnGetCard);
                        btnGetCard.setVisibility(View.VISIBLE);
                        bringUserCardsToFront();

                        for (int i = 0; i < passingCards.size(); i++) {
                            final int index = i;
                            passingCards.get(i).bringToFront();
                            // Each flip is two halves: the card turns edge-on from 0 to -90
                            // degrees, then comes back from 90 to 0. Swapping the face at the
                            // edge-on midpoint hides the change.
                            ObjectAnimator anim1 = ObjectAnimator.ofFloat(passingCards.get(i), "rotationY", 0f, -90f);
                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(passingCards.get(i), "rotationY", 90f, 0f);
                            anim1.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Runs when the first half ends, so the blank face shows
                                    // during the second half.
                                    passingCards.get(index).showBlankCard();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            final AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(anim1).before(anim2);
                            // Duration set on the AnimatorSet applies to each child, so each half
                            // takes 100 ms and the full flip takes 200 ms.
                            animatorSet.setDuration(100);

                            animatorSet.start();
                            // The listener is added after start(), but it still gets the end event
                            // because the animation finishes on a later frame.
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Only the last passed card's flip schedules the click, so
                                    // "Get Card" is pressed once, 500 ms after that flip ends.
                                    if (index == passingCards.size() - 1) {

                                        // With no handler the button stays visible and is not
                                        // clicked automatically.
                                        if (uiHandler != null)
                                            uiHandler.postDelayedOrQueue(new Runnable() {
                                                @Override
                                                public void run() {
                                                    findViewById(R.id.btnGetCard).performClick();

                                                }
                                            },  500);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Plays the throw sound once for the whole batch, not once per card.
                    if (x == 0) {
                        playSound(SoundManager.cardThrowSound);
                    }
                }
            });
            set.start();
        }
    }

    final int scaleByPreference(int i) {
        // The preference picks a factor one step lower: ratioMid gives ratioLow, ratioHigh gives
        // ratioMid, and ratioLow gives 0. Any other value is used as the factor itself. The result
        // is cut to an int, so 10 with factor 0.75 gives 7.
        return GamePreferences.getFloatScore() == GameUtils.ratioMid ? (int) (i * GameUtils.ratioLow) :
                GamePreferences.getFloatScore() == GameUtils.ratioHigh ? (int) (i * GameUtils.ratioMid) :
                        GamePreferences.getFloatScore() == GameUtils.ratioLow ? (int) 0 : (int) (i * GamePreferences.getFloatScore());
    }

    // Cards of melds that match each other come first, then every other meld card once
    private ArrayList<TrickCardView> collectMeldCards(ArrayList<MeldData> melds) {
        ArrayList<TrickCardView> totalMeldCards = new ArrayList<>();
        for (int i = 0; i < melds.size(); i++) {
            if (GameUtils.soundEnabled)
                Log.d("PLAYING__", "ShowMeldsPoint: -" + melds.get(i).toString());
            // Compares every pair of melds once. When two melds hold the same cards, both card
            // lists are added, so a meld that matches several others is added several times.
            for (int j = i + 1; j <= melds.size() - 1; j++) {
                if (melds.get(i).getMeldCards().size() == melds.get(j).getMeldCards().size()) {
                    if (sameCards(melds.get(i).getMeldCards(), melds.get(j).getMeldCards())) {
                        totalMeldCards.addAll(melds.get(i).getMeldCards());
                        totalMeldCards.addAll(melds.get(j).getMeldCards());
                    }
                }
            }
        }
        // This pass only adds cards missing from the result, so the cards of matching melds keep
        // their place at the front.
        for (int i = 0; i < melds.size(); i++) {
            for (int j = 0; j < melds.get(i).getMeldCards().size(); j++) {
                if (!containsCard(melds.get(i).getMeldCards().get(j), totalMeldCards)) {
                    totalMeldCards.add(melds.get(i).getMeldCards().get(j));
                }
            }
        }
        return totalMeldCards;
    }

    private void bringUserCardsToFront() {
        for (int i = 0; i < playerHands.get(0).getCards().size(); i++) {
            playerHands.get(0).getCards().get(i).bringToFront();
        }
    }

    private void showPassPrompt() {
        uiHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                // Only when currentBidSeat is 2 does the user pick cards with the hint and
                // selection mode. Any other seat goes straight to the exchange.
                if (currentBidSeat == 2) {
                    chooseCardsToPass(false);
                    findViewById(R.id.lin4Cards).setVisibility(View.VISIBLE);
                    startAutoHint(true);
                    findViewById(R.id.frmUserCards).bringToFront();
                    findViewById(R.id.lin4Cards).bringToFront();
                    bringUserCardsToFront();
                    setCardSelectionMode(1);
                } else {
                    exchangeCards(false);
                }
            }
        }, 1000);
    }

    private ArrayList<MeldData> findMelds(ArrayList<TrickCardView> cards, String trumpSuit) {
        ArrayList<MeldData> melds = new ArrayList<>();
        // The meld finders get a copy, not the caller's list.
        ArrayList<TrickCardView> handCards = new ArrayList<>(cards);
        ArrayList<ArrayList<TrickCardView>> runs = TrickCardView.findRuns(handCards, trumpSuit);
        if (runs != null) {
            for (int i = 0; i < runs.size(); i++) {
                melds.add(createMeld(15, 0, runs.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> trumpMarriages = TrickCardView.findTrumpMarriages(handCards, trumpSuit);
        if (trumpMarriages != null) {
            for (int i = 0; i < trumpMarriages.size(); i++) {
                melds.add(createMeld(4, 1, trumpMarriages.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> marriages = TrickCardView.findMarriages(handCards, trumpSuit);
        if (marriages != null) {
            for (int i = 0; i < marriages.size(); i++) {
                melds.add(createMeld(2, 2, marriages.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> pinochles = TrickCardView.findPinochles(handCards);
        if (pinochles != null) {
            for (int i = 0; i < pinochles.size(); i++) {
                melds.add(createMeld(4, 4, pinochles.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> acesAround = TrickCardView.findFourOfRank(handCards, 1);
        if (acesAround != null) {
            for (int i = 0; i < acesAround.size(); i++) {
                melds.add(createMeld(10, 5, acesAround.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> kingsAround = TrickCardView.findFourOfRank(handCards, 3);
        if (kingsAround != null) {
            for (int i = 0; i < kingsAround.size(); i++) {
                melds.add(createMeld(8, 6, kingsAround.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> queensAround = TrickCardView.findFourOfRank(handCards, 4);
        if (queensAround != null) {
            for (int i = 0; i < queensAround.size(); i++) {
                melds.add(createMeld(6, 7, queensAround.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> jackGroups = TrickCardView.findFourOfRank(handCards, 5);
        if (jackGroups != null) {
            for (int i = 0; i < jackGroups.size(); i++) {
                melds.add(createMeld(4, 8, jackGroups.get(i)));
            }
        }
        // The same list is reused for the rank 6 cards of the trump suit
        jackGroups.clear();
        ArrayList<TrickCardView> trumpSixes = new ArrayList<>();
        for (int i = 0; i < handCards.size(); i++) {
            if (handCards.get(i).getRank() == 6 && handCards.get(i).getSuit().equals(trumpSuit)) {
                trumpSixes.add(handCards.get(i));
            }
        }
        if (trumpSixes.size() > 0) {
            jackGroups.add(trumpSixes);
        }
        for (int i = 0; i < jackGroups.size(); i++) {
            // Runs once at most. The first argument is the number of trump sixes found, for
            // example 2 when the hand has both.
            melds.add(createMeld(trumpSixes.size(), 3, jackGroups.get(i)));
        }
        return melds;
    }

    final void switchToSuitSelection() {
        toggleBidControls(false);
        toggleSuitControls(true);
    }

    private void addMeldGroups(ArrayList<MeldData> melds, View view) {
        LinearLayout layout = (LinearLayout) view;
        ArrayList<TrickCardView> sharedCards = new ArrayList<>();
        // Collects every card that appears in at least two melds. retainAll works on a fresh copy,
        // so the melds' own lists stay unchanged.
        for (int i = 0; i < melds.size(); i++) {
            for (int j = i + 1; j < melds.size(); j++) {
                ArrayList<TrickCardView> commonCards = new ArrayList<>(melds.get(i).getMeldCards());
                commonCards.retainAll(melds.get(j).getMeldCards());
                sharedCards.addAll(commonCards);
            }
        }
        // Drop duplicates while keeping the order
        Set<TrickCardView> uniqueCards = new LinkedHashSet<>();
        uniqueCards.addAll(sharedCards);
        sharedCards.clear();
        sharedCards.addAll(uniqueCards);
        // Starts at -1 so the first group actually shown gets index 0 and the narrower 3 margin.
        // Every later group gets 6. Melds with null or empty card lists are skipped and are not
        // counted.
        int shownGroups = -1;
        for (int i = 0; i < melds.size(); i++) {
            if (melds.get(i).getMeldCards() != null && melds.get(i).getMeldCards().size() != 0) {
                shownGroups++;
                ViewGroup group = createMeldGroupView(melds.get(i).getMeldCards(), sharedCards);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (shownGroups != 0) {
                    params.leftMargin = BaseGameActivity.getScaledSize(6);
                    group.setLayoutParams(params);
                } else {
                    params.leftMargin = BaseGameActivity.getScaledSize(3);
                    group.setLayoutParams(params);
                }
                layout.addView(group);
            }
        }
    }

    /**
     * Estimates the points a seat can make: the meld points of its cards for its preferred
     * trump suit, the points of melds it may still complete, and a random 9 to 12 points.
     *
     * @param seat      Player seat.
     * @param allCards  Cards to count the possible melds from.
     * @return          The estimated points.
     */
    private float evaluateHandPoints(int seat, ArrayList<TrickCardView> allCards) {
        String debugTag = GameUtils.logTag;
        if (GameUtils.soundEnabled)
            Log.d(debugTag, "<------}---------------- " + seat + " -------------------->");
        String prefSuit = chooseMeldSuit(seat);
        if (GameUtils.soundEnabled)
            Log.d(debugTag, "dummyTrumpSuit ---> " + prefSuit);
        ArrayList<TrickCardView> tmpAllCards = new ArrayList<>(allCards);
        if (GameUtils.soundEnabled)
            Log.d(debugTag, "AllCards ----> " + getCardLabels(tmpAllCards).size() + getCardLabels(tmpAllCards));
        // Melds are found in the seat's own hand. The possible-meld count below uses allCards with
        // the run cards taken out.
        ArrayList<MeldData> melds = findMelds(playerHands.get(seat).getCards(), prefSuit);
        for (int i = 0; i < melds.size(); i++) {
            if (GameUtils.soundEnabled)
                Log.d(debugTag, "meld --->" + getCardLabels(melds.get(i).getMeldCards()).size() + getCardLabels(melds.get(i).getMeldCards()) + "  " + melds.get(i).getTotal() + " points   ");

            // Cards of a run are not counted again below
            if (melds.get(i).getMeldType() == 0) {
                // removeAll takes out every equal entry, so a card held twice in allCards is
                // dropped entirely once it is in a run.
                tmpAllCards.removeAll(melds.get(i).getMeldCards());
            }
        }
        if (GameUtils.soundEnabled)
            Log.d(debugTag, "remove meld cards ----> " + getCardLabels(tmpAllCards).size() + getCardLabels(tmpAllCards));
        int pp0 = computeMeldPoints(melds);
        if (GameUtils.soundEnabled)
            Log.d(debugTag, "Meld Point Count ---> " + pp0);

        // Counts, for the same preferred suit, the melds that may still be completed from the
        // remaining cards. The result is added to the points already in hand.
        int pp1 = countMeldPoints(prefSuit, seat, tmpAllCards);
        pp0 += pp1;

        if (GameUtils.soundEnabled)
            Log.d(debugTag, "Make Meld Possibility Point Count ---> " + pp0);
        // nextInt(4) gives 0 to 3, so this adds 9 to 12 points. A hand with 20 meld points
        // therefore scores 29 to 32.
        pp0 = pp0 + (new Random().nextInt(4) + 9);
        if (GameUtils.soundEnabled)
            Log.d(debugTag, "Team Partener Random 5 to 8 Point Count ---> " + pp0);
        return pp0;
    }

    /**
     * Recursively deals cards one at a time with a 100 ms stagger.
     * Each card slides from the seat's starting position to its computed slot
     * in the player's row. Twelve cards are dealt (indices 0 to 11); afterwards
     * {@code startNewGame()} is called for the local player (seat 0).
     *
     * @param seat              Target player (0=local, 1=left, 2=right, 3=top).
     * @param numberOfCardsDealt  Zero-based index of the card to deal.
     */
    private void dealCard(final int seat, final int numberOfCardsDealt) {
        // Indices 0 to 11 deal twelve cards, each taken from the end of dealDeck. dealDeck must
        // hold at least that many cards.
        if (numberOfCardsDealt <= 11) {
            final int nextIndex = numberOfCardsDealt + 1;
            TrickCardView deventCard = dealDeck.get(dealDeck.size() - 1);
            playerHands.get(seat).addCard(deventCard);
            dealDeck.remove(deventCard);

            int[] startingPositions = new int[2];
            float startingX = 0, startingY = 0;
            // Each seat starts its row at an offset from its seventh card slot, scaled by the card
            // size.
            if (seat == 3) {
                findViewById(R.id.ivMyCard7R).getLocationInWindow(startingPositions);
                startingX = startingPositions[0] - (cardWidth * 1.40f);
                startingY = startingPositions[1] - (0);

            } else if (seat == 1) {
                findViewById(R.id.ivMyCard7L).getLocationInWindow(startingPositions);
                startingX = startingPositions[0] + (cardWidth * 1.45f);
                startingY = startingPositions[1] - (0);

            } else if (seat == 2) {
                findViewById(R.id.ivMyCard7T).getLocationInWindow(startingPositions);
                startingX = startingPositions[0] + (cardWidth * .15f);
                startingY = startingPositions[1] + (cardHeight * 0.5f);
            } else if (seat == 0) {
                findViewById(R.id.ivMyCard7).getLocationInWindow(startingPositions);
                startingX = startingPositions[0];
                // The bottom row's Y is measured from the 720-based height, 0.8 card heights above
                // it, not from the slot's window position.
                startingY = GamePreferences.getWidth720() - (cardHeight * 0.8f);
            }
            // Slot positions are worked out for 13 cards and recomputed on every call. Only index
            // numberOfCardsDealt, at most 11, is used.
            bottomOffsets = spreadPositionsX(13, startingX);
            // The curve height follows the card height times bidTotal, the same factor the cards
            // are scaled to.
            cardYPositions = computeYPositions(13, startingY, (int) (cardHeight * bidTotal));
            cardOffsets = computeAngles(13);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(deventCard, "alpha", 1f).setDuration(500);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(deventCard, "rotation", cardOffsets[numberOfCardsDealt]).setDuration(500);
            ObjectAnimator positionX = ObjectAnimator.ofFloat(deventCard, "x", bottomOffsets[numberOfCardsDealt]).setDuration(500);
            ObjectAnimator positionY = ObjectAnimator.ofFloat(deventCard, "y", cardYPositions[numberOfCardsDealt]).setDuration(500);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(deventCard, "scaleX", bidTotal).setDuration(500);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(deventCard, "scaleY", bidTotal).setDuration(500);

            final AnimatorSet finalAnim = new AnimatorSet();
            finalAnim.playTogether(alpha, positionX, positionY, rotation, scaleX, scaleY);

            deventCard.bringToFront();
            deventCard.setVisibility(View.VISIBLE);
            finalAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // nextIndex is 10 when the tenth card lands, so the deal sound stops there,
                    // before the last two cards.
                    if (nextIndex == 5 + 5) {
                        SoundManager.getInstance(PlayingPinochle.this).stopSound();
                    }
                }
            });
            finalAnim.start();
            // Without a handler the recursion stops after the current card, and the game never
            // starts.
            if (uiHandler != null) {
                final int finalNumberOfCardsDealt = numberOfCardsDealt + 1;
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        dealCard(seat, finalNumberOfCardsDealt);
                    }
                }, 100);
            }
        } else {
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // The next step is reached for every seat, but only a deal to seat 0
                        // starts the game.
                        if (seat == 0) {
                            startNewGame();
                        }
                    }
                }, 500);
            }
        }
    }
}
