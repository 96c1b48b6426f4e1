package app.util;

import android.app.Activity;

/**
 * Handler tied to an Activity whose posts and delayed posts are held in the pause queue while
 * paused and replayed in order on resume.
 */
public class ActivityHandler extends PausableHandler
{
    protected Activity activity;

    public ActivityHandler(Activity activity, String tag)
    {
        super(tag);
        this.activity = activity;
    }

    public void postOrQueue(Runnable r)
    {
        if(paused)
        {
            enqueue(r, 0, null);
        }
        else
            super.post(r);
    }

    public void postDelayedOrQueue(Runnable r, long delayMillis)
    {
        if(paused)
            enqueue(r, delayMillis, null);
        else
            super.postDelayed(r, delayMillis);
    }

    public void runDelayed(Runnable r, long delayMillis)
    {
        postDelayedOrQueue(r, delayMillis);
    }

    /**
     * The handler is let go: it stops running what is posted to it and drops what it holds; the
     * callers then remove what is already with the looper.
     */
    public void release()
    {
        pause();
        clearQueue();
    }
}
