/*
 * Draws one card of a 24-card, four-suit, six-rank deck as an Android view, and provides static
 * helpers that group lists of such cards into five-card runs, rank 3 and rank 4 pairs, and quads.
 * initCard sets a card up: it parses a "suit-rank" key, inflates the layout, sizes the parts from
 * the given width and draws the face through showBlankCard. Several display methods call
 * ensureViews first, so they also work on a card whose layout was never inflated. Face drawing,
 * highlight tints and the glow all act on the same child views and the shared highlight field, and
 * the label's highlight colour is reapplied on each redraw. sortCards sorts its list in place,
 * while the extract and group helpers copy their input and remove matched cards only from that
 * copy.
 */
package cards3;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utility.GamePreferences;
import utility.GameUtils;

/**
 * Represents a single Trick playing card in the UI.
 * <p>
 * Handles layout inflation, card image display, animations,
 * color filtering, comparison logic, and meld extraction helpers.
 */
public class TrickCardView extends FrameLayout implements Serializable, Comparable<TrickCardView> {

    /**
     * Card identifiers in "suit-rank" format (e.g., "k-1", "l-3").
     */
    public static String[] cardNames = new String[]{
            "k-1", "k-2", "k-3", "k-4", "k-5", "k-6",
            "l-1", "l-2", "l-3", "l-4", "l-5", "l-6",
            "f-1", "f-2", "f-3", "f-4", "f-5", "f-6",
            "c-1", "c-2", "c-3", "c-4", "c-5", "c-6"
    };

    /**
     * Drawable resources for each base card image.
     */
    public static int[] cardImages = new int[]{
            R.drawable.k1_th, R.drawable.k10_th,
            R.drawable.k13_th, R.drawable.k12_th,
            R.drawable.k11_th, R.drawable.k9_th,
            R.drawable.l1_th, R.drawable.l10_th,
            R.drawable.l13_th, R.drawable.l12_th,
            R.drawable.l11_th, R.drawable.l9_th,
            R.drawable.f1_th, R.drawable.f10_th,
            R.drawable.f13_th, R.drawable.f12_th,
            R.drawable.f11_th, R.drawable.f9_th,
            R.drawable.c1_th, R.drawable.c10_th,
            R.drawable.c13_th, R.drawable.c12_th,
            R.drawable.c11_th, R.drawable.c9_th
    };

    /**
     * Drawable resources for card back variations.
     */
    public static int[] blindCardImages = new int[]{
            R.drawable.blind_card_1_trick, R.drawable.blind_card_2_trick,
            R.drawable.blind_card_3_trick, R.drawable.blind_card_4_trick,
            R.drawable.blind_card_5_trick
    };

    /**
     * Card suit codes.
     */
    public static String[] suits = new String[]{"k", "l", "f", "c"};

    /**
     * Type of deck this card belongs to (used for multi-deck logic).
     */
    public enum DeckType {
        DECK_ONE,
        DECK_TWO
    }

    /**
     * Visual states used to highlight cards, such as selection or meld display.
     */
    public enum HighlightType {
        Black,
        Green,
        Meld1,
        Meld2,
        Meld3,
        Meld4,
        Meld5,
        /**
         * Blank is the state set by initCard and resetColors; it gives the plain red_suite or
         * black_suite text colour and, in applyColorFilter, the blackbkg tint.
         */
        Blank,
        /**
         * Black_Center only changes the label colour in setColorFilterText; applyColorFilter has
         * no branch for it and so gives it the blackbkg tint.
         */
        Black_Center
    }

    /**
     * Supplies the layout inflater and the package name used to look up drawables by name, so
     * every drawing method depends on it being set by the constructor.
     */
    private Activity activity;

    /**
     * Card suit identifier.
     */
    private String suit;

    /**
     * Numeric rank of the card (1-6).
     */
    private int rank;

    /**
     * Deck origin of this card instance.
     */
    public DeckType deckType;

    /**
     * Current highlight state of the card.
     */
    private HighlightType highlight;

    /**
     * Set by initCard; all margins and text sizes are scaled from width, so they all come out as 0
     * when ensureViews inflates a card that never had initCard called.
     */
    private int width;
    /**
     * Only read by layoutMainCard, which assigns it to the main frame's layout width.
     */
    private int height;

    /**
     * Fully transparent by default; it is only stored and returned through getColoFilterColor and
     * setColoFilterColor, and no tint call here reads it.
     */
    int colorFilterColor = Color.parseColor("#00000000");

    // UI components for card rendering
    private FrameLayout simpleCardFrame;
    /**
     * Child views bound from the inflated layout; all are null until inflateCardView runs, and
     * ensureViews treats a null base image as not yet inflated.
     */
    private ImageView suiteSmallImage;
    private ImageView suiteImage;
    private ImageView jokerCardView;
    private ImageView glowImage;
    private ImageView faceCardImage;
    private ImageView ringImage;
    private ImageView baseImage;
    private TextView suiteText;
    private FrameLayout mainCardFrame;

    /**
     * The running pulse animator, kept so a later startGlow or stopGlow can cancel it; null while
     * no glow is running.
     */
    private ValueAnimator glowAnimator;

    /**
     * Creates a trick card view attached to the ancestor activity.
     */
    public TrickCardView(Activity activity) {
        super(activity);
        // No layout is inflated here, so initCard or ensureViews must run before any child view
        // exists.
        this.activity = activity;
    }

    /**
     * Updates suit label and icons based on rank and suit.
     * Also applies appropriate text color and layout adjustments.
     */
    private void updateSuiteDisplay() {
        // Display suite symbol on top-left
        if (getRank() == 1) {
            // Picks the corner label from the rank: 1 gives A, 3 gives K, 4 gives Q, 5 gives J, 6
            // gives 9 and 2 gives "="; a rank outside 1 to 6 keeps the old text and skips the
            // layout step.
            getTrick_tvCardSuite().setText("A");
            // Each branch also resizes the label, because applyRankLayout recomputes its margins
            // and text size from the current width.
            applyRankLayout();
        } else if (getRank() == 5) {
            getTrick_tvCardSuite().setText("J");
            applyRankLayout();
        } else if (getRank() == 4) {
            getTrick_tvCardSuite().setText("Q");
            applyRankLayout();
        } else if (getRank() == 3) {
            getTrick_tvCardSuite().setText("K");
            applyRankLayout();
        } else if (getRank() == 2) {
            getTrick_tvCardSuite().setText("=");
            applyRankLayout();
        } else if (getRank() == 6) {
            getTrick_tvCardSuite().setText("9");
            applyRankLayout();
        }

        // The same drawable, looked up by name at run time, goes to both the centre and the small
        // corner image; getSuitInt maps l, f, c and k to 0 to 3 and any other suit to 0, so an
        // unknown suit shows the index 0 image.
        String drawable = "";

        // Display center and small suit icons
        if (getSuitInt() == 0) {
            drawable = "iv_hearts_suite_trick";
            getTrick_ivCardSuite().setImageResource(getResources().
                    getIdentifier(drawable, "drawable", activity.getPackageName()));
            getTrick_ivCardSuiteSmall().setImageResource(getResources().
                    getIdentifier(drawable, "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 1) {
            drawable = "iv_club_suite_trick";
            getTrick_ivCardSuite().setImageResource(getResources().
                    getIdentifier(drawable, "drawable", activity.getPackageName()));
            getTrick_ivCardSuiteSmall().setImageResource(getResources().
                    getIdentifier(drawable, "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 2) {
            drawable = "iv_diamond_suite_trick";
            getTrick_ivCardSuite().setImageResource(getResources().
                    getIdentifier(drawable, "drawable", activity.getPackageName()));
            getTrick_ivCardSuiteSmall().setImageResource(getResources().
                    getIdentifier(drawable, "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 3) {
            drawable = "iv_spade_suite_trick";
            getTrick_ivCardSuite().setImageResource(getResources().
                    getIdentifier(drawable, "drawable", activity.getPackageName()));
            getTrick_ivCardSuiteSmall().setImageResource(getResources().
                    getIdentifier(drawable, "drawable", activity.getPackageName()));
        }
        // Reapplies the text colour for the stored highlight, so a redraw of the face keeps the
        // label's highlight colour.
        setColorFilterText(highlight);
    }

    /**
     * Adjusts layout constraints for text-based ranks (Ace, Jack, Queen, King, etc.).
     */
    private void applyRankLayout() {
        // Dispatches on rank to one of six layout helpers; every helper computes the same margins
        // and text size, and rank 6 reaches the default branch.
        if (getRank() == 1) {
            layoutAceText();
        } else if (getRank() == 5) {
            layoutJackText();
        } else if (getRank() == 4) {
            layoutQueenText();
        } else if (getRank() == 3) {
            layoutKingText();
        } else if (getRank() == 2) {
            layoutTwoText();
        } else {
            layoutDefaultText();
        }
    }

    /**
     * Default layout used for most rank text displays.
     */
    private void layoutDefaultText() {
        // Reference card height in scaled units; each margin below is a fraction of it applied to
        // width, so the label keeps its proportions at any card size.
        int orgHeight = BaseGameActivity.scale(112);
        int orgWidth = orgHeight * 87 / 112;

        // Integer maths truncates: if scale returned its argument, a width of 224 gives 224*8/112
        // = 16 px left margin, 224*3/112 = 6 px top margin and 224*36/112 = 72 px text.
        int leftPadding = width * BaseGameActivity.scale(8) / orgHeight;
        // Changes the label's existing LayoutParams in place; the cast throws ClassCastException
        // unless the label's parent gives it FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        layoutParams.leftMargin = leftPadding;

        int topPadding = width * BaseGameActivity.scale(3) / orgHeight;
        layoutParams.topMargin = topPadding;

        // COMPLEX_UNIT_PX makes the size a raw pixel count, so the display density does not scale
        // it again.
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, width * BaseGameActivity.scale(36) / orgHeight);
        // The font comes from the shared GamePreferences instance; if cardCharFont is null,
        // setTypeface falls back to the default family in bold.
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Adjusts layout for Ace rank display.
     */
    private void layoutAceText() {
        // Uses the same arithmetic as layoutDefaultText: margins of 8/112 and 3/112 of width and a
        // text size of 36/112 of width.
        int orgHeight = BaseGameActivity.scale(112);
        int orgWidth = orgHeight * 87 / 112;
        int leftPadding = width * BaseGameActivity.scale(8) / orgHeight;
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        layoutParams.leftMargin = leftPadding;

        int topPadding = width * BaseGameActivity.scale(3) / orgHeight;
        layoutParams.topMargin = topPadding;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, width * BaseGameActivity.scale(36) / orgHeight);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Jack label layout, reached from applyRankLayout for rank 5, with the same 8, 3 and 36 out of
     * 112 ratios.
     */
    private void layoutJackText() {
        int orgHeight = BaseGameActivity.scale(112);
        int orgWidth = orgHeight * 87 / 112;
        int leftPadding = width * BaseGameActivity.scale(8) / orgHeight;
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        layoutParams.leftMargin = leftPadding;

        int topPadding = width * BaseGameActivity.scale(3) / orgHeight;
        layoutParams.topMargin = topPadding;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, width * BaseGameActivity.scale(36) / orgHeight);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * King label layout for rank 3, again with the same ratios; changing one helper alone would
     * make only that rank's label differ.
     */
    private void layoutKingText() {
        int orgHeight = BaseGameActivity.scale(112);
        int orgWidth = orgHeight * 87 / 112;

        int leftPadding = width * BaseGameActivity.scale(8) / orgHeight;
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        layoutParams.leftMargin = leftPadding;

        int topPadding = width * BaseGameActivity.scale(3) / orgHeight;
        layoutParams.topMargin = topPadding;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, width * BaseGameActivity.scale(36) / orgHeight);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Queen label layout, reached from applyRankLayout for rank 4, with the shared ratios.
     */
    private void layoutQueenText() {
        int orgHeight = BaseGameActivity.scale(112);
        int orgWidth = orgHeight * 87 / 112;

        int leftPadding = width * BaseGameActivity.scale(8) / orgHeight;
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        layoutParams.leftMargin = leftPadding;

        int topPadding = width * BaseGameActivity.scale(3) / orgHeight;
        layoutParams.topMargin = topPadding;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, width * BaseGameActivity.scale(36) / orgHeight);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Layout for the rank 2 label, reached from applyRankLayout for rank 2, with the shared
     * ratios.
     */
    private void layoutTwoText() {
        int orgHeight = BaseGameActivity.scale(112);
        int orgWidth = orgHeight * 87 / 112;

        int leftPadding = width * BaseGameActivity.scale(8) / orgHeight;
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        layoutParams.leftMargin = leftPadding;

        int topPadding = width * BaseGameActivity.scale(3) / orgHeight;
        layoutParams.topMargin = topPadding;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, width * BaseGameActivity.scale(36) / orgHeight);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Applies scaled dimensions and margins to the main card layout elements.
     */
    private void layoutMainCard() {
        // Layout main card frame
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getTrick_frmMainCard().getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = height;

        // Display suite symbol on top-left
        int orgHeight = BaseGameActivity.scale(112);
        int orgWidth = orgHeight * 87 / 112;

        // Sets the corner label with the same 8, 3 and 36 out of 112 ratios as layoutDefaultText;
        // applyRankLayout later writes the same values again.
        int leftPadding = width * BaseGameActivity.scale(8) / orgHeight;
        FrameLayout.LayoutParams layoutParams1 = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        layoutParams1.leftMargin = leftPadding;

        int topPadding = width * BaseGameActivity.scale(3) / orgHeight;
        layoutParams1.topMargin = topPadding;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, width * BaseGameActivity.scale(36) / orgHeight);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

        // Display suite symbol on center
        int height1 = width * BaseGameActivity.scale(55) / orgHeight;
        // The centre suit image is a square 55/112 of width, with 5/112 of width as bottom and
        // right margins; at width 224 and an identity scale that is 110 px square with 10 px
        // margins.
        FrameLayout.LayoutParams layoutParams2 = (LayoutParams) getTrick_ivCardSuite().getLayoutParams();
        layoutParams2.height = height1;

        int width1 = width * BaseGameActivity.scale(55) / orgHeight;
        layoutParams2.width = width1;

        int bottomPadding = width * BaseGameActivity.scale(5) / orgHeight;
        layoutParams2.bottomMargin = bottomPadding;

        int rightMargin = width * BaseGameActivity.scale(5) / orgHeight;
        layoutParams2.rightMargin = rightMargin;

        // Display small suite symbol
        int height2 = width * BaseGameActivity.scale(27) / orgHeight;
        // The small suit image is a 27/112 square placed 7/112 from the left and 43/112 from the
        // top; at width 224 that is 54 px square at left 14, top 86.
        FrameLayout.LayoutParams layoutParams3 = (LayoutParams) getTrick_ivCardSuiteSmall().getLayoutParams();
        layoutParams3.height = height2;

        int width2 = width * BaseGameActivity.scale(27) / orgHeight;
        layoutParams3.width = width2;

        int leftMargin = width * BaseGameActivity.scale(7) / orgHeight;
        layoutParams3.leftMargin = leftMargin;

        int topMargin = width * BaseGameActivity.scale(43) / orgHeight;
        layoutParams3.topMargin = topMargin;
    }

    /**
     * Checks whether a suit is already present in the provided card list.
     */
    public static boolean isNewSuit(TrickCardView currentItem, ArrayList<TrickCardView> cardList) {
        // Suits are compared with equals, so this returns false once any card in the list shares
        // the suit, and true for an empty list; rank and deck type are ignored.
        for (int i = 0; i < cardList.size(); i++) {
            if (cardList.get(i).getSuit().equals(currentItem.getSuit())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sorts cards by suit first, then by rank.
     */
    public static void sortCards(ArrayList<TrickCardView> cardsinHand) {
        // Orders ascending by getSuitInt (l, f, c, k, with unknown suits counted as l), then by
        // rank; cards with equal suit and rank keep their order because Collections.sort is
        // stable.
        try {
            Collections.sort(cardsinHand, new Comparator<TrickCardView>() {
                public int compare(TrickCardView k1, TrickCardView k2) {
                    if (k1.getSuitInt() > k2.getSuitInt())
                        return 1;
                    else if (k1.getSuitInt() < k2.getSuitInt())
                        return -1;
                    else {
                        if (k1.getRank() < k2.getRank())
                            return -1;
                        else if (k1.getRank() > k2.getRank())
                            return 1;
                        else {
                            return 0;
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // Any exception from the comparator, such as a null suit reaching getSuitInt, is
            // printed and swallowed, and the list may be left out of order.
            ex.printStackTrace();
        }
    }

    /**
     * Splits a list of cards into valid sequences of five consecutive ranks.
     */
    private static ArrayList<ArrayList<TrickCardView>> splitSequences(ArrayList<TrickCardView> cardsinHand) {
        // Works on a copy, so the caller's list keeps all its cards; the input should come from
        // one suit in ascending rank order, since findRunOfFive only steps through adjacent ranks.
        ArrayList<TrickCardView> remainingCards = new ArrayList<TrickCardView>(cardsinHand);
        ArrayList<ArrayList<TrickCardView>> arrSequenceCards = new ArrayList<ArrayList<TrickCardView>>();

        ArrayList<TrickCardView> set = findRunOfFive(remainingCards);

        while (set != null) {
            // removeAll matches by equals, which for these views is object identity, so a second
            // copy of a rank stays behind and can start another run; ranks 1,1,2,2,3,3,4,4,5,5
            // give two runs.
            remainingCards.removeAll(set);
            arrSequenceCards.add(set);

            // The loop ends once no five-card run is left; an empty input gives an empty list,
            // never null.
            set = findRunOfFive(remainingCards);
        }

        return arrSequenceCards;
    }

    /**
     * Extracts pairs representing King-Queen combinations for Trick.
     */
    public static ArrayList<ArrayList<TrickCardView>> extractTrickPairs(ArrayList<TrickCardView> cardsinHand) {
        // Pairs a rank 3 card with the rank 4 card right after it in suit-then-rank order; once a
        // pair is removed the scan restarts from the first card.
        ArrayList<TrickCardView> remainingCards = new ArrayList<TrickCardView>(cardsinHand);
        ArrayList<ArrayList<TrickCardView>> arrTrickCards = new ArrayList<>();

        sortCards(remainingCards);

        boolean isFind = true;
        while (isFind) {
            isFind = false;

            ArrayList<TrickCardView> tmpCardsinHand = new ArrayList<>();
            // Example: ranks 3,3,4,4 of one suit first pair the second 3 with the first 4, leaving
            // 3,4 for the next pass; a lone 3 or 4 stays unpaired, and an empty or one-card list
            // returns an empty result.
            for (int i = 0; i < remainingCards.size() - 1; i++) {
                if (remainingCards.get(i).getRank() == 3 && remainingCards.get(i + 1).getRank() == 4) {

                    tmpCardsinHand.add(remainingCards.get(i));
                    tmpCardsinHand.add(remainingCards.get(i + 1));

                    // Removes by identity from the working copy only, so the caller's list is
                    // untouched.
                    for (int j = 0; j < tmpCardsinHand.size(); j++) {
                        remainingCards.remove(tmpCardsinHand.get(j));
                    }

                    // Stores a copy because tmpCardsinHand is cleared straight after.
                    arrTrickCards.add(new ArrayList<>(tmpCardsinHand));
                    tmpCardsinHand.clear();
                    isFind = true;
                    break;
                }
            }
        }
        return arrTrickCards;
    }

    /**
     * Finds quads (four cards of the given rank in different suits).
     */
    public static ArrayList<ArrayList<TrickCardView>> extractQuads(ArrayList<TrickCardView> cardsinHand, int w_tmp) {
        // w_tmp is the rank to collect; only a group of exactly four cards of that rank in four
        // different suits is taken.
        ArrayList<TrickCardView> tmpCardsinHand = new ArrayList<>();
        ArrayList<TrickCardView> remainingCards = new ArrayList<TrickCardView>(cardsinHand);
        ArrayList<ArrayList<TrickCardView>> arrQuadsCards = new ArrayList<>();

        // Sorting by rank alone puts equal ranks next to each other; within a group the scan keeps
        // the first card of each suit, so eight cards of the target rank from two decks give two
        // quads, one per pass.
        Collections.sort(remainingCards, new RankComparator());

        int lastrank = -1;
        boolean isFind = true;

        while (isFind) {
            isFind = false;

            for (int i = 0; i < remainingCards.size(); i++) {
                TrickCardView k = remainingCards.get(i);
                // lastrank is -1 only for the very first card; on later passes it keeps the rank
                // of the last group seen, and a first card of a different rank simply starts a new
                // group.
                if (lastrank == -1) {
                    lastrank = k.getRank();
                    tmpCardsinHand.add(k);
                } else {
                    if (k.getRank() == lastrank) {
                        if (isNewSuit(k, tmpCardsinHand)) {
                            tmpCardsinHand.add(k);
                        }
                    } else {
                        // verify current run content
                        if (tmpCardsinHand.size() == 4 && tmpCardsinHand.get(0).getRank() == w_tmp) {
                            for (int j = 0; j < tmpCardsinHand.size(); j++) {
                                remainingCards.remove(tmpCardsinHand.get(j));
                            }

                            arrQuadsCards.add(new ArrayList<>(tmpCardsinHand));
                            tmpCardsinHand.clear();
                            isFind = true;
                            break;
                        }

                        // Any other finished group, including one of the target rank with fewer
                        // than four suits, is dropped and the current card starts the next group.
                        lastrank = k.getRank();
                        tmpCardsinHand.clear();
                        tmpCardsinHand.add(k);
                    }
                }
            }

            // The last group in rank order never meets a rank change, so it is checked here after
            // the scan; a hand whose highest rank is the target relies on this check.
            if (tmpCardsinHand.size() == 4 && tmpCardsinHand.get(0).getRank() == w_tmp) {
                for (int j = 0; j < tmpCardsinHand.size(); j++) {
                    remainingCards.remove(tmpCardsinHand.get(j));
                }

                arrQuadsCards.add(new ArrayList<>(tmpCardsinHand));
                tmpCardsinHand.clear();
                isFind = true;
            }
        }

        return arrQuadsCards;
    }

    /**
     * Distributes cards of non-final suits into grouped Trick pairs.
     */
    public static ArrayList<ArrayList<TrickCardView>> groupOtherSuits(ArrayList<TrickCardView> cardsinHand, String finalSuit) {
        // Buckets cards by suit code, leaving out finalSuit and any card whose suit is not k, l, c
        // or f.
        ArrayList<TrickCardView> arrHeart = new ArrayList<>();
        ArrayList<TrickCardView> arrClub = new ArrayList<>();
        ArrayList<TrickCardView> arrFlower = new ArrayList<>();
        ArrayList<TrickCardView> arrSpade = new ArrayList<>();
        ArrayList<ArrayList<TrickCardView>> arrAllCards = new ArrayList<>();

        for (TrickCardView k : cardsinHand) {
            // A null finalSuit throws NullPointerException as soon as a card with one of the four
            // suit codes is reached.
            if (k.getSuit().contentEquals("k") && !finalSuit.contentEquals("k")) {
                arrSpade.add(k);
            } else if (k.getSuit().contentEquals("l") && !finalSuit.contentEquals("l")) {
                arrHeart.add(k);
            } else if (k.getSuit().contentEquals("c") && !finalSuit.contentEquals("c")) {
                arrClub.add(k);
            } else if (k.getSuit().contentEquals("f") && !finalSuit.contentEquals("f")) {
                arrFlower.add(k);
            }
        }

        // Pairs are appended bucket by bucket in the order k, l, c, f; each bucket holds one suit,
        // so extractTrickPairs cannot pair across suits here.
        arrAllCards.addAll(extractTrickPairs(arrSpade));
        arrAllCards.addAll(extractTrickPairs(arrHeart));
        arrAllCards.addAll(extractTrickPairs(arrClub));
        arrAllCards.addAll(extractTrickPairs(arrFlower));

        return arrAllCards;
    }

    /**
     * Extracts pairs of a rank-5 card of suit "c" with a rank-4 card of suit "k".
     */
    public static ArrayList<ArrayList<TrickCardView>> extractFiveClubFourKing(ArrayList<TrickCardView> cardsinHand) {
        // Pairs the first rank 5 card of suit c with the first rank 4 card of suit k left in the
        // working copy, then restarts; two of each give two pairs, while three c fives and one k
        // four give one pair.
        ArrayList<TrickCardView> remainingCards = new ArrayList<TrickCardView>(cardsinHand);
        ArrayList<ArrayList<TrickCardView>> arrTrickCards = new ArrayList<>();

        boolean isFind = true;
        while (isFind) {
            isFind = false;

            ArrayList<TrickCardView> tmpCardsinHand = new ArrayList<>();

            // No sort is done, so pairing follows list order, and deck type plays no part.
            for (int i = 0; i < remainingCards.size(); i++) {
                if (remainingCards.get(i).getRank() == 5 && remainingCards.get(i).getSuit().contentEquals("c")) {
                    boolean isFoundFour = false;
                    for (int j = 0; j < remainingCards.size(); j++) {
                        if (remainingCards.get(j).getRank() == 4 && remainingCards.get(j).getSuit().contentEquals("k")) {
                            isFoundFour = true;
                            tmpCardsinHand.add(remainingCards.get(i));
                            tmpCardsinHand.add(remainingCards.get(j));

                            // Adds a copy before the temporary list is cleared.
                            arrTrickCards.add(new ArrayList<>(tmpCardsinHand));

                            for (int k = 0; k < tmpCardsinHand.size(); k++) {
                                remainingCards.remove(tmpCardsinHand.get(k));
                            }

                            tmpCardsinHand.clear();
                            isFind = true;
                            break;
                        }
                    }

                    // Leaves the outer scan as soon as a pair is taken because the removal shifted
                    // the indices; with no k four left, the scan moves on and the pass ends with
                    // isFind false.
                    if (isFoundFour) {
                        break;
                    }
                }
            }
        }

        return arrTrickCards;
    }

    /**
     * Extracts selected melds of a suite.
     */
    public static ArrayList<ArrayList<TrickCardView>> extractSuitMelds(ArrayList<TrickCardView> cardsinHand, String suite) {
        // Keeps only cards of the requested suit and sorts them so runs can be found; cards of
        // other suits are ignored.
        ArrayList<TrickCardView> remainingCards = new ArrayList<TrickCardView>();
        ArrayList<TrickCardView> allCards = new ArrayList<TrickCardView>(cardsinHand);
        for (TrickCardView k : allCards) {
            if (k.getSuit().contentEquals(suite)) {
                remainingCards.add(k);
            }
        }

        sortCards(remainingCards);
        ArrayList<ArrayList<TrickCardView>> arrAllCards = splitSequences(remainingCards);
        // splitSequences returns an empty list when there is no run, which leaves the remainder as
        // it is; removal is by identity, so second copies of run cards stay in the remainder.
        if (arrAllCards != null && arrAllCards.size() > 0) {
            // remove all found sequences
            for (int i = 0; i < arrAllCards.size(); i++) {
                remainingCards.removeAll(arrAllCards.get(i));
            }
        }

        // The full hand goes along as well, because extractSuitSets pairs from every card of the
        // suit, not only the leftovers; the result can be null.
        return extractSuitSets(remainingCards, cardsinHand, suite);
    }

    /**
     * Extracts sets of cards from a given suit.
     * Uses specific trick combinations if required ranks exist.
     */
    private static ArrayList<ArrayList<TrickCardView>> extractSuitSets(ArrayList<TrickCardView> remainingCards, ArrayList<TrickCardView> cardsinHand, String suite) {
        // arrSuits holds every card of the suit from the whole hand, including cards already used
        // in runs.
        ArrayList<TrickCardView> arrSuits = new ArrayList<>();
        ArrayList<TrickCardView> arrCardInHand = new ArrayList<TrickCardView>(cardsinHand);

        ArrayList<TrickCardView> aceCard = new ArrayList<>();
        ArrayList<TrickCardView> treeCard = new ArrayList<>();

        for (TrickCardView k : arrCardInHand) {
            if (k.getSuit().contentEquals(suite)) {
                arrSuits.add(k);
            }
        }

        if (remainingCards.size() > 0) {
            for (int i = 0; i < remainingCards.size(); i++) {
                // Counts leftover rank 3 cards into treeCard and leftover rank 4 cards into
                // aceCard.
                if (remainingCards.get(i).getRank() == 3) {
                    treeCard.add(remainingCards.get(i));
                }

                if (remainingCards.get(i).getRank() == 4) {
                    aceCard.add(remainingCards.get(i));
                }
            }

            // All three branches return the same pairing of the whole suit, so the outcome depends
            // only on whether exactly one leftover rank 3 or rank 4 exists: leftovers 3,4 or 3,3,4
            // qualify, while 3,3,4,4 does not.
            if (treeCard.size() == 1 && aceCard.size() == 1) {
                return extractTrickPairs(arrSuits);
            } else if (treeCard.size() == 1) {
                return extractTrickPairs(arrSuits);
            } else if (aceCard.size() == 1) {
                return extractTrickPairs(arrSuits);
            }
        }

        // Reached when there are no leftover cards or neither count is one; callers get null here,
        // not an empty list.
        return null;
    }

    /**
     * Extracts five-card runs (ranks 1 to 5) for a specified suit.
     */
    public static ArrayList<ArrayList<TrickCardView>> extractSuitSequences(ArrayList<TrickCardView> cardsinHand, String suite) {
        // Unlike extractSuitMelds, this returns the runs themselves, and an empty list when the
        // suit has none.
        ArrayList<TrickCardView> remainingCards = new ArrayList<TrickCardView>();
        ArrayList<TrickCardView> allCards = new ArrayList<TrickCardView>(cardsinHand);
        for (TrickCardView k : allCards) {
            if (k.getSuit().contentEquals(suite)) {
                remainingCards.add(k);
            }
        }

        sortCards(remainingCards);
        return splitSequences(remainingCards);
    }

    /**
     * Finds a sequence of exactly five consecutive ranks (AKQJ10).
     */
    private static ArrayList<TrickCardView> findRunOfFive(ArrayList<TrickCardView> cardsinHand) {
        // Expects cards of one suit in ascending rank order; rank 6 is skipped, so the only run
        // that can reach five cards is ranks 1 to 5.
        ArrayList<TrickCardView> tmpCardsinHand = new ArrayList<>();

        TrickCardView lastCard = null;
        for (int i = 0; i < cardsinHand.size(); i++) {
            if (cardsinHand.get(i).getRank() == 6) {
                continue;
            }

            if (lastCard == null) {
                lastCard = cardsinHand.get(i);
                tmpCardsinHand.add(lastCard);
            } else if (cardsinHand.get(i).getRank() != lastCard.getRank()) {
                if (lastCard.getRank() + 1 == cardsinHand.get(i).getRank()) {
                    lastCard = cardsinHand.get(i);
                    tmpCardsinHand.add(lastCard);
                } else {
                    // At a gap, a complete run is returned at once; otherwise the run restarts at
                    // this card, so 1,2,4,5 keeps only the part from 4 onward.
                    if (tmpCardsinHand.size() == 5) {
                        return tmpCardsinHand;
                    } else {
                        lastCard = cardsinHand.get(i);
                        tmpCardsinHand.clear();
                        tmpCardsinHand.add(lastCard);
                    }
                }
            }
        }

        // A run that reaches the end of the list is checked here; anything shorter than five,
        // including an empty list, gives null.
        if (tmpCardsinHand.size() == 5) {
            return tmpCardsinHand;
        } else {
            return null;
        }
    }

    /**
     * Helper comparator to sort only by rank.
     */
    public static class RankComparator implements Comparator<TrickCardView> {
        /**
         * Orders ascending by rank only, so cards of different suits with equal rank compare as
         * equal and keep their order under a stable sort.
         */
        @Override
        public int compare(TrickCardView k1, TrickCardView k2) {
            if (k1.getRank() > k2.getRank())
                return 1;
            else if (k1.getRank() < k2.getRank())
                return -1;
            else
                return 0;
        }
    }

    /**
     * Inflates the card layout and sets up view references.
     */
    private void inflateCardView() {
        // Inflated with a null parent and then added as a child; each call adds one more copy of
        // the layout and rebinds the view fields to the newest copy.
        FrameLayout frmView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.trick_item_card_view, null);

        mainCardFrame = (FrameLayout) frmView.findViewById(R.id.trick_frmMainCard);

        baseImage = (ImageView) frmView.findViewById(R.id.trick_ivCardBase);
        jokerCardView = (ImageView) frmView.findViewById(R.id.trick_ivJokerCard);

        simpleCardFrame = (FrameLayout) frmView.findViewById(R.id.trick_frmCardSimple);
        suiteText = (TextView) frmView.findViewById(R.id.trick_tvCardSuite);
        suiteImage = (ImageView) frmView.findViewById(R.id.trick_ivCardSuite);
        suiteSmallImage = (ImageView) frmView.findViewById(R.id.trick_ivCardSuiteSmall);

        faceCardImage = (ImageView) frmView.findViewById(R.id.trick_ivFaceCard);

        ringImage = (ImageView) frmView.findViewById(R.id.trick_ivRing);
        glowImage = (ImageView) frmView.findViewById(R.id.trick_ivGlow);

        // Turning off clipping lets children draw outside this view's bounds and padding.
        setClipToPadding(false);
        setClipChildren(false);

        addView(frmView);
    }

    /**
     * Shows face-down card variant.
     */
    public void showCardBack() {
        // Inflates on demand, so a card can be turned face down even when its views were never
        // built.
        ensureViews();

        // The index comes from GamePreferences.getBlindCardBkg and must be 0 to 4 to stay inside
        // blindCardImages.
        getTrick_ivCardBase().setImageResource(blindCardImages[GamePreferences.getBlindCardBkg()]);
        // Hiding the face frame and joker image leaves only the base image showing; showBlankCard
        // makes the face frame visible again.
        getTrick_frmCardSimple().setVisibility(GONE);
        getTrick_ivJokerCard().setVisibility(GONE);
    }

    /**
     * Applies color tints to various card components
     * based on highlight type.
     */
    public void applyColorFilter(PorterDuff.Mode colorFilterMode, HighlightType colorFilterType) {
        // Stores the highlight first; setColorFilterText below stores the same value again.
        this.highlight = colorFilterType;

        ensureViews();

        // Black, Blank, Black_Center and any other unmatched value all use blackbkg; only Green
        // and Meld1 to Meld5 pick other colours.
        int colorId = R.color.blackbkg;
        if (colorFilterType == HighlightType.Black) {
            colorId = R.color.blackbkg;
        } else if (colorFilterType == HighlightType.Green) {
            colorId = R.color.chipsgreen;
        } else if (colorFilterType == HighlightType.Meld1) {
            colorId = R.color.cardMeld1;
        } else if (colorFilterType == HighlightType.Meld2) {
            colorId = R.color.cardMeld2;
        } else if (colorFilterType == HighlightType.Meld3) {
            colorId = R.color.cardMeld3;
        } else if (colorFilterType == HighlightType.Meld4) {
            colorId = R.color.cardMeld4;
        } else if (colorFilterType == HighlightType.Meld5) {
            colorId = R.color.cardMeld5;
        } else if (colorFilterType == HighlightType.Blank) {
            colorId = R.color.blackbkg;
        }

        // The label is a TextView, so it gets a highlight text colour rather than a colour filter.
        setColorFilterText(colorFilterType);

        // Tints the base, centre suit, small suit and face images with the given mode; the ring
        // and glow images are left alone, and resetColors clears these four filters.
        getTrick_ivCardBase().setColorFilter(getResources().getColor(colorId), colorFilterMode);
        getTrick_ivCardSuite().setColorFilter(getResources().getColor(colorId), colorFilterMode);
        getTrick_ivCardSuiteSmall().setColorFilter(getResources().getColor(colorId), colorFilterMode);

        getTrick_ivFaceCard().setColorFilter(getResources().getColor(colorId), colorFilterMode);
    }

    /**
     * Sets basic card image and layout (no animations).
     */
    public void showBlankCard() {
        // Suit and rank must be set first, because getSuitInt reads the suit string and throws on
        // null.
        ensureViews();

        String drawable = "iv_blank_card_trick";
        getTrick_ivCardBase().setImageResource(getResources().
                getIdentifier(drawable, "drawable", activity.getPackageName()));

        getTrick_frmCardSimple().setVisibility(VISIBLE);
        getTrick_ivJokerCard().setVisibility(GONE);
        // Ranks 1, 2 and 6 show the centre suit image; ranks 3, 4 and 5 hide it and show a face
        // picture instead, and any other rank takes the second branch and keeps whatever face
        // image was set before.
        if (getRank() == 1 || getRank() == 2 || getRank() == 6) {
            getTrick_frmCardSimple().setVisibility(VISIBLE);
            getTrick_ivFaceCard().setVisibility(GONE);
            getTrick_ivCardSuite().setVisibility(VISIBLE);

            // Colour filters set by applyColorFilter stay on the image views across a redraw, and
            // updateSuiteDisplay reapplies the label colour, so a highlighted card stays
            // highlighted.
            updateSuiteDisplay();
        } else {
            getTrick_frmCardSimple().setVisibility(VISIBLE);
            getTrick_ivFaceCard().setVisibility(VISIBLE);
            getTrick_ivCardSuite().setVisibility(GONE);
            updateSuiteDisplay();

            // Display value image on center
            if (getRank() == 5) {
                drawable = "iv_jack_trick";
                getTrick_ivFaceCard().setImageResource(getResources().
                        getIdentifier(drawable, "drawable", activity.getPackageName()));
            } else if (getRank() == 4) {
                drawable = "iv_queen_trick";
                getTrick_ivFaceCard().setImageResource(getResources().
                        getIdentifier(drawable, "drawable", activity.getPackageName()));
            } else if (getRank() == 3) {
                drawable = "iv_king_trick";
                getTrick_ivFaceCard().setImageResource(getResources().
                        getIdentifier(drawable, "drawable", activity.getPackageName()));
            }
        }
    }

    /**
     * Shows card with highlighted ring overlay.
     */
    public void showHighlightedCard() {
        // showBlankCard does not change the ring's visibility, so a later showBlankCard leaves the
        // ring showing.
        showBlankCard();
        getTrick_ivRing().setVisibility(VISIBLE);
    }

    /**
     * Starts card glow animation for emphasis.
     */
    public void startGlow() {
        // No ensureViews call here, so the card must already be inflated; the glow view is shown
        // before the animation starts.
        getTrick_ivGlow().setVisibility(VISIBLE);

        // Cancelling the old animator first keeps two pulses from writing the alpha at the same
        // time.
        if (glowAnimator != null) {
            glowAnimator.cancel();
        }
        // Alpha rises from 0 to 255 over 1000 ms and then falls back, with no end, so one
        // bright-and-dim cycle takes 2 s.
        glowAnimator = ValueAnimator.ofInt(0, 255);
        glowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Pulse back and forth
        glowAnimator.setRepeatMode(ValueAnimator.REVERSE);
        glowAnimator.setDuration(1000);
        glowAnimator.addUpdateListener(animation -> {
            // Logs each frame only while GameUtils.soundEnabled is true.
            if (GameUtils.soundEnabled) {
                Log.d("Pi_CardImage", "setAlpha: -> " + animation.getAnimatedValue());
            }
            // ofInt yields Integer values, which unbox to the 0 to 255 range that
            // ImageView.setAlpha(int) takes.
            int alphaInt = (int) animation.getAnimatedValue();
            getTrick_ivGlow().setAlpha(alphaInt);
            invalidate();
        });

        // ValueAnimator must be started on a thread with a Looper, normally the UI thread.
        glowAnimator.start();
    }

    /**
     * Stops glow animation and hides glow image.
     */
    public void stopGlow() {
        // Also needs inflated views; hiding the glow keeps its last alpha, and the next startGlow
        // starts again from 0.
        getTrick_ivGlow().setVisibility(GONE);
        if (glowAnimator != null) {
            glowAnimator.cancel();
        }

        // Clearing the field marks that no glow is running and drops the listener that refers to
        // this view.
        glowAnimator = null;
        invalidate();
    }

    /**
     * Main setup path: res must be a key such as "k-3"; a missing "-" throws
     * ArrayIndexOutOfBoundsException and a non-numeric rank throws NumberFormatException.
     */
    public void initCard(String res, int width, int height) {
        // Size is stored before inflating because layoutMainCard and the rank label layouts read
        // width and height.
        this.width = width;
        this.height = height;

        String str[] = res.split("-");
        setSuit(str[0]);
        // Suit and rank must be set before showBlankCard, which chooses images from them; the
        // highlight goes back to Blank so the label starts with the plain suit colour.
        setRank(Integer.valueOf(str[1]));
        this.highlight = HighlightType.Blank;

        // Inflates on every call, unlike ensureViews, which inflates only when no base image
        // exists yet.
        inflateCardView();
        layoutMainCard();

        requestLayout();
        setVisibility(VISIBLE);
        showBlankCard();
    }

    /**
     * Gives the same text as toString and getCardKey; deck type is not included, so copies of a
     * card from different decks give the same string.
     */
    public String getCardString() {
        return suit + "-" + rank;
    }

    public DeckType getCarddeckType() {
        return deckType;
    }

    public int getColoFilterColor() {
        return colorFilterColor;
    }

    public int getRank() {
        return rank;
    }

    public String getSuit() {
        return suit;
    }

    /**
     * Used by sortCards and compareTo: l is 0, f is 1, c is 2, k is 3, any other suit falls back
     * to 0 and sorts with l, and a null suit throws. This order differs from the k, l, f, c order
     * of the suits array.
     */
    public int getSuitInt() {
        if (getSuit().contentEquals("l"))
            return 0;
        else if (getSuit().contentEquals("f"))
            return 1;
        else if (getSuit().contentEquals("c"))
            return 2;
        else if (getSuit().contentEquals("k"))
            return 3;
        else
            return 0;
    }

    /**
     * Returns the child view bound by the latest inflateCardView; it and the other view getters
     * return null before inflation.
     */
    public FrameLayout getTrick_frmCardSimple() {
        return simpleCardFrame;
    }

    public FrameLayout getTrick_frmMainCard() {
        return mainCardFrame;
    }

    public ImageView getTrick_ivCardBase() {
        return baseImage;
    }

    public ImageView getTrick_ivCardSuite() {
        return suiteImage;
    }

    public ImageView getTrick_ivCardSuiteSmall() {
        return suiteSmallImage;
    }

    public ImageView getTrick_ivFaceCard() {
        return faceCardImage;
    }

    public ImageView getTrick_ivGlow() {
        return glowImage;
    }

    public ImageView getTrick_ivJokerCard() {
        return jokerCardView;
    }

    public ImageView getTrick_ivRing() {
        return ringImage;
    }

    public TextView getTrick_tvCardSuite() {
        return suiteText;
    }

    public String getCardKey() {
        return getSuit() + "-" + getRank();
    }

    /**
     * Ensures inflated views and layout are ready before access.
     */
    public void ensureViews() {
        // Only the base image is checked: if it is null, the layout is inflated and sized from the
        // current width and height, which are 0 if initCard never ran; after that, later calls do
        // nothing.
        if (getTrick_ivCardBase() == null) {
            inflateCardView();
            layoutMainCard();
            requestLayout();
        }
    }

    /**
     * Resets card UI to default display.
     */
    public void resetColors() {
        // Returns the card to the Blank state: plain suit text colour and no colour filter on the
        // four images that applyColorFilter tints.
        ensureViews();

        this.highlight = HighlightType.Blank;

        // Suits whose getSuitInt is 0 or 2 (l, c and any unknown suit) get red_suite text; f and k
        // get black_suite.
        if (getSuitInt() == 0 || getSuitInt() == 2) {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite));
        } else {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite));
        }

        getTrick_ivCardBase().clearColorFilter();
        getTrick_ivCardSuite().clearColorFilter();
        getTrick_ivCardSuiteSmall().clearColorFilter();
        getTrick_ivFaceCard().clearColorFilter();
    }

    /**
     * Orders descending, the reverse of sortCards: higher getSuitInt first, then higher rank, so k
     * cards come before l cards and a rank 6 before a rank 1 of the same suit; deck type is
     * ignored, so duplicates compare as 0.
     */
    @Override
    public int compareTo(TrickCardView k) {
        if (getSuitInt() > k.getSuitInt())
            return -1;
        else if (getSuitInt() < k.getSuitInt())
            return 1;
        else {
            if (getRank() > k.getRank())
                return -1;
            else if (getRank() < k.getRank())
                return 1;
            else {
                return 0;
            }
        }
    }

    /**
     * Unlike compareTo and the string keys, this also requires the same deck type, so a DECK_ONE
     * card and its DECK_TWO twin are different; two null deck types count as equal.
     */
    public boolean isSameCard(TrickCardView currentItem) {
        return suit.contentEquals(currentItem.suit) && rank == currentItem.rank && getCarddeckType() == currentItem.getCarddeckType();
    }

    public void setCarddeckType(DeckType carddeckType) {
        // initCard does not set the deck type and copyFrom does not copy it, so it stays null
        // until set here.
        this.deckType = carddeckType;
    }

    public void setColoFilterColor(int colorFilterColor) {
        this.colorFilterColor = colorFilterColor;
    }

    /**
     * Updates text color depending on highlight state and suit.
     */
    public void setColorFilterText(HighlightType colorFilterType) {
        // Stores the highlight and picks the label colour from it: suits with getSuitInt 0 or 2
        // use the red-suite colours, the rest the black-suite colours, each with a plain default
        // for Blank and unmatched values.
        this.highlight = colorFilterType;

        // Each highlight has its own red and black text colour; Meld3 on an l card gives
        // meld3_red_suite, and on a k card meld3_black_suite.
        if (getSuitInt() == 0 || getSuitInt() == 2) {
            if (highlight == HighlightType.Black) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_red_suite));
            } else if (highlight == HighlightType.Black_Center) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_center_red_suite));
            } else if (highlight == HighlightType.Green) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.green_red_suite));
            } else if (highlight == HighlightType.Meld1) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.meld1_red_suite));
            } else if (highlight == HighlightType.Meld2) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.meld2_red_suite));
            } else if (highlight == HighlightType.Meld3) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.meld3_red_suite));
            } else if (highlight == HighlightType.Meld4) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.meld4_red_suite));
            } else if (highlight == HighlightType.Meld5) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.meld5_red_suite));
            } else {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite));
            }
        } else if (highlight == HighlightType.Black) {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_black_suite));
        } else if (highlight == HighlightType.Black_Center) {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_center_black_suite));
        } else if (highlight == HighlightType.Green) {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.green_black_suite));
        } else if (highlight == HighlightType.Meld1) {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.meld1_black_suite));
        } else if (highlight == HighlightType.Meld2) {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.meld2_black_suite));
        } else if (highlight == HighlightType.Meld3) {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.meld3_black_suite));
        } else if (highlight == HighlightType.Meld4) {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.meld4_black_suite));
        } else if (highlight == HighlightType.Meld5) {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.meld5_black_suite));
        } else {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite));
        }
    }

    /**
     * No range check: a rank outside 1 to 6 gets no corner label from updateSuiteDisplay and no
     * new face picture from showBlankCard.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * No check either; getSuitInt treats any string other than l, f, c or k as 0.
     */
    public void setSuit(String suit) {
        this.suit = suit;
    }

    /**
     * Only rebinds the field and does not add the view to this layout; this and the other view
     * setters change which view later drawing calls update.
     */
    public void setTrick_frmCardSimple(FrameLayout trick_ivCardSimple) {
        this.simpleCardFrame = trick_ivCardSimple;
    }

    public void setTrick_frmMainCard(FrameLayout trick_ivMainCard) {
        this.mainCardFrame = trick_ivMainCard;
    }

    public void setTrick_ivCardBase(ImageView trick_ivCardBase) {
        this.baseImage = trick_ivCardBase;
    }

    public void setTrick_ivCardSuite(ImageView trick_ivCardSuite) {
        this.suiteImage = trick_ivCardSuite;
    }

    public void setTrick_ivCardSuiteSmall(ImageView trick_ivCardSuite) {
        this.suiteSmallImage = trick_ivCardSuite;
    }

    public void setTrick_ivFaceCard(ImageView trick_ivFaceCard) {
        this.faceCardImage = trick_ivFaceCard;
    }

    public void setTrick_ivGlow(ImageView trick_ivGlow) {
        this.glowImage = trick_ivGlow;
    }

    public void setTrick_ivJokerCard(ImageView trick_ivLogoCard) {
        this.jokerCardView = trick_ivLogoCard;
    }

    public void setTrick_ivRing(ImageView trick_ivRing) {
        this.ringImage = trick_ivRing;
    }

    public void setTrick_tvCardSuite(TextView trick_tvCardSuite) {
        this.suiteText = trick_tvCardSuite;
    }

    /**
     * Returns the same suit-rank key that initCard parses, so this output can be passed back to
     * initCard.
     */
    @Override
    public String toString() {
        return suit + "-" + rank;
    }

    /**
     * Copies suit and rank values from another card.
     */
    public void copyFrom(TrickCardView source) {
        // Copies only suit and rank; deck type, highlight, size and child views stay as they were,
        // and nothing is redrawn until showBlankCard or another display method runs.
        setSuit(source.getSuit());
        setRank(source.getRank());
    }
}
