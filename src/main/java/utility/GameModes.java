package utility;

/** The Spades bidding modes under the names the bid turn checks: the GameVariant ids they play by. */
public class GameModes {
    public static final int classic = GameVariant.CLASSIC;
    /**
     * The suicide bid mode plays by the VIP variant id.
     */
    public static final int suicide = GameVariant.VIP;
    public static final int mirror = GameVariant.MIRROR;
    public static final int whiz = GameVariant.WHIZ;
}
