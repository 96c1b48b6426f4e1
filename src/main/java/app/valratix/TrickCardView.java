/*
 * A FrameLayout that draws one playing card from an inflated layout whose child views are kept in
 * fields. setCard parses a "suit-rank" code and stores the size. It inflates the views if they are
 * missing, scales the child layout params to the card height, and then calls showBlankCard.
 * showBlankCard calls updateFace to set the rank glyph, the suit images and the text color. The
 * other display methods call ensureViews first. The colorMode field is shared by applyColorFilter,
 * setColorFilterText and updateFace, so a redraw keeps the last text tint. compareTo orders cards
 * by the number getSuitInt gives for the suit, then by rank.
 */
package app.valratix;

import android.annotation.SuppressLint;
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

import com.dorlario.cardsclub.R;
import com.dorlario.cardsclub.ScreenScaler;

import utility.GamePreferences;
import utility.GameUtils;

@SuppressLint("AppCompatCustomView")
public class TrickCardView extends FrameLayout implements Comparable<TrickCardView> {
    /**
     * Every entry has a dash followed by an integer, the form setCard splits into a suit string
     * and a rank.
     */
    public static String[] cardCodes = {
            "k-14",
            "k-9",
            "k-10",
            "k-11",
            "k-12",
            "k-13",
            "l-14",
            "l-9",
            "l-10",
            "l-11",
            "l-12",
            "l-13",
            "f-14",
            "f-9",
            "f-10",
            "f-11",
            "f-12",
            "f-13",
            "c-14",
            "c-9",
            "c-10",
            "c-11",
            "c-12",
            "c-13",
            "jb-16",
            "n-15"
    };
    /**
     * Holds 26 drawable ids, the same count as cardCodes.
     */
    public static int[] cardFaceIds = {
            R.drawable.k1_th,
            R.drawable.k9_th,
            R.drawable.k10_th,
            R.drawable.k11_th,
            R.drawable.k12_th,
            R.drawable.k13_th,
            R.drawable.l1_th,
            R.drawable.l9_th,
            R.drawable.l10_th,
            R.drawable.l11_th,
            R.drawable.l12_th,
            R.drawable.l13_th,
            R.drawable.f1_th,
            R.drawable.f9_th,
            R.drawable.f10_th,
            R.drawable.f11_th,
            R.drawable.f12_th,
            R.drawable.f13_th,
            R.drawable.c1_th,
            R.drawable.c9_th,
            R.drawable.c10_th,
            R.drawable.c11_th,
            R.drawable.c12_th,
            R.drawable.c13_th,
            R.drawable.j1_th,
            R.drawable.k2_th,
    };
    public static int[] trickBunchIds = {
            R.drawable.bunch_1_trick,
            R.drawable.bunch_2_trick,
            R.drawable.bunch_3_trick,
            R.drawable.bunch_4_trick,
            R.drawable.bunch_5_trick,
    };
    /**
     * Indexed by GamePreferences.getBlindCardBkg() in showCardBack, so that value must stay
     * between 0 and 4.
     */
    public static int[] blindCardIds = {
            R.drawable.blind_card_1_trick,
            R.drawable.blind_card_2_trick,
            R.drawable.blind_card_3_trick,
            R.drawable.blind_card_4_trick,
            R.drawable.blind_card_5_trick,
    };
    /**
     * Parsed from a fully transparent ARGB string; only getColoFilterColor and setColoFilterColor
     * touch it, while applyColorFilter takes its tint from color resources.
     */
    int coloFilterColor = Color.parseColor("#00000000");
    private ImageView trick_ivCardBase;
    private ImageView trick_ivJokerCard;
    private FrameLayout trick_frmCardSimple;
    private TextView trick_tvCardSuite;
    private ImageView trick_ivCardSuite;
    private ImageView trick_ivCardSuiteSmall;
    private ImageView trick_ivFaceCard;
    private ImageView trick_ivRing;
    private ImageView trick_ivGlow;
    /**
     * Set by setCard and read by every suit test; a method that calls getSuitInt before setCard
     * throws NullPointerException, because contentEquals is called on null.
     */
    private String suit;
    private int customSuit;
    private int rank;
    /**
     * setCard fills this with the same suit string, but tempRank is changed only through
     * setTempRank.
     */
    private String tempSuit;
    private int tempRank;
    /**
     * The last tint chosen, which updateFace passes back to setColorFilterText so a redraw keeps
     * the text color in step with any image filter.
     */
    private ColorFilterMode colorMode;
    /**
     * Every child size below is scaled from cardHeight alone; cardWidth only sets the outer frame
     * width.
     */
    private int cardHeight;
    private int cardWidth;
    private FrameLayout trick_frmMainCard;
    /**
     * Used to inflate the layout and to supply the package name when drawables are looked up by
     * name.
     */
    public Activity activity;

    /**
     * Only stores the activity. The child views do not exist until createViews runs, so every view
     * getter returns null before setCard or ensureViews.
     */
    public TrickCardView(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    /**
     * Inflates with no parent and adds the root as a child. The callers guard this with a null
     * check on trick_ivCardBase, because a second call would add a second copy. Turning off
     * clipping lets the children draw beyond this view's bounds.
     */
    private void createViews() {
        FrameLayout parent = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.trick_item_card_view, null);

        trick_frmMainCard = (FrameLayout) parent.findViewById(R.id.trick_frmMainCard);
        trick_ivCardBase = (ImageView) parent.findViewById(R.id.trick_ivCardBase);
        trick_ivJokerCard = (ImageView) parent.findViewById(R.id.trick_ivJokerCard);
        trick_frmCardSimple = (FrameLayout) parent.findViewById(R.id.trick_frmCardSimple);
        trick_tvCardSuite = (TextView) parent.findViewById(R.id.trick_tvCardSuite);
        trick_ivCardSuite = (ImageView) parent.findViewById(R.id.trick_ivCardSuite);
        trick_ivCardSuiteSmall = (ImageView) parent.findViewById(R.id.trick_ivCardSuiteSmall);
        trick_ivFaceCard = (ImageView) parent.findViewById(R.id.trick_ivFaceCard);
        trick_ivRing = (ImageView) parent.findViewById(R.id.trick_ivRing);
        trick_ivGlow = (ImageView) parent.findViewById(R.id.trick_ivGlow);
        setClipToPadding(false);
        setClipChildren(false);
        addView(parent);
    }

    /**
     * Rank glyphs: 14 gives "A", 11 "J", 12 "Q", 13 "K", 10 "=", 15 "2", and any other rank its
     * decimal value (rank 9 shows "9"). The suit images then follow getSuitInt, and the text color
     * is reapplied last so it matches colorMode.
     */
    private void updateFace() {
        if (rank == 14) {
            getTrick_tvCardSuite().setText("A");
            applyRankStyle();
        } else if (rank == 11) {
            getTrick_tvCardSuite().setText("J");
            applyRankStyle();
        } else if (rank == 12) {
            getTrick_tvCardSuite().setText("Q");
            applyRankStyle();
        } else if (rank == 13) {
            getTrick_tvCardSuite().setText("K");
            applyRankStyle();
        } else if (rank == 10) {
            getTrick_tvCardSuite().setText("=");
            applyRankStyle();
        } else if (rank == 15) {
            getTrick_tvCardSuite().setText("2");
            applyRankStyle();
        } else {
            getTrick_tvCardSuite().setText(String.valueOf(rank));
            applyRankStyle();
        }

        // Each image is resolved by drawable name at run time; getIdentifier returns 0 when no
        // drawable has that name.
        if (getSuitInt() == 2) {
            getTrick_ivCardSuite().setImageResource(getResources().getIdentifier("iv_hearts_suite_trick", "drawable", activity.getPackageName()));
            getTrick_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_hearts_suite_trick", "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 1) {
            getTrick_ivCardSuite().setImageResource(getResources().getIdentifier("iv_club_suite_trick", "drawable", activity.getPackageName()));
            getTrick_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_club_suite_trick", "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 0) {
            getTrick_ivCardSuite().setImageResource(getResources().getIdentifier("iv_diamond_suite_trick", "drawable", activity.getPackageName()));
            getTrick_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_diamond_suite_trick", "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 3 || getSuit().equals("n")) {
            getTrick_ivCardSuite().setImageResource(getResources().getIdentifier("iv_spade_suite_trick", "drawable", activity.getPackageName()));
            getTrick_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_spade_suite_trick", "drawable", activity.getPackageName()));
        }
        setColorFilterText(colorMode);
    }

    /**
     * All six style methods set the same margins, text size and typeface, so the branch taken does
     * not change the result. A look for one rank needs an edit in that rank's method.
     */
    private void applyRankStyle() {
        if (rank == 14) {
            styleTextAce();
        } else if (rank == 11) {
            styleTextJack();
        } else if (rank == 12) {
            styleTextQueen();
        } else if (rank == 13) {
            styleTextKing();
        } else if (rank == 10) {
            styleTextTen();
        } else {
            styleTextDefault();
        }
    }

    /**
     * Sizes are scaled from the reference height, with integer division rounding down. For
     * example, if ScreenScaler.scale returned its input and cardHeight were 224: the left margin
     * is 224*8/112 = 16, the top margin 224*3/112 = 6 and the text 224*36/112 = 72 px. The margins
     * are changed in place on the existing layout params.
     */
    private void styleTextAce() {
        int refScaledHeight = ScreenScaler.scale(112);
        int refScaledWidth = refScaledHeight * 87 / 112;

        int startPaddingStart = cardHeight * ScreenScaler.scale(8) / refScaledHeight;
        FrameLayout.LayoutParams stackedLayoutParamsStackedIv =
                (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        stackedLayoutParamsStackedIv.leftMargin = startPaddingStart;
        int paddingEnd = cardHeight * ScreenScaler.scale(3) / refScaledHeight;
        stackedLayoutParamsStackedIv.topMargin = paddingEnd;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardHeight * ScreenScaler.scale(36) / refScaledHeight);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Used for every rank other than 10 to 14, which includes 9 and 15.
     */
    private void styleTextDefault() {
        int refScaledHeight = ScreenScaler.scale(112);
        int refScaledWidth = refScaledHeight * 87 / 112;

        int startPaddingStart = cardHeight * ScreenScaler.scale(8) / refScaledHeight;
        FrameLayout.LayoutParams stackedLayoutParamsStackedIv =
                (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        stackedLayoutParamsStackedIv.leftMargin = startPaddingStart;
        int paddingEnd = cardHeight * ScreenScaler.scale(3) / refScaledHeight;
        stackedLayoutParamsStackedIv.topMargin = paddingEnd;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardHeight * ScreenScaler.scale(36) / refScaledHeight);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    private void styleTextJack() {
        int refScaledHeight = ScreenScaler.scale(112);
        int refScaledWidth = refScaledHeight * 87 / 112;

        int startPaddingStart = cardHeight * ScreenScaler.scale(8) / refScaledHeight;
        FrameLayout.LayoutParams stackedLayoutParamsStackedIv =
                (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        stackedLayoutParamsStackedIv.leftMargin = startPaddingStart;
        int paddingEnd = cardHeight * ScreenScaler.scale(3) / refScaledHeight;
        stackedLayoutParamsStackedIv.topMargin = paddingEnd;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardHeight * ScreenScaler.scale(36) / refScaledHeight);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    private void styleTextKing() {
        int refScaledHeight = ScreenScaler.scale(112);
        int refScaledWidth = refScaledHeight * 87 / 112;

        int startPaddingStart = cardHeight * ScreenScaler.scale(8) / refScaledHeight;
        FrameLayout.LayoutParams stackedLayoutParamsStackedIv =
                (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        stackedLayoutParamsStackedIv.leftMargin = startPaddingStart;
        int paddingEnd = cardHeight * ScreenScaler.scale(3) / refScaledHeight;
        stackedLayoutParamsStackedIv.topMargin = paddingEnd;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardHeight * ScreenScaler.scale(36) / refScaledHeight);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    private void styleTextQueen() {
        int refScaledHeight = ScreenScaler.scale(112);
        int refScaledWidth = refScaledHeight * 87 / 112;

        int startPaddingStart = cardHeight * ScreenScaler.scale(8) / refScaledHeight;
        FrameLayout.LayoutParams stackedLayoutParamsStackedIv =
                (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        stackedLayoutParamsStackedIv.leftMargin = startPaddingStart;
        int paddingEnd = cardHeight * ScreenScaler.scale(3) / refScaledHeight;
        stackedLayoutParamsStackedIv.topMargin = paddingEnd;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardHeight * ScreenScaler.scale(36) / refScaledHeight);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    private void styleTextTen() {
        int refScaledHeight = ScreenScaler.scale(112);
        int refScaledWidth = refScaledHeight * 87 / 112;

        int startPaddingStart = cardHeight * ScreenScaler.scale(8) / refScaledHeight;
        FrameLayout.LayoutParams stackedLayoutParamsStackedIv =
                (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        stackedLayoutParamsStackedIv.leftMargin = startPaddingStart;
        int paddingEnd = cardHeight * ScreenScaler.scale(3) / refScaledHeight;
        stackedLayoutParamsStackedIv.topMargin = paddingEnd;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardHeight * ScreenScaler.scale(36) / refScaledHeight);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Makes the outer frame cardWidth by cardHeight. It also sets the glyph text params that the
     * style methods set, so the text is sized before updateFace runs. With cardHeight at 0, as
     * when ensureViews runs before setCard, the frame and every child come out at size 0.
     */
    private void applyLayoutSizes() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getTrick_frmMainCard().getLayoutParams();
        layoutParams.height = cardHeight;
        layoutParams.width = cardWidth;

        // all child sizes are scaled against a reference card height of 112
        int refScaledHeight = ScreenScaler.scale(112);
        int refScaledWidth = refScaledHeight * 87 / 112;

        int startPaddingStart = cardHeight * ScreenScaler.scale(8) / refScaledHeight;
        FrameLayout.LayoutParams stackedLayoutParamsStackedIv =
                (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        stackedLayoutParamsStackedIv.leftMargin = startPaddingStart;
        int paddingEnd = cardHeight * ScreenScaler.scale(3) / refScaledHeight;
        stackedLayoutParamsStackedIv.topMargin = paddingEnd;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardHeight * ScreenScaler.scale(36) / refScaledHeight);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

        // The large suit image is square and scaled from the height. When cardHeight equals
        // scale(112), each child gets exactly its reference value, such as scale(55) here; at half
        // that height it is about half, rounded down.
        stackedLayoutParamsStackedIv = (LayoutParams) getTrick_ivCardSuite().getLayoutParams();
        int heightStackedIv = cardHeight * ScreenScaler.scale(55) / refScaledHeight;
        stackedLayoutParamsStackedIv.height = heightStackedIv;
        int widthStackedIv = cardHeight * ScreenScaler.scale(55) / refScaledHeight;
        stackedLayoutParamsStackedIv.width = widthStackedIv;
        int bottomMarginStackedIv = cardHeight * ScreenScaler.scale(5) / refScaledHeight;
        stackedLayoutParamsStackedIv.bottomMargin = bottomMarginStackedIv;
        int rightMarginStackedIv = cardHeight * ScreenScaler.scale(5) / refScaledHeight;
        stackedLayoutParamsStackedIv.rightMargin = rightMarginStackedIv;

        // The small suit image is square with side scale(27), placed scale(7) from the left and
        // scale(43) from the top at the reference height.
        stackedLayoutParamsStackedIv = (LayoutParams) getTrick_ivCardSuiteSmall().getLayoutParams();
        heightStackedIv = cardHeight * ScreenScaler.scale(27) / refScaledHeight;
        stackedLayoutParamsStackedIv.height = heightStackedIv;
        widthStackedIv = cardHeight * ScreenScaler.scale(27) / refScaledHeight;
        stackedLayoutParamsStackedIv.width = widthStackedIv;
        startPaddingStart = cardHeight * ScreenScaler.scale(7) / refScaledHeight;
        stackedLayoutParamsStackedIv.leftMargin = startPaddingStart;
        paddingEnd = cardHeight * ScreenScaler.scale(43) / refScaledHeight;
        stackedLayoutParamsStackedIv.topMargin = paddingEnd;
    }

    /**
     * For example, "l-12" gives suit "l", rank 12 and tempSuit "l"; tempRank is left as it was. A
     * code with no dash throws ArrayIndexOutOfBoundsException on pieces[1], and a rank that is not
     * an integer throws NumberFormatException. The views are inflated only on the first call, but
     * every call resizes them.
     */
    public void setCard(String suit, int cardHeight, int cardWidth) {
        this.cardHeight = cardHeight;
        this.cardWidth = cardWidth;
        String[] pieces = suit.split("-");
        setSuit(String.valueOf(pieces[0]));
        setRank(Integer.valueOf(pieces[1]));
        setTempSuit(String.valueOf(pieces[0]));
        // Resetting the mode here sets the text back to the plain suit color. Image color filters
        // from applyColorFilter are not cleared; resetAppearance does that.
        this.colorMode = ColorFilterMode.Blank;
        if (getTrick_ivCardBase() == null) {
            createViews();
        }
        applyLayoutSizes();
        requestLayout();
        this.setVisibility(VISIBLE);
        showBlankCard();
    }

    /**
     * Rebuilds the code from the stored fields, so passing it back to setCard gives the same card.
     * "k-09" would come back as "k-9", because the rank is stored as an int.
     */
    public String toCardCode() {
        return getSuit() + "-" + getRank();
    }

    /**
     * Inflates and sizes the views lazily, so showCardBack can be called before setCard. The other
     * display methods read the suit, which only setCard sets, so they need setCard first.
     */
    public void ensureViews() {
        // The base image stands for all views, since createViews assigns them all in one call.
        if (getTrick_ivCardBase() == null) {
            createViews();
            applyLayoutSizes();
            requestLayout();
        }
    }

    /**
     * Clears the filters on the base, both suit images and the face image. It sets the text to the
     * plain color, red_suite for suits 2 and 0 and black_suite for the rest, which matches
     * setColorFilterText with Blank. The ring and the glow are left as they are.
     */
    public void resetAppearance() {
        ensureViews();
        colorMode = ColorFilterMode.Blank;
        if (getSuitInt() != 2 && getSuitInt() != 0) {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite));
        } else {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite));
        }
        getTrick_ivCardBase().clearColorFilter();
        getTrick_ivCardSuite().clearColorFilter();
        getTrick_ivCardSuiteSmall().clearColorFilter();
        getTrick_ivFaceCard().clearColorFilter();
    }

    public String getCardsParam() {
        return suit + "-" + rank;
    }

    public int getColoFilterColor() {
        return coloFilterColor;
    }

    /**
     * Recomputed from suit on each call: "k" or "f" gives 23, and any other suit gives 12.
     */
    public int getCustomSuit() {
        if (suit.contentEquals("k") || suit.contentEquals("f")) {
            customSuit = 23;
        } else {
            customSuit = 12;
        }
        return customSuit;
    }

    public int getRank() {
        return rank;
    }

    public String getSuit() {
        return suit;
    }

    /**
     * Exact string match: "k" gives 3, "l" 2, "f" 1, "c" 0 and "j" 4. Any other string gives -1,
     * which sorts it before every known suit in compareTo.
     */
    public int getSuitInt() {
        if (suit.contentEquals("k")) {
            return 3;
        }
        if (suit.contentEquals("l")) {
            return 2;
        }
        if (suit.contentEquals("f")) {
            return 1;
        }
        if (suit.contentEquals("c")) {
            return 0;
        }
        if (suit.contentEquals("j")) {
            return 4;
        }
        return -1;
    }

    public int getTempRank() {
        return tempRank;
    }

    public String getTempSuit() {
        return tempSuit;
    }

    /**
     * Same mapping as getSuitInt but with no "j" entry, so "j" gives -1 here.
     */
    public int getTempSuitInt() {
        if (tempSuit.contentEquals("k")) {
            return 3;
        }
        if (tempSuit.contentEquals("l")) {
            return 2;
        }
        if (tempSuit.contentEquals("f")) {
            return 1;
        }
        if (tempSuit.contentEquals("c")) {
            return 0;
        }
        return -1;
    }

    public FrameLayout getTrick_frmCardSimple() {
        return trick_frmCardSimple;
    }

    public FrameLayout getTrick_frmMainCard() {
        return trick_frmMainCard;
    }

    public ImageView getTrick_ivCardBase() {
        return trick_ivCardBase;
    }

    public ImageView getTrick_ivCardSuite() {
        return trick_ivCardSuite;
    }

    public ImageView getTrick_ivCardSuiteSmall() {
        return trick_ivCardSuiteSmall;
    }

    public ImageView getTrick_ivFaceCard() {
        return trick_ivFaceCard;
    }

    public ImageView getTrick_ivGlow() {
        return trick_ivGlow;
    }

    public ImageView getTrick_ivJokerCard() {
        return trick_ivJokerCard;
    }

    public ImageView getTrick_ivRing() {
        return trick_ivRing;
    }

    public TextView getTrick_tvCardSuite() {
        return trick_tvCardSuite;
    }

    /**
     * Suit decides first. For example, "l-9" against "k-14" compares 2 with 3 and returns -1
     * whatever the ranks. Two views with the same suit and rank compare as 0, so a sorted set or
     * map keeps only one of them.
     */
    @Override
    public int compareTo(TrickCardView cardView) {
        if (this.getSuitInt() > ((TrickCardView) cardView).getSuitInt())
            return 1;
        if (this.getSuitInt() < ((TrickCardView) cardView).getSuitInt())
            return -1;
        if (this.getRank() > ((TrickCardView) cardView).getRank()) return 1;
        if (this.getRank() < ((TrickCardView) cardView).getRank()) return -1;
        return 0;
    }

    /**
     * Hides the face so that only the back image shows.
     */
    public void showCardBack() {
        // showBlankCard reverses this: it sets the blank base image and shows the face frame
        // again.
        ensureViews();
        getTrick_ivCardBase().setImageResource(blindCardIds[GamePreferences.getBlindCardBkg()]);
        getTrick_frmCardSimple().setVisibility(GONE);
        getTrick_ivJokerCard().setVisibility(GONE);
    }

    /**
     * Black and Green choose their own color resources. Any other mode, Blank or Black_Center,
     * keeps the starting blackbkg, so the only difference between those modes is the text color
     * from setColorFilterText. The filters stay until resetAppearance clears them.
     */
    public void applyColorFilter(PorterDuff.Mode mode, ColorFilterMode myCard) {
        this.colorMode = myCard;
        int i = R.color.blackbkg;
        ensureViews();
        if (myCard == ColorFilterMode.Black) {
            i = R.color.blackbkg;
        } else if (myCard == ColorFilterMode.Green) {
            i = R.color.chipsgreen;
        }
        setColorFilterText(myCard);
        trick_ivCardBase.setColorFilter(getResources().getColor(i), mode);
        this.trick_ivCardSuite.setColorFilter(getResources().getColor(i), mode);
        this.trick_ivCardSuiteSmall.setColorFilter(getResources().getColor(i), mode);
        this.trick_ivFaceCard.setColorFilter(getResources().getColor(i), mode);
    }

    /**
     * Ranks 9, 10, 14 and 15 show the large suit image and hide the face art. Every other rank
     * shows the face art and hides the large suit image. Face art is set only for 11, 12 and 13,
     * so any other rank, such as 16, keeps whatever image the face view already held. The ring
     * visibility is not changed here.
     */
    public void showBlankCard() {
        ensureViews();
        getTrick_ivCardBase().setImageResource(getResources().getIdentifier("iv_blank_card_trick", "drawable", activity.getPackageName()));
        getTrick_frmCardSimple().setVisibility(VISIBLE);
        getTrick_ivJokerCard().setVisibility(GONE);
        if (rank == 9 || rank == 10 || rank == 15 || rank == 14) {
            getTrick_frmCardSimple().setVisibility(VISIBLE);
            getTrick_ivFaceCard().setVisibility(GONE);
            getTrick_ivCardSuite().setVisibility(VISIBLE);
            updateFace();
        } else {
            getTrick_frmCardSimple().setVisibility(VISIBLE);
            getTrick_ivFaceCard().setVisibility(VISIBLE);
            getTrick_ivCardSuite().setVisibility(GONE);
            updateFace();
            if (rank == 11) {
                getTrick_ivFaceCard().setImageResource(getResources().getIdentifier("iv_jack_trick", "drawable", activity.getPackageName()));
            } else if (rank == 12) {
                getTrick_ivFaceCard().setImageResource(getResources().getIdentifier("iv_queen_trick", "drawable", activity.getPackageName()));
            } else if (rank == 13) {
                getTrick_ivFaceCard().setImageResource(getResources().getIdentifier("iv_king_trick", "drawable", activity.getPackageName()));
            }
        }
    }

    /**
     * Neither showBlankCard nor setCard changes the ring's visibility, so the ring stays visible
     * through later calls to either.
     */
    public void showCardWithRing() {
        showBlankCard();
        getTrick_ivRing().setVisibility(VISIBLE);
    }

    public void setColoFilterColor(int i) {
        this.coloFilterColor = i;
    }

    /**
     * The color depends on the suit group and the mode. Suits 2 and 0 use the red family, and
     * every other suit, including -1, uses the black family. For example, Green with suit "l"
     * gives green_red_suite, and Blank falls to the plain color. It also stores the mode, so
     * calling it directly changes what updateFace reapplies.
     */
    public void setColorFilterText(ColorFilterMode value) {
        this.colorMode = value;
        if (getSuitInt() == 2 || getSuitInt() == 0) {
            if (colorMode == ColorFilterMode.Black) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_red_suite));
            } else if (colorMode == ColorFilterMode.Black_Center) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_center_red_suite));
            } else if (colorMode == ColorFilterMode.Green) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.green_red_suite));
            } else {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite));
            }
        } else {
            if (colorMode == ColorFilterMode.Black) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_black_suite));
            } else if (colorMode == ColorFilterMode.Black_Center) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_center_black_suite));
            } else if (colorMode == ColorFilterMode.Green) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.green_black_suite));
            } else {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite));
            }
        }
    }

    public void setRank(int i) {
        this.rank = i;
    }

    public void setSuit(String str) {
        this.suit = str;
    }

    /**
     * The value is always stored; the log line is written only when it differs from rank and the
     * GameUtils sound flag is on.
     */
    public void setTempRank(int i) {
        if ((getRank() != i) && (GameUtils.soundEnabled)) {
            Log.d("GAMELOG", "setTempRank:  tempRank =" + i + ",cardRank =" + rank);
        }
        this.tempRank = i;
    }

    public void setTempSuit(String str) {
        this.tempSuit = str;
    }

    public void setTrick_frmCardSimple(FrameLayout frameLayout) {
        trick_frmCardSimple = frameLayout;
    }

    public void setTrick_frmMainCard(FrameLayout frameLayout) {
        this.trick_frmMainCard = frameLayout;
    }

    /**
     * Replacing these fields does not change the view hierarchy. Setting the base image to null
     * makes the next ensureViews or setCard inflate and add another copy of the layout.
     */
    public void setTrick_ivCardBase(ImageView imageView) {
        this.trick_ivCardBase = imageView;
    }

    public void setTrick_ivCardSuite(ImageView imageView) {
        this.trick_ivCardSuite = imageView;
    }

    public void setTrick_ivCardSuiteSmall(ImageView imageView) {
        this.trick_ivCardSuiteSmall = imageView;
    }

    public void setTrick_ivFaceCard(ImageView imageView) {
        trick_ivFaceCard = imageView;
    }

    public void setTrick_ivGlow(ImageView imageView) {
        trick_ivGlow = imageView;
    }

    public void setTrick_ivJokerCard(ImageView imageView) {
        trick_ivJokerCard = imageView;
    }

    public void setTrick_ivRing(ImageView imageView) {
        trick_ivRing = imageView;
    }

    public void setTrick_tvCardSuite(TextView textView) {
        trick_tvCardSuite = textView;
    }

    public String toString() {
        return suit + "-" + rank;
    }

    /**
     * Black_Center differs from Blank only in the text color chosen by setColorFilterText;
     * applyColorFilter tints the images with blackbkg for both.
     */
    public enum ColorFilterMode {
        Black,
        Green,
        Blank,
        Black_Center,
    }
}
