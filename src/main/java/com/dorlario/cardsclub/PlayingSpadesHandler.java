/*
 * Routes messages by what code onto the PlayingSpades game: 2 starts a seat's turn, 7 builds the
 * bid order or offers a redeal, 5 shows the round result, 8 records score 0 for seat 0, 6 resumes
 * and 14 leaves. Other codes are ignored. The payloads for 2 and 7 are JSON text whose si field
 * names a seat.
 */
package com.dorlario.cardsclub;

import android.app.Activity;
import android.os.Message;

import app.ui.MagicCoinPopup;
import app.util.ActivityHandler;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.IdRanges;

class PlayingSpadesHandler extends ActivityHandler {

    final PlayingSpades game;

    PlayingSpadesHandler(PlayingSpades playingSpades, Activity activity, String name) {
        super(activity, name);
        this.game = playingSpades;
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        JSONObject json;
        if (what == 2) {
            // The return value serves as the delay key: 750 selects a preference-scaled 600 ms and
            // anything else gives 1400 ms, for other seats and for seat 0 alike.
            int checkForIsSpadeBreak = this.game.checkSpadeBreak(false);
            try {
                json = new JSONObject(message.obj.toString());
                int seat = json.getInt("si");
                // A non-zero seat is played automatically after its panel is shown and its
                // container animated, while seat 0 only becomes the player's turn.
                if (seat != 0) {
                    this.game.showPanelFor(seat);
                    this.game.animateContainer(seat, new PlayTurnTimerTask(this, seat, checkForIsSpadeBreak));
                } else {
                    this.game.isPlayerTurn = true;
                    if (GamePreferences.isSpadesBid4()) {
                        this.game.updateCardClickable();
                        if (PlayingSpades.delayHandler != null) {
                            PlayingSpades.delayHandler.postDelayedOrQueue(new StartRoundRunnable(this), checkForIsSpadeBreak == 750 ? this.game.scaleForPreference(600) : 1400);
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed payload is printed and the message is otherwise dropped.
                e.printStackTrace();
            }
        } else if (what != 7) {
            if (what == 5) {
                this.game.isDealing = false;
                BaseGameActivity.getInstance(this.game).show(new ResultListener(this));
            } else if (what == 8) {
                // Seat 0 is marked done with score 0 and shown as active with the nil status text
                // and 0/0 info, and the next turn follows 550 ms later.
                PlayingSpades.players.get(0).setTurnDone(true);
                PlayingSpades.players.get(0).setScore(0);
                this.game.showChatBubble(PlayingSpades.players.get(0).getStatusText(), 0, 0);
                PlayingSpades.players.get(0).setActive(true);
                PlayingSpades.players.get(0).getStatusText().setText(R.string.ibidnilText);
                PlayingSpades.players.get(0).getInfoText().setText("0/0");
                if (PlayingSpades.delayHandler != null) {
                    PlayingSpades.delayHandler.postDelayedOrQueue(new NextTurnRunnable(this), 550);
                }
            } else if (what == 6) {
                this.game.onResume();
            } else if (what == 14) {
                try {
                    new Message().what = 14;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Before finishing, the remaining popup seconds are saved, the countdown is
                // cancelled, and the home screen is flagged to show the win/loss result on resume.
                HomeScreen.showWinLossOnResume = true;
                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                MagicCoinPopup popup = this.game.magicCoinPopup;
                if (popup != null) {
                    popup.cancelCountdown();
                }
                this.game.finish();
                this.game.overridePendingTransition(0, R.anim.intoright);
            }
        } else if (this.game.bidPhase != IdRanges.thirteenId) {
            try {
                JSONObject bidJson = new JSONObject(message.obj.toString());
                // si must be 0 to 3, since wrapping happens only on reaching exactly 4. With si 2
                // and activeSeat 1 the loop adds 2, 3, 0, and with si equal to activeSeat it adds
                // all four seats.
                this.game.nextBidPlayerIndex = bidJson.getInt("si");
                // queue seats in bidding order, wrapping after seat 3, until the active seat is reached
                do {
                    this.game.bidOrder.add(Integer.valueOf(this.game.nextBidPlayerIndex));
                    this.game.nextBidPlayerIndex++;
                    if (this.game.nextBidPlayerIndex == 4) {
                        this.game.nextBidPlayerIndex = 0;
                    }
                } while (this.game.nextBidPlayerIndex != this.game.activeSeat);
                this.game.bidIndex = 0;
                this.game.nextBidTurn();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // When bidPhase equals IdRanges.thirteenId no order is built, and offerBidOrRedeal
            // gets a RefreshTableTask that starts a bid round.
            this.game.offerBidOrRedeal(new RefreshTableTask(this));
        }
    }
}
