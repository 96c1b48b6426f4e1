/*
 * A FrameLayout that draws one playing card in the trick area from a code made of a suit letter, a
 * dash and a rank, such as "k-14" or "j-16". setCard parses the code, inflates the card layout,
 * sizes its children in proportion to the card height and calls updateView, which shows either a
 * joker image or rank text with suit and face images. applyTint, setColorFilterText and resetTint
 * recolour the card, choosing the rank text colour by red or black suit. compareTo and isSameCard
 * use getSuitInt, where the configured trump letter maps to 5, together with the raw rank.
 * resetTint, showBack, applyTint and updateView call ensureViews first, so they build the child
 * views on demand.
 */
package app.cache;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.R;
import com.dorlario.cardsclub.ScreenUtils;

import utility.GamePreferences;

@SuppressLint("AppCompatCustomView")
public class TrickCard extends FrameLayout implements Comparable<TrickCard> {

    /**
     * Fifty-four codes in a fixed order: four blocks of thirteen, one per suit letter, each with
     * the ace written as 14 and listed first, followed by the jokers j-16 and j-15. Each code
     * splits at "-" in the way setCard expects.
     */
    public static String[] cardCodes = new String[]{"k-14", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13", "l-14", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13", "f-14", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13", "c-14", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13", "j-16", "j-15"};

    /**
     * Has the same 54 entries in the same suit-block order as cardCodes, with the "1" drawable
     * first in each block, so index i here lines up with index i there; reorder or extend both
     * arrays together.
     */
    public static int[] cardThumbIds = new int[]{R.drawable.k1_th, R.drawable.k2_th, R.drawable.k3_th, R.drawable.k4_th, R.drawable.k5_th, R.drawable.k6_th, R.drawable.k7_th, R.drawable.k8_th, R.drawable.k9_th, R.drawable.k10_th, R.drawable.k11_th, R.drawable.k12_th, R.drawable.k13_th, R.drawable.l1_th, R.drawable.l2_th, R.drawable.l3_th, R.drawable.l4_th, R.drawable.l5_th, R.drawable.l6_th, R.drawable.l7_th, R.drawable.l8_th, R.drawable.l9_th, R.drawable.l10_th, R.drawable.l11_th, R.drawable.l12_th, R.drawable.l13_th, R.drawable.f1_th, R.drawable.f2_th, R.drawable.f3_th, R.drawable.f4_th, R.drawable.f5_th, R.drawable.f6_th, R.drawable.f7_th, R.drawable.f8_th, R.drawable.f9_th, R.drawable.f10_th, R.drawable.f11_th, R.drawable.f12_th, R.drawable.f13_th, R.drawable.c1_th, R.drawable.c2_th, R.drawable.c3_th, R.drawable.c4_th, R.drawable.c5_th, R.drawable.c6_th, R.drawable.c7_th, R.drawable.c8_th, R.drawable.c9_th, R.drawable.c10_th, R.drawable.c11_th, R.drawable.c12_th, R.drawable.c13_th, R.drawable.j1_th, R.drawable.j0_th};

    /**
     * getSuitInt returns this when the suit equals GamePreferences.getBTrump(). That check
     * runs before any letter check, so it overrides the letter.
     */
    public static int specialSuit = 5;
    /**
     * These values, 0..4, are what getSuitInt and getTempSuitInt return and what compareTo sorts
     * by, so spades sort first and jokers last among the non-trump suits.
     */
    public static int spadeSuit = 0; //k
    public static int heartSuit = 1; //l
    public static int clubSuit = 2; //f
    public static int diamondSuit = 3; //c
    public static int jokerSuit = 4; //j
    /**
     * The activity
     */
    public Activity activity;
    /**
     * The card height
     */
    private int cardHeight, cardWidth;
    /**
     * The card tint
     */
    private CardTint cardTint;
    /**
     * The suit
     */
    private String suit;
    /**
     * The rank
     */
    private int rank, tempRank;
    /**
     * The temp suit
     */
    private String tempSuit;
    private ImageView ringImage;
    private ImageView glowImage;
    // card frame
    private FrameLayout mainCardFrame;
    private ImageView cardBaseImage;//card base image
    private ImageView jokerCardImage;
    // card
    private FrameLayout simpleCardFrame;
    /**
     * Despite its name, this TextView shows the rank (A, J, Q, K, "=" or a number), not the suit;
     * layoutCard and the layout helpers set its margins and pixel text size.
     */
    private TextView suiteText;
    private ImageView suiteImage; // big suite image
    private ImageView suiteSmallImage; // small suite image
    private ImageView faceCardImage;
    /**
     * Indexed by GamePreferences.getBlindCardBkg() in showBack, so that index must stay within
     * 0..4.
     */
    public static int[] blindCardIds = new int[]{
            R.drawable.blind_card_1_trick,
            R.drawable.blind_card_2_trick,
            R.drawable.blind_card_3_trick,
            R.drawable.blind_card_4_trick,
            R.drawable.blind_card_5_trick};
    int colorFilterColor = Color.parseColor("#00000000");

    /**
     * Only stores the activity. No child views exist until setCard or ensureViews runs
     * createViews, so the child-view getters return null before then.
     */
    public TrickCard(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private void layoutTen() {
        int w1 = ScreenUtils.getScaledSize(112);
        int baseWidth = w1 * 87 / 112;

        int l, t;
        // Integer math multiplies before dividing to keep precision. If getScaledSize returned its
        // argument and cardHeight were 100, l = 800/112 = 7, t = 300/112 = 2, and the text size
        // below = 3600/112 = 32 px.
        l = ScreenUtils.getScaledSize(8) * cardHeight / w1;
        t = ScreenUtils.getScaledSize(3) * cardHeight / w1;

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        param.leftMargin = l;
        param.topMargin = t;

        // The size is already in pixels after scaling, so COMPLEX_UNIT_PX stops Android from
        // scaling it again by density.
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScaledSize(36) * cardHeight / w1);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

    }

    private void layoutCard() {
        int left, top, w, h;
        FrameLayout.LayoutParams param;

        // The main frame takes the exact pixel size passed to setCard; every child below is scaled
        // from cardHeight alone, so cardWidth affects only this frame.
        param = (FrameLayout.LayoutParams) getTrick_frmMainCard().getLayoutParams();
        param.height = cardHeight;
        param.width = cardWidth;


        // child sizes are scaled relative to a card height of 112 units
        int w1 = ScreenUtils.getScaledSize(112);
        int baseWidth = w1 * 87 / 112;
        // These are the same margins, text size and typeface that the rank helpers reapply later
        // from updateFace.
        left = ScreenUtils.getScaledSize(8) * (cardHeight) / w1;
        top = ScreenUtils.getScaledSize(3) * (cardHeight) / w1;

        param = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        param.leftMargin = left;
        param.topMargin = top;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScaledSize(36) * (cardHeight) / w1);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);


        // The big suit image is a 55-unit square inset 5 units from the right and bottom; when
        // cardHeight equals w1, each value is just getScaledSize of that unit count.
        w = ScreenUtils.getScaledSize(55) * (cardHeight) / w1;
        h = ScreenUtils.getScaledSize(55) * (cardHeight) / w1;

        param = (FrameLayout.LayoutParams) getTrick_ivCardSuite().getLayoutParams();
        param.width = w;
        param.height = h;
        param.rightMargin = ScreenUtils.getScaledSize(5) * (cardHeight) / w1;
        param.bottomMargin = ScreenUtils.getScaledSize(5) * (cardHeight) / w1;

        // The small suit image is a 27-unit square placed 7 units from the left and 43 units from
        // the top.
        w = ScreenUtils.getScaledSize(27) * (cardHeight) / w1;
        h = ScreenUtils.getScaledSize(27) * (cardHeight) / w1;
        param = (FrameLayout.LayoutParams) getTrick_ivCardSuiteSmall().getLayoutParams();
        param.width = w;
        param.height = h;
        param.leftMargin = ScreenUtils.getScaledSize(7) * (cardHeight) / w1;
        param.topMargin = ScreenUtils.getScaledSize(43) * (cardHeight) / w1;

    }

    private void createViews() {
        // Inflates with a null parent, so the inflater does not apply layout_* attributes on the
        // root of the layout. Every call adds a new content view and rebinds all fields to it;
        // ensureViews calls this only when cardBaseImage is null, but setCard calls it every time.
        FrameLayout contentView = (FrameLayout) LayoutInflater.from(this.activity).inflate(R.layout.trick_item_card_view, null);
        mainCardFrame = (FrameLayout) contentView.findViewById(R.id.trick_frmMainCard);
        cardBaseImage = (ImageView) contentView.findViewById(R.id.trick_ivCardBase);
        jokerCardImage = (ImageView) contentView.findViewById(R.id.trick_ivJokerCard);
        simpleCardFrame = (FrameLayout) contentView.findViewById(R.id.trick_frmCardSimple);
        suiteText = (TextView) contentView.findViewById(R.id.trick_tvCardSuite);
        suiteImage = (ImageView) contentView.findViewById(R.id.trick_ivCardSuite);
        suiteSmallImage = (ImageView) contentView.findViewById(R.id.trick_ivCardSuiteSmall);
        faceCardImage = (ImageView) contentView.findViewById(R.id.trick_ivFaceCard);

        ringImage = (ImageView) contentView.findViewById(R.id.trick_ivRing);
        glowImage = (ImageView) contentView.findViewById(R.id.trick_ivGlow);

        // Turning off clipping lets children draw outside this view's bounds instead of being cut
        // at its edges.
        this.setClipToPadding(false);
        this.setClipChildren(false);


        addView(contentView);
    }

    /**
     * Sets the rank text from rank and the two suit images from the suit letter, then recolours
     * the text. updateView calls this method only for non-joker ranks.
     */
    private void updateFace() {
        if (rank == 14) {
            getTrick_tvCardSuite().setText("A");
            layoutRankText();

        } else if (rank == 11) {
            getTrick_tvCardSuite().setText("J");
            layoutRankText();

        } else if (rank == 12) {
            getTrick_tvCardSuite().setText("Q");
            layoutRankText();

        } else if (rank == 13) {
            getTrick_tvCardSuite().setText("K");
            layoutRankText();

        } else if (rank == 10) {
            // Ten is written as the single character "=" rather than "10", in the cardCharFont
            // typeface that layoutTen applies.
            getTrick_tvCardSuite().setText("=");
            layoutRankText();

        } else {
            getTrick_tvCardSuite().setText(String.valueOf(rank));
            layoutRankText();
        }

        // Uses getTempSuitInt, which ignores the trump override, so a trump card still shows its
        // own letter's suit image. Joker (4) and unknown (-1) suits match no branch and keep
        // whatever images the views already hold.
        if (getTempSuitInt() == heartSuit) {
            getTrick_ivCardSuite().setImageResource(getResources().getIdentifier("iv_hearts_suite_trick", "drawable", activity.getPackageName()));
            getTrick_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_hearts_suite_trick", "drawable", activity.getPackageName()));
        } else if (getTempSuitInt() == clubSuit) {
            getTrick_ivCardSuite().setImageResource(getResources().getIdentifier("iv_club_suite_trick", "drawable", activity.getPackageName()));
            getTrick_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_club_suite_trick", "drawable", activity.getPackageName()));
        } else if (getTempSuitInt() == diamondSuit) {
            getTrick_ivCardSuite().setImageResource(getResources().getIdentifier("iv_diamond_suite_trick", "drawable", activity.getPackageName()));
            getTrick_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_diamond_suite_trick", "drawable", activity.getPackageName()));
        } else if (getTempSuitInt() == spadeSuit) {
            getTrick_ivCardSuite().setImageResource(getResources().getIdentifier("iv_spade_suite_trick", "drawable", activity.getPackageName()));
            getTrick_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_spade_suite_trick", "drawable", activity.getPackageName()));
        }

        // Reapplies the current cardTint so the text colour follows this card's suit; straight
        // after setCard the tint is Green.
        setColorFilterText(cardTint);

    }

    /**
     * Dispatches on rank to one of six helpers. All six set identical margins, text size and
     * typeface, so a change meant for one rank must go into that rank's own helper.
     */
    private void layoutRankText() {
        if (rank == 14) {
            layoutAce();
        } else if (rank == 11) {
            layoutJack();
        } else if (rank == 12) {
            layoutQueen();
        } else if (rank == 13) {
            layoutKing();
        } else if (rank == 10) {
            layoutTen();
        } else {
            layoutNumber();
        }
    }

    /**
     * Applied for rank 14; the rank text position and size match layoutCard's.
     */
    private void layoutAce() {
        int w1 = ScreenUtils.getScaledSize(112);
        int baseWidth = w1 * 87 / 112;

        int l, t;
        l = ScreenUtils.getScaledSize(8) * cardHeight / w1;
        t = ScreenUtils.getScaledSize(3) * cardHeight / w1;

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        param.leftMargin = l;
        param.topMargin = t;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScaledSize(36) * cardHeight / w1);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

    }

    /**
     * Used for every rank that is not 10..14, which in practice means 2..9, since updateView never
     * calls updateFace for the joker ranks 15 and 16.
     */
    private void layoutNumber() {
        int w1 = ScreenUtils.getScaledSize(112);
        int baseWidth = w1 * 87 / 112;

        int l, t;
        l = ScreenUtils.getScaledSize(8) * cardHeight / w1;
        t = ScreenUtils.getScaledSize(3) * cardHeight / w1;

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        param.leftMargin = l;
        param.topMargin = t;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScaledSize(36) * cardHeight / w1);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

    }

    /**
     * Applied for rank 11, with the same margins and size as the other rank helpers.
     */
    private void layoutJack() {

        int w1 = ScreenUtils.getScaledSize(112);
        int baseWidth = w1 * 87 / 112;

        int l, t;
        l = ScreenUtils.getScaledSize(8) * cardHeight / w1;
        t = ScreenUtils.getScaledSize(3) * cardHeight / w1;

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        param.leftMargin = l;
        param.topMargin = t;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScaledSize(36) * cardHeight / w1);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

    }

    /**
     * Applied for rank 13, with the same margins and size as the other rank helpers.
     */
    private void layoutKing() {
        int w1 = ScreenUtils.getScaledSize(112);
        int baseWidth = w1 * 87 / 112;

        int l, t;
        l = ScreenUtils.getScaledSize(8) * cardHeight / w1;
        t = ScreenUtils.getScaledSize(3) * cardHeight / w1;

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        param.leftMargin = l;
        param.topMargin = t;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScaledSize(36) * cardHeight / w1);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Applied for rank 12, with the same margins and size as the other rank helpers.
     */
    private void layoutQueen() {
        int w1 = ScreenUtils.getScaledSize(112);
        int baseWidth = w1 * 87 / 112;

        int l, t;
        l = ScreenUtils.getScaledSize(8) * cardHeight / w1;
        t = ScreenUtils.getScaledSize(3) * cardHeight / w1;

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        param.leftMargin = l;
        param.topMargin = t;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScaledSize(36) * cardHeight / w1);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);


    }


    /**
     * Is same card
     */
    public boolean isSameCard(TrickCard card) {
        if (card == null) {
            return false;
        }
        // Compares getSuitInt, so two trump cards both map to 5 and match on rank. Two cards whose
        // letters are both unknown map to -1 and count as the same whenever their ranks are equal.
        return getRank() == card.getRank() && getSuitInt() == card.getSuitInt();
    }


    /**
     * Set card
     *
     * @param cardCode suit and rank separated by "-"
     * @param height   card height
     * @param width    card width
     */
    public void setCard(String cardCode, int height, int width) {
        cardHeight = height;
        cardWidth = width;
        // split("-") gives the suit letter and then the rank. A code with no "-" throws
        // ArrayIndexOutOfBoundsException at index 1, and a non-numeric rank makes Integer.valueOf
        // throw NumberFormatException.
        String cardCodeFragments[] = cardCode.split("-");
        setSuit(String.valueOf(cardCodeFragments[0]));
        int tempR = Integer.valueOf(cardCodeFragments[1]);
        setRank(tempR);
        // An ace keeps rank 14 but gets tempRank 1, so getCardCode reports 14 while
        // getTempCardCode reports 1. tempSuit is not set here, so getTempCardCode uses whatever
        // setTempSuit last stored.
        if (tempR == 14) {
            setTempRank(1);
        } else {
            setTempRank(tempR);
        }

        // New cards start Green. updateView passes this tint through updateFace to
        // setColorFilterText to pick the rank text colour, but no image filter is applied until
        // applyTint runs.
        cardTint = CardTint.Green;
        // createViews has to run before layoutCard, because layoutCard reads the child views'
        // LayoutParams.
        createViews();
        layoutCard();
        // layoutCard edits the existing LayoutParams objects in place without calling
        // setLayoutParams, so this request makes the new sizes take effect.
        requestLayout();
        setVisibility(View.VISIBLE);
        updateView();
    }


    public String getCardCode() {
        // Builds the same suit-dash-rank form that setCard parses, for example "k-14" for an ace.
        // getCardsParam and toString build this same string directly from the fields.
        return getSuit() + "-" + getRank();
    }

    public String getTempCardCode() {
        return getTempSuit() + "-" + getTempRank();
    }

    public String getCardsParam() {
        return suit + "-" + rank;
    }

    public int getColoFilterColor() {
        return colorFilterColor;
    }

    public void setColoFilterColor(int coloFilterColor) {
        this.colorFilterColor = coloFilterColor;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getSuit() {
        return suit;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public int getSuitInt() {

        if (suit.contentEquals(GamePreferences.getBTrump())) {
            //special suit
            return specialSuit;
        }
        if (suit.contentEquals("k")) {
            return spadeSuit;
        } else if (suit.contentEquals("l")) {
            return heartSuit;
        } else if (suit.contentEquals("f")) {
            return clubSuit;
        } else if (suit.contentEquals("c")) {
            return diamondSuit;
        } else if (suit.contentEquals("j")) {
            return jokerSuit;
        }
        // Unknown letters fall through to -1, which sorts before every known suit in compareTo.
        return -1;
    }


    public int getTempRank() {
        return tempRank;
    }

    public void setTempRank(int tempRank) {
        this.tempRank = tempRank;
    }

    public String getTempSuit() {
        return tempSuit;
    }

    public void setTempSuit(String tempSuit) {
        this.tempSuit = tempSuit;
    }

    /**
     * Reads suit, not tempSuit, and skips the trump check, so a trump card still reports its own
     * letter's suit here. updateFace and the text-colour methods rely on this value.
     */
    public int getTempSuitInt() {

        if (suit.contentEquals("k")) {
            return spadeSuit;
        } else if (suit.contentEquals("l")) {
            return heartSuit;
        } else if (suit.contentEquals("f")) {
            return clubSuit;
        } else if (suit.contentEquals("c")) {
            return diamondSuit;
        } else if (suit.contentEquals("j")) {
            return jokerSuit;
        }
        return -1;
    }

    public FrameLayout getTrick_frmCardSimple() {
        return simpleCardFrame;
    }

    public void setTrick_frmCardSimple(FrameLayout trick_frmCardSimple) {
        this.simpleCardFrame = trick_frmCardSimple;
    }

    public FrameLayout getTrick_frmMainCard() {
        return mainCardFrame;
    }

    public void setTrick_frmMainCard(FrameLayout trick_frmMainCard) {
        this.mainCardFrame = trick_frmMainCard;
    }

    public ImageView getTrick_ivCardBase() {
        return cardBaseImage;
    }

    public void setTrick_ivCardBase(ImageView trick_ivCardBase) {
        this.cardBaseImage = trick_ivCardBase;
    }

    public ImageView getTrick_ivCardSuite() {
        return suiteImage;
    }

    public void setTrick_ivCardSuite(ImageView trick_ivCardSuite) {
        this.suiteImage = trick_ivCardSuite;
    }


    public ImageView getTrick_ivCardSuiteSmall() {
        return suiteSmallImage;
    }

    public void setTrick_ivCardSuiteSmall(ImageView trick_ivCardSuite) {
        this.suiteSmallImage = trick_ivCardSuite;
    }

    public ImageView getTrick_ivFaceCard() {
        return faceCardImage;
    }

    public void setTrick_ivFaceCard(ImageView trick_ivFaceCard) {
        this.faceCardImage = trick_ivFaceCard;
    }

    public ImageView getTrick_ivGlow() {
        return glowImage;
    }

    public void setTrick_ivGlow(ImageView trick_ivGlow) {
        this.glowImage = trick_ivGlow;
    }

    public ImageView getTrick_ivJokerCard() {
        return jokerCardImage;
    }

    public void setTrick_ivJokerCard(ImageView trick_ivJokerCard) {
        this.jokerCardImage = trick_ivJokerCard;
    }

    public ImageView getTrick_ivRing() {
        return ringImage;
    }

    public void setTrick_ivRing(ImageView trick_ivRing) {
        this.ringImage = trick_ivRing;
    }

    public TextView getTrick_tvCardSuite() {
        return suiteText;
    }

    public void setTrick_tvCardSuite(TextView trick_tvCardSuite) {
        this.suiteText = trick_tvCardSuite;
    }

    /**
     * Treats the base image as the sign that the views exist. If setCard never ran, cardHeight and
     * cardWidth are 0, so every scaled size comes out 0 (for example 8 * 0 / w1).
     */
    public void ensureViews() {
        if (getTrick_ivCardBase() == null) {
            createViews();
            layoutCard();
            requestLayout();
        }
    }

    /**
     * The text colour here matches setColorFilterText's Blank branch. This method also clears the
     * colour filters that applyTint put on all four images, which setColorFilterText alone does
     * not do.
     */
    public void resetTint() {
        ensureViews();
        cardTint = CardTint.Blank;
        if (getTempSuitInt() == heartSuit || getTempSuitInt() == diamondSuit) {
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
     * Orders by getSuitInt first, so unknown suits (-1) come first and the trump suit (5) comes
     * after jokers (4). Within a suit it orders by raw rank, so an ace (14) sorts above a king and
     * joker 15 before 16. It returns 0 exactly when isSameCard would return true.
     */
    @Override
    public int compareTo(TrickCard o) {
        if (getSuitInt() > o.getSuitInt()) {
            return 1;
        } else if (getSuitInt() < o.getSuitInt()) {
            return -1;
        } else {
            if (getRank() > o.getRank()) {
                return 1;
            } else if (getRank() < o.getRank()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Swaps only the base image for the chosen back and hides the face frame and joker image.
     * updateView restores the face, because it resets the base image and both of those
     * visibilities.
     */
    public void showBack() {
        ensureViews();
        getTrick_ivCardBase().setImageResource(blindCardIds[GamePreferences.getBlindCardBkg()]);
        getTrick_frmCardSimple().setVisibility(View.GONE);
        getTrick_ivJokerCard().setVisibility(View.GONE);
    }

    public void applyTint(PorterDuff.Mode filterMode, CardTint filterTint) {
        cardTint = filterTint;
        ensureViews();

        // Any tint other than Green, including Blank and Black_Center, filters with blackbkg.
        int filterColorId = R.color.blackbkg;
        if (filterTint == CardTint.Black) {
            filterColorId = R.color.blackbkg;
        } else if (filterTint == CardTint.Green) {
            filterColorId = R.color.chipsgreen;
        }

        // The rank text is a TextView that does not take these image filters, so its colour is
        // chosen separately by tint and suit.
        setColorFilterText(filterTint);

        // The same colour and mode go on the base, both suit images and the face image; resetTint
        // clears these same four images.
        getTrick_ivCardBase().setColorFilter(getResources().getColor(filterColorId), filterMode);
        getTrick_ivCardSuite().setColorFilter(getResources().getColor(filterColorId), filterMode);
        getTrick_ivCardSuiteSmall().setColorFilter(getResources().getColor(filterColorId), filterMode);
        getTrick_ivFaceCard().setColorFilter(getResources().getColor(filterColorId), filterMode);

    }

    /**
     * Resets the base to the blank card face and switches between the joker layout and the simple
     * layout. Because it sets every visibility it uses, it also undoes showBack.
     */
    public void updateView() {
        ensureViews();
        getTrick_ivCardBase().setImageResource(getResources().getIdentifier("iv_blank_card_trick", "drawable", activity.getPackageName()));
        // Joker codes carry rank 15 or 16 (j-15 and j-16 in cardCodes), and each rank gets its own
        // image.
        if (rank == 15 || rank == 16) {//joker
            getTrick_frmCardSimple().setVisibility(View.GONE);
            getTrick_ivJokerCard().setVisibility(View.VISIBLE);
            if (rank == 15) {
                getTrick_ivJokerCard().setImageResource(R.drawable.iv_little_joker_trick);
            } else if (rank == 16) {
                getTrick_ivJokerCard().setImageResource(R.drawable.iv_big_joker_trick);
            }

        } else {
            getTrick_frmCardSimple().setVisibility(View.VISIBLE);
            getTrick_ivJokerCard().setVisibility(View.GONE);
            // Ranks 2..10 and the ace (14) show the big suit image. Every other non-joker rank
            // takes the face branch, which shows the face image in place of the big suit image.
            if (rank >= 2 && rank <= 10 || rank == 14) {
                getTrick_frmCardSimple().setVisibility(View.VISIBLE);
                getTrick_ivFaceCard().setVisibility(View.GONE);
                getTrick_ivCardSuite().setVisibility(View.VISIBLE);
                updateFace();
            } else {
                getTrick_frmCardSimple().setVisibility(View.VISIBLE);
                getTrick_ivFaceCard().setVisibility(View.VISIBLE);
                getTrick_ivCardSuite().setVisibility(View.GONE);
                updateFace();
                // A face image is set only for 11..13; any other rank reaching this branch keeps
                // whatever image the face view already holds.
                if (rank == 11) {
                    getTrick_ivFaceCard().setImageResource(getResources().getIdentifier("iv_jack_trick", "drawable", activity.getPackageName()));
                } else if (rank == 12) {
                    getTrick_ivFaceCard().setImageResource(getResources().getIdentifier("iv_queen_trick", "drawable", activity.getPackageName()));
                } else if (rank == 13) {
                    getTrick_ivFaceCard().setImageResource(getResources().getIdentifier("iv_king_trick", "drawable", activity.getPackageName()));
                }
            }
        }


    }

    /**
     * updateView does not touch ringImage, so once shown the ring stays visible until a caller
     * hides it through getTrick_ivRing.
     */
    public void showWithRing() {
        updateView();
        getTrick_ivRing().setVisibility(View.VISIBLE);
    }

    /**
     * Stores the tint so a later updateFace reuses it. This method reads the rank TextView without
     * calling ensureViews, so the views must already exist.
     */
    public void setColorFilterText(CardTint filterTint) {
        cardTint = filterTint;

        // Hearts and diamonds use the red text palette; every other suit, including jokers and
        // unknown letters, uses the black one. Blank and any unlisted tint fall back to the plain
        // colours that resetTint also uses.
        if (getTempSuitInt() == heartSuit || getTempSuitInt() == diamondSuit) {
            if (cardTint == CardTint.Black) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_red_suite));
            } else if (cardTint == CardTint.Black_Center) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_center_red_suite));
            } else if (cardTint == CardTint.Green) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.green_red_suite));
            } else {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite));
            }
        } else {
            if (cardTint == CardTint.Black) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_black_suite));
            } else if (cardTint == CardTint.Black_Center) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_center_black_suite));
            } else if (cardTint == CardTint.Green) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.green_black_suite));
            } else {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite));
            }
        }
    }

    @Override
    public String toString() {
        return suit + "-" + rank;
    }

    /**
     * In applyTint only Green gets its own filter colour; Black, Black_Center and Blank all filter
     * with blackbkg. setColorFilterText gives Black, Black_Center and Green their own text colours
     * and treats Blank as untinted.
     */
    public enum CardTint {
        Black, Green, Blank, Black_Center
    }
}
