/*
 * Renders one playing card for the trick area as an Android FrameLayout, built from a card code
 * such as "l-12" that setCard splits into a suit letter and a numeric rank. setCard stores the
 * pixel size, inflates the card layout, sizes its parts in proportion to the height and then calls
 * showFront. The other display methods call ensureViews first, so they also work on a view that
 * setCard never prepared. showFront and updateRankAndSuit pick the rank glyph, suit images and
 * face art, while applyTint, setColorFilterText and resetHighlight recolor the same images and the
 * rank text from the stored CardTint, and compareTo orders cards by suit code, then rank.
 */
package app.scoring;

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

import utility.AppFlags;
import utility.GamePreferences;

/**
 * The lint warning is suppressed for this plain platform view subclass.
 */
@SuppressLint("AppCompatCustomView")
public class TrickCardView extends FrameLayout implements Comparable<TrickCardView>{
    /**
     * Child views are null until inflateCardViews runs, and ensureViews uses the null base image
     * to detect that state.
     */
    private FrameLayout mainCardFrame;
    private ImageView cardBaseImage, jokerImage, suiteImage, smallSuiteImage, faceImage, ringImage,glowImage;
    private FrameLayout simpleCardFrame;
    private TextView suiteText;
    /**
     * suit holds the letter before the dash in the card code; tempSuit is stored and returned
     * separately and nothing shown here reads it for display.
     */
    private String suit, tempSuit;
    /**
     * rank uses 11, 12 and 13 for the face cards and 14 for the ace; baseHeight and baseWidth are
     * the pixel size given to setCard, and every scaled margin and size is derived from
     * baseHeight.
     */
    private int rank,baseHeight,baseWidth,tempRank;
    /**
     * The last tint applied, kept so that updateRankAndSuit can reapply the matching text color
     * after the rank or suit changes.
     */
    private CardTint cardTint;
    /**
     * Integer suit codes returned by getSuitInt and getTempSuitInt; their numeric order is also
     * the sort order used by compareTo.
     */
    public static int spadeSuit = 0, heartsSuit = 1, clubsSuit = 2, diamondsSuit = 3,jokerSuit=4, blindSuit = 5;
    public Activity activity;
    /**
     * Card back images, indexed by GamePreferences.getBlindCardBkg() in showBack, so that
     * preference must lie between 0 and 4.
     */
    public int[] blindCardImages = { R.drawable.blind_card_1_trick, R.drawable.blind_card_2_trick,
            R.drawable.blind_card_3_trick, R.drawable.blind_card_4_trick, R.drawable.blind_card_5_trick };

    /**
     * The constructor creates no child views; they appear on setCard or on the first call that
     * goes through ensureViews.
     */
    public TrickCardView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Sizes the main frame to baseWidth by baseHeight and scales the rank text and both suit
     * images against a reference width of ScreenScaler.scale(112). The layout params are changed
     * in place, so the caller must request a layout afterwards, which setCard and ensureViews do.
     * The views must already be inflated, or the getters return null.
     */
    private void layoutCardViews(){
        LayoutParams layoutParams = (LayoutParams) getTrick_frmMainCard().getLayoutParams();
        layoutParams.height = baseHeight;
        layoutParams.width = baseWidth;

        // sizes below are designed for a 112 unit tall card and scaled to baseHeight
        int uiScaledWidth = ScreenScaler.scale(112);
        int uiScaledHeight = uiScaledWidth * 87/112;

        // Multiplying before dividing keeps integer precision. If scale doubled its input and
        // baseHeight were 168, this gives 168 * 16 / 224 = 12 px.
        int tMargin = baseHeight * ScreenScaler.scale(8)/uiScaledWidth;

        LayoutParams tvCardSuiteParams = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        tvCardSuiteParams.leftMargin = tMargin;
        int calMargin = baseHeight * ScreenScaler.scale(3)/uiScaledWidth;
        tvCardSuiteParams.topMargin = calMargin;

        // With the same numbers the text size is 168 * 72 / 224 = 54 px, applied as raw pixels so
        // no further density scaling happens.
        int textSize = baseHeight * ScreenScaler.scale(36)/uiScaledWidth;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

        // With the same numbers 168 * 110 / 224 = 82.5 truncates to 82 px, so the large suit image
        // stays square.
        int ivSuiteTypeHeight = baseHeight * ScreenScaler.scale(55)/uiScaledWidth;
        int ivSuiteTypeWidthHeight = baseHeight * ScreenScaler.scale(55)/uiScaledWidth;
        LayoutParams ivSuiteParams = (LayoutParams) getTrick_ivCardSuite().getLayoutParams();
        ivSuiteParams.height = ivSuiteTypeHeight;
        ivSuiteParams.width = ivSuiteTypeWidthHeight;
        ivSuiteParams.bottomMargin = baseHeight * ScreenScaler.scale(5)/uiScaledWidth;
        ivSuiteParams.rightMargin = baseHeight * ScreenScaler.scale(5)/uiScaledWidth;

        int ivSuiteSmallTypeHeight = baseHeight * ScreenScaler.scale(27)/uiScaledWidth;
        int ivSuiteSmallWidthHeight = baseHeight * ScreenScaler.scale(27)/uiScaledWidth;

        LayoutParams ivSuiteSmallParams = (LayoutParams) getTrick_ivCardSuiteSmall().getLayoutParams();
        ivSuiteSmallParams.height = ivSuiteSmallTypeHeight;
        ivSuiteSmallParams.width = ivSuiteSmallWidthHeight;
        ivSuiteSmallParams.leftMargin = baseHeight * ScreenScaler.scale(7)/uiScaledWidth;
        ivSuiteSmallParams.topMargin = baseHeight * ScreenScaler.scale(43)/uiScaledWidth;
    }
    /**
     * Inflates the card layout with no parent and adds it as the only child view, then caches its
     * child views in the fields. Each call adds one more inflated copy, so ensureViews calls this
     * only while the base image is still missing.
     */
    private void inflateCardViews() {

        FrameLayout faceCardView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.trick_item_card_view, null);

        mainCardFrame = faceCardView.findViewById(R.id.trick_frmMainCard);
        cardBaseImage = faceCardView.findViewById(R.id.trick_ivCardBase);
        jokerImage = faceCardView.findViewById(R.id.trick_ivJokerCard);
        simpleCardFrame = faceCardView.findViewById(R.id.trick_frmCardSimple);
        suiteText = faceCardView.findViewById(R.id.trick_tvCardSuite);
        suiteImage = faceCardView.findViewById(R.id.trick_ivCardSuite);
        smallSuiteImage = faceCardView.findViewById(R.id.trick_ivCardSuiteSmall);
        faceImage = faceCardView.findViewById(R.id.trick_ivFaceCard);
        ringImage = faceCardView.findViewById(R.id.trick_ivRing);
        glowImage = faceCardView.findViewById(R.id.trick_ivGlow);
        // Turning clipping off lets children such as the ring and glow draw outside this view's
        // bounds.
        setClipToPadding(false);
        setClipChildren(false);
        addView(faceCardView);
    }

    /**
     * Two cards match when their ranks are equal and getSuitInt gives the same code, so a null
     * argument returns false. Any two cards whose suit equals the blind trump letter both map to
     * blindSuit.
     */
    public boolean isSameCard(TrickCardView c) {
        if (c != null) {
            if (getRank() == c.getRank() && getSuitInt() == c.getSuitInt()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects "suit-rank", e.g. "c-10" gives suit "c" and rank 10. A code without a dash fails
     * when the array is indexed, and a rank that is not a number makes Integer.valueOf throw. The
     * tint is reset to Blank before showFront so the text gets the plain suit color.
     */
    public void setCard(String card,int height,int width) {

        baseHeight =  height;
        baseWidth = width;
        String[] cardData = card.split("-");
        this.setSuit(String.valueOf(cardData[0]));
        this.setRank(Integer.valueOf(cardData[1]));
        cardTint = CardTint.Blank;

        // Inflation and layout run here without the ensureViews guard, so each setCard call adds
        // another inflated child.
        this.inflateCardViews();
        this.layoutCardViews();

        // Needed because layoutCardViews only edits layout params in place.
        this.requestLayout();
        this.setVisibility(VISIBLE);
        this.showFront();
    }

    /**
     * Gives the same "suit-rank" text that setCard parses, so the result can be fed back into
     * setCard.
     */
    public String getCardCode() {
        return this.getSuit() + "-" + this.getRank();
    }

    /**
     * Lazily builds and sizes the child views the first time any display method needs them; later
     * calls do nothing. The sizes depend on baseHeight, which stays 0 until setCard runs.
     */
    public void ensureViews() {
        if (this.getTrick_ivCardBase() == null) {
            this.inflateCardViews();
            this.layoutCardViews();
            this.requestLayout();
        }

    }

    /**
     * Same format as getCardCode, read straight from the fields.
     */
    public String getCardsParam() {
        return suit + "-" + rank;
    }

    public int getColoFilterColor() {
        return colorFilterColor;
    }

    int colorFilterColor = Color.parseColor("#00000000");

    public int getRank() {
        return rank;
    }

    public String getSuit() {
        return suit;
    }
    /**
     * The blind trump letter from GamePreferences is checked first, so a card of that suit reports
     * blindSuit instead of its own suit code. Letters not listed return -1.
     */
    public int getSuitInt() {
        if (suit.contentEquals(GamePreferences.getBTrump())) {
            return blindSuit;
        } else if (suit.contentEquals("k")) {
            return spadeSuit;
        } else if (suit.contentEquals("l")) {
            return heartsSuit;
        } else if (suit.contentEquals("f")) {
            return clubsSuit;
        } else if (suit.contentEquals("c")) {
            return diamondsSuit;
        } else if (suit.contentEquals("j")) {
            return jokerSuit;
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
     * Maps the card's suit letter with the same table as getSuitInt but without the blind trump
     * check, so a trump card still reports its own suit. This is the mapping used for colors, suit
     * images and sorting.
     */
    public int getTempSuitInt() {
        if (suit.contentEquals("k")) {
            return spadeSuit;
        } else if (suit.contentEquals("l")) {
            return heartsSuit;
        } else if (suit.contentEquals("f")) {
            return clubsSuit;
        } else if (suit.contentEquals("c")) {
            return diamondsSuit;
        } else if (suit.contentEquals("j")) {
            return jokerSuit;
        }
        return -1;
    }


    public FrameLayout getTrick_frmCardSimple() {
        return simpleCardFrame;
    }

    public FrameLayout getTrick_frmMainCard() {
        return mainCardFrame;
    }

    public ImageView getTrick_ivCardBase() {
        return cardBaseImage;
    }

    public ImageView getTrick_ivCardSuite() {
        return suiteImage;
    }

    public ImageView getTrick_ivCardSuiteSmall() {
        return smallSuiteImage;
    }

    public ImageView getTrick_ivFaceCard() {
        return faceImage;
    }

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
        return suiteText;
    }

    /**
     * Returns the card to its unhighlighted look: the tint becomes Blank, the rank text gets plain
     * red for hearts and diamonds or plain black otherwise, and the filters are cleared from the
     * base, both suit images and the face image. Ring, glow and joker images are left as they are.
     */
    public void resetHighlight() {
        this.ensureViews();
        cardTint = CardTint.Blank;
        if (getTempSuitInt() == heartsSuit || getTempSuitInt() == diamondsSuit) {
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
     * Orders by getTempSuitInt, then by rank. Unknown suits (-1) sort first and the ace (14) sorts
     * after the king within a suit; for example "k-14" comes after "k-13" but before "l-2".
     */
    @Override
    public int compareTo(TrickCardView o) {
        if (this.getTempSuitInt() > o.getTempSuitInt()) {
            return 1;
        } else if (this.getTempSuitInt() < o.getTempSuitInt()) {
            return -1;
        } else {
            if (this.getRank() > o.getRank()) {
                return 1;
            } else if (this.getRank() < o.getRank()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Shows the card back chosen by the background preference in the base image and hides the
     * simple front frame and the joker image.
     */
    public void showBack() {
        this.ensureViews();
        this.getTrick_ivCardBase().setImageResource(blindCardImages[GamePreferences.getBlindCardBkg()]);
        this.getTrick_frmCardSimple().setVisibility(GONE);
        this.getTrick_ivJokerCard().setVisibility(GONE);
    }

    /**
     * Tint states: Black and Green pick a filter color in applyTint, and each of the four states
     * selects its own rank text color in setColorFilterText.
     */
    public enum CardTint {
        Black,
        Green,
        Blank,
        Black_Center;

    }

    /**
     * Stores the tint, recolors the rank text for it, then applies one color with the given
     * PorterDuff mode to the base, both suit images and the face image. Blank and Black_Center
     * fall through to the black background color, because only Green changes the default.
     */
    public void applyTint(PorterDuff.Mode color, CardTint cardTint) {
        this.cardTint = cardTint;
        this.ensureViews();
        int colorFilter = R.color.blackbkg;
        if (cardTint == CardTint.Black) {
            colorFilter = R.color.blackbkg;
        } else if (cardTint == CardTint.Green) {
            colorFilter = R.color.chipsgreen;
        }
        this.setColorFilterText(cardTint);
        this.getTrick_ivCardBase().setColorFilter(getResources().getColor(colorFilter), color);
        this.getTrick_ivCardSuite().setColorFilter(getResources().getColor(colorFilter), color);
        this.getTrick_ivCardSuiteSmall().setColorFilter(getResources().getColor(colorFilter), color);
        this.getTrick_ivFaceCard().setColorFilter(getResources().getColor(colorFilter), color);
    }

    /**
     * The 52 standard card codes, thirteen per suit in the order k, l, f, c, each starting with
     * the ace as rank 14 followed by ranks 2 to 13.
     */
    public static String[] cardCodes = {
            "k-14", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12",
            "k-13", "l-14", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8",
            "l-9", "l-10", "l-11", "l-12", "l-13", "f-14", "f-2", "f-3", "f-4",
            "f-5", "f-6", "f-7", "f-8",
            "f-9", "f-10", "f-11", "f-12", "f-13", "c-14", "c-2", "c-3", "c-4",
            "c-5", "c-6", "c-7", "c-8", "c-9",
            "c-10", "c-11", "c-12", "c-13"

    };

    /**
     * Drawables listed per suit in the same k, l, f, c order as cardCodes, with ranks numbered 1
     * to 13, followed by two j entries.
     */
    public static int[] cardImages = {
            R.drawable.k1_th, R.drawable.k2_th, R.drawable.k3_th, R.drawable.k4_th, R.drawable.k5_th,
            R.drawable.k6_th, R.drawable.k7_th, R.drawable.k8_th, R.drawable.k9_th, R.drawable.k10_th, R.drawable.k11_th, R.drawable.k12_th,
            R.drawable.k13_th, R.drawable.l1_th, R.drawable.l2_th, R.drawable.l3_th, R.drawable.l4_th, R.drawable.l5_th, R.drawable.l6_th, R.drawable.l7_th,
            R.drawable.l8_th, R.drawable.l9_th, R.drawable.l10_th, R.drawable.l11_th, R.drawable.l12_th, R.drawable.l13_th, R.drawable.f1_th, R.drawable.f2_th,
            R.drawable.f3_th, R.drawable.f4_th, R.drawable.f5_th,
            R.drawable.f6_th, R.drawable.f7_th, R.drawable.f8_th, R.drawable.f9_th, R.drawable.f10_th, R.drawable.f11_th, R.drawable.f12_th, R.drawable.f13_th,
            R.drawable.c1_th, R.drawable.c2_th, R.drawable.c3_th, R.drawable.c4_th, R.drawable.c5_th, R.drawable.c6_th, R.drawable.c7_th, R.drawable.c8_th,
            R.drawable.c9_th, R.drawable.c10_th,  R.drawable.c11_th, R.drawable.c12_th,
            R.drawable.c13_th,R.drawable.j1_th,R.drawable.j0_th

    };

    /**
     * Puts the blank face on the base image and hides the joker image, then chooses between the
     * large suit image and the face art by rank. Ranks 2 to 10 and 14 show the suit image; every
     * other rank shows the face image, but art is assigned only for 11, 12 and 13, so any other
     * rank keeps the image the face view already had. Drawables are looked up by name at run time
     * through getIdentifier.
     */
    public void showFront() {
        this.ensureViews();
        this.getTrick_ivCardBase().setImageResource(getResources().getIdentifier("iv_blank_card_trick", "drawable", activity.getPackageName()));
        this.getTrick_frmCardSimple().setVisibility(VISIBLE);
        this.getTrick_ivJokerCard().setVisibility(GONE);

        if ((rank >= 2 && rank <= 10) || rank == 14) {
            this.getTrick_frmCardSimple().setVisibility(VISIBLE);
            this.getTrick_ivFaceCard().setVisibility(GONE);
            this.getTrick_ivCardSuite().setVisibility(VISIBLE);
            this.updateRankAndSuit();
        } else {
            this.getTrick_frmCardSimple().setVisibility(VISIBLE);
            this.getTrick_ivFaceCard().setVisibility(VISIBLE);
            this.getTrick_ivCardSuite().setVisibility(GONE);
            this.updateRankAndSuit();
            if (rank == 11) {
                this.getTrick_ivFaceCard().setImageResource(getResources().getIdentifier("iv_jack_trick", "drawable", activity.getPackageName()));
            } else if (rank == 12) {
                this.getTrick_ivFaceCard().setImageResource(getResources().getIdentifier("iv_queen_trick", "drawable", activity.getPackageName()));
            } else if (rank == 13) {
                this.getTrick_ivFaceCard().setImageResource(getResources().getIdentifier("iv_king_trick", "drawable", activity.getPackageName()));
            }
        }
    }

    /**
     * The ring becomes visible here, and showFront never changes its visibility, so it stays on
     * through later showFront calls.
     */
    public void showFrontWithRing() {
        showFront();
        this.getTrick_ivRing().setVisibility(VISIBLE);
    }

    public void setColoFilterColor(int color) {
        this.colorFilterColor = color;
    }

    /**
     * Sets the rank glyph (A, J, Q, K, the font's ten character, or the plain digit) and refits
     * the text for that rank, then loads the suit drawable into both suit images. Suits other than
     * the four listed leave both images unchanged.
     */
    private void updateRankAndSuit() {
        if (rank == 14) {
            this.getTrick_tvCardSuite().setText("A");
            layoutRankText();
        } else if (rank == 11) {
            this.getTrick_tvCardSuite().setText("J");
            layoutRankText();
        } else if (rank == 12) {
            this.getTrick_tvCardSuite().setText("Q");
            layoutRankText();
        }else if (rank == 13) {
            this.getTrick_tvCardSuite().setText("K");
            layoutRankText();
        }else if (rank == 10) {
            // the card font draws "10" for this character
            this.getTrick_tvCardSuite().setText("=");
            layoutRankText();
        } else {
            this.getTrick_tvCardSuite().setText(String.valueOf(rank));
            layoutRankText();
        }

        if (getTempSuitInt() == heartsSuit) {
            this.getTrick_ivCardSuite().setImageResource(getResources().getIdentifier("iv_hearts_suite_trick", "drawable", activity.getPackageName()));
            this.getTrick_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_hearts_suite_trick", "drawable", activity.getPackageName()));
        } else if (getTempSuitInt() == clubsSuit) {
            this.getTrick_ivCardSuite().setImageResource(getResources().getIdentifier("iv_club_suite_trick", "drawable", activity.getPackageName()));
            this.getTrick_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_club_suite_trick", "drawable", activity.getPackageName()));
        } else if (getTempSuitInt() == diamondsSuit) {
            this.getTrick_ivCardSuite().setImageResource(getResources().getIdentifier("iv_diamond_suite_trick", "drawable", activity.getPackageName()));
            this.getTrick_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_diamond_suite_trick", "drawable", activity.getPackageName()));
        } else if (getTempSuitInt() == spadeSuit) {
            this.getTrick_ivCardSuite().setImageResource(getResources().getIdentifier("iv_spade_suite_trick", "drawable", activity.getPackageName()));
            this.getTrick_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_spade_suite_trick", "drawable", activity.getPackageName()));
        }

        // Reapplies the stored tint, since the text color depends on both the tint and whether the
        // suit is red.
        this.setColorFilterText(cardTint);
    }

    /**
     * Chooses the rank text color from a two by four table: hearts and diamonds use the red family
     * and every other suit the black family, with one color per tint and Blank taking the plain
     * suit color. The tint is stored so later redraws reuse it.
     */
    public void setColorFilterText(CardTint color) {
        this.cardTint = color;
        if (getTempSuitInt() == heartsSuit || getTempSuitInt() == diamondsSuit) {
            if (this.cardTint == CardTint.Black) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_red_suite));
            } else if (this.cardTint == CardTint.Black_Center){
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_center_red_suite));
            }else if (this.cardTint == CardTint.Green) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.green_red_suite));
            }
            else {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite));
            }

        } else {
            if (this.cardTint == CardTint.Black) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_black_suite));
            } else if (this.cardTint == CardTint.Black_Center){
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_center_black_suite));
            }else if (this.cardTint == CardTint.Green) {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.green_black_suite));
            }else {
                getTrick_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite));
            }

        }
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    /**
     * A rank that differs from the card's own rank is logged, but only while AppFlags.soundEnabled
     * is set; the value is stored in every case.
     */
    public void setTempRank(int tempRank) {
        if (this.getRank() != tempRank) {
            if (AppFlags.soundEnabled) {
                Log.d("GAMELOG", "setTempRank:  tempRank =" + tempRank + ",cardRank =" + rank);
            }

        }
        this.tempRank = tempRank;
    }

    public void setTempSuit(String tempSuit) {
        this.tempSuit = tempSuit;
    }

    public void setTrick_frmCardSimple(FrameLayout frmCardSimple) {
        this.simpleCardFrame = frmCardSimple;
    }

    public void setTrick_frmMainCard(FrameLayout frmMainCard) {
        this.mainCardFrame = frmMainCard;
    }

    public void setTrick_ivCardBase(ImageView ivCardBase) {
        this.cardBaseImage = ivCardBase;
    }

    public void setTrick_ivCardSuite(ImageView ivCardSuite) {
        this.suiteImage = ivCardSuite;
    }

    public void setTrick_ivCardSuiteSmall(ImageView ivCardSuiteSmall) {
        this.smallSuiteImage = ivCardSuiteSmall;
    }

    public void setTrick_ivFaceCard(ImageView ivFaceCard) {
        this.faceImage = ivFaceCard;
    }
    public void setTrick_ivGlow(ImageView ivGlow) {this.glowImage = ivGlow;}

    public void setTrick_ivJokerCard(ImageView ivJokerCard) {
        this.jokerImage = ivJokerCard;
    }

    public void setTrick_ivRing(ImageView ivRing) {
        this.ringImage = ivRing;
    }

    public void setTrick_tvCardSuite(TextView tvCardSuite) {
        this.suiteText = tvCardSuite;
    }

    /**
     * Gives the same "suit-rank" form that setCard accepts.
     */
    @Override
    public String toString() {
        return suit + "-" + rank;
    }

    /**
     * Picks the text layout method for the rank, using the same rank cases as the glyph choice in
     * updateRankAndSuit.
     */
    private void layoutRankText(){
        if (rank == 14) {
            this.layoutAceText();
        } else if (rank == 11) {
            this.layoutJackText();
        } else if (rank == 12) {
            this.layoutQueenText();
        }else if (rank == 13) {
            this.layoutKingText();
        }else if (rank == 10) {
            this.layoutTenText();

        } else {
            this.layoutDefaultText();
        }
    }

    /**
     * Each per-rank layout method sets the same left and top margins, text size and bold card font
     * that layoutCardViews sets, scaled by baseHeight, so a size change for one rank belongs in
     * its own method.
     */
    private void layoutAceText(){
        int uiScaledWidth = ScreenScaler.scale(112);
        int uiScaledHeight = uiScaledWidth * 87/112;
        int tMargin = baseHeight * ScreenScaler.scale(8)/uiScaledWidth;
        LayoutParams tvCardSuiteParams = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        tvCardSuiteParams.leftMargin = tMargin;
        int calMargin = baseHeight * ScreenScaler.scale(3)/uiScaledWidth;
        tvCardSuiteParams.topMargin = calMargin;
        int textSize = baseHeight * ScreenScaler.scale(36)/uiScaledWidth;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    private void layoutDefaultText(){
        int uiScaledWidth = ScreenScaler.scale(112);
        int uiScaledHeight = uiScaledWidth * 87/112;
        int tMargin = baseHeight * ScreenScaler.scale(8)/uiScaledWidth;

        LayoutParams tvCardSuiteParams = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        tvCardSuiteParams.leftMargin = tMargin;
        int calMargin = baseHeight * ScreenScaler.scale(3)/uiScaledWidth;
        tvCardSuiteParams.topMargin = calMargin;

        int textSize = baseHeight * ScreenScaler.scale(36)/uiScaledWidth;

        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

    }
    private void layoutJackText(){
        int uiScaledWidth = ScreenScaler.scale(112);
        int uiScaledHeight = uiScaledWidth * 87/112;
        int tMargin = baseHeight * ScreenScaler.scale(8)/uiScaledWidth;

        LayoutParams tvCardSuiteParams = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        tvCardSuiteParams.leftMargin = tMargin;
        int calMargin = baseHeight * ScreenScaler.scale(3)/uiScaledWidth;
        tvCardSuiteParams.topMargin = calMargin;

        int textSize = baseHeight * ScreenScaler.scale(36)/uiScaledWidth;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }
    private void layoutKingText(){
        int uiScaledWidth = ScreenScaler.scale(112);
        int uiScaledHeight = uiScaledWidth * 87/112;
        int tMargin = baseHeight * ScreenScaler.scale(8)/uiScaledWidth;
        LayoutParams tvCardSuiteParams = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        tvCardSuiteParams.leftMargin = tMargin;
        int calMargin = baseHeight * ScreenScaler.scale(3)/uiScaledWidth;
        tvCardSuiteParams.topMargin = calMargin;
        int textSize = baseHeight * ScreenScaler.scale(36)/uiScaledWidth;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

    }
    private void layoutQueenText(){
        int uiScaledWidth = ScreenScaler.scale(112);
        int uiScaledHeight = uiScaledWidth * 87/112;
        int tMargin = baseHeight * ScreenScaler.scale(8)/uiScaledWidth;

        LayoutParams tvCardSuiteParams = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        tvCardSuiteParams.leftMargin = tMargin;

        int calMargin = baseHeight * ScreenScaler.scale(3)/uiScaledWidth;
        tvCardSuiteParams.topMargin = calMargin;

        int textSize = baseHeight * ScreenScaler.scale(36)/uiScaledWidth;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Used for rank 10, which is drawn as the single "=" character of the card font, so it keeps
     * the one-character sizing of the other ranks.
     */
    private void layoutTenText(){
        int uiScaledWidth = ScreenScaler.scale(112);
        int uiScaledHeight = uiScaledWidth * 87/112;
        int tMargin = baseHeight * ScreenScaler.scale(8)/uiScaledWidth;

        LayoutParams tvCardSuiteParams = (LayoutParams) getTrick_tvCardSuite().getLayoutParams();
        tvCardSuiteParams.leftMargin = tMargin;
        int calMargin = baseHeight * ScreenScaler.scale(3)/uiScaledWidth;
        tvCardSuiteParams.topMargin = calMargin;

        int textSize = baseHeight * ScreenScaler.scale(36)/uiScaledWidth;
        getTrick_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

}
