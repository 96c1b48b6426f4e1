/*
 * Decides whether a robot can meld the last card of a list of cards and, if so, plays it. Each
 * strategy either builds a new meld through game.addCardToMeld from own cards of that rank, with a
 * wild when only one matches, or adds the card to a table meld. A success removes the card from
 * cards at once and, 1000 ms later, moves the rest of cards into ownCards and rearranges the
 * robot's cards. passesRiskCheck gates most strategies, and the public entry points try them in
 * different orders.
 */
package app.robot;

import android.util.Log;

import com.dorlario.cardsclub.PlayingCanasta;

import java.util.ArrayList;

import cards.MeldCardView;
import cards.CardPileView;
import cards.CardType;
import utility.GameUtils;

public class MeldMatchChecker {
    private final PlayingCanasta game;
    private final int playerIndex;
    /**
     * ownCards, cards and melds are the caller's lists, not copies, so every change made here is
     * seen by the game.
     */
    private final ArrayList<MeldCardView> ownCards;
    private final ArrayList<MeldCardView> cards;
    private final ArrayList<CardPileView> melds;
    /**
     * Taken from cards at construction, so cards must not be empty; each instance judges this one
     * card.
     */
    private final MeldCardView lastCard;

    public MeldMatchChecker(PlayingCanasta game, int playerIndex, ArrayList<MeldCardView> ownCards, ArrayList<MeldCardView> cards, ArrayList<CardPileView> melds) {
        this.game = game;
        this.playerIndex = playerIndex;
        this.ownCards = ownCards;
        this.cards = cards;
        this.melds = melds;
        this.lastCard = cards.get(cards.size() - 1);
    }

    /**
     * Needs more than one card in cards, and either at least two natural cards in hand or a hand
     * made only of wilds, which includes an empty hand. It then looks for a meld of lastCard's
     * rank other than 3. A meld of seven or more ends the search unless the rules below let the
     * card through, and a failed risk check moves on to the next meld.
     */
    private boolean tryAddToMeld(float riskFactor) {
        if (cards.size() > 1) {
            if (ownCards.size() - game.countWildCards(ownCards) > 1 || ownCards.size() == game.countWildCards(ownCards)) {
                for (int i = 0; i < melds.size(); i++) {
                    if (lastCard.getRank() == melds.get(i).getExtraPoints() && melds.get(i).getExtraPoints() != 3) {
                        if (melds.get(i).getCards().size() >= 7) {
                            if (!PlayingCanasta.allowTopDiscardCanasta) break;
                            // With canasta additions allowed, six or fewer cards still block the
                            // move while the hand holds more than three cards. Example: 5 cards
                            // with 4 in hand stop here, while 7 cards go on.
                            if (cards.size() <= 6 && ownCards.size() > 3) break;
                        }
                        if (passesRiskCheck(riskFactor)) {
                            melds.get(i).addCard(lastCard);
                            cards.remove(lastCard);
                            if (playerIndex == 2) {
                                melds.get(i).layoutTopCards(playerIndex, true, true);
                            } else {
                                melds.get(i).arrangeBottomCardsWith(playerIndex, true, true);
                            }
                            // The rest of cards joins the hand only in this delayed callback;
                            // until then ownCards lacks them, and with no scheduler they never
                            // move.
                            if (PlayingCanasta.animationScheduler != null) {
                                PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        ownCards.addAll(cards);
                                        cards.clear();
                                        game.layoutHelper.rearrangeRobotCards(playerIndex, true, false);
                                    }
                                }, 1000);
                            }
                            if (GameUtils.soundEnabled) {
                                Log.d(GameUtils.gdTag, "Check_MatchWith_RobotCard: add on existing meld" + "  ---->    " + lastCard);
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Two or more own matches go to tryMatchWithRobotCard. With exactly one match and a wild, one
     * condition must hold: at least 8 cards; or more than 3 cards, a hand at least 4 larger than
     * the matches and two or more wilds; or more than 3 cards with a hand of at most 3. Example:
     * one match, a hand of 5, two wilds and 4 cards pass the second condition.
     */
    private boolean tryMatchWilds(float riskFactor) {
        ArrayList<MeldCardView> wildCards = getWildCards();
        ArrayList<MeldCardView> matchingCards = getMatchingRankCards();

        if (matchingCards.size() >= 2) {
            return tryMatchWithRobotCard(riskFactor);
        } else if (matchingCards.size() > 0 && wildCards.size() > 0 && (cards.size() >= 8 || (cards.size() > 3 && ownCards.size() >= matchingCards.size() + 4 && wildCards.size() >= 2) || (ownCards.size() <= 3 && cards.size() > 3))) {
            if (passesRiskCheck(riskFactor)) {
                // Takes the last wild in sorted order; the new meld holds the matching card, that
                // wild and lastCard.
                matchingCards.add(wildCards.get(wildCards.size() - 1));
                ownCards.removeAll(matchingCards);
                matchingCards.add(lastCard);
                cards.remove(lastCard);
                game.addCardToMeld(playerIndex, matchingCards, null);

                if (PlayingCanasta.animationScheduler != null) {
                    PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            ownCards.addAll(cards);
                            cards.clear();
                            game.layoutHelper.rearrangeRobotCards(playerIndex, true, false);
                        }
                    }, 1000);
                }
                if (GameUtils.soundEnabled) {
                    Log.d(GameUtils.gdTag, "Check_MatchWith_Wilds:  ----->    " + matchingCards);
                }
                return true;
            }
        }
        return false;
    }

    // True when enough of the cards form sets or match a meld or the own hand by rank
    private boolean passesRiskCheck(float riskFactor) {
        // One or two cards always pass.
        if (cards.size() == 2 || cards.size() == 1) return true;
        boolean result = true;

        // A card counts as safe if it sits in a same-rank run of three or more within cards, or if
        // its rank matches a table meld's getExtraPoints or an own card; rank 3 is never safe. The
        // contains checks keep a card from being counted twice.
        ArrayList<MeldCardView> safeCards = new ArrayList<>();
        ArrayList<MeldCardView> group = new ArrayList<>();
        MeldCardView previous = null;

        ArrayList<MeldCardView> tempCards = new ArrayList<>(cards);
        game.sortByRank(tempCards);

        for (int i = 0; i < tempCards.size(); i++) {
            if (i == 0) {
                previous = tempCards.get(i);
                group.add(previous);
            } else {
                MeldCardView current = tempCards.get(i);
                if (previous.getRank() == current.getRank()) {
                    group.add(current);
                } else {
                    if (group.size() >= 3 && !safeCards.contains(group.get(0))) {
                        if (group.get(0).getRank() != 3) {
                            safeCards.addAll(group);
                        }
                    }
                    group.clear();
                    previous = tempCards.get(i);
                    group.add(previous);
                }
            }

            if (tempCards.get(i).getRank() != 3) {
                for (int m = 0; m < melds.size(); m++) {
                    if (tempCards.get(i).getRank() == melds.get(m).getExtraPoints() && !safeCards.contains(tempCards.get(i))) {
                        safeCards.add(tempCards.get(i));
                    }
                }
                for (int m = 0; m < ownCards.size(); m++) {
                    if (tempCards.get(i).getRank() == ownCards.get(m).getRank() && !safeCards.contains(tempCards.get(i))) {
                        safeCards.add(tempCards.get(i));
                    }
                }
            }
        }

        // The last run has no rank change after it, so it is closed here.
        if (group.size() >= 3 && group.get(0).getRank() != 3 && !safeCards.contains(group.get(0))) {
            safeCards.addAll(group);
        }

        // Example: cards 4,4,4,7,9, a meld of 9 and riskFactor 0.8 need Math.round(5 × 0.8) = 4
        // safe cards; the three 4s and the 9 give at least 4, so the check passes.
        if (safeCards.size() < Math.round(tempCards.size() * riskFactor)) result = false;

        return result;
    }

    private ArrayList<MeldCardView> getWildCards() {
        ArrayList<MeldCardView> wildCards = new ArrayList<>();
        for (MeldCardView c : ownCards) {
            if (c.getProperty() == CardType.WildCard) {
                wildCards.add(c);
            }
        }
        // Sorted so that tryMatchWilds can take the last wild in rank order.
        game.sortByRank(wildCards);
        return wildCards;
    }

    private ArrayList<MeldCardView> getMatchingRankCards() {
        ArrayList<MeldCardView> matchingCards = new ArrayList<>();
        for (int i = 0; i < ownCards.size(); i++) {
            if (ownCards.get(i).getRank() == lastCard.getRank()) {
                matchingCards.add(ownCards.get(i));
            }
        }
        return matchingCards;
    }

    /**
     * Does not call passesRiskCheck. matching starts as the own cards of lastCard's rank and gains
     * the cards of each meld of that rank as the loop reaches it. lastCard joins a meld of its
     * rank other than 3 when that meld holds exactly six cards or the combined count is exactly
     * six. Example: with lastCard an 8, one own 8 plus a five-card meld of 8s make six, so the
     * card is added.
     */
    public boolean tryCompleteSixMeld() {
        ArrayList<MeldCardView> matching = getMatchingRankCards();
        for (int i = 0; i < melds.size(); i++) {
            if (matching.size() > 0 && melds.get(i).getExtraPoints() == matching.get(0).getRank()) {
                matching.addAll(melds.get(i).getCards());
            }
            if ((melds.get(i).getCards().size() == 6 || matching.size() == 6) && melds.get(i).getExtraPoints() != 3 && lastCard.getRank() == melds.get(i).getExtraPoints()) {
                melds.get(i).addCard(lastCard);
                cards.remove(lastCard);
                if (playerIndex == 2) {
                    melds.get(i).layoutTopCards(playerIndex, true, true);
                } else {
                    melds.get(i).arrangeBottomCardsWith(playerIndex, true, true);
                }
                if (PlayingCanasta.animationScheduler != null) {
                    PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            ownCards.addAll(cards);
                            cards.clear();
                            game.layoutHelper.rearrangeRobotCards(playerIndex, true, false);
                        }
                    }, 1000);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Needs two or more own cards of lastCard's rank, plus either at least four other cards left
     * in hand once they are used or five or more cards in game.discardedCards. Example: two
     * matches in a hand of 6 leave 4, so the own matches and lastCard form a new meld.
     */
    public boolean tryMatchWithRobotCard(float riskFactor) {
        ArrayList<MeldCardView> matchingCards = getMatchingRankCards();

        if (matchingCards.size() >= 2 && (ownCards.size() >= matchingCards.size() + 4 || game.discardedCards.size() >= 5)) {
            if (passesRiskCheck(riskFactor)) {
                ownCards.removeAll(matchingCards);
                matchingCards.add(lastCard);
                cards.remove(lastCard);
                game.addCardToMeld(playerIndex, matchingCards, null);

                if (PlayingCanasta.animationScheduler != null) {
                    PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            ownCards.addAll(cards);
                            cards.clear();
                            game.layoutHelper.rearrangeRobotCards(playerIndex, true, false);
                        }
                    }, 1000);
                }
                if (GameUtils.soundEnabled) {
                    Log.d(GameUtils.gdTag, "Check_MatchWith_RobotCard:   ---->    " + matchingCards);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Tries a new meld from own matches, then one from a match plus a wild, then an addition to a
     * table meld; the first success ends the search.
     */
    public boolean checkAllMatches(float riskFactor) {
        if (!tryMatchWithRobotCard(riskFactor) && !tryMatchWilds(riskFactor)) {
            return tryAddToMeld(riskFactor);
        }
        return true;
    }

    /**
     * Skips the first step of checkAllMatches, though tryMatchWilds still passes two or more
     * matches on to tryMatchWithRobotCard.
     */
    public boolean checkMeldOptions(float riskFactor) {
        if (!tryMatchWilds(riskFactor)) {
            return tryAddToMeld(riskFactor);
        }
        return true;
    }

    public boolean tryAddOnMeld(float riskFactor) {
        return tryAddToMeld(riskFactor);
    }

    /**
     * Only tests whether a meld of seven or more cards already has lastCard's rank; nothing is
     * played.
     */
    public boolean hasMeldOfLastRank() {
        for (int i = 0; i < melds.size(); i++) {
            if (melds.get(i).getCards().size() >= 7 && melds.get(i).getExtraPoints() == lastCard.getRank()) {
                return true;
            }
        }
        return false;
    }
}
