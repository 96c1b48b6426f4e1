/*
 * Builds a computer player's three-row layout from a list of cards, writing into that player's
 * card set, which is reached through the game singleton with index pi. distribute fills row 2 and
 * then row 1 with the strongest meld playBest finds, fills row 0 with a triple or pair, may swap
 * rows 1 and 2, and deals the leftovers into the open slots. The find methods reorder the shared
 * cards list in place and return new lists, where an empty list means none; the take methods trim
 * runs longer than five.
 */
package cards.arrange;

import android.util.Log;

import com.dorlario.cardsclub.PlayingChinesePoker;

import app.cards.MeldCardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utility.GameUtils;

public class HandPlanner
{
	protected String name = "RobotHands";

	/**
	 * Cards still unplaced; each find method reorders this list in place, and playBest removes
	 * whatever it assigns.
	 */
	ArrayList<MeldCardView> cards;
	/**
	 * Index passed to instance.get to reach the card set that rows are written to.
	 */
	int pi;

	public HandPlanner(ArrayList<MeldCardView> cards, int pi)
	{

		this.cards = cards;

		this.pi = pi;

	}

	/**
	 * With more than five flush cards, those whose rank also appears among the other cards are
	 * dropped first, then the lowest are cut. Example: hearts 13,11,9,7,4,2 with a spade 4 in hand
	 * lose the heart 4, giving 13,11,9,7,2.
	 */
	private ArrayList<MeldCardView> takeFlush()
	{
		ArrayList<MeldCardView> li;

		li = findFlush();

		ArrayList<MeldCardView> main_li = new ArrayList<MeldCardView>(li);

		sortByRankDesc(li);

		if(li.size() > 5)
		{
			// Leaves only the non-flush cards for the rank check; addAll below puts the flush
			// cards back, at the end of the list.
			cards.removeAll(li);
			// drop flush cards whose rank is still held in the remaining cards
			ArrayList<MeldCardView> temp = new ArrayList<MeldCardView>();
			for(int k = 0; k < cards.size(); k++){
				for(int m = 0; m < li.size(); m++){
					if(cards.get(k).getRank() == li.get(m).getRank()){
						temp.add(li.get(m));
					}
				}
			}
			for(int i = 0; i < temp.size();i++) {
				if (li.size() > 5) {
					li.remove(temp.get(i));
				}
			}

			while (li.size() > 5) {
				li.remove(li.size() - 1);
			}
			cards.addAll(main_li);

		}

		return li;
	}

	/**
	 * Trims a run of more than five to five. The top card is dropped if a card outside the run
	 * shares its rank; after that, bottom cards are dropped while they have such a match, and once
	 * a checked card has no match the tail is cut. Example: 10,9,8,7,6,5 with a spare 10 gives 9
	 * to 5, and without spares it gives 10 to 6.
	 */
	private ArrayList<MeldCardView> takeStraight()
	{

		ArrayList<MeldCardView> li;

		li = findStraight();

		ArrayList<MeldCardView> main_li = new ArrayList<MeldCardView>(li);

		if(li.size() > 5)
		{

			cards.removeAll(li);
			MeldCardView c1;

			c1 = li.get(0);
			while (li.size() > 5) {
				if(cards.size() > 0) {
					for(int i = 0; i < cards.size(); i++){
						if(c1.getRank() == cards.get(i).getRank()){
							li.remove(c1);
							c1 = li.get(li.size() - 1);
							break;
						} else {
							if(i == cards.size() - 1){
								if(c1.getRank() == li.get(li.size() - 1).getRank()){
									while(li.size() > 5){
										li.remove(li.size() - 1);
									}

								} else {
									c1 = li.get(li.size() - 1);
								}
							}
						}
					}


				} else {
					while (li.size() > 5) {
						li.remove(li.size() - 1);
					}

				}

			}
			cards.addAll(main_li);

		}

		return li;
	}

	private ArrayList<MeldCardView> takeStraightFlush()
	{
		// Trims a run longer than five in the same way takeStraight does.
		ArrayList<MeldCardView> li = findStraightFlush();

		ArrayList<MeldCardView> main_li = new ArrayList<MeldCardView>(li);

		// find the subseries that is the best straight
		if(li.size() > 5)
		{
			cards.removeAll(li);
			MeldCardView c1;

			c1 = li.get(0);
			while (li.size() > 5) {
				if(cards.size() > 0) {
					for(int i = 0; i < cards.size(); i++){
						if(c1.getRank() == cards.get(i).getRank()){
							li.remove(c1);
							c1 = li.get(li.size() - 1);
							break;
						} else {
							if(i == cards.size() - 1){
								if(c1.getRank() == li.get(li.size() - 1).getRank()){
									while(li.size() > 5){
										li.remove(li.size() - 1);
									}

								} else {
									c1 = li.get(li.size() - 1);
								}
							}
						}
					}


				} else {
					while (li.size() > 5) {
						li.remove(li.size() - 1);
					}
				}

			}
			cards.addAll(main_li);

		}

		return li;
	}

	/**
	 * Acts only when both lists are the same size and isGreater finds lower ahead of higher at the
	 * first rank that differs, in stored order. Every field of rows 1 and 2 is read before either
	 * row is restored.
	 */
	private void swapMeldsIfStronger(int pi, ArrayList<MeldCardView> higher, ArrayList<MeldCardView> lower)
	{
		if(GameUtils.soundEnabled)
			Log.d("comparisionMeldList", "comparisionMeldList: backListSet.size() " + higher.size() + " MiddleListSet.size() " + lower.size());

		if(higher.size() == lower.size() && isGreater(higher,lower)){

			CardSet cardSet = PlayingChinesePoker.getInstance().instance.get(pi).getCardSet();


			ArrayList<MeldCardView> temp5 = cardSet.getRows()[1].getCards();
			String temp6 = cardSet.getRows()[1].getSignature();
			int temp7 = cardSet.getRows()[1].getScore();
			int temp8 = cardSet.getRows()[1].getType();

			ArrayList<MeldCardView> temp11 = cardSet.getRows()[2].getCards();
			String temp12 = cardSet.getRows()[2].getSignature();
			int temp13 = cardSet.getRows()[2].getScore();
			int temp14 = cardSet.getRows()[2].getType();

			// swap the middle and back rows
			cardSet.getRows()[2].restore(temp6, temp5, temp8, temp7);
			cardSet.getRows()[1].restore(temp12, temp11, temp14, temp13);

			cardSet.getRows()[2].restore(temp6, temp5, temp8, temp7);
			cardSet.getRows()[1].restore(temp12, temp11, temp14, temp13);

		}
	}

	private ArrayList<MeldCardView> findFlush()
	{
		// first run of at least five cards of one suit
		ArrayList<MeldCardView> list = new ArrayList<MeldCardView>();

		// The suit sort makes each suit a contiguous block, ordered by descending getSuitInt.
		sortBySuit(cards);

		MeldCardView c1 = null;

		for (int i = 0; i < cards.size(); i++)
		{
			if (i == 0)
			{
				c1 = cards.get(i);
				list.add(c1);
			}
			else
			{
				MeldCardView c2 = cards.get(i);
				if (c1.getSuit().equals(c2.getSuit()))
				{
					list.add(c2);
				}
				else
				{
					// A block is returned as soon as the next suit begins, so the first block of
					// five or more wins, not the longest.
					if (list.size() >= 5)
					{
						return list;
					}

					list.clear();
					c1 = cards.get(i);
					list.add(c1);
				}
			}
		}

		if (list.size() < 5)
		{
			list = new ArrayList<MeldCardView>(0);
		}

		return list;
	}

	/**
	 * Returns as soon as a rank group reaches four while scanning high to low, so the highest quad
	 * is chosen.
	 */
	private ArrayList<MeldCardView> findFourOfKind()
	{
		ArrayList<MeldCardView> list = new ArrayList<MeldCardView>();

		// sort on rank
		sortByRankDesc(cards);

		MeldCardView c1 = null;

		for (int i = 0; i < cards.size(); i++)
		{
			if (i == 0)
			{
				c1 = cards.get(i);
				list.add(c1);
			}
			else
			{
				MeldCardView c2 = cards.get(i);
				if (c1.getRank() == c2.getRank())
				{
					list.add(c2);
					if (list.size() == 4)
					{
						return list;
					}
				}
				else
				{
					list.clear();
					c1 = cards.get(i);
					list.add(c1);
				}
			}
		}

		if (list.size() != 4)
		{
			list = new ArrayList<MeldCardView>(0);
		}

		return list;
	}

	/**
	 * desc picks the highest or the lowest paired rank; from a group of three or four, only its
	 * first two cards come back. Example: ascending 4,4,9,9,9 yields 4,4.
	 */
	private ArrayList<MeldCardView> findPair(boolean desc)
	{
		ArrayList<MeldCardView> list = new ArrayList<MeldCardView>();

		// sort on rank
		if (desc)
		{
			sortByRankDesc(cards);
		}
		else
		{
			sortByRankAsc(cards);
		}

		MeldCardView c1 = null;

		for (int i = 0; i < cards.size(); i++)
		{
			if (i == 0)
			{
				c1 = cards.get(i);
				list.add(c1);
			}
			else
			{
				MeldCardView c2 = cards.get(i);
				if (c1.getRank() == c2.getRank())
				{
					list.add(c2);

				}
				else
				{
					if (list.size() >= 2)
					{
						ArrayList<MeldCardView> list1 = new ArrayList<MeldCardView>();
						for (int m = 0; m < list.size(); m++) { // keep the first two cards of the group
							list1.add(list.get(m));
							if (m == 1) {
								return list1;
							}
						}


					}

					list.clear();
					c1 = cards.get(i);
					list.add(c1);
				}
			}
		}

		if (list.size() >= 2)
		{
			ArrayList<MeldCardView> list1 = new ArrayList<MeldCardView>();
			for (int m = 0; m < 2; m++) { // keep the first two cards of the group
				list1.add(list.get(m));
				if (m == 1) {
					return list1;
				}
			}
			return new ArrayList<MeldCardView>();
		}
		else
		{
			return new ArrayList<MeldCardView>();
		}

	}

	/**
	 * Keeps one card per rank while walking high to low; a repeated rank neither joins nor breaks
	 * the run. The first run of five or more from the top is returned, so the highest straight
	 * wins. Example: 14,5,4,3,2 gives 5,4,3,2,14, because the ace is appended when the run reaches
	 * a 2.
	 */
	private ArrayList<MeldCardView> findStraight()
	{
		ArrayList<MeldCardView> list = new ArrayList<MeldCardView>();

		sortByRankDesc(cards);

		MeldCardView c1 = null;

		for (int i = 0; i < cards.size(); i++)
		{
			if (i == 0)
			{
				c1 = cards.get(i);
				list.add(c1);
			}
			else
			{
				MeldCardView c2 = cards.get(i);
				if (c1.getRank() == (c2.getRank() + 1))
				{
					list.add(c2);
					// an ace also closes a straight below the two
					if(c2.getRank() == 2 && cards.get(0).getRank() == 14){
						if (!list.contains(cards.get(0)))
							list.add(cards.get(0));
					}
					c1 = c2;
				}
				else
				{
					if (c1.getRank() != c2.getRank())
					{
						if (list.size() >= 5)
						{
							return list;
						}

						if (c1.getRank() != c2.getRank())
						{
							list.clear();
							c1 = cards.get(i);
							list.add(c1);
						}
					}
				}
			}
		}

		if (list.size() < 5)
		{
			return new ArrayList<MeldCardView>();
		}

		return list;
	}

	/**
	 * Walks the naturally sorted list from its end, extending a run while the suit matches the
	 * run's first card and each rank is one below the previous one; any other card starts a new
	 * run.
	 */
	private ArrayList<MeldCardView> findStraightFlush()
	{
		ArrayList<MeldCardView> list = new ArrayList<MeldCardView>();

		// sort on rank
		Collections.sort(cards);
		int cnt = 0;

		MeldCardView c1 = null;

		String card1Suit = "";

		for (int i = cards.size() - 1; i >= 0; i--)
		{
			MeldCardView c2 = cards.get(i);
			if (cnt == 0)
			{
				c1 = c2;
				cnt++;
				
				card1Suit = c1.getSuit();
				list.add(c2);
			}
			else
			{
				if (c2.getSuit().equals(card1Suit)
						&& c2.getRank() == (c1.getRank() - 1))
				{
					c1 = c2;
					cnt++;
					list.add(c2);
				}
				else
				{
					// A run of five or more that ends at a 2 also takes its suit's ace when that
					// ace is not already in it.
					if (cnt >= 5)
					{
						if(list.get(list.size()-1).getRank() == 2){
							for(int i1 = 0; i1 < cards.size(); i1++){
								if(cards.get(i1).getRank() == 14 && list.get(list.size()-1).getSuit().equals(cards.get(i1).getSuit()) && !list.contains(cards.get(i1))){
									list.add(cards.get(i1));
									return list;
								}
							}
							return list;
						} else {
							return list;
						}

					}

					cnt = 1;
					c1 = c2;
					card1Suit = c1.getSuit();
					list.clear();
					list.add(c2);
				}
			}
		}
		// After the scan, a final run of four that ends at a 2 reaches five with its suit's ace,
		// so 5,4,3,2 and the ace of one suit qualify.
		if(cnt >= 4 &&list.get(list.size()-1).getRank() == 2){
			for(int i = 0; i < cards.size(); i++){
				if(cards.get(i).getRank() == 14 && list.get(list.size()-1).getSuit().equals(cards.get(i).getSuit()) && !list.contains(cards.get(i))){
					list.add(cards.get(i));
					return list;
				}
			}
		}

		if (cnt < 5)
		{
			return new ArrayList<MeldCardView>(0);
		}

		return list;
	}

	/**
	 * Returns the first three cards of the highest rank held three or more times.
	 */
	private ArrayList<MeldCardView> findTriple()
	{
		ArrayList<MeldCardView> list = new ArrayList<MeldCardView>();

		// sort on rank
		sortByRankDesc(cards);

		MeldCardView c1 = null;

		for (int i = 0; i < cards.size(); i++)
		{
			if (i == 0)
			{
				c1 = cards.get(i);
				list.add(c1);
			}
			else
			{
				MeldCardView c2 = cards.get(i);
				if (c1.getRank() == c2.getRank())
				{
					list.add(c2);
					if (list.size() == 3)
					{
						return list;
					}
				}
				else
				{
					list.clear();
					c1 = cards.get(i);
					list.add(c1);
				}
			}
		}

		if (list.size() != 3)
		{
			list = new ArrayList<MeldCardView>();
		}

		return list;
	}


	/**
	 * True only when the second list holds the higher rank at the first position where the two
	 * differ; equal lists give false. Example: back 9,9,9 against middle 12,12,12 gives true.
	 */
	private boolean isGreater(ArrayList<MeldCardView> backListSet, ArrayList<MeldCardView> middListSet) {
		boolean isGreater= false;
		for(int i = 0; i< backListSet.size(); i++ ){
			if(middListSet.get(i).getRank() > backListSet.get(i).getRank()){
				isGreater = true;
				break;
			} else if(middListSet.get(i).getRank() < backListSet.get(i).getRank()){
				isGreater = false;
				break;
			}
		}
		return isGreater;
	}



	/**
	 * Orders by descending getSuitInt; Collections.sort is stable, so cards keep their earlier
	 * order within a suit.
	 */
	public void sortBySuit(ArrayList<MeldCardView> cards)
	{
		try
		{
			Collections.sort(cards, new Comparator<MeldCardView>()
			{

				@Override
				public int compare(MeldCardView c1, MeldCardView c2)
				{
					if (c1.getSuitInt() > c2.getSuitInt())
					{
						return -1;
					}
					if (c1.getSuitInt() < c2.getSuitInt())
					{
						return 1;
					}

					return 0;
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Takes the first meld found, from strongest down, and assigns it with its type number: 9 or 8
	 * for a straight flush (9 when it runs from 14 to 10), 7 for four of a kind, 6 for a triple
	 * with the lowest pair, 5 for a flush, 4 for a straight, 3 for a triple, 2 for two pairs and 1
	 * for a pair. When none exists it returns false and leaves pile alone.
	 */
	public boolean playBest(CardPile pile)
	{
		// works for any laydown
		ArrayList<MeldCardView> dr = takeStraightFlush();
		if (dr.size() > 0)
		{
			int type = 8;
			if (dr.get(0).getRank() == 14 && dr.get(dr.size() - 1).getRank() == 10){
				type = 9;
			}
			pile.assign(dr, type);
			cards.removeAll(dr);

			return true;
		}

		dr = findFourOfKind();
		if (dr.size() > 0)
		{
			pile.assign(dr, 7);
			cards.removeAll(dr);

			return true;
		}

		dr = findTriple();
		ArrayList<MeldCardView> originalDr = null;

		if (dr.size() > 0)
		{


			cards.removeAll(dr);

			ArrayList<MeldCardView> pair = findPair(false);

			if (pair.size() > 0)
			{
				dr.addAll(pair);
				pile.assign(dr, 6);
				cards.removeAll(dr);

				return true;
			}else{
				// A triple with no pair goes back into cards and is remembered, so flush and
				// straight are still tried before it is assigned as type 3.
				cards.addAll(dr);
				originalDr = dr;
			}
		}

		dr = takeFlush();
		if (dr.size() > 0)
		{
			pile.assign(dr, 5);
			cards.removeAll(dr);

			return true;
		}


		dr = takeStraight();
		if (dr.size() > 0)
		{
			pile.assign(dr, 4);
			cards.removeAll(dr);

			return true;

		}

		if (originalDr != null)
		{
			dr = originalDr;
		}
		if (dr.size() == 0)
		{
			dr = findTriple();
		}

		if (dr.size() > 0)
		{
			pile.assign(dr, 3);
			cards.removeAll(dr);

			return true;
		}

		// The first pair is taken out before the second search, so the next lower pair is found:
		// 13,13,8,8,3 gives 13,13,8,8 as type 2.
		dr = findPair(true);
		if (dr.size() > 0)
		{

			//Not Use already found cards
			cards.removeAll(dr);
			//Find Again
			ArrayList<MeldCardView> dr2 = findPair(true);
			if (dr2.size() > 0)
			{
				//Combine both
				dr.addAll(dr2);
				pile.assign(dr, 2);
				cards.removeAll(dr);
				return true;
			}
			// With no second pair, the first pair is kept for type 1; cards already lacks it.
			originalDr = dr;
		}

		if (originalDr == null)
		{
			dr = findPair(true);
		}
		else
		{
			dr = originalDr;
		}

		if (dr.size() > 0)
		{
			pile.assign(dr, 1);
			cards.removeAll(dr);
			return true;
		}

		return false;
	}

	/**
	 * For the front row: the highest triple as type 3, else the highest pair as type 1, else
	 * false.
	 */
	public boolean playTripleOrPair(CardPile pile)
	{

		ArrayList<MeldCardView> dr = findTriple();
		if (dr.size() > 0)
		{
			pile.assign(dr, 3);
			cards.removeAll(dr);

			return true;
		}

		dr = findPair(true);

		if (dr.size() > 0)
		{
			pile.assign(dr, 1);
			cards.removeAll(dr);
			return true;
		}

		return false;
	}

	public void sortByRankDesc(ArrayList<MeldCardView> cards)
	{
		try
		{
			Collections.sort(cards, new Comparator<MeldCardView>()
			{

				@Override
				public int compare(MeldCardView c1, MeldCardView c2)
				{
					if (c1.getRank() > c2.getRank())
					{
						return -1;
					}
					if (c1.getRank() < c2.getRank())
					{
						return 1;
					}

					return 0;
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void sortByRankAsc(ArrayList<MeldCardView> cards)
	{
		try
		{
			Collections.sort(cards, new Comparator<MeldCardView>()
			{

				@Override
				public int compare(MeldCardView c1, MeldCardView c2)
				{
					if (c1.getRank() > c2.getRank())
					{
						return 1;
					}
					if (c1.getRank() < c2.getRank())
					{
						return -1;
					}
					return 0;
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Order matters: row 2 is filled first so it gets the strongest meld, row 1 takes the best of
	 * what remains, and row 0 gets only a triple or pair.
	 */
	public void distribute()
	{
		playBest(PlayingChinesePoker.getInstance().instance.get(pi).getCardSet().getRows()[2]);
		playBest(PlayingChinesePoker.getInstance().instance.get(pi).getCardSet().getRows()[1]);
		playTripleOrPair(PlayingChinesePoker.getInstance().instance.get(pi).getCardSet().getRows()[0]);

		// Only rows of equal type are passed on; swapMeldsIfStronger then swaps them when row 1's
		// ranks are higher.
		if (PlayingChinesePoker.getInstance().instance.get(pi).getCardSet().getRows()[2].getType() == 	PlayingChinesePoker.getInstance().instance.get(pi).getCardSet().getRows()[1].getType()){

			swapMeldsIfStronger( pi,  PlayingChinesePoker.getInstance().instance.get(pi).getCardSet().getRows()[2].getCards(),  PlayingChinesePoker.getInstance().instance.get(pi).getCardSet().getRows()[1].getCards());

		}

		CardSet cardSet = PlayingChinesePoker.getInstance().instance.get(pi).getCardSet();

		// With an empty middle row, the leftovers go high to low into row 2. Otherwise they go low
		// to high, so rows 2 and 1 are padded with the lowest cards and row 0 receives the highest
		// ones left.
		if(PlayingChinesePoker.getInstance().instance.get(pi).getCardSet().getRows()[1].getCards().size() <= 0){
			sortByRankDesc(cards);
		} else {
			sortByRankAsc(cards);
		}

		// fill the remaining slots: back row, then middle, then front
		for(int i = 0; i < cards.size(); i++){
			if(cardSet.getRows()[2].getCards().size() < 5){
				cardSet.getRows()[2].addCard(cards.get(i));
			} else {
				if(cardSet.getRows()[1].getCards().size() < 5){
					cardSet.getRows()[1].addCard(cards.get(i));
				} else {
					// Cards beyond the 5, 5 and 3 slots stay unplaced, and addCard removes nothing
					// from cards.
					if(cardSet.getRows()[0].getCards().size() < 3)
						cardSet.getRows()[0].addCard(cards.get(i));
				}
			}
		}

	}

	public ArrayList<MeldCardView> getCards()
	{
		return this.cards;
	}
}
