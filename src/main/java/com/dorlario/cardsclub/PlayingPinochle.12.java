package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import cards.MeldPanelData;
import cards3.TrickCardView;
import cards3.UserData;

import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.PulseFadeAnimator;
import utility.TouchSwipeListener;

public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {

    public static int cardWidth;
    public static int cardHeight;
    public static SparseArray<UserData> playerHands = new SparseArray<>();
    ArrayList<TrickCardView.DeckType> trickCards;
    public ArrayList<MeldPanelData> meldPanels;
    PulseFadeAnimator gameSettings;
    MagicCoinPopup gameController;
    float[] bottomOffsets;
    int currentTrick;
    int currentMinBid;
    String trumpSuit;
    int currentBidSeat;
    private final int maxPlayers;
    private final int maxCards;
    public static ActivityHandler uiHandler;
    private final double scaleRatio;
    private int dealerIndex;
    private HelpDialog biddingState;
    int[] bidValues;
    ArrayList<ImageView> cardImages;
    private TouchSwipeListener cardTouchListener;
    int bidCount2;
    float selectedScale;
    ArrayList<Dialog> dialogs;
    int bidIndex;
    long lastTapTime;
    float bidTotal;
    float[] cardYPositions;
    ArrayList<TrickCardView> hiddenCards;

    private void fanOutUserCards(int delay) {
        try {
            int cardCount = playerHands.get(0).getCards().size();
            float[] xPosition = computeXPositions(playerHands.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] yPosition = computeYOffsets(this, playerHands.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);
            for (int i = 0; i < cardCount; i++) {
                TrickCardView toRemove = playerHands.get(0).getCards().get(i);
                toRemove.setVisibility(View.VISIBLE);
                toRemove.bringToFront();
                toRemove.setTag(toRemove.getCardKey());
                ObjectAnimator xAnim = ObjectAnimator.ofFloat(toRemove, View.X, xPosition[i]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(toRemove, View.Y, yPosition[i]);
                ObjectAnimator rotAnim = ObjectAnimator.ofFloat(toRemove, View.ROTATION,0);
                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(xAnim, yAnim , rotAnim);
                animSet.setInterpolator(new LinearInterpolator());
                animSet.setDuration(delay);
                animSet.start();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    // Picks the four cards the user hands over, keeping melds, pairs and trump where it can.
    private void chooseCardsToPass(boolean isMeld) {
        // hiddenCards is cleared and then replaced, so any other holder of the old list sees it
        // emptied rather than refilled.
        hiddenCards.clear();
        hiddenCards = new ArrayList<>();
        ArrayList<TrickCardView> cardsTemp;
        ArrayList<TrickCardView> cardsTemp1 = new ArrayList<>();
        ArrayList<TrickCardView> cardsTemp2 = new ArrayList<>();
        // Cards of rank 6 are never candidates to pass; they are filtered out here and again in
        // both refill loops further down.
        for (int i = 0; i < playerHands.get(0).getCards().size(); i++) {
            if (playerHands.get(0).getCards().get(i).getRank() != 6) {
                cardsTemp2.add(playerHands.get(0).getCards().get(i));
            }
        }
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__", "exchangeCards: UserCARDF" + cardsTemp2);
        }
        if (isMeld) {
            // Meld cards leave the candidate pool before pairs and trump are pulled out, so a card
            // in both a meld and a pair is protected as meld.
            ArrayList<TrickCardView> meldCards = collectMeldCards(findMelds(playerHands.get(0).getCards(), trumpSuit));
            for (int i = 0; i < meldCards.size(); i++) {
                cardsTemp2.remove(meldCards.get(i));
            }
            // Pairs are taken from what is left after melds, and these cards can come back later
            // as pass fill if earlier steps leave fewer than four.
            cardsTemp = findPairs(cardsTemp2);
            for (int i = 0; i < cardsTemp.size(); i++) {
                cardsTemp2.remove(cardsTemp.get(i));
            }

            for (int i = 0; i < cardsTemp2.size(); i++) {
                if (cardsTemp2.get(i).getSuit().contentEquals(trumpSuit) && cardsTemp2.get(i).getRank() != 6) {
                    cardsTemp1.add(cardsTemp2.get(i));
                }
            }

            for (int i = 0; i < cardsTemp1.size(); i++) {
                cardsTemp2.remove(cardsTemp1.get(i));
            }
            // hiddenCards is still empty here on the meld path, so this test always passes.
            if (hiddenCards.size() < 4) {
                // Single candidates of rank 5 in "c" and rank 4 in "k" are passed only when the
                // pool holds no pair meld; each also needs fewer than one quad of its rank.
                if (countPairMelds(cardsTemp2) < 1) {
                    for (int i = 0; i < cardsTemp2.size(); i++) {
                        if (cardsTemp2.get(i).getRank() == 5 && cardsTemp2.get(i).getSuit().contentEquals("c") && countQuads(cardsTemp2, 5) < 1) {
                            hiddenCards.add(cardsTemp2.get(i));
                        } else {
                            if (cardsTemp2.get(i).getRank() == 4 && cardsTemp2.get(i).getSuit().contentEquals("k") && countQuads(cardsTemp2, 4) < 1) {
                                hiddenCards.add(cardsTemp2.get(i));
                            }
                        }
                    }
                }
                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }
                // Lone rank 3 and rank 4 cards are added only when their suit has no rank 3 to
                // rank 4 marriage left in the pool.
                if (hiddenCards.size() < 4) {
                    for (int i = 0; i < cardsTemp2.size(); i++) {
                        if (cardsTemp2.get(i).getRank() == 3 && countMarriages(cardsTemp2, cardsTemp2.get(i).getSuit()) < 1 && countQuads(cardsTemp2, 3) < 1) {
                            hiddenCards.add(cardsTemp2.get(i));
                        } else {
                            if (cardsTemp2.get(i).getRank() == 4 && countMarriages(cardsTemp2, cardsTemp2.get(i).getSuit()) < 1 && countQuads(cardsTemp2, 4) < 1) {
                                hiddenCards.add(cardsTemp2.get(i));
                            }
                        }
                    }
                }
                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }
                // This adds a pair card as soon as it differs from any chosen card by rank or
                // suit, so a pair card can be chosen even when its twin is not.
                for (int i = 0; i < cardsTemp.size(); i++) {
                    for (int j = 0; j < hiddenCards.size(); j++) {
                        if (cardsTemp.get(i).getRank() != hiddenCards.get(j).getRank() || !cardsTemp.get(i).getSuit().contentEquals(hiddenCards.get(j).getSuit())) {
                            hiddenCards.add(cardsTemp.get(i));
                            break;
                        }
                    }
                }

                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }

                // Every remaining non-pair, non-trump candidate is added, so hiddenCards can
                // exceed four here; the trim loop after this block cuts it back.
                for (int i = 0; i < cardsTemp2.size(); i++) {
                    hiddenCards.add(cardsTemp2.get(i));
                }

                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }
                // Trump cards are sorted by rank before pairing, and pairs of ranks 1, 2, 5 and 6
                // are appended from the highest rank down, so they are the last to survive the
                // trim.
                if (cardsTemp1.size() > 0) {
                    Collections.sort(cardsTemp1, new RankComparator());
                }
                ArrayList<TrickCardView> cardTemp3 = findPairs(cardsTemp1);
                ArrayList<TrickCardView> cardTemp4 = new ArrayList<>();
                for (int j = 0; j < cardTemp3.size(); j++) {
                    if (cardTemp3.get(j).getRank() == 1 || cardTemp3.get(j).getRank() == 2 || cardTemp3.get(j).getRank() == 5 || cardTemp3.get(j).getRank() == 6) {
                        cardTemp4.add(cardTemp3.get(j));
                    }
                }
                if (cardTemp4.size() > 0) {
                    Collections.sort(cardTemp4, new RankComparator());
                    for (int j = cardTemp4.size() - 1; j >= 0; j--) {
                        hiddenCards.add(cardTemp4.get(j));
                    }
                }
                if (hiddenCards.size() < 4) {
                    // When the leftover pool cannot cover the shortfall, it is rebuilt from the
                    // whole hand minus chosen cards and rank 6; for example, 2 chosen and 1 left
                    // triggers a rebuild that then yields the 2 more needed.
                    if (4 - hiddenCards.size() > cardsTemp2.size()) {
                        cardsTemp2.clear();
                        for (int h = 0; h < playerHands.get(0).getCards().size(); h++) {
                            if (playerHands.get(0).getCards().get(h).getRank() != 6) {
                                cardsTemp2.add(playerHands.get(0).getCards().get(h));
                            }
                        }
                        for (int j = 0; j < hiddenCards.size(); j++) {
                            cardsTemp2.remove(hiddenCards.get(j));
                        }
                    }
                    // Cards are taken from the end of the pool, so with a sorted hand the last
                    // entries go first; an empty pool here throws IndexOutOfBoundsException.
                    while (hiddenCards.size() < 4) {
                        hiddenCards.add(cardsTemp2.get(cardsTemp2.size() - 1));
                        cardsTemp2.remove(cardsTemp2.get(cardsTemp2.size() - 1));
                    }
                }
            }

            // Items added last are dropped first, so the earlier steps set the priority when more
            // than four were picked.
            while (hiddenCards.size() > 4) {
                hiddenCards.remove(hiddenCards.size() - 1);
            }
        } else {
            // Without melds, pairs are still protected, but trump is passed in full unless
            // hasSuitQuartet finds a quartet among the trump cards.
            cardsTemp = findPairs(cardsTemp2);
            for (int i1 = 0; i1 < cardsTemp.size(); i1++) {
                cardsTemp2.remove(cardsTemp.get(i1));
            }

            for (int i = 0; i < cardsTemp2.size(); i++) {
                if (cardsTemp2.get(i).getSuit().contentEquals(trumpSuit) && cardsTemp2.get(i).getRank() != 6) {
                    cardsTemp1.add(cardsTemp2.get(i));
                }
            }
            // All trump candidates are added at once, which alone can exceed four; the final trim
            // reduces the list to four.
            if (hasSuitQuartet(cardsTemp1) < 1) {
                hiddenCards.addAll(cardsTemp1);
            }

            for (int i = 0; i < hiddenCards.size(); i++) {
                cardsTemp2.remove(hiddenCards.get(i));
            }

            if (hiddenCards.size() < 4) {
                if (countPairMelds(cardsTemp2) < 1) {
                    for (int i = 0; i < cardsTemp2.size(); i++) {
                        if (cardsTemp2.get(i).getRank() == 5 && cardsTemp2.get(i).getSuit().contentEquals("c") && countQuads(cardsTemp2, 5) < 1) {
                            hiddenCards.add(cardsTemp2.get(i));
                        } else {
                            if (cardsTemp2.get(i).getRank() == 4 && cardsTemp2.get(i).getSuit().contentEquals("k") && countQuads(cardsTemp2, 4) < 1) {
                                hiddenCards.add(cardsTemp2.get(i));
                            }
                        }
                    }
                }
                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }
                if (hiddenCards.size() < 4) {
                    for (int i = 0; i < cardsTemp2.size(); i++) {
                        if (cardsTemp2.get(i).getRank() == 3 && countMarriages(cardsTemp2, cardsTemp2.get(i).getSuit()) < 1 && countQuads(cardsTemp2, 3) < 1) {
                            hiddenCards.add(cardsTemp2.get(i));
                        } else {
                            if (cardsTemp2.get(i).getRank() == 4 && countMarriages(cardsTemp2, cardsTemp2.get(i).getSuit()) < 1 && countQuads(cardsTemp2, 4) < 1) {
                                hiddenCards.add(cardsTemp2.get(i));
                            }
                        }
                    }
                }

                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }
                // The same pair-fill rule as on the meld path applies here: the pair card is added
                // if it differs from any single chosen card.
                for (int i = 0; i < cardsTemp.size(); i++) {
                    for (int j = 0; j < hiddenCards.size(); j++) {
                        if (cardsTemp.get(i).getRank() != hiddenCards.get(j).getRank() || !cardsTemp.get(i).getSuit().contentEquals(hiddenCards.get(j).getSuit())) {
                            hiddenCards.add(cardsTemp.get(i));
                            break;
                        }
                    }
                }
                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }
                // The refill on this path has no trump-pair step, so the pool refill is the only
                // fallback that keeps the count at four.
                if (hiddenCards.size() < 4) {
                    if (4 - hiddenCards.size() > cardsTemp2.size()) {
                        cardsTemp2.clear();
                        for (int h = 0; h < playerHands.get(0).getCards().size(); h++) {
                            if (playerHands.get(0).getCards().get(h).getRank() != 6) {
                                cardsTemp2.add(playerHands.get(0).getCards().get(h));
                            }
                        }
                        for (int j = 0; j < hiddenCards.size(); j++) {
                            cardsTemp2.remove(hiddenCards.get(j));
                        }
                    }
                    while (hiddenCards.size() < 4) {
                        hiddenCards.add(cardsTemp2.get(cardsTemp2.size() - 1));
                        cardsTemp2.remove(cardsTemp2.get(cardsTemp2.size() - 1));
                    }
                }
            }
            // The trim keeps the first four chosen and discards the later ones.
            while (hiddenCards.size() > 4) {
                hiddenCards.remove(hiddenCards.size() - 1);
            }
        }
    }

    private void startNewGame() {
        if (GameUtils.soundEnabled) {
            for (int h = 0; h < playerHands.size(); h++) {
                Log.d("TESTER_CARD_DIS", "cards ---> [" + h + "] -- " + getCardLabels(playerHands.get(h).getCards()));
            }
            Log.d(GameUtils.pinochleTag, "----------------------------------------------------");
            Log.d(GameUtils.pinochleTag, "start new game");
            Log.d(GameUtils.pinochleTag, "----------------------------------------------------");
        }
        // Seats 1 to 3 are sorted and dealt with an animation; seat 0's cards are only attached to
        // the layout here.
        for (int player = 0; player < 4; player++) {
            if (player != 0) {
                sortBySuitAndRank(playerHands.get(player).getCards());
                dealHandAnimation(player);
            }

            for (int i = 0; i < playerHands.get(player).getCards().size(); i++) {
                // A card view is added only when it has no parent, because adding a view that
                // already has a parent throws IllegalStateException.
                if (playerHands.get(player).getCards().get(i).getParent() == null) {
                    FrameLayout userCards = findViewById(R.id.frmUserCards);
                    userCards.addView(playerHands.get(player).getCards().get(i), new FrameLayout.LayoutParams(cardWidth, cardHeight));
                }
            }
        }

        // The first turn goes to the seat after the dealer and wraps from 3 back to 0.
        currentTrick = (dealerIndex == 3) ? 0 : dealerIndex + 1;
        animateDeal(200, new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                animateCardsIn();
            }
        });

    }

    private void arrangePlayerCards(int seat) {
        float startX = 0, startY = 0;
        int[] location = new int[2];

        // Each seat takes its anchor from its own reference card, and seats 3 and 1 shift by 1.4
        // and 1.45 card widths toward the table centre.
        if (seat == 3) {
            ImageView child1 = findViewById(R.id.ivMyCard7R);
            child1.getLocationInWindow(location);
            startX = (location[0] - cardWidth * 1.4f);
            startY = location[1];
        } else if (seat == 1) {
            ImageView leftCard = findViewById(R.id.ivMyCard7L);
            leftCard.getLocationInWindow(location);
            startX = location[0] + (cardWidth * 1.45f);
            startY = location[1];
        } else if (seat == 2) {
            ImageView topCard = findViewById(R.id.ivMyCard7T);
            topCard.getLocationInWindow(location);

            startX = location[0] + cardWidth * 0.15f;
            startY = location[1] + cardHeight * 0.5f;
        } else if (seat == 0) {
            ImageView bottomCard = findViewById(R.id.ivMyCard7);

            bottomCard.getLocationInWindow(location);
            startX = location[0];
            // Seat 0's Y comes from the 720-based width value minus 0.8 card heights, not from the
            // reference card's window location.
            startY = GamePreferences.getWidth720() - (cardHeight * 0.8f);
        }

        // Positions are always built for 13 cards, so a hand larger than 13 would index past these
        // arrays.
        bottomOffsets = spreadPositionsX(13, startX);
        cardYPositions = computeYPositions(13, startY, (int) (cardHeight * bidTotal));

        if (playerHands != null)
            if (playerHands.get(seat) != null)
                if (playerHands.get(seat).getCards() != null)
                    for (int j = 0; j < playerHands.get(seat).getCards().size(); j++)
                        if (playerHands.get(seat).getCards().get(j).getScaleX() != selectedScale) {

                            if (GameUtils.soundEnabled)
                                Log.d("PLAYING__", "ReArrangeDistributeBunch: " + playerHands.get(seat).getCards().size());

                            playerHands.get(seat).getCards().get(j).setX(bottomOffsets[j]);
                            playerHands.get(seat).getCards().get(j).setY(cardYPositions[j]);
                        }
    }

    // Returns 15 when any suit holds a run of three, else 0.
    private int countMeldPoints(String meldtag, int points, ArrayList<TrickCardView> cards) {
        // Only the suit runs affect the result; meldTags and the meldtag and points parameters are
        // never used for it.
        ArrayList<String> meldTags = new ArrayList<>();
        ArrayList<TrickCardView> flopleft = new ArrayList<>();
        ArrayList<TrickCardView> flopTop = new ArrayList<>();
        ArrayList<TrickCardView> flopRight = new ArrayList<>();
        ArrayList<TrickCardView> flopMy = new ArrayList<>();
        ArrayList<TrickCardView> cardsTemp = new ArrayList<>(cards);
        ArrayList<ArrayList<TrickCardView>> flopFinal = new ArrayList<>();

        for (TrickCardView c : cardsTemp) {
            if (c.getSuit().contentEquals("k")) {
                flopMy.add(c);
            } else if (c.getSuit().contentEquals("l")) {
                flopleft.add(c);
            } else if (c.getSuit().contentEquals("c")) {
                flopTop.add(c);
            } else if (c.getSuit().contentEquals("f")) {
                flopRight.add(c);
            }
        }

        // Each suit is checked for three distinct ranks, and one qualifying suit is enough for 15;
        // two qualifying suits still return 15, not 30.
        if (hasDistinctRanks(flopMy, 3)) {
            meldTags.add("k");
            flopFinal.add(flopMy);
        }
        if (hasDistinctRanks(flopleft, 3)) {
            meldTags.add("l");
            flopFinal.add(flopleft);
        }

        if (hasDistinctRanks(flopTop, 3)) {
            meldTags.add("c");
            flopFinal.add(flopTop);
        }

        if (hasDistinctRanks(flopRight, 3)) {
            meldTags.add("f");
            flopFinal.add(flopRight);
        }

        if (flopFinal.size() > 0) {
            return 15;
        }
        return 0;
    }

    private void startRound() {

        applyPlayerLayouts();
        initPlayerInfo();

        // The next round waits 1000 ms so the layouts and player info applied above can settle
        // first.
        uiHandler.postDelayedOrQueue(() -> nextRound(), 1000L);

    }

    // Counts queen-king pairs of the given suit.
    private int countMarriages(ArrayList<TrickCardView> cards, String magiciantag) {
        ArrayList<TrickCardView> pairs = new ArrayList<>(cards);
        ArrayList<TrickCardView> marrigeCards = new ArrayList<>();
        int mariages = 0;
        boolean found = true;
        // After sorting by suit then rank, the code looks for a rank 3 card immediately followed
        // by a rank 4 card of the same suit.
        sortBySuitAndRank(pairs);
        while (found) {
            found = false;
            // An empty list makes size() minus 1 equal -1, so the loop is skipped and 0 is
            // returned.
            for (int h = 0; h < pairs.size() - 1; h++) {
                if (pairs.get(h).getSuit().contentEquals(magiciantag) && pairs.get(h).getRank() == 3) {
                    if (pairs.get(h + 1).getSuit().contentEquals(magiciantag) && pairs.get(h + 1).getRank() == 4) {
                        mariages++;
                        marrigeCards.add(pairs.get(h));
                        marrigeCards.add(pairs.get(h + 1));
                        // marrigeCards is never cleared, so earlier pairs are removed again; this
                        // is harmless because removing a card that is already gone does nothing.
                        for (int j = 0; j < marrigeCards.size(); j++) {
                            pairs.remove(marrigeCards.get(j));
                        }
                        found = true;
                        break;
                    }
                }
            }

        }
        return mariages;
    }

    private void startAutoHint(boolean isTrue) {
        if (GameUtils.soundEnabled)
            Log.d("AUTO_HINT__", "timerStartAutoHint: " + isTrue);
        // Hints change only while the four-card panel is visible, and any running glow is stopped
        // before new hints are shown.
        if (findViewById(R.id.lin4Cards).getVisibility() == View.VISIBLE) {
            stopAutoHint();
            if (isTrue)
                showAutoHints();
        }
    }

    final void animateCardsToPosition(int seat, int ms) {
        float[] pos = computeCardPositions(seat, playerHands.get(seat).getCards().size(), true);
        float[] posY = computeCardPositions(seat, playerHands.get(seat).getCards().size(), false);
        float[] angles = computeCardAngles(seat, playerHands.get(seat).getCards().size());

        // Cards are processed from last to first, and bringToFront makes the lowest index end up
        // drawn on top.
        for (int i = playerHands.get(seat).getCards().size() - 1; i >= 0; i--) {
            TrickCardView card = playerHands.get(seat).getCards().get(i);

            ObjectAnimator anim1 = ObjectAnimator.ofFloat(card, View.X, pos[i]);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(card, View.Y, posY[i]);
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, selectedScale);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, selectedScale);
            // Alpha animates from 1 to 1, which forces full opacity even when a card was faded
            // earlier.
            ObjectAnimator animFade = ObjectAnimator.ofFloat(card, View.ALPHA, 1, 1);

            ObjectAnimator a4 = ObjectAnimator.ofFloat(card, View.ROTATION, angles[i]);

            card.bringToFront();
            card.showCardBack();
            card.resetColors();

            findViewById(R.id.frmUser).bringToFront();
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(a4, animScaleX, animScaleY, anim1, anim2, animFade);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.setDuration(ms);

            animSet.start();
        }
    }

    /**
     * The list is symmetric around 0; for example, 4 cards over width 500 give spacing 100 and
     * offsets -200, -100, 0, 100, 200.
     */
    public static ArrayList<Float> computeCardOffsets(int cardCount, float screenWidth) {
        ArrayList<Float> offsets = new ArrayList<>();
        float spacing = screenWidth / (cardCount + 1);

        offsets.add(0f);

        // Odd counts give one fewer offset than cards and even counts give one more, since only
        // cardCount/2 pairs are added around 0.
        for (int i = 0; i < cardCount / 2; i++) {
            float offset = spacing * (i + 1);
            offsets.add(offset);
            offsets.add(0, -offset);
        }

        return offsets;
    }

    private void stopAutoHint() {
        if (GameUtils.soundEnabled)
            Log.d("AUTO_HINT__", "timerStopAutoHint: ");
        if (hiddenCards.size() > 0) {
            for (int i = 0; i < hiddenCards.size(); i++) {
                hiddenCards.get(i).stopGlow();
            }
        }
    }

    /**
     * Orders cards by ascending rank only, so cards of equal rank in different suits compare as
     * equal.
     */
    public class RankComparator implements Comparator<TrickCardView> {
        @Override
        public int compare(TrickCardView arg0, TrickCardView arg1) {
            if (arg0.getRank() > arg1.getRank()) {
                return 1;
            } else if (arg0.getRank() < arg1.getRank()) {
                return -1;
            } else
                return 0;
        }
    }

}
