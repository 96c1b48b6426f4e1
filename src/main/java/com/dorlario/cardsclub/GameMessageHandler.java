/*
 * Dispatches game messages on the activity's handler by their what code. Code 111 starts a seat's
 * turn: it clears selection and action state and reads the seat from the JSON payload's "si" key.
 * It then either ends the round on an empty stock or sets the draw flags and animates that seat's
 * cards with a MoveCardsTask, which schedules RobotPlayer turns for seats 1 to 3. Codes 112 and
 * 113 show an interstitial before starting the next round or leaving, 114 closes the game, and 10
 * adds a joker.
 */
package com.dorlario.cardsclub;

import android.app.Activity;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.ui.MagicCoinPopup;
import app.util.ActivityHandler;

import game.EmptyPileState;
import game.GameManager;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.GameUtils;

class GameMessageHandler extends ActivityHandler {
    final PlayingRummy500 game;

    GameMessageHandler(PlayingRummy500 playingRummy500, Activity activity, String tag) {
        super(activity, tag);
        this.game = playingRummy500;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int signal;
        // Turn start for the seat in the payload: seat 0 gets the discard-pickup flags and
        // vibration, and seats 1 to 3 get robot turns through MoveCardsTask.
        if (msg.what == 111) {
            if (GameUtils.soundEnabled) {
                Log.d("Playing___500", "handleMessage: " + this.game.isMeldShown + " isCardMove: " + this.game.isCardMoving);
            }
            this.game.selectedCard2 = null;
            this.game.isDisposed = false;
            this.game.setRecallVisible(false);
            this.game.canAct = false;
            this.game.isAddingJoker = false;
            this.game.isConnected = false;
            this.game.selectedCards.clear();
            this.game.resetMeldHighlights();
            JSONObject json = new JSONObject();
            // If msg.obj is not valid JSON, the empty object stays in place, so the "si" lookup
            // below fails and signal becomes -1.
            try {
                json = new JSONObject(msg.obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                signal = json.getInt("si");
            } catch (JSONException e) {
                e.printStackTrace();
                signal = -1;
            }
            // An empty stock ends the round before any seat acts, with -1 as the seat argument,
            // and no card animation runs.
            if (this.game.stackCards.size() == 0) {
                this.game.endRound(EmptyPileState.STACK_CARDS_ZERO, -1);
            } else {
                if (signal != 0) {
                    this.game.setRecallVisible(false);
                }
                // Any non-zero seat, including -1 from a bad payload, clears stock drawing, the
                // lock and the discard-pickup flag.
                if (signal != 0) {
                    this.game.canDrawFromStock = false;
                    this.game.isLocked = false;
                    this.game.pickedDiscard = false;
                } else {
                    // For seat 0, pickedDiscard is set either way; stock drawing, the lock,
                    // selectedCard and bonusPoints are reset only while no joker has been added.
                    if (!this.game.jokerAdded) {
                        this.game.canDrawFromStock = false;
                        this.game.isLocked = false;
                        this.game.pickedDiscard = true;
                        if (GameUtils.soundEnabled) {
                            Log.d("Playing___500", "OnCLick: 2 " + this.game.pickedDiscard);
                        }
                        this.game.selectedCard = null;
                        this.game.bonusPoints = 0;
                    } else {
                        this.game.pickedDiscard = true;
                        if (GameUtils.soundEnabled) {
                            Log.d("Playing___500", "OnCLick: 3 " + this.game.pickedDiscard);
                        }
                    }
                    // Tags are refreshed only when the discard pile has cards and neither stock
                    // drawing nor the lock is active; after the no-joker branch both are false, so
                    // only the pile size matters there.
                    if (this.game.discardedCards.size() > 0 && !this.game.canDrawFromStock && !this.game.isLocked) {
                        this.game.updateCardTags();
                    }
                }
                this.game.selectTab(signal);
                // Vibrates for 100 ms only on seat 0 turns, and only when the vibration preference
                // is on.
                if (GamePreferences.isVibration() && signal == 0) {
                    ((Vibrator) this.game.getSystemService("vibrator")).vibrate(100);
                }
                // canContinue is false here; the task's onStart queues the robot turn for seats 1
                // to 3.
                this.game.animateCardGroup(signal, new MoveCardsTask(this, signal, false));
            }
            // Runs after both branches above, including the empty-stock round end: the joker
            // button shows only when a discard was picked and no joker has been added yet.
            if (this.game.pickedDiscard && !this.game.jokerAdded) {
                this.game.findViewById(R.id.btnAddjoker).setVisibility(View.VISIBLE);
                return;
            } else {
                this.game.findViewById(R.id.btnAddjoker).setVisibility(View.GONE);
                return;
            }
        } else if (msg.what == 112) {
            // 112 marks dealing unfinished and shows an interstitial; AfterAdRoundStartCallback
            // clears the table and prepares the next round once the ad finishes.
            this.game.dealFinished = false;
            BaseGameActivity.getAdManager(this.game).showInterstitial(new AfterAdRoundStartCallback(this));
        } else if (msg.what == 113) {
            this.game.dealFinished = false;
            this.game.resetTableView();
            // The exit path needs a score strictly above the target, so a score equal to the
            // target still plays on through the ad and AfterAdExitCallback. On exit, the popup's
            // remaining seconds are saved, any popup countdown is cancelled, and the activity
            // finishes with a slide-out.
            if (GameManager.getInstance().getScore() > GamePreferences.getTargetScore()) {
                HomeScreen.showRewardOnResume = true;
                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                MagicCoinPopup popupWindowStart = this.game.confirmDialog;
                if (popupWindowStart != null) {
                    popupWindowStart.cancelCountdown();
                }
                this.game.finish();
                this.game.overridePendingTransition(0, R.anim.intoright);
                return;
            }
            BaseGameActivity.getAdManager(this.game).showInterstitial(new AfterAdExitCallback(this));
        } else if (msg.what == 114) {
            // 114 does the same bookkeeping as the target-reached exit, but leaves through
            // closeGame instead of finish.
            HomeScreen.showRewardOnResume = true;
            GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
            MagicCoinPopup popupWindowStart = this.game.confirmDialog;
            if (popupWindowStart != null) {
                popupWindowStart.cancelCountdown();
            }
            this.game.closeGame();
        } else if (msg.what == 10) {
            // Without a round index the joker is always added
            boolean isOurMeld = true;
            // A payload must be an Integer round index. The toast shows first, even when missing
            // round results or an empty hand then return without adding a joker.
            if (msg.obj != null) {
                Toast.makeText(this.game.getApplicationContext(), "Joker added", 0).show();
                if (this.game.roundResults == null) {
                    return;
                }
                if (this.game.handCards == null || this.game.handCards.isEmpty()) {
                    return;
                }
                // The joker is added only when the index equals the stored result count: with two
                // results, a payload of 2 adds it and 1 skips it.
                if (((Integer) msg.obj).intValue() != this.game.roundResults.size()) {
                    isOurMeld = false;
                }
            }
            if (isOurMeld) {
                this.game.addJoker();
            }
        }
    }
}
