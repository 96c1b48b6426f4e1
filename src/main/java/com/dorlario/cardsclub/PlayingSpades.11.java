package com.dorlario.cardsclub;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import app.game.TeamScorecardData;
import app.game.TrickCardView;
import app.game.UserData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import utility.GameUtils;

/**
 * Chooses the card a computer seat throws in a four-seat spades game. Seats 1 and 3 are one team;
 * seats 0 and 2 are the other.
 */
public class PlayingSpades extends BaseGameActivity implements View.OnClickListener
{
    // region Variable Declaration

    public static SparseArray<UserData> players = new SparseArray<>();

    // team indices used to look up a team's bid
    public static int SEAT_BOTTOM = 0, SEAT_LEFT = 1;

    public ArrayList<TeamScorecardData> playedCards;
    private Map<Integer, TrickCardView> centerCards;
    private ArrayList<TrickCardView> discardPile2;

    // endregion Variable Declaration



    public class CardRankComparator implements Comparator<TrickCardView>
    {
        /**
         * Orders cards by getTempRank in ascending order, so a sorted list starts with its lowest
         * card and ends with its highest.
         */
        @Override
        public int compare(TrickCardView o1, TrickCardView o2)
        {
            // Only rank is compared. Cards of different suits with equal rank compare as 0, and
            // their order after a sort is not defined here.
            if(o1.getTempRank() > o2.getTempRank()) return 1;
            else if(o1.getTempRank() < o2.getTempRank()) return -1;
            else return 0;
        }
    }

    // Picks the card a computer player throws, depending on how many cards already lie in the center
    public TrickCardView chooseCardToThrow(int userIndex) {

        // Holds the chosen card. Every branch returns as soon as it assigns a card, so this never
        // carries a value from one call to the next.
        TrickCardView lastFourthCard = null;
        // The hand is copied, so the sorting and reversing below never change the order of the
        // player's own card list.
        ArrayList<TrickCardView> myCard = new ArrayList<>(players.get(userIndex).getCards()); // Your Cards

        // Suit value 3 is treated as trump (spades) throughout, both when splitting the hand and
        // when checking whether a card trumped the trick.
        int Kalli_Int = 3; // spade suit
        int teamIndex = -1, partnerIndex = -1;
        boolean[] isBidOne;
        boolean[] isBlindOrNil;
        Map<Integer, ArrayList<TrickCardView>> cardMap;
        int bidData = 0;

        // Picks the team used for the bid lookup and the partner whose flags and score are
        // weighed. Seats 1 and 3 point at each other as partners.
        if(userIndex == 1) {
            teamIndex = SEAT_LEFT;
            partnerIndex = 3;
        } else if(userIndex == 3) {
            teamIndex = SEAT_LEFT;
            partnerIndex = 1;
        } else if(userIndex == 2) {
            teamIndex = SEAT_BOTTOM;
            partnerIndex = 0;
        } else {
            teamIndex = SEAT_BOTTOM;
            partnerIndex = -1;
        }
        // These arrays are local snapshots of each seat's isActive and isPassed state. Clearing an
        // entry below changes only this decision, not the players.
        isBidOne = new boolean[]{
                (players.get(0).isActive()),
                (players.get(1).isActive()),
                (players.get(2).isActive()),
                (players.get(3).isActive())};
        isBlindOrNil = new boolean[]{(players.get(0).isPassed()),
                (players.get(1).isPassed()),
                (players.get(2).isPassed()),
                (players.get(3).isPassed())};

        // Reads the team bid from the newest scorecard entry. With no entries, bidData stays 0,
        // and throwHighCard can then never become true.
        if (playedCards.size() > 0 && playedCards != null) {
            bidData = playedCards.get(playedCards.size() - 1).getTeamBid(teamIndex);
        }
        // team adds the getRank values of this seat and its partner, while opponent adds their
        // getScore values. The two sums are compared to decide whether the side is keeping pace.
        int team = (players.get(userIndex).getRank() + players.get(partnerIndex).getRank());
        int opponent = (players.get(userIndex).getScore() + players.get(partnerIndex).getScore());


        // The flag is true only when all of these hold: the bid is above 5, team is at least
        // opponent, and the partner is flagged neither way. For example, with bid 6, team 7 and
        // opponent 5 and an unflagged partner, it is true; with bid 5, it is false.
        boolean throwHighCard;
        if (!((bidData > 5
                    && team >= opponent
                    && !isBidOne[partnerIndex]
                    && !isBlindOrNil[partnerIndex]))) {
            throwHighCard = false;
        } else {
            throwHighCard = true;
        }




        // A nil or blind player whose team is behind drops that flag late in the hand
        for (int i = 0; i < players.size(); i++) {
            // This applies only to the seat choosing now. It needs a flag, a rank above 0, fewer
            // than 5 cards left, and team below opponent. For example, a flagged seat holding 4
            // cards with team 3 against opponent 6 plays the rest of this choice as unflagged.
            if ((players.get(i).isPassed() || players.get(i).isActive()) && players.get(i).getRank() > 0 && players.get(i).getCards().size() < 5) {
                if (i == userIndex && team < opponent) {
                    isBidOne[i] = false;
                    isBlindOrNil[i] = false;
                }
            }
        }



        int TopTrumpIndex = 0;
        if (GameUtils.soundEnabled)
            Log.d("_CommonLogic", "TopTrumpIndex : " + TopTrumpIndex);

        // Records whether trump already appears in the second discard pile. When leading, this
        // lets a seat with mixed suits lead its lowest card outright.
        boolean isDiscardedCardContainsKalli = containsSpade(discardPile2);
        if (GameUtils.soundEnabled)
            Log.d("_CommonLogic", "isDiscardedCardContainsKalli: " + isDiscardedCardContainsKalli);

        // From here on, myCard is ascending by rank. Index 0 is the lowest card and the last index
        // is the highest, until a reverse is applied further down.
        Collections.sort(myCard, new CardRankComparator());

        // Insertion order puts trump first, then suits 2, 0 and 1. Every card's getTempSuitInt
        // must be one of these four keys, or the add below finds no list.
        cardMap = new LinkedHashMap<>();
        cardMap.put(Kalli_Int, new ArrayList<>());

        cardMap.put(2, new ArrayList<>());
        cardMap.put(0, new ArrayList<>());
        cardMap.put(1, new ArrayList<>());
        // This stays true only if every card held is trump. An empty hand also leaves it true.
        boolean isAllCardsOfKalliSuit = true;



        for (TrickCardView card : myCard) {
            int suitInt = card.getTempSuitInt();
            if (suitInt != Kalli_Int) {
                isAllCardsOfKalliSuit = false;
            }
        }
        // The hand is already sorted, so each suit list also comes out ascending by rank.
        for (TrickCardView card : myCard) {
            int suitInt = card.getTempSuitInt();
            cardMap.get(suitInt).add(card);
        }
        if (GameUtils.soundEnabled)
            Log.d("_CommonLogic", "cardMap: " + cardMap.toString());
        // No cards in the center means this seat leads the trick.
        if (centerCards.size() == 0) {
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "centerFourCards.size() == 0");
            // A flagged seat leads its lowest non-trump card so it is less likely to take the
            // trick. It leads its lowest card only when it holds nothing but trump.
            if (isBidOne[userIndex] || isBlindOrNil[userIndex]) {
                if (GameUtils.soundEnabled)
                    Log.d("_CommonLogic", "nil or blind ");
                for (TrickCardView card : myCard) {
                    if (card.getTempSuitInt() != Kalli_Int) {
                        lastFourthCard = card;
                        if (GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "5......: " + card);
                        return card;
                    }
                }
                lastFourthCard = myCard.get(0);
                return lastFourthCard;
            } else {
                // A low lead comes first when the hand is all trump or a high play is not wanted.
                // The high-card paths below run only if throwLowCard returns null.
                if (isAllCardsOfKalliSuit || !throwHighCard) {
                    lastFourthCard = throwLowCard(0, isAllCardsOfKalliSuit, isDiscardedCardContainsKalli, myCard);
                    if (lastFourthCard != null) {
                        if (GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "4......: " + lastFourthCard);
                        return lastFourthCard;
                    }
                }

                if (isAllCardsOfKalliSuit) {
                    if (GameUtils.soundEnabled)
                        Log.d("_CommonLogic", "User have all cards of kalli suit");
                    lastFourthCard = myCard.get(myCard.size() - 1);
                    if (GameUtils.soundEnabled)
                        Log.d("TESTER_CARD_THROW", "3......: " + lastFourthCard);
                    return lastFourthCard;
                } else if (isDiscardedCardContainsKalli) {

                    // Once trump has shown up in the discard pile, the lowest card is led whatever
                    // its suit.
                    lastFourthCard = myCard.get(0);
                    if (GameUtils.soundEnabled)
                        Log.d("TESTER_CARD_THROW", "2......: " + lastFourthCard);
                    return lastFourthCard;
                }

                // When the partner is flagged, the order is reversed so the scan below leads the
                // highest non-trump card instead of the lowest.
                if (isBlindOrNil[partnerIndex] || isBidOne[partnerIndex]) {
                    Collections.reverse(myCard);
                }

                // Leads the first non-trump card in the current order. That is the lowest one, or
                // the highest if the list was reversed above.
                for (TrickCardView card : myCard) {
                    if (card.getTempSuitInt() != Kalli_Int) {
                        lastFourthCard = card;
                        if (GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "1......: " + lastFourthCard + "  ---  " + isBlindOrNil[partnerIndex]);
                        return lastFourthCard;
                    }
                }
            }
            // This is reached only when no non-trump card was found, so the first card in the
            // current order is played.
            lastFourthCard = myCard.get(0);
            if (GameUtils.soundEnabled)
                Log.d("TESTER_CARD_THROW", "6......: " + lastFourthCard);
            return lastFourthCard;
        } else if (centerCards.size() == 1) {


            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "centerFourCards.size() == 1 : " + centerCards.toString());
            TrickCardView currentHighCard = null;

            // The high card and first card are read from a fresh CurrentTrick object built for
            // this choice.
            CurrentTrick trick = new CurrentTrick();
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "object : " + trick.toString());
            currentHighCard = trick.getHighCard();
            int currentHighCardSuitInt = currentHighCard.getTempSuitInt();
            int firstCardSuitInt = trick.getFirstCard().getTempSuitInt();

            // This is the seat's list of cards in the led suit, in ascending order. If it is
            // empty, the seat cannot follow suit.
            ArrayList<TrickCardView> currentColorCardsSet = cardMap.get(firstCardSuitInt);
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "currentColorCardsSet : " + currentColorCardsSet.toString());
            if (currentColorCardsSet.size() > 0) {
                if (GameUtils.soundEnabled)
                    Log.d("_CommonLogic", "currentColorCardsSet.size() > 0");
                if (!isBidOne[userIndex] && !isBlindOrNil[userIndex]) {
                    if (!isBidOne[partnerIndex] && !isBlindOrNil[partnerIndex]) {
                        if ((userIndex != 1 && userIndex != 3) || (!isBidOne[0] && !isBlindOrNil[0] && !isBidOne[2] && !isBlindOrNil[2])) {
                            // Seat 2 plays its lowest card in the led suit when seat 1 or seat 3
                            // is flagged.
                            if (userIndex == 2 && (isBidOne[3] || isBlindOrNil[3] || isBidOne[1] || isBlindOrNil[1])) {
                                lastFourthCard = currentColorCardsSet.get(0);
                                if (GameUtils.soundEnabled)
                                    Log.d("TESTER_CARD_THROW", "12......: " + lastFourthCard);
                                return lastFourthCard;
                            } else if (throwHighCard) {
                                if (GameUtils.soundEnabled)
                                    Log.d("_CommonLogic", "throwLowCard : ");
                                // Scans from the top down. It plays the highest card in the led
                                // suit that still ranks below the current high card.
                                for (int i = currentColorCardsSet.size() - 1; i >= 0; i--) {
                                    TrickCardView card = currentColorCardsSet.get(i);
                                    if (card.getTempRank() < currentHighCard.getTempRank()) {
                                        lastFourthCard = card;
                                        if (GameUtils.soundEnabled)
                                            Log.d("TESTER_CARD_THROW", "13......: " + lastFourthCard);
                                        return lastFourthCard;
                                    }
                                }
                            } else {
                                // The helper's choice is tried first. If it returns nothing, the
                                // lowest card that beats the high card is played. If nothing beats
                                // it, play falls through to the lowest card in the suit.
                                TrickCardView card = throwHighCard(0, currentColorCardsSet, firstCardSuitInt, currentHighCard);
                                if (card != null) {
                                    lastFourthCard = card;
                                    if (GameUtils.soundEnabled)
                                        Log.d("TESTER_CARD_THROW", "14......: " + lastFourthCard);
                                    return lastFourthCard;
                                } else {
                                    for (TrickCardView rCard : currentColorCardsSet) {
                                        if (rCard.getTempRank() > currentHighCard.getTempRank()) {
                                            lastFourthCard = rCard;
                                            if (GameUtils.soundEnabled)
                                                Log.d("TESTER_CARD_THROW", "15......: " + lastFourthCard);
                                            return lastFourthCard;
                                        }
                                    }
                                }
                            }

                            // Every path in this block that finds no better card ends by playing
                            // the lowest card in the led suit.
                            lastFourthCard = currentColorCardsSet.get(0);
                            if (GameUtils.soundEnabled)
                                Log.d("TESTER_CARD_THROW", "16......: " + lastFourthCard);
                            return lastFourthCard;
                        }
                        // opponents bid nil or blind
                        lastFourthCard = currentColorCardsSet.get(0);
                        if (GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "11......: " + lastFourthCard);
                        return lastFourthCard;
                    }
                    // partner bid nil or blind: try to win the trick
                    TrickCardView card = throwHighCard(0, currentColorCardsSet, firstCardSuitInt, currentHighCard);
                    if (card != null) {
                        lastFourthCard = card;
                        if (GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "9......: " + lastFourthCard);
                        return lastFourthCard;
                    }
                    for (TrickCardView rCard : currentColorCardsSet) {
                        if (rCard.getTempRank() > currentHighCard.getTempRank()) {
                            lastFourthCard = rCard;
                            if (GameUtils.soundEnabled)
                                Log.d("TESTER_CARD_THROW", "10......: " + lastFourthCard);
                            return lastFourthCard;
                        }
                    }
                    lastFourthCard = currentColorCardsSet.get(0);
                    return lastFourthCard;
                } else {
                    if (GameUtils.soundEnabled)
                        Log.d("_CommonLogic", "nil or blind ");
                    // If an off-suit lead has already been trumped, following suit cannot win. A
                    // flagged seat then sheds its highest card in that suit.
                    if (firstCardSuitInt != Kalli_Int && currentHighCardSuitInt == Kalli_Int) {
                        lastFourthCard = currentColorCardsSet.get(currentColorCardsSet.size() - 1);
                        if (GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "7......: " + lastFourthCard);
                        return lastFourthCard;
                    } else {
                        // Otherwise it plays the highest card in the suit that stays below the
                        // high card. If none stays below, it plays the lowest card in the suit.
                        for (int i = currentColorCardsSet.size() - 1; i >= 0; i--) {
                            TrickCardView card = currentColorCardsSet.get(i);
                            if (card.getTempRank() < currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                if (GameUtils.soundEnabled)
                                    Log.d("TESTER_CARD_THROW", "8......: " + lastFourthCard);
                                return lastFourthCard;
                            }
                        }
                    }
                }

                lastFourthCard = currentColorCardsSet.get(0);
                return lastFourthCard;
            } else {
                if (GameUtils.soundEnabled)
                    Log.d("_CommonLogic", " currentColorCard is Zero ");
                    // The seat holds none of the led suit. A flagged seat discards its highest
                    // non-trump card, scanning from the top of the ascending hand.
                    if(isBidOne[userIndex] || isBlindOrNil[userIndex]) {
                        if(GameUtils.soundEnabled)
                            Log.d("_CommonLogic", " nil or blind");
                        for(int i = myCard.size() - 1; i >= 0; i--) {
                            lastFourthCard = myCard.get(i);
                            if(lastFourthCard.getTempSuitInt() != Kalli_Int) {
                                if(GameUtils.soundEnabled)
                                    Log.d("TESTER_CARD_THROW", "17......: " + lastFourthCard);
                                return lastFourthCard;
                            }
                        }
                        lastFourthCard = myCard.get(0);
                        if(GameUtils.soundEnabled)
                            Log.d("TESTER_CARD_THROW", "18......: " + lastFourthCard);
                        return lastFourthCard;
                    } else {
                        // Trump cards are ascending, so get(0) is the lowest trump.
                        ArrayList<TrickCardView> kaali = cardMap.get(Kalli_Int);
                        Collections.sort(kaali, new CardRankComparator());
                        // When the partner is flagged, the seat plays its lowest trump so the
                        // trick does not go to the partner.
                        if((isBidOne[partnerIndex] || isBlindOrNil[partnerIndex])) {
                            for(TrickCardView card : myCard) {
                                if(card.getTempSuitInt() == Kalli_Int) {
                                    lastFourthCard = card;
                                    if(GameUtils.soundEnabled)
                                        Log.d("TESTER_CARD_THROW", "19......: " + lastFourthCard);
                                    return lastFourthCard;
                                }
                            }
                        }
                        else if((userIndex == 1 || userIndex == 3) && (isBidOne[0] || isBlindOrNil[0] || isBidOne[2] || isBlindOrNil[2])) {

                            for(TrickCardView card : myCard) {
                                if(card.getTempSuitInt() != Kalli_Int) {
                                    if(GameUtils.soundEnabled)
                                        Log.d("TESTER_CARD_THROW", "20......: " + card);
                                    return lastFourthCard = card;
                                }
                            }
                            lastFourthCard = myCard.get(0);
                            return lastFourthCard;
                        } else if(userIndex == 2 && (isBidOne[3] || isBlindOrNil[3] || isBidOne[1] || isBlindOrNil[1])) {

                            for(TrickCardView card : myCard) {
                                if(card.getTempSuitInt() != Kalli_Int) {
                                    if(GameUtils.soundEnabled)
                                        Log.d("TESTER_CARD_THROW", "21......: " + card);
                                    return lastFourthCard = card;
                                }
                            }
                            lastFourthCard = myCard.get(0);
                            if(GameUtils.soundEnabled)
                                Log.d("TESTER_CARD_THROW", "22......: " + lastFourthCard);
                            return lastFourthCard;
                        }


                        // With the high-card flag set, the seat discards its lowest non-trump card
                        // instead of trumping.
                        if(throwHighCard) {

                            for(TrickCardView card : myCard) {
                                if(card.getTempSuitInt() != Kalli_Int) {
                                    if(GameUtils.soundEnabled)
                                        Log.d("TESTER_CARD_THROW", "23......: " + myCard.get(0));
                                    return lastFourthCard = card;
                                }
                            }
                            lastFourthCard = myCard.get(0);
                            if(GameUtils.soundEnabled)
                                Log.d("TESTER_CARD_THROW", "28......: " + lastFourthCard);
                            return lastFourthCard;
                        } else if(kaali.size() > 0) {
                            if(GameUtils.soundEnabled)
                                Log.d("_CommonLogic", " (kaali.size() > 0 && !throwLowCard) ");
                            // If the trick is already trumped, the seat plays the lowest trump
                            // that beats it, or else discards its lowest non-trump card. If
                            // neither exists, play falls to the final return at the end.
                            if(currentHighCardSuitInt == Kalli_Int) {

                                for(int i = 0; i < kaali.size(); i++) {
                                    TrickCardView card = kaali.get(i);
                                    if(card.getTempRank() > currentHighCard.getTempRank()) {
                                        if(GameUtils.soundEnabled)
                                            Log.d("TESTER_CARD_THROW", "24......: " + card);
                                        return lastFourthCard = card;
                                    }
                                }
                                for(TrickCardView card : myCard) {
                                    if(card.getTempSuitInt() != Kalli_Int) {

                                        if(GameUtils.soundEnabled)
                                            Log.d("TESTER_CARD_THROW", "25......: " + card);
                                        return lastFourthCard = card;
                                    }
                                }

                            } else {
                                // The trick is not yet trumped, so the lowest trump is enough to
                                // take the lead.
                                if(GameUtils.soundEnabled)
                                    Log.d("TESTER_CARD_THROW", "26......: " + kaali.get(0));
                                return lastFourthCard = kaali.get(0);
                            }
                        } else {

                            if(GameUtils.soundEnabled)
                                Log.d("TESTER_CARD_THROW", "27......: " + myCard.get(0));
                            return lastFourthCard = myCard.get(0);
                        }
                    }
            }
        } else if (centerCards.size() == 2) {
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "centerFourCards.size() == 2 : " + centerCards.toString());
            TrickCardView currentHighCard = null;
            CurrentTrick trick = new CurrentTrick();
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "object : " + trick.toString());
            currentHighCard = trick.getHighCard();
            int currentHighCardSuitInt = currentHighCard.getTempSuitInt();


            int winnerIndex = trick.getWinnerIndex();
            int firstCardint = trick.getFirstCard().getTempSuitInt();
            // Despite the name, this holds the seat's cards in the led suit, not in the suit of
            // the high card.
            ArrayList<TrickCardView> currentHighCardSet = cardMap.get(firstCardint);
            if (currentHighCardSet.size() > 0) {

                if (GameUtils.soundEnabled)
                    Log.d("_CommonLogic", "currentColorCardsSet.size() > 0: ");
                if (!isBidOne[userIndex] && !isBlindOrNil[userIndex]) {
                    if (!isBidOne[partnerIndex] && !isBlindOrNil[partnerIndex]) {
                        // The partner is winning. If the high card's rank is below 11, the seat
                        // plays its lowest higher card in the suit; otherwise it plays its lowest
                        // card in the suit.
                        if (winnerIndex == partnerIndex) {
                            if (currentHighCard.getTempRank() < 11) {
                                for (TrickCardView card : currentHighCardSet) {
                                    if (card.getTempRank() > currentHighCard.getTempRank()) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                            }
                            lastFourthCard = currentHighCardSet.get(0);
                            return lastFourthCard;
                        }
                        if ((userIndex != 1 && userIndex != 3) || (!isBidOne[0] && !isBlindOrNil[0] && !isBidOne[2] && !isBlindOrNil[2])) {
                            if (userIndex == 2 && (isBidOne[3] || isBlindOrNil[3] || isBidOne[1] || isBlindOrNil[1])) {
                                lastFourthCard = currentHighCardSet.get(0);
                                return lastFourthCard;
                            }
                            // An off-suit lead that has already been trumped cannot be beaten by
                            // following suit, so the lowest card in the suit is played.
                            if (currentHighCardSuitInt == Kalli_Int && firstCardint != Kalli_Int) {
                                lastFourthCard = currentHighCardSet.get(0);
                                return lastFourthCard;
                            }
                            TrickCardView card = throwHighCard(0, currentHighCardSet, firstCardint, currentHighCard);
                            if (card != null) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                            for (int i = 0; i < currentHighCardSet.size(); i++) {
                                card = currentHighCardSet.get(i);
                                if (card.getTempRank() > currentHighCard.getTempRank()) {
                                    lastFourthCard = card;
                                    return lastFourthCard;
                                }
                            }
                            lastFourthCard = currentHighCardSet.get(0);
                            return lastFourthCard;
                        }
                        lastFourthCard = currentHighCardSet.get(0);
                        return lastFourthCard;
                    }
                    // When the partner is flagged, a card from the helper is tried first. Failing
                    // that, the highest card in the suit is played.
                    TrickCardView card = throwHighCard(0, currentHighCardSet, firstCardint, currentHighCard);
                    if (card != null) {
                        lastFourthCard = card;
                        return lastFourthCard;
                    }
                    lastFourthCard = currentHighCardSet.get(currentHighCardSet.size() - 1);
                    return lastFourthCard;
                } else {
                    if (GameUtils.soundEnabled)
                        Log.d("_CommonLogic", "nil or blind");
                    // A flagged seat plays as in the second-seat case. It sheds its highest card
                    // once the trick is trumped; otherwise it plays its highest card below the
                    // high card, or else its lowest card.
                    if (firstCardint != Kalli_Int && currentHighCardSuitInt == Kalli_Int) {
                        lastFourthCard = currentHighCardSet.get(currentHighCardSet.size() - 1);
                        return lastFourthCard;
                    } else {
                        for (int i = currentHighCardSet.size() - 1; i >= 0; i--) {
                            TrickCardView card = currentHighCardSet.get(i);
                            if (card.getTempRank() < currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                        }
                    }
                    lastFourthCard = currentHighCardSet.get(0);
                    return lastFourthCard;
                }
            } else {
                ArrayList<TrickCardView> kaali = cardMap.get(Kalli_Int);
                if (!isBidOne[userIndex] && !isBlindOrNil[userIndex]) {
                    Collections.sort(kaali, new CardRankComparator());
                    // This path can ruff only when the seat holds trump and the high-card flag is
                    // off. Otherwise it discards its lowest non-trump card.
                    if (kaali.size() > 0 && !throwHighCard) {
                        if (GameUtils.soundEnabled)
                            Log.d("_CommonLogic", "kaali.size() > 0 && !throwLowCard ");
                        if (currentHighCardSuitInt == Kalli_Int && firstCardint != Kalli_Int) {
                            if (GameUtils.soundEnabled)
                                Log.d("_CommonLogic", " currentHighCardSuitInt == Ts_CardImage.KALLI_INT) ");
                            // The partner is winning but flagged, so the seat overtrumps with its
                            // lowest trump that beats the high card.
                            if (winnerIndex == partnerIndex && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                                for (TrickCardView card : kaali) {
                                    if (card.getTempRank() > currentHighCard.getTempRank()) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                            } else {
                                // An unflagged seat whose partner is also unflagged lets a flagged
                                // opponent keep the trick, discarding its lowest non-trump card.
                                if (!isBidOne[partnerIndex] && !isBlindOrNil[partnerIndex] && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                                    for (TrickCardView card : myCard) {
                                        if (card.getTempSuitInt() != Kalli_Int) {
                                            lastFourthCard = card;
                                            return lastFourthCard;
                                        }
                                    }
                                    lastFourthCard = myCard.get(0);
                                    return lastFourthCard;
                                }
                                for (TrickCardView card : kaali) {
                                    if (card.getTempRank() > currentHighCard.getTempRank()) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                            }
                            for (TrickCardView card : myCard) {
                                if (card.getTempSuitInt() != Kalli_Int) {
                                    lastFourthCard = card;
                                    return lastFourthCard;
                                }
                            }
                            lastFourthCard = myCard.get(0);
                            return lastFourthCard;
                        }
                        // This applies unless the flagged partner is the one winning. That case
                        // falls through to leading the lowest trump.
                        if ((!isBidOne[partnerIndex] && !isBlindOrNil[partnerIndex]) || winnerIndex != partnerIndex) {
                            if (winnerIndex == partnerIndex) {
                                // The partner is winning with a high card ranked below 11, so the
                                // seat plays its lowest trump. If the partner's card ranks 11 or
                                // above, the seat discards its lowest non-trump card instead.
                                if (currentHighCard.getTempRank() < 11) {
                                    for (TrickCardView card : myCard) {
                                        if (card.getTempSuitInt() == Kalli_Int) {
                                            lastFourthCard = card;
                                            return lastFourthCard;
                                        }
                                    }
                                    lastFourthCard = myCard.get(0);
                                    return lastFourthCard;
                                }
                                for (TrickCardView card : myCard) {
                                    if (card.getTempSuitInt() != Kalli_Int) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                                lastFourthCard = myCard.get(0);
                                return lastFourthCard;
                            }
                            // An unflagged opponent who is winning is trumped with the lowest
                            // trump.
                            if (!isBidOne[winnerIndex] && !isBlindOrNil[winnerIndex]) {
                                lastFourthCard = kaali.get(0);
                                return lastFourthCard;
                            }
                            for (TrickCardView card : myCard) {
                                if (card.getTempSuitInt() != Kalli_Int) {
                                    lastFourthCard = card;
                                    return lastFourthCard;
                                }
                            }
                            lastFourthCard = myCard.get(0);
                            return lastFourthCard;
                        }
                        lastFourthCard = kaali.get(0);
                        return lastFourthCard;
                    }
                    for (TrickCardView card : myCard) {
                        if (card.getTempSuitInt() != Kalli_Int) {
                            lastFourthCard = card;
                            return lastFourthCard;
                        }
                    }
                    lastFourthCard = myCard.get(0);
                    return lastFourthCard;
                } else {
                    if (GameUtils.soundEnabled)
                        Log.d("_CommonLogic", "nil or blind :");
                    // A flagged seat that is out of the led suit, facing an already-trumped trick,
                    // tries to play its highest trump below the high card. Otherwise it discards
                    // its highest non-trump card.
                    if (currentHighCardSuitInt == Kalli_Int && firstCardint != Kalli_Int && kaali.size() > 0) {
                        for (int i = kaali.size() - 1; i >= 0; i--) {
                            TrickCardView card = kaali.get(i);
                            if (card.getTempRank() < currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                        }
                    }
                    for (int i = myCard.size() - 1; i >= 0; i--) {
                        TrickCardView card = myCard.get(i);
                        if (card.getTempSuitInt() != Kalli_Int) {
                            lastFourthCard = card;
                            return lastFourthCard;
                        }
                    }
                    lastFourthCard = myCard.get(0);
                    return lastFourthCard;
                }
            }
        } else if (centerCards.size() == 3) {
            if (GameUtils.soundEnabled) Log.d("_CommonLogic", "centerFourCards.size() == 3 : " + centerCards.toString());
            TrickCardView currentHighCard = null;
            ArrayList<TrickCardView> currentColorCardsSet = null;
            int currentHighCardSuitInt;

            CurrentTrick trick = new CurrentTrick();
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "object :" + trick.toString());
            currentHighCard = trick.getHighCard();
            currentHighCardSuitInt = currentHighCard.getTempSuitInt();
            int winnerIndex = trick.getWinnerIndex();
            TrickCardView firstCard = trick.getFirstCard();
            currentColorCardsSet = cardMap.get(firstCard.getTempSuitInt());
            if (GameUtils.soundEnabled)
                Log.d("_CommonLogic", "currentColorCardsSet :" + currentColorCardsSet.toString());
            if (currentColorCardsSet.size() > 0) {
                if (GameUtils.soundEnabled)
                    Log.d("_CommonLogic", "currentColorCardsSet.size() > 0 :");
                // This list was already built in ascending order; sorting it again keeps that
                // order.
                Collections.sort(currentColorCardsSet, new CardRankComparator());
                if (isBidOne[userIndex] || isBlindOrNil[userIndex]) {
                    if (GameUtils.soundEnabled)
                        Log.d("_CommonLogic", "nil or blind");
                    // A flagged last seat sheds its highest card in the suit if the trick is
                    // trumped. Otherwise it plays its highest card below the high card, or else
                    // its lowest card.
                    if (currentHighCardSuitInt == Kalli_Int && firstCard.getTempSuitInt() != Kalli_Int) {
                        lastFourthCard = currentColorCardsSet.get(currentColorCardsSet.size() - 1);
                        return lastFourthCard;
                    } else {
                        for (int i = currentColorCardsSet.size() - 1; i >= 0; i--) {
                            TrickCardView card = currentColorCardsSet.get(i);
                            if (card.getTempRank() < currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                        }
                    }
                    lastFourthCard = currentColorCardsSet.get(0);
                    return lastFourthCard;
                } else {

                    // Once an off-suit lead is trumped, a card in the led suit cannot win, so the
                    // lowest card is played.
                    if (currentHighCardSuitInt == Kalli_Int && firstCard.getTempSuitInt() != Kalli_Int) {
                        lastFourthCard = currentColorCardsSet.get(0);
                        return lastFourthCard;
                    }

                    // If the winner is the flagged partner, the seat takes the trick with its
                    // lowest higher card if it has one.
                    if (winnerIndex == partnerIndex && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                        for (int i = 0; i < currentColorCardsSet.size(); i++) {
                            TrickCardView card = currentColorCardsSet.get(i);
                            if (card.getTempRank() > currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                        }
                        lastFourthCard = currentColorCardsSet.get(0);
                        return lastFourthCard;
                    }
                    // In these seat checks, play stops with the lowest card only when a flagged
                    // opponent is the one currently winning.
                    if ((userIndex != 1 && userIndex != 3) || (!isBidOne[0] && !isBlindOrNil[0] && !isBidOne[2] && !isBlindOrNil[2])) {
                        if (userIndex == 2 && (isBidOne[3] || isBlindOrNil[3] || isBidOne[1] || isBlindOrNil[1]) && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                            lastFourthCard = currentColorCardsSet.get(0);
                            return lastFourthCard;
                        }
                    } else if (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex]) {
                        lastFourthCard = currentColorCardsSet.get(0);
                        return lastFourthCard;
                    }


                    // An unflagged partner already holds the trick, so the seat plays low. Against
                    // an opponent, it plays the lowest card that wins, or else its lowest card.
                    if (winnerIndex == partnerIndex) {
                        lastFourthCard = currentColorCardsSet.get(0);
                        return lastFourthCard;
                    } else {
                        for (int i = 0; i < currentColorCardsSet.size(); i++) {
                            TrickCardView card = currentColorCardsSet.get(i);
                            if (card.getTempRank() > currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                        }
                        lastFourthCard = currentColorCardsSet.get(0);
                        return lastFourthCard;
                    }
                }
            } else {
                ArrayList<TrickCardView> kaali = cardMap.get(Kalli_Int);
                Collections.sort(kaali, new CardRankComparator());
                if (isBidOne[userIndex] || isBlindOrNil[userIndex]) {
                    if (GameUtils.soundEnabled)
                        Log.d("_CommonLogic", "nil or blind");
                    // A flagged last seat that is out of the led suit plays under the trumping
                    // card if it can, scanning trump from the top down.
                    if (currentHighCardSuitInt == Kalli_Int && firstCard.getTempSuitInt() != Kalli_Int && kaali.size() > 0) {
                        for (int i = kaali.size() - 1; i >= 0; i--) {
                            TrickCardView card = kaali.get(i);
                            if (card.getTempRank() < currentHighCard.getTempRank()) {
                                lastFourthCard = card;
                                return lastFourthCard;
                            }
                        }

                    }

                    for (int i = myCard.size() - 1; i >= 0; i--) {
                        TrickCardView card = myCard.get(i);
                        if (card.getTempSuitInt() != Kalli_Int) {
                            lastFourthCard = card;
                            return lastFourthCard;
                        }
                    }
                    // This is reached only when the hand is all trump, so the highest card is
                    // played.
                    lastFourthCard = myCard.get(myCard.size() - 1);
                    return lastFourthCard;
                } else {
                    // Trumping is considered only when the seat holds trump, the high-card flag is
                    // off, and the partner is not winning.
                    if (kaali.size() > 0 && !throwHighCard && winnerIndex != partnerIndex) {
                        if (GameUtils.soundEnabled)
                            Log.d("_CommonLogic", "(kaali.size() > 0)");
                        if (currentHighCardSuitInt == Kalli_Int && firstCard.getTempSuitInt() != Kalli_Int) {
                            if (GameUtils.soundEnabled)
                                Log.d("_CommonLogic", "(currentHighCardSuitInt == Ts_CardImage.KALLI_INT && firstCard.getTempSuitInt() != currentHighCardSuitInt)");
                            // Because the outer condition requires winnerIndex to differ from
                            // partnerIndex, this block never runs.
                            if (winnerIndex == partnerIndex && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                                for (int i = 0; i < kaali.size(); i++) {
                                    TrickCardView card = kaali.get(i);
                                    if (card.getTempRank() > currentHighCard.getTempRank()) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                                for (TrickCardView card : myCard) {
                                    if (card.getTempSuitInt() != Kalli_Int) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                                lastFourthCard = myCard.get(0);
                                return lastFourthCard;
                            }
                            if ((userIndex != 1 && userIndex != 3) || (!isBidOne[0] && !isBlindOrNil[0] && !isBidOne[2] && !isBlindOrNil[2])) {
                                if (userIndex == 2 && (isBidOne[3] || isBlindOrNil[3] || isBidOne[1] || isBlindOrNil[1]) && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                                    lastFourthCard = myCard.get(0);
                                    return lastFourthCard;
                                }
                            } else if (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex]) {
                                lastFourthCard = myCard.get(0);
                                return lastFourthCard;
                            }


                            // The seat overtrumps with its lowest trump that beats the high card.
                            // Failing that, it discards its lowest non-trump card.
                            for (int i = 0; i < kaali.size(); i++) {
                                TrickCardView card = kaali.get(i);
                                if (card.getTempRank() > currentHighCard.getTempRank()) {
                                    lastFourthCard = card;
                                    return lastFourthCard;
                                }
                            }
                            for (TrickCardView card : myCard) {
                                if (card.getTempSuitInt() != Kalli_Int) {
                                    lastFourthCard = card;
                                    return lastFourthCard;
                                }
                            }
                            lastFourthCard = myCard.get(0);
                            return lastFourthCard;
                        }
                        // With the outer condition in place, this is unreachable as well, since
                        // the partner is never the winner here.
                        if (winnerIndex == partnerIndex) {
                            if (!isBidOne[partnerIndex] && !isBlindOrNil[partnerIndex]) {
                                for (TrickCardView card : myCard) {
                                    if (card.getTempSuitInt() != Kalli_Int) {
                                        lastFourthCard = card;
                                        return lastFourthCard;
                                    }
                                }
                                lastFourthCard = myCard.get(0);
                                return lastFourthCard;
                            }
                            lastFourthCard = kaali.get(0);
                            return lastFourthCard;
                        }
                        if ((userIndex != 1 && userIndex != 3) || (!isBidOne[0] && !isBlindOrNil[0] && !isBidOne[2] && !isBlindOrNil[2])) {
                            if (userIndex == 2 && (isBidOne[3] || isBlindOrNil[3] || isBidOne[1] || isBlindOrNil[1]) && (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex])) {
                                lastFourthCard = myCard.get(0);
                                return lastFourthCard;
                            }
                        } else if (isBidOne[winnerIndex] || isBlindOrNil[winnerIndex]) {
                            lastFourthCard = myCard.get(0);
                            return lastFourthCard;
                        }
                        // If the trick is not yet trumped and no flagged opponent is winning, the
                        // lowest trump takes it.
                        lastFourthCard = kaali.get(0);
                        return lastFourthCard;
                    }
                    // With no trump to play, or when trumping is ruled out, the seat discards its
                    // lowest non-trump card.
                    for (TrickCardView card : myCard) {
                        if (card.getTempSuitInt() != Kalli_Int) {
                            lastFourthCard = card;
                            return lastFourthCard;
                        }
                    }
                    lastFourthCard = myCard.get(0);
                    return lastFourthCard;
                }
            }
        }
        // Reached only if the center holds more than three cards, or if a branch above found no
        // card. The lowest card in the hand is played.
        lastFourthCard = myCard.get(0);
        return lastFourthCard;
    }

}
