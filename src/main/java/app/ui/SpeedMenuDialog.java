package app.ui;

import android.view.View;

import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.PlayingSpeed;
import com.dorlario.cardsclub.R;

import utility.GameEventCallbacks;
import utility.GameUtils;

/**
 * The Speed table's menu: the table settings of TableMenuDialog, with its close, help and leave
 * buttons wired to the Speed table. Like TableMenuDialog it shows itself from the constructor.
 * Help opens the Speed rules. Leaving ends the game and returns to HomeScreen; when coins are at
 * stake (not the two-player game, which plays free) HomeScreen then shows the result of the bet
 * the round took.
 */
public class SpeedMenuDialog extends TableMenuDialog {

    public SpeedMenuDialog(final PlayingSpeed activity, final boolean twoPlayer) {
        super(activity);
        // The Speed table reads no speed setting, so the menu offers none.
        findViewById(R.id.linspeed).setVisibility(View.GONE);
        // Null: closing the menu asks nothing more of the Speed table.
        setCloseAction(null);
        setHelpAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                // Help opens on its own; nothing runs when it closes.
                new HelpDialog(activity, GameUtils.speedTitle, false).setCloseListener(null);
            }
        });
        setLeaveTableAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                // Set before exitGame so HomeScreen finds it on resume; the free two-player game
                // has no bet to show.
                HomeScreen.showRewardOnResume = !twoPlayer;
                activity.exitGame();
            }
        });
    }
}
