package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.model.Card;
import app.model.Meld;
import app.model.PlayerSeat;
import app.model.ScoreTable;
import app.rummy.meld.MeldFinder;
import app.ui.MagicCoinPopup;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingRummyGold extends BaseGameActivity implements View.OnClickListener {

    public static int cardHeight;
    public static int cardWidth;
    public static float cardScale = .47f;
    public static int activeTurnIndex;
    public static int gameMode = 1;
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, PlayerSeat> players;
    public static ArrayList<ScoreTable> playerList;
    public static ActivityHandler gameEvents;
    public static int gameType;
    public static int modeSolo = 2;
    float[] cardXs, cardYs;
    Rect discardDropArea;
    TurnAnimationController panelTop, leftSeatView, cardHelper, bottomSeatView;
    PulseFadeAnimator bottomAction, bottomSlot, bottomSeatInfo;
    public ArrayList<Meld> meldViews;
    public ActivityHandler gameHandler;
    MagicCoinPopup exitDialog;
    public FrameLayout leftContainer;
    public FrameLayout cardContainer;
    private boolean roundStarted = false;
    public int drawCount, currentPlayer;
    public ArrayList<Card> deckCards;
    public ArrayList<Card> selectedCards;
    ArrayList<ImageView> coinImages;
    int baseScoreValue;
    boolean isResumed;
    String logTag;
    View.OnTouchListener cardTouchListener;
    boolean isRunning;

    /**
     * Hides the turn indicator on all four panels, for example before another seat's turn is
     * shown.
     */
    public void resetPanels() {
        bottomSeatView.hideTurnAnimation();
        panelTop.hideTurnAnimation();
        leftSeatView.hideTurnAnimation();
        cardHelper.hideTurnAnimation();
    }

    public void deselectCard(Card cardView) {
        // Clears the tint and the flag, then removes the card from selectedCards by rank, suit and
        // deck type.
        cardView.clearHighlight();
        cardView.setSelected(false);
        removeCardFromList(cardView, selectedCards);
    }

    public void animateCardsToHand() {
        if (players == null || players.get(0).getCards() == null || players.get(0).getCards().isEmpty()) {
            return;
        }
        isResumed = false;
        final int previous = baseScoreValue;
        // Flips the sort key between activeTurnIndex and gameMode. If the previous key equals
        // activeTurnIndex, the hand is sorted by gameMode, otherwise by activeTurnIndex. Repeated
        // calls therefore alternate the two orders whenever the values differ.
        baseScoreValue = previous == activeTurnIndex ? gameMode : activeTurnIndex;
        players.get(0).setCards(Card.sortBy(players.get(0).getCards(), baseScoreValue));
        try {
            final int totalCards = players.get(0).getCards().size();
            cardXs = computeCardPositions(totalCards, true);
            cardYs = computeCardPositions(totalCards, false);
            for (int i = 0; i < totalCards; i++) {
                Card cardView = (Card) players.get(0).getCards().get(i);
                // Cards not yet attached are added to the container first. getParent() on the next
                // line would otherwise be null.
                if (cardView.getParent() == null) {
                    cardContainer.addView(cardView);
                }
                cardView.getParent().bringChildToFront(cardView);
                ((ViewGroup) cardView.getParent()).bringToFront();
                ObjectAnimator translationXBuy = ObjectAnimator.ofFloat(cardView, View.X, cardXs[i]);
                ObjectAnimator translationYBuy = ObjectAnimator.ofFloat(cardView, View.Y, cardYs[i]);
                ObjectAnimator scaleXBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_X, 1f);
                ObjectAnimator scaleYBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, 1f);
                ObjectAnimator rotation = ObjectAnimator.ofFloat(cardView, View.ROTATION, 0f);
                AnimatorSet triplecardAnimatorBuy = new AnimatorSet();
                triplecardAnimatorBuy.playTogether(translationXBuy, translationYBuy, scaleXBuy, scaleYBuy, rotation);
                triplecardAnimatorBuy.setDuration(250);
                triplecardAnimatorBuy.setInterpolator(new LinearInterpolator());
                triplecardAnimatorBuy.start();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        cardContainer.requestLayout();
    }

    void exitGame() {
        // The remaining countdown seconds are saved before the dialog's countdown is cancelled.
        GamePreferences.saveSetting(MagicCoinPopup.remainingSeconds);
        if (exitDialog != null) {
            exitDialog.cancelCountdown();
        }
        finish();
        // The exit animation must be set right after finish() to replace the default transition.
        PlayingRummyGold.this.overridePendingTransition(0, R.anim.intoright);
        if (gameEvents != null) {
            gameEvents.removeCallbacks(null);
        }
        if (gameHandler != null) {
            gameHandler.removeCallbacks(null);
        }
    }

    public float[] getCardSize() {
        return new float[]{cardWidth, cardHeight};
    }

    public void setupTable() {
        int[] idsPosition = new int[2];
        leftContainer.getLocationInWindow(idsPosition);
        // The drop area is kept in window coordinates, matching getLocationInWindow. It must only
        // be tested against window-space points.
        discardDropArea = new Rect(idsPosition[0], idsPosition[1], idsPosition[0] + leftContainer.getWidth(), idsPosition[1] + leftContainer.getHeight());
        // The score rows are cleared before updateScoreViews redraws them.
        playerList.clear();
        updateScoreViews();
        updateProfileInfo((ImageView) findViewById(R.id.ivProfileBottom), (TextView) findViewById(R.id.tvBottomUsername));

        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.coinSound);
        ((TextView) findViewById(R.id.tvGameTypeValue)).setText(gameType == IdRanges.thirtyFiveId ? "STANDARD\n-150 pts." : "ELIMINATE\n-100 pts.");

        prepareSeats();

        // Move the coins to a slightly randomized spot around the center coin, in staggered groups
        final int totalCoins = coinImages.size();
        int cumulativeStagger = 0; // delay of the current coin within its group
        for (int i = 0; i < totalCoins; i++) {
            coinImages.get(i).setScaleX(2f);
            coinImages.get(i).setScaleY(2f);

            final int[] coinCenterXY = new int[2];
            findViewById(R.id.centercoin).getLocationInWindow(coinCenterXY);
            // Each coin lands within 19 px of the centre coin on each axis. nextInt(20) is 0 to
            // 19, and its sign is chosen at random.
            int toX = coinCenterXY[0] + (new Random().nextBoolean() ? new Random().nextInt(20) : -new Random().nextInt(20));
            int toY = coinCenterXY[1] + (new Random().nextBoolean() ? new Random().nextInt(20) : -new Random().nextInt(20));

            ObjectAnimator translationX = ObjectAnimator.ofFloat(coinImages.get(i), View.X, toX);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(coinImages.get(i), View.Y, toY);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(translationX, translationY);
            set.setDuration(500);

            // Indices 0, 5, 10 and 15 start a new group without delay
            boolean isCorner = (i == 0 || i == 5 || i == 10 || i == 15);
            if (isCorner) {
                cumulativeStagger = 0;
                set.setStartDelay(0);
            } else {
                // each further coin of the group starts 70 ms after the previous one
                cumulativeStagger += 70;
                set.setStartDelay(cumulativeStagger);
            }

            set.addListener(new ScoreAnimationListener(this, i));
            set.start();
        }
    }

    public float[] getScaledCardSize() {
        // The same 0.47 factor as the default cardScale, so computed sizes match the scale the
        // seats animate to.
        return new float[]{getCardSize()[0] * 0.47f, getCardSize()[1] * 0.47f};
    }

    public ImageView getEliminateLabel(int userTurnIndex) {
        // The label keeps an 83:14 aspect ratio. For example, if dp(14) is 42 px, the width is 42
        // * 83 / 14 = 249 px.
        int bgHeight = dp(14);
        int bgWidth = (bgHeight * 83) / 14;

        // The new label is only returned, not stored on the seat. Until the caller stores it, each
        // call adds another view to cardContainer.
        if (players.get(userTurnIndex).getEliminateView() == null) {
            int[] idsPosition = new int[2];
            players.get(userTurnIndex).getSeatView().getLocationInWindow(idsPosition);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bgWidth, bgHeight);
            ImageView eliminateButton = new ImageView(PlayingRummyGold.this);
            // The first placement offsets the label 12 dp down through topMargin. A reused label
            // gets the same 12 dp added to Y instead.
            layoutParams.topMargin = dp(12);
            eliminateButton.setImageResource(R.drawable.text_eliminate);
            cardContainer.addView(eliminateButton, layoutParams);
            // Seat 1 gets its label to the right of the seat view. The other seats get it just
            // left of the seat view, 2 dp apart.
            if (userTurnIndex == 1) {
                eliminateButton.setX(idsPosition[0] + dp(40));
                eliminateButton.setY(idsPosition[1]);
            } else {
                eliminateButton.setX(idsPosition[0] - bgWidth - dp(2));
                eliminateButton.setY(idsPosition[1]);
            }
            return eliminateButton;
        } else {
            int[] idsPosition = new int[2];
            players.get(userTurnIndex).getSeatView().getLocationInWindow(idsPosition);
            players.get(userTurnIndex).getEliminateView().setVisibility(View.VISIBLE);
            if (userTurnIndex == 1) {
                players.get(userTurnIndex).getEliminateView().setX(idsPosition[0] + dp(37));
                players.get(userTurnIndex).getEliminateView().setY(idsPosition[1] + dp(12));
            } else {
                players.get(userTurnIndex).getEliminateView().setX(idsPosition[0] - bgWidth - dp(2));
                players.get(userTurnIndex).getEliminateView().setY(idsPosition[1] + dp(12));
            }
            return players.get(userTurnIndex).getEliminateView();
        }
    }

    /**
     * Returns the position of the first card in player 0's hand that matches, or -1 if none does.
     */
    public int findCardIndex(Card cardView) {
        if (players.get(0).getCards().size() > 0) {
            for (int i = 0; i < players.get(0).getCards().size(); i++) {
                if (players.get(0).getCards().get(i).matches(cardView)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public float[] computeCardPositions(final int totalCards, boolean isHorizontal) {
        // The array is sized from player 0's current hand, not from totalCards. Callers pass that
        // same hand size.
        float[] positionalFactors = new float[players.get(0).getCards().size()];
        int[] location = new int[2];
        findViewById(R.id.mycardcenterbase).getLocationInWindow(location);
        // X positions are the centre base's window X plus each card's computed margin. Every Y is
        // the base's window Y, so the hand lies on one row.
        if (isHorizontal) {
            ArrayList<Float> cardMargins = computeCardMargins(totalCards);
            for (int i = 0; i < cardMargins.size(); i++) {
                positionalFactors[i] = location[0] +
                        cardMargins.get(i);
            }
        } else {
            for (int i = 0; i < positionalFactors.length; i++) {
                positionalFactors[i] = location[1];
            }
        }
        return positionalFactors;
    }

    public void dealBottomHand() {
        int totalCards = players.get(0).getCards().size();
        // For an empty hand nothing happens, and selectedCards is left untouched.
        if (totalCards > 0) {
            final float[] positionalFactors = computeCardPositions(totalCards, true);
            final float[] cardYs = computeCardPositions(totalCards, false);
            for (int i = 0; i < totalCards; i++) {
                Card cardView = (Card) players.get(0).getCards().get(i);
                cardView.setVisibility(View.VISIBLE);
                cardView.bringToFront();
                // Rank-20 cards always carry 20 points before they are shown.
                if (cardView.getRank() == 20) {
                    cardView.setPoint(20);
                }
                ObjectAnimator translationXBuy = ObjectAnimator.ofFloat(cardView, View.X, positionalFactors[i]);
                ObjectAnimator translationYBuy = ObjectAnimator.ofFloat(cardView, View.Y, cardYs[i]);
                ObjectAnimator scaleXBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_X, 1f);
                ObjectAnimator scaleYBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, 1f);
                ObjectAnimator rotation = ObjectAnimator.ofFloat(cardView, View.ROTATION, 0f);
                cardView.setSelected(false);
                cardView.clearHighlight();
                cardView.bringToFront();
                cardView.lift();
                cardView.setOnTouchListener(cardTouchListener);
                // The card ignores touches while it slides into place. Only the end of the X
                // animation enables it again.
                cardView.setEnabled(false);

                AnimatorSet cardAnimatorBuy = new AnimatorSet();
                cardAnimatorBuy.playTogether(translationXBuy, translationYBuy, rotation, scaleXBuy, scaleYBuy);
                translationXBuy.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cardView.setEnabled(true);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                cardAnimatorBuy.start();
            }
            // All selections are dropped because every card was just reset to unselected.
            selectedCards.clear();
        }
    }

    /**
     * This method compares a given suit and rank pair with the cards of a player.
     *
     * @param cardView The suit and rank pair to be searched for among the
     *                 existing cards of a player.
     * @return true if {@code cardView} is null or a matching suit and rank can be
     * found among the cards of a player; false for a card of rank 20.
     */
    public boolean hasSameCardInHand(Card cardView, int whichPlayer) {
        // A null card counts as already held, and a rank-20 card never does. Matching uses rank
        // and suit number only, so the deck type is not compared.
        if (cardView == null) {
            return true;
        }
        if (cardView.getRank() == 20)
            return false;
        for (int i = 0; i < players.get(whichPlayer).getCards().size(); i++) {
            Card tempCard = (Card) players.get(whichPlayer).getCards().get(i);
            if (tempCard.getRank() == cardView.getRank() && tempCard.getSuitInt() == cardView.getSuitInt())
                return true;
        }
        return false;
    }

    // Picks the card a robot player discards
    public Card chooseRobotCard(int whichPlayer) {
        ArrayList<Card> sequence = new ArrayList<>();
        ArrayList<Card> cards = new ArrayList<>();
        cards.addAll(players.get(whichPlayer).getCards());
        // While the seat is animating and already has melds, cards that are part of those melds
        // are taken out of the working copy. They are then never offered as a discard. Only the
        // copy is changed, not the player's hand.
        if (players.get(whichPlayer).isAnimating() && players.get(whichPlayer).getMelds() != null) {
            ArrayList<Card> secondCardsArray = new ArrayList<>();
            secondCardsArray.addAll(cards);
            for (int i = 0; i < secondCardsArray.size(); i++) {
                for (int j = 0; j < players.get(whichPlayer).getMelds().size(); j++) {
                    for (int k = 0; k < players.get(whichPlayer).getMelds().get(j).size(); k++) {
                        if (players.get(whichPlayer).getMelds().get(j).get(k).matches(secondCardsArray.get(i))) {
                            boolean isRemoved = removeCardFromList(secondCardsArray.get(i), cards);
                            if (GameUtils.DEBUG)
                                Log.d("specialcase", "specialcase: " + isRemoved);
                        }
                    }
                }
            }
        }
        // With three or fewer loose cards left, the full meld search is skipped. A card is chosen
        // directly from the small remainder or from a meld.
        if (cards.size() <= 3) {
            // Nothing loose is left, so the first card of a meld with at least four cards is given
            // up. Such a meld still keeps three cards.
            if (cards.size() == 0) {
                for (int i = 0; i < players.get(whichPlayer).getMelds().size(); i++) {
                    if (players.get(whichPlayer).getMelds().get(i).size() >= 4) {
                        return players.get(whichPlayer).getMelds().get(i).get(0);
                    }
                }
            } else {
                Card.sortByRank(cards);
                Card cardView = cards.get(0);
                int index = 0;
                // Rank-20 cards sorted to the front are skipped. If every card is rank 20, the
                // last one has its rank set to 0, which ends the loop, and the first card is
                // returned.
                while (cardView.getRank() == 20) {
                    index++;
                    if (cards.size() > index) {
                        cardView = cards.get(index);
                    } else {
                        cardView.setRank(0);
                    }
                }
                if (cardView.getRank() != 0) {
                    return cardView;
                } else {
                    return cards.get(0);
                }
            }
        }
        // From here the hand is split into buckets in a fixed order. Meld cards go into sequence,
        // then non-20 pairs are dropped, then isolated cards are put at the front of sequence,
        // then possible threes are appended. Reordering these steps changes which card a robot
        // discards.
        final HashMap<Integer, ArrayList<ArrayList<Card>>> sequenceSets = MeldFinder.findAllMelds(cards, whichPlayer);
        for (int runKey : sequenceSets.keySet()) {
            ArrayList<ArrayList<Card>> arrays = sequenceSets.get(runKey);
            for (ArrayList<Card> array : arrays) {
                for (int i = 0; i < array.size(); i++) {
                    sequence.add(array.get(i));
                    removeCardFromList(array.get(i), cards);
                }
            }
        }
        final ArrayList<Card> doublets = MeldFinder.findPairs(cards);
        if (doublets != null) {
            for (int i = 0; i < doublets.size(); i++) {
                if (doublets.get(i).getRank() != 20) {
                    removeCardFromList(doublets.get(i), cards);
                }
            }
        }

        final ArrayList<Card> isolatedCardSeries = Card.findIsolated(cards);
        for (int i = 0; i < isolatedCardSeries.size(); i++) {
            sequence.add(0, isolatedCardSeries.get(i));
            removeCardFromList(isolatedCardSeries.get(i), cards);
        }
        final ArrayList<Card> triplets = MeldFinder.listPossibleThrees(cards);
        for (Card triplet : triplets) {
            sequence.add(triplet);
            removeCardFromList(triplet, cards);
        }
        if (doublets != null && GameUtils.DEBUG)
            Log.d("throwcard", "RearrangeRobotCardAsPossibility: " + doublets.toString());
        if (GameUtils.DEBUG)
            Log.d("throwcard", "RearrangeRobotCardAsPossibility: " + cards.toString());
        if (GameUtils.DEBUG)
            Log.d("throwcard", "RearrangeRobotCardAsPossibility: " + sequence.toString());
        // Discard priority is one of the pairs first, then leftover loose cards, then sequence
        // cards. Each tier scans from the end and prefers a card not similar to the player's last
        // card. If all are similar, it falls back to the tier's last element.
        if (doublets != null) {
            if (players.get(whichPlayer).getLastCard() != null) {
                for (int i = doublets.size() - 1; i >= 0; i--) {
                    Card tempCard = doublets.get(i);
                    if (!tempCard.isSimilarTo(players.get(whichPlayer).getLastCard())) {
                        return tempCard;
                    }
                }
            }
            return doublets.get(doublets.size() - 1);
        } else if (cards.size() > 0) {
            if (players.get(whichPlayer).getLastCard() != null) {
                for (int i = cards.size() - 1; i >= 0; i--) {
                    Card tempCard = cards.get(i);
                    if (!tempCard.isSimilarTo(players.get(whichPlayer).getLastCard())) {
                        return tempCard;
                    }
                }
            }
            return cards.get(cards.size() - 1);
        } else {
            if (players.get(whichPlayer).getLastCard() != null && !sequence.isEmpty()) {
                for (int i = sequence.size() - 1; i >= 0; i--) {
                    Card tempCard = sequence.get(i);
                    if (!tempCard.isSimilarTo(players.get(whichPlayer).getLastCard())) {
                        return tempCard;
                    }
                }
            }
            // The sequence is empty here only when nothing was classified. In that case the first
            // card of the real hand is returned.
            if (sequence.isEmpty() && players.get(whichPlayer).getCards().size() > 0) {
                return players.get(whichPlayer).getCards().get(0);
            } else {
                return sequence.get(sequence.size() - 1);
            }
        }
    }

    public float[] computeSeatPositions(int p, ArrayList<Card> cards, boolean isleft, boolean isX) {
        int margin = dpSize(4);
        float[] xs = new float[cards.size()];
        int[] location = new int[2];
        int width = 0;
        // Only seats 1 to 3 set location and width. Any other index leaves both at zero, so
        // positions are computed from the window origin.
        if (p == 1) {
            players.get(1).getSeatView().getLocationInWindow(location);
            width = players.get(1).getSeatView().getWidth();
        } else if (p == 2) {
            players.get(2).getSeatView().getLocationInWindow(location);
            width = players.get(2).getSeatView().getWidth();

        } else if (p == 3) {
            players.get(3).getSeatView().getLocationInWindow(location);
            width = players.get(3).getSeatView().getWidth();
        }

        float scaledWidth = getScaledCardSize()[0];
        float scaledHeight = getScaledCardSize()[1];
        float originalWidth = getCardSize()[0];
        float originalHeight = getCardSize()[1];
        // Scaling happens around the view's centre, so the scaled card is inset from its unscaled
        // bounds. For a 100 x 140 card at 0.47, dx = (100 - 47) / 2 = 26.5 and dy = (140 - 65.8) /
        // 1.6 ≈ 46.4.
        float dx = (originalWidth - scaledWidth) / 2f;
        float dy = (originalHeight - scaledHeight) / 1.6f;

        for (int i = 0; i < cards.size(); i++) {
            if (isX) {
                // The left seat fans its cards to the right of the seat view. Other seats fan to
                // its left, ending a full scaled card width before it. Successive cards are offset
                // by a further 4 dp each.
                if (isleft) {
                    xs[i] = location[0] + width + margin - dx + (margin * i);
                } else {
                    xs[i] = location[0] - margin - dx - scaledWidth - (margin * i);
                }
            } else {
                xs[i] = location[1] - dy;
            }
        }
        return xs;
    }

    public void rearrangeCards(final int whichPlayer) {
        if (players != null && !players.isEmpty()) {
            try {
                if (GameUtils.DEBUG)
                    Log.d("removecard", "usercards in rearrange" + players.get(whichPlayer).getCards().toString());
                int totalCards = players.get(whichPlayer).getCards().size();
                // Seat 1 is laid out as a left seat, all other seats as right seats.
                float[] positionalFactors = computeSeatPositions(whichPlayer, players.get(whichPlayer).getCards(), whichPlayer == 1, true);
                final float[] cardYs = computeSeatPositions(whichPlayer, players.get(whichPlayer).getCards(), whichPlayer == 1, false);
                for (int i = 0; i < totalCards; i++) {
                    Card cardView = players.get(whichPlayer).getCards().get(i);
                    if (cardView.getRank() == 20) {
                        cardView.setPoint(20);
                    }
                    ObjectAnimator translationXBuy = ObjectAnimator.ofFloat(cardView, View.X, positionalFactors[i]);
                    ObjectAnimator translationYBuy = ObjectAnimator.ofFloat(cardView, View.Y, cardYs[i]);
                    // Cards on robot seats shrink to cardScale, while the bottom hand returns to
                    // full size.
                    ObjectAnimator scaleXBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_X, cardScale);
                    ObjectAnimator scaleYBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, cardScale);
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(cardView, View.ROTATION, 0f);
                    cardView.lower();
                    cardView.bringToFront();
                    cardView.setVisibility(View.VISIBLE);
                    AnimatorSet cardAnimatorBuy = new AnimatorSet();
                    cardAnimatorBuy.playTogether(translationXBuy, translationYBuy, scaleXBuy, scaleYBuy, rotation);
                    cardAnimatorBuy.setDuration(300);
                    cardAnimatorBuy.start();
                    int finalI = i;
                    // The listener is added after start(). The end callback still fires because it
                    // runs on a later frame, and it is only used for logging.
                    cardAnimatorBuy.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (finalI == totalCards - 1) {
                                if (GameUtils.DEBUG)
                                    Log.d("removecard", "usercards in rearrange  " + whichPlayer + " " + players.get(whichPlayer).getCards().toString());
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method removes the comparable element {@code card} from the given
     * {@code cards} set. If none present, nothing happens to the input
     * {@code cards} set. This only removes one member at most.
     *
     * @param cardView The comparable element to be searched for in the input
     *                 {@code cards} set
     * @param cards    The set of cards from where the input comparable element's
     *                 presence has to be searched for.
     * @return true if and only if a matching member was found and removed.
     * @throws NullPointerException if the input {@code cards} is null.
     */
    public boolean removeCardFromList(Card cardView, ArrayList<Card> cards) {
        final int length = cards.size();
        boolean result = false;
        for (int i = 0; i < length; i++) {
            if (cards.get(i).getRank() == cardView.getRank() && cards.get(i).getSuit().equals(cardView.getSuit()) && cards.get(i).getCarddeckType() == cardView.getCarddeckType()) {
                cards.remove(i);
                if (GameUtils.DEBUG)
                    Log.d("trytoremove", "removeElement: true");
                result = true;
                break;
            }
        }
        if (GameUtils.DEBUG && !result)
            Log.d("trytoremove", "removeElement: false");
        return result;
    }

    public void robotTakeCard(final int p, final Card fakeCopyCardDrawn, int duration) {
        logGameState("RobotTakeCard ");
        if (GameUtils.DEBUG)
            Log.d(logTag, "RobotTakeAcard: " + fakeCopyCardDrawn);
        final int totalCards = players.get(p).getCards().size();
        float[] positionalFactors = computeSeatPositions(p, players.get(p).getCards(), p == 1, true);
        final float[] cardYs = computeSeatPositions(p, players.get(p).getCards(), p == 1, false);
        for (int i = 0; i < totalCards; i++) {
            Card cardView = players.get(p).getCards().get(i);
            if (cardView.getRank() == 20) {
                cardView.setPoint(20);
            }
            ObjectAnimator translationXBuy = ObjectAnimator.ofFloat(cardView, View.X, positionalFactors[i]);
            ObjectAnimator translationYBuy = ObjectAnimator.ofFloat(cardView, View.Y, cardYs[i]);
            ObjectAnimator scaleXBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_X, cardScale);
            ObjectAnimator scaleYBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, cardScale);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(cardView, View.ROTATION, 0f);
            // Identity comparison: only the exact drawn card object is lifted and drawn on top.
            // The rest are lowered.
            if (cardView == fakeCopyCardDrawn) {
                cardView.lift();
                cardView.bringToFront();
            } else {
                cardView.lower();
            }
            cardView.setVisibility(View.VISIBLE);

            AnimatorSet cardAnimatorBuy = new AnimatorSet();
            cardAnimatorBuy.playTogether(translationXBuy, translationYBuy, scaleXBuy, scaleYBuy, rotation);
            cardAnimatorBuy.setDuration(duration);

            cardAnimatorBuy.start();
            // The listener receives the index, total and drawn card so that it can tell which
            // card's animation finished.
            cardAnimatorBuy.addListener(new CardFlipListener(this, i, totalCards, p, cardView, fakeCopyCardDrawn));
        }
    }

    @Override
    public void releaseMemory() {
        // Asks the runtime to run pending finalizers and then requests garbage collection. Neither
        // call is guaranteed to free memory at once.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public void selectCard(Card cardView) {
        // Selection tints the card yellow and records it. deselectCard undoes each of these steps.
        cardView.applyTint(PorterDuff.Mode.MULTIPLY, Card.CardColor.Yellow);
        cardView.setSelected(true);
        selectedCards.add(cardView);
    }

}
