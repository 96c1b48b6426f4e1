/*
 * Holds one round's points per seat, numbered 0 bottom, 1 left, 2 top and 3 right. Totals and the
 * winner depend on the player count from GameManager. With four players, seats 0 and 2 form one
 * team against seats 1 and 3. It also holds a pending rank, -1 by default, and a finished flag,
 * which callers set and read.
 */
package game;

public class ScoreCard {


    private int BottomPoints;
    private int LeftPoints;
    private int TopPoints;
    private int RightPoints;
    private int PendingRank = -1;
    private boolean isFinished = false;

    /**
     * Seat numbers outside 0–3 return 0, and setPoints ignores them.
     */
    public int getPoints(int side) {
        int points = 0;

        switch (side) {
            case 0:
                points = BottomPoints;
                break;
            case 1:
                points = LeftPoints;
                break;
            case 2:
                points = TopPoints;
                break;
            case 3:
                points = RightPoints;
                break;
        }

        return points;
    }

    /**
     * Gives a seat's own points in two- and three-player games and its team's sum with four. Two
     * players use seats 0 and 2 and three use 0, 1 and 3. A seat not used at that count gives 0,
     * e.g. seat 1 with two players, and any count other than 2–4 gives 0.
     */
    public int getScoreFor(int scoreFor) {
        int points = 0;

        switch (scoreFor) {
            case 0:
                if (GameManager.getInstance().getPlayerCount() == 2) {
                    points = BottomPoints;
                } else if (GameManager.getInstance().getPlayerCount() == 3) {
                    points = BottomPoints;
                } else if (GameManager.getInstance().getPlayerCount() == 4) {
                    points = BottomPoints + TopPoints;
                }
                break;
            case 1:
                if (GameManager.getInstance().getPlayerCount() == 3) {
                    points = LeftPoints;
                } else if (GameManager.getInstance().getPlayerCount() == 4) {
                    points = LeftPoints + RightPoints;
                }
                break;
            case 2:
                if (GameManager.getInstance().getPlayerCount() == 2) {
                    points = TopPoints;
                } else if (GameManager.getInstance().getPlayerCount() == 4) {
                    points = BottomPoints + TopPoints;
                }
                break;
            case 3:
                if (GameManager.getInstance().getPlayerCount() == 3) {
                    points = RightPoints;
                } else if (GameManager.getInstance().getPlayerCount() == 4) {
                    points = LeftPoints + RightPoints;
                }
                break;
        }

        return points;
    }

    public void setPoints(int side, int p) {
        switch (side) {
            case 0:
                BottomPoints = p;
                break;
            case 1:
                LeftPoints = p;
                break;
            case 2:
                TopPoints = p;
                break;
            case 3:
                RightPoints = p;
                break;

        }
    }

    public int getPendingRank() {
        return PendingRank;
    }

    /**
     * Ties go to the seat checked later. Two players: equal points give 2. Three players: bottom
     * wins only if above both others, and e.g. bottom 50, left 50, right 20 gives 1. Four players:
     * 0 means the bottom/top team and 3 the left/right team, which also takes ties. Any other
     * count gives -1.
     */
    public int getWinningSide() {

        if (GameManager.getInstance().getPlayerCount() == 2) {
            return BottomPoints > TopPoints ? 0 : 2;
        } else if (GameManager.getInstance().getPlayerCount() == 3) {

            if (BottomPoints > RightPoints) {
                return BottomPoints > LeftPoints ? 0 : 1;
            } else {
                return RightPoints > LeftPoints ? 3 : 1;

            }

        } else if (GameManager.getInstance().getPlayerCount() == 4) {
            return BottomPoints + TopPoints > RightPoints + LeftPoints ? 0 : 3;
        }

        return -1;

    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        this.isFinished = finished;
    }

    public void setPendingRank(int pendingRank) {
        PendingRank = pendingRank;
    }

    @Override
    public String toString() {
        return "ScoreCard{" +
                "BottomPoints=" + BottomPoints +
                ", LeftPoints=" + LeftPoints +
                ", TopPoints=" + TopPoints +
                ", RightPoints=" + RightPoints +
                '}';
    }
}
