/*
 * Holds one seat's state: name, coins, score, cards, melds and several flags, together with the
 * views that display it. Seat 0 is the local player. Its coin total is also saved through
 * GamePreferences, its name is not written to the name view, and it is the only seat not counted
 * as computer. Avatar setters load an image into the seat's MyImageView either from a drawable
 * resource, sent as Base64 text, or from a URL string.
 */
package app.model;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;

/*
 * Information about a player and UI elements representing them
 * */
public class PlayerSeat {
    /**
     * Source of resources for avatar encoding and the context passed to the avatar's image loader.
     */
    Activity activity;
    private String name;
    private long coins;
    private int avatarResId;
    private int score;
    private ArrayList<Card> cards;
    private ImageView avatarImage;
    private Card lastCard;
    private int seatIndex;
    private boolean won;
    private MyImageView avatar;
    private TextView coinsView;
    private TextView nameView;
    private boolean visible;
    private boolean animating;
    /*
     * Melds of this player
     * */
    private ArrayList<ArrayList<Card>> melds;
    /**
     * Seats start not ready. shown, lastCard and avatarImage are left at their defaults of false
     * and null until set.
     */
    private boolean ready = false;
    /*
     * Set once this seat has grouped at least half its hand, after which it may lay its melds down
     * */
    private boolean shown;

    public PlayerSeat(Activity activity, int seatIndex, MyImageView avatar, TextView nameView, TextView coinsView){
        this.activity = activity;
        this.name = "";
        this.coins = 0;
        this.avatarResId = 0;
        this.score = 0;
        this.seatIndex = seatIndex;
        this.won = false;
        this.cards = new ArrayList<>();
        this.nameView = nameView;
        this.coinsView = coinsView;
        this.avatar = avatar;
        visible = true;
        animating = false;

        melds = new ArrayList<>();
    }

    public void setVisible(boolean visible){
        this.visible = visible;
    }

    /**
     * The name is always stored, but only seats other than 0 show it in their name view.
     */
    public void setName(String name){
        if(seatIndex != 0){
            nameView.setText(name);
        }
        this.name = name;
    }

    public void setAnimating(boolean animating){
        this.animating = animating;
    }

    public int getScore() {
        return score;
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    public ImageView getAvatarImage() {
        return avatarImage;
    }

    /*
     * Encode a drawable resource as a Base64 JPEG string
     * */
    String encodeResourceBase64(int id){
        // Decodes the drawable, compresses it as JPEG at quality 100, and Base64-encodes the
        // bytes. With Base64.DEFAULT the output includes line breaks.
        Resources res = activity.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();

        String encoded = Base64.encodeToString(b, Base64.DEFAULT);
        return encoded;
    }

    public boolean isWinner() {
        return won;
    }

    public Card getLastCard() {
        return lastCard;
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    public TextView getCoinsView() {
        return coinsView;
    }

    public long getCoins() {
        return coins;
    }

    public int getAvatarResId() {
        return avatarResId;
    }

    public ImageView getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ArrayList<Card>> getMelds() {
        return melds;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isVisible(){
        return visible;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
    }

    public void setAvatarImage(ImageView avatarImage) {
        this.avatarImage = avatarImage;
    }

    public void setAvatarResId(int avatarResId) {
        this.avatarResId = avatarResId;
        // The resource is passed to loadImage as Base64 text; setAvatarUrl passes a URL through
        // the same method.
        avatar.loadImage(encodeResourceBase64(avatarResId), activity);
    }

    public void setAvatarUrl(String avatarUrl){
        avatar.loadImage(avatarUrl, activity);
    }

    public void setWinner(boolean winner) {
        this.won = winner;
    }

    public void setLastCard(Card lastCard) {
        this.lastCard = lastCard;
    }

    /**
     * Unlike setCoins, this also writes the compact-formatted total into the coins view. The log
     * line appears only when GameUtils.soundEnabled is set.
     */
    public void setCoinsShown(long coins){
        this.coins = coins;
        if(this.seatIndex == 0){
            GamePreferences.setChips(this.coins);
        }
        coinsView.setText(GameUtils.formatCompact(this.coins));
        if(GameUtils.soundEnabled)
            Log.d("TAG", "AnimationTvUserCoins2: "+this.coins);
    }

    /**
     * Stores the total, and for seat 0 persists it, without touching the view.
     */
    public void setCoins(long coins) {
        this.coins = coins;

        if(seatIndex == 0){
            GamePreferences.setChips(coins);
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShow(boolean shown) {
        this.shown = shown;
    }

    /** A seat that has shown may use the melds on the table, as swapping a joker out of one. */
    public boolean isActive() {
        // Same value as isShown.
        return isShown();
    }

    /**
     * Every seat but seat 0, the local player, is played by the robot.
     */
    public boolean isComputer() {
        return seatIndex != 0;
    }
}
