/*
 * Keeps Android Messages in a vector and, on each process call, sends the front one to the
 * ActivityHandler; steps that finish their work call process to let the next message through.
 */
package app.turns;

import android.os.Message;

import app.util.ActivityHandler;

import java.util.Vector;

/**
 * Queue of messages sent one at a time to the handler.
 */
public class MessageQueue implements Step {
    private final Vector<Message> messages = new Vector<>();
    private ActivityHandler handler;

    public MessageQueue(ActivityHandler handler) {
        this.handler = handler;
    }

    @Override
    public void process() {

        sendNext();
    }

    public void sendNext() {
        if (messages.size() > 0) {
            Message msg = messages.get(0);
            messages.remove(msg);
            // With no handler the message is still removed and so is dropped.
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    public Vector<Message> getMessages() {
        return messages;
    }
}
