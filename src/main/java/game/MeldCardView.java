/*
 * Builds one playing-card view from a card code such as "l-7" (suit code, dash, numeric rank) and
 * keeps that card's game values: sorting keys, points, owner and meld state. setCardWithSize
 * parses the code, stores the values, inflates and sizes the child views, then calls refresh,
 * which chooses joker art, a number or ace layout, or a face-card layout. updateGlow adds overlays
 * from inMeld, userOfCard and the GameManager variant, mode and player count. applyColorFilter and
 * setColorFilterText tint the card and keep the tint in colorMode. refresh, resetCard,
 * showBlindBack and applyColorFilter call ensureViews first, which inflates only while ivCardBase
 * is null.
 */
package game;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;
import utility.GamePreferences;

/**
 * The Comparable order set in compareTo puts higher suit codes first, then lower ranks, and uses
 * getId() to decide between two views of the same card.
 */
public class MeldCardView extends FrameLayout
        implements Comparable<MeldCardView> {
    /**
     * Every card code as suit-rank, in four blocks of thirteen with the ace (rank 14) first, then
     * the two jokers at rank 20. The position in this array becomes cardIndex: "k-14" is 0, "l-2"
     * is 14 and "jb-20" is 53.
     */
    public static final String[] cardCodes = {
            "k-14", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13",
            "l-14", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13",
            "f-14", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13",
            "c-14", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13",
            "jr-20", "jb-20"
    };

    /**
     * Suit code from the part of the card code before the dash. getSuitInt, compareTo, isSameCard
     * and refresh all read it, so it must be set before any of them runs.
     */
    private String suit;
    private int rank;
    /**
     * Player index that owns the card. updateGlow uses it to pick the glow color; it stays -1
     * until setUserOfCard is called.
     */
    private int userOfCard = -1;
    private boolean inMeld = false;
    /**
     * Position of the card code in cardCodes, or -1 when the code is not listed there, as with
     * "jc-20".
     */
    private int cardIndex = -1;
    private int cardPoints = 0;
    /**
     * Raw rank parsed from the card code. Unlike cardRankForSorting, an ace keeps 14 here.
     */
    private int cardRankInMeld;
    /**
     * Rank used by updateGlow's joker test. setCardWithSize sets it to 1 for an ace and to the
     * parsed rank otherwise.
     */
    private int cardRankForSorting;
    private String cardSuitForSorting;
    /**
     * These suit codes are public and not final. refresh and updateGlow compare against the
     * literals "jr", "jb" and "jc" as well as these fields, so changing a field here does not
     * change every comparison.
     */
    public static String blackJokerSuit = "jb";
    public static String redJokerSuit = "jr";
    public static String goldenJokerSuit = "jc";

    private FrameLayout frmMainCard, frmCardSimpleLayout;
    private ImageView ivCardBase, ivJokerCard;
    private ImageView ivCardSuite, ivCardSuiteSmall;
    private ImageView ivFaceCard;
    private TextView tvCardSuite;
    private ImageView ivCardGlow;
    private ImageView ivCardRing;

    private int cardHeight, cardWidth;

    /**
     * Five drawable ids held in a public array so callers can pick one by index.
     */
    public static final int[] bunchCardDrawables = {
            R.drawable.bunch_1, R.drawable.bunch_2, R.drawable.bunch_3,
            R.drawable.bunch_4, R.drawable.bunch_5
    };

    /**
     * Card-back images for showBlindBack, indexed by GamePreferences.getBlindCardBkg(), which
     * therefore has to return a value from 0 to 4.
     */
    public static final int[] blindCardDrawables = {
            R.drawable.blind_card_1, R.drawable.blind_card_2, R.drawable.blind_card_3,
            R.drawable.blind_card_4, R.drawable.blind_card_5
    };


    /**
     * Rank shared by all jokers. "jr-20", "jb-20" and "jc-20" all parse to 20, so each of them
     * takes the goldenJokerRank branch in the points and glow logic.
     */
    public static int goldenJokerRank = 20;
    public static int aceRank = 14;
    public static int twoRank = 2;
    public static int kingRank = 13;
    /**
     * Last tint mode applied. setCardWithSize and resetCard set it to Blank, and updateCardFace
     * passes it back to setColorFilterText so that redrawing the face keeps the current text
     * color.
     */
    private Card colorMode;

    /**
     * Tint modes for applyColorFilter and setColorFilterText. Blank and Pink both leave the text
     * in its normal red or black color.
     */
    public enum Card {
        Black, Green, Pink, Blank
    }

    public Activity activity;

    /**
     * Only stores the activity. No child views exist until setCardWithSize or ensureViews inflates
     * the layout.
     */
    public MeldCardView(Activity activity) {
        super(activity);
        this.activity = activity;
        // The random id is the last tie-break in compareTo. Two views of the same card compare as
        // 0 only when they share this id.
        setId(new java.util.Random().nextInt(Integer.MAX_VALUE));
    }

    /**
     * Sizes the inflated child views in proportion to cardHeight against a base card of scaled
     * size 112, so cardHeight and cardWidth must be set first.
     */
    private void layoutCardViews() {
        FrameLayout.LayoutParams glpMeld_frmMainCard = (FrameLayout.LayoutParams) getMeld_frmMainCard().getLayoutParams();
        glpMeld_frmMainCard.height = cardHeight;
        glpMeld_frmMainCard.width = cardWidth;

        // Worked example: if getScaledSize returned its argument unchanged and cardHeight were 56,
        // the rank text would be 56*34/112 = 17 px, the left margin 56*6/112 = 3 and the top
        // margin 56*(-2)/112 = -1. Integer division truncates each of these values.
        int iBaseCardHeight = BaseGameActivity.getScaledSize(112);
        int iBaseCardWidth = (iBaseCardHeight * 83) / 112;

        // The rank label's left and top margins come out the same as in the applyXLayout methods,
        // so updateCardFace later reapplies the same values.
        int iPaddingLeft = ((cardHeight * BaseGameActivity.getScaledSize(6)) / iBaseCardHeight);
        int iPaddingTop = (int) ((cardHeight * BaseGameActivity.getScaledSize(-2)) / iBaseCardHeight);

        FrameLayout.LayoutParams glpMeld_tvCardSuite = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        glpMeld_tvCardSuite.leftMargin = iPaddingLeft;
        glpMeld_tvCardSuite.topMargin = iPaddingTop;
        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.getScaledSize(34) / iBaseCardHeight));
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

        // The large suit image is a square 58/112 of the card height, with bottom and right
        // margins of 5/112.
        int ivCardSuiteWidth = (cardHeight * BaseGameActivity.getScaledSize(58)) / iBaseCardHeight;
        FrameLayout.LayoutParams glpMeld_ivCardSuite = (FrameLayout.LayoutParams) getMeld_ivCardSuite().getLayoutParams();
        glpMeld_ivCardSuite.height = ivCardSuiteWidth;
        glpMeld_ivCardSuite.width = (cardHeight * BaseGameActivity.getScaledSize(58) / iBaseCardHeight);
        glpMeld_ivCardSuite.bottomMargin = (cardHeight * BaseGameActivity.getScaledSize(5)) / iBaseCardHeight;
        glpMeld_ivCardSuite.rightMargin = (cardHeight * BaseGameActivity.getScaledSize(5)) / iBaseCardHeight;

        // The small suit image is a square 24/112 of the card height, placed 6/112 from the left
        // and 36/112 from the top, so it sits below the rank label.
        int ivCardSuiteSmallWidth = (cardHeight * BaseGameActivity.getScaledSize(24)) / iBaseCardHeight;
        FrameLayout.LayoutParams glpMeld_ivCardSuiteSmall = (FrameLayout.LayoutParams) getMeld_ivCardSuiteSmall().getLayoutParams();
        glpMeld_ivCardSuiteSmall.height = ivCardSuiteSmallWidth;
        glpMeld_ivCardSuiteSmall.width = (cardHeight * BaseGameActivity.getScaledSize(24) / iBaseCardHeight);
        glpMeld_ivCardSuiteSmall.leftMargin = (cardHeight * BaseGameActivity.getScaledSize(6)) / iBaseCardHeight;
        glpMeld_ivCardSuiteSmall.topMargin = (cardHeight * BaseGameActivity.getScaledSize(36)) / iBaseCardHeight;
    }

    /**
     * Each call adds another inflated layout as a child and points the view fields at the new
     * copy. ensureViews guards against repeat calls through the ivCardBase null check, but
     * setCardWithSize calls this directly.
     */
    private void inflateCardView() {
        FrameLayout cardView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.meld_item_card_view, null);

        frmMainCard = cardView.findViewById(R.id.meld_frmMainCard);
        ivCardBase = cardView.findViewById(R.id.meld_ivCardBase);
        ivJokerCard = cardView.findViewById(R.id.meld_ivJokerCard);
        frmCardSimpleLayout = cardView.findViewById(R.id.meld_frmCardSimple);
        tvCardSuite = cardView.findViewById(R.id.meld_tvCardSuite);
        ivCardSuite = cardView.findViewById(R.id.meld_ivCardSuite);
        ivCardSuiteSmall = cardView.findViewById(R.id.meld_ivCardSuiteSmall);
        ivFaceCard = cardView.findViewById(R.id.meld_ivFaceCard);
        ivCardGlow = cardView.findViewById(R.id.meld_ivCardGlow);
        ivCardRing = cardView.findViewById(R.id.meld_ivCardRing);
        // Turning off clipping lets child views such as the glow and ring images draw outside this
        // view's bounds.
        setClipToPadding(false);
        setClipChildren(false);
        addView(cardView);
    }

    /**
     * Sets the rank text and the suit images from rank and getSuitInt. It is called from refresh
     * only for non-joker cards, so the views must already exist.
     */
    private void updateCardFace() {
        if (rank == 14) {
            getMeld_tvCardSuite().setText("A");
            applyRankLayout();
        } else if (rank == 11) {
            getMeld_tvCardSuite().setText("J");
            applyRankLayout();
        } else if (rank == 12) {
            getMeld_tvCardSuite().setText("Q");
            applyRankLayout();
        } else if (rank == 13) {
            getMeld_tvCardSuite().setText("K");
            applyRankLayout();
        } else if (rank == 10) {
            // The ten is written as the single character "=" instead of "10". The display relies
            // on cardCharFont, which applyRankLayout applies.
            getMeld_tvCardSuite().setText("=");
            applyRankLayout();
        } else {
            getMeld_tvCardSuite().setText(String.valueOf(rank));
            applyRankLayout();
        }

        // Only suit codes 3 to 6 ("k", "c", "f", "l") set suit images. For joker or unknown suits
        // the images keep whatever they showed before.
        if (getSuitInt() == 6) {
            getMeld_ivCardSuite().setImageResource(getResources().getIdentifier("iv_heart_suite_meld", "drawable", activity.getPackageName()));
            getMeld_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_heart_suite_meld", "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 5) {
            getMeld_ivCardSuite().setImageResource(getResources().getIdentifier("iv_club_suite_meld", "drawable", activity.getPackageName()));
            getMeld_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_club_suite_meld", "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 4) {
            getMeld_ivCardSuite().setImageResource(getResources().getIdentifier("iv_diamond_suite_meld", "drawable", activity.getPackageName()));
            getMeld_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_diamond_suite_meld", "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 3) {
            getMeld_ivCardSuite().setImageResource(getResources().getIdentifier("iv_spade_suite_meld", "drawable", activity.getPackageName()));
            getMeld_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_spade_suite_meld", "drawable", activity.getPackageName()));
        }

        // Reapplies the stored colorMode so that redrawing a tinted card does not reset its text
        // color.
        setColorFilterText(colorMode);
    }

    /**
     * Positions and sizes the rank label for the current rank.
     */
    private void applyRankLayout() {
        if (rank == 14) {
            applyAceLayout();
        } else if (rank == 11) {
            applyJackLayout();
        } else if (rank == 12) {
            applyQueenLayout();
        } else if (rank == 13) {
            applyKingLayout();
        } else if (rank == 10) {
            applyTenLayout();
        } else {
            applyNumberLayout();
        }
    }

    /**
     * Layout for the Ace label.
     */
    private void applyAceLayout() {
        int iBaseCardHeight = BaseGameActivity.getScaledSize(112);
        int iBaseCardWidth = (iBaseCardHeight * 83) / 112;

        int iPaddingLeft = ((cardHeight * BaseGameActivity.getScaledSize(6)) / iBaseCardHeight);
        int iPaddingTop = (int) ((cardHeight * BaseGameActivity.getScaledSize(-2)) / iBaseCardHeight);

        FrameLayout.LayoutParams glpMeld_tvCardSuite = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        glpMeld_tvCardSuite.leftMargin = iPaddingLeft;
        glpMeld_tvCardSuite.topMargin = iPaddingTop;

        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.getScaledSize(34) / iBaseCardHeight));
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Layout for the number labels 2-9.
     */
    private void applyNumberLayout() {
        int iBaseCardHeight = BaseGameActivity.getScaledSize(112);
        int iBaseCardWidth = (iBaseCardHeight * 83) / 112;

        int iPaddingLeft = ((cardHeight * BaseGameActivity.getScaledSize(6)) / iBaseCardHeight);
        int iPaddingTop = (int) ((cardHeight * BaseGameActivity.getScaledSize(-2)) / iBaseCardHeight);

        FrameLayout.LayoutParams glpMeld_tvCardSuite = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        glpMeld_tvCardSuite.leftMargin = iPaddingLeft;
        glpMeld_tvCardSuite.topMargin = iPaddingTop;

        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.getScaledSize(34) / iBaseCardHeight));
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Layout for the Jack label.
     */
    private void applyJackLayout() {
        int iBaseCardHeight = BaseGameActivity.getScaledSize(112);
        int iBaseCardWidth = (iBaseCardHeight * 83) / 112;

        int iPaddingLeft = ((cardHeight * BaseGameActivity.getScaledSize(6)) / iBaseCardHeight);
        int iPaddingTop = (int) ((cardHeight * BaseGameActivity.getScaledSize(-2)) / iBaseCardHeight);

        FrameLayout.LayoutParams glpMeld_tvCardSuite = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        glpMeld_tvCardSuite.leftMargin = iPaddingLeft;
        glpMeld_tvCardSuite.topMargin = iPaddingTop;

        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.getScaledSize(34) / iBaseCardHeight));
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Layout for the King label.
     */
    private void applyKingLayout() {
        int iBaseCardHeight = BaseGameActivity.getScaledSize(112);
        int iBaseCardWidth = (iBaseCardHeight * 83) / 112;

        int iPaddingLeft = ((cardHeight * BaseGameActivity.getScaledSize(6)) / iBaseCardHeight);
        int iPaddingTop = (int) ((cardHeight * BaseGameActivity.getScaledSize(-2)) / iBaseCardHeight);

        FrameLayout.LayoutParams glpMeld_tvCardSuite = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        glpMeld_tvCardSuite.leftMargin = iPaddingLeft;
        glpMeld_tvCardSuite.topMargin = iPaddingTop;

        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.getScaledSize(34) / iBaseCardHeight));
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Layout for the Queen label.
     */
    private void applyQueenLayout() {
        int iBaseCardHeight = BaseGameActivity.getScaledSize(112);
        int iBaseCardWidth = (iBaseCardHeight * 83) / 112;

        int iPaddingLeft = ((cardHeight * BaseGameActivity.getScaledSize(6)) / iBaseCardHeight);
        int iPaddingTop = (int) ((cardHeight * BaseGameActivity.getScaledSize(-2)) / iBaseCardHeight);

        FrameLayout.LayoutParams glpMeld_tvCardSuite = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        glpMeld_tvCardSuite.leftMargin = iPaddingLeft;
        glpMeld_tvCardSuite.topMargin = iPaddingTop;

        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.getScaledSize(34) / iBaseCardHeight));
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Layout for the Ten label (shown as "=").
     */
    private void applyTenLayout() {
        int iBaseCardHeight = BaseGameActivity.getScaledSize(112);
        int iBaseCardWidth = (iBaseCardHeight * 83) / 112;

        int iPaddingLeft = ((cardHeight * BaseGameActivity.getScaledSize(6)) / iBaseCardHeight);
        int iPaddingTop = (int) ((cardHeight * BaseGameActivity.getScaledSize(-2)) / iBaseCardHeight);

        FrameLayout.LayoutParams glpMeld_tvCardSuite = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        glpMeld_tvCardSuite.leftMargin = iPaddingLeft;
        glpMeld_tvCardSuite.topMargin = iPaddingTop;

        getMeld_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.getScaledSize(34) / iBaseCardHeight));
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Changes the shown card without touching size, sorting keys, points or colorMode. If no views
     * exist yet, refresh inflates them using the cardHeight and cardWidth already stored, which
     * are 0 until setCardWithSize has run.
     */
    public void setCard(String newCard) {
        String[] cardStr = newCard.split("-");

        setSuit(cardStr[0]);
        // The code must contain a dash followed by an integer. "k" alone throws
        // ArrayIndexOutOfBoundsException, and "k-A" throws NumberFormatException.
        setRank(Integer.valueOf(cardStr[1]));

        cardIndex = java.util.Arrays.asList(cardCodes).indexOf(newCard);
        refresh();
    }

    /**
     * Full setup path: it stores the size, parses the code, fills the sorting keys, inflates and
     * lays out the views, draws the face and computes cardPoints. Calling it a second time adds
     * another inflated layout through inflateCardView.
     */
    public void setCardWithSize(String newCard, int height, int width) {
        cardHeight = height;
        cardWidth = width;
        String[] cardStr = newCard.split("-");

        setSuit(cardStr[0]);
        setRank(Integer.valueOf(cardStr[1]));
        setCardRankInMeld(Integer.valueOf(cardStr[1]));

        // Moves the ace to the bottom of the sorting order: "k-14" gets sorting rank 1, while
        // "k-13" keeps 13.
        if (getRank() == aceRank) {
            setCardRankForSorting(1);
        } else {
            setCardRankForSorting(getRank());
        }
        setCardSuitForSorting(cardStr[0]);
        cardIndex = java.util.Arrays.asList(cardCodes).indexOf(newCard);
        // A new card starts untinted. This has to happen before refresh, because updateCardFace
        // passes colorMode to setColorFilterText.
        colorMode = Card.Blank;

        inflateCardView();
        layoutCardViews();
        requestLayout();
        setVisibility(View.VISIBLE);

        // For "jc-20" the face is not drawn here, so the golden joker art appears only after a
        // later refresh call.
        if (!toString().equals("jc-20")) {
            refresh();
        }

        // Points by rank. For example, "f-12" scores 10, "k-14" scores 15 and "c-7" scores 7.
        if (rank >= 10 && rank <= 13) {
            cardPoints = 10;
        } else if (rank == aceRank) {
            cardPoints = 15;
        } else if (rank == goldenJokerRank) {
            cardPoints = 15;
            if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN) {
                cardPoints = rank;
            } else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT) {
                cardPoints = 0;
            }
        } else if (rank == 0) {
            cardPoints = 0;
        } else {
            cardPoints = rank;
        }
    }

    /**
     * Lazily builds the view tree. A null ivCardBase is the only sign that the layout has not been
     * inflated, so setting it to null through setMeld_ivCardBase makes the next call inflate
     * again.
     */
    public void ensureViews() {
        if (getMeld_ivCardBase() == null) {
            inflateCardView();
            layoutCardViews();
            requestLayout();
        }
    }

    /**
     * Clears every tint back to the normal look: red text for suit codes 6 and 4, black text
     * otherwise, and no color filter on the card images. Glow and ring visibility are left as they
     * are.
     */
    public void resetCard() {
        ensureViews();
        colorMode = Card.Blank;
        if (getSuitInt() == 6 || getSuitInt() == 4) {
            getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite_meld));
        } else {
            getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite_meld));
        }
        getMeld_ivCardBase().clearColorFilter();
        getMeld_ivCardSuite().clearColorFilter();
        getMeld_ivCardSuiteSmall().clearColorFilter();
        getMeld_ivFaceCard().clearColorFilter();
    }

    public int getCardPoints() {
        return cardPoints;
    }

    public int getCardRankForSorting() {
        return cardRankForSorting;
    }

    public int getCardRankInMeld() {
        return cardRankInMeld;
    }

    public String getCardSuitForSorting() {
        return cardSuitForSorting;
    }

    public FrameLayout getMeld_frmCardSimple() {
        return frmCardSimpleLayout;
    }

    public FrameLayout getMeld_frmMainCard() {
        return frmMainCard;
    }

    public ImageView getMeld_ivCardBase() {
        return ivCardBase;
    }

    public ImageView getMeld_ivCardGlow() {
        return ivCardGlow;
    }

    public ImageView getMeld_ivCardRing() {
        return ivCardRing;
    }

    public ImageView getMeld_ivCardSuite() {
        return ivCardSuite;
    }

    public ImageView getMeld_ivCardSuiteSmall() {
        return ivCardSuiteSmall;
    }

    public ImageView getMeld_ivFaceCard() {
        return ivFaceCard;
    }

    public ImageView getMeld_ivJokerCard() {
        return ivJokerCard;
    }

    public TextView getMeld_tvCardSuite() {
        return tvCardSuite;
    }

    public int getRank() {
        return rank;
    }

    public String getSuit() {
        return suit;
    }

    /**
     * Maps the suit code to the number that compareTo, updateCardFace, setColorFilterText and
     * resetCard use. Regular suits get 3 to 6 and jokers 0 to 2. It throws if suit is null.
     */
    public int getSuitInt() {
        if (suit.contentEquals("l"))
            return 6;
        else if (suit.contentEquals("f"))
            return 5;
        else if (suit.contentEquals("c"))
            return 4;
        else if (suit.contentEquals("k"))
            return 3;
        else if (suit.contentEquals(redJokerSuit))
            return 2;
        else if (suit.contentEquals(blackJokerSuit))
            return 1;
        else if (suit.contentEquals(goldenJokerSuit))
            return 0;

        // An unknown suit code gives -1, which sorts after every known suit and receives no suit
        // image.
        return -1;
    }

    public int getUserOfCard() {
        return userOfCard;
    }

    /**
     * Matches on rank and suit only, so two separate views of the same card count as the same here
     * even though compareTo orders them apart.
     */
    public boolean isSameCard(MeldCardView obj2) {
        return (this.getRank() == obj2.getRank() && this.getSuit().equals(obj2.getSuit()));
    }

    /**
     * A higher suit number comes first, then the lower rank. For example, "l-5" (6) sorts before
     * "k-5" (3), and within one suit "k-2" sorts before "k-13". Aces (14) come after kings because
     * this uses rank, not cardRankForSorting.
     */
    @Override
    public int compareTo(MeldCardView card2) {
        if (this.getSuitInt() > card2.getSuitInt()) {
            return -1;
        } else if (this.getSuitInt() < card2.getSuitInt()) {
            return 1;
        } else if (this.getRank() > card2.getRank()) {
            return 1;
        } else if (this.getRank() < card2.getRank()) {
            return -1;
        } else if (this.getId() == card2.getId()) {
            return 0;
        } else {
            // Same suit and rank but different ids: this view is reported as smaller.
            return -1;
        }
    }

    /**
     * Shows the card back instead of the face by hiding the glow, ring, face frame and joker image
     * and swapping the base image. A later refresh restores the base image and the face frame or
     * joker art.
     */
    public void showBlindBack() {
        ensureViews();
        getMeld_ivCardGlow().setVisibility(View.GONE);
        getMeld_ivCardRing().setVisibility(View.GONE);
        getMeld_frmCardSimple().setVisibility(View.GONE);
        getMeld_ivJokerCard().setVisibility(View.GONE);
        // The array index comes straight from preferences, so a value outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        getMeld_ivCardBase().setImageResource(blindCardDrawables[GamePreferences.getBlindCardBkg()]);
    }

    /**
     * Tints the base, suit and face images with one color and mode, and sets the matching text
     * color through setColorFilterText. ensureViews runs before any view is touched, so this also
     * works on a view that has not been inflated yet.
     */
    public void applyColorFilter(PorterDuff.Mode mode, Card index) {
        colorMode = index;
        ensureViews();
        // Black and Blank both keep the blackbkg color. Only Green and Pink replace it.
        int myFilter = R.color.blackbkg;
        if (index != Card.Black) {
            if (index == Card.Green) {
                myFilter = R.color.chipsgreen;
            } else if (index == Card.Pink) {
                myFilter = R.color.colorAccent;
            }
        }

        setColorFilterText(index);
        getMeld_ivCardBase().setColorFilter(
                getResources().getColor(myFilter), mode);
        getMeld_ivCardSuite().setColorFilter(
                getResources().getColor(myFilter), mode);
        getMeld_ivCardSuiteSmall().setColorFilter(
                getResources().getColor(myFilter), mode);
        getMeld_ivFaceCard().setColorFilter(
                getResources().getColor(myFilter), mode);
    }

    /**
     * Hides the glow and ring first, then shows again only what the current state calls for, so
     * calling it again after inMeld or userOfCard changes removes overlays that no longer apply.
     * It uses the views directly, so they must already exist.
     */
    public void updateGlow() {
        boolean needsGlow = false;
        getMeld_ivCardGlow().setVisibility(View.GONE);
        getMeld_ivCardRing().setVisibility(View.GONE);
        // The ring needs a meld card whose sorting rank is 20, a variant other than PERSIAN, and
        // not DEALERS_GAMBLIT in DOUBLE mode. For example, a meld joker under DEALERS_GAMBLIT in
        // any other mode gets a ring.
        needsGlow = inMeld && getCardRankForSorting() == goldenJokerRank && GameManager.getInstance().getGameVariant() != GameVariant.PERSIAN &&
                (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() != GamblitOption.DOUBLE
                        || GameManager.getInstance().getGameVariant() != GameVariant.DEALERS_GAMBLIT);

        // The ring image follows the sorting suit: "jc" gets the golden ring, "f" or "k" the black
        // ring, and every other suit, including "jr" and "jb", the red ring.
        if (needsGlow) {
            if (getCardSuitForSorting().equals(goldenJokerSuit)) {
                getMeld_ivCardRing().setVisibility(View.VISIBLE);
                getMeld_ivCardRing().setImageResource(R.drawable.card_jokerex);
            } else {
                if (getSuit().contentEquals("f") || getSuit().contentEquals("k")) {
                    getMeld_ivCardRing().setVisibility(View.VISIBLE);
                    getMeld_ivCardRing().setImageResource(R.drawable.card_jokerb);
                } else {
                    getMeld_ivCardRing().setVisibility(View.VISIBLE);
                    getMeld_ivCardRing().setImageResource(R.drawable.card_jokerr);
                }
            }
        }
        // Green is the default glow for any meld card. The switch below replaces it only for the
        // listed player counts and owners.
        if (inMeld) {
            getMeld_ivCardGlow().setVisibility(View.VISIBLE);
            getMeld_ivCardGlow().setImageResource(R.drawable.card_green);

            final int playerCount = GameManager.getInstance().getPlayerCount();
            switch (playerCount) {
                case 2:
                    if (userOfCard == 0) {
                        getMeld_ivCardGlow().setVisibility(View.VISIBLE);
                        getMeld_ivCardGlow().setImageResource(R.drawable.card_green);
                    } else {
                        getMeld_ivCardGlow().setVisibility(View.VISIBLE);
                        getMeld_ivCardGlow().setImageResource(R.drawable.card_red);
                    }
                    break;
                // With three players, owner 0 is green, 3 is blue and 1 is red. Any other owner,
                // such as 2 or the unset -1, keeps the green default.
                case 3:
                    if (userOfCard == 0) {
                        getMeld_ivCardGlow().setVisibility(View.VISIBLE);
                        getMeld_ivCardGlow().setImageResource(R.drawable.card_green);
                    } else if (userOfCard == 3) {
                        getMeld_ivCardGlow().setVisibility(View.VISIBLE);
                        getMeld_ivCardGlow().setImageResource(R.drawable.card_blue);
                    } else if (userOfCard == 1) {
                        getMeld_ivCardGlow().setVisibility(View.VISIBLE);
                        getMeld_ivCardGlow().setImageResource(R.drawable.card_red);
                    }
                    break;
                // With four players, owners 0 and 2 are green and every other owner is red. Player
                // counts other than 2, 3 or 4 keep green.
                case 4:
                    if (userOfCard == 0 || userOfCard == 2) {
                        getMeld_ivCardGlow().setVisibility(View.VISIBLE);
                        getMeld_ivCardGlow().setImageResource(R.drawable.card_green);
                    } else {
                        getMeld_ivCardGlow().setVisibility(View.VISIBLE);
                        getMeld_ivCardGlow().setImageResource(R.drawable.card_red);
                    }
                    break;
            }
        }
    }

    /**
     * Redraws the whole card from suit and rank. It ensures the views exist, updates glow and
     * ring, resets the base image, then shows either joker art or the regular face frame.
     */
    public void refresh() {
        ensureViews();
        updateGlow();

        // The base is reset to the blank card first, so an earlier golden-joker base or blind back
        // does not remain. The golden joker then replaces it again below.
        getMeld_ivCardBase().setImageResource(getResources().getIdentifier("iv_blank_card_meld", "drawable", activity.getPackageName()));

        // The golden joker is matched on the full code "jc-20", so a "jc" suit with any other rank
        // falls through to the regular face path.
        if (suit.equals("jr") || suit.equals("jb") || toString().equals("jc-20")) {
            getMeld_frmCardSimple().setVisibility(View.GONE);
            getMeld_ivJokerCard().setVisibility(View.VISIBLE);

            if (toString().equals("jc-20")) {
                getMeld_ivCardBase().setImageResource(getResources().getIdentifier("iv_golden_joker_base_meld", "drawable", activity.getPackageName()));
                getMeld_ivJokerCard().setImageResource(R.drawable.iv_golden_joker_meld);
            } else if (suit.equals("jr")) {
                getMeld_ivJokerCard().setImageResource(R.drawable.iv_red_joker_meld);
            } else if (suit.equals("jb")) {
                getMeld_ivJokerCard().setImageResource(R.drawable.iv_black_joker_meld);
            }
        } else {
            getMeld_frmCardSimple().setVisibility(View.VISIBLE);
            getMeld_ivJokerCard().setVisibility(View.GONE);

            // Ranks 2 to 10 and the ace show the large suit image and no face picture. Ranks 11 to
            // 13 show the face picture instead. Any other rank also takes that branch but sets no
            // face image.
            if ((rank >= 2 && rank <= 10) || rank == 14) {
                getMeld_frmCardSimple().setVisibility(View.VISIBLE);
                getMeld_ivFaceCard().setVisibility(View.GONE);
                getMeld_ivCardSuite().setVisibility(View.VISIBLE);
                updateCardFace();
            } else {
                getMeld_frmCardSimple().setVisibility(View.VISIBLE);
                getMeld_ivFaceCard().setVisibility(View.VISIBLE);
                getMeld_ivCardSuite().setVisibility(View.GONE);
                updateCardFace();
                if (rank == 11) {
                    getMeld_ivFaceCard().setImageResource(getResources().getIdentifier("iv_jack_meld", "drawable", activity.getPackageName()));
                } else if (rank == 12) {
                    getMeld_ivFaceCard().setImageResource(getResources().getIdentifier("iv_queen_meld", "drawable", activity.getPackageName()));
                } else if (rank == 13) {
                    getMeld_ivFaceCard().setImageResource(getResources().getIdentifier("iv_king_meld", "drawable", activity.getPackageName()));
                }
            }
        }
    }

    public void setCardRankForSorting(int cardRankForSorting) {
        this.cardRankForSorting = cardRankForSorting;
    }

    public void setCardRankInMeld(int cardPointInMeld) {
        this.cardRankInMeld = cardPointInMeld;
    }

    public void setCardSuitForSorting(String cardSuiteForSorting) {
        this.cardSuitForSorting = cardSuiteForSorting;
    }

    /**
     * Sets only the rank text color and stores the mode. Suit codes 6 and 4 use the red palette
     * and the rest the black palette; Black and Green have their own shades, and any other mode
     * uses the normal color.
     */
    public void setColorFilterText(Card index) {
        this.colorMode = index;
        if (getSuitInt() == 6 || getSuitInt() == 4) {
            if (index == Card.Black) {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.black_red_suite_meld));
            } else if (index == Card.Green) {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.green_red_suite_meld));
            } else {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite_meld));
            }
        } else {
            if (index == Card.Black) {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.black_black_suite_meld));
            } else if (index == Card.Green) {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.green_black_suite_meld));
            } else {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite_meld));
            }
        }
    }

    /**
     * This flag takes effect only on the next updateGlow or refresh call.
     */
    public void setInMeld(boolean inMeld) {
        this.inMeld = inMeld;
    }

    public void setMeld_frmCardSimple(FrameLayout meld_frmCardSimple) {
        this.frmCardSimpleLayout = meld_frmCardSimple;
    }

    public void setMeld_frmMainCard(FrameLayout meld_frmMainCard) {
        this.frmMainCard = meld_frmMainCard;
    }

    public void setMeld_ivCardBase(ImageView meld_ivCardBase) {
        this.ivCardBase = meld_ivCardBase;
    }

    public void setMeld_ivCardGlow(ImageView meld_ivCardGlow) {
        this.ivCardGlow = meld_ivCardGlow;
    }

    public void setMeld_ivCardRing(ImageView meld_ivCardRing) {
        this.ivCardRing = meld_ivCardRing;
    }

    public void setMeld_ivCardSuite(ImageView meld_ivCardSuite) {
        this.ivCardSuite = meld_ivCardSuite;
    }

    public void setMeld_ivCardSuiteSmall(ImageView meld_ivCardSuiteSmall) {
        this.ivCardSuiteSmall = meld_ivCardSuiteSmall;
    }

    public void setMeld_ivFaceCard(ImageView meld_ivFaceCard) {
        this.ivFaceCard = meld_ivFaceCard;
    }

    public void setMeld_ivJokerCard(ImageView meld_ivJokerCard) {
        this.ivJokerCard = meld_ivJokerCard;
    }

    public void setMeld_tvCardSuite(TextView meld_tvCardSuite) {
        this.tvCardSuite = meld_tvCardSuite;
    }

    public void setRank(int cardRank) {
        this.rank = cardRank;
    }

    public void setSuit(String cardSuite) {
        this.suit = cardSuite;
    }

    public void setUserOfCard(int userOfCard) {
        this.userOfCard = userOfCard;
    }

    /**
     * Gives the suit-rank code, for example "c-11". refresh and setCardWithSize compare it with
     * "jc-20" to find the golden joker.
     */
    @Override
    public String toString() {
        return suit + "-" + rank;
    }
}
