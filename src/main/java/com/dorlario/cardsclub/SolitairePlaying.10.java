package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cards4.ChangeListener;
import cards4.PlayingCardView;
import cards4.ReplayFile;

import utility.GamePreferences;
import utility.GameEventCallbacks;
import utility.PrefKeys;
import utility.IdRanges;

/**
 * Game screen for solitaire: tracks the stock, waste, four foundations and seven tableau columns
 * as lists of card views, keyed by the Column and FoundationPile enums.
 */
public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {

    public static int cardWidth = scaledSize(49);
    /**
     * Height keeps a 49:76 width-to-height ratio, so a width of 49 gives 49 * 76 / 49 = 76.
     * computeCardSize later overwrites both values from the screen height and cardAspectRatio
     * instead.
     */
    public static int cardHeight = (cardWidth * 76) / 49;
    public static float cardAspectRatio = 0.6447f;
    public static ActivityHandler gameHandler;
    int elapsedTicks;
    int moveCount;
    PlayingCardView draggedCard;
    ImageView bunchImage;
    private ArrayList<String> deckCodes;
    ActivityHandler autoCompleteHandler;
    ActivityHandler hintHandler;
    ImageView wasteSlot3, wasteSlot2, wasteSlot1;
    LinearLayout topRow;
    ImageView imgPointer;
    ImageView tileDeckCards;
    boolean gameStarted = false;
    boolean isFinished = false;
    private boolean isLocked = false;
    ArrayList<PileView> hintData = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    ArrayList<PlayingCardView> cardList3 = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    private boolean autoCompleteDisabled = false;
    long lastMoveTime;
    boolean canUndo;
    int undoCount;
    int animationDelay2;
    ArrayList<PlayingCardView> animatingCards;
    private long lastTapTime = 0;
    ArrayList<PlayingCardView> selectedCards;
    int winAmt;
    boolean autoCompleteAllowed;

    public enum Column {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN
    }

    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    }

    /**
     * True if the top card of any tableau column is one rank higher than the card and of the
     * opposite colour (hearts and diamonds against clubs and spades). Empty columns never match.
     */
    private boolean canMoveToTableau(PlayingCardView card) {
        ArrayList<String> oppositeColors = new ArrayList<>();
        if (card.getSuit().equals("h") || card.getSuit().equals("d")) {
            oppositeColors.add("c");
            oppositeColors.add("s");
        } else {
            oppositeColors.add("h");
            oppositeColors.add("d");
        }

        for (Column col : Column.values()) {
            ArrayList<PlayingCardView> pile = tableauPiles.get(col);
            if (pile != null && pile.size() > 0) {
                PlayingCardView top = pile.get(pile.size() - 1);
                if (oppositeColors.contains(top.getSuit()) && top.getRank() - 1 == card.getRank()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves stock cards into the three waste slots: the last card goes to slot 3, the one before
     * it to slot 2, and all earlier cards stack on slot 1. With two cards, slots 2 and 1 are used.
     * The listener fires when the last card's animation ends, or at once if the stock is empty.
     */
    private void animateCardsToPiles(ChangeListener listener) {

        for (int i = 0; i < stockCards.size(); i++) {
            float targetX, targetY;
            float[] array = new float[2];
            if (stockCards.size() > 2) {
                if (i == (stockCards.size() - 1)) {
                    targetX = wasteSlot3.getX();
                    targetY = wasteSlot3.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                } else if (i == (stockCards.size() - 2)) {
                    targetX = wasteSlot2.getX();
                    targetY = wasteSlot2.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                } else {
                    targetX = wasteSlot1.getX();
                    targetY = wasteSlot1.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                }

            } else if (stockCards.size() == 2) {
                if (i == (stockCards.size() - 1)) {
                    targetX = wasteSlot2.getX();
                    targetY = wasteSlot2.getY();
                    array[0] = targetX;
                    array[1] = targetY;

                } else if (i == (stockCards.size() - 2)) {
                    targetX = wasteSlot1.getX();
                    targetY = wasteSlot1.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                }
            } else {
                targetX = wasteSlot1.getX();
                targetY = wasteSlot1.getY();
                array[0] = targetX;
                array[1] = targetY;
            }


            ObjectAnimator xAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.X, array[0]);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.Y, array[1]);

            // Combine into an AnimatorSet
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(xAnim, yAnim);
            animatorSet.setDuration(100); // duration in ms

            int finalI = i;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Index is compared against the list size at the time the animation ends, so a
                    // stock that shrinks meanwhile can make the listener fire never or early.
                    if (finalI == (stockCards.size() - 1)) {
                        listener.onChange();

                    }
                }
            });

            // Start animation
            animatorSet.start();

        }

        if (stockCards.size() == 0) {
            listener.onChange();
        }


    }

    private void stopAutoCompleteHandler() {
        hideNotification();
        if (autoCompleteHandler != null) {
            // Paused and cleared before being dropped, so no queued callback runs after
            // auto-complete stops.
            autoCompleteHandler.pause();
            autoCompleteHandler.removeCallbacksAndMessages(null);
            autoCompleteHandler = null;
        }
    }

    /**
     * Same matching rule as canMoveToTableau but returns the column. Falls back to Column.ONE when
     * nothing matches, so callers should check canMoveToTableau first.
     */
    private Column findTableauPile(PlayingCardView card) {
        ArrayList<String> oppositeColors = new ArrayList<>();
        if (card.getSuit().equals("h") || card.getSuit().equals("d")) {
            oppositeColors.add("c");
            oppositeColors.add("s");
        } else {
            oppositeColors.add("h");
            oppositeColors.add("d");
        }

        for (Column col : Column.values()) {

            ArrayList<PlayingCardView> pile = tableauPiles.get(col);
            if (pile != null && pile.size() > 0) {
                PlayingCardView top = pile.get(pile.size() - 1);
                if (oppositeColors.contains(top.getSuit()) && top.getRank() - 1 == card.getRank()) {
                    return col;
                }
            }
        }
        return Column.ONE;
    }

    /**
     * Snaps or animates stock cards to the waste slots using the same slot rule as
     * animateCardsToPiles, and refreshes each card's face from its open flag. Both mode branches
     * are currently identical.
     */
    private void arrangeTableau(boolean animate, boolean isReturnAnim) {
        if (!GamePreferences.isAltMode()) {
            for (int i = 0; i < stockCards.size(); i++) {
                float targetX, targetY;
                float[] array = new float[2];
                if (stockCards.size() > 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot3.getX();
                        targetY = wasteSlot3.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }

                } else if (stockCards.size() == 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;

                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }
                } else {
                    targetX = wasteSlot1.getX();
                    targetY = wasteSlot1.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                }


                ObjectAnimator xAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.X, array[0]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.Y, array[1]);

                if (stockCards.get(i).getisOpen()) {
                    stockCards.get(i).showFront();
                } else {
                    stockCards.get(i).showBack();
                }

                // Combine into an AnimatorSet
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnim, yAnim);
                if (animate) {
                    animatorSet.setDuration(150); // duration in ms
                } else {
                    animatorSet.setDuration(0);
                }

                int finalI = i;
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (finalI == (stockCards.size() - 1)) {
                        }
                    }
                });

                animatorSet.start();

            }
        } else {

            for (int i = 0; i < stockCards.size(); i++) {
                float targetX, targetY;
                float[] array = new float[2];
                if (stockCards.size() > 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot3.getX();
                        targetY = wasteSlot3.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }

                } else if (stockCards.size() == 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;

                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }
                } else {
                    targetX = wasteSlot1.getX();
                    targetY = wasteSlot1.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                }


                ObjectAnimator xAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.X, array[0]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.Y, array[1]);

                if (stockCards.get(i).getisOpen()) {
                    stockCards.get(i).showFront();
                } else {
                    stockCards.get(i).showBack();
                }

                // Combine into an AnimatorSet
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnim, yAnim);
                if (animate) {
                    animatorSet.setDuration(150); // duration in ms

                } else {
                    animatorSet.setDuration(0);
                }

                int finalI = i;
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (finalI == (stockCards.size() - 1)) {
                        }
                    }
                });

                animatorSet.start();
            }

        }
    }

    private void stopHintHandler() {
        if (hintHandler != null) {
            hintHandler.pause();
            hintHandler.removeCallbacksAndMessages(null);
            hintHandler = null;
        }
    }

    private void checkAutoComplete2() {

        int foundationCount = 0;
        for (FoundationPile pile : FoundationPile.values()) {
            if (foundations.get(pile) != null)
                foundationCount += foundations.get(pile).size();
        }

        if (foundationCount == 52) {
            // Runs only when all four foundation lists together hold exactly 52 cards, the whole
            // deck. Missing foundation lists count as zero.
            onFoundationsComplete();

            // The flag is cleared before startAutoComplete, which guards itself with isFinished,
            // so calling this twice plays the finish sequence only once.
            autoCompleteDisabled = false;
            startAutoComplete();
        }
    }

    /**
     * Same layout as arrangeTableau with a caller-chosen duration and no end listener.
     */
    private void animateTableau(int timer) {

        if (!GamePreferences.isAltMode()) {
            for (int i = 0; i < stockCards.size(); i++) {
                float targetX, targetY;
                float[] array = new float[2];
                if (stockCards.size() > 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot3.getX();
                        targetY = wasteSlot3.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }

                } else if (stockCards.size() == 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;

                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }
                } else {
                    targetX = wasteSlot1.getX();
                    targetY = wasteSlot1.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                }


                ObjectAnimator xAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.X, array[0]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.Y, array[1]);

                if (stockCards.get(i).getisOpen()) {
                    stockCards.get(i).showFront();
                } else {
                    stockCards.get(i).showBack();
                }
                // Combine into an AnimatorSet
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnim, yAnim);
                animatorSet.setDuration(timer); // duration in ms

                animatorSet.start();
            }
        } else {

            for (int i = 0; i < stockCards.size(); i++) {
                float targetX, targetY;
                float[] array = new float[2];
                if (stockCards.size() > 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot3.getX();
                        targetY = wasteSlot3.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }

                } else if (stockCards.size() == 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;

                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }
                } else {
                    targetX = wasteSlot1.getX();
                    targetY = wasteSlot1.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                }


                ObjectAnimator xAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.X, array[0]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.Y, array[1]);

                if (stockCards.get(i).getisOpen()) {
                    stockCards.get(i).showFront();
                } else {
                    stockCards.get(i).showBack();
                }

                // Combine into an AnimatorSet
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnim, yAnim);
                animatorSet.setDuration(timer); // duration in ms

                animatorSet.start();
            }

        }


    }

    private void dealCards(boolean isUndo) {

        if (GamePreferences.isAltMode()) {
            GamePreferences.setAltModeAtDeal(true);
        } else {
            GamePreferences.setAltModeAtDeal(false);
        }


        // Shuffles whatever codes are present before either branch below. On undo the list is
        // replaced from the replay file anyway, so this shuffle only matters when no replay is
        // found.
        Collections.shuffle(deckCodes);

        if (!isUndo) {
            if (GamePreferences.getCount(PrefKeys.solitaireKey) < 3) {

                ArrayList<String> newDeck = createDeck();
                deckCodes = new ArrayList<>();
                deckCodes.addAll(newDeck);
            } else {
                // Past the first three counted games, a fresh layered deck is built only when
                // elapsedTicks equals this id. Otherwise the existing codes are shuffled again.
                if (elapsedTicks == IdRanges.twentyFourId) {
                    ArrayList<String> newDeck = createDeck();
                    deckCodes = new ArrayList<>();
                    deckCodes.addAll(newDeck);
                } else {
                    Collections.shuffle(deckCodes);
                }
            }
        }

        if (isUndo) {

            ArrayList<String> cardsList = new ArrayList<>();
            JSONObject json = ReplayFile.loadReplay(this);

            if (json != null) {


                try {
                    JSONArray jsonCardsList = json.getJSONArray(ReplayFile.distributeCardsKey);
                    cardsList = ReplayFile.jsonArrayToList(jsonCardsList);


                    for (String s : cardsList) {
                        // String.replaceAll returns a new string and the result is discarded, so
                        // the codes in cardsList keep any "_false" suffix.
                        s.replaceAll("_false", "");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only replaced when a replay was loaded. If the JSON parse fails, cardsList stays
                // empty and the deck becomes empty.
                deckCodes = new ArrayList<>();
                deckCodes.addAll(cardsList);
            }

        }
        // Saves before the card views are created, so the saved deal order matches deckCodes as it
        // stands here.
        saveGame();

        for (int i = 0; i < deckCodes.size(); i++) {

            cardList3.add(createCard(deckCodes.get(i)));
            // A fresh copy on each pass; after the loop wasteCards holds every created card, in
            // the same order as cardList3.
            wasteCards = new ArrayList<>(cardList3);
        }


        if (gameHandler != null) {

            // The deal itself runs later through the handler queue. If gameHandler is null, cards
            // are created but never dealt.
            gameHandler.postDelayedOrQueue(new DealCards(this), 200);
        }
    }

    private void startAutoComplete() {

        // Controls are disabled before the isFinished guard, so they are disabled even on a
        // repeated call.
        findViewById(R.id.linSetting).setEnabled(false);
        findViewById(R.id.linMagicCoin).setEnabled(false);
        findViewById(R.id.linPlay).setEnabled(false);
        findViewById(R.id.linHint).setEnabled(false);
        findViewById(R.id.linUndo).setEnabled(false);

        // Guards against re-entry: the finish sequence and its delayed post run once per game
        // until isFinished is reset elsewhere.
        if (isFinished) return;
        isFinished = true;

        stopAutoCompleteHandler();
        stopHintHandler();

        autoCompleteAllowed = false;
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);

        if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {

                    findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);

                    playFinishAnimation(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            refreshBoard();
                        }
                    });
                }
            }, 800);
        }


    }

    /**
     * Compares by card code rather than identity, so it finds a card even through a different view
     * instance. Returns null when no foundation holds it.
     */
    private FoundationPile findFoundationPile(PlayingCardView card) {
        for (FoundationPile pile : FoundationPile.values()) {
            if (foundations.get(pile) != null)
                for (int i = 0; i < foundations.get(pile).size(); i++) {
                    if (foundations.get(pile).get(i).toCode().equals(card.toCode())) {
                        return pile;
                    }
                }
        }

        return null;
    }

    private void rearrangeTableau(boolean isReturnAnim) {
        animateFoundations(isReturnAnim, true);
    }

    private void computeCardSize() {
        // Divides the screen height into seven equal columns after 40 px of margin. For example,
        // 720 gives (720 - 40) / 7 = 97.1 → width 97 and height floor(97.1 / 0.6447) = 150. If the
        // getter returns an int, the division truncates before the float is stored.
        float columnWidth = (GamePreferences.getHeight720() - 40) / 7;
        int W = (int) Math.floor(columnWidth);
        int H = (int) Math.floor(columnWidth / cardAspectRatio);
        cardWidth = W;
        cardHeight = H;
    }

    // Deals the suits in rank order into groups of 1 to 7 cards, then 24 shuffled cards
    private ArrayList<String> createDeck() {


        ArrayList<String> cardsList = new ArrayList<>(Arrays.asList(PlayingCardView.cardCodes));

        ArrayList<String> spadesList = new ArrayList<>();
        ArrayList<String> heartList = new ArrayList<>();
        ArrayList<String> clubsList = new ArrayList<>();
        ArrayList<String> diamondsList = new ArrayList<>();
        ArrayList<String> singleCardList = new ArrayList<>();
        ArrayList<String> finalCardsList = new ArrayList<>();

        ArrayList<String> emptyCardsPile = new ArrayList<>(cardsList);

        // Codes are expected in "suit_rank" form. Any prefix other than s, h, c or d is dropped
        // from the deal.
        for (int i = 0; i < emptyCardsPile.size(); i++) {

            String[] strArray = emptyCardsPile.get(i).split("_");

            if (strArray[0].equals("s")) {
                spadesList.add(emptyCardsPile.get(i));
            } else if (strArray[0].equals("h")) {
                heartList.add(emptyCardsPile.get(i));
            } else if (strArray[0].equals("c")) {
                clubsList.add(emptyCardsPile.get(i));
            } else if (strArray[0].equals("d")) {
                diamondsList.add(emptyCardsPile.get(i));
            }

        }

        sortByRank(spadesList);
        sortByRank(heartList);
        sortByRank(diamondsList);
        sortByRank(clubsList);

        ArrayList<ArrayList<String>> deckPiles = new ArrayList<>();

        deckPiles.add(spadesList);
        deckPiles.add(heartList);
        deckPiles.add(diamondsList);
        deckPiles.add(clubsList);


        ArrayList<String> cardList1 = new ArrayList<>();   // 1
        ArrayList<String> cardList2 = new ArrayList<>();   // 2
        ArrayList<String> cardList3 = new ArrayList<>();   // 3
        ArrayList<String> cardList4 = new ArrayList<>();   // 4
        ArrayList<String> cardList5 = new ArrayList<>();   // 5
        ArrayList<String> cardList6 = new ArrayList<>();   // 6
        ArrayList<String> cardList7 = new ArrayList<>();   // 7
        ArrayList<String> cardList8 = new ArrayList<>();   // 24

        int randomNum = 0;
        boolean cardPlaced = false;
        for (int i = 0; i < 52; i++) {

            boolean randomNumBack = false;
            cardPlaced = false;
            // Keeps redrawing a suit until it hits one that still has cards, so the loop spins
            // longer as suits run out.
            while (!randomNumBack) {

                randomNum = new Random().nextInt(4);


                for (int j = 0; j < deckPiles.size(); j++) {

                    if (deckPiles.get(j).size() > 0) {

                        if (j == randomNum) {

                            String cardCode = deckPiles.get(j).get(0);

                            while (!cardPlaced) {

                                int cardListNum = 0;
                                cardListNum = new Random().nextInt(8);

                                if (cardListNum == 0) {
                                    if (cardList1.size() < 1) {
                                        deckPiles.get(j).remove(0);
                                        cardList1.add(cardCode);
                                        cardPlaced = true;
                                        // continue re-checks cardPlaced, leaving the inner loop
                                        // once a card is placed.
                                        continue;
                                    }
                                }
                                if (cardListNum == 1) {
                                    if (cardList2.size() < 2) {
                                        deckPiles.get(j).remove(0);
                                        cardList2.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }

                                }

                                if (cardListNum == 2) {
                                    if (cardList3.size() < 3) {
                                        deckPiles.get(j).remove(0);
                                        cardList3.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }


                                }

                                if (cardListNum == 3) {
                                    if (cardList4.size() < 4) {
                                        deckPiles.get(j).remove(0);
                                        cardList4.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }

                                }

                                if (cardListNum == 4) {
                                    if (cardList5.size() < 5) {
                                        deckPiles.get(j).remove(0);
                                        cardList5.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }

                                }

                                if (cardListNum == 5) {
                                    if (cardList6.size() < 6) {
                                        deckPiles.get(j).remove(0);
                                        cardList6.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }

                                }

                                if (cardListNum == 6) {
                                    if (cardList7.size() < 7) {
                                        deckPiles.get(j).remove(0);
                                        cardList7.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }

                                }
                                if (cardListNum == 7) {
                                    if (cardList8.size() < 24) {
                                        deckPiles.get(j).remove(0);
                                        cardList8.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }

                                }
                            }
                            randomNumBack = true;
                            break;


                        }


                    }

                }
            }
        }


        // Only the 24-card stock group is shuffled; the seven tableau groups keep the
        // rank-ascending order they were filled in.
        Collections.shuffle(cardList8);


        // Output order is the 1..7 tableau groups followed by the stock, which the dealing code
        // relies on for positions.
        finalCardsList.addAll(cardList1);
        finalCardsList.addAll(cardList2);
        finalCardsList.addAll(cardList3);
        finalCardsList.addAll(cardList4);
        finalCardsList.addAll(cardList5);
        finalCardsList.addAll(cardList6);
        finalCardsList.addAll(cardList7);
        finalCardsList.addAll(cardList8);

        return finalCardsList;
    }

    private void resetBoard(boolean b) {

        gameStarted = false;
        undoCount = 0;
        animationDelay2 = 0;
        hintData.clear();

        // A fresh list replaces the cleared one, so any outside reference to the old list keeps an
        // empty list.
        hintData = new ArrayList<>();

        if (b)
            canUndo = true;

        else
            canUndo = false;

        if (bunchImage != null) {
            if (bunchImage.getAnimation() != null) {
                bunchImage.clearAnimation();
                bunchImage.setVisibility(View.INVISIBLE);
            }
        }

        if (draggedCard != null) {
            draggedCard.clearAnimation();
            draggedCard.setVisibility(View.INVISIBLE);
        }
        draggedCard = null;

        // Animated cards are hidden and detached from their parent before the list is replaced, so
        // no stray views remain on screen.
        for (int i = 0; i < animatingCards.size(); i++) {
            if (animatingCards.get(i) != null) {
                animatingCards.get(i).setVisibility(View.INVISIBLE);
                if (animatingCards.get(i).getParent() != null)
                    ((ViewGroup) animatingCards.get(i).getParent()).removeView(animatingCards.get(i));
            }
        }


        animatingCards = new ArrayList<>();

        findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);

        clearAnimations();


        topRow.setEnabled(true);
    }

}
