package app.ui;

import android.app.Activity;

import com.dorlario.cardsclub.R;

import EvdaNex.AdCallback;
import EvdaNex.GameEventHandler;
import utility.GamePreferences;

/**
 * Offers a short video before the deal, placed like ConfirmDialog above the player's cards. "No
 * thanks" tells the first listener; "Watch" plays a rewarded ad and tells the second listener when
 * it was watched through, the first when it was not (or no ad could be shown). Each table names
 * the two listeners its own way.
 */
public class AdFlow extends ConfirmDialog {

    private BaseListener declinedListener;
    private BaseListener watchedListener;

    public AdFlow(Activity activity, float cardSize) {
        super(activity, cardSize);
        setMessageText("Watch a short video before this deal?");
        setButton(R.id.btnChoiceFirst, "WATCH", new Runnable() {
            @Override
            public void run() {
                watch();
            }
        });
        setButton(R.id.btnChoiceSecond, "NO THANKS", new Runnable() {
            @Override
            public void run() {
                tell(declinedListener);
            }
        });
        // Shown before any listener is set; the listeners are read only when a button is pressed,
        // so a table may set them after constructing.
        showSafely();
    }

    private void watch() {
        // With no application object or ad handler, Watch ends as a decline and the deal still
        // goes on.
        GameEventHandler ads = GamePreferences.getInstance() == null ? null : GamePreferences.getInstance().getAppOpenManager();
        if (ads == null) {
            tell(declinedListener);
            return;
        }
        ads.showRewardedAd(new AdCallback() {
            @Override
            public void onAdClosed(boolean watched) {
                // Only an ad watched through reaches the watched listener; any other close goes to
                // the decline listener.
                tell(watched ? watchedListener : declinedListener);
            }
        });
    }

    /**
     * A listener left unset is skipped, so a table may set only one.
     */
    private static void tell(BaseListener listener) {
        if (listener != null)
            listener.onUpdate();
    }

    /**
     * This and the three names below all set the decline listener; the last call wins.
     */
    public AdFlow setOnClosedListener(BaseListener listener) {
        declinedListener = listener;
        return this;
    }

    public AdFlow setOnCloseListener(BaseListener listener) {
        return setOnClosedListener(listener);
    }

    public AdFlow setNegativeListener(BaseListener listener) {
        return setOnClosedListener(listener);
    }

    public AdFlow setPrimaryAction(BaseListener listener) {
        return setOnClosedListener(listener);
    }

    /**
     * This and the four names below all set the watched listener.
     */
    public AdFlow setOnShownListener(BaseListener listener) {
        watchedListener = listener;
        return this;
    }

    public AdFlow setOnAcceptListener(BaseListener listener) {
        return setOnShownListener(listener);
    }

    public AdFlow setPositiveListener(BaseListener listener) {
        return setOnShownListener(listener);
    }

    public AdFlow setOnFailedListener(BaseListener listener) {
        return setOnShownListener(listener);
    }

    public AdFlow setSecondaryAction(BaseListener listener) {
        return setOnShownListener(listener);
    }
}
