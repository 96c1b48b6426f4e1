/*
 * Scores two players' three-row layouts against each other, writing one result per row into set b
 * through setScore. For each row, bonusForPile first looks for a fixed payout from a special type.
 * Rows of equal type are then ranked by compareHands, and rows of unequal type go to the higher
 * type number. A negative result means set a's row wins and a positive one means set b's row wins.
 */
package cards.arrange;

import app.cards.MeldCardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HandComparer {

	CardSet a, b;
	/**
	 * Read only by compareHands, and only for type 4 rows.
	 */
	boolean aRare;
	public HandComparer(CardSet a, CardSet b, boolean aRare){
		this.a = a;
		this.b = b;
		this.aRare = aRare;
	}

	private void sortByRankDesc(ArrayList<MeldCardView> cards) {
		try {
			Collections.sort(cards, new Comparator<MeldCardView>() {

				@Override
				public int compare(MeldCardView c1, MeldCardView c2) {
					if (c1.getRank() > c2.getRank()) {
						return -1;
					}
					if (c1.getRank() < c2.getRank()) {
						return 1;
					}
					return 0;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void compareAll() {
		for (int i = 0; i < a.getRows().length; i++) {
			int typea = a.getRows()[i].getType();
			int typeb = b.getRows()[i].getType();
			// bonusForPile checks a's type before b's, so when both rows share a paid type the
			// bonus first comes out negative and the next step decides its sign.
			int bonus = bonusForPile(i, a.getRows()[i], b.getRows()[i]);
			if (bonus < 0 && typea == typeb) {
				String s1 = a.getRows()[i].getSignature();
				String s2 = b.getRows()[i].getSignature();
				String[] sarr1 = s1.split("-");
				String[] sarr2 = s2.split("-");

				// Only the leading signature ranks are compared: two type 7 rows in row 1 with
				// signatures led by 5 and 9 turn -8 into 8 for b; equal leading ranks leave the
				// bonus with a.
				if (Integer.parseInt(sarr1[0]) < Integer.parseInt(sarr2[0])) {
					bonus = -bonus;
				}

			}
			if (typea == typeb) {

				int score = compareHands(a.getRows()[i], b.getRows()[i]);

				// A bonus replaces the plain -1/0/1 result rather than adding to it.
				b.getRows()[i].setScore(bonus == 0 ? score : bonus);
			} else {
				if (typea > typeb) {

					b.getRows()[i].setScore(bonus == 0 ? -1 : bonus);
				} else {
					if (typea < typeb) {
						b.getRows()[i].setScore(bonus == 0 ? 1 : bonus);
					}
				}
			}

		}
	}

	/**
	 * Row 0 pays 3 for type 3, row 1 pays 14, 10, 8 or 2 for types 9, 8, 7 or 6, and row 2 pays 7,
	 * 5 or 4 for types 9, 8 or 7; only the highest paid type found in either row counts, and any
	 * other row index gets 0.
	 */
	int bonusForPile(int i, CardPile a, CardPile b) {
		int c1 = 0, c2 = 0;
		if (i == 0) {
			if (a.getType() == 3) {
				c1 = -3;
			} else {
				if (b.getType() == 3) {
					c2 = 3;
				}
			}
			return c1 + c2;
		} else if (i == 1) {
			int bonus1 =0, bonus2 = 0, bonus3 = 0,  bonus4 = 0;

			if (a.getType() == 9) {
				bonus1 = -14;
			}

			else if (b.getType() == 9) {
				bonus1 = 14;
			}

			if (bonus1 == 0) {
				if (a.getType() == 8) {
					bonus2 = -10;
				}
				else if (b.getType() == 8) {
					bonus2 = 10;
				}
			}
			if (bonus1 == 0 && bonus2 == 0) {
				if (a.getType() == 7) {
					bonus3 = -8;
				}
				else if (b.getType() == 7) {
					bonus3 = 8;
				}}

			if (bonus1 == 0 && bonus2 == 0 && bonus3 == 0) {
				if (a.getType() == 6) {
					bonus4 = -2;
				}
				else if (b.getType() == 6) {
					bonus4 = 2;
				}

			}
			return bonus1+bonus2+bonus3+bonus4;

		} else if (i == 2) {
			int bonus1 =0, bonus2 = 0, bonus3 = 0;

			if (a.getType() == 9) {
				bonus1 = -7;
			}

			else if (b.getType() == 9) {
				bonus1 = 7;
			}

			if (bonus1 == 0) {
				if (a.getType() == 8) {
					bonus2 = -5;
				}
				else if (b.getType() == 8) {
					bonus2 = 5;
				}

			}  if (bonus1 == 0 && bonus2 == 0) {
				if (a.getType() == 7) {
					bonus3 = -4;
				}
				else if (b.getType() == 7) {
					bonus3 = 4;
				}

			}


			return bonus1+bonus2+bonus3;
		}
		return 0;
	}

	/**
	 * For types 8, 5, 4 and 0 this sorts the rows' own card lists in place, leaving their
	 * signatures as they were; other types walk the signature ranks in stored order. Both paths
	 * read b at every index of a, so b needs at least as many cards.
	 */
	int compareHands(CardPile a, CardPile b) {
		int type = a.getType();
		if (type == 9)
			return 0;

		ArrayList<MeldCardView> la = a.getCards(), lb = b.getCards();

		if (type == 8 || type == 5 || type == 4 || type == 0) {
			sortByRankDesc(la);
			sortByRankDesc(lb);
			// Unless aRare is set, a straight led by rank 14 and then 5 is sorted ascending, so the
			// ace is compared as the lowest card.
			if (!aRare) {
				if (type == 4) {
					if (la.get(0).getRank() == 14 && la.get(1).getRank() == 5) {
						// Example: 14,5,4,3,2 becomes 2,3,4,5,14, so against 6,5,4,3,2 the first
						// pair compared is 2 and 6, and b wins.
						sortByRankAsc(la);
					}
					if (lb.get(0).getRank() == 14 && lb.get(1).getRank() == 5) {
						sortByRankAsc(lb);
					}
				}
			}
			for (int i = 0; i < la.size(); i++) {
				MeldCardView c1 = la.get(i);
				MeldCardView c2 = lb.get(i);
				if (c1.getRank() > c2.getRank())
					return -1;
				if (c1.getRank() < c2.getRank())
					return 1;
			}
		} else {
			String s1 = a.getSignature();
			String s2 = b.getSignature();

			String[] sarr1 = s1.split("-");
			String[] sarr2 = s2.split("-");
			for (int i = 0; i < sarr1.length; i++) {
				int no1 = Integer.parseInt(sarr1[i]);
				int no2 = Integer.parseInt(sarr2[i]);
				if (no1 > no2)
					return -1;
				else if (no1 < no2)
					return 1;
			}
		}
		return 0;
	}
	public void sortByRankAsc(ArrayList<MeldCardView> cards) {
		try {
			Collections.sort(cards, new Comparator<MeldCardView>() {

				@Override
				public int compare(MeldCardView c1, MeldCardView c2) {
					if (c1.getRank() > c2.getRank()) {
						return 1;
					}
					if (c1.getRank() < c2.getRank()) {
						return -1;
					}
					return 0;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
