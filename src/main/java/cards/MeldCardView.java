/*
 * Renders one playing card as an Android view for meld display, built from a card key such as
 * "k-14" (suit code, dash, numeric rank). setCard parses the key, derives the card's CardType
 * category and point value, inflates the child views once, sizes them in proportion to the card
 * width, and binds drawables for a joker, a number card or a face card. The tint methods recolor
 * the images with a color filter and pick rank text colors by suit color and tint, while
 * showCardBack switches to a back image chosen by preference. compareTo orders cards by suit
 * number, then by rank, both descending.
 */
package cards;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.R;
import com.dorlario.cardsclub.ScreenScaler;

import utility.GamePreferences;

/**
 * State is split between card data (suit, rank, point, property, tint) and view references, which
 * stay null until the first ensureViewsInflated call.
 */
public class MeldCardView extends FrameLayout implements Comparable<MeldCardView> {

    private FrameLayout mainFrame;
    private ImageView baseImage;
    private ImageView jokerImage;
    private FrameLayout simpleFrame;
    private TextView rankText;
    private ImageView suiteImage;
    private ImageView suiteSmallImage;
    private ImageView faceImage;
    private ImageView glowImage;
    private ImageView ringImage;

    /**
     * Suit code from the key's first part: k, l, f or c for the regular suits and jr or jb for
     * jokers, as listed in cardKeys.
     */
    private String suit;
    /**
     * Numeric rank: 3 to 13 at face value, 14 for the ace, 15 for the two (labelled "2"), 16 for
     * jokers.
     */
    private int rank;
    /**
     * Score value, set only by updateProperty or setPoint.
     */
    private int point;
    private CardType property;
    /**
     * Current tint; updateRankAndSuite reads it to choose the rank text color.
     */
    private CardTint tint;

    /**
     * cardWidth drives every proportional size and margin; both fields are 0 until setCard stores
     * them.
     */
    private int cardWidth;
    private int cardHeight;

    /**
     * The 54 keys setCard accepts: four suits of thirteen ranks each, ordered 14, 15, then 3 to
     * 13, followed by the two jokers at rank 16.
     */
    public static String[] cardKeys = {
            "k-14", "k-15", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13",
            "l-14", "l-15", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13",
            "f-14", "f-15", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13",
            "c-14", "c-15", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13",
            "jr-16", "jb-16"
    };

    /**
     * These are indexed by GamePreferences.getBlindCardBkg() in showCardBack, so that index must
     * stay within 0..4.
     */
    private final static int[] blindCardResIds = {
            R.drawable.blind_card_1,
            R.drawable.blind_card_2,
            R.drawable.blind_card_3,
            R.drawable.blind_card_4,
            R.drawable.blind_card_5
    };

    public static final int[] bunchCardResIds = {
            R.drawable.bunch_1,
            R.drawable.bunch_2,
            R.drawable.bunch_3,
            R.drawable.bunch_4,
            R.drawable.bunch_5
    };

    /**
     * Used for the layout inflater and for the package name that getIdentifier needs to find
     * drawables by name.
     */
    public Activity activity;

    /**
     * Blank means untinted text colors; applyTint still maps Blank to the blackbkg filter color.
     */
    public enum CardTint {
        Black, Green, Blank
    }

    /**
     * Only stores the activity; no child views exist until ensureViewsInflated runs, directly or
     * through setCard and the other public methods that call it.
     */
    public MeldCardView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Maps the suit code to the number used to choose color, icon and sort order; jr and jb match
     * none of the checks and give -1, as does any unknown code. suit must already be set.
     */
    private int getSuitInt() {
        if (suit.contentEquals("l")) return 1;
        if (suit.contentEquals("f")) return 2;
        if (suit.contentEquals("c")) return 3;
        if (suit.contentEquals("k")) return 4;
        if (suit.contentEquals("j")) return 0;
        return -1;
    }

    /**
     * Inflates with a null parent, so the root gets FrameLayout's default match_parent params when
     * added here; the later LayoutParams casts need each looked-up view to sit in a FrameLayout.
     */
    private void inflateLayout() {
        FrameLayout root = (FrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.meld_item_card_view, null);

        mainFrame = root.findViewById(R.id.meld_frmMainCard);
        baseImage = root.findViewById(R.id.meld_ivCardBase);
        jokerImage = root.findViewById(R.id.meld_ivJokerCard);
        simpleFrame = root.findViewById(R.id.meld_frmCardSimple);
        rankText = root.findViewById(R.id.meld_tvCardSuite);
        suiteImage = root.findViewById(R.id.meld_ivCardSuite);
        suiteSmallImage = root.findViewById(R.id.meld_ivCardSuiteSmall);
        faceImage = root.findViewById(R.id.meld_ivFaceCard);
        glowImage = root.findViewById(R.id.meld_ivCardGlow);
        ringImage = root.findViewById(R.id.meld_ivCardRing);

        // With clipping off, children drawn past this view's bounds or into its padding stay
        // visible.
        setClipToPadding(false);
        setClipChildren(false);
        addView(root);
    }

    /**
     * Reached only for non-joker cards from bindCardImages: the label text and style depend on
     * rank, the icons on suit number, the text color on tint.
     */
    private void updateRankAndSuite() {
        // Set rank text and apply font
        if (rank == 14) {
            getMeld_tvCardSuite().setText("A");
            styleRankTextAce();
        } else if (rank == 11) {
            getMeld_tvCardSuite().setText("J");
            styleRankTextJack();
        } else if (rank == 12) {
            getMeld_tvCardSuite().setText("Q");
            styleRankTextQueen();
        } else if (rank == 13) {
            getMeld_tvCardSuite().setText("K");
            styleRankTextKing();
        } else if (rank == 10) {
            // Rank 10 is shown as the single character "=" rather than two digits.
            getMeld_tvCardSuite().setText("=");
            styleRankTextTen();
        } else if (rank == 15) {
            getMeld_tvCardSuite().setText("2");
            styleRankTextDefault();
        } else {
            // Ranks 3 to 9, and any rank not matched above, show their number.
            getMeld_tvCardSuite().setText(String.valueOf(rank));
            styleRankTextDefault();
        }

        // Set suit icons
        if (getSuitInt() == 1) {
            getMeld_ivCardSuite().setImageResource(getResources().getIdentifier("iv_heart_suite_meld", "drawable", activity.getPackageName()));
            getMeld_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_heart_suite_meld", "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 2) {
            getMeld_ivCardSuite().setImageResource(getResources().getIdentifier("iv_club_suite_meld", "drawable", activity.getPackageName()));
            getMeld_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_club_suite_meld", "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 3) {
            getMeld_ivCardSuite().setImageResource(getResources().getIdentifier("iv_diamond_suite_meld", "drawable", activity.getPackageName()));
            getMeld_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_diamond_suite_meld", "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 4) {
            getMeld_ivCardSuite().setImageResource(getResources().getIdentifier("iv_spade_suite_meld", "drawable", activity.getPackageName()));
            getMeld_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_spade_suite_meld", "drawable", activity.getPackageName()));
        }

        // Reapplies the text color so the new label matches its suit color and the current tint.
        setColorFilterText(tint);
    }

    // ===== Rank Text Styling Methods =====

    private void styleRankTextAce() {
        // All six styleRankText methods apply the same scaled margins, text size and bold card
        // font; only their names differ.
        int baseWidth = ScreenScaler.scale(112);
        int baseHeight = baseWidth * 83 / 112;
        int baseLeftMargin = ScreenScaler.scale(6);
        int baseTopMargin = ScreenScaler.scale(-2);
        int baseTextSize = ScreenScaler.scale(34);

        // Each value is cardWidth times a scaled base value over the scaled base width; if the
        // scale results equal their inputs and cardWidth is 224, the left margin is 224*6/112 = 12
        // and the text size 224*34/112 = 68.
        int scaledLeftMargin = cardWidth * baseLeftMargin / baseWidth;
        FrameLayout.LayoutParams rankParams = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        rankParams.leftMargin = scaledLeftMargin;
        // The negative base lifts the label; integer division truncates toward zero, so cardWidth
        // 100 gives 100*-2/112 = -1.
        rankParams.topMargin = cardWidth * baseTopMargin / baseWidth;

        // COMPLEX_UNIT_PX makes the computed value raw pixels, with no further density scaling.
        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * baseTextSize / baseWidth);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    private void styleRankTextDefault() {
        int baseWidth = ScreenScaler.scale(112);
        int baseHeight = baseWidth * 83 / 112;
        int baseLeftMargin = ScreenScaler.scale(6);
        int baseTopMargin = ScreenScaler.scale(-2);
        int baseTextSize = ScreenScaler.scale(34);

        int scaledLeftMargin = cardWidth * baseLeftMargin / baseWidth;
        FrameLayout.LayoutParams rankParams = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        rankParams.leftMargin = scaledLeftMargin;
        rankParams.topMargin = cardWidth * baseTopMargin / baseWidth;

        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * baseTextSize / baseWidth);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    private void styleRankTextJack() {
        int baseWidth = ScreenScaler.scale(112);
        int baseHeight = baseWidth * 83 / 112;
        int baseLeftMargin = ScreenScaler.scale(6);
        int baseTopMargin = ScreenScaler.scale(-2);
        int baseTextSize = ScreenScaler.scale(34);

        int scaledLeftMargin = cardWidth * baseLeftMargin / baseWidth;
        FrameLayout.LayoutParams rankParams = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        rankParams.leftMargin = scaledLeftMargin;
        rankParams.topMargin = cardWidth * baseTopMargin / baseWidth;

        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * baseTextSize / baseWidth);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    private void styleRankTextKing() {
        int baseWidth = ScreenScaler.scale(112);
        int baseHeight = baseWidth * 83 / 112;
        int baseLeftMargin = ScreenScaler.scale(6);
        int baseTopMargin = ScreenScaler.scale(-2);
        int baseTextSize = ScreenScaler.scale(34);

        int scaledLeftMargin = cardWidth * baseLeftMargin / baseWidth;
        FrameLayout.LayoutParams rankParams = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        rankParams.leftMargin = scaledLeftMargin;
        rankParams.topMargin = cardWidth * baseTopMargin / baseWidth;

        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * baseTextSize / baseWidth);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    private void styleRankTextQueen() {
        int baseWidth = ScreenScaler.scale(112);
        int baseHeight = baseWidth * 83 / 112;
        int baseLeftMargin = ScreenScaler.scale(6);
        int baseTopMargin = ScreenScaler.scale(-2);
        int baseTextSize = ScreenScaler.scale(34);

        int scaledLeftMargin = cardWidth * baseLeftMargin / baseWidth;
        FrameLayout.LayoutParams rankParams = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        rankParams.leftMargin = scaledLeftMargin;
        rankParams.topMargin = cardWidth * baseTopMargin / baseWidth;

        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * baseTextSize / baseWidth);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    private void styleRankTextTen() {
        int baseWidth = ScreenScaler.scale(112);
        int baseHeight = baseWidth * 83 / 112;
        int baseLeftMargin = ScreenScaler.scale(6);
        int baseTopMargin = ScreenScaler.scale(-2);
        int baseTextSize = ScreenScaler.scale(34);

        int scaledLeftMargin = cardWidth * baseLeftMargin / baseWidth;
        FrameLayout.LayoutParams rankParams = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        rankParams.leftMargin = scaledLeftMargin;
        rankParams.topMargin = cardWidth * baseTopMargin / baseWidth;

        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * baseTextSize / baseWidth);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Sizes the card frame and places the rank label and both suit icons, every value proportional
     * to cardWidth, so one layout resource fits any card size; it only edits existing
     * LayoutParams, so callers follow it with requestLayout.
     */
    private void layoutCardViews() {
        // Card dimensions: the height takes the first size, the width the second
        FrameLayout.LayoutParams cardParams = (FrameLayout.LayoutParams) getMeld_frmMainCard().getLayoutParams();
        // setCard(key, 80, 110) therefore gives a frame 110 wide and 80 tall, while all inner
        // sizes still scale from 80.
        cardParams.height = cardWidth;
        cardParams.width = cardHeight;

        // Base dimensions for rank text scaling
        int baseWidth = ScreenScaler.scale(112);
        int baseHeight = baseWidth * 83 / 112;

        // ===== Rank Text Styling (all use same base margins) =====
        int baseRankLeftMargin = ScreenScaler.scale(6);
        int baseRankTopMargin = ScreenScaler.scale(-2);
        int baseRankTextSize = ScreenScaler.scale(34);

        // Same values as the styleRankText methods, so the label is already placed before
        // bindCardImages restyles it.
        int rankLeftMargin = cardWidth * baseRankLeftMargin / baseWidth;
        FrameLayout.LayoutParams rankParams = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        rankParams.leftMargin = rankLeftMargin;
        rankParams.topMargin = cardWidth * baseRankTopMargin / baseWidth;

        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * baseRankTextSize / baseWidth);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

        // ===== Big Suite Styling =====
        int baseSuiteWidth = ScreenScaler.scale(58);
        int baseSuiteHeight = ScreenScaler.scale(58);
        int baseSuiteRight = ScreenScaler.scale(5);
        int baseSuiteBottom = ScreenScaler.scale(5);

        // The big suit icon is a square of 58/112 of cardWidth with 5/112 right and bottom
        // margins; with cardWidth 112 and scale results equal to their inputs that is 58 px square
        // and 5 px margins.
        int suiteWidth = cardWidth * baseSuiteWidth / baseWidth;
        int suiteHeight = cardWidth * baseSuiteHeight / baseWidth;
        int suiteLeft = cardWidth * baseSuiteRight / baseWidth;
        int suiteBottom = cardWidth * baseSuiteBottom / baseWidth;

        FrameLayout.LayoutParams suiteParams = (FrameLayout.LayoutParams) getMeld_ivCardSuite().getLayoutParams();
        suiteParams.height = suiteHeight;
        suiteParams.width = suiteWidth;
        suiteParams.bottomMargin = suiteBottom;
        suiteParams.rightMargin = suiteLeft;

        // ===== Small Suite Styling =====
        int baseSmallSuiteWidth = ScreenScaler.scale(24);
        int baseSmallSuiteHeight = ScreenScaler.scale(24);
        int baseSmallSuiteLeft = ScreenScaler.scale(6);
        int baseSmallSuiteBottom = ScreenScaler.scale(36);

        // The small icon is a square of 24/112 of cardWidth, set 6/112 from the left and 36/112
        // from the top.
        int smallSuiteWidth = cardWidth * baseSmallSuiteWidth / baseWidth;
        int smallSuiteHeight = cardWidth * baseSmallSuiteHeight / baseWidth;
        int smallSuiteLeft = cardWidth * baseSmallSuiteLeft / baseWidth;
        int smallSuiteBottom = cardWidth * baseSmallSuiteBottom / baseWidth;

        FrameLayout.LayoutParams smallSuiteParams = (FrameLayout.LayoutParams) getMeld_ivCardSuiteSmall().getLayoutParams();
        smallSuiteParams.height = smallSuiteHeight;
        smallSuiteParams.width = smallSuiteWidth;
        smallSuiteParams.leftMargin = smallSuiteLeft;
        smallSuiteParams.topMargin = smallSuiteBottom;
    }

    // ===== Public API Methods =====

    public void setCard(String cardKey, int width, int height) {
        // Sizes are stored first because inflation and layoutCardViews read cardWidth.
        cardWidth = width;
        cardHeight = height;

        // Splitting "c-11" gives suit "c" and rank 11; a key without a dash throws
        // ArrayIndexOutOfBoundsException and a non-numeric rank throws NumberFormatException.
        String[] parts = cardKey.split("-");
        setSuit(parts[0]);
        setRank(Integer.parseInt(parts[1]));
        // Needs the suit and rank set just above; "c-11" becomes a PureCard worth 10.
        updateProperty();
        // Reset before binding so the rank text gets untinted colors; image color filters from an
        // earlier applyTint are cleared only by resetTint, not here.
        tint = CardTint.Blank;

        // On first inflation this already lays out once; the next call lays out again for the new
        // size when the views are reused.
        ensureViewsInflated();
        layoutCardViews();
        requestLayout();
        setVisibility(View.VISIBLE);
        // Runs last so it sees the parsed suit and rank and the inflated views.
        bindCardImages();
    }

    /**
     * Rebuilds the key from suit and rank, so after setCard("k-14") it returns "k-14";
     * getCardsParam and toString build the same string.
     */
    public String getCardKey() {
        return getSuit() + "-" + getRank();
    }

    /**
     * A null base image is the only sign of inflation, so setMeld_ivCardBase(null) would inflate
     * again and add a second root child. If this runs before setCard, cardWidth is 0 and every
     * computed size stays 0 until setCard lays out again.
     */
    public void ensureViewsInflated() {
        if (getMeld_ivCardBase() == null) {
            inflateLayout();
            layoutCardViews();
            requestLayout();
        }
    }

    /**
     * Undoes applyTint: the text goes back to plain red for suit numbers 1 and 3, plain black
     * otherwise, and the filters on the base, both suit icons and the face image are removed.
     */
    public void resetTint() {
        ensureViewsInflated();
        tint = CardTint.Blank;

        if (getSuitInt() == 1 || getSuitInt() == 3) {
            getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite_meld));
        } else {
            getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite_meld));
        }

        getMeld_ivCardBase().clearColorFilter();
        getMeld_ivCardSuite().clearColorFilter();
        getMeld_ivCardSuiteSmall().clearColorFilter();
        getMeld_ivFaceCard().clearColorFilter();
    }

    public String getCardsParam() {
        return suit + "-" + rank;
    }

    /**
     * Returns the base image's filter, which applyTint sets and resetTint clears to null, so a
     * caller can tell whether a tint is on.
     */
    public ColorFilter getColorFilter() {
        ensureViewsInflated();
        return getMeld_ivCardBase().getColorFilter();
    }

    // ===== Getters/Setters =====

    public FrameLayout getMeld_frmCardSimple() { return simpleFrame; }
    /**
     * Each view accessor returns null until inflation.
     */
    public FrameLayout getMeld_frmMainCard() { return mainFrame; }
    public ImageView getMeld_ivCardBase() { return baseImage; }
    public ImageView getMeld_ivCardGlow() { return glowImage; }
    public ImageView getMeld_ivCardRing() { return ringImage; }
    public ImageView getMeld_ivCardSuite() { return suiteImage; }
    public ImageView getMeld_ivCardSuiteSmall() { return suiteSmallImage; }
    public ImageView getMeld_ivFaceCard() { return faceImage; }
    public ImageView getMeld_ivJokerCard() { return jokerImage; }
    public TextView getMeld_tvCardSuite() { return rankText; }
    public int getPoint() { return point; }
    public CardType getProperty() { return property; }
    public int getRank() { return rank; }
    public String getSuit() { return suit; }

    /**
     * These setters only swap stored references; they neither add views to nor remove views from
     * the hierarchy.
     */
    public void setMeld_frmCardSimple(FrameLayout f) { simpleFrame = f; }
    public void setMeld_frmMainCard(FrameLayout f) { mainFrame = f; }
    public void setMeld_ivCardBase(ImageView v) { baseImage = v; }
    public void setMeld_ivCardGlow(ImageView v) { glowImage = v; }
    public void setMeld_ivCardRing(ImageView v) { ringImage = v; }
    public void setMeld_ivCardSuite(ImageView v) { suiteImage = v; }
    public void setMeld_ivCardSuiteSmall(ImageView v) { suiteSmallImage = v; }
    public void setMeld_ivFaceCard(ImageView v) { faceImage = v; }
    public void setMeld_ivJokerCard(ImageView v) { jokerImage = v; }
    public void setMeld_tvCardSuite(TextView v) { rankText = v; }
    /**
     * setPoint, setRank and setSuit do not rerun updateProperty or bindCardImages, so the
     * category, points and images keep their old values until those are called.
     */
    public void setPoint(int point) { this.point = point; }
    public void setRank(int rank) { this.rank = rank; }
    public void setSuit(String suit) { this.suit = suit; }

    @Override
    public String toString() {
        return suit + "-" + rank;
    }

    /**
     * Sorts descending by suit number, then by rank: k (4) before c (3), f (2), l (1), and jokers
     * (-1) last; "k-3" comes before "l-14", while "jr-16" and "jb-16" compare as equal.
     */
    @Override
    public int compareTo(MeldCardView other) {
        if (getSuitInt() > other.getSuitInt()) return -1;
        if (getSuitInt() < other.getSuitInt()) return 1;
        if (getRank() > other.getRank()) return -1;
        if (getRank() < other.getRank()) return 1;
        return 0;
    }

    /**
     * Hides the front parts and shows the chosen back; bindCardImages later resets the base and
     * the simple frame or joker visibility, but this class never sets glow or ring visible again.
     */
    public void showCardBack() {
        ensureViewsInflated();
        getMeld_ivCardGlow().setVisibility(View.GONE);
        getMeld_ivCardRing().setVisibility(View.GONE);
        getMeld_frmCardSimple().setVisibility(View.GONE);
        getMeld_ivJokerCard().setVisibility(View.GONE);
        getMeld_ivCardBase().setImageResource(blindCardResIds[GamePreferences.getBlindCardBkg()]);
    }

    /**
     * Ranks 8 to 13 are PureCard worth 10, 4 to 7 PureCard worth 5, 14 PureCard worth 20, 15
     * WildCard worth 20 and 16 WildCard worth 50 whatever the suit; rank 3 and any rank outside 3
     * to 16 fall to the last two branches.
     */
    public void updateProperty() {
        if (getRank() >= 8 && getRank() <= 13) {
            property = CardType.PureCard;
            point = 10;
        } else if (getRank() >= 4 && getRank() <= 7) {
            property = CardType.PureCard;
            point = 5;
        } else if (getRank() == 16) {
            property = CardType.WildCard;
            point = 50;
        } else if (getRank() == 15) {
            property = CardType.WildCard;
            point = 20;
        } else if (getRank() == 14) {
            property = CardType.PureCard;
            point = 20;
        } else if (getRank() == 3 && (getSuit().equals("f") || getSuit().equals("k"))) {
            property = CardType.BlackThree;
            point = 5;
        } else {
            property = CardType.RedThree;
            point = 0;
        }
    }

    /**
     * Stores the tint, recolors the rank text through setColorFilterText, then puts one color
     * filter with the given PorterDuff mode on the base, both suit icons and the face image; the
     * joker image gets no filter.
     */
    public void applyTint(PorterDuff.Mode mode, CardTint tint) {
        this.tint = tint;
        ensureViewsInflated();

        // Black and Blank both map to blackbkg, Green to chipsgreen.
        int colorResId = this.tint == CardTint.Black ? R.color.blackbkg :
                this.tint == CardTint.Green ? R.color.chipsgreen : R.color.blackbkg;

        setColorFilterText(tint);
        getMeld_ivCardBase().setColorFilter(getResources().getColor(colorResId), mode);
        getMeld_ivCardSuite().setColorFilter(getResources().getColor(colorResId), mode);
        getMeld_ivCardSuiteSmall().setColorFilter(getResources().getColor(colorResId), mode);
        getMeld_ivFaceCard().setColorFilter(getResources().getColor(colorResId), mode);
    }

    /**
     * Sets the base to the blank front on every call, which also replaces a card back or golden
     * joker base left from an earlier state.
     */
    public void bindCardImages() {
        ensureViewsInflated();
        getMeld_ivCardBase().setImageResource(getResources().getIdentifier("iv_blank_card_meld", "drawable", activity.getPackageName()));

        // "Ex-16" needs the suit "Ex", which getSuitInt maps to -1 like the other jokers.
        boolean isJoker = suit.equals("jr") || suit.equals("jb") || getCardKey().contentEquals("Ex-16");

        if (isJoker) {
            getMeld_frmCardSimple().setVisibility(View.GONE);
            getMeld_ivJokerCard().setVisibility(View.VISIBLE);

            if (getCardKey().contentEquals("Ex-16")) {
                getMeld_ivCardBase().setImageResource(getResources().getIdentifier("iv_golden_joker_base_meld", "drawable", activity.getPackageName()));
                getMeld_ivJokerCard().setImageResource(R.drawable.iv_golden_joker_meld);
            } else if (suit.equals("jr")) {
                getMeld_ivJokerCard().setImageResource(R.drawable.iv_red_joker_meld);
            } else if (suit.equals("jb")) {
                getMeld_ivJokerCard().setImageResource(R.drawable.iv_black_joker_meld);
            }
            // Jokers stop here, so the rank text, suit icons and face image keep whatever an
            // earlier card set.
            return;
        }

        // Regular and Face cards
        getMeld_frmCardSimple().setVisibility(View.VISIBLE);
        getMeld_ivJokerCard().setVisibility(View.GONE);

        // Number cards, aces and twos show the big suit icon; ranks 11 to 13 hide it and show a
        // face picture instead.
        if ((rank >= 3 && rank <= 10) || rank == 14 || rank == 15) {
            getMeld_frmCardSimple().setVisibility(View.VISIBLE);
            getMeld_ivFaceCard().setVisibility(View.GONE);
            getMeld_ivCardSuite().setVisibility(View.VISIBLE);
            updateRankAndSuite();
        } else {
            getMeld_frmCardSimple().setVisibility(View.VISIBLE);
            getMeld_ivFaceCard().setVisibility(View.VISIBLE);
            getMeld_ivCardSuite().setVisibility(View.GONE);
            updateRankAndSuite();

            if (rank == 11) {
                getMeld_ivFaceCard().setImageResource(getResources().getIdentifier("iv_jack_meld", "drawable", activity.getPackageName()));
            } else if (rank == 12) {
                getMeld_ivFaceCard().setImageResource(getResources().getIdentifier("iv_queen_meld", "drawable", activity.getPackageName()));
            } else if (rank == 13) {
                getMeld_ivFaceCard().setImageResource(getResources().getIdentifier("iv_king_meld", "drawable", activity.getPackageName()));
            }
        }
    }

    /**
     * Picks one of six text colors: suit numbers 1 and 3 use the red set, every other suit
     * including jokers the black set, each with a Black, Green or untinted variant. It expects the
     * views to be inflated already, since unlike the other public tint methods it does not call
     * ensureViewsInflated.
     */
    public void setColorFilterText(CardTint tint) {
        this.tint = tint;

        if (getSuitInt() == 1 || getSuitInt() == 3) {
            if (this.tint == CardTint.Black) {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.black_red_suite_meld));
            } else if (this.tint == CardTint.Green) {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.green_red_suite_meld));
            } else {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite_meld));
            }
        } else {
            if (this.tint == CardTint.Black) {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.black_black_suite_meld));
            } else if (this.tint == CardTint.Green) {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.green_black_suite_meld));
            } else {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite_meld));
            }
        }
    }
}
