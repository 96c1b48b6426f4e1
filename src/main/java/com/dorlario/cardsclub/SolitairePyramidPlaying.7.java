package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.solitaire.SolitaireCardView;
import cards.logic.CardHelper;
import app.dialogs.PausePopup;
import app.dialogs.ScorecardPopup;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Pyramid Solitaire screen. The pyramid holds 28 cards in rows of 1 to 7, and the stock holds the
 * other 24.
 */
public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {
    private static final int PYRAMID_ROW_1 = 1, PYRAMID_ROW_7 = 7;

    private static final int TOTAL_CARDS_IN_PYRAMID = 28;

    private static final int TOTAL_CARDS_IN_STOCK = 24;

    public static ActivityHandler delayedRunner;
    SolitaireCardView currentCard;
    private ImageView stockView;
    private ImageView wasteView;
    private boolean hintActive;
    private LinearLayout bottomRowLayout;
    PausePopup gameDialog;
    int rowCount;
    int cardCount;
    CardHelper cardHelper;
    private int cardHeight;
    AnimatorSet glowAnimator;
    private int cardSpacing;
    AnimatorSet highlightAnimator;
    ArrayList<SolitaireCardView> highlightedCards;
    private ImageView[] slotViews;
    private ArrayList<SolitaireCardView> stockCards;
    ScorecardPopup scorecardPopup;
    boolean isBusy = false;
    long animDuration = 650L;
    long startTime = 0L;
    boolean isHintShown = false;
    int hintCount = 0;
    ArrayList<CardMove> moveHistory = new ArrayList<CardMove>();
    private boolean isHintAvailable = false,isBonusAvailable=false;
    private long timeValue = 10000L;
    private float cardAspectRatio = 0.649f;
    int drawsLeft = 5;


    /**
     * Stops the draw-button glow, the pause-button highlight and every card glow. It is safe to
     * call when none of them has started.
     */
    private void clearHighlights() {
        if (glowAnimator != null) {
            findViewById(R.id.ps_iv_draw_glow).setVisibility(View.INVISIBLE);
            glowAnimator.cancel();
        }
        if (highlightAnimator != null) {
            findViewById(R.id.ps_btn_pause_highlighting).setVisibility(View.INVISIBLE);
            highlightAnimator.cancel();
        }

        // The list is cleared only after the last card's glow has stopped, so no card is left
        // glowing.
        if (highlightedCards != null && highlightedCards.size() > 0)
            for (int i = 0; i < highlightedCards.size(); i++) {
                highlightedCards.get(i).stopGlow();
                if (i == highlightedCards.size() - 1) {
                    highlightedCards.clear();
                    break;
                }
            }
    }


    /**
     * Disables the main frame before the dialog closes, so no tap lands on the board during the
     * 500 ms before the new deal.
     */
    private void dismissDialogAndContinue(final boolean argFacebookAd) {
        setViewEnabled(findViewById(R.id.frmMain), false);
        if (gameDialog != null && gameDialog.isShowing()) gameDialog.dismiss();
        // When delayedRunner is null the deal never runs and the frame stays disabled.
        if (delayedRunner != null) delayedRunner.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                dealCards(argFacebookAd);
            }
        }, 500);
    }

    /**
     * Hint replay step that flies a highlighted copy of the card onto the waste position.
     */
    private void animateCardToStock(SolitaireCardView card) {
        SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);

        float start[] = new float[2];
        float end[] = new float[2];

        start[0] = wasteView.getX();
        start[1] = wasteView.getY();

        currentCard = createMovingCard(card, start, true);
        currentCard.showHighlight();

        end[0] = wasteView.getX();
        end[1] = wasteView.getY();

        currentCard.bringToFront();

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animSet.playTogether(animX, animY);
        animSet.setDuration(animDuration);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                // The head of moveHistory is the move just shown. Removing it makes the next move
                // the head.
                if (moveHistory.size() > 0) {
                    moveHistory.remove(0);
                }

                // The next move is replayed only while isHintShown is false. hintCount goes up
                // before the post, so applyMove gets the new count.
                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;
                        if (delayedRunner != null)
                            delayedRunner.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (moveHistory.size() > 0)
                                        applyMove(moveHistory.get(0), hintCount);
                                }
                            }, startTime);
                    }
                } else {
                    // When no moves are left, the replay ends by resetting the board.
                    resetBoard(false);
                }
            }
        });

        animSet.start();
    }

    /**
     * Hint replay step that moves a copy from the waste position to the stock position.
     */
    private void animateStockToWaste(SolitaireCardView cardStock, SolitaireCardView cardWaste) {
        SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);

        float start[] = new float[2];
        float end[] = new float[2];

        start[0] = wasteView.getX();
        start[1] = wasteView.getY();

        currentCard = createMovingCard(cardStock, start, true);
        currentCard.showHighlight();

        end[0] = stockView.getX();
        end[1] = stockView.getY();

        currentCard.bringToFront();

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animSet.playTogether(animX, animY);
        animSet.setDuration(animDuration);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                if (moveHistory.size() > 0) {
                    moveHistory.remove(0);
                }

                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;
                        if (delayedRunner != null)
                            delayedRunner.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (moveHistory.size() > 0)
                                        applyMove(moveHistory.get(0), hintCount);
                                }
                            }, startTime);
                    }
                } else {
                    resetBoard(false);
                }
            }
        });

        animSet.start();
    }


    /**
     * Builds a deal on the given arrays. pyramidArray and pyramidCardSituationArray are parallel
     * and indexed 0 to 27 row by row from the top. It recurses until the stock has exactly 24
     * cards and the pyramid has 28 non-null entries. deckId is only used as the log tag.
     */
    private void distributeCards(String deckId, boolean shuffle, ArrayList<String> pyramidCardArray, ArrayList<String> dackCardArray, String[] pyramidArray, int[] pyramidCardSituationArray, int situationDeal, int situationHalf, int situationMatched) {


        // The match pass runs first, so the row refill below sees which slots are marked matched.
        processCardMatches(deckId, pyramidCardArray, dackCardArray, pyramidArray, pyramidCardSituationArray, situationDeal, situationHalf, situationMatched);

        // Debug dumps are gated on GameUtils.soundEnabled.
        if (GameUtils.soundEnabled) {
            Log.d(deckId, "  ");
            Log.d(deckId, "  ");
            Log.d(deckId, "3.distributeCards ---> [" + pyramidCardArray.size() + "] -- " + pyramidCardArray);

            String str = "";
            String str2 = "";
            for (int i = 0; i < pyramidArray.length; i++) {
                str += "," + pyramidArray[i];
                str2 += "," + pyramidCardSituationArray[i];
            }

            Log.d(deckId, "3.pyramidArray ---> [" + pyramidArray.length + "] -- " + str);
            Log.d(deckId, "3.pyramidCardSituationArray ---> [" + pyramidCardSituationArray.length + "] -- " + str2);
            Log.d(deckId, "3.dackCardArray ---> [" + dackCardArray.size() + "] -- " + dackCardArray);
        }
        // Walk the rows from the bottom; refill the row above a fully matched row
        int k = 27;
        // k starts at 27, the last slot of row 7, and goes down one per card. After the inner loop
        // it points at the last slot of the row above. Example: after row 7 (21 to 27), k is 20,
        // the end of row 6.
        for (int i = PYRAMID_ROW_7; i > 0; i--) {
            int count1 = 0;
            for (int j = 0; j < i; j++) {

                if (pyramidCardSituationArray[k] == situationMatched)
                    count1 += 1;

                k--;
            }

            boolean isFound = false;
            // Only a row whose every slot is matched refills the row above it. Row 1 has nothing
            // above it, so it is skipped.
            if (count1 == i && i != PYRAMID_ROW_1) {


                // Covers the i-1 slots of the row above. With i = 7 and k = 20 that is slots 15 to
                // 20. Only null slots are refilled, and each one is marked as dealt.
                for (int startIn = k - (i - 2); startIn <= k; startIn++) {

                    if (pyramidArray[startIn] == null) {
                        isFound = true;
                        pyramidArray[startIn] = pyramidCardArray.remove(0);
                        pyramidCardSituationArray[startIn] = situationDeal;
                    }


                }


                // Only one row is refilled per pass. Further rows wait for the recursive call.
                if (isFound) {
                    break;
                }

            }

        }


        if (GameUtils.soundEnabled) {
            Log.d(deckId, "  ");
            Log.d(deckId, "  ");
            Log.d(deckId, "4.distributeCards ---> [" + pyramidCardArray.size() + "] -- " + pyramidCardArray);

            String str = "";
            String str2 = "";
            for (int i = 0; i < pyramidArray.length; i++) {
                str += "," + pyramidArray[i];
                str2 += "," + pyramidCardSituationArray[i];
            }

            Log.d(deckId, "4.pyramidArray ---> [" + pyramidArray.length + "] -- " + str);
            Log.d(deckId, "4.pyramidCardSituationArray ---> [" + pyramidCardSituationArray.length + "] -- " + str2);
            Log.d(deckId, "4.dackCardArray ---> [" + dackCardArray.size() + "] -- " + dackCardArray);
        }

        // Cards left over go into the stock only once the pyramid is full and the stock is short.
        if (dackCardArray.size() < TOTAL_CARDS_IN_STOCK && countNonNull(pyramidArray) == TOTAL_CARDS_IN_PYRAMID) {


            if (shuffle) Collections.shuffle(dackCardArray);
            while (pyramidCardArray.size() > 0) {
                // This is the index that adds up to 13 with the head card's index. A head card
                // with index 13 gives 0 and goes in alone.
                int sITempCardIndex = 13 - parseCardIndex(pyramidCardArray.get(0));
                // The insertion point is drawn once, before any card is removed. For it to be
                // valid, dackCardArray must not be empty.
                int addCardPosition = new Random().nextInt(dackCardArray.size());
                if (sITempCardIndex != 0) {
                    boolean isCardOnSlot = false;

                    String playedCard = "";
                    for (int i = 0; i < pyramidCardArray.size(); i++) {

                        // Takes the first remaining card with the partner index, if there is one.
                        if (sITempCardIndex == parseCardIndex(pyramidCardArray.get(i))) {
                            playedCard = pyramidCardArray.remove(i);
                            isCardOnSlot = true;
                        }


                        if (isCardOnSlot) {
                            break;
                        }

                    }

                    if (!playedCard.equals("")) {
                        if (GameUtils.soundEnabled)
                            Log.d(deckId, "true " + playedCard + " -- addCardPosition --" + addCardPosition);
                        // Both cards are inserted at the same position, so playedCard ends up just
                        // before the head card. The two partners sit next to each other in the
                        // stock.
                        dackCardArray.add(addCardPosition, pyramidCardArray.remove(0));
                        dackCardArray.add(addCardPosition, playedCard);
                    } else {
                        if (GameUtils.soundEnabled)
                            Log.d(deckId, "true " + pyramidCardArray.get(0) + " -- addCardPosition --" + addCardPosition);
                        dackCardArray.add(addCardPosition, pyramidCardArray.remove(0));
                    }
                } else {
                    if (GameUtils.soundEnabled)
                        Log.d(deckId, "true " + pyramidCardArray.get(0) + " -- addCardPosition --" + addCardPosition);
                    dackCardArray.add(addCardPosition, pyramidCardArray.remove(0));
                }
            }
        }


        // With the stock exactly full, leftover cards fill the empty pyramid slots in index order.
        if (dackCardArray.size() == TOTAL_CARDS_IN_STOCK && countNonNull(pyramidArray) < TOTAL_CARDS_IN_PYRAMID) {
            for (int countImg = 0; countImg < pyramidArray.length; countImg++) {
                if (pyramidArray[countImg] == null && pyramidCardArray.size() > 0)
                    pyramidArray[countImg] = pyramidCardArray.remove(0);
            }

        }

        // Repeat until the stock and the pyramid are both full
        if (dackCardArray.size() != TOTAL_CARDS_IN_STOCK || countNonNull(pyramidArray) != TOTAL_CARDS_IN_PYRAMID) {
            distributeCards(deckId, shuffle, pyramidCardArray, dackCardArray, pyramidArray, pyramidCardSituationArray, situationDeal, situationHalf, situationMatched);
        }
    }



    /**
     * Shows the draw or recycle hint. hintActive stays true until the message hides after
     * animDuration.
     */
    private void showDrawNotification() {
        hintActive = true;
        SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);

        // The recycle message appears only when the stock is empty and drawsLeft is not zero.
        // Otherwise the draw message appears.
        if (stockCards.size() == 0 && drawsLeft != 0) {
            ((TextView) findViewById(R.id.ps_tvNotification)).setText(Html.fromHtml(getResources().getString(R.string.recycle_remaining_cards)));
        } else {
            ((TextView) findViewById(R.id.ps_tvNotification)).setText(Html.fromHtml(getResources().getString(R.string.draw_new_card)));
        }
        startDrawGlowAnimation(false);

        findViewById(R.id.ps_tvNotification).setVisibility(View.VISIBLE);
        findViewById(R.id.ps_tvNotification).setAlpha(1);
        if (delayedRunner != null)
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    bottomRowLayout.setEnabled(true);
                    hintActive = false;
                    findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);

                }
            }, animDuration);
    }


    /**
     * Scans the pyramid from the last slot to the first. It handles the first slot whose state
     * equals sITempCardIndex and which has a partner in ts_deckDraw, then returns. At most one
     * partner is placed per call.
     */
    private void dealFromPyramidSlots(String deckId, ArrayList<String> ts_deckDraw, String[] arrayCard, int[] cardPosition, int sITempCardIndex, int sIcardIndex, int situationDeal, int cardPositionAdd, ArrayList<String> removeDack) {

        int li;

        for (int i = arrayCard.length - 1; i >= 0; i--) {

            if (arrayCard[i] != null) {
                if (cardPosition[i] == sITempCardIndex) {


                    // li is the partner index that adds up to 13 with the slot card. A slot card
                    // with index 13 has none and is passed over.
                    li = 13 - parseCardIndex(arrayCard[i]);
                    if (li != 0) {
                        if (GameUtils.soundEnabled)
                            Log.d(deckId, "cardRank ---> " + li);
                        String str = "";
                        for (int index = 0; index < ts_deckDraw.size(); index++) {

                            // The first card in the draw list with that index is removed from the
                            // list.
                            if (li == parseCardIndex(ts_deckDraw.get(index))) {
                                str = ts_deckDraw.remove(index);
                                break;
                            }
                        }

                        if (!str.equals("")) {
                            // Read as (cardPositionAdd != 0 && !nextBoolean()) ||
                            // removeDack.size() >= 24. Once 24 cards are collected, the partner
                            // always goes into slot cardPositionAdd. Otherwise, with a nonzero
                            // slot, it is a random choice between that slot and removeDack.
                            if (cardPositionAdd != 0 && !new Random().nextBoolean() || removeDack.size() >= 24) {
                                if (GameUtils.soundEnabled)
                                    Log.d(deckId, "false " + str + " -- " + cardPositionAdd);
                                arrayCard[cardPositionAdd] = str;
                                cardPosition[cardPositionAdd] = situationDeal;
                                // Both the source slot and the target slot are marked as dealt.
                                cardPosition[i] = situationDeal;
                            } else {
                                if (GameUtils.soundEnabled)
                                    Log.d(deckId, "true " + str);
                                removeDack.add(str);
                                cardPosition[i] = situationDeal;
                            }
                            return;
                        }
                    }
                }
            }

        }
    }


    /**
     * Hint replay step that shows a copy of the card at the stock position.
     */
    private void animateCardToWaste(SolitaireCardView wasteCardView) {
        SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);

        float start[] = new float[2];
        float end[] = new float[2];

        start[0] = stockView.getX();
        start[1] = stockView.getY();

        currentCard = createMovingCard(wasteCardView, start, true);
        currentCard.showHighlight();

        end[0] = stockView.getX();
        end[1] = stockView.getY();

        currentCard.bringToFront();

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animSet.playTogether(animX, animY);
        animSet.setDuration(animDuration);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                if (moveHistory.size() > 0) {
                    moveHistory.remove(0);
                }

                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;
                        if (delayedRunner != null)
                            delayedRunner.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (moveHistory.size() > 0)
                                        applyMove(moveHistory.get(0), hintCount);
                                }
                            }, startTime);
                    }
                } else {
                    resetBoard(false);
                }
            }
        });

        animSet.start();
    }

    /**
     * A 200 ms linear move to the stock position. PyramidMoveIDListener takes over when it ends.
     */
    private void moveCardToWaste(final SolitaireCardView argCard, final SolitaireCardView card) {
        argCard.bringToFront();

        float toX = stockView.getX();
        float toY = stockView.getY();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(argCard, View.X, toX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(argCard, View.Y, toY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(200L);



        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new PyramidMoveIDListener(SolitairePyramidPlaying.this, card, argCard));

        animatorSet.start();

    }


    /**
     * Hint replay step that highlights a copy of the card at its own pyramid slot.
     * card.getCardIndex() must be a valid index into slotViews.
     */
    private void animateCardInPlace(SolitaireCardView card) {
        SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);

        float start[] = new float[2];
        float end[] = new float[2];

        start[0] = slotViews[card.getCardIndex()].getX();
        start[1] = slotViews[card.getCardIndex()].getY();

        currentCard = createMovingCard(card, start, true);
        currentCard.showHighlight();

        end[0] = slotViews[card.getCardIndex()].getX();
        end[1] = slotViews[card.getCardIndex()].getY();

        currentCard.bringToFront();

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animSet.playTogether(animX, animY);
        animSet.setDuration(animDuration);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                if (moveHistory.size() > 0) {
                    moveHistory.remove(0);
                }

                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;
                        if (delayedRunner != null)
                            delayedRunner.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (moveHistory.size() > 0)
                                        applyMove(moveHistory.get(0), hintCount);
                                }
                            }, startTime);
                    }
                } else {
                    resetBoard(false);
                }
            }
        });

        animSet.start();
    }

    /**
     * A 200 ms linear move to the card's pyramid slot. PyramidMoveKDListener takes over when it
     * ends.
     */
    private void moveCardToPyramidSlot(final SolitaireCardView argCard, final SolitaireCardView card) {
        argCard.bringToFront();

        float toX = slotViews[card.getCardIndex()].getX();
        float toY = slotViews[card.getCardIndex()].getY();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(argCard, View.X, toX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(argCard, View.Y, toY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(200L);



        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new PyramidMoveKDListener(SolitairePyramidPlaying.this, card, argCard));

        animatorSet.start();

    }


    /**
     * Hint replay step that flies a copy from the card's pyramid slot to the waste position.
     * stockCard is not read here.
     */
    private void animatePyramidCardToStock(SolitaireCardView card, SolitaireCardView stockCard) {
        SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);

        float start[] = new float[2];
        float end[] = new float[2];


        start[0] = slotViews[card.getCardIndex()].getX();
        start[1] = slotViews[card.getCardIndex()].getY();


        currentCard = createMovingCard(card, start, true);
        currentCard.showHighlight();

        end[0] = wasteView.getX();
        end[1] = wasteView.getY();

        currentCard.bringToFront();

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animSet.playTogether(animX, animY);
        animSet.setDuration(animDuration);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                if (moveHistory.size() > 0) {
                    moveHistory.remove(0);
                }

                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;
                        if (delayedRunner != null)
                            delayedRunner.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (moveHistory.size() > 0)
                                        applyMove(moveHistory.get(0), hintCount);
                                }
                            }, startTime);
                    }
                } else {
                    resetBoard(false);
                }
            }
        });

        animSet.start();
    }

}
