package app.rummy.meld;

import java.util.ArrayList;

import app.model.Card;

/**
 * The melds a robot seat lays down in its turn: RobotMeldTurn gathers them from the hand and the
 * seat's saved melds, throws them one by one and clears the list again.
 */
class MeldBuffer {
    /**
     * Static, so every robot seat shares this one list. A turn must be done with it before the
     * next turn uses it.
     */
    static ArrayList<ArrayList<Card>> melds = new ArrayList<>();
}
