package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cardtable.Card;
import cardtable.SortKey;
import com.dorlario.cardsclub.CenterCardView;
import app.turns.MeldItem;
import app.turns.MeldQueue;
import app.turns.MeldStep;
import app.util.ActivityHandler;
import java.util.ArrayList;
import java.util.Random;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PrefKeys;
import utility.SoundManager;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {


    int cardHeight;
    ArrayList<ImageView> coinViews;
    ArrayList<Card> leftCards;
    boolean drawFlag;
    boolean isDrawn;
    boolean gameOverFlag;
    public ArrayList<Card> stackCards;

    SortKey sortMode;


    static PlayingTonk instance;

    public static PlayingTonk getInstance() {
        return instance;
    }


    private void resetTable() {
        layoutTableCards();
        animateCardsToSeat(false, 1, 10, false);
        animateCardsToSeat(false, 2, 10, false);
        highlightMeldCards(Boolean.FALSE, null);
    }


    private void layoutTableCards() {
        float[] verticalYs = computeCardPositions(bottomHand.size(), false);
        float[] horizontalXs = computeCardPositions(bottomHand.size(), true);

        for (int j = 0; j < bottomHand.size(); j++) {
            final Card tempCard = bottomHand.get(j);
            tempCard.setVisibility(View.VISIBLE);
            tempCard.bringToFront();

            // Cards tagged YELLOW are highlighted; reset them
            if (tempCard.getTag() != null && tempCard.getTag().toString().contentEquals("YELLOW")) {
                tempCard.clearHighlight();
                tempCard.showFace();
            }
            int cardSize[] = getCardSize();
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) tempCard.getLayoutParams();
            flp.width = cardSize[0];
            flp.height = cardSize[1];
            tempCard.setScaleX(1f);
            tempCard.setScaleY(1f);

            ObjectAnimator card1X = ObjectAnimator.ofFloat(tempCard, "x", horizontalXs[j]).setDuration(100);
            ObjectAnimator card1Y = ObjectAnimator.ofFloat(tempCard, "y", verticalYs[j]).setDuration(100);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(card1X, card1Y);
            animatorSet.start();
            // The listener is added after start(). It still gets the end callback because these
            // animations run on later frames.
            animatorSet.addListener(new CardCountListener(this, j));
        }


    }

    private void pulseView(View targetView) {

        ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, 1.2f);
        scaleAnimationX.setRepeatCount(1);
        scaleAnimationX.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f, 1.2f);
        scaleAnimationY.setRepeatCount(1);
        scaleAnimationY.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.playTogether(scaleAnimationX, scaleAnimationY);
        scaleAnimatorSet.setDuration(1000);
        scaleAnimatorSet.start();
    }


    /**
     * Height is scaledHeight(103) and width is 0.77 of the height. A 103 px height gives 79 px
     * width after the int cast.
     */
    public static int[] getCardSize() {

        int cardSize[] = new int[2];
        cardSize[1] = scaledHeight(103);
        float heightMultiplier = .77f;
        cardSize[0] = (int) (cardSize[1] * heightMultiplier);
        return cardSize;
    }


    /**
     * Repeatedly takes rank sequences out of a copy of the list. It returns true only if at least
     * one sequence was found. The caller's list is not changed.
     */
    private static boolean hasValidGroups(ArrayList<Card> cardslist) {
        ArrayList<Card> array = new ArrayList<>(cardslist);
        ArrayList<ArrayList<Card>> groups = new ArrayList<>();
        ArrayList<Card> group;
        while ((group = findRankSequence(array)) != null) {
            // Removing the found group makes each pass find a new group and lets the loop end.
            // This relies on findRankSequence returning null once no sequence is left.
            array.removeAll(group);
            groups.add(group);
        }
        return groups.size() > 0;
    }


    boolean autoWinShown;

    /**
     * Sets rank sorting, then starts the round after 400 ms with animationState 8. Without a
     * handler the round does not start.
     */
    private void setRankSort() {
        sortMode = SortKey.RANK;
        if (handler != null) {
            handler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    animationState = 8;
                    startRound();
                }
            }, 400);
        }
    }

    private void updateStackCounter() {

        // Taking click listeners off the stack cards stops them from being tapped while the
        // counter is shown.
        int stackCounter = stackCards.size();
        for (int i = 0; i < stackCounter; i++) {
            stackCards.get(i).setOnClickListener(null);
        }
        findViewById(R.id.tvBaseCardStackCounter).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvBaseCardStackCounter)).setText(stackCounter + "");
        findViewById(R.id.tvBaseCardStackCounter).bringToFront();
    }

    /**
     * gameMode is used here as the index of the card being moved, and index is its target slot.
     * The cards from index onward are raised in z-order at start and end so they overlap left to
     * right.
     */
    private void moveCardToSlot(final int index, int gameMode) {
        int bottomCounter = bottomHand.size();
        float[] horizontalXs = computeCardPositions(bottomCounter, true);
        float[] verticalYs = computeCardPositions(bottomCounter, false);
        FrameLayout moveCard = bottomHand.get(gameMode);
        ObjectAnimator moveCardX1 = ObjectAnimator.ofFloat(moveCard, "x", horizontalXs[index]);
        ObjectAnimator moveCardY1 = ObjectAnimator.ofFloat(moveCard, "y", verticalYs[index]);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(moveCardX1, moveCardY1);
        animSet.setDuration(100);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.start();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                for (int k = index; k < bottomHand.size(); k++) {
                    bottomHand.get(k).bringToFront();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                for (int k = index; k < bottomHand.size(); k++) {
                    bottomHand.get(k).bringToFront();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Whenever the played count ends in 1 (mod 10), it is pushed forward by a random 0 to 9. So
     * the count can jump past the fixed game number. The fixed game only counts in the thirtyOne
     * mode.
     */
    final boolean isFixedGame() {
        if (GamePreferences.getGamesPlayed(PrefKeys.tonkKey) % 10 == 1) {
            Random random = new Random();
            int gap = random.nextInt(10);
            GamePreferences.setGamesPlayed(GamePreferences.getGamesPlayed(PrefKeys.tonkKey) + gap);
        }
        if (GamePreferences.getGamesPlayed(PrefKeys.tonkKey) == GamePreferences.getFixedGameNumber() && gameMode == IdRanges.thirtyOneId) {
            if (GameUtils.soundEnabled)
                Log.d("PlayingTonk", "getGameIsFix: ---------------------STATIC------------------------");
            return true;
        }
        return false;
    }


    /**
     * When baseCardView is null, a new GONE overlay is added to frmTemp on every call. The new
     * view is not stored in baseCardView.
     */
    private ImageView getOverlayView() {
        ImageView overlayView;
        if (baseCardView == null) {
            // No overlay view yet: create a hidden one inside frmTemp
            overlayView = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            overlayView.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmTemp)).addView(overlayView, params);
            overlayView.setVisibility(View.GONE);
        } else {
            overlayView = baseCardView;
        }
        return overlayView;
    }


    /**
     * At the mid ratio num is scaled by the low ratio, and at the high ratio by the mid ratio. At
     * the low ratio the result is always 0. Any other ratio scales num by the stored ratio itself.
     */
    final int scaleByRatio(int num) {
        if (GamePreferences.getScreenRatio() == GameUtils.ratioMid) {
            return (int) (num * GameUtils.ratioLow);
        } else if (GamePreferences.getScreenRatio() == GameUtils.ratioHigh) {
            return (int) (num * GameUtils.ratioMid);
        } else if (GamePreferences.getScreenRatio() == GameUtils.ratioLow) {
            return 0;
        } else {
            return (int) (num * GamePreferences.getScreenRatio());
        }
    }

    private void refreshBoard() {
        resetBoard();
        updateBoard();
    }

    private Card placeCardInStack(Card card, boolean isCardBack, boolean isBottomMove) {
        int[] cardSize = getCardSize();

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(cardSize[0], cardSize[1]);
        card.setLayoutParams(flp);
        card.setVisibility(View.INVISIBLE);

        card.showBack();


        final ImageView baseCardStack = findViewById(R.id.ivBaseCardStack);
        int[] realCenterXY = new int[2];
        baseCardStack.getLocationInWindow(realCenterXY);
        // Shifts the card up and left of the stack's window position by 23% of the stack's size,
        // divided by 1.36 for width and 1.41 for height. For a 100 px wide stack that is about 17
        // px. This lines up a card scaled to 0.77 with the stack image.
        realCenterXY[0] = (int) (realCenterXY[0] - ((baseCardStack.getWidth() * 0.23000002f) / 1.36));
        realCenterXY[1] = (int) (realCenterXY[1] - ((baseCardStack.getHeight() * 0.23000002f) / 1.41));

        card.setX(realCenterXY[0]);
        card.setY(realCenterXY[1]);
        // The 0.77 scale matches the size of the stack image. Callers that move the card to a hand
        // are expected to scale it back to 1.
        card.setScaleX(.77f);
        card.setScaleY(.77f);


        FrameLayout frameLayout = findViewById(R.id.frmTemp);
        frameLayout.addView(card, flp);
        card.bringToFront();
        return card;
    }


    public final int bidLimit;

    private void dispatchMelds(ArrayList<Card> cards, int playerCount, CenterCardView stackCard, Card tempCard) {
        ArrayList<Card> cardslist = new ArrayList<Card>();
        cardslist.addAll(cards);

        ArrayList<MeldItem> groups = Card.findGroups(cardslist);
        MeldQueue meldQueue = new MeldQueue();
        boolean isDropCard = false;

        // Groups are dispatched when the player has not played yet, when there is more than one
        // group, or on a coin flip after the first play. Otherwise the queue stays empty and
        // MeldStep gets no groups.
        if ((new Random().nextBoolean() && hasPlayed) || (!hasPlayed) || groups.size() > 1) {
            for (MeldItem group : groups) {
                meldQueue.pushGroup(group);
                if (playerCount == 0) {
                    bottomBubbleCount += group.getCards().size();
                    // Bubble counters are capped at 5, whatever size the groups add up to.
                    if (bottomBubbleCount > 5) {
                        bottomBubbleCount = 5;
                    }
                    ((TextView) findViewById(R.id.bottom_bubble)).setText(bottomBubbleCount + "");
                    updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                } else if (playerCount == 1) {
                    // Only the last group's cards remain in discardedCards, because each loop pass
                    // clears the list before adding.
                    discardedCards.clear();
                    discardedCards.addAll(group.getCards());
                    cardsPerPlayer += discardedCards.size();
                    // With an empty right hand the bubble selection is reset to 0 and
                    // rightBubbleCount is left unchanged.
                    if (rightHand.size() > 0) {
                        gameOverFlag = true;
                        rightBubbleCount += group.getCards().size();
                        if (rightBubbleCount > 5) {
                            rightBubbleCount = 5;
                        }
                        ((TextView) findViewById(R.id.right_bubble)).setText(rightBubbleCount + "");
                        updateBubbleSelection(rightBubbleCount, rightButtons, false);
                    } else {
                        updateBubbleSelection(0, rightButtons, false);
                    }
                } else if (playerCount == 2) {
                    // Only the last group's cards remain in discardCards, because each loop pass
                    // clears the list before adding.
                    discardCards.clear();
                    discardCards.addAll(group.getCards());
                    dealerIndex += discardCards.size();
                    if (leftHand.size() > 0) {
                        isDrawn = true;
                        leftBubbleCount += group.getCards().size();
                        if (leftBubbleCount > 5) {
                            leftBubbleCount = 5;
                        }
                        ((TextView) findViewById(R.id.left_bubble)).setText(leftBubbleCount + "");
                        updateBubbleSelection(leftBubbleCount, extraButtons, false);

                    } else {
                        updateBubbleSelection(0, extraButtons, false);
                    }
                }
            }
            if (tempCard != null) {
                // Move the group holding tempCard to the front
                l:
                for (MeldItem meldItem : meldQueue.getGroups()) {
                    for (Card card : meldItem.getCards()) {
                        if (Card.isSame(tempCard, card)) {
                            meldQueue.getGroups().remove(meldItem);
                            // Only the matched card inside the moved group is shrunk to 0.7. The
                            // other cards keep their scale.
                            card.setScaleX(0.7f);
                            card.setScaleY(0.7f);
                            meldQueue.getGroups().add(0, meldItem);
                            // isDropCard is true only when tempCard matches a card in some group.
                            // Without a match it stays false.
                            isDropCard = true;
                            break l;
                        }
                    }
                }
            } else {
                isDropCard = false;
            }
        }
        MeldStep meldStep = new MeldStep(PlayingTonk.this, meldQueue, playerCount, stackCard, isDropCard);
        meldStep.dispatch();
    }


    private ImageView createDealCoin(final int seat) {
        int[] realCenterXY = new int[2];
        if (seat == 0) {
            View deckView = findViewById(R.id.ivbottomcoin);
            deckView.getLocationInWindow(realCenterXY);
        } else if (seat == 1) {
            View deckView = findViewById(R.id.ivrightcoin);
            deckView.getLocationInWindow(realCenterXY);
        } else if (seat == 2) {
            View deckView = findViewById(R.id.ivleftcoin);
            deckView.getLocationInWindow(realCenterXY);
        }

        float startX = realCenterXY[0];
        float startY = realCenterXY[1];

        ImageView coinImage = new ImageView(this);
        coinImage.setX(startX);
        coinImage.setY(startY);
        coinImage.setImageResource(R.drawable.coin_img);
        coinImage.setVisibility(View.VISIBLE);

        int cardHeight = scaledHeight(20);
        int cardWidth = cardHeight;
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        coinImage.setLayoutParams(flp);
        FrameLayout TEMP = (FrameLayout) findViewById(R.id.TEMP);
        TEMP.addView(coinImage, flp);
        return coinImage;
    }

    private ArrayList<Float> computeSpreadOffsets(int count) {
        ArrayList<Float> offsets = new ArrayList<Float>();
        float maxSpread = scaledWidth(550);

        // With an even count the offsets sit half a step either side of the centre, so no card
        // sits at 0. With 4 cards and step s the offsets are -1.5s, -0.5s, 0.5s, 1.5s.
        if (count % 2 == 0) {
            float baseOffset;
            if (count < 13) {
                baseOffset = scaledWidth(43);
            } else {
                // From 13 cards on, the step shrinks so the whole fan fits in scaledWidth(550).
                // For 13 cards the step is 550/14, about 39 scaled units.
                baseOffset = maxSpread / (count + 1);
            }

            // Each pass adds one offset at the end and its negative at the front, so the list
            // stays sorted from left to right.
            for (int i = 0; i < (count / 2); i++) {
                float off = (i * baseOffset) + baseOffset / 2;
                offsets.add(off);
                offsets.add(0, -off);
            }
        } else {
            float baseOffset;
            if (count < 13) {
                baseOffset = scaledWidth(43);
            } else {
                baseOffset = maxSpread / (count + 1);
            }
            offsets.add(0f);
            for (int i = 0; i < (count / 2); i++) {
                float off = (i + 1) * baseOffset;
                offsets.add(off);
                offsets.add(0, -off);
            }
        }

        return offsets;
    }

    private ImageView createPotCoin(final int seat) {
        int[] realCenterXY = new int[2];
        View deckView = findViewById(R.id.tvpot);
        deckView.getLocationInWindow(realCenterXY);

        float startX = realCenterXY[0];
        float startY = realCenterXY[1];

        ImageView coinImage = new ImageView(this);
        coinImage.setX(startX);
        coinImage.setY(startY);
        coinImage.setImageResource(R.drawable.coin_img);
        coinImage.setVisibility(View.VISIBLE);

        coinImage.bringToFront();

        int cardHeight = scaledHeight(20);
        int cardWidth = cardHeight;
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        coinImage.setLayoutParams(flp);
        FrameLayout TEMP = (FrameLayout) findViewById(R.id.TEMP);
        TEMP.addView(coinImage, flp);
        return coinImage;
    }

    /**
     * Same layout as computeSpreadOffsets, but with a step of scaledWidth(10) and a cap of
     * scaledWidth(70).
     */
    private ArrayList<Float> computeSmallSpreadOffsets(int count) {
        ArrayList<Float> offsets = new ArrayList<Float>();
        float maxSpread = scaledWidth(70);

        if (count % 2 == 0) {
            float baseOffset;
            if (count < 13) {
                baseOffset = scaledWidth(10);
            } else {
                baseOffset = maxSpread / (count + 1);
            }

            for (int i = 0; i < (count / 2); i++) {
                float off = (i * baseOffset) + baseOffset / 2;
                offsets.add(off);
                offsets.add(0, -off);
            }
        } else {
            float baseOffset;
            if (count < 13) {
                baseOffset = scaledWidth(10);
            } else {
                baseOffset = maxSpread / (count + 1);
            }
            offsets.add(0f);
            for (int i = 0; i < (count / 2); i++) {
                float off = (i + 1) * baseOffset;
                offsets.add(off);
                offsets.add(0, -off);
            }
        }

        return offsets;
    }

    private void fillDealCoins() {
        // Only the list is cleared. Coin views made earlier stay attached to the TEMP layout.
        coinViews.clear();

        // When currentSeat equals playerCount, coins are made for seats 0 to currentSeat-1. In
        // every other case only seats 0 and 1 get coins. cardHeight sets how many coins each seat
        // gets.
        if (currentSeat == playerCount) {
            for (int i = 0; i < currentSeat; i++) {
                for (int j = 0; j < cardHeight; j++) {
                    ImageView coinImageView = createDealCoin(i);
                    coinViews.add(coinImageView);
                }
            }

        } else {
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < cardHeight; j++) {
                    ImageView coinImageView = createDealCoin(i);
                    coinViews.add(coinImageView);
                }
            }
        }
    }

    /**
     * Like fillDealCoins, but every coin starts at the pot view whatever the seat.
     */
    private void fillPotCoins() {
        coinViews.clear();

        if (currentSeat == playerCount) {
            for (int i = 0; i < currentSeat; i++) {
                for (int j = 0; j < cardHeight; j++) {
                    ImageView coinImageView = createPotCoin(i);
                    coinViews.add(coinImageView);
                }
            }
        } else {
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < cardHeight; j++) {
                    ImageView coinImageView = createPotCoin(i);
                    coinViews.add(coinImageView);
                }
            }
        }


    }

    boolean hasPlayed = false;
    public int animationState;
    public int bottomBubbleCount;
    public int rightBubbleCount;
    public int leftBubbleCount;
    public boolean isRoundOver;
    public int gameMode;
    public ArrayList<Card> leftHand;
    public ArrayList<Card> rightHand;
    public boolean bottomOpened;
    public ArrayList<Card> bottomHand;
    public ArrayList<Card> discardCards;
    public int dealCount2;
    public ArrayList<Card> discardedCards;
    public int leadSeat;
    public int playerCount = 3;
    public int bottomMeldCount;
    public int currentSeat;
    public boolean discardPending;
    public boolean isBonusRound;
    public int dealerIndex;
    public int cardsMoved;
    public int[] cardCounts;

    public ImageView bottomImageView;
    public ImageView baseCardView2;


    public Button[] bottomButtons;
    public Button[] rightButtons;
    public Button[] extraButtons;
    public int cardsPerPlayer;

    ImageView baseCardView;
    public boolean allPlayersTonk;
    public int dealIndex;

    public ActivityHandler handler;
    public ActivityHandler uiHandler;
    public boolean isPaused2;


    private boolean animating;

    /**
     * dropDeadState 1 is the only branch that sets view. With any other value view stays null and
     * view.setVisibility throws. Seats other than 0, 1 and 2 leave the animators null.
     */
    private void animateAutoWin(int seat, int dropDeadState) {


        animating = true;


        int[] userImageLocationXY = new int[2];
        int[] avatarLocationXY = new int[2];
        final ImageView view;
        int desiredHeight;
        int desiredWidth;

        if (dropDeadState == 1) {
            playSound(SoundManager.autoWinSound);
            new ArrayList<>();
            GamePreferences.setAutoWinPlayed(true);
            view = findViewById(R.id.tvAutoWinAction);

            desiredHeight = scaledHeight(32);
            // Keeps the 170:32 aspect ratio of the auto-win label. A height of 32 gives a width of
            // 170.
            desiredWidth = (desiredHeight * 170) / 32;
            view.setLayoutParams(new FrameLayout.LayoutParams(desiredWidth, desiredHeight));
        } else {
            view = null;
            desiredHeight = 0;
            desiredWidth = 0;
        }

        playSound(0);
        findViewById(R.id.centercoin).getLocationInWindow(avatarLocationXY);

        Animator z = null, x = null, y = null, scaleY = null;
        if (seat == 0) {
            findViewById(R.id.llUserProfileBottom).getLocationInWindow(userImageLocationXY);
            // The label flies from near the seat's profile to just above the centre coin, growing
            // from 0.2 to full scale.
            x = ObjectAnimator.ofFloat(view, View.X, (userImageLocationXY[0] - (desiredWidth / 2)) + scaledWidth(120), avatarLocationXY[0] - (desiredWidth / 2) + (scaledWidth(10)));
            y = ObjectAnimator.ofFloat(view, View.Y, (userImageLocationXY[1] - (desiredHeight / 2)) + scaledHeight(30), avatarLocationXY[1] - (desiredHeight / 2) - (scaledHeight(18)));
            z = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.2f, 1.0f);
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.2f, 1.0f);

        } else if (seat == 2) {
            findViewById(R.id.llUserProfileLeft).getLocationInWindow(userImageLocationXY);
            x = ObjectAnimator.ofFloat(view, View.X, (userImageLocationXY[0] - (desiredWidth / 2)) + scaledWidth(50), avatarLocationXY[0] - (desiredWidth / 2) + (scaledWidth(10)));
            y = ObjectAnimator.ofFloat(view, View.Y, (userImageLocationXY[1] - (desiredHeight / 2)) + scaledHeight(30), avatarLocationXY[1] - (desiredHeight / 2) - (scaledHeight(18)));
            z = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.2f, 1.0f);
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.2f, 1.0f);
        } else if (seat == 1) {
            findViewById(R.id.llUserProfileRight).getLocationInWindow(userImageLocationXY);
            x = ObjectAnimator.ofFloat(view, View.X, (userImageLocationXY[0] - (desiredWidth / 2)) + scaledWidth(50), avatarLocationXY[0] - (desiredWidth / 2) + (scaledWidth(10)));
            y = ObjectAnimator.ofFloat(view, View.Y, (userImageLocationXY[1] - (desiredHeight / 2)) + scaledHeight(30), avatarLocationXY[1] - (desiredHeight / 2) - (scaledHeight(18)));
            z = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.2f, 1.0f);
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.2f, 1.0f);
        }
        AnimatorSet three = new AnimatorSet();
        three.playTogether(x, y, z, scaleY);
        three.setDuration(600);
        view.setVisibility(View.VISIBLE);
        three.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (handler != null) {
                    // The label is hidden 500 ms after the animation ends. Without a handler it
                    // stays visible.
                    handler.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        three.start();
    }


    /**
     * The card first shrinks to zero width while dropping 30 px. It then widens to 0.32, which
     * gives a flip effect. The face is swapped in when the card is edge-on.
     */
    private void discardCard(final Card card, final boolean isFromBottom, final int selectCardId) {
        ObjectAnimator objectAnimatorScaleDiscardZ = ObjectAnimator.ofFloat(card, View.SCALE_X, 0f).setDuration(200);
        ObjectAnimator objectAnimatorScaleDiscardZPort = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.32f).setDuration(200);
        ObjectAnimator objectAnimatorScaleDiscardY = ObjectAnimator.ofFloat(card, View.Y, card.getY() + 30).setDuration(200);
        card.bringToFront();
        card.setRotation(0);
        objectAnimatorScaleDiscardZ.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                if (handler != null) {
                    handler.runNow(new Runnable() {
                        @Override
                        public void run() {
                            card.showFace();
                        }
                    });
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet animatorSetDiscard = new AnimatorSet();
        // before() makes the widening start only after the shrink ends. with() pairs the drop with
        // the shrink.
        animatorSetDiscard.play(objectAnimatorScaleDiscardZ).before(objectAnimatorScaleDiscardZPort);
        animatorSetDiscard.play(objectAnimatorScaleDiscardY).with(objectAnimatorScaleDiscardZ);
        animatorSetDiscard.start();
        animatorSetDiscard.addListener(new MoveAnimationEndListener(this, isFromBottom, card, selectCardId));
    }


}
