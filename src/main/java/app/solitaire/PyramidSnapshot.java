/*
 * Serializable holder for one pyramid game state: the tableau and stock card lists plus a move
 * counter, all set together by the three-argument constructor.
 */
package app.solitaire;

import java.io.Serializable;
import java.util.ArrayList;

public class PyramidSnapshot implements Serializable {

    private ArrayList<Integer> tableau;

    /**
     * cards not played yet
     */
    private ArrayList<Integer> stock;

    private int moveCount;

    public PyramidSnapshot() {}

    public ArrayList<Integer> getStock() {
        return stock;
    }

    public ArrayList<Integer> getTableau() {
        return tableau;
    }

    /**
     * Keeps the caller's list references, so later changes to those lists show through this
     * snapshot.
     */
    public PyramidSnapshot(  ArrayList<Integer> tableau, ArrayList<Integer> stock, int moveCount) {
        this.tableau = tableau;
        this.stock = stock;
        this.moveCount = moveCount;
    }
}
