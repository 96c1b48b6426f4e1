/*
 * Holds one table seat's views and state: the avatar, timer frame, name, chip count and value
 * label, plus the chip amount, title and card lists. The constructor lays the views out once,
 * using the seat number to pick margins. Seat 3 gets mirrored margins, and seats 0 to 2 share one
 * side, though the avatar offsets also differ for 0, 1 and 2. The chip methods keep the chips
 * field and the chips text in step, and setChips also saves seat 0's amount to preferences.
 * history and pending are returned as the live lists, so callers change the seat's own state.
 */
package cards2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.cardsclub.BaseGameActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;

public class PlayerSeat {
    FrameLayout avatarFrame;
    FrameLayout timerFrame;
    MyImageView avatarView;
    ImageView badgeView;
    LottieAnimationView animationView;
    LinearLayout infoLayout;
    TextView nameView;
    ImageView iconView;
    TextView chipsView;
    TextView valueView;
    private String title;
    private long chips;
    private int cardRes;
    /**
     * Lists of cards for this seat. The getters hand out these same list objects, not copies.
     */
    ArrayList<TrickCardView> history;
    Activity activity;
    ArrayList<TrickCardView> pending;
    /**
     * Expected to be 0 to 3. Other values get no avatar margin and are laid out like seats 0 to 2
     * elsewhere.
     */
    int seat;

    public PlayerSeat(Activity activity, int seat, FrameLayout avatarFrame, FrameLayout timerFrame, MyImageView avatarView, ImageView badgeView, LottieAnimationView animationView, LinearLayout infoLayout, TextView nameView, ImageView iconView, TextView chipsView, TextView valueView) {
        this.title = "";
        this.chips = 0L;
        this.cardRes = 0;
        this.history = new ArrayList<>();
        this.pending = new ArrayList<>();
        this.activity = activity;
        this.seat = seat;
        this.avatarFrame = avatarFrame;
        this.timerFrame = timerFrame;
        this.avatarView = avatarView;
        this.badgeView = badgeView;
        this.animationView = animationView;
        this.infoLayout = infoLayout;
        this.nameView = nameView;
        this.iconView = iconView;
        this.chipsView = chipsView;
        this.valueView = valueView;
        layoutViews();
    }

    /**
     * Each size is scale(base) and its margins keep base ratios. For seat 0, with scale(40) = 80,
     * the avatar frame gets a left margin of 80*30/40 = 60 and a bottom margin of 80*110/40 = 220.
     */
    private void layoutViews() {
        int scale = BaseGameActivity.scale(40);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getAvatarFrame().getLayoutParams();
        layoutParams.height = scale;
        if (getSeat() == 0) {
            layoutParams.leftMargin = (scale * 30) / 40;
            layoutParams.bottomMargin = (scale * 110) / 40;
        } else if (getSeat() == 1) {
            layoutParams.leftMargin = (scale * 5) / 40;
            layoutParams.bottomMargin = (scale * 15) / 40;
        } else if (getSeat() == 2) {
            layoutParams.leftMargin = (scale * 5) / 40;
            layoutParams.topMargin = (scale * 5) / 40;
        } else if (getSeat() == 3) {
            layoutParams.rightMargin = (scale * 5) / 40;
            layoutParams.bottomMargin = (scale * 15) / 40;
        }
        int scale2 = BaseGameActivity.scale(40);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) getTimerFrame().getLayoutParams();
        layoutParams2.width = scale2;
        layoutParams2.height = scale2;
        int scale3 = BaseGameActivity.scale(32);
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) getAvatarView().getLayoutParams();
        layoutParams3.width = scale3;
        layoutParams3.height = scale3;
        int scale4 = BaseGameActivity.scale(31);
        FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) getInfoLayout().getLayoutParams();
        layoutParams4.height = scale4;
        layoutParams4.width = (scale4 * 70) / 31;
        // Seat 3 puts the info box's gap on the right, while every other seat puts it on the left.
        if (this.seat == 3) {
            layoutParams4.rightMargin = (scale4 * 14) / 31;
        } else {
            layoutParams4.leftMargin = (scale4 * 14) / 31;
        }
        getInfoLayout().setPadding(0, 0, 0, BaseGameActivity.scale(2));
        int scale5 = BaseGameActivity.scale(13);
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) getNameView().getLayoutParams();
        layoutParams5.height = scale5;
        layoutParams5.topMargin = (scale5 * 2) / 13;
        if (this.seat == 3) {
            layoutParams5.leftMargin = (scale5 * 6) / 13;
            layoutParams5.rightMargin = scale5;
        } else {
            layoutParams5.rightMargin = (scale5 * 6) / 13;
            layoutParams5.leftMargin = (scale5 * 14) / 13;
        }
        getNameView().setTextSize(0, BaseGameActivity.scale(10));
        getNameView().setTypeface(GamePreferences.getInstance().boldFont);
        getNameView().setSingleLine();
        int scale6 = BaseGameActivity.scale(9);
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) getIconView().getLayoutParams();
        layoutParams6.width = scale6;
        layoutParams6.height = scale6;
        if (this.seat == 3) {
            layoutParams6.leftMargin = (scale6 * 6) / 9;
            layoutParams6.rightMargin = (scale6 * 1) / 9;
        } else {
            layoutParams6.leftMargin = (scale6 * 18) / 9;
            layoutParams6.rightMargin = (scale6 * 1) / 9;
        }
        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) getChipsView().getLayoutParams();
        if (this.seat == 3) {
            layoutParams7.rightMargin = BaseGameActivity.scale(18);
        } else {
            layoutParams7.rightMargin = BaseGameActivity.scale(6);
        }
        getChipsView().setTextSize(0, BaseGameActivity.scale(11));
        getChipsView().setTypeface(GamePreferences.getInstance().boldFont);
        int scale7 = BaseGameActivity.scale(33);
        FrameLayout.LayoutParams layoutParams8 = (FrameLayout.LayoutParams) getValueView().getLayoutParams();
        layoutParams8.height = scale7;
        layoutParams8.width = (scale7 * 37) / 33;
        // The value label has a negative margin so it overlaps the info box. With scale(33) = 66,
        // it is 66*37/33 = 74 wide with a margin of -90. Seat 3 applies this on the left and other
        // seats on the right.
        if (getSeat() == 3) {
            layoutParams8.leftMargin = ((-45) * scale7) / 33;
        } else {
            layoutParams8.rightMargin = ((-45) * scale7) / 33;
        }
        getValueView().setPadding(0, 0, 0, BaseGameActivity.scale(1));
        getValueView().setTextSize(0, BaseGameActivity.scale(14));
        getValueView().setTypeface(GamePreferences.getInstance().boldFont);
    }

    public void addHistory(TrickCardView card) {
        this.history.add(card);
    }

    public void addChips(long amount) {
        this.chips += amount;
        updateChipsText(this.chips);
    }

    /**
     * Floors at zero. For example, 50 chips minus 80 becomes -30 and then 0.
     */
    public void removeChips(long amount) {
        this.chips -= amount;
        if (this.chips < 0) {
            this.chips = 0L;
        }
        updateChipsText(this.chips);
    }

    public ArrayList<TrickCardView> getHistory() {
        return this.history;
    }

    public FrameLayout getAvatarFrame() {
        return this.avatarFrame;
    }

    public int getAvatarResId() {
        return this.cardRes;
    }

    // Encodes a drawable resource as a Base64 JPEG string.
    String encodeImage(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), resId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, 0);
    }

    public ImageView getIconView() {
        return this.iconView;
    }

    public MyImageView getAvatarView() {
        return this.avatarView;
    }

    public FrameLayout getTimerFrame() {
        return this.timerFrame;
    }

    public LinearLayout getInfoLayout() {
        return this.infoLayout;
    }

    public int getSeat() {
        return this.seat;
    }

    public ArrayList<TrickCardView> getPending() {
        return this.pending;
    }

    public TextView getChipsView() {
        return this.chipsView;
    }

    public TextView getNameView() {
        return this.nameView;
    }

    public TextView getValueView() {
        return this.valueView;
    }

    public String getName() {
        return this.title;
    }

    /**
     * Sets the amount and its formatted text only. Unlike setChips, it does not save seat 0's
     * chips to preferences.
     */
    public void updateChipsText(long chips) {
        this.chips = chips;
        this.chipsView.setText(GameUtils.formatAmount(chips, false));
    }

    /**
     * Only seat 0 is saved to GamePreferences, so other seats' amounts last only while this object
     * does.
     */
    public void setChips(long chips) {
        this.chips = chips;
        this.chipsView.setText(GameUtils.formatAmount(chips, false));
        if (this.seat == 0) {
            GamePreferences.setChips(chips);
        }
    }

    /**
     * Remembers the resource id for getAvatarResId and shows it by encoding it to Base64, the same
     * path setAvatar uses.
     */
    public void setCardRes(int resId) {
        this.cardRes = resId;
        this.avatarView.loadImage(encodeImage(resId), this.activity);
    }

    public void setAvatar(String base64) {
        this.avatarView.loadImage(base64, this.activity);
    }

    public void setTitle(String title) {
        this.title = title;
        this.nameView.setText(title);
    }
}
