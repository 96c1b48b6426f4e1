package com.dorlario.cardsclub;

import android.app.Dialog;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import app.ui.TableMenuDialog;

import app.scorecard4.HistoryDialog;

import app.game.ScorecardDataSoloPlay;
import app.game.TrickCardView;
import app.game.UserData;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class PlayingSpades extends BaseGameActivity implements View.OnClickListener {


    private ArrayList<TrickCardView> handCards;
    private Map<Integer, TrickCardView> centerCards;
    private ArrayList<TrickCardView> discardPile2;
    public static int cardWidth;
    private ImageView dealerView;
    private double animationTime;
    int currentTurn;

    public static long animDelay = 0;

    public static ActivityHandler delayHandler;

    public static SparseArray<UserData> players = new SparseArray<>();
    HistoryDialog animationLayer;
    public ArrayList<ScorecardDataSoloPlay> tricks;
    TableMenuDialog exitDialog;
    MagicCoinPopup confirmDialog;


    private Dialog loadingDialog;
    private long lastClickTime;

    @Override
    public void onClick(View v){
        if(SystemClock.elapsedRealtime() - lastClickTime < 600){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance(this).playSound(SoundManager.buttonClickSound);

        if (R.id.btn_menu == v.getId()) {
            if (isInputBlocked()) return;
            showExitMenu();

        }else  if (R.id.btnHistory == v.getId()) {
            if (isInputBlocked()) return;
            showHistory();
        } else if (R.id.frmBottomContainer == v.getId()) {
            if (isInputBlocked()) return;
            openUserProfile();

        }else  if (R.id.btnMagicChest == v.getId()) {
            if (isInputBlocked()) return;
            toggleBackgroundMusic(true);
            confirmDialog = new MagicCoinPopup(this, true);
            confirmDialog.showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    GamePreferences.setCoinCount(MagicCoinPopup.remainingSeconds);
                    toggleBackgroundMusic(false);
                }
            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                @Override
                public void onClaim(int point, boolean isVideo) {
                    toggleBackgroundMusic(false);
                    playSound(SoundManager.coinSound);
                    showScoreFloat(0,point,false,true);
                    if(GamePreferences.getMagicCoinIndex() == 3)
                        GamePreferences.setMagicCoinIndex(0);
                    else
                        GamePreferences.setMagicCoinIndex(GamePreferences.getMagicCoinIndex()+1);
                }
            });
        }

    }



    public class CardRankComparator implements Comparator<TrickCardView> {

        @Override
        public int compare(TrickCardView first, TrickCardView second) {

            if (first.getTempRank() > second.getTempRank()) {
                return 1;
            } else if (first.getTempRank() < second.getTempRank()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    // Picks the card a computer player throws from the given seat; suit 3 is spades (trump).
    public TrickCardView chooseBestCard(final int currentSeatIndex) {

        TrickCardView cardToThrow = null;
        // The copy is sorted by getTempRank ascending, so index 0 is the lowest card and the last
        // index the highest. The player's own list is left unsorted.
        ArrayList<TrickCardView> currentUserData = new ArrayList<>(players.get(currentSeatIndex).getCards());

        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "currentseatIndex : " + currentSeatIndex);
        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "currentUserData : " + players.get(currentSeatIndex).toString());

        // The per-seat flags are read from seats 0 to 3, so players must hold all four seats or
        // this throws. When either flag is set for a seat, that seat is treated as trying to lose
        // every trick.
        boolean[] isBlindOrNil = {players.get(0).isActive(), players.get(1).isActive(), players.get(2).isActive(), players.get(3).isActive()};
        boolean[] meBlind = {players.get(0).isPassed(), players.get(1).isPassed(), players.get(2).isPassed(), players.get(3).isPassed()};
        int userBags = 0;

        // The size check runs before the null check, so a null tricks list throws here. The bag
        // total comes from the last scorecard entry only.
        if (tricks.size() > 0 && tricks != null) {
            userBags =  tricks.get(tricks.size() - 1).getUserTotalBags(currentSeatIndex);
        }
        int currentUserRank = players.get(currentSeatIndex).getRank();
        int currentUserTeamScore = players.get(currentSeatIndex).getScore();
        // Example: with 4 bags and a rank of 5 against a score of 5, throwLowCard is true, and the
        // player dumps low cards instead of taking extra tricks.
        boolean throwLowCard = userBags > 3 && (currentUserRank >= currentUserTeamScore);

        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "TopTrumpIndex : " + 0);
        boolean isDiscardedCardContainsKalli = containsSpade(discardPile2);
        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "isDiscardedCardContainsKalli: " + isDiscardedCardContainsKalli);


        // Every "first matching card" loop below depends on this ascending sort, because it is
        // what makes forward loops pick the lowest card and backward loops pick the highest card.
        Collections.sort(currentUserData, new CardRankComparator());

        // A LinkedHashMap keeps spades first, then 2, 0 and 1. Each list stays in ascending rank
        // because the cards are added from the sorted copy.
        Map<Integer, ArrayList<TrickCardView>> cardMap = new LinkedHashMap<>();
        cardMap.put(3, new ArrayList<TrickCardView>());
        cardMap.put(2, new ArrayList<TrickCardView>());
        cardMap.put(0, new ArrayList<TrickCardView>());
        cardMap.put(1, new ArrayList<TrickCardView>());

        // For an empty hand this stays true, and later get(0) calls would throw, so the hand must
        // hold at least one card.
        boolean onlyKaali = true;
        for (TrickCardView cardData : currentUserData) {
            if (cardData.getTempSuitInt() != 3) {
                onlyKaali = false;
            }
        }
        for (TrickCardView cardData : currentUserData) {
            cardMap.get(cardData.getTempSuitInt()).add(cardData);
        }

        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "cardMap : " + cardMap.toString());

        // The player is leading the trick.
        if (centerCards.size() == 0) {
            if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "centerFourCards.size() == 0");
            // When trying to lose, lead the lowest non-spade. If the hand is all spades, lead the
            // lowest spade.
            if (isBlindOrNil[currentSeatIndex] || meBlind[currentSeatIndex]) {
                if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "nil or blind ");
                for (TrickCardView cardData : currentUserData) {
                    if (cardData.getTempSuitInt() != 3) {
                        cardToThrow = cardData;
                        return cardToThrow;
                    }
                }
                cardToThrow = currentUserData.get(0);
                return cardToThrow;
            } else {
                // The helper runs only when the hand is all spades or low cards aren't forced. A
                // null result falls through to the rules below.
                if (onlyKaali || !throwLowCard) {
                    TrickCardView cardData = throwLowCard(0, onlyKaali, isDiscardedCardContainsKalli, currentUserData);
                    if (cardData != null){
                        cardToThrow = cardData;
                        return cardToThrow;
                    }
                }

                if (onlyKaali) {
                    cardToThrow = currentUserData.get(currentUserData.size() - 1);
                    return cardToThrow;
                } else {
                    // Once a spade has been discarded, spades can be led, so lead the lowest spade
                    // below rank 11. If there is none, lead the lowest card overall, which may
                    // still be a spade.
                    if (isDiscardedCardContainsKalli) {
                        for (TrickCardView cardData : currentUserData) {
                            if (cardData.getTempSuitInt() == 3) {
                                if (cardData.getTempRank() < 11) {
                                    cardToThrow = cardData;
                                    return cardToThrow;
                                }
                            }
                        }
                        cardToThrow = currentUserData.get(0);
                        return cardToThrow;
                    } else {
                        // If spades have not been discarded yet, prefer leading the lowest
                        // non-spade.
                        for (TrickCardView cardData : currentUserData) {
                            if (cardData.getTempSuitInt() != 3) {
                                cardToThrow = cardData;
                                return cardToThrow;
                            }
                        }
                        cardToThrow = currentUserData.get(0);
                        return cardToThrow;
                    }
                }
            }

        } else if (centerCards.size() == 1 || centerCards.size() == 2) {
            if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "centerFourCards ==  " + centerCards.toString() + " \t centerFourCards.size() " + centerCards.size());


            TrickEvaluator object = new TrickEvaluator();
            if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "object : " + object.toString());

            TrickCardView highCard = object.getHighCard();
            int currentHighCardSuitInt = highCard.getTempSuitInt();
            int currentHighCardIndex = object.getHighCardSeat();
            int firstCardSuitInt = object.getFirstCard().getTempSuitInt();

            ArrayList<TrickCardView> currentColorCardsSet = cardMap.get(firstCardSuitInt);

            if (currentColorCardsSet.size() > 0) {
                if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "currentColorCardsSet.size() > 0: ");
                if (isBlindOrNil[currentSeatIndex] || meBlind[currentSeatIndex]) {
                    if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "nil or blind");
                    // When the led suit has been trumped by a spade, following suit can't win, so
                    // the highest card of the suit is shed.
                    if (firstCardSuitInt != 3 && currentHighCardSuitInt == 3) {
                        cardToThrow = currentColorCardsSet.get(currentColorCardsSet.size() - 1);
                        return cardToThrow;
                    }
                    // Play the highest card that still ranks under the winning card, so the trick
                    // is lost with as little strength left in hand as possible. If every card
                    // outranks it, play the lowest.
                    for (int index = currentColorCardsSet.size() - 1; index >= 0; index--) {
                        TrickCardView card = currentColorCardsSet.get(index);
                        if (card.getTempRank() < highCard.getTempRank()) {
                            cardToThrow = card;
                            return cardToThrow;
                        }
                    }
                    cardToThrow = currentColorCardsSet.get(0);
                    return cardToThrow;

                } else {
                    // If no card here ranks under the winner, the lowest card of the suit at the
                    // end of this branch is played.
                    if (throwLowCard) {
                        if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "throwLowCard : ");
                        for (int index = currentColorCardsSet.size() - 1; index >= 0; index--) {
                            TrickCardView card = currentColorCardsSet.get(index);
                            if (card.getTempRank() < highCard.getTempRank()) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    } else {
                        // A null result from the helper means it made no choice, so the player
                        // tries the lowest card that beats the winner, and failing that plays the
                        // lowest card of the suit.
                        TrickCardView followCard = pickFollowSuitCard(0, currentColorCardsSet, firstCardSuitInt, highCard);
                        if (followCard != null) {
                            cardToThrow = followCard;
                            return cardToThrow;
                        }
                        for (TrickCardView card : currentColorCardsSet) {
                            if (card.getTempRank() > highCard.getTempRank()) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    }
                    cardToThrow = currentColorCardsSet.get(0);
                    return cardToThrow;
                }
            } else {
                // The player can't follow suit, so spades are considered. cardMap.get(3) is
                // already in ascending order, and sorting again changes nothing.
                ArrayList<TrickCardView> kaali = cardMap.get(3);

                Collections.sort(kaali, new CardRankComparator());


                if (isBlindOrNil[currentSeatIndex] || meBlind[currentSeatIndex]) {
                    if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "nil or blind :");
                    // Play the highest spade under the winning spade. If that is not possible,
                    // shed the highest non-spade.
                    if (currentHighCardSuitInt == 3 && kaali.size() > 0) {
                        for (int index = kaali.size() - 1; index >= 0; index--) {
                            TrickCardView card = kaali.get(index);
                            if (card.getTempRank() < highCard.getTempRank()) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    }
                    for (int index = currentUserData.size() - 1; index >= 0; index--) {
                        TrickCardView card = currentUserData.get(index);
                        if (card.getTempSuitInt() != 3) {
                            cardToThrow = card;
                            return cardToThrow;
                        }
                    }
                    cardToThrow = currentUserData.get(0);
                    return cardToThrow;
                } else {

                    Collections.sort(kaali, new CardRankComparator());

                    if (kaali.size() > 0) {
                        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "kaali.size() > 0 && !throwLowCard ");
                        // A non-spade is winning. Trump with the lowest spade unless the winning
                        // seat is nil or blind, in which case a non-spade is thrown so that seat
                        // is left holding the trick.
                        if (currentHighCardSuitInt != 3) {
                            if (!isBlindOrNil[currentHighCardIndex] && !meBlind[currentHighCardIndex]) {
                                cardToThrow = kaali.get(0);
                                return cardToThrow;
                            }
                            for (TrickCardView card : currentUserData) {
                                if (card.getTempSuitInt() != 3) {
                                    cardToThrow = card;
                                    return cardToThrow;
                                }
                            }
                            cardToThrow = currentUserData.get(0);
                            return cardToThrow;
                        }
                        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", " currentHighCardSuitInt == Ts_CardImage.KALLI_INT) ");
                        // A spade is winning. Overtrump with the lowest higher spade only when
                        // taking tricks is wanted and the winner isn't nil or blind. Otherwise
                        // play the highest spade under it.
                        if (!throwLowCard && !isBlindOrNil[currentHighCardIndex] && !meBlind[currentHighCardIndex]) {
                            for (TrickCardView card : kaali) {
                                if (card.getTempRank() > highCard.getTempRank()) {
                                    cardToThrow = card;
                                    return cardToThrow;
                                }
                            }
                        } else {
                            for (int index = kaali.size() - 1; index >= 0; index--) {
                                TrickCardView card = kaali.get(index);
                                if (card.getTempRank() < highCard.getTempRank()) {
                                    cardToThrow = card;
                                    return cardToThrow;
                                }
                            }
                        }

                        // If the spade attempt failed, throw the lowest non-spade. When every card
                        // is a spade, control drops to the get(0) fallback at the end of the
                        // method.
                        for (TrickCardView card : currentUserData) {
                            if (card.getTempSuitInt() != 3) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    } else {
                        cardToThrow = currentUserData.get(0);
                        return cardToThrow;
                    }
                }

            }
        } else if (centerCards.size() == 3) {
            if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "centerFourCards.size() == 3 : " + centerCards.toString());

            TrickEvaluator object = new TrickEvaluator();
            if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "object :" + object.toString());


            TrickCardView highCard = object.getHighCard();
            int currentHighCardSuitInt = highCard.getTempSuitInt();
            int currentHighCardIndex = object.getHighCardSeat();
            TrickCardView firstCard = object.getFirstCard();

            int firstCardSuitInt = firstCard.getTempSuitInt();

            ArrayList<TrickCardView> currentColorCardsSet = cardMap.get(firstCardSuitInt);
            if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY","currentColorCardsSet :" + currentColorCardsSet.toString());
            if (currentColorCardsSet.size() > 0) {
                if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "currentColorCardsSet.size() > 0 :");
                // The list is already ascending, so this sort has no effect on the order.
                Collections.sort(currentColorCardsSet, new CardRankComparator());
                if (isBlindOrNil[currentSeatIndex] || meBlind[currentSeatIndex]) {
                    if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY",  "nil or blind");
                    if (currentHighCardSuitInt == 3 && firstCardSuitInt != 3) {
                        cardToThrow = currentColorCardsSet.get(currentColorCardsSet.size() - 1);
                        return cardToThrow;
                    }
                    for (int index = currentColorCardsSet.size() - 1; index >= 0; index--) {
                        TrickCardView card = currentColorCardsSet.get(index);
                        if (card.getTempRank() < highCard.getTempRank()) {
                            cardToThrow = card;
                            return cardToThrow;
                        }
                    }
                    cardToThrow = currentColorCardsSet.get(0);
                    return cardToThrow;

                } else {
                    // Following suit can't beat a trump, so the cheapest card of the suit is given
                    // up.
                    if (currentHighCardSuitInt == 3 && firstCard.getTempSuitInt() != 3) {
                        return currentColorCardsSet.get(0);
                    }
                    // Win with the lowest card that beats the winner, unless bags are a risk or
                    // the winner is nil or blind. In that case duck with the highest card under
                    // it.
                    if (!throwLowCard && !isBlindOrNil[currentHighCardIndex] && !meBlind[currentHighCardIndex]) {
                        if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "(!throwLowCard)");
                        for (TrickCardView card : currentColorCardsSet) {
                            if (card.getTempRank() > highCard.getTempRank()) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    } else {
                        for (int index = currentColorCardsSet.size() - 1; index >= 0; index--) {
                            TrickCardView card = currentColorCardsSet.get(index);
                            if (card.getTempRank() < highCard.getTempRank()) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    }
                    cardToThrow = currentColorCardsSet.get(0);
                    return cardToThrow;
                }

            } else {
                ArrayList<TrickCardView> kaali = cardMap.get(3);
                Collections.sort(kaali, new CardRankComparator());
                if (isBlindOrNil[currentSeatIndex] || meBlind[currentSeatIndex]) {
                    if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "nil or blind");
                    if (currentHighCardSuitInt == 3 && firstCard.getTempSuitInt() != 3 && kaali.size() > 0) {
                        for (int index = kaali.size() - 1; index >= 0; index--) {
                            TrickCardView card = kaali.get(index);
                            if (card.getTempRank() < highCard.getTempRank()) {
                                cardToThrow = card;
                                return cardToThrow;
                            }
                        }
                    }
                    for (int index = currentUserData.size() - 1; index >= 0; index--) {
                        TrickCardView card = currentUserData.get(index);
                        if (card.getTempSuitInt() != 3) {
                            cardToThrow = card;
                            return cardToThrow;
                        }
                    }
                    cardToThrow = currentUserData.get(0);
                    return cardToThrow;

                } else {
                    // The player has no cards of the led suit but holds spades.
                    if (kaali.size() > 0) {
                        if (GameUtils.soundEnabled) Log.d("BestCard_SOLOPLAY", "(kaali.size() > 0)");
                        if (currentHighCardSuitInt == 3 && firstCard.getTempSuitInt() != 3) {
                            if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "(currentHighCardSuitInt == Ts_CardImage.KALLI_INT && firstCard.getTempSuitInt() != currentHighCardSuitInt)");
                            // Overtrump with the lowest winning spade only when extra tricks are
                            // allowed. Otherwise, or if no spade is high enough, shed the lowest
                            // non-spade.
                            if (!isBlindOrNil[currentHighCardIndex] && !meBlind[currentHighCardIndex]) {
                                if (!throwLowCard) {
                                    for (TrickCardView card : kaali) {
                                        if (card.getTempRank() > highCard.getTempRank()) {
                                            cardToThrow = card;
                                            return cardToThrow;
                                        }
                                    }
                                }
                                for (TrickCardView card : currentUserData) {
                                    if (card.getTempSuitInt() != 3) {
                                        cardToThrow = card;
                                        return cardToThrow;
                                    }
                                }
                                cardToThrow = currentUserData.get(0);
                                return cardToThrow;
                            }
                            for (TrickCardView card : currentUserData) {
                                if (card.getTempSuitInt() != 3) {
                                    cardToThrow = card;
                                    return cardToThrow;
                                }
                            }
                            cardToThrow = currentUserData.get(0);
                            return cardToThrow;

                        } else if (throwLowCard) {
                            if (GameUtils.soundEnabled)  Log.d("BestCard_SOLOPLAY", "(throwLowCard)");
                            for (TrickCardView card : currentUserData) {
                                if (card.getTempSuitInt() != 3) {
                                    cardToThrow = card;
                                    return cardToThrow;
                                }
                            }
                            cardToThrow = currentUserData.get(0);
                            return cardToThrow;
                        } else {
                            // A non-spade is winning and this is the last card, so the lowest
                            // spade is enough to take the trick.
                            cardToThrow = kaali.get(0);
                            return cardToThrow;
                        }
                    } else {
                        cardToThrow = currentUserData.get(0);
                        return cardToThrow;
                    }
                }
            }
        }

        // This catches branches that leave cardToThrow null, such as the two-card case where no
        // spade attempt worked and the hand has only spades.
        if (cardToThrow == null){
            cardToThrow = currentUserData.get(0);
        }

        return cardToThrow;
    }





    /**
     * The view is added hidden at the center of the frmTemp layout. The caller has to make it
     * visible and position it.
     */
    public ImageView createDealerView() {
        ImageView dealerView = new ImageView(this);
        final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(dp(20), dp(20));
        dealerView.setLayoutParams(param);
        dealerView.setX(GamePreferences.getWidth1280() / 2);
        dealerView.setY(GamePreferences.getWidth720() / 2);
        dealerView.setImageResource(R.drawable.icn_dealer);
        dealerView.setVisibility(View.INVISIBLE);
        ((FrameLayout) findViewById(R.id.frmTemp)).addView(dealerView);
        return dealerView;
    }





    /**
     * Cards fan along an arc of radius 15dp around the seat avatar, stepping 6.923077 degrees
     * apart. Example: with 13 cards, angleSpan is 42, so seat 2 starts at 132 degrees and the
     * other seats start at 312 degrees. The avatar must already be laid out, or
     * getLocationInWindow returns zeros.
     */
    public float[] computeCardPositions(int seatIndex, int totalCards, boolean returnX) {

        float[] positions = new float[totalCards];
        float radius = dp(15);

        float angleSpan = (totalCards - 1) * 3.5f;
        float startAngle = 90f + angleSpan;

        int[] loc = new int[2];
        players.get(seatIndex).getAvatar().getLocationInWindow(loc);

        float centerX = loc[0];
        float centerY = loc[1];

        // Seat 2 fans on the opposite half of the circle from the other seats.
        if (seatIndex != 2) {
            startAngle = 270f + angleSpan;
        }

        // Seat 0 gets no offset and uses the raw avatar location.
        if (seatIndex == 2) {
            centerX = loc[0] + cardWidth * 0.155f;
            centerY = loc[1] - dp(32);
        } else if (seatIndex == 1) {
            centerX = loc[0] + cardWidth * 0.17f;
            centerY = loc[1]- dp(40);
        } else if (seatIndex == 3) {
            centerX = loc[0] - cardWidth * 0.8f;
            centerY = loc[1]- dp(40);
        }

        for (int i = 0; i < totalCards; i++) {
            if (returnX) {
                positions[i] = (float) (centerX + radius * Math.cos(Math.toRadians(startAngle + (-i * 6.923077f))));
            } else {
                positions[i] = (float) (centerY + radius * Math.sin(Math.toRadians(startAngle + (-i * 6.923077f))));
            }
        }

        return positions;
    }

    /**
     * Each angle is the same one used in computeCardPositions minus 270, so each card's rotation
     * matches its place on the arc. Example: the first of 13 cards at seat 2 rotates 132 - 270 =
     * -138 degrees.
     */
    float[] computeCardRotations(int seatIndex, int totalCards) {

        float[] positions = new float[totalCards];

        float angleSpan = (totalCards - 1) * 3.5f;
        float startAngle = 90f + angleSpan;

        if (seatIndex != 2) {
            startAngle = 270f + angleSpan;
        }


        for (int i = 0; i < totalCards; i++) {
            positions[i] =(float) ((startAngle + (-i * 6.923077f)) - 90f - 180);
        }
        return positions;
    }


    // pos 3 and 2 pick the right and top bubble animations, anything else the left one.
    public void showChatBubble(final TextView chatView, int type, final int pos) {

        // Type 0 shows the bubble and hides it after 1000 ms. Any other type hides it at once. If
        // delayHandler is null, the bubble stays visible.
        if (type == 0) {
            playSound(SoundManager.bidChatSound);
            Animation anim;
            if (pos == 3) {
                anim = AnimationUtils.loadAnimation(this, R.anim.scale_up_chatr);
            } else if (pos == 2) {
                anim = AnimationUtils.loadAnimation(this, R.anim.scale_up_chatt);
            } else {
                anim = AnimationUtils.loadAnimation(this, R.anim.scale_up_chatl);
            }
            chatView.startAnimation(anim);
            chatView.setVisibility(View.VISIBLE);
            if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // The scale-down animation only plays if the bubble is still showing, so a
                    // bubble already hidden by a non-zero type is not animated twice.
                    if (chatView.getVisibility() == View.VISIBLE) {
                        Animation anim;
                        if (pos == 3) {
                            anim = AnimationUtils.loadAnimation(PlayingSpades.this, R.anim.scale_down_chatr);
                        } else if (pos == 2) {
                            anim = AnimationUtils.loadAnimation(PlayingSpades.this, R.anim.scale_down_chatt);
                        } else {
                            anim = AnimationUtils.loadAnimation(PlayingSpades.this, R.anim.scale_down_chatl);
                        }
                        chatView.startAnimation(anim);
                    }
                    chatView.setVisibility(View.INVISIBLE);
                }
            }, 1000);
        } else {
            Animation anim;
            if (chatView.getVisibility() == View.VISIBLE) {
                if (pos == 3) {
                    anim = AnimationUtils.loadAnimation(this, R.anim.scale_down_chatr);
                } else if (pos == 2) {
                    anim = AnimationUtils.loadAnimation(this, R.anim.scale_down_chatt);
                } else {
                    anim = AnimationUtils.loadAnimation(this, R.anim.scale_down_chatl);
                }
                chatView.startAnimation(anim);
            }
            chatView.setVisibility(View.INVISIBLE);
        }

    }


}
