package com.dorlario.cardsclub;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.ads.AdSize;

import app.util.ActivityHandler;

import java.util.ArrayList;

import app.solitaire.PyramidSnapshot;
import app.solitaire.SolitaireCardView;

import utility.GamePreferences;
import utility.GameUtils;

public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {
    private float cardAspectRatio = 0.649f; // Default ratio
    private int cardSpacing2 = 10; //px
    private boolean gameEnding = false;
    private boolean isPaused2 = false;
    private int cardHeight;
    private int cardSpacing;
    private int frameInnerWidth;
    private int cardWidth;
    private ArrayList<SolitaireCardView> pyramidCards2;
    private ArrayList<SolitaireCardView> stockCards;
    private ArrayList<SolitaireCardView> wasteCards;
    private ArrayList<PyramidSnapshot> cardLinks;
    ArrayList<SolitaireCardView> highlightedCards;
    private ArrayList<String> cardCodes;
    int drawsLeft = 5;
    ArrayList<CardMove> moveHistory = new ArrayList<>();
    int hintCount = 0;
    int undoCount = 0;
    private boolean hintActive;
    ActivityHandler autoHintTimer;
    ActivityHandler hintHandler;
    CountDownTimer countDownTimer;
    boolean autoHintEnabled = false;
    Handler handler = new Handler();
    private boolean gameOver = false;

    /**
     * Settles pyramid slots in passes, each using the ranks from parseCardIndex. A pair settles
     * when its two ranks sum to 13, and a single card settles when its rank is 13. Slots with a
     * null code are skipped throughout. The cardStates entries are updated in place.
     */
    private void processCardMatches(String tag, ArrayList<String> spareCards, ArrayList<String> matchedCards, String[] pyramidCodes, int[] cardStates, int START, int PAIRED, int SETTLE) {
        // This loop starts at the last index and stops at 1, so every i - 1 stays in range. It
        // checks each neighbouring pair once, from the end of the array toward the front.
        for (int i = pyramidCodes.length - 1; i > 0; i--) {
            if (pyramidCodes[i] != null && pyramidCodes[i - 1] != null && cardStates[i] == START && cardStates[i - 1] == START) {
                if (parseCardIndex(pyramidCodes[i]) + parseCardIndex(pyramidCodes[i - 1]) == 13) {
                    cardStates[i] = SETTLE;
                    cardStates[i - 1] = SETTLE;
                }
            } else if (pyramidCodes[i] != null && cardStates[i] == START && parseCardIndex(pyramidCodes[i]) == 13) {
                cardStates[i] = SETTLE;
            } else if (pyramidCodes[i - 1] != null && cardStates[i - 1] == START && parseCardIndex(pyramidCodes[i - 1]) == 13) {
                cardStates[i - 1] = SETTLE;
            }
        }

        // This pass tries every pair of slots. It runs i over all slots but j only up to length -
        // 2, so the last slot is only ever the i side. When i == j, a rank-13 card settles through
        // the first else-branch, because its own rank sums to 26.
        for (int i = pyramidCodes.length - 1; i >= 0; i--) {
            if (pyramidCodes[i] != null) {
                for (int j = pyramidCodes.length - 2; j >= 0; j--) {
                    if (pyramidCodes[j] != null) {
                        if (cardStates[i] == START && cardStates[j] == START) {
                            if (parseCardIndex(pyramidCodes[i]) + parseCardIndex(pyramidCodes[j]) == 13) {
                                cardStates[i] = SETTLE;
                                cardStates[j] = SETTLE;
                            }
                        } else if (cardStates[i] == START && parseCardIndex(pyramidCodes[i]) == 13) {
                            cardStates[i] = SETTLE;
                        } else if (cardStates[j] == START && parseCardIndex(pyramidCodes[j]) == 13) {
                            cardStates[j] = SETTLE;
                        }
                    }
                }
            }
        }

        // A settled slot frees its uncovered slot only when the linked partner is also settled and
        // the uncovered slot is still PAIRED. The freed slot goes back to START and is dealt into
        // again. cardLinks must have an entry for every index in pyramidCodes.
        for (int i = pyramidCodes.length - 1; i >= 0; i--) {
            if (pyramidCodes[i] != null) {
                if (cardStates[i] == SETTLE) {
                    for (int j = 0; j < cardLinks.get(i).getPartners().size(); j++) {
                        int partner = (Integer) cardLinks.get(i).getPartners().get(j);
                        int uncovered = (Integer) cardLinks.get(i).getUncovered().get(j);
                        if (cardStates[partner] == SETTLE && cardStates[uncovered] == PAIRED) {
                            cardStates[uncovered] = START;
                            dealFromPyramidSlots(tag, spareCards, pyramidCodes, cardStates, START, PAIRED, SETTLE, uncovered, matchedCards);
                        }
                    }
                }
            }
        }

        // Settle at most one free card with a spare card of the missing rank
        outer:
        for (int i = pyramidCodes.length - 1; i >= 0; i--) {
            if (pyramidCodes[i] != null && cardStates[i] == START) {
                // This is the rank still needed to reach 13. For example, a card of rank 4 needs a
                // spare of rank 9. A rank-13 card gives 0 and is skipped, since it settles on its
                // own.
                int cardRank = 13 - parseCardIndex(pyramidCodes[i]);
                if (cardRank != 0) {
                    if (GameUtils.soundEnabled)
                        Log.d(tag, "cardRank ---> " + cardRank);
                    String foundCard = "";
                    for (int k = 0; k < spareCards.size(); k++) {
                        if (cardRank == parseCardIndex(spareCards.get(k))) {
                            // Only the first spare of the needed rank is taken. It is removed so
                            // the same spare cannot be used twice.
                            foundCard = spareCards.remove(k);
                            break;
                        }
                    }

                    // An empty foundCard means no spare matched. The match is also refused once
                    // matchedCards already holds 24 cards.
                    if (!foundCard.equals("") && matchedCards.size() < 24) {
                        if (GameUtils.soundEnabled)
                            Log.d(tag, "true " + foundCard);
                        matchedCards.add(foundCard);
                        cardStates[i] = SETTLE;
                        // Leaves both loops, so each call uses at most one spare card.
                        break outer;
                    }
                }
            }
        }

        // This repeats the uncover pass, because the spare match above may have settled a slot
        // that now frees the card it covers.
        for (int i = pyramidCodes.length - 1; i >= 0; i--) {
            if (pyramidCodes[i] != null) {
                if (cardStates[i] == SETTLE) {
                    for (int j = 0; j < cardLinks.get(i).getPartners().size(); j++) {
                        int partner = (Integer) cardLinks.get(i).getPartners().get(j);
                        int uncovered = (Integer) cardLinks.get(i).getUncovered().get(j);
                        if (cardStates[partner] == SETTLE && cardStates[uncovered] == PAIRED) {
                            cardStates[uncovered] = START;
                            dealFromPyramidSlots(tag, spareCards, pyramidCodes, cardStates, START, PAIRED, SETTLE, uncovered, matchedCards);
                        }
                    }
                }
            }
        }
    }

    private boolean isMatchingPair(SolitaireCardView selectedCardView, SolitaireCardView clickedCards) {
        return clickedCards.getRank() + selectedCardView.getRank() == 13;
    }

    /**
     * Looks for a card that pairs with the selection to 13. It checks the open pyramid cards from
     * last to first, then the top of stock, then the top of waste. A rank-13 card pairs with
     * itself. The method returns null when nothing matches.
     */
    private SolitaireCardView findMatchingCard(SolitaireCardView selectedCardView) {
        if (selectedCardView.getRank() == 13)
            return selectedCardView;

        for (int i = pyramidCards2.size() - 1; i >= 0; i--) {
            SolitaireCardView cardView = pyramidCards2.get(i);
            // The selected card itself is excluded, so it is never matched with itself here.
            if (cardView != null && !cardView.equals(selectedCardView) && cardView.getisOpen() && cardView.getRank() + selectedCardView.getRank() == 13) {
                return cardView;
            }
        }
        if (stockCards.size() > 0) {
            // The top card is only paired when it is not the selection itself.
            if (!selectedCardView.equals(stockCards.get(stockCards.size() - 1))) {
                if (selectedCardView.getRank() + stockCards.get(stockCards.size() - 1).getRank() == 13) {
                    return stockCards.get(stockCards.size() - 1);
                }
            }
        }
        if (wasteCards.size() > 0) {
            if (!selectedCardView.equals(wasteCards.get(wasteCards.size() - 1))) {
                if (selectedCardView.getRank() + wasteCards.get(wasteCards.size() - 1).getRank() == 13) {
                    return wasteCards.get(wasteCards.size() - 1);
                }
            }
        }
        return null;
    }

    /**
     * Returns without doing anything while autoHintEnabled is false. Otherwise both timers are
     * always cancelled first, so only one delayed task exists at a time. While the game is ending,
     * no new timer is set.
     */
    private void startAutoHint(boolean resetTimer, boolean clearUI) {
        if (GameUtils.soundEnabled)
            Log.d("timerStartAutoHint", "timerStartAutoHint: ");
        if (!autoHintEnabled) {
            return;
        }
        if (gameEnding) {
            cancelAutoHintTimer(clearUI);
            cancelHintTimer();
            return;
        }
        cancelAutoHintTimer(clearUI);
        cancelHintTimer();
        if (resetTimer) {
            // The posted task runs restartGame after 10 seconds. It runs only if nothing cancels
            // it first.
            autoHintTimer = new ActivityHandler(SolitairePyramidPlaying.this, "autoHintHandler");
            autoHintTimer.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    restartGame();
                }
            }, 10000L);
        }
    }

    private void restartAutoHint(boolean clearUI) {
        startAutoHint(true, clearUI);
    }

    private void cancelAutoHint() {
        cancelAutoHintTimer(true);
    }

    private void cancelAutoHintTimer(boolean clearUI) {
        if (clearUI)
            hideNotification();
        // The handler is paused, cleared of pending tasks and set to null. This lets later checks
        // against null show that no timer is running.
        if (autoHintTimer != null) {
            autoHintTimer.pause();
            autoHintTimer.removeCallbacksAndMessages(null);
            autoHintTimer = null;
        }
    }

    /**
     * Rebuilds the hint from scratch. It clears the old highlights and then fills moveHistory
     * through collectHints. If there is a move, the first move is shown; otherwise the code checks
     * whether drawing could help.
     */
    private void updateHintNotification() {
        clearHighlights();
        highlightedCards = new ArrayList<>();

        boolean threeDrawSolutionExist = false;

        collectHints();

        hintCount = 0;
        undoCount = 0;
        // The count is set to the number of moves collected, which replaces the 0 set on the line
        // above.
        undoCount = moveHistory.size();

        if (undoCount > 0) { //Available immediate move
            // With hints turned off in preferences, the method returns here, after the old
            // highlights are cleared and before anything new is shown.
            if (!GamePreferences.isHintEnabled()) {
                return;
            }
            hintCount++;
            // Only the first collected move is shown. A null destination means the first card
            // clears alone, such as a rank-13 card.
            SolitaireCardView nxtCardView1 = moveHistory.get(0).getFirstCard();
            SolitaireCardView nxtCardView2 = moveHistory.get(0).getDestination();

            if (nxtCardView1 != null) {
                nxtCardView1.startGlow();
                highlightedCards.add(nxtCardView1);
            }
            if (nxtCardView2 != null) {
                nxtCardView2.startGlow();
                highlightedCards.add(nxtCardView2);
            }

            Spanned span = null;

            if (nxtCardView1 != null && nxtCardView2 != null) {
                String str1 = getResources().getString(R.string.match_the) + " ";
                String part1 = str1 + getCardRankName(nxtCardView1.getRank());
                String str2 = " " + getResources().getString(R.string.with_the) + " ";
                String part2 = str2 + getCardRankName(nxtCardView2.getRank());
                String str3 = " " + getResources().getString(R.string.to_clear_card) + " ";

                Spannable span1 = new SpannableString(part1);
                // The colour span starts after the lead-in text, so only the card rank name is
                // coloured.
                span1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), str1.length(), part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Spannable span2 = new SpannableString(part2);
                span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), str2.length(), part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span = (Spanned) TextUtils.concat(span1, span2, new SpannableString(str3));
            } else if (nxtCardView1 != null && nxtCardView2 == null) {
                String str1 = getResources().getString(R.string.tap_a) + " ";
                String part1 = str1 + getCardRankName(nxtCardView1.getRank());
                String str2 = " " + getResources().getString(R.string.to_clear_it) + " ";

                Spannable span1 = new SpannableString(part1);
                span1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), str1.length(), part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                span = (Spanned) TextUtils.concat(span1, new SpannableString(str2));
            }

            ((TextView) findViewById(R.id.ps_tvNotification)).setText(span, TextView.BufferType.SPANNABLE);
            showNotification();

        } else {
            // Drawing can only help while stock has cards or draws are left.
            if (stockCards.size() != 0 || drawsLeft != 0) {
                //pyramid to in stock
                if (stockCards.size() > 0) {
                    for (SolitaireCardView opentriggerCard : pyramidCards2) {
                        if (opentriggerCard != null && opentriggerCard.getisOpen()) {
                            for (SolitaireCardView listCard : stockCards) {
                                // This finds a match with an open pyramid card, or a stock or
                                // waste card of rank 13 on its own. Every card in the pile is
                                // checked, not just the top one.
                                if (listCard.getRank() + opentriggerCard.getRank() == 13 || listCard.getRank() == 13) {
                                    threeDrawSolutionExist = true;
                                    break;
                                }
                            }

                            if (threeDrawSolutionExist) {
                                break;
                            }
                        }
                    }
                }

                if (wasteCards.size() > 0) {
                    if (!threeDrawSolutionExist) {
                        for (SolitaireCardView opentriggerCard : pyramidCards2) {
                            if (opentriggerCard != null && opentriggerCard.getisOpen()) {
                                for (SolitaireCardView listCard : wasteCards) {
                                    if (listCard.getRank() + opentriggerCard.getRank() == 13 || listCard.getRank() == 13) {
                                        threeDrawSolutionExist = true;
                                        break;
                                    }
                                }
                            }
                            if (threeDrawSolutionExist) {
                                break;
                            }
                        }
                    }
                }
            }
            if (threeDrawSolutionExist) {
                // The recycle message is shown only when stock is empty and draws are still left.
                if (stockCards.size() != 0 || drawsLeft == 0) {
                    ((TextView) findViewById(R.id.ps_tvNotification)).setText(Html.fromHtml(getResources().getString(R.string.draw_new_card)));
                } else {
                    ((TextView) findViewById(R.id.ps_tvNotification)).setText(Html.fromHtml(getResources().getString(R.string.recycle_remaining_cards)));
                }
                startDrawGlowAnimation(true);
                showNotification();
            } else {
                // No move exists, so the notification is hidden and the pause highlight blinks
                // instead.
                findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);
                clearHighlights();
                blinkPauseHighlight(true);
            }
        }
    }

    //----------------------------ANIMATION---------------------------------
    Path animPath = new Path();

    int animFrame = 0;

    /**
     * The board is cleared only when stock, waste and every pyramid slot are all empty. Slots that
     * have been cleared hold null.
     */
    private boolean isBoardCleared() {
        if (stockCards.size() != 0) return false;
        if (wasteCards.size() != 0) return false;
        for (SolitaireCardView c : pyramidCards2) if (c != null) return false;
        return true;
    }

    /**
     * Does not reschedule once the game is ending. Otherwise it clears the paused and over flags
     * and runs timerTask again 60 ms later.
     */
    private void scheduleNextCheck() {
        if (gameEnding) {
            return;
        }
        isPaused2 = false;
        gameOver = false;
        handler.postDelayed(timerTask, 60);
    }

    private void buildTrianglePath() {
        // A card's width and twice its height are taken off the frame size, so a card moved along
        // the path stays inside the frame. The height of one card is then added as a top margin to
        // every y value.
        int animWidth = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int animHeight = findViewById(R.id.ps_frmPathAnimView).getHeight() - cardHeight * 2;
        float topSpace = cardHeight;

        animPath.reset();

        // Draws a triangle with its apex at the top centre and its base along the bottom edge.
        animPath.moveTo(animWidth / 2.0f, topSpace + 0.0f);
        animPath.lineTo(0, animHeight + topSpace);
        animPath.lineTo(animWidth, animHeight + topSpace);
        animPath.close();
    }

    private void buildCrossPath() {
        int animWidth = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int animHeight = findViewById(R.id.ps_frmPathAnimView).getHeight() - cardHeight * 2;
        float topSpace = cardHeight;

        animPath.reset();

        float centerX = animWidth / 2.0f;
        float centerY = animHeight / 2.0f;
        // Every arm is a quarter of the width, so the cross is sized by width only. Its top and
        // bottom may pass the frame height when the frame is short.
        float quarter = animWidth / 4.0f;
        float half = 2.0f * quarter;
        float left = centerX - quarter;
        float right = centerX + quarter;
        float farLeft = centerX - half;
        float farRight = centerX + half;
        // For example, with animWidth 400 and animHeight 400, quarter is 100 and the top edge is
        // at 200 - 200 + topSpace, which is topSpace.
        float top = centerY - half + topSpace;
        float upper = centerY - quarter + topSpace;
        float lower = quarter + centerY + topSpace;
        float bottom = centerY + half + topSpace;

        animPath.moveTo(left, top);
        animPath.lineTo(right, top);
        animPath.lineTo(right, upper);
        animPath.lineTo(farRight, upper);
        animPath.lineTo(farRight, lower);
        animPath.lineTo(right, lower);
        animPath.lineTo(right, bottom);
        animPath.lineTo(left, bottom);
        animPath.lineTo(left, lower);
        animPath.lineTo(farLeft, lower);
        animPath.lineTo(farLeft, upper);
        animPath.lineTo(left, upper);
        animPath.close();
    }

    private void buildCurvePath2() {
        int animWidth = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int animHeight = findViewById(R.id.ps_frmPathAnimView).getHeight() - cardHeight * 2;
        float topSpace = cardHeight;

        animPath.reset();

        float width = animWidth;
        float centerX = width / 2.0f;
        float height = animHeight;

        animPath.moveTo(centerX, 0.9f * height + topSpace);
        float stemTop = height * 5.0f / 8.0f + topSpace;
        animPath.lineTo(centerX, stemTop);
        float outerBottom = height * 7.0f / 8.0f + topSpace;
        float outerLeft = width / 6.0f;
        float middleY = height / 2.0f + topSpace;
        // The outer loop is made of cubic curves between x at 1/6 and 5/6 of the width. It starts
        // and ends on the stem at 5/8 of the height.
        animPath.cubicTo(centerX, outerBottom, outerLeft, outerBottom, outerLeft, middleY);
        float quarterY = height / 4.0f + topSpace;
        float eighthY = height / 8.0f + topSpace;
        animPath.cubicTo(outerLeft, quarterY, centerX, quarterY, centerX, eighthY);
        float outerRight = 5.0f * width / 6.0f;
        animPath.cubicTo(centerX, quarterY, outerRight, quarterY, outerRight, middleY);
        animPath.cubicTo(outerRight, outerBottom, centerX, outerBottom, centerX, stemTop);
        animPath.close();

        animPath.moveTo(centerX, stemTop);
        float innerLeft = width / 4.0f;
        float tripleHeight = height * 3.0f;
        float innerY = tripleHeight / 8.0f + topSpace;
        animPath.cubicTo(centerX, middleY, innerLeft, middleY, innerLeft, innerY);
        animPath.cubicTo(innerLeft, quarterY, centerX, quarterY, centerX, eighthY);
        float innerRight = 3.0f * width / 4.0f;
        animPath.cubicTo(centerX, quarterY, innerRight, quarterY, innerRight, innerY);
        animPath.cubicTo(innerRight, middleY, centerX, middleY, centerX, stemTop);
        animPath.close();

        // tripleHeight / 4 is three quarters of the height. This small closed loop sits between
        // there and the middle.
        float loopY = tripleHeight / 4.0f + topSpace;
        animPath.moveTo(centerX, loopY);
        animPath.cubicTo(innerRight, loopY, 7.0f * width / 8.0f, middleY, centerX, middleY);
        animPath.cubicTo(width / 8.0f, middleY, innerLeft, loopY, centerX, loopY);
        animPath.close();
    }

    private void buildArcPath() {
        int animWidth = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int animHeight = findViewById(R.id.ps_frmPathAnimView).getHeight() - cardHeight * 2;
        float topSpace = cardHeight;

        animPath.reset();

        // The sweep of -180 to 180 degrees draws the top half of the oval, from the left side over
        // to the right. The box is moved down by a quarter of the height.
        animPath.addArc(new RectF(0, animHeight / 4.0f + topSpace, animWidth, animHeight + topSpace + animHeight / 4.0f), -180, 180);

        animPath.close();
    }

    private void buildStarPath() {
        int animWidth = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int animHeight = findViewById(R.id.ps_frmPathAnimView).getHeight() - cardHeight * 2;
        float topSpace = cardHeight;
        int angleStep = 72;

        animPath.reset();

        float centerXOrvalNeg = animWidth / 2.0f;
        float centerYOrvalNeg = animHeight / 2.0f;

        for (int i = 0; i < 5; i++) {
            // The radius is half the width for both x and y, so the points lie on a circle. With a
            // step of 72 degrees, five points make a pentagon.
            float x = (float) (centerXOrvalNeg + centerXOrvalNeg * Math.cos(Math.toRadians(i * angleStep)));
            float y = (float) (centerYOrvalNeg + centerXOrvalNeg * Math.sin(Math.toRadians(i * angleStep)));

            if (i == 0) {
                animPath.moveTo(x, y + topSpace);
            } else {
                animPath.lineTo(x, y + topSpace);
            }
        }

        animPath.close();
    }

    private void buildStarOutlinePath() {
        int animWidth = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int animHeight = findViewById(R.id.ps_frmPathAnimView).getHeight() - cardHeight * 2;
        float topSpace = cardHeight;
        int angleStep = 72;

        animPath.reset();

        float centerXOrvalPos = animWidth / 2.0f;
        float centerYOrvalPos = animHeight / 2.0f;

        float centerXOrvalNeg = centerXOrvalPos / 2.0f;

        for (int i = 0; i < 5; i++) {
            // angleStep / 2 is whole-number division, giving 36. The outer points therefore start
            // 36 degrees off the x-axis.
            double angle = Math.toRadians(i * angleStep + angleStep / 2);
            // inner point lies 36 degrees further on
            double innerAngle = angle + 0.6283185307179586;

            float x1 = (float) (centerXOrvalPos + centerXOrvalPos * Math.cos(angle));
            float y1 = (float) (centerYOrvalPos + centerXOrvalPos * Math.sin(angle));

            // The inner points use half the outer radius, placed halfway between two outer points.
            float x2 = (float) (centerXOrvalPos + centerXOrvalNeg * Math.cos(innerAngle));
            float y2 = (float) (centerYOrvalPos + centerXOrvalNeg * Math.sin(innerAngle));

            if (i == 0) {
                animPath.moveTo(x1, y1 + topSpace);
            } else {
                animPath.lineTo(x1, y1 + topSpace);
            }
            animPath.lineTo(x2, y2 + topSpace);
        }

        animPath.close();
    }

    /**
     * After 7 seconds animFrame is reset to 0. Any timer still pending is cancelled first.
     */
    private void startSoundResetTimer() {
        cancelHintTimer();
        hintHandler = new ActivityHandler(SolitairePyramidPlaying.this, "soundResetHandler");
        hintHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                animFrame = 0;
            }
        }, 7000L);
    }

    private void calculateCardSize() {
        // Available height: screen total - header(65) - footer(80) - banner ad height
        cardSpacing = GamePreferences.getHeight1280() - (BaseGameActivity.scaleSize(65) + BaseGameActivity.scaleSize(80) + AdSize.BANNER.getHeightInPixels(getApplicationContext()));
        frameInnerWidth = GamePreferences.getHeight720();
        if (GameUtils.soundEnabled) {
            Log.d("__JAINIL_TEST__", "frm inner height -----> " + cardSpacing);
            Log.d("__JAINIL_TEST__", "frm inner width -----> " + frameInnerWidth);
        }
        // Calculate width needed per card
        cardWidth = (int) ((frameInnerWidth - (cardSpacing2 * 8)) / 7f);
        cardHeight = (int) (cardWidth / cardAspectRatio);
        // The board needs about 2.9 card heights. If that is more than half the available height,
        // the card height is recalculated from the height instead and the width follows from the
        // aspect ratio.
        int totalWidthUses = (int) (((cardHeight * 2.9f)));

        if (totalWidthUses > (cardSpacing / 2f)) {
            if (GameUtils.soundEnabled)
                Log.d("__JAINIL_TEST__", "totalWidthUses > mainFrmWidth " + totalWidthUses);
            cardHeight = (int) ((cardSpacing / 2f) / 2.9f);
            cardWidth = (int) ((cardHeight * cardAspectRatio));
        }
        if (GameUtils.soundEnabled)
            Log.d("__JAINIL_TEST__", "card final height -----> " + cardHeight);
        if (GameUtils.soundEnabled)
            Log.d("__JAINIL_TEST__", "card final width -----> " + cardWidth);
    }
    //------------------------------ANIMATION------------------------------

}
