package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cards.CardMove;
import cards.CardPileView;
import cards.CardType;
import cards.MeldCardView;
import app.robot.RobotCardLayout;
import app.robot.RobotPlayer;
import cards.table.GameTable;
import app.util.ActivityHandler;
import app.dradefen.FreeJokerDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utility.GameUtils;
import utility.GamePreferences;
import utility.PulseFadeAnimator;
import utility.SoundManager;

public class PlayingCanasta  extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {

    GameTable deck;
    public static int cW;
    public static int cH;
    public boolean canGoOut = false;
    public boolean canEndRound = false;
    public ArrayList<CardMove> canastaList=new ArrayList<>();

    FreeJokerDialog cardDealer2;

    public FrameLayout tableLayout;
    public FrameLayout frmCardArea;
    public TextView pointsLabel;
    FrameLayout drawPileLayout;
    public TextView deckCountText;

    public int bottomScore;
    MessagePopup alertDialog;
    public RobotCardLayout layoutHelper;

    MagicCoinPopup activityHelper;

    public ArrayList<CardPileView> ownMelds = new ArrayList<>();
    public ArrayList<CardPileView> oppMelds = new ArrayList<>();
    public ArrayList<MeldCardView> bottomHand = new ArrayList<>();
    public ArrayList<MeldCardView> leftHand = new ArrayList<>();
    // deck card set
    public ArrayList<MeldCardView> deckCards = new ArrayList<>();
    public ArrayList<MeldCardView> rightHand = new ArrayList<>();
    public ArrayList<MeldCardView> topHand = new ArrayList<>();
    public int leftPoints = 0;
    public int completedCanastaCount;
    public int meldState = 0;
    public ArrayList<MeldCardView> discardPile = new ArrayList<>();
    public ArrayList<MeldCardView> pendingCards = new ArrayList<>();
    public ArrayList<MeldCardView> extraCards = new ArrayList<>();
    public ArrayList<MeldCardView> bottomMelds = new ArrayList<>(1);
    public boolean isBottomTurn = false;
    public boolean canMeld;
    public static boolean canMeldWild;

    public static String logTag = "__Playing__";


    public FrameLayout framesLayout;
    public FrameLayout dumpLayer;

    private ImageView undoButton;

    int gameType;
    RobotPlayer cardDealer = null;
    public int meldStage = 1;
    public int pileIndex = 0;
    ArrayList<ImageView> hintViews = new ArrayList<>();
    PulseFadeAnimator bottomIdleTimer;
    PulseFadeAnimator leftIdleTimer;
    PulseFadeAnimator overAnimC;
    PulseFadeAnimator overAnimD;
    boolean dealInProgress = false;
    private boolean isDrawing = false;
    public static ActivityHandler uiHandler;
    public static ActivityHandler animHandler;
    public static ActivityHandler animationScheduler;
    public static int playerCount = 4;
    public static int requiredCanastas = 1;
    static public float cardScale = 0.7f;
    final int handLimit;
    long startTime;
    boolean hasFocus;

    /**
     * Wild cards performing on frame.
     */
    void hitWildCardOnMeld(int side, ArrayList<MeldCardView> openCards) {
        if (GameUtils.soundEnabled)
            Log.d(GameUtils.gdTag,"hitWildCardOnMeld:    " + positionName(side) + "     --->     " + openCards);

        ArrayList<MeldCardView> wildList = new ArrayList<>();
        for (int k = 0; k < openCards.size(); k++) {
            if (openCards.get(k).getProperty() == CardType.WildCard)
                wildList.add(openCards.get(k));
        }
        sortByRank2(wildList);
        // Wild cards are only placed on melds once the stock has six or fewer cards and more than
        // three cards are still open; otherwise the whole set goes straight to the normal meld
        // plan below.
        if (!wildList.isEmpty() && deckCards.size() <= 6 && openCards.size() > 3) {
            ArrayList<CardPileView> meldList = side == 2 ? ownMelds : oppMelds;
            ArrayList<CardPileView> sortedList = new ArrayList<>(meldList);
            // Sorts a copy so the largest melds are tried first; the comparator flips the natural
            // size order with the trailing -1, so a 6-card meld is offered a wild before a 3-card
            // one.
            Collections.sort(sortedList, new Comparator<CardPileView>() {
                @Override
                public int compare(CardPileView rhs, CardPileView lhs) {
                    return Integer.valueOf(rhs.getCards().size()).compareTo(lhs.getCards().size()) * -1;
                }
            });

            for (int i = 0; i < sortedList.size(); i++) {
                // A meld takes a wild only if its extra points are not 3, it has fewer than 7
                // cards (not yet a canasta) and it holds at most two wilds, so one more wild keeps
                // it at three or fewer.
                if (sortedList.get(i).getExtraPoints() != 3  && sortedList.get(i).getCards().size() < 7 && sortedList.get(i).getWildCount() <= 2) {
                    // The target is looked up in the live list, not the sorted copy, so the card
                    // is added to the meld object the side really owns.
                    CardPileView frame = meldList.get(meldList.indexOf(sortedList.get(i)));

                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag,"hitWildCardOnMeld:    FrameRank:- " + frame.getExtraPoints() + "     --->     " + wildList.get(0));

                    frame.addCard(wildList.get(0));
                    // Removes the same card from both lists at once: the wild leaves the working
                    // list and the open cards together.
                    openCards.remove(wildList.remove(0));
                    if (side == 2) {
                        frame.arrangeTopCards(side);
                    } else {
                        frame.arrangeBottomCards(side);
                    }

                    // Places one wild per call and re-enters after 600 ms, so each placement gets
                    // its own animation; the return stops this pass from also reaching the meld
                    // plan below.
                    if (animationScheduler != null) {
                        animationScheduler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                hitWildCardOnMeld(side, openCards);
                            }

                        }, 600);
                    }
                    return;
                }
            }
        }
        // Reached once no meld can take a wild; the delay scales with the stored float setting, so
        // a value of 0.5 waits 650 ms.
        if (uiHandler != null) {
            uiHandler.postDelayedOrQueue(new Runnable() {

                @Override
                public void run() {
                    ArrayList<CardPileView> meldList = side == 2 ? ownMelds : oppMelds;
                    MeldCardView card = buildMeldPlan(side, openCards, meldList);
                    animateThrow(side, card);
                }

            }, (long) (GamePreferences.getFloatScore() * 1300.0F));
        }
    }

    /**
     * Lets the robot at the given side go out when it can, otherwise lays down its melds.
     *
     * @param side position of player
     * @param go   whether a new robot move has to be set up first
     */
    public void startMeld(int side, boolean go) {
        // When go is false, the robot built by the last call with go set to true is reused, so
        // that earlier call must have happened or cardDealer is still null.
        if (go) {
            cardDealer = new RobotPlayer(this, side, getPileForIndex(side), side == 2 ? ownMelds : oppMelds);
            if (cardDealer.isGoingOutPossible()) {
                cardDealer.performGoingOut();
            } else {
                showMelds(getPileForIndex(side), side);
            }
        } else {
            cardDealer.performGoingOut();
        }
    }

    ArrayList<MeldCardView> getRedThrees(ArrayList<MeldCardView> cards) {
        ArrayList<MeldCardView> redThrees = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getProperty() == CardType.RedThree)
                redThrees.add(cards.get(i));
        }
        return redThrees;
    }

    /**
     * Undoes the recorded moves newest first, so each meld is put back in the state it had before
     * the later moves touched it.
     */
    void undoPendingMelds() {
        if (canastaList.size() > 0) {
            CardPileView frame = null;
            playSound(SoundManager.buttonClickSound);
            for (int i = canastaList.size() - 1; i >= 0; i--) {
                frame = canastaList.get(i).getPile();
                ArrayList<MeldCardView> undoList = canastaList.get(i).getFromCards();
                ArrayList<MeldCardView> meldList = canastaList.get(i).getToCards();
                boolean canRemove = false;
                // If the meld holds exactly the cards this move added, the move created it, so its
                // whole view is detached and the meld is dropped after the cards go back.
                if (frame.getCards().size() == undoList.size()) {
                    frame.getHouseView().setVisibility(View.GONE);
                    frame.removeView(frame.getHouseView());
                    ((ViewManager) frame.getParent()).removeView(frame);
                    canRemove = true;
                }
                if (meldState != 2) {
                    meldState = 0;
                }
                if (meldList.size() > 0) {
                    // The last taken card is left out of the cards that return to the hand; it is
                    // removed from the meld and handled with the taken cards further down.
                    undoList.remove(meldList.get(meldList.size() - 1));
                    MeldCardView card = meldList.get(0);
                    // When the first taken card is a red three or wild, red threes are pulled from
                    // the first own meld, and that meld is removed too if it ends up empty.
                    if (card.getProperty() == CardType.RedThree ||
                            card.getProperty() == CardType.WildCard) {
                        CardPileView frameView = ownMelds.get(0);
                        for (int j = 0; j < meldList.size(); j++) {
                            if (meldList.get(j).getProperty() == CardType.RedThree) {
                                frameView.removeCard(meldList.get(j));

                            }
                        }
                        if (frameView.getCards().size() <= 0) {
                            frameView.getHouseView().setVisibility(View.GONE);
                            frameView.removeView(frameView.getHouseView());
                            ((ViewManager) frameView.getParent()).removeView(frameView);
                            ownMelds.remove(frameView);
                        }
                    }
                    discardPile.clear();

                }
                for (int j = 0; j < undoList.size(); j++) {
                    // Each returned card is inserted at its rank position so the hand stays sorted
                    // without a full re-sort.
                    int index = indexInSortedList(bottomHand, undoList.get(j));
                    bottomHand.add(index, undoList.get(j));
                }
                if (meldList.size() > 0) {
                    frame.removeCard(meldList.get(meldList.size() - 1));
                    bottomHand.removeAll(meldList);
                    rearrangeOpenDeck(meldList);
                }
                frame.removeCards(undoList);
                if (canRemove)
                    ownMelds.remove(frame);
                else
                    updateMeldTotals(frame);

            }
            // Both meld scales go back to 0.7 because the layout after an undo assumes the default
            // card size.
            CardPileView.lowerScale = 0.7f;
            CardPileView.upperScale = 0.7f;
            // With no own melds left, the meld stage and shown score reset to their starting
            // values.
            if (ownMelds.size() == 0) {
                meldStage = 1;
                bottomScore = 0;
                pointsLabel.setText("0");
            } else {
                frame.layoutTopCards(0, false, true);
            }
            isDrawing = false;
            canastaList.clear();
            refreshLayout();
            clearTurnIndicators();
            // Extra cards join the pending ones so that every selected card loses its tint before
            // both lists are emptied.
            pendingCards.addAll(extraCards);
            extraCards.clear();
            for (int i = 0; i < pendingCards.size(); i++) {
                pendingCards.get(i).resetTint();
            }
            undoButton.setVisibility(View.GONE);
            pendingCards.clear();
        }
    }

    // Flags which side ran out of cards and schedules the end of the round when play cannot go on.
    boolean checkRoundEnd() {
        // Stays true unless some player still holds cards and the stock is not empty; a true
        // result schedules endRound.
        boolean gameEnd = true;
        if (playerCount == 2) {
            // In a two-player game only the left and bottom hands count; an empty bottom hand
            // returns at once without scheduling endRound, leaving canEndRound for the caller.
            if (leftHand.size() <= 0) {
                canGoOut = true;
            } else {
                if (bottomHand.size() <= 0) {
                    canEndRound = true;
                    return true;
                }
                if (deckCards.size() > 0) {
                    gameEnd = false;
                }
            }

        } else if (rightHand.size() <= 0) {
            canGoOut = true;
        } else if (leftHand.size() <= 0) {
            canGoOut = true;
        } else if (topHand.size() <= 0) {
            canEndRound = true;
        } else {
            if (bottomHand.size() <= 0) {
                canEndRound = true;
                return true;
            }
            if (deckCards.size() > 0) {
                gameEnd = false;
            }
        }
        if (gameEnd) {
            if (animHandler != null) {
                animHandler.postOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        endRound();

                    }
                });
            }
        }
        return gameEnd;
    }

    void discardPendingCards() {
        // Only the last selected card is thrown; the others are simply untinted and deselected.
        animateThrow(0, pendingCards.get(pendingCards.size() - 1));
        for (MeldCardView card : pendingCards) {
            card.resetTint();
        }
        pendingCards.clear();
    }

    /**
     * Returns true, and clears the selection, when the pending cards would empty the hand while
     * fewer canastas than required are complete and the target meld would still have fewer than 7
     * cards.
     */
    public boolean blocksGoingOut(CardPileView pendFrame) {
        if (completedCanastaCount < requiredCanastas) {
            int frameCardCount;
            if (pendFrame != null) {
                frameCardCount = pendFrame.getCards().size();
            } else {
                if (pendingCards.size() > 0) {
                    // With no meld given, the meld matching the last selected card gives the size
                    // used for the 7-card check.
                    pendFrame = findMatchingMeld(pendingCards.get(pendingCards.size() - 1));
                }
                frameCardCount = pendFrame != null ? pendFrame.getCards().size() : 0;
            }

            if (pendingCards.containsAll(bottomHand)) {
                // A non-empty discard pile means going out through a pickup, which this check
                // never blocks.
                if (discardPile.size() > 0) {
                    return false;
                }
                if (frameCardCount + pendingCards.size() < 7) {
                    for (MeldCardView card : pendingCards) {
                        card.resetTint();
                    }
                    pendingCards.clear();
                    clearTurnIndicators();
                    if (requiredCanastas == 2) {
                        showNotification("You cannot go until you have two completed canasta. Please, press undo button");
                    } else {
                        showNotification("You cannot go until you have a completed canasta. Please, press undo button");
                    }
                    if (!canastaList.isEmpty()) {
                        undoButton.setVisibility(View.VISIBLE);
                        undoButton.setEnabled(true);
                    }
                    if (!canMeld)
                        drawPileLayout.setVisibility(View.VISIBLE);
                    return true;
                }
            }
        }
        return false;
    }

    public void sortFramesByRank(ArrayList<CardPileView> frames) {
        try {
            Collections.sort(frames, new Comparator<CardPileView>() {


                @Override
                public int compare(CardPileView frame1, CardPileView frame2) {
                    // Sorts by extra points, highest first; melds with equal points keep their
                    // relative order.
                    if (frame1.getExtraPoints() < frame2.getExtraPoints())
                        return 1;
                    else if (frame1.getExtraPoints() > frame2.getExtraPoints())
                        return -1;
                    return 0;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkPlayerTurn(boolean showNotify) {
        if (!isBottomTurn && showNotify) {
            showNotification("It's not your turn, please wait for your turn");
        }
        return isBottomTurn;
    }

    public void applyPendingMeld(CardPileView frame) {
        ArrayList<MeldCardView> wildCards = new ArrayList<>();
        pendingCards.addAll(extraCards);
        extraCards.clear();
        for (int i = 0; i < pendingCards.size(); i++) {
            if (pendingCards.get(i).getProperty() == CardType.WildCard)
                wildCards.add(pendingCards.get(i));
        }
        if (frame != null) {
            // Only a selection made up entirely of wild cards goes through the limits below;
            // anything else, a meld with extra points 3, an empty selection or a non-empty discard
            // pile goes to the ordinary meld path.
            if (wildCards.size() != pendingCards.size() ||
                    frame.getExtraPoints() == 3 || pendingCards.size() <= 0 || discardPile.size() > 0) {
                onMeldSelected(frame);
            } else {
                int wildCount = frame.getWildCount();
                // Wild limits by the wilds already in the meld: none allows up to 3; one allows 1
                // on a 3-card meld and 2 on a larger one; two allows none on a 4-card meld and 1
                // on a larger one. A meld with extra points -1 depends only on canMeldWild.
                boolean valid = frame.getExtraPoints() == -1 ? canMeldWild :
                        (wildCount == 0 && wildCards.size() <= 3) ||
                        (wildCount == 1 && ((frame.getCards().size() == 3 && wildCards.size() <= 1) || (frame.getCards().size() > 3 && wildCards.size() <= 2))) ||
                        (wildCount == 2 && ((frame.getCards().size() == 4 && wildCards.size() <= 0) || (frame.getCards().size() > 4 && wildCards.size() <= 1)));
                if (!valid || wildCards.size() <= 0)
                    onMeldSelected(frame);
                else {

                    // Stops the move when it would empty the hand while the canastas still fall
                    // short; the meld counts as one new canasta only if it grows from under 7 to
                    // at least 7 cards.
                    if ((bottomHand.size() - wildCards.size()) == 0 && (completedCanastaCount + ((frame.getCards().size() >= 7 || frame.getCards().size() + pendingCards.size() < 7) ? 0 : 1)) < requiredCanastas) {

                        int x = frame.getCards().size() >= 7 || frame.getCards().size() + pendingCards.size() < 7 ? 0 : 1;
                        if ((completedCanastaCount + x) >= requiredCanastas)
                            showNotification("Invalid Meld");
                        else if (requiredCanastas == 2) {
                            showNotification("You cannot go until you have two completed canasta. Please, press undo button");
                        } else {
                            showNotification("You cannot go until you have a completed canasta. Please, press undo button");
                        }
                    } else {
                        // The move is recorded before cards move, so undoPendingMelds can reverse
                        // it.
                        canastaList.add(new CardMove(pendingCards, frame, bottomMelds));

                        for (int i = 0; i < pendingCards.size(); i++) {
                            frame.addCard(pendingCards.get(i));
                        }
                        bottomHand.removeAll(pendingCards);
                        frame.layoutTopCards(0, true, true);
                        undoButton.setVisibility(View.VISIBLE);
                        clearTurnIndicators();
                        pendingCards.clear();
                    }
                }

            }
        }
    }

    public MeldCardView drawFromStock() {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "GenerateCardimage: ");
        // An empty stock returns null, so callers must check for it; taking the last card also
        // hides the deck image.
        if (deckCards.size() == 0) {
            return null;
        } else if (deckCards.size() == 1) {
            findViewById(R.id.ivdeck).setVisibility(View.INVISIBLE);
        }


        playSound(SoundManager.cardThrowSound);
        // Cards are dealt from the end of the list.
        MeldCardView card = deckCards.get(deckCards.size() - 1);
        deckCards.remove(card);
        deckCountText.setText(deckCards.size() + "");
        card.setVisibility(View.VISIBLE);
        return card;
    }

    public int sumPoints(ArrayList<MeldCardView> cards) {
        int sum = 0;
        for (int i = 0; i < cards.size(); i++) {
            sum = sum + cards.get(i).getPoint();
        }
        return sum;
    }

    void showGameOver(boolean wonIt, boolean gameEnd) {
        BaseGameActivity.setViewEnabled(findViewById(R.id.frmfirst), false);
        if (GameUtils.soundEnabled) {
            Log.d(GameUtils.gdTag, "setAnimForOver:     ---------->      " + wonIt);
            Log.d(GameUtils.gdTag, "setAnimForOver:     ---------->      " + wonIt);
        }
        dealInProgress = true;
        dismissDialogs(true);

        if (wonIt) {
            playSound(SoundManager.gameWinSound);
        } else {
            playSound(SoundManager.roundEndSound);
        }

        if (wonIt) {
            if (playerCount == 2) {
                if (gameEnd) {
                    bottomIdleTimer.startAnimation();
                } else {
                    leftIdleTimer.startAnimation();
                }
            } else {
                if (gameEnd) {
                    bottomIdleTimer.startAnimation();
                    overAnimC.startAnimation();
                } else {
                    leftIdleTimer.startAnimation();
                    overAnimD.startAnimation();
                }
            }
        }
        hideNativeAd();
        hasFocus=false;
        findViewById(R.id.frmOverAnim).setVisibility(View.VISIBLE);

        final ImageView win_Round_Game_img = (ImageView) findViewById(R.id.ivwin_Round_Game);
        final ImageView won_lost_img = (ImageView) findViewById(R.id.ivwin_won_lost);


        undoButton.setVisibility(View.GONE);
        if (wonIt && gameEnd) {
            // A game win adds startTime times two to the earned coins; 100 gives 200.
            HomeScreen.earnedCoins += startTime * 2L;
            findViewById(R.id.ivwin_won_lost).setVisibility(View.VISIBLE);
            findViewById(R.id.ivwin_Round_Game).setVisibility(View.VISIBLE);
            findViewById(R.id.frmOverAnim).setVisibility(View.VISIBLE);
            win_Round_Game_img.setImageResource(R.drawable.iv_game_over);
            won_lost_img.setImageResource(R.drawable.iv_you_won);

            ObjectAnimator winroundX = ObjectAnimator.ofFloat(won_lost_img,
                    View.SCALE_X, 0.7f, 1.2f);

            ObjectAnimator winroundY = ObjectAnimator.ofFloat(won_lost_img,
                    View.SCALE_Y, 0.7f, 1.2f);
            ObjectAnimator overgameX = ObjectAnimator.ofFloat(win_Round_Game_img,
                    View.SCALE_X, 0.7f, 1.2f);

            ObjectAnimator overgameY = ObjectAnimator.ofFloat(win_Round_Game_img,
                    View.SCALE_Y, 0.7f, 1.2f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(winroundX, winroundY, overgameX, overgameY);
            animSet.setInterpolator(new BounceInterpolator());
            animSet.setDuration(450);

            animSet.addListener(new RoundEndListener(this, gameEnd));
            animSet.start();
        } else {
            findViewById(R.id.ivwin_Round_Game).setVisibility(View.VISIBLE);
            findViewById(R.id.frmOverAnim).setVisibility(View.VISIBLE);
            if (wonIt && !gameEnd) {
                findViewById(R.id.ivwin_won_lost).setVisibility(View.VISIBLE);
                win_Round_Game_img.setImageResource(R.drawable.iv_game_over);
                won_lost_img.setImageResource(R.drawable.iv_you_lost);
            } else {
                findViewById(R.id.ivwin_won_lost).setVisibility(View.GONE);
                win_Round_Game_img.setImageResource(R.drawable.iv_round_over);
            }
            ObjectAnimator winroundX = ObjectAnimator.ofFloat(win_Round_Game_img,
                    View.SCALE_X, 0.7f, 1.2f);

            ObjectAnimator winroundY = ObjectAnimator.ofFloat(win_Round_Game_img,
                    View.SCALE_Y, 0.7f, 1.2f);
            ObjectAnimator overgameX = ObjectAnimator.ofFloat(won_lost_img,
                    View.SCALE_X, 0.7f, 1.2f);

            ObjectAnimator overgameY = ObjectAnimator.ofFloat(won_lost_img,
                    View.SCALE_Y, 0.7f, 1.2f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(winroundX, winroundY, overgameX, overgameY);
            animSet.setInterpolator(new BounceInterpolator());
            animSet.setDuration(450);

            animSet.addListener(new RoundEndListenerWithFlag(this, wonIt, gameEnd));
            animSet.start();
        }
    }

    public CardPileView addFrame(ArrayList<MeldCardView> wildCards, boolean makePending) {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "GenerateFrame: ");
        sortByRank2(wildCards);
        CardPileView frame = new CardPileView(this, makePending);
        frame.setVisibility(View.VISIBLE);
        framesLayout.addView(frame);
        MeldCardView card = wildCards.get(wildCards.size() - 1);
        card.setVisibility(View.VISIBLE);
        // A meld opened with a wild card while wild melds are allowed gets extra points of -1;
        // otherwise it keeps the rank of the last card after sorting.
        frame.setExtraPoints(card.getProperty() == CardType.WildCard && canMeldWild ? -1 : card.getRank());
        // Melds whose leading card scores 0 points go to the front of the list, all others to the
        // back.
        if (card.getPoint() == 0) {
            if (makePending) {
                ownMelds.add(0, frame);
            } else {
                oppMelds.add(0, frame);
            }
        } else {
            if (makePending) {
                ownMelds.add(frame);
            } else {
                oppMelds.add(frame);
            }
        }
        return frame;
    }

    public void tintCard(MeldCardView cardView) {
        cardView.applyTint(PorterDuff.Mode.MULTIPLY, MeldCardView.CardTint.Green);
    }

    public MeldCardView createDumpCard() {
        MeldCardView cardView = new MeldCardView(this);
        cardView.setScaleX(cardScale);
        cardView.setScaleY(cardScale);
        cardView.setVisibility(View.VISIBLE);
        cardView.setBackgroundResource(R.drawable.bkg_dumpcard);

        int x_y[] = new int[2];
        findViewById(R.id.ivopendeck).getLocationInWindow(x_y);
        // Shifts the card by half the size lost to scaling so the scaled card stays centred on the
        // open deck; with cW 100 and scale 0.7 that is 15 px.
        cardView.setX(x_y[0] - (cW - (cW * cardScale)) / 2);
        cardView.setY(x_y[1] - (cH - (cH * cardScale)) / 2);
        cardView.setOnClickListener(cardClickListener);
        cardView.setLayoutParams(new FrameLayout.LayoutParams(cW, cH));
        dumpLayer.addView(cardView);
        return cardView;
    }

    @Override
    public void releaseMemory() {
        System.runFinalization();
        Runtime.getRuntime().freeMemory();
        System.gc();
    }

    public int indexInSortedList(ArrayList<MeldCardView> cards, MeldCardView card) {
        // Works on a copy so the caller's list is left unchanged; the result is where the card
        // would land after a rank sort.
        ArrayList<MeldCardView> copyList = new ArrayList<>(cards);
        sortByRank(copyList);
        copyList.add(card);
        sortByRank(copyList);
        return copyList.indexOf(card);
    }

    public void showHint(CardPileView frame) {
        ImageView imageView = frame.getHintView();
        int width = (int) (BaseGameActivity.getScaledSize(43) * CardPileView.lowerScale);
        // Keeps the arrow at a 43 by 50 aspect; a width of 86 gives a height of 100.
        int height = width * 50 / 43;
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        imageView.setVisibility(View.VISIBLE);
        int xy[] = new int[2];
        frame.getLocationInWindow(xy);
        imageView.setX(xy[0] + frame.getWidth() / 2 - width / 2);
        imageView.setY(xy[1] + frame.getHeight() - height);
        imageView.setImageResource(R.drawable.hint_arrow);
        // The tag holds the running bounce animator, so showing the hint again never starts a
        // second one.
        if (imageView.getTag() == null) {
            // Bounces the arrow up by a fifth of its width above the top of the meld, forever and
            // in reverse.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, View.Y, xy[1] - width / 5);
            objectAnimator.setDuration(400);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimator.start();
            imageView.setTag(objectAnimator);
        }
        hintViews.add(imageView);
    }
}
