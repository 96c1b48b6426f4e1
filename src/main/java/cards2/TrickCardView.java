/*
 * A FrameLayout that draws one playing card for trick play from a code such as "k-13": a suit
 * letter, a dash and a rank from 2 to 14, where 14 is the ace. setCard stores the size and parses
 * the code, inflates the child layout, sizes its parts in proportion to the card height, and calls
 * showCardFace. showCardFace picks the blank base, the rank text and suit icons, plus a face
 * picture for ranks 11 to 13. The display methods call ensureViews first, so they inflate on first
 * use even without setCard. Colour filters, a pulsing glow and a ring overlay change how an
 * already drawn card looks.
 */
package cards2;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import utility.GameUtils;
import utility.GamePreferences;

@SuppressLint("AppCompatCustomView")
public class TrickCardView extends FrameLayout implements Comparable<TrickCardView> {

    /**
     * Five card-back drawables; showCardBack indexes them with GamePreferences.getBlindCardBkg(),
     * so that value must lie in 0..4 or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public static int[] blindImages = {R.drawable.blind_card_1_trick, R.drawable.blind_card_2_trick, R.drawable.blind_card_3_trick, R.drawable.blind_card_4_trick, R.drawable.blind_card_5_trick};
    /**
     * All 52 codes in the format that setCard and matchesCode parse, thirteen per suit letter in
     * the order k, l, f, c. Each suit starts with rank 14 and then runs 2 to 13; cardThumbs holds
     * 52 drawables in the same suit order.
     */
    public static String[] cardCodes = {"k-14", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13", "l-14", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13", "f-14", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13", "c-14", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13"};
    public static int[] cardThumbs = {R.drawable.k1_th, R.drawable.k2_th, R.drawable.k3_th, R.drawable.k4_th, R.drawable.k5_th, R.drawable.k6_th, R.drawable.k7_th, R.drawable.k8_th, R.drawable.k9_th, R.drawable.k10_th, R.drawable.k11_th, R.drawable.k12_th, R.drawable.k13_th, R.drawable.l1_th, R.drawable.l2_th, R.drawable.l3_th, R.drawable.l4_th, R.drawable.l5_th, R.drawable.l6_th, R.drawable.l7_th, R.drawable.l8_th, R.drawable.l9_th, R.drawable.l10_th, R.drawable.l11_th, R.drawable.l12_th, R.drawable.l13_th, R.drawable.f1_th, R.drawable.f2_th, R.drawable.f3_th, R.drawable.f4_th, R.drawable.f5_th, R.drawable.f6_th, R.drawable.f7_th, R.drawable.f8_th, R.drawable.f9_th, R.drawable.f10_th, R.drawable.f11_th, R.drawable.f12_th, R.drawable.f13_th, R.drawable.c1_th, R.drawable.c2_th, R.drawable.c3_th, R.drawable.c4_th, R.drawable.c5_th, R.drawable.c6_th, R.drawable.c7_th, R.drawable.c8_th, R.drawable.c9_th, R.drawable.c10_th, R.drawable.c11_th, R.drawable.c12_th, R.drawable.c13_th};

    private FrameLayout mainCardFrame;
    private ImageView baseImage;
    private ImageView jokerImage;
    private FrameLayout simpleCardFrame;
    /**
     * Inflated from R.id.trick_tvCardSuite; getTrick_tvCardSuite returns it and
     * setRankAndSuiteImages writes the rank character into it.
     */
    private TextView rankText;
    private ImageView suiteImage;
    private ImageView suiteSmallImage;
    private ImageView faceImage;
    private ImageView ringImage;
    /**
     * Set only by setCard. cardHeight drives every size in applyCardLayout and the style methods,
     * while cardWidth is used only for the main frame's width.
     */
    private int cardWidth;
    private int cardHeight;

    /**
     * Read by setRankAndSuiteImages when it recolours the text; setCard and clearColorFilters
     * reset it to Blank.
     */
    private CardColorType colorType;

    private String suit;
    private int rank;
    public Activity activity;

    /**
     * Blank means no darkening; Black and Black_Center each pick a darker text colour in
     * setColorFilterText, in a red and a black variant.
     */
    public enum CardColorType {
        Black,
        Blank,
        Black_Center
    }

    int colorFilterColor = Color.parseColor("#00000000");
    private ImageView glowImage;
    /**
     * Kept so startGlow can cancel an older pulse before starting a new one and stopGlow can end
     * it; null while no glow runs.
     */
    private ValueAnimator glowAnimator;

    /**
     * Only stores the activity; no child views exist until setCard or ensureViews inflates them,
     * so the view getters return null until then.
     */
    public TrickCardView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Sizes the inflated parts in proportion to the card height: each value is cardHeight *
     * scaled(n) / scaled(112), scaling a design made for a 112-unit card. For example, if scaled
     * returned its input and cardHeight were 224, the rank text would get left margin 16, top
     * margin 6 and size 72 px. The main suit icon would be 110 square with margins of 10, and the
     * small icon 54 square at 14, 86. Multiplying before dividing keeps integer precision. It must
     * run after inflateCardView because it reads the children's layout params.
     */
    private void applyCardLayout() {
        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) getTrick_frmMainCard().getLayoutParams();
        // The params are edited in place; the requestLayout that follows in setCard and
        // ensureViews makes them take effect.
        mainParams.height = cardHeight;
        mainParams.width = cardWidth;

        int ref = BaseGameActivity.scaled(112);
        int refCardSuiteWidth = ref * 87 / 112;

        int paddingLeft = (cardHeight * BaseGameActivity.scaled(8)) / ref;
        FrameLayout.LayoutParams suiteParams = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        suiteParams.leftMargin = paddingLeft;
        suiteParams.topMargin = (cardHeight * BaseGameActivity.scaled(3)) / ref;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.scaled(36)) / ref);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

        int cardSuiteMainImageHeight = (cardHeight * BaseGameActivity.scaled(55)) / ref;
        FrameLayout.LayoutParams cardSuiteMainImageParams = (FrameLayout.LayoutParams) getTrick_ivCardSuite().getLayoutParams();
        cardSuiteMainImageParams.height = cardSuiteMainImageHeight;
        cardSuiteMainImageParams.width = (cardHeight * BaseGameActivity.scaled(55)) / ref;
        cardSuiteMainImageParams.bottomMargin = (cardHeight * BaseGameActivity.scaled(5)) / ref;
        cardSuiteMainImageParams.rightMargin = (cardHeight * BaseGameActivity.scaled(5)) / ref;

        int cardSuiteSmallImageHeight = (cardHeight * BaseGameActivity.scaled(27)) / ref;
        FrameLayout.LayoutParams cardSuiteSmallImageParams = (FrameLayout.LayoutParams) getTrick_ivCardSuiteSmall().getLayoutParams();
        cardSuiteSmallImageParams.height = cardSuiteSmallImageHeight;
        cardSuiteSmallImageParams.width = (cardHeight * BaseGameActivity.scaled(27)) / ref;
        cardSuiteSmallImageParams.leftMargin = (cardHeight * BaseGameActivity.scaled(7)) / ref;
        cardSuiteSmallImageParams.topMargin = (cardHeight * BaseGameActivity.scaled(43)) / ref;
    }

    /**
     * Each call inflates a fresh copy of the card layout, adds it as a child and repoints every
     * view field at the new children.
     */
    private void inflateCardView() {
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(activity);
        // With no parent given, the root's own layout attributes are dropped and addView gives it
        // this FrameLayout's default params.
        @SuppressLint("InflateParams") FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.trick_item_card_view, null);

        mainCardFrame = layout.findViewById(R.id.trick_frmMainCard);
        baseImage = layout.findViewById(R.id.trick_ivCardBase);
        jokerImage = layout.findViewById(R.id.trick_ivJokerCard);
        simpleCardFrame = layout.findViewById(R.id.trick_frmCardSimple);
        rankText = layout.findViewById(R.id.trick_tvCardSuite);
        suiteImage = layout.findViewById(R.id.trick_ivCardSuite);
        suiteSmallImage = layout.findViewById(R.id.trick_ivCardSuiteSmall);
        faceImage = layout.findViewById(R.id.trick_ivFaceCard);
        ringImage = layout.findViewById(R.id.trick_ivRing);
        glowImage = layout.findViewById(R.id.trick_ivGlow);

        // Allow children to draw outside the card bounds
        setClipToPadding(false);
        setClipChildren(false);

        addView(layout);
    }

    /**
     * Rank 14 shows "A", 11 to 13 show "J", "Q", "K", and 10 shows "=". Any other rank prints its
     * number, for example 7 shows "7". Both suit images then get the icon chosen by getSuitInt,
     * and the text is recoloured for the current colorType.
     */
    private void setRankAndSuiteImages() {
        // Update rank text/style based on rank value
        if (this.rank == 14) {
            getTrick_tvCardSuite().setText("A");
            applyRankStyle();
        } else if (this.rank == 11) {
            getTrick_tvCardSuite().setText("J");
            applyRankStyle();
        } else if (this.rank == 12) {
            getTrick_tvCardSuite().setText("Q");
            applyRankStyle();
        } else if (this.rank == 13) {
            getTrick_tvCardSuite().setText("K");
            applyRankStyle();
        } else if (this.rank == 10) {
            getTrick_tvCardSuite().setText("=");
            applyRankStyle();
        } else {
            getTrick_tvCardSuite().setText(String.valueOf(this.rank));
            applyRankStyle();
        }

        // Set suit icons based on suit integer
        if (getSuitInt() == 3) {
            @SuppressLint("DiscouragedApi") int suite_hearts = getResources().getIdentifier("iv_hearts_suite_trick", "drawable", activity.getPackageName());
            getTrick_ivCardSuite().setImageResource(suite_hearts);
            getTrick_ivCardSuiteSmall().setImageResource(suite_hearts);
        } else if (getSuitInt() == 2) {
            @SuppressLint("DiscouragedApi") int suite_club = getResources().getIdentifier("iv_club_suite_trick", "drawable", activity.getPackageName());
            getTrick_ivCardSuite().setImageResource(suite_club);
            getTrick_ivCardSuiteSmall().setImageResource(suite_club);
        } else if (getSuitInt() == 1) {
            @SuppressLint("DiscouragedApi") int suite_diamond = getResources().getIdentifier("iv_diamond_suite_trick", "drawable", activity.getPackageName());
            getTrick_ivCardSuite().setImageResource(suite_diamond);
            getTrick_ivCardSuiteSmall().setImageResource(suite_diamond);
        } else if (getSuitInt() == 0) {
            @SuppressLint("DiscouragedApi") int suite_spade = getResources().getIdentifier("iv_spade_suite_trick", "drawable", activity.getPackageName());
            getTrick_ivCardSuite().setImageResource(suite_spade);
            getTrick_ivCardSuiteSmall().setImageResource(suite_spade);
        }

        // Runs last so the text colour matches colorType, which setCard has just reset to Blank
        // before showCardFace got here.
        setColorFilterText(this.colorType);
    }

    /**
     * Uses the same rank groups as setRankAndSuiteImages, so a new rank style needs a branch in
     * both chains.
     */
    private void applyRankStyle() {
        if (this.rank == 14) {
            applyAceStyle();
        } else if (this.rank == 11) {
            applyJackStyle();
        } else if (this.rank == 12) {
            applyQueenStyle();
        } else if (this.rank == 13) {
            applyKingStyle();
        } else if (this.rank == 10) {
            applyTenStyle();
        } else {
            applyDefaultStyle();
        }
    }

    /**
     * Repeats the rank-text part of applyCardLayout: margins and text size scaled from cardHeight,
     * plus the shared bold card font from the GamePreferences singleton.
     */
    private void applyAceStyle() {
        int ref = BaseGameActivity.scaled(112);
        int refCardSuiteWidth = ref * 87 / 112;

        int paddingLeft = (cardHeight * BaseGameActivity.scaled(8)) / ref;
        FrameLayout.LayoutParams suiteParams = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        suiteParams.leftMargin = paddingLeft;
        suiteParams.topMargin = (cardHeight * BaseGameActivity.scaled(3)) / ref;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.scaled(36)) / ref);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Reached for ranks 2 to 9 and for any rank outside the named cases.
     */
    private void applyDefaultStyle() {
        int ref = BaseGameActivity.scaled(112);
        int refCardSuiteWidth = ref * 87 / 112;

        int paddingLeft = (cardHeight * BaseGameActivity.scaled(8)) / ref;
        FrameLayout.LayoutParams suiteParams = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        suiteParams.leftMargin = paddingLeft;
        suiteParams.topMargin = (cardHeight * BaseGameActivity.scaled(3)) / ref;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.scaled(36)) / ref);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Each per-rank method, this one included, currently sets the same values as applyAceStyle, so
     * one rank's look can change by editing only its own method.
     */
    private void applyJackStyle() {
        int ref = BaseGameActivity.scaled(112);
        int refCardSuiteWidth = ref * 87 / 112;

        int paddingLeft = (cardHeight * BaseGameActivity.scaled(8)) / ref;
        FrameLayout.LayoutParams suiteParams = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        suiteParams.leftMargin = paddingLeft;
        suiteParams.topMargin = (cardHeight * BaseGameActivity.scaled(3)) / ref;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.scaled(36)) / ref);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    private void applyKingStyle() {
        int ref = BaseGameActivity.scaled(112);
        int refCardSuiteWidth = ref * 87 / 112;

        int paddingLeft = (cardHeight * BaseGameActivity.scaled(8)) / ref;
        FrameLayout.LayoutParams suiteParams = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        suiteParams.leftMargin = paddingLeft;
        suiteParams.topMargin = (cardHeight * BaseGameActivity.scaled(3)) / ref;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.scaled(36)) / ref);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    private void applyQueenStyle() {
        int ref = BaseGameActivity.scaled(112);
        int refCardSuiteWidth = ref * 87 / 112;

        int paddingLeft = (cardHeight * BaseGameActivity.scaled(8)) / ref;
        FrameLayout.LayoutParams suiteParams = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        suiteParams.leftMargin = paddingLeft;
        suiteParams.topMargin = (cardHeight * BaseGameActivity.scaled(3)) / ref;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.scaled(36)) / ref);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    private void applyTenStyle() {
        int ref = BaseGameActivity.scaled(112);
        int refCardSuiteWidth = ref * 87 / 112;

        int paddingLeft = (cardHeight * BaseGameActivity.scaled(8)) / ref;
        FrameLayout.LayoutParams suiteParams = (FrameLayout.LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        suiteParams.leftMargin = paddingLeft;
        suiteParams.topMargin = (cardHeight * BaseGameActivity.scaled(3)) / ref;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, (cardHeight * BaseGameActivity.scaled(36)) / ref);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /* ---------- Glow helpers ---------- */

    /**
     * Start a pulsing glow behind the card.
     */
    public void startGlow() {
        getTrick_ivGlow().setVisibility(View.VISIBLE);
        // Simple alpha pulse between 0 and 255 using ValueAnimator.ofInt
        if (glowAnimator != null) {
            glowAnimator.cancel();
        }
        glowAnimator = ValueAnimator.ofInt(0, 255);
        // INFINITE with REVERSE makes each 1000 ms run go 0 to 255 and then back, until stopGlow
        // or another startGlow cancels it.
        glowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        glowAnimator.setRepeatMode(ValueAnimator.REVERSE);
        glowAnimator.setDuration(1000L);

        glowAnimator.addUpdateListener(animation -> {
            // Logging depends on GameUtils.soundEnabled, so these lines appear only while that
            // flag is true.
            if (GameUtils.soundEnabled) {
                Log.d("Pi_CardImage", "setAlpha: -> " + animation.getAnimatedValue());
            }
            // ImageView.setAlpha(int) takes 0..255, the same range as the animator.
            getTrick_ivGlow().setAlpha((int) animation.getAnimatedValue());
            invalidate();
        });

        glowAnimator.start();
    }

    /**
     * Stop any glow animation and hide the glow image.
     */
    public void stopGlow() {
        // GONE hides the glow. Dropping the animator means the next startGlow builds a new one.
        getTrick_ivGlow().setVisibility(View.GONE);
        if (glowAnimator != null) {
            glowAnimator.cancel();
            glowAnimator = null;
        }
        invalidate();
    }

    /**
     * Compare this TrickCardView with another by suit and rank.
     */
    public boolean isSameCard(TrickCardView other) {
        // Suits are compared through getSuitInt, so an unknown suit letter counts as equal to "k"
        // since both map to 0.
        if (other == null) return false;
        return this.getRank() == other.getRank()
                && this.getSuitInt() == other.getSuitInt();
    }

    /**
     * Compare this TrickCardView with a code string like "k-13".
     */
    public boolean matchesCode(String code) {
        // Expects "letter-rank": a code without a dash throws ArrayIndexOutOfBoundsException and a
        // non-numeric rank throws NumberFormatException. Unlike isSameCard it compares the raw
        // suit letter, so "k-13" matches only suit "k" with rank 13. A null suit throws
        // NullPointerException.
        String[] parts = code.split("-");
        int r = Integer.valueOf(parts[1]);
        String s = String.valueOf(parts[0]);
        return this.getRank() == r
                && this.getSuit().contentEquals(s);
    }


    /**
     * Parses a code like "f-11" into suit "f" and rank 11, using the same parsing rules as
     * matchesCode for malformed input.
     */
    public void setCard(String code, int cardHeight, int cardWidth) {
        this.cardHeight = cardHeight;
        this.cardWidth = cardWidth;

        String[] parts = code.split("-");
        this.setSuit(String.valueOf(parts[0]));
        this.setRank(Integer.valueOf(parts[1]));

        // Reset before showCardFace so the text gets the plain red or black colour.
        this.colorType = CardColorType.Blank;

        // Inflate UI
        inflateCardView();
        applyCardLayout();

        requestLayout();
        setVisibility(View.VISIBLE);

        // Show correct face immediately
        showCardFace();
    }



    /**
     * Uses the base image as the marker for inflated views. When it is missing, this inflates and
     * lays out with the current cardHeight and cardWidth, which are 0 unless setCard ran.
     * showCardFace, showCardBack, applyColorFilter and clearColorFilters call it first.
     */
    public void ensureViews() {
        if (getTrick_ivCardBase() == null) {
            inflateCardView();      // fills imageviews
            applyCardLayout();      // applies sizes
            requestLayout();

        }
    }

    /**
     * Same format as setCard's input: suit "c" with rank 12 gives "c-12", so the result can be
     * passed back to setCard or matchesCode.
     */
    public String getCardString() {
        return this.suit + "-" + this.rank;
    }

    /**
     * Returns the same string as getCardString and toString.
     */
    public String getCardsParam() {
        return this.suit + "-" + this.rank;
    }

    public int getColoFilterColor() {
        return this.colorFilterColor;
    }

    public CardColorType getColorType() {
        return colorType;
    }

    public int getRank() {
        return this.rank;
    }

    // Normal suit mapping used for "suite" drawables / resources
    public int getSuitInt() {
        // A letter in another case or any unknown letter falls through to 0, like "k"; a null suit
        // throws NullPointerException. The red-text checks in setColorFilterText and
        // clearColorFilters test for 1 and 3.
        if (this.suit.contentEquals("k")) {
            // Spades
            return 0;
        } else if (this.suit.contentEquals("c")) {
            // Diamonds
            return 1;
        } else if (this.suit.contentEquals("f")) {
            // Clubs
            return 2;
        } else if (this.suit.contentEquals("l")) {
            // Hearts
            return 3;
        }
        return 0;
    }

    /**
     * Same input codes as {@link #getSuitInt()} (k/l/f/c) but a different ordering:
     * 0=spade, 1=heart, 2=club, 3=diamond.
     */
    public int getSuitIntForHint() {
        if (this.suit.contentEquals("k")) {
            return 0;
        } else if (this.suit.contentEquals("l")) {
            return 1;
        } else if (this.suit.contentEquals("f")) {
            return 2;
        } else if (this.suit.contentEquals("c")) {
            return 3;
        }
        // Unknown letters map to 0 here as well.
        return 0;
    }

    public String getSuit() {
        return this.suit;
    }

    /**
     * The view getters return the cached children and give null until inflateCardView has run.
     */
    public FrameLayout getTrick_frmCardSimple() {
        return simpleCardFrame;
    }

    public FrameLayout getTrick_frmMainCard() {
        return mainCardFrame;
    }

    public ImageView getTrick_ivCardBase() {
        return this.baseImage;
    }

    public ImageView getTrick_ivCardSuite() {
        return suiteImage;
    }

    public ImageView getTrick_ivCardSuiteSmall() {
        return suiteSmallImage;
    }

    public ImageView getTrick_ivFaceCard() {
        return faceImage;
    }

    /* ---------- Glow support ---------- */

    public ImageView getTrick_ivGlow() {
        return glowImage;
    }

    public ImageView getTrick_ivJokerCard() {
        return jokerImage;
    }

    public ImageView getTrick_ivRing() {
        return ringImage;
    }

    public TextView getTrick_tvCardSuite() {
        return rankText;
    }

    /**
     * Undoes applyColorFilter. It resets colorType to Blank and gives suits 1 and 3 red text,
     * others black, matching setColorFilterText with Blank. It then clears the tint on the four
     * image views.
     */
    public void clearColorFilters() {
        ensureViews();
        this.colorType = CardColorType.Blank;

        if (getSuitInt() == 3 || getSuitInt() == 1) {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite));
        } else {
            getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite));
        }

        getTrick_ivCardBase().clearColorFilter();
        getTrick_ivCardSuite().clearColorFilter();
        getTrick_ivCardSuiteSmall().clearColorFilter();
        getTrick_ivFaceCard().clearColorFilter();
    }

    @Override
    public int compareTo(TrickCardView another) {
        // Orders by getSuitInt first and rank second, so the ace (14) sorts last within its suit.
        // For example "k-14" sorts after "k-2" but before "c-2", because c maps to 1. Equal suit
        // and rank give 0, matching isSameCard.
        if (this.getSuitInt() > another.getSuitInt()) {
            return 1;
        } else if (this.getSuitInt() < another.getSuitInt()) {
            return -1;
        } else {
            if (this.getRank() > another.getRank()) {
                return 1;
            } else if (this.getRank() < another.getRank()) {
                return -1;
            }
        }
        return 0;
    }

    public void showCardBack() {
        ensureViews();
        // Swaps the base image for the chosen card back and hides the face frame and joker image;
        // showCardFace turns the face frame back on.
        this.getTrick_ivCardBase().setImageResource(blindImages[GamePreferences.getBlindCardBkg()]);
        this.getTrick_frmCardSimple().setVisibility(View.GONE);
        this.getTrick_ivJokerCard().setVisibility(View.GONE);
    }

    /**
     * Tints the base, both suit icons and the face image with R.color.blackbkg in the given
     * PorterDuff mode; clearColorFilters removes these tints.
     */
    public void applyColorFilter(PorterDuff.Mode mode, CardColorType colorType) {
        this.colorType = colorType;

        ensureViews();

        CardColorType blackType = CardColorType.Black;
        setColorFilterText(this.colorType);

        getTrick_ivCardBase().setColorFilter(getResources().getColor(R.color.blackbkg), mode);
        getTrick_ivCardSuite().setColorFilter(getResources().getColor(R.color.blackbkg), mode);
        getTrick_ivCardSuiteSmall().setColorFilter(getResources().getColor(R.color.blackbkg), mode);
        getTrick_ivFaceCard().setColorFilter(getResources().getColor(R.color.blackbkg), mode);
    }

    /**
     * Ranks 2 to 10 and 14 show the large suit icon and hide the face picture. Other ranks, 11 to
     * 13 in play, hide the large icon and show a jack, queen or king picture. A rank outside 2..14
     * takes the face branch but sets no picture, so the face image keeps whatever it held.
     */
    public void showCardFace() {
        ensureViews();

        @SuppressLint("DiscouragedApi") int blank_card = getResources().getIdentifier("iv_blank_card_trick", "drawable", activity.getPackageName());
        this.getTrick_ivCardBase().setImageResource(blank_card);
        this.getTrick_frmCardSimple().setVisibility(View.VISIBLE);
        this.getTrick_ivJokerCard().setVisibility(View.GONE);

        if ((this.rank >= 2 && this.rank <= 10) || this.rank == 14) {
            this.getTrick_frmCardSimple().setVisibility(View.VISIBLE);
            this.getTrick_ivFaceCard().setVisibility(View.GONE);
            this.getTrick_ivCardSuite().setVisibility(View.VISIBLE);
            setRankAndSuiteImages();
        } else {
            this.getTrick_frmCardSimple().setVisibility(View.VISIBLE);
            this.getTrick_ivFaceCard().setVisibility(View.VISIBLE);
            this.getTrick_ivCardSuite().setVisibility(View.GONE);
            setRankAndSuiteImages();

            if (this.rank == 11) {
                @SuppressLint("DiscouragedApi") int jack = getResources().getIdentifier("iv_jack_trick", "drawable", activity.getPackageName());
                this.getTrick_ivFaceCard().setImageResource(jack);
            } else if (this.rank == 12) {
                @SuppressLint("DiscouragedApi") int queen = getResources().getIdentifier("iv_queen_trick", "drawable", activity.getPackageName());
                this.getTrick_ivFaceCard().setImageResource(queen);
            } else if (this.rank == 13) {
                @SuppressLint("DiscouragedApi") int king = getResources().getIdentifier("iv_king_trick", "drawable", activity.getPackageName());
                this.getTrick_ivFaceCard().setImageResource(king);
            }
        }
    }

    public void showHighlightedCard() {
        showCardFace();
        // The ring stays visible after later showCardFace or showCardBack calls, since neither of
        // them touches it.
        getTrick_ivRing().setVisibility(View.VISIBLE);
    }

    public void setColoFilterColor(int colorFilterColor) {
        this.colorFilterColor = colorFilterColor;
    }

    /**
     * Red suits (getSuitInt 1 or 3) use the red colour family and all others the black family.
     * Within each family, Black, Black_Center or any other type picks one of three shades, so suit
     * "l" with Black gives black_red_suite. The views must already be inflated, because this
     * method does not call ensureViews.
     */
    public void setColorFilterText(CardColorType type) {
        this.colorType = type;

        if (getSuitInt() == 3 || getSuitInt() == 1) {
            if (this.colorType == CardColorType.Black) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_red_suite));
            } else if (this.colorType == CardColorType.Black_Center) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_center_red_suite));
            } else {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite));
            }
        } else {
            if (this.colorType == CardColorType.Black) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_black_suite));
            } else if (this.colorType == CardColorType.Black_Center) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_center_black_suite));
            } else {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite));
            }
        }
    }

    /**
     * Only stores the value; the text is recoloured on the next setColorFilterText or
     * showCardFace.
     */
    public void setColorType(CardColorType colorType) {
        this.colorType = colorType;
    }

    /**
     * Like setSuit, it only stores the value; nothing is redrawn until showCardFace runs.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    /**
     * The view setters only repoint a field and do not add the view to this layout. Setting the
     * base image to null makes the next ensureViews inflate again.
     */
    public void setTrick_frmCardSimple(FrameLayout frmCardSimple) {
        this.simpleCardFrame = frmCardSimple;
    }

    public void setTrick_frmMainCard(FrameLayout frmMainCard) {
        this.mainCardFrame = frmMainCard;
    }

    public void setTrick_ivCardBase(ImageView ivCardBase) {
        this.baseImage = ivCardBase;
    }

    public void setTrick_ivCardSuite(ImageView ivCardSuite) {
        this.suiteImage = ivCardSuite;
    }

    public void setTrick_ivCardSuiteSmall(ImageView ivCardSuiteSmall) {
        this.suiteSmallImage = ivCardSuiteSmall;
    }

    public void setTrick_ivFaceCard(ImageView ivFaceCard) {
        this.faceImage = ivFaceCard;
    }

    public void setTrick_ivGlow(ImageView ivGlow) {
        this.glowImage = ivGlow;
    }

    public void setTrick_ivJokerCard(ImageView ivJokerCard) {
        this.jokerImage = ivJokerCard;
    }

    public void setTrick_ivRing(ImageView ivRing) {
        this.ringImage = ivRing;
    }

    public void setTrick_tvCardSuite(TextView tvCardSuite) {
        this.rankText = tvCardSuite;
    }

    /**
     * Gives the "suit-rank" code, so CenterCardsHistory.toString prints its cards map as codes
     * like "f-9".
     */
    @Override
    public String toString() {
        return this.suit + "-" + this.rank;
    }
}
