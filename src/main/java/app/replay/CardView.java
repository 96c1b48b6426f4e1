/*
 * Builds and draws one playing card as an Android view from a key such as "h_12", which setupCard
 * parses. setupCard stores the size, suit and rank, then inflates the child views, scales their
 * sizes and margins from the card height, and shows the face. Later, showFaceUp and showCardBack
 * switch between the drawn face and a back image chosen through the game preferences. The suit
 * letter is kept both as text and as an integer code, and the code drives the suit images, the
 * text colour and the sort order of compareTo. A looping glow animation can be started and stopped
 * on the card.
 */
package app.replay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import java.io.Serializable;

import utility.GamePreferences;

public class CardView extends FrameLayout implements Comparable<CardView>
        , Serializable {

    /**
     * The 52 keys in the suit_rank form that setupCard parses, grouped by suit in the order s, h,
     * c, d, with ranks 1 to 13 in each group; for example, index 13 is "h_1".
     */
    public static String[] cardNames = new String[]{"s_1", "s_2", "s_3", "s_4",
            "s_5", "s_6", "s_7", "s_8", "s_9", "s_10", "s_11", "s_12",
            "s_13", "h_1", "h_2", "h_3", "h_4", "h_5", "h_6", "h_7",
            "h_8", "h_9", "h_10", "h_11", "h_12", "h_13", "c_1", "c_2",
            "c_3", "c_4", "c_5", "c_6", "c_7", "c_8", "c_9", "c_10",
            "c_11", "c_12", "c_13", "d_1", "d_2", "d_3", "d_4", "d_5",
            "d_6", "d_7", "d_8", "d_9", "d_10", "d_11", "d_12", "d_13"};

    /**
     * Indexed by GamePreferences.getBlindCardBkg(), which must stay in 0..4 or showCardBack
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int[] blindBackIcons = {R.drawable.blind_card_1_s,
            R.drawable.blind_card_2_s, R.drawable.blind_card_3_s,
            R.drawable.blind_card_4_s, R.drawable.blind_card_5_s
    };

    private ImageView glowTop;
    private ImageView glowBottom;

    private ImageView cardBase;

    private FrameLayout cardSimpleFrame;
    private TextView cardSuiteText;
    private ImageView cardSuiteImage;
    private ImageView cardSuiteSmallImage;

    private ImageView faceCardImage;

    private ImageView disabledImage;

    /**
     * Stays -1 until setRank runs. showFaceUp draws ranks 1 to 10 with the big suit symbol and
     * every other value, including -1, as a face card.
     */
    private int rank = -1;
    private String suit = "";

    /**
     * Stays -1 until a known suit letter or a code is set. updateSuiteDisplay matches no suit
     * image for -1 and colours its text black.
     */
    private int suitInt = -1;

    private FrameLayout mainCardFrame;
    private ImageView glowBack;

    /**
     * setupCard resets this to -1 on every call; this class only stores it and hands it back.
     */
    private int cardIndex = -1;

    /**
     * Read from the key's third segment and written back by toKey. showFaceUp and showCardBack
     * neither read nor change it.
     */
    public boolean isOpen = false;

    /**
     * Set only by setupCard, so both are 0 before then, and every size computed from height (for
     * example through ensureViews) comes out 0.
     */
    private int width;
    private int height;

    /**
     * Used to inflate the layout and to supply the package name for looking up drawables by name.
     */
    Activity activity;

    public CardView(Activity sActivity) {
        super(sActivity);
        activity = sActivity;
    }


    /**
     * Scales the children from this.height against a scaled 49-unit reference width, truncating
     * with integer division. For example, if getScaledSize returned its argument, a height of 98
     * gives a font of 98 * 24 / 49 = 48 px, a left margin of 8 and a top margin of -4. createViews
     * must run first, because the getters return null until then.
     */
    private void applyLayoutSizes() {

        int suiteWidth;
        int suiteHeight;

        int baseWidth;
        int baseHeight;

        ViewGroup.LayoutParams baseLayoutParams;

        // The layout params are edited in place rather than passed back through setLayoutParams,
        // so the new values take effect only after requestLayout, which setupCard and ensureViews
        // call right after this method.
        baseLayoutParams = getSolitaire_frmMainCard().getLayoutParams();

        baseLayoutParams.height = this.width;
        baseLayoutParams.width = this.height;

        // all sizes below are scaled against a 49 x 76 reference card
        baseWidth = BaseGameActivity.getScaledSize(49);
        baseHeight = baseWidth * 76 / 49;

        // card suite text
        int cardSuiteLeft = BaseGameActivity.getScaledSize(4);
        int cardSuiteTop = BaseGameActivity.getScaledSize(-2);
        int cardSuiteFontSz = BaseGameActivity.getScaledSize(24);

        cardSuiteLeft = this.height * cardSuiteLeft / baseWidth;
        cardSuiteTop = this.height * cardSuiteTop / baseWidth;
        cardSuiteFontSz = this.height * cardSuiteFontSz / baseWidth;

        // The casts below require the suit text's params to be FrameLayout.LayoutParams, meaning
        // the view sits directly in a FrameLayout in the inflated layout; otherwise they throw
        // ClassCastException.
        baseLayoutParams = getSolitaire_tvCardSuite().getLayoutParams();

        ((FrameLayout.LayoutParams) baseLayoutParams).leftMargin = cardSuiteLeft;
        ((FrameLayout.LayoutParams) baseLayoutParams).topMargin = cardSuiteTop;

        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardSuiteFontSz);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

        ////////////////////////////////////////////////////////////////////

        // main card symbol
        suiteWidth = BaseGameActivity.getScaledSize(38);
        // The big suit symbol is square. With the example above, it is 98 * 38 / 49 = 76 px each
        // way, and its bottom margin is 98 * 5 / 49 = 10.
        suiteWidth = this.height * suiteWidth / baseWidth;
        suiteHeight = suiteWidth;

        baseLayoutParams = getSolitaire_ivCardSuite().getLayoutParams();
        baseLayoutParams.width = suiteWidth;
        baseLayoutParams.height = suiteHeight;

        int suiteBottomMargin = BaseGameActivity.getScaledSize(5);
        suiteBottomMargin = this.height * suiteBottomMargin / baseWidth;
        ((FrameLayout.LayoutParams) baseLayoutParams).bottomMargin = suiteBottomMargin;

        ////////////////////////////////////////////////////////////////////

        // top right small symbol
        int SmallSuiteWidth = BaseGameActivity.getScaledSize(14);
        // The small corner symbol is also square: 98 * 14 / 49 = 28 px in the same example, with
        // top and right margins of 8.
        SmallSuiteWidth = this.height * SmallSuiteWidth / baseWidth;
        int SmallSuiteHeight = SmallSuiteWidth;

        baseLayoutParams = getSolitaire_ivCardSuiteSmall().getLayoutParams();
        baseLayoutParams.width = SmallSuiteWidth;
        baseLayoutParams.height = SmallSuiteHeight;

        int SmallSuiteTopMargin = BaseGameActivity.getScaledSize(4);
        SmallSuiteTopMargin = this.height * SmallSuiteTopMargin / baseWidth;
        ((FrameLayout.LayoutParams) baseLayoutParams).topMargin = SmallSuiteTopMargin;

        int SmallSuiteRightMargin = BaseGameActivity.getScaledSize(4);
        SmallSuiteRightMargin = this.height * SmallSuiteRightMargin / baseWidth;
        ((FrameLayout.LayoutParams) baseLayoutParams).rightMargin = SmallSuiteRightMargin;


    }

    /**
     * Inflates the card layout without a parent and adds it as a child of this view, pointing
     * every view field at its parts. Each call adds another copy and repoints the fields to it;
     * ensureViews calls this only when cardBase is null, but setupCard calls it every time.
     */
    private void createViews() {
        FrameLayout layView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.solitaire_item_card_view, null);

        this.mainCardFrame = (FrameLayout) layView.findViewById(R.id.solitaire_frmMainCard);

        this.glowBack = (ImageView) layView.findViewById(R.id.solitaire_ivGlowBack);
        this.glowTop = (ImageView) layView.findViewById(R.id.solitaire_ivGlowTop);
        this.glowBottom = (ImageView) layView.findViewById(R.id.solitaire_ivGlowBottom);
        this.cardBase = (ImageView) layView.findViewById(R.id.solitaire_ivCardBase);

        this.cardSimpleFrame = (FrameLayout) layView.findViewById(R.id.solitaire_frmCardSimple);
        this.cardSuiteText = (TextView) layView.findViewById(R.id.solitaire_tvCardSuite);
        this.cardSuiteImage = (ImageView) layView.findViewById(R.id.solitaire_ivCardSuite);
        this.cardSuiteSmallImage = (ImageView) layView.findViewById(R.id.solitaire_ivCardSuiteSmall);
        this.faceCardImage = (ImageView) layView.findViewById(R.id.solitaire_ivFaceCard);

        this.disabledImage = (ImageView) layView.findViewById(R.id.solitaire_ivCardDisable);

        // With clipping off, the inflated child may draw outside this view's bounds instead of
        // being cut off at them.
        setClipToPadding(false);
        setClipChildren(false);
        addView(layView);
    }

    /**
     * Writes the rank character into the suit text and restyles it, then picks the suit drawable
     * by name and the text colour from suitInt. It needs createViews to have run and rank and
     * suitInt to be set.
     */
    private void updateSuiteDisplay() {
        if (rank == 1) {
            getSolitaire_tvCardSuite().setText("A");
            applyRankStyle();
        } else if (rank == 11) {
            getSolitaire_tvCardSuite().setText("J");
            applyRankStyle();
        } else if (rank == 12) {
            getSolitaire_tvCardSuite().setText("Q");
            applyRankStyle();
        } else if (rank == 13) {
            getSolitaire_tvCardSuite().setText("K");
            applyRankStyle();
        } else if (rank == 10) {
            // Rank 10 is written as the single character "=" rather than "10", and is drawn in the
            // cardCharFont typeface set by the style methods.
            getSolitaire_tvCardSuite().setText("=");
            applyRankStyle();
        } else {
            // Ranks 2 to 9 end up here, and so does any unset or out-of-range rank; for example,
            // -1 shows the text "-1".
            getSolitaire_tvCardSuite().setText(String.valueOf(rank));
            applyRankStyle();
        }

        // suit codes: 0 spade, 1 diamond, 2 club, 3 heart
        if (getSuitInt() == 3) {
            // getIdentifier resolves the drawable by its name at run time and returns 0 when no
            // resource has that name. The big and small symbols always get the same image.
            getSolitaire_ivCardSuite().setImageResource(getResources().getIdentifier("iv_heart_suite_solitaire", "drawable", activity.getPackageName()));
            getSolitaire_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_heart_suite_solitaire", "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 2) {
            getSolitaire_ivCardSuite().setImageResource(getResources().getIdentifier("iv_club_suite_solitaire", "drawable", activity.getPackageName()));
            getSolitaire_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_club_suite_solitaire", "drawable", activity.getPackageName()));

        } else if (getSuitInt() == 1) {
            getSolitaire_ivCardSuite().setImageResource(getResources().getIdentifier("iv_diamond_suite_solitaire", "drawable", activity.getPackageName()));
            getSolitaire_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_diamond_suite_solitaire", "drawable", activity.getPackageName()));

        } else if (getSuitInt() == 0) {
            getSolitaire_ivCardSuite().setImageResource(getResources().getIdentifier("iv_spade_suite_solitaire", "drawable", activity.getPackageName()));
            getSolitaire_ivCardSuiteSmall().setImageResource(getResources().getIdentifier("iv_spade_suite_solitaire", "drawable", activity.getPackageName()));


        }

        // Hearts (3) and diamonds (1) get red text, and every other code gets black. A code
        // outside 0 to 3, such as -1, gets black text here and changes neither suit image above.
        if (getSuitInt() == 3 || getSuitInt() == 1) {
            getSolitaire_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite_solitaire));


        } else {
            getSolitaire_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite_solitaire));


        }

    }


    /**
     * Dispatches on the same rank values as updateSuiteDisplay. All six style methods compute
     * identical margins, font size and typeface, so a look specific to one rank has to be added
     * inside the matching method.
     */
    private void applyRankStyle() {
        if (rank == 1) {
            applyAceStyle();
        } else if (rank == 11) {
            applyJackStyle();
        } else if (rank == 12) {
            applyQueenStyle();
        } else if (rank == 13) {
            applyKingStyle();
        } else if (rank == 10) {
            applyTenStyle();
        } else {
            applyDefaultStyle();
        }
    }

    /**
     * Repeats the suit-text part of applyLayoutSizes, scaling from this.height, so it gives
     * zero-sized text if it runs before setupCard has stored the size.
     */
    private void applyAceStyle() {
        int baseWidth = BaseGameActivity.getScaledSize(49);
        int baseHeight = baseWidth * 76 / 49;
        int cardSuiteLeft = BaseGameActivity.getScaledSize(4);
        int cardSuiteTop = BaseGameActivity.getScaledSize(-2);
        int cardSuiteFontSz = BaseGameActivity.getScaledSize(24);

        cardSuiteLeft = this.height * cardSuiteLeft / baseWidth;
        cardSuiteTop = this.height * cardSuiteTop / baseWidth;
        cardSuiteFontSz = this.height * cardSuiteFontSz / baseWidth;


        // The cast requires FrameLayout.LayoutParams. As in applyLayoutSizes, the params are
        // edited in place and need a later layout pass to take effect.
        ViewGroup.LayoutParams baseLayoutParams = getSolitaire_tvCardSuite().getLayoutParams();
        ((FrameLayout.LayoutParams) baseLayoutParams).leftMargin = cardSuiteLeft;
        ((FrameLayout.LayoutParams) baseLayoutParams).topMargin = cardSuiteTop;
        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardSuiteFontSz);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Used for ranks 2 to 9 and for any out-of-range rank. It sets the same values as the ace
     * style.
     */
    private void applyDefaultStyle() {
        int baseWidth = BaseGameActivity.getScaledSize(49);
        int baseHeight = baseWidth * 76 / 49;
        int cardSuiteLeft = BaseGameActivity.getScaledSize(4);
        int cardSuiteTop = BaseGameActivity.getScaledSize(-2);
        int cardSuiteFontSz = BaseGameActivity.getScaledSize(24);

        cardSuiteLeft = this.height * cardSuiteLeft / baseWidth;
        cardSuiteTop = this.height * cardSuiteTop / baseWidth;
        cardSuiteFontSz = this.height * cardSuiteFontSz / baseWidth;

        ViewGroup.LayoutParams baseLayoutParams = getSolitaire_tvCardSuite().getLayoutParams();
        ((FrameLayout.LayoutParams) baseLayoutParams).leftMargin = cardSuiteLeft;
        ((FrameLayout.LayoutParams) baseLayoutParams).topMargin = cardSuiteTop;

        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardSuiteFontSz);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Styles the "J" text with the same scaled margins, font size and bold cardCharFont as the
     * other ranks.
     */
    private void applyJackStyle() {
        int baseWidth = BaseGameActivity.getScaledSize(49);
        int baseHeight = baseWidth * 76 / 49;
        int cardSuiteLeft = BaseGameActivity.getScaledSize(4);
        int cardSuiteTop = BaseGameActivity.getScaledSize(-2);
        int cardSuiteFontSz = BaseGameActivity.getScaledSize(24);

        cardSuiteLeft = this.height * cardSuiteLeft / baseWidth;
        cardSuiteTop = this.height * cardSuiteTop / baseWidth;
        cardSuiteFontSz = this.height * cardSuiteFontSz / baseWidth;

        ViewGroup.LayoutParams baseLayoutParams = getSolitaire_tvCardSuite().getLayoutParams();
        ((FrameLayout.LayoutParams) baseLayoutParams).leftMargin = cardSuiteLeft;
        ((FrameLayout.LayoutParams) baseLayoutParams).topMargin = cardSuiteTop;
        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardSuiteFontSz);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Styles the "K" text with the same values as the other rank styles.
     */
    private void applyKingStyle() {
        int baseWidth = BaseGameActivity.getScaledSize(49);
        int baseHeight = baseWidth * 76 / 49;
        int cardSuiteLeft = BaseGameActivity.getScaledSize(4);
        int cardSuiteTop = BaseGameActivity.getScaledSize(-2);
        int cardSuiteFontSz = BaseGameActivity.getScaledSize(24);

        cardSuiteLeft = this.height * cardSuiteLeft / baseWidth;
        cardSuiteTop = this.height * cardSuiteTop / baseWidth;
        cardSuiteFontSz = this.height * cardSuiteFontSz / baseWidth;

        ViewGroup.LayoutParams baseLayoutParams = getSolitaire_tvCardSuite().getLayoutParams();
        ((FrameLayout.LayoutParams) baseLayoutParams).leftMargin = cardSuiteLeft;
        ((FrameLayout.LayoutParams) baseLayoutParams).topMargin = cardSuiteTop;

        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardSuiteFontSz);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    /**
     * Styles the "Q" text with the same values as the other rank styles.
     */
    private void applyQueenStyle() {
        int baseWidth = BaseGameActivity.getScaledSize(49);
        int baseHeight = baseWidth * 76 / 49;
        int cardSuiteLeft = BaseGameActivity.getScaledSize(4);
        int cardSuiteTop = BaseGameActivity.getScaledSize(-2);
        int cardSuiteFontSz = BaseGameActivity.getScaledSize(24);

        cardSuiteLeft = this.height * cardSuiteLeft / baseWidth;
        cardSuiteTop = this.height * cardSuiteTop / baseWidth;
        cardSuiteFontSz = this.height * cardSuiteFontSz / baseWidth;

        ViewGroup.LayoutParams baseLayoutParams = getSolitaire_tvCardSuite().getLayoutParams();
        ((FrameLayout.LayoutParams) baseLayoutParams).leftMargin = cardSuiteLeft;
        ((FrameLayout.LayoutParams) baseLayoutParams).topMargin = cardSuiteTop;

        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardSuiteFontSz);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }


    /**
     * Styles the "=" text shown for rank 10 with the same values as the other rank styles.
     */
    private void applyTenStyle() {
        int baseWidth = BaseGameActivity.getScaledSize(49);
        int baseHeight = baseWidth * 76 / 49;
        int cardSuiteLeft = BaseGameActivity.getScaledSize(4);
        int cardSuiteTop = BaseGameActivity.getScaledSize(-2);
        int cardSuiteFontSz = BaseGameActivity.getScaledSize(24);

        cardSuiteLeft = this.height * cardSuiteLeft / baseWidth;
        cardSuiteTop = this.height * cardSuiteTop / baseWidth;
        cardSuiteFontSz = this.height * cardSuiteFontSz / baseWidth;

        ViewGroup.LayoutParams baseLayoutParams = getSolitaire_tvCardSuite().getLayoutParams();
        ((FrameLayout.LayoutParams) baseLayoutParams).leftMargin = cardSuiteLeft;
        ((FrameLayout.LayoutParams) baseLayoutParams).topMargin = cardSuiteTop;

        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardSuiteFontSz);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);
    }

    // key format: suit_rank[_isOpen], e.g. "h_12" or "s_1_true"
    public void setupCard(String key, int width, int height) {

        // The order matters. The size and fields are stored first, because applyLayoutSizes reads
        // width and height and showFaceUp reads rank and suitInt; then the views are built, sized,
        // laid out and drawn.
        this.width = width;
        this.height = height;

        // A key without "_" makes cardSegments[1] throw ArrayIndexOutOfBoundsException, and a
        // non-numeric rank makes Integer.valueOf throw NumberFormatException.
        String[] cardSegments = key.split("_");

        // set cardSuite value
        setSuit(cardSegments[0]);
        // The raw letter is always stored in suit, but an unknown letter leaves suitInt at its
        // previous value.
        setSuitInt(cardSegments[0]);

        setCardIndex(-1);
        // set value
        setRank(Integer.valueOf(cardSegments[1]));

        // Only a third segment equal to "true", ignoring case, opens the card. For example,
        // "s_1_true" gives suit s, suitInt 0, rank 1 and open, while "s_1_yes" and "s_1" give
        // closed.
        if (cardSegments.length > 2) {

            setIsOpen(Boolean.parseBoolean(cardSegments[2]));
        } else {
            setIsOpen(false);
        }
        // This runs on every setupCard call, so setting up an existing card adds another inflated
        // layout over the old one.
        createViews();
        applyLayoutSizes();
        requestLayout();
        setVisibility(VISIBLE);
        // The face is drawn whatever isOpen holds; to show the back, a caller has to call
        // showCardBack afterwards.
        showFaceUp();
    }

    /**
     * Always produces three segments; for example, a closed queen of hearts gives "h_12_false",
     * which setupCard parses back to the same suit, rank and open flag.
     */
    public String toKey() {
        return getSuit() + "_" + getRank() + "_" + getisOpen();
    }

    /**
     * Public, and replaced by a new set on every startGlowAnimation call. stopGlowAnimation
     * cancels whichever set the field holds at that moment.
     */
    public AnimatorSet glowAnimator = new AnimatorSet();

    /**
     * Pulses the glow image's alpha from 0.5 to 1 and back to 0.5 over 1000 ms, then starts the
     * set again from its end listener until it is cancelled.
     */
    public void startGlowAnimation() {
        glowAnimator = new AnimatorSet();
        getSolitaire_ivGlowBack().setVisibility(VISIBLE);
        ObjectAnimator fadeInOut = ObjectAnimator.ofFloat(getSolitaire_ivGlowBack(), View.ALPHA, 0.5f, 1f, 0.5f);
        fadeInOut.setDuration(1000);
        fadeInOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs on every animation frame, so the card keeps moving above its sibling views
                // for as long as it glows.
                bringToFront();
            }
        });

        glowAnimator.playTogether(fadeInOut);
        // The set passes this interpolator to its child animator, so the alpha changes at a steady
        // rate in each half of the pulse.
        glowAnimator.setInterpolator(new LinearInterpolator());
        glowAnimator.addListener(new AnimatorListenerAdapter() {
            // Each new set gets its own flag. Cancelling the set runs onAnimationCancel before
            // onAnimationEnd, so by the time the end handler checks the flag, it can tell a cancel
            // from a normal finish.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // loop until cancelled
                if (!mCancelled) {
                    // Restarting the same set re-runs onAnimationStart, which clears the flag
                    // again for the next cycle.
                    animation.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Cleared on every start, so a set that was cancelled and later started again
                // loops again.
                mCancelled = false;
            }
        });
        glowAnimator.start();
    }

    /**
     * Hides the glow image before cancelling. The null check matters because glowAnimator is a
     * public field that other code can set to null.
     */
    public void stopGlowAnimation() {
        getSolitaire_ivGlowBack().setVisibility(INVISIBLE);
        if (glowAnimator != null)
            glowAnimator.cancel();
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public int getRank() {
        return rank;
    }

    public FrameLayout getSolitaire_frmCardSimple() {
        return cardSimpleFrame;
    }

    public FrameLayout getSolitaire_frmMainCard() {
        return mainCardFrame;
    }

    public ImageView getSolitaire_ivCardBase() {
        return cardBase;
    }

    public ImageView getSolitaire_ivCardDisable() {
        return disabledImage;
    }

    public ImageView getSolitaire_ivCardSuite() {
        return cardSuiteImage;
    }

    public ImageView getSolitaire_ivCardSuiteSmall() {
        return cardSuiteSmallImage;
    }

    public ImageView getSolitaire_ivFaceCard() {
        return faceCardImage;
    }

    public ImageView getSolitaire_ivGlowBack() {
        return glowBack;
    }

    public ImageView getSolitaire_ivGlowBottom() {
        return glowBottom;
    }

    public ImageView getSolitaire_ivGlowTop() {
        return glowTop;
    }

    public TextView getSolitaire_tvCardSuite() {
        return cardSuiteText;
    }

    public String getSuit() {
        return suit;
    }

    public int getSuitInt() {
        return suitInt;
    }

    public boolean getisOpen() {
        return isOpen;
    }

    /**
     * Builds the views only while cardBase is still null, so repeated calls inflate once. Before
     * setupCard, width and height are 0, so every size computed here is 0.
     */
    public void ensureViews() {
        if (getSolitaire_ivCardBase() == null) {
            createViews();
            applyLayoutSizes();
            requestLayout();
        }
    }

    /**
     * Sorts by suitInt in descending order, then by rank in ascending order. For example, a heart
     * (3) against a spade (0) returns -1, so hearts come first; within one suit, rank 2 against
     * rank 9 returns -1. Equal suit and rank also return 1, never 0.
     */
    @Override
    public int compareTo(CardView another) {
        if (getSuitInt() > another.getSuitInt()) {
            return -1;
        }
        if (getSuitInt() < another.getSuitInt()) {
            return 1;
        }
        if (getRank() >= another.getRank()) {
            return 1;
        }
        return -1;
    }

    /**
     * Draws the front: the blank base image, the rank text and suit images from
     * updateSuiteDisplay, and then either the big suit symbol for ranks 1 to 10 or a face picture
     * for any other rank.
     */
    public void showFaceUp() {
        ensureViews();

        getSolitaire_ivCardBase().setImageResource(getResources().getIdentifier("iv_blank_card_solitaire", "drawable", activity.getPackageName()));


        getSolitaire_frmCardSimple().setVisibility(View.VISIBLE);


        // Every rank outside 1 to 10 takes this branch. Ranks 11 to 13 get the jack, queen or king
        // picture; any other value, such as -1, shows the face image with whatever drawable it
        // already held.
        if (this.rank < 1 || this.rank > 10) {

            getSolitaire_frmCardSimple().setVisibility(View.VISIBLE);
            getSolitaire_ivFaceCard().setVisibility(View.VISIBLE);

            // GONE, rather than INVISIBLE, takes the big suit symbol out of the layout, so it
            // leaves no space behind the face picture.
            getSolitaire_ivCardSuite().setVisibility(View.GONE);

            updateSuiteDisplay();

            if (rank == 11) {
                getSolitaire_ivFaceCard().setImageResource(getResources().getIdentifier("iv_jack_solitaire", "drawable", activity.getPackageName()));
            } else if (rank == 12) {
                getSolitaire_ivFaceCard().setImageResource(getResources().getIdentifier("iv_queen_solitaire", "drawable", activity.getPackageName()));

            } else if (rank == 13) {
                getSolitaire_ivFaceCard().setImageResource(getResources().getIdentifier("iv_king_solitaire", "drawable", activity.getPackageName()));

            }

        } else {
            getSolitaire_frmCardSimple().setVisibility(View.VISIBLE);
            getSolitaire_ivFaceCard().setVisibility(View.GONE);

            getSolitaire_ivCardSuite().setVisibility(View.VISIBLE);

            updateSuiteDisplay();
        }
    }

    /**
     * Hides the whole face frame and swaps the base image for the back image chosen in the
     * preferences. isOpen is left as it was, and a later showFaceUp makes the face frame visible
     * again.
     */
    public void showCardBack() {
        ensureViews();

        getSolitaire_frmCardSimple().setVisibility(View.GONE);

        getSolitaire_ivCardBase().setImageResource(blindBackIcons[GamePreferences.getBlindCardBkg()]);
    }

    /**
     * Shows the glow image as a still image without starting glowAnimator; stopGlowAnimation hides
     * it again.
     */
    public void showBackWithGlow() {
        showCardBack();
        getSolitaire_ivGlowBack().setVisibility(View.VISIBLE);
    }

    /**
     * Draws the face and then shows the glow image as a still image, without starting the
     * animation.
     */
    public void showFaceWithGlow() {
        showFaceUp();
        getSolitaire_ivGlowBack().setVisibility(View.VISIBLE);
    }

    public void setCardIndex(int index) {
        cardIndex = index;
    }


    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }


    public void setRank(int rank) {
        this.rank = rank;
    }


    public void setSuit(String suit) {
        this.suit = suit;
    }


    /**
     * Maps d to 1, c to 2, h to 3 and s to 0 by exact, case-sensitive match, so "H" or an empty
     * string leaves suitInt unchanged.
     */
    public void setSuitInt(String suit) {
        if (suit.contentEquals("d")) {
            suitInt = 1;
        } else if (suit.contentEquals("c")) {
            suitInt = 2;
        } else if (suit.contentEquals("h")) {
            suitInt = 3;
        } else if (suit.contentEquals("s")) {
            suitInt = 0;
        }
    }


    /**
     * Returns the same three-segment text as toKey, for example "d_7_true".
     */
    @Override
    public String toString() {
        return toKey();
    }


    /**
     * Stores any code without checking it; codes outside 0 to 3 give black text and no change to
     * the suit images in updateSuiteDisplay.
     */
    public void setSuitInt(int suitInt) {
        this.suitInt = suitInt;
    }

}
