/*
 * Models one playing card as a frame holding a single full-size image that shows either the face
 * thumbnail or the back chosen in the preferences, and carries the card's suit, rank and its stack
 * and meld positions. A card is loaded either from a key with setCard, which leaves it face down,
 * or from a face image id with setImage, which reads suit and rank back out of the resource name
 * and shows the face. The view methods undo tints, lifts and drag transforms, so one card object
 * can move between hand, piles and melds. CardPile ties a seat's avatar, name and coin views to
 * its balance, writing the bottom seat's balance through to the stored chips, and keeps the hand
 * list and the meld list whose order setCards rebuilds.
 */
package app.rummy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.ColorFilter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.R;

import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;

/**
 * One Gin Rummy card. Its key is "suit-rank": suits k (spades), l (hearts), c (clubs) and
 * f (diamonds), ranks 1 (ace, always low) to 13; toString gives the key back. The face is the
 * suit and rank thumbnail (k1_th ... f13_th) in an image that fills the card, a closed card shows
 * the chosen back. Cards order by
 * suit code, then by rank. CardPile is one seat at the table: its views, coins and cards.
 */
@SuppressLint("ViewConstructor")
public class Card extends FrameLayout implements Comparable<Card> {

    /**
     * The 52 keys in blocks of thirteen per suit. Each entry is a valid input to setCard, and
     * toString of a card built from it gives the same string back.
     */
    public static String[] cardNames = {
            "k-1", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13",
            "l-1", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13",
            "c-1", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13",
            "f-1", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13"};

    /**
     * Back images indexed by GamePreferences.getBlindCardBkg(). showBack reads the array directly,
     * so the stored index must lie in 0..4 or the lookup throws ArrayIndexOutOfBoundsException.
     */
    static final int[] blindCards = {R.drawable.blind_card_1, R.drawable.blind_card_2,
            R.drawable.blind_card_3, R.drawable.blind_card_4, R.drawable.blind_card_5};

    public enum Tint {Black}

    /**
     * An empty suit and rank -1 mark a card that neither setCard nor setImage has filled.
     * getSuitInt then reports 0, and toString gives "--1".
     */
    private String suit = "";
    private int rank = -1;
    /**
     * The face drawable id. setCard finds it by name, and getIdentifier returns 0 when no drawable
     * has that name.
     */
    private int imageId;
    private int cardWidth;
    private int cardHeight;
    /**
     * -1 means the card is in no stack or meld. reset puts both back to -1, and clearMeldIndex
     * does the same for the meld only.
     */
    private int stackIndex = -1;
    private int meldIndex = -1;
    /**
     * The only child view. Every face, back and tint change goes through this image, never through
     * the frame itself.
     */
    private final ImageView image;

    public Card(Context context) {
        super(context);
        image = new ImageView(context);
        // FIT_XY stretches the thumbnail to the card's bounds whatever its aspect ratio, so the
        // card size alone decides how the face looks.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Reads a "suit-rank" key; the card lies face down, as a new card of the stock does, until the
     * game turns it (showFace, showFront).
     */
    public void setCard(String key, int width, int height) {
        // Example: "l-12" splits into suit "l" and rank 12. A key without '-' leaves one part, so
        // parts[1] throws ArrayIndexOutOfBoundsException, and a non-numeric rank throws
        // NumberFormatException.
        String[] parts = key.split("-");
        suit = parts[0];
        rank = Integer.parseInt(parts[1]);
        cardWidth = width;
        cardHeight = height;
        // The resource name drops the dash, so "l-12" looks up the drawable l12_th. The id is
        // stored now, while the back is shown, so showFront later needs no lookup.
        imageId = getResources().getIdentifier(suit + rank + "_th", "drawable", getContext().getPackageName());
        showBack();
    }

    /** A copy of the card whose face it shows (its image k1_th ... f13_th), as in the round's summary. */
    public void setImage(int imageId, int height, int width) {
        this.imageId = imageId;
        // Parses the entry name the reverse way to setCard. For "f13_th" the first character gives
        // suit "f", and the digits between it and '_' give rank 13. A name without '_' makes
        // indexOf return -1, and substring then throws.
        String name = getResources().getResourceEntryName(imageId);
        suit = name.substring(0, 1);
        rank = Integer.parseInt(name.substring(1, name.indexOf('_')));
        cardHeight = height;
        cardWidth = width;
        showFront();
    }

    public int getImageId() {
        return imageId;
    }

    public String getSuit() {
        return suit;
    }

    public int getRank() {
        return rank;
    }

    /** 0 spades, 1 diamonds, 2 clubs, 3 hearts. */
    public int getSuitInt() {
        // Any other value, including the empty suit of an unfilled card, falls to 0, the same code
        // as spades.
        switch (suit) {
            case "f":
                return 1;
            case "c":
                return 2;
            case "l":
                return 3;
            default:
                return 0;
        }
    }

    public void setStackIndex(int stackIndex) {
        this.stackIndex = stackIndex;
    }

    public void setMeldIndex(int meldIndex) {
        this.meldIndex = meldIndex;
    }

    public void clearMeldIndex() {
        meldIndex = -1;
    }

    /** Same suit and next to each other in rank, so the two can grow into a run. */
    public boolean isSameGroup(Card other) {
        // The ranks must differ by exactly one, so ace and king (1 and 13) never count as
        // neighbours. Two cards of equal rank, or a card compared with itself, give false.
        return other != null && suit.equals(other.suit) && Math.abs(rank - other.rank) == 1;
    }

    public void showFront() {
        image.setImageResource(imageId);
    }

    public void showFace() {
        showFront();
    }

    public void showBack() {
        image.setImageResource(blindCards[GamePreferences.getBlindCardBkg()]);
    }

    /** Darkens the card; a tinted top discard may not be taken. */
    public void setTint(PorterDuff.Mode mode, Tint tint) {
        // Replaces any earlier filter. getColorFilter reports this tint until clearHighlight,
        // deselect or animateDiscard clears it.
        image.setColorFilter(getResources().getColor(R.color.blackbkg), mode);
    }

    /** The tint now on the card, or null. */
    public ColorFilter getColorFilter() {
        return image.getColorFilter();
    }

    public void clearHighlight() {
        image.clearColorFilter();
    }

    /** Puts a lifted or tinted card back level and untinted. */
    public void deselect() {
        // setSelected is the standard View flag. A translation of 0 drops the lift that marks a
        // chosen card.
        setSelected(false);
        image.clearColorFilter();
        setTranslationY(0);
    }

    /** Undoes the drag: no scale, turn or lift is left on the card. */
    public void resetTransform() {
        // Only the Y translation is reset here. The scale and rotations go back to identity so the
        // next animation starts from rest.
        setScaleX(1f);
        setScaleY(1f);
        setRotation(0f);
        setRotationX(0f);
        setRotationY(0f);
        setTranslationY(0);
    }

    /** Back to a plain hand card: untinted, untransformed, in no meld and no stack. */
    public void reset() {
        // deselect and resetTransform both set translationY to 0, and neither depends on the
        // other, so their order does not matter.
        deselect();
        resetTransform();
        meldIndex = -1;
        stackIndex = -1;
    }

    /** The card lands on the discard pile face up and untinted. */
    public void animateDiscard() {
        image.clearColorFilter();
        showFront();
        // Eases any leftover rotation and scale to rest over 150 ms instead of snapping. The face
        // is set before the animation starts, so the card is face up for the whole move.
        animate().rotation(0f).scaleX(1f).scaleY(1f).setDuration(150).start();
    }

    @Override
    public int compareTo(Card other) {
        // Example: a heart 2 (suit code 3) against a spade king (code 0) gives 3 - 0 = 3, so the
        // heart sorts after. The suit order follows getSuitInt, not the block order of cardNames.
        // The values are small, so the subtraction cannot overflow.
        if (getSuitInt() != other.getSuitInt()) return getSuitInt() - other.getSuitInt();
        return rank - other.rank;
    }

    @Override
    public String toString() {
        // Gives back the key, so a card loaded with setCard("c-7") prints "c-7".
        return suit + "-" + rank;
    }

    /** One seat: the avatar, name and coin views, the coins and name, and the seat's cards and melds. */
    public static class CardPile {
        /**
         * Read only by setPhoto, which hands it to the avatar view's image loader.
         */
        private final Activity activity;
        private final MyImageView imageView;
        private final TextView nameView;
        private final TextView coinsView;
        /**
         * The seat's balance. setCoins keeps it in step with coinsView, but the constructor and
         * setDetails store it without updating the label.
         */
        private long coins;
        private String name;
        private String photo;
        private int avatarIndex;
        private int avatarId;
        /**
         * cards holds the hand in its shown order, and melds holds lists of those same card
         * objects. setCards can adopt the caller's own list, so a later change made through either
         * reference shows in both.
         */
        private ArrayList<Card> cards = new ArrayList<>();
        private ArrayList<Meld> melds = new ArrayList<>();

        public CardPile(Activity activity, MyImageView imageView, TextView nameView, TextView coinsView,
                        long coins, String name, String photo) {
            this.activity = activity;
            this.imageView = imageView;
            this.nameView = nameView;
            this.coinsView = coinsView;
            this.coins = coins;
            this.name = name;
            this.photo = photo;
        }

        public MyImageView getImageView() {
            return imageView;
        }

        /**
         * Returns the same view as getImageView. Both names reach the one avatar image.
         */
        public MyImageView getAvatarView() {
            return imageView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getCoinsView() {
            return coinsView;
        }

        public long getCoins() {
            return coins;
        }

        /** Stores and shows the coins; the bottom seat's coins are the player's own. */
        public void setCoins(long coins, int seat) {
            this.coins = coins;
            // The label always shows GameUtils.formatCoins of the new value, set here together
            // with the field.
            coinsView.setText(GameUtils.formatCoins(coins));
            // Only seat 0 writes through to the stored chips. The other seats' balances live only
            // in this object.
            if (seat == 0) GamePreferences.setChips(coins);
        }

        public void addCoins(long amount, int seat) {
            // A negative amount subtracts. addCoins, gainPoints and losePoints all go through
            // setCoins, so the label and the stored chips stay in step.
            setCoins(coins + amount, seat);
        }

        public String getName() {
            return name;
        }

        /** A new player in the seat: name, coins and photo. */
        public void setDetails(String name, long coins, String photo) {
            // Only the fields change here. The views keep showing the old player until setName,
            // setCoins and setPhoto are called.
            this.name = name;
            this.coins = coins;
            this.photo = photo;
        }

        public void setName(String name, int seat) {
            this.name = name;
            nameView.setText(name);
        }

        public void setPhoto(String photo) {
            this.photo = photo;
            // The photo field is updated before the load starts, so getName and similar reads
            // already see the new player while the image is still arriving.
            imageView.loadImage(photo, activity);
        }

        public int getAvatarIndex() {
            return avatarIndex;
        }

        public void setAvatarIndex(int avatarIndex) {
            this.avatarIndex = avatarIndex;
        }

        public int getAvatarId() {
            return avatarId;
        }

        public void setAvatarResource(int resId) {
            avatarId = resId;
            // avatarId records which resource is drawn so getAvatarId can report it. avatarIndex
            // is stored separately and is not touched here.
            imageView.setImageResource(resId);
        }

        /** The seat wins amount coins, shown at once. */
        public void gainPoints(long amount, int seat) {
            setCoins(coins + amount, seat);
        }

        /** The seat pays amount coins: the slide passes the stake as a positive amount. */
        public void losePoints(long amount, int seat) {
            // Example: with a stake of 500 and 1200 coins, the seat ends at 700. Nothing here
            // stops the balance from going below zero.
            setCoins(coins - amount, seat);
        }

        public ArrayList<Card> getCards() {
            return cards;
        }

        /**
         * Sets the hand's order. Given cards, they become the hand. Given melds (an arrangement),
         * they become the seat's melds and the cards follow meld by meld, the cards in no meld
         * after them in their old order; an empty arrangement only clears the melds.
         */
        @SuppressWarnings("unchecked")
        public void setCards(ArrayList<?> items) {
            // Only the first element is checked. A list that starts with a Card is taken as the
            // hand itself, not copied, and an empty list fails the test and goes the meld way.
            if (!items.isEmpty() && items.get(0) instanceof Card) {
                cards = (ArrayList<Card>) items;
                return;
            }
            ArrayList<Meld> arrangement = (ArrayList<Meld>) items;
            ArrayList<Card> ordered = new ArrayList<>();
            // Example: a hand [k-5, l-2, k-3, k-4] with one meld [k-3, k-4, k-5] becomes [k-3,
            // k-4, k-5, l-2].
            for (Meld meld : arrangement) ordered.addAll(meld.getCards());
            for (Card card : cards) {
                // contains compares by equals, which View leaves as identity. It therefore matches
                // the same Card object, not another card with the same key.
                if (!ordered.contains(card)) ordered.add(card);
            }
            // The arrangement list itself becomes melds, so later changes the caller makes to that
            // list show here.
            melds = arrangement;
            cards = ordered;
        }

        public ArrayList<Card> getHand() {
            return cards;
        }

        /** The cards of the hand that lie in none of the seat's melds. */
        public ArrayList<Card> getHandCards() {
            ArrayList<Card> loose = new ArrayList<>(cards);
            // removeAll also matches by identity, and a meld card that is not in the hand is
            // simply ignored. Working on a copy leaves cards unchanged.
            for (Meld meld : melds) loose.removeAll(meld.getCards());
            return loose;
        }

        public void addCard(Card card) {
            cards.add(card);
        }

        public void removeCard(Card card) {
            cards.remove(card);
        }

        public ArrayList<Meld> getMelds() {
            return melds;
        }

        public void setMelds(ArrayList<Meld> melds) {
            this.melds = melds;
        }
    }
}
