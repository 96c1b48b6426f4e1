/*
 * Moves the first pass on once both seats' meld types are shown, branching on the row index. Rows
 * 2 and 1 call compareMeldRow with both seats and the next lower number. Row 0 bumps the shared
 * counter, hides every meld card view, resets every type image to the background and calls
 * compareMeldRow with the seat and the new count.
 */
package com.dorlario.cardsclub;

import android.view.View;

import utility.GameEventCallbacks;

class HideMeldCardsTask extends GameEventCallbacks {
    final AnimateMeldCardsTask animate;

    HideMeldCardsTask(AnimateMeldCardsTask animate) {
        this.animate = animate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: index 2 passes 1 and index 1 passes 0; any other index matches no branch and
        // the chain stops here.
        if (animate.dealMeld.waitThenSend.visibility.step.deal.index == 2) {
            animate.dealMeld.waitThenSend.visibility.step.deal.poker.compareMeldRow(animate.dealMeld.waitThenSend.visibility.step.deal.seat, animate.dealMeld.waitThenSend.visibility.step.deal.otherSeat, 1);
        } else if (animate.dealMeld.waitThenSend.visibility.step.deal.index == 1) {
            animate.dealMeld.waitThenSend.visibility.step.deal.poker.compareMeldRow(animate.dealMeld.waitThenSend.visibility.step.deal.seat, animate.dealMeld.waitThenSend.visibility.step.deal.otherSeat, 0);
        } else if (animate.dealMeld.waitThenSend.visibility.step.deal.index == 0) {
            // Unlike ResolveMeldTask and HideAfterResolveTask, this path leaves seatWins,
            // otherSeatWins and scoopCheck untouched.
            animate.dealMeld.waitThenSend.visibility.step.deal.counter[0]++;
            for (int i = 0; i < animate.dealMeld.waitThenSend.visibility.step.deal.poker.tableViews.meldCardViews.size(); i++) {
                for (int j = 0; j < animate.dealMeld.waitThenSend.visibility.step.deal.poker.tableViews.meldCardViews.get(i).length; j++) {
                    animate.dealMeld.waitThenSend.visibility.step.deal.poker.tableViews.meldCardViews.get(i)[j].setVisibility(View.INVISIBLE);
                    animate.dealMeld.waitThenSend.visibility.step.deal.poker.tableViews.meldTypeViews.get(i)[j].setImageResource(R.drawable.c_iv_meld_type_bg);
                }
            }
            animate.dealMeld.waitThenSend.visibility.step.deal.poker.compareMeldRow(animate.dealMeld.waitThenSend.visibility.step.deal.seat, animate.dealMeld.waitThenSend.visibility.step.deal.counter[0], 2);
        }
    }
}
