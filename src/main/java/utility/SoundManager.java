/*
 * Loads every game sound effect into one SoundPool and plays them on request, and separately
 * drives a looping background-music player. One instance is shared process-wide through
 * getInstance. Its constructor fills the public static sound ids, so those ids mean nothing until
 * the first getInstance call. playSound and stopSound check the sound preference on each call and
 * remember the last stream, while the music methods check the music preference and the player's
 * state. The play, stop, pause and resume methods each catch and print exceptions, so a failing
 * call leaves the game running without sound.
 */
package utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.dorlario.cardsclub.R;

public class SoundManager {

    /**
     * Built once in the constructor and shared by all callers through the singleton.
     */
    protected SoundPool soundPool;
    private static SoundManager instance;
    private MediaPlayer bgMusicPlayer;
    private static boolean ringerSilent = false;

    /**
     * Id of the stream most recently started by playSound. stopSound stops only this stream, so
     * sounds started earlier keep playing.
     */
    int activeStreamId;

    private SoundManager(Context context) {

        // API 21 and above build the pool from AudioAttributes marked as game usage, while older
        // versions use the legacy constructor on the music stream. Both allow at most 10 sounds
        // playing at once.
        if (Build.VERSION.SDK_INT >= 21) {

            AudioAttributes audioAttrib = new AudioAttributes.
                    Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();


            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(10);

            soundPool = builder.build();

        } else
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);


        // Each load returns a sound id that playSound later takes. Loading is asynchronous, so
        // playing an id before it has finished loading produces no sound.
        coinSound = soundPool.load(context, R.raw.sound_coincollection, 1);
        buttonClickSound = soundPool.load(context, R.raw.sound_buttonclick, 1);
        spinnerSound = soundPool.load(context, R.raw.sound_spiner, 1);
        gameWinSound = soundPool.load(context, R.raw.sound_gamewinner, 1);
        gameLostSound = soundPool.load(context, R.raw.sound_gamelost, 1);

        cardThrowSound = soundPool.load(context, R.raw.sound_cardthrow, 1);
        winnerHandSound = soundPool.load(context, R.raw.sound_winnerhand, 1);
        spadeBrokenSound = soundPool.load(context, R.raw.sound_spadebroken, 1);

        knockSound = soundPool.load(context, R.raw.sound_knock, 1);
        ginSound = soundPool.load(context, R.raw.sound_gin, 1);
        bigGinSound = soundPool.load(context, R.raw.sound_biggin, 1);

        passSound = soundPool.load(context, R.raw.sound_pass, 1);
        heartsBrokenSound = soundPool.load(context, R.raw.sound_heartsbroken, 1);
        roundEndSound = soundPool.load(context, R.raw.sound_round_end, 1);

        cardDistributeNewSound = soundPool.load(context, R.raw.sound_card_distribute_new, 1);

        cardDistributeSound = soundPool.load(context, R.raw.sound_carddistribute, 1);
        singleCardDistributeSound = soundPool.load(context, R.raw.sound_single_card_distribute, 1);

        ginRummyDistributeP2Sound = soundPool.load(context, R.raw.sound_gin_rummy_card_distribute_player_2, 1);

        ginRummyDistributeP3Sound = soundPool.load(context, R.raw.sound_gin_rummy_card_distribute_player_3, 1);

        // add solitaire Sounds
        solitaireBtnClickSound = soundPool.load(context, R.raw.sound_solitaire_btn_click, 1);
        solitaireCardClickSound = soundPool.load(context, R.raw.sound_solitaire_card_click, 1);
        solitaireHintSound = soundPool.load(context, R.raw.sound_solitaire_hint, 1);
        // Field names and files do not line up here: solitairePlace12Sound loads place_1,
        // solitairePlace13Sound loads place_2, and solitairePlace1Sound through
        // solitairePlace11Sound load place_3 through place_13.
        solitairePlace12Sound = soundPool.load(context, R.raw.sound_solitaire_place_1, 1);
        solitairePlace13Sound = soundPool.load(context, R.raw.sound_solitaire_place_2, 1);
        solitairePlace1Sound = soundPool.load(context, R.raw.sound_solitaire_place_3, 1);
        solitairePlace2Sound = soundPool.load(context, R.raw.sound_solitaire_place_4, 1);
        solitairePlace3Sound = soundPool.load(context, R.raw.sound_solitaire_place_5, 1);
        solitairePlace4Sound = soundPool.load(context, R.raw.sound_solitaire_place_6, 1);
        solitairePlace5Sound = soundPool.load(context, R.raw.sound_solitaire_place_7, 1);
        solitairePlace6Sound = soundPool.load(context, R.raw.sound_solitaire_place_8, 1);
        solitairePlace7Sound = soundPool.load(context, R.raw.sound_solitaire_place_9, 1);
        solitairePlace8Sound = soundPool.load(context, R.raw.sound_solitaire_place_10, 1);
        solitairePlace9Sound = soundPool.load(context, R.raw.sound_solitaire_place_11, 1);
        solitairePlace10Sound = soundPool.load(context, R.raw.sound_solitaire_place_12, 1);
        solitairePlace11Sound = soundPool.load(context, R.raw.sound_solitaire_place_13, 1);
        solitaireShakeSound = soundPool.load(context, R.raw.sound_solitaire_shake, 1);
        solitaireWinSound = soundPool.load(context, R.raw.sound_solitaire_win, 1);
        solitaireLostSound = soundPool.load(context, R.raw.sound_solitaire_lost, 1);
        // The array is ordered by file rather than by field name, so index 0 holds place_1 and
        // index 12 holds place_13; picking index k plays file place_(k+1).
        solitairePlaceSoundIds = new int[]{solitairePlace12Sound, solitairePlace13Sound, solitairePlace1Sound, solitairePlace2Sound, solitairePlace3Sound, solitairePlace4Sound, solitairePlace5Sound, solitairePlace6Sound, solitairePlace7Sound, solitairePlace8Sound, solitairePlace9Sound, solitairePlace10Sound, solitairePlace11Sound};

        autoWinSound = soundPool.load(context, R.raw.sound_autowin, 1);
        tonkSound = soundPool.load(context, R.raw.sound_tonk, 1);
        tonksOutSound = soundPool.load(context, R.raw.sound_tonksout, 1);
        doublePaySound = soundPool.load(context, R.raw.sound_doublepay, 1);

        rummySound = soundPool.load(context, R.raw.sound_rummy, 1);
        bidChatSound = soundPool.load(context, R.raw.sound_bid_chat, 1);
        pinMoveSound = soundPool.load(context, R.raw.soucd_pin_move, 1);
        cardFlipSound = soundPool.load(context, R.raw.sound_card_flip, 1);

        textMoveSound = soundPool.load(context, R.raw.sound_textmove, 1);
        msg1Sound = soundPool.load(context, R.raw.sound_msg1, 1);
        msg2Sound = soundPool.load(context, R.raw.sound_msg2, 1);
        handWinSound = soundPool.load(context, R.raw.sound_hand_win, 1);
        openCardAllUserSound = soundPool.load(context, R.raw.sound_open_card_all_user, 1);
        pointPlusSound = soundPool.load(context, R.raw.sound_point_plus, 1);
        pointMinusSound = soundPool.load(context, R.raw.sound_point_minus, 1);
        pointValueBubbleSound = soundPool.load(context, R.raw.sound_point_value_bubble, 1);
        cardClickSound = soundPool.load(context, R.raw.sound_card_click, 1);
    }

    /**
     * The context builds the instance only on the first call, and later calls do not use it for
     * loading. ringerSilent is refreshed from the given context's AudioManager on every call.
     */
    public static SoundManager getInstance(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ringerSilent = audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT;

        if (instance == null)
            instance = new SoundManager(context);
        return instance;
    }


    /**
     * Prepares the looping music at 10 percent volume without starting it; resumeBgMusic starts
     * it. Each call creates a new player and replaces the reference to the previous one.
     */
    public void initBgMusic(Context context) {
        bgMusicPlayer = MediaPlayer.create(context, R.raw.sound_bkgmusic);
        bgMusicPlayer.setVolume(0.1f, 0.1f);
        bgMusicPlayer.setLooping(true);
    }


    /**
     * Does nothing before initBgMusic has run or while the music is already paused.
     */
    public void pauseBgMusic() {
        try {
            if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
                bgMusicPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only activeStreamId, and only while sound is enabled; with sound off the stream is
     * left as it is.
     */
    public void stopSound() {
        try {
            if (GamePreferences.isSoundOn())
                soundPool.stop(activeStreamId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays at 0.6 volume on both channels, priority 1, no loop and normal rate. The returned
     * stream id replaces activeStreamId. With sound off nothing plays and the last id is kept.
     */
    public void playSound(int sound) {
        try {
            if (GamePreferences.isSoundOn()) {
                activeStreamId = soundPool.play(sound, 0.6f, 0.6f, 1, 0, 1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the music, or continues it from where pauseBgMusic left it, only when a player
     * exists, the music preference is on and it is not already playing. Repeated calls therefore
     * do not restart it.
     */
    public void resumeBgMusic() {
        try {
            if (bgMusicPlayer != null && GamePreferences.isMusic() && !bgMusicPlayer.isPlaying()) {
                bgMusicPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * These sound ids are returned by soundPool.load in the constructor. They stay 0 until the
     * first getInstance call, and because they are static, every caller shares one set.
     */
    public static int buttonClickSound;

    public static int coinSound;
    public static int spinnerSound;
    public static int gameWinSound;
    public static int gameLostSound;
    public static int cardClickSound;
    public static int pointPlusSound;
    public static int pointMinusSound;
    public static int pointValueBubbleSound;
    public static int openCardAllUserSound;
    public static int cardDistributeSound;
    public static int cardDistributeNewSound;
    public static int singleCardDistributeSound;
    public static int ginRummyDistributeP2Sound;
    public static int ginRummyDistributeP3Sound;


    public static int cardThrowSound;
    public static int winnerHandSound;
    public static int spadeBrokenSound;
    public static int ginSound;
    public static int bigGinSound;

    public static int knockSound;
    public static int passSound;
    public static int heartsBrokenSound;
    public static int roundEndSound;

    // add solitaire Sounds
    public static int solitaireBtnClickSound;
    public static int solitaireCardClickSound;
    public static int solitaireHintSound;
    public static int solitairePlace1Sound;
    public static int solitairePlace2Sound;
    public static int solitairePlace3Sound;
    public static int solitairePlace4Sound;
    public static int solitairePlace5Sound;
    public static int solitairePlace6Sound;
    public static int solitairePlace7Sound;
    public static int solitairePlace8Sound;
    public static int solitairePlace9Sound;
    public static int solitairePlace10Sound;
    public static int solitairePlace11Sound;
    public static int solitairePlace12Sound;
    public static int solitairePlace13Sound;
    /**
     * Filled in the constructor in file order, and null until then.
     */
    public static int[] solitairePlaceSoundIds;
    public static int solitaireShakeSound;
    public static int solitaireWinSound;
    public static int solitaireLostSound;

    public static int autoWinSound;
    public static int doublePaySound;
    public static int tonkSound;

    public static int tonksOutSound;

    public static int rummySound;
    public static int bidChatSound;
    public static int pinMoveSound;
    public static int textMoveSound;

    public static int cardFlipSound;
    public static int msg1Sound;
    public static int msg2Sound;
    public static int handWinSound;

}
