/*
 * Finds and arranges rummy melds in a list of Card objects: sets of equal rank (type 1) and
 * same-suit runs of rising rank (type 2). Greedy extractors pull runs and sets out of a hand list.
 * bestMelds and bestArrangement run both extraction orders on copies and keep the one leaving
 * fewer loose points. attachLooseCards and improveTwoMelds then move cards between melds and the
 * loose cards when that lowers the points left, where each card counts its rank capped at 10.
 * Several helpers sort or shrink the lists passed to them in place, so callers that need the
 * original order pass copies.
 */
package app.rummy;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import utility.GameUtils;

// Meld type 1 is a set (same rank), type 2 is a run (same suit, consecutive ranks).
public class MeldFinder {

    /**
     * Returns a new list with the first stretch of three or more adjacent cards, in list order,
     * where each card has the previous card's suit and a rank one higher. Returns null if there is
     * none, which includes an empty list. With sorted true the caller's list is first sorted in
     * place by Card's natural order, and the caller sees that order. Example: 5, 6 and 7 of hearts
     * followed by the 9 of spades returns the three hearts once the 9 breaks the chain.
     */
    private ArrayList<Card> findRun(ArrayList<Card> hand1,boolean sorted) {
        if (sorted) {
            Collections.sort(hand1);
            // Logs the sorted hand only when GameUtils.soundEnabled is true.
            if(GameUtils.soundEnabled) Log.d("{TAG}", "getSequence: SORT" + hand1);
        }
        ArrayList<Card> seq = new ArrayList<>();
        String currentSq = ""; //suit of the current run
        int currentLastRank = -1;
        int rsc = 0;// run Seq Count i.e number of cards in current run.
        for (int i = 0; i < hand1.size(); i++) {
            Card card = hand1.get(i);
            if (currentLastRank == -1) {
                currentLastRank = card.getRank();
                rsc = rsc + 1;
                currentSq = card.getSuit();
                seq.add(card);

            } else if (card.getSuit().contentEquals(currentSq) && card.getRank() == currentLastRank + 1) {
                currentLastRank = card.getRank();
                rsc = rsc + 1;
                seq.add(card);
            } else {
                // A finished chain of three or more is returned at once, so later or longer runs
                // further on are never looked at.
                if (rsc >= 3) {
                    return seq;
                }
                // The breaking card starts a new chain of one, with its own suit and rank.
                currentLastRank = card.getRank();
                currentSq = card.getSuit();
                seq.clear();
                seq.add(card);
                rsc = 1;
            }
        }
        // A chain that runs to the end of the list has no breaking card after it, so it is checked
        // here.
        if (rsc >= 3) {
            return seq;
        }
        return null;
    }
    /**
     * Same scan as findRun, but it groups adjacent equal ranks. With sort true the caller's list
     * is reordered by descending rank, so the highest rank held three or more times is found
     * first. Returns a new list or null. Example: ranks 4 4 4 9 9 9 sort to 9 9 9 4 4 4, and the
     * three 9s are returned.
     */
    private ArrayList<Card> findSet(ArrayList<Card> hand1,boolean sort){
        if(sort) sortByRankDesc(hand1);
        ArrayList<Card> set = new ArrayList<>();
        int currentLastRank = -1;
        int count =0;//number of cards in the current set
        for (int i = 0; i < hand1.size(); i++) {
            Card card = hand1.get(i);
            if (currentLastRank == -1) {
                currentLastRank = card.getRank();
                count++;
                set.add(card);
            } else if (card.getRank() == currentLastRank) {
                count++;
                set.add(card);
            } else {
                if (count >= 3) {
                    return set;
                }
                currentLastRank = card.getRank();
                set.clear();
                set.add(card);
                count = 1;
            }
        }
        if (count >= 3) {
            return set;
        }
        return null;
    }
    /**
     * True only when exactly two cards in hand have this rank, so three or more give false. The
     * first loop changes the caller's list by taking out the null entries it meets, before getRank
     * is called on each card.
     */
    private boolean hasTwoOfRank(ArrayList<Card> hand, int rank) {
        boolean coin=false;
        for (int x = 0; x < hand.size(); x++) if(hand.get(x)==null) hand.remove(hand.get(x));
        int count = 0;
        for (int x = 0; x < hand.size(); x++) {
            if (hand.get(x).getRank() ==(rank))
                count = count + 1;
        }
        if (count == 2)
            coin= true;
        return coin;
    }
    /**
     * Stops at the first card that matches both rank and suit number; an empty list gives false.
     */
    private boolean containsCard(ArrayList<Card> hand, int rank, int suit) {
        boolean coin=false;
        for (int x = 0; x < hand.size(); x++) {
            if (hand.get(x).getRank() == rank
                    && hand.get(x).getSuitInt() == (suit)) {
                coin= true;
                break;
            }
        }
        return coin;
    }
    /**
     * Collects the cards of rc that pair with a same-suit card one or two ranks below them, which
     * are possible starts of runs, without changing rc itself.
     */
    private ArrayList<Card> collectPartialRuns(ArrayList<Card> rc){
        ArrayList<Card> runs = new ArrayList<>();
        ArrayList<Card> rc1=new ArrayList<>(rc);
        // After sorting by suit and reversing, the lowest suit number comes first and, inside each
        // suit, the highest rank comes first, so each pass starts from the top card of a suit.
        sortBySuit(rc1);
        Collections.reverse(rc1);
        while (!rc1.isEmpty()){
            boolean added=false;
            // Each pass takes the first remaining card and adds every card of its suit one or two
            // ranks below it. The first card itself is added once, after its first match. Example:
            // with the 9 and 7 of one suit, the 7 is two below the 9, so runs gets the 7 and then
            // the 9.
            Card otherOwner=rc1.get(0);

            for(Card card_1:rc1){
                if(card_1.getSuitInt()==otherOwner.getSuitInt()&&
                        (card_1.getRank()==otherOwner.getRank()-1||
                                card_1.getRank()==otherOwner.getRank()-2)){
                    runs.add(card_1);
                    if(!added)runs.add(otherOwner);
                    added=true;
                }
            }
            // A card with no partner below is dropped and matched cards leave together, so rc1
            // shrinks on every pass and the loop ends.
            if(!added) {
                rc1.remove(otherOwner);
            }
            else {
                rc1.removeAll(runs);
            }
        }
        // rc1 is empty at this point, so it is refilled with every card not yet in runs for a
        // second pass.
        rc1.addAll(rc);
        rc1.removeAll(runs);
        if(runs.size()>0){
            int k=0;
            // The second pass walks runs by index while appending to it, so newly added cards are
            // also checked for same-suit cards one or two ranks below. It stops when no unmatched
            // cards remain or when the index passes the end of runs.
            while (true) {
                if (rc1.isEmpty()) break;
                boolean added = false;
                Card otherOwner = runs.get(k);
                for (Card card_1 : rc1) {
                    if (card_1.getSuitInt() == otherOwner.getSuitInt() &&
                            (card_1.getRank() == otherOwner.getRank() - 1 ||
                                    card_1.getRank() == otherOwner.getRank() - 2)) {
                        runs.add(card_1);
                        added = true;
                    }
                }

                if (added) {
                    rc1.removeAll(runs);
                }
                k++;
                if (k > runs.size()-1) break;
            }
        }
        return runs;
    }

    /**
     * Gathers the cards in leftOver that have card's rank. With two or more of them it appends
     * card and returns the set, otherwise it returns null. Example: card of rank 8 with two 8s in
     * leftOver gives those two 8s followed by card.
     */
    private ArrayList<Card> findSetWith(Card card, ArrayList<Card> leftOver){
        ArrayList<Card> set=new ArrayList<>(4);
        for(int i=0;i<leftOver.size();i++) {
            if (card.getRank() == leftOver.get(i).getRank()) {
                set.add(leftOver.get(i));
            }
        }
        if(set.size()>=2){
            set.add(card);
            return set;
        }
        return null;
    }
    /**
     * Works on a copy and returns every card of the highest rank, counting down from 13 to 1, that
     * occurs at least three times, or null. Ranks outside 1 to 13 are never grouped.
     */
    ArrayList<Card> findSetDescending(ArrayList<Card> rc){
        ArrayList<Card> rc1=new ArrayList<>();
        rc1.addAll(rc);
        sortByRank(rc1);
        ArrayList<Card> result=new ArrayList<>();
        for(int rank=13;rank>0;rank--){
            for(int i=0;i<rc1.size();i++){
                if(rc1.get(i).getRank()==rank) result.add(rc1.get(i));
            }
            if(result.size()>=3){
                return result;
            }
            result.clear();
        }
        return null;
    }
    /**
     * Reorders hand in place and returns it. The cards of bestMelds come first, meld by meld,
     * followed by the remaining cards in the order arrangeAvoiding builds from hand and leftOver.
     */
    public ArrayList<Card> arrangeHand(ArrayList<Card> hand, ArrayList<Card> leftOver ){
        // bestMelds works on its own copies, so arranged only supplies its input here and is then
        // cleared and reused to collect the output.
        ArrayList<Card> arranged=new ArrayList<>(hand);
        ArrayList<Meld> meld=bestMelds(arranged);
        arranged.clear();
        for(Meld meld1 :meld){
            arranged.addAll(meld1.getCards());
            // Taking the melded cards out of hand leaves only the loose cards for arrangeAvoiding
            // to order.
            hand.removeAll(meld1.getCards());
        }

        final ArrayList<Card> partialRun=arrangeAvoiding(hand,leftOver);
        for(Card card:partialRun){
            hand.remove(card);
            arranged.add(card);
        }
        // Cards already placed in arranged are taken out of hand before it is prepended, so hand
        // does not hold them twice.
        hand.removeAll(arranged);
        hand.addAll(0,arranged);

        return hand;
    }

    /**
     * Looks for a card near either end of a run (hand) that can be cut off, along with every card
     * beyond it, while at least three cards stay, and that shares its rank with two or more
     * leftOver cards. On success the cut cards are removed from hand and a set meld of that card
     * plus the matching leftOver cards is returned; otherwise it returns null and hand is
     * unchanged. Expects at least four cards.
     */
    Meld findSplitSet(ArrayList<Card> hand, ArrayList<Card> leftOver) {
        ArrayList<Card> other = new ArrayList<>();
        // begin is the last index that can be cut from the front and end the first that can be cut
        // to the back. With 5 cards begin is 1 and end is 3: cutting index 0 or 1 leaves 4 or 3
        // cards, cutting from 3 or 4 to the end leaves 3 or 4, and index 2 is skipped. With 4
        // cards only indexes 0 and 3 qualify.
        int begin = hand.size() - 4;
        int end = (hand.size() == 4) ? 3 : hand.size() - 2;
        for (int i = 0; i < hand.size(); i++) {
            if ((i <= begin || i >= end)) {
                Card cardStart = hand.get(i);
                other.clear();
                other.add(cardStart);

                for (int x = 0; x < leftOver.size(); x++) {
                    Card card = leftOver.get(x);
                    if (cardStart.getRank() == card.getRank()) {
                        other.add(card);
                    }
                }
                if (other.size() >= 3) {
                    ArrayList<Card> removed = new ArrayList<>();
                    // Only cardStart goes into the set, but the other cut cards are taken out of
                    // the run too. leftOver is not changed here.
                    if (i <= begin) {
                        for (int k = 0; k <= i; k++) {
                            removed.add(hand.get(k));
                        }
                    } else if (i >= end) {
                        for (int k = i; k < hand.size(); k++) {
                            removed.add(hand.get(k));
                        }
                    }
                    hand.removeAll(removed);
                    Meld meld = new Meld();
                    meld.setCards(other);
                    meld.setType(1);
                    return meld;
                }
            }

        }
        return null;
    }

    /**
     * Splits hand into melds by calling scanFrom again and again, each call starting at the index
     * where the previous meld ended, so melds are only found among adjacent cards in the given
     * order. A scan becomes a set meld when its set list has three or more cards, and a run meld
     * otherwise.
     */
    public ArrayList<Meld> extractMelds(ArrayList<Card> hand){
        ArrayList<Meld> sequences=new ArrayList<>();
        Scan sc=scanFrom(hand,0);
        while (sc!=null){
            ArrayList<Card> set =sc.getSetCards();
            ArrayList<Card> run=sc.getRunCards();
            Meld meld=new Meld();
            if(set.size()>=3){
                meld.setType(1);
                meld.setCards(set);
            }
            else {
                meld.setType(2);
                meld.setCards(run);
            }
            sequences.add(meld);
            sc=scanFrom(hand,sc.getEnd());
        }
        // With one or two melds, a final meld of four or more may give up its last card. If the
        // two cards right after it in hand share that card's rank, or continue its suit one and
        // two ranks higher, the three form a new set or run and the old meld keeps the rest.
        // Example: run 3 4 5 6 of spades followed by the 6 of hearts and 6 of diamonds gives run 3
        // 4 5 and a set of sixes.
        if(sequences.size()>0&&sequences.size()<=2){
            final Meld sq1=sequences.get(sequences.size()-1);
            ArrayList<Card> runOrSame=sq1.getCards();
            if(runOrSame.size()>=4){
                Card lastRunOrSameCard=runOrSame.get(runOrSame.size()-1);
                int startFrom=0;
                // The last card's position is found by comparing toString values; if none matches,
                // startFrom stays 0.
                for (int i = 0; i < hand.size(); i++) {
                    if(lastRunOrSameCard.toString().equals(hand.get(i).toString())){
                        startFrom=i+1;
                        break;
                    }
                }
                if(startFrom<hand.size()&&lastRunOrSameCard.getRank()==hand.get(startFrom).getRank()){
                    // sameMeld is added only when a third card completes it, so a match of only
                    // two cards is discarded.
                    Meld sameMeld=new Meld();
                    sameMeld.withCard(lastRunOrSameCard)
                            .withCard(hand.get(startFrom));
                    if(startFrom+1<hand.size()&&lastRunOrSameCard.getRank()==hand.get(startFrom+1).getRank()){
                        sameMeld.addCard(hand.get(startFrom+1));
                        sameMeld.setType(1);
                        sq1.removeCard(lastRunOrSameCard);
                        sequences.add(sameMeld);
                    }
                }
                else if(startFrom<hand.size()&&
                        lastRunOrSameCard.getRank()+1==hand.get(startFrom).getRank()&&
                        lastRunOrSameCard.getSuit().equals(hand.get(startFrom).getSuit())){
                    Meld sameMeld=new Meld();
                    sameMeld.withCard(lastRunOrSameCard)
                            .withCard(hand.get(startFrom));
                    if(startFrom+1<hand.size()&&
                            lastRunOrSameCard.getRank()+2==hand.get(startFrom+1).getRank()&&
                            lastRunOrSameCard.getSuit().equals(hand.get(startFrom+1).getSuit())){
                        sameMeld.addCard(hand.get(startFrom+1));
                        sameMeld.setType(2);
                        sq1.removeCard(lastRunOrSameCard);
                        sequences.add(sameMeld);
                    }
                }
            }
        }
        return sequences;
    }
    /**
     * Sorts the caller's list in place by Card's natural order, then requires each adjacent pair
     * to share a suit and rise by exactly one rank. Lists of zero or one card give true.
     */
    public boolean isSequence(ArrayList<Card> melds){
        Collections.sort(melds);

        for (int x = 0; x < melds.size()-1; x++) {
            if(!melds.get(x).getSuit().equals(melds.get(x+1).getSuit())||
                    !((melds.get(x).getRank()+1)==melds.get(x+1).getRank())
                    ){
                return false;
            }
        }
        return true;
    }
    /**
     * True when every adjacent pair has equal rank. The list is not sorted, and empty or one-card
     * lists give true.
     */
    public boolean isSameRank(ArrayList<Card> melds){
        for (int x = 0; x < melds.size()-1; x++) {
            if(!(melds.get(x).getRank()==melds.get(x+1).getRank())){
                return false;
            }
        }
        return true;
    }

    /**
     * Same check as isSameRank, but fewer than three cards give false.
     */
    public boolean isSet(ArrayList<Card> sequence) {
        if(sequence.size()<3) return false;
        for (int x = 0; x < sequence.size() - 1; x++) {
            if (!(sequence.get(x).getRank() == sequence.get(x + 1).getRank())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Assumes run is already a valid run and checks positions only. It is true when, with the card
     * at discardIndex taken out, three or more adjacent cards remain on one side of it. Example:
     * with five cards, index 2 leaves two on each side and gives false, while index 3 leaves three
     * in front and gives true.
     */
    public boolean hasRunAfterRemoving(int discardIndex, ArrayList<Card> run) {
        if (run.size() < 3) return false;
        int currentCount = 0;
        for (int y = 0; y < run.size(); y++) {
            if (y == discardIndex) currentCount = 0;
            else currentCount = currentCount + 1;
            if (currentCount >= 3)
                return true;
        }

        return false;
    }
    /**
     * Walks rc from begin, tracking at the same time a group of equal ranks and a chain of
     * same-suit cards rising by one rank; each restarts at any card that breaks it. It returns
     * when a group of three or more is broken by the next card, with the set check done first for
     * each card, or at the end of the list, where a run is preferred over a set. It returns null
     * when neither group reaches three or when begin equals rc.size(). Example: 5 of spades, 5 of
     * hearts, 5 of diamonds, 6 of diamonds returns at index 3 with the three fives as the set.
     */
    Scan scanFrom(ArrayList<Card> rc,int begin){
        if(begin==rc.size()) return null;
        Scan scan=new Scan();
        int highestForRun=-1;
        int highestForSet=-1;
        String currentSuit="";
        for(int i=begin;i<rc.size();i++){
            Card current=rc.get(i);
            if(i==begin) {
                highestForSet=current.getRank();
                scan.getSetCards().clear();
                scan.addSetCard(current);
            }
            else if(current.getRank()==highestForSet){
                //if scan setSeq card rank is same as previous card then it is added to list;
                scan.addSetCard(current);
            }
            else {
                //if the card is not of same rank and the previous no.of cards is equal to or more than 3 then we leave here.
                //we only leave if there are more than or equals to 3 card set is found,otherwise we continue searching.
                if(scan.getSetCards().size()>=3) {
                    // end is exclusive: the card at i is not in the returned group and is where
                    // the next scan starts.
                    scan.setEnd(i);
                    return scan;
                }
                else {
                    //we are not leaving as 3 set is not found, we reset and begin again;
                    highestForSet=current.getRank();
                    scan.getSetCards().clear();
                    scan.addSetCard(current);
                }
            }

            // The run check for a card only runs if the set check above did not return.
            if(i==begin) {
                highestForRun=current.getRank();
                currentSuit=current.getSuit();
                scan.getRunCards().clear();
                scan.addRunCard(current);
            }
            else if(current.getSuit().contentEquals(currentSuit)&&current.getRank()==highestForRun+1){
                highestForRun=current.getRank();
                scan.addRunCard(current);
            }
            else {
                if(scan.getRunCards().size()>=3) {
                    scan.setEnd(i);
                    return scan;
                }
                else {
                    //we are not leaving as 3 run is not found, we reset and begin again;
                    highestForRun=current.getRank();
                    currentSuit=current.getSuit();
                    scan.getRunCards().clear();
                    scan.addRunCard(current);
                }
            }
        }
        if(scan.getRunCards().size()>=3) {
            scan.setEnd(rc.size());
            return scan;
        }
        else if(scan.getSetCards().size()>=3) {
            scan.setEnd(rc.size());
            return scan;
        }
        else return null;
    }
    /**
     * Sorts in place with the higher getSuitInt first and, inside a suit, the lower rank first.
     */
    void sortBySuit(ArrayList<Card> rc){

        Collections.sort(rc, new Comparator<Card>() {
            @Override
            public int compare(Card card, Card card_1) {
                if (card.getSuitInt() > card_1.getSuitInt())  return -1;
                if (card.getSuitInt() < card_1.getSuitInt()) return 1;
                if(card.getRank()>= card_1.getRank()) return 1;
                else return -1;
            }
        });
    }
    /**
     * Returns the cards that would leave a run if the card at discardIndex were taken for a set;
     * when that card sits at the back end, it is returned as well and the caller removes it later
     * with the candidate. Front indexes keep the cards before it, indexes at or after highest keep
     * it and everything after it, and a middle index keeps every card except it. Example with five
     * cards: index 0 gives nothing, index 1 gives card 0, index 2 gives the other four, and index
     * 3 gives cards 3 and 4.
     */
    ArrayList<Card> copyWithout(int discardIndex,ArrayList<Card> otherTemp) {
        int highest=otherTemp.size()<=4?3:otherTemp.size()-2;
        ArrayList<Card> temp = new ArrayList<>();
        if (discardIndex < otherTemp.size()-3) {
            for (int k = 0; k < discardIndex; k++) {
                temp.add(otherTemp.get(k));
            }
        } else if (discardIndex >= highest) {
            for (int k = discardIndex; k < otherTemp.size(); k++) {
                temp.add(otherTemp.get(k));
            }
        } else {
            temp.addAll(otherTemp);
            temp.remove(discardIndex);
        }
        return temp;
    }
    /**
     * Improves melds by trading with the loose cards in leftOver, changing both lists in place and
     * returning melds. For each meld it first tries to take one card out into a new meld with
     * loose cards, accepted only when tryTakeForSet or tryTakeForRun lowers the loose points. It
     * then tries to attach one loose card that extends the meld. New melds are kept as Candidate
     * objects and appended after the loop.
     */
    ArrayList<Meld> attachLooseCards(ArrayList<Meld> melds, ArrayList<Card> leftOver){
        ArrayList<Candidate> splitRuns=new ArrayList<>();
        int looseCardsPoints=0;
        // Points of the loose cards at the start, each rank capped at 10; only attaching a loose
        // card lowers this total afterwards.
        for(int x=0;x<leftOver.size();x++) looseCardsPoints+= Math.min(leftOver.get(x).getRank(), 10);
        int k=0;
        while(k<melds.size()){
            Meld meld=melds.get(k);
            boolean removed=false;
            ArrayList<Card> meldCards=meld.getCards();
            // at most one card is taken out of a meld per pass
            for(int i=0;i<meldCards.size();i++){
                Card card=meldCards.get(i);
                // A run card plus two or more loose cards of its rank could form a set. When
                // tryTakeForSet returns true, it has already replaced leftOver with the new loose
                // cards.
                if(meld.getType()==2) {
                    ArrayList<Card> set = findSetWith(card, leftOver);
                    if (set != null&&tryTakeForSet(i,meldCards,leftOver,looseCardsPoints,set)) {
                        // A run that no longer keeps three adjacent cards is dropped from melds,
                        // and the scan restarts from the first meld.
                        boolean wasRun = !hasRunAfterRemoving(i,meldCards);
                        if (wasRun) {
                            melds.remove(k);
                            removed = true;
                        }
                        meldCards.remove(i);
                        // Cards that were cut off and are now in leftOver are also taken out of
                        // the run.
                        meldCards.removeAll(leftOver);

                        splitRuns.add(new Candidate(set, 1));
                        break;
                    }
                }
                else if(meld.getType()==1){
                    // The set card is added to leftOver only for the run search and taken out
                    // again right after; findRun also sorts leftOver in place.
                    leftOver.add(card);
                    ArrayList<Card> sequence = findRun(leftOver, true);
                    leftOver.remove(card);
                    if (sequence != null&&tryTakeForRun(meldCards,leftOver,looseCardsPoints,sequence)) {
                        meldCards.remove(i);
                        // A set left with fewer than three cards is dropped from melds.
                        boolean wasSet = !isSet(meldCards);
                        if (wasSet) {
                            melds.remove(k);
                            removed = true;
                        }
                        splitRuns.add(new Candidate(sequence, 2));
                        break;
                    }
                }
            }
            // A loose card is attached to a run only if findRun over the meld plus that card
            // returns every one of them, so the card must extend the run. findRun also sorts the
            // meld's own card list in place.
            if(meld.getType()==2){
                for(int x=0;x<leftOver.size();x++){
                    Card card=leftOver.get(x);
                    meld.getCards().add(card);
                    ArrayList<Card> sequence = findRun(meld.getCards(), true);
                    meld.getCards().remove(card);
                    if(sequence!=null&&meld.getCards().size()+1==sequence.size()){
                        meld.getCards().add(card);
                        looseCardsPoints=looseCardsPoints- Math.min(card.getRank(), 10);
                        leftOver.remove(card);
                        break;
                    }
                }
            }else if(meld.getType()==1){
                // findSetWith counts the meld's cards that share the loose card's rank, so a
                // result one larger than the meld means every card in the meld has that rank.
                for(int x=0;x<leftOver.size();x++){
                    final Card card=leftOver.get(x);
                    final ArrayList<Card> set =findSetWith(card,meld.getCards());
                    if(set!=null&&meld.getCards().size()+1==set.size()){
                        meld.getCards().add(card);
                        looseCardsPoints=looseCardsPoints- Math.min(card.getRank(), 10);
                        leftOver.remove(card);
                        break;
                    }
                }
            }
            // Restarting at 0 after a removal revisits earlier melds; the loop still ends because
            // each removal shortens melds.
            if(removed) k=0;
            else k++;
        }
        for(int i = 0; i< splitRuns.size(); i++){
            final Meld meld=new Meld();
            meld.setCards(splitRuns.get(i).cards);
            meld.setType(splitRuns.get(i).type);
            melds.add(meld);
        }
        return melds;
    }
    // Adds the card at index and the cards cut off on its side of the run to removed; returns the points of the cut-off cards.
    int collectNeighbors(int index, int begin, int end, ArrayList<Card> run, ArrayList<Card> removed) {
        // An index strictly between begin and end adds nothing and returns 0. The card at index is
        // not counted in the points, since it moves into the new set. Example: index 1 with begin
        // 1 on ranks 4 5 6 7 8 adds the 5 and the 4 and returns 4.
        int points = 0;
        if (index <= begin) {
            removed.add(run.get(index));
            for (int k = 0; k < index; k++) {
                removed.add(run.get(k));
                points += Math.min(run.get(k).getRank(), 10);
            }
        } else if (index >= end) {
            removed.add(run.get(index));
            for (int k = index + 1; k < run.size(); k++) {
                removed.add(run.get(k));
                points += Math.min(run.get(k).getRank(), 10);
            }
        }
        return points;
    }
    /**
     * Computes the loose points after taking the card at discardIndex out of temp for candidate:
     * the cards copyWithout says leave the run, plus leftOver, minus the cards of candidate. Only
     * a total strictly lower than totalPts is accepted, and then leftOver is replaced by those
     * cards; otherwise nothing changes.
     */
    boolean tryTakeForSet(int discardIndex,ArrayList<Card>temp,ArrayList<Card> leftOver, int totalPts, ArrayList<Card>candidate){
        boolean bullseye =false;
        ArrayList<Card> tryMelds = copyWithout(discardIndex, temp);
        tryMelds.addAll(leftOver);
        tryMelds.removeAll(candidate);
        int targetPoints = 0;
        for (int z = 0; z < tryMelds.size(); z++)
            targetPoints += Math.min(tryMelds.get(z).getRank(), 10);
        if (totalPts > targetPoints) {
            bullseye = true;
            leftOver.clear();
            leftOver.addAll(tryMelds);
        }

        return bullseye;
    }
    /**
     * Same test as tryTakeForSet, for taking a card out of a set. A four-card set still keeps
     * three cards and adds nothing loose, while any other size adds all its cards, so a three-card
     * set breaks up. Cards in candidate are then removed, including the taken card when it is part
     * of the run.
     */
    boolean tryTakeForRun(ArrayList<Card>temp, ArrayList<Card> leftOver, int totalPts, ArrayList<Card>candidate) {
        boolean bullseye = false;
        ArrayList<Card> tryMelds = new ArrayList<>();
        if(temp.size()!=4) tryMelds.addAll(temp);
        tryMelds.addAll(leftOver);
        tryMelds.removeAll(candidate);
        int targetPoints = 0;
        for (int z = 0; z < tryMelds.size(); z++)
            targetPoints += Math.min(tryMelds.get(z).getRank(), 10);
        if (totalPts > targetPoints) {
            bullseye = true;
            leftOver.clear();
            leftOver.addAll(tryMelds);
        }
        return bullseye;
    }
    /**
     * Greedily pulls runs out of hand and then sets, removing each group as it is found. hand ends
     * up holding only the cards in no meld, and callers count those as loose.
     */
    ArrayList<Meld> extractRunsThenSets(ArrayList<Card> hand, boolean sorted) {
        ArrayList<Meld> allMelds = new ArrayList<>();
        ArrayList<Card> run = findRun(hand, sorted);
        while (run != null) {
            hand.removeAll(run);
            final Meld meld=new Meld();
            meld.setCards(run);
            meld.setType(2);
            allMelds.add(meld);
            run = findRun(hand, sorted);
        }
        ArrayList<Card> set = findSet(hand, sorted);
        while (set != null) {
            hand.removeAll(set);
            final Meld meld=new Meld();
            meld.setCards(set);
            meld.setType(1);
            allMelds.add(meld);
            set = findSet(hand, sorted);
        }
        return allMelds;
    }
    /**
     * Takes sets before runs. The order can change which melds are found, so bestMelds tries both
     * orders.
     */
    ArrayList<Meld> extractSetsThenRuns(ArrayList<Card> hand, boolean sorted) {
        ArrayList<Meld> allMelds = new ArrayList<>();
        ArrayList<Card> set = findSet(hand, sorted);
        while (set != null) {
            hand.removeAll(set);
            final Meld meld=new Meld();
            meld.setCards(set);
            meld.setType(1);
            allMelds.add(meld);
            set = findSet(hand, sorted);
        }
        ArrayList<Card> sequence = findRun(hand, sorted);
        while (sequence != null) {
            hand.removeAll(sequence);
            final Meld meld=new Meld();
            meld.setCards(sequence);
            meld.setType(2);
            allMelds.add(meld);
            sequence = findRun(hand, sorted);
        }
        return allMelds;
    }
    /**
     * Runs both extraction orders on separate copies and returns the melds of the order that
     * leaves fewer loose points; a tie goes to runs-first. hand itself is not changed. Example: if
     * sets-first leaves 12 points and runs-first leaves 15, the sets-first melds are returned.
     */
    public ArrayList<Meld> bestMelds(ArrayList<Card> hand) {
        ArrayList<Card> setLast = new ArrayList<>(hand);
        ArrayList<Meld> setsThenRuns = extractSetsThenRuns(setLast, true);
        int setLastPoints = sumPoints(setLast);
        ArrayList<Card> runLast = new ArrayList<>(hand);
        ArrayList<Meld> runsThenSets = extractRunsThenSets(runLast, true);
        int runLastPoints = sumPoints(runLast);
        if (setLastPoints < runLastPoints) {
            return setsThenRuns;
        } else {
            return runsThenSets;
        }
    }
    // Sets are stored under key 4, runs under key 2.
    public HashMap<Integer,ArrayList<ArrayList<Card>>> groupMelds(ArrayList<Card> arranged){
        // Works on a copy. It takes sets from the highest repeated rank down with
        // findSetDescending, then takes descending runs from the remaining cards with
        // findDescendingRun. A key is present only when at least one group of its kind was found,
        // so an empty map means no meld.
        ArrayList<Card> other=new ArrayList<>(arranged);
        HashMap<Integer,ArrayList<ArrayList<Card>>> map=new HashMap<>();
        ArrayList<ArrayList<Card>> sameRanks=new ArrayList<>();
        ArrayList<Card> set=findSetDescending(other);
        while (set!=null){
            sameRanks.add(set);
            other.removeAll(set);
            set=findSetDescending(other);
        }
        if(sameRanks.size()>0) map.put(4,sameRanks);
        ArrayList<ArrayList<Card>> stairRanks=new ArrayList<>();
        set=findDescendingRun(other);
        while (set!=null){
            stairRanks.add(set);
            other.removeAll(set);
            set=findDescendingRun(other);
        }
        if(stairRanks.size()>0) map.put(2,stairRanks);
        return map;
    }
    /**
     * Repeatedly takes the pair that findSameGroup reports from a copy of the list, so each card
     * appears in at most one returned pair.
     */
    ArrayList<ArrayList<Card>> extractRemainingSets(ArrayList<Card> arrayList){
        ArrayList<Card> hand=new ArrayList<>(arrayList);
        ArrayList<ArrayList<Card>> result=new ArrayList<>();
        ArrayList<Card> set=findSameGroup(hand);
        while (set!=null){
            result.add(set);
            hand.removeAll(set);
            set=findSameGroup(hand);
        }
        return result;
    }
    /**
     * Holds the cards and meld type of a meld found in attachLooseCards until it is turned into a
     * Meld after the loop.
     */
    class Candidate {
        ArrayList<Card> cards;
        int type;

        public Candidate(ArrayList<Card> cards, int type) {
            this.cards = cards;
            this.type = type;
        }
    }
    /**
     * Uses the same two-pass pairing as collectPartialRuns, but sortBySuit is not reversed, so
     * each pass starts from a suit's lowest rank. The result is a new list with matched cards
     * first, then the others, and last the cards the first pass set aside unmatched; hand is not
     * changed.
     */
    public ArrayList<Card> arrangeRuns(ArrayList<Card> hand){
        ArrayList<Card> lastAdded=new ArrayList<>();
        ArrayList<Card> matches=new ArrayList<Card>();
        ArrayList<Card> rc1=new ArrayList<>();

        rc1.addAll(hand);
        sortBySuit(rc1);
        while (!rc1.isEmpty()){
            boolean added=false;
            Card otherOwner=rc1.get(0);
            for(Card card_1:rc1){
                if(card_1.getSuitInt()==otherOwner.getSuitInt()&&
                        (card_1.getRank()==otherOwner.getRank()-1||
                                card_1.getRank()==otherOwner.getRank()-2)){
                    matches.add(card_1);
                    if(!added) matches.add(otherOwner);
                    added=true;
                }
            }
            if(!added) {
                rc1.remove(otherOwner);
                lastAdded.add(otherOwner);
            }
            else {
                rc1.removeAll(matches);
            }
        }
        rc1.addAll(hand);
        rc1.removeAll(matches);
        if(matches.size()>0){
            int k=0;
            while (true) {
                if (rc1.isEmpty()) break;

                Card otherOwner = matches.get(k);
                for (Card card_1 : rc1) {
                    if (card_1.getSuitInt() == otherOwner.getSuitInt() &&
                            (card_1.getRank() == otherOwner.getRank() - 1 ||
                                    card_1.getRank() == otherOwner.getRank() - 2)) {
                        matches.add(card_1);
                    }
                }

                rc1.removeAll(matches);
                // Cards matched in the second pass no longer count as unmatched.
                lastAdded.removeAll(matches);
                k++;
                if (k > matches.size()-1) break;
            }
        }
        rc1.removeAll(matches);
        rc1.removeAll(lastAdded);
        rc1.addAll(0,matches);
        rc1.addAll(lastAdded);


        return rc1;
    }
    /**
     * Same pairing and ordering as arrangeRuns, but a pair is kept only when the cards that would
     * complete it are not already in leftOver. Returns a new list: kept pairs first, then the
     * other cards, then the cards the first pass left unmatched. hand is not changed, but leftOver
     * may lose null entries through hasTwoOfRank.
     */
    ArrayList<Card> arrangeAvoiding(ArrayList<Card> hand,ArrayList<Card> leftOver){
        ArrayList<Card> lastAdded=new ArrayList<>();
        ArrayList<Card> matches=new ArrayList<Card>();
        ArrayList<Card> rc=new ArrayList<Card>();
        rc.addAll(hand);

        sortBySuit(rc);
        Collections.reverse(rc);
        while (!rc.isEmpty()){
            boolean added=false;
            Card otherOwner=rc.get(0);
            for(Card card_1:rc){
                // Since && binds before ||, card_1 matches in three ways. It can be one rank below
                // in the same suit, unless leftOver holds both the card two below and the card one
                // above otherOwner. It can be two below in the same suit, unless leftOver holds
                // the card between. Or it can be a different card of the same rank, unless
                // leftOver has exactly two of that rank. Example: the 8 and 7 of hearts are kept
                // unless leftOver has both the 6 and 9 of hearts.
                if(card_1.getSuitInt()==otherOwner.getSuitInt()&&
                        card_1.getRank()==otherOwner.getRank()-1&&
                                (!containsCard(leftOver,otherOwner.getRank()-2,otherOwner.getSuitInt())||
                                        !containsCard(leftOver,otherOwner.getRank()+1,otherOwner.getSuitInt())) ||
                                card_1.getSuitInt()==otherOwner.getSuitInt()&&
                                        card_1.getRank()==otherOwner.getRank()-2&&
                                        !containsCard(leftOver,otherOwner.getRank()-1,otherOwner.getSuitInt())||
                                card_1.getRank()==otherOwner.getRank()&&
                                        !card_1.equals(otherOwner)&&
                                        !hasTwoOfRank(leftOver,otherOwner.getRank())
                ){
                    matches.add(card_1);
                    if(!added) matches.add(otherOwner);
                    added=true;
                }
            }
            if(!added) {
                rc.remove(otherOwner);
                lastAdded.add(otherOwner);
            }
            else {
                rc.removeAll(matches);
            }
        }
        rc.addAll(hand);
        rc.removeAll(matches);
        // The second pass extends kept pairs with same-suit cards one or two ranks below, without
        // the leftOver checks.
        if(matches.size()>0){
            int k=0;
            while (true) {
                if (rc.isEmpty()) break;
                switch (k) {
                    default:
                        Card otherOwner = matches.get(k);
                        for (Card card_1 : rc) {
                            if (card_1.getSuitInt() == otherOwner.getSuitInt() &&
                                    (card_1.getRank() == otherOwner.getRank() - 1 ||
                                            card_1.getRank() == otherOwner.getRank() - 2)) {
                                matches.add(card_1);
                            }
                        }
                }
                rc.removeAll(matches);
                lastAdded.removeAll(matches);
                k++;
                if (k > matches.size()-1) break;
            }
        }
        // Only one group is sorted by rank: matches when the first pass left nothing unmatched,
        // and otherwise the unmatched cards.
        if(lastAdded.size()==0) sortByRank(matches);
        else sortByRank(lastAdded);
        rc.removeAll(matches);
        rc.removeAll(lastAdded);
        rc.addAll(0,matches);
        rc.addAll(lastAdded);

        return rc;
    }
    /**
     * Sorts hand in place by Card's natural order, then moves the cards of bestMelds to the front,
     * meld by meld. The other cards follow in natural order, and the same list is returned.
     */
    public ArrayList<Card> sortAndGroup(ArrayList<Card> hand) {
        Collections.sort(hand);
        ArrayList<Card> hand2=new ArrayList<>(hand);
        ArrayList<Meld> melds = bestMelds(hand2);
        hand2.clear();
        for (Meld meld : melds) {
            hand2.addAll(meld.getCards());
            hand.removeAll(meld.getCards());

        }
        Collections.sort(hand);
        hand.addAll(0,hand2);

        return hand;
    }
    /**
     * Counts the cards that belong to a group: sets and descending runs from groupMelds, pairs
     * from extractRemainingSets, then partial runs from collectPartialRuns. Each stage sees only
     * the cards the earlier stages did not take. sortAndGroup first reorders hand in place; its
     * returned list is then replaced by a copy of that reordered hand.
     */
    public int countMelded(ArrayList<Card> hand){
        ArrayList<Card> other=sortAndGroup(hand);
        other=new ArrayList<>(hand);
        ArrayList<Card> removed=new ArrayList<>();
        HashMap<Integer,ArrayList<ArrayList<Card>>> map=groupMelds(other);
        // Key 4 holds sets and key 2 holds runs, and both are handled the same way here.
        for(int x: map.keySet()){
            for(ArrayList<Card> sameRanks:map.get(x)){
                removed.addAll(sameRanks);
                other.removeAll(sameRanks);
            }
        }
        for(ArrayList<Card> sameRanks:extractRemainingSets(other)){
            removed.addAll(sameRanks);
            other.removeAll(sameRanks);
        }
        ArrayList<Card> group=collectPartialRuns(other);
        removed.addAll(group);
        other.removeAll(group);
        return removed.size();
    }
    /**
     * Sorts in place by rank, highest first. Collections.sort is stable, so equal ranks keep their
     * previous order.
     */
    public void  sortByRankDesc(ArrayList<Card> nc){

        Collections.sort(nc, new Comparator<Card>(){

            @Override
            public int compare(Card card, Card other) {
                if(card.getRank()>other.getRank()) {
                    return -1;
                }
                if(card.getRank()<other.getRank()) {
                    return 1;
                }
                return 0;
            }
        });

    }
    /**
     * Sorts in place, lowest rank first, keeping the previous order for equal ranks.
     */
    public void sortByRank(ArrayList<Card> nc) {
        Collections.sort(nc, new Comparator<Card>() {
            @Override
            public int compare(Card card, Card other) {
                if (card.getRank() > other.getRank()) {
                    return 1;
                }
                if (card.getRank() < other.getRank()) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Sums points with each rank capped at 10, so a 13 counts as 10; ranks 13, 5 and 1 give 16. A
     * null element stops the sum at the points gathered before it, and a null list gives 0.
     */
    public int sumPoints(final ArrayList<Card> nc){
        int totalpoints = 0;
        try {

            for (int x = 0; x <nc.size(); x++) {
                totalpoints += Math.min(nc.get(x).getRank(), 10);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return totalpoints;
    }
    /**
     * Tries one change for the first two melds, adding any new meld to melds and shrinking the old
     * melds' card lists in place. Two four-card sets may each give a card to a run with a loose
     * card; two runs of four or more may give up an end card to a set; one long run with a short
     * meld tries findSplitSet. Apart from the attachLooseCards fallback for other pairs, at most
     * one change is made. Needs at least two melds.
     */
    ArrayList<Meld>improveTwoMelds(ArrayList<Meld> melds,ArrayList<Card> leftOver){
        Meld meld1=melds.get(0);
        Meld meld2=melds.get(1);
        if(meld1.getCards().size()==4&&meld2.getCards().size()==4&&meld1.getType()==1&&meld2.getType()==1){
            ArrayList<Card> sq1= meld1.getCards();
            ArrayList<Card> sq2=meld2.getCards();
            for(int x=0;x<leftOver.size();x++){
                // For each loose card it looks in the first set for a card of the same suit within
                // two ranks, then in the second set for a card of that suit one or two ranks below
                // it, and findRun checks that the three form a run. Example: loose 6 of hearts,
                // the 8 of hearts from a set of eights and the 7 of hearts from a set of sevens
                // give the run 6 7 8, leaving three cards in each set.
                Card card=leftOver.get(x);
                for(int y=0;y<sq1.size();y++){
                    Card card1=sq1.get(y);
                    if(card.getSuit().equals(card1.getSuit())){
                        if(card.getRank()+1==card1.getRank()||card.getRank()+2==card1.getRank()
                                ||card.getRank()-1==card1.getRank()||card.getRank()-2==card1.getRank()){
                            for(int z=0;z<sq2.size();z++){
                                Card card2=sq2.get(z);
                                if(card1.getSuit().equals(card2.getSuit())){
                                    if(card1.getRank()-1==card2.getRank()||card1.getRank()-2==card2.getRank()){
                                        Meld meld=new Meld();
                                        meld.withCard(card)
                                                .withCard(card1).withCard(card2);


                                        ArrayList<Card> run=findRun(meld.getCards(),true);
                                        if(run!=null){
                                            meld.setType(2);
                                            sq1.remove(card1);
                                            sq2.remove(card2);
                                            melds.add(meld);
                                            return melds;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        else if((meld1.getCards().size()>=4&&meld2.getCards().size()>=4)&&
                meld1.getType()==2&&meld2.getType()==2){
            // The swap only reorders the list; meld1 and meld2 still refer to the same melds as
            // before.
            if(meld1.getCards().size()!=meld2.getCards().size())
                if(meld1.getCards().size()<meld2.getCards().size())
                    Collections.swap(melds,0,1);
            // A set split from meld1 is preferred, and meld2 is tried only when that fails.
            Meld setMeld=findSplitSet(meld1.getCards(),leftOver);
            if(setMeld!=null){
                melds.add(setMeld);


            }
            else {
                setMeld=findSplitSet(meld2.getCards(),leftOver);
                if(setMeld!=null){
                    melds.add(setMeld);
                }
            }
            if(setMeld==null){
                if(leftOver.size()>0) {
                    ArrayList<Card> run1 = meld1.getCards();
                    ArrayList<Card> run2 = meld2.getCards();
                    // Cut limits are worked out as in findSplitSet. When both runs have five
                    // cards, the second run may only be cut at its first or last card.
                    int begin1 = run1.size() - 4;
                    int end1 = (run1.size() == 4) ? 3 : run1.size() - 2;
                    int begin2 = run2.size() - 4;
                    int end2 = (run2.size() == 4) ? 3 : run2.size() - 2;
                    if(run1.size()==5&&run2.size()==5){
                        begin2=0;
                        end2=run2.size()-1;
                    }
                    int looseCardsPoints = 0;
                    for (int x = 0; x < leftOver.size(); x++)
                        looseCardsPoints += Math.min(leftOver.get(x).getRank(), 10);


                    // Tries each pair of cuttable cards, one from each run, that share a rank with
                    // each other and with a loose card. The new loose points are the cards cut off
                    // beyond them plus every other loose card, compared by toString, and the first
                    // strictly lower total wins. Example: runs 5 to 9 of spades and hearts with a
                    // loose 5 of diamonds and king of clubs cut nothing else, points fall from 15
                    // to 10, and the fives form a set.
                    for (int i = 0; i < run1.size(); i++) {
                        if ((i <= begin1 || i >= end1)) {
                            for (int j = 0; j < run2.size(); j++) {
                                if ((j<= begin2 || j >= end2)) {
                                    if (run1.get(i).getRank() == run2.get(j).getRank()) {
                                        for (int k = 0; k < leftOver.size(); k++) {
                                            if (run2.get(j).getRank() == leftOver.get(k).getRank()) {
                                                ArrayList<Card> removed = new ArrayList<>();
                                                int currentPoints = 0;
                                                currentPoints += collectNeighbors(i, begin1, end1, run1, removed);
                                                currentPoints += collectNeighbors(j, begin2, end2, run2, removed);

                                                for (int z = 0; z < leftOver.size(); z++) {
                                                    if (!leftOver.get(z).toString().equals(leftOver.get(k).toString())) {
                                                        currentPoints += Math.min(leftOver.get(z).getRank(), 10);
                                                    }
                                                }
                                                if (looseCardsPoints > currentPoints) {
                                                    Meld meldSet = new Meld();
                                                    meldSet.withCard(run1.get(i)).withCard(run2.get(j))
                                                            .withCard(leftOver.get(k));
                                                    meldSet.setType(1);
                                                    run1.removeAll(removed);
                                                    run2.removeAll(removed);

                                                    melds.add(meldSet);
                                                    return melds;

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }else if((meld1.getCards().size()>=4&&meld2.getCards().size()<=3&&meld1.getType()==2)||
                (meld2.getCards().size()>=4&&meld1.getCards().size()<=3&&meld2.getType()==2)){
            // Exactly one of the two melds has four or more cards in this branch, so only one of
            // these findSplitSet calls runs.
            if(meld2.getCards().size()>=4) {
                Meld splitMeld = findSplitSet(meld2.getCards(), leftOver);
                if (splitMeld != null) {
                    melds.add(splitMeld);
                    return melds;
                }
            }
            if(meld1.getCards().size()>=4){
                Meld setMeld = findSplitSet(meld1.getCards(), leftOver);
                if (setMeld != null) {
                    melds.add(setMeld);
                    return melds;
                }

            }
        }
        else attachLooseCards(melds,leftOver);
        return melds;
    }
    ArrayList<Card> findSameGroup(ArrayList<Card> nc){
        // Sorts a copy with sortBySuit and returns the first two neighbouring cards, earlier card
        // first, for which Card.isSameGroup holds. Returns null when there is no such pair or the
        // list has fewer than two cards.
        ArrayList<Card> rc=new ArrayList<>();
        rc.addAll(nc);
        sortBySuit(rc);
        ArrayList<Card> other=new ArrayList<>();
        Card temp=null;
        for(int i=0;i<rc.size();i++){
            if(i==0) {
                temp = rc.get(i);
                other.add(temp);
            }
            else {
                Card current=rc.get(i);
                if(current.isSameGroup(temp)){
                    other.add(current);
                    return other;
                }
                else {
                    other.clear();
                    temp=rc.get(i);
                    other.add(temp);
                }
            }
        }
        return null;
    }
    /**
     * Picks the greedy order as bestMelds does, then tries to improve it. Three melds get loose
     * cards attached, two melds go to improveTwoMelds, and any other count gets loose cards
     * attached to the winning order's melds.
     */
    public ArrayList<Meld> bestArrangement(ArrayList<Card> hand) {
        // Uses the same two extraction orders as bestMelds, each on its own copy. The copy left
        // after extraction holds that order's loose cards and is passed on to the improvement
        // step.
        ArrayList<Card> setLast = new ArrayList<>(hand);
        ArrayList<Meld> melds = extractSetsThenRuns(setLast, true);
        int setLastPoints = sumPoints(setLast);
        ArrayList<Card> runLast = new ArrayList<>(hand);
        ArrayList<Meld> allMelds = extractRunsThenSets(runLast, true);
        int runLastPoints = sumPoints(runLast);
        // Strictly fewer loose points picks sets-first; a tie picks runs-first, as in bestMelds.
        if (setLastPoints<runLastPoints) {
            if(melds.size()==3){
                melds=attachLooseCards(melds,setLast);
            }
            else if(melds.size()==2)
                melds=improveTwoMelds(melds, setLast);
            else melds=attachLooseCards(melds,setLast);
        }
        else {
            if(allMelds.size()==3){
                melds=attachLooseCards(allMelds,runLast);
            }
            else if(allMelds.size()==2){

                melds=improveTwoMelds(allMelds,runLast);
            }
            else melds=attachLooseCards(allMelds,runLast);
        }
        return melds;
    }
    /**
     * Returns the first chain of 3 or more same-suit cards stepping down one rank at a time from
     * some start card, or null. Cards are taken in descending rank order.
     */
    ArrayList<Card> findDescendingRun(ArrayList<Card> nc){
        // Works on a copy in descending rank order. From each start card the inner loop follows
        // the chain greedily, taking the first later card of the same suit one rank lower, so
        // cards of other suits in between do not break it. Example: 9 of spades, 8 of hearts, 8 of
        // spades and 7 of spades give 9 8 7 of spades.
        ArrayList<Card> rc=new ArrayList<>(nc);
        sortByRankDesc(rc);

        ArrayList<Card> result=new ArrayList<>();
        for(int i=0;i<rc.size();i++){
            Card temp=rc.get(i);
            result.clear();
            result.add(temp);
            for (int j=i+1;j<rc.size();j++){
                Card card=rc.get(j);
                if (card.getRank()==temp.getRank()-1&&card.getSuitInt()==temp.getSuitInt()){
                    result.add(card);
                    temp=card;
                }
            }
            if(result.size()>=3) {
                return result;
            }
        }
        return null;
    }

    /**
     * Result of one scanFrom call: the set and run lists built from the start index, and end,
     * which is the index of the card that broke the returned group, or the list size. Only the
     * returned group is sure to have three or more cards.
     */
    class Scan {
        int end;
        ArrayList<Card> runCards;
        ArrayList<Card> setCards;

        public Scan() {
            runCards = new ArrayList<>();
            setCards = new ArrayList<>();
        }

        public void addRunCard(Card card) {
            this.runCards.add(card);
        }

        public void addSetCard(Card card) {
            this.setCards.add(card);
        }

        public int getEnd() {
            return end;
        }

        public ArrayList<Card> getRunCards() {
            return runCards;
        }

        public ArrayList<Card> getSetCards() {
            return setCards;
        }

        public void setEnd(int end) {
            this.end = end;
        }


    }
}
