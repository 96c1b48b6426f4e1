package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlario.cardsclub.R;

import utility.GamePreferences;

/**
 * One Cribbage card. Its key is "suit-rank": suits k (spades), l (hearts), c (diamonds) and
 * f (clubs), ranks 1 (ace, always low) to 13; toString gives the key back. In counting a card
 * is worth its rank, a face card 10 (getPointRank). The face is the suit and rank thumbnail
 * (k1_th ... f13_th) in an image that fills the card; a card is dealt face down and turned with
 * flipFace. cardIndex is the card's slot in the hand, -1 when it has none.
 */
@SuppressLint("ViewConstructor")
public class CardView extends FrameLayout implements Comparable<CardView> {

    /**
     * Index i is suit i / 13 and rank i % 13 + 1; e.g. 27 is "c-2". The three names share one
     * array, so a change through one shows in all.
     */
    public static String[] cardNames = {
            "k-1", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13",
            "l-1", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13",
            "c-1", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13",
            "f-1", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13"};

    public static String[] names = cardNames;

    public static String[] CARD_NAMES = cardNames;

    /**
     * Indexed by GamePreferences.getBlindCardBkg(), which must be 0 to 4.
     */
    static final int[] blindCards = {R.drawable.blind_card_1, R.drawable.blind_card_2,
            R.drawable.blind_card_3, R.drawable.blind_card_4, R.drawable.blind_card_5};

    public enum TintColor {Black}

    private String suit = "";
    private int rank = -1;
    private int cardIndex = -1;
    private int cardWidth;
    private int cardHeight;
    private ImageView image;

    public CardView(Context context) {
        super(context);
    }

    /** Reads a "suit-rank" key; the card's views are made by initView. */
    public void setCard(String key, int height, int width) {
        // key must be "suit-rank"; a key without '-' or with a rank that is not a number throws
        // here.
        String[] parts = key.split("-");
        suit = parts[0];
        rank = Integer.parseInt(parts[1]);
        cardHeight = height;
        cardWidth = width;
    }

    /** Adds the card's image, once, and shows the back. */
    public void initView() {
        // Guarded so a second call keeps one image instead of adding another.
        if (image == null) {
            image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showBack();
    }

    public String getSuit() {
        return suit;
    }

    public int getRank() {
        return rank;
    }

    /** The natural order: by rank, the ace low. */
    @Override
    public int compareTo(CardView other) {
        // Equal ranks of different suits compare as 0, so a sorted set that treats 0 as equal
        // keeps only one of them.
        return Integer.compare(rank, other.rank);
    }

    /** The card's count toward 15 and 31: its rank, a face card 10. */
    public int getPointRank() {
        // e.g. ace 1, seven 7, jack 11 and king 13 both 10.
        return Math.min(rank, 10);
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    public void showBack() {
        initImage().setImageResource(blindCards[GamePreferences.getBlindCardBkg()]);
    }

    public void showFace() {
        // Looks the drawable up by name, e.g. "l12_th" for l-12; a name with no drawable gives 0.
        initImage().setImageResource(getResources().getIdentifier(suit + rank + "_th", "drawable", getContext().getPackageName()));
    }

    /** The face change in the middle of a turn-over. */
    public void flipFace() {
        showFace();
    }

    /** Turns the card face up at once. */
    public void flipCard() {
        // Clears any Y rotation first, so a half-turned card shows its face flat.
        setRotationY(0);
        showFace();
    }

    /** Back to a plain face-down card, ready to be dealt. */
    public void prepareForDeal() {
        resetState();
        showBack();
    }

    /** Darkens a card that cannot be played now. */
    public void setTint(PorterDuff.Mode mode, TintColor color) {
        // Every tint uses the blackbkg colour with the given blend mode.
        initImage().setColorFilter(getResources().getColor(R.color.blackbkg), mode);
    }

    public void clearTint() {
        initImage().clearColorFilter();
    }

    /** Untinted; the card stays where the table placed it (the table moves cards by their Y). */
    public void clearSelection() {
        clearTint();
    }

    public void resetState() {
        clearSelection();
        setRotation(0);
        setRotationY(0);
        setScaleX(1f);
        setScaleY(1f);
    }

    /** Out of the hand: plain, and in no slot. */
    public void reset() {
        resetState();
        cardIndex = -1;
    }

    /**
     * initView creates the image before its showBack runs, so this does not recurse; the caller
     * then sets the picture it wants.
     */
    private ImageView initImage() {
        if (image == null) initView();
        return image;
    }

    @Override
    public String toString() {
        return suit + "-" + rank;
    }
}
