package utility;

/**
 * The Spades variations as the room dialog sends them in the GameType extra: its five Spades tiles
 * (Classic, Solo, Vip, Mirror, Whiz) are IdRanges.tenId to fourteenId in that order.
 */
public class GameVariant {
    /**
     * Values run 10 to 14 in the order of the dialog's Spades tiles; keep them in step.
     */
    public static final int CLASSIC = 10;
    public static final int SOLO = 11;
    public static final int VIP = 12;
    public static final int MIRROR = 13;
    public static final int WHIZ = 14;
}
