/*
 * Shows a dialog for a single in-app offer and wires a PurchaseHelper whose callbacks set the buy
 * button's label, apply results to GamePreferences and report outcomes through MessagePopup. The
 * constructor sizes the views, sets the offer button, starts billing setup and then shows itself,
 * so the caller gets a popup that is already visible. A purchase starts only when there is a
 * network connection and product details have loaded. The close button acts only after
 * setCloseAction: it copies showAds to HomeScreen.showAdOnResume, dismisses, runs the caller's
 * action and releases billing. One result MessagePopup is kept, and each new result dismisses the
 * previous one first.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.billing.PurchaseHelper;
import app.billing.PurchaseItem;

import com.android.billingclient.api.l_2;
import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.R;

import java.util.List;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;
import utility.TextViewOutline;

/**
 * Dialog that offers one purchase. It pauses app-open ads while it is open and decides the
 * HomeScreen.showAdOnResume value when it closes.
 */
public class SpecialOfferPopup extends Dialog {
    protected String logTag = "__Popup_RemoveAds__";
    Activity activity;
    private long lastClickTime = 0;
    /**
     * Cleared once a purchase starts or disableAds is called, and copied to HomeScreen.showAdOnResume
     * when the close button is tapped.
     */
    private boolean showAds;
    /**
     * Holds the most recent result message, so the next billing callback can dismiss it before
     * showing its own.
     */
    private MessagePopup messagePopup;
    /**
     * Set to null by the close handler after the billing client is destroyed. The offer button
     * treats null as not ready.
     */
    private PurchaseHelper purchaseManager;
    /**
     * Null until onSkuDetailsLoaded builds it. Until then, offer taps show the SomethingWrong
     * toast instead of buying.
     */
    private PurchaseItem purchaseItem;

    public SpecialOfferPopup(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_special_offer);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;


        this.activity = activity;
        showAds = true;
        // Ads are paused for as long as this popup is up. This class only writes
        // HomeScreen.showAdOnResume and never resumes the ads itself.
        BaseGameActivity.disableAppOpenAd(activity).pauseAds();
        applyLayout();
        setupOfferButton();
        // Billing starts before show() below. If details are delivered before the dialog is
        // showing, onSkuDetailsLoaded drops them because isShowing() is still false.
        setupPurchase();

        if (!activity.isFinishing() && !isShowing()) {
            // Show without focus first so the system bars keep the activity's visibility
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();

            int uiFlag = activity.getWindow().getDecorView().getSystemUiVisibility();
            // Copies the activity's system UI flags so that opening the dialog keeps the bars
            // hidden as they were.
            getWindow().getDecorView().setSystemUiVisibility(uiFlag);


            View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Reapplies the activity's flags only when the dialog loses the fullscreen
                    // flag.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            // Window focus is restored once the flags are in place.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private String getResString(int resId) {
        return activity.getResources().getString(resId);
    }


    private void setupOfferButton() {

        findViewById(R.id.btnSpecialOffer).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Has its own fixed 1000 ms throttle, separate from MessagePopup's.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                // Checks run in order: connectivity first, then billing readiness. With no
                // network, the connectivity toast is shown even if details are loaded.
                if (!GameUtils.getInstance().isNetworkConnected(activity)) {
                    Toast.makeText(activity, getResString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                } else if (purchaseManager == null || purchaseItem == null || purchaseItem.getDetails() == null) {
                    Toast.makeText(activity, getResString(R.string.SomethingWrong), Toast.LENGTH_SHORT).show();
                } else {
                    // showAds is set to false before the outcome is known, so closing the popup
                    // later leaves HomeScreen.showAdOnResume false even if the purchase failed.
                    showAds = false;
                    purchaseManager.startPurchase(purchaseItem);
                }

            }
        });
    }

    private void applyLayout() {
        int val ;


        val = BaseGameActivity.scale(260);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) findViewById(R.id.ivSpecialOffer).getLayoutParams();
        lp.height = val;
        // Width is twice the height (520:260). If scale(260) returns 520, the width is 1040.
        lp.width = val * 520 / 260;


        val = BaseGameActivity.scale(50);
        lp = (ConstraintLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        lp.height = val;
        lp.width = val * 49 / 50;

        val = BaseGameActivity.scale(41);
        lp = (ConstraintLayout.LayoutParams) findViewById(R.id.btnSpecialOffer).getLayoutParams();
        lp.height = val;
        // Uses a 127:41 ratio, so a height of 82 gives a width of 254.
        lp.width = val * 127 / 41;


        ((TextViewOutline) findViewById(R.id.btnSpecialOffer)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(20));
        ((TextViewOutline) findViewById(R.id.btnSpecialOffer)).setPadding(0, 0, 0, BaseGameActivity.scale(5));
        ((TextViewOutline) findViewById(R.id.btnSpecialOffer)).setTypeface(GamePreferences.getInstance().boldFont);


    }


    /**
     * Creates the billing helper as an anonymous subclass whose callbacks read and write this
     * popup's fields, then starts it with the single specialOfferId.
     */
    private void setupPurchase() {

        if (GameUtils.soundEnabled) Log.d(logTag, "setPurchaseData: ------->   ");

        purchaseManager = null;

        purchaseManager = new PurchaseHelper() {
            @Override
            public void onPurchaseSuccess() {
                if (GameUtils.soundEnabled)
                    Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");
                // A successful purchase forces showAdOnResume to false right away, whatever
                // showAds holds, and marks the player as purchased.
                HomeScreen.showAdOnResume = false;
                GamePreferences.setPurchased(true);
                if (messagePopup != null && messagePopup.isShowing()) messagePopup.dismiss();
                 messagePopup = new MessagePopup(activity).setTitleRes(R.string.Enjoy_msg).setMessageRes(R.string.Removedsuccessfully).setOkButtonRes(R.string.ok, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Tapping OK on the success message also closes this offer popup. That
                        // path skips the close handler, so closeAction is not run.
                        if (!activity.isFinishing() && SpecialOfferPopup.this.isShowing()) SpecialOfferPopup.this.dismiss();
                    }
                });
            }

            @Override
            public void onPurchaseFailed() {
                if (GameUtils.soundEnabled)
                    Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");
                if (messagePopup != null && messagePopup.isShowing()) messagePopup.dismiss();
                 // After a failure only the message appears; the offer popup stays open and can be
                 // tapped again.
                 messagePopup = new MessagePopup(activity).setTitleRes(R.string.Purchase_msg).setMessageRes(R.string.UnableToPurchase).setOkButtonRes(R.string.ok, null);
            }

            @Override
            public void grantPurchase(PurchaseItem purchaseItem, int quantity) {

                if (GameUtils.soundEnabled)
                    Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");

                GamePreferences.setPurchased(true);
                // The purchaseItem parameter hides the field. The chips added are that item's
                // getTimeMillis() multiplied by quantity, so a quantity of 2 doubles the amount,
                // and the message below shows the same product formatted by
                // GameUtils.formatCompact.
                GamePreferences.setChips(GamePreferences.getChips() + purchaseItem.getTimeMillis() * quantity);

                if (messagePopup != null && messagePopup.isShowing()) messagePopup.dismiss();
                messagePopup = new app.ui.MessagePopup(activity)
                        .setTitleRes(R.string.congrats_txt)
                        .setMessage(getResString(R.string.Congratulations_msg) + " " + GameUtils.formatCompact(purchaseItem.getTimeMillis() * quantity) + " " + getResString(R.string.SpecialOfferText))
                        .setOkButtonRes(R.string.ok, null);

            }

            @Override
            public void onSkuDetailsLoaded(List<l_2> list) {
                // Ignores details that arrive once the popup is no longer showing, so views of a
                // closed dialog are not updated.
                if (!isShowing()) return;
                if (GameUtils.soundEnabled)
                    Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");
                // Uses the last entry of the list. An empty list throws IndexOutOfBoundsException
                // here.
                l_2  productDetails = list.get(list.size() -1);

                // The new item replaces any earlier one, and the button label is taken from its
                // getToken().
                purchaseItem = new PurchaseItem(purchaseManager.specialOfferId, (long) 10000000, productDetails.a().a(), 0, productDetails);

                ((TextView) findViewById(R.id.btnSpecialOffer)).setText(purchaseItem.getToken() + "");

            }
        };

        purchaseManager.initPurchase(activity, new String[]{purchaseManager.specialOfferId});

    }


    /**
     * Chained after construction so that closing the popup leaves HomeScreen.showAdOnResume false.
     */
    public SpecialOfferPopup disableAds() {
        showAds = false;
        return this;
    }

    /**
     * The close button has no listener until this is called. closeAction must not be null, because
     * onUpdate is called on it unconditionally.
     */
    public SpecialOfferPopup setCloseAction(final BaseListener closeAction) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                // Written before dismiss and before closeAction runs, so the action already sees
                // the updated value.
                HomeScreen.showAdOnResume = showAds;
                if (!activity.isFinishing() && isShowing()) dismiss();
                closeAction.onUpdate();
                // Only this handler destroys the billing client and clears purchaseManager. The
                // null check skips teardown if it has already happened.
                if (purchaseManager != null) {
                    purchaseManager.destroyBillingClient();
                    purchaseManager = null;
                }
            }
        });

        return this;
    }
}
