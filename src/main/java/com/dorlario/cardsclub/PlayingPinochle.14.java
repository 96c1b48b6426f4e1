package com.dorlario.cardsclub;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import cards3.TrickCardView;
import utility.GameUtils;
import utility.TurnAnimationController;

public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {

	// Reusable Class Objects --------------------------------------------------------------
	TurnAnimationController playerPanel3;
	TurnAnimationController bidCapacity;

	// Temporary Variables --------------------------------------------------------------
	int bidStage, bidCount;
	private ArrayList<TrickCardView> dealDeck;
	Map<Integer, TrickCardView> trickCards2;
	
	String trumpSuit;
	public final String playerId;

	public class RankComparator implements Comparator<TrickCardView> {
		@Override
		public int compare(TrickCardView arg0, TrickCardView arg1) {
			if (arg0.getRank() > arg1.getRank()) {
				return 1;
			} else if (arg0.getRank() < arg1.getRank()) {
				return -1;
			} else {
				return 0;
			}
		}
	}
// Flag =================================== CPU PlayingPinochle Logic =====================================
	// Picks the card a computer player throws, based on how many cards are already in the trick.
	final TrickCardView getBestCardToThrow(ArrayList<TrickCardView> cardsList1, int compPlayerId_6) {

		if(GameUtils.soundEnabled)
			Log.d("PLAYING__","getBestCardToThrow: "+cardsList1+"-"+compPlayerId_6);
		
		TrickCardView fOne = parseCard("f-1");
		TrickCardView lOne = parseCard("l-1");
		TrickCardView cOne = parseCard("c-1");
		TrickCardView kOne = parseCard("k-1");
		TrickCardView fTwo = parseCard("f-2");
		TrickCardView lTwo = parseCard("l-2");
		TrickCardView cTwo = parseCard("c-2");
		TrickCardView kTwo = parseCard("k-2");
		TrickCardView fThree= parseCard("f-3");
		TrickCardView lThree = parseCard("l-3");
		TrickCardView cThree = parseCard("c-3");
		TrickCardView kThree = parseCard("k-3");

		// Sorting ascending by getRank() means index 0 holds the strongest card and the last index
		// the weakest, which the later loops rely on when they scan from either end.
		Collections.sort(cardsList1, new RankComparator());
		
		ArrayList<TrickCardView> lCards = new ArrayList(); ArrayList<TrickCardView> kCards = new ArrayList();
		ArrayList<TrickCardView> cCards = new ArrayList(); ArrayList<TrickCardView> fCards = new ArrayList();
		for (TrickCardView i : cardsList1) {
			TrickCardView card = i;
			if (card.getSuit().contentEquals("k")) {
				kCards.add(card);
			} else if (card.getSuit().contentEquals("l")) {
				lCards.add(card);
			} else if (card.getSuit().contentEquals("c")) {
				cCards.add(card);
			} else if (card.getSuit().contentEquals("f")) {
				fCards.add(card);
			}
		}
		// The branch taken depends on how many cards are already in the trick: zero means this
		// player leads, and one to three means it follows.
		if (trickCards2.size() == 0) {

			Collections.sort(cardsList1, new RankComparator());

			if (trumpSuit.contentEquals("k")) {
				if (containsCard(cardsList1, kOne)) {
					return findMatchingCard(cardsList1, kOne);
				} else if (containsCard(cardsList1, kTwo) && hasDuplicateCard(kOne)) {
					return findMatchingCard(cardsList1, kTwo);
				} else if (containsCard(cardsList1, kThree) && hasDuplicateCard(kTwo) && hasDuplicateCard(kOne)) {
					return findMatchingCard(cardsList1, kThree);
				}
			} else if (trumpSuit.contentEquals("l")) {
				if (containsCard(cardsList1, lOne)) {
					return findMatchingCard(cardsList1, lOne);
				} else if (containsCard(cardsList1, lTwo) && hasDuplicateCard(lOne)) {
					return findMatchingCard(cardsList1, lTwo);
				} else if (containsCard(cardsList1, lThree) && hasDuplicateCard(lTwo) && hasDuplicateCard(lOne)) {
					return findMatchingCard(cardsList1, lThree);
				}
			} else if (trumpSuit.contentEquals("c")) {
				if (containsCard(cardsList1, cOne)) {
					return findMatchingCard(cardsList1, cOne);
				} else if (containsCard(cardsList1, cTwo) && hasDuplicateCard(cOne)) {
					return findMatchingCard(cardsList1, cTwo);
				} else if (containsCard(cardsList1, cThree) && hasDuplicateCard(cTwo) && hasDuplicateCard(cOne)) {
					return findMatchingCard(cardsList1, cThree);
				}
			} else if (trumpSuit.contentEquals("f")) {
				if (containsCard(cardsList1, fOne)) {
					return findMatchingCard(cardsList1, fOne);
				} else if (containsCard(cardsList1, fTwo) && hasDuplicateCard(fOne)) {
					return findMatchingCard(cardsList1, fTwo);
				} else if (containsCard(cardsList1, fThree) && hasDuplicateCard(fTwo) && hasDuplicateCard(fOne)) {
					return findMatchingCard(cardsList1, fThree);
				}
			}

			if (!trumpSuit.contentEquals("k")) {
				if (containsCard(cardsList1, kOne)) {
					return findMatchingCard(cardsList1, kOne);
				} else if (containsCard(cardsList1, kTwo) && hasDuplicateCard(kOne) && !isSuitViolation(kOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, kTwo);
				} else if (containsCard(cardsList1, kThree) && hasDuplicateCard(kTwo) && hasDuplicateCard(kOne) && !isSuitViolation(kOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, kThree);
				}
			}
			if (!trumpSuit.contentEquals("l")) {
				if (containsCard(cardsList1, lOne)) {
					return findMatchingCard(cardsList1, lOne);
				} else if (containsCard(cardsList1, lTwo) && hasDuplicateCard(lOne) && !isSuitViolation(lOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, lTwo);
				} else if (containsCard(cardsList1, lThree) && hasDuplicateCard(lTwo) && hasDuplicateCard(lOne) && !isSuitViolation(lOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, lThree);
				}
			}
			if (!trumpSuit.contentEquals("c")) {
				if (containsCard(cardsList1, cOne)) {
					return findMatchingCard(cardsList1, cOne);
				} else if (containsCard(cardsList1, cTwo) && hasDuplicateCard(cOne) && !isSuitViolation(cOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, cTwo);
				} else if (containsCard(cardsList1, cThree) && hasDuplicateCard(cTwo) && hasDuplicateCard(cOne) && !isSuitViolation(cOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, cThree);
				}
			}
			if (!trumpSuit.contentEquals("f")) {
				if (containsCard(cardsList1, fOne)) {
					return findMatchingCard(cardsList1, fOne);
				} else if (containsCard(cardsList1, fTwo) && hasDuplicateCard(fOne) && !isSuitViolation(fOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, fTwo);
				} else if (containsCard(cardsList1, fThree) && hasDuplicateCard(fTwo) && hasDuplicateCard(fOne) && !isSuitViolation(fOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, fThree);
				}
			}
			// With no sure winner to lead, this scans from the weakest card upward and leads the
			// first card that is neither trump nor reported high by isHighRank.
			for (int i = cardsList1.size() - 1; i >= 0; i--) {
				if (!cardsList1.get(i).getSuit().contentEquals(trumpSuit) && !isHighRank(cardsList1.get(i))) {
					return cardsList1.get(i);
				}
			}
			// If every card is trump or high, the weakest card is led; this and the other size()-1
			// reads throw when the hand is empty.
			return cardsList1.get(cardsList1.size() - 1);
		} else if (trickCards2.size() == 1) {

			TrickCardView currentHighestCard = null, leadingCard = null;
			// Map iteration order decides which card is taken as leadingCard, so the trick map's
			// order must match play order or the led suit is misread.
			for (Integer key : trickCards2.keySet()) {
				boolean condition;
				// The highest card so far is replaced by a lower rank of the same suit, a
				// lower-ranked trump, or any trump over a non-trump, so a lower getRank() value
				// counts as the stronger card throughout this method.
				condition = currentHighestCard != null && (trickCards2.get(key).getRank() < currentHighestCard.getRank() && trickCards2.get(key).getSuit().contentEquals(currentHighestCard.getSuit())
						|| trickCards2.get(key).getRank() < currentHighestCard.getRank()
						&& trickCards2.get(key).getSuit().contentEquals(trumpSuit) || trickCards2.get(key).getSuit().contentEquals(trumpSuit)
						&& !currentHighestCard.getSuit().contentEquals(trumpSuit));
				if (condition || currentHighestCard == null) {
					currentHighestCard = trickCards2.get(key);
				}

				if (leadingCard == null) {
					leadingCard = trickCards2.get(key);
				}
			}
			
			String suit =null;
			ArrayList suitCards = null;
			// If the led suit is none of the four letters, suitCards stays null and the size check
			// below throws.
			if (leadingCard.getSuit().contentEquals("l")) {
				suit="l";
				suitCards = lCards;
			} else if (leadingCard.getSuit().contentEquals("f")) {
				suit="f";
				suitCards = fCards;
			} else if (leadingCard.getSuit().contentEquals("k")) {
				suit="k";
				suitCards = kCards;
			} else if (leadingCard.getSuit().contentEquals("c")) {
				suit="c";
				suitCards = cCards;
			} 

			// Following suit: a sure-winning high card is played only when it outranks, meaning
			// has a lower rank value than, the current best card.
			if (suitCards.size() > 0) {
				if (suit.contentEquals("f")) {
					if (containsCard(suitCards, fOne) && currentHighestCard.getRank() > fOne.getRank()) {
						return findMatchingCard(suitCards, fOne);
					} else if (containsCard(suitCards, fTwo) && hasDuplicateCard(fOne) && currentHighestCard.getRank() > fTwo.getRank()) {
						return findMatchingCard(suitCards, fTwo);
					} else if (containsCard(suitCards, fThree) && hasDuplicateCard(fTwo) && hasDuplicateCard(fOne)  && currentHighestCard.getRank() > fThree.getRank()) {
						return findMatchingCard(suitCards, fThree);
					}
				}
				if (suit.contentEquals("l")) {
					if (containsCard(suitCards, lOne) && currentHighestCard.getRank() > lOne.getRank()) {
						return findMatchingCard(suitCards, lOne);
					} else if (containsCard(suitCards, lTwo) && hasDuplicateCard(lOne) && currentHighestCard.getRank() > lTwo.getRank()) {
						return findMatchingCard(suitCards, lTwo);
					} else if (containsCard(suitCards, lThree) && hasDuplicateCard(lTwo) && hasDuplicateCard(lOne) && currentHighestCard.getRank() > lThree.getRank()) {
						return findMatchingCard(suitCards, lThree);
					}
				}
				if (suit.contentEquals("c")) {
					if (containsCard(suitCards, cOne) && currentHighestCard.getRank() > cOne.getRank()) {
						return findMatchingCard(suitCards, cOne);
					} else if (containsCard(suitCards, cTwo) && hasDuplicateCard(cOne) && currentHighestCard.getRank() > cTwo.getRank()) {
						return findMatchingCard(suitCards, cTwo);
					} else if (containsCard(suitCards, cThree) && hasDuplicateCard(cTwo) && hasDuplicateCard(cOne) && currentHighestCard.getRank() > cThree.getRank()) {
						return findMatchingCard(suitCards, cThree);
					}
				}
				if (suit.contentEquals("k")) {
					if (containsCard(suitCards, kOne) && currentHighestCard.getRank() > kOne.getRank()) {
						return findMatchingCard(suitCards, kOne);
					} else if (containsCard(suitCards, kTwo) && hasDuplicateCard(kOne) && currentHighestCard.getRank() > kTwo.getRank()) {
						return findMatchingCard(suitCards, kTwo);
					} else if (containsCard(suitCards, kThree) && hasDuplicateCard(kTwo) && hasDuplicateCard(kOne) && currentHighestCard.getRank() > kThree.getRank()) {
						return findMatchingCard(suitCards, kThree);
					}
				}
				// Otherwise the first card in the led suit that beats the current best is played,
				// falling back to the weakest card in that suit when none does.
				for (int i = 0; i < suitCards.size(); i++) {
					if (((TrickCardView) suitCards.get(i)).getRank() < currentHighestCard.getRank()) {
						return (TrickCardView) suitCards.get(i);
					}
				}
				return (TrickCardView) suitCards.get(suitCards.size() - 1);
			} else {

				// This empty list is replaced in every branch where trumpSuit is one of the four
				// letters, so it only matters when trumpSuit holds some other value.
				suitCards = new ArrayList();

				if (trumpSuit.contentEquals("k")) {
					suitCards = kCards;
				} else if (trumpSuit.contentEquals("l")) {
					suitCards = lCards;
				} else if (trumpSuit.contentEquals("f")) {
					suitCards = fCards;
				} else if (trumpSuit.contentEquals("c")) {
					suitCards = cCards;
				}

				if (suitCards.size() > 0) {
					// Void in the led suit: trumping with the strongest trump at index 0 wins the
					// trick outright.
					Collections.sort(suitCards, new RankComparator());
					return (TrickCardView) suitCards.get(0);
				} else {
					// With no trump either, the weakest card whose rank is above 3 is discarded,
					// so the three strongest ranks are held back when possible.
					for (int i = cardsList1.size() - 1; i >= 0; i--) {
						if (cardsList1.get(i).getRank() > 3) {
							return cardsList1.get(i);
						}
					}
					return cardsList1.get(cardsList1.size() - 1);
				}
			}
		} else if (trickCards2.size() == 2) {

			// compPlayerId_7 is the seat of this player's partner: 2 maps to 0, 1 to 3, 3 to 1,
			// and any other seat, including 0, maps to 0.
			int compPlayerId_7;
			if (compPlayerId_6 == 2) {
				compPlayerId_7 = 0;
			} else if (compPlayerId_6 == 1) {
				compPlayerId_7 = 3;
			} else if (compPlayerId_6 == 3) {
				compPlayerId_7 = 1;
			} else {
				compPlayerId_7 = 0;
			}

			for (int i = 0; i < cardsList1.size(); i++) {

				TrickCardView bCard = cardsList1.get(i);
				// When the partner is already winning with a rank-1 or rank-2 card, a lower card
				// of the same suit is added to the partner's trick. The partner's card is read
				// from trickCards2 by seat, so trickCards2 must hold an entry for that seat or the
				// rank lookup throws.
				if (bCard.getRank() == 2 && trickCards2.get(compPlayerId_7).getRank() == 1
						&& trickCards2.get(compPlayerId_7).getSuit().contentEquals(bCard.getSuit()) && findWinningCardIndex() == compPlayerId_7) {
					return cardsList1.get(i);
				} else if (bCard.getRank() == 3 && trickCards2.get(compPlayerId_7).getRank() == 1
						&& trickCards2.get(compPlayerId_7).getSuit().contentEquals(bCard.getSuit()) && findWinningCardIndex() == compPlayerId_7) {
					return cardsList1.get(i);
				} else if (bCard.getRank() == 3 && trickCards2.get(compPlayerId_7).getRank() == 2
						&& trickCards2.get(compPlayerId_7).getSuit().contentEquals(bCard.getSuit()) && findWinningCardIndex() == compPlayerId_7) {
					return cardsList1.get(i);
				}
			}
			TrickCardView currentHighestCard = null, leadingCard = null;
			for (Integer key : trickCards2.keySet()) {

				boolean condition;
				condition = currentHighestCard != null && (trickCards2.get(key).getRank() < currentHighestCard.getRank() && trickCards2.get(key).getSuit().contentEquals(currentHighestCard.getSuit())
						|| trickCards2.get(key).getRank() < currentHighestCard.getRank()
						&& trickCards2.get(key).getSuit().contentEquals(trumpSuit) || trickCards2.get(key).getSuit().contentEquals(trumpSuit)
						&& !currentHighestCard.getSuit().contentEquals(trumpSuit));

				if (condition || currentHighestCard == null) {
					currentHighestCard = trickCards2.get(key);
				}

				if (leadingCard == null) {
					leadingCard = trickCards2.get(key);
				}
			}
			
			String suit =null;
			ArrayList suitCards = null;
			if (leadingCard.getSuit().contentEquals("l")) {
				suit="l";
				suitCards = lCards;
			} else if (leadingCard.getSuit().contentEquals("f")) {
				suit="f";
				suitCards = fCards;
			} else if (leadingCard.getSuit().contentEquals("k")) {
				suit="k";
				suitCards = kCards;
			} else if (leadingCard.getSuit().contentEquals("c")) {
				suit="c";
				suitCards = cCards;
			} 

			if (suitCards.size() > 0) {
				if (suit.contentEquals("f")) {
					// A sure winner in the led suit is played only when the best card so far is in
					// the led suit or is not trump, since a trumped trick cannot be won by
					// following suit.
					if (containsCard(suitCards, fOne) && currentHighestCard.getRank() > fOne.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, fOne);
					}
					else if (containsCard(suitCards, fTwo) && hasDuplicateCard(fOne) && currentHighestCard.getRank() > fTwo.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, fTwo);
					}
					else if (containsCard(suitCards, fThree) && hasDuplicateCard(fTwo) && hasDuplicateCard(fOne)  && currentHighestCard.getRank() > fThree.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, fThree);
					}
				}
				if (suit.contentEquals("l")) {
					if (containsCard(suitCards, lOne) && currentHighestCard.getRank() > lOne.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, lOne);
					} else if (containsCard(suitCards, lTwo) && hasDuplicateCard(lOne) && currentHighestCard.getRank() > lTwo.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, lTwo);
					} else if (containsCard(suitCards, lThree) && hasDuplicateCard(lTwo) && hasDuplicateCard(lOne) && currentHighestCard.getRank() > lThree.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, lThree);
					}
				}
				if (suit.contentEquals("c")) {
					if (containsCard(suitCards, cOne) && currentHighestCard.getRank() > cOne.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, cOne);
					} else if (containsCard(suitCards, cTwo) && hasDuplicateCard(cOne) && currentHighestCard.getRank() > cTwo.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, cTwo);
					} else if (containsCard(suitCards, cThree) && hasDuplicateCard(cTwo) && hasDuplicateCard(cOne) && currentHighestCard.getRank() > cThree.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, cThree);
					}
				}
				if (suit.contentEquals("k")) {
					if (containsCard(suitCards, kOne) && currentHighestCard.getRank() > kOne.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, kOne);
					} else if (containsCard(suitCards, kTwo) && hasDuplicateCard(kOne) && currentHighestCard.getRank() > kTwo.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, kTwo);
					} else if (containsCard(suitCards, kThree) && hasDuplicateCard(kTwo) && hasDuplicateCard(kOne) && currentHighestCard.getRank() > kThree.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, kThree);
					}
				}
				for (int i = 0; i < suitCards.size(); i++) {
					if (((TrickCardView) suitCards.get(i)).getRank() < currentHighestCard.getRank()) {
						return (TrickCardView) suitCards.get(i);
					}
				}
				return (TrickCardView) suitCards.get(suitCards.size() - 1);
			} else {

				ArrayList suitCards2 = new ArrayList();

				if (trumpSuit.contentEquals("k")) {
					suitCards2 = kCards;
				} else if (trumpSuit.contentEquals("l")) {
					suitCards2 = lCards;
				} else if (trumpSuit.contentEquals("f")) {
					suitCards2 = fCards;
				} else if (trumpSuit.contentEquals("c")) {
					suitCards2 = cCards;
				}
				if (suitCards2.size() > 0) {
					Collections.sort(suitCards2, new RankComparator());

					// If the trick has already been trumped, the weakest trump that still beats it
					// is chosen; if none beats it, the lowest trump is thrown.
					if (currentHighestCard.getSuit().contentEquals(trumpSuit)) {
						for (int i = 0; i < suitCards2.size(); i++) {
							if (((TrickCardView) suitCards2.get(i)).getRank() < currentHighestCard.getRank()) {
								return (TrickCardView) suitCards2.get(i);
							}
						}
						return (TrickCardView) suitCards2.get(suitCards2.size() - 1);
					} else {
						// If nobody has trumped yet, the strongest trump is played.
						return (TrickCardView) suitCards2.get(0);
					}
				} else {
					// When void in both the led suit and trump and the partner is winning, the
					// weakest card of rank 3 or lower is given to the partner's trick; otherwise
					// it falls back to the weakest card above rank 3.
					for (int i = cardsList1.size() - 1; i >= 0; i--) {
						if (cardsList1.get(i).getRank() <= 3 && findWinningCardIndex() == compPlayerId_7) {
							return cardsList1.get(i);
						}
					}
					for (int i = cardsList1.size() - 1; i >= 0; i--) {
						if (cardsList1.get(i).getRank() > 3) {
							return cardsList1.get(i);
						}
					}
					return cardsList1.get(cardsList1.size() - 1);
				}
			}
		} else if (trickCards2.size() == 3) {

			Set<Integer> keys = trickCards2.keySet();
			int compPlayerId_7;
			if (compPlayerId_6 == 2) {
				compPlayerId_7 = 0;
			} else if (compPlayerId_6 == 1) {
				compPlayerId_7 = 3;
			} else if (compPlayerId_6 == 3) {
				compPlayerId_7 = 1;
			} else {
				compPlayerId_7 = 0;
			}

			for (int i = 0; i < cardsList1.size(); i++) {

				TrickCardView bCard = cardsList1.get(i);
				if (bCard.getRank() == 2 && trickCards2.get(compPlayerId_7).getRank() == 1
						&& trickCards2.get(compPlayerId_7).getSuit().contentEquals(bCard.getSuit()) && findWinningCardIndex() == compPlayerId_7) {
					return cardsList1.get(i);
				} else if (bCard.getRank() == 3 && trickCards2.get(compPlayerId_7).getRank() == 1
						&& trickCards2.get(compPlayerId_7).getSuit().contentEquals(bCard.getSuit()) && findWinningCardIndex() == compPlayerId_7) {
					return cardsList1.get(i);
				} else if (bCard.getRank() == 3 && trickCards2.get(compPlayerId_7).getRank() == 2
						&& trickCards2.get(compPlayerId_7).getSuit().contentEquals(bCard.getSuit()) && findWinningCardIndex() == compPlayerId_7) {
					return cardsList1.get(i);
				}
			}
			TrickCardView currentHighestCard = null, leadingCard = null;
			for (Integer key : keys) {
				boolean condition = currentHighestCard != null
						&& (trickCards2.get(key).getRank() < currentHighestCard.getRank() && trickCards2.get(key).getSuit().contentEquals(currentHighestCard.getSuit())
								|| trickCards2.get(key).getRank() < currentHighestCard.getRank()
								&& trickCards2.get(key).getSuit().contentEquals(trumpSuit) || trickCards2.get(key).getSuit().contentEquals(trumpSuit)
								&& !currentHighestCard.getSuit().contentEquals(trumpSuit));

				if (condition || currentHighestCard == null) {
					currentHighestCard = trickCards2.get(key);
				}

				if (leadingCard == null) {
					leadingCard = trickCards2.get(key);
				}
			}
			
			ArrayList suitCards = null;
			if (leadingCard.getSuit().contentEquals("l")) {
				suitCards = lCards;
			} else if (leadingCard.getSuit().contentEquals("f")) {
				suitCards = fCards;
			} else if (leadingCard.getSuit().contentEquals("k")) {
				suitCards = kCards;
			} else if (leadingCard.getSuit().contentEquals("c")) {
				suitCards = cCards;
			} 

			if (suitCards.size() > 0) {
				// As the last card of the trick, if an off-suit trump is already winning,
				// following suit cannot win, so the weakest card of the suit is thrown.
				Collections.sort(suitCards, new RankComparator());
				if (currentHighestCard.getSuit().contentEquals(trumpSuit) && !leadingCard.getSuit().contentEquals(currentHighestCard.getSuit())) {
					return (TrickCardView) suitCards.get(suitCards.size() - 1);
				} else {
					// Otherwise the first card in the led suit that beats the current best is
					// played, since the trick closes after this card.
					for (int i = 0; i < suitCards.size(); i++) {
						if (((TrickCardView) suitCards.get(i)).getRank() < currentHighestCard.getRank()) {
							return (TrickCardView) suitCards.get(i);
						}
					}
					return (TrickCardView) suitCards.get(suitCards.size() - 1);
				}
			} else {

				ArrayList suitCards2 = new ArrayList();

				if (trumpSuit.contentEquals("k")) {
					suitCards2 = kCards;
				} else if (trumpSuit.contentEquals("l")) {
					suitCards2 = lCards;
				} else if (trumpSuit.contentEquals("f")) {
					suitCards2 = fCards;
				} else if (trumpSuit.contentEquals("c")) {
					suitCards2 = cCards;
				}

				if (suitCards2.size() > 0) {
					Collections.sort(suitCards2, new RankComparator());

					if (currentHighestCard.getSuit().contentEquals(trumpSuit)) {
						for (int i = 0; i < suitCards2.size(); i++) {
							if (((TrickCardView) suitCards2.get(i)).getRank() < currentHighestCard.getRank()) {
								return (TrickCardView) suitCards2.get(i);
							}
						}
						return (TrickCardView) suitCards2.get(suitCards2.size() - 1);
					} else {
						return (TrickCardView) suitCards2.get(0);
					}
				} else {
					for (int i = cardsList1.size() - 1; i >= 0; i--) {
						if (cardsList1.get(i).getRank() <= 3 && findWinningCardIndex() == compPlayerId_7) {
							return cardsList1.get(i);
						}
					}
					for (int i = cardsList1.size() - 1; i >= 0; i--) {
						if (cardsList1.get(i).getRank() > 3) {
							return cardsList1.get(i);
						}
					}
					return cardsList1.get(cardsList1.size() - 1);
				}
			}
		}
		// Reached only when the trick has more than three cards or a branch falls through; the
		// weakest card is returned.
		return cardsList1.get(cardsList1.size() - 1);
	}


}
