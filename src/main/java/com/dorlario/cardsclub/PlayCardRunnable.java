/*
 * Plays one card for a computer seat: it picks a card, finds it in that seat's hand, and then
 * either throws it directly or runs the play animation, depending on pause state and the card's
 * temp suit.
 */
package com.dorlario.cardsclub;

import android.util.Log;

import java.util.List;

import app.game.TrickCardView;

import utility.GameUtils;
import utility.IdRanges;

class PlayCardRunnable implements Runnable {

    final PlayTurnTimerTask task;

    PlayCardRunnable(PlayTurnTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        PlayTurnTimerTask turnTask = this.task;
        PlayingSpades game = turnTask.handler.game;
        // Uses chooseBestCard when bidPhase equals IdRanges.elevenId, otherwise chooseCardToThrow.
        TrickCardView card = game.bidPhase == IdRanges.elevenId ? game.chooseBestCard(turnTask.seat) : game.chooseCardToThrow(turnTask.seat);
        // Stays -1 if no card in the hand matches via isSameCard, and every later lookup then
        // falls back to index 0, so the hand must not be empty.
        int selectedIndex = -1;
        for (int i = 0; i < PlayingSpades.players.get(this.task.seat).getCards().size(); i++) {
            if (PlayingSpades.players.get(this.task.seat).getCards().get(i).isSameCard(card)) {
                selectedIndex = i;
                break;
            }
        }
        int fallbackIndex = 0;
        // A paused game, or a card whose temp suit value is not 3, goes through throwCard. Only an
        // unpaused game with suit value 3 uses animateCardPlay.
        if (this.task.handler.game.isPaused || PlayingSpades.players.get(this.task.seat).getCards().get(selectedIndex == -1 ? 0 : selectedIndex).getTempSuitInt() != 3) {
            PlayTurnTimerTask playTask = this.task;
            PlayingSpades playGame = playTask.handler.game;
            int seat = playTask.seat;
            List<TrickCardView> cards = PlayingSpades.players.get(seat).getCards();
            if (selectedIndex != -1) {
                fallbackIndex = selectedIndex;
            }
            playGame.throwCard(seat, cards.get(fallbackIndex));
        } else {
            // Debug logging here is gated on GameUtils.soundEnabled.
            if (GameUtils.soundEnabled) {
                Log.d("PLAYING__S", "CheckForIsSpadeBreak:");
                Log.d("PLAYING__S", "CheckForIsSpadeBreak:" + (selectedIndex == -1 ? 0 : selectedIndex) + " : " + PlayingSpades.players.get(this.task.seat).getCards().get(selectedIndex == -1 ? 0 : selectedIndex));
            }
            PlayTurnTimerTask spadeTask = this.task;
            PlayingSpades spadeGame = spadeTask.handler.game;
            int seat = spadeTask.seat;
            List<TrickCardView> cards = PlayingSpades.players.get(seat).getCards();
            if (selectedIndex != -1) {
                fallbackIndex = selectedIndex;
            }
            spadeGame.animateCardPlay(seat, cards.get(fallbackIndex));
        }
    }
}
