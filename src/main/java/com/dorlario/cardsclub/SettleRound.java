/*
 * Runs when a settle animation ends and decides whether play continues or the round ends. It maps
 * the listener's seat to that seat's hand and to the seat that plays next. It then does one of
 * three things: awards the empty-hand bonus and posts a per-seat result runnable, starts the next
 * turn while the stack still holds cards, or, with the stack empty, compares hand points to pick a
 * winner. Each endRound call here clears any selected card's messages, sets animationState to 13
 * and sets roundResult to ZERO_CARDS_OF_USER first.
 */
package com.dorlario.cardsclub;

import android.util.Log;

import app.util.ActivityHandler;

import cardtable.Card;
import cardtable.WinnerEvent;

import java.util.ArrayList;

import utility.GamePreferences;

class SettleRound implements Runnable {
    final SettleListener listener;

    SettleRound(SettleListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ArrayList<Card> targetHand;
        int nextSeat;
        // Seat 0 is the bottom hand, seat 1 the right and seat 2 the left. Turns pass from 2 to 1
        // and from 1 to 0.
        switch (listener.seat) {
            case 0:
                targetHand = listener.tonk.bottomHand;
                // From seat 0 the next seat is 2 when currentSeat equals playerCount, else 1. For
                // example, currentSeat 3 with playerCount 3 gives 2.
                nextSeat = listener.tonk.currentSeat == listener.tonk.playerCount ? 2 : 1;
                break;
            case 1:
                targetHand = listener.tonk.rightHand;
                nextSeat = 0;
                break;
            case 2:
                targetHand = listener.tonk.leftHand;
                nextSeat = 1;
                break;
            // Any other seat gets a fresh empty list and nextSeat -1. The empty list then enters
            // the first branch below, where no seat test matches, so nothing further happens.
            default:
                targetHand = new ArrayList<>();
                Log.e("ERROR OCCURE", "");
                nextSeat = -1;
                break;
        }

        // An empty hand for the settled seat ends the round in that seat's favour. The value 3 is
        // passed to saveAndReturnInt and animated as a bonus, and the seat's result runnable
        // applies the outcome 200 ms later.
        if (targetHand.size() == 0) {
            if (listener.seat == 0) {
                listener.tonk.animateBonus(0, GamePreferences.saveAndReturnInt(3));
                ActivityHandler handler = listener.tonk.handler;
                // With no handler, the bonus still animates but no result runnable runs.
                if (handler != null) {
                    handler.postDelayedOrQueue(new SettleSeat0Result(this), 200);
                }
            } else if (listener.seat == 1) {
                listener.tonk.animateBonus(1, GamePreferences.saveAndReturnInt(3));
                ActivityHandler handler = listener.tonk.handler;
                if (handler != null) {
                    handler.postDelayedOrQueue(new SettleSeat1Result(this), 200);
                }
            } else if (listener.seat == 2) {
                listener.tonk.animateBonus(2, GamePreferences.saveAndReturnInt(3));
                ActivityHandler handler = listener.tonk.handler;
                if (handler != null) {
                    handler.postDelayedOrQueue(new SettleSeat2Result(this), 200);
                }
            }
        } else {
            // Controllers are stopped before either starting the next turn or scoring.
            listener.tonk.stopControllers();
            // Cards left in the stack mean play continues with nextSeat; scoring happens only once
            // the stack is empty.
            if (listener.tonk.stackCards.size() != 0) {
                listener.tonk.startTurn(nextSeat);
            } else {
                // Scores come from Card.handPoints, and in every branch below the lowest score
                // wins.
                int bottomScore = Card.handPoints(listener.tonk.bottomHand);
                int rightScore = Card.handPoints(listener.tonk.rightHand);
                int leftScore = Card.handPoints(listener.tonk.leftHand);

                // All three hands are compared only when currentSeat equals playerCount. Otherwise
                // only bottom and right are compared, and the left score goes unused.
                if (listener.tonk.currentSeat == listener.tonk.playerCount) {
                    // The first three tests catch a unique lowest score. For example, bottom 4,
                    // right 9 and left 7 make seat 0 the winner.
                    if (bottomScore < leftScore && bottomScore < rightScore) {
                        // selectedCard may be null, so its messages are cleared only when a card
                        // is selected.
                        if (listener.tonk.selectedCard != null) {
                            listener.tonk.selectedCard.getMessages().clear();
                        }
                        listener.tonk.animationState = 13;
                        listener.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                        listener.tonk.roundResult.setWinnerSeat(listener.tonk.dealerSeat2);
                        listener.tonk.roundResult.setWinnerSeat(0);
                        // Each branch passes its own distinct third argument to endRound.
                        listener.tonk.endRound(listener.tonk.roundResult, false, 3204);
                    } else if (rightScore < leftScore && rightScore < bottomScore) {
                        if (listener.tonk.selectedCard != null) {
                            listener.tonk.selectedCard.getMessages().clear();
                        }
                        listener.tonk.animationState = 13;
                        listener.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                        listener.tonk.roundResult.setWinnerSeat(listener.tonk.dealerSeat2);
                        listener.tonk.roundResult.setWinnerSeat(1);
                        listener.tonk.endRound(listener.tonk.roundResult, false, 3213);
                    } else if (leftScore < rightScore && leftScore < bottomScore) {
                        if (listener.tonk.selectedCard != null) {
                            listener.tonk.selectedCard.getMessages().clear();
                        }
                        listener.tonk.animationState = 13;
                        listener.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                        listener.tonk.roundResult.setWinnerSeat(listener.tonk.dealerSeat2);
                        listener.tonk.roundResult.setWinnerSeat(2);
                        listener.tonk.endRound(listener.tonk.roundResult, false, 3222);
                    } else if (leftScore == rightScore && rightScore == bottomScore) {
                        listener.tonk.allPlayersTonk = true;
                        if (listener.tonk.selectedCard != null) {
                            listener.tonk.selectedCard.getMessages().clear();
                        }
                        listener.tonk.animationState = 13;
                        listener.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                        listener.tonk.roundResult.setWinnerSeat(listener.tonk.dealerSeat2);
                        listener.tonk.roundResult.setWinnerSeat(2);
                        listener.tonk.endRound(listener.tonk.roundResult, false, 3232);
                    } else if (bottomScore == rightScore && rightScore < leftScore) {
                        listener.tonk.isRoundOver = true;
                        if (listener.tonk.selectedCard != null) {
                            listener.tonk.selectedCard.getMessages().clear();
                        }
                        listener.tonk.animationState = 13;
                        listener.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                        listener.tonk.roundResult.setWinnerSeat(listener.tonk.dealerSeat2);
                        listener.tonk.roundResult.setWinnerSeat(2);
                        listener.tonk.endRound(listener.tonk.roundResult, false, 3242);
                    } else if (bottomScore == leftScore && leftScore < rightScore) {
                        listener.tonk.bottomOpened = true;
                        if (listener.tonk.selectedCard != null) {
                            listener.tonk.selectedCard.getMessages().clear();
                        }
                        listener.tonk.animationState = 13;
                        listener.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                        listener.tonk.roundResult.setWinnerSeat(listener.tonk.dealerSeat2);
                        listener.tonk.roundResult.setWinnerSeat(2);
                        listener.tonk.endRound(listener.tonk.roundResult, false, 3252);
                    } else if (rightScore == leftScore && leftScore < bottomScore) {
                        listener.tonk.discardPending = true;
                        if (listener.tonk.selectedCard != null) {
                            listener.tonk.selectedCard.getMessages().clear();
                        }
                        listener.tonk.animationState = 13;
                        listener.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                        listener.tonk.roundResult.setWinnerSeat(listener.tonk.dealerSeat2);
                        listener.tonk.roundResult.setWinnerSeat(2);
                        listener.tonk.endRound(listener.tonk.roundResult, false, 3262);
                    }

                } else if (bottomScore < rightScore) {
                    if (listener.tonk.selectedCard != null) {
                        listener.tonk.selectedCard.getMessages().clear();
                    }
                    listener.tonk.animationState = 13;
                    listener.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    listener.tonk.roundResult.setWinnerSeat(listener.tonk.dealerSeat2);
                    listener.tonk.roundResult.setWinnerSeat(0);
                    listener.tonk.endRound(listener.tonk.roundResult, false, 3274);
                } else if (rightScore < bottomScore) {
                    if (listener.tonk.selectedCard != null) {
                        listener.tonk.selectedCard.getMessages().clear();
                    }
                    listener.tonk.animationState = 13;
                    listener.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    listener.tonk.roundResult.setWinnerSeat(listener.tonk.dealerSeat2);
                    listener.tonk.roundResult.setWinnerSeat(1);
                    listener.tonk.endRound(listener.tonk.roundResult, false, 3283);
                } else if (rightScore == bottomScore) {
                    listener.tonk.allPlayersTonk = true;
                    if (listener.tonk.selectedCard != null) {
                        listener.tonk.selectedCard.getMessages().clear();
                    }
                    listener.tonk.animationState = 13;
                    listener.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    listener.tonk.roundResult.setWinnerSeat(listener.tonk.dealerSeat2);
                    listener.tonk.roundResult.setWinnerSeat(1);
                    listener.tonk.endRound(listener.tonk.roundResult, false, 3293);
                }
            }
        }
    }
}
