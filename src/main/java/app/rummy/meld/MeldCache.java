package app.rummy.meld;

import java.util.ArrayList;

import app.model.Card;

/**
 * The melds MeldFinder found for a hand with one card swapped, kept so that it can check whether
 * the added card takes part in one of them.
 */
class MeldCache {
    /**
     * Static, so one list serves every seat and every check.
     */
    static ArrayList<ArrayList<Card>> cachedMelds = new ArrayList<>();
}
