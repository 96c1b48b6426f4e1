/*
 * Models a Tonk card as a frame holding one full-size image, with the hand rules as static helpers
 * over lists of cards. init parses the key, sets the point value and shows the back, while
 * showFace looks up the face by resource name each time it runs. Meld colouring puts a tag both on
 * the view and in tempTag, and clearHighlight removes only the view tag. findMelds tries two
 * greedy orders over a working copy, runs then groups and groups then runs, and keeps the split
 * with more points; computeHandValues then counts what is left loose. Sorting returns new lists
 * and never reorders the caller's list.
 */
package cardtable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.turns.MeldItem;
import utility.GamePreferences;

/**
 * One Tonk card. Its key is "suit-rank": suits k (spades), l (hearts), c (clubs) and f (diamonds),
 * ranks 1 (ace) to 13; toString gives the key back. A card counts its rank in points, a face card
 * 10. In a run the ace goes below the 2 or above the king (temp rank 14). The face is the suit and
 * rank thumbnail (k1_th ... f13_th) in an image that fills the card, a closed card shows the chosen
 * back.
 *
 * The static part holds the hand rules: groups (three or four of a rank, type 1), runs (three or
 * more of a suit in a row, type 2), hand points and the sort orders.
 */
@SuppressLint("ViewConstructor")
public class Card extends FrameLayout implements Comparable<Card> {

    /**
     * The type codes that meld() stores on each MeldItem, so a caller can tell a group from a run.
     */
    public static final int GROUP = 1;
    public static final int RUN = 2;

    /**
     * The 52 keys in blocks of thirteen per suit. Each entry is a valid input to init, and
     * toString gives it back.
     */
    public static String[] DECK = {
            "k-1", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13",
            "l-1", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13",
            "c-1", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13",
            "f-1", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13"};

    /**
     * Back images indexed by GamePreferences.getBlindCardBkg(). The stored index must lie in 0..4
     * or showBack throws ArrayIndexOutOfBoundsException.
     */
    static final int[] blindCards = {R.drawable.blind_card_1, R.drawable.blind_card_2,
            R.drawable.blind_card_3, R.drawable.blind_card_4, R.drawable.blind_card_5};

    public enum TintColor {Yellow}

    private String suit = "";
    private int rank = -1;
    /**
     * init sets this to the rank capped at 10, so jack, queen and king each count 10 and an ace
     * counts 1. setPoint can override it, and sumPoints reads only this field.
     */
    private int point;
    private int cardWidth;
    private int cardHeight;
    /**
     * Holds the last tag given to setColorFilter. clearHighlight clears the view tag but leaves
     * this field, so getTempTag still reports the earlier colour.
     */
    private String tempTag;
    private final ImageView image;

    public Card(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Reads a "suit-rank" key; a dealt card starts face down. */
    public void init(String key, int height, int width) {
        // Example: "f-12" gives suit "f" and rank 12. A key without '-' throws
        // ArrayIndexOutOfBoundsException, and a non-numeric rank throws NumberFormatException.
        String[] parts = key.split("-");
        suit = parts[0];
        rank = Integer.parseInt(parts[1]);
        // Example: "f-12" gives point 10, "k-7" gives 7 and "k-1" gives 1, since the ace counts
        // low for points.
        point = Math.min(rank, 10);
        cardHeight = height;
        cardWidth = width;
        showBack();
    }

    /** A face-up copy of a card, as the score card draws it. */
    public void setupCard(String key, int height, int width) {
        // init shows the back first, and showFace replaces it at once, so the card is never seen
        // face down.
        init(key, height, width);
        showFace();
    }

    public String getSuit() {
        return suit;
    }

    public int getRank() {
        return rank;
    }

    /** The rank with the ace above the king. */
    public int getTempRank() {
        // Example: an ace gives 14, so Q-K-A reads 12, 13, 14 for the run checks. Every other card
        // keeps its rank.
        return rank == 1 ? 14 : rank;
    }

    /** 0 spades, 1 diamonds, 2 clubs, 3 hearts. */
    public int getSuitInt() {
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

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void showFace() {
        // The id is looked up on every call from suit and rank, so "c-10" finds c10_th.
        // getIdentifier returns 0 when no drawable has that name.
        image.setImageResource(getResources().getIdentifier(suit + rank + "_th", "drawable", getContext().getPackageName()));
    }

    public void showBack() {
        image.setImageResource(blindCards[GamePreferences.getBlindCardBkg()]);
    }

    public void flipFace() {
        showFace();
    }

    /** Turned face up as it leaves the stock. */
    public void flipToFront() {
        // Clears any half-turn left by the flip animation before the face is set.
        setRotationY(0);
        showFace();
    }

    /** Thrown on the discard: face up and flat. */
    public void flipOut() {
        // resetState first drops the lift, tint, tag, rotations and scale, so the discard lies
        // flat and plain.
        resetState();
        showFace();
    }

    /** The card is about to turn over: its face is set while it is edge-on. */
    public void prepareFlip() {
        showFace();
    }

    /** The card has come into sight at its seat. */
    public void onShown() {
        // Sets the card back to fully opaque. Nothing in this class makes it transparent.
        setAlpha(1f);
    }

    /** Tints the card, as for a card the player may take. */
    public void setTint(PorterDuff.Mode mode, TintColor color) {
        // Replaces any meld colour already on the card. The tint stays until clearColorFilter,
        // clearTint, clearHighlight or a reset removes it.
        image.setColorFilter(getResources().getColor(R.color.score_yellow), mode);
    }

    public void applyTint(PorterDuff.Mode mode, TintColor color) {
        setTint(mode, color);
    }

    /** Marks the card as part of a meld: "GREEN" for the first meld, "ORANGE" for later ones. */
    public void setColorFilter(String tag) {
        tempTag = tag;
        setTag(tag);
        // Any tag other than "GREEN", including null, takes the second, fixed colour. MULTIPLY
        // darkens the face toward the chosen colour instead of covering it.
        image.setColorFilter("GREEN".equals(tag) ? getResources().getColor(R.color.chipsgreen) : 0xFFFFA500, PorterDuff.Mode.MULTIPLY);
    }

    /** The meld colour this card last had. */
    public String getTempTag() {
        return tempTag;
    }

    public void clearColorFilter() {
        image.clearColorFilter();
    }

    public void clearTint() {
        clearColorFilter();
    }

    public void clearHighlight() {
        clearColorFilter();
        // The view tag is set to null so a later getTag check sees no meld colour, while tempTag
        // keeps its value.
        setTag(null);
    }

    /** Raised above the hand, as a selected card. */
    public void raise() {
        // The lift is a fifth of the height given to init. Example: a height of 150 lifts the card
        // 30 px; before init cardHeight is 0 and the card does not move.
        setTranslationY(-cardHeight * 0.2f);
    }

    /** Level again and untinted. */
    public void clearSelection() {
        setTranslationY(0);
        clearHighlight();
    }

    public void resetState() {
        clearSelection();
        setRotation(0);
        setRotationY(0);
        setScaleX(1f);
        setScaleY(1f);
    }

    public void resetCard() {
        resetState();
    }

    public void reset() {
        resetState();
        // reset also makes the card visible again, which resetState and resetCard leave alone.
        setVisibility(VISIBLE);
    }

    @Override
    public String toString() {
        return suit + "-" + rank;
    }

    /** The natural order: by rank, the ace low, then by suit (getSuitInt). */
    @Override
    public int compareTo(Card other) {
        // Example: a spade 7 against a heart 7 compares suit codes 0 - 3 = -3, so the spade comes
        // first. An ace always sorts before a 2.
        return rank != other.rank ? rank - other.rank : getSuitInt() - other.getSuitInt();
    }

    public static boolean isSame(Card a, Card b) {
        // Compares by value, not identity, so two separate Card views built from one key match. A
        // null on either side gives false.
        return a != null && b != null && a.rank == b.rank && a.suit.equals(b.suit);
    }

    public static boolean isSameCard(Card a, Card b) {
        return isSame(a, b);
    }

    public static boolean containsCard(ArrayList<Card> cards, Card card) {
        // A linear scan with isSame, so it finds a card with the same key even when it is a
        // different object.
        for (Card c : cards) {
            if (isSame(c, card)) return true;
        }
        return false;
    }

    /** Two different cards of one rank. */
    public static boolean sameGroup(Card a, Card b) {
        // Compares references: an object is not a group with itself, but two separate views of
        // equal rank are.
        return a != b && a.rank == b.rank;
    }

    /** The two cards can sit in one meld: the same card, one rank, or neighbours in a suit. */
    public static boolean canPair(Card a, Card b) {
        // Examples: two 9s of different suits pair by rank. A heart king and heart ace pair
        // through getTempRank (13 and 14), and a spade ace and spade 2 pair by a rank difference
        // of one.
        if (a == b || a.rank == b.rank) return true;
        return a.suit.equals(b.suit) && (Math.abs(a.rank - b.rank) == 1 || Math.abs(a.getTempRank() - b.getTempRank()) == 1);
    }

    /** All cards share one rank. */
    public static boolean isSameRankSet(ArrayList<Card> cards) {
        // A null or empty list is never a set, but a single card passes; isValidSelection applies
        // the size limit.
        if (cards == null || cards.isEmpty()) return false;
        for (Card c : cards) {
            if (c.rank != cards.get(0).rank) return false;
        }
        return true;
    }

    /** All cards share one suit and follow in rank, the ace low (A-2-3) or high (Q-K-A). */
    public static boolean isSuitRun(ArrayList<Card> cards) {
        if (cards == null || cards.isEmpty()) return false;
        for (Card c : cards) {
            if (!c.suit.equals(cards.get(0).suit)) return false;
        }
        // Both readings are tried, so A-2-3 and Q-K-A pass. A wrap such as K-A-2 fails both,
        // because the low reading is 1, 2, 13 and the high reading is 2, 13, 14.
        return inSequence(cards, false) || inSequence(cards, true);
    }

    private static boolean inSequence(ArrayList<Card> cards, boolean aceHigh) {
        ArrayList<Integer> ranks = new ArrayList<>();
        // The ranks are sorted, so the order of the input cards does not matter. A repeated rank,
        // as in 5, 5, 6, fails the step test.
        for (Card c : cards) ranks.add(aceHigh ? c.getTempRank() : c.rank);
        Collections.sort(ranks);
        for (int i = 1; i < ranks.size(); i++) {
            // The right side is an int, so the boxed rank is unboxed and compared by value, not by
            // reference.
            if (ranks.get(i) != ranks.get(i - 1) + 1) return false;
        }
        return true;
    }

    public static boolean isRunMeld(ArrayList<Card> cards) {
        return isSuitRun(cards);
    }

    public static boolean isGroupMeld(ArrayList<Card> cards) {
        return isSameRankSet(cards);
    }

    /** Cards that can be laid down: a group or a run of at least three. */
    public static boolean isValidSelection(ArrayList<Card> cards) {
        // Example: k-7, l-7, f-7 pass as a group and c-4, c-5, c-6 as a run. Two cards fail, and
        // so do k-7, l-8, k-9.
        return cards != null && cards.size() >= 3 && (isSameRankSet(cards) || isSuitRun(cards));
    }

    /** A discard is a single card. */
    public static boolean isValidDiscard(ArrayList<Card> cards) {
        return cards != null && cards.size() == 1;
    }

    public static int sumPoints(ArrayList<Card> cards) {
        int sum = 0;
        // Reads the point field, so a value changed with setPoint counts. An empty list gives 0.
        for (Card c : cards) sum += c.point;
        return sum;
    }

    public static int handPoints(ArrayList<Card> cards) {
        return sumPoints(cards);
    }

    public static int totalPoints(ArrayList<Card> cards) {
        return sumPoints(cards);
    }

    /** The hand's points; on a knock the lowest count wins. */
    public static int countOf(ArrayList<Card> cards) {
        return sumPoints(cards);
    }

    /** "points=N" for the hand. */
    public static String scoreSummary(ArrayList<Card> cards) {
        return "points=" + sumPoints(cards);
    }

    /** The hand's points, then the points of its cards in no meld. */
    public static int[] computeHandValues(ArrayList<Card> cards) {
        // Works on a copy so the caller's list keeps every card. removeAll matches by identity,
        // and the melds hold the same objects as the hand.
        ArrayList<Card> loose = new ArrayList<>(cards);
        for (MeldItem meld : findMelds(cards)) loose.removeAll(meld.getCards());
        // Example: a hand of k-3, k-4, k-5, l-9, c-13 gives {3+4+5+9+10 = 31, 9+10 = 19}, since
        // the spade run is the only meld.
        return new int[]{sumPoints(cards), sumPoints(loose)};
    }

    /** Every rank held three or four times, one group each. */
    public static ArrayList<MeldItem> findSetMelds(ArrayList<Card> cards) {
        ArrayList<MeldItem> melds = new ArrayList<>();
        // Ranks are scanned low to high, so groups come out in rank order. Each group takes every
        // card of its rank, so four of a kind stays one meld instead of splitting.
        for (int rank = 1; rank <= 13; rank++) {
            ArrayList<Card> group = new ArrayList<>();
            for (Card c : cards) {
                if (c.rank == rank) group.add(c);
            }
            if (group.size() >= 3) melds.add(meld(group, GROUP));
        }
        return melds;
    }

    /** Every longest run of three or more in a suit; a run through the king may end on the ace. */
    public static ArrayList<MeldItem> findRunMelds(ArrayList<Card> cards) {
        ArrayList<MeldItem> melds = new ArrayList<>();
        for (String s : new String[]{"k", "l", "c", "f"}) {
            // Slots 1..13 are indexed by rank, and slot 14 mirrors the ace so a run can end K-A;
            // slot 0 is unused. Only the first card of each rank in the suit is kept.
            Card[] byRank = new Card[15];
            for (Card c : cards) {
                if (c.suit.equals(s) && c.rank >= 1 && c.rank <= 13 && byRank[c.rank] == null) byRank[c.rank] = c;
            }
            byRank[14] = byRank[1];
            ArrayList<Card> run = new ArrayList<>();
            for (int r = 1; r <= 14; r++) {
                // At 14 the ace is skipped when it is already in the current run (a full A through
                // K), or when the suit holds both 2 and 3, so the ace stays in the low A-2-3 run.
                // Example: spades A, Q, K with no 2 or 3: r 1 gives [A], r 2 ends it as too short,
                // r 12 and 13 give [Q, K], and r 14 adds the ace for Q-K-A.
                if (byRank[r] != null && !(r == 14 && (run.contains(byRank[14]) || byRank[2] != null && byRank[3] != null))) {
                    run.add(byRank[r]);
                } else {
                    // Any gap closes the current run, and only runs of three or more are kept.
                    if (run.size() >= 3) melds.add(meld(run, RUN));
                    run = new ArrayList<>();
                }
            }
            // Closes a run that reaches the king or the high ace, since the loop ends without
            // meeting a gap.
            if (run.size() >= 3) melds.add(meld(run, RUN));
        }
        return melds;
    }

    /**
     * The melds of a hand that share no card: runs first then groups of what is left, or groups
     * first then runs, whichever lays down more points.
     */
    public static ArrayList<MeldItem> findMelds(ArrayList<Card> cards) {
        ArrayList<MeldItem> runsFirst = pick(cards, true);
        ArrayList<MeldItem> groupsFirst = pick(cards, false);
        // On a tie the runs-first split is kept, because only a strictly larger groups-first total
        // replaces it.
        return points(groupsFirst) > points(runsFirst) ? groupsFirst : runsFirst;
    }

    public static ArrayList<MeldItem> buildMelds(ArrayList<Card> cards) {
        return findMelds(cards);
    }

    public static ArrayList<MeldItem> findGroups(ArrayList<Card> cards) {
        return findMelds(cards);
    }

    public static ArrayList<MeldItem> findMeldGroups(ArrayList<Card> cards) {
        return findMelds(cards);
    }

    /** As findMelds, or null when the hand holds no meld. */
    public static ArrayList<MeldItem> findCompleteMelds(ArrayList<Card> cards) {
        // Returns null instead of an empty list, so callers must check for null before iterating.
        ArrayList<MeldItem> melds = findMelds(cards);
        return melds.isEmpty() ? null : melds;
    }

    private static ArrayList<MeldItem> pick(ArrayList<Card> cards, boolean runsFirst) {
        ArrayList<Card> left = new ArrayList<>(cards);
        ArrayList<MeldItem> melds = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            // When runsFirst is true, pass 0 looks for runs and pass 1 for groups; otherwise the
            // order is reversed. The second pass only sees the cards the first one left.
            ArrayList<MeldItem> found = (pass == 0) == runsFirst ? findRunMelds(left) : findSetMelds(left);
            for (MeldItem m : found) {
                // Within one pass the melds share no cards, so each removal takes out only that
                // meld's cards from the working copy.
                left.removeAll(m.getCards());
                melds.add(m);
            }
        }
        return melds;
    }

    private static int points(ArrayList<MeldItem> melds) {
        int sum = 0;
        for (MeldItem m : melds) sum += m.getTotalPoints();
        return sum;
    }

    private static MeldItem meld(ArrayList<Card> cards, int type) {
        // The card list is stored as given. Both finders start a new list after each meld, so no
        // two MeldItems share a list.
        MeldItem item = new MeldItem();
        item.setCards(cards);
        item.setType(type);
        return item;
    }

    /** Sorted copy: by rank (then suit), or by colour, red suits then black, each in rank order. */
    public static ArrayList<Card> sortCards(ArrayList<Card> cards, SortKey key) {
        // A new list, so the caller's order is kept; the card objects themselves are shared.
        ArrayList<Card> sorted = new ArrayList<>(cards);
        Comparator<Card> byRank = Card::compareTo;
        if (key == SortKey.COLOR) {
            // Cards of one suit fall back to byRank, which orders them by rank. Cards of different
            // suits order by colourOrder, so byRank's suit tie-break never decides anything here.
            Collections.sort(sorted, (a, b) -> a.getSuitInt() != b.getSuitInt()
                    ? colourOrder(a) - colourOrder(b) : byRank.compare(a, b));
        } else {
            Collections.sort(sorted, byRank);
        }
        return sorted;
    }

    /** Hearts, diamonds, spades, clubs: the colours alternate no more than once. */
    private static int colourOrder(Card c) {
        // Maps getSuitInt codes: 3 (hearts) to 0, 1 (diamonds) to 1, 0 (spades) to 2, and 2
        // (clubs) to 3.
        switch (c.getSuitInt()) {
            case 3:
                return 0;
            case 1:
                return 1;
            case 0:
                return 2;
            default:
                return 3;
        }
    }
}
