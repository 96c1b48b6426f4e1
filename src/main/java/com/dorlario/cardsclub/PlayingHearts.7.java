package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import EvdaNex.NativeAdCallback;
import EvdaNex.NativeAdLoader;
import anim.AnimationCallback;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import cards2.CenterCardsHistory;
import cards2.PlayerSeat;
import cards2.TrickCardView;

import app.ui.DeckState;

import utility.GamePreferences;
import utility.InfoPanel;

public class PlayingHearts extends BaseGameActivity implements View.OnClickListener {

    public static ActivityHandler animationCallbacks;
    public static int gameMode = 2;
    boolean dealFinished = false;
    int passStep = 0;
    int roundCount = 0;
    ArrayList<TrickCardView> cardViews2;
    public ArrayList<CenterCardsHistory> cardStacks = new ArrayList<>();
    InfoPanel bottomPanel;
    private DeckState actionButtons;

    boolean heartsBroken = false;

    boolean[] cardSelected = {false, false, false, false};
    boolean isDealing = false;

    int[] handCounts = new int[4];
    int[] roundTricks = new int[4];
    public static SparseArray<PlayerSeat> playerViews = null;

    Map<Integer, TrickCardView> cardsBySeat = new LinkedHashMap<Integer, TrickCardView>();
    boolean[] playerReady = new boolean[4];
    int currentTurn = 0;

    int lastSeat = 3;
    ArrayList<TrickCardView> handCards;

    //Native Ad
    FrameLayout naFrame;
    NativeAdLoader adLoader;
    boolean isAdEnabled;
    utility.PulseFadeAnimator dealLabel;


    private class SeatScore {
        int seat;
        float score;

        SeatScore(int seat, float score) {
            this.seat = seat;
            this.score = score;
        }

        @Override
        public String toString() {
            return "Seat => " + seat + " Score " + score;
        }
    }


    // For selecting pass cards
    private void selectPassCards() {
        // cardViews2 is rebuilt from scratch on every call, so an earlier selection never carries
        // over.
        cardViews2.clear();
        // Sorts a copy of seat 0's history by descending rank, ties broken by ascending
        // getSuitIntForHint, so the first three entries are the highest cards of that hand.
        ArrayList<TrickCardView> aSelectCard = new ArrayList<>(playerViews.get(0).getHistory());
        Collections.sort(aSelectCard, new Comparator<TrickCardView>() {
            @Override
            public int compare(TrickCardView lhs, TrickCardView rhs) {
                if (lhs.getRank() < rhs.getRank()) return 1;
                else if (lhs.getRank() > rhs.getRank()) return -1;
                else {
                    if (lhs.getSuitIntForHint() > rhs.getSuitIntForHint()) return 1;
                    else if (lhs.getSuitIntForHint() < rhs.getSuitIntForHint()) return -1;
                    else return 0;
                }
            }
        });
        // Only emptiness is checked; a hand of one or two cards would make get(1) or get(2) throw
        // IndexOutOfBoundsException.
        if (aSelectCard.size() > 0) {
            cardViews2.add(aSelectCard.get(0));
            cardViews2.add(aSelectCard.get(1));
            cardViews2.add(aSelectCard.get(2));
        }
    }


    final void playCardAnimation(final int seat, int round, final AnimationCallback callback) {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.setStartDelay(100);
        set.playTogether(
                ObjectAnimator.ofFloat(cardsBySeat.get(seat), View.ROTATION_X, 0),
                ObjectAnimator.ofFloat(cardsBySeat.get(seat), View.SCALE_X, 1.2f),
                ObjectAnimator.ofFloat(cardsBySeat.get(seat), View.SCALE_Y, 1.2f));

        // The interpolator for this set comes from y.o.a.a.b_2.
        set.setInterpolator(new y.o.a.a.b_2());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (callback != null)
                    callback.onAnimationComplete();
            }
        });

        // The highlight is posted 100 ms out, the same as the start delay, and is skipped when
        // animationCallbacks is null.
        if (animationCallbacks != null) {
            animationCallbacks.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    cardsBySeat.get(seat).showHighlightedCard();
                }
            }, 100);

        }
        // Only a round of 0 or less brings the card to the front.
        if (round <= 0) {
            cardsBySeat.get(seat).bringToFront();
        }
        set.start();
    }

    final void beginTrick(int seat, int trick) {
        isDealing = false;
        roundTricks[seat]++;

        currentTurn = seat;
        // lastSeat is the seat before the one leading, wrapping from 0 to 3.
        lastSeat = seat == 0 ? 3 : seat - 1;

        // All ready flags are cleared at the start of each trick.
        for (int i = 0; i < playerReady.length; i++) {
            playerReady[i] = false;
        }
    }

    final TrickCardView chooseCard(ArrayList<TrickCardView> availablePlays, int seat, int trick) {

        // isHeart is true if any card in handCards has suit int 3; it only changes the lead loop
        // in the queen-of-"k" branch.
        boolean isHeart = false;
        for (int i = 0; i < handCards.size(); i++) {
            if (handCards.get(i).getSuitInt() == 3) {
                isHeart = true;
                break;
            }
        }

        // cList starts as handCards minus every card already in the trick, so the containsCard
        // checks on cList look at cards still out of play.
        ArrayList<TrickCardView> cList = new ArrayList<>();
        cList.addAll(handCards);
        for (Integer integer : cardsBySeat.keySet()) {
            cList.remove(cardsBySeat.get(integer));
        }

        sortByRank(availablePlays);

        ArrayList<TrickCardView> aSpadaA = new ArrayList<>();
        ArrayList<TrickCardView> aHeart = new ArrayList<>();
        ArrayList<TrickCardView> aClubA = new ArrayList<>();
        ArrayList<TrickCardView> aDiamond = new ArrayList<>();


        TrickCardView c;
        for (int i = 0; i < availablePlays.size(); i++) {
            c = availablePlays.get(i);
            if (c.getSuit().contentEquals("k")) {
                aSpadaA.add(c);
            } else if (c.getSuit().contentEquals("l")) {
                aHeart.add(c);
            } else if (c.getSuit().contentEquals("c")) {
                aClubA.add(c);
            } else if (c.getSuit().contentEquals("f")) {
                aDiamond.add(c);
            }
        }

        ArrayList<Integer> aRemaining = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            aRemaining.add(i);
        }
        // remove(seat) picks the remove(int index) overload, not remove(Object); it works only
        // because the list holds 0..3 in order, so index and value match for seats 0 to 3.
        aRemaining.remove(seat);


        // True when every other seat still has a zero count
        boolean allZero = true;
        for (int i = 0; i < aRemaining.size(); i++) {
            if (handCounts[aRemaining.get(i)] > 0) {
                allZero = false;
                break;
            }

        }

        if (cardsBySeat.size() == 0) { // first to throw
            // The "f-2" card is played first whenever it is held
            for (int i = 0; i < availablePlays.size(); i++) {
                if (availablePlays.get(i).matchesCode("f-2"))
                    return availablePlays.get(i);
            }
            sortByRank(availablePlays);

            // High-card path: lead an ace if held, else a king whose ace is still in cList, then a
            // queen whose ace and king are, then a jack whose ace, king and queen are. Within each
            // rank "f" is tried first and "l", "c", "k" form one else-if chain, so once a
            // condition on "l" is met, "c" and "k" of that rank are skipped even if the inner
            // containsSuit check fails.
            if (trick > 0 && allZero) {
                if (containsCard(availablePlays, 14, "f"))
                    return findCard(availablePlays, 14, "f");
                if (containsCard(availablePlays, 14, "l")) {
                    if (containsSuit(cList, "l")) {
                        return findCard(availablePlays, 14, "l");
                    }
                } else if (containsCard(availablePlays, 14, "c"))
                    return findCard(availablePlays, 14, "c");
                else if (containsCard(availablePlays, 14, "k"))
                    return findCard(availablePlays, 14, "k");
                if (containsCard(availablePlays, 13, "f") && containsCard(cList, 14, "f"))
                    return findCard(availablePlays, 13, "f");
                if (containsCard(availablePlays, 13, "l") && containsCard(cList, 14, "l")) {
                    if (containsSuit(cList, "l")) {
                        return findCard(availablePlays, 13, "l");
                    }
                } else if (containsCard(availablePlays, 13, "c") && containsCard(cList, 14, "c"))
                    return findCard(availablePlays, 13, "c");
                else if (containsCard(availablePlays, 13, "k") && containsCard(cList, 14, "k"))
                    return findCard(availablePlays, 13, "k");
                if (containsCard(availablePlays, 12, "f") && containsCard(cList, 14, "f") && containsCard(cList, 13, "f"))
                    return findCard(availablePlays, 12, "f");
                if (containsCard(availablePlays, 12, "l") && containsCard(cList, 14, "l") && containsCard(cList, 13, "l")) {
                    if (containsSuit(cList, "l")) {
                        return findCard(availablePlays, 12, "l");
                    }
                } else if (containsCard(availablePlays, 12, "c") && containsCard(cList, 14, "c") && containsCard(cList, 13, "c"))
                    return findCard(availablePlays, 12, "c");
                else if (containsCard(availablePlays, 12, "k") && containsCard(cList, 14, "k") && containsCard(cList, 13, "k")) {
                    // Here the loop returns the first entry of availablePlays that is not suit 3,
                    // or any entry when isHeart is true, before the queen of "k" is looked at; so
                    // findCard(.., 12, "k") is reached only if every card is suit 3 and isHeart is
                    // false.
                    for (int i = 0; i < availablePlays.size(); i++) {
                        if (availablePlays.get(i).getSuitInt() == 3 && !isHeart) {
                            continue;
                        }
                        return availablePlays.get(i);
                    }
                    return findCard(availablePlays, 12, "k");
                }
                if (containsCard(availablePlays, 11, "f") && containsCard(cList, 14, "f") && containsCard(cList, 13, "f") && containsCard(cList, 12, "f"))
                    return findCard(availablePlays, 11, "f");
                if (containsCard(availablePlays, 11, "l") && containsCard(cList, 14, "l") && containsCard(cList, 13, "l") && containsCard(cList, 12, "l")) {
                    if (containsSuit(cList, "l")) {
                        return findCard(availablePlays, 11, "l");
                    }
                } else if (containsCard(availablePlays, 11, "c") && containsCard(cList, 14, "c") && containsCard(cList, 13, "c") && containsCard(cList, 12, "c"))
                    return findCard(availablePlays, 11, "c");
                else if (containsCard(availablePlays, 11, "k") && containsCard(cList, 14, "k") && containsCard(cList, 13, "k") && containsCard(cList, 12, "k"))
                    return findCard(availablePlays, 11, "k");
                {
                    if (containsSuit(cList, "l")) {
                        return availablePlays.get(availablePlays.size() - 1);
                    }
                    for (int i = availablePlays.size() - 1; i >= 0; i--) {
                        if (availablePlays.get(i).getSuitInt() != 3) {
                            return availablePlays.get(i);
                        }
                    }
                }
            }

            // Ordinary lead: first card in rank order that is not suit 3, or the first card when
            // every card is suit 3.
            for (int i = 0; i < availablePlays.size(); i++) {
                if (availablePlays.get(i).getSuitInt() != 3) {
                    return availablePlays.get(i);
                }
            }
            return availablePlays.get(0);

        } else if (cardsBySeat.size() == 3) { // last to throw

            // myLead is the first card placed in this trick; the LinkedHashMap keeps insertion
            // order, so iteration order here is play order.
            TrickCardView myLead = null;
            TrickCardView highLead = null;
            for (Integer integer : cardsBySeat.keySet()) {
                // highLead only moves to a higher card of its own suit, so it tracks the current
                // winner of the led suit and off-suit cards never replace it.
                if (highLead != null) {
                    if (cardsBySeat.get(integer).getRank() > highLead.getRank() && cardsBySeat.get(integer).getSuit().contentEquals(highLead.getSuit())) {
                        highLead = cardsBySeat.get(integer);
                    }
                }
                if (highLead == null) {
                    highLead = cardsBySeat.get(integer);
                }
                if (myLead == null) {
                    myLead = cardsBySeat.get(integer);
                }
            }

            ArrayList<TrickCardView> aSuitCards = null;
            if (myLead != null) {
                if (myLead.getSuit().contentEquals("l")) {
                    aSuitCards = aHeart;
                } else if (myLead.getSuit().contentEquals("f")) {
                    aSuitCards = aDiamond;
                } else if (myLead.getSuit().contentEquals("k")) {
                    aSuitCards = aSpadaA;
                } else if (myLead.getSuit().contentEquals("c")) {
                    aSuitCards = aClubA;
                }
            }

            if (aSuitCards != null) {
                if (aSuitCards.size() > 0) { // User has same suit cards
                    sortByRank(aSuitCards);
                    // When the led card is "f" rank 2, the last entry of the sorted suit list is
                    // returned.
                    if (myLead.getSuit().contentEquals("f") && myLead.getRank() == 2) return aSuitCards.get(aSuitCards.size() - 1);
                    // With the ace or king of "k" on the table and the queen of "k" in hand, that
                    // queen is returned at once.
                    if (myLead.getSuit().contentEquals("k") && (myLead.getRank() == 14 || myLead.getRank() == 13) && containsCard(aSuitCards, 12, "k"))
                        return findCard(aSuitCards, 12, "k");

                    // High-card path: play the first suit card above the current winner, or entry
                    // 0 when none is higher.
                    if (trick > 0 && allZero) {
                        for (int i = 0; i < aSuitCards.size(); i++) {
                            if (aSuitCards.get(i).getRank() > highLead.getRank())
                                return aSuitCards.get(i);
                        }
                        return aSuitCards.get(0);
                    } else {
                        // Scans from the end of the sorted suit list for a card below the current
                        // winner, so it does not take the trick.
                        for (int i = aSuitCards.size() - 1; i >= 0; i--) {
                            for (int j = 0; j < aRemaining.size(); j++) {
                                // When another seat's count is above 10 and only one seat of all
                                // has a positive count, entry 0 is returned instead. The count
                                // loop runs to playerViews.size(), so that size must not exceed
                                // handCounts.length (4).
                                if (handCounts[aRemaining.get(j)] > 10) {
                                    int iRemaining = 0;
                                    for (int p = 0; p < playerViews.size(); p++) {
                                        if (handCounts[p] > 0) {
                                            iRemaining = iRemaining + 1;
                                        }
                                    }
                                    if (iRemaining == 1) // only one seat has a positive count
                                        return aSuitCards.get(0);
                                }
                            }
                            if (aSuitCards.get(i).getRank() < highLead.getRank())
                                return aSuitCards.get(i);

                        }
                        // If the last entry is the queen of suit int 0 and another card exists,
                        // the one before it is returned instead.
                        if (aSuitCards.size() > 1 && aSuitCards.get(aSuitCards.size() - 1).getSuitInt() == 0 && aSuitCards.get(aSuitCards.size() - 1).getRank() == 12) {
                            return aSuitCards.get(aSuitCards.size() - 2);
                        }
                        return aSuitCards.get(aSuitCards.size() - 1);
                    }
                } else {
                    if (trick > 0 && allZero) {
                        for (int i = 0; i < availablePlays.size(); i++) {
                            if (availablePlays.get(i).getSuitInt() != 3) {
                                return availablePlays.get(i);
                            }
                        }
                        return availablePlays.get(0);
                    }

                    // A void hand still holding 13 cards takes the else branch, which avoids suit
                    // 3 cards and the suit-0 queen; any smaller hand uses the discard order below.
                    if (availablePlays.size() != 13) {
                        // Discard order when void in the led suit: queen of "k", then the top "k"
                        // above jack, top "f", top "c", then the top "l".
                        if (aSpadaA.size() > 0) {
                            for (int i = 0; i < aSpadaA.size(); i++) {
                                if (aSpadaA.get(i).getRank() == 12) {
                                    return aSpadaA.get(i);
                                }
                            }
                            sortByRank(aSpadaA);
                            // get(size - 1) is safe here because the size check above ensures the
                            // list is not empty.
                            if (aSpadaA.get(aSpadaA.size() - 1).getRank() > 11)
                                return aSpadaA.get(aSpadaA.size() - 1);
                        }
                        if (aDiamond.size() > 0) {
                            sortByRank(aDiamond);
                            if (aDiamond.get(aDiamond.size() - 1).getRank() > 11)
                                return aDiamond.get(aDiamond.size() - 1);
                        }
                        if (aClubA.size() > 0) {
                            sortByRank(aClubA);
                            if (aClubA.get(aClubA.size() - 1).getRank() > 11)
                                return aClubA.get(aClubA.size() - 1);
                        }
                        if (aHeart.size() > 0) {
                            sortByRank(aHeart);
                            for (int i = 0; i < aRemaining.size(); i++) {
                                if (handCounts[aRemaining.get(i)] > 10) {
                                    int iRemaining = 0;
                                    for (int p = 0; p < playerViews.size(); p++) {
                                        if (handCounts[p] > 0) {
                                            iRemaining = iRemaining + 1;
                                        }
                                    }
                                    if (iRemaining == 1) // only one seat has a positive count
                                        return aHeart.get(0);
                                }
                            }

                            return aHeart.get(aHeart.size() - 1);
                        }
                        return availablePlays.get(availablePlays.size() - 1);
                    } else {
                        // If every card is suit 3 or the suit-0 queen, this loop finds nothing and
                        // the method falls through to the final return of entry 0.
                        for (int i = availablePlays.size() - 1; i >= 0; i--) {
                            if (availablePlays.get(i).getSuitInt() != 3
                                    && (availablePlays.get(i).getSuitInt() != 0 || availablePlays.get(i).getRank() != 12)) {
                                return availablePlays.get(i);
                            }
                        }
                    }
                }
            }

        } else if (cardsBySeat.size() == 1 || cardsBySeat.size() == 2) { // 2nd or 3rd to throw

            TrickCardView myLead = null;
            TrickCardView lead = null;
            for (Integer integer : cardsBySeat.keySet()) {
                if (lead != null) {
                    if (cardsBySeat.get(integer).getRank() > lead.getRank() && cardsBySeat.get(integer).getSuit().contentEquals(lead.getSuit())) {
                        lead = cardsBySeat.get(integer);
                    }
                }
                if (lead == null) {
                    lead = cardsBySeat.get(integer);
                }
                if (myLead == null) {
                    myLead = cardsBySeat.get(integer);
                }
            }

            ArrayList<TrickCardView> aSuitCards = null;
            if (myLead != null) {
                if (myLead.getSuit().contentEquals("l")) {
                    aSuitCards = aHeart;
                } else if (myLead.getSuit().contentEquals("f")) {
                    aSuitCards = aDiamond;
                } else if (myLead.getSuit().contentEquals("k")) {
                    aSuitCards = aSpadaA;
                } else if (myLead.getSuit().contentEquals("c")) {
                    aSuitCards = aClubA;
                }
            }

            if (aSuitCards != null) {
                if (aSuitCards.size() > 0) { // User has same suit cards
                    sortByRank(aSuitCards);
                    if (myLead.getSuit().contentEquals("f") && myLead.getRank() == 2) return aSuitCards.get(aSuitCards.size() - 1);
                    if (myLead.getSuit().contentEquals("k") && (myLead.getRank() == 14 || myLead.getRank() == 13) && containsCard(aSuitCards, 12, "k"))
                        return findCard(aSuitCards, 12, "k");

                    // Unlike the last-seat branch there is no return after this loop; when no card
                    // beats lead, control reaches the return of entry 0 below.
                    if (trick > 0 && allZero) {
                        for (int i = 0; i < aSuitCards.size(); i++) {
                            // lead is never null here, since size 1 or 2 means the loop above set
                            // it; the null checks only guard against that.
                            if (lead != null && aSuitCards.get(i).getRank() > lead.getRank())
                                return aSuitCards.get(i);
                        }
                    } else {
                        for (int i = aSuitCards.size() - 1; i >= 0; i--) {
                            for (int j = 0; j < aRemaining.size(); j++) {
                                if (handCounts[aRemaining.get(j)] > 10) {
                                    int iRemaining = 0;
                                    for (int p = 0; p < playerViews.size(); p++) {
                                        if (handCounts[p] > 0) {
                                            iRemaining = iRemaining + 1;
                                        }
                                    }
                                    if (lead != null && iRemaining == 1) // only one seat has a positive count
                                        return aSuitCards.get(0);
                                }
                            }
                            if (lead != null && aSuitCards.get(i).getRank() < lead.getRank())
                                return aSuitCards.get(i);
                        }
                    }
                    return aSuitCards.get(0);
                } else {
                    sortByRank(availablePlays);
                    if (trick > 0 && allZero) {
                        for (int i = 0; i < availablePlays.size(); i++) {
                            if (availablePlays.get(i).getSuitInt() != 3) {
                                return availablePlays.get(i);
                            }
                        }
                        return availablePlays.get(0);
                    }

                    if (availablePlays.size() != 13) {
                        if (aSpadaA.size() > 0) {
                            for (int i = 0; i < aSpadaA.size(); i++) {
                                if (aSpadaA.get(i).getRank() == 12) {
                                    return aSpadaA.get(i);
                                }
                            }
                            sortByRank(aSpadaA);
                            if (aSpadaA.get(aSpadaA.size() - 1).getRank() > 11)
                                return aSpadaA.get(aSpadaA.size() - 1);
                        }
                        if (aDiamond.size() > 0) {
                            sortByRank(aDiamond);
                            if (aDiamond.get(aDiamond.size() - 1).getRank() > 11)
                                return aDiamond.get(aDiamond.size() - 1);
                        }
                        if (aClubA.size() > 0) {
                            sortByRank(aClubA);
                            if (aClubA.get(aClubA.size() - 1).getRank() > 11)
                                return aClubA.get(aClubA.size() - 1);
                        }
                        if (aHeart.size() > 0) {
                            sortByRank(aHeart);
                            for (int i = 0; i < aRemaining.size(); i++) {
                                if (handCounts[aRemaining.get(i)] > 10) {
                                    int iRemaining = 0;
                                    for (int p = 0; p < playerViews.size(); p++) {
                                        if (handCounts[p] > 0) {
                                            iRemaining = iRemaining + 1;
                                        }
                                    }
                                    if (iRemaining == 1) // only one seat has a positive count
                                        return aHeart.get(0);
                                }
                            }

                            return aHeart.get(aHeart.size() - 1);
                        }
                        return availablePlays.get(availablePlays.size() - 1);
                    } else {
                        for (int i = availablePlays.size() - 1; i >= 0; i--) {
                            if (availablePlays.get(i).getSuitInt() != 3
                                    && (availablePlays.get(i).getSuitInt() != 0 || availablePlays.get(i).getRank() != 12)) {
                                return availablePlays.get(i);
                            }
                        }
                    }
                }
            }
        }

        // Fallback for any case not returned above, including a cardsBySeat size above 3 or a lead
        // card whose suit code matches none of the four.
        return availablePlays.get(0);
    }

//Helper Methods

    public static ArrayList<Float> linearOffsets(int cardCount, float aiWidth) {
        ArrayList<Float> aiOffsets = new ArrayList<>();
        // Cards share the width in cardCount + 1 gaps, with 0 at the middle and pairs added at
        // ±k*xOffset. Example: 5 cards over 600 gives 100 and offsets -200,-100,0,100,200. For an
        // even count the list has cardCount + 1 entries.
        float xOffset = aiWidth / (cardCount + 1);
        aiOffsets.add(0f);
        for (int i = 0; i < cardCount / 2; i++) {
            aiOffsets.add((i + 1) * xOffset);
            aiOffsets.add(0, -(i + 1) * xOffset);
        }
        return aiOffsets;
    }

    public static ArrayList<Float> centeredOffsets(int cardCount, float aiWidth) {
        ArrayList<Float> aiOffsets = new ArrayList<>();
        // Even counts get no centre entry; the pairs sit at ±(i + 0.5)*xOffset so the row stays
        // centred. Example with xOffset 40 and 4 cards: -60,-20,20,60.
        if (cardCount % 2 == 0) {
            float xOffset;
            // Up to 13 cards use the fixed getScaledWidth(45) gap whatever aiWidth is; only larger
            // counts shrink to fit aiWidth.
            if (cardCount <= 13)
                xOffset = getScaledWidth(45);
            else
                xOffset = aiWidth / (cardCount + 1);
            for (int i = 0; i < cardCount / 2; i++) {
                aiOffsets.add(xOffset * i + xOffset / 2);
                aiOffsets.add(0, -(xOffset * i + xOffset / 2));
            }
        } else {
            float xOffset;
            if (cardCount <= 13)
                xOffset = getScaledWidth(45);
            else
                xOffset = aiWidth / (cardCount + 1);
            aiOffsets.add(0f);
            for (int i = 0; i < cardCount / 2; i++) {
                aiOffsets.add((i + 1) * xOffset);
                aiOffsets.add(0, -(i + 1) * xOffset);
            }
        }
        return aiOffsets;
    }

    private static ArrayList<Float> computeArcOffsets(boolean isPlayer, int cardCount, float radius) {
        // The player's angle step comes from getScaledSize; other seats use 10, with offs 2 making
        // each right-hand step 2 degrees smaller than the left-hand one.
        int ANGLE_DELTA = isPlayer ? getScaledSize(5.8f) : 10;
        ArrayList<Integer> angles = new ArrayList<>();
        ArrayList<Float> ai = new ArrayList<>();

        int offs = isPlayer ? 0 : 2;
        // Values start at 90 degrees, where sin is 1, so the middle entry equals radius and
        // entries shrink toward both ends. Example for a non-player: 3 cards give angles
        // 100,90,82. As in linearOffsets, an even count yields one extra entry.
        angles.add(90);
        ai.add((float) Math.sin(Math.toRadians(angles.get(angles.size() - 1))) * radius);

        for (int i = 0; i < cardCount / 2; i++) {
            angles.add(angles.get(angles.size() - 1) - (ANGLE_DELTA - offs));
            ai.add((float) Math.sin(Math.toRadians(angles.get(angles.size() - 1))) * radius);

            angles.add(0, angles.get(0) + ANGLE_DELTA);
            ai.add(0, (float) Math.sin(Math.toRadians(angles.get(0))) * radius);
        }

        return ai;
    }

    /**
     * The ad frame is hidden when ads are removed, not allowed, or not enabled for this screen.
     */
    private void refreshNativeAd() {
        if (GamePreferences.isAdsRemoved() || !canShowAd() || !isAdEnabled) {
            findViewById(com.dorlario.cardsclub.R.id.frmNA).setVisibility(View.INVISIBLE);
            return;
        }

        // Loads only once: after naFrame is set, later calls do nothing, and nothing loads until
        // the window has focus.
        if (naFrame == null && hasWindowFocus()) {
            naFrame = (FrameLayout) findViewById(com.dorlario.cardsclub.R.id.frmNA);
            naFrame.setVisibility(View.VISIBLE);

            // If adLoader is null, the frame is already visible and naFrame set, so later calls
            // will not retry even once a loader exists.
            if (adLoader == null)return;
            adLoader.deliverNativeAd(new NativeAdCallback() {
                @Override
                public void onNativeAdReceived(NativeAd nativeAd) {
                    // The callback may arrive after focus is lost, so it is rechecked before the
                    // view is inflated.
                    if (nativeAd == null || !hasWindowFocus() || naFrame == null) return;
                    NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(com.dorlario.cardsclub.R.layout.nativead_playing, null);
                    // Old ad views are removed first so only one ad view stays in the frame.
                    naFrame.removeAllViews();
                    naFrame.addView(adView);
                    adView.findViewById(com.dorlario.cardsclub.R.id.frm).setVisibility(View.GONE);
                    setupAdView(nativeAd, adView);
                }
            });
        }
    }



}
