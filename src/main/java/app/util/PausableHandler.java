/*
 * Holds back runnables and messages while paused and replays them in arrival order on resume.
 * While paused, enqueue appends one entry to three parallel lists; resume clears the flag and
 * drains them, posting runnables and sending messages. Subclasses read the package-private paused
 * flag to choose between queueing and posting.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Vector;

public abstract class PausableHandler extends Handler
{
    /**
     * Index i of these three lists forms one entry; a null message marks a runnable entry.
     */
    private final Vector<Message> queuedMessages;
    private final ArrayList<Runnable> queuedRunnables;
    private final ArrayList<Long> queuedDelays;

    boolean paused;

    protected String tag;
    PausableHandler(String tag)
    {
        super();
        queuedMessages = new Vector<Message>();
        queuedRunnables = new ArrayList<Runnable>();
        queuedDelays = new ArrayList<Long>();
        this.tag = tag;
    }

    public void sendOrQueue(Message msg)
    {
        if(paused)
        {
            enqueue(null, 0, msg);
        }
        else
            sendMessage(msg);
    }

    void enqueue(Runnable r, long delay, Message m)
    {
        if(m == null)
            queuedMessages.add(null);
        else
        {
            Message msg = new Message();
            // Storing a copy keeps the queued entry apart from the caller's Message instance,
            // which may be reused or recycled.
            msg.copyFrom(m);
            queuedMessages.add(msg);
        }
        queuedRunnables.add(r);
        queuedDelays.add(delay);
    }

    public void clearQueue()
    {
        queuedMessages.clear();
        queuedRunnables.clear();
        queuedDelays.clear();
    }

    public final void pause()
    {
        paused = true;
    }

    public final void resume()
    {
        paused = false;
        while(queuedMessages.size() > 0)
        {
            Runnable r = queuedRunnables.get(0);
            queuedRunnables.remove(0);
            long delay = queuedDelays.get(0);
            queuedDelays.remove(0);
            Message m = queuedMessages.elementAt(0);
            queuedMessages.removeElementAt(0);
            // Delays count from resume, not from enqueue: a 500 ms post queued two seconds before
            // resume still waits 500 ms.
            if(m == null)
                postDelayed(r, delay);
            else
                sendMessage(m);
        }
    }
}
