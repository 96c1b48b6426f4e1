/*
 * Binds a chip balance and its title and picture to a set of views supplied by the caller.
 * increase and decrease both change the held amount and then go through setAmount, which formats
 * the amount into amountText. In mode 0, setAmount also raises a negative amount to zero and saves
 * the value with GamePreferences, so the shown and saved balances match. Resource pictures are
 * compressed to JPEG and Base64-encoded before MyImageView loads them, which is also how
 * showEncodedImage loads strings that are already encoded.
 */
package app.table;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import utility.GameUtils;
import utility.GamePreferences;
import utility.MyImageView;

public class ChipView {
    FrameLayout primaryFrame;
    FrameLayout secondaryFrame;
    private String title = "";
    private int imageResId = -1;
    private long amount = 0;
    Activity activity;
    /**
     * Only mode 0 clamps and saves amounts in setAmount; in any other mode the amount is only
     * shown.
     */
    int mode;
    MyImageView photo;
    ImageView icon;
    LinearLayout row;
    ImageView badge;
    TextView amountText;
    TextView titleText;

    public ChipView(Activity activity, int mode, FrameLayout primaryFrame, FrameLayout secondaryFrame, MyImageView photo, ImageView icon, TextView titleText, LinearLayout row, ImageView badge, TextView amountText) {
        this.activity = activity;
        this.mode = mode;
        this.primaryFrame = primaryFrame;
        this.secondaryFrame = secondaryFrame;
        this.photo = photo;
        this.icon = icon;
        this.titleText = titleText;
        this.row = row;
        this.badge = badge;
        this.amountText = amountText;
    }

    /**
     * p is added as given, so a negative p lowers the amount: 100 plus -30 gives 70.
     */
    public void increase(long p) {
        amount += p;
        setAmount(amount);
    }

    public void decrease(long p) {
        // The absolute value makes the sign of p irrelevant: decrease(-30) and decrease(30) both
        // take 100 down to 70.
        p = Math.abs(p);
        amount -= p;
        setAmount(amount);
    }

    public FrameLayout getPrimaryFrame() {
        return primaryFrame;
    }

    public FrameLayout getSecondaryFrame() {
        return secondaryFrame;
    }

    /**
     * Decodes the resource, compresses it as JPEG at quality 100 and returns the bytes as Base64
     * text, the form that loadImage receives.
     */
    String encodeImage(int resId) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

    }

    public ImageView getBadge() {
        return badge;
    }

    public LinearLayout getRow() {
        return row;
    }

    public TextView getAmountText() {
        return amountText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    // In mode 0 the amount is clamped at zero and persisted.
    public void setAmount(long amount) {
        this.amount = amount;
        if (mode == 0) {
            // With amount 50, decrease(80) gives -30, which is stored and saved as 0.
            if (this.amount < 0) {
                this.amount = 0;
            }
            GamePreferences.setChips(this.amount);
        }
        amountText.setText(GameUtils.formatAmount(this.amount, false));
    }

    public void setImageResource(int resId) {
        this.imageResId = resId;
        photo.loadImage(encodeImage(resId), activity);
    }

    public void showEncodedImage(String encodedImage) {
        photo.loadImage(encodedImage, activity);
    }

    public void setTitle(String title) {
        this.title = title;
        titleText.setText(title);
    }



}
