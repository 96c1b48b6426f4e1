/*
 * Second-pass step run once both seats' meld types are shown; it branches on the row index. Rows 2
 * and 1 call compareMeldRow with both seats and the next lower number. Row 0 ends the pass: with
 * scoopCheck set it turns the win tallies into a bonus, shows and animates it and hands off to
 * HideAfterResolveTask; with it clear, it resets the tallies, bumps the shared counter, blanks
 * every meld view and calls compareMeldRow with the seat and the new count.
 */
package com.dorlario.cardsclub;

import android.view.View;

import utility.GameEventCallbacks;

class ResolveMeldTask extends GameEventCallbacks {
    final AnimateMeldCards2Task animate2;

    ResolveMeldTask(AnimateMeldCards2Task animate2) {
        this.animate2 = animate2;
    }

    @Override
    public void onStart() {
        super.onStart();
        // An index other than 0, 1 or 2 matches no branch, and the chain stops.
        if (animate2.sendSecond.visibility.step.deal.index == 0) {
            if (animate2.sendSecond.visibility.step.deal.poker.scoopCheck) {
                int score;
                // Exactly 3 wins means all three rows were won. A seatWins sweep gives 3 (the
                // seat's side of the row scores), an otherSeatWins sweep gives -3, anything else
                // gives 0. If both are 3, seatWins is checked first.
                if (animate2.sendSecond.visibility.step.deal.poker.seatWins == 3)
                    score = 3;
                else if (animate2.sendSecond.visibility.step.deal.poker.otherSeatWins == 3)
                    score = -3;
                else
                    score = 0;
                // The same score goes to applyScoopBonus, showRowScore and animateScore, so a
                // result of 0 is still applied and animated.
                animate2.sendSecond.visibility.step.deal.poker.applyScoopBonus(score, animate2.sendSecond.visibility.step.deal.seat, animate2.sendSecond.visibility.step.deal.otherSeat);
                animate2.sendSecond.visibility.step.deal.poker.showRowScore(score, animate2.sendSecond.visibility.step.deal.poker.tableViews.meldTypeViews.get(animate2.sendSecond.visibility.step.deal.seat)[animate2.sendSecond.visibility.step.deal.index], animate2.sendSecond.visibility.step.deal.poker.tableViews.meldTypeViews.get(animate2.sendSecond.visibility.step.deal.otherSeat)[animate2.sendSecond.visibility.step.deal.index]);
                animate2.sendSecond.visibility.step.deal.poker.animateScore(score, new HideAfterResolveTask(this));
            } else {
                // The tallies are reset here because HideAfterResolveTask, which resets them on
                // the scoop path, is not reached on this branch.
                animate2.sendSecond.visibility.step.deal.poker.seatWins = 0;
                animate2.sendSecond.visibility.step.deal.poker.otherSeatWins = 0;
                // Bumped before use, e.g. 2 becomes 3 and 3 is passed to compareMeldRow.
                animate2.sendSecond.visibility.step.deal.counter[0]++;
                for (int i = 0; i < animate2.sendSecond.visibility.step.deal.poker.tableViews.meldCardViews.size(); i++) {
                    for (int j = 0; j < animate2.sendSecond.visibility.step.deal.poker.tableViews.meldCardViews.get(i).length; j++) {
                        animate2.sendSecond.visibility.step.deal.poker.tableViews.meldCardViews.get(i)[j].setVisibility(View.INVISIBLE);
                        animate2.sendSecond.visibility.step.deal.poker.tableViews.meldTypeViews.get(i)[j].setImageResource(R.drawable.c_iv_meld_type_bg);
                    }
                }
                animate2.sendSecond.visibility.step.deal.poker.compareMeldRow(animate2.sendSecond.visibility.step.deal.seat, animate2.sendSecond.visibility.step.deal.counter[0], 2);
            }
        } else if (animate2.sendSecond.visibility.step.deal.index == 2) {
            animate2.sendSecond.visibility.step.deal.poker.compareMeldRow(animate2.sendSecond.visibility.step.deal.seat, animate2.sendSecond.visibility.step.deal.otherSeat, 1);
        } else if (animate2.sendSecond.visibility.step.deal.index == 1) {
            animate2.sendSecond.visibility.step.deal.poker.compareMeldRow(animate2.sendSecond.visibility.step.deal.seat, animate2.sendSecond.visibility.step.deal.otherSeat, 0);
        }
    }
}
