/*
 * Ties one seat's on-screen widgets to its state: the avatar, timer, status and score views are
 * handed in once and later updated through the setters. The time balance moves through addTime,
 * subtractTime and setTimeLeft, each of which rewrites the timer text, and reset clears the
 * per-round state between deals. Avatar pictures given as a drawable resource are turned into a
 * Base64 JPEG string so they go through the same loadImage path as string images.
 */
package app.scoring;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.PlayingWhist;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;

public class PlayerPanel {
    PlayingWhist activity;
    private boolean isActive;
    private boolean isReady;
    private boolean isDone;
    private int seat = -1;
    private int imageRes = -1;
    private String label = "";
    private int index = -1;
    private int count = 0;
    private int score = 0;


    private ArrayList<TrickCardView> cards;
    private MyImageView avatar;
    private TextView timerView;
    private TextView statusView;
    private TextView scoreView;
    private long timeLeft;

    public PlayerPanel(PlayingWhist activity, int seat, MyImageView avatar, TextView timerView, TextView statusView, TextView scoreView, FrameLayout seatStarParent) {

        this.activity = activity;
        timeLeft = 0;
        cards = new ArrayList();
        this.seat = seat;
        this.avatar = avatar;
        this.timerView = timerView;
        this.statusView = statusView;
        this.scoreView = scoreView;
        label = "";
    }


    public void addCard(TrickCardView cv) {
        cards.add(cv);
    }

    /**
     * Unlike subtractTime there is no bound here; the sum goes through setTimeLeft so the view and
     * the saved value follow it.
     */
    public void addTime(long time) {
        timeLeft += time;
        setTimeLeft(timeLeft);
    }


    /**
     * Clears cards, flags and score and shows a dash in the score view; timeLeft, label, seat and
     * index are kept.
     */
    public void reset() {
        cards.clear();
        isReady = false;
        isActive = false;
        isDone = false;
        count = 0;
        score = 0;
        scoreView.setText("-");
    }

    public void subtractTime(long time) {
        timeLeft -= time;
        // Clamps at zero: 50 left minus 80 shows 0, not -30.
        if(timeLeft < 0) {
            timeLeft = 0;
        }
        setTimeLeft(timeLeft);
    }

    public ArrayList<TrickCardView> getCards() {
        return cards;
    }

    public int getScore() {
        return score;
    }

    /**
     * Decodes the drawable, compresses it as JPEG at quality 100 and Base64-encodes the bytes with
     * DEFAULT flags.
     */
    String encodeImage(int imgId)
    {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        BitmapFactory.decodeResource(activity.getResources(), imgId).compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
        byte[] userbyteimage=byteArrayBitmapStream.toByteArray();
        String pictureencodestring= Base64.encodeToString(userbyteimage, Base64.DEFAULT);

        return pictureencodestring;
    }

    public String getLabel() {
        return label;
    }

    public int getImageRes() {
        return imageRes;
    }

    public MyImageView getAvatar() {
        return avatar;
    }

    /**
     * Every change for the bottom seat is also written through GamePreferences.setChips.
     */
    public void setTimeLeft(long time) {
        timeLeft = time;
        timerView.setText(GameUtils.formatCompact(timeLeft));
        if(seat == PlayingWhist.bottomSeat) {
            GamePreferences.setChips(timeLeft);
        }
    }

    public void setScore(int s) {
        this.score = s;
    }

    /**
     * The resource id is kept and also rendered at once through encodeImage.
     */
    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
        avatar.loadImage(encodeImage(imageRes), activity);
    }

    public void setAvatarImage(String img) {
        avatar.loadImage(img, activity);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
        statusView.setText(label);
    }
}
