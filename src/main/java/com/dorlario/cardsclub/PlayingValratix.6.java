package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.valratix.CenterCardHistory;
import app.valratix.ChipCounter;
import app.valratix.DoublePlayScorecard;
import app.valratix.GameSettings;
import app.valratix.TrickCardView;
import app.valratix.bot.BotPlayer;
import app.valratix.history.HistoryDialog;
import app.valratix.history.ScoreCardDialog;
import ui.ActionHelper;
import app.ui.BaseListener;
import app.ui.ConfirmDialog;
import app.ui.MessagePopup;
import app.util.ActivityHandler;
import app.util.PausableHandler;

import utility.AnimationEndCallback;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class PlayingValratix extends BaseGameActivity implements View.OnClickListener {
    public static SparseArray<ChipCounter> seatLayouts = new SparseArray<>();
    public static int  SEAT_BOTTOM=0;
    public static int seatLeft =1;
    public static int seatTop =2;
    public static int SEAT_RIGHT=3;

    public static int bidKindTwo = 2;
    public static int bidKindThree = 3;
    public static int teamOneIndex = 0;
    public static int teamTwoIndex = 1;

    public int leadSeat;
    public int leadSeat2;
    TurnAnimationController auxDialogX, auxDialogV;
    TurnAnimationController auxDialogY, bottomScoreView;
    ImageView dealerIcon;

    public TrickCardView upCard;
    public int currentSeat;
    public int dealerSeat;
    public int activeSeat;
    public ArrayList<TrickCardView> handCards;
    public int bottomScore;
    public static ArrayList<DoublePlayScorecard> scoreHistory = new ArrayList<>();
    public ArrayList<CenterCardHistory> trickHistory;
    public  ActivityHandler gameHandler;
    public static ActivityHandler uiHandler;

    FrameLayout centerLayout;
    ArrayList<Dialog> openDialogs;

    // Orders cards by suit first, then by rank, both ascending.
    public static class SuitRankComparator implements Comparator<TrickCardView> {
        /**
         * Suit is compared through getTempSuitInt, so cards sort by that value rather than by
         * getSuit.
         */
        public int compare(TrickCardView trickCardView, TrickCardView trickCardView2) {
            if (trickCardView.getTempSuitInt() > trickCardView2.getTempSuitInt()) {
                return 1;
            }
            if (trickCardView.getTempSuitInt() < trickCardView2.getTempSuitInt()) {
                return -1;
            }
            if (trickCardView.getRank() > trickCardView2.getRank()) {
                return 1;
            }
            if (trickCardView.getRank() < trickCardView2.getRank()) {
                return -1;
            }
            return 0;
        }
    }


    BotPlayer aiPlayer;
    static PlayingValratix instance;
    public static int cardWidth;
    public static int cardHeight;
    boolean cardRemovalPending;
    int cardRotation;
    float savedX;
    float savedY;
    ArrayList<FrameLayout> seatFrames;
    PulseFadeAnimator bottomPlayerView,
            leftPlayerView,
            teamOneWinSound,
            rightPlayerView;
    public static long betAmount;
    MessagePopup deckManager;
    private ConfirmDialog confirmDialog;
    private ScoreCardDialog infoDialog;


    HistoryDialog historyDialog;
    public static float cardBaseScale = 0.3F;

    @SuppressLint("UseSparseArrays")
    private void setupPlayers() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < GameUtils.userPics.length; i++) {
            arrayList.add(Integer.valueOf(i));
        }

        Collections.shuffle(arrayList);
        seatLayouts.get(SEAT_BOTTOM).showAmount(GamePreferences.getStoredChips(), SEAT_BOTTOM);
        seatLayouts.get(SEAT_BOTTOM).setLabel(GamePreferences.getLanguageCode());
        seatLayouts.get(SEAT_BOTTOM).showImage(GamePreferences.getLanguageName());
        int size = seatLayouts.size();
        for (int i2 = 1; i2 < size; i2++) {
            seatLayouts.get(i2).showAmount((new Random().nextInt(25) + 25) * betAmount, i2);
            seatLayouts.get(i2).setLabel(GameUtils.playerNames[((Integer) arrayList.get(i2)).intValue()]);
            seatLayouts.get(i2).showCard(GameUtils.userPics[((Integer) arrayList.get(i2)).intValue()]);
        }
    }

    @SuppressLint("UseSparseArrays")
    private void createSeats() {
        seatLayouts.put(SEAT_BOTTOM, new ChipCounter(this, (MyImageView) findViewById(R.id.ivUserBottomPic), (ImageView) findViewById(R.id.tvUserBottomDealericon), (TextView) findViewById(R.id.tvUserBottomCoinsValue), (TextView) findViewById(R.id.tvnmBottomUser)));
        seatLayouts.put(seatLeft, new ChipCounter(this, (MyImageView) findViewById(R.id.ivUserLeftPic), (ImageView) findViewById(R.id.tvUserLeftDealericon), (TextView) findViewById(R.id.tvUserLeftCoinsValue), (TextView) findViewById(R.id.tvnmLeftUser)));
        seatLayouts.put(seatTop, new ChipCounter(this, (MyImageView) findViewById(R.id.ivUserTopPic), (ImageView) findViewById(R.id.tvUserTopDealericon), (TextView) findViewById(R.id.tvUserTopCoinsValue), (TextView) findViewById(R.id.tvnmTopUser)));
        seatLayouts.put(SEAT_RIGHT, new ChipCounter(this, (MyImageView) findViewById(R.id.ivUserRightPic), (ImageView) findViewById(R.id.tvUserRightDealericon), (TextView) findViewById(R.id.tvUserRightCoinsValue), (TextView) findViewById(R.id.tvnmRightUser)));
    }

    private void logDebug(String tag, String message) {
        if (GameUtils.soundEnabled)
            Log.d(tag, message);
    }
    /**
     * Decides what follows a scored round, then rotates the dealer. The dealer rotation runs
     * whatever the branch, including after exitGame(). A game-over with too few stored chips for
     * betAmount sends the player home. Any other game-over resets the scores and deducts new
     * stakes after 1 s. Otherwise the next round starts after 1 s.
     */
    private void finishHand() {
        int bottomScore2 = this.bottomScore;
        if (bottomScore2 >= GameSettings.level || this.leadSeat2 >= GameSettings.level) {
            if (GamePreferences.getStoredChips() < betAmount) {
                HomeScreen.showLowCoins = true;
                GamePreferences.setLastGame(ActionHelper.defaultValue);
                Intent intent = new Intent(this, HomeScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                exitGame();
            } else {
                resetScores();
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            deductStakes();
                        }
                    }, 1000);
                }
            }
        } else if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                public void run() {
                    startNewRound(false);
                }
            }, 1000);
        }
        // Seats wrap 0→1→2→3→0. The seat after the new dealer becomes currentSeat. For example,
        // dealer 3 becomes 0 and play starts at 1.
        int i = this.dealerSeat;
        if (i == 3) {
            this.dealerSeat = 0;
        } else {
            this.dealerSeat = i + 1;
        }
        int i2 = this.dealerSeat;
        if (i2 == 3) {
            this.currentSeat = 0;
        } else {
            this.currentSeat = i2 + 1;
        }
    }
    boolean redealNeeded;
    boolean bidCallFlagB;
    boolean scoringPending;

    /**
     * currentSeat starts at the seat left of the dealer. The card views of every hand are attached
     * to frmUserCards only if they have no parent yet, so a repeat deal never adds the same view
     * twice.
     */
    private void beginDealing() {
        int i = this.dealerSeat;
        this.currentSeat = i == 3 ? 0 : i + 1;
        if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                public void run() {
                    handleUpCard();
                    for (int i2 = 0; i2 < 4; i2++) {
                        if (i2 != SEAT_BOTTOM) {
                            refreshSeat(i2);
                            bidCallFlagB = true;
                        }
                        for (int i3 = 0; i3 < seatLayouts.get(i2).getHistory().size(); i3++) {
                            if (((TrickCardView) seatLayouts.get(i2).getHistory().get(i3)).getParent() == null) {
                                ((FrameLayout) findViewById(R.id.frmUserCards)).addView((View) seatLayouts.get(i2).getHistory().get(i3), new FrameLayout.LayoutParams(cardWidth, cardHeight));
                            }
                        }
                    }
                }
            }, 300);
        }
    }

    /**
     * Pausing or resuming both handlers together keeps queued game steps and UI steps in step with
     * each other.
     */
    private void setPaused(boolean z) {
        if (z) {
            if (gameHandler != null) {
                gameHandler.pause();
            }
            if (uiHandler != null) {
                uiHandler.pause();
                return;
            }
            return;
        }
        if (gameHandler != null) {
            gameHandler.resume();
        }
        if (uiHandler != null) {
            uiHandler.resume();
        }
    }

    /**
     * Only the bottom seat animates. Any other seat completes onEnd immediately and returns, which
     * makes the per-seat branches and the card pulse below unreachable.
     */
    private void bounceSeatContainer(int i, AnimationEndCallback onEnd) {
        View view;
        if (i != SEAT_BOTTOM) {
            if (onEnd != null) {
                onEnd.onComplete();
                return;
            }
            return;
        }
        ArrayList arrayList = new ArrayList();
        if (i == SEAT_BOTTOM) {
            view = findViewById(R.id.frmBottomContainer);
            if (seatLayouts.get(SEAT_BOTTOM).getHistory().size() > 0) {
                arrayList.addAll(seatLayouts.get(SEAT_BOTTOM).getHistory());
            }
        } else if (i == seatLeft) {
            view = findViewById(R.id.frmLeftContainer);
            if (seatLayouts.get(seatLeft).getHistory().size() > 0) {
                arrayList.addAll(seatLayouts.get(seatLeft).getHistory());
            }
        } else if (i == seatTop) {
            view = findViewById(R.id.frmTopContainer);
            if (seatLayouts.get(seatTop).getHistory().size() > 0) {
                arrayList.addAll(seatLayouts.get(seatTop).getHistory());
            }
        } else if (i == SEAT_RIGHT) {
            view = findViewById(R.id.frmRightContainer);
            if (seatLayouts.get(SEAT_RIGHT).getHistory().size() > 0) {
                arrayList.addAll(seatLayouts.get(SEAT_RIGHT).getHistory());
            }
        } else {
            view = null;
        }
        if (i != SEAT_BOTTOM && arrayList.size() > 0) {
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat((View) arrayList.get(i2), View.SCALE_X, new float[]{cardBaseScale, cardBaseScale + 0.06f, cardBaseScale});
                ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat((View) arrayList.get(i2), View.SCALE_Y, new float[]{cardBaseScale, cardBaseScale + 0.06f, cardBaseScale});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(new Animator[]{ofFloat2, ofFloat3});
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        }
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{1.0f, 1.2f, 1.0f});
        ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{1.0f, 1.2f, 1.0f});
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(new Animator[]{ofFloat4, ofFloat5});
        animatorSet2.setInterpolator(new LinearInterpolator());
        animatorSet2.setDuration(300);
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (onEnd != null) {
                    onEnd.onComplete();
                }
            }
        });
        animatorSet2.start();
    }

    /**
     * The map is copied into a LinkedHashMap so its first key, the seat that led, is kept as the
     * first turn. This relies on the caller's map iterating in play order. Each seat's current
     * trick count is stored with the record.
     */
    private void recordTrick(int i, Map<Integer, TrickCardView> map) {
        CenterCardHistory centerCardHistory = new CenterCardHistory();
        Map<Integer, TrickCardView> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.putAll(map);
        // An empty map would throw NoSuchElementException here. Each recorded trick must contain
        // at least one card.
        centerCardHistory.setFirstTurn((Integer) linkedHashMap.keySet().iterator().next());
        centerCardHistory.setCards(linkedHashMap);
        centerCardHistory.setWinnerSeatIndex(i);
        for (int i2 = 0; i2 < seatLayouts.size(); i2++) {
            centerCardHistory.setHand(i2, seatLayouts.get(i2).getCount());
        }
        this.trickHistory.add(centerCardHistory);
    }


    /**
     * Passing true hides the notification and ignores str. Passing false shows str on top of the
     * other views.
     */
    public void showNotification(String str, boolean z) {
        if (z) {
            findViewById(R.id.notificatoin).setVisibility(8);
            return;
        }
        findViewById(R.id.notificatoin).bringToFront();
        findViewById(R.id.notificatoin).setVisibility(0);
        ((TextView) findViewById(R.id.notificatoin)).setText(str);
    }

    /**
     * Scores one finished round from the trick counts held in seatLayouts. Bottom and top form
     * team one, left and right form team two. The points are added to the running totals
     * bottomScore (team one) and leadSeat2 (team two), and the scorecard is appended to
     * scoreHistory.
     */
    public void scoreRound() {
        DoublePlayScorecard scorecard = new DoublePlayScorecard();
        scorecard.setTricksMade(teamOneIndex, seatLayouts.get(seatTop).getCount() + seatLayouts.get(SEAT_BOTTOM).getCount());
        scorecard.setTricksMade(teamTwoIndex, seatLayouts.get(SEAT_RIGHT).getCount() + seatLayouts.get(seatLeft).getCount());
        scorecard.setPlayerScore(SEAT_BOTTOM, seatLayouts.get(SEAT_BOTTOM).getCount());
        scorecard.setPlayerScore(seatLeft, seatLayouts.get(seatLeft).getCount());
        scorecard.setPlayerScore(SEAT_RIGHT, seatLayouts.get(SEAT_RIGHT).getCount());
        scorecard.setPlayerScore(seatTop, seatLayouts.get(seatTop).getCount());
        int i2 = this.leadSeat;
        // 1 when the bottom/top team made the bid
        int z;
        if (i2 != SEAT_BOTTOM && i2 != seatTop) {
            z = 0;
        } else {
            z = 1;
        }
        // 1 when the bottom/top team took at least as many tricks as the other team
        int i3;
        // A 5-trick hand cannot tie, so ">=" here only matters for the tricks-made decision; ties
        // cannot occur with five tricks.
        if (seatLayouts.get(seatTop).getCount() + seatLayouts.get(SEAT_BOTTOM).getCount() >= seatLayouts.get(SEAT_RIGHT).getCount() + seatLayouts.get(seatLeft).getCount()) {
            i3 = 1;
        } else {
            i3 = 0;
        }
        int count = seatLayouts.get(seatTop).getCount() + seatLayouts.get(SEAT_BOTTOM).getCount();
        int bottomPoints = 2;
        int otherPoints;
        // Team one taking all five tricks skips every other case. That earns 2 points, or 4 when
        // activeSeat is on team one.
        if (count != 5) {
            if (seatLayouts.get(SEAT_RIGHT).getCount() + seatLayouts.get(seatLeft).getCount() == 5) {
                // Team two taking all five tricks is scored the same way. That earns 2 points, or
                // 4 when activeSeat is right or left.
                int bonus = this.activeSeat != SEAT_RIGHT && this.activeSeat != seatLeft ? 0 : 2;
                otherPoints = 2 + bonus;
                scorecard.setRoundPoints(teamTwoIndex, otherPoints);
                bottomPoints = 0;
            } else if (i3 != 0 && z != 0) {
                scorecard.setRoundPoints(teamOneIndex, 1);
                otherPoints = 0;
                bottomPoints = 1;
            } else if (i3 == 0 && z == 0) {
                scorecard.setRoundPoints(teamTwoIndex, 1);
                otherPoints = 1;
                bottomPoints = 0;
            } else if (i3 == 0 && z != 0) {
                scorecard.setRoundPoints(teamTwoIndex, 2);
                otherPoints = 2;
                bottomPoints = 0;
            } else if (i3 != 0 && z == 0) {
                scorecard.setRoundPoints(teamOneIndex, 2);
                otherPoints = 0;
            } else {
                otherPoints = 0;
                bottomPoints = 0;
            }
        } else {
            int bonus = this.activeSeat != seatTop && this.activeSeat != SEAT_BOTTOM ? 0 : 2;
            bottomPoints = 2 + bonus;
            scorecard.setRoundPoints(teamOneIndex, bottomPoints);
            otherPoints = 0;
        }

        this.bottomScore += bottomPoints;
        this.leadSeat2 += otherPoints;

        scorecard.setExtraPoints(teamOneIndex, this.bottomScore);
        scorecard.setExtraPoints(teamTwoIndex, this.leadSeat2);
        ((TextView) findViewById(R.id.txt_bottomscore)).setText(String.valueOf(this.bottomScore));
        ((TextView) findViewById(R.id.txt_leftscore)).setText(String.valueOf(this.leadSeat2));
        // Team one is checked first. If both totals could cross the level in one round, only the
        // team-one win is recorded and awarded.
        if (this.bottomScore >= GameSettings.level) {
            GamePreferences.saveScoreAndCheckRecord((float) (((double) GamePreferences.getFloatRecord()) + 0.2));
            GamePreferences.setIntByKeyOffset(PrefKeys.valratixKey, GamePreferences.getIntByKeyOffset(PrefKeys.valratixKey) + 1);
            awardStakes(true);
        } else if (this.leadSeat2 >= GameSettings.level) {
            GamePreferences.saveScoreAndCheckRecord((float) (((double) GamePreferences.getFloatRecord()) + 0.1));
            awardStakes(false);
        }
        scorecard.setNote(GameSettings.userName);
        scorecard.setDoublePlayWinner(this.leadSeat);
        scoreHistory.add(scorecard);
        this.redealNeeded = false;
        // scoreHistory was just appended to, so this is always true at this point and the toast
        // below is never reached from here.
        if (scoreHistory.size() > 0) {
            this.scoringPending = false;
            resetRound();
            int i4 = this.bottomScore;
            // A game win delays the score card by 2500 ms so the win sound and pulse animations
            // can play first. An ordinary round shows it immediately.
            if (i4 >= GameSettings.level ) {
                playSound(SoundManager.gameWinSound);
                bottomPlayerView.startAnimation();
                teamOneWinSound.startAnimation();
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            setInteractionEnabled(findViewById(R.id.frmParentLayout), false);
                            closeDialogs(true);
                            stopTimers();
                            infoDialog = new ScoreCardDialog(PlayingValratix.this, bidKindTwo, GameSettings.level, scoreHistory).setOnCloseListener(new BaseListener() {
                                public void onUpdate() {
                                    super.onUpdate();
                                    setInteractionEnabled(findViewById(R.id.frmParentLayout), true);
                                }
                            });
                        }
                    }, 2500);
                }
            } else if (this.leadSeat2 >= GameSettings.level) {
                playSound(SoundManager.gameWinSound);
                leftPlayerView.startAnimation();
                rightPlayerView.startAnimation();

                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            setInteractionEnabled(findViewById(R.id.frmParentLayout), false);
                            closeDialogs(true);
                            stopTimers();
                            infoDialog = new ScoreCardDialog(PlayingValratix.this, bidKindThree, GameSettings.level, scoreHistory).setOnCloseListener(new BaseListener() {
                                public void onUpdate() {
                                    super.onUpdate();
                                    setInteractionEnabled(findViewById(R.id.frmParentLayout), true);
                                }
                            });
                        }
                    }, 2500);
                }
            } else if (gameHandler != null) {
                gameHandler.postOrQueue(new Runnable() {
                    public void run() {
                        setInteractionEnabled(findViewById(R.id.frmParentLayout), false);
                        closeDialogs(true);
                        stopTimers();
                        infoDialog = new ScoreCardDialog(PlayingValratix.this, -1, GameSettings.level, scoreHistory).setOnCloseListener(new BaseListener() {
                            public void onUpdate() {
                                super.onUpdate();
                                setInteractionEnabled(findViewById(R.id.frmParentLayout), true);
                            }
                        });
                    }
                });
            }
            return;
        }
        Toast.makeText(this, "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sorts the list in place with the highest rank first. Suit is ignored, so equal ranks keep
     * their relative order.
     */
    public void sortCardsByRank(ArrayList<TrickCardView> arrayList) {
        try {
            Collections.sort(arrayList, new Comparator<TrickCardView>() {
                public int compare(TrickCardView trickCardView, TrickCardView trickCardView2) {
                    if (trickCardView.getRank() > trickCardView2.getRank()) {
                        return -1;
                    }
                    if (trickCardView.getRank() < trickCardView2.getRank()) {
                        return 1;
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a card to the centre layout over 250 ms. When it ends, a pending bottom-seat removal
     * re-sorts and re-lays the hand. The centre is cleared after 200 ms and the next trick step is
     * started.
     */
    void playCardToTable(int i, String str, TrickCardView trickCardView) {
        trickCardView.setVisibility(0);
        trickCardView.bringToFront();
        trickCardView.resetAppearance();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(trickCardView, View.X, new float[]{centerLayout.getX()});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(trickCardView, View.Y, new float[]{centerLayout.getY() - (((float) cardHeight) * 0.02f)});
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(trickCardView, View.SCALE_X, new float[]{0.85f});
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(trickCardView, View.SCALE_Y, new float[]{0.85f});
        ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(trickCardView, View.ROTATION_X, new float[]{(float) cardRotation});
        ObjectAnimator ofFloat6 = ObjectAnimator.ofFloat(trickCardView, View.ROTATION, new float[]{0.0f});
        ObjectAnimator ofFloat7 = ObjectAnimator.ofFloat(trickCardView, View.ALPHA, new float[]{1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat6, ofFloat3, ofFloat4, ofFloat5, ofFloat7});
        animatorSet.setDuration(250);
        final int i2 = i;
        final TrickCardView trickCardView2 = trickCardView;
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
                trickCardView2.showCardBack();
                if (i2 != SEAT_BOTTOM) {
                    animateCardsOut(i2, 150);
                }
            }

            public void onAnimationEnd(Animator animator) {
                // This flag is consumed only once here, so a bottom-hand card is removed and the
                // hand re-laid a single time per play.
                if (cardRemovalPending) {
                    cardRemovalPending = false;
                    seatLayouts.get(SEAT_BOTTOM).getHistory().remove(trickCardView2);
                    showNotification("", true);
                    Collections.sort(seatLayouts.get(SEAT_BOTTOM).getHistory(), new SuitRankComparator());
                    layOutHand(150, false);
                }
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            centerLayout.setVisibility(8);
                            trickCardView2.setVisibility(8);
                            for (int i = 0; i < handCards.size(); i++) {
                                handCards.get(i).setVisibility(8);
                            }
                        }
                    }, 200);
                }
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            int i = currentSeat;
                            PlayingValratix playingValratix = PlayingValratix.this;
                            // Turn advances past activeSeat only when it is the current seat. Seat
                            // 3 wraps to the bottom seat.
                            if (i == playingValratix.activeSeat) {
                                if (i == SEAT_RIGHT) {
                                    currentSeat = SEAT_BOTTOM;
                                } else {
                                    currentSeat = i + 1;
                                }
                            }
                            startTrick(false);
                        }
                    }, 0);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Picks a card to discard from a seat's hand and removes it. Cards of the up card's suit, and
     * rank-11 cards matching its custom suit, are kept back. The lowest-ranked remaining card is
     * taken. Only if every card is such a trump is the lowest of those taken instead. An empty
     * hand throws an IndexOutOfBoundsException.
     */
    TrickCardView removeBestCard(int i) {
        ArrayList arrayList = new ArrayList();
        ArrayList<TrickCardView> arrayList2 = new ArrayList<>();
        arrayList2.addAll(seatLayouts.get(i).getHistory());
        sortCardsByRank(arrayList2);
        for (int i2 = 0; i2 < arrayList2.size(); i2++) {
            TrickCardView trickCardView = arrayList2.get(i2);
            if (trickCardView.getRank() == 11 && trickCardView.getCustomSuit() == upCard.getCustomSuit()) {
                arrayList.add(trickCardView);
            } else if (trickCardView.getSuit().equals(upCard.getSuit())) {
                arrayList.add(trickCardView);
            }
        }
        arrayList2.removeAll(arrayList);
        // The list is sorted high to low, so the last element is the lowest rank.
        TrickCardView trickCardView2 = arrayList2.size() > 0 ? arrayList2.get(arrayList2.size() - 1) : (TrickCardView) arrayList.get(arrayList.size() - 1);
        seatLayouts.get(i).getHistory().remove(trickCardView2);
        return trickCardView2;
    }

    /**
     * All four turn animations are stopped before one is started, so only one seat's indicator
     * runs at a time. Vibration fires only on the bottom player's turn.
     */
    public void showTurnIndicator(int i) {
        if (i == SEAT_BOTTOM && GamePreferences.isVibrationOn()) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        }
        auxDialogY.stopAnimation();
        auxDialogV.stopAnimation();
        bottomScoreView.stopAnimation();
        auxDialogX.stopAnimation();
        if (i == SEAT_BOTTOM) {
            auxDialogY.startTurnAnimation(true);
        } else if (i == seatLeft) {
            auxDialogV.startTurnAnimation(true);
        } else if (i == seatTop) {
            bottomScoreView.startTurnAnimation(true);
        } else if (i == SEAT_RIGHT) {
            auxDialogX.startTurnAnimation(true);
        }
    }
}
