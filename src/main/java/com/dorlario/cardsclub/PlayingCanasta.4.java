package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cards.CardPileView;
import cards.CardType;
import cards.MeldCardView;
import cards.PlayerData;
import cards.PointList;
import app.robot.RobotCardLayout;
import cards.table.GameTable;

import com.dorlario.cardsclub.EvdaNex.NativeAdLoader;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.dradefen.FreeJokerDialog;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingCanasta extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {

    public static float cardScale = 0.7f;
    public static float smallCardScale = 0.39f;
    public static String logTag = "__Playing__";
    public static SparseArray<PlayerData> playerSeats;
    public static int playerCount = 4;
    public static int cardWidth;
    public static int cardHeight;
    public static int gameState2;
    public static int finalScore = 5000;
    public static ArrayList<PointList> players;
    public static boolean gameFlag;
    public static ActivityHandler gameHandler;
    public static boolean compactScore;
    public int canastaCountB;
    public int canastaCountA;
    public ArrayList<CardPileView> oppMelds = new ArrayList<>();
    public ArrayList<CardPileView> ownMelds = new ArrayList<>();
    public int roundCounter;
    public int oppTotalPoints;
    public int bottomScore;
    public int oppMeld;
    public int bottomMeld;
    public String lastMessage = null;
    public boolean canMeldWild;
    public ArrayList<MeldCardView> bottomHand = new ArrayList<>();
    public ArrayList<MeldCardView> leftHand = new ArrayList<>();
    public ArrayList<MeldCardView> deckCards = new ArrayList<>();
    public ArrayList<MeldCardView> rightHand = new ArrayList<>();
    public ArrayList<MeldCardView> topHand = new ArrayList<>();
    public ArrayList<MeldCardView> discardedCards = new ArrayList<>();
    public int leftMeldCount = 0;
    public int leftPoints = 0;
    public int currentTurn = 0;
    public int cardsPerPlayer = 4;
    public int meldState = 0;
    public boolean canMeld;
    public RobotCardLayout layoutHelper;
    public FrameLayout dumpLayer, topLayer;
    TurnAnimationController gameState;
    long startTime;
    FreeJokerDialog cardDealer2;
    FrameLayout drawPileLayout;
    private ImageView undoButton;
    GameTable deck;
    ImageView deckBackground;
    MeldCardView selectedCard = null;
    boolean dealInProgress = false;
    NativeAdLoader adHolder;
    FrameLayout adFrame;
    private boolean canDraw = false;
    private boolean isAnimating = false;
    private boolean goingOutLocked = false;
    boolean isRoundFinished = false;

    private void hideNativeAd() {
        if (adHolder != null) {
            adHolder.destroy();
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
            adFrame = null;
        }
    }

    private void initPlayerSeats() {
        MyImageView[] avatars = new MyImageView[]{findViewById(R.id.ivProfileBottom), findViewById(R.id.ivProfileLeft),
                findViewById(R.id.ivProfileTop), findViewById(R.id.ivProfileRight)};
        TextView[] names = new TextView[]{findViewById(R.id.tvBottomUsername), findViewById(R.id.tvLeftUsername),
                findViewById(R.id.tvTopUsername), findViewById(R.id.tvRightUsername)};
        TextView[] coins = new TextView[]{findViewById(R.id.tvBottomUsercoin), findViewById(R.id.tvLeftUsercoin),
                findViewById(R.id.tvTopUsercoin), findViewById(R.id.tvRightUsercoin)};

        playerSeats.clear();

        for (int i = 0; i < playerCount; i++) {
            PlayerData data = new PlayerData(this, i, avatars[i], names[i], coins[i]);
            playerSeats.put(i, data);
        }

        ArrayList<Integer> nums = new ArrayList<>();
        for (int i = 0; i < GameUtils.cardImageIds.length; i++) {
            nums.add(i);
        }
        Collections.shuffle(nums);

        for (int i = 0; i < playerSeats.size(); i++) {
            if (i == 0) {
                playerSeats.get(i).setCoins(GamePreferences.getCoins());
                playerSeats.get(i).setUserName(GamePreferences.getUserName());
                playerSeats.get(i).setAvatarUrl(GamePreferences.getUserAvatar());
                playerSeats.get(i).setCards(bottomHand);

            } else {

                playerSeats.get(i).setCoins((new Random().nextInt(25) + 25) * startTime);
                playerSeats.get(i).setUserName(GameUtils.playerNames[nums.get(i)].toUpperCase());
                playerSeats.get(i).setAvatar(GameUtils.cardImageIds[nums.get(i)]);

                if (i == 2) {
                    playerSeats.get(i).setCards(topHand);
                } else if (i == 1) {
                    playerSeats.get(i).setCards(leftHand);
                } else if (i == 3) {
                    playerSeats.get(i).setCards(rightHand);
                }
            }
        }
    }

    private void updateBetDisplay() {

        ((TextView) findViewById(R.id.tvBetValue)).setText(GameUtils.formatNumber(startTime, true));

        deckBackground.setVisibility(View.VISIBLE);
        selectedCard = createDumpCard();
        findViewById(R.id.ivdeck).bringToFront();
        startNewGame();
    }

    @SuppressLint({"CutPasteId", "SetTextI18n"})
    private void dealCards() {
        isRoundFinished = false;
        dealInProgress = false;

        oppMelds.clear();
        ownMelds.clear();

        bottomHand.clear();
        leftHand.clear();
        rightHand.clear();
        topHand.clear();

        ArrayList<MeldCardView> deck = createDeck();

        int cardsPerHand = gameState2;

        if (playerCount == 2) {
            for (int i = 0; i < deck.size(); i++) {
                if (i < cardsPerHand + 11) {
                    bottomHand.add(deck.get(i));
                } else if (i >= cardsPerHand + 11 && i < (cardsPerHand * 2) + 22) {
                    leftHand.add(deck.get(i));
                } else if (i >= (cardsPerHand * 2) + 22 && i < 108) {
                    deckCards.add(deck.get(i));
                }
            }
        } else {
            for (int i = 0; i < deck.size(); i++) {
                if (i < cardsPerHand + 11) {
                    topHand.add(deck.get(i));
                } else if (i >= cardsPerHand + 11 && i < (cardsPerHand * 2) + 22) {
                    rightHand.add(deck.get(i));
                } else if (i >= (cardsPerHand * 2) + 22 && i < (cardsPerHand * 3) + 33) {
                    leftHand.add(deck.get(i));
                } else if (i >= (cardsPerHand * 3) + 33 && i < (cardsPerHand * 4) + 44) {
                    bottomHand.add(deck.get(i));
                } else if (i >= (cardsPerHand * 4) + 44 && i < 108) {
                    deckCards.add(deck.get(i));
                }
            }
        }

        deck.clear();
        setCardsEnabled(false);
        for (int i = 0; i < playerSeats.size(); i++) {
            if (i == 0) {
                playerSeats.get(i).setCards(bottomHand);
            } else if (i == 2) {
                playerSeats.get(i).setCards(topHand);
            } else if (i == 1) {
                playerSeats.get(i).setCards(leftHand);
            } else if (i == 3) {
                playerSeats.get(i).setCards(rightHand);
            }

            sortByRank(playerSeats.get(i).getCards());
        }

        // stores the compact-score flag and branches on it
        if (goingOutLocked = compactScore) {
            this.bottomScore = setMaxScoreLabel(4000, (TextView) findViewById(R.id.tvMeldPointValueTheirTotal));
            this.oppTotalPoints = setMaxScoreLabel(4000, (TextView) findViewById(R.id.tvMeldPointValueOppTotal));

        } else {
            this.bottomScore = setMaxScoreLabel(bottomMeld, (TextView) findViewById(R.id.tvMeldPointValueTheirTotal));
            this.oppTotalPoints = setMaxScoreLabel(oppMeld, (TextView) findViewById(R.id.tvMeldPointValueOppTotal));
            ((TextView) findViewById(R.id.tvTotalPointValueTheirTotal)).setText(GameUtils.formatNumber(finalScore, true));
            ((TextView) findViewById(R.id.tvTotalPointValueOppTotal)).setText(GameUtils.formatNumber(finalScore, true));
        }

        ((TextView) findViewById(R.id.tvTotalPointValueTheirCalculate)).setText(GameUtils.formatNumber(this.bottomMeld, true) + "/");
        ((TextView) findViewById(R.id.tvTotalPointValueOppCalculate)).setText(GameUtils.formatNumber(this.oppMeld, true) + "/");

        dealInitialCards();
    }

    private void animateSeatHighlight(final int id, final GameEventCallbacks callback) {
        View avatarFrame = null;
        ArrayList<MeldCardView> objects = new ArrayList<>();
        if (id == 0) {
            avatarFrame = findViewById(R.id.llUserProfileBottom);
            if (bottomHand.size() > 0)
                objects.addAll(bottomHand);
        } else if (id == 1) {
            avatarFrame = findViewById(R.id.llUserProfileLeft);
            if (leftHand.size() > 0)
                objects.addAll(leftHand);
        } else if (id == 2) {
            avatarFrame = findViewById(R.id.llUserProfileTop);
            if (topHand.size() > 0)
                objects.addAll(topHand);
        } else if (id == 3) {
            avatarFrame = findViewById(R.id.llUserProfileRight);
            if (rightHand.size() > 0)
                objects.addAll(rightHand);
        }
        if (id != 0 && objects.size() > 0) {
            for (int i = 0; i < objects.size(); i++) {

                ObjectAnimator pulseX = ObjectAnimator.ofFloat(objects.get(i), View.SCALE_X, smallCardScale, smallCardScale + 0.078f, smallCardScale);
                ObjectAnimator pulseY = ObjectAnimator.ofFloat(objects.get(i), View.SCALE_Y, smallCardScale, smallCardScale + 0.078f, smallCardScale);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(pulseX, pulseY);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        }

        ObjectAnimator pulseX = ObjectAnimator.ofFloat(avatarFrame, View.SCALE_X, 1f, 1.2f, 1f);
        ObjectAnimator pulseY = ObjectAnimator.ofFloat(avatarFrame, View.SCALE_Y, 1f, 1.2f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(pulseX, pulseY);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(300);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        animatorSet.start();
    }

    private void hideAdFrame() {
        findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
    }

    private void sendHandlerMessage(int msg) {
        try {
            Message uiMsg = new Message();
            uiMsg.obj = msg;
            uiMsg.what = 2;
            if (gameHandler != null) {
                gameHandler.sendMessage(uiMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addJokerCard() {
        if (GamePreferences.getJokerCount() > 0) {
            MeldCardView jokerCard;
            FrameLayout.LayoutParams params;
            params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            jokerCard = new MeldCardView(this);
            jokerCard.setCard("Ex-16", cardHeight, cardWidth);
            dumpLayer.addView(jokerCard, params);
            jokerCard.setX(leftMeldCount / 2);
            jokerCard.setY(leftPoints);

            bottomHand.add(jokerCard);

            GamePreferences.setJokerCount(GamePreferences.getJokerCount() - 1);
            animateRearrange(true, true);
            canMeld = true;
            drawPileLayout.setVisibility(View.GONE);
            if (GamePreferences.getJokerCount() > 0) {
                ((TextView) findViewById(R.id.tvJokerCounter)).setText(String.valueOf(GamePreferences.getJokerCount()));
            } else {
                findViewById(R.id.tvJokerCounter).setVisibility(View.INVISIBLE);
            }
        }
    }

    public synchronized void animateThrow(final int id, final MeldCardView card) {
        if (GameUtils.debugMode) {
            Log.d(logTag, "AnimCardThrow: ");
            Log.d(GameUtils.debugTag, "         ");
            Log.d(GameUtils.debugTag, "         ");
            Log.d(GameUtils.debugTag, " --------------------------------------------------------------------------------------------------------------------- ");
            Log.d(GameUtils.debugTag, "AnimCardThrow: (" + positionName(id) + ")  --------->     " + card);
            Log.d(GameUtils.debugTag, " --------------------------------------------------------------------------------------------------------------------- ");
            Log.d(GameUtils.debugTag, "         ");
            Log.d(GameUtils.debugTag, "         ");
        }

        int[] location = new int[2];
        findViewById(R.id.ivopendeck).getLocationInWindow(location);

        float endX = location[0] - (cardWidth - cardWidth * cardScale) / 2;
        float endY = location[1] - (cardHeight - cardHeight * cardScale) / 2;

        if (card == null) {
            return;
        }

        playSound(SoundManager.cardThrowSound);

        if (id == 0) {

            prepareUserThrow();

            card.bringToFront();
            card.resetState();
            bottomHand.remove(card);

            setCardsEnabled(false);

            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, endX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, endY);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(200);

            if (card.getProperty() == CardType.WildCard) {
                canMeldWild = true;

                // wild cards lie rotated across the discard pile
                ObjectAnimator translateXWild = ObjectAnimator.ofFloat(card, View.X, endX + (cardHeight * cardScale) / 3);
                ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 90);

                set.playTogether(translateXWild, translateY, scaleX, scaleY, rotate);

            } else {
                set.playTogether(translateX, translateY, scaleX, scaleY);
            }

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    undoButton.setVisibility(View.GONE);
                    drawPileLayout.setVisibility(View.GONE);

                    discardedCards.add(card);
                    discardedCards.get(discardedCards.size() - 1).setOnClickListener(cardClickListener);
                    discardedCards.get(discardedCards.size() - 1).bringToFront();

                    refreshLayout();

                    if (meldState == 1) {
                        meldState = 2;
                    }

                    if (!checkRoundEnd()) {
                        sendHandlerMessage(1);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    undoButton.setEnabled(false);
                    isAnimating = false;
                    canDraw = false;
                }
            });
            set.start();
        } else if (id == 1) {
            leftHand.remove(card);
            card.bringToFront();
            card.resetState();
            card.showFront();

            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, endX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, endY);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(10);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(200);

            if (card.getProperty() == CardType.WildCard) {
                canMeldWild = true;
                ObjectAnimator translateXWild = ObjectAnimator.ofFloat(card, View.X, endX + (cardHeight * cardScale) / 3);
                ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 90);

                set.playTogether(translateXWild, translateY, scaleX, scaleY, rotate);
            } else {
                set.playTogether(translateX, translateY, scaleX, scaleY);
            }

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    discardedCards.add(card);
                    discardedCards.get(discardedCards.size() - 1).setOnClickListener(cardClickListener);
                    discardedCards.get(discardedCards.size() - 1).bringToFront();

                    layoutHelper.rearrangeRobotCards(1, false, true);

                    if (!checkRoundEnd()) {
                        if (playerCount == 2) {
                            sendHandlerMessage(0);
                        } else {
                            sendHandlerMessage(2);
                        }
                    }
                }
            });
            set.start();
        } else if (id == 2) {
            topHand.remove(card);

            card.bringToFront();
            card.resetState();
            card.showFront();

            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, endX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, endY);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(10);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(200);

            if (card.getProperty() == CardType.WildCard) {
                canMeldWild = true;

                ObjectAnimator translateXWild = ObjectAnimator.ofFloat(card, View.X, endX + (cardHeight * cardScale) / 3);
                ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 90);

                set.playTogether(translateXWild, translateY, scaleX, scaleY, rotate);
            } else {
                set.playTogether(translateX, translateY, scaleX, scaleY);
            }

            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    discardedCards.add(card);
                    discardedCards.get(discardedCards.size() - 1).setOnClickListener(cardClickListener);
                    discardedCards.get(discardedCards.size() - 1).bringToFront();
                    layoutHelper.rearrangeRobotCards(2, false, true);


                    if (!checkRoundEnd()) {
                        sendHandlerMessage(3);
                    }
                }
            });
            set.start();
        } else if (id == 3) {
            rightHand.remove(card);
            card.bringToFront();
            card.resetState();
            card.showFront();

            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, endX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, endY);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(10);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(200);

            if (card.getProperty() == CardType.WildCard) {
                canMeldWild = true;
                ObjectAnimator translateXWild = ObjectAnimator.ofFloat(card, View.X, endX + (cardHeight * cardScale) / 3);
                ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 90);

                set.playTogether(translateXWild, translateY, scaleX, scaleY, rotate);
            } else {
                set.playTogether(translateX, translateY, scaleX, scaleY);
            }

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    discardedCards.add(card);
                    discardedCards.get(discardedCards.size() - 1).setOnClickListener(cardClickListener);
                    discardedCards.get(discardedCards.size() - 1).bringToFront();

                    layoutHelper.rearrangeRobotCards(3, false, true);

                    if (!checkRoundEnd()) {
                        sendHandlerMessage(0);
                    }
                }
            });
            set.start();
        }
    }

    void fillTopHand(ArrayList<MeldCardView> doubles) {
        if (doubles.size() > 0) {

            if (GameUtils.debugMode) {
                Log.d(logTag, "RR3Top: ");
            }
            placeMeldCards(2, doubles, null, false);

            for (int j = 0; j < doubles.size(); j++) {
                MeldCardView topCard = drawFromStock();

                topHand.add(topCard);

                if (topCard.getPoint() == 0) {
                    doubles.clear();
                    doubles.add(topCard);

                    fillTopHand(doubles);
                    break;
                }
            }
        }
    }

    public void refreshLayout() {
        rearrangeCards(true);
    }

}
