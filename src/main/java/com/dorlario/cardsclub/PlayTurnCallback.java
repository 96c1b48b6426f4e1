/*
 * Callback given to animateDiscardToPile for one played card. A non-Go play with both hands empty
 * shows the Last Card point, a non-Go play otherwise sends the player update on, and a Go shows
 * the Go point; both point texts chain callbacks that clear the pile and start the next turn.
 */
package com.dorlario.cardsclub;

import app.core.rules.ScoreType;

import utility.GameEventCallbacks;
import utility.SoundManager;

class PlayTurnCallback extends GameEventCallbacks {
    final PlayTurnRunnable turn;
    PlayTurnCallback(PlayTurnRunnable turn) {
        this.turn = turn;
    }
    @Override
    public void onStart() {
        super.onStart();
        if (!turn.isGo) {

            if (turn.cribbage.players.get(PlayingCribbage.humanSeat).getCards().size() == 0 && turn.cribbage.players.get(PlayingCribbage.opponentSeat).getCards().size() == 0) {
                turn.cribbage.showTurnText(turn.seat, ScoreType.LastCard.getPoint(), "Last Card", "+1 pts!", new LastCardCallback(this));
            } else {
                // sendDirect keeps the update on the seat that played; otherwise it goes to the
                // next player.
                if (turn.sendDirect)
                    turn.cribbage.sendPlayerUpdate(turn.seat);
                else
                    turn.cribbage.sendPlayerUpdate(turn.cribbage.getNextPlayer(turn.seat));
            }

        } else {
            if (turn.isGo) {
                turn.cribbage.showTurnText(turn.seat, ScoreType.Go.getPoint(),"Point For GO", "+1 pts!", new GoCallback(this));
            }
        }

    }
    /**
     * Plays the throw sound and rearranges the playing seat's cards, passing 300 to
     * arrangeSeatCards.
     */
    public void onStop() {
        super.onStop();
        turn.cribbage.playSound(SoundManager.cardThrowSound);
        turn.cribbage.arrangeSeatCards(300, turn.seat);
    }
}
