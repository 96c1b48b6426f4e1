package game;

/**
 * How Dealer's Gambit treats the golden joker: DEFAULT outside that variation, DOUBLE, SPLIT or
 * WILD within it.
 */
public enum GamblitOption {
    /**
     * The value used outside the Dealer's Gambit variation.
     */
    DEFAULT,
    DOUBLE,
    SPLIT,
    WILD
}
