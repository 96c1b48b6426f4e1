/*
 * Places a player's leftover cards into that player's existing melds in a rummy game.
 * rearrangeCards collects candidate cards, then offers each one to each meld through a fixed chain
 * of private add methods. Natural cards first try to replace a joker inside a run or set, then to
 * extend a run at either end, then to join a set; jokers can only extend run ends or join sets.
 * The add methods change the meld lists in place and depend on the isSequence and isSetOfRank
 * checks. State is shared through static fields of PlayingRummyGold (players, jokerLocked,
 * jokerRestricted) and through RobotPlayer.meldSets, which loadMelds copies into the player's
 * melds and markShowIfEnough measures against the hand.
 */
package app.rummy.meld;

import android.util.Log;

import app.model.Card;
import com.dorlario.cardsclub.PlayingRummyGold;
import utility.GameUtils;

import java.util.ArrayList;

public class MeldBuilder {

    /**
     * Used only for removeCardFromList, which takes a displaced joker out of a meld or a card that
     * is already melded out of the candidate list.
     */
    private PlayingRummyGold game;
    /**
     * Index into PlayingRummyGold.players; every method that touches player state reads or changes
     * this player's entry.
     */
    private int playerIndex;
    /**
     * Holds the list the caller passed, not a copy; only markShowIfEnough reads it, and only for
     * its size.
     */
    private ArrayList<Card> hand;

    public MeldBuilder(PlayingRummyGold activity, int playerIndex, ArrayList<Card> cardHand) {
        this.playerIndex = playerIndex;
        hand = cardHand;
        game = activity;
    }

    // A rank of 20 marks a joker throughout.
    private boolean addToRunByTempRank(ArrayList<Card> trio, Card newCard) {
        // The three guards refuse a joker in three cases: jokers are locked and this player has
        // not won; restricted jokers meet a run that already holds one; or the run's natural cards
        // would not outnumber its jokers. For example, one natural card plus one joker (1 <= 1)
        // takes no second joker. Natural cards pass all three guards.
        if (newCard.getRank() == 20 && PlayingRummyGold.jokerLocked && !PlayingRummyGold.players.get(playerIndex).isWinner()) {
            return false;
        } else if (PlayingRummyGold.jokerRestricted && newCard.getRank() == 20 && Card.getJokers(trio).size() > 0) {
            return false;
        } else if (newCard.getRank() == 20 && (Card.getNonJokers(trio).size() <= Card.getJokers(trio).size())) {
            return false;
        } else {
            // The snapshot keeps the original ends and size, so sequence.size() is the append
            // index and get(0) and get(size-1) are the old ends. Matching uses getTempRank,
            // whereas addToRunByRank uses getRank.
            ArrayList<Card> sequence = new ArrayList<>();
            sequence.addAll(trio);
            if (isSequenceByTempRank(trio)) {
                Card lowestAce = sequence.get(0);
                Card highestAce = sequence.get(sequence.size() - 1);
                if (highestAce.getRank() != 20) {
                    // High end: a natural top card takes a card of its own suit whose tempRank is
                    // exactly one higher, and that card is appended after it.
                    if ((highestAce.getTempRank() == newCard.getTempRank() - 1) && (highestAce.getSuit().equals(newCard.getSuit()))) {
                        trio.add(sequence.size(), newCard);
                        return true;
                    } else {
                        if (newCard.getRank() == 20 && (highestAce.getRank() != 1) || (sequence.indexOf(highestAce) == 0)) {
                            trio.add(sequence.size(), newCard);
                            return true;
                        }
                    }
                } else if (newCard.getRank() != 20) {
                    if (sequence.size() > 1) {
                        highestAce = sequence.get(sequence.size() - 2);
                        if ((highestAce.getTempRank() == newCard.getTempRank() - 2) && (highestAce.getSuit().equals(newCard.getSuit()))) {
                            trio.add(sequence.size(), newCard);
                            return true;
                        }
                    } else {
                        lowestAce = sequence.get(sequence.size() - 1);
                        if ((lowestAce.getRank() == newCard.getRank() + 1) && (lowestAce.getSuit().equals(newCard.getSuit()))) {
                            trio.add(sequence.size(), newCard);
                            return true;
                        }
                    }
                }
                // The low end is checked only if the high end took nothing. A natural bottom card
                // takes a same-suit card one lower, or any joker that passed the guards, and
                // prepends it at index 0.
                if (lowestAce.getRank() != 20) {
                    if ((lowestAce.getTempRank() == newCard.getTempRank() + 1) && (lowestAce.getSuit().equals(newCard.getSuit()))) {
                        trio.add(0, newCard);
                        return true;
                    } else if (newCard.getRank() == 20) {
                        trio.add(0, newCard);
                        return true;
                    }
                } else if (newCard.getRank() != 20) {
                    if (sequence.size() > 1) {
                        // The bottom is a joker, so the card above it must be two higher than the
                        // new card. For example, joker, 6, 7 takes a same-suit card with tempRank
                        // 4.
                        lowestAce = sequence.get(1);
                        if ((lowestAce.getTempRank() == newCard.getTempRank() + 2) && (lowestAce.getSuit().equals(newCard.getSuit()))) {
                            trio.add(0, newCard);
                            return true;
                        }
                    } else {
                        lowestAce = sequence.get(0);
                        if ((lowestAce.getRank() == newCard.getRank() + 1) && (lowestAce.getSuit().equals(newCard.getSuit()))) {
                            trio.add(0, newCard);
                            return true;
                        }
                    }
                }
            }
        }
        // Also reached when the trio fails isSequenceByTempRank, so nothing is added to a list
        // that is not already a run by tempRank.
        return false;
    }

    /**
     * Uses the same guards and end checks as addToRunByTempRank, but with getRank and
     * isSequenceByRank. Here a natural top card accepts any joker that passed the guards at the
     * high end, with no further condition.
     */
    private boolean addToRunByRank(ArrayList<Card> trio, Card newCard) {
        if (newCard.getRank() == 20 && PlayingRummyGold.jokerLocked && !PlayingRummyGold.players.get(playerIndex).isWinner()) {
            return false;
        } else if (PlayingRummyGold.jokerRestricted && newCard.getRank() == 20 && Card.getJokers(trio).size() > 0) {
            return false;
        } else if (newCard.getRank() == 20 && Card.getNonJokers(trio).size() <= Card.getJokers(trio).size()) {
            return false;
        } else {
            ArrayList<Card> sequence = new ArrayList<>();
            sequence.addAll(trio);
            if (isSequenceByRank(trio)) {
                Card lowestAce = sequence.get(0);
                Card highestAce = sequence.get(sequence.size() - 1);
                if (highestAce.getRank() != 20) {
                    if ((highestAce.getRank() == newCard.getRank() - 1) && (highestAce.getSuit().equals(newCard.getSuit()))) {
                        trio.add(sequence.size(), newCard);
                        return true;
                    } else if (newCard.getRank() == 20) {
                        trio.add(sequence.size(), newCard);
                        return true;
                    }
                } else if (newCard.getRank() != 20) {
                    // A trio whose only card is its top joker takes any natural card, appended
                    // after it.
                    if (sequence.size() <= 1) {
                        trio.add(sequence.size(), newCard);
                        return true;
                    } else {
                        highestAce = sequence.get(sequence.size() - 2);
                        // Example: 9, 10, joker takes a same-suit card of rank 12, since the joker
                        // stands between 10 and 12.
                        if ((highestAce.getRank() == newCard.getRank() - 2) && (highestAce.getSuit().equals(newCard.getSuit()))) {
                            trio.add(sequence.size(), newCard);
                            return true;
                        }
                    }
                }
                if (lowestAce.getRank() != 20) {
                    // Low end: a natural bottom card takes a same-suit card one rank lower,
                    // prepended at index 0. For example, 4, 5, 6 takes a 3 of its suit.
                    if ((lowestAce.getRank() == newCard.getRank() + 1) && (lowestAce.getSuit().equals(newCard.getSuit()))) {
                        trio.add(0, newCard);
                        return true;
                    } else if (newCard.getRank() == 20 && (lowestAce.getRank() != 1) && (sequence.indexOf(lowestAce) != 0)) {
                        trio.add(0, newCard);
                        return true;
                    }
                } else if (newCard.getRank() != 20) {
                    if (sequence.size() > 1) {
                        lowestAce = sequence.get(1);
                        if ((lowestAce.getRank() == newCard.getRank() + 2) && (lowestAce.getSuit().equals(newCard.getSuit()))) {
                            trio.add(0, newCard);
                            return true;
                        }
                    } else {
                        lowestAce = sequence.get(sequence.size() - 1);
                        if ((lowestAce.getRank() == newCard.getRank() + 1) && (lowestAce.getSuit().equals(newCard.getSuit()))) {
                            trio.add(0, newCard);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the same three joker guards as the run methods. A joker is appended to any list that
     * isSetOfRank accepts. A natural card is appended only if it matches every natural card's rank
     * and differs in suit from each; Card.setpointsOfTrio is then called on the larger set.
     */
    private boolean addToSetOfRank(ArrayList<Card> trio, Card newCard) {
        if (newCard.getRank() == 20 && PlayingRummyGold.jokerLocked && !PlayingRummyGold.players.get(playerIndex).isWinner()) {
            return false;
        } else if (PlayingRummyGold.jokerRestricted && newCard.getRank() == 20 && Card.getJokers(trio).size() > 0) {
            return false;
        } else if (newCard.getRank() == 20 && Card.getNonJokers(trio).size() <= Card.getJokers(trio).size()) {
            return false;
        } else {
            ArrayList<Card> set = new ArrayList<>();
            set.addAll(trio);
            boolean flag = isSetOfRank(trio);
            if (set.size() < 4 && flag) {
                if (newCard.getRank() == 20) {
                    trio.add(newCard);
                    return true;
                } else {
                    // Jokers are dropped from the copy only, so the comparisons below see just the
                    // natural cards while the joker stays in trio.
                    for (int position = 0; position < set.size(); position++) {
                        if (set.get(position).getRank() == 20) {
                            set.remove(position);
                        }
                    }
                    // Any mismatch reaches break, and only reaching the last natural card appends.
                    // Example: 7 hearts, 7 clubs plus 7 spades matches at both indexes and is
                    // appended at the last one. Suits already in the set are compared only with
                    // the new card, not with each other.
                    for (int index = 0; index < set.size(); index++) {
                        Card card = set.get(index);
                        if (card.getRank() == newCard.getRank()) {
                            if (!card.getSuit().equals(newCard.getSuit())) {
                                if (index == set.size() - 1 && newCard.getRank() == set.get(index).getRank()) {
                                    trio.add(newCard);
                                    Card.setpointsOfTrio(trio);
                                    return true;
                                }
                                continue;
                            }
                        }
                        break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Swaps a natural card in for a joker inside a run checked by tempRank, same suit required.
     * Each joker is tried in turn. A joker at index 0 is matched against the card after it, and
     * the new card must be one lower; any other joker is matched against the card before it, and
     * the new card must be one higher.
     */
    private boolean addToSequenceByTempRank(ArrayList<Card> sequence, Card newCard) {
        if (isSequenceByTempRank(sequence)) {
            ArrayList<Card> jokers = Card.getJokers(sequence);
            for (int index = 0; index < jokers.size(); index++) {
                int location = sequence.indexOf(jokers.get(index));
                if (location == 0 && sequence.size() > 1) {
                    Card card = sequence.get(location + 1);
                    if (newCard.getTempRank() == card.getTempRank() - 1 && newCard.getSuit().equals(card.getSuit())) {
                        if (newCard.getRank() != 20) {
                            // Inserting at the joker's index pushes the joker one place right,
                            // then removeCardFromList takes it out, so the new card ends up where
                            // the joker was. For example, joker, 5, 6 plus a 4 of that suit
                            // becomes 4, 5, 6. The joker is only dropped from the meld; this
                            // method does nothing else with it.
                            sequence.add(location, newCard);
                            game.removeCardFromList(jokers.get(index), sequence);
                            return true;
                        }
                    }
                } else if (sequence.size() > 1 && location != 0) {
                    Card card = sequence.get(location - 1);
                    if (newCard.getTempRank() == card.getTempRank() + 1 && newCard.getSuit().equals(card.getSuit())) {
                        if (newCard.getRank() != 20) {
                            sequence.add(location, newCard);
                            game.removeCardFromList(jokers.get(index), sequence);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rank-based counterpart of addToSequenceByTempRank: the matching, insertion and joker removal
     * are the same, with getRank in place of getTempRank.
     */
    private boolean addToSequenceByRank(ArrayList<Card> sequence, Card newCard) {
        if (isSequenceByRank(sequence)) {
            ArrayList<Card> jokers = Card.getJokers(sequence);
            for (int index = 0; index < jokers.size(); index++) {
                int location = sequence.indexOf(jokers.get(index));
                if (location == 0 && sequence.size() > 1) {
                    Card card = sequence.get(location + 1);
                    if (newCard.getRank() == card.getRank() - 1 && newCard.getSuit().equals(card.getSuit())) {
                        if (newCard.getRank() != 20) {
                            sequence.add(location, newCard);
                            game.removeCardFromList(jokers.get(index), sequence);
                            return true;
                        }
                    }
                } else if (sequence.size() > 1 && location != 0) {
                    Card card = sequence.get(location - 1);
                    if (newCard.getRank() == card.getRank() + 1 && newCard.getSuit().equals(card.getSuit())) {
                        if (newCard.getRank() != 20) {
                            sequence.add(location, newCard);
                            game.removeCardFromList(jokers.get(index), sequence);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Works on a set rather than a run: a list of more than one card, accepted by isSetOfRank,
     * that holds at least one joker. A natural card that shares every natural card's rank and
     * differs in suit from each takes the place of the first joker, which is then removed. For
     * example, 8 hearts, 8 diamonds, joker plus 8 clubs gives 8 hearts, 8 diamonds, 8 clubs.
     */
    private boolean addToSequenceWithSubstitute(ArrayList<Card> sequence, Card newCard) {
        if (sequence.size() > 1 && isSetOfRank(sequence)) {
            if (newCard.getRank() != 20) {
                ArrayList<Card> seq = new ArrayList<>();
                seq.addAll(sequence);
                ArrayList<Card> listOfJokers = Card.getJokers(seq);
                seq.removeAll(listOfJokers);
                if (listOfJokers.size() > 0) {
                    Card.sortCards(seq);
                    for (int index = 0; index < seq.size(); index++) {
                        Card card = seq.get(index);
                        if (card.getRank() == newCard.getRank()) {
                            if (!card.getSuit().equals(newCard.getSuit())) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                    sequence.add(sequence.indexOf(listOfJokers.get(0)), newCard);
                    game.removeCardFromList(listOfJokers.get(0), sequence);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any leading jokers are skipped. After that, each natural card's tempRank must equal the
     * first natural card's tempRank plus its distance from that card, and each joker counts as one
     * step. For 5, joker, 7 the joker raises the gap to 2, and 7 = 5 + 2 passes. Jokers are
     * spotted by tempRank 20. A single natural card passes; an empty list or one of only jokers
     * returns false. Suits are not checked.
     */
    private boolean isSequenceByTempRank(ArrayList<Card> sequence) {
        ArrayList<Card> trio = new ArrayList<>();
        trio.addAll(sequence);
        Card previousCard = null;
        int difference = 1;
        for (int index = 0; index < trio.size(); index++) {
            if (previousCard == null) {
                if (trio.get(index).getTempRank() != 20) {
                    previousCard = trio.get(index);
                    if (trio.size() - 1 == index) {
                        return true;
                    }
                }
            } else if (trio.get(index).getTempRank() != 20) {
                Card next = trio.get(index);
                if (previousCard.getTempRank() != next.getTempRank() - difference) {
                    return false;
                } else {
                    // difference is measured from previousCard, which never moves past the first
                    // natural card, so it counts positions since that card.
                    difference++;
                    if (trio.size() - 1 == index) {
                        return true;
                    }
                }
            } else {
                difference++;
                if (trio.size() - 1 == index) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same walk as isSequenceByTempRank, but comparing getRank and spotting jokers by rank 20.
     */
    private boolean isSequenceByRank(ArrayList<Card> sequence) {
        ArrayList<Card> trio = new ArrayList<>();
        trio.addAll(sequence);
        Card previousCard = null;
        int difference = 1;
        for (int index = 0; index < trio.size(); index++) {
            if (previousCard == null) {
                if (trio.get(index).getRank() != 20) {
                    previousCard = trio.get(index);
                    if (trio.size() - 1 == index) {
                        return true;
                    }
                }
            } else if (trio.get(index).getRank() != 20) {
                Card next = trio.get(index);
                if (previousCard.getRank() != next.getRank() - difference) {
                    return false;
                } else {
                    difference++;
                    if (trio.size() - 1 == index) {
                        return true;
                    }
                }
            } else {
                difference++;
                if (trio.size() - 1 == index) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lists of four or more cards are refused outright, jokers included. Otherwise the natural
     * cards must share one rank and number at least two, since true is returned only on reaching
     * the last adjacent pair. So 9, 9, joker passes, while 9, joker has one natural card and
     * fails. Suits are not compared.
     */
    private boolean isSetOfRank(ArrayList<Card> sequence) {
        ArrayList<Card> trio = new ArrayList<>();
        trio.addAll(sequence);
        ArrayList<Card> jokers = Card.getJokers(trio);
        trio.removeAll(jokers);
        if (sequence.size() >= 4) {
            return false;
        } else {
            for (int index = 0; index < trio.size() - 1; index++) {
                if (trio.get(index).getRank() == trio.get(index + 1).getRank()) {
                    if (trio.size() - 2 == index) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Each group is copied before it is stored as a meld, so later changes to a meld leave
     * RobotPlayer.meldSets untouched.
     */
    public void loadMelds() {
        // Groups are appended to the player's existing melds without clearing them, so each call
        // adds every group of RobotPlayer.meldSets again.
        ArrayList<ArrayList<Card>> cardSets = new ArrayList<>();
        cardSets.addAll(RobotPlayer.meldSets);
        for (int index = 0; index < cardSets.size(); index++) {
            ArrayList<Card> cardSet = new ArrayList<>();
            cardSet.addAll(cardSets.get(index));
            PlayingRummyGold.players.get(playerIndex).getMelds().add(cardSet);
        }
    }

    /**
     * Returns false if any player, this one included, holds 5 or fewer cards, or if any other
     * player's score is 5 or more. Returns true only when every player passes both checks.
     */
    public boolean canDeclare() {
        for (int index = 0; index < PlayingRummyGold.players.size(); index++) {
            if (PlayingRummyGold.players.get(index).getCards().size() <= 5 || (index != playerIndex && PlayingRummyGold.players.get(index).getScore() >= 5)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts all cards across RobotPlayer.meldSets and compares that count with half the stored
     * hand size; with a 13-card hand, the limit of 6.5 needs at least 7 melded cards. When there
     * are enough, the player's show flag is set; this method never clears it.
     */
    public boolean markShowIfEnough() {
        ArrayList<Card> meld = new ArrayList<>();
        boolean show = false;
        for (int index = 0; index < RobotPlayer.meldSets.size(); index++) {
            meld.addAll(RobotPlayer.meldSets.get(index));
        }
        if (0.5 * (double) hand.size() <= (double) meld.size()) {
            PlayingRummyGold.players.get(playerIndex).setShow(true);
            show = true;
        }
        return show;
    }

    /**
     * Candidates start as a copy of the player's card list, so removing candidates leaves the
     * player's own list unchanged.
     */
    public void rearrangeCards() {
        ArrayList<Card> cardsToRearrange = new ArrayList<>();
        cardsToRearrange.addAll(PlayingRummyGold.players.get(Integer.valueOf(playerIndex)).getCards());

        // While the player is animating, cards already in a meld (matched by isSameCard) are taken
        // out of the candidates. The loop walks newHand, a second copy, so removals from
        // cardsToRearrange do not shift the indexes being walked.
        if (PlayingRummyGold.players.get(playerIndex).isAnimating() && PlayingRummyGold.players.get(playerIndex).getMelds() != null) {
            ArrayList<Card> newHand = new ArrayList<>();
            newHand.addAll(cardsToRearrange);
            for (int index = 0; index < newHand.size(); index++) {
                for (int row = 0; row < PlayingRummyGold.players.get(playerIndex).getMelds().size(); row++) {
                    for (int position = 0; position < PlayingRummyGold.players.get(playerIndex).getMelds().get(row).size(); position++) {
                        if (PlayingRummyGold.players.get(playerIndex).getMelds().get(row).get(position).isSameCard(newHand.get(index))) {
                            boolean flag = game.removeCardFromList(newHand.get(index), cardsToRearrange);
                            // GameUtils.soundEnabled only gates this debug logging, here and
                            // below; it has no effect on where cards are placed.
                            if (GameUtils.soundEnabled)
                                Log.d("specialcase", "specialcase: " + flag);
                        }
                    }
                }
            }
        }

        // Each candidate is offered to every meld in order. The add methods change the live lists
        // returned by getMelds, so once a card lands in one meld the used check below finds it and
        // later melds skip it.
        for (int position = 0; position < cardsToRearrange.size(); position++) {
            Card card = cardsToRearrange.get(position);
            for (int index = 0; index < PlayingRummyGold.players.get(playerIndex).getMelds().size(); index++) {
                ArrayList<Card> trio = PlayingRummyGold.players.get(playerIndex).getMelds().get(index);
                // These validity results only feed the debug log below; card placement does not
                // depend on them.
                boolean isSequence = MeldFinder.isValidSequence(trio, playerIndex);
                boolean isSequenceWithAce = MeldFinder.isValidSequenceWithAce(trio, playerIndex);
                boolean isTrio = MeldFinder.isValidTrio(trio, playerIndex);
                boolean valid = isSequence || isSequenceWithAce || isTrio;
                if (GameUtils.soundEnabled) {
                    if (valid)
                        Log.d("setseq", "swapCardForUse: " + true);
                    else
                        Log.d("setseq", "swapCardForUse: " + false);
                }
                boolean used = false;
                for (int counter = 0; counter < PlayingRummyGold.players.get(playerIndex).getMelds().size(); counter++) {
                    if (PlayingRummyGold.players.get(playerIndex).getMelds().get(counter).contains(card)) {
                        used = true;
                        break;
                    }
                }
                if (!used) {
                    // cardsToRearrange does not shrink as cards are placed, so the candidate limit
                    // counts the cards gathered before this loop.
                    if (card.getRank() == 20) {
                        // Jokers are offered to run ends only when 3 or fewer candidates remain,
                        // and the set is the last resort. Reordering these calls changes where a
                        // joker lands. Natural cards first try to replace a joker in a run or set.
                        if (cardsToRearrange.size() <= 3 && !addToRunByRank(trio, card) && !addToRunByTempRank(trio, card)) {
                            addToSetOfRank(trio, card);
                        }
                    } else if (!addToSequenceByRank(trio, card) && !addToSequenceByTempRank(trio, card) && !addToSequenceWithSubstitute(trio, card) && !addToRunByRank(trio, card) && !addToRunByTempRank(trio, card)) {
                        addToSetOfRank(trio, card);
                    }
                }
            }
        }
    }
}
