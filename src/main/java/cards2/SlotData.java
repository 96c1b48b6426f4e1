package cards2;

/**
 * Four parallel per-slot arrays read and written by index 0 to 3. Each getter and setter pair uses
 * one array: value uses rows, count uses reels, index uses addresses, face-up uses angles and
 * selected uses scores.
 */
public class SlotData {
    private int size;
    private int[] rows = new int[4];
    private int[] reels = new int[4];
    private int[] addresses = new int[4];
    private boolean[] angles = new boolean[4];
    private boolean[] scores = new boolean[4];

    public int getValue(int index) {
        return this.rows[index];
    }

    public int getCount(int index) {
        return this.reels[index];
    }

    public boolean isFaceUp(int index) {
        return this.angles[index];
    }

    public boolean isSelected(int index) {
        return this.scores[index];
    }

    public int getIndex(int index) {
        return this.addresses[index];
    }

    public void setValue(int index, int value) {
        this.rows[index] = value;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCount(int index, int value) {
        this.reels[index] = value;
    }

    /**
     * Stores the caller's array itself, so the caller's later edits show through and its length
     * sets the valid index range.
     */
    public void setFaceUp(boolean[] angles) {
        this.angles = angles;
    }

    public void setSelected(boolean[] scores) {
        this.scores = scores;
    }

    public void setIndex(int index, int value) {
        this.addresses[index] = value;
    }
}
