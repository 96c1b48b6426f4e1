package cards3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Random;

import utility.GameUtils;
import utility.MyImageView;

/**
 * Per-seat player state bound to its on-screen views. Coin and name changes are pushed to those
 * views immediately.
 */
public class UserData {
    private TextView coinView;
    private MyImageView avatarView;
    private TextView nameView;
    private FrameLayout container;
    private int seat = -1;
    private ArrayList<TrickCardView> cards = null;
    private ArrayList<TrickCardView> discards = null;
    private long coin = 0;
    private String name = "";
    private int avatarIndex = -1; // Picked at random on first request while -1
    private int avatarResId = 0;
    private String avatarUrl = "";
    Activity act;
    private boolean isReady = false;
    private boolean isPassed = false;
    private boolean isFolded = false;
    private boolean isDeclared = false;
    private boolean isWinner = false;

    /**
     * Constructor for UserData
     *
     * @param actx       Owning activity
     * @param seat_index Seat position
     * @param image      MyImageView for avatar
     * @param coins      TextView for coins
     * @param name       TextView for name
     * @param layoutUser FrameLayout container
     */
    public UserData(Activity actx, int seat_index, MyImageView image,
                    TextView coins, TextView name, FrameLayout layoutUser) {
        this.act = actx;
        this.name = "";
        this.coin = 0;
        this.seat = seat_index;
        this.cards = new ArrayList<>();
        this.discards = new ArrayList<>();
        this.avatarView = image;
        this.coinView = coins;
        this.nameView = name;
        this.container = layoutUser;
    }

    /**
     * Adds a card to the player's hand
     *
     * @param card Card to add
     */
    public void addCard(TrickCardView card) {
        cards.add(card);
    }

    /**
     * Adds coins to the player's balance
     *
     * @param newAddingCoin Amount to add
     */
    public void addCoin(long newAddingCoin) {
        coin = coin + newAddingCoin;
        updateCoin(coin);
    }

    /**
     * Deducts coins from the player's balance
     *
     * @param deductCoin Amount to deduct
     */
    public void deductCoin(long deductCoin) {
        // The balance is clamped at zero rather than going negative. For example, 50 minus 80
        // leaves 0, not -30.
        coin = coin - deductCoin;

        // Prevent negative balance
        if (coin < 0) {
            coin = 0;
        }

        updateCoin(coin);
    }

    /**
     * Gets the list of player's cards
     *
     * @return ArrayList of cards
     */
    public ArrayList<TrickCardView> getCards() {
        // Returns the live list, so callers that modify it change this player's hand directly.
        return cards;
    }

    /**
     * Gets the list of discarded cards
     *
     * @return ArrayList of discarded cards
     */
    public ArrayList<TrickCardView> getDiscards() {
        return discards;
    }

    /** The seat's container frame, the pivot that the hand fan is laid out around. */
    public FrameLayout getHolderView() {
        return container;
    }

    /**
     * Gets the avatar index
     *
     * @return Avatar index
     */
    public int getAvatarIndex() {
        // The index is drawn lazily, once, in the range 0 to cardImageIds.length - 1. Later calls
        // return the same value until setAvatarIndex replaces it.
        if (avatarIndex == -1) {
            avatarIndex = new Random().nextInt(GameUtils.cardImageIds.length);
        }
        return avatarIndex;
    }

    /**
     * Encodes an image resource to base64 string
     */
    String encodeImage(int drawableImage) {
        // The resource is re-encoded as a JPEG at quality 100, then Base64-encoded, so loadImage
        // receives a string like the URL path does.
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeResource(act.getResources(), drawableImage);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Gets the player's name
     */
    public String getName() {
        // Only null maps to "Guest". The initial empty name is returned as is.
        if (name == null) {
            return "Guest";
        }
        return name;
    }

    /**
     * Gets the avatar view
     */
    public MyImageView getAvatarView() {
        return avatarView;
    }

    /**
     * Updates the displayed coin amount
     */
    public void updateCoin(long coinss) {
        // The stored balance is overwritten with the given value, not added to it, and then shown
        // formatted.
        coin = coinss;
        coinView.setText(GameUtils.formatAmount(coin, false));
    }

    /**
     * Sets the avatar by resource ID
     */
    public void setAvatarResource(int resId) {
        // The resource id is kept, and the image is decoded and encoded on every call.
        this.avatarResId = resId;
        avatarView.loadImage(encodeImage(resId), act);
    }

    /**
     * Sets the avatar by URL
     */
    public void setAvatarUrl(String url) {
        avatarView.loadImage(url, act);

    }

    /**
     * Sets the avatar index
     */
    public void setAvatarIndex(int index) {
        this.avatarIndex = index;

    }

    /**
     * Sets the player's name
     */
    public void setName(String nam) {
        // Updates the field and the label together, so both always show the same name.
        name = nam;
        nameView.setText(name);

    }

    /**
     * Returns string representation of player data
     */
    @Override
    public String toString() {
        return "UserData{" +
                "Seat=" + seat +
                ", cards=" + cards.toString() +
                ", Coin=" + coin +
                ", Name='" + name + '\'' +
                '}';
    }
}
