package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import app.solitaire.CardPile;
import app.solitaire.PyramidLinks;
import app.solitaire.PyramidSnapshot;
import app.solitaire.ReplayStorage;
import app.solitaire.SolitaireCardView;

import app.dialogs.ScorecardPopup;

import utility.GamePreferences;
import utility.GameUtils;
import utility.PrefKeys;

public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {

    ScorecardPopup adRequestHolder;
    boolean isHintShown = false;
    SolitaireCardView currentCard;
    int cardCount;
    int rowCount;
    long betAmount;
    int hintCount = 0;
    int undoCount = 0;
    ArrayList<CardMove> moveHistory = new ArrayList<>();
    private ImageView[] slotViews; // ImageView for each pyramid slot

    private boolean isPaused2 = false;
    private int bestTime;
    private int score;
    private int cardWidth;
    private int cardHeight;
    private float cardAspectRatio = 0.649f;
    private boolean drawAnimating = false;
    private boolean adInProgress = false;
    private boolean isAnimating = false;
    private boolean isAnimating2 = false;
    private boolean gameEnding = false;
    private int cardSpacing;
    AnimatorSet glowAnimator;
    private boolean hintActive;
    int currentLevel = 0;
    long currentTime = 0L;
    private ArrayList<String> cardCodes;
    private LinearLayout bottomRowLayout;
    private ImageView wasteView;
    private ArrayList<SolitaireCardView> wasteCards;
    private ImageView stockView;
    private ArrayList<SolitaireCardView> stockCards;
    private ArrayList<SolitaireCardView> pyramidCards;
    private ArrayList<SolitaireCardView> exposedCards;
    private ArrayList<SolitaireCardView> pyramidCards2;
    private ArrayList<PyramidSnapshot> cardLinks;
    private ImageView[][] pyramidRows;
    /**
     * Sends card1 to the waste position and card2 to the stock position, costing 20 points. The
     * callback runs only after the 300 ms move ends, and touch is re-enabled on both cards at that
     * point.
     */
    private void moveCardPairToPiles(SolitaireCardView card1, SolitaireCardView card2, CardPile callback) {
        addScore(-20);
        pyramidCards.remove(card1);
        exposedCards.remove(card2);
        card1.setIsOpen(true);
        card2.setIsOpen(true);
        card1.bringToFront();
        card2.bringToFront();
        card1.setRotation(0);
        card2.setRotation(0);
        // card1 animates to stockView while being added to wasteCards, and card2 animates to
        // wasteView while being added to stockCards. The list a card joins is the opposite of the
        // view it moves toward.
        ObjectAnimator tx9 = ObjectAnimator.ofFloat(card1, View.X, stockView.getX());
        ObjectAnimator ty9 = ObjectAnimator.ofFloat(card1, View.Y, stockView.getY());
        ObjectAnimator tx10 = ObjectAnimator.ofFloat(card2, View.X, wasteView.getX());
        ObjectAnimator ty10 = ObjectAnimator.ofFloat(card2, View.Y, wasteView.getY());
        AnimatorSet moveAnimSet2 = new AnimatorSet();
        moveAnimSet2.playTogether(tx9, ty9, tx10, ty10);
        moveAnimSet2.setDuration(300);
        moveAnimSet2.setInterpolator(new LinearInterpolator());
        moveAnimSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card1.setOnTouchListener(touchListener);
                card2.setOnTouchListener(touchListener);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The current stock top is flipped face down by rotating to -90, swapping to the
                // back, then rotating from 90 back to 0. It loses its touch listener so only the
                // new top can be played.
                if (stockCards.size() > 0) {
                    SolitaireCardView tempCardView = stockCards.get(stockCards.size() - 1);
                    tempCardView.setOnTouchListener(null);
                    card2.setIsOpen(true);

                    ObjectAnimator rotationY = ObjectAnimator.ofFloat(tempCardView, View.ROTATION_Y, 0f, -90f);
                    rotationY.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            tempCardView.setIsOpen(false);
                            tempCardView.showBack();

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            tempCardView.bringToFront();
                            card2.bringToFront();
                        }
                    });

                    ObjectAnimator rotationY2 = ObjectAnimator.ofFloat(tempCardView, View.ROTATION_Y, 90f, 0f);
                    AnimatorSet flipAnimSet = new AnimatorSet();
                    flipAnimSet.playSequentially(rotationY, rotationY2);
                    flipAnimSet.setDuration(150);
                    flipAnimSet.setInterpolator(new LinearInterpolator());
                    flipAnimSet.start();


                }
                stockCards.add(card2);
                updateDrawButtons();
                // The previous waste top stays face up but loses touch input, because only the
                // newest waste card is interactive.
                if (wasteCards.size() > 0) {
                    SolitaireCardView temp = wasteCards.get(wasteCards.size() - 1);
                    temp.setIsOpen(true);
                    temp.refreshFace();
                    temp.bringToFront();
                    temp.setOnTouchListener(null);
                }
                card1.bringToFront();
                wasteCards.add(card1);

            }
        });
        moveAnimSet2.start();
    }

    /**
     * Stores the window's top offset from the screen, such as a notch or status bar, in
     * currentLevel, in pixels. For example, screen y 80 and window y 0 give 80.
     */
    private void measureNotchHeight() {
        int[] location = new int[2];
        int[] location2 = new int[2];
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(location);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(location2);
        // Offset between screen and window coordinates of the content view
        currentLevel = location2[1] - location[1];
        if (GameUtils.soundEnabled)
            Log.d("notch_size", "setNotch: " + currentLevel);
    }

    /**
     * Moves card2 back into its pyramid slot and card1 to the waste. pyramidCards2 is updated
     * before the animation so the cover checks in onAnimationStart see the slot as occupied again.
     */
    private void animateMoveToTableau(SolitaireCardView card1, SolitaireCardView card2, CardPile callback) {
        addScore(-20);
        pyramidCards.remove(card1);
        exposedCards.remove(card2);
        // card2.getCardIndex() must be a valid slot index for pyramidCards2, slotViews and
        // cardLinks alike.
        pyramidCards2.set(card2.getCardIndex(), card2);
        card1.setIsOpen(true);
        card2.setIsOpen(true);
        card1.bringToFront();
        card2.bringToFront();
        card1.setRotation(0);
        card2.setRotation(0);
        ObjectAnimator tx3 = ObjectAnimator.ofFloat(card2, View.X, slotViews[card2.getCardIndex()].getX());
        ObjectAnimator ty3 = ObjectAnimator.ofFloat(card2, View.Y, slotViews[card2.getCardIndex()].getY());
        ObjectAnimator tx4 = ObjectAnimator.ofFloat(card1, View.X, stockView.getX());
        ObjectAnimator ty4 = ObjectAnimator.ofFloat(card1, View.Y, stockView.getY());

        AnimatorSet moveAnimSet2 = new AnimatorSet();
        moveAnimSet2.playTogether(tx3, ty3, tx4, ty4);
        moveAnimSet2.setDuration(300);
        moveAnimSet2.setInterpolator(new LinearInterpolator());
        moveAnimSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card1.setOnTouchListener(touchListener);
                card2.setOnTouchListener(touchListener);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (wasteCards.size() > 0) {
                    SolitaireCardView temp = wasteCards.get(wasteCards.size() - 1);
                    temp.setIsOpen(true);
                    temp.refreshFace();
                    temp.bringToFront();
                    temp.setOnTouchListener(null);
                }
                card1.bringToFront();
                wasteCards.add(card1);
                // Every open card linked to the restored slot is closed and loses touch, since it
                // is covered again. Each one closed costs another 10 points.
                for (int cl = 0; cl < cardLinks.get(card2.getCardIndex()).getLinkedIndices().size(); cl++) {
                    int dest = cardLinks.get(card2.getCardIndex()).getLinkedIndices().get(cl);
                    if (pyramidCards2.get(dest) != null) {
                        if (pyramidCards2.get(dest).getisOpen()) {
                            pyramidCards2.get(dest).setIsOpen(false);
                            pyramidCards2.get(dest).refreshFace();
                            pyramidCards2.get(dest).setOnTouchListener(null);
                            addScore(-10);
                        }
                    }
                }
            }
        });
        moveAnimSet2.start();
    }

    private void saveGameResult() {
        // The reward is twice the bet, added to both the stored value and the in-memory HomeScreen
        // copy so the two stay equal.
        GamePreferences.setHighScore(GamePreferences.getHighScore() + betAmount * 2);
        HomeScreen.highScore = HomeScreen.highScore + betAmount * 2;
        updateBetAndMoney();
        currentTime = GamePreferences.getGameTime();
        GamePreferences.setIntByKeyOffset(PrefKeys.pyramidSolitaireKey, GamePreferences.getIntByKeyOffset(PrefKeys.pyramidSolitaireKey) + 1);
        if (GamePreferences.getHighestScore() < score) {
            GamePreferences.setHighestScore(score);
        }

        // Zero is treated as having no recorded time yet, so the first finished game always sets
        // the fastest and best times.
        if (GamePreferences.getFastestTime() == 0 || GamePreferences.getFastestTime() > currentTime) {
            GamePreferences.setFastestTime(currentTime);
        }
        if (GamePreferences.getBestTime() == 0 || GamePreferences.getBestTime() > bestTime) {
            GamePreferences.setBestTime(bestTime);
        }

        // The stored float record grows by 0.15 for each win.
        GamePreferences.saveScoreAndCheckRecord(GamePreferences.getFloatRecord() + .15f);
    }

    /**
     * Returns a single card to its own pyramid slot for 20 points and re-covers its linked cards,
     * 10 points each, as in animateMoveToTableau.
     */
    private void moveCardToTableauSlot(SolitaireCardView card1, CardPile callback) {
        addScore(-20);
        pyramidCards.remove(card1);
        pyramidCards2.set(card1.getCardIndex(), card1);
        card1.setIsOpen(true);
        card1.bringToFront();
        card1.setRotation(0);
        ObjectAnimator tx2 = ObjectAnimator.ofFloat(card1, View.X, slotViews[card1.getCardIndex()].getX());
        ObjectAnimator ty2 = ObjectAnimator.ofFloat(card1, View.Y, slotViews[card1.getCardIndex()].getY());

        AnimatorSet moveAnimSet = new AnimatorSet();
        moveAnimSet.playTogether(tx2, ty2);
        moveAnimSet.setDuration(300);
        moveAnimSet.setInterpolator(new LinearInterpolator());
        moveAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card1.setOnTouchListener(touchListener);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for (int cl = 0; cl < cardLinks.get(card1.getCardIndex()).getLinkedIndices().size(); cl++) {
                    int dest = cardLinks.get(card1.getCardIndex()).getLinkedIndices().get(cl);
                    if (pyramidCards2.get(dest) != null) {
                        if (pyramidCards2.get(dest).getisOpen()) {
                            pyramidCards2.get(dest).setIsOpen(false);
                            pyramidCards2.get(dest).refreshFace();
                            pyramidCards2.get(dest).setOnTouchListener(null);
                            addScore(-10);
                        }
                    }
                }
            }
        });
        moveAnimSet.start();
    }

    /**
     * Moves card1 from the waste back onto the stock. The card below it on the waste becomes
     * touchable again first, so the waste top stays playable.
     */
    private void animateCardToWaste(SolitaireCardView card1, CardPile callback) {
        wasteCards.remove(card1);
        if (wasteCards.size() > 0) {
            wasteCards.get(wasteCards.size() - 1).setOnTouchListener(touchListener);
        }
        float[] destPosWaste = {wasteView.getX(), wasteView.getY()};
        card1.bringToFront();

        ObjectAnimator tx = ObjectAnimator.ofFloat(card1, View.X, destPosWaste[0]);
        ObjectAnimator ty = ObjectAnimator.ofFloat(card1, View.Y, destPosWaste[1]);

        AnimatorSet moveToWasteSet = new AnimatorSet();
        moveToWasteSet.playTogether(tx, ty);
        moveToWasteSet.setDuration(150);
        moveToWasteSet.setStartDelay(50);
        moveToWasteSet.setInterpolator(new LinearInterpolator());
        moveToWasteSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        // The move starts after a 50 ms delay, while the stock lists update at once. Code that
        // runs right after this call already sees card1 as the stock top.
        moveToWasteSet.start();
        // With a card already on the stock, that card is flipped face down under card1. With an
        // empty stock, card1 is just added face up.
        if (stockCards.size() > 0) {
            SolitaireCardView tempCardView = stockCards.get(stockCards.size() - 1);
            tempCardView.setOnTouchListener(null);
            card1.setIsOpen(true);
            stockCards.add(card1);
            updateDrawButtons();

            ObjectAnimator rotationY = ObjectAnimator.ofFloat(tempCardView, View.ROTATION_Y, 0f, -90f);
            rotationY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    tempCardView.setIsOpen(false);
                    tempCardView.showBack();

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    tempCardView.bringToFront();
                    card1.bringToFront();
                }
            });

            ObjectAnimator rotationY2 = ObjectAnimator.ofFloat(tempCardView, View.ROTATION_Y, 90f, 0f);
            AnimatorSet flipAnimSet = new AnimatorSet();
            flipAnimSet.playSequentially(rotationY, rotationY2);
            flipAnimSet.setDuration(150);
            flipAnimSet.setInterpolator(new LinearInterpolator());
            flipAnimSet.start();
        } else {
            card1.bringToFront();
            card1.setIsOpen(true);
            stockCards.add(card1);
            updateDrawButtons();
        }

    }

    private void restartGame() {
        // A restart is ignored while the end-of-game notification is showing, so that result can't
        // be cleared from under it.
        if (gameEnding && findViewById(R.id.ps_tvNotification).getVisibility() == View.VISIBLE) {
            return;
        }

        moveHistory.clear();
        moveHistory = new ArrayList<>();
        isHintShown = false;
        updateHintNotification();
    }

    /**
     * restartHint only sets isHintShown. All other board state is reset the same way in both
     * cases.
     */
    private void resetBoard(boolean restartHint) {
        hintActive = false;
        hintCount = 0;
        undoCount = 0;
        moveHistory.clear();
        moveHistory = new ArrayList<>();
        if(restartHint){
            isHintShown = true;
        }else {

            isHintShown = false;
        }
        // The temporary moving card is detached from its parent, so the next createMovingCard
        // starts with no stray copy left in the layout.
        if (currentCard != null) {
            currentCard.clearAnimation();
            currentCard.setVisibility(View.INVISIBLE);
            if (currentCard.getParent() != null) {
                ((ViewGroup) currentCard.getParent()).removeView(currentCard);
            }
        }
        currentCard = null;
        findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);
        clearHighlights();
        bottomRowLayout.setEnabled(true);

    }

    private void dealCards(boolean replay) {
        for (int i = 0; i < slotViews.length; i++) {

            //Set data for card Link
            cardLinks.add(new PyramidSnapshot(PyramidLinks.coveredBy.get(i), PyramidLinks.covers.get(i), i));
        }
        Collections.shuffle(cardCodes);


        String key = PrefKeys.pyramidSolitaireKey;

        // Every tenth game the scripted-deal counters are reset
        if ((GamePreferences.getGameCount(key) + 1) % 10 == 1) {
            if (GameUtils.soundEnabled)
                Log.d("cardDealingAnimation", "static card data reset --> " + (GamePreferences.getGameCount(key) + 1));
            GamePreferences.setStaticDealParity(new Random().nextInt(2));
            GamePreferences.setStoredC1(2);
            GamePreferences.setStoredD1(3);

        }
        // A scripted deal is only considered on games whose 1-based count has the stored parity (0
        // or 1), so about every other game. Even then nothing changes once both stored counters
        // have reached zero.
        if ((GamePreferences.getGameCount(key) + 1) % 2 == GamePreferences.getStaticDealParity()) {

            if (GameUtils.soundEnabled)
                Log.d("cardDealingAnimation", "static card data game --> " + (GamePreferences.getGameCount(key) + 1));
            // A coin flip picks which counter is tried first, and the other counter is the
            // fallback when the first is already at zero.
            if (new Random().nextBoolean()) {


                if (GamePreferences.getStoredC1() > 0) {
                    if (GameUtils.soundEnabled)
                        Log.d("cardDealingAnimation", "static card without dack -->");
                    cardCodes = distributeCards(cardCodes, false);
                    GamePreferences.setStoredC1(GamePreferences.getStoredC1() - 1);


                } else if (GamePreferences.getStoredD1() > 0) {
                    if (GameUtils.soundEnabled)
                        Log.d("cardDealingAnimation", "static card with dack -->");
                    cardCodes = distributeCards(cardCodes, true);
                    GamePreferences.setStoredD1(GamePreferences.getStoredD1() - 1);
                }

            } else {
                if (GamePreferences.getStoredD1() > 0) {
                    if (GameUtils.soundEnabled)
                        Log.d("cardDealingAnimation", "static card with dack -->");
                    cardCodes = distributeCards(cardCodes, true);
                    GamePreferences.setStoredD1(GamePreferences.getStoredD1() - 1);
                } else if (GamePreferences.getStoredC1() > 0) {
                    if (GameUtils.soundEnabled)
                        Log.d("cardDealingAnimation", "static card without dack -->");
                    cardCodes = distributeCards(cardCodes, false);
                    GamePreferences.setStoredC1(GamePreferences.getStoredC1() - 1);

                }
            }
        }
        // A replay overrides the shuffled or scripted order with the stored list. If no replay can
        // be loaded, the order built above is kept. If the stored array fails to parse, cardData
        // stays empty and the stock is dealt with no cards.
        if (replay) {

            JSONObject mainJson = ReplayStorage.loadReplay(this);
            ArrayList<String> cardData = new ArrayList<>();
            if (mainJson != null) {
                try {
                    cardData = ReplayStorage.toStringList(mainJson.getJSONArray(ReplayStorage.distributeCardsKey));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (String s : cardData) {
                    // Java strings are immutable and the result of replaceAll is discarded, so
                    // each entry in cardData is added to cardCodes exactly as it was loaded.
                    s.replaceAll("_false", "");
                }
                cardCodes = new ArrayList<>();
                cardCodes.addAll(cardData);
            }

        }
        // saveGame runs after the final order is settled, so a replay or scripted deal is what
        // gets saved, not the plain shuffle.
        saveGame();
        stockCards = new ArrayList<>();
        for (int i = 0; i < cardCodes.size(); i++) {
            stockCards.add(createCard(cardCodes.get(i)));

        }


        dealPyramid();
    }

    /**
     * When isRepeat is set, the pulse restarts itself after each end with a 1.2 s delay, so each
     * cycle lasts 1.8 s. Only cancel() stops the loop; end() leaves it running.
     */
    private void startDrawGlowAnimation(boolean isRepeat) {

        findViewById(R.id.ps_iv_draw_glow).setVisibility(View.VISIBLE);
        findViewById(R.id.ps_iv_draw_glow).setAlpha(0f);
        ObjectAnimator pulse = ObjectAnimator.ofFloat(findViewById(R.id.ps_iv_draw_glow), View.ALPHA, 0f, 0.8f, 0f);


        glowAnimator = new AnimatorSet();
        glowAnimator.playTogether(pulse);
        glowAnimator.setDuration(600);
        glowAnimator.setInterpolator(new LinearInterpolator());
        glowAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The flag is cleared on each start, so one cancel stops only the current run.
                if (!cancelled && isRepeat) {
                    animation.setStartDelay(1200);
                    // Pause for 1.2 seconds before next pulse
                    animation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }
        });
        glowAnimator.start();
    }

    public void showNotification() {
        ObjectAnimator fadeInNotification = ObjectAnimator.ofFloat(findViewById(R.id.ps_tvNotification), View.ALPHA, 0f, 1f);
        fadeInNotification.setDuration(700);
        fadeInNotification.setInterpolator(new LinearInterpolator());
        fadeInNotification.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                findViewById(R.id.ps_tvNotification).setVisibility(View.VISIBLE);

            }
        });
        fadeInNotification.start();
    }

    /**
     * Maps 1, 11, 12 and 13 to localized rank names. Any other value is shown as a number,
     * including values outside 1 to 13.
     */
    public String getCardRankName(int value) {
        if (value == 1) {
            return getResources().getString(R.string.ace);
        } else if (value == 11) {
            return getResources().getString(R.string.jack);
        } else if (value == 12) {
            return getResources().getString(R.string.queen);
        } else if (value == 13) {
            return getResources().getString(R.string.king);
        } else {
            return "" + value;
        }
    }

    public void hideNotification() {

        bottomRowLayout.setEnabled(true);
        clearHighlights();
        ObjectAnimator fadeInNotification = ObjectAnimator.ofFloat(findViewById(R.id.ps_tvNotification), View.ALPHA, 1f, 0f);
        fadeInNotification.setDuration(500);
        fadeInNotification.setInterpolator(new LinearInterpolator());
        fadeInNotification.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);

            }
        });
        fadeInNotification.start();
    }

    /**
     * Creates a card copy at dest and inserts it at child index 0 of the inner frame, so it draws
     * beneath the siblings already there. The view is kept in currentCard so resetBoard can remove
     * it.
     */
    public SolitaireCardView createMovingCard(SolitaireCardView card, float[] dest, boolean isTransparent) {
        currentCard = new SolitaireCardView(this);
        try {
            currentCard.setCard(card.getCardCode(), cardHeight, cardWidth);
            currentCard.bringToFront();

            // Both branches place the card the same way, so isTransparent does not change where it
            // appears.
            if (isTransparent) {
                currentCard.setX(dest[0]);
                currentCard.setY(dest[1]);
            } else {
                currentCard.setX(dest[0]);
                currentCard.setY(dest[1]);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            currentCard.setLayoutParams(params);
            ((FrameLayout) findViewById(R.id.ps_frmInnerMain)).addView(currentCard, 0, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentCard;
    }

    /**
     * New cards start face down at the waste position and are added to the user-cards frame. If
     * setCard throws, the view is still returned but never added to any layout.
     */
    public SolitaireCardView createCard(String cardCode) {

        SolitaireCardView card = new SolitaireCardView(this);
        try {
            card.setCard(cardCode, cardHeight, cardWidth);
            card.showBack();
            card.setX(wasteView.getX());
            card.setY(wasteView.getY());
            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            card.setLayoutParams(par);
            ((FrameLayout) findViewById(R.id.ps_frmUserCards)).addView(card, 0, par);

        } catch (Exception e) {
            e.printStackTrace();
        }
        card.bringToFront();
        return card;
    }
}
