package app.robot;

import cards.CardType;
import cards.MeldCardView;
import com.dorlario.cardsclub.PlayingCanasta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MeldPlanner {

    private final PlayingCanasta game;
    private final int playerIndex;
    private final ArrayList<MeldCardView> hand;
    private final int minPoints;
    private boolean takenFromPile = false;
    private ArrayList<ArrayList<MeldCardView>> sets;
    private ArrayList<ArrayList<MeldCardView>> pairs;
    private ArrayList<ArrayList<MeldCardView>> groups;
    private final ArrayList<MeldCardView> wildCards;

    private int points;

    public MeldPlanner(PlayingCanasta game, int playerIndex, ArrayList<MeldCardView> hand, int minPoints, boolean takenFromPile) {

        this.game = game;
        this.playerIndex = playerIndex;
        this.hand = hand;
        this.minPoints = minPoints;
        this.takenFromPile = takenFromPile;

        wildCards = new ArrayList<>();

        collectWildCards();
        planMelds(takenFromPile);
    }

    /**
     * Larger groups come first. Multiplying the comparison by -1 reverses the natural ascending
     * order, so a removeGroup call that drops index 0 drops the largest set.
     */
    private void sortBySizeDesc(ArrayList<ArrayList<MeldCardView>> list) {
        Collections.sort(list, new Comparator<ArrayList<MeldCardView>>() {
            @Override
            public int compare(ArrayList<MeldCardView> o1, ArrayList<MeldCardView> o2) {
                return Integer.compare(o1.size(), o2.size()) * -1;
            }
        });
    }

    /**
     * The group is copied because callers clear and reuse their running list right after this
     * call. Without the copy, every stored set or pair would share that one emptying list.
     */
    private void addGroup(ArrayList<MeldCardView> group, boolean isPair) {
        ArrayList<MeldCardView> copy = new ArrayList<>(group);
        if (isPair) {
            pairs.add(copy);
        } else {
            sets.add(copy);
        }
    }

    /**
     * Tries to bring a set/pair group up to the minimum meld requirement using wild cards.
     * @param group existing card group
     * @return true if minimum was reached
     */
    private boolean tryExtendToMinimum(ArrayList<MeldCardView> group) {

        if ( group.size() > 0 ){

            groups.clear();

            points = sumPoints(group);
            if ( minPoints <= points) {
                groups.add(group);
                return true;
            } else if ( wildCards.size() > 0 ) {
                // try adding one wild card
                ArrayList<MeldCardView> extended = addWildCard(group);

                points = sumPoints(extended);
                if ( minPoints <= points) {
                    groups.add(extended);
                    return true;
                } else if ( wildCards.size() > 0 ) {
                    // try adding two wild cards total
                    MeldCardView lastWild = wildCards.get( wildCards.size() - 1 );
                    extended.add( lastWild );
                    wildCards.remove( lastWild );
                    points += lastWild.getPoint();
                    if ( minPoints <= points) {
                        groups.add(extended);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private int sumPoints(ArrayList<MeldCardView> group) {
        int total = 0;
        for ( int i = 0; i < group.size(); i++ ) {
            total += group.get(i).getPoint();
        }
        return total;
    }

    /**
     * Refills the wild-card pool from the hand. The search methods call this first because
     * addWildCard removes cards from the pool, and an earlier search could otherwise leave it
     * short.
     */
    private void collectWildCards() {
        wildCards.clear();
        for ( int i = 0; i < hand.size(); i++ ) {
            if ( hand.get( i ).getProperty() == CardType.WildCard ) {
                wildCards.add( hand.get( i ) );
            }
        }
        game.sortByRank( wildCards );
    }

    /**
     * Sorts the cards of the hand into sets of three or more and pairs of equal rank.
     * @return the cards that went into sets
     */
    private ArrayList<MeldCardView> buildGroups() {

        groups = new ArrayList<>();
        sets = new ArrayList<>();
        pairs = new ArrayList<>();

        ArrayList<MeldCardView> usedCards = new ArrayList<>();
        ArrayList<MeldCardView> runningGroup = new ArrayList<>();
        ArrayList<MeldCardView> sorted = new ArrayList<>( hand );
        int i;
        game.sortByRank( sorted );

        MeldCardView lastCard = null;
        MeldCardView current;
        for ( i = 0; i < sorted.size(); i++ ) {

            // The first card only starts the running group. Each later card is compared against
            // lastCard, which always holds the first card of the current run.
            if ( i == 0 ) {
                lastCard = sorted.get( i );
                runningGroup.add( lastCard );

            } else {
                current = sorted.get( i );

                if ( lastCard.getRank() == current.getRank() ) {
                    // continue growing the group of equal ranks
                    runningGroup.add( current );

                } else {
                    // The check uses the run's first card, which is enough because every card in a
                    // run has the same rank. Runs of 3s and runs of wild cards are thrown away
                    // whatever their length.
                    if ( runningGroup.get( 0 ).getRank() == 3 || runningGroup.get( 0 ).getProperty() == CardType.WildCard ) {
                        // 3s and wild cards are never grouped into sets
                        runningGroup.clear();
                        lastCard = sorted.get( i );
                        runningGroup.add( lastCard );
                    } else if ( runningGroup.size() >= 3 ) {
                        // park the completed set and start a new group
                        usedCards.addAll( runningGroup );
                        addGroup( runningGroup, false );
                        runningGroup.clear();
                        lastCard = sorted.get( i );
                        runningGroup.add( lastCard );
                    } else if ( runningGroup.size() == 2 ) {
                        // park the completed pair and start a new group
                        addGroup( runningGroup, true );
                        runningGroup.clear();
                        lastCard = sorted.get( i );
                        runningGroup.add( lastCard );
                    } else {
                        // group smaller than 2 — discard it
                        runningGroup.clear();
                        lastCard = sorted.get( i );
                        runningGroup.add( lastCard );
                    }
                }
            }
        } // end loop

        // handle the group left running after the final card
        if ( runningGroup.size() > 0 ) {

            if ( runningGroup.get( 0 ).getRank() == 3 || runningGroup.get( 0 ).getProperty() == CardType.WildCard ) {
                // 3s and wild cards are never grouped into sets
            } else {

                if ( runningGroup.size() >= 3 ) {
                    // park the final set
                    usedCards.addAll( runningGroup );
                    addGroup( runningGroup, false );
                } else if ( runningGroup.size() == 2 ) {
                    // park the final pair
                    addGroup( runningGroup, true );
                }
            }

        }

        // The sets are sorted by size here. Pairs keep their rank order, and the pair searches
        // start from the end of that list.
        sortBySizeDesc( sets );

        StringBuilder sb = new StringBuilder();
        for ( i = 0; i < sets.size(); i++ ) {
            sb.append( sets.get( i ) );
            sb.append( " , " );
        }

        sb = new StringBuilder();

        for ( i = 0; i < pairs.size(); i++ ) {
            sb.append( pairs.get( i ) );
            sb.append( " , " );
        }

        return usedCards;
    }

    // Searches for a combination of sets to reach the minimum points
    private boolean canReachMinimumWithSets() {

        int total = 0;
        points = 0;

        groups.clear();
        collectWildCards();

        // add every set
        for ( int i = 0; i < sets.size(); i++ ) {
            points += sumPoints( sets.get( i ) );
            groups.add( sets.get( i ) );
        }

        // The set points are saved so the set-extension pass below can take them back out before
        // the sets are counted again with their wild cards.
        total += points;

        // check whether the point value meets the minimum
        if ( minPoints <= points) {

            if ( takenFromPile ) {
                return true;
            } else if ( (hand.size() - getGroupCardCount() - wildCards.size()) >= 3 ) {
                // there must still be at least 3 cards left for the player
                return true;
            }

            return false;
        }

        // try combining pairs with wild cards
        if ( pairs.size() > 0 ) {

            // Keeps the pairs that got one wild card, so the second pass can give each of them a
            // second one.
            ArrayList<ArrayList<MeldCardView>> lastGroup = new ArrayList<>();
            ArrayList<MeldCardView> extended;

            // go through the pairs starting with the last one until the minimum is reached
            for ( int i = pairs.size() - 1; i >= 0; i-- ) {
                // add a wild card to each pair
                if ( (extended = addWildCard( pairs.get( i ) )).size() > 0 ) {

                    points += sumPoints( extended );
                    groups.add( extended );
                    lastGroup.add( extended );

                    // point value reached?
                    if ( minPoints <= points) {

                        if ( takenFromPile ) {
                            return true;
                        } else if ( (hand.size() - getGroupCardCount() - wildCards.size()) >= 3 ) {
                            // there must still be at least 3 cards left for the player
                            return true;
                        }

                        return false;
                    }

                } else {
                    break;
                }
            }

            // add a second wild card to each extended pair
            for ( int i = 0; i < lastGroup.size(); i++ ) {
                if ( wildCards.size() > 0 ) {
                    groups.remove( lastGroup.get( i ) );
                    MeldCardView lastWild = wildCards.get( wildCards.size() - 1 );
                    lastGroup.get( i ).add( lastWild );
                    wildCards.remove( lastWild );
                    points += lastWild.getPoint();
                    groups.add( lastGroup.get( i ) );

                    // point value reached?
                    if ( minPoints <= points) {

                        if ( takenFromPile ) {
                            return true;
                        } else if ( (hand.size() - getGroupCardCount() - wildCards.size()) >= 3 ) {
                            // there must still be at least 3 cards left for the player
                            return true;
                        }

                        return false;
                    }
                } else {
                    break;
                }
            }
        }

        // check whether the point value reaches the minimum when combined with wild cards
        if ( sets.size() > 0 ) {

            // Takes away the plain set points added earlier, because each extended set added below
            // brings its full value again. Example: sets worth 60 plus pair extensions worth 30
            // give 90. Subtracting 60 leaves 30, and an extended set worth 75 then makes 105.
            points -= total;
            ArrayList<MeldCardView> extended;

            // Each set is swapped in groups for a copy holding up to three more wild cards.
            for ( int i = 0; i < sets.size(); i++ ) {
                if ( (extended = addWildCard( sets.get( i ) )).size() > 0 ) {

                    groups.remove( sets.get( i ) );
                    points += sumPoints( extended );
                    groups.add( extended );

                    // point value reached?
                    if ( minPoints <= points) {
                        if ( takenFromPile ) {
                            return true;
                        } else if ( (hand.size() - getGroupCardCount() - wildCards.size()) >= 3 ) {
                            // there must still be at least 3 cards left for the player
                            return true;
                        }

                        return false;
                    }

                    if ( wildCards.size() > 0 ) {
                        groups.remove( extended );
                        MeldCardView lastWild = wildCards.get( wildCards.size() - 1 );
                        extended.add( lastWild );
                        wildCards.remove( lastWild );
                        points += lastWild.getPoint();
                        groups.add( extended );

                        // point value reached?
                        if ( minPoints <= points) {
                            if ( takenFromPile ) {
                                return true;
                            } else if ( (hand.size() - getGroupCardCount() - wildCards.size()) >= 3 ) {
                                // there must still be at least 3 cards left for the player
                                return true;
                            }

                            return false;
                        }

                        if ( wildCards.size() > 0 ) {
                            groups.remove( extended );
                            lastWild = wildCards.get( wildCards.size() - 1 );
                            extended.add( lastWild );
                            wildCards.remove( lastWild );
                            points += lastWild.getPoint();
                            groups.add( extended );

                            // point value reached?
                            if ( minPoints <= points) {
                                if ( takenFromPile ) {
                                    return true;
                                } else if ( (hand.size() - getGroupCardCount() - wildCards.size()) >= 3 ) {
                                    // there must still be at least 3 cards left for the player
                                    return true;
                                }

                                return false;
                            }
                        }
                    }
                } else {
                    // Running out of wild cards ends the search with false, even if later sets are
                    // left untried.
                    return false;
                }
            }
        }

        return false;
    }

    // Checks whether the point value reaches the minimum when combined with wild cards
    private boolean canReachMinimumWithPairs() {

        points = 0;
        groups.clear();
        collectWildCards();

        // add every set
        for (int i = 0; i < sets.size(); i++) {
            points += sumPoints( sets.get( i ) );
            groups.add( sets.get( i ) );
        }

        // point value reached?
        if ( minPoints <= points) {

            if ( takenFromPile ) {
                return true;
            } else if ( (hand.size() - getGroupCardCount() - wildCards.size()) >= 3 ) {
                // there must still be at least 3 cards left for the player
                return true;
            }

            return false;
        }

        // check whether the point value reaches the minimum when combined with wild cards
        if ( sets.size() > 0 ) {

            // The plain set total is dropped here. From this point, points counts only the
            // extended groups added below, plus any sets left in groups from the first loop.
            points = 0;
            ArrayList<MeldCardView> extended;

            for ( int i = 0; i < sets.size(); i++ ) {
                if ( (extended = addWildCard( sets.get( i ) )).size() > 0 ) {

                    groups.remove( sets.get( i ) );
                    points += sumPoints( extended );
                    groups.add( extended );

                    // point value reached?
                    if ( minPoints <= points) {

                        if ( takenFromPile ) {
                            return true;
                        } else if ( (hand.size() - getGroupCardCount() - wildCards.size()) >= 3 ) {
                            // there must still be at least 3 cards left for the player
                            return true;
                        }

                        return false;
                    }

                    if ( wildCards.size() > 0 ) {
                        groups.remove( extended );
                        MeldCardView lastWild = wildCards.get( wildCards.size() - 1 );
                        extended.add( lastWild );
                        points += lastWild.getPoint();
                        wildCards.remove( lastWild );
                        groups.add( extended );

                        // point value reached?
                        if ( minPoints <= points) {
                            if ( takenFromPile ) {
                                return true;
                            } else if ( (hand.size() - getGroupCardCount() - wildCards.size()) >= 3 ) {
                                // there must still be at least 3 cards left for the player
                                return true;
                            }

                            return false;
                        }

                        if ( wildCards.size() > 0 ) {
                            groups.remove( extended );
                            lastWild = wildCards.get( wildCards.size() - 1 );
                            extended.add( lastWild );
                            points += lastWild.getPoint();
                            wildCards.remove( lastWild );
                            groups.add( extended );

                            // point value reached?
                            if ( minPoints <= points) {
                                if ( takenFromPile ) {
                                    return true;
                                } else if ( (hand.size() - getGroupCardCount() - wildCards.size()) >= 3 ) {
                                    // there must still be at least 3 cards left for the player
                                    return true;
                                }

                                return false;
                            }
                        }
                    }
                } else {
                    break;
                }
            }
        }

        // check whether the point value reaches the minimum when combined with wild cards
        if ( pairs.size() > 0 ) {

            ArrayList<MeldCardView> extended;

            // extend the pairs with wild cards, starting with the last one
            for ( int i = pairs.size() - 1; i >= 0; i-- ) {
                // add a wild card to each pair
                if ( (extended = addWildCard( pairs.get( i ) )).size() > 0 ) {

                    points += sumPoints( extended );
                    groups.add( extended );

                    // point value reached?
                    if ( minPoints <= points) {

                        if ( takenFromPile ) {
                            return true;
                        } else if ( (hand.size() - getGroupCardCount() - wildCards.size()) >= 3 ) {
                            // there must still be at least 3 cards left for the player
                            return true;
                        }

                        return false;
                    }

                    if ( wildCards.size() > 0 ) {
                        groups.remove( extended );
                        int i2 = wildCards.size() - 1;
                        extended.add( wildCards.get( i2 ) );
                        points += wildCards.get( i2 ).getPoint();
                        wildCards.remove( i2 );
                        groups.add( extended );

                        // point value reached?
                        if ( minPoints <= points) {
                            if ( takenFromPile ) {
                                return true;
                            } else if ( (hand.size() - getGroupCardCount() - wildCards.size()) >= 3 ) {
                                // there must still be at least 3 cards left for the player
                                return true;
                            }

                            return false;
                        }

                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Takes the last wild card in the pool and returns a new list holding the group plus that
     * card. The input group is left unchanged. The wild card is removed from the pool, so repeated
     * calls use up the pool. When the pool is empty, the result is an empty list, and callers use
     * size() == 0 to mean no wild card was available.
     */
    private ArrayList<MeldCardView> addWildCard(ArrayList<MeldCardView> group) {

        ArrayList<MeldCardView> extended = new ArrayList<>();
        MeldCardView lastWild;

        if ( wildCards.size() > 0 ) {
            extended.addAll( group );
            // add another wild card
            lastWild = wildCards.get( wildCards.size() - 1 );
            extended.add( lastWild );
            // remove the wild card from the collection
            wildCards.remove( lastWild );
        }

        return extended;
    }

    /**
     * Builds the groups and may drop one pair or set, so that the planner does not meld so many
     * cards that too few stay in hand. When the card came from the pile, the dropping only happens
     * if the hand holds no more cards than the counted melded cards.
     */
    private void planMelds(boolean takenFromPile) {

        ArrayList<MeldCardView> carryOver = buildGroups();

        // card taken from the discard pile — only go on when the hand holds no more cards than the grouped ones
        if ( takenFromPile ) {

            if ( hand.size() > countMeldedCards() ) {
                // nothing to drop
                return;
            }
        }

        // check whether too few cards would be left over after melding
        boolean mustDrop = hand.size() < (carryOver.size() + wildCards.size() + (pairs.size() * 2) + (PlayingCanasta.compactScore && game.deckCards.size() < 35 ? 2 : 4));

        if ( mustDrop ) {

            // check for any immediate pairs
            if ( pairs.size() > 0 ) {

                // A pair is dropped before a set. A set is only tried when no pair could be
                // removed.
                if ( removeGroup( pairs, takenFromPile ) ) {
                    return;
                }

                // fall back to a set if no pair was removed
                if ( sets.size() > 0 ) {
                    removeGroup( sets, takenFromPile );
                    return;
                }

            } else if ( sets.size() > 0 ) {
                // check for any immediate sets
                removeGroup( sets, takenFromPile );
                return;
            }
        }
    }

    /**
     * Removes a meld from a group list, preferring the group that shares the rank of the top
     * discard when the card was taken from the discard pile.
     * @param groups list of candidate groups
     * @param takenFromPile preferring the discard-top rank when true
     * @return true if a group was removed
     */
    boolean removeGroup(ArrayList<ArrayList<MeldCardView>> groups, boolean takenFromPile) {

        // always remove the first group
        if ( !takenFromPile ) {
            groups.remove(0);
            return true;
        }

        MeldCardView topDiscard = game.discardedCards.get( this.game.discardedCards.size() - 1 );

        // remove the last group sharing the rank of the top discard pile card
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (topDiscard.getRank() == groups.get( i ).get( 0 ).getRank() ) {
                groups.remove( i );
                return true;
            }
        }

        return false;
    }

    // number of wild cards plus the cards in pairs and sets
    private int countMeldedCards() {

        int meldedCard = 0;
        collectWildCards();

        meldedCard += wildCards.size();
        for ( int i = 0; i < pairs.size(); i++ ) {
            meldedCard += pairs.get( i ).size();
        }

        for ( int i = 0; i < sets.size(); i++ ) {
            meldedCard += sets.get( i ).size();
        }

        return meldedCard;
    }

    // number of cards having the rank of the passed group,
    // counting the group and the matching cards in the discard pile
    private int countWithRankCards(ArrayList<MeldCardView> group) {
        int rankCounter = group.size();
        int rank, k;

        if ( !group.isEmpty() ) {
            rank = group.get( 0 ).getRank();

            // count the cards of this rank in the discard pile
            for (k = 0; k < this.game.discardedCards.size(); k++) {
                if (!group.contains( this.game.discardedCards.get( k ) ) && rank == this.game.discardedCards.get( k ).getRank()) {
                    // count this card as well
                    rankCounter++;
                }
            }
        }

        return rankCounter;
    }

    /**
     * Moves the group holding the given rank to the front of groups. playGroups melds groups[0]
     * first, so the group made with the discard goes down before the others.
     */
    private void moveGroupWithRankFirst(MeldCardView cardRank) {
        for (int i = 0; i < this.groups.size(); i++) {
            if (!this.groups.get( i ).isEmpty() && this.groups.get( i ).get( 0 ).getRank() == cardRank.getRank()) {
                // move this group with the cardRank to the first of list
                this.groups.add( 0, this.groups.remove( i ) );
                break;
            }
        }
    }

    // take the last discarded card
    // and add it to the front of the sets
    public boolean takeTopDiscard() {

        if (this.game.discardedCards.isEmpty()) {
            // no card available
            return false;
        }

        groups.clear();
        // grab the topmost card (last position)
        MeldCardView lastDiscardedCard = game.discardedCards.get( this.game.discardedCards.size() - 1 );

        // collect the same-rank cards from the hand
        ArrayList<MeldCardView> group = new ArrayList<>();

        for (int i = 0; i < hand.size(); i++) {
            if (lastDiscardedCard.getRank() == hand.get( i ).getRank()) {
                group.add( hand.get( i ) );
            }
        }

        if (group.size() >= 2) {
            // enough cards to open the set
            // take out of the pairs
            pairs.remove( group );
            // Any set of the same rank is replaced, so those cards are not stored twice.
            for (int i = 0; i < sets.size(); i++) {
                if (sets.get( i ).get( 0 ).getRank() == group.get( 0 ).getRank()) {
                    sets.remove( i );
                    break;
                }
            }

            group.add( lastDiscardedCard );
            // add the group to the main list of groups
            sets.add( 0, group );

            // check whether the player will satisfy minimum card per turn condition
            if ( meetsMinimum(true) ) {

                // remove the card from the discard pile
                game.discardedCards.remove( lastDiscardedCard );

                this.takenFromPile = true;
                // may contain more sets
                playGroups();
                return true;
            }
        }

        return false;
    }

    // look for a single set or extended pair worth the minimum points
    // canTakePile allows sets of more than 4 cards in the last search
    public boolean findGroupForTake(boolean canTakePile) {

        // first look for sets of at most 4 cards worth the minimum
        groups.clear();

        for (int i = sets.size() - 1; i >= 0; i--) {
            ArrayList<MeldCardView> group = sets.get( i );

            // can take only sets with at most 4 cards
            if (group.size() > 4) {
                continue;
            }

            points = sumPoints( group );
            if (points >= minPoints) {
                groups.add( group );
                return true;
            }
        }

        // try the last pair extended with one or two wild cards
        {
            collectWildCards();
            {
                points = 0;
                groups.clear();

                if (pairs.size() > 0) {

                    ArrayList<MeldCardView> pair = pairs.get( pairs.size() - 1 );
                    ArrayList<MeldCardView> extended;
                    points = sumPoints( pair );

                    if (wildCards.size() > 0) {
                        extended = addWildCard( pair );
                        points = sumPoints( extended );
                        if (points >= minPoints) {
                            groups.add( extended );
                            return true;
                        } else if (wildCards.size() > 0) {
                            pair = extended;
                            extended = addWildCard( pair );
                            points = sumPoints( extended );
                            if (points >= minPoints) {
                                groups.add( extended );
                                return true;
                            }
                        }
                    }
                }
            }
        }

        // look for the sets to complete
        points = 0;

        if (sets.size() > 0) {
            for (int i = sets.size() - 1; i >= 0; i--) {

                // The pool is refilled for each set, so every candidate gets the full set of wild
                // cards.
                collectWildCards();
                ArrayList<MeldCardView> group = sets.get( i );

                // sets of more than 4 cards only when canTakePile
                if (!canTakePile && group.size() > 4) {
                    // drop trials with sets having more than 4
                    continue;
                }

                groups.clear();

                points = sumPoints( group );
                if (points >= minPoints) {
                    groups.add( group );
                    return true;
                }

                ArrayList<MeldCardView> extended;
                collectWildCards();

                if (wildCards.size() > 0) {
                    extended = addWildCard( group );
                    points = sumPoints( extended );
                    if (points >= minPoints) {
                        groups.add( extended );
                        return true;
                    } else if (wildCards.size() > 0) {
                        group = extended;
                        extended = addWildCard( group );
                        points = sumPoints( extended );
                        if (points >= minPoints) {
                            groups.add( extended );
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Melds the chosen groups one after another with delays.
     */
    public void playGroups() {

        if (groups.size() > 0) {
            final ArrayList<MeldCardView> group = groups.get( 0 );
            // allow enough delay for meld animations
            if (PlayingCanasta.animHandler != null)
                PlayingCanasta.animHandler.postDelayedOrQueue( new Runnable() {
                    @Override
                    public void run() {
                        game.addCardToMeld( playerIndex, group, null );

                        if (PlayingCanasta.animationScheduler != null)
                            PlayingCanasta.animationScheduler.postDelayedOrQueue( new Runnable() {
                                @Override
                                public void run() {
                                    // The group is removed only after the meld delay, so groups
                                    // keeps its current first entry until the next call.
                                    groups.remove( group );
                                    playGroups();
                                }
                            }, 708 );
                    }
                }, 850 );

        } else if (takenFromPile) {
            if (PlayingCanasta.animationScheduler != null)
                PlayingCanasta.animationScheduler.postDelayedOrQueue( new Runnable() {
                    @Override
                    public void run() {

                        hand.addAll( game.discardedCards );
                        game.discardedCards.clear();
                        game.layoutHelper.rearrangeRobotCards( playerIndex, true, false );
                    }
                }, 400 );

            // This is cleared at once, not inside the delayed task, so a later call does not
            // collect the pile again.
            takenFromPile = false;
        } else {
            game.showMelds( hand, playerIndex );
        }
    }

    // look for a group that can be completed to reach the minimum, using up to two wild cards
    // returns true if there is such a group, otherwise false
    public boolean findCompletingGroup() {

        points = 0;
        groups.clear();
        ArrayList<MeldCardView> group, extended;

        // check first whether the last set can create a meldable group
        if (sets.size() > 0) {
            group = sets.get( sets.size() - 1 );
            points = sumPoints( group );
            if (minPoints <= points) {
                groups.add( sets.get( sets.size() - 1 ) );
                return true;
            }
        }

        // check whether a pair can complete a set
        if (pairs.size() > 0) {

            group = addWildCard( pairs.get( pairs.size() - 1 ) );

            if (group.size() > 0) {
                points = sumPoints( group );
                if (minPoints <= points) {
                    groups.add( group );
                    return true;
                }

                if (wildCards.size() > 0) {
                    extended = addWildCard( group );
                    points = sumPoints( extended );
                    if (minPoints <= points) {
                        groups.add( extended );
                        return true;
                    }
                }

            }
        }

        // check whether a set can be completed
        if (sets.size() > 0) {
            // The pool is refilled so that the set can use the wild cards the pair attempt took.
            collectWildCards();
            group = addWildCard( sets.get( sets.size() - 1 ) );
            if (group.size() > 0) {
                points = sumPoints( group );
                if (minPoints <= points) {
                    groups.add( group );
                    return true;
                }

                if (wildCards.size() > 0) {
                    extended = addWildCard( group );
                    points = sumPoints( extended );
                    if (minPoints <= points) {
                        groups.add( extended );
                        return true;
                    } else if (wildCards.size() > 0) {
                        group = extended;
                        extended = addWildCard( group );
                        points = sumPoints( extended );
                        if (minPoints <= points) {
                            groups.add( extended );
                            return true;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }


    // check for minimum meld value taking the card in the discard pile?
    public boolean meetsMinimum(boolean takenFromXtraCards) {

        int cardsLeft = 0;

        points = 0;
        groups.clear();

        // add sets until the minimum is reached
        for (int i = 0; i < sets.size(); i++) {
            if (points >= minPoints) {
                // point value reached
                break;
            }

            points += sumPoints( sets.get( i ) );
            groups.add( sets.get( i ) );
            cardsLeft += sets.get( i ).size();
        }

        // Without the flag, the check also needs at least one wild card in the pool and a hand big
        // enough to hold the set cards, 5 more cards and the wild cards.
        if (takenFromXtraCards) {
            if ((points >= minPoints) && ((cardsLeft + 3) <= hand.size())) {
                return true;
            }
        } else if ((points >= minPoints) && wildCards.size() > 0 && (cardsLeft + 5 + wildCards.size()) <= hand.size()) {
            // at least 5 cards besides the wild cards must remain in the hand
            return true;
        }

        return false;
    }

    /**
     * Tries to meld the top discard card when the sets combination reaches the minimum.
     * @return true if melding succeeded
     */
    public boolean meldDiscardWithSets() {

        MeldCardView lastDiscardedCard = game.discardedCards.get( this.game.discardedCards.size() - 1 );

        // collect the same-rank cards from the hand to build the group
        ArrayList<MeldCardView> group = new ArrayList<>();

        for (int i = 0; i < hand.size(); i++) {
            if (lastDiscardedCard.getRank() == hand.get( i ).getRank()) {
                group.add( hand.get( i ) );
            }
        }

        if (group.size() >= 2 && canReachMinimumWithSets()) {
            // enough cards to open the set

            // take out of the pairs
            pairs.remove( group );

            group.add( lastDiscardedCard );

            // drop an existing set sharing the rank to prevent overlaps
            for (int i = 0; i < sets.size(); i++) {
                if (sets.get( i ).get( 0 ).getRank() == group.get( 0 ).getRank()) {
                    sets.remove( i );
                    break;
                }
            }

            // add the group to the main list of groups
            sets.add( 0, group );

            // remove the card from the discard pile
            game.discardedCards.remove( lastDiscardedCard );
            takenFromPile = true;

            // rebuild the groups with the changed sets
            canReachMinimumWithSets();
            moveGroupWithRankFirst( lastDiscardedCard );
            playGroups();
            return true;
        }

        return false;
    }

    /**
     * Tries to meld the top discard card, extending the group with wild cards or
     * combining it with other sets and pairs when needed.
     * @return true if melding succeeded
     */
    public boolean meldDiscardWithPairs() {


        MeldCardView lastDiscardedCard = game.discardedCards.get( this.game.discardedCards.size() - 1 );


        // collect the same-rank cards from the hand to build the group
        ArrayList<MeldCardView> group = new ArrayList<>();

        for (int i = 0; i < hand.size(); i++) {
            if (lastDiscardedCard.getRank() == hand.get( i ).getRank()) {
                group.add( hand.get( i ) );
            }
        }

        if (group.size() >= 2) {
            // enough cards to open the set

            // take out of the pairs
            pairs.remove( group );
            for (int i = 0; i < sets.size(); i++) {
                if (sets.get( i ).get( 0 ).getRank() == group.get( 0 ).getRank()) {
                    sets.remove( i );
                    break;
                }
            }

            group.add( lastDiscardedCard );
            // add the group to the main list of groups
            sets.add( 0, group );
            takenFromPile = true;

            // check whether the player will satisfy minimum card per turn condition
            if (!meetsMinimum(true)) {

                // with at most 4 cards of the rank in play, extend the group with wild cards,
                // otherwise look for other combinations
                if ((countWithRankCards( group ) <= 4) && tryExtendToMinimum( group )) {
                    // the extended group reaches the minimum
                } else if (!canReachMinimumWithSets() && !canReachMinimumWithPairs()) {
                    // can't reach the minimum points with sets
                    return false;
                }
            }

            moveGroupWithRankFirst( lastDiscardedCard );
            // The card is taken off the pile only after the checks pass. It is removed before
            // playGroups starts the delayed melds.
            game.discardedCards.remove( lastDiscardedCard );
            playGroups();

            return true;
        }

        return false;
    }

    public int getGroupCardCount() {
        int count = 0;
        // groups is null until buildGroups runs, so the count is 0 before that.
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                count += groups.get( i ).size();
            }
        }
        return count;
    }

    /**
     * The pairs-first search runs first, and the sets-first search is only tried when it fails.
     * Either way, groups holds the result of the search that ran last.
     */
    public boolean canReachMinimum() {
        if (canReachMinimumWithPairs()) {
            return true;
        }

        return canReachMinimumWithSets();
    }

}
