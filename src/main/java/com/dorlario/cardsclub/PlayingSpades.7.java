package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import app.ui.ConfirmDialog;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;
import app.ui.MessagePopup;

import app.scorecard4.HistoryDialog;
import app.scorecard4.ScoreCardSoloDialog;
import app.scorecard4.ScoreCardSpadeTeamDialog;

import app.game.ScorecardDataSoloPlay;
import game.CardDeckData;
import app.game.TrickCardView;
import app.game.UserData;
import app.game.TeamScorecardData;
import app.game.TeamPlayScore;

import utility.AppUtils;
import utility.GamePreferences;
import utility.GameVariant;
import utility.SoundManager;
import utility.TextViewOutline;
import utility.TurnAnimationController;

public class PlayingSpades extends BaseGameActivity implements View.OnClickListener {

    public static int SEAT_BOTTOM = 0;
    public static int SEAT_LEFT = 1;
    public static ActivityHandler delayHandler;
    public static SparseArray<UserData> players = new SparseArray<>();

    public final String logTag = "PLAYING__S";
    TableMenuDialog exitDialog;
    MessagePopup alertDialog;
    private ImageView iconView;
    ConfirmDialog biddingPanel;
    HistoryDialog animationLayer;
    RoundDialog activeOverlay;
    private Dialog loadingDialog;

    int bidPhase;
    public long baseBet;
    float cardScale;
    int activeSeat;

    TurnAnimationController bottomPanel, discardPile, partnerInfo, opponentInfo;

    float baseScale;

    private CardDeckData[] bidStates;

    boolean gameInProgress;
    private boolean[] seatDone;

    boolean isPaused;

    private Map<Integer, TrickCardView> centerCards;
    ScoreCardSpadeTeamDialog historyDialog;
    ScoreCardSoloDialog bidBoard;
    ArrayList<Dialog> openDialogs;
    public ArrayList<ScorecardDataSoloPlay> tricks;

    int trickCount;
    int bidValue;
    private TeamPlayScore[] pileViews;
    private ArrayList<TrickCardView> discardPile2;
    public ArrayList<TeamScorecardData> playedCards;
    public float[] cardPositions;

    boolean isIntroDone;
    private ArrayList<TrickCardView> handCards;
    public static long animDelay;
    private int dealerSeat;
    private double animationTime;
    int currentTurn;
    ImageView centerImage;

    private void flipSeatZeroCards(boolean withLift, boolean showImmediately) {

        int totalCards = players.get(0).getCards().size();
        ArrayList<AnimatorSet> flips = new ArrayList<>();
        // Cards are walked from last to first, so the last card in the hand gets the first flip
        // and the shortest start delay.
        for (int i = totalCards - 1; i >= 0; i--) {
            TrickCardView card = players.get(0).getCards().get(i);

            ObjectAnimator collapse = ObjectAnimator.ofFloat(card, View.SCALE_X, 0);
            ObjectAnimator expand = ObjectAnimator.ofFloat(card, View.SCALE_X, 1);

            expand.addListener(new CardMoveListener(this, card, i, withLift, showImmediately));

            AnimatorSet flip = new AnimatorSet();
            // Each flip shrinks the card's width to zero and then grows it back, so the face can
            // be swapped at the midpoint without showing a stretched image; the listener is on the
            // expand half because it starts after the collapse.
            flip.play(expand).after(collapse);
            // The duration is set on the whole set, so both halves take 250 ms, and one flip lasts
            // about 500 ms.
            flip.setDuration(250);
            flips.add(flip);
        }

        for (int i = 0; i < flips.size(); i++) {
            // Flips are staggered by 45 ms per position; with 13 cards the last flip starts 12 *
            // 45 = 540 ms after the first.
            flips.get(i).setStartDelay(i * 45);
            flips.get(i).start();
        }
    }

    private void animateDeal(int seat, int duration) {
        // The X, Y and rotation arrays are all built for the current hand size, so they line up
        // index by index with the seat's card list.
        float[] cardX = computeCardPositions(seat, players.get(seat).getCards().size(), true);
        float[] cardY = computeCardPositions(seat, players.get(seat).getCards().size(), false);
        float[] rotate = computeCardRotations(seat, players.get(seat).getCards().size());
        for (int i = players.get(seat).getCards().size() - 1; i >= 0; i--) {
            TrickCardView card = players.get(seat).getCards().get(i);
            ObjectAnimator initDispatchToDisKPileX = ObjectAnimator.ofFloat(card, View.X, cardX[i]);
            ObjectAnimator initDispatchToDisKPileY = ObjectAnimator.ofFloat(card, View.Y, cardY[i]);
            ObjectAnimator initDispatchToDisKPileHolO_X = ObjectAnimator.ofFloat(card, View.SCALE_X, baseScale);
            ObjectAnimator initDispatchToDisKPileHolO_Y = ObjectAnimator.ofFloat(card, View.SCALE_Y, baseScale);
            // Alpha goes from 1 to 1, so a card that was hidden is made fully visible for the
            // whole deal.
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(card, View.ALPHA, 1, 1);
            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(card, View.ROTATION, rotate[i]);
            // Bringing each card to the front while walking from last to first leaves the first
            // card on top of the stack.
            card.bringToFront();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(rotateAnim, initDispatchToDisKPileHolO_X, initDispatchToDisKPileHolO_Y, initDispatchToDisKPileX, initDispatchToDisKPileY, fadeIn);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(duration);
            set.start();
        }

    }

    private void applyTextStyle(TextView view, int sizeRatio) {
        view.setTextSize(0, BaseGameActivity.getScaledSize(sizeRatio));
        view.setTypeface(GamePreferences.getInstance().boldFont);
    }

    private void hideOverlay() {
        if (centerImage != null) {
            centerImage.setVisibility(View.GONE);
            setDisabledUserViews(View.GONE);
            ViewGroup parent = (ViewGroup) centerImage.getParent();
            // The field is cleared only when the view was attached to a parent; a detached image
            // stays referenced and is just hidden.
            if (parent != null) {
                parent.removeView(centerImage);
                centerImage = null;
            }
        }
    }

    private void applyOutlineTextStyle(TextViewOutline view, int sizeRatio) {
        view.setTextSize(0, BaseGameActivity.getScaledSize(sizeRatio));
        view.setTypeface(GamePreferences.getInstance().boldFont);
    }

    private void removeCardFromList(TrickCardView card,
                                    ArrayList<TrickCardView> collection) {
        // Only the first matching card is removed, so a duplicate card stays in the list.
        for (Iterator<TrickCardView> it = collection.iterator(); it.hasNext(); ) {
            if (it.next().isSameCard(card)) {
                it.remove();
                break;
            }
        }
    }

    private void startNewGame() {
        logDebug(logTag, "startNewGame: IsGameStart  " + gameInProgress);

        // This guard makes a second call a no-op until a finished hand sets the flag back to
        // false.
        if (gameInProgress) return;
        gameInProgress = true;
        if (bidPhase == GameVariant.SOLO) {
            // Solo play uses four times the bet, one per seat; team play uses twice the bet, one
            // per team. For a bet of 100 that gives 400 or 200.
            animDelay = baseBet * 4;
            // Solo play keeps a separate bid state per seat, while team play keeps a score per
            // team in the two team slots.
            bidStates[0] = new CardDeckData();
            bidStates[1] = new CardDeckData();
            bidStates[2] = new CardDeckData();
            bidStates[3] = new CardDeckData();
        } else {
            animDelay = baseBet * 2;
            pileViews[SEAT_BOTTOM] = new TeamPlayScore();
            pileViews[SEAT_LEFT] = new TeamPlayScore();
        }
        createShuffledDeck();

        // Without a handler the dealer is never picked and the round never starts, yet the
        // in-progress flag stays true.
        if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // The dealer is chosen at random among the four seats, from 0 to 3.
                    dealerSeat = new Random().nextInt(4);
                    endRound();
                }

            }, 1000);
    }

    private void dismissAllDialogs() {
        // Each dialog is dismissed only while it is showing and the activity is not finishing.
        if (exitDialog != null && exitDialog.isShowing() && !isFinishing()) {
            exitDialog.dismiss();
        }
        if (bidBoard != null && bidBoard.isShowing() && !isFinishing()) {
            bidBoard.dismiss();
        }
        if (historyDialog != null && historyDialog.isShowing() && !isFinishing()) {
            historyDialog.dismiss();
        }
        if (activeOverlay != null) {
            throw null;
        }
        if (animationLayer != null && animationLayer.isShowing() && !isFinishing()) {
            animationLayer.cancel();
        }
        // Dialogs tracked in the open list are cancelled rather than dismissed, the same as the
        // animation layer and the bidding panel.
        for (int i = 0; i < openDialogs.size(); i++) {
            if (openDialogs.get(i) != null && openDialogs.get(i).isShowing() && !isFinishing()) {
                openDialogs.get(i).cancel();
            }
        }
        if (biddingPanel != null && biddingPanel.isShowing() && !isFinishing()) {
            biddingPanel.cancel();
        }


        // Background music is switched off after all the dialogs are closed.
        toggleBackgroundMusic(false);
    }

    private void bindViews() {
        bottomPanel = new TurnAnimationController(PlayingSpades.this,
                (LottieAnimationView) findViewById(R.id.ivTurn0));
        discardPile = new TurnAnimationController(PlayingSpades.this,
                (LottieAnimationView) findViewById(R.id.ivTurn1));
        partnerInfo = new TurnAnimationController(PlayingSpades.this,
                (LottieAnimationView) findViewById(R.id.ivTurn2));
        opponentInfo = new TurnAnimationController(PlayingSpades.this,
                (LottieAnimationView) findViewById(R.id.ivTurn3));

        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.frmBottomContainer).setOnClickListener(this);
        findViewById(R.id.btnMagicChest).setOnClickListener(this);

        // Solo play gives each seat its own avatar and bid colour and shows the extra point and
        // bid counters for the top and right seats. Team play gives partners across the table the
        // same colour.
        if (bidPhase == GameVariant.SOLO) {
            ((ImageView) findViewById(R.id.UserCellRight)).setImageResource(R.drawable.img_user_yellow_round);
            ((ImageView) findViewById(R.id.UserCellLeft)).setImageResource(R.drawable.img_user_pink_round);
            ((ImageView) findViewById(R.id.UserCellTop)).setImageResource(R.drawable.img_user_blue_round);
            ((ImageView) findViewById(R.id.UserCellBottom)).setImageResource(R.drawable.img_user_green_round);
            ((TextView) findViewById(R.id.bidTopUser)).setTextColor(getResources().getColor(R.color.PointBlue));
            ((TextView) findViewById(R.id.bidBottomUser)).setTextColor(getResources().getColor(R.color.Pointgreen));
            ((TextView) findViewById(R.id.bidRightUser)).setTextColor(getResources().getColor(R.color.PointRed));
            ((TextView) findViewById(R.id.bidLeftUser)).setTextColor(getResources().getColor(R.color.PointPink));

            int size = BaseGameActivity.getScaledSize(50);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.linScorecard).getLayoutParams();
            params.height = size;
            // Sizes are kept in proportion to a 50-unit height; in solo play the scorecard is
            // 182/50 of its height wide, and the top margin is 5/50 of the height.
            params.width = size * 182 / 50;
            params.topMargin = (size * 5 / 50);
            int pad = BaseGameActivity.getScaledSize(2);
            findViewById(R.id.linScorecard).setPadding(0, pad, pad, pad);

            size = BaseGameActivity.getScaledSize(10);
            ((FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams()).width = size;
            ((TextView) findViewById(R.id.tvInfo)).setTextSize(0, BaseGameActivity.getScaledSize(8));
            ((TextView) findViewById(R.id.tvInfo)).setTypeface(GamePreferences.getInstance().boldFont);

            findViewById(R.id.linInnerScoreDetail).setPadding(BaseGameActivity.getScaledSize(16), 0,
                    BaseGameActivity.getScaledSize(2), 0);
            findViewById(R.id.linTopPoint).setVisibility(View.VISIBLE);
            findViewById(R.id.iv2).setVisibility(View.VISIBLE);
            findViewById(R.id.linRightPoint).setVisibility(View.VISIBLE);
            findViewById(R.id.iv3).setVisibility(View.VISIBLE);

            findViewById(R.id.frm_bid_counter_top).setVisibility(View.VISIBLE);
            findViewById(R.id.frm_bid_counter_right).setVisibility(View.VISIBLE);
        } else {


            int size = BaseGameActivity.getScaledSize(50);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.linScorecard).getLayoutParams();
            params.height = size;
            // The team scorecard is narrower, at 160/50 of its height.
            params.width = (size * 160 / 50);
            params.topMargin = (size * 5 / 50);
            int pad = BaseGameActivity.getScaledSize(2);
            findViewById(R.id.linScorecard).setPadding(0, pad, pad, pad);


            size = BaseGameActivity.getScaledSize(10);
            ((FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams()).width = size;
            ((TextView) findViewById(R.id.tvInfo)).setTextSize(0, BaseGameActivity.getScaledSize(8));
            ((TextView) findViewById(R.id.tvInfo)).setTypeface(GamePreferences.getInstance().boldFont);

            findViewById(R.id.linInnerScoreDetail).setPadding(BaseGameActivity.getScaledSize(14),
                    0,
                    BaseGameActivity.getScaledSize(1), 0);
            size = BaseGameActivity.getScaledSize(35);
            ((LinearLayout.LayoutParams) findViewById(R.id.frm_bid_counter_bottom).getLayoutParams()).rightMargin = size * 120 / 35;

            ((ImageView) findViewById(R.id.UserCellRight)).setImageResource(R.drawable.img_user_pink_round);
            ((ImageView) findViewById(R.id.UserCellLeft)).setImageResource(R.drawable.img_user_pink_round);
            ((ImageView) findViewById(R.id.UserCellTop)).setImageResource(R.drawable.img_user_green_round);
            ((ImageView) findViewById(R.id.UserCellBottom)).setImageResource(R.drawable.img_user_green_round);
            ((TextView) findViewById(R.id.bidTopUser)).setTextColor(getResources().getColor(R.color.Pointgreen));
            ((TextView) findViewById(R.id.bidBottomUser)).setTextColor(getResources().getColor(R.color.Pointgreen));
            ((TextView) findViewById(R.id.bidRightUser)).setTextColor(getResources().getColor(R.color.PointPink));
            ((TextView) findViewById(R.id.bidLeftUser)).setTextColor(getResources().getColor(R.color.PointPink));

        }

        ((TextView) findViewById(R.id.tvBet)).setText(AppUtils.formatAmount(baseBet, false));
        ((TextView) findViewById(R.id.tvEndPoint)).setText(GamePreferences.getNegativeDefault()
                + "/" + GamePreferences.getDefault250());

        if (bidPhase == GameVariant.SOLO) {
            ((TextView) findViewById(R.id.txtVariation)).setText("SOLO");
        } else if (bidPhase == GameVariant.CLASSIC) {
            ((TextView) findViewById(R.id.txtVariation)).setText("CLASSIC");
        } else if (bidPhase == GameVariant.VIP) {
            ((TextView) findViewById(R.id.txtVariation)).setText("VIP");
        } else if (bidPhase == GameVariant.WHIZ) {
            ((TextView) findViewById(R.id.txtVariation)).setText("WHIZ");
        } else if (bidPhase == GameVariant.MIRROR) {
            ((TextView) findViewById(R.id.txtVariation)).setText("MIRROR");
        }
    }

    @SuppressLint("UseSparseArrays")
    private void setupPlayers() {
        // Shuffling the indexes once gives each other seat a distinct name and avatar taken from
        // the same position in both arrays.
        ArrayList<Integer> indices = new ArrayList<>();
        for (int i = 0; i < AppUtils.cardImageIds.length; i++) {
            indices.add(i);
        }
        Collections.shuffle(indices);
        ((TextView) findViewById(R.id.tvnmBottomUser)).setText(GamePreferences.getLanguageCode());
        players.get(0).setCoin(GamePreferences.getCoins());
        players.get(0).setName(GamePreferences.getLanguageCode());
        players.get(0).loadAvatar(GamePreferences.getLanguageName());

        // Other seats get a random stake of 25 to 49 times the bet and a random name and avatar
        for (int i = 1; i < players.size(); i++) {
            players.get(i).setCoin(
                    (25 + new Random().nextInt(25)) * baseBet);
            // Index i of the shuffled list is used for seat i, so the name and avatar arrays must
            // hold at least as many entries as there are seats.
            players.get(i).setName(AppUtils.playerNames[indices.get(i)]);
            players.get(i).setAvatarResId(AppUtils.cardImageIds[indices.get(i)]);
            players.get(i).setPickIndex(indices.get(i));
        }

    }

    private void markRoundWinners() {

        ArrayList<SeatScore> seatScores = new ArrayList<>();
        // Only the two team slots are compared, using their stored point values.
        for (int i = 0; i < 2; i++) {
            seatScores.add(i, new SeatScore(i, cardPositions[i]));
        }
        // Highest score first
        Collections.sort(seatScores, new Comparator<SeatScore>() {
            @Override
            public int compare(SeatScore o1, SeatScore o2) {
                if (o1.score > o2.score) {
                    return -1;
                } else if (o1.score < o2.score) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // On a tie both teams are marked; otherwise only the team with the higher score is marked.
        if (seatScores.get(0).score == seatScores.get(1).score) {
            seatDone[SEAT_BOTTOM] = true;
            seatDone[SEAT_LEFT] = true;
        } else {
            seatDone[seatScores.get(0).seat] = true;
        }

    }

    private class SeatScore {
        int seat;
        float score;

        SeatScore(int seat, float score) {
            this.seat = seat;
            this.score = score;
        }

        @Override
        public String toString() {
            return "Seat => " + seat + " Score " + score;
        }
    }

    private void animateTrickCollect(final int seat) {
        int[] loc = getCardLocation(seat);

        ArrayList<AnimatorSet> animationSet = new ArrayList<>();

        int delay = 0;
        // Cards leave the centre in seat order starting from the winning seat, each one 50 ms
        // after the one before.
        for (int index : seatOrder(seat)) {

            // Each card moves from its current spot to the winner's location while shrinking to
            // 0.3 and fading out.
            ObjectAnimator initDispatchToDisKPileX = ObjectAnimator.ofFloat(centerCards.get(index), View.X, centerCards.get(index).getX(), loc[0]);

            ObjectAnimator initDispatchToDisKPileY = ObjectAnimator.ofFloat(centerCards.get(index), View.Y, centerCards.get(index).getY(), loc[1]);

            ObjectAnimator initDispatchToDisKPileHolO_X = ObjectAnimator.ofFloat(centerCards.get(index), View.SCALE_X, .3f);

            ObjectAnimator initDispatchToDisKPileHolO_Y = ObjectAnimator.ofFloat(centerCards.get(index), View.SCALE_Y, .3f);

            ObjectAnimator initDispatchToDisKPile_Alpha = ObjectAnimator.ofFloat(centerCards.get(index), View.ALPHA, 1f, 0f);

            AnimatorSet removeSet = new AnimatorSet();
            removeSet.playTogether(initDispatchToDisKPileX, initDispatchToDisKPileY, initDispatchToDisKPile_Alpha, initDispatchToDisKPileHolO_X, initDispatchToDisKPileHolO_Y);
            removeSet.setDuration(200);
            removeSet.setStartDelay(delay * 50);
            removeSet.setInterpolator(new LinearInterpolator());
            animationSet.add(removeSet);
            delay++;
        }
        if (animationSet.size() > 0) {
            // The listener is on the last card's set because it starts and ends last, so its end
            // means every card has arrived.
            animationSet.get(animationSet.size() - 1).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    playSound(SoundManager.winnerHandSound);
                    // Every centre card is made visible when the last animation starts; by that
                    // time the earlier cards are already moving.
                    for (Integer seq : centerCards.keySet())
                        centerCards.get(seq).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The seat's info text shows the rank over the score, or "00" when that seat
                    // has passed.
                    players.get(seat).getInfoText().setText(players.get(seat).getRank() + "/" + (players.get(seat).isPassed() ? "00" : players.get(seat).getScore()));
                    // The hand is over when all four hands are empty or when all 52 cards are in
                    // the discard pile.
                    if ((players.get(0).getCards().size() == 0
                            && players.get(1).getCards().size() == 0
                            && players.get(2).getCards().size() == 0
                            && players.get(3).getCards().size() == 0)
                            || discardPile2.size() == 52) {
                        if (delayHandler != null)
                            delayHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {

                                    showPanelFor(-1);
                                    for (Integer seq : centerCards.keySet())
                                        centerCards.get(seq).setVisibility(View.GONE);
                                    // The centre map is cleared before the flags are reset and
                                    // before the end-of-hand scoring runs, so the next hand starts
                                    // with no trick cards.
                                    centerCards.clear();
                                    findViewById(R.id.frmUserCards).requestLayout();
                                    // Resetting these flags lets the next call to start a new game
                                    // run.
                                    gameInProgress = false;
                                    isIntroDone = false;

                                    if (bidPhase == GameVariant.SOLO)
                                        endIndividualRound();
                                    else
                                        endRoundScoring();
                                }
                            }, 300);
                    } else {
                        if (delayHandler != null)
                            delayHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    for (Integer seq : centerCards.keySet())
                                        centerCards.get(seq).setVisibility(View.GONE);
                                    centerCards.clear();
                                    findViewById(R.id.frmUserCards).requestLayout();
                                    // Otherwise the game goes on with the next turn after the 300
                                    // ms pause.
                                    sendDelayedMessage(0);
                                }
                            }, 300);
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

        for (AnimatorSet animator : animationSet)
            animator.start();
    }

}
