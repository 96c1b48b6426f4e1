package game;

/**
 * The Rummy 500 table variations in the order the room dialog offers them (its GameType extra is
 * the ordinal): the two-player game, three players, team play, Persian Rummy and Dealer's Gambit,
 * each with its number of seats.
 */
public enum GameVariant {
    NORMAL(2),
    THREE_PLAYERS(3),
    TEAM(4),
    PERSIAN(4),
    DEALERS_GAMBLIT(2);

    private final int totalPlayers;

    GameVariant(int totalPlayers) {
        this.totalPlayers = totalPlayers;
    }

    /**
     * The number of seats the variation is played with.
     */
    public int GetTotalPlayers() {
        return totalPlayers;
    }

    /** The variation for a GameType extra; an unknown value plays the two-player game. */
    public static GameVariant fromGameType(int gameType) {
        // Negative or past-the-end values fall back to NORMAL. Reordering the constants changes
        // which variation each GameType value opens.
        return gameType >= 0 && gameType < values().length ? values()[gameType] : NORMAL;
    }
}
