package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.BaseListener;
import app.ui.ConfirmDialog;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import cards3.ScoreCard;
import cards3.TrickCardView;
import cards3.UserData;
import cards.DeckManager;

import utility.GameUtils;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.SoundManager;
import utility.TouchSwipeListener;
import utility.TurnAnimationController;

public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {

    public static ActivityHandler uiHandler;
    public static ActivityHandler messageHandler;
    public static int cardWidth;
    public static int cardHeight;
    public static SparseArray<UserData> playerHands = new SparseArray<>();
    public static int[] seatScores = new int[4];
    int bidTurn;
    DeckManager deckManager;
    HelpDialog helpDialog;
    private ConfirmDialog confirmDialog;
    TurnAnimationController bottomLayout;
    TurnAnimationController playerPanel2;
    TurnAnimationController playerPanel3;
    TurnAnimationController leftLayout;
    MagicCoinPopup gameController;
    ArrayList<TrickCardView> passedCards;
    private TouchSwipeListener cardTouchListener;
    private final double ratio;
    private float cardScale;
    int firstTeamTrickPoints;
    int secondTeamTrickPoints;
    public ArrayList<ScoreCard> playerList;
    int[] bidValues;
    private final int maxPlayers;
    boolean cardSelectionEnabled;
    public boolean autoPlay;
    public ArrayList<TrickCardView> trickCards;
    ArrayList<ImageView> cardViews;
    ArrayList<TrickCardView.DeckType> cardTags;
    Map<Integer, TrickCardView> trickCards2;
    int firstTeamId;
    int secondTeamId;
    private int bidRound;
    float cardGap;
    ArrayList<TrickCardView> dealtCards;
    public long lastClickTime;
    int winningBid;
    int bidWinnerSeat;
    Boolean firstRoundDone;
    int seat0Melds;
    int seat1Melds;
    int seat3Melds;
    int seat2Melds;
    String trumpSuit;
    boolean adEnabled;
    ArrayList<TrickCardView> hiddenCards;

    public void finishRound() {
        BaseGameActivity.setViewTreeEnabled(findViewById(R.id.frmParentLayout), false);

        // Seats 0 and 2 form the first team, seats 1 and 3 the second one
        boolean firstTeamSucceeded;
        // The bid team succeeds when its seats' melds plus trick points reach the bid; for a
        // second-team winner the test is inverted, so firstTeamSucceeded then means the second
        // team fell short of its bid.
        if (bidWinnerSeat != 0 && bidWinnerSeat != 2
                ? winningBid > seat1Melds + seat3Melds + secondTeamTrickPoints
                : winningBid <= seat0Melds + seat2Melds + firstTeamTrickPoints) {
            firstTeamSucceeded = true;
        } else {
            firstTeamSucceeded = false;
        }

        int firstTeamDiff;
        int secondTeamDiff;
        // When the bidding team makes its bid, both teams bank melds plus trick points; when it
        // fails, it loses the whole bid and the other team still banks its own total. Example: bid
        // 250 by seat 1 with 230 collected gives the second team -250.
        if (firstTeamSucceeded) {
            // In this branch firstTeamSucceeded is true while the bid winner is on the second
            // team, so the second team missed its bid and is charged -winningBid.
            if (bidWinnerSeat != 0 && bidWinnerSeat != 2) {
                firstTeamDiff = seat0Melds + seat2Melds + firstTeamTrickPoints;
                secondTeamDiff = -winningBid;
            } else {
                firstTeamDiff = seat0Melds + seat2Melds + firstTeamTrickPoints;
                secondTeamDiff = seat1Melds + seat3Melds + secondTeamTrickPoints;
            }
        } else {
            // Here the bid winner's team missed its bid. A first-team winner is charged
            // -winningBid. A second-team winner made the bid, so the first team keeps its total.
            if (bidWinnerSeat == 0 || bidWinnerSeat == 2) {
                firstTeamDiff = -winningBid;
            } else {
                firstTeamDiff = seat0Melds + seat2Melds + firstTeamTrickPoints;
            }
            secondTeamDiff = seat1Melds + seat3Melds + secondTeamTrickPoints;
        }

        ScoreCard scoreCard = new ScoreCard();
        scoreCard.setPoints(0, seat0Melds);
        scoreCard.setPoints(2, seat2Melds);
        scoreCard.setPoints(1, seat1Melds);
        scoreCard.setPoints(3, seat3Melds);

        // Lane 1 shows the bid only for the bidding team; the other team's lane is set to 0.
        if (bidWinnerSeat != 0 && bidWinnerSeat != 2) {
            scoreCard.setLane1(secondTeamId, winningBid);
            scoreCard.setLane1(firstTeamId, 0);
        } else {
            scoreCard.setLane1(firstTeamId, winningBid);
            scoreCard.setLane1(secondTeamId, 0);
        }

        scoreCard.setLane2(firstTeamId, seat0Melds + seat2Melds);
        scoreCard.setLane2(secondTeamId, seat1Melds + seat3Melds);
        scoreCard.setLane3(firstTeamId, firstTeamTrickPoints);
        scoreCard.setLane3(secondTeamId, secondTeamTrickPoints);
        scoreCard.setLane4(firstTeamId, firstTeamDiff);
        scoreCard.setLane4(secondTeamId, secondTeamDiff);
        // Lane 5 must be computed before seatScores is updated below, because it shows the running
        // total after this round. Team totals live in seatScores[0] and [1] only.
        scoreCard.setLane5(firstTeamId, seatScores[0] + firstTeamDiff);
        scoreCard.setLane5(secondTeamId, seatScores[1] + secondTeamDiff);

        // The card is appended before the totals change, so the list keeps one entry per finished
        // round; its size is what onClick checks before showing the scoreboard.
        playerList.add(scoreCard);

        seatScores[0] += firstTeamDiff;
        seatScores[1] += secondTeamDiff;

        adEnabled = false;
        removeNativeAd();

        if (uiHandler != null) {
            // The round-end task runs 500 ms later. It is skipped if releaseResources has already
            // cleared the handler.
            uiHandler.postDelayedOrQueue(new RoundEndTask(this, firstTeamSucceeded), 500);
        }
    }

    /**
     * Returns true when no card in the list shares the suit of the given card; an empty list also
     * gives true.
     */
    boolean isSuitAbsent(TrickCardView card, ArrayList<TrickCardView> players) {
        for (int j = 0; j < players.size(); j++) {

            if (players.get(j).getSuit().equals(card.getSuit())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Suit letters map to bid icons; any other letter returns 0, meaning no drawable.
     */
    int getSuitDrawable(String suit) {

        if (suit.contentEquals("l")) return R.drawable.heart_bid_whist;
        else if (suit.contentEquals("k")) return R.drawable.spade_bid_whist;
        else if (suit.contentEquals("c")) return R.drawable.diamond_bid_whist;
        else if (suit.contentEquals("f")) return R.drawable.club_bid_whist;
        return 0;
    }

    public void sortBySuitAndRank(ArrayList<TrickCardView> cards) {
        try {
            // Cards are ordered by suit number first and by rank inside a suit, both ascending.
            // Equal suit and rank compare as 0, so duplicate cards from a double deck keep their
            // relative order.
            Collections.sort(cards, new Comparator<TrickCardView>() {

                @Override
                public int compare(TrickCardView card1, TrickCardView card2) {
                    if (card1.getSuitInt() > card2.getSuitInt()) {
                        return 1;
                    } else if (card1.getSuitInt() < card2.getSuitInt()) {
                        return -1;
                    } else {
                        if (card1.getRank() < card2.getRank()) {
                            return -1;
                        } else if (card1.getRank() > card2.getRank()) {
                            return 1;
                        }
                    }
                    return 0;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both handlers are paused and emptied before they are nulled, so no queued callback runs
     * after teardown. The magic-chest countdown is stored before it is cancelled, so its remaining
     * time survives.
     */
    public void releaseResources() {
        if (messageHandler != null) {
            messageHandler.pause();
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (uiHandler != null) {
            uiHandler.pause();
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        GamePreferences.setMagicChestRemainingTime(MagicCoinPopup.remainingSeconds);
        if (gameController != null) {
            gameController.cancelCountdown();
        }
    }

    public boolean removeCard(TrickCardView card, ArrayList<TrickCardView> collection) {
        boolean removed = false;
        // Only the first card matching rank, suit and deck type is removed, so one of two
        // identical pinochle cards stays. The loop breaks right after removal, so the shifted
        // index is never reused.
        for (int i = 0; i < collection.size(); i++) {
            if (collection.get(i).getRank() == card.getRank()
                    && collection.get(i).getSuit().equals(card.getSuit())
                    && collection.get(i).getCarddeckType() == card
                    .getCarddeckType()) {
                collection.remove(i);
                if (GameUtils.soundEnabled) {
                    Log.d("trytoremove", "removeElement: true");
                }
                removed = true;
                break;
            }
        }
        if (GameUtils.soundEnabled && !removed)
            Log.d("trytoremove", "removeElement: false");
        return removed;
    }

    /**
     * Returns the key of the card currently winning the trick, or -1 if no cards are on the table.
     * A card takes over when it has a lower rank than the leader in the same suit or in trump, or
     * when it is trump and the leader is not. Because the comparison is strictly lower, the
     * earlier of two equal cards stays ahead, which depends on the map's key order.
     */
    int findWinningCardIndex() {
        int winnerIndex = -1;

        TrickCardView highestCard = null;
        for (int i : trickCards2.keySet()) {
            if (highestCard != null
                    && (trickCards2.get(i).getRank() < highestCard.getRank()
                    && trickCards2.get(i).getSuit().contentEquals(
                    highestCard.getSuit())
                    || trickCards2.get(i).getRank() < highestCard
                    .getRank()
                    && trickCards2.get(i).getSuit().contentEquals(
                    trumpSuit) || trickCards2.get(i).getSuit()
                    .contentEquals(trumpSuit)
                    && !highestCard.getSuit().contentEquals(
                    trumpSuit))
                    || highestCard == null) {

                highestCard = trickCards2.get(i);
                winnerIndex = i;
            }
        }
        return winnerIndex;
    }

    public void animateChatBubble(final TextView chatTextView, int startAt,
                                  int currentPlayer) {

        // startAt 0 shows the bubble; any other value hides it. Seat 3 uses the right-hand
        // animation, seat 2 the top one, and every other seat the left one.
        if (startAt == 0) {

            playSound(SoundManager.bidChatSound);

            int resId;
            if (currentPlayer == 3) {
                resId = R.anim.scale_up_chatr;
            } else if (currentPlayer == 2) {
                resId = R.anim.scale_up_chatt;
            } else {
                resId = R.anim.scale_up_chatl;
            }

            Animation scaleUpX = AnimationUtils.loadAnimation(this, resId);
            chatTextView.startAnimation(scaleUpX);
            chatTextView.setVisibility(View.VISIBLE);

        } else {

            // The shrink animation plays only when the bubble is visible, but the bubble is made
            // invisible in every case.
            if (chatTextView.getVisibility() == View.VISIBLE) {
                int resId;
                if (currentPlayer == 3) {
                    resId = R.anim.scale_down_chatr;
                } else if (currentPlayer == 2) {
                    resId = R.anim.scale_down_chatt;
                } else {
                    resId = R.anim.scale_down_chatl;
                }

                Animation scaleDownX = AnimationUtils.loadAnimation(this,
                        resId);
                chatTextView.startAnimation(scaleDownX);
            }

            chatTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns one coordinate per card on a circle of radius 15 scaled units, either x or y
     * depending on isHorizontal. The fan is centred: the start angle is raised by 3.5° per extra
     * card and each card steps back 6.923077°. For example, 5 cards start at 90+14=104° on seat 2.
     * The pivot comes from the seat's holder view, so that view must already be laid out.
     */
    public float[] computeCardPositions(int seatOffset, int cardCount,
                                        boolean isHorizontal) {
        float fixedObj[] = new float[cardCount];
        float orbitRadius = BaseGameActivity.getScaledSize(15);
        float spreadAngle = 3.5f * (cardCount - 1);
        float pivotAngle = 90 + spreadAngle;
        int[] pivotCoords = new int[2];
        playerHands.get(seatOffset).getHolderView().getLocationInWindow(pivotCoords);
        float pivotX = (float) pivotCoords[0];
        float pivotY = (float) pivotCoords[1];
        // Every seat except the top seat (2) fans from the opposite side of the circle, at 270°
        // plus the spread.
        if (seatOffset != 2) pivotAngle = 270 + spreadAngle;

        if (seatOffset == 2) {
            pivotX = pivotCoords[0] + cardWidth * 0.155f;
            pivotY = pivotCoords[1] - BaseGameActivity.getScaledSize(33);
        } else if (seatOffset == 1) {
            pivotX = pivotCoords[0] + cardWidth * 0.17f;
            pivotY = pivotCoords[1] - BaseGameActivity.getScaledSize(40);
        } else if (seatOffset == 3) {
            pivotX = pivotCoords[0] - cardWidth * 0.8f;
            pivotY = pivotCoords[1] - BaseGameActivity.getScaledSize(40);
        }

        for (int i = 0; i < cardCount; ++i) {
            if (isHorizontal) {
                fixedObj[i] = (float) (pivotX
                        + (orbitRadius * Math
                        .cos((pivotAngle - 6.923077f * (float) i)
                                * Math.toRadians(1.0))));
            } else {
                fixedObj[i] = (float) (pivotY
                        + (orbitRadius * Math
                        .sin((pivotAngle - 6.923077f * (float) i)
                                * Math.toRadians(1.0))));
            }
        }
        return fixedObj;
    }

    @Override
    public void forceGarbageCollection() {

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

    }

    /**
     * Card rotations that match computeCardPositions. Subtracting 270 turns the orbit angle into a
     * tilt; for example, on seat 2 a single card gets 90-270 = -180°.
     */
    float[] computeCardAngles(int seatIndex, int cardCount) {

        float[] degs = new float[cardCount];
        float deg = 90;
        float spreadDeg = 3.5f;
        deg = deg + spreadDeg * (cardCount - 1);
        if (seatIndex != 2)
            deg = deg + 180;

        for (int i = 0; i < cardCount; i++) {
            degs[i] = deg - 6.923077f * (float) (i) - 90 - 180;
        }
        return degs;
    }

    public void clearStacks() {

        leftLayout.hideTurnAnimation();
        bottomLayout.hideTurnAnimation();
        playerPanel2.hideTurnAnimation();
        playerPanel3.hideTurnAnimation();
    }

    public void playCard(TrickCardView cardView) {

        for (int i = 0; i < cardViews.size(); i++) {
            if (cardViews.get(i).getTag() != null
                    && cardViews.get(i).getTag().equals(cardView.getCardKey())
                    && cardTags.get(i) == cardView.getCarddeckType()) {

                // Touch is set to mode 3 on both the hand and the selected cards during the return
                // animation; after 250 ms, the animation length, mode 1 is restored.
                setCardTouchListeners(playerHands.get(0).getCards(), 3, 0);

                setCardTouchListeners(trickCards, 3, 0);

                // Clearing the slot's tag and deck type frees that slot so a later selection can
                // reuse it. The deck type is checked as well as the key because a double deck
                // holds identical keys.
                cardViews.get(i).setTag(null);
                cardTags.set(i, null);
                cardView.setOnTouchListener(null);
                cardView.resetColors();
                tintTrumpCards();
                cardView.setSelected(false);

                removeCard(cardView, trickCards);
                playSound(SoundManager.cardThrowSound);

                playerHands.get(0).getCards().add(cardView);
                startAutoHint(true);
                sortBySuitAndRank(playerHands.get(0).getCards());
                animateCardsToHand(250);

                break;
            }
        }

        uiHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                setCardTouchListeners(playerHands.get(0).getCards(), 1, 100);
                setCardTouchListeners(trickCards, 1, 100);
            }
        }, 250);
    }

    @Override
    public void onClick(View v) {

        if (findViewById(R.id.frmBidContainer).getVisibility() == View.VISIBLE) {
            return;
        }

        // Clicks within 700 ms of the previous accepted click are dropped. lastClickTime is
        // updated only on accepted clicks.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 700) {
            return;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
        }

        playSound(SoundManager.buttonClickSound);

        if (R.id.btn_menu == v.getId()) {
            if (isDialogShowing())
                return;

            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3343 ");
            }
            confirmExit();
        } else if (R.id.btnMelds == v.getId()) {
            if (isDialogShowing())
                return;
            showMeldsDialog(true);
        } else if (R.id.btnHistory == v.getId()) {

            if (isDialogShowing())
                return;
            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3348 ");
            }
            showHistory();
        } else if (R.id.btnRemainCard == v.getId()) {
            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3353 ");
            }
        } else if (R.id.frmBottomContainer == v.getId()) {
            if (isDialogShowing())
                return;
            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3363 ");
            }
            openUserProfile();
        } else if (R.id.btnMagicChest == v.getId()) {
            if (isDialogShowing()) return;
            setHandlersActive(true);
            gameController = new MagicCoinPopup(PlayingPinochle.this, true);
            gameController.showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    GamePreferences.setMagicChestRemainingTime(MagicCoinPopup.remainingSeconds);
                    setHandlersActive(false);
                }
            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                @Override
                public void onClaim(int coins, boolean bonus) {

                    setHandlersActive(false);
                    playSound(SoundManager.coinSound);
                    animateScorePopup(0, coins, false, true);
                    // The chest index cycles through 0 to 3 and then wraps back to 0.
                    if (GamePreferences.getMagicChestIndex() == 3) {
                        GamePreferences.setMagicChestIndex(0);
                    } else {
                        GamePreferences.setMagicChestIndex((GamePreferences.getMagicChestIndex() + 1));
                    }

                }
            });
        } else if (R.id.linScore == v.getId()) {
            if (isDialogShowing())
                return;
            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3401 ");
            }
            if (playerList.size() > 0) {
                setHandlersActive(true);
                showRoundResult(false, -1, true);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Scoreboard is not generated.", Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (R.id.btnGetCard == v.getId()) {
            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3410 ");
            }
            findViewById(R.id.btnGetCard).setVisibility(View.GONE);

            removeHighlightView();
            // The first press of this button restores the passed cards and then opens four-card
            // selection; a later press closes that selection row and goes on to melds.
            if (firstRoundDone) {
                findViewById(R.id.lin4Cards).setVisibility(View.GONE);
            }

            for (int i = 0; i < passedCards.size(); i++) {
                passedCards.get(i).setOnTouchListener(cardTouchListener);
                playerHands.get(0).addCard(passedCards.get(i));
            }

            sortBySuitAndRank(playerHands.get(0).getCards());
            animateCardsToHand(400);
            passedCards.clear();

            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {

                    // The first pass asks the player to choose four cards to return.
                    // firstRoundDone is set here, so the next press shows melds instead.
                    if (!firstRoundDone) {
                        chooseCardsToPass(true);
                        firstRoundDone = true;
                        findViewById(R.id.lin4Cards).setVisibility(
                                View.VISIBLE);
                        startAutoHint(true);
                        ((MyTitleTextView) findViewById(R.id.tvTitle))
                                .setText("PUT FOUR CARD  ");
                        findViewById(R.id.frmUserCards)
                                .bringToFront();
                        findViewById(R.id.lin4Cards)
                                .bringToFront();
                        bringUserCardsToFront();
                        setCardSelectionMode(1);
                    } else {
                        showMeldsDialog(false);
                    }
                }
            }, 400);


        } else if (R.id.btnPassCard == v.getId()) {
            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3438 ");
            }
            stopAutoHint();
            hiddenCards.clear();
            autoPlay = true;
            passedCards = new ArrayList<TrickCardView>();

            findViewById(R.id.btnPassCard).setVisibility(View.GONE);
            findViewById(R.id.lin4Cards).setVisibility(View.INVISIBLE);

            if (firstRoundDone) {
                findViewById(R.id.lin4Cards).setVisibility(View.INVISIBLE);
            }

            cardSelectionEnabled = false;
            setCardSelectionMode(3);
            // Exactly the first four selected cards are passed, so trickCards must hold at least
            // four here.
            for (int i = 0; i < 4; i++) {
                passedCards.add(trickCards.get(i));
            }

            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < trickCards.size(); i++) {

                            trickCards.get(i).bringToFront();
                            trickCards.get(i).resetColors();
                            ObjectAnimator anim1 = ObjectAnimator.ofFloat(
                                    trickCards.get(i), View.ROTATION_Y, 0f, -90f);
                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(
                                    trickCards.get(i), View.ROTATION_Y, 90f, 0f);

                            final int cardIndex = i;
                            anim1.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // The card face turns to its back at the 90° midpoint, so the
                                    // swap is hidden while the card is edge-on.
                                    trickCards.get(cardIndex).showCardBack();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });

                            AnimatorSet animSet = new AnimatorSet();
                            animSet.play(anim1).before(anim2);
                            animSet.setDuration(100);
                            animSet.start();

                            animSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Only the last card's animation starts the new round.
                                    // trickCards is cleared after startNewRound, so the round code
                                    // still sees the selection.
                                    if (cardIndex == trickCards.size() - 1) {

                                        if (uiHandler != null) {
                                            uiHandler.postDelayedOrQueue(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startNewRound();
                                                    trickCards.clear();
                                                }
                                            }, 500);
                                        }
                                    }
                                }
                            });

                        }
                    }
                }, 200);
            }

            if (GameUtils.soundEnabled) {
                Log.d(GameUtils.pinochleTag, "---------- Passing Card ----------");
                Log.d(GameUtils.pinochleTag, " seatIndex --->" + 0);
                Log.d(GameUtils.pinochleTag, " passing card --->" + passedCards.toString());
                Log.d("ORLAN_CARD_DIS", " seatIndex --->" + 0);
                Log.d("ORLAN_CARD_DIS", " passing card --->" + passedCards.toString());
            }
        }
    }

}
