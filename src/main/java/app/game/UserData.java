/*
 * Holds one seat's player state (cards in hand, coins, name, pass/active/turn flags, score, rank)
 * together with the views that show it. Coin changes all end in setCoin, which refreshes the coin
 * text and, for seat 0, stores the amount in GamePreferences. Round state is cleared by reset
 * while coins, name, seat and pick index carry over. An avatar set by resource id is decoded to a
 * bitmap, JPEG-compressed, Base64-encoded and handed to MyImageView.loadImage, the same path
 * loadAvatar takes with a ready Base64 string.
 */
package app.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Random;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;

public class UserData {


    /**
     * Set by the constructor; only seat 0 persists coins and shows the stored player name.
     */
    private int seat = -1;
    private ArrayList<TrickCardView> cards = null;
    private long coin = 0;
    private String name = "";

    /**
     * -1 means no pick yet; getPickIndex fills it lazily.
     */
    private int pickIndex = -1;
    private int avatarResId = 0;
    private boolean active = false;
    private boolean passed = false;
    private boolean turnDone = false;
    private int score = 0, rank = 0;
    Activity activity;
    private MyImageView avatar;
    private TextView coinText, nameText, infoText, statusText, countText, valueText;

    public UserData(Activity activity, int seat, MyImageView avatar, TextView coinText, TextView nameText, TextView infoText,
                    TextView statusText, TextView countText, TextView valueText) {

        this.activity = activity;

        this.name = "";
        this.coin = 0;
        this.cards = new ArrayList<TrickCardView>();
        this.seat = seat;

        this.avatar = avatar;
        this.coinText = coinText;
        this.nameText = nameText;
        this.infoText = infoText;
        this.statusText = statusText;
        this.countText = countText;
        this.valueText = valueText;

    }


    public void setValueText(int value) {
        valueText.setText(String.valueOf(value));
    }


    public void setCountText(int val) {
        countText.setText(String.valueOf(val));
    }

    public void setTurnDone(boolean val) {
        this.turnDone = val;
    }

    /**
     * Clears only per-round state: coin, name, seat and pickIndex are kept, and the info text goes
     * back to the "-/-" placeholder.
     */
    public void reset() {
        cards.clear();
        passed = false;
        active = false;
        turnDone = false;
        score = 0;
        rank = 0;
        infoText.setVisibility(View.VISIBLE);
        infoText.setText("-"+"/"+"-");
    }


    public void addCard(TrickCardView card) {
        cards.add(card);
    }

    /**
     * Goes through setCoin so the text view and, for seat 0, the stored chips stay in step with
     * the field.
     */
    public void addCoin(long amt) {
        this.coin += amt;
        setCoin(coin);
    }

    /**
     * Clamps at zero: with 50 coins, subtracting 80 gives -30, which is reset to 0 before it is
     * shown and stored.
     */
    public void subtractCoin(long amt) {
        this.coin -= amt;
        if (this.coin < 0) {
            coin = 0;
        }
        setCoin(coin);
    }

    public int getScore() {
        return score;
    }

    /**
     * Returns the live list, so callers that add or remove cards change this player's hand
     * directly.
     */
    public ArrayList<TrickCardView> getCards() {
        return cards;
    }

    public long getCoin() {
        return coin;
    }

    public int getRank() {
        return rank;
    }

    public int getPickIndex() {
        // The first call picks a random index in [0, cardImageIds.length); later calls return that
        // same index until setPickIndex replaces it.
        if (pickIndex == -1)
            pickIndex = new Random().nextInt(GameUtils.cardImageIds.length);
        return pickIndex;
    }

    /**
     * Turns a drawable resource into a Base64 string: decode to a bitmap, compress as JPEG at
     * quality 100 into memory, then encode with Base64.DEFAULT, which inserts line breaks.
     */
    String encodeResource(int resource) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap btmp = BitmapFactory.decodeResource(activity.getResources(), resource);
        btmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String imageString = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return imageString;
    }

    public boolean isPassed() {
        return passed;
    }

    public boolean isActive() {
        return active;
    }

    public String getName() {
        // The constructor sets name to "", so "Guest" appears only after setName(null).
        return name == null ? "Guest" : name;
    }


    public TextView getInfoText() {
        return infoText;
    }

    public TextView getStatusText() {
        return statusText;
    }

    public MyImageView getAvatar() {
        return avatar;
    }


    public boolean isTurnDone() {
        return turnDone;
    }

    //---------------------------------------------------------------------------------------------
    // Setters
    //---------------------------------------------------------------------------------------------

    public void setScore(int score) {
        this.score = score;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    /**
     * Only seat 0 writes to GamePreferences.setChips, and it writes every new value, lower
     * ones too.
     */
    public void setCoin(long coin) {
        this.coin = coin;
        coinText.setText(GameUtils.formatAmount(coin, false));
        if (seat == 0)
            GamePreferences.setChips(this.coin);
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * The id is stored and the image is loaded through the same Base64 path as loadAvatar.
     */
    public void setAvatarResId(int avatarResId) {
        this.avatarResId = avatarResId;
        avatar.loadImage(encodeResource(avatarResId),activity);
    }

    public void loadAvatar(String base64String) {
        avatar.loadImage(base64String, activity);
    }

    public void setPickIndex(int pickIndex) {
        this.pickIndex = pickIndex;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * For seat 0 the stored player name is shown first, but the name set just below replaces that text
     * right away.
     */
    public void setName(String name) {
        if (seat == 0)
            nameText.setText(GamePreferences.getPlayerName());
        this.name = name;
        nameText.setText(name);
    }

    @Override
    public String toString() {
        // Lists seat, cards, coins and name only; flags, score and rank are left out.
        return "UserData{" +
                "Seat=" + seat +
                ", cards=" + cards.toString() +
                ", Coin=" + coin +
                ", Name='" + name + '\'' +
                '}';
    }

}
