/*
 * Draws one scoreboard dot for a player: setup stores the owner and dot id, and updateImage picks
 * a drawable from the fill flag, the player id and the colour preference. reset and setup both
 * clear the fill, so a dot is shown filled only after setFill(true) followed by updateImage.
 */
package app.core.rules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.ImageView;

import com.dorlario.cardsclub.R;

import utility.GamePreferences;
import utility.GameUtils;

@SuppressLint("AppCompatCustomView")
public class DotImageView extends ImageView {
    private int playerId, dotsId;
    private boolean fill;

    public DotImageView(Activity context) {
        super(context);
    }

    public void reset() {
        setFill(false);
        updateImage();
    }

    public void setup(int playerId, int dotId) {
        setPlayerId(playerId);
        setDotsId(dotId);
        setFill(false);
        updateImage();
    }

    public void updateImage() {
        // Dot id 120 never shows a dot, whatever the fill state or player; it gets resource 0
        // instead.
        if (getDotsId() == 120) {
            setImageResource(0);
            return;
        }

        if (fill) {
            // Filled dots show pink for player 1 and blue for every other id.
            if (getPlayerId() == 1) {
                setImageResource(R.drawable.img_pink_dot);
            } else {
                setImageResource(R.drawable.img_blue_dot);
            }
        } else {
            // Unfilled dots follow GamePreferences.getTColor; the checks run in order, and a value
            // matching none of the four modes falls back to brown, the same as selectedMode.
            if (GamePreferences.getTColor() == GameUtils.selectedMode) {
                setImageResource(R.drawable.img_brown_dot);
            } else if (GamePreferences.getTColor() == GameUtils.modeNone) {
                setImageResource(R.drawable.img_dot_purple);
            } else if (GamePreferences.getTColor() == GameUtils.modeTwo) {
                setImageResource(R.drawable.img_dot_green);
            } else if (GamePreferences.getTColor() == GameUtils.modeThree) {
                setImageResource(R.drawable.img_dot_gray);
            } else {
                setImageResource(R.drawable.img_brown_dot);
            }
        }
    }

    public int getDotsId() {
        return dotsId;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setDotsId(int dotId) {
        this.dotsId = dotId;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    @Override
    public String toString() {
        return "p" + playerId + "-" + dotsId + "-" + fill;
    }
}
