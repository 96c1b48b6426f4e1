package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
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
import app.valratix.bot.TrumpCaller;
import app.valratix.history.HistoryDialog;
import app.valratix.history.ScoreCardDialog;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.ConfirmDialog;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingValratix extends BaseGameActivity implements View.OnClickListener {
    public static int cardWidth;
    public static int cardHeight;
    public static long betAmount;
    public static SparseArray<ChipCounter> seatLayouts = new SparseArray<>();
    public static int SEAT_BOTTOM = 0;
    public static int SEAT_LEFT = 1;
    public static int SEAT_TOP = 2;
    public static int SEAT_RIGHT = 3;
    public static ArrayList<DoublePlayScorecard> dealtCards = new ArrayList<>();
    public static int BID_KIND_1 = 1;
    public static int BID_KIND_2 = 2;
    public static int BID_KIND_3 = 3;
    public static float CARD_BASE_SCALE = 0.3f;
    FrameLayout centerLayout;
    TrumpCaller bidPending;
    ImageView dealerIcon;
    private ScoreCardDialog infoDialog;
    private ConfirmDialog placeBidDialog;
    TableMenuDialog exitDialog2;
    HistoryDialog historyDialog;
    MagicCoinPopup biddingDialog;
    RoundDialog exitDialog;
    MessagePopup popupDialog;
    TurnAnimationController leftTurnAnimator;
    TurnAnimationController topTurnAnimator;
    TurnAnimationController rightTurnAnimator;
    PulseFadeAnimator userPulse;
    PulseFadeAnimator leftPulse;
    PulseFadeAnimator topPulse;
    PulseFadeAnimator rightPulse;
    private HelpDialog cardDealer;
    public ActivityHandler uiHandler;
    public int currentBidder;
    public int leadSeat;
    public ImageView bidderView;
    public TrickCardView upCard;
    public int bottomScore;
    public int leftScore;
    public ArrayList<TrickCardView> handCards;
    public int dealerSeat;
    public int currentSeat;
    public int activeSeat;
    public Map<Integer, TrickCardView> cardMap;
    public ArrayList<TrickCardView> trickCards;
    public boolean forcedBid;
    public int roundNumber;
    public long startTime;
    public ArrayList<CenterCardHistory> trickHistory;
    ArrayList<Dialog> openDialogs;
    int cardRotation;
    float cardScale;
    ArrayList<FrameLayout> cardFrames;
    private boolean biddingOpen;
    float cardSpacing;
    boolean bidCallFlagA;
    boolean bidCallFlagB;
    boolean roundOver;
    boolean scoringPending;

    /**
     * The bottom seat's card moves straight to its centre slot in 150 ms. A bot seat's card flips
     * to its face while it travels. Both paths then check the trick and either end it or pass the
     * turn on.
     */
    private void animateThrownCard(int seat, TrickCardView card) {
        card.resetAppearance();
        if (seat == SEAT_BOTTOM) {
            setTurnState(3);
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X, new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getX()});
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getY()});
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(card, View.ROTATION, new float[]{0.0f});
            ObjectAnimator rotationXAnim = ObjectAnimator.ofFloat(card, View.ROTATION_X, new float[]{cardRotation});
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(card, View.SCALE_X, new float[]{cardScale});
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(card, View.SCALE_Y, new float[]{cardScale});
            AnimatorSet cardEntry = new AnimatorSet();
            cardEntry.playTogether(xAnim, yAnim, rotationAnim, rotationXAnim, scaleXAnim, scaleYAnim);
            cardEntry.setInterpolator(new LinearInterpolator());
            cardEntry.setDuration(150);
            cardEntry.addListener(new Animator.AnimatorListener() {
                public void onAnimationEnd(Animator animator) {
                    PlayingValratix.this.trickCards.add(card);
                    // The remaining hand is laid out again so the played card's slot closes.
                    PlayingValratix.this.layOutHand(150, false);
                    PlayingValratix.this.onCardPlayed();
                    PlayingValratix.this.checkTrickWinner(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // If activeSeat is not -1, that seat sits out, so a trick is complete
                            // after three cards. Otherwise a trick needs all four cards.
                            if (PlayingValratix.this.activeSeat != -1 && PlayingValratix.this.cardMap.size() == 3) {
                                PlayingValratix.this.startNextTrick();
                            } else if (PlayingValratix.this.cardMap.size() >= 4) {
                                PlayingValratix.this.startNextTrick();
                            } else {
                                // Move to the next seat clockwise. Seats run 0 to 3, so SEAT_RIGHT
                                // wraps back to SEAT_BOTTOM.
                                if (PlayingValratix.this.currentSeat == SEAT_RIGHT) {
                                    PlayingValratix.this.currentSeat = SEAT_BOTTOM;
                                } else {
                                    PlayingValratix.this.currentSeat++;
                                }
                                // Skip the seat that sits out. One extra step is enough because
                                // only one seat can equal activeSeat.
                                if (PlayingValratix.this.currentSeat == PlayingValratix.this.activeSeat) {
                                    if (PlayingValratix.this.currentSeat == SEAT_RIGHT) {
                                        PlayingValratix.this.currentSeat = SEAT_BOTTOM;
                                    } else {
                                        PlayingValratix.this.currentSeat++;
                                    }
                                }
                                PlayingValratix.this.playNextTurn(false);
                            }
                        }
                    });
                }

                public void onAnimationStart(Animator animator) {
                    card.setVisibility(View.VISIBLE);
                    // For the bottom seat, the card enters cardMap and leaves the hand history as
                    // the animation starts. Bot seats do this only when their animation ends.
                    PlayingValratix.this.cardMap.put(Integer.valueOf(seat), card);
                    seatLayouts.get(seat).getHistory().remove(card);
                    PlayingValratix.this.playSound(SoundManager.cardThrowSound);
                }

                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationRepeat(Animator animator) {
                }
            });
            // The card is raised above the other hand cards so it stays visible on its way to the
            // centre.
            card.bringToFront();
            cardEntry.start();
            return;
        }
        ImageView ImageTarget = null;
        if (seat == SEAT_LEFT) {
            ImageTarget = findViewById(R.id.ivUserLeftThrownCenterCard);
        } else if (seat == SEAT_TOP) {
            ImageTarget = findViewById(R.id.ivUserTopThrownCenterCard);
        } else if (seat == SEAT_RIGHT) {
            ImageTarget = findViewById(R.id.ivUserRightThrownCenterCard);
        }
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X, new float[]{ImageTarget.getX()});
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, new float[]{ImageTarget.getY()});
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(card, View.ROTATION, new float[]{0.0f});
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(card, View.SCALE_X, new float[]{cardScale});
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(card, View.SCALE_Y, new float[]{cardScale});
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(card, View.ALPHA, new float[]{1.0f, 1.0f});
        ObjectAnimator rotationYAnim = ObjectAnimator.ofFloat(card, View.ROTATION_X, new float[]{cardRotation});
        // This is a two-half flip. The first half turns the card edge-on to -90 degrees, where the
        // face swap is not visible. The second half starts from the opposite edge at 90 degrees.
        // The top seat flips around X and ends at cardRotation so it matches the other trick
        // cards. The side seats flip around Y and end flat at 0.
        ObjectAnimator animationFlipA = ObjectAnimator.ofFloat(card, (seat == SEAT_TOP) ? View.ROTATION_X : View.ROTATION_Y, new float[]{0.0f, -90.0f});
        ObjectAnimator animationFlipB = ObjectAnimator.ofFloat(card, (seat == SEAT_TOP) ? View.ROTATION_X : View.ROTATION_Y, new float[]{90.0f, (seat == SEAT_TOP) ? (float) cardRotation : 0.0f});
        animationFlipA.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // The face is swapped here, exactly while the card is edge-on between the two
                // halves of the flip.
                card.showBlankCard();
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });
        AnimatorSet cardFlip = new AnimatorSet();
        cardFlip.play(animationFlipA).before(animationFlipB);
        long flipDuration = 150;
        // Each half of the flip lasts 150 / 2.5 = 60 ms. The full flip takes 120 ms, so it
        // finishes inside the 150 ms move.
        cardFlip.setDuration((long) (((float) flipDuration) / 2.5f));
        AnimatorSet cardEntry2 = new AnimatorSet();
        cardEntry2.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim, alphaAnim, rotationAnim, rotationYAnim);
        cardEntry2.setInterpolator(new LinearInterpolator());
        cardEntry2.setDuration(flipDuration);
        cardEntry2.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // A bot card is recorded in cardMap only after it lands. checkTrickWinner below
                // therefore sees it as the latest play.
                PlayingValratix.this.cardMap.put(Integer.valueOf(seat), card);
                if (GameUtils.isDebug) {
                    Log.d("ChooseWinLogic", "centerFourCards: " + PlayingValratix.this.cardMap.toString());
                }
                seatLayouts.get(seat).getHistory().remove(card);
                PlayingValratix.this.trickCards.add(card);
                // The bot's remaining cards close the gap left by the card just played.
                PlayingValratix.this.animateCardsOut(seat, 150);
                PlayingValratix.this.onCardPlayed();
                PlayingValratix.this.checkTrickWinner(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (PlayingValratix.this.activeSeat != -1 && PlayingValratix.this.cardMap.size() == 3) {
                            PlayingValratix.this.startNextTrick();
                        } else if (PlayingValratix.this.cardMap.size() >= 4) {
                            PlayingValratix.this.startNextTrick();
                        } else {
                            if (PlayingValratix.this.currentSeat == SEAT_RIGHT) {
                                PlayingValratix.this.currentSeat = SEAT_BOTTOM;
                            } else {
                                PlayingValratix.this.currentSeat++;
                            }
                            if (PlayingValratix.this.currentSeat == PlayingValratix.this.activeSeat) {
                                if (PlayingValratix.this.currentSeat == SEAT_RIGHT) {
                                    PlayingValratix.this.currentSeat = SEAT_BOTTOM;
                                } else {
                                    PlayingValratix.this.currentSeat++;
                                }
                            }
                            PlayingValratix.this.playNextTurn(false);
                        }
                    }
                });
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });
        final AnimatorSet animatorSet = cardFlip;
        // Bot cards start 100 ms late. The move, the flip, the z-order raise and making the card
        // visible all happen together in this one callback.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                cardEntry2.start();
                animatorSet.start();
                card.bringToFront();
                card.setVisibility(View.VISIBLE);
                PlayingValratix.this.playSound(SoundManager.cardThrowSound);
            }
        }, 100);
    }

    private void announceTrump(final String suit, final boolean orderUp) {
        // The value 8 is View.GONE. All four bid detail labels are hidden once trump is fixed.
        setBidDetailsVisibility(findViewById(R.id.tvUserBottomBidDetails), 8, SEAT_BOTTOM);
        setBidDetailsVisibility(findViewById(R.id.tvUserLeftBidDetails), 8, SEAT_LEFT);
        setBidDetailsVisibility(findViewById(R.id.tvUserTopBidDetails), 8, SEAT_TOP);
        setBidDetailsVisibility(findViewById(R.id.tvUserRightBidDetails), 8, SEAT_RIGHT);
        // The trump suit must be set before sortTrumpCards, which runs on the next line and
        // presumably relies on it.
        GameSettings.trumpSuit = suit;
        sortTrumpCards();
        showBidIcon(suit);
        // The up card goes into the history as a single-card entry under the dealer's seat.
        // LinkedHashMap keeps the insertion order.
        Map<Integer, TrickCardView> mapCentral = new LinkedHashMap<>();
        mapCentral.put(Integer.valueOf(dealerSeat), upCard);
        recordTrick(dealerSeat, mapCentral);
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(suitBidDrawable(suit));
        showTurnIndicator(-1);
        scoringPending = true;
        refreshTableState();
        if (uiHandler != null) {
            uiHandler.postDelayedOrQueue(new Runnable() {
                public void run() {
                    // When the up card is ordered up, the dealer takes it. Otherwise play resumes
                    // from currentSeat and steps past the seat that sits out.
                    if (orderUp) {
                        PlayingValratix.this.playCardToSeat(PlayingValratix.this.dealerSeat, suit);
                    } else {
                        if (PlayingValratix.this.currentSeat == PlayingValratix.this.activeSeat) {
                            if (PlayingValratix.this.currentSeat == SEAT_RIGHT) {
                                PlayingValratix.this.currentSeat = SEAT_BOTTOM;
                            } else {
                                PlayingValratix.this.currentSeat++;
                            }
                        }
                        PlayingValratix.this.playNextTurn(false);
                    }
                }
            }, 0);
        }
    }

    private void layoutUserHand() {
        int count;
        FrameLayout.LayoutParams lps;
        dealDeck();
        int[] location = new int[2];
        bidderView.getLocationInWindow(location);
        // This is the size of the stack scaled by cardSpacing. Half of it is subtracted below so
        // the stack is centred on bidderView's window position.
        float halfWidth = ((float) cardWidth) * cardSpacing;
        float halfHeight = ((float) cardHeight) * cardSpacing;
        int initialX = (int) (((float) location[0]) - (halfWidth / 2.0f));
        int initialY = (int) (((float) location[1]) - (halfHeight / 2.0f));
        for (int i = 0; i < handCards.size(); i++) {
            count = i;
            lps = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            TrickCardView nextCard = (TrickCardView) handCards.get(count);
            nextCard.setX((float) initialX);
            nextCard.setY((float) initialY);
            // Cards start small, hidden and face down at the centre. dealCardsToSeat then animates
            // them out to the seats.
            nextCard.setScaleX(0.2f);
            nextCard.setScaleY(0.2f);
            nextCard.setAlpha(0.0f);
            nextCard.showCardBack();
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(nextCard, lps);
        }
        playSound(SoundManager.cardDistributeNewSound);
        count = 0;
        // This deals to all four seats, from 0 to 3.
        while (count < 4) {
            dealCardsToSeat(count, 0);
            count++;
        }
    }

    private void resetRound() {
        clearTable();
        startNewHand(false);
    }

    /**
     * This only pays out and animates. The per-seat stake was already taken in deductEntryFee.
     */
    private void awardStakes(boolean playerTeamWon) {
        // The pot is four stakes, and each winning seat animates half of it. For example, a bet of
        // 100 gives a pool of 400, so each of the two winning seats animates 200. HomeScreen.coins
        // only grows when the player's team wins: the bottom seat gets half the pool, and that
        // returns its own stake plus one more.
        final long pool = betAmount * 4;
        GamePreferences.setCoinsUpdated(true);
        playSound(SoundManager.coinSound);
        if (playerTeamWon) {
            HomeScreen.coins += pool / 2;
            animateChipTransfer(SEAT_TOP, pool / 2, false, true);
            animateChipTransfer(SEAT_BOTTOM, pool / 2, false, true);
        }
        if (!playerTeamWon) {
            animateChipTransfer(SEAT_RIGHT, pool / 2, false, true);
            animateChipTransfer(SEAT_LEFT, pool / 2, false, true);
        }
    }

    private void startNextTrick() {
        // The winner's trick count goes up by one. The winner then leads the next trick.
        int winner = findTrickWinner();
        ((ChipCounter) seatLayouts.get(winner)).setCount(((ChipCounter) seatLayouts.get(winner)).getCount() + 1);
        currentSeat = winner;
        // The trick is written to the history before the next turn is posted, and before cardMap
        // is reused.
        recordTrick(winner, cardMap);
        if (uiHandler != null) {
            uiHandler.postDelayedOrQueue(new BidTurnRunnable(this, winner), 0);
        }
    }

    /**
     * This resets all per-hand state. Scores are kept and shown again; resetScores clears them.
     */
    private void clearTable() {
        int index;
        biddingOpen = false;
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(0);
        scoringPending = false;
        bidCallFlagA = false;
        bidCallFlagB = false;
        GameSettings.trumpSuit = "";
        showBidIcon("Null");
        leadSeat = -1;
        ((TextView) findViewById(R.id.bidBottomUser)).setText("0");
        ((TextView) findViewById(R.id.bidTopUser)).setText("0");
        ((TextView) findViewById(R.id.bidLeftUser)).setText("0");
        ((TextView) findViewById(R.id.bidRightUser)).setText("0");
        ((TextView) findViewById(R.id.txt_bottomscore)).setText(String.valueOf(bottomScore));
        ((TextView) findViewById(R.id.txt_leftscore)).setText(String.valueOf(leftScore));
        findViewById(R.id.tvUserBottomBidDetails).setVisibility(8);
        findViewById(R.id.tvUserLeftBidDetails).setVisibility(8);
        findViewById(R.id.tvUserTopBidDetails).setVisibility(8);
        findViewById(R.id.tvUserRightBidDetails).setVisibility(8);
        trickCards.clear();
        trickHistory.clear();
        cardMap.clear();
        roundOver = false;
        forcedBid = false;
        // Each collected card gets its temp suit set back from its real suit. It is then hidden
        // and detached from its parent.
        for (index = 0; index < seatLayouts.size(); index++) {
            ArrayList<TrickCardView> collectedCards = ((ChipCounter) seatLayouts.get(index)).getHistory();
            for (int i = 0; i < collectedCards.size(); i++) {
                TrickCardView cardView = (TrickCardView) collectedCards.get(i);
                cardView.setTempSuit(cardView.getSuit());
                cardView.setVisibility(8);
                if (cardView.getParent() != null) {
                    ((ViewGroup) cardView.getParent()).removeView(cardView);
                }
            }
        }
        // Histories are cleared only after the loop above. That loop reads them to find the views
        // to detach.
        for (index = 0; index < seatLayouts.size(); index++) {
            ((ChipCounter) seatLayouts.get(index)).clearHistory();
        }
        for (index = 0; index < handCards.size(); index++) {
            ((TrickCardView) handCards.get(index)).setVisibility(8);
            if (((TrickCardView) handCards.get(index)).getParent() != null) {
                ((ViewGroup) ((TrickCardView) handCards.get(index)).getParent()).removeView(handCards.get(index));
            }
        }
        // A seat sitting out has its dealer icon removed and its cell tint cleared. activeSeat
        // then goes back to -1, so the next trick needs four cards again.
        if (activeSeat != -1) {
            ((ViewGroup) dealerIcon.getParent()).removeView(dealerIcon);
            if (activeSeat == SEAT_BOTTOM) {
                ((ImageView) findViewById(R.id.UserCellBottom)).clearColorFilter();
            } else if (activeSeat == SEAT_LEFT) {
                ((ImageView) findViewById(R.id.UserCellLeft)).clearColorFilter();
            } else if (activeSeat == SEAT_TOP) {
                ((ImageView) findViewById(R.id.UserCellTop)).clearColorFilter();
            } else if (activeSeat == SEAT_RIGHT) {
                ((ImageView) findViewById(R.id.UserCellRight)).clearColorFilter();
            }
            activeSeat = -1;
        }
        showTurnIndicator(-1);
    }

    private void closeDialogs(boolean isRequest) {
        if (isRequest) {
            resetTrickViews();
        }
        // A dialog is cancelled only while it is showing and the activity is not finishing. Each
        // one cancelled resets the dialog-showing flag.
        if (infoDialog != null && infoDialog.isShowing() && !isFinishing()) {
            infoDialog.cancel();
            setDialogShowing(false);
        }
        if (exitDialog != null && exitDialog.isShowing() && !isFinishing()) {
            exitDialog.cancel();
            setDialogShowing(false);
        }
        if (popupDialog != null && popupDialog.isShowing() && !isFinishing()) {
            popupDialog.cancel();
            setDialogShowing(false);
        }
        if (biddingDialog != null && biddingDialog.isShowing() && !isFinishing()) {
            biddingDialog.cancel();
            setDialogShowing(false);
        }
        if (historyDialog != null && historyDialog.isShowing() && !isFinishing()) {
            historyDialog.cancel();
            setDialogShowing(false);
        }
        if (exitDialog2 != null) {
            throw null;
        }
        // Other screens reached from this table are closed through their static instances.
        if (CoinMarket.getInstance() != null) {
            CoinMarket.getInstance().finish();
        }
        if (UserProfile.getInstance() != null) {
            UserProfile.getInstance().finish();
        }
        if (cardDealer != null && cardDealer.isShowing() && !isFinishing()) {
            cardDealer.cancel();
            setDialogShowing(false);
        }
    }

    /**
     * This sets both team scores to 0, empties the static dealtCards list, and resets several
     * GameSettings flags.
     */
    private void resetScores() {
        scoringPending = false;
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(0);
        GameSettings.trumpSuit = "";
        bottomScore = 0;
        leftScore = 0;
        if (dealtCards.size() > 0) {
            dealtCards.clear();
        }
        GameSettings.defaultToggle = "off";
        GameSettings.soundEnabled = false;
        GameSettings.vibrationEnabled = false;
        GameSettings.debugEnabled = false;
        GameSettings.musicEnabled = false;
        ((TextView) findViewById(R.id.txt_bottomscore)).setText("0");
        ((TextView) findViewById(R.id.txt_leftscore)).setText("0");
    }

    private void deductEntryFee() {
        String key = PrefKeys.GAMES_PLAYED;
        // Every entry fee also counts one more game played.
        GamePreferences.putInt(key, GamePreferences.getInt(key) + 1);
        SoundManager.getInstance(getApplicationContext()).play(SoundManager.coinSound);
        HomeScreen.coins -= betAmount;
        // The stake animation runs for seats 3 down to 0. Only the bottom seat's animation gets
        // the flag set to true. HomeScreen.coins is reduced once, for the player only.
        for (int seat = 3; seat >= 0; seat--) {
            animateChipTransfer(seat, -betAmount, seat == SEAT_BOTTOM, false);
        }
    }

    private void stopPulseAnimations() {
        userPulse.stop();
        leftPulse.stop();
        topPulse.stop();
        rightPulse.stop();
    }

    private void showHistory() {
        // With an empty history, only a toast is shown and no dialog is created.
        if (trickHistory.size() > 0) {
            historyDialog = new HistoryDialog(this, trickHistory).setOnTapListener(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            });
        } else {
            Toast.makeText(this, "No History Found", 0).show();
        }
    }

    /**
     * This compares the first and last entries of cardMap in its iteration order. It must be
     * called only after at least one card is in cardMap, because first and second are dereferenced
     * below.
     */
    private void checkTrickWinner(GameEventCallbacks runnable) {
        Iterator it = this.cardMap.keySet().iterator();
        int currentWinner = 0;
        TrickCardView first = null;
        TrickCardView second = null;
        while (it.hasNext()) {
            int player = ((Integer) it.next()).intValue();
            currentWinner = player;
            TrickCardView winner = (TrickCardView) this.cardMap.get(Integer.valueOf(player));
            if (first == null) {
                first = winner;
            }
            second = winner;
        }
        if (GameUtils.isDebug) {
            Log.d("TAG", "chooseWinnerOfHand: LAST" + second.toString() + " : FIRST = " + first.toString());
        }
        // The trump-cut display only runs when the latest card is trump and does not follow the
        // first card's suit. In every other case the callback runs straight away.
        if (first == second || first.getSuitInt() == second.getSuitInt() || !second.getSuit().equals(GameSettings.trumpSuit)) {
            runnable.onStart();
        } else {
            // currentWinner holds the seat of the last entry, which is the seat that just trumped
            // in.
            showTrumpCut(false, currentWinner, runnable);
        }
    }

    private void showLoadingDialog() {
        setDialogShowing(true);
        this.cardDealer = new HelpDialog(this, GameUtils.valratixTitle, false).setCloseListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                PlayingValratix.this.setDialogShowing(false);
            }
        });
    }

    private void handleUpCard() {
        // For up card ranks 15 or 16, trump is decided right away. The bottom seat, when dealing,
        // gets the bid dialog. A bot dealer picks a suit through TrumpCaller and orders up.
        if (upCard.getRank() == 15 || upCard.getRank() == 16) {
            String chosen;
            if (dealerSeat == SEAT_BOTTOM) {
                showBidDialog(true, upCard, true);
                return;
            }
            flipHandCards();
            bidPending = new TrumpCaller(this, seatLayouts.get(dealerSeat).getHistory(), dealerSeat, dealerSeat, upCard);
            chosen = bidPending.randomSuit();
            leadSeat = dealerSeat;
            if (chosen != null) {
                announceTrump(chosen, true);
                return;
            } else {
                Toast.makeText(this, "Get Null Suit", 0).show();
                return;
            }
        }
        flipHandCards();
        if (uiHandler != null) {
            // The delays are chained: 500 ms to sort and lay out the hand, 200 ms to the redeal
            // prompt, then 350 ms after the seat bounce before second-round bidding starts at
            // currentSeat.
            uiHandler.postDelayedOrQueue(new Runnable() {
                public void run() {
                    // The player's hand is sorted with SuitRankComparator before it is laid out
                    // again.
                    Collections.sort(PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_BOTTOM).getHistory(), new SuitRankComparator());
                    PlayingValratix.this.layOutHand(150, false);
                    if (PlayingValratix.this.uiHandler != null) {
                        PlayingValratix.this.uiHandler.postDelayedOrQueue(new Runnable() {
                            public void run() {
                                PlayingValratix.this.promptRedeal(new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        PlayingValratix.this.showTurnIndicator(PlayingValratix.this.currentSeat);
                                        PlayingValratix.this.bounceSeatContainer(PlayingValratix.this.currentSeat, new GameEventCallbacks() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                if (PlayingValratix.this.uiHandler != null) {
                                                    PlayingValratix.this.uiHandler.postDelayedOrQueue(new Runnable() {
                                                        public void run() {
                                                            PlayingValratix.this.currentBidder = PlayingValratix.this.currentSeat;
                                                            PlayingValratix.this.processSecondBid(PlayingValratix.this.currentBidder);
                                                        }
                                                    }, 350);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }, 200);
                    }
                }
            }, 500);
        }
    }

    /**
     * Cards are ordered ascending by temp suit number, then by rank. Equal pairs return 0, so the
     * sort keeps their original order.
     */
    public static class SuitRankComparator implements Comparator<TrickCardView> {
        @Override
        public int compare(TrickCardView a, TrickCardView b) {
            if (a.getTempSuitInt() > b.getTempSuitInt()) {
                return 1;
            }
            if (a.getTempSuitInt() < b.getTempSuitInt()) {
                return -1;
            }
            if (a.getRank() > b.getRank()) {
                return 1;
            }
            if (a.getRank() < b.getRank()) {
                return -1;
            }
            return 0;
        }
    }

}
