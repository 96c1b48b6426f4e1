/*
 * Lays queued cards off onto existing melds one at a time, with a speed-scaled delay before each,
 * then calls the completion callback. The constructor starts the chain. Each step takes the first
 * CardPlacement and removes its card from the hand list. It adds that card to the target meld and
 * relays out the meld, passing this object as the relayout callback, which is how the next
 * placement is reached. Both lists are changed in place and are shared with the caller.
 */
package game;

import com.dorlario.cardsclub.PlayingRummy500;

import java.util.ArrayList;

import animation.AnimationCallback;
import utility.GamePreferences;

public class MeldLayOffSequence implements AnimationCallback {


    PlayingRummy500 game;
    private AnimationCallback onComplete;
    private ArrayList<CardPlacement> pendingMelds;
    private ArrayList<MeldCardView> cards;
    private int playerIndex;

    MeldLayOffSequence(PlayingRummy500 game, ArrayList<MeldCardView> cards, ArrayList<CardPlacement> workingMachines, AnimationCallback onComplete, int playerIndex) {
        this.onComplete = onComplete;
        this.pendingMelds = workingMachines;
        this.cards = cards;
        this.playerIndex = playerIndex;
        this.game = game;
        // Starting here means that creating the object runs the whole sequence; with an empty
        // placement list onComplete fires at once, inside the constructor.
        roundStarted();
    }

    @Override
    public void roundStarted() {
        if (pendingMelds.size() > 0) {
            // The delay is 200 ms times the speed preference, e.g. speed 1.5 gives 300 ms.
            game.gameHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CardPlacement pair = pendingMelds.get(0);
                    pendingMelds.remove(0);
                    cards.remove(pair.getCard());
                    // addCardsToMeld takes a list, so the single card is wrapped in one.
                    ArrayList<MeldCardView> dummy = new ArrayList<>();
                    dummy.add(pair.getCard());
                    pair.getFrame().getMeldOfCards().addCardsToMeld(pair.getFrame(), pair.getIndex(), dummy, playerIndex);
                    pair.getFrame().relayout(MeldLayOffSequence.this);
                }
            }, (long) (200 * GamePreferences.getSpeed()));
        } else {
            onComplete.roundStarted();
        }
    }
}
