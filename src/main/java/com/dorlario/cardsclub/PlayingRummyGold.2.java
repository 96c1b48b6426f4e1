package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import dialogs.ExitDialog;
import app.ui.HelpDialog;
import dialogs.InfoDialog;
import app.model.Card;
import app.model.Meld;
import app.model.MeldResult;
import app.model.PlayerSeat;
import app.model.ScoreTable;
import game.popup.DealerDialog;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.IdRanges;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.TurnAnimationController;

public class PlayingRummyGold extends BaseGameActivity implements View.OnClickListener {
    private HelpDialog dialogStack;
    private boolean isLoaded = false;
    public ActivityHandler gameHandler;
    public ArrayList<MeldResult> meldHistory;

    public static long activePointLimit = 200, mediumDuration = 150, shortDuration = 100;
    public static int initialMeldPoints = 30;
    public static boolean isDealing = false;
    public static float cardScale = 0.47f;
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, PlayerSeat> players;
    public static ArrayList<ScoreTable> playerList;

    float[] cardXs, cardYs;
    DealerDialog dealerView;
    PulseFadeAnimator pulseAnimator;
    TurnAnimationController cardHelper;
    ExitDialog exitDialog;
    InfoDialog infoDialog;
    public static int gameType, playerCount;
    public int currentTurn;
    public boolean hasDrawnCard;
    public ArrayList<Card> discardedCards, deckCards, selectedCards;
    public boolean hasInitialMeld;
    public int currentMeldPoints;
    public ArrayList<Card> dealtCards;
    public ArrayList<Meld> meldViews;
    public boolean actionsEnabled;
    public static long betValue;
    public ArrayList<Dialog> openDialogs;
    View.OnTouchListener cardTouchListener;
    ArrayList<Dialog> activeDialogs;
    boolean isRunning;
    /**
     * Slides hand card cardIndex to the slot precomputed in cardXs and cardYs. Those arrays must
     * already fit the current hand size.
     */
    private void animateToPosition(int position, int cardIndex) {
        FrameLayout card = (FrameLayout) players.get(0).getCards().get(cardIndex);
        ObjectAnimator ax = ObjectAnimator.ofFloat(card, View.X, cardXs[position]).setDuration(200);
        ObjectAnimator ay = ObjectAnimator.ofFloat(card, View.Y, cardYs[position]).setDuration(200);
        AnimatorSet s = new AnimatorSet();
        s.playTogether(ax, ay);
        s.start();
    }
    // Once a player reaches the point limit, returns the index of the player with the lowest penalty, else -1.
    final int findNextPlayer() {
        if (playerList.size() > 0) {
            ArrayList<Integer> penalties = new ArrayList<>();
            if (playerCount == 4 && gameType == IdRanges.thirtySixId) {
                for (int i = 0; i < players.size(); i++) {
                    if (!players.get(i).isReady()) {
                        penalties.add(playerList.get(playerList.size() - 1).sumPenalty(i));
                    }
                    if (playerList.get(playerList.size() - 1).sumPenalty(i) >= activePointLimit) {
                        players.get(i).setReady(true);
                    }
                }
            } else {
                for (int i = 0; i < players.size(); i++) {
                    penalties.add(playerList.get(playerList.size() - 1).sumPenalty(i));
                }
            }
            // Thirty-six mode ends only when at most one player is still under the limit, or when
            // seat 0 has reached the limit. The winner is then the lowest total among players not
            // marked ready.
            if (playerCount == 4 && gameType == IdRanges.thirtySixId) {
                int eliminated = 0;
                for (int j = 0; j < penalties.size(); j++) {
                    if (penalties.get(j) >= activePointLimit) eliminated++;
                }
                // Example with limit 200: totals [120, 210, 90, 250] give two players at the
                // limit. That is not at least three, so play goes on unless seat 0 is the one at
                // 200 or more.
                if (eliminated >= penalties.size() - 1 || playerList.get(playerList.size() - 1).sumPenalty(0) >= activePointLimit) {
                    penalties.clear();
                    for (int j = 0; j < players.size(); j++) {
                        penalties.add(playerList.get(playerList.size() - 1).sumPenalty(j));
                    }
                    // `sorted` keeps the seat order and `penalties` is sorted ascending, so
                    // indexOf maps a total back to a seat. Equal totals always resolve to the
                    // lowest seat holding that value.
                    ArrayList<Integer> sorted = new ArrayList<>(penalties);
                    Collections.sort(penalties);
                    for (int j = 0; j < penalties.size(); j++) {
                        if (!players.get(sorted.indexOf(penalties.get(j))).isReady()) {
                            return sorted.indexOf(penalties.get(j));
                        }
                    }
                    // Reached only if every player is marked ready. The lowest total wins anyway.
                    return sorted.indexOf(penalties.get(0));
                }
            } else {
                // In other modes, one player reaching the limit ends the game. For example, [150,
                // 205, 90] with limit 200 returns seat 2.
                for (int i = 0; i < penalties.size(); i++) {
                    if (penalties.get(i) >= activePointLimit) {
                        ArrayList<Integer> sorted = new ArrayList<>(penalties);
                        Collections.sort(penalties);
                        // A tie for the lowest total gives no single winner, so -1 is returned as
                        // if nobody had finished. This needs at least two players, or get(1)
                        // fails.
                        if (penalties.get(0).compareTo(penalties.get(1)) == 0) return -1;
                        return sorted.indexOf(penalties.get(0));
                    }
                }
            }
        }
        return -1;
    }
    /**
     * Pulses a seat's profile and runs callback once that pulse ends. Seats 0 to 3 map to bottom,
     * left, top and right. Any other position leaves profile null.
     */
    private void pulseProfile(int position, GameEventCallbacks callback) {
        ArrayList<Card> cards = new ArrayList<>();
        View profile = null;
        if (position == 0) {
            profile = findViewById(R.id.llUserProfileBottom);
            if (players.get(0).getCards().size() > 0) cards.addAll(players.get(0).getCards());
        } else if (position == 1) {
            profile = findViewById(R.id.llUserProfileLeft);
            if (players.get(1).getCards().size() > 0) cards.addAll(players.get(1).getCards());
        } else if (position == 2) {
            profile = findViewById(R.id.llUserProfileTop);
            if (players.get(2).getCards().size() > 0) cards.addAll(players.get(2).getCards());
        } else if (position == 3) {
            profile = findViewById(R.id.llUserProfileRight);
            if (players.get(3).getCards().size() > 0) cards.addAll(players.get(3).getCards());
        }
        // Only opponents' cards pulse. For example, with cardScale 0.47 they go 0.47 → 0.564 →
        // 0.47. Seat 0 cards are shown at full scale.
        if (position != 0 && cards.size() > 0) {
            for (int i = 0; i < cards.size(); i++) {
                ObjectAnimator sx = ObjectAnimator.ofFloat(cards.get(i), View.SCALE_X, cardScale, cardScale + 0.094f, cardScale);
                ObjectAnimator sy = ObjectAnimator.ofFloat(cards.get(i), View.SCALE_Y, cardScale, cardScale + 0.094f, cardScale);
                AnimatorSet s = new AnimatorSet();
                s.playTogether(sx, sy);
                s.setInterpolator(new LinearInterpolator());
                s.setDuration(300);
                s.start();
            }
        }
        ObjectAnimator sx2 = ObjectAnimator.ofFloat(profile, View.SCALE_X, 1.0f, 1.2f, 1.0f);
        ObjectAnimator sy2 = ObjectAnimator.ofFloat(profile, View.SCALE_Y, 1.0f, 1.2f, 1.0f);
        AnimatorSet s2 = new AnimatorSet();
        s2.playTogether(sx2, sy2);
        s2.setInterpolator(new LinearInterpolator());
        s2.setDuration(300);
        s2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) callback.onComplete();
            }
        });
        s2.start();
    }
    /**
     * Moves hand card cardIndex into its slot. Slot positions are recomputed from the current hand
     * size, so adding a card re-spaces the whole hand.
     */
    private void dealCard(int cardIndex) {
        FrameLayout card = (FrameLayout) players.get(0).getCards().get(cardIndex);
        card.bringToFront();
        card.invalidate();
        cardXs = getCardPositions(players.get(0).getCards().size(), true);
        cardYs = getCardPositions(players.get(0).getCards().size(), false);
        ObjectAnimator ax = ObjectAnimator.ofFloat(card, View.X, cardXs[cardIndex]).setDuration(200);
        ObjectAnimator ay = ObjectAnimator.ofFloat(card, View.Y, cardYs[cardIndex]).setDuration(200);
        ObjectAnimator sx = ObjectAnimator.ofFloat(card, View.SCALE_X, 1.0f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1.0f);
        ObjectAnimator rot = ObjectAnimator.ofFloat(card, View.ROTATION, 0.0f);
        card.setOnTouchListener(cardTouchListener);
        // The card ignores touches until its X animation ends, so a drag cannot fight the deal
        // animation.
        card.setEnabled(false);
        AnimatorSet s = new AnimatorSet();
        s.playTogether(ax, ay, sx, sy, rot);
        s.start();
        ax.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) { card.setEnabled(true); }
            @Override
            public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationStart(Animator animation) {}
        });
    }
    /**
     * Thirty-six mode picks a random seat among players not yet ready. If every player is ready,
     * activeIds is empty and get(0) throws.
     */
    private void nextTurn() {
        if (playerCount == 4 && gameType == IdRanges.thirtySixId) {
            ArrayList<Integer> activeIds = new ArrayList<>();
            for (int i = 0; i < players.size(); i++) {
                if (!players.get(i).isReady()) activeIds.add(i);
            }
            Collections.shuffle(activeIds);
            currentTurn = activeIds.get(0);
        } else {
            // Other modes go round-robin. After the seat index of the last entry in players, the
            // turn wraps back to 0.
            currentTurn = (currentTurn != players.get(players.size() - 1).getSeatIndex()) ? currentTurn + 1 : 0;
        }
    }
    /**
     * Reverses the newest MeldResult. It throws if meldHistory is empty, so callers must keep the
     * undo button disabled when there is no history.
     */
    private void undoLastMove() {
        View btnUndo = findViewById(R.id.btnundo);
        btnUndo.setClickable(false);
        MeldResult lastAction = meldHistory.get(meldHistory.size() - 1);
        Meld meld = lastAction.getMeld();
        ArrayList<Card> droppedCards = lastAction.getAddedCards();
        // Removed cards go back into the meld at their recorded positions, in the same order they
        // were taken. Reinserting out of order would shift later indexes. Each one is also taken
        // out of the user's hand again.
        if (lastAction.getRemovedCards() != null) {
            for (int j = 0; j < lastAction.getRemovedCards().size(); j++) {
                meld.getCards().add(lastAction.getRemovedPositions().get(j), lastAction.getRemovedCards().get(j));
                removeCard(lastAction.getRemovedCards().get(j), players.get(0).getCards());
            }
        }
        // Cards the user dropped into the meld return to the hand.
        for (int i = 0; i < droppedCards.size(); i++) {
            players.get(0).getCards().add(droppedCards.get(i));
            removeCard(droppedCards.get(i), meld.getCards());
        }
        // A meld left empty by the undo is hidden and dropped from meldViews, so later meld code
        // never sees a frame with no cards.
        if (meld.getCards().size() == 0) {
            int idx = meldViews.indexOf(meld);
            meldViews.get(idx).setVisibility(View.GONE);
            meldViews.remove(idx);
        }
        meldHistory.remove(lastAction);
        refreshUserCards();
        // Both branches run the same delayed update. The empty-board branch first calls
        // showHint(null).
        if (meldViews.size() > 0) {
            if (gameHandler != null) gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (meldViews.size() > 0) {
                        // Meld points are recounted from the remaining melds. With none left, the
                        // initial-meld counter resets to "0/" plus initialMeldPoints and the
                        // initial-meld prompt shows again.
                        meldViews.get(0).updateMeldPoints();
                    } else {
                        currentMeldPoints = 0;
                        players.get(0).setWinner(false);
                        ((TextView) findViewById(R.id.usermeldpoint)).setText("0/" + initialMeldPoints);
                        findViewById(R.id.llinitiallymeld).setVisibility(View.VISIBLE);
                    }
                    // Undo stays unclickable for about 500 ms in total (200 plus 300), so a second
                    // tap cannot start before this undo has settled.
                    if (gameHandler != null) gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() { findViewById(R.id.btnundo).setClickable(true); }
                    }, 300);
                    // With no history left, the undo button is turned off entirely.
                    if (meldHistory.size() <= 0) setUndoButtonEnabled(false);
                }
            }, 200);
        } else {
            showHint(null);
            if (gameHandler != null) gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (meldViews.size() > 0) {
                        meldViews.get(0).updateMeldPoints();
                    } else {
                        currentMeldPoints = 0;
                        players.get(0).setWinner(false);
                        ((TextView) findViewById(R.id.usermeldpoint)).setText("0/" + initialMeldPoints);
                        findViewById(R.id.llinitiallymeld).setVisibility(View.VISIBLE);
                    }
                    if (gameHandler != null) gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() { findViewById(R.id.btnundo).setClickable(true); }
                    }, 300);
                    if (meldHistory.size() <= 0) setUndoButtonEnabled(false);
                }
            }, 200);
        }
    }
    /**
     * Cancels pending tasks and clears the piles before closing dialogs. The isFinishing checks
     * avoid touching dialogs of an activity that is already going away.
     */
    private void dismissDialogs() {
        cancelPendingTasks();
        clearPiles();
        if (exitDialog != null && exitDialog.isShowing() && !isFinishing()) exitDialog.cancel();
        if (dealerView != null && dealerView.isShowing() && !isFinishing()) dealerView.dismiss();
        if (CoinMarket.getInstance() != null) CoinMarket.getInstance().finish();
        if (UserProfile.getInstance() != null) UserProfile.getInstance().finish();
        if (dialogStack != null && dialogStack.isShowing() && !isFinishing()) dialogStack.cancel();
        for (int i = 0; i < activeDialogs.size(); i++) {
            if (activeDialogs.get(i) != null && activeDialogs.get(i).isShowing()) activeDialogs.get(i).dismiss();
        }
        // Dialogs in activeDialogs are dismissed, then the list is emptied so none is dismissed
        // twice.
        activeDialogs.clear();
    }
    /**
     * Every meld created as a new frame in this move must hold at least 3 cards. An empty history
     * passes.
     */
    private boolean allNewFramesValid() {
        if (meldHistory.size() > 0) {
            ArrayList<Meld> newFrames = new ArrayList<>();
            for (int i = 0; i < meldHistory.size(); i++) {
                if (meldHistory.get(i).getMeld().getFrameType().equals(Meld.FrameType.New_Frame)) newFrames.add(meldHistory.get(i).getMeld());
            }
            for (int i = 0; i < newFrames.size(); i++) {
                if (newFrames.get(i).getCards().size() < 3) return false;
            }
        }
        return true;
    }
    /**
     * Returns every card view to no parent and resets per-round state. Meld.defaultScale is
     * static, so it is reset here as well.
     */
    private void clearBoard() {
        for (int i = 0; i < players.size(); i++) {
            for (int j = 0; j < players.get(i).getCards().size(); j++) {
                try {
                    ViewGroup parent = (ViewGroup) players.get(i).getCards().get(j).getParent();
                    if (parent != null) parent.removeView(players.get(i).getCards().get(j));
                } catch (NullPointerException e) { e.printStackTrace(); }
            }
            players.get(i).getCards().clear();
            players.get(i).setWinner(false);
            players.get(i).setVisible(true);
            if (players.get(i).getMelds().size() > 0) players.get(i).getMelds().clear();
            players.get(i).setAnimating(false);
            players.get(i).setScore(0);
        }
        selectedCards.clear();
        meldHistory.clear();
        dealtCards.clear();
        Meld.defaultScale = 0.75f;
        hasInitialMeld = false;
        currentMeldPoints = 0;
        ((TextView) findViewById(R.id.usermeldpoint)).setText("0/" + String.valueOf(initialMeldPoints));
        for (int i = 0; i < deckCards.size(); i++) {
            if (deckCards != null) {
                ViewGroup parent = (ViewGroup) deckCards.get(i).getParent();
                if (parent != null) parent.removeView(deckCards.get(i));
            }
        }
        deckCards.clear();
        for (int i = 0; i < discardedCards.size(); i++) {
            if (discardedCards != null) {
                ViewGroup parent = (ViewGroup) discardedCards.get(i).getParent();
                if (parent != null) parent.removeView(discardedCards.get(i));
            }
        }
        discardedCards.clear();
        for (int i = 0; i < meldViews.size(); i++) {
            if (meldViews.get(i) != null) {
                for (int j = 0; j < meldViews.get(i).getCards().size(); j++) {
                    if (meldViews.get(i).getCards().get(j) != null) {
                        ViewGroup parent = (ViewGroup) meldViews.get(i).getCards().get(j).getParent();
                        if (parent != null) parent.removeView(meldViews.get(i).getCards().get(j));
                    }
                }
            }
            meldViews.get(i).setVisibility(View.GONE);
        }
        meldViews.clear();
        showHintDelayed(300);
        // hidePanel(-1) is called only while actions are enabled.
        if (actionsEnabled) hidePanel(-1);
        setUndoButtonEnabled(false);
    }
    /**
     * Shows the win animation. DialogHideListener receives delay and winnerId and carries on when
     * the 450 ms bounce ends.
     */
    final void showWinDialog(final int winnerId, final int delay) {
        onPause();
        final Dialog d = new Dialog(this, R.style.Theme_Transparent);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.item_rummyanim);
        d.setCancelable(false);
        d.getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
        openDialogs.add(d);
        FrameLayout.LayoutParams centerParams = (FrameLayout.LayoutParams) d.findViewById(R.id.ivwin).getLayoutParams();
        centerParams.height = BaseGameActivity.getScaledSize(50);
        d.findViewById(R.id.frmmain).setVisibility(View.VISIBLE);
        d.findViewById(R.id.frm).setVisibility(View.GONE);
        ObjectAnimator obX = ObjectAnimator.ofFloat(d.findViewById(R.id.ivwin), View.SCALE_X, 0.7f, 1.2f);
        ObjectAnimator obY = ObjectAnimator.ofFloat(d.findViewById(R.id.ivwin), View.SCALE_Y, 0.7f, 1.2f);
        AnimatorSet s = new AnimatorSet();
        s.playTogether(obX, obY);
        s.setInterpolator(new BounceInterpolator());
        s.setDuration(450);
        s.addListener(new DialogHideListener(this, delay, winnerId, d));
        s.start();
        // Flag 8 is WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE. The dialog is shown
        // unfocusable, the activity's system UI visibility is copied onto its decor view, and only
        // then is the flag cleared. This keeps the dialog from changing the bars' visibility when
        // it opens.
        d.getWindow().setFlags(8, 8);
        d.show();
        d.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
        d.getWindow().clearFlags(8);
        overridePendingTransition(R.anim.outfromleft, 0);
        // Only a win by seat 0, the user, adds to the stored rummyGoldKey counter.
        if (winnerId == 0) {
            GamePreferences.setIntByKeyOffset(PrefKeys.rummyGoldKey,
                    GamePreferences.getIntByKeyOffset(PrefKeys.rummyGoldKey) + 1);
        }
    }
    /**
     * The turn advances before prepareNewRound, so the new round starts from the next seat. The
     * board is then reset in the same way as clearBoard.
     */
    private void restartGame() {
        nextTurn();
        prepareNewRound();
        for (int i = 0; i < players.size(); i++) {
            for (int j = 0; j < players.get(i).getCards().size(); j++) {
                try {
                    ViewGroup parent = (ViewGroup) players.get(i).getCards().get(j).getParent();
                    if (parent != null) parent.removeView(players.get(i).getCards().get(j));
                } catch (NullPointerException e) { e.printStackTrace(); }
            }
            players.get(i).getCards().clear();
            players.get(i).setWinner(false);
            players.get(i).setVisible(true);
            if (players.get(i).getMelds().size() > 0) players.get(i).getMelds().clear();
            players.get(i).setAnimating(false);
            players.get(i).setScore(0);
        }
        selectedCards.clear();
        meldHistory.clear();
        dealtCards.clear();
        Meld.defaultScale = 0.75f;
        hasInitialMeld = false;
        currentMeldPoints = 0;
        ((TextView) findViewById(R.id.usermeldpoint)).setText("0/" + String.valueOf(initialMeldPoints));
        for (int i = 0; i < deckCards.size(); i++) {
            if (deckCards != null) {
                ViewGroup parent = (ViewGroup) deckCards.get(i).getParent();
                if (parent != null) parent.removeView(deckCards.get(i));
            }
        }
        deckCards.clear();
        for (int i = 0; i < discardedCards.size(); i++) {
            if (discardedCards != null) {
                ViewGroup parent = (ViewGroup) discardedCards.get(i).getParent();
                if (parent != null) parent.removeView(discardedCards.get(i));
            }
        }
        discardedCards.clear();
        for (int i = 0; i < meldViews.size(); i++) {
            if (meldViews.get(i) != null) {
                for (int j = 0; j < meldViews.get(i).getCards().size(); j++) {
                    if (meldViews.get(i).getCards().get(j) != null) {
                        ViewGroup parent = (ViewGroup) meldViews.get(i).getCards().get(j).getParent();
                        if (parent != null) parent.removeView(meldViews.get(i).getCards().get(j));
                    }
                }
            }
            meldViews.get(i).setVisibility(View.GONE);
        }
        meldViews.clear();
        showHintDelayed(300);
        if (actionsEnabled) hidePanel(-1);
        setUndoButtonEnabled(false);
    }
}
