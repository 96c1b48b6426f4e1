/*
 * Holds one team's spades-style score figures as public counters: this round's bid, hands taken,
 * two per-user bonus slots, round points, bags, bonus and ten-bag penalty, plus running totals of
 * bags and points. resetRound clears only the per-round fields, and resetAll also zeroes the two
 * running totals.
 */
package app.game;

import java.util.Arrays;

public class TeamPlayScore {
    public int totalBid = 0;
    public int totalHand = 0;
    public int userBonus[] = new int[2];
    public int roundPoints = 0;
    public int roundBags = 0;
    public int bonusPoint = 0;
    public int penalty10Bags = 0;
    public int totalBags = 0;
    public int totalPoints = 0;

    public void resetAll() {
        totalBid = 0;
        totalHand = 0;
        userBonus = new int[2];
        roundPoints = 0;
        roundBags = 0;
        bonusPoint = 0;
        penalty10Bags = 0;

        totalPoints = 0;
        totalBags = 0;
    }

    /**
     * Keeps totalBags and totalPoints so they carry across rounds; userBonus is replaced with a
     * fresh two-slot array, so a reference held to the old array stops tracking this object.
     */
    public void resetRound() {
        totalBid = 0;
        totalHand = 0;
        userBonus = new int[2];
        roundPoints = 0;
        roundBags = 0;
        bonusPoint = 0;
        penalty10Bags = 0;
    }

    @Override
    public String toString() {
        return "TeamPlay{" +
                "totalBid=" + totalBid +
                ",\ntotalHand=" + totalHand +
                ",\nuserBonus=" + Arrays.toString(userBonus) +
                ",\nroundPoints=" + roundPoints +
                ",\nroundBags=" + roundBags +
                ",\nbonuspoint=" + bonusPoint +
                ",\npanelty10Bags=" + penalty10Bags +
                ",\ntotalBags=" + totalBags +
                ",\ntotalPoints=" + totalPoints +
                '}';
    }
}
