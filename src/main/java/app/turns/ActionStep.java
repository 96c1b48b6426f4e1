/*
 * Drives one seat's plays: each process call takes the next pending action off the shared
 * ActionQueue and passes its hand, card and seat to the game's playCard, giving itself as the step
 * so play can resume through it.
 */
package app.turns;

import android.os.Message;

import com.dorlario.cardsclub.PlayingTonk;

import org.json.JSONObject;

public class ActionStep implements Step {

    private final int seat;
    private final ActionQueue actions;
    private final PlayingTonk game;
    private MessageQueue messages;

    public ActionStep(PlayingTonk game, ActionQueue actions, int seatIndex, MessageQueue messages) {
        this.actions = actions;
        this.game = game;
        this.seat = seatIndex;
        this.messages = messages;
    }

    @Override
    public void process() {
        dispatch();
    }


    public void dispatch() {

        PendingAction action = actions.pollAction();
        if (action != null) {

            game.playCard(action.getStep(), action.getQueue(), action.getSeat(), seat, this);
        } else {
            // No pending action left: hand a message for this seat to the message queue
            JSONObject object = new JSONObject();
            Message m = null;
            try {
                object.put("si", seat);
                m = new Message();
                m.obj = object;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Seat 0 gets no message; for other seats the message is put at index 0 so it is the
            // next one the queue sends.
            if(seat != 0) {
                m.what = 102;

                messages.getMessages().add(0, m);
                messages.process();
            }
        }
    }
}
