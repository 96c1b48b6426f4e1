/*
 * Pays out a won round. It works out the coins from the shared bet amount and player count,
 * records the winner's seat in the game's score history, and adds the jackpot when the same seat
 * has won twice running. It then plays a coin sound and shows the floating score. Two seconds
 * later DelayedResultRunnable opens the score card, using this object's bonusPoints and moveIndex.
 */
package com.dorlario.cardsclub;

import android.widget.TextView;

import utility.SoundManager;

class AddWinningsRunnable implements Runnable {
    final PlayingGinRummy game;
    final int bonusPoints;
    final int moveIndex;

    AddWinningsRunnable(PlayingGinRummy pokerGame, int bonusPoints, int moveIndex) {
        this.game = pokerGame;
        this.bonusPoints = bonusPoints;
        this.moveIndex = moveIndex;
    }

    public void run() {
        // Pot of all players' stakes minus a tenth
        long winAmount = PlayingGinRummy.playerCount * this.game.betAmount - this.game.betAmount * PlayingGinRummy.playerCount / 10;
        // The current winner is appended before the streak check, so the check below reduces to
        // whether the previous round had the same winner.
        this.game.scoreHistory.add(Integer.valueOf(this.game.winnerSeat));
        int size = this.game.scoreHistory.size();
        // Winning the last two rounds in a row also pays out the jackpot
        if (size >= 2 && this.game.scoreHistory.get(size - 1).intValue() == this.game.winnerSeat && this.game.scoreHistory.get(size - 2).intValue() == this.game.winnerSeat) {
            winAmount += this.game.jackpotCoins;
            this.game.animateCounter((int) this.game.jackpotCoins, 0, (TextView) this.game.findViewById(R.id.tvJackPotCoinValue));
        }
        SoundManager.getInstance(this.game).playSound(SoundManager.coinSound);
        this.game.showFloatingScore(this.game.winnerSeat, winAmount, false, true);
        // Only the bottom seat's winnings are added to HomeScreen.pendingWinAmount.
        if (this.game.winnerSeat == PlayingGinRummy.bottomSeat) {
            // The payout is in long arithmetic and is not capped before it is added to the shared
            // static total.
            HomeScreen.pendingWinAmount += winAmount;
        }
        if (this.game.delayHandler != null) {
            // Posted only when the game still has a delay handler, so the score card never opens
            // if the handler has been cleared.
            this.game.delayHandler.postDelayed(new DelayedResultRunnable(this), 2000);
        }
    }
}
