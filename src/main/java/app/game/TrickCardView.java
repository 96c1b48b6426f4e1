/*
 * Draws one playing card inside a trick as a self-contained FrameLayout. setCard parses a
 * "suit-rank" code, stores the target height and width, inflates the card layout into itself,
 * sizes its parts relative to that height and shows the face through showBlank. Each card also
 * keeps a temp suit and rank, which isSameCard and compareTo read, so cards can be matched and
 * sorted. Color modes either tint the images with PorterDuff filters (setColorFilter2) or undo the
 * tint (resetColors), and the rank text color is picked separately for red and black suits.
 * ensureViews re-inflates the child views whenever the base image is missing.
 */
package app.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import utility.GamePreferences;
import utility.GameUtils;

@SuppressLint("AppCompatCustomView")
public class TrickCardView extends FrameLayout implements Comparable<TrickCardView> {
    /**
     * All 52 codes, 13 per suit letter, with the ace written as rank 14 at the head of each suit;
     * setCard splits such a code at "-" into suit letter and numeric rank.
     */
    public static String[] cardCodes = new String[]{
            "k-14", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13",

            "l-14", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13",

            "f-14", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13",

            "c-14", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13"
    };
    /**
     * Indexed by GamePreferences.getBlindCardBkg() in showBack, so that index must stay within
     * 0..4.
     */
    public static int[] blindCardBackIds = {
            R.drawable.blind_card_1_trick,
            R.drawable.blind_card_2_trick,
            R.drawable.blind_card_3_trick,
            R.drawable.blind_card_4_trick,
            R.drawable.blind_card_5_trick
    };
    /**
     * Follows the same suit order as cardCodes, one entry per position, so cardCodes[i] lines up
     * with faceCardIds[i] (for example "k-14" with k1_th, "k-2" with k2_th).
     */
    public static int[] faceCardIds = {
            R.drawable.k1_th, R.drawable.k2_th, R.drawable.k3_th, R.drawable.k4_th, R.drawable.k5_th, R.drawable.k6_th, R.drawable.k7_th, R.drawable.k8_th, R.drawable.k9_th, R.drawable.k10_th, R.drawable.k11_th, R.drawable.k12_th, R.drawable.k13_th,
            R.drawable.l1_th, R.drawable.l2_th, R.drawable.l3_th, R.drawable.l4_th, R.drawable.l5_th, R.drawable.l6_th, R.drawable.l7_th, R.drawable.l8_th, R.drawable.l9_th, R.drawable.l10_th, R.drawable.l11_th, R.drawable.l12_th, R.drawable.l13_th,
            R.drawable.f1_th, R.drawable.f2_th, R.drawable.f3_th, R.drawable.f4_th, R.drawable.f5_th, R.drawable.f6_th, R.drawable.f7_th, R.drawable.f8_th, R.drawable.f9_th, R.drawable.f10_th, R.drawable.f11_th, R.drawable.f12_th, R.drawable.f13_th,
            R.drawable.c1_th, R.drawable.c2_th, R.drawable.c3_th, R.drawable.c4_th, R.drawable.c5_th, R.drawable.c6_th, R.drawable.c7_th, R.drawable.c8_th, R.drawable.c9_th, R.drawable.c10_th, R.drawable.c11_th, R.drawable.c12_th, R.drawable.c13_th
    };
    /**
     * Static, so it is shared by every instance; each call to resolveTempRank sets it to 14.
     */
    public static int aceValue;
    private ImageView cardBase;
    private ImageView jokerView;
    private FrameLayout cardSimpleFrame;
    private TextView suiteText;
    private ImageView suiteImage;
    private ImageView suiteSmallImage;
    private ImageView faceImage;
    private ImageView ringImage;
    private ImageView glowImage;
    private String suit;
    /**
     * tempSuit and tempRank are the values used to compare cards, whereas suit and rank drive what
     * is drawn.
     */
    private int tempRank;
    private FrameLayout mainFrame;
    private String tempSuit;
    private int rank;
    /**
     * Set by setCard and read by every layout method; while they are still 0, the computed sizes
     * and margins come out as 0.
     */
    private int height;
    private int width;
    /**
     * Starts fully transparent. It is only stored and returned through the getter and setter; none
     * of the tinting code in this class reads it.
     */
    int colorFilterColor = Color.parseColor("#00000000");
    /**
     * Remembered so that updateCardFace can reapply the current text color after the face is
     * redrawn.
     */
    private ColorMode colorMode;

    public Activity activity;

    /**
     * Inflates nothing; setCard must run before any show or color method, because getSuitInt
     * dereferences suit and the sizes depend on height.
     */
    public TrickCardView(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    /**
     * Positions and sizes the rank text exactly as layoutAce, layoutJack, layoutQueen, layoutKing
     * and layoutDefault do: text size unit 0 is pixels and typeface style 1 is bold.
     */
    private void layoutTenCard() {
        int scale = BaseGameActivity.scale(112);
        int cardWidth = scale * 87 / 112;
        int textMarginLeft = height * BaseGameActivity.scale(8) / scale;
        LayoutParams layoutParams = (LayoutParams) this.getTrick_tvCardSuite().getLayoutParams();
        layoutParams.leftMargin = textMarginLeft;
        layoutParams.topMargin = height * BaseGameActivity.scale(3) / scale;
        this.getTrick_tvCardSuite().setTextSize(0, height * BaseGameActivity.scale(36) / scale);
        this.getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
    }

    /**
     * Sizes the main frame to width by height, then places the rank text, the large suit image and
     * the small suit image. Each offset is height times scale(n) divided by scale(112), so
     * scale(112) must be nonzero. For example, if scale returned its argument and height were 224,
     * the small suit image would be 224*27/112 = 54 px square with a 14 px left and 86 px top
     * margin.
     */
    private void layoutCardFrame() {
        LayoutParams layoutParams = (LayoutParams) this.getTrick_frmMainCard().getLayoutParams();
        layoutParams.height = this.height;
        layoutParams.width = this.width;
        int scale = BaseGameActivity.scale(112);
        int cardWidth = scale * 87 / 112;
        int textMarginLeft = height * BaseGameActivity.scale(8) / scale;
        LayoutParams textViewParams = (LayoutParams) this.getTrick_tvCardSuite().getLayoutParams();
        textViewParams.leftMargin = textMarginLeft;
        textViewParams.topMargin = height * BaseGameActivity.scale(3) / scale;
        this.getTrick_tvCardSuite().setTextSize(0, height * BaseGameActivity.scale(36) / scale);
        this.getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
        // Multiplying before dividing keeps integer precision; dividing first could round
        // scale(55)/scale(112) down to 0.
        int w2 = height * BaseGameActivity.scale(55) / scale;
        LayoutParams params = (LayoutParams) this.getTrick_ivCardSuite().getLayoutParams();
        params.height = w2;
        params.width = height * BaseGameActivity.scale(55) / scale;
        params.bottomMargin = height * BaseGameActivity.scale(5) / scale;
        params.rightMargin = height * BaseGameActivity.scale(5) / scale;
        int w3 = height * BaseGameActivity.scale(27) / scale;
        LayoutParams params2 = (LayoutParams) this.getTrick_ivCardSuiteSmall().getLayoutParams();
        params2.height = w3;
        params2.width = height * BaseGameActivity.scale(27) / scale;
        params2.leftMargin = height * BaseGameActivity.scale(7) / scale;
        params2.topMargin = height * BaseGameActivity.scale(43) / scale;
    }

    /**
     * Returns the rank unchanged. As side effects, it sets the shared aceValue and copies suit
     * into tempSuit, which must be non-null before getTempSuitInt, compareTo or isSameCard run.
     */
    private int resolveTempRank(int argSuitInt, int argRankInt) {
        int rankVal = argRankInt;
        aceValue = 14;
        this.setTempSuit(this.getSuit());


        return rankVal;
    }

    /**
     * Adds the inflated layout as a child of this view and caches its parts. The cached cardBase
     * being non-null is what ensureViews treats as already inflated.
     */
    private void inflateCardViews() {
        // Inflating with a null root creates the tree detached; it joins this view only through
        // the addView call at the end.
        FrameLayout inflateCardViews = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.trick_item_card_view, null);
        this.mainFrame = (FrameLayout) inflateCardViews.findViewById(R.id.trick_frmMainCard);
        this.cardBase = (ImageView) inflateCardViews.findViewById(R.id.trick_ivCardBase);
        this.jokerView = (ImageView) inflateCardViews.findViewById(R.id.trick_ivJokerCard);
        this.cardSimpleFrame = (FrameLayout) inflateCardViews.findViewById(R.id.trick_frmCardSimple);
        this.suiteText = (TextView) inflateCardViews.findViewById(R.id.trick_tvCardSuite);
        this.suiteImage = (ImageView) inflateCardViews.findViewById(R.id.trick_ivCardSuite);
        this.suiteSmallImage = (ImageView) inflateCardViews.findViewById(R.id.trick_ivCardSuiteSmall);
        this.faceImage = (ImageView) inflateCardViews.findViewById(R.id.trick_ivFaceCard);
        this.ringImage = (ImageView) inflateCardViews.findViewById(R.id.trick_ivRing);
        this.glowImage = (ImageView) inflateCardViews.findViewById(R.id.trick_ivGlow);
        // Turning off clipping lets the inflated children draw outside this view's bounds.
        this.setClipToPadding(false);
        this.setClipChildren(false);
        this.addView(inflateCardViews);
    }

    /**
     * Sets the rank text (14 as "A", 11 to 13 as J, Q and K, 10 as "=", other ranks as digits),
     * lays it out, then chooses suit art from getSuitInt. A suit int of 4 or -1 matches no branch,
     * so the suit images keep their previous drawable.
     */
    private void updateCardFace() {
        if (this.rank == 14) {
            this.getTrick_tvCardSuite().setText("A");
            layoutForRank();
        } else if (this.rank == 11) {
            this.getTrick_tvCardSuite().setText("J");
            layoutForRank();
        } else if (this.rank == 12) {
            this.getTrick_tvCardSuite().setText("Q");
            layoutForRank();
        } else if (this.rank == 13) {
            this.getTrick_tvCardSuite().setText("K");
            layoutForRank();
        } else if (this.rank == 10) {
            this.getTrick_tvCardSuite().setText("=");
            layoutForRank();
        } else {
            this.getTrick_tvCardSuite().setText(String.valueOf(this.rank));
            layoutForRank();
        }
        // Drawables are looked up by name at runtime through getIdentifier, so renaming one of
        // these resources is not caught at compile time.
        if (this.getSuitInt() == 2) {
            this.getTrick_ivCardSuite().setImageResource(this.getResources().getIdentifier("iv_hearts_suite_trick", "drawable", activity.getPackageName()));
            this.getTrick_ivCardSuiteSmall().setImageResource(this.getResources().getIdentifier("iv_hearts_suite_trick", "drawable", activity.getPackageName()));
        } else if (this.getSuitInt() == 1) {
            this.getTrick_ivCardSuite().setImageResource(this.getResources().getIdentifier("iv_club_suite_trick", "drawable", activity.getPackageName()));
            this.getTrick_ivCardSuiteSmall().setImageResource(this.getResources().getIdentifier("iv_club_suite_trick", "drawable", activity.getPackageName()));
        } else if (this.getSuitInt() == 0) {
            this.getTrick_ivCardSuite().setImageResource(this.getResources().getIdentifier("iv_diamond_suite_trick", "drawable", activity.getPackageName()));
            this.getTrick_ivCardSuiteSmall().setImageResource(this.getResources().getIdentifier("iv_diamond_suite_trick", "drawable", activity.getPackageName()));
        } else if (this.getSuitInt() == 3) {
            this.getTrick_ivCardSuite().setImageResource(this.getResources().getIdentifier("iv_spade_suite_trick", "drawable", activity.getPackageName()));
            this.getTrick_ivCardSuiteSmall().setImageResource(this.getResources().getIdentifier("iv_spade_suite_trick", "drawable", activity.getPackageName()));
        }

        // Reapplies the current colorMode's text color, so that redrawing the face keeps a tint
        // that was set earlier.
        setColorFilterText(colorMode);
    }

    /**
     * All five targets currently set the same text margins, size and typeface, so a different look
     * for one rank means editing only that rank's method.
     */
    private void layoutForRank() {
        if (this.rank == 14) {
            layoutAce();
        } else if (this.rank == 11) {
            layoutJack();
        } else if (this.rank == 12) {
            layoutQueen();
        } else if (this.rank == 13) {
            layoutKing();
        } else if (this.rank == 10) {
            layoutTenCard();
        } else {
            layoutDefault();
        }
    }

    private void layoutAce() {
        int scale = BaseGameActivity.scale(112);
        int cardWidth = scale * 87 / 112;
        int textMarginLeft = height * BaseGameActivity.scale(8) / scale;
        LayoutParams textViewParams = (LayoutParams) this.getTrick_tvCardSuite().getLayoutParams();
        textViewParams.leftMargin = textMarginLeft;
        textViewParams.topMargin = height * BaseGameActivity.scale(3) / scale;
        this.getTrick_tvCardSuite().setTextSize(0, height * BaseGameActivity.scale(36) / scale);
        this.getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
    }

    private void layoutDefault() {
        int scale = BaseGameActivity.scale(112);
        int cardWidth = scale * 87 / 112;
        int textMarginLeft = height * BaseGameActivity.scale(8) / scale;
        LayoutParams textViewParams = (LayoutParams) this.getTrick_tvCardSuite().getLayoutParams();
        textViewParams.leftMargin = textMarginLeft;
        textViewParams.topMargin = height * BaseGameActivity.scale(3) / scale;
        this.getTrick_tvCardSuite().setTextSize(0, height * BaseGameActivity.scale(36) / scale);
        this.getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
    }

    private void layoutJack() {
        int scale = BaseGameActivity.scale(112);
        int cardWidth = scale * 87 / 112;
        int textMarginLeft = height * BaseGameActivity.scale(8) / scale;
        LayoutParams textViewParams = (LayoutParams) this.getTrick_tvCardSuite().getLayoutParams();
        textViewParams.leftMargin = textMarginLeft;
        textViewParams.topMargin = height * BaseGameActivity.scale(3) / scale;
        this.getTrick_tvCardSuite().setTextSize(0, height * BaseGameActivity.scale(36) / scale);
        this.getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
    }

    private void layoutKing() {
        int scale = BaseGameActivity.scale(112);
        int cardWidth = scale * 87 / 112;
        int textMarginLeft = height * BaseGameActivity.scale(8) / scale;
        LayoutParams textViewParams = (LayoutParams) this.getTrick_tvCardSuite().getLayoutParams();
        textViewParams.leftMargin = textMarginLeft;
        textViewParams.topMargin = height * BaseGameActivity.scale(3) / scale;
        this.getTrick_tvCardSuite().setTextSize(0, height * BaseGameActivity.scale(36) / scale);
        this.getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
    }

    private void layoutQueen() {
        int scale = BaseGameActivity.scale(112);
        int cardWidth = scale * 87 / 112;
        int textMarginLeft = height * BaseGameActivity.scale(8) / scale;
        LayoutParams textViewParams = (LayoutParams) this.getTrick_tvCardSuite().getLayoutParams();
        textViewParams.leftMargin = textMarginLeft;
        textViewParams.topMargin = height * BaseGameActivity.scale(3) / scale;
        this.getTrick_tvCardSuite().setTextSize(0, height * BaseGameActivity.scale(36) / scale);
        this.getTrick_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, 1);
    }


    /**
     * Matches by temp suit and temp rank only; a null argument gives false.
     */
    public boolean isSameCard(TrickCardView winningCard) {
        return winningCard != null && tempRank == winningCard.getTempRank() && (getTempSuitInt() == winningCard.getTempSuitInt());
    }

    /**
     * The code must have the form "letter-number". Without a "-", reading index 1 throws
     * ArrayIndexOutOfBoundsException, and a non-numeric rank makes Integer.valueOf throw
     * NumberFormatException.
     */
    public void setCard(String cardCode, int h, int w) {
        height = h;
        width = w;
        // For example, "l-12" splits into suit "l" (suit int 2) and rank 12.
        String[] splitCode = cardCode.split("-");

        setSuit(String.valueOf(splitCode[0]));
        setRank(Integer.valueOf(splitCode[1]));

        // This must run before showBlank and any color call: it fills tempSuit, and height and
        // width are already stored for layoutCardFrame to use.
        setTempRank(resolveTempRank(getSuitInt(), getRank()));
        colorMode = ColorMode.Blank;
        inflateCardViews();
        // Each call to setCard inflates and adds a new child layout, whether or not one was
        // already added.
        layoutCardFrame();
        requestLayout();
        setVisibility(View.VISIBLE);
        showBlank();
    }

    public String getTempCardString() {
        return getTempSuit() + "-" + getTempRank();
    }

    /**
     * Re-inflates lazily using the stored height and width, so those values must be set first or
     * the parts are sized to 0.
     */
    public void ensureViews() {
        if (getTrick_ivCardBase() == null) {
            inflateCardViews();
            layoutCardFrame();
            requestLayout();
        }
    }

    /**
     * Gives the drawn suit and rank in the same "suit-rank" form that setCard accepts, whereas
     * getTempCardString uses the temp values.
     */
    public String getCardsParam() {
        return suit + "-" + rank;
    }

    public int getColoFilterColor() {
        return this.colorFilterColor;
    }

    public int getRank() {
        return this.rank;
    }

    public String getSuit() {
        return this.suit;
    }

    /**
     * Maps k to 3, l to 2, f to 1, c to 0 and j to 4; any other letter gives -1. A null suit
     * throws NullPointerException.
     */
    public int getSuitInt() {
        return this.suit.contentEquals("k") ? 3 : this.suit.contentEquals("l") ? 2 : this.suit.contentEquals("f") ? 1 : this.suit.contentEquals("c") ? 0 : this.suit.contentEquals("j") ? 4 : -1;
    }

    public int getTempRank() {
        return this.tempRank;
    }

    public String getTempSuit() {
        return this.tempSuit;
    }

    /**
     * Unlike getSuitInt, this has no "j" case, so a joker's temp suit gives -1 and sorts after
     * every suit in compareTo.
     */
    public int getTempSuitInt() {
        return this.tempSuit.contentEquals("k") ? 3 : this.tempSuit.contentEquals("l") ? 2 : this.tempSuit.contentEquals("f") ? 1 : this.tempSuit.contentEquals("c") ? 0 : -1;
    }

    public FrameLayout getTrick_frmCardSimple() {
        return this.cardSimpleFrame;
    }

    public FrameLayout getTrick_frmMainCard() {
        return this.mainFrame;
    }

    public ImageView getTrick_ivCardBase() {
        return this.cardBase;
    }

    public ImageView getTrick_ivCardSuite() {
        return this.suiteImage;
    }

    public ImageView getTrick_ivCardSuiteSmall() {
        return this.suiteSmallImage;
    }

    public ImageView getTrick_ivFaceCard() {
        return this.faceImage;
    }

    public ImageView getTrick_ivGlow() {
        return this.glowImage;
    }

    public ImageView getTrick_ivJokerCard() {
        return this.jokerView;
    }

    public ImageView getTrick_ivRing() {
        return this.ringImage;
    }

    public TextView getTrick_tvCardSuite() {
        return this.suiteText;
    }

    /**
     * Returns the card to its untinted state by removing the filters from the same four images
     * that setColorFilter2 tints, and by resetting the text to its plain suit color.
     */
    public void resetColors() {
        ensureViews();
        this.colorMode = ColorMode.Blank;
        // Suit ints 2 and 0 use the red text color; every other value, including 4 for the joker,
        // uses black.
        if (this.getSuitInt() == 2 || this.getSuitInt() == 0) {
            this.getTrick_tvCardSuite().setTextColor(this.getResources().getColor(R.color.red_suite));
        } else {
            this.getTrick_tvCardSuite().setTextColor(this.getResources().getColor(R.color.black_suite));
        }
        this.getTrick_ivCardBase().clearColorFilter();
        this.getTrick_ivCardSuite().clearColorFilter();
        this.getTrick_ivCardSuiteSmall().clearColorFilter();
        this.getTrick_ivFaceCard().clearColorFilter();
    }

    /**
     * Sorts cards in descending order: higher temp suit first, then higher temp rank. For example,
     * spades (3) against hearts (2) gives -1; hearts 5 against hearts 9 gives 1, so the 9 comes
     * first; two equal cards give -1.
     */
    @Override
    public int compareTo(TrickCardView winningCard) {
        return getTempSuitInt() > winningCard.getTempSuitInt() ? -1 : (getTempSuitInt() < winningCard.getTempSuitInt()) ? 1 : (getTempRank() >= winningCard.getTempRank() ? -1 : 1);
    }

    /**
     * The preference value must stay within the five entries of blindCardBackIds; hiding the
     * simple frame removes the rank and suit parts from view.
     */
    public void showBack() {
        this.ensureViews();
        this.getTrick_ivCardBase().setImageResource(TrickCardView.blindCardBackIds[GamePreferences.getBlindCardBkg()]);
        this.getTrick_frmCardSimple().setVisibility(View.GONE);
        this.getTrick_ivJokerCard().setVisibility(View.GONE);
    }

    /**
     * Black, Blank and Black_Center all tint with blackbkg; only Green switches to chipsgreen. The
     * ring, glow and joker images are never tinted.
     */
    public void setColorFilter2(PorterDuff.Mode blendMode, ColorMode mode) {
        colorMode = mode;
        ensureViews();
        int color = R.color.blackbkg;
        if (mode != ColorMode.Black) {
            if (mode == ColorMode.Green) {
                color = R.color.chipsgreen;
            }
        }
        setColorFilterText(mode);
        getTrick_ivCardBase().setColorFilter(getResources().getColor(color), blendMode);
        getTrick_ivCardSuite().setColorFilter(getResources().getColor(color), blendMode);
        getTrick_ivCardSuiteSmall().setColorFilter(getResources().getColor(color), blendMode);
        getTrick_ivFaceCard().setColorFilter(getResources().getColor(color), blendMode);
    }

    /**
     * Draws the face-up card on the blank base. Ranks 2 to 10 and 14 show the large suit image;
     * any other rank shows the face image instead, which gets jack, queen or king art only for 11,
     * 12 and 13.
     */
    public void showBlank() {
        this.ensureViews();
        this.getTrick_ivCardBase().setImageResource(this.getResources().getIdentifier("iv_blank_card_trick", "drawable", activity.getPackageName()));
        this.getTrick_frmCardSimple().setVisibility(View.VISIBLE);
        this.getTrick_ivJokerCard().setVisibility(View.GONE);
        // Because && binds tighter than ||, this reads as (2 to 10) or 14.
        if (this.rank >= 2 && this.rank <= 10 || this.rank == 14) {
            this.getTrick_frmCardSimple().setVisibility(View.VISIBLE);
            this.getTrick_ivFaceCard().setVisibility(View.GONE);
            this.getTrick_ivCardSuite().setVisibility(View.VISIBLE);
            this.updateCardFace();
        } else {
            // A rank outside 2 to 14, such as 1 or 15, also lands here and shows the face image
            // with whatever drawable it already held.
            this.getTrick_frmCardSimple().setVisibility(View.VISIBLE);
            this.getTrick_ivFaceCard().setVisibility(View.VISIBLE);
            this.getTrick_ivCardSuite().setVisibility(View.GONE);
            this.updateCardFace();
            if (this.rank == 11) {
                this.getTrick_ivFaceCard().setImageResource(this.getResources().getIdentifier("iv_jack_trick", "drawable", activity.getPackageName()));
            } else if (this.rank == 12) {
                this.getTrick_ivFaceCard().setImageResource(this.getResources().getIdentifier("iv_queen_trick", "drawable", activity.getPackageName()));
            } else if (this.rank == 13) {
                this.getTrick_ivFaceCard().setImageResource(this.getResources().getIdentifier("iv_king_trick", "drawable", activity.getPackageName()));
            }
        }
    }

    /**
     * The ring stays visible after this call; showBlank and showBack do not hide it.
     */
    public void showRing() {
        showBlank();
        this.getTrick_ivRing().setVisibility(View.VISIBLE);
    }

    public void setColoFilterColor(int color) {
        this.colorFilterColor = color;
    }

    /**
     * Stores the mode and sets only the rank text color, with separate red and black variants for
     * each mode; Blank and any other mode fall back to the plain suit color.
     */
    public void setColorFilterText(ColorMode mode) {
        this.colorMode = mode;
        // Requires the views to exist, since unlike setColorFilter2 it does not call ensureViews.
        if (this.getSuitInt() == 2 || this.getSuitInt() == 0) {
            if (colorMode == ColorMode.Black) {
                this.getTrick_tvCardSuite().setTextColor(this.getResources().getColor(R.color.black_red_suite));
            } else if (colorMode == ColorMode.Black_Center) {
                this.getTrick_tvCardSuite().setTextColor(this.getResources().getColor(R.color.black_center_red_suite));
            } else if (colorMode == ColorMode.Green) {
                this.getTrick_tvCardSuite().setTextColor(this.getResources().getColor(R.color.green_red_suite));
            } else {
                this.getTrick_tvCardSuite().setTextColor(this.getResources().getColor(R.color.red_suite));
            }
        } else {
            if (colorMode == ColorMode.Black) {
                this.getTrick_tvCardSuite().setTextColor(this.getResources().getColor(R.color.black_black_suite));
            } else if (colorMode == ColorMode.Black_Center) {
                this.getTrick_tvCardSuite().setTextColor(this.getResources().getColor(R.color.black_center_black_suite));
            } else if (colorMode == ColorMode.Green) {
                this.getTrick_tvCardSuite().setTextColor(this.getResources().getColor(R.color.green_black_suite));
            } else {
                this.getTrick_tvCardSuite().setTextColor(this.getResources().getColor(R.color.black_suite));
            }
        }
    }

    public void setRank(int v) {
        this.rank = v;
    }

    public void setSuit(String v) {
        this.suit = v;
    }

    /**
     * Always stores the value; it logs only when the value differs from the drawn rank and
     * GameUtils.soundEnabled is set. Calls from setCard never log, because resolveTempRank returns
     * the rank unchanged.
     */
    public void setTempRank(int tempRank) {
        if (getRank() != tempRank) {
            if (GameUtils.soundEnabled)
                Log.d("GAMELOG", "setTempRank: " + " tempRank =" + tempRank + ",cardRank =" + rank);
        }
        this.tempRank = tempRank;
    }

    public void setTempSuit(String v) {
        this.tempSuit = v;
    }

    public void setTrick_frmCardSimple(FrameLayout frmCardSimple) {
        this.cardSimpleFrame = frmCardSimple;
    }

    public void setTrick_frmMainCard(FrameLayout mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void setTrick_ivCardBase(ImageView cardBase) {
        this.cardBase = cardBase;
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

    public void setTrick_ivGlow(ImageView glow) {
        this.glowImage = glow;
    }

    public void setTrick_ivJokerCard(ImageView jokerCard) {
        this.jokerView = jokerCard;
    }

    public void setTrick_ivRing(ImageView ring) {
        this.ringImage = ring;
    }

    public void setTrick_tvCardSuite(TextView tvCardSuite) {
        this.suiteText = tvCardSuite;
    }

    /**
     * Outputs drawn suit and rank followed by temp suit and rank, for example "k-14-k-14".
     */
    @Override
    public String toString() {
        return this.suit + "-" + this.rank + "-" + this.tempSuit + "-" + this.tempRank;
    }

    /**
     * Selects the tint and text color: Green uses chipsgreen images with green text variants,
     * while Black and Black_Center share the blackbkg image tint but have separate text colors.
     */
    public enum ColorMode {
        Black,
        Green,
        Blank, Black_Center,
    }
}
