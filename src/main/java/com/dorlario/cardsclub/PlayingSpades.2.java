package com.dorlario.cardsclub;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Map;

import app.ui.BaseListener;
import app.ui.ConfirmDialog;

import game.CardDeckData;
import app.game.HistoryCenterCards;
import app.game.ScorecardDataSoloPlay;
import app.game.TeamPlayScore;
import app.game.TeamScorecardData;
import app.game.TrickCardView;
import app.game.UserData;

import app.scorecard4.ScoreCardSoloDialog;
import app.scorecard4.ScoreCardSpadeTeamDialog;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PrefKeys;
import utility.SoundIds;
import utility.TextViewOutline;

public class PlayingSpades extends BaseGameActivity implements View.OnClickListener {
    private static final int SPADE_START_DELAY = 1500;
    public static long animDelay;
    public static ActivityHandler delayHandler = null;
    public static SparseArray<UserData> players = new SparseArray<>();
    ScoreCardSoloDialog bidBoard;
    ConfirmDialog biddingPanel;
    int bidPhase;
    public long baseBet;
    boolean adsEnabled;
    private ImageView imageView;
    private TextViewOutline[] bidButtons;
    private ArrayList<TrickCardView> cardViews;
    private boolean bidLocked = false;
    boolean isDealing = false;
    int playerCount = 4;
    public final String logTag;
    float cardScale;
    int cardRotation;
    private int cardsPlayed;
    private int delayStep;
    ArrayList<Integer> bidOrder;
    int currentTurn;
    private int dealerSeat;
    public ArrayList<TeamScorecardData> playedCards;
    public ArrayList<ScorecardDataSoloPlay> tricks;
    private CardDeckData[] bidStates;
    private TeamPlayScore[] pileViews;
    boolean isPaused;
    private Map<Integer, TrickCardView> centerCards;
    public ArrayList<HistoryCenterCards> trickHistory;
    private ArrayList<TrickCardView> discardPile2;
    private boolean[] bidPassed;
    private boolean[] seatDone;

    public float[] seatScores;
    public float[] cardPositions;
    boolean gameInProgress;
    boolean isPlayerTurn;
    boolean isHandDone;
    boolean animationRunning;
    ScoreCardSpadeTeamDialog historyDialog;

    private void showScoreBubbles(final boolean[] seatShouldAnimate) {

        int animatingCount = 0;
        for (boolean flag : seatShouldAnimate) {
            if (flag)
                animatingCount++;
        }
        // The total animDelay is split evenly across the flagged seats. For example, 1200 with
        // three flagged seats gives 400 each. If no seat is flagged, animatingCount is 0 and this
        // long division throws ArithmeticException, so callers must flag at least one seat.
        final long amount = animDelay / animatingCount;

        // Index order is fixed as 0 bottom, 1 left, 2 top, 3 right. This matches the players keys
        // and the seatShouldAnimate flags.
        final ImageView[] scoreBubbles = new ImageView[4];
        int[] viewPos = new int[2];

        // A bubble is created and added to the layout for all four seats, even unflagged ones.
        // Unflagged bubbles stay INVISIBLE and are never removed here.
        for (int i = 0; i < scoreBubbles.length; i++) {
            scoreBubbles[i] = new ImageView(this);
            if (i == 0) {
                findViewById(R.id.ivUserBottomPic).getLocationInWindow(viewPos);
            } else if (i == 1) {
                findViewById(R.id.ivUserLeftPic).getLocationInWindow(viewPos);
            } else if (i == 2) {
                findViewById(R.id.ivUserTopPic).getLocationInWindow(viewPos);
            } else if (i == 3) {
                findViewById(R.id.ivUserRightPic).getLocationInWindow(viewPos);
            }
            int animateTo = viewPos[0];
            int bubbleY = viewPos[1];
            // The sign is chosen here and the magnitude is formatted separately, so the formatter
            // only ever sees a non-negative amount.
            scoreBubbles[i].setImageBitmap(textToBitmap(
                    (amount < 0 ? "-"
                            : "+")
                            + GameUtils.formatAmount(
                            amount < 0 ? -amount : amount, false)));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            ((FrameLayout) findViewById(R.id.frmParentLayout))
                    .addView(scoreBubbles[i], params);
            scoreBubbles[i].setX((int) animateTo);
            scoreBubbles[i].setY((int) bubbleY);
            scoreBubbles[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < scoreBubbles.length; i++) {
            final ImageView bubble = scoreBubbles[i];
            // This reads the bubble's own window position after setX/setY, so the slide target is
            // relative to where the bubble was just placed.
            bubble.getLocationInWindow(viewPos);
            float animateDown = (viewPos[1] + BaseGameActivity.scaledSize(1000 / 25));
            ObjectAnimator slideDown = ObjectAnimator.ofFloat(bubble,
                    View.TRANSLATION_Y, animateDown);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(bubble, View.ALPHA,
                    1, 1f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(slideDown, fadeOut);
            set.setDuration(1500);
            set.start();
        }

        // Seats are handled in the order bottom, top, right, left. Each flagged seat plays the
        // coin sound once.
        if (seatShouldAnimate[0]) {
            playSound(SoundIds.coinSound);
            scoreBubbles[0].setVisibility(View.VISIBLE);
            // The coin credit and hiding the bubble are deferred 2000 ms, after the 1500 ms slide
            // ends. If delayHandler is null, the bubble is shown but no coins are credited and it
            // is never hidden.
            if (delayHandler != null)
                delayHandler.postDelayedOrQueue(new Runnable() {
                    public void run() {
                        players.get(0).addCoin(amount); // Local Player
                        // Only the local seat, 0, also updates the home screen coin total. The
                        // other seats change only their own player data.
                        HomeScreen.totalCoins += amount;
                        scoreBubbles[0].setVisibility(View.GONE);
                    }
                }, 2000);
        }
        if (seatShouldAnimate[2]) {
            playSound(SoundIds.coinSound);
            scoreBubbles[2].setVisibility(View.VISIBLE);
            if (delayHandler != null)
                delayHandler.postDelayedOrQueue(new Runnable() {
                    public void run() {
                        players.get(2).addCoin(amount); // Top Player
                        scoreBubbles[2].setVisibility(View.GONE);
                    }
                }, 2000);
        }
        if (seatShouldAnimate[3]) {
            playSound(SoundIds.coinSound);
            scoreBubbles[3].setVisibility(View.VISIBLE);
            if (delayHandler != null)
                delayHandler.postDelayedOrQueue(new Runnable() {
                    public void run() {
                        players.get(3).addCoin(amount); // Right Player
                        scoreBubbles[3].setVisibility(View.GONE);
                    }
                }, 2000);
        }
        if (seatShouldAnimate[1]) {
            playSound(SoundIds.coinSound);
            scoreBubbles[1].setVisibility(View.VISIBLE);
            if (delayHandler != null)
                delayHandler.postDelayedOrQueue(new Runnable() {
                    public void run() {
                        players.get(1).addCoin(amount); // Left Player
                        scoreBubbles[1].setVisibility(View.GONE);
                    }
                }, 2000);
        }
    }

    private void openUserProfile() {
        Intent i = new Intent(PlayingSpades.this, UserProfile.class);
        i.putExtra("isplaying", true);
        startActivity(i);
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }

    private void showScoreboard() {
        // In the elevenId mode the solo scorecard is built from tricks; otherwise the team
        // scorecard is built from playedCards. An empty list shows a toast instead of the dialog.
        if (bidPhase == IdRanges.elevenId) {
            if (tricks.size() > 0) {
                // Background music is toggled off before the dialog opens, and the close listener
                // toggles it back, so the two calls must stay paired.
                toggleBackgroundMusic(true);
                dismissAllDialogs(true);
                bidBoard = new ScoreCardSoloDialog(this, true, null, tricks,
                        GamePreferences.getDefault250(), GamePreferences.getNegativeDefault())
                        .setOnCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                super.onUpdate();
                                toggleBackgroundMusic(false);
                            }
                        });
            } else {
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
            }
        } else {

            if (playedCards.size() > 0) {
                toggleBackgroundMusic(true);
                dismissAllDialogs(true);
                historyDialog = new ScoreCardSpadeTeamDialog(this, true, null, playedCards,
                        GamePreferences.getDefault250(), GamePreferences.getNegativeDefault())
                        .setOnCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                super.onUpdate();
                                toggleBackgroundMusic(false);
                            }
                        });
            } else
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();

        }
    }

    // Marks spades as broken once a spade lies in the centre; the first call after that waits longer.
    final int checkSpadeBreak(boolean reset) {
        if (!isPaused) {
            // Only the first spade found is reported. Once isPaused is set, later calls skip the
            // scan and showSpadesBroken is not repeated.
            for (final Integer turn : centerCards.keySet()) {
                if (GameUtils.soundEnabled)
                    Log.d("PLAYING__S", "CheckForIsSpadeBreak:");
                if (centerCards.get(turn).getTempSuitInt() == 3) {
                    if (GameUtils.soundEnabled)
                        Log.d("PLAYING__S", "CheckForIsSpadeBreak:" + turn + " : " + centerCards.get(turn).toString());

                    isPaused = true;
                    showSpadesBroken(turn);
                    break;
                }
            }
        }
        // Once paused, the first call bumps delayStep from 0 to 1 and returns 1 * 1500 = 1500 ms;
        // every later call, paused or not, returns 750 ms until resetRound sets delayStep back to
        // 0.
        return isPaused ? (delayStep == 0 ? ++delayStep * SPADE_START_DELAY
                : 750) : 750;
    }

    private void drawCenterCards() {
        for (Integer currentId : centerCards.keySet()) {
            if (GameUtils.soundEnabled)
                Log.d("PLAYING__S", "drawCenterFourCard:" + currentId);
            TrickCardView cardView = centerCards.get(currentId);
            cardView.setScaleX(cardScale);
            cardView.setScaleY(cardScale);
            cardView.setRotationX(cardRotation);

            // The map key is the seat index, 0 to 3, and picks the matching thrown-card
            // placeholder. Any other key leaves the card at its old position but still shows it.
            if (currentId == 0) {
                cardView.setX(findViewById(R.id.ivUserBottomThrownCenterCard)
                        .getX());
                cardView.setY(findViewById(R.id.ivUserBottomThrownCenterCard)
                        .getY());
            } else if (currentId == 1) {
                cardView.setX(findViewById(R.id.ivUserLeftThrownCenterCard)
                        .getX());
                cardView.setY(findViewById(R.id.ivUserLeftThrownCenterCard)
                        .getY());
            } else if (currentId == 2) {
                cardView.setX(findViewById(R.id.ivUserTopThrownCenterCard)
                        .getX());
                cardView.setY(findViewById(R.id.ivUserTopThrownCenterCard)
                        .getY());
            } else if (currentId == 3) {
                cardView.setX(findViewById(R.id.ivUserRightThrownCenterCard)
                        .getX());
                cardView.setY(findViewById(R.id.ivUserRightThrownCenterCard)
                        .getY());
            }
            cardView.setVisibility(View.VISIBLE);
        }
    }

    final void resetRound() {
        isPlayerTurn = false;
        adsEnabled = false;
        showPanelFor(-1);
        if (discardPile2 != null && discardPile2.size() > 0) {
            discardPile2.clear();
        }

        if (trickHistory != null)
            trickHistory.clear();

        // Resetting delayStep together with isPaused lets the next round's first spade break get
        // the longer 1500 ms delay again.
        delayStep = 0;
        isPaused = false;

        if (bidButtons != null) {
            for (TextViewOutline btn : bidButtons) {
                if (btn != null) {
                    btn.setBackgroundResource(R.drawable.click_bidbtn);
                    btn.setClickable(true);
                }
            }
        }
        bidLocked = false;

        ((TextViewOutline) findViewById(R.id.btn_Ok)).setEnabled(false);
        ((TextViewOutline) findViewById(R.id.btn_Ok))
                .setBackgroundResource(R.drawable.btn_green_disable);

        isHandDone = false;
        animationRunning = false;
        // Card views are detached from their parents before players are reset, so the views are
        // removed while each player still holds its cards.
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) != null)
                for (int j = 0; j < players.get(i).getCards().size(); j++) {
                    ViewGroup vp = (ViewGroup) players.get(i).getCards()
                            .get(j).getParent();
                    if (vp != null)
                        vp.removeView(players.get(i).getCards().get(j));
                }
        }
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) != null)
                players.get(i).reset();
        }
        if (centerCards != null && centerCards.size() > 0) {
            centerCards.clear();
        }
        if (bidOrder != null && bidOrder.size() > 0)
            bidOrder.clear();

        if (bidPassed != null)
            for (int i = 0; i < bidPassed.length; i++) {
                bidPassed[i] = false;
            }

        if (seatDone != null)
            for (int i = 0; i < seatDone.length; i++) {
                seatDone[i] = false;
            }

        toggleBackgroundMusic(false);
        // Seat assignment runs last, after every per-round list and flag has been cleared.
        assignRandomPlayers();
    }

    // For the led suit, plays the lowest card of a run that starts at the highest card still unplayed.
    private TrickCardView
    throwHighCard(int currentTurn, ArrayList<TrickCardView> currentHand,
                  int leadingSuit, TrickCardView leadingCard) {
        // currentTurn is overwritten with the rank of the led card, not a seat index.
        this.currentTurn = leadingCard.getTempRank();
        if (GameUtils.soundEnabled)
            Log.d("PLAYING__S", "ThrowHighCard ");
        // The sixteen probe cards are rebuilt on every call and are compared against hand and
        // discard contents, not taken from them.
        TrickCardView card_f_14 = createCard("f-14");
        TrickCardView card_l_14 = createCard("l-14");
        TrickCardView card_c_14 = createCard("c-14");
        TrickCardView card_k_14 = createCard("k-14");
        TrickCardView card_f_13 = createCard("f-13");
        TrickCardView card_l_13 = createCard("l-13");
        TrickCardView card_c_13 = createCard("c-13");
        TrickCardView card_k_13 = createCard("k-13");
        TrickCardView card_f_12 = createCard("f-12");
        TrickCardView card_l_12 = createCard("l-12");
        TrickCardView card_c_12 = createCard("c-12");
        TrickCardView card_k_12 = createCard("k-12");
        TrickCardView card_f_11 = createCard("f-11");
        TrickCardView card_l_11 = createCard("l-11");
        TrickCardView card_c_11 = createCard("c-11");
        TrickCardView card_k_11 = createCard("k-11");
        // For the led suit, a card is played only when every higher rank of that suit, down from
        // 14, is either in this hand or already in discardPile2. Of that unbroken run, the lowest
        // card held down to 11 is returned. For example, holding 13 and 12 with 14 already
        // discarded returns 12.
        if (leadingSuit == 3) {
            if (canPlayCard(currentHand, card_k_14)) {
                if (canPlayCard(currentHand, card_k_13)) {
                    if (canPlayCard(currentHand, card_k_12)) {
                        if (canPlayCard(currentHand, card_k_11))
                            return card_k_11;
                        else
                            return card_k_12;
                    } else
                        return card_k_13;
                } else
                    return card_k_14;
            } else if (canPlayCard(currentHand, card_k_13)
                    && canPlayCard(discardPile2, card_k_14)) {
                if (canPlayCard(currentHand, card_k_12)) {
                    if (canPlayCard(currentHand, card_k_11))
                        return card_k_11;
                    else
                        return card_k_12;
                } else
                    return card_k_13;
            } else if (canPlayCard(currentHand, card_k_12)
                    && canPlayCard(discardPile2, card_k_13)
                    && canPlayCard(discardPile2, card_k_14)) {
                if (canPlayCard(currentHand, card_k_11))
                    return card_k_11;
                else
                    return card_k_12;
            } else if (canPlayCard(currentHand, card_k_11)
                    && canPlayCard(discardPile2, card_k_12)
                    && canPlayCard(discardPile2, card_k_13)
                    && canPlayCard(discardPile2, card_k_14)) {
                return card_k_11;
            }
        } else if (leadingSuit == 1) {
            if (canPlayCard(currentHand, card_f_14)) {
                if (canPlayCard(currentHand, card_f_13)) {
                    if (canPlayCard(currentHand, card_f_12)) {
                        if (canPlayCard(currentHand, card_f_11))
                            return card_f_11;
                        else
                            return card_f_12;
                    } else
                        return card_f_13;
                } else
                    return card_f_14;
            } else if (canPlayCard(currentHand, card_f_13)
                    && canPlayCard(discardPile2, card_f_14)) {
                if (canPlayCard(currentHand, card_f_12)) {
                    if (canPlayCard(currentHand, card_f_11))
                        return card_f_11;
                    else
                        return card_f_12;
                } else
                    return card_f_13;
            } else if (canPlayCard(currentHand, card_f_12)
                    && canPlayCard(discardPile2, card_f_13)
                    && canPlayCard(discardPile2, card_f_14)) {
                if (canPlayCard(currentHand, card_f_11))
                    return card_f_11;
                else
                    return card_f_12;
            } else if (canPlayCard(currentHand, card_f_11)
                    && canPlayCard(discardPile2, card_f_12)
                    && canPlayCard(discardPile2, card_f_13)
                    && canPlayCard(discardPile2, card_f_14)) {
                return card_f_11;
            }
        } else if (leadingSuit == 2) {
            if (canPlayCard(currentHand, card_l_14)) {
                if (canPlayCard(currentHand, card_l_13)) {
                    if (canPlayCard(currentHand, card_l_12)) {
                        if (canPlayCard(currentHand, card_l_11))
                            return card_l_11;
                        else
                            return card_l_12;
                    } else
                        return card_l_13;
                } else
                    return card_l_14;
            } else if (canPlayCard(currentHand, card_l_13)
                    && canPlayCard(discardPile2, card_l_14)) {
                if (canPlayCard(currentHand, card_l_12)) {
                    if (canPlayCard(currentHand, card_l_11))
                        return card_l_11;
                    else
                        return card_l_12;
                } else
                    return card_l_13;
            } else if (canPlayCard(currentHand, card_l_12)
                    && canPlayCard(discardPile2, card_l_13)
                    && canPlayCard(discardPile2, card_l_14)) {
                if (canPlayCard(currentHand, card_l_11))
                    return card_l_11;
                else
                    return card_l_12;
            } else if (canPlayCard(currentHand, card_l_11)
                    && canPlayCard(discardPile2, card_l_12)
                    && canPlayCard(discardPile2, card_l_13)
                    && canPlayCard(discardPile2, card_l_14)) {
                return card_l_11;
            }
        } else if (leadingSuit == 0) {
            if (canPlayCard(currentHand, card_c_14)) {
                if (canPlayCard(currentHand, card_c_13)) {
                    if (canPlayCard(currentHand, card_c_12)) {
                        if (canPlayCard(currentHand, card_c_11))
                            return card_c_11;
                        else
                            return card_c_12;
                    } else
                        return card_c_13;
                } else
                    return card_c_14;
            } else if (canPlayCard(currentHand, card_c_13)
                    && canPlayCard(discardPile2, card_c_14)) {
                if (canPlayCard(currentHand, card_c_12)) {
                    if (canPlayCard(currentHand, card_c_11))
                        return card_c_11;
                    else
                        return card_c_12;
                } else
                    return card_c_13;
            } else if (canPlayCard(currentHand, card_c_12)
                    && canPlayCard(discardPile2, card_c_13)
                    && canPlayCard(discardPile2, card_c_14)) {
                if (canPlayCard(currentHand, card_c_11))
                    return card_c_11;
                else
                    return card_c_12;
            } else if (canPlayCard(currentHand, card_c_11)
                    && canPlayCard(discardPile2, card_c_12)
                    && canPlayCard(discardPile2, card_c_13)
                    && canPlayCard(discardPile2, card_c_14)) {
                return card_c_11;
            }
        }

        // Null is returned when the led suit is not 0 to 3, or when no such run exists. The caller
        // must then pick a card some other way.
        return null;
    }

    private void clearRoundViews() {
        showPanelFor(-1);
        for (CardDeckData cv : bidStates) {
            if (cv != null)
                cv.reset();
        }
        for (TeamPlayScore pl : pileViews) {
            if (pl != null)
                pl.resetAll();
        }

        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) != null) {
                players.get(i).setCountText(0);
                players.get(i).setValueText(0);
            }
        }

        // This clears per-hand counters and history. resetRound handles the card views and bidding
        // state separately.
        cardsPlayed = 0;
        if (seatScores != null)
            for (int i = 0; i < seatScores.length; i++) {
                seatScores[i] = 0;
            }
        if (cardPositions != null)
            for (int i = 0; i < cardPositions.length; i++) {
                cardPositions[i] = 0;
            }

        if (playedCards != null && playedCards.size() > 0)
            playedCards.clear();
        if (tricks != null && tricks.size() > 0)
            tricks.clear();
    }

    // Same run rule as throwHighCard, tried suit by suit without a led suit.
    private TrickCardView
    throwLowCard(int currentTurn, boolean bidLessThanHands,
                 boolean spadeBroken, ArrayList<TrickCardView> currentHand) {
        // currentTurn is set to -1, which marks that no card is being followed.
        this.currentTurn = -1;
        TrickCardView card_f_14 = createCard("f-14");
        TrickCardView card_l_14 = createCard("l-14");
        TrickCardView card_c_14 = createCard("c-14");
        TrickCardView card_k_14 = createCard("k-14");
        TrickCardView card_f_13 = createCard("f-13");
        TrickCardView card_l_13 = createCard("l-13");
        TrickCardView card_c_13 = createCard("c-13");
        TrickCardView card_k_13 = createCard("k-13");
        TrickCardView card_f_12 = createCard("f-12");
        TrickCardView card_l_12 = createCard("l-12");
        TrickCardView card_c_12 = createCard("c-12");
        TrickCardView card_k_12 = createCard("k-12");
        TrickCardView card_f_11 = createCard("f-11");
        TrickCardView card_l_11 = createCard("l-11");
        TrickCardView card_c_11 = createCard("c-11");
        TrickCardView card_k_11 = createCard("k-11");

        ArrayList<TrickCardView> collectionList = currentHand;
        if (GameUtils.soundEnabled)
            Log.d("PLAYING__S", "!throwLowCard");

        // Suit 3 runs are tried first, and only when spades are broken or the bid is below the
        // hands. When bidLessThanHands is true, the other suits are skipped entirely.
        if (spadeBroken || bidLessThanHands) {
            if (canPlayCard(collectionList, card_k_14)) {
                if (canPlayCard(collectionList, card_k_13)) {
                    if (canPlayCard(collectionList, card_k_12)) {
                        if (canPlayCard(collectionList, card_k_11))
                            return card_k_11;
                        else
                            return card_k_12;
                    } else
                        return card_k_13;
                } else
                    return card_k_14;
            } else if (canPlayCard(collectionList, card_k_13)
                    && canPlayCard(discardPile2, card_k_14)) {
                if (canPlayCard(collectionList, card_k_12)) {
                    if (canPlayCard(collectionList, card_k_11))
                        return card_k_11;
                    else
                        return card_k_12;
                } else
                    return card_k_13;
            } else if (canPlayCard(collectionList, card_k_12)
                    && canPlayCard(discardPile2, card_k_13)
                    && canPlayCard(discardPile2, card_k_14)) {
                if (canPlayCard(collectionList, card_k_11))
                    return card_k_11;
                else
                    return card_k_12;
            } else if (canPlayCard(collectionList, card_k_11)
                    && canPlayCard(discardPile2, card_k_12)
                    && canPlayCard(discardPile2, card_k_13)
                    && canPlayCard(discardPile2, card_k_14)) {
                return card_k_11;
            }
        }
        // The other suits are tried in a fixed order: 2, then 1, then 0. The first suit with a
        // qualifying run wins.
        if (!bidLessThanHands) {
            if (canPlayCard(collectionList, card_l_14)) {
                if (canPlayCard(collectionList, card_l_13)) {
                    if (canPlayCard(collectionList, card_l_12)) {
                        if (canPlayCard(collectionList, card_l_11))
                            return card_l_11;
                        else
                            return card_l_12;
                    } else
                        return card_l_13;
                } else
                    return card_l_14;
            } else if (canPlayCard(collectionList, card_l_13)
                    && canPlayCard(discardPile2, card_l_14)) {
                if (canPlayCard(collectionList, card_l_12)) {
                    if (canPlayCard(collectionList, card_l_11))
                        return card_l_11;
                    else
                        return card_l_12;
                } else
                    return card_l_13;
            } else if (canPlayCard(collectionList, card_l_12)
                    && canPlayCard(discardPile2, card_l_13)
                    && canPlayCard(discardPile2, card_l_14)) {
                if (canPlayCard(collectionList, card_l_11))
                    return card_l_11;
                else
                    return card_l_12;
            } else if (canPlayCard(collectionList, card_l_11)
                    && canPlayCard(discardPile2, card_l_12)
                    && canPlayCard(discardPile2, card_l_13)
                    && canPlayCard(discardPile2, card_l_14)) {
                return card_l_11;
            }
            if (canPlayCard(collectionList, card_f_14)) {
                if (canPlayCard(collectionList, card_f_13)) {
                    if (canPlayCard(collectionList, card_f_12)) {
                        if (canPlayCard(collectionList, card_f_11))
                            return card_f_11;
                        else
                            return card_f_12;
                    } else
                        return card_f_13;
                } else
                    return card_f_14;
            } else if (canPlayCard(collectionList, card_f_13)
                    && canPlayCard(discardPile2, card_f_14)) {
                if (canPlayCard(collectionList, card_f_12)) {
                    if (canPlayCard(collectionList, card_f_11))
                        return card_f_11;
                    else
                        return card_f_12;
                } else
                    return card_f_13;
            } else if (canPlayCard(collectionList, card_f_12)
                    && canPlayCard(discardPile2, card_f_13)
                    && canPlayCard(discardPile2, card_f_14)) {
                if (canPlayCard(collectionList, card_f_11))
                    return card_f_11;
                else
                    return card_f_12;
            } else if (canPlayCard(collectionList, card_f_11)
                    && canPlayCard(discardPile2, card_f_12)
                    && canPlayCard(discardPile2, card_f_13)
                    && canPlayCard(discardPile2, card_f_14)) {
                return card_f_11;
            }
            if (canPlayCard(collectionList, card_c_14)) {
                if (canPlayCard(collectionList, card_c_13)) {
                    if (canPlayCard(collectionList, card_c_12)) {
                        if (canPlayCard(collectionList, card_c_11))
                            return card_c_11;
                        else
                            return card_c_12;
                    } else
                        return card_c_13;
                } else
                    return card_c_14;
            } else if (canPlayCard(collectionList, card_c_13)
                    && canPlayCard(discardPile2, card_c_14)) {
                if (canPlayCard(collectionList, card_c_12)) {
                    if (canPlayCard(collectionList, card_c_11))
                        return card_c_11;
                    else
                        return card_c_12;
                } else
                    return card_c_13;
            } else if (canPlayCard(collectionList, card_c_12)
                    && canPlayCard(discardPile2, card_c_13)
                    && canPlayCard(discardPile2, card_c_14)) {
                if (canPlayCard(collectionList, card_c_11))
                    return card_c_11;
                else
                    return card_c_12;
            } else if (canPlayCard(collectionList, card_c_11)
                    && canPlayCard(discardPile2, card_c_12)
                    && canPlayCard(discardPile2, card_c_13)
                    && canPlayCard(discardPile2, card_c_14)) {
                return card_c_11;
            }
        }

        // Null means no suit gave an unbroken run from 14 down.
        return null;
    }

    private void endRound() {
        playSound(SoundIds.coinSound);
        // Each round increments a stored counter under spadesKey by one.
        int h = GamePreferences.getIntByKey(PrefKeys.spadesKey), j = h + 1;
        GamePreferences.setIntByKey(PrefKeys.spadesKey, j);
        // The entry bet is deducted from the home total once. The floats below then show -baseBet
        // for each seat.
        HomeScreen.totalCoins -= baseBet;

        // Seats are animated from 3 down to 0, and only seat 0 passes true as the third argument.
        for (int k = 3; k >= 0; k--)
            showScoreFloat(k, -baseBet, k == 0, false);
    }
}
