/*
 * Draws one playing card as a FrameLayout built from an inflated layout: a code such as
 * "h_12_true" is parsed into suit, rank and open state, the child views are sized from the card's
 * pixel width, and refreshCard paints the face from those fields. setCard is the entry point: it
 * stores the size, inflates and lays out the children, then refreshes. ensureViews inflates lazily
 * when the children are missing, so the display methods can run before setCard, though the card
 * then has zero size. Other states come from showBlindCard, showHighlight and an alpha glow that
 * loops until stopGlow cancels it. toCardCode writes the format setCard reads.
 */
package app.solitaire;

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
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import java.io.Serializable;

import utility.GamePreferences;
import utility.PrefKeys;

/**
 * Comparable orders cards by suit number first and rank second; the view's fields hold the card's
 * identity, and its inflated children show it.
 */
public class SolitaireCardView extends FrameLayout implements Comparable<SolitaireCardView>, Serializable {

    /**
     * Full 52-card deck in blocks of thirteen per suit (s, h, c, d) with ranks 1 to 13, so a
     * code's index is block * 13 + rank - 1; for instance "h_1" sits at 13. Entries have no open
     * part, so setCard treats them as closed.
     */
    public static String[] cardCodes = new String[]{"s_1", "s_2", "s_3", "s_4", "s_5", "s_6", "s_7", "s_8", "s_9", "s_10", "s_11", "s_12", "s_13", "h_1", "h_2", "h_3", "h_4", "h_5", "h_6", "h_7", "h_8", "h_9", "h_10", "h_11", "h_12", "h_13", "c_1", "c_2", "c_3", "c_4", "c_5", "c_6", "c_7", "c_8", "c_9", "c_10", "c_11", "c_12", "c_13", "d_1", "d_2", "d_3", "d_4", "d_5", "d_6", "d_7", "d_8", "d_9", "d_10", "d_11", "d_12", "d_13"};

    /**
     * Stays -1 until setCard or setRank runs; refreshCard sends anything outside 1 to 10 down the
     * face-card branch.
     */
    private int rank = -1;

    private String suit = "";
    private int suitInt = -1;
    /**
     * setCard resets this to -1; only the getter and setter here touch it otherwise.
     */
    private int cardIndex = -1;
    /**
     * Public as well as settable, so code elsewhere can flip it directly; refreshCard reads it to
     * decide whether the dimming overlay shows.
     */
    public boolean isOpen = false;
    /**
     * Starts as an empty set so stopGlow and startGlow always have something to cancel, even
     * before any glow has run.
     */
    public AnimatorSet glowAnimator = new AnimatorSet();
    Activity activity;

    /**
     * Card-back images picked by index from the blind-card preference in showBlindCard; the array
     * holds five entries.
     */
    public static int[] blindCardDrawables = new int[]{

            R.drawable.blind_card_1_s
            , R.drawable.blind_card_2_s
            , R.drawable.blind_card_3_s
            , R.drawable.blind_card_4_s
            , R.drawable.blind_card_5_s
    };

    private ImageView glowTop;
    private ImageView glowBottom;
    private ImageView cardBase;
    private FrameLayout simpleCardFrame;
    private TextView suiteText;
    private ImageView cardSuite;
    private ImageView cardSuiteSmall;
    private ImageView faceCard;
    private ImageView cardDisable;
    private FrameLayout mainCardFrame;
    private ImageView glowBack;

    /**
     * Pixel size given to setCard; every child size and margin in the layout methods is derived
     * from cardWidth, and cardHeight only sets the main frame's height.
     */
    private int cardWidth;
    private int cardHeight;


    /**
     * Builds an empty view; nothing is inflated here, so the child getters return null until
     * setCard or ensureViews runs.
     */
    public SolitaireCardView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private void inflateViews() {
        // Inflated with no parent, so the root is attached afterwards by addView.
        FrameLayout v = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.solitaire_item_card_view, null);

        mainCardFrame = v.findViewById(R.id.solitaire_frmMainCard);
        glowBack = v.findViewById(R.id.solitaire_ivGlowBack);
        glowTop = v.findViewById(R.id.solitaire_ivGlowTop);
        glowBottom = v.findViewById(R.id.solitaire_ivGlowBottom);
        cardBase = v.findViewById(R.id.solitaire_ivCardBase);
        simpleCardFrame = v.findViewById(R.id.solitaire_frmCardSimple);
        suiteText = v.findViewById(R.id.solitaire_tvCardSuite);
        cardSuite = v.findViewById(R.id.solitaire_ivCardSuite);
        cardSuiteSmall = v.findViewById(R.id.solitaire_ivCardSuiteSmall);
        faceCard = v.findViewById(R.id.solitaire_ivFaceCard);
        cardDisable = v.findViewById(R.id.solitaire_ivCardDisable);
        // Turns off clipping so any child drawn past the card's edges, such as a glow image, stays
        // visible.
        setClipToPadding(false);
        setClipChildren(false);

        // Every call adds another inflated child; ensureViews guards on cardBase being null so it
        // inflates only when nothing is attached yet.
        addView(v);
    }

    /**
     * Sets the corner text and both suit images from rank and suitInt; the layout call in each
     * branch reapplies size, margins and font to the text view.
     */
    private void applyRankAndSuit() {

        // Ace, jack, queen and king show a letter, 10 shows "=", and other ranks show the number
        // itself, including -1 on a card that was never set.
        if (rank == 1) {
            getSolitaire_tvCardSuite().setText("A");
            applyRankLayout();
        } else if (rank == 11) {
            getSolitaire_tvCardSuite().setText("J");
            applyRankLayout();
        } else if (rank == 12) {
            getSolitaire_tvCardSuite().setText("Q");
            applyRankLayout();
        } else if (rank == 13) {
            getSolitaire_tvCardSuite().setText("K");
            applyRankLayout();
        } else if (rank == 10) {
            getSolitaire_tvCardSuite().setText("=");
            applyRankLayout();
        } else {
            getSolitaire_tvCardSuite().setText(String.valueOf(rank));
            applyRankLayout();
        }
        // Suit numbers follow setSuitInt(String): 0 spades, 1 diamonds, 2 clubs, 3 hearts. A
        // suitInt outside 0 to 3 sets neither image and keeps whatever was there.
        if (getSuitInt() == 3) {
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
        // Hearts and diamonds get the red text colour; every other value, including -1, gets
        // black.
        if (getSuitInt() == 3 || getSuitInt() == 1) {
            getSolitaire_tvCardSuite().setTextColor(getResources().getColor(R.color.red_suite_solitaire));

        } else {
            getSolitaire_tvCardSuite().setTextColor(getResources().getColor(R.color.black_suite_solitaire));
        }
    }

    /**
     * Picks the per-rank text layout using the same rank groups as applyRankAndSuit.
     */
    private void applyRankLayout() {
        if (rank == 1) {
            layoutAceText();
        } else if (rank == 11) {
            layoutJackText();
        } else if (rank == 12) {
            layoutQueenText();
        } else if (rank == 13) {
            layoutKingText();
        } else if (rank == 10) {
            layoutTenText();
        } else {
            layoutNumberText();
        }
    }

    /**
     * Each per-rank layout method computes the same margins, text size and bold card font from
     * cardWidth that layoutCard sets, so the text follows the card size whenever the face is
     * repainted.
     */
    private void layoutAceText() {
        int tvCardSuite_paddingLeft = BaseGameActivity.scale(49);
        int tvCardSuite_paddingBottom = tvCardSuite_paddingLeft * 76 / 49;
        FrameLayout.LayoutParams rlp = ((FrameLayout.LayoutParams) getSolitaire_tvCardSuite().getLayoutParams());
        // Sizes are cardWidth scaled by a ratio over scale(49); where scale(n) yields n and
        // cardWidth is 98, leftMargin is 98 * 4 / 49 = 8 and topMargin is 98 * -2 / 49 = -4, with
        // integer division truncating toward zero.
        rlp.leftMargin = cardWidth * BaseGameActivity.scale(4) / tvCardSuite_paddingLeft;
        rlp.topMargin = cardWidth * BaseGameActivity.scale(-2) / tvCardSuite_paddingLeft;
        // Size is given in raw pixels so it follows cardWidth directly; with the numbers above, 98
        // * 24 / 49 gives 48 px.
        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * BaseGameActivity.scale(24) / tvCardSuite_paddingLeft);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

    }

    /**
     * Layout for ranks 2 to 9 and for any other rank outside the named cases.
     */
    private void layoutNumberText() {
        int tvCardSuite_paddingLeft = BaseGameActivity.scale(49);
        int tvCardSuite_paddingBottom = tvCardSuite_paddingLeft * 76 / 49;
        FrameLayout.LayoutParams rlp = ((FrameLayout.LayoutParams) getSolitaire_tvCardSuite().getLayoutParams());
        rlp.leftMargin = cardWidth * BaseGameActivity.scale(4) / tvCardSuite_paddingLeft;
        rlp.topMargin = cardWidth * BaseGameActivity.scale(-2) / tvCardSuite_paddingLeft;
        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * BaseGameActivity.scale(24) / tvCardSuite_paddingLeft);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

    }

    private void layoutJackText() {
        int tvCardSuite_paddingLeft = BaseGameActivity.scale(49);
        int tvCardSuite_paddingBottom = tvCardSuite_paddingLeft * 76 / 49;
        FrameLayout.LayoutParams rlp = ((FrameLayout.LayoutParams) getSolitaire_tvCardSuite().getLayoutParams());
        rlp.leftMargin = cardWidth * BaseGameActivity.scale(4) / tvCardSuite_paddingLeft;
        rlp.topMargin = cardWidth * BaseGameActivity.scale(-2) / tvCardSuite_paddingLeft;
        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * BaseGameActivity.scale(24) / tvCardSuite_paddingLeft);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

    }

    private void layoutKingText() {
        int tvCardSuite_paddingLeft = BaseGameActivity.scale(49);
        int tvCardSuite_paddingBottom = tvCardSuite_paddingLeft * 76 / 49;
        FrameLayout.LayoutParams rlp = ((FrameLayout.LayoutParams) getSolitaire_tvCardSuite().getLayoutParams());
        rlp.leftMargin = cardWidth * BaseGameActivity.scale(4) / tvCardSuite_paddingLeft;
        rlp.topMargin = cardWidth * BaseGameActivity.scale(-2) / tvCardSuite_paddingLeft;
        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * BaseGameActivity.scale(24) / tvCardSuite_paddingLeft);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

    }

    private void layoutQueenText() {
        int tvCardSuite_paddingLeft = BaseGameActivity.scale(49);
        int tvCardSuite_paddingBottom = tvCardSuite_paddingLeft * 76 / 49;
        FrameLayout.LayoutParams rlp = ((FrameLayout.LayoutParams) getSolitaire_tvCardSuite().getLayoutParams());
        rlp.leftMargin = cardWidth * BaseGameActivity.scale(4) / tvCardSuite_paddingLeft;
        rlp.topMargin = cardWidth * BaseGameActivity.scale(-2) / tvCardSuite_paddingLeft;
        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * BaseGameActivity.scale(24) / tvCardSuite_paddingLeft);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

    }

    private void layoutTenText() {
        int tvCardSuite_paddingLeft = BaseGameActivity.scale(49);
        int tvCardSuite_paddingBottom = tvCardSuite_paddingLeft * 76 / 49;
        FrameLayout.LayoutParams rlp = ((FrameLayout.LayoutParams) getSolitaire_tvCardSuite().getLayoutParams());
        rlp.leftMargin = cardWidth * BaseGameActivity.scale(4) / tvCardSuite_paddingLeft;
        rlp.topMargin = cardWidth * BaseGameActivity.scale(-2) / tvCardSuite_paddingLeft;
        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * BaseGameActivity.scale(24) / tvCardSuite_paddingLeft);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

    }

    /**
     * Sizes the main frame and the three suit-related children from cardWidth and cardHeight; it
     * reads the layout params of inflated children, so inflateViews must run first, and the size
     * fields must already be set or every value comes out zero.
     */
    private void layoutCard() {

        int frmMainCard_width = cardWidth;
        int frmMainCard_height = cardHeight;
        // Layout params are changed in place; setCard and ensureViews call requestLayout
        // afterwards so the new sizes are applied.
        FrameLayout.LayoutParams rlp = ((FrameLayout.LayoutParams) getSolitaire_frmMainCard().getLayoutParams());
        rlp.height = frmMainCard_height;
        rlp.width = frmMainCard_width;

        int tvCardSuite_paddingLeft = BaseGameActivity.scale(49);
        int tvCardSuite_paddingBottom = tvCardSuite_paddingLeft * 76 / 49;
        FrameLayout.LayoutParams rlp1 = ((FrameLayout.LayoutParams) getSolitaire_tvCardSuite().getLayoutParams());
        rlp1.leftMargin = cardWidth * BaseGameActivity.scale(4) / tvCardSuite_paddingLeft;
        rlp1.topMargin = cardWidth * BaseGameActivity.scale(-2) / tvCardSuite_paddingLeft;
        getSolitaire_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * BaseGameActivity.scale(24) / tvCardSuite_paddingLeft);
        getSolitaire_tvCardSuite().setTypeface(GamePreferences.getInstance().cardCharFont, Typeface.BOLD);

        // Large suit image is square; with cardWidth 98 and scale(n) equal to n, it is 98 * 38 /
        // 49 = 76 px on a side, with a bottom margin of 10.
        int ivCardSuite_width = cardWidth * BaseGameActivity.scale(38) / tvCardSuite_paddingLeft;
        int ivCardSuite_height = ivCardSuite_width;
        FrameLayout.LayoutParams rlp2 = ((FrameLayout.LayoutParams) getSolitaire_ivCardSuite().getLayoutParams());
        rlp2.width = ivCardSuite_width;
        rlp2.height = ivCardSuite_height;
        rlp2.bottomMargin = cardWidth * BaseGameActivity.scale(5) / tvCardSuite_paddingLeft;

        // Small corner suit image is square too; the same numbers give 28 px with top and right
        // margins of 8.
        int ivCardSuiteSmall_width = cardWidth * BaseGameActivity.scale(14) / tvCardSuite_paddingLeft;
        int ivCardSuiteSmall_height = ivCardSuiteSmall_width;
        FrameLayout.LayoutParams rlp3 = ((FrameLayout.LayoutParams) getSolitaire_ivCardSuiteSmall().getLayoutParams());
        rlp3.width = ivCardSuiteSmall_width;
        rlp3.height = ivCardSuiteSmall_height;
        rlp3.topMargin = cardWidth * BaseGameActivity.scale(4) / tvCardSuite_paddingLeft;
        rlp3.rightMargin = cardWidth * BaseGameActivity.scale(4) / tvCardSuite_paddingLeft;
    }

    /**
     * Expects "suit_rank" or "suit_rank_open", for example "h_12_true" gives suit "h", suitInt 3,
     * rank 12 and open true, while "s_1" gives a closed ace of spades.
     */
    public void setCard(String cardCode, int mainCardHeight, int mainCardWidth) {
        this.cardHeight = mainCardHeight;
        this.cardWidth = mainCardWidth;
        // A code with no underscore leaves s[1] missing and throws ArrayIndexOutOfBoundsException;
        // a non-numeric rank makes Integer.valueOf throw NumberFormatException.
        String[] s = cardCode.split("_");

        setSuit(s[0]);
        // An unknown suit letter leaves suitInt at its previous value, -1 on a fresh view.
        setSuitInt(s[0]);
        setCardIndex(-1);


        setRank(Integer.valueOf(s[1]));

        // Boolean.parseBoolean accepts "true" in any case and treats any other text as false.
        if (s.length > 2) {
            setIsOpen(Boolean.parseBoolean(s[2]));
        } else {

            setIsOpen(false);
        }

        // Size fields are set above before layoutCard reads them; refreshCard then fills in the
        // face.
        inflateViews();
        layoutCard();
        requestLayout();
        setVisibility(View.VISIBLE);


        refreshCard();
    }


    /**
     * Writes the three-part form that setCard parses back, so a card round-trips through its code,
     * e.g. "h_12_true".
     */
    public String toCardCode() {
        return getSuit() + "_" + getRank() + "_" + getisOpen();
    }

    /**
     * Pulses the back glow image's alpha from 0.5 to 1 and back over one second, repeating until
     * cancelled.
     */
    public void startGlow() {
        // A fresh set is built each call; an earlier one still running is cancelled first.
        if (glowAnimator != null) {
            glowAnimator.cancel();
        }
        glowAnimator = new AnimatorSet();

        getSolitaire_ivGlowBack().setVisibility(View.VISIBLE);

        ObjectAnimator glowAnimation = ObjectAnimator.ofFloat(
                getSolitaire_ivGlowBack(), View.ALPHA, 0.5f, 1f, 0.5f);
        glowAnimation.setDuration(1000);

        // Raises this card above its siblings on every frame, so the glowing card stays on top
        // even if others are added or reordered while it runs.
        glowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                SolitaireCardView.this.bringToFront();
            }
        });

        glowAnimator.playTogether(glowAnimation);
        glowAnimator.setInterpolator(new LinearInterpolator());
        // Restarts the glow after each run until it is cancelled
        glowAnimator.addListener(new AnimatorListenerAdapter() {

            // Tracks whether the current run was cancelled; AnimatorSet reports the end after a
            // cancel, and this flag keeps that end from restarting the loop.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                this.cancelled = true;

            }

            // A normal finish restarts the same set, which is what makes the glow loop.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!this.cancelled) {
                    animation.start();
                }
            }

            // Clearing the flag on each start lets a set that was cancelled and later started
            // again loop once more.
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                this.cancelled = false;
            }

        });
        glowAnimator.start();
    }

    /**
     * Hides the glow image first, then cancels; the cancel listener stops the restart, so the
     * pulse ends for good.
     */
    public void stopGlow() {
        getSolitaire_ivGlowBack().setVisibility(View.INVISIBLE);

        if (glowAnimator != null) {
            glowAnimator.cancel();
        }

    }

    public int getCardIndex() {
        return cardIndex;
    }

    public int getRank() {
        return rank;
    }

    public FrameLayout getSolitaire_frmCardSimple() {
        return simpleCardFrame;
    }

    public FrameLayout getSolitaire_frmMainCard() {
        return mainCardFrame;

    }

    public ImageView getSolitaire_ivCardBase() {
        return cardBase;

    }

    public ImageView getSolitaire_ivCardDisable() {
        return cardDisable;
    }

    public ImageView getSolitaire_ivCardSuite() {
        return cardSuite;

    }

    public ImageView getSolitaire_ivCardSuiteSmall() {
        return cardSuiteSmall;
    }

    public ImageView getSolitaire_ivFaceCard() {
        return faceCard;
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
        return suiteText;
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
     * Inflates and lays out only when the children are missing, detected by the base image being
     * null; the display methods call this so they work on a view that setCard never touched.
     */
    public void ensureViews() {
        if (getSolitaire_ivCardBase() == null) {
            inflateViews();
            layoutCard();
            requestLayout();
        }
    }


    /**
     * Higher suit numbers sort first, so hearts (3) precede spades (0); within a suit the lower
     * rank sorts first, and equal ranks return 1 in either direction, so this never returns 0.
     */
    @Override
    public int compareTo(SolitaireCardView another) {
        if (getSuitInt() > another.getSuitInt()) {
            return -1;
        }
        if (getSuitInt() < another.getSuitInt()) {
            return 1;
        }
        return getRank() >= another.getRank() ? 1 : -1;
    }

    /**
     * Repaints the face from the current fields: clears all three glow images, sets the dimming
     * overlay, the blank card base, and the number or face-card content.
     */
    public void refreshCard() {
        ensureViews();
        getSolitaire_ivGlowBack().setVisibility(View.INVISIBLE);
        getSolitaire_ivGlowTop().setVisibility(View.INVISIBLE);
        getSolitaire_ivGlowBottom().setVisibility(View.INVISIBLE);

        // The overlay shows only for a closed card while the highlighting preference is on; an
        // open card, or the preference off, hides it.
        if (getisOpen() || !GamePreferences.getBooleanByKey(PrefKeys.isCardHighlightingKey)) {
            getSolitaire_ivCardDisable().setVisibility(View.INVISIBLE);
        } else {
            getSolitaire_ivCardDisable().setVisibility(View.VISIBLE);
        }
        getSolitaire_ivCardBase().setImageResource(getResources().getIdentifier("iv_blank_card_solitaire", "drawable", activity.getPackageName()));

        getSolitaire_frmCardSimple().setVisibility(View.VISIBLE);
        // Ranks 1 to 10 hide the face image and show the large suit image, while the branch below
        // does the reverse for picture cards.
        if (rank >= 1 && rank <= 10) {
            getSolitaire_frmCardSimple().setVisibility(View.VISIBLE);
            getSolitaire_ivFaceCard().setVisibility(View.GONE);
            getSolitaire_ivCardSuite().setVisibility(View.VISIBLE);
            applyRankAndSuit();
        } else {
            getSolitaire_frmCardSimple().setVisibility(View.VISIBLE);
            getSolitaire_ivFaceCard().setVisibility(View.VISIBLE);
            getSolitaire_ivCardSuite().setVisibility(View.GONE);
            applyRankAndSuit();
            // Ranks outside 11 to 13 that reach this branch, such as -1, show the face image
            // without setting a picture here.
            if (rank == 11) {
                getSolitaire_ivFaceCard().setImageResource(getResources().getIdentifier("iv_jack_solitaire", "drawable", activity.getPackageName()));
            } else if (rank == 12) {
                getSolitaire_ivFaceCard().setImageResource(getResources().getIdentifier("iv_queen_solitaire", "drawable", activity.getPackageName()));
            } else if (rank == 13) {
                getSolitaire_ivFaceCard().setImageResource(getResources().getIdentifier("iv_king_solitaire", "drawable", activity.getPackageName()));
            }
        }
    }

    /**
     * Shows the card back instead of the face; fields are not changed, so a later refreshCard
     * restores the face.
     */
    public void showBlindCard() {
        ensureViews();
        // getBlindCardBkg must stay within 0 to 4, the size of blindCardDrawables, or this throws
        // ArrayIndexOutOfBoundsException.
        getSolitaire_ivCardBase().setImageResource(blindCardDrawables[GamePreferences.getBlindCardBkg()]);
        // Hides the whole face content and the dimming overlay so only the back image is visible.
        getSolitaire_frmCardSimple().setVisibility(View.GONE);
        getSolitaire_ivCardDisable().setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the glow image as a still highlight without the pulse; refreshCard runs first because
     * it hides the glow images.
     */
    public void showHighlight() {
        refreshCard();
        getSolitaire_ivGlowBack().setVisibility(View.VISIBLE);
    }

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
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
     * Maps s, d, c, h to 0, 1, 2, 3; the match is exact and case-sensitive, and any other string
     * leaves suitInt as it was.
     */
    public void setSuitInt(String stringSuit) {
        if (stringSuit.contentEquals("s")) {
            this.suitInt = 0;
        } else if (stringSuit.contentEquals("h")) {
            this.suitInt = 3;
        } else if (stringSuit.contentEquals("c")) {
            this.suitInt = 2;
        } else if (stringSuit.contentEquals("d")) {
            this.suitInt = 1;
        }
    }

    /**
     * Uses the card code, so logs and string joins show entries such as "s_1_false".
     */
    @Override
    public String toString() {
        return toCardCode();
    }

    /**
     * Stores the number without checking it; values outside 0 to 3 get no suit image and black
     * text from applyRankAndSuit.
     */
    public void setSuitInt(int suitInt) {
        this.suitInt = suitInt;
    }
}
