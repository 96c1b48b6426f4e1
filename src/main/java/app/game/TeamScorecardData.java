/*
 * Stores one round of a team scorecard. Per-player bid, hands and bonuses sit in four-slot arrays,
 * while team bid, hands, bags, points, penalties, bonuses and totals sit in two-slot arrays.
 * Values are set and read by index, and nothing is computed here. The class does not map players
 * to teams, so callers must fill the team figures themselves, for example by adding up two
 * players' bids into teamBid.
 */
package app.game;

public class TeamScorecardData {

    private int roundNo;

    /**
     * Player arrays take indexes 0 to 3, while every team array below takes only 0 or 1. Passing a
     * seat index such as 2 to a team accessor throws ArrayIndexOutOfBoundsException.
     */
    private int[] playerBid = new int[4];
    private int[] playerHand = new int[4];

    private int[] playerBonuses = new int[4];

    private int[] teamRoundBags = new int[2];
    private int[] teamRoundPoints = new int[2];
    private int[] team5BagPenalty = new int[2];

    /**
     * Totals are stored as supplied, and the caller carries them over between rounds.
     */
    private int[] teamTotalBags = new int[2];
    private int[] teamTotalPoints = new int[2];

    private int[] teamBonuses = new int[2];

    private int[] teamBid = new int[2];
    private int[] teamHand = new int[2];

    public int getTeamRoundBags(int i) {
        return teamRoundBags[i];
    }

    public int getTeamTotalBags(int i) {
        return teamTotalBags[i];
    }

    public int getTeamRoundPoints(int i) {
        return teamRoundPoints[i];
    }

    public int getTeam5BagPenalty(int i) {
        return team5BagPenalty[i];
    }

    public int getTeamTotalPoints(int i) {
        return teamTotalPoints[i];
    }

    public int getTeamBonuses(int i) {
        return teamBonuses[i];
    }

    public int getTeamBid(int i) {return teamBid[i]; }

    public int getTeamHand(int i) {
        return teamHand[i];
    }

    public int getPlayerBid(int i) {
        return playerBid[i];
    }

    public int getPlayerBonuses(int i) {
        return playerBonuses[i];
    }

    public int getPlayerHand(int i) {
        return playerHand[i];
    }

    public void setRoundNo(int roundNo) {
        this.roundNo = roundNo;
    }

    public void setTeamRoundBags(int i, int teamBags) {
        teamRoundBags[i] = teamBags;
    }

    public void setTeamTotalBags(int i, int totalBags) {
        teamTotalBags[i] = totalBags;
    }

    /**
     * The parameter name aside, the value is stored as the team's round points.
     */
    public void setTeamRoundPoints(int i, int roundBagPoints) {
        teamRoundPoints[i] = roundBagPoints;
    }

    public void setTeam5BagPenalty(int i, int bags5Penalty) {
        team5BagPenalty[i] = bags5Penalty;
    }

    public void setTeamTotalPoints(int i, int totalPoints) {
        teamTotalPoints[i] = totalPoints;
    }

    /**
     * Stores whatever count it is given as the team bonuses.
     */
    public void setTeamBonuses(int i, int nils) {
        teamBonuses[i] = nils;
    }

    public void setTeamBid(int i, int bid) {
        teamBid[i] = bid;
    }

    /**
     * Stores the team's hand count as given, whatever the parameter name suggests.
     */
    public void setTeamHand(int i, int handSize) {
        teamHand[i] = handSize;
    }

    public void setPlayerBid(int i, int bid) {
        playerBid[i] = bid;
    }

    public void setPlayerBonuses(int i, int nil) {
        playerBonuses[i] = nil;
    }

    public void setPlayerHand(int i, int hand) {
        playerHand[i] = hand;
    }

}
