/*
 * Runs at the start of each turn. While canDiscard is set, it first checks in a fixed priority
 * order whether seats hold hands that board.canDeclare accepts with exactly five cards. If so, it
 * picks one winner and calls endRound; otherwise it readies the bottom seat for input or schedules
 * action messages for seat 1 or 2. The steps after the branch chain run in every case, even after
 * endRound.
 */
package com.dorlario.cardsclub;

import android.view.View;

import utility.GamePreferences;
import utility.GameEventCallbacks;
import utility.IdRanges;

import cardtable.WinnerEvent;

class TurnUpdateCallback extends GameEventCallbacks {
  final PlayingTonkHandler playingHandler;
  final int seatIndex;

  TurnUpdateCallback(final PlayingTonkHandler handler, final int seat) {
    playingHandler = handler;
    seatIndex = seat;
  }

  @Override
  public void onStart() {
    super.onStart();

    // With exactly one card left in the stock, the stack image becomes clickable and routes taps
    // to onClickAction.
    if (playingHandler.tonk.stackCards.size() == 1) {
      playingHandler.tonk.findViewById(R.id.ivBaseCardStack).setClickable(true);
      playingHandler.tonk.findViewById(R.id.ivBaseCardStack).setOnClickListener(playingHandler.tonk.onClickAction);
    }
    if (playingHandler.tonk.canDiscard) {
      // The first match wins, so the order sets priority: seat 0 beats seats 1 and 2, and seat 1
      // beats seat 2. Every check that involves seat 2 also needs currentSeat to equal
      // playerCount.
      if (playingHandler.tonk.board.canDeclare(0)
          && playingHandler.tonk.bottomHand.size() == 5
          && playingHandler.tonk.board.canDeclare(1)
          && playingHandler.tonk.rightHand.size() == 5
          && playingHandler.tonk.board.canDeclare(2)
          && playingHandler.tonk.leftHand.size() == 5
          && playingHandler.tonk.currentSeat == playingHandler.tonk.playerCount) {
        playingHandler.tonk.allPlayersTonk = true;
        playingHandler.tonk.animating2 = true;
        // The bonus plays on the winning seat, the same seat passed in the second setWinnerSeat
        // call of every branch; animationState 13 is set before endRound.
        playingHandler.tonk.animateBonus(0, GamePreferences.saveAndReturnInt(1));
        playingHandler.tonk.animationState = 13;
        playingHandler.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
        playingHandler.tonk.roundResult.setWinnerSeat(playingHandler.tonk.dealerSeat2);
        playingHandler.tonk.roundResult.setWinnerSeat(0);
        playingHandler.tonk.endRound(playingHandler.tonk.roundResult, false, 0x2143L);
      } else if (playingHandler.tonk.board.canDeclare(0)
          && playingHandler.tonk.bottomHand.size() == 5
          && playingHandler.tonk.board.canDeclare(1)
          && playingHandler.tonk.rightHand.size() == 5
          && playingHandler.tonk.currentSeat == playingHandler.tonk.leftSeat) {
        // Covers seats 0 and 1 when currentSeat equals leftSeat: seat 0 wins, with the same flags
        // as the three-seat case.
        playingHandler.tonk.allPlayersTonk = true;
        playingHandler.tonk.animating2 = true;
        playingHandler.tonk.animateBonus(0, GamePreferences.saveAndReturnInt(1));
        playingHandler.tonk.animationState = 13;
        playingHandler.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
        playingHandler.tonk.roundResult.setWinnerSeat(playingHandler.tonk.dealerSeat2);
        playingHandler.tonk.roundResult.setWinnerSeat(0);
        playingHandler.tonk.endRound(playingHandler.tonk.roundResult, false, 0x2159L);
      } else if (playingHandler.tonk.board.canDeclare(1)
          && playingHandler.tonk.rightHand.size() == 5
          && playingHandler.tonk.board.canDeclare(0)
          && playingHandler.tonk.bottomHand.size() == 5) {
        // Covers seats 0 and 1 with any other currentSeat, since this check has no seat condition;
        // it sets isRoundOver instead.
        playingHandler.tonk.isRoundOver = true;
        playingHandler.tonk.animateBonus(0, GamePreferences.saveAndReturnInt(1));
        playingHandler.tonk.animationState = 13;
        playingHandler.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
        playingHandler.tonk.roundResult.setWinnerSeat(playingHandler.tonk.dealerSeat2);
        playingHandler.tonk.roundResult.setWinnerSeat(0);
        playingHandler.tonk.endRound(playingHandler.tonk.roundResult, false, 0x2165L);
      } else if (playingHandler.tonk.board.canDeclare(2)
          && playingHandler.tonk.leftHand.size() == 5
          && playingHandler.tonk.board.canDeclare(0)
          && playingHandler.tonk.bottomHand.size() == 5
          && playingHandler.tonk.currentSeat == playingHandler.tonk.playerCount) {
        // Covers seats 0 and 2; seat 1 cannot be declaring here, or an earlier check would have
        // matched.
        playingHandler.tonk.bottomOpened = true;
        playingHandler.tonk.animateBonus(0, GamePreferences.saveAndReturnInt(1));
        playingHandler.tonk.animationState = 13;
        playingHandler.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
        playingHandler.tonk.roundResult.setWinnerSeat(playingHandler.tonk.dealerSeat2);
        playingHandler.tonk.roundResult.setWinnerSeat(0);
        playingHandler.tonk.endRound(playingHandler.tonk.roundResult, false, 0x2172L);
      } else if (playingHandler.tonk.board.canDeclare(2)
          && playingHandler.tonk.leftHand.size() == 5
          && playingHandler.tonk.board.canDeclare(1)
          && playingHandler.tonk.rightHand.size() == 5
          && playingHandler.tonk.currentSeat == playingHandler.tonk.playerCount) {
        // Example: seats 1 and 2 declare, seat 0 does not, and currentSeat equals playerCount.
        // Each earlier check needs seat 0, so this one matches and seat 1 wins with discardPending
        // set.
        playingHandler.tonk.discardPending = true;
        playingHandler.tonk.animateBonus(1, GamePreferences.saveAndReturnInt(1));
        playingHandler.tonk.animationState = 13;
        playingHandler.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
        playingHandler.tonk.roundResult.setWinnerSeat(playingHandler.tonk.dealerSeat2);
        playingHandler.tonk.roundResult.setWinnerSeat(1);
        playingHandler.tonk.endRound(playingHandler.tonk.roundResult, false, 0x217FL);
      } else if (playingHandler.tonk.board.canDeclare(1) && playingHandler.tonk.rightHand.size() == 5) {
        // Covers seat 1 alone, since seats 0 and 1 together were caught above.
        playingHandler.tonk.animateBonus(1, GamePreferences.saveAndReturnInt(1));
        playingHandler.tonk.animationState = 13;
        playingHandler.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
        playingHandler.tonk.roundResult.setWinnerSeat(playingHandler.tonk.dealerSeat2);
        playingHandler.tonk.roundResult.setWinnerSeat(1);
        playingHandler.tonk.endRound(playingHandler.tonk.roundResult, false, 0x2188L);
      } else if (playingHandler.tonk.board.canDeclare(0) && playingHandler.tonk.bottomHand.size() == 5) {
        // Covers seat 0 without seat 1, and without seat 2 whenever currentSeat equals
        // playerCount.
        playingHandler.tonk.animateBonus(0, GamePreferences.saveAndReturnInt(1));
        playingHandler.tonk.animationState = 13;
        playingHandler.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
        playingHandler.tonk.roundResult.setWinnerSeat(playingHandler.tonk.dealerSeat2);
        playingHandler.tonk.roundResult.setWinnerSeat(0);
        playingHandler.tonk.endRound(playingHandler.tonk.roundResult, false, 0x2191L);
      } else if (playingHandler.tonk.board.canDeclare(2)
          && playingHandler.tonk.leftHand.size() == 5
          && playingHandler.tonk.currentSeat == playingHandler.tonk.playerCount) {
        // Seat 2 wins only when neither seat 0 nor seat 1 can declare.
        playingHandler.tonk.animateBonus(2, GamePreferences.saveAndReturnInt(1));
        playingHandler.tonk.animationState = 13;
        playingHandler.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
        playingHandler.tonk.roundResult.setWinnerSeat(playingHandler.tonk.dealerSeat2);
        playingHandler.tonk.roundResult.setWinnerSeat(2);
        playingHandler.tonk.endRound(playingHandler.tonk.roundResult, false, 0x219BL);
      } else if (seatIndex == 0) {
        // With no declaration on the bottom seat's turn, gin becomes possible and the extra-select
        // and drawn flags are cleared.
        playingHandler.tonk.isGinPossible = true;
        playingHandler.tonk.isExtraSelect = false;
        playingHandler.tonk.hasDrawn = false;
        // In thirty mode, a zero bottom bubble count with a non-empty hand refreshes the table.
        if (playingHandler.tonk.bottomBubbleCount == 0
            && playingHandler.tonk.handCards.size() > 0
            && playingHandler.tonk.gameMode == IdRanges.thirtyId) {
          playingHandler.tonk.refreshTable();
        }
      } else if (seatIndex == 2 || seatIndex == 1) {
        // Seats 1 and 2 get their action messages after scaleByRatio(0x258), which is 600 before
        // scaling, or never if the handler is null. Any other seatIndex, such as -1, takes neither
        // branch.
        playingHandler.tonk.isGinPossible = false;
        if (playingHandler.tonk.handler != null) {
          playingHandler.tonk.handler.postDelayedOrQueue(new DelayedSeatTurnRunnable(this), playingHandler.tonk.scaleByRatio(0x258));
        }
      }
    } else if (seatIndex == 0) {
      // When canDiscard is false, all declaration checks are skipped; the seats are handled as
      // above, with the retry runnable for seats 1 and 2.
      playingHandler.tonk.isGinPossible = true;
      playingHandler.tonk.isExtraSelect = false;
      playingHandler.tonk.hasDrawn = false;
      if (playingHandler.tonk.bottomBubbleCount == 0
          && playingHandler.tonk.handCards.size() > 0
          && playingHandler.tonk.gameMode == IdRanges.thirtyId) {
        playingHandler.tonk.refreshTable();
      }
    } else if (seatIndex == 2 || seatIndex == 1) {
      playingHandler.tonk.isGinPossible = false;
      if (playingHandler.tonk.handler != null) {
        playingHandler.tonk.handler.postDelayedOrQueue(new DelayedSeatTurnRetryRunnable(this), playingHandler.tonk.scaleByRatio(0x258));
      }
    }

    // The sort button is shown when isAnimating is set; nothing here hides it.
    if (playingHandler.tonk.isAnimating) {
      playingHandler.tonk.findViewById(R.id.btnSort).setVisibility(View.VISIBLE);
    }

    // This is checked apart from seatIndex, so this refresh can follow the one in the seat 0
    // branch within one call.
    if (playingHandler.tonk.gameMode == IdRanges.thirtyId
        && playingHandler.tonk.bottomBubbleCount == 0
        && playingHandler.tonk.activeSeat == 0) {
      playingHandler.tonk.refreshTable();
    }
    // This is set last, so with activeSeat 0 gin stays possible even if the seat 1 or 2 branch
    // cleared it.
    if (playingHandler.tonk.activeSeat == 0) {
      playingHandler.tonk.isGinPossible = true;
    }
    // The stock view refreshes on every turn start.
    playingHandler.tonk.updateBaseStackView();
  }
}
