/*
 * Last step of the coin-fly chain: it sets animation state 6, applies the stake through
 * applyCoinChange for the coin's seat, and rewrites the on-screen coin labels from the current
 * totals.
 */
package com.dorlario.cardsclub;

import android.widget.TextView;

import utility.GameUtils;
import utility.GamePreferences;

class TonkCoinTextRefreshRunnable implements Runnable {

    final TonkCoinViewRemoveRunnable remove;

    TonkCoinTextRefreshRunnable(TonkCoinViewRemoveRunnable remove) {
        this.remove = remove;
    }

    @Override
    public void run() {
        remove.flyEnd.tonk.animationState = 6;
        // Only seat 0's coin also lowers the static pending win amount by the stake.
        if (this.remove.flyEnd.seat == 0) {
            com.dorlario.cardsclub.HomeScreen.pendingWinAmount -= remove.flyEnd.tonk.stake;
        }
        remove.flyEnd.tonk.applyCoinChange(this.remove.flyEnd.seat, remove.flyEnd.tonk.stake, true);
        // The bottom and right labels are rewritten in both branches; the left label is refreshed
        // only when currentSeat differs from leftSeat.
        if (remove.flyEnd.tonk.currentSeat == remove.flyEnd.tonk.leftSeat) {
            ((TextView) remove.flyEnd.tonk.findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getChips(), false));
            ((TextView) remove.flyEnd.tonk.findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(remove.flyEnd.tonk.rightPlayer.getCoins(), false));
        } else {
            ((TextView) remove.flyEnd.tonk.findViewById(R.id.tvLeftUsercoin)).setText(GameUtils.formatAmount(remove.flyEnd.tonk.leftPlayer.getCoins(), false));
            ((TextView) remove.flyEnd.tonk.findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getChips(), false));
            ((TextView) remove.flyEnd.tonk.findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(remove.flyEnd.tonk.rightPlayer.getCoins(), false));
        }
    }
}
