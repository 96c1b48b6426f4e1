/*
 * Binds one seat's player state, coins, name, avatar and card list, to its on-screen views, and
 * updates a label each time its value changes. For seat 0, every coin change is also stored
 * through GamePreferences.setChips. An avatar comes either from a drawable resource, encoded as a
 * Base64 JPEG for the image view's loader, or from a URL string handed to the same loader.
 */
package cards;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;

public class PlayerData {
    Activity activity;
    private final MyImageView avatarView;
    private final TextView coinsView;
    private final TextView nameView;
    private ArrayList<MeldCardView> cards;
    private long coins = 0;
    private int avatarId = 0;
    private String userName = "";
    private int seat;

    /**
     * A negative amount subtracts, and the label and the stored chips update through setCoins.
     */
    public void addCoins(long amount) {
        setCoins(this.coins + amount);
    }

    public ArrayList<MeldCardView> getCards() {
        return this.cards;
    }

    /**
     * Loads an image from R.drawable by resource ID,
     * converts it to Bitmap, encodes to Base64 JPEG string.
     */
    String encodeResourceToBase64(int resId) {
        // 1. Load the bitmap from drawable resource
        Resources res = activity.getResources();
        // resId must name a bitmap resource that can be decoded; otherwise decodeResource returns
        // null and the compress call below cannot run.
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);

        // 2. Compress into JPEG byte array
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent parts of the drawable do not stay transparent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // 3. Encode to Base64 string
        byte[] bytes = baos.toByteArray();
        // Flag 0 is Base64.DEFAULT, which breaks the output into lines.
        return Base64.encodeToString(bytes, 0);
    }

    /**
     * Keeps the caller's list itself, so later changes to it show through getCards and toString.
     */
    public void setCards(ArrayList<MeldCardView> cards) {
        this.cards = cards;
    }

    /**
     * Same effect as setCoins: it stores the value, updates the label and, for seat 0, saves the
     * chips.
     */
    public void applyCoins(long coins) {
        this.coins = coins;
        this.coinsView.setText(GameUtils.formatAmount(coins, false));
        if (this.seat == 0) {
            GamePreferences.setChips(coins);
        }
    }

    public void setAvatar(int id) {
        this.avatarId = id;
        String b64 = encodeResourceToBase64(id);
        avatarView.loadImage(b64, this.activity);
    }

    public void setAvatarUrl(String url) {
        avatarView.loadImage(url, this.activity);
    }

    public int getAvatarId() {
        return this.avatarId;
    }

    public long getCoins() {
        return this.coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
        this.coinsView.setText(GameUtils.formatAmount(coins, false));
        if (this.seat == 0) {
            GamePreferences.setChips(this.coins);
        }
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String name) {
        this.userName = name;
        this.nameView.setText(name);
    }

    public String toString() {
        return "UserData{UserName='" + this.userName + "', Coins=" + this.coins + ", Seat=" + this.seat + ", Cards=" + this.cards + '}';
    }

    public PlayerData(Activity activity, int seat, MyImageView avatarView, TextView nameView, TextView coinsView) {
        this.seat = seat;
        this.cards = new ArrayList<>();
        this.nameView = nameView;
        this.coinsView = coinsView;
        this.avatarView = avatarView;
        this.activity = activity;
    }
}
