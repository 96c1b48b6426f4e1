/*
 * Shows one kukari marker for a player and tracks which index it sits at. setup stores the player
 * id and index and sets the image; reset sets the index to -1 but leaves the player and image as
 * they were.
 */
package app.core.rules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.ImageView;

import com.dorlario.cardsclub.R;

@SuppressLint("AppCompatCustomView")
public class KukariImageView extends ImageView {
    private int playerId, kukariIndex;

    public KukariImageView(Activity context) {
        super(context);
    }

    public void reset() {
        setKukariIndex(-1);


    }

    public void setup(int playerId, int kukariIndex) {
        setPlayerId(playerId);
        setKukariIndex(kukariIndex);
        updateImage();

    }

    public void updateImage() {
        // Player 1 gets the yellow drawable and every other id the blue one.
        if (getPlayerId() == 1) {
            setImageResource(R.drawable.iv_kukari_yellow);
        } else {
            setImageResource(R.drawable.iv_kukari_blue);
        }
    }

    public int getKukariIndex() {
        return kukariIndex;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setKukariIndex(int kukariIndex) {
        this.kukariIndex = kukariIndex;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    @Override
    public String toString() {
        return "KukariImage{" +
                "playerId=" + playerId +
                ", kukariIndex=" + kukariIndex +
                '}';
    }
}
