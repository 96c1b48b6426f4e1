/*
 * Shows one meld as a view: its card list, a bottom label with card count and points, a hidden
 * dark overlay and, for clickable piles, a hint image. layoutTopCards and layoutBottomCards place
 * every pile of the game's own or opposing meld list through PileLayouter, move each pile at once,
 * then queue per-pile card animations; only the last pile's animation can trigger the game's hand
 * rearrangement. Points flow from computePoints into each pile's totalPoints and from there into
 * sumPilePoints, which also counts piles of seven or more cards. The static upperScale and
 * lowerScale are shared with PileLayouter, which overwrites them with the scale it picks.
 */
package cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.PlayingCanasta;
import com.dorlario.cardsclub.R;
import com.dorlario.cardsclub.ScreenUtils;

import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

@SuppressLint("ViewConstructor")
public class CardPileView extends FrameLayout {

    /**
     * Bottom-centred label that refreshLabel fills with the card count and the points.
     */
    TextView infoView;
    /**
     * Created only for clickable piles and added to game.framesLayout, not to this pile, so it
     * stays null for piles built with onclick false.
     */
    ImageView hintView;
    ImageView blackView;
    /**
     * Public and live: PileLayouter reads its size to size the frame, and animateCards reorders it
     * with game.sortByRank2 before placing the cards.
     */
    public ArrayList<MeldCardView> cards;
    /**
     * Set from the card list by computePoints, or directly through setWildCount.
     */
    private int wildCount = 0;
    private int totalPoints = 0;
    private int extraPoints = 0;

    /**
     * Frame size in pixels, written by PileLayouter.buildParams when it sizes the pile; it stays 0
     * until the pile has been laid out once.
     */
    private float frameheight;
    private float framewidth;
    private final PlayingCanasta game;

    /**
     * Each new pile resets both shared static scales to 0.7, discarding any smaller scale an
     * earlier layout left. The info view is added before the black view, so the black view draws
     * on top of it whenever it is shown.
     */
    public CardPileView(PlayingCanasta game, boolean onclick) {
        super(game);
        upperScale = 0.7f;
        lowerScale = 0.7f;
        this.cards = new ArrayList<>();
        this.game = game;
        addView(createInfoView());
        addView(createBlackView());
        if (onclick) {
            setOnClickListener(this.pileClickListener);
            this.hintView = new ImageView(game);
            game.framesLayout.addView(this.hintView);
        }
    }

    /**
     * Card scale for meld rows: lowerScale serves seats 0 and 2 in frmCardArea and upperScale the
     * other seats in tableLayout. PileLayouter overwrites them with 0.68, 0.4 or 0.26, and the
     * next PileLayouter is built from the value left here.
     */
    public static float upperScale = 0.7f;
    public static float lowerScale = 0.7f;


    public int getWildCount() {
        return this.wildCount;
    }

    public int getTotalPoints() {
        return this.totalPoints;
    }

    public int getExtraPoints() {
        return this.extraPoints;
    }

    public void addCard(MeldCardView card) {
        this.cards.add(card);
    }

    /**
     * Does nothing for an empty pile. It runs after animateCards has sorted the cards, so
     * firstCard and lastCard are the two ends of that sorted order.
     */
    void refreshLabel() {
        if (this.cards.size() > 0) {
            MeldCardView firstCard = this.cards.get(0);
            MeldCardView lastCard = this.cards.get(this.cards.size() - 1);
            // For 7 cards whose first card scores 0 the text is " 7  700". Otherwise it is " 7  "
            // followed by the stored totalPoints, so setTotalPoints must already have run.
            SpannableString spannableString = new SpannableString(" " + this.cards.size() + "  " + (firstCard.getPoint() == 0 ? this.cards.size() * 100 : getTotalPoints()));
            // The span over characters 1 and 2 colours the count: a two-digit count, or a
            // one-digit count and the space after it. It is green when both ends share a rank, or
            // when wild melding is on and the last card is wild; otherwise it is red.
            if (firstCard.getRank() == lastCard.getRank() ||
                    (PlayingCanasta.canMeldWild && lastCard.getProperty() == CardType.WildCard)) {
                spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0, 255, 0)), 1, 3, 0);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 1, 3, 0);
            }
            this.infoView.setText(spannableString, TextView.BufferType.SPANNABLE);
        }
    }

    public ArrayList<MeldCardView> getCards() {
        return this.cards;
    }

    public float getFrameheight() {
        return this.frameheight;
    }

    public float getFramewidth() {
        return this.framewidth;
    }

    public ImageView getHintView() {
        return this.hintView;
    }

    public TextView getHouseView() {
        return this.infoView;
    }

    public ImageView getIvBlackView() {
        return this.blackView;
    }

    @SuppressLint("ResourceType")
    public ImageView createBlackView() {
        this.blackView = new ImageView(game);
        // The label and the overlay share one size, with the width at 35/16 of the height in
        // integer math. For example, a scaled height of 32 gives a width of 70.
        int objHeight = ScreenUtils.scaledHeight(16);
        int objWidth = (objHeight * 35) / 16;
        LayoutParams layoutParams = new LayoutParams(objWidth, objHeight, Gravity.BOTTOM | Gravity.CENTER);
        this.blackView.setLayoutParams(layoutParams);
        this.blackView.setBackgroundResource(R.drawable.housview_blackview);
        this.blackView.setVisibility(View.GONE);
        return this.blackView;
    }

    @SuppressLint("ResourceAsColor")
    public TextView createInfoView() {
        this.infoView = new TextView(game);
        int objHeight = ScreenUtils.scaledHeight(16);
        int objWidth = (objHeight * 35) / 16;
        LayoutParams layoutParams = new LayoutParams(objWidth, objHeight,
                Gravity.BOTTOM | Gravity.CENTER);
        this.infoView.setLayoutParams(layoutParams);
        this.infoView.setTypeface(GamePreferences.getInstance().boldFont);
        this.infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.scaledHeight(10));
        this.infoView.setTextColor(getResources().getColor(R.color.white));
        // Centres the text both ways.
        this.infoView.setGravity(Gravity.CENTER);
        this.infoView.setBackgroundResource(R.drawable.housview);
        return this.infoView;
    }

    /**
     * p is the seat, z lets the final animation rearrange the hand, flag is passed on to
     * game.rearrangeCards, and bool staggers the cards. Each card moves from where it is to the
     * pile's coordinates, with the layouter's scale and no rotation.
     */
    public void animateCards(final int p, final boolean z, boolean flag, boolean bool) {
        game.sortByRank2(this.cards);
        // Seats 0 and 2 measure against frmCardArea with lowerScale, and every other seat against
        // tableLayout with upperScale, so the card scale matches the one the last layout left in
        // the static.
        PileLayouter layouter = p == 2 || p == 0
                ? new PileLayouter(game.frmCardArea, CardPileView.lowerScale, p)
                : new PileLayouter(game.tableLayout, CardPileView.upperScale, p);
        float arrayOfFloat1[] = layouter.computeCardCoords(this, true);
        float arrayOfFloat2[] = layouter.computeCardCoords(this, false);
        for (int i = 0; i < this.cards.size(); i++) {
            final MeldCardView card1 = this.cards.get(i);
            card1.bindCardImages();
            ObjectAnimator animX = ObjectAnimator.ofFloat(card1, X, arrayOfFloat1[i]);
            ObjectAnimator animY = ObjectAnimator.ofFloat(card1, Y, arrayOfFloat2[i]);
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(card1, SCALE_X, layouter.getScale());
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(card1, SCALE_Y, layouter.getScale());
            ObjectAnimator animRot = ObjectAnimator.ofFloat(card1, ROTATION, 0f);
            card1.resetTint();
            card1.setClickable(false);
            card1.bringToFront();
            AnimatorSet animGroup = new AnimatorSet();
            animGroup.playTogether(animX, animY, animScaleX, animScaleY, animRot);
            animGroup.setDuration(350);
            // With staggering, card i starts 150 ms after card i-1, so the fourth card starts at
            // 450 ms. Without it, all cards start together.
            animGroup.setStartDelay(bool ? i * 150L : 0L);
            // Only the last card gets the listener. It starts last, or together with the rest, and
            // every animation lasts 350 ms, so it ends last. An empty pile gets no listener and no
            // label refresh.
            if (i == this.cards.size() - 1) {
                final boolean z2 = flag;
                final boolean z3 = z;
                final int i2 = p;
                animGroup.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        CardPileView.this.refreshLabel();
                        if (z3) {
                            // Seat 0 rearranges the player's hand with flag; any other seat
                            // rearranges that robot's cards through layoutHelper.
                            if (i2 == 0) {
                                game.rearrangeCards(z2);
                            } else {
                                game.layoutHelper.rearrangeRobotCards(i2, false, true);
                            }
                        }
                    }
                });
            }
            animGroup.start();
        }
    }

    public void arrangeBottomCards(int p) {
        // Plays the sound and lets the last pile's cards animate one after another.
        layoutBottomCards(p, true, false, false);
    }

    public void arrangeBottomCardsWith(final int p, final boolean flag, final boolean z) {
        layoutBottomCards(p, flag, z, false);
    }

    /**
     * Despite the name, this lays out game.oppMelds in tableLayout with upperScale. z2 mutes the
     * sound, and z turns off the one-by-one card animation for the last pile.
     */
    public void layoutBottomCards(final int p, final boolean flag, final boolean z, boolean z2) {
        if (!z2) {
            SoundManager.getInstance(game).playSound(SoundManager.winnerHandSound);
        }
        PileLayouter pileLayouter = new PileLayouter(game.tableLayout, CardPileView.upperScale, p);
        ArrayList<PileLayouter.Position> arrayList = pileLayouter.computePositions(game.oppMelds);
        final int pileCount = game.oppMelds.size();
        for (int i = 0; i < pileCount; i++) {
            final CardPileView pile = game.oppMelds.get(i);
            // Zero-duration animators move each pile to its computed spot at once. The card
            // animation runs later through the scheduler, and when it runs animateCards reads the
            // pile's window location.
            ObjectAnimator.ofFloat(pile, View.X, arrayList.get(i).posX).setDuration(0L).start();
            ObjectAnimator.ofFloat(pile, View.Y, arrayList.get(i).posY).setDuration(0L).start();
            // The last pile staggers its cards unless z is set or its extra points equal 3. Only
            // the last pile passes true for z, so only its animation can rearrange the hand.
            if (i == pileCount - 1 && !z && pile.getExtraPoints() != 3) {
                if (PlayingCanasta.animationScheduler != null) {
                    final int index = i;
                    PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            pile.animateCards(p, index == pileCount - 1, flag, true);
                        }
                    }, 100L);
                }
            } else {
                if (PlayingCanasta.animationScheduler != null) {
                    final int index = i;
                    PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            pile.animateCards(p, index == pileCount - 1, flag, false);
                        }
                    }, i != 0 || pile.getExtraPoints() != 3 ? 100L : 0L);
                }
            }
        }
        // Only this pile's totals are recomputed here. sumPilePoints adds up the stored
        // totalPoints of every opposing pile, so the other piles must already hold theirs.
        setTotalPoints(computePoints(this.cards));
        this.game.bottomScore2 = sumPilePoints(false);
        this.game.oppMeldPointText.setText(String.valueOf(GameUtils.formatCompact(this.game.bottomScore2)));
    }

    public void arrangeTopCards(int p) {
        layoutTopCards(p, true, false);
    }

    /**
     * Same flow as layoutBottomCards, but for game.ownMelds in frmCardArea with lowerScale. It
     * plays no sound, and the sum goes to bottomScore and pointsLabel.
     */
    public void layoutTopCards(int p, boolean flag, boolean z) {
        PileLayouter pileLayouter = new PileLayouter(game.frmCardArea, CardPileView.lowerScale, p);
        ArrayList<PileLayouter.Position> arrayList = pileLayouter.computePositions(game.ownMelds);
        final int pileCount = game.ownMelds.size();
        for (int i = 0; i < pileCount; i++) {
            final CardPileView pile = (CardPileView) game.ownMelds.get(i);
            ObjectAnimator.ofFloat(pile, View.X, arrayList.get(i).posX).setDuration(0L).start();
            ObjectAnimator.ofFloat(pile, View.Y, arrayList.get(i).posY).setDuration(0L).start();
            if (i == pileCount - 1 && !z && pile.getExtraPoints() != 3) {
                if (PlayingCanasta.animationScheduler != null) {
                    final int index = i;
                    PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            pile.animateCards(p, index == pileCount - 1, flag, true);
                        }
                    }, 100L);
                }
            } else {
                if (PlayingCanasta.animationScheduler != null) {
                    final int index = i;
                    PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            pile.animateCards(p, index == pileCount - 1, flag, false);
                        }
                    }, i != 0 || pile.getExtraPoints() != 3 ? 100L : 0L);
                }
            }
        }
        setTotalPoints(computePoints(this.cards));
        this.game.bottomScore = sumPilePoints(true);
        this.game.pointsLabel.setText(String.valueOf(GameUtils.formatCompact(this.game.bottomScore)));
    }

    /**
     * Sums the card points and, as a side effect, resets wildCount. For example, cards worth 10,
     * 10 and 50, one of them wild, give 70 and a wildCount of 1.
     */
    private int computePoints(ArrayList<MeldCardView> arrayList) {
        int pts = 0;
        int wilds = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            pts += arrayList.get(i).getPoint();
            if (arrayList.get(i).getProperty() == CardType.WildCard) {
                wilds++;
            }
        }
        this.wildCount = wilds;
        return pts;
    }

    /**
     * Returns the value it was given, so a caller can assign and use it in one expression.
     */
    public int setWildCount(int i) {
        this.wildCount = i;
        return i;
    }

    public void removeCards(ArrayList<MeldCardView> arrayList) {
        this.cards.removeAll(arrayList);
    }

    public void removeCard(MeldCardView card) {
        this.cards.remove(card);
    }

    public void setTotalPoints(int i) {
        this.totalPoints = i;
    }

    public void setExtraPoints(int i) {
        this.extraPoints = i;
    }

    public void setFrameheight(float height) {
        this.frameheight = height;
    }

    public void setFramewidth(float width) {
        this.framewidth = width;
    }

    /**
     * flag true scans ownMelds and stores the count in completedCanastaCount; false scans oppMelds
     * and stores it in oppCompletedCanastaCount. For piles of 7, 3 and 8 cards the count is 2. An
     * empty list gives 0 points and a count of 0.
     */
    public int sumPilePoints(boolean flag) {
        int i = 0;
        int melds;
        int fullMelds;
        if (flag) {
            melds = 0;
            fullMelds = 0;
            while (melds < this.game.ownMelds.size()) {
                CardPileView pile = this.game.ownMelds.get(melds);
                fullMelds += pile.getTotalPoints();
                if (pile.getCards().size() >= 7) {
                    i++;
                }
                melds++;
            }
            game.completedCanastaCount = i;
        } else {
            melds = 0;
            fullMelds = 0;
            while (melds < this.game.oppMelds.size()) {
                CardPileView pile = this.game.oppMelds.get(melds);
                fullMelds += pile.getTotalPoints();
                if (pile.getCards().size() >= 7) {
                    i++;
                }
                melds++;
            }
            game.oppCompletedCanastaCount = i;
        }
        return fullMelds;
    }

    /**
     * Time of the last accepted click; rejected clicks do not update it.
     */
    private long _lastClickTime = 0;

    public static final int DOUBLE_CLICK_INTERVAL = 500; // ms

    View.OnClickListener pileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click less than 500 ms after the last accepted one is dropped, so fast repeated
            // taps cannot meld twice.
            if (SystemClock.elapsedRealtime() - _lastClickTime < DOUBLE_CLICK_INTERVAL) {
                return;
            }
            _lastClickTime = SystemClock.elapsedRealtime();

            CardPileView pile = (CardPileView) v;
            if (game.checkPlayerTurn(false)) {
                // Extra cards join the pending cards before the going-out check, so they stay
                // pending even when blocksGoingOut stops the meld.
                game.pendingCards.addAll(game.extraCards);
                game.extraCards.clear();
                if (!game.blocksGoingOut(pile)) {
                    game.applyPendingMeld(pile);
                }
            }
        }
    };
}
