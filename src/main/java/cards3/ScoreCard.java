/*
 * Holds one point total per seat and five two-slot lane values, set and read by index. The point
 * totals can be written through setPoints but are only read back through toString; the lanes have
 * plain getters and setters.
 */
package cards3;

public class ScoreCard {
	private int BottomPoints, LeftPoints, RightPoints, TopPoints;
	/**
	 * Each lane holds exactly two ints, so the index given to a lane getter or setter must be 0 or
	 * 1.
	 */
	private int lane1[] = new int[2], lane2[] = new int[2], lane3[] = new int[2], lane4[] = new int[2],
			lane5[] = new int[2];

	/**
	 * Seat 0 is bottom, 1 left, 2 right, 3 top; any other number is ignored and leaves every total
	 * unchanged.
	 */
	public void setPoints(int playName, int points) {
		switch (playName) {
		case 0: // BottomPlayer
			BottomPoints = points;
			break;
		case 1: // LeftPlayer
			LeftPoints = points;
			break;
		case 2: // RightPlayer
			RightPoints = points;
			break;
		case 3: // TopPlayer
			TopPoints = points;
			break;
		}

	}

	public int getLane1(int cb) {
		return lane1[cb];
	}

	public int getLane2(int cb) {
		return lane2[cb];
	}

	public int getLane3(int cb) {
		return lane3[cb];
	}

	public int getLane4(int cb) {
		return lane4[cb];
	}
	public int getLane5(int cb) {
		return lane5[cb];
	}

	public void setLane1(int lane, int pnt) {
		lane1[lane] = pnt;
	}

	public void setLane2(int lane, int pnt) {
		lane2[lane] = pnt;
	}

	public void setLane3(int lane, int pnt) {
		lane3[lane] = pnt;
	}

	public void setLane4(int lane, int pnt) {
		lane4[lane] = pnt;
	}
	public void setLane5(int lane, int pnt) {
		lane5[lane] = pnt;
	}
	@Override
	public String toString() {
		// Lists only the four seat totals; lane values are left out.
		return "ScoreCard{BottomPoints=" + BottomPoints + ", LeftPoints=" + LeftPoints + ", TopPoints=" + TopPoints
				+ ", RightPoints=" + RightPoints + '}';
	}

}
