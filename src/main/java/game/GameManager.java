package game;

/**
 * Holds the current game settings. getInstance returns the most recently constructed instance.
 */
public class GameManager {

    /** Default target score is 500 */
    private int targetScore = 500;
    private static GameManager instance;
    private GameVariant gameVariant;
    private GamblitOption mode = GamblitOption.DEFAULT;
    private long timeoutMs;
    private int maxCardsPerHand;
    private int playerCount;
    private int deckSize;
    private int score;
    private long betAmount;

    /**
     * Configure our game instance
     *
     * @param id The variant configuration
     * @param timeoutMs The timeout value
     */
    public GameManager(GameVariant id, long timeoutMs) {
        setTimeoutMs(timeoutMs);
        configure(id);

        // Make instance accessible to clients
        GameManager.instance = this;
    }

    public static GameManager getInstance() {
        // If none exists, a NORMAL game with a 100 ms timeout is created on first access.
        if (instance == null) {
            instance = new GameManager(GameVariant.NORMAL, 100);
        }
        return instance;
    }

    /**
     * Set the timeout value
     *
     * @param timeoutMs The timeout value
     */
    private void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Initialize our game configuration
     * @param id The variant configuration
     */
    private void configure(GameVariant id) {
        // More than two players get 7 cards each, otherwise 13. The deck size is always 54.
        gameVariant = id;

        /** Configure remaining settings */
        setMaxCardsPerHand(gameVariant.GetTotalPlayers() > 2 ? 7 : 13);
        setPlayerCount(gameVariant.GetTotalPlayers());
        setDeckSize(54);
    }

    private void setMaxCardsPerHand(int cards) {
        maxCardsPerHand = cards;
    }

    private void setDeckSize(int cardsPerDeck) {
        deckSize = cardsPerDeck;
    }

    private void setPlayerCount(int numPlayers) {
        playerCount = numPlayers;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public GameVariant getGameVariant() {
        return gameVariant;
    }

    public GamblitOption getMode() {
        return mode;
    }

    public int getMaxCardsPerHand() {
        return maxCardsPerHand;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public int getTargetScore() {
        return targetScore;
    }

    public void setMode(GamblitOption mode) {
        this.mode = mode;
    }

    /** The highest game total so far; the table sets it after each round. */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /** The table's bet, which a new game needs in coins. */
    public long getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(long betAmount) {
        this.betAmount = betAmount;
    }
}
