package com.dorlario.cardsclub;

import EvdaNex.CompletionCallback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ActivityHandler;

import rummy.Card;
import app.rummy.Meld;
import app.rummy.MeldFinder;
import app.scorecard2.ScoreCardDialog;
import app.scorecard2.ScoreCardDialog2;

import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {
    public static int playerCount;
    public static SparseArray<Card.CardPile> playerHands;
    public static int bottomSeat;
    public static int leftSeat = 1;
    public static int rightSeat = 2;
    public static int topSeat = 3;
    ArrayList<Integer> scoreHistory;
    private ArrayList<Card> drawPile;
    ArrayList<Card> discardPile;
    private ArrayList<Card> selectedCards;
    private Card selectedCard;
    Dialog gameDialog;
    int cardOverlap;
    public float cardScale;
    public float cardSpacing;
    MagicCoinPopup adManager;
    Boolean canDiscard;
    ScoreCardDialog cardSettings;
    ScoreCardDialog2 cardAnimator;
    private int currentSeat;
    int winnerSeat;
    int gameMode;
    boolean isFirstRound, gameOver;
    int drawCount;
    int bonusType;
    int pendingDraws;
    int pendingKnocks;
    long jackpotCoins;
    int[] playerOrder;
    TurnAnimationController turnAnimator;
    ArrayList<Card> bottomMeld;
    ArrayList<Card> discardCandidates;
    ArrayList<Card> deadwoodCards;
    TableMenuDialog settingsDialog;
    MessagePopup alertDialog;
    ActivityHandler delayHandler;

    AnimatorSet dackFingerAnimator;
    AnimatorSet discardAnimator;
    private boolean canAct;
    private int[] roundScores;
    private boolean discardPending;
    private boolean cardsPending;
    private boolean isDragging;
    private HelpDialog animationState;
    PulseFadeAnimator animatorRight;
    private TextView countLabel;
    private TextView deckCountText;
    public static int cardHeight, cardWidth3;
    MeldFinder meldFinder;
    public float cardScale2;
    private final int cardSmallWidth;
    int dragStartY;
    private String logTag;
    // Places prepared melds on top of the stock so they are dealt first
    private void arrangeStock(int styleType) {
        // Cards pulled out of the stock for the prepared melds; they go back on top in this order
        // once all melds are found.
        ArrayList<Card> topCards = new ArrayList<>();
        int cardsCount = 2;
        int groupCount = 1;
        int jIndex;
        // Style 1 and 2 first take a three-card run; style 3 only takes the group meld below; any
        // other style leaves the stock unchanged because groupCount is 0.
        if (styleType == 1) {
            // nextInt(1) always returns 0, so cardsCount is always 3 here.
            cardsCount = new Random().nextInt(1) + 3;
            // jIndex chooses the kind of the meld in the loop: 0 asks for a run, 1 or 2 asks for a
            // set, so a set is twice as likely as a run.
            jIndex = new Random().nextInt(3);
            ArrayList<Card> meld = findRunMeld(drawPile, 3);
            // A null meld means no match was found, and the stock is left as it was for this step.
            if (meld != null) {
                topCards.addAll(meld);
                // The meld cards are removed before the next search so one card cannot go into two
                // prepared melds.
                drawPile.removeAll(meld);
            }
        } else if (styleType == 2) {
            // Style 2 keeps cardsCount at 2, so the second meld it looks for has two cards.
            jIndex = new Random().nextInt(3);
            ArrayList<Card> meld = findRunMeld(drawPile, 3);
            if (meld != null) {
                topCards.addAll(meld);
                drawPile.removeAll(meld);
            }
        } else if (styleType == 3) {
            cardsCount = new Random().nextInt(1) + 3;
            jIndex = new Random().nextInt(3);
        } else {
            jIndex = 0;
            cardsCount = 0;
            groupCount = 0;
        }

        // With groupCount 1 this runs once; with 0 it is skipped and topCards stays empty.
        for (int i = 0; i < groupCount; i++) {
            ArrayList<Card> meld = jIndex == 0
                    ? findRunMeld(drawPile, cardsCount)
                    : findSetMeld(drawPile, cardsCount);
            if (meld != null) {
                topCards.addAll(meld);
                drawPile.removeAll(meld);
            }
        }

        // Putting the cards at index 0 makes them the next cards taken from the stock, since
        // drawFromStock always takes index 0.
        drawPile.addAll(0, topCards);
    }
    /**
     * Hides both finger hints and stops their animations, so a hint does not come back after the
     * view is hidden.
     */
    private void hideFingerHints() {
        findViewById(R.id.imgFingerForDack).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgFingerForThrown).setVisibility(View.INVISIBLE);
        if (dackFingerAnimator != null) {
            dackFingerAnimator.cancel();
        }
        if (discardAnimator != null) {
            discardAnimator.cancel();
        }
    }
    /**
     * Clears all round state and card views, then starts a new deal after a short delay.
     */
    private void resetRound2() {
        discardPending = false;
        cardsPending = false;
        selectedCard = null;
        pendingDraws = 0;
        pendingKnocks = 0;
        dragStartY = 0;
        hideFingerHints();

        if(gameMode ==IdRanges.twentyId) {
            TextView txtKnock = findViewById(R.id.tvKnockVal);
            txtKnock.setText("-");
        }
        findViewById(R.id.btnKnock).setVisibility(View.GONE);
        findViewById(R.id.btnBigGin).setVisibility(View.GONE);
        findViewById(R.id.btnGin).setVisibility(View.GONE);

        // Each card view is taken out of its parent before the lists are cleared; otherwise old
        // views would stay on the table over the new deal.
        if (playerHands != null && playerHands.size() > 0) {
            for (int i = 0; i < playerHands.size(); i++) {
                for (FrameLayout card1 : playerHands.get(i).getCards()) {
                    card1.setVisibility(View.GONE);
                    if (card1.getParent() != null)
                        ((ViewManager) card1.getParent()).removeView(card1);
                }
            }
        }
        if (discardPile != null && discardPile.size() > 0) {
            for (FrameLayout cardView : discardPile) {
                cardView.setVisibility(View.GONE);
                if (cardView.getParent() != null)
                    ((ViewManager) cardView.getParent()).removeView(cardView);
            }
        }
        if (drawPile != null && drawPile.size() > 0) {
            for (FrameLayout cardView : drawPile) {
                cardView.setVisibility(View.GONE);
                if (cardView.getParent() != null)
                    ((ViewManager) cardView.getParent()).removeView(cardView);
            }
        }

        deckCountText.setVisibility(View.GONE);
        // The count label starts with a dash in each mode until a score is known; mode twenty
        // shows no target.
        if (gameMode == IdRanges.eighteenId || gameMode == IdRanges.twentyOneId) {
            countLabel.setText("-/10");
        } else if (gameMode == IdRanges.nineteenId) {
            countLabel.setText("-/0");
        } else if (gameMode == IdRanges.twentyId) {
            countLabel.setText("-/-");
        }

        // The card views have just been taken out of the layout, so this runs after they are
        // released.
        forceGarbageCollect();
        isDragging = false;
        gameDialog = null;
        // -1 means no bonus, no winner and no current seat until the new deal sets them.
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

        // Hands and melds are emptied for every seat, so no old cards remain when the next deal
        // adds to them.
        for (int i = 0; i < playerHands.size(); i++) {
            playerHands.get(i).getCards().clear();
            playerHands.get(i).getMelds().clear();
        }
        // A new list is made only when the old one had cards; an empty list is kept as it is.
        if (drawPile != null && drawPile.size() > 0) {
            drawPile.clear();
            drawPile = new ArrayList<>();
        }
        if (discardPile != null && discardPile.size() > 0) {
            discardPile.clear();
            discardPile = new ArrayList<>();
        }
        // The deal runs 100 ms later through the handler so it is queued and not run inside the
        // reset. With no handler no deal starts.
        if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    dealCards();
                }
            }, 100);
    }
    /**
     * Moves the bottom-hand card at newValue to fan slot oldValue, and also moves the one or two
     * cards beside it; isUp chooses which side.
     */
    private void animateCardsFan(final int oldValue, int newValue, Boolean isAnim, boolean isUp) {
        int width = GamePreferences.getWidth720();
        // One X position per card, from the current size of the bottom hand.
        float[] cardXPositions = calculateCardXPositions(playerHands.get(bottomSeat).getCards().size());

        // Moving up resets the card two places to the left; a check on the index keeps it inside
        // the hand.
        if (isUp && (oldValue - 2) >= 0) {
            FrameLayout card2Right = playerHands.get(bottomSeat).getCards().get(oldValue - 2);
            // Both tables are indexed first by hand size minus one and then by slot, so their
            // values depend on how many cards are held.
            int posRight = androidRightCardPosX[playerHands.get(bottomSeat).getCards().size() - 1][oldValue - 2];
            // Y is measured up from the bottom edge of a 720 scale: the table offset is in 1/101
            // parts of the card width, plus a fixed cardSpacing share. For example, offset 10 with
            // cardWidth3 101 gives 10 px, plus 101 × cardSpacing.
            float yRightPos = width - (posRight * cardWidth3 / 101 + cardWidth3 * cardSpacing);
            float rightX = cardXPositions[oldValue - 2];
            float rightRotation = androidCardRotation[playerHands.get(bottomSeat).getCards().size() - 1][oldValue - 2];
            ObjectAnimator moveRightX = ObjectAnimator.ofFloat(card2Right, View.X, rightX);
            ObjectAnimator moveRightY = ObjectAnimator.ofFloat(card2Right, View.Y, yRightPos);
            ObjectAnimator rotateRight = ObjectAnimator.ofFloat(card2Right, View.ROTATION, rightRotation);
            // The neighbour grows to 1.4 when isAnim is true; otherwise it keeps cardScale.
            ObjectAnimator scaleRightX = ObjectAnimator.ofFloat(card2Right, View.SCALE_X, cardScale, (isAnim ? 1.4f : cardScale));
            ObjectAnimator scaleRightY = ObjectAnimator.ofFloat(card2Right, View.SCALE_Y, cardScale, (isAnim ? 1.4f : cardScale));
            AnimatorSet animatorSet2Right = new AnimatorSet();
            animatorSet2Right.playTogether(moveRightX, moveRightY, rotateRight, scaleRightX, scaleRightY);
            animatorSet2Right.setDuration(200);
            animatorSet2Right.start();
        } else if (!isUp && (oldValue + 2) <= (playerHands.get(bottomSeat).getCards().size() - 1)) {
            FrameLayout card2Right = playerHands.get(bottomSeat).getCards().get(oldValue + 2);
            int posRight = androidRightCardPosX[playerHands.get(bottomSeat).getCards().size() - 1][oldValue + 2];
            float yRightPos = width - (posRight * cardWidth3 / 101 + cardWidth3 * cardSpacing);
            float rightX = cardXPositions[oldValue + 2];
            float rightRotation = androidCardRotation[playerHands.get(bottomSeat).getCards().size() - 1][oldValue + 2];
            ObjectAnimator moveRightX = ObjectAnimator.ofFloat(card2Right, View.X, rightX);
            ObjectAnimator moveRightY = ObjectAnimator.ofFloat(card2Right, View.Y, yRightPos);
            ObjectAnimator rotateRight = ObjectAnimator.ofFloat(card2Right, View.ROTATION, rightRotation);
            ObjectAnimator scaleRightX = ObjectAnimator.ofFloat(card2Right, View.SCALE_X, cardScale, (isAnim ? 1.4f : cardScale));
            ObjectAnimator scaleRightY = ObjectAnimator.ofFloat(card2Right, View.SCALE_Y, cardScale, (isAnim ? 1.4f : cardScale));
            AnimatorSet animatorSet2Right = new AnimatorSet();
            animatorSet2Right.playTogether(moveRightX, moveRightY, rotateRight, scaleRightX, scaleRightY);
            animatorSet2Right.setDuration(200);
            animatorSet2Right.start();
        }

        // The card next to the selected one goes back to normal scale, so only one neighbour stays
        // enlarged.
        if (isUp && ((oldValue + 1) <= (playerHands.get(bottomSeat).getCards().size() - 1))) {
            FrameLayout card1Right = playerHands.get(bottomSeat).getCards().get(oldValue + 1);
            int posLeft = androidRightCardPosX[playerHands.get(bottomSeat).getCards().size() - 1][oldValue + 1];

            float yLeftPos = width - (posLeft * cardWidth3 / 101 + cardWidth3 * cardSpacing);
            float leftX = cardXPositions[oldValue + 1];
            float leftRotation = androidCardRotation[playerHands.get(bottomSeat).getCards().size() - 1][oldValue + 1];
            ObjectAnimator moveLeftX = ObjectAnimator.ofFloat(card1Right, View.X, leftX);
            ObjectAnimator moveLeftY = ObjectAnimator.ofFloat(card1Right, View.Y, yLeftPos);
            ObjectAnimator rotateLeft = ObjectAnimator.ofFloat(card1Right, View.ROTATION, leftRotation);
            ObjectAnimator scaleLeftX = ObjectAnimator.ofFloat(card1Right, View.SCALE_X, cardScale);
            ObjectAnimator scaleLeftY = ObjectAnimator.ofFloat(card1Right, View.SCALE_Y, cardScale);
            AnimatorSet animatorSet1Right = new AnimatorSet();
            animatorSet1Right.playTogether(moveLeftX, moveLeftY, rotateLeft, scaleLeftX, scaleLeftY);
            animatorSet1Right.setDuration(200);
            animatorSet1Right.start();
        } else if (!isUp && (oldValue - 1) >= 0) {
            FrameLayout card1Right = playerHands.get(bottomSeat).getCards().get(oldValue - 1);
            int posLeft = androidRightCardPosX[playerHands.get(bottomSeat).getCards().size() - 1][oldValue - 1];

            float yLeftPos = width - (posLeft * cardWidth3 / 101 + cardWidth3 * cardSpacing);
            float leftX = cardXPositions[oldValue - 1];
            float leftRotation = androidCardRotation[playerHands.get(bottomSeat).getCards().size() - 1][oldValue - 1];
            ObjectAnimator moveLeftX = ObjectAnimator.ofFloat(card1Right, View.X, leftX);
            ObjectAnimator moveLeftY = ObjectAnimator.ofFloat(card1Right, View.Y, yLeftPos);
            ObjectAnimator rotateLeft = ObjectAnimator.ofFloat(card1Right, View.ROTATION, leftRotation);
            ObjectAnimator scaleLeftX = ObjectAnimator.ofFloat(card1Right, View.SCALE_X, cardScale);
            ObjectAnimator scaleLeftY = ObjectAnimator.ofFloat(card1Right, View.SCALE_Y, cardScale);
            AnimatorSet animatorSet1Right = new AnimatorSet();
            animatorSet1Right.playTogether(moveLeftX, moveLeftY, rotateLeft, scaleLeftX, scaleLeftY);
            animatorSet1Right.setDuration(200);
            animatorSet1Right.start();
        }
        // The view is taken from index newValue but placed at the slot for oldValue.
        FrameLayout selectedCardView = playerHands.get(bottomSeat).getCards().get(newValue);
        int posMiddle = androidRightCardPosX[playerHands.get(bottomSeat).getCards().size() - 1][oldValue];

        float yPos = width - (posMiddle * cardWidth3 / 101 + cardWidth3 * cardSpacing);
        float x = cardXPositions[oldValue];
        float rotation = androidCardRotation[playerHands.get(bottomSeat).getCards().size() - 1][oldValue];

        ObjectAnimator moveX = ObjectAnimator.ofFloat(selectedCardView, View.X, x);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(selectedCardView, View.Y, yPos);
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(selectedCardView, View.ROTATION, rotation);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(selectedCardView, View.SCALE_X, cardScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(selectedCardView, View.SCALE_Y, cardScale);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveX, moveY, rotate2, scaleX, scaleY);
        animatorSet.setDuration(200);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        animatorSet.start();
    }
    /**
     * Gives the bottom player a chosen card from the stock in place of a normal draw.
     */
    private void playLucyCard() {
        // Disabled at once so a second tap cannot draw two cards while this runs.
        findViewById(R.id.btnLucyCard).setEnabled(false);
        try {
            Card lucyCard = chooseLucyCard();
            findViewById(R.id.btnLucyCard).setVisibility(View.GONE);
            // The card is removed by object, not from the top, so it may come from anywhere in the
            // stock.
            drawPile.remove(lucyCard);
            deckCountText.setText(String.valueOf(drawPile.size()));
            playerHands.get(bottomSeat).addCard(lucyCard);
            // The player must now discard; canDiscard false stops a second draw.
            discardPending = true;
            canDiscard = false;
            hideFingerHints();
            if (GameUtils.soundEnabled)
                Log.d(logTag, "findLucyCard: " + drawPile);
            playSound(SoundManager.cardThrowSound);
            drawCount = 0;
            setHintsEnabled(GamePreferences.isHintEnabled());
            if (GamePreferences.isHintEnabled())
                moveGroupsToFront();
            clearPendingDraw();
            rearrangeBottomCards(200f);
            playFingerHints(false, true);
            if (delayHandler != null)
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        updateKnockButtons(true);
                    }
                }, 550);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Robot draw from the top of the stock for seat i; the stock must not be empty or get(0)
     * throws.
     */
    private void drawFromStock(int i) {
        Card stockCard = drawPile.get(0);
        drawPile.remove(0);
        drawCount = 0;
        playSound(SoundManager.winnerHandSound);
        deckCountText.setText(String.valueOf(drawPile.size()));
        playerHands.get(i).getCards().add(stockCard);
        stockCard.bringToFront();
        // The melds are worked out only after the hand animation ends, so the robot plays on the
        // final order of its cards.
        rearrangeHand(i, 200, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        meldFinder.arrangeHand(playerHands.get(i).getCards(), discardPile);
                        robotCalculateMeld(i);
                    }
                }
        );
    }
    private void setupExitDialogs() {
        settingsDialog = new TableMenuDialog(this)
                .setCloseAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {

                    }
                })
                .setTableChangeAction(new GameEventCallbacks() {
                    // Changing the table only redraws the background and does not touch the round.
                    public void onStart() {
                        setPlayingBackground();
                    }
                })
                .setRedistributeAction(new GameEventCallbacks() {
                    public void onStart() {
                    }
                })
                .setLeaveTableAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        // The round is held while the leave popup is open; Keep playing sets the
                        // flag again.
                        isFirstRound = false;
                        alertDialog = new MessagePopup(PlayingGinRummy.this)
                                .setTitle("alert")
                                .setMessage(getResources().getString(R.string.txt_leave_desc))
                                .setOkButton("Keep playing", new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        isFirstRound = true;
                                    }
                                })
                                .setCancelButton("exit", new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        // The coin timer is saved before exit so it continues in
                                        // the next session.
                                        GamePreferences.saveRemainingSeconds(MagicCoinPopup.remainingSeconds);
                                        HomeScreen.hasMessageBeenRead = true;
                                        exitGame();
                                    }
                                });
                    }
                })
                .setHelpAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        animationState = new HelpDialog(PlayingGinRummy.this, GameUtils.ginRummyKey, false)
                                .setCloseListener(new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                    }
                                });
                    }
                });
    }
    /**
     * Robot draw of the top discard, which is the last element of the list; it must not be empty.
     */
    private void drawFromDiscard(int i) {
        Card discardCard = discardPile.get(discardPile.size() - 1);
        discardPile.remove(discardPile.size() - 1);
        drawCount = 0;
        playSound(SoundManager.winnerHandSound);
        playerHands.get(i).getCards().add(discardCard);
        rearrangeHand(i, 200, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        meldFinder.arrangeHand(playerHands.get(i).getCards(), discardPile);
                        robotCalculateMeld(i);
                    }
                });
    }
    private void openUserProfile() {
        Intent intent = new Intent(PlayingGinRummy.this, UserProfile.class);
        intent.putExtra("isplaying", true);
        startActivity(intent);
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }
    private void showTextMessage(final int num, final int seat) {
        ImageView txtMessages;
        if (seat == bottomSeat) {
            txtMessages = createActionBanner(findViewById(R.id.imgTextMsgBottom), num, seat);
        } else if (seat == leftSeat) {
            if (playerCount == 3) txtMessages = createActionBanner(findViewById(R.id.imgTextMsgLeft), num, seat);
            else txtMessages = createActionBanner(findViewById(R.id.imgTextMsgLeft1), num, seat);
        } else txtMessages = createActionBanner(findViewById(R.id.imgTextMsgRight), num, seat);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(txtMessages, View.SCALE_X, 2.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(txtMessages, View.SCALE_Y, 2.0f);

        // Centres the banner on a 1280 × 720 layout and raises it by a scaled 33 units.
        float x = (GamePreferences.getWidth1280() / 2) - (txtMessages.getLayoutParams().width / 2);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(txtMessages, View.X, x);
        float y = (GamePreferences.getWidth720() / 2) - (txtMessages.getLayoutParams().height / 2) - BaseGameActivity.getScaledSize(33);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(txtMessages, View.Y, y);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveX, moveY, scaleX, scaleY);
        animatorSet.setDuration(500);

        animatorSet.start();
        // The listener is added after start(); it is still called when the animation ends because
        // the set runs asynchronously.
        animatorSet.addListener(new RemoveViewListener(PlayingGinRummy.this, txtMessages, num, seat));
    }
    private void showScoreboard() {
        // Mode twentyOne uses the second score card and meldGroups; the other modes use
        // cardNameLists. The winner is passed only once the game is over.
        if (gameMode == IdRanges.twentyOneId) {
            if (meldGroups.size() > 0) {
                int winner = (gameOver ? winnerSeat : -1);
                cardAnimator = new ScoreCardDialog2(PlayingGinRummy.this, playerCount, winner, meldGroups, GamePreferences.getDefault100Setting());
            } else {
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (cardNameLists.size() > 0) {
                int winner = (gameOver ? winnerSeat : -1);
                cardSettings = new ScoreCardDialog(PlayingGinRummy.this, roundScores, playerCount, winner, cardNameLists, GamePreferences.getDefault100Setting());
            } else {
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    public static ArrayList<String[]> cardNameLists;
    public static ArrayList<ArrayList<int[]>> meldGroups;
    /**
     * Picks the stock card that helps the bottom hand most: first one that completes a partial
     * meld of its unmelded cards, then a card next to an unmelded card, and last the top of the
     * stock.
     */
    private Card chooseLucyCard() {
        ArrayList<Meld> finalMelds = playerHands.get(bottomSeat).getMelds();
        ArrayList<Meld> availableRunSubsets = new ArrayList<>();
        ArrayList<Card> unmelded = new ArrayList<>(playerHands.get(bottomSeat).getCards());
        for (int i = 0; i < finalMelds.size(); i++) {
            // removeAll leaves only the cards that are in no final meld.
            unmelded.removeAll(finalMelds.get(i).getCards());
            if (GameUtils.soundEnabled) {
                Log.d(logTag, "findLucyCard: " + finalMelds.get(i).getCards());
                Log.d(logTag, "findLucyCard: " + drawPile);
            }
        }

        // Pairs are found on rank order descending; runs need the natural order, so the list is
        // sorted again before the run searches.
        meldFinder.sortByRankDesc(unmelded);
        availableRunSubsets.addAll(findPairSets(unmelded));
        Collections.sort(unmelded);
        availableRunSubsets.addAll(findAdjacentRuns(unmelded));
        availableRunSubsets.addAll(findGapSequences(unmelded));
        if (GameUtils.soundEnabled)
            Log.d(logTag, "findLucyCard: " + availableRunSubsets);
        // Prefer a stock card that completes one of the partial melds
        for (int i = 0; i < availableRunSubsets.size(); i++) {
            for (int j = 0; j < drawPile.size(); j++) {
                // Type 2 partials are runs and need a sequence fit; type 1 partials are sets and
                // need a rank fit.
                if (availableRunSubsets.get(i).getType() == 2 && isValidSequence(availableRunSubsets.get(i).getCards(), drawPile.get(j))) {
                    return drawPile.get(j);
                }
                if (availableRunSubsets.get(i).getType() == 1 && isValidSet(availableRunSubsets.get(i).getCards(), drawPile.get(j))) {
                    return drawPile.get(j);
                }
            }
        }
        // High-ranked loose cards are tried first, so an adjacent card is found for the highest
        // one.
        meldFinder.sortByRankDesc(unmelded);
        for (int i = 0; i < unmelded.size(); i++) {
            Card adjCard = findAdjacentCard(unmelded.get(i));
            if (adjCard != null)
                return adjCard;
        }

        // Reached when nothing fits; this throws if the stock is empty.
        return drawPile.get(0);
    }
    /**
     * Returns the last unmelded card of the bottom hand after sorting by rank, or null when every
     * card is in a meld.
     */
    private Card getLastUnmeldedCard() {
        ArrayList<Card> hand = new ArrayList<>(playerHands.get(bottomSeat).getCards());
        ArrayList<Meld> finalMelds = playerHands.get(bottomSeat).getMelds();
        for (int i = 0; i < finalMelds.size(); i++)
            hand.removeAll(finalMelds.get(i).getCards());
        if (hand.size() > 0) {
            meldFinder.sortByRank(hand);
            return hand.get(hand.size() - 1);
        }
        return null;
    }
    
}
