package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cardtable.Card;
import cardtable.WinnerEvent;
import app.turns.MessageQueue;

import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.TurnAnimationController;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {
    public final int cardsPerHand;
    public int phase;
    public long stake;
    int dealerSeat2;
    public Boolean isOpen;
    public boolean bonusFlag;
    public boolean isRoundOver;
    public CardSelection cardSorter;
    public ArrayList<Card> stackCards, bottomHand, rightHand, leftHand;
    public ArrayList<Card> selectedCards;
    public boolean discardPending;
    public int dealIndex;
    public ImageView baseCardView2;
    public ActivityHandler handler, uiHandler;
    public ActivityHandler context;
    public int currentSeat;
    public int[] cardCounts;
    public int roundNumber;
    TurnAnimationController bottomTurnAnim, discardHelper, deckHelper;
    public boolean chaseFlag;
    public boolean gameOverFlag;
    public WinnerEvent roundResult;
    public boolean isPaused2;
    boolean isDoubleStake;
    public boolean isGinPossible;
    public int animationState;
    public int bottomBubbleCount, rightBubbleCount;
    MessageQueue selectedCard;
    TableMenuDialog firstDialog;
    MessagePopup alertDialog;
    MagicCoinPopup gameEngine;
    int activeSeat;
    int sortKey;
    private HelpDialog menuDialog;
    int dealCount;
    boolean isAnimating;
    boolean isDealing;
    View.OnClickListener listener;
    final View.OnTouchListener onTouchListener;
    ArrayList<Card> pendingCards;
    boolean autoWinShown;
    boolean isCardsHidden;
    boolean isHintShown2;
    boolean hasMelded;
    boolean animating2;
    boolean isKnockShown;
    private boolean chaseDone;
    private boolean canPick;
    private final int maxPlayers;
    public int leftSeat = 2;

    final void refreshTable() {
        int tableId = IdRanges.thirtyId;
    }

    private void moveCardToPile(final Card card, int seat, boolean fromTop) {
        int[] coords = new int[2];
        findViewById(R.id.ivBaseCardStack).getLocationInWindow(coords);
        double x = coords[0];
        double spacingX = (double) (findViewById(R.id.ivBaseCardStack).getWidth() * 0.23000002f);
        // Double.isNaN results are discarded here and below, so these calls have no effect on the
        // computed coordinates.
        Double.isNaN(spacingX);
        Double.isNaN(x);
        // The pile anchor is shifted up and left from the stack view's window position by a
        // fraction of its size. For example, a 200 px wide stack gives 200 × 0.23 / 1.36 ≈ 33.8,
        // so x moves left by 33 px after int truncation.
        coords[0] = (int) (x - spacingX / 1.36d);
        double y = coords[1];
        double spacingY = (double) (findViewById(R.id.ivBaseCardStack).getHeight() * 0.23000002f);
        Double.isNaN(spacingY);
        Double.isNaN(y);
        // Vertical uses divisor 1.41 instead of 1.36, so for equal width and height the upward
        // shift is slightly smaller than the leftward one.
        coords[1] = (int) (y - spacingY / 1.41d);

        // Seats -1 and -2 mean the card goes onto the stack rather than into a hand. Any other
        // seat is attached to frmTemp, hidden, and added to a hand only for 0, 1 or 2.
        if (seat != -1 && seat != -2) {
            int[] sizes = getCardSize();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sizes[0], sizes[1]);
            if (seat == 0) {
                card.setX(coords[0]);
                card.setY(coords[1]);
                card.setScaleX(0.77f);
                card.setScaleY(0.77f);
                // Only the bottom seat's cards get the touch listener, so only those cards react
                // to drag or touch input.
                card.setOnTouchListener(onTouchListener);
            } else if (seat == 1) {
                card.setX(coords[0]);
                card.setY(coords[1]);
                card.setScaleX(0.77f);
                card.setScaleY(0.77f);
            } else if (seat == 2) {
                card.setX(coords[0]);
                card.setY(coords[1]);
                card.setScaleX(0.77f);
                card.setScaleY(0.77f);
            }
            ((FrameLayout) findViewById(R.id.frmTemp)).addView(card, params);
            // Cards are added invisible at the pile position. They show later when
            // animateCardsToSeat sets them VISIBLE, so a card placed here stays hidden until that
            // runs.
            card.setVisibility(View.INVISIBLE);


            if (seat == 0) {
                bottomHand.add(card);
            } else if (seat == 1) {
                rightHand.add(card);
            } else if (seat == 2) {
                leftHand.add(card);
            }
        } else {
            // New stack cards are inserted at index 0, so the most recent card is always first in
            // stackCards. Seat -2 is passed on to placeCardInStack as a boolean.
            stackCards.add(0, placeCardInStack(card, fromTop, seat == -2));
        }
    }

    /**
     * Settles the round after a knock by comparing Card.countOf for each hand. The smallest count
     * wins. Ties and "caught" knocks set the double stake and bonus preferences. Only settleSeat 1
     * is handled separately; every other value falls into the left-seat branch.
     */
    private void decideRoundWinner(int settleSeat) {
        int bottomHandCount = Card.countOf(bottomHand);
        int rightHandCount = Card.countOf(rightHand);
        int leftHandCount = Card.countOf(leftHand);
        if (settleSeat == 1) {
            // When the current seat is the left seat, only the right and bottom hands are compared
            // and the left hand's count is ignored.
            if (currentSeat == leftSeat) {
                // The knocker wins outright here. The result is posted with a 200 ms delay so the
                // knock animation can play first; if handler is null the round is never ended in
                // this branch.
                if (rightHandCount < bottomHandCount) {
                    showKnockAnimation(settleSeat);
                    if (handler != null)
                        handler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedCard != null)
                                    if (selectedCard.getMessages() != null)
                                        selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                // The first setWinnerSeat call is immediately overwritten by the
                                // second, so the winner recorded is always the literal seat that
                                // follows.
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(1);
                                endRound(roundResult, false, 9678L);
                            }
                        }, 200);
                } else if (bottomHandCount <= rightHandCount) {
                    isDoubleStake = true;
                    GamePreferences.setDoubleStake(true);
                    showKnockAnimation(settleSeat);
                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(0);
                }
            } else {
                // Strict less-than on both sides means the knocker wins only with a unique lowest
                // count; any tie falls through to the branches below.
                if (rightHandCount < bottomHandCount && rightHandCount < leftHandCount) {
                    showKnockAnimation(settleSeat);
                    if (handler != null)
                        handler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedCard != null)
                                    if (selectedCard.getMessages() != null)
                                        selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(1);
                                endRound(roundResult, false, 9710L);
                            }
                        }, 200);
                } else if (bottomHandCount <= rightHandCount && bottomHandCount < leftHandCount) {
                    isDoubleStake = true;
                    GamePreferences.setDoubleStake(true);
                    showKnockAnimation(settleSeat);
                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(0);
                } else if (leftHandCount < bottomHandCount && leftHandCount <= rightHandCount) {
                    isDoubleStake = true;
                    GamePreferences.setDoubleStake(true);
                    showKnockAnimation(settleSeat);
                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(2);
                } else if (bottomHandCount == leftHandCount && bottomHandCount == rightHandCount) {
                    chaseFlag = true;
                    isDoubleStake = true;
                    GamePreferences.setDoubleStake(true);
                    showKnockAnimation(settleSeat);
                    GamePreferences.setChaseFlag(false);
                    GamePreferences.setBonusFlag(true);
                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(0);
                    endRound(roundResult, false, 9746L);
                } else if (bottomHandCount == leftHandCount) {
                    chaseFlag = true;
                    showKnockAnimation(settleSeat);
                    GamePreferences.setChaseFlag(false);
                    animationState = 13;
                    GamePreferences.setBonusFlag(true);
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(0);
                    endRound(roundResult, false, 9757L);
                } else if (leftHandCount == rightHandCount) {
                    isDoubleStake = true;
                    GamePreferences.setDoubleStake(true);
                    discardPending = true;
                    showKnockAnimation(settleSeat);
                    GamePreferences.setChaseFlag(false);
                    GamePreferences.setBonusFlag(true);
                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(2);
                    endRound(roundResult, false, 9770L);
                } else if (bottomHandCount == rightHandCount) {
                    isRoundOver = true;
                    showKnockAnimation(settleSeat);
                    animationState = 13;
                    GamePreferences.setChaseFlag(false);
                    GamePreferences.setBonusFlag(true);
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(0);
                    endRound(roundResult, false, 9781L);
                }
            }
        } else {
            // Mirror of the right-knocker logic for the left seat as knocker: a unique lowest
            // count wins after a 200 ms delayed post.
            if (leftHandCount < bottomHandCount && leftHandCount < rightHandCount) {
                showKnockAnimation(settleSeat);
                if (handler != null)
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (selectedCard != null)
                                if (selectedCard.getMessages() != null)
                                    selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(2);
                            endRound(roundResult, false, 9802L);
                        }
                    }, 200);
            } else if (rightHandCount < bottomHandCount && rightHandCount <= leftHandCount) {
                isDoubleStake = true;
                GamePreferences.setDoubleStake(true);
                showKnockAnimation(settleSeat);
                animationState = 13;
                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                roundResult.setWinnerSeat(dealerSeat2);
                roundResult.setWinnerSeat(1);
            } else if (bottomHandCount < rightHandCount && bottomHandCount <= leftHandCount) {
                isDoubleStake = true;
                GamePreferences.setDoubleStake(true);
                showKnockAnimation(settleSeat);
                animationState = 13;
                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                roundResult.setWinnerSeat(dealerSeat2);
                roundResult.setWinnerSeat(0);
            } else if (bottomHandCount == leftHandCount && bottomHandCount == rightHandCount) {
                isRoundOver = true;
                isDoubleStake = true;
                GamePreferences.setDoubleStake(true);
                showKnockAnimation(settleSeat);
                GamePreferences.setChaseFlag(false);
                GamePreferences.setBonusFlag(true);
                animationState = 13;
                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                roundResult.setWinnerSeat(dealerSeat2);
                roundResult.setWinnerSeat(0);
                endRound(roundResult, false, 9838L);
            } else if (leftHandCount == rightHandCount) {
                isDoubleStake = true;
                GamePreferences.setDoubleStake(true);
                discardPending = true;
                showKnockAnimation(settleSeat);
                GamePreferences.setChaseFlag(false);
                GamePreferences.setBonusFlag(true);
                animationState = 13;
                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                roundResult.setWinnerSeat(dealerSeat2);
                roundResult.setWinnerSeat(1);
                endRound(roundResult, false, 9851L);
            } else if (bottomHandCount == leftHandCount) {
                isRoundOver = true;
                showKnockAnimation(settleSeat);
                animationState = 13;
                GamePreferences.setChaseFlag(false);
                GamePreferences.setBonusFlag(true);
                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                roundResult.setWinnerSeat(dealerSeat2);
                roundResult.setWinnerSeat(0);
                endRound(roundResult, false, 3862L);
            } else if (bottomHandCount == rightHandCount) {
                isRoundOver = true;
                showKnockAnimation(settleSeat);
                GamePreferences.setChaseFlag(false);
                animationState = 13;
                GamePreferences.setBonusFlag(true);
                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                roundResult.setWinnerSeat(dealerSeat2);
                roundResult.setWinnerSeat(0);
                endRound(roundResult, false, 9873L);
            }
        }

    }

    /**
     * Lifts the last card in cardsToMove and queues the move of the right or left hand. It throws,
     * and is caught below, when cardsToMove is empty, because get(size - 1) is -1.
     */
    public void animateTakeCards(final int seat, final ArrayList<Card> cardsToMove) {
        clearAnimationState();
        try {
            final int[] takeLocation = new int[2];
            ImageView cardImage = findViewById(R.id.ivBaseCardStack);
            cardImage.getLocationInWindow(takeLocation);

            // The last element is treated as the picked card; callers must append the taken card
            // before calling.
            Card lastCard = cardsToMove.get(cardsToMove.size() - 1);
            lastCard.bringToFront();

            // **Ensure handler exists before posting**
            if (handler != null) {
                handler.postOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // Only seats 1 and 2 resolve to a hand in animateCardsToSeat; any other
                        // seat animates an empty list.
                        animateCardsToSeat(false, seat, 300, false);
                    }
                });
            }

            ObjectAnimator yAnim = ObjectAnimator.ofFloat(lastCard, View.Y, lastCard.getY() - 10).setDuration(100);

            lastCard.bringToFront();
            lastCard.setRotation(0);
            lastCard.showFace();

            final AnimatorSet finalAnimationSet = new AnimatorSet();
            finalAnimationSet.addListener(new PlayerBubbleAnimationListener(this, seat));
        } catch (Exception e) {
            e.printStackTrace();
            // Re-enables sorting after a failure so the sort button is not left stuck.
            findViewById(R.id.btnSort).setClickable(true);
        }
    }


    /**
     * Removes the bottom hand's last card from the sort selection and queues its move to the stack
     * or the discard pile.
     */
    public void animateThrowCard(final int endSeat, final boolean toTop, final boolean shiftTop) {
        clearAnimationState();
        try {
            // Sorting is blocked during the throw. On an empty bottom hand the early return below
            // leaves it unclickable.
            findViewById(R.id.btnSort).setClickable(false);
            if (bottomHand.size() <= 0) return;
            int[] returnCoords = new int[2];

            if (endSeat != -1) {
                if (toTop) {
                    findViewById(R.id.ivBaseCardStack).getLocationInWindow(returnCoords);
                } else {
                    findViewById(R.id.ivBaseCardThrow).getLocationInWindow(returnCoords);
                }
            }

            Card lastCard = bottomHand.get(bottomHand.size() - 1);
            lastCard.bringToFront();

            // A "YELLOW" tag marks a highlighted card; it is cleared so a thrown card does not
            // keep its highlight.
            if (lastCard.getTag() != null && lastCard.getTag().toString().contentEquals("YELLOW")) {
                lastCard.clearHighlight();
                lastCard.setTag(null);
            }

            cardSorter.removeCard(lastCard, Boolean.FALSE);

            // **Ensure handler exists before posting**
            if (handler != null) {
                handler.postOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        animateCardsTo(endSeat, toTop, shiftTop, 200);
                    }
                });
            }

            ObjectAnimator yAnim = ObjectAnimator.ofFloat(lastCard, View.Y, lastCard.getY() - 10).setDuration(100);

            lastCard.bringToFront();
            lastCard.setRotation(0);

            final AnimatorSet finalAnimationSet = new AnimatorSet();
            finalAnimationSet.addListener(new RunAfterAnimationListener(this, endSeat, toTop, shiftTop));
        } catch (Exception e) {
            e.printStackTrace();
            findViewById(R.id.btnSort).setClickable(true);
        }
    }

    /**
     * Fans the right or left hand into small 0.32-scale positions beside that seat's coin frame.
     * For any other endSeat the target list is empty and nothing animates.
     */
    public void animateCardsToSeat(boolean hideCards, int endSeat, int animDuration, boolean showPoints) {
        boolean showPointsLabel = showPoints;
        ArrayList<Card> targetHand = new ArrayList<>();
        if (endSeat == 1) {
            targetHand = rightHand;
        } else if (endSeat == 2) {
            targetHand = leftHand;
        }

        int handCount = targetHand.size();
        float[] xPositions = computeCardPositions(endSeat, targetHand, true, showPointsLabel);
        float[] yPositions = computeCardPositions(endSeat, targetHand, false, showPointsLabel);

        for (int i = 0; i < handCount; i++) {
            Card curCard = targetHand.get(i);

            // Rank 20 cards get their point value forced to 20 before display.
            if (curCard.getRank() == 20) curCard.setPoint(20);

            // Both arms of this conditional build the same animator, so showPoints does not change
            // the y movement.
            ObjectAnimator yAnim = showPointsLabel == true ? ObjectAnimator.ofFloat(curCard, View.Y, yPositions[i]) : ObjectAnimator.ofFloat(curCard, View.Y, yPositions[i]);
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(curCard, View.X, xPositions[i]);
            ObjectAnimator sxAnim = ObjectAnimator.ofFloat(curCard, View.SCALE_X, 0.32f);
            ObjectAnimator syAnim = ObjectAnimator.ofFloat(curCard, View.SCALE_Y, 0.32f);
            ObjectAnimator rotAnim = ObjectAnimator.ofFloat(curCard, View.ROTATION, 0);

            curCard.bringToFront();
            if (hideCards == true) curCard.showBack();
            else curCard.showFace();

            curCard.clearHighlight();
            curCard.setTag(null);
            curCard.setVisibility(View.VISIBLE);

            AnimatorSet finalAnimationSet = new AnimatorSet();
            finalAnimationSet.playTogether(xAnim, yAnim, sxAnim, syAnim, rotAnim);
            finalAnimationSet.setDuration(animDuration);
            finalAnimationSet.start();
        }
    }

    public void hideLeftProfile() {
        if (currentSeat == leftSeat)
            findViewById(R.id.llUserProfileLeft).setVisibility(View.INVISIBLE);

    }

    /**
     * Comparator returns 1 whenever ranks are equal, because >= is tested first. That breaks the
     * comparator contract and Collections.sort may throw IllegalArgumentException on some inputs.
     */
    public void sortByRank(ArrayList<Card> currentHand) {
        Collections.sort(currentHand, new Comparator<Card>() {
            public int compare(Card cardA, Card cardB) {
                if (cardA.getRank() >= cardB.getRank()) {
                    return 1;
                } else if (cardA.getRank() == cardB.getRank()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    public void removeFromHand(Card targetCard) {
        bottomHand.remove(targetCard);
    }

    /**
     * Detaches every card view from its parent, then empties the list. A failure on one card is
     * logged and the loop continues with the next.
     */
    public void clearCardViews(ArrayList<Card> cards) {
        for (int j = 0; j < cards.size(); j++) {
            try {
                View child = cards.get(j);
                child.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) child.getParent();
                if (parent != null)
                    parent.removeView(child);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cards.clear();
    }

    /**
     * Returns one coordinate per card. x spreads from the seat's coin frame minus 5 dp; y is the
     * same for every card, 1 dp above the frame.
     */
    public float[] computeCardPositions(int seat, ArrayList<Card> hand, boolean isXPosition, boolean showPoints) {
        int cardCount = hand.size();
        float[] positions = new float[cardCount];
        int[] seatCoords = new int[2];

        getCoinFrame(seat).getLocationInWindow(seatCoords);

        if (isXPosition == true) {
            // Positions are filled only up to the offset list's size, so any shorter list leaves
            // trailing entries at 0.
            ArrayList<Float> xDistribution = computeSmallSpreadOffsets(hand.size());
            for (int i = 0; i < xDistribution.size(); i++) {
                positions[i] = seatCoords[0] - toPx(5) + xDistribution.get(i);
            }

        } else {
            for (int i = 0; i < cardCount; i++) {
                positions[i] = seatCoords[1] - toPx(1);
            }
        }
        return positions;
    }

    void setClickListeners() {

        findViewById(R.id.ivProfileBottom).setOnClickListener(this);

        findViewById(R.id.linbottomcoins).setOnClickListener(this);

        findViewById(R.id.btnMenu).setOnClickListener(this);

        findViewById(R.id.btnMegicCoin).setOnClickListener(this);

        findViewById(R.id.ivTableImagePlaying).setOnClickListener(this);

        findViewById(R.id.btn_knock).setOnClickListener(this);

        findViewById(R.id.ivBaseCardThrow).setOnClickListener(this.listener);

        findViewById(R.id.btnSort).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Selections are cleared before the empty check, so pressing sort with no cards
                // still drops any selection.
                cardSorter.cards.clear();
                selectedCards.clear();
                if (bottomHand == null || bottomHand.size() == 0) return;
                // Disabled until the sort finishes, which prevents overlapping sorts from repeated
                // taps.
                findViewById(R.id.btnSort).setEnabled(false);
                sortHand(Boolean.FALSE);
            }

        });

    }


    /**
     * Closes all open dialogs and the shop and profile screens. isFinishing guards each cancel so
     * no dialog is cancelled while the activity is being torn down.
     */
    void dismissDialogs(boolean stopTimer) {
        if (stopTimer)
            stopControllers();
        if (stopTimer) {
            clearPendingState();
        }
        if (firstDialog != null && firstDialog.isShowing() && !isFinishing())
            firstDialog.cancel();
        if (alertDialog != null && alertDialog.isShowing() && !isFinishing())
            alertDialog.cancel();

        if (gameEngine != null && gameEngine.isShowing() && !isFinishing())
            gameEngine.cancel();
        if (CoinMarket.getInstance() != null)
            CoinMarket.getInstance().finish();
        if (UserProfile.getInstance() != null)
            UserProfile.getInstance().finish();

        if (menuDialog != null && menuDialog.isShowing() && !isFinishing())
            menuDialog.cancel();
    }

    public void hideKnockButton() {
        if (isGinPossible) {
            findViewById(R.id.btn_knock).setVisibility(View.GONE);
        }
    }

    /**
     * Only one notification runs at a time; while one is showing, further calls are dropped until
     * the slide-out ends and autoWinShown resets.
     */
    public void showNotification(String text) {
        if (!autoWinShown) {
            autoWinShown = true;

            final TextView autoWinText = (TextView) findViewById(R.id.tvNotify);
            autoWinText.setText(text);
            autoWinText.setTextColor(getResources().getColor(R.color.white));
            autoWinText.setVisibility(View.VISIBLE);
            final LinearLayout frame = (LinearLayout) findViewById(R.id.frmTable);
            frame.setVisibility(View.VISIBLE);
            // Setting y to -30 dp and then animating translationY to 0 slides the banner in. After
            // 1500 ms it slides back to -30 dp and is hidden.
            frame.setY(toPx(-30));
            ObjectAnimator translateY = ObjectAnimator.ofFloat(frame, View.TRANSLATION_Y, 0);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(translateY);
            animSet.setDuration(600);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ObjectAnimator translateY = ObjectAnimator.ofFloat(frame, View.TRANSLATION_Y, toPx(-30));
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.play(translateY);
                    animSet.setStartDelay(1500);
                    animSet.setDuration(600);
                    animSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            frame.setVisibility(View.GONE);
                            autoWinShown = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animSet.start();
        }
    }


    public void resetFlags() {
        chaseDone = false;
        isHintShown2 = false;
        isCardsHidden = false;
        isKnockShown = false;
        canPick = false;
        animating2 = false;
        isPaused2 = false;
        hasMelded = false;
        // -1 marks that no deal is in progress.
        dealIndex = -1;
    }


    public void stopControllers() {
        bottomTurnAnim.hideTurnAnimation();
        discardHelper.hideTurnAnimation();
        deckHelper.hideTurnAnimation();
    }

    /**
     * Pending callbacks on all three handlers are removed and the handlers are nulled, so nothing
     * posted earlier runs after finish. Code that posts must check for null, as the methods above
     * do.
     */
    void cleanupAndFinish() {
        finish();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (this.context != null) {
            this.context.removeCallbacksAndMessages(null);
            this.context = null;
        }
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
            this.uiHandler = null;
        }

        // The magic coin countdown's remaining seconds are stored before it is cancelled, so the
        // timer can resume from that value.
        GamePreferences.setStoredSeconds(MagicCoinPopup.remainingSeconds);

        if (this.gameEngine != null) {
            this.gameEngine.cancelCountdown();
            if (GameUtils.soundEnabled) {
                Log.d("__MegicCoin__", "startMagicCoinsTimer: CancleDialog1");
            }
        }
        this.isOpen = Boolean.FALSE;

        overridePendingTransition(0, R.anim.intoright);
    }

    public void deselectCard(Card card) {
        card.clearHighlight();
        card.setTag(null);
        card.setSelected(false);
        pendingCards.remove(card);
    }

}
