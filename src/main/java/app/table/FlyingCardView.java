package app.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlario.cardsclub.R;

import utility.GamePreferences;

/**
 * One Speed card. Its key is "suit-rank": suits k (spades), l (hearts), c (clubs) and f
 * (diamonds), ranks 1 (ace) to 13; toString gives the key back. The face is the suit and rank
 * thumbnail (k1_th ... f13_th) in an image that fills the card, and a closed card shows the back
 * chosen in the settings (imageResIds). A card is a neighbour of another when its rank or its
 * tempRank, where the ace is 14, is one above or below.
 */
@SuppressLint("ViewConstructor")
public class FlyingCardView extends FrameLayout {

    /**
     * Fifty-two keys, one of each card, with no jokers.
     */
    public static String[] cardNames = {
            "k-1", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13",
            "l-1", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13",
            "c-1", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13",
            "f-1", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13"};

    /** The card backs, indexed by GamePreferences.getBlindCardBkg. */
    public static int[] imageResIds = {R.drawable.blind_card_1, R.drawable.blind_card_2,
            R.drawable.blind_card_3, R.drawable.blind_card_4, R.drawable.blind_card_5};

    /**
     * Empty suit and rank -1 until setCard reads a key.
     */
    private String suit = "";
    private int rank = -1;
    private boolean faceUp;
    private final ImageView image;

    public FlyingCardView(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Shows the back at once, before any key is set.
        showFaceDown();
    }

    /** Reads a "suit-rank" key and sizes the card; it stays face down until showFaceUp. */
    public void setCard(String key, int height, int width) {
        // A key without a hyphen throws ArrayIndexOutOfBoundsException, and a rank that is not a
        // number throws NumberFormatException.
        String[] parts = key.split("-");
        suit = parts[0];
        rank = Integer.parseInt(parts[1]);
        // The method takes height before width, while LayoutParams takes width first.
        setLayoutParams(new LayoutParams(width, height));
        showFaceDown();
    }

    public String getSuit() {
        return suit;
    }

    public int getRank() {
        return rank;
    }

    /** The rank with the ace high: the ace is 14, every other rank is itself. */
    public int getTempRank() {
        // With this an ace neighbours both the 2, by rank, and the king, by temp rank.
        return rank == 1 ? 14 : rank;
    }

    public boolean isFaceUp() {
        return faceUp;
    }

    public void showFaceUp() {
        faceUp = true;
        // getIdentifier looks the drawable up by name, such as "c7_th", and gives 0 when none
        // matches.
        image.setImageResource(getResources().getIdentifier(suit + rank + "_th", "drawable", getContext().getPackageName()));
    }

    public void showFaceDown() {
        faceUp = false;
        // getBlindCardBkg must lie in 0..4, or this throws ArrayIndexOutOfBoundsException.
        image.setImageResource(imageResIds[GamePreferences.getBlindCardBkg()]);
    }

    /** A deck card turned over on its way to the open pile: upright and face up. */
    public void prepareForMove() {
        // Rotation and vertical scale are cleared first, so the face shows upright and at full
        // height.
        setRotation(0);
        setScaleY(1f);
        showFaceUp();
    }

    @Override
    public String toString() {
        return suit + "-" + rank;
    }
}
