package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cards.CardPileView;
import cards.CardType;
import cards.MeldCardView;
import cards.PlayerData;
import cards.PointList;
import app.dradefen.FreeJokerDialog;
import app.robot.RobotCardLayout;
import app.robot.RobotStrategy;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import app.ui.TableMenuDialog;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.MyImageView;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingCanasta extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {
    public static boolean isDebugMode;
    public static ArrayList<PointList> scoreHistory;
    public static SparseArray<PlayerData> playerSeats;
    public static int selectedMode;
    public static float cardScale = 0.7f;
    public static float smallCardScale = 0.39f;
    public static String screenTag = "__Playing__";
    public static ActivityHandler uiHandler;
    public static ActivityHandler animationScheduler;
    public static int playerCount = 4;

    public int completedCanastaCount;
    public boolean deckOpen;
    public int roundNumber;
    TurnAnimationController turnPileTimer;
    TurnAnimationController turnPileTimer2;
    TurnAnimationController winnerSparkle;
    TurnAnimationController gradientOverlay;
    int gameType;
    public RobotCardLayout layoutHelper;
    long startTime;

    TableMenuDialog discardDialog;
    FreeJokerDialog discardDialog2;

    public TextView statusText;
    public TextView deckCountText;
    public int overlap;

    public ArrayList<CardPileView> ownMelds = new ArrayList<>();
    public ArrayList<CardPileView> oppMelds = new ArrayList<>();

    public String lastMessage = null;

    public ArrayList<MeldCardView> bottomHand = new ArrayList<>();
    public ArrayList<MeldCardView> leftHand = new ArrayList<>();
    public ArrayList<MeldCardView> rightHand = new ArrayList<>();
    public ArrayList<MeldCardView> topHand = new ArrayList<>();
    public ArrayList<MeldCardView> extraCards = new ArrayList<>();

    public int bottomMeldCount = 0;
    public int leftMeldCount = 0;
    public int cardSpacing = 110;

    public ArrayList<MeldCardView> pickedCards = new ArrayList<>();
    public ArrayList<MeldCardView> stagedCards = new ArrayList<>();
    public ArrayList<MeldCardView> stagedWildCards = new ArrayList<>();
    public ArrayList<MeldCardView> heldCard = new ArrayList<>(1);
    ArrayList<ImageView> highlightViews = new ArrayList<>();

    /**
     * Cards of all seats fly out together, because the stagger delay restarts at zero for each
     * seat. Only the last seat's listener triggers the deck, sound and pile steps.
     */
    public void dealInitialCards() {
        findViewById(R.id.ivdeck).setVisibility(View.INVISIBLE);

        playSound(SoundManager.cardDistributeNewSound);

        // Seat 0 animates at full size. From seat 1 on, the scale switches to smallCardScale and
        // stays there for every later seat.
        float currentScale = 1.0f;
        for (int i2 = 0; i2 < playerSeats.size(); i2++) {
            float[] fArr;
            float[] fArr2;
            if (i2 == 0) {
                fArr = getCardPositions(playerSeats.get(0).getCards().size(), true);
                fArr2 = getCardPositions(playerSeats.get(0).getCards().size(), false);
            } else {
                fArr = layoutHelper.getCardPositions(i2, playerSeats.get(i2).getCards(), true);
                fArr2 = layoutHelper.getCardPositions(i2, playerSeats.get(i2).getCards(), false);
                currentScale = smallCardScale;

            }
            int i4 = 0;
            for (int j = 0; j < playerSeats.get(i2).getCards().size(); j++) {
                MeldCardView card = playerSeats.get(i2).getCards().get(j);
                card.bringToFront();
                card.setVisibility(View.VISIBLE);
                ObjectAnimator px = ObjectAnimator.ofFloat(card, View.X, fArr[j]);
                ObjectAnimator py = ObjectAnimator.ofFloat(card, View.Y, fArr2[j]);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, currentScale);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, currentScale);
                ObjectAnimator rot = ObjectAnimator.ofFloat(card, View.ROTATION, 360.0f, 0.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.playTogether(px, py, scaleX, scaleY, rot);
                animatorSet.setDuration(500);
                int i5 = i4 + 1;
                // Each card starts 100 ms after the one before it in the same seat. For example,
                // the 6th card (i4 = 5) starts at 500 ms and finishes at 1000 ms.
                animatorSet.setStartDelay((long) (i4 * 100));

                final int finalI = i2;
                final int finalI2 = j;
                animatorSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // The dealing sound is stopped one card before the last card of the last
                        // seat lands.
                        if (finalI == playerCount - 1 && finalI2 == playerSeats.get(finalI).getCards().size() - 2) {
                            SoundManager.getInstance(PlayingCanasta.this).stopSound();
                        }
                        // The pile animation and deck counter appear only when the last card of
                        // the last seat ends. If that seat has no cards, this branch never runs.
                        if (finalI == playerCount - 1 && finalI2 == playerSeats.get(finalI).getCards().size() - 1) {
                            animatePileIn();
                            deckCountText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The deck image comes back into view when the fifth-from-last card of the
                        // last seat starts moving. That seat needs at least 5 cards for this to
                        // fire.
                        if (finalI == playerCount - 1 && finalI2 == playerSeats.get(finalI).getCards().size() - 5) {
                            findViewById(R.id.ivdeck).setVisibility(View.VISIBLE);
                        }

                    }
                });
                animatorSet.start();
                i4 = i5;
            }
        }
    }

    /**
     * Lays out the bottom hand face up and disables clicks on it. Rotation is reset to 0 instead
     * of spinning from 360, so this runs without the dealing spin.
     */
    public void dealHand() {
        float currentScale = 1.0f;
        float[] fArr = getCardPositions(bottomHand.size(), true);
        float[] fArr2 = getCardPositions(bottomHand.size(), false);

        int i2 = 0;
        while (i2 < bottomHand.size()) {
            MeldCardView card = bottomHand.get(i2);

            card.bringToFront();
            card.setVisibility(View.VISIBLE);
            card.setClickable(false);
            card.bindCardImages();
            ObjectAnimator px = ObjectAnimator.ofFloat(card, View.X, fArr[i2]);
            ObjectAnimator py = ObjectAnimator.ofFloat(card, View.Y, fArr2[i2]);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, currentScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, currentScale);
            ObjectAnimator rot = ObjectAnimator.ofFloat(card, View.ROTATION, 0.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(px, py, scaleX, scaleY, rot);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(450);
            animatorSet.start();
            i2++;
        }
    }

    void setupPlayer(int i2) {
        // Seat indices map to views in the order bottom, left, top, right. So index 3 is the right
        // seat and index 2 is the top seat.
        int[] iArr = {R.id.ivProfileBottom, R.id.ivProfileLeft, R.id.ivProfileTop, R.id.ivProfileRight};
        int[] iArr3 = {R.id.tvBottomUsername, R.id.tvLeftUsername, R.id.tvTopUsername, R.id.tvRightUsername};
        int[] iArr4 = {R.id.tvBottomUsercoin, R.id.tvLeftUsercoin, R.id.tvTopUsercoin, R.id.tvRightUsercoin};

        MyImageView img = (MyImageView) findViewById(iArr[i2]);
        TextView tv = (TextView) findViewById(iArr3[i2]);
        TextView tv2 = (TextView) findViewById(iArr4[i2]);

        playerSeats.put(
                i2, new PlayerData(
                        this, i2,
                        img,
                        tv,
                        tv2
                )
        );
        // One shuffled index list is used for both name and avatar, so the two stay paired. It is
        // indexed by seat number, so cardImageIds must have more entries than there are seats.
        ArrayList<Integer> array = new ArrayList<>();
        for (int i = 0; i < GameUtils.cardImageIds.length; i++) {
            array.add(i);
        }
        Collections.shuffle(array);
        // Seat 0 gets no name, avatar, coins or card list here, so it keeps what the PlayerData
        // constructor gives it.
        if (i2 != 0) {
            // Robot coins are a random factor from 25 to 49 multiplied by startTime.
            playerSeats.get(i2).setCoins((new Random().nextInt(25) + 25) * startTime);
            playerSeats.get(i2).setUserName(GameUtils.playerNames[array.get(i2)].toUpperCase());
            playerSeats.get(i2).setAvatar(GameUtils.cardImageIds[array.get(i2)]);
            if (i2 == 2) {
                final ArrayList<MeldCardView> createCards = topHand;
                playerSeats.get(i2).setCards(createCards);
            } else if (i2 == 1) {
                final ArrayList<MeldCardView> createCards = leftHand;
                playerSeats.get(i2).setCards(createCards);
            } else {
                final ArrayList<MeldCardView> createCards = rightHand;
                playerSeats.get(i2).setCards(createCards);
            }
        }
    }

    /**
     * Sorts in ascending rank order. Any exception is printed and swallowed, so the list may be
     * left partly sorted.
     */
    public void sortByRank(ArrayList<MeldCardView> arrayList) {
        try {
            Collections.sort(arrayList, new Comparator<MeldCardView>() {
                @Override
                public int compare(MeldCardView o1, MeldCardView o2) {
                    if (o1.getRank() > o2.getRank()) {
                        return 1;
                    } else if (o1.getRank() < o2.getRank()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MeldCardView buildMeldPlan(int i, ArrayList<MeldCardView> list, ArrayList<CardPileView> list2) {
        return new RobotStrategy(this).cardToThrow(i, list, list2);
    }

    // Keeps drawing from the stock while the drawn card has no points or is wild.
    void processTurn(final MeldCardView card) {
        if (card.getPoint() == 0 || card.getProperty() == CardType.WildCard) {
            MeldCardView createCards = drawFromStock();
            animateCardToPile(createCards);
            processTurn(createCards);
        } else {
            // endTurn runs only when uiHandler exists. If it is null, the turn silently stops
            // here.
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {

                    @Override
                    public void run() {
                        endTurn();
                    }
                }, 750L);
            }
        }
    }

    void endTurn() {

        // Top and right hands are checked for emptiness because a two-player game leaves them
        // empty. Left and bottom are always processed.
        if (topHand.size() > 0) {
            fillTopHand(getRedThrees(topHand));
        }
        if (rightHand.size() > 0) {
            rearrangeRight(getRedThrees(rightHand));
        }
        rearrangeLeft(getRedThrees(leftHand));
        rearrangeBottom(getRedThrees(bottomHand));
        // dealHand runs at 400 ms and startGame at 1000 ms. The handler delays set this order.
        if (animationScheduler != null) {
            animationScheduler.postDelayedOrQueue(new Runnable() {

                @Override
                public void run() {
                    dealHand();
                }
            }, 400L);
        }
        if (uiHandler != null) {
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    startGame(new GameEventCallbacks() {

                        @Override
                        public void onStart() {
                            super.onStart();

                            // Passes the next seat to the handler. With 2 players it alternates
                            // between 0 and 1. Otherwise it wraps from 3 back to 0.
                            if (playerCount == 2) {
                                sendHandlerMessage(bottomMeldCount != 1 ? 1 : 0);
                            } else {
                                int i = bottomMeldCount;
                                sendHandlerMessage(i != 3 ? i + 1 : 0);
                            }
                        }
                    });
                }
            }, 1000L);
        }
    }

    public void clearHighlights() {
        for (int i = 0; i < highlightViews.size(); i++) {
            ImageView view = highlightViews.get(i);
            view.setImageResource(0);
            view.setVisibility(View.INVISIBLE);
            ((ObjectAnimator) view.getTag()).cancel();
            view.setTag(null);
        }
        highlightViews.clear();
    }

    // Shows a meld hint for the cards currently picked or staged by the player.
    void refreshMeldHint() {
        // Old highlights are cleared first, so each call shows at most the hints added below.
        clearHighlights();
        if (pickedCards.size() > 0) {
            if (stagedCards.size() > 0) {
                ArrayList<MeldCardView> wildCards = new ArrayList<>();
                ArrayList<MeldCardView> naturalCards = new ArrayList<>();
                MeldCardView threeCard = null;
                for (int i = 0; i < stagedCards.size(); i++) {
                    if (stagedCards.get(i).getProperty() == CardType.WildCard) {
                        wildCards.add(stagedCards.get(i));
                    } else if (stagedCards.get(i).getRank() == 3) {
                        threeCard = stagedCards.get(i);
                    } else {
                        naturalCards.add(stagedCards.get(i));
                    }
                }
                if (stagedWildCards.size() > 0) {
                    wildCards.addAll(stagedWildCards);
                }
                // Before the deck is open, and outside debug mode, one staged natural matching the
                // picked card is enough. After it opens, at least two naturals of the picked rank
                // are required.
                if (!deckOpen && !isDebugMode) {
                    if (naturalCards.size() > 0) {
                        if (pickedCards.get(0).getRank() == naturalCards.get(0).getRank()) {
                            showMeldHint(naturalCards.get(0), wildCards.size(), naturalCards.size() + pickedCards.size(), true);
                        }
                    } else if (wildCards.size() > 0 && threeCard == null) {
                        showMeldHint(pickedCards.get(0), wildCards.size(), pickedCards.size(), true);
                    }
                } else if (naturalCards.size() >= 2 && pickedCards.get(0).getRank() == naturalCards.get(0).getRank()) {
                    showMeldHint(naturalCards.get(0), wildCards.size(), naturalCards.size() + pickedCards.size(), true);
                }
            } else {
                // When no cards are staged, there is no hint once the deck is open or in debug
                // mode.
                if (deckOpen || isDebugMode) {
                    return;
                }
                if (stagedWildCards.size() > 0 && stagedCards.size() <= 0) {
                    showMeldHint(pickedCards.get(0), stagedWildCards.size(), pickedCards.size(), true);
                } else if (stagedWildCards.size() <= 0 && stagedCards.size() <= 0) {
                    showMeldHint(pickedCards.get(0), stagedWildCards.size(), pickedCards.size(), true);
                }
            }
        } else if (stagedCards.size() > 0 && stagedWildCards.size() > 0) {
            showMeldHint(stagedCards.get(0), stagedWildCards.size(), stagedCards.size(), false);
        } else if (stagedWildCards.size() > 0 && stagedCards.size() <= 0) {
            showMeldHint(stagedWildCards.get(0), stagedWildCards.size(), stagedCards.size(), false);
        } else if (stagedCards.size() > 0 && stagedWildCards.size() <= 0) {
            showMeldHint(stagedCards.get(0), stagedWildCards.size(), stagedCards.size(), false);
        }
    }

    public void showMelds(ArrayList<MeldCardView> list, int i) {
        layoutMelds(i, list, false);
    }

    // Collects cards that can be laid off onto existing melds without overfilling them.
    ArrayList<MeldCardView> findCardsToAddToMelds(ArrayList<MeldCardView> cards, int idx) {
        ArrayList<MeldCardView> findNav = new ArrayList<>();
        int i5;

        // Seat 2 always draws from topHand, whatever list is passed in.
        if (idx == 2) {
            int i7 = 0;
            while (i7 < ownMelds.size()) {
                CardPileView pile = ownMelds.get(i7);
                int limit = pile.getCards().size();
                int i9 = 0;

                // Piles whose extra points equal 3 are never extended. Every other pile is filled
                // to at most 7 cards.
                if (pile.getExtraPoints() != 3) {

                    if (pile.getCards().size() < 7) {

                        while (i9 < topHand.size() && limit < 7) {
                            // A card is added only while the selected count plus 5 is below the
                            // hand size, so at least 5 cards always stay in hand. For example,
                            // with 10 cards at most 4 are chosen.
                            if (pile.getExtraPoints() == topHand.get(i9).getRank() && findNav.size() + 5 < topHand.size()) {
                                findNav.add(topHand.get(i9));
                                limit++;
                            }
                            i9++;
                        }
                    }
                }
                i7++;
            }
        } else {
            // In two-player mode, a pile can be extended only when it holds 5 or 6 cards, or when
            // its extra points equal 14. This mode has no 5-card reserve.
            if (playerCount == 2) {
                int i10 = 0;
                while (i10 < oppMelds.size()) {
                    CardPileView pile = oppMelds.get(i10);
                    int limit = pile.getCards().size();
                    int i11 = 0;
                    if (pile.getExtraPoints() != 3) {

                        if (pile.getCards().size() < 7) {
                            if (pile.getCards().size() == 6 || pile.getCards().size() == 5) {
                                i5 = 1;
                            } else
                                i5 = pile.getExtraPoints() == 14 ? 1 : 0;
                            if (i5 != 0) {
                                while (i11 < cards.size() && limit < 7) {
                                    if (pile.getExtraPoints() == cards.get(i11).getRank()) {
                                        findNav.add(cards.get(i11));
                                        limit++;

                                    }
                                    i11++;
                                }
                            }
                        }
                    }
                    i10++;
                }
            } else {
                int i12 = 0;
                while (i12 < oppMelds.size()) {
                    CardPileView pile = oppMelds.get(i12);
                    int limit = pile.getCards().size();
                    int i13 = 0;
                    if (pile.getExtraPoints() != 3) {
                        // With more players, every pile under 7 cards is eligible. The else branch
                        // only applies to piles of 7 or more, which the loop limit then skips.
                        if (pile.getCards().size() <= 6) {
                            i5 = 1;
                        } else
                            i5 = pile.getExtraPoints() == 14 ? 1 : 0;
                        if (i5 != 0) {
                            // limit <= 6 lets a pile grow to 7 cards. The size check keeps at
                            // least 5 cards in the passed hand, as in seat 2.
                            while (i13 < cards.size() && limit <= 6) {
                                if (pile.getExtraPoints() == cards.get(i13).getRank() && findNav.size() + 5 < cards.size()) {
                                    findNav.add(cards.get(i13));
                                    limit++;

                                }
                                i13++;
                            }
                        }
                    }
                    i12++;
                }
            }
        }
        return findNav;
    }

    public void displayMelds(ArrayList<MeldCardView> list, int i, boolean z) {
        layoutMelds(i, list, z);
    }

    /**
     * Hides all four turn and overlay animations. Every controller must already be created before
     * this is called.
     */
    public void releaseDecks() {
        gradientOverlay.hideTurnAnimation();
        turnPileTimer.hideTurnAnimation();
        turnPileTimer2.hideTurnAnimation();
        winnerSparkle.hideTurnAnimation();
    }
}
