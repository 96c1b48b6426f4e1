package utility;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The application under Robolectric, which takes a class named Test + the app's class in its
 * package in place of it. Robolectric's MediaPlayer opens no file unless told what the file holds,
 * so HomeScreen's background music (MediaPlayer.create) gets a one-minute track here for every test.
 */
public class TestGamePreferences extends GamePreferences {

    @Override
    public void onCreate() {
        super.onCreate();
        // Every data source gets the same info: 60000 ms long and ready with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }
}
