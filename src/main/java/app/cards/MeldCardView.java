/*
 * Draws one playing card as an Android view and keeps its card data: a suit letter, a rank from 2
 * to 14 with the ace as 14, a low-ace sort rank, an index and a set number. setup parses a code
 * such as "k-14", inflates the child views, sizes them from the requested height and then calls
 * showFace. showFace, showBack, tint and resetState each call ensureViews first, so they rebuild
 * the children if they are missing. Every size is the card height times a design value, divided by
 * the scaled value of 112, so all parts grow in step with the card. The static sortCards and
 * compareTo order hands in two different ways.
 */
package app.cards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.PlayingChinesePoker;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utility.GamePreferences;

/**
 * A FrameLayout whose only direct child is the inflated meld card layout; the fields below point
 * into that inflated tree.
 */
@SuppressLint("AppCompatCustomView")
public class MeldCardView
        extends FrameLayout
        implements Comparable<MeldCardView> {
    private ImageView cardBase;
    private ImageView jokerCard;
    private FrameLayout simpleCard;
    private TextView suiteText;
    private ImageView suiteIcon;
    private ImageView suiteIconSmall;
    private ImageView faceCard;
    private ImageView glow;
    private ImageView ring;
    /**
     * Used to inflate the layout and to find drawables by name in the activity's package.
     */
    public Activity activity;
    /**
     * One of "k", "l", "f" or "c" for the codes in cardCodes; getSuitInt maps any other value to
     * -1.
     */
    private String suit;
    private int rank;
    /**
     * Holds the same value as rank, except that an ace (14) is stored as 1; sortCards orders by
     * this value.
     */
    private int tempRank;
    /**
     * Set to 0 by setup and shown last in toString.
     */
    private int cardSet;
    /**
     * Set to -1 by setup; toString shows it in the third field.
     */
    private int cardIndex;
    /**
     * Remembered so that updateFaceAndSuit reapplies the current text colour after it redraws the
     * rank.
     */
    private CardShade shade;
    /**
     * Pixel height from setup; every margin and text size is scaled from it, so it must be set
     * before applySize runs.
     */
    private int height;
    private int width;
    private FrameLayout mainCard;

    public MeldCardView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Sorts the given list in place and returns that same list, not a copy. COLOR orders by suit
     * number and then by low-ace rank, so c-14 (0,1) comes before c-2 (0,2), and both come before
     * k-3 (3,3). Any other sort type orders by low-ace rank alone. Collections.sort is stable, so
     * cards of equal rank keep their earlier relative order.
     */
    public static ArrayList<MeldCardView> sortCards(ArrayList<MeldCardView> cards, PlayingChinesePoker.SortType sortType) {
        if (sortType == PlayingChinesePoker.SortType.COLOR) {
            Collections.sort(
                    cards,
                    new Comparator<MeldCardView>() {
                        @Override
                        public int compare(MeldCardView first, MeldCardView second) {
                            if (first.getSuitInt() > second.getSuitInt()) {
                                return 1;
                            } else if (first.getSuitInt() < second.getSuitInt()) {
                                return -1;
                            } else if (first.getTempRank() > second.getTempRank()) {
                                return 1;
                            } else if (first.getTempRank() < second.getTempRank()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }
            );
            return cards;
        } else {
            Collections.sort(
                    cards,
                    new Comparator<MeldCardView>() {
                        @Override
                        public int compare(MeldCardView first, MeldCardView second) {
                            // Both null checks always run, because non-short-circuit & evaluates
                            // both sides; a pair that contains a null compares as equal.
                            if ((first != null) & (second != null)) {
                                if (first.getTempRank() > second.getTempRank()) {
                                    return 1;
                                } else if (first.getTempRank() < second.getTempRank()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            } else {
                                return 0;
                            }
                        }
                    }
            );
            return cards;
        }
    }

    /**
     * Inflates the card layout without a parent, keeps references to its children and then adds it
     * to this view. Clipping is turned off so that children, such as the glow and ring images, can
     * draw outside this view's bounds.
     */
    private void buildViews() {
        FrameLayout view = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.meld_item_card_view, null);
        mainCard = (FrameLayout) view.findViewById(R.id.meld_frmMainCard);
        cardBase = (ImageView) view.findViewById(R.id.meld_ivCardBase);
        jokerCard = (ImageView) view.findViewById(R.id.meld_ivJokerCard);
        simpleCard = (FrameLayout) view.findViewById(R.id.meld_frmCardSimple);
        suiteText = (TextView) view.findViewById(R.id.meld_tvCardSuite);
        suiteIcon = (ImageView) view.findViewById(R.id.meld_ivCardSuite);
        suiteIconSmall = (ImageView) view.findViewById(R.id.meld_ivCardSuiteSmall);
        faceCard = (ImageView) view.findViewById(R.id.meld_ivFaceCard);
        glow = (ImageView) view.findViewById(R.id.meld_ivCardGlow);
        ring = (ImageView) view.findViewById(R.id.meld_ivCardRing);
        setClipToPadding(false);
        setClipChildren(false);
        addView(view);
    }

    /**
     * Sets the rank text and its style, then sets both suit images for suit numbers 0 to 3. A suit
     * of -1 leaves the images as they were. Ranks 11 to 14 show letters, rank 10 shows the literal
     * "=" and any other rank shows its number. The last step resets the text colour, because the
     * suit decides whether the text is red or black.
     */
    private void updateFaceAndSuit() {
        int i = rank;
        if (i == 14) {
            getMeld_tvCardSuite().setText("A");
            applyRankStyle();
        } else if (i == 11) {
            getMeld_tvCardSuite().setText("J");
            applyRankStyle();
        } else if (i == 12) {
            getMeld_tvCardSuite().setText("Q");
            applyRankStyle();
        } else if (i == 13) {
            getMeld_tvCardSuite().setText("K");
            applyRankStyle();
        } else if (i == 10) {
            getMeld_tvCardSuite().setText("=");
            applyRankStyle();
        } else {
            getMeld_tvCardSuite().setText(String.valueOf(rank));
            applyRankStyle();
        }
        if (getSuitInt() == 2) {
            getMeld_ivCardSuite().setImageResource(getResources().getIdentifier("iv_heart_suite_meld", "drawable", activity.getPackageName()));
            getMeld_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_heart_suite_meld", "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 1) {
            getMeld_ivCardSuite().setImageResource(getResources().getIdentifier("iv_club_suite_meld", "drawable", activity.getPackageName()));
            getMeld_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_club_suite_meld", "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 0) {
            getMeld_ivCardSuite().setImageResource(getResources().getIdentifier("iv_diamond_suite_meld", "drawable", activity.getPackageName()));
            getMeld_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_diamond_suite_meld", "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 3) {
            getMeld_ivCardSuite().setImageResource(getResources().getIdentifier("iv_spade_suite_meld", "drawable", activity.getPackageName()));
            getMeld_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_spade_suite_meld", "drawable", activity.getPackageName()));
        }
        setColorFilterText(shade);
    }

    /**
     * Each branch sets the same left margin, top margin, text size and typeface; only the method
     * it calls differs.
     */
    private void applyRankStyle() {
        int i = rank;
        if (i == 14) {
            styleAce();
        } else if (i == 11) {
            styleJack();
        } else if (i == 12) {
            styleQueen();
        } else if (i == 13) {
            styleKing();
        } else if (i == 10) {
            styleTen();
        } else {
            styleDefault();
        }
    }

    // Rank text is sized relative to a card laid out at 112 units high
    private void styleAce() {
        // The product is computed before the division so that integer division loses less
        // precision. If height is twice scaled(112), the left margin comes out as twice scaled(6).
        int baseHeight = 112;
        int scaledBase = BaseGameActivity.scaled(baseHeight);
        int scaledWidth = (scaledBase * 83) / baseHeight;
        int cardHeight = height;
        int marginUnit = BaseGameActivity.scaled(6);
        int divisor = scaledBase;
        int product = cardHeight * marginUnit;
        int leftMargin = product / divisor;
        LayoutParams textParams = (LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        textParams.leftMargin = leftMargin;
        textParams.topMargin = (cardHeight * BaseGameActivity.scaled(-2)) / divisor;
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in pixels, 34/112 of the card
        // height. Style 1 is Typeface.BOLD.
        getMeld_tvCardSuite().setTextSize(0, (cardHeight * BaseGameActivity.scaled(34)) / divisor);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
    }

    private void styleDefault() {
        int baseHeight = 112;
        int scaledBase = BaseGameActivity.scaled(baseHeight);
        int scaledWidth = (scaledBase * 83) / baseHeight;
        int cardHeight = height;
        int marginUnit = BaseGameActivity.scaled(6);
        int divisor = scaledBase;
        int product = cardHeight * marginUnit;
        int leftMargin = product / divisor;
        LayoutParams textParams = (LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        textParams.leftMargin = leftMargin;
        textParams.topMargin = (cardHeight * BaseGameActivity.scaled(-2)) / divisor;
        getMeld_tvCardSuite().setTextSize(0, (cardHeight * BaseGameActivity.scaled(34)) / divisor);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
    }

    private void styleJack() {
        int scaledBase = BaseGameActivity.scaled(112);
        int scaledWidth = (scaledBase * 83) / 112;
        int cardHeight = height;
        int marginUnit = BaseGameActivity.scaled(6);
        int divisor = scaledBase;
        int product = cardHeight * marginUnit;
        int leftMargin = product / divisor;
        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        textParams.leftMargin = leftMargin;
        textParams.topMargin = (cardHeight * BaseGameActivity.scaled(-2)) / divisor;
        getMeld_tvCardSuite().setTextSize(0, (cardHeight * BaseGameActivity.scaled(34)) / divisor);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
    }

    private void styleKing() {
        int baseHeight = 112;
        int scaledBase = BaseGameActivity.scaled(baseHeight);
        int scaledWidth = (scaledBase * 83) / baseHeight;
        int cardHeight = height;
        int marginUnit = BaseGameActivity.scaled(6);
        int divisor = scaledBase;
        int product = cardHeight * marginUnit;
        int leftMargin = product / divisor;
        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        textParams.leftMargin = leftMargin;
        textParams.topMargin = (cardHeight * BaseGameActivity.scaled(-2)) / divisor;
        getMeld_tvCardSuite().setTextSize(0, (cardHeight * BaseGameActivity.scaled(34)) / divisor);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
    }

    private void styleQueen() {
        int baseHeight = 112;
        int scaledBase = BaseGameActivity.scaled(baseHeight);
        int scaledWidth = (scaledBase * 83) / baseHeight;
        int cardHeight = height;
        int marginUnit = BaseGameActivity.scaled(6);
        int divisor = scaledBase;
        int product = cardHeight * marginUnit;
        int leftMargin = product / divisor;
        LayoutParams textParams = (LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        textParams.leftMargin = leftMargin;
        textParams.topMargin = (cardHeight * BaseGameActivity.scaled(-2)) / divisor;
        getMeld_tvCardSuite().setTextSize(0, (cardHeight * BaseGameActivity.scaled(34)) / divisor);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
    }

    private void styleTen() {
        int baseHeight = 112;
        int scaledBase = BaseGameActivity.scaled(baseHeight);
        int scaledWidth = (scaledBase * 83) / baseHeight;
        int cardHeight = height;
        int marginUnit = BaseGameActivity.scaled(6);
        int divisor = scaledBase;
        int product = cardHeight * marginUnit;
        int leftMargin = product / divisor;
        LayoutParams textParams = (LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        textParams.leftMargin = leftMargin;
        textParams.topMargin = (cardHeight * BaseGameActivity.scaled(-2)) / divisor;
        getMeld_tvCardSuite().setTextSize(0, (cardHeight * BaseGameActivity.scaled(34)) / divisor);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
    }

    /**
     * Sets the main card frame to the requested width and height. The rank text, the large suit
     * icon (58/112 of the height, square, 5/112 inset from the bottom right) and the small suit
     * icon (24/112, placed 6/112 from the left and 36/112 from the top) are all scaled from height
     * only. The width does not affect them.
     */
    private void applySize() {
        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) getMeld_frmMainCard().getLayoutParams();
        mainParams.height = height;
        mainParams.width = width;
        int scaledBase = BaseGameActivity.scaled(112);
        int scaledWidth = (scaledBase * 83) / 112;
        int cardHeight = height;
        int marginUnit = BaseGameActivity.scaled(6);
        int divisor = scaledBase;
        int product = cardHeight * marginUnit;
        int leftMargin = product / divisor;
        LayoutParams textParams = (LayoutParams) getMeld_tvCardSuite().getLayoutParams();
        textParams.leftMargin = leftMargin;
        textParams.topMargin = (cardHeight * BaseGameActivity.scaled(-2)) / divisor;
        getMeld_tvCardSuite().setTextSize(0, (cardHeight * BaseGameActivity.scaled(34)) / divisor);
        getMeld_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
        int suiteSize = (cardHeight * BaseGameActivity.scaled(58)) / divisor;
        FrameLayout.LayoutParams suiteParams = (FrameLayout.LayoutParams) getMeld_ivCardSuite().getLayoutParams();
        suiteParams.height = suiteSize;
        suiteParams.width = (cardHeight * BaseGameActivity.scaled(58)) / divisor;
        suiteParams.bottomMargin = (cardHeight * BaseGameActivity.scaled(5)) / divisor;
        suiteParams.rightMargin = (cardHeight * BaseGameActivity.scaled(5)) / divisor;
        int smallSuiteSize = (cardHeight * BaseGameActivity.scaled(24)) / divisor;
        LayoutParams smallSuiteParams = (LayoutParams) getMeld_ivCardSuiteSmall().getLayoutParams();
        smallSuiteParams.height = smallSuiteSize;
        smallSuiteParams.width = (cardHeight * BaseGameActivity.scaled(24)) / divisor;
        smallSuiteParams.leftMargin = (cardHeight * BaseGameActivity.scaled(6)) / divisor;
        smallSuiteParams.topMargin = (cardHeight * BaseGameActivity.scaled(36)) / divisor;
    }

    // The card code has the form "<suit>-<rank>", e.g. "k-14"
    public void setup(String cardCode, int cardHeight, int cardWidth) {
        // height and width must be set before applySize. An empty code, or one with no "-", leaves
        // no parts[1], and split then throws ArrayIndexOutOfBoundsException. A rank that is not a
        // number throws NumberFormatException.
        height = cardHeight;
        width = cardWidth;
        Object[] parts = cardCode.split("-", 0);
        setSuit(parts[0].toString());
        setRank(Integer.valueOf(parts[1].toString()));
        setTempRank(Integer.valueOf(parts[1].toString()));
        setCardIndex(-1);
        setCardsetno(0);
        shade = CardShade.Blank;
        // buildViews runs here without a check, so the showFace call below finds cardBase set and
        // does not rebuild.
        buildViews();
        applySize();
        requestLayout();
        setVisibility(View.VISIBLE);
        showFace();
    }

    /**
     * cardBase being null is the sign that the views have not been built. If this runs before
     * setup, height and width are still 0, so every computed size is 0.
     */
    public void ensureViews() {
        if (getMeld_ivCardBase() == null) {
            buildViews();
            applySize();
            requestLayout();
        }
    }

    /**
     * Undoes tint: it sets the shade back to Blank, sets the text to the plain red or black for
     * the suit and removes the colour filters from all four images.
     */
    public void resetState() {
        ensureViews();
        shade = CardShade.Blank;
        if (getSuitInt() == 2 || getSuitInt() == 0) {
            getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite_meld));
        } else {
            getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite_meld));
        }
        getMeld_ivCardBase().clearColorFilter();
        getMeld_ivCardSuite().clearColorFilter();
        getMeld_ivCardSuiteSmall().clearColorFilter();
        getMeld_ivFaceCard().clearColorFilter();
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public int getCardsetno() {
        return cardSet;
    }

    public FrameLayout getMeld_frmCardSimple() {
        return simpleCard;
    }

    public FrameLayout getMeld_frmMainCard() {
        return mainCard;
    }

    public ImageView getMeld_ivCardBase() {
        return cardBase;
    }

    public ImageView getMeld_ivCardGlow() {
        return glow;
    }

    public ImageView getMeld_ivCardRing() {
        return ring;
    }

    public ImageView getMeld_ivCardSuite() {
        return suiteIcon;
    }

    public ImageView getMeld_ivCardSuiteSmall() {
        return suiteIconSmall;
    }

    public ImageView getMeld_ivFaceCard() {
        return faceCard;
    }

    public ImageView getMeld_ivJokerCard() {
        return jokerCard;
    }

    public TextView getMeld_tvCardSuite() {
        return suiteText;
    }

    public int getRank() {
        return rank;
    }

    public String getSuit() {
        return suit;
    }

    /**
     * Maps the suit letter to a number: "k"→3, "l"→2, "f"→1, "c"→0 and anything else →-1. This
     * number picks the suit drawable and the sort order, and suits 2 and 0 get red text.
     */
    public int getSuitInt() {
        if (suit.contentEquals("k")) return 3;
        if (suit.contentEquals("l")) return 2;
        if (suit.contentEquals("f")) return 1;
        if (suit.contentEquals("c")) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Returns 3 for suits "k" and "f" (suit numbers 3 and 1, which use black text) and 2 for all
     * other suits.
     */
    public int getSuitType() {
        if (suit.contentEquals("k") || suit.contentEquals("f")) return 3;
        return 2;
    }

    public int getTempRank() {
        return tempRank;
    }

    /**
     * Orders by suit number and then by the stored rank, so an ace (14) comes after a king here.
     * sortCards instead uses the low-ace rank.
     */
    @Override
    public int compareTo(MeldCardView other) {
        if (getSuitInt() > other.getSuitInt()) {
            return 1;
        } else if (getSuitInt() < other.getSuitInt()) {
            return -1;
        } else if (getRank() > other.getRank()) {
            return 1;
        } else if (getRank() < other.getRank()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Only the base image stays, showing the chosen card back. getCardBackIndex() must fall within
     * 0–4 to index blindCardIds.
     */
    public void showBack() {
        ensureViews();
        getMeld_ivCardGlow().setVisibility(View.GONE);
        getMeld_ivCardRing().setVisibility(View.GONE);
        getMeld_frmCardSimple().setVisibility(View.GONE);
        getMeld_ivJokerCard().setVisibility(View.GONE);
        getMeld_ivCardBase().setImageResource(blindCardIds[GamePreferences.getBlindCardBkg()]);
    }

    /**
     * Darkens the card with the blackbkg colour in the given blend mode on the base, both suit
     * icons and the face image, and sets the text colour for the given shade. The images are
     * filtered whatever the shade; resetState removes these filters.
     */
    public void tint(PorterDuff.Mode mode, CardShade shade) {
        this.shade = shade;
        ensureViews();
        CardShade blackShade = CardShade.Black;
        setColorFilterText(shade);
        getMeld_ivCardBase().setColorFilter(getResources().getColor(R.color.blackbkg), mode);
        getMeld_ivCardSuite().setColorFilter(getResources().getColor(R.color.blackbkg), mode);
        getMeld_ivCardSuiteSmall().setColorFilter(getResources().getColor(R.color.blackbkg), mode);
        getMeld_ivFaceCard().setColorFilter(getResources().getColor(R.color.blackbkg), mode);
    }

    /**
     * The base becomes a blank card face. Ranks 2 to 10 and 14 show the large suit icon and hide
     * the face image. Every other rank shows the face image instead, and only ranks 11, 12 and 13
     * set its picture, so for example rank 1 keeps whatever image the view already had.
     */
    public void showFace() {
        ensureViews();
        getMeld_ivCardBase().setImageResource(getResources().getIdentifier("iv_blank_card_meld", "drawable", activity.getPackageName()));
        getMeld_frmCardSimple().setVisibility(View.VISIBLE);
        getMeld_ivJokerCard().setVisibility(View.GONE);
        int i = rank;
        if (i >= 2 && i <= 10 || i == 14) {
            getMeld_frmCardSimple().setVisibility(View.VISIBLE);
            getMeld_ivFaceCard().setVisibility(View.GONE);
            getMeld_ivCardSuite().setVisibility(View.VISIBLE);
            updateFaceAndSuit();
        } else {
            getMeld_frmCardSimple().setVisibility(View.VISIBLE);
            getMeld_ivFaceCard().setVisibility(View.VISIBLE);
            getMeld_ivCardSuite().setVisibility(View.GONE);
            updateFaceAndSuit();
            if (rank == 11) {
                getMeld_ivFaceCard().setImageResource(getResources().getIdentifier("iv_jack_meld", "drawable", activity.getPackageName()));
            } else if (rank == 12) {
                getMeld_ivFaceCard().setImageResource(getResources().getIdentifier("iv_queen_meld", "drawable", activity.getPackageName()));
            } else {
                if (rank == 13) {
                    getMeld_ivFaceCard().setImageResource(getResources().getIdentifier("iv_king_meld", "drawable", activity.getPackageName()));
                }
            }
        }
    }

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    public void setCardsetno(int cardSet) {
        this.cardSet = cardSet;
    }

    /**
     * Picks one of four text colours: the red or black colour by suit, each with a darker variant
     * when the shade is Black.
     */
    public void setColorFilterText(CardShade newShade) {
        shade = newShade;
        if (getSuitInt() == 2 || getSuitInt() == 0) {
            CardShade currentShade = shade;
            CardShade blackShade = CardShade.Black;
            if (currentShade == blackShade) {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.black_red_suite_meld));
            } else {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite_meld));
            }
        } else {
            CardShade currentShade = shade;
            CardShade blackShade = CardShade.Black;
            if (currentShade == blackShade) {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.black_black_suite_meld));
            } else {
                getMeld_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite_meld));
            }
        }
    }

    public void setMeld_frmCardSimple(FrameLayout meld_frmCardSimple) {
        simpleCard = meld_frmCardSimple;
    }

    public void setMeld_frmMainCard(FrameLayout mainCard) {
        this.mainCard = mainCard;
    }

    /**
     * Setting this to null makes the next ensureViews call inflate and size a new layout.
     */
    public void setMeld_ivCardBase(ImageView meld_ivCardBase) {
        cardBase = meld_ivCardBase;
    }

    public void setMeld_ivCardGlow(ImageView meld_ivCardGlow) {
        glow = meld_ivCardGlow;
    }

    public void setMeld_ivCardRing(ImageView meld_ivCardRing) {
        ring = meld_ivCardRing;
    }

    public void setMeld_ivCardSuite(ImageView meld_ivCardSuite) {
        suiteIcon = meld_ivCardSuite;
    }

    public void setMeld_ivCardSuiteSmall(ImageView meld_ivCardSuiteSmall) {
        suiteIconSmall = meld_ivCardSuiteSmall;
    }

    public void setMeld_ivFaceCard(ImageView meld_ivFaceCard) {
        faceCard = meld_ivFaceCard;
    }

    public void setMeld_ivJokerCard(ImageView meld_ivJokerCard) {
        jokerCard = meld_ivJokerCard;
    }

    public void setMeld_tvCardSuite(TextView meld_tvCardSuite) {
        suiteText = meld_tvCardSuite;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    // An ace counts as 1 for rank-based ordering
    public void setTempRank(int rank) {
        if (rank == 14) {
            tempRank = 1;
        } else {
            tempRank = rank;
        }
    }

    /**
     * Joins suit, rank, card index and set number with "-", so a card right after setup("k-14", …)
     * prints "k-14--1-0".
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(suit);
        buf.append("-");
        buf.append(rank);
        buf.append("-");
        buf.append(cardIndex);
        buf.append("-");
        buf.append(cardSet);
        return buf.toString();
    }

    public enum CardShade {
        Black, Blank
    }

    /**
     * Fifty-two codes in the "<suit>-<rank>" form that setup expects: four suit letters, each with
     * the ace (14) first and then 2 to 13.
     */
    public static String[] cardCodes = new String[]{"k-14", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13",
            "l-14", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13",
            "f-14", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13",
            "c-14", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13"};

    public static final int[] bunchCardIds = new int[]{
            R.drawable.bunch_1,
            R.drawable.bunch_2,
            R.drawable.bunch_3,
            R.drawable.bunch_4,
            R.drawable.bunch_5
    };

    /**
     * Indexed by GamePreferences.getBlindCardBkg() in showBack(), so valid indexes are 0–4.
     */
    public static final int[] blindCardIds = new int[]{
            R.drawable.blind_card_1,
            R.drawable.blind_card_2,
            R.drawable.blind_card_3,
            R.drawable.blind_card_4,
            R.drawable.blind_card_5
    };
}
