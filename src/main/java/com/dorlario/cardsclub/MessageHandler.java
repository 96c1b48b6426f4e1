/*
 * Dispatches owner messages whose obj holds JSON with a seat index under "si". Code 17 gives a
 * random hand card to that seat, and 18 records the opponent's crib and rearranges the seat's
 * cards. Codes 2 and 19 mark the seat's turn and pulse its container with a turn-start or go
 * callback. Each branch catches any exception, prints it and logs a numbered marker, so a bad
 * message is dropped; other codes only reach the base handler.
 */
package com.dorlario.cardsclub;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

import utility.GameUtils;

class MessageHandler extends ActivityHandler {
    final PlayingCribbage owner;

    MessageHandler(PlayingCribbage owner, Activity activity, String locationTag) {
        super(activity, locationTag);
        this.owner=owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // obj is read through toString, so a JSONObject or its JSON text both parse;
        // NextCardListener sends a JSONObject.
        if (msg.what == 17) {
            try {
                JSONObject parseObject = new JSONObject(msg.obj.toString());
                int seatIdx = parseObject.getInt("si");
                if (GameUtils.soundEnabled)
                    Log.d(PlayingCribbage.logTag, "handleMessage: PICK_CARD " + seatIdx);
                // Picks an index in [0, size); with an empty hand nextInt throws, and the catch
                // below drops the message.
                int randomIdx = new Random().nextInt(owner.handCards.size());
                owner.animateCardToHand(seatIdx,owner.handCards.get(randomIdx));
            } catch (Exception e) {
                e.printStackTrace();
                if (GameUtils.soundEnabled)
                    Log.d(PlayingCribbage.logTag, "handleMessage: 1");
            }
        } else if (msg.what == 18) {
            try {
                JSONObject parseObject = new JSONObject(msg.obj.toString());
                int seatIdx = parseObject.getInt("si");
                if (GameUtils.soundEnabled)
                    Log.d(PlayingCribbage.logTag, "handleMessage: ROBOT THROW CRIB" + seatIdx);
                // The crib list always comes from the opponent seat, whatever seat the message
                // names; the named seat is used only for rearranging.
                ArrayList cribList = owner.getCribList(PlayingCribbage.opponentSeat);
                owner.players.get(PlayingCribbage.opponentSeat).setCribList(cribList);
                owner.rearrangeCrib( seatIdx);
                owner.arrangeSeatCards(600, seatIdx);
            } catch (Exception e) {
                e.printStackTrace();
                if (GameUtils.soundEnabled)
                    Log.d(PlayingCribbage.logTag, "handleMessage: 2");
            }
        } else if (msg.what == 2) {
            try {
                JSONObject parseObject = new JSONObject(msg.obj.toString());
                int seatIdx = parseObject.getInt("si");
                if (GameUtils.soundEnabled)
                    Log.d(PlayingCribbage.logTag, "USER_TURN_START: " + seatIdx);

                // The indicator is shown before the pulse, and TurnStartCallback receives the seat
                // to continue with.
                owner.showTurnIndicator(seatIdx);

                owner.pulseContainer(seatIdx, new TurnStartCallback(this, seatIdx));
            } catch (Exception e) {
                e.printStackTrace();
                if (GameUtils.soundEnabled)
                    Log.d(PlayingCribbage.logTag, "handleMessage: 3");
            }
        } else if (msg.what == 19) {
            try {
                JSONObject parseObject = new JSONObject(msg.obj.toString());
                int seatIdx = parseObject.getInt("si");
                if (GameUtils.soundEnabled)
                    Log.d(PlayingCribbage.logTag, "USER_TURN_START GO: " + seatIdx);

                owner.showTurnIndicator(seatIdx);
                // Same steps as code 2, but with GoTurnStartCallback.
                owner.pulseContainer(seatIdx, new GoTurnStartCallback(this, seatIdx));
            } catch (Exception e) {
                e.printStackTrace();
                if (GameUtils.soundEnabled)
                    Log.d(PlayingCribbage.logTag, "handleMessage: 4");
            }
        }
    }
}
