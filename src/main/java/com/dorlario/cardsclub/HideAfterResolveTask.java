/*
 * Ends a hand on the scoop path: shows the scoop between the two seats, clears scoopCheck and both
 * win tallies, bumps the shared counter, hides every meld card view, resets every type image and
 * calls compareMeldRow with the seat and the new count.
 */
package com.dorlario.cardsclub;

import android.view.View;

import utility.GameEventCallbacks;

class HideAfterResolveTask extends GameEventCallbacks {
    final ResolveMeldTask resolve;

    HideAfterResolveTask(ResolveMeldTask resolve) {
        this.resolve = resolve;
    }

    @Override
    public void onStart() {
        super.onStart();
        resolve.animate2.sendSecond.visibility.step.deal.poker.showScoop(resolve.animate2.sendSecond.visibility.step.deal.seat, resolve.animate2.sendSecond.visibility.step.deal.otherSeat);
        // Cleared so a later ResolveMeldTask at row 0 does not take the scoop branch again unless
        // the flag is set anew.
        resolve.animate2.sendSecond.visibility.step.deal.poker.scoopCheck = false;
        resolve.animate2.sendSecond.visibility.step.deal.poker.seatWins = 0;
        resolve.animate2.sendSecond.visibility.step.deal.poker.otherSeatWins = 0;
        resolve.animate2.sendSecond.visibility.step.deal.counter[0]++;
        // The type views are indexed with the card views' sizes, so both lists must match in shape
        // or the inner lookup fails.
        for (int i = 0; i < resolve.animate2.sendSecond.visibility.step.deal.poker.tableViews.meldCardViews.size(); i++) {
            for (int j = 0; j < resolve.animate2.sendSecond.visibility.step.deal.poker.tableViews.meldCardViews.get(i).length; j++) {
                resolve.animate2.sendSecond.visibility.step.deal.poker.tableViews.meldCardViews.get(i)[j].setVisibility(View.INVISIBLE);
                resolve.animate2.sendSecond.visibility.step.deal.poker.tableViews.meldTypeViews.get(i)[j].setImageResource(R.drawable.c_iv_meld_type_bg);
            }
        }
        resolve.animate2.sendSecond.visibility.step.deal.poker.compareMeldRow(resolve.animate2.sendSecond.visibility.step.deal.seat, resolve.animate2.sendSecond.visibility.step.deal.counter[0], 2);
    }
}
