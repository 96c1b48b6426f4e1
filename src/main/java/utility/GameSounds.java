package utility;

/** SoundManager's card sound ids under the name the Spades table plays them by (see SoundIds). */
public class GameSounds {
    /**
     * Copies of SoundManager's ids; both names play the same sound.
     */
    public static final int cardThrowSound = SoundManager.cardThrowSound;
    public static final int cardDistributeNewSound = SoundManager.cardDistributeNewSound;
}
