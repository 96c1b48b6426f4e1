package com.dorlario.cardsclub;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import cards3.TrickCardView;
import cards3.UserData;
import utility.GameUtils;

public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {
    /**
     * Shared across instances because it is static. exchangeCards reads it once and skips the
     * queued apply when it is null.
     */
    public static ActivityHandler handler;
    /**
     * Keyed by seat 0–3. exchangeCards expects an entry for handSeat, because get on a missing key
     * returns null.
     */
    public static SparseArray<UserData> players = new SparseArray<>();
    int stateCode;
    ArrayList<TrickCardView> passCards;
    /**
     * Orders cards by ascending rank. Cards of equal rank compare as 0, so sorting keeps their
     * existing relative order.
     */
    public class RankComparator implements Comparator<TrickCardView> {
        @Override
        public int compare(TrickCardView first, TrickCardView second) {
            return first.getRank() > second.getRank() ? 1 : first.getRank() < second.getRank() ? -1 : 0;
        }
    }
    boolean exchangeFlag = false;
    int seatIndex;
    Boolean fromOwnHand;
    String trumpSuit;

    /**
     * Builds exactly four cards in passCards from the hand at handSeat, then hands them on. Rank 6
     * cards are left out of the working hand, so they are only ever passed through the refill or
     * the trimming steps below.
     */
    private void exchangeCards(Boolean keepMelds) {
        int seat = this.seatIndex;
        // seat across the table: 0 <-> 2, 1 <-> 3
        int partnerSeat = seat == 1 ? 3 : seat == 0 ? 2 : seat == 3 ? 1 : 0;
        ArrayList<TrickCardView> hand = new ArrayList<>();
        this.passCards = new ArrayList<>();
        ArrayList<TrickCardView> trumpCards = new ArrayList<>();
        // fromOwnHand picks whose cards are examined: this seat's own hand, or the partner's
        // across the table. It must be non-null, because it is unboxed here.
        int handSeat = !this.fromOwnHand.booleanValue() ? partnerSeat : this.seatIndex;
        for (int i6 = 0; i6 < players.get(handSeat).getCards().size(); i6++) {
            if (((TrickCardView) players.get(handSeat).getCards().get(i6)).getRank() != 6) {
                hand.add((TrickCardView) players.get(handSeat).getCards().get(i6));
            }
        }
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__", "exchangeCards: UserCARDF" + hand);
        }
        if (keepMelds.booleanValue()) {
            // Meld cards are taken out first so the later rules never offer them for passing.
            // remove drops only the first equal card on each call.
            ArrayList<TrickCardView> meldCards = collectMeldCards(findMelds(players.get(handSeat).getCards(), this.trumpSuit));
            for (int i7 = 0; i7 < meldCards.size(); i7++) {
                hand.remove(meldCards.get(i7));
            }
            // Paired cards are held back from the rules below and only come back through the pair
            // loop further down.
            ArrayList<TrickCardView> pairCards = findPairs(hand);
            for (int i8 = 0; i8 < pairCards.size(); i8++) {
                hand.remove(pairCards.get(i8));
            }
            for (int i9 = 0; i9 < hand.size(); i9++) {
                // The suit test uses contentEquals, so trumpSuit must be non-null.
                if (hand.get(i9).getSuit().contentEquals(this.trumpSuit) && hand.get(i9).getRank() != 6) {
                    trumpCards.add(hand.get(i9));
                }
            }
            // Trump cards are removed from hand here and are only considered again through the
            // high trump pair step.
            for (int i10 = 0; i10 < trumpCards.size(); i10++) {
                hand.remove(trumpCards.get(i10));
            }
            if (this.passCards.size() < 4) {
                // The rank 5 "c" and rank 4 "k" cards are picked only when the hand holds no pair
                // meld, and only while no four of that rank are present.
                if (countPairMelds(hand) < 1) {
                    for (int i11 = 0; i11 < hand.size(); i11++) {
                        if (hand.get(i11).getRank() == 5 && hand.get(i11).getSuit().contentEquals("c") && countQuads(hand, 5) < 1) {
                            this.passCards.add(hand.get(i11));
                        } else if (hand.get(i11).getRank() == 4 && hand.get(i11).getSuit().contentEquals("k") && countQuads(hand, 4) < 1) {
                            this.passCards.add(hand.get(i11));
                        }
                    }
                }
                // Chosen cards are removed after each stage so later stages see only the cards
                // still unpicked.
                for (int i12 = 0; i12 < this.passCards.size(); i12++) {
                    hand.remove(this.passCards.get(i12));
                }
                if (this.passCards.size() < 4) {
                    for (int i13 = 0; i13 < hand.size(); i13++) {
                        // A rank 3 card is picked unless its suit has a marriage or the hand holds
                        // four of rank 3. A rank 4 card is picked under the same conditions,
                        // applied to rank 4.
                        if (hand.get(i13).getRank() != 3 || countMarriages(hand, hand.get(i13).getSuit()) >= 1 || countQuads(hand, 3) >= 1) {
                            if (hand.get(i13).getRank() == 4 && countMarriages(hand, hand.get(i13).getSuit()) < 1 && countQuads(hand, 4) < 1) {
                                this.passCards.add(hand.get(i13));
                            }
                        } else {
                            this.passCards.add(hand.get(i13));
                        }
                    }
                }
                for (int i14 = 0; i14 < this.passCards.size(); i14++) {
                    hand.remove(this.passCards.get(i14));
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: UserCARD" + hand);
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: PassCard" + this.passCards);
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: repatCARD" + pairCards);
                }
                // A pair card is appended at most once, and only when some pass card differs from
                // it in rank or suit. If passCards is empty, the inner loop never runs and no pair
                // card is added.
                for (int i15 = 0; i15 < pairCards.size(); i15++) {
                    for (int i16 = 0; i16 < this.passCards.size(); i16++) {
                        if (pairCards.get(i15).getRank() != this.passCards.get(i16).getRank() || !pairCards.get(i15).getSuit().contentEquals(this.passCards.get(i16).getSuit())) {
                            this.passCards.add(pairCards.get(i15));
                            break;
                        }
                    }
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: PassCard" + this.passCards);
                }
                for (int i17 = 0; i17 < this.passCards.size(); i17++) {
                    hand.remove(this.passCards.get(i17));
                }
                // Every card still in hand is appended here, so passCards can grow well past four.
                // The trim loop at the end cuts it back.
                for (int i18 = 0; i18 < hand.size(); i18++) {
                    this.passCards.add(hand.get(i18));
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: PassCard" + this.passCards);
                }
                for (int i19 = 0; i19 < this.passCards.size(); i19++) {
                    hand.remove(this.passCards.get(i19));
                }
                if (trumpCards.size() > 0) {
                    Collections.sort(trumpCards, new RankComparator());
                }
                ArrayList<TrickCardView> trumpPairs = findPairs(trumpCards);
                ArrayList<TrickCardView> highTrumpPairs = new ArrayList<>();
                for (int i20 = 0; i20 < trumpPairs.size(); i20++) {
                    // Only pairs of ranks 1, 2, 5 and 6 among the remaining trump cards are
                    // considered for passing.
                    if (trumpPairs.get(i20).getRank() == 1 || trumpPairs.get(i20).getRank() == 2 || trumpPairs.get(i20).getRank() == 5 || trumpPairs.get(i20).getRank() == 6) {
                        highTrumpPairs.add(trumpPairs.get(i20));
                    }
                }
                if (highTrumpPairs.size() > 0) {
                    Collections.sort(highTrumpPairs, new RankComparator());
                    // Appends the high trump pairs from highest rank to lowest, so the lower ranks
                    // are the first dropped by the final trim.
                    for (int size = highTrumpPairs.size() - 1; size >= 0; size--) {
                        this.passCards.add(highTrumpPairs.get(size));
                    }
                }
                if (this.passCards.size() < 4) {
                    // not enough cards left: refill from the full hand minus the cards already chosen
                    if (4 - this.passCards.size() > hand.size()) {
                        if (GameUtils.soundEnabled) {
                            Log.d("PLAYING__", "exchangeCards: UserCARDB" + hand);
                        }
                        hand.clear();
                        if (GameUtils.soundEnabled) {
                            Log.d("PLAYING__", "exchangeCards: UserCARDA" + hand);
                        }
                        for (int i21 = 0; i21 < players.get(handSeat).getCards().size(); i21++) {
                            if (((TrickCardView) players.get(handSeat).getCards().get(i21)).getRank() != 6) {
                                hand.add((TrickCardView) players.get(handSeat).getCards().get(i21));
                            }
                        }
                        for (int i22 = 0; i22 < this.passCards.size(); i22++) {
                            hand.remove(this.passCards.get(i22));
                        }
                    }
                    // Takes cards from the end of hand. This needs hand to hold at least 4 -
                    // passCards.size() cards, otherwise get(size() - 1) throws
                    // IndexOutOfBoundsException.
                    while (this.passCards.size() < 4) {
                        this.passCards.add(hand.get(hand.size() - 1));
                        hand.remove(hand.get(hand.size() - 1));
                    }
                }
            }
            // Trimming drops the most recent additions first. This is why the order of the steps
            // above sets priority: the earliest-picked cards are the ones that survive.
            while (this.passCards.size() > 4) {
                ArrayList<TrickCardView> cards = this.passCards;
                cards.remove(cards.size() - 1);
            }
        } else {
            // Without keepMelds, melds are not protected. Only pairs are held back before the
            // trump check.
            ArrayList<TrickCardView> pairCards = findPairs(hand);
            for (int i23 = 0; i23 < pairCards.size(); i23++) {
                hand.remove(pairCards.get(i23));
            }
            for (int i24 = 0; i24 < hand.size(); i24++) {
                if (hand.get(i24).getSuit().contentEquals(this.trumpSuit) && hand.get(i24).getRank() != 6) {
                    trumpCards.add(hand.get(i24));
                }
            }
            // hasSuitQuartet returns a float. Below 1.0f, every unpaired trump card left in hand
            // is queued to pass before any other rule runs.
            if (hasSuitQuartet(trumpCards) < 1.0f) {
                this.passCards.addAll(trumpCards);
            }
            for (int i25 = 0; i25 < this.passCards.size(); i25++) {
                hand.remove(this.passCards.get(i25));
            }
            if (this.passCards.size() < 4) {
                if (countPairMelds(hand) < 1) {
                    for (int i26 = 0; i26 < hand.size(); i26++) {
                        if (hand.get(i26).getRank() == 5 && hand.get(i26).getSuit().contentEquals("c") && countQuads(hand, 5) < 1) {
                            this.passCards.add(hand.get(i26));
                        } else if (hand.get(i26).getRank() == 4 && hand.get(i26).getSuit().contentEquals("k") && countQuads(hand, 4) < 1) {
                            this.passCards.add(hand.get(i26));
                        }
                    }
                }
                for (int i27 = 0; i27 < this.passCards.size(); i27++) {
                    hand.remove(this.passCards.get(i27));
                }
                if (this.passCards.size() < 4) {
                    for (int i28 = 0; i28 < hand.size(); i28++) {
                        if (hand.get(i28).getRank() != 3 || countMarriages(hand, hand.get(i28).getSuit()) >= 1 || countQuads(hand, 3) >= 1) {
                            if (hand.get(i28).getRank() == 4 && countMarriages(hand, hand.get(i28).getSuit()) < 1 && countQuads(hand, 4) < 1) {
                                this.passCards.add(hand.get(i28));
                            }
                        } else {
                            this.passCards.add(hand.get(i28));
                        }
                    }
                }
                for (int i29 = 0; i29 < this.passCards.size(); i29++) {
                    hand.remove(this.passCards.get(i29));
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: UserCARD" + hand);
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: PassCard" + this.passCards);
                }
                for (int i30 = 0; i30 < pairCards.size(); i30++) {
                    for (int i31 = 0; i31 < this.passCards.size(); i31++) {
                        if (pairCards.get(i30).getRank() != this.passCards.get(i31).getRank() || !pairCards.get(i30).getSuit().contentEquals(this.passCards.get(i31).getSuit())) {
                            this.passCards.add(pairCards.get(i30));
                            break;
                        }
                    }
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: PassCard" + this.passCards);
                }
                for (int i32 = 0; i32 < this.passCards.size(); i32++) {
                    hand.remove(this.passCards.get(i32));
                }
                if (this.passCards.size() < 4) {
                    // not enough cards left: refill from the full hand minus the cards already chosen
                    if (4 - this.passCards.size() > hand.size()) {
                        if (GameUtils.soundEnabled) {
                            Log.d("PLAYING__", "exchangeCards: UserCARDB" + hand);
                        }
                        hand.clear();
                        if (GameUtils.soundEnabled) {
                            Log.d("PLAYING__", "exchangeCards: UserCARDA" + hand);
                        }
                        for (int i33 = 0; i33 < players.get(handSeat).getCards().size(); i33++) {
                            if (((TrickCardView) players.get(handSeat).getCards().get(i33)).getRank() != 6) {
                                hand.add((TrickCardView) players.get(handSeat).getCards().get(i33));
                            }
                        }
                        for (int i34 = 0; i34 < this.passCards.size(); i34++) {
                            hand.remove(this.passCards.get(i34));
                        }
                    }
                    while (this.passCards.size() < 4) {
                        this.passCards.add(hand.get(hand.size() - 1));
                        hand.remove(hand.get(hand.size() - 1));
                    }
                }
            }
            // Same trim as the other branch, keeping the first four cards chosen.
            while (this.passCards.size() > 4) {
                ArrayList<TrickCardView> cards = this.passCards;
                cards.remove(cards.size() - 1);
            }
        }
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__", "exchangeCards: " + keepMelds + "-" + this.passCards.toString());
            Log.d(GameUtils.pinochleTag, "---------- Passing Card ----------");
            if (keepMelds.booleanValue()) {
                Log.d(GameUtils.pinochleTag, " seatIndex --->" + this.seatIndex);
                Log.d(GameUtils.pinochleTag, " passing card --->" + this.passCards.toString());
                Log.d(GameUtils.pinochleTag, " seatIndex --->" + this.seatIndex);
                Log.d(GameUtils.pinochleTag, " passing card --->" + this.passCards.toString());
                Log.d("ROBIN_CARD_DIS", " passing card --->" + this.passCards.toString());
                Log.d(GameUtils.pinochleTag, " seatIndex --->" + this.seatIndex);
                Log.d("ROBIN_CARD_DIS", " passing card --->" + this.passCards.toString());
            } else {
                String tag = GameUtils.pinochleTag;
                Log.d(tag, "seatIndex --->" + partnerSeat);
                Log.d(tag, " passing card --->" + this.passCards.toString());
                Log.d("ROBIN_CARD_DIS", "seatIndex --->" + partnerSeat);
                Log.d("ROBIN_CARD_DIS", " passing card --->" + this.passCards.toString());
            }
        }
        int currentSeat = this.seatIndex;
        // Seats 0 and 2 apply the pass through the handler's queue instead of directly. If handler
        // is null, nothing is applied and passCards is simply left set.
        if (currentSeat == 0 || currentSeat == 2) {
            ActivityHandler activityHandler = handler;
            if (activityHandler != null) {
                activityHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // handSeat is captured by the Runnable, so it must stay effectively final.
                        PlayingPinochle.this.applyPassCards(handSeat);
                    }
                }, 0L);
                return;
            }
            return;
        }
        // Other seats transfer at once. When the cards came from the partner's hand they move to
        // this seat, otherwise from this seat to the partner.
        if (!this.fromOwnHand.booleanValue()) {
            transferPassCards(handSeat, this.seatIndex);
        } else {
            transferPassCards(handSeat, partnerSeat);
        }
    }

}
