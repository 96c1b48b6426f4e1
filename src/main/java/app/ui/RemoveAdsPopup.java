/*
 * Shows a non-cancelable "remove ads" offer dialog and runs its in-app purchase. The constructor
 * sizes the views, wires the buy button and starts a PurchaseHelper before showing itself. The
 * helper's onSkuDetailsLoaded callback fills product, and the buy button needs that before it will
 * call startPurchase. The purchase callbacks set the purchased flag in GamePreferences and open a
 * MessagePopup with the result. The close button, wired by setOnCloseListener, destroys the
 * billing client, dismisses the dialog and then notifies the caller.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.R;

import app.billing.PurchaseHelper;
import app.billing.PurchaseItem;

import java.util.List;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.SoundManager;
import utility.TextViewOutline;

public class RemoveAdsPopup extends Dialog {
    protected String logTag = "__Popup_RemoveAds__";
    Activity activity;

    /**
     * Latest result popup. Each billing callback dismisses it if it is still showing before
     * replacing it, so result popups do not stack.
     */
    private MessagePopup messageDialog;
    /**
     * Stays null until onSkuDetailsLoaded runs while the dialog is showing. Until then the buy
     * button shows the error toast instead of starting a purchase.
     */
    private PurchaseItem product;
    private PurchaseHelper purchaseHelper;
    /**
     * Shared by the buy and close buttons, so a tap on either one blocks both for one second.
     */
    private long lastClickTime = 0;

    public RemoveAdsPopup(final Activity activity) {
        super(activity, R.style.Theme_Transparent);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_remove_ads);
        setCancelable(false);

        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        this.activity = activity;
        // Sizing, click wiring and billing setup all happen before show(), so the billing
        // connection starts while the dialog is still hidden.
        applyLayoutSizes();
        setupRemoveAdsButton();
        setupPurchaseHelper();

        // Skip showing when the activity is finishing, because the dialog's window depends on a
        // live activity window.
        if (activity.isFinishing()) {
            return;
        }
        if (isShowing()) {
            return;
        }
        // Show without focus first so the dialog takes over the activity's system UI flags
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        show();

        // Copies the activity's system UI flags so the dialog keeps the same hidden-bar state as
        // the game screen.
        getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the fullscreen bit drops, for example after the user swipes the bars in,
                // the activity's flags are applied again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            }
        });
        // Cleared only after the flags are copied, so from here on the dialog can take input focus
        // for its buttons.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private String getLocalizedString(int resId) {
        return activity.getResources().getString(resId);
    }

    private void setupRemoveAdsButton() {
        findViewById(R.id.btnRemoveAds).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Debounce example: a click at 5000 ms elapsed time followed by one at
                        // 5600 ms gives a gap of 600, which is under 1000, so the second click is
                        // ignored.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                        // The network check runs before the product check, so an offline user sees
                        // the connectivity toast even when product details are loaded.
                        if (!GameUtils.getInstance().isNetworkConnected(activity)) {
                            Toast.makeText(activity, getLocalizedString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A purchase starts only with a live helper, a loaded product and non-null
                        // details. The close button nulls the helper, so this also covers taps
                        // after close.
                        if (purchaseHelper != null && product != null && product.getDetails() != null) {
                            purchaseHelper.startPurchase(product);
                        } else {
                            Toast.makeText(activity, getLocalizedString(R.string.SomethingWrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    private void applyLayoutSizes() {
        // Every size is scaled from a design base and then kept in proportion. If scaleDp(278)
        // returns 556, the width is 391*556/278 = 782.
        int unitSize = BaseGameActivity.scaleDp(278);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frmPopup).getLayoutParams();
        layoutParams.height = unitSize;
        // Multiplying before dividing keeps integer precision. Dividing first would round 391/278
        // down to 1.
        layoutParams.width = 391 * unitSize / 278;

        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
        layoutParams.topMargin = BaseGameActivity.scaleDp(5);

        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(20));
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.lin_center).getLayoutParams();
        layoutParams.setMargins(
                BaseGameActivity.scaleDp(25),
                BaseGameActivity.scaleDp(40),
                BaseGameActivity.scaleDp(25),
                BaseGameActivity.scaleDp(25)
        );

        LinearLayout.LayoutParams linParams;
        // The logo frame is square, with width and height both set to the scaled 115.
        unitSize = BaseGameActivity.scaleDp(115);
        linParams = (LinearLayout.LayoutParams) findViewById(R.id.frmRemoveAdsLogo).getLayoutParams();
        linParams.width = unitSize;
        linParams.height = unitSize;

        ((TextView) findViewById(R.id.tvRemoveAdsDesc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(18));
        ((TextView) findViewById(R.id.tvRemoveAdsDesc)).setTypeface(GamePreferences.getInstance().boldFont);

        unitSize = BaseGameActivity.scaleDp(45);
        linParams = (LinearLayout.LayoutParams) findViewById(R.id.btnRemoveAds).getLayoutParams();
        linParams.height = unitSize;
        // With the scaled 45 equal to 90, the button becomes 254 wide with a top margin of 10.
        linParams.width = 127 * unitSize / 45;
        linParams.topMargin = 5 * unitSize / 45;

        ((TextViewOutline) findViewById(R.id.btnRemoveAds)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(18));
        ((TextViewOutline) findViewById(R.id.btnRemoveAds)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnRemoveAds)).setPadding(0, 0, 0, BaseGameActivity.scaleDp(5));

        FrameLayout.LayoutParams frmParams;
        unitSize = BaseGameActivity.scaleDp(50);
        frmParams = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        frmParams.height = unitSize;
        frmParams.width = 49 * unitSize / 50;
        // The close button is placed with margins derived from its own scaled size, not from the
        // popup size.
        frmParams.leftMargin = 190 * unitSize / 50;
        frmParams.bottomMargin = 125 * unitSize / 50;
    }

    private void setupPurchaseHelper() {
        // Log output here and in the callbacks is written only when GameUtils.soundEnabled is set.
        if (GameUtils.soundEnabled) Log.d(logTag, "setPurchaseData: ------->   ");
        purchaseHelper = null;
        purchaseHelper = new PurchaseHelper() {
            @Override
            public void grantPurchase(PurchaseItem purchase, int purchaseQty) {
                if (GameUtils.soundEnabled) Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");

                GamePreferences.setPurchased(true);
                GamePreferences.setChips(GamePreferences.getChips() + (purchase.getTimeMillis() * purchaseQty));
                if (messageDialog != null && messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
                // The message is built from three localized strings with the formatted amount
                // between them. Only its OK button is set, with no callback.
                messageDialog = new MessagePopup(activity)
                        .setTitleRes(R.string.congrats_txt)
                        .setMessage(getLocalizedString(R.string.Congratulations_msg) + " " + GameUtils.formatCompact(purchase.getTimeMillis() * purchaseQty) + " " + getLocalizedString(R.string.SpecialOfferText))
                        .setOkButtonRes(R.string.ok, null);
            }

            @Override
            public void onPurchaseFailed() {
                if (GameUtils.soundEnabled) Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");

                if (messageDialog != null && messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
                messageDialog = new MessagePopup(activity)
                        .setTitleRes(R.string.Purchase_msg)
                        .setMessageRes(R.string.UnableToPurchase)
                        .setOkButtonRes(R.string.ok, null);
            }

            @Override
            public void onPurchaseSuccess() {
                if (GameUtils.soundEnabled) Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");

                // Unlike grantPurchase, this path also clears the HomeScreen.showAdOnResume static, so
                // the running session stops showing ads without a restart.
                HomeScreen.showAdOnResume = false;
                GamePreferences.setPurchased(true);
                if (messageDialog != null && messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
                messageDialog = new MessagePopup(activity)
                        .setTitleRes(R.string.Enjoy_msg)
                        .setMessageRes(R.string.Removedsuccessfully)
                        .setOkButtonRes(R.string.ok, new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                if (activity.isFinishing()) {
                                    return;
                                }
                                if (isShowing()) {
                                    dismiss();
                                }
                            }
                        });
            }

            @Override
            public void onSkuDetailsLoaded(List<com.android.billingclient.api.l_2> productDetailsList) {
                // Details that arrive while the dialog is not showing are dropped, and product
                // stays as it was.
                if (!isShowing()) return;

                if (GameUtils.soundEnabled) Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");

                // Takes the second-to-last entry of the list, so the list must hold at least two
                // entries.
                com.android.billingclient.api.l_2 newProduct = productDetailsList.get(productDetailsList.size() - 2);
                // The item is keyed by removeAdsId with zero for both numeric fields. The raw
                // details object is kept so that getDetails() is non-null for the buy check.
                product = new PurchaseItem(
                        purchaseHelper.removeAdsId, 0L,
                        newProduct.a().a(),
                        0,
                        newProduct
                );
                ((TextView) findViewById(R.id.btnRemoveAds)).setText(String.valueOf(product.getToken()));
            }
        };
        // Requests details for the remove-ads id only, which leads to onSkuDetailsLoaded once the
        // helper has them.
        purchaseHelper.initPurchase(activity, new String[]{purchaseHelper.removeAdsId});
    }

    /**
     * Wires the close button and returns this for chaining. The listener's onUpdate runs after the
     * dialog is dismissed.
     */
    public RemoveAdsPopup setOnCloseListener(final BaseListener listener) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // The billing client is released before dismissing. Nulling the helper makes any
                // later buy attempt take the error-toast branch.
                if (purchaseHelper != null) {
                    purchaseHelper.destroyBillingClient();
                    purchaseHelper = null;
                }
                dismiss();
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        });
        return this;
    }
}
