/*
 * Keeps one seat's on-screen state in step with its values: a chip amount shown in compact form, a
 * text label, a selected card image, and a list of trick entries with a count. Every amount change
 * goes through showAmount, which redraws the amount text and, for the bottom seat only, saves the
 * total to game preferences. Card images are loaded by encoding a drawable as a Base64 JPEG string
 * for the custom image view.
 */
package app.valratix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.PlayingValratix;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;

public class ChipCounter {

    private MyImageView imageView;
    private TextView amountView;
    private ImageView icon;
    private TextView labelView;
    /**
     * Drawable id of the last card passed to showCard; it stays -1 until a card is shown.
     */
    private int selectedIndex = -1;
    private int count = 0;
    private String label = "";
    private long amount = 0;
    private ArrayList<TrickCardView> history = new ArrayList<>();
    PlayingValratix game;

    public ChipCounter(PlayingValratix game, MyImageView imageView, ImageView icon, TextView amountView, TextView labelView) {
        this.imageView = imageView;
        this.amountView = amountView;
        this.icon = icon;
        this.labelView = labelView;
        this.game = game;
    }

    public void addEntry(TrickCardView entry) {
        history.add(entry);
    }

    /**
     * Adds to the running total and redraws it; the seat index decides whether the new total is
     * also saved to preferences.
     */
    public void addAmount(long amount, int seatindex) {
        this.amount += amount;
        showAmount(this.amount, seatindex);
    }

    /**
     * Also resets count to zero, along with emptying the list.
     */
    public void clearHistory() {
        history.clear();
        count = 0;
    }

    /**
     * Clamps at zero, so subtracting 500 from 300 leaves 0 rather than -200.
     */
    public void subtractAmount(long amount, int seatindex) {
        this.amount -= amount;
        if (this.amount < 0) {
            this.amount = 0;
        }
        showAmount(this.amount, seatindex);
    }

    /**
     * Returns the live list, so a caller that changes it changes this counter's history.
     */
    public ArrayList<TrickCardView> getHistory() {
        return history;
    }

    public ImageView getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    /**
     * Decodes the drawable to a bitmap, recompresses it as JPEG at quality 100, and returns the
     * bytes as a Base64 string for MyImageView.loadImage.
     */
    String encodeResource(int drawableId) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap picture = BitmapFactory.decodeResource(game.getResources(),
                drawableId);

        picture.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        String base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return base64;
    }

    public String getLabel() {
        return label;
    }

    public MyImageView getImageView() {
        return imageView;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    // update the total score of the specific participants
    public void showAmount(long score, int SeatIndex) {
        // Overwrites the stored total, so showAmount also serves to set an absolute value rather
        // than apply a change.
        amount = score;
        amountView.setText(GameUtils.formatCompact(score));
        if (SeatIndex == PlayingValratix.SEAT_BOTTOM) {
            GamePreferences.setChips(amount);
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void showCard(int newCardId) {
        this.selectedIndex = newCardId;
        this.imageView.loadImage(encodeResource(newCardId), game);
    }

    public void showImage(String resourceName) {
        this.imageView.loadImage(resourceName, game);
    }

    public void setLabel(String text) {
        this.label = text;
        this.labelView.setText(text);
    }
}
