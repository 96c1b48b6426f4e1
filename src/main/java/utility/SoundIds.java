package utility;

/**
 * SoundManager's ids under the name the Spades table plays them by. SoundManager sets its ids once,
 * when it is first built (by the home screen's sounds, and by the table's onResume); these copies
 * are taken when the table first plays one of them, in play, after that.
 */
public class SoundIds {
    /**
     * Read once, on first use of this class; if SoundManager is not built by then, these keep its
     * unset ids.
     */
    public static final int coinSound = SoundManager.coinSound;
    public static final int gameWinSound = SoundManager.gameWinSound;
}
