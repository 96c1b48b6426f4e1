/*
 * Throws built melds one per step onto the seat's meld frame through game.startTurn, passing
 * itself as the callback, which is how the next meld is reached. Each step waits 300 ms times the
 * speed preference, e.g. 600 ms at speed 2. The constructor starts it, the list is used up in
 * place, and onComplete fires once it is empty, at once if it starts empty.
 */
package game;

import com.dorlario.cardsclub.PlayingRummy500;

import java.util.ArrayList;

import animation.AnimationCallback;
import utility.GamePreferences;

public class ThrowMeldsSequence implements AnimationCallback {

    private AnimationCallback onComplete;
    private ArrayList<Meld2> melds;
    private int playerIndex;
    private PlayingRummy500 game;

    ThrowMeldsSequence(PlayingRummy500 game, AnimationCallback onComplete, ArrayList<Meld2> melds, int playerIndex) {
        this.onComplete = onComplete;
        this.melds = melds;
        this.playerIndex = playerIndex;
        this.game = game;
        roundStarted();
    }

    @Override
    public void roundStarted() {
        if (melds.size() > 0) {
            game.gameHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Meld2 meld = melds.get(0);
                    melds.remove(0);

                    game.startTurn(game.getMeldFrame(playerIndex), meld.getCards(), meld.getType(), playerIndex, null, ThrowMeldsSequence.this);
                }
            }, (long) (300 * GamePreferences.getSpeed()));
        } else {
            onComplete.roundStarted();
        }
    }
}
