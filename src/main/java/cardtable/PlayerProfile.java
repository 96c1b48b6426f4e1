/*
 * Holds one player's name, coin count and level, with source 0 tying the profile to values kept in
 * GamePreferences.
 */
package cardtable;

import utility.GamePreferences;

public class PlayerProfile {

    private String name = "";
    private long coins = 0;
    private int level = 0;
    /**
     * Starts at -1; setSource(0) must come before setCoins for coins to be written to preferences.
     */
    private int source = -1;

    public long getCoins() {
        return coins;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The stored name starts as "" and is only replaced after setName(null); then source 0 reads
     * the saved player name and any other source returns a single space.
     */
    public String getName() {
        String name = this.name;
        if (name == null) {
            if (source == 0) {
                name = GamePreferences.getPlayerName();
            } else {
                name = " ";
            }
        }

        return name;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * With source 0 the new value is also saved through GamePreferences.setChips.
     */
    public void setCoins(long coins) {
        this.coins = coins;

        if (source == 0) {
            GamePreferences.setChips(coins);
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }
}
