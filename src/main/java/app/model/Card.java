package app.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.Collections;

import utility.GamePreferences;

/**
 * One Rummy Gold card on the table. Its key is "suit-rank": suits k (spades), l (hearts),
 * c (clubs) and f (diamonds) with ranks 1 (ace) to 13, and the jokers "jr-20" and "jb-20". The
 * game deals two decks of names, told apart by the deck type. toString gives the key back, which
 * setCard reads. The face is the suit and rank thumbnail (k1_th ... f13_th) in an image that fills
 * the card, the jokers use card_jokerr and card_jokerb, and a closed card shows the chosen back.
 */
@SuppressLint("ViewConstructor")
public class Card extends FrameLayout implements Comparable<Card> {

    /**
     * Jokers carry rank 20, as in their "-20" keys. isJoker and basePoint test for it, and it puts
     * jokers ahead of every natural rank in compareTo.
     */
    public static final int JOKER_RANK = 20;

    /**
     * Thirteen ranks per suit in k, l, c, f order, then the two jokers. setCard splits each key at
     * its single hyphen.
     */
    public static String[] names = {
            "k-1", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13",
            "l-1", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13",
            "c-1", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13",
            "f-1", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13",
            "jr-20", "jb-20"};

    /**
     * Indexed by GamePreferences.getBlindCardBkg. That value must lie in 0..4, or refreshView
     * throws ArrayIndexOutOfBoundsException.
     */
    static final int[] blindCards = {R.drawable.blind_card_1, R.drawable.blind_card_2,
            R.drawable.blind_card_3, R.drawable.blind_card_4, R.drawable.blind_card_5};

    public enum CardDeckType {DECK_ONE, DECK_TWO}

    public enum CardColor {Yellow}

    /**
     * Empty suit and rank -1 until setCard reads a key. In that state the card is no joker and
     * getSuitInt gives 0.
     */
    private String suit = "";
    private int rank = -1;
    private int point;
    private int cardWidth;
    private int cardHeight;
    private boolean open;
    private CardDeckType carddeckType = CardDeckType.DECK_ONE;
    private final ImageView image;

    public Card(Context context) {
        super(context);
        image = new ImageView(context);
        // FIT_XY stretches the drawable to the card's bounds, whatever its aspect.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Reads a "suit-rank" key face up, as the round score card shows a hand. */
    public void setCard(String key, int height, int width) {
        // A key without a hyphen throws ArrayIndexOutOfBoundsException at parts[1], and a rank
        // that is not a number throws NumberFormatException.
        String[] parts = key.split("-");
        suit = parts[0];
        rank = Integer.parseInt(parts[1]);
        point = basePoint(rank);
        cardHeight = height;
        cardWidth = width;
        // No refreshView here, so the image only changes on the next refreshView or showFace.
        open = true;
    }

    /** A card of the deck: it stays closed until a show call. */
    public void loadCard(String key, int height, int width) {
        setCard(key, height, width);
        // Must come after setCard, which always marks the card open.
        open = false;
    }

    public void setFromName(String key, int height, int width) {
        setCard(key, height, width);
    }

    public String getSuit() {
        return suit;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /** 0 spades, 1 diamonds, 2 clubs, 3 hearts; the red joker counts as hearts, the black one as spades. */
    public int getSuitInt() {
        // Both "jb" and an unset suit fall to the default and count as spades.
        switch (suit) {
            case "f":
                return 1;
            case "c":
                return 2;
            case "l":
            case "jr":
                return 3;
            default:
                return 0;
        }
    }

    /** The rank in an ace-high run: the ace is 14, every other rank is itself. */
    public int getTempRank() {
        // A joker keeps 20 here, so it still sorts above the ace.
        return rank == 1 ? 14 : rank;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public CardDeckType getCarddeckType() {
        return carddeckType;
    }

    public void setCarddeckType(CardDeckType type) {
        carddeckType = type;
    }

    public boolean isJoker() {
        return rank == JOKER_RANK;
    }

    /** The same card of the same deck: rank, suit and deck type agree. */
    public boolean isSameCard(Card other) {
        // Both decks use the same names, so the deck type is what tells two copies of one card
        // apart.
        return other != null && rank == other.rank && suit.equals(other.suit) && carddeckType == other.carddeckType;
    }

    public boolean isSame(Card other) {
        return isSameCard(other);
    }

    public boolean matches(Card other) {
        return isSameCard(other);
    }

    /** The same suit and rank, from either deck. */
    public boolean isSimilarTo(Card other) {
        return other != null && rank == other.rank && suit.equals(other.suit);
    }

    /** Shows the face when the card is open, else the back. */
    public void refreshView() {
        if (open) {
            if (isJoker()) {
                image.setImageResource(suit.equals("jb") ? R.drawable.card_jokerb : R.drawable.card_jokerr);
            } else {
                // The drawable name is built from suit and rank, for example "l12_th".
                // getIdentifier looks it up at run time and gives 0 when no drawable matches.
                image.setImageResource(getResources().getIdentifier(suit + rank + "_th", "drawable", getContext().getPackageName()));
            }
        } else {
            image.setImageResource(blindCards[GamePreferences.getBlindCardBkg()]);
        }
    }

    public void showFace() {
        open = true;
        refreshView();
    }

    public void reveal() {
        showFace();
    }

    public void refreshFace() {
        showFace();
    }

    public void updateFaceImage() {
        showFace();
    }

    public void flipFace() {
        showFace();
    }

    public void applyTint(PorterDuff.Mode mode, CardColor color) {
        // Yellow is the only CardColor, so score_yellow is applied whatever color is passed.
        image.setColorFilter(getResources().getColor(R.color.score_yellow), mode);
    }

    public void clearHighlight() {
        image.clearColorFilter();
    }

    /** The tint applyTint set on the face, null when there is none. */
    public ColorFilter getColorFilter() {
        return image.getColorFilter();
    }

    /** Drops the selection and its tint and sets the card level again. */
    public void clearSelection() {
        setSelected(false);
        image.clearColorFilter();
        lower();
    }

    public void resetState() {
        clearSelection();
    }

    public void resetLayout() {
        clearSelection();
        setRotation(0);
    }

    /** Raised above the other cards of the hand. */
    public void lift() {
        // Lifts by a tenth of the card height: a card 200 pixels tall rises by 20. Before setCard
        // the height is 0 and the card does not rise.
        setTranslationZ(cardHeight * 0.1f);
    }

    public void lower() {
        setTranslationZ(0);
    }

    /** A card taken from a pile into the hand: open, untinted and upright. */
    public void prepareForDrag() {
        resetLayout();
        showFace();
    }

    /** A card laid in a meld: open, unselected and untinted. */
    public void prepareForMeld() {
        clearSelection();
        showFace();
    }

    public void disableTouch() {
        setOnTouchListener(null);
        setClickable(false);
    }

    /** A card on its way to another place: it takes no more touches. */
    public void lockCard() {
        disableTouch();
    }

    /** A card going back into the draw pile: closed, unselected, with its own points again. */
    public void resetForDeck() {
        resetLayout();
        // Undoes points that setRunPoints or setpointsOfTrio gave while the card sat in a meld.
        point = basePoint(rank);
        open = false;
        refreshView();
    }

    @Override
    public String toString() {
        return suit + "-" + rank;
    }

    /** Points of a card left alone: an ace 11, a face card 10, a joker 0, others their rank. */
    static int basePoint(int rank) {
        // Examples: ace 11, 7 counts 7, queen (12) counts 10, joker 0.
        if (rank == JOKER_RANK) return 0;
        if (rank == 1) return 11;
        return Math.min(rank, 10);
    }

    public static ArrayList<Card> findJokers(ArrayList<Card> cards) {
        ArrayList<Card> jokers = new ArrayList<>();
        for (Card card : cards) {
            if (card.isJoker()) jokers.add(card);
        }
        return jokers;
    }

    public static ArrayList<Card> getJokers(ArrayList<Card> cards) {
        return findJokers(cards);
    }

    /** The cards that can fill any place of a meld, which are the jokers. */
    public static ArrayList<Card> findPairCards(ArrayList<Card> cards) {
        return findJokers(cards);
    }

    public static ArrayList<Card> findNaturalCards(ArrayList<Card> cards) {
        ArrayList<Card> naturals = new ArrayList<>(cards);
        // Card defines no equals, so removeAll removes these very objects. The copy of the same
        // card from the other deck is a different object.
        naturals.removeAll(findJokers(cards));
        return naturals;
    }

    public static ArrayList<Card> getNonJokers(ArrayList<Card> cards) {
        return findNaturalCards(cards);
    }

    /**
     * Cards that no other card can join: no card of the same rank, and no card of the same suit
     * within two ranks (the ace counts as 1 and as 14). Jokers are never isolated.
     */
    public static ArrayList<Card> findIsolated(ArrayList<Card> cards) {
        ArrayList<Card> isolated = new ArrayList<>();
        for (Card card : cards) {
            if (card.isJoker()) continue;
            boolean alone = true;
            for (Card other : cards) {
                // A card is not its own neighbour, and jokers do not make a natural card joinable.
                if (other == card || other.isJoker()) continue;
                // The second test reaches across the ace. Ace and queen of one suit differ by 11
                // in rank but by 2 in temp rank (14 and 12), so neither is isolated.
                if (other.rank == card.rank || (other.suit.equals(card.suit)
                        && (Math.abs(other.rank - card.rank) <= 2 || Math.abs(other.getTempRank() - card.getTempRank()) <= 2))) {
                    alone = false;
                    break;
                }
            }
            if (alone) isolated.add(card);
        }
        return isolated;
    }

    /** The jokers at either end of a meld, which a natural card may take the place of. */
    public static ArrayList<Card> getEndCards(ArrayList<Card> meld) {
        ArrayList<Card> ends = new ArrayList<>();
        // An empty meld has no ends.
        if (meld.isEmpty()) return ends;
        if (meld.get(0).isJoker()) ends.add(meld.get(0));
        Card last = meld.get(meld.size() - 1);
        // The size check keeps a one-card meld from listing its single joker twice.
        if (meld.size() > 1 && last.isJoker()) ends.add(last);
        return ends;
    }

    public static ArrayList<Card> copyOf(ArrayList<Card> cards) {
        return new ArrayList<>(cards);
    }

    public static ArrayList<Card> cloneList(ArrayList<Card> cards) {
        return new ArrayList<>(cards);
    }

    /** Every card gets the points it counts when left alone. */
    public static void resetPoints(ArrayList<Card> cards) {
        for (Card card : cards) card.point = basePoint(card.rank);
    }

    /**
     * Points along a run in the list's order, the ace counting 1: a natural card counts its rank
     * (a face card 10), a joker one more than the card before it, or one less than the card after
     * it when it leads the list; no card counts above 10.
     */
    public static void setPointsOfSeq(ArrayList<Card> cards) {
        setRunPoints(cards, false);
    }

    /** As setPointsOfSeq, for a run that ends with the ace above the king: the ace counts 11. */
    public static void setPointsOfAKQSeq(ArrayList<Card> cards) {
        setRunPoints(cards, true);
    }

    private static void setRunPoints(ArrayList<Card> cards, boolean aceHigh) {
        for (Card card : cards) {
            // Natural cards are scored in a first pass, so a joker can read the point of any
            // natural card beside it.
            if (!card.isJoker()) card.point = card.rank == 1 ? (aceHigh ? 11 : 1) : Math.min(card.rank, 10);
        }
        // Left to right, so a joker after a joker reads the value just given. For example, 5,
        // joker, joker scores 5, 6, 7, and joker, 4, 5 scores 3, 4, 5. Two leading jokers score 0
        // and 1.
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            if (!card.isJoker()) continue;
            int point = 0;
            if (i > 0) {
                point = cards.get(i - 1).point + 1;
            } else if (cards.size() > 1 && !cards.get(1).isJoker()) {
                point = cards.get(1).point - 1;
            }
            // Clamped to 0..10, or 0..11 when the ace is high. A joker after the queen would be 11
            // but counts 10, and a joker before an ace counting 1 counts 0.
            card.point = Math.max(0, Math.min(point, aceHigh ? 11 : 10));
        }
    }

    /** In a group of one rank, each joker counts what the natural cards count. */
    public static void setpointsOfTrio(ArrayList<Card> cards) {
        // Takes the last natural card. In a group of one rank they all agree. With only jokers,
        // each joker counts 0.
        int point = 0;
        for (Card card : cards) {
            if (!card.isJoker()) point = basePoint(card.rank);
        }
        for (Card card : cards) {
            if (card.isJoker()) card.point = point;
        }
    }

    /** The natural order: highest rank first (jokers lead), then by suit code. */
    @Override
    public int compareTo(Card other) {
        // Ranks are at most 20, so the subtraction cannot overflow. Higher ranks come first.
        return rank != other.rank ? other.rank - rank : getSuitInt() - other.getSuitInt();
    }

    /** Highest rank first (jokers lead), then by suit code: the natural order. */
    public static void sortByRank(ArrayList<Card> cards) {
        Collections.sort(cards);
    }

    /** Highest temp rank first, the ace above the king, so runs are walked from the top down. */
    public static void sortByTempRank(ArrayList<Card> cards) {
        // Jokers (20) still lead, then the ace (14), king, queen and so on.
        Collections.sort(cards, (a, b) -> a.getTempRank() != b.getTempRank() ? b.getTempRank() - a.getTempRank() : a.getSuitInt() - b.getSuitInt());
    }

    /** Cards of one rank next to each other, highest rank first, so groups can be read off. */
    public static void sortForTrios(ArrayList<Card> cards) {
        sortByRank(cards);
    }

    /** A sorted copy: mode 1 by rank as sortByRank, any other mode in the hand order of sortCards. */
    public static ArrayList<Card> sortBy(ArrayList<Card> cards, int mode) {
        // The caller's list is left in its order.
        ArrayList<Card> sorted = new ArrayList<>(cards);
        if (mode == 1) sortByRank(sorted);
        else sortCards(sorted);
        return sorted;
    }

    /** The hand order: by suit code (hearts first, spades last), then by rank, jokers at the end. */
    public static void sortCards(ArrayList<Card> cards) {
        Collections.sort(cards, (a, b) -> {
            // A joker sorts after every natural card. Two jokers fall through to the suit test, so
            // the red one comes before the black one.
            if (a.isJoker() != b.isJoker()) return a.isJoker() ? 1 : -1;
            // Descending suit code: hearts, clubs, diamonds, then spades.
            if (a.getSuitInt() != b.getSuitInt()) return b.getSuitInt() - a.getSuitInt();
            return a.rank - b.rank;
        });
    }
}
