package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Card;
import app.model.Meld;
import app.model.MeldResult;
import app.model.PlayerSeat;
import app.model.ScoreTable;
import app.scoreboard.RoundScoreDialog;
import app.scoreboard.ScoreBoardDialog;
import app.rummy.meld.RobotPlayer;
import app.rummy.meld.MeldFinder;
import app.util.ActivityHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

import app.ui.AdFlow;
import app.ui.BaseListener;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.TableMenuDialog;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

/**
 * Rummy game screen: the player's hand, meld edits, turn flow and ads between turns.
 */
public class PlayingRummyGold extends BaseGameActivity implements View.OnClickListener {
    public static int gameMode = 1;
    public static int minPlayers = 3;
    public static int maxPlayers = 4;
    public static float cardScale = 0.47f;
    public static int cardHeight;
    public static int playerCount;
    public static long betValue;
    public static boolean forceJokerSwap = false;
    public static long activePointLimit = 200L;

    public static ArrayList<ScoreTable> playerList;

    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, PlayerSeat> players;
    public static ActivityHandler gameEvents;

    public FrameLayout leftContainer;

    ScoreBoardDialog cardDrawer;

    public ArrayList<Card> discardedCards;

    TurnAnimationController cardHelper;

    public FrameLayout cardContainer;
    public int currentTurnIndex;
    public int currentTurn;
    public ArrayList<Card> cardList;
    public ArrayList<MeldResult> meldHistory;
    int baseScoreValue;
    int dropRightIndex;
    int dropLeftIndex;
    int lastCardIndex;
    float[] cardXs;
    float[] cardYs;

    ArrayList<ImageView> coinImages;

    public boolean actionsEnabled;
    ImageView highlightView;
    TurnAnimationController bottomSeatView;
    PulseFadeAnimator bottomAction;
    PulseFadeAnimator bottomSlot;
    PulseFadeAnimator centerSlot;
    int dragIndex;
    private boolean interstitialShown = false;
    private final int handLimit;
    private final int maxSetSize;
    private ImageView drawPileView;
    private ImageView discardPileView;
    private HelpDialog coinAnimation;
    private boolean isPaused;
    private final View.OnTouchListener discardTouchListener;
    View.OnTouchListener cardTouchListener;
    boolean isRunning;
    private AdFlow roomConfig;
    MagicCoinPopup exitDialog;
    TableMenuDialog settingsDialog;
    public ActivityHandler gameHandler;

    // Swaps a joker of a run for the given card when the card fits beside the joker's place;
    // the joker goes back to the hand.
    private boolean tryAddToSequenceByTempRank(Meld meld, Card card) {
        // Only a run of three or more cards can give up a joker; rank 20 cards are never placed
        // into the run by this swap.
        if (meld.getCards().size() > 2 && MeldFinder.isRunByTempRank(meld)) {
            ArrayList<Card> cards = Card.getJokers(meld.getCards());
            ArrayList<Card> cards2 = new ArrayList<>();
            for (int i2 = 0; i2 < cards.size(); i2++) {
                // Position of this joker in the run; the card goes where the joker sits and pushes
                // it one place right before the joker is removed.
                int indexOf = meld.getCards().indexOf(cards.get(i2));
                // A joker at the front is matched against the card after it, so the new card must
                // be one tempRank lower and of the same suit.
                if (indexOf == 0 && meld.getCards().size() > 1) {
                    Card card2 = meld.getCards().get(indexOf + 1);
                    if (card.getTempRank() == card2.getTempRank() - 1 && card.getSuit().equals(card2.getSuit()) && card.getRank() != 20) {
                        // The card is added before the joker is taken out, so the run keeps its
                        // length and order through the swap.
                        meld.getCards().add(indexOf, card);
                        players.get(0).getCards().add(cards.get(i2));
                        removeCardFrom(cards.get(i2), meld.getCards());
                        removeCardFrom(card, players.get(0).getCards());
                        ArrayList<Card> arrayList5 = new ArrayList<>();
                        // The history entry records the first joker of the meld with its old
                        // index, so undo can put it back where it was.
                        arrayList5.add(cards.get(0));
                        ArrayList<Integer> arrayList6 = new ArrayList<>();
                        arrayList6.add(indexOf);
                        cards2.add(card);
                        this.meldHistory.add(new MeldResult(cards2, meld, arrayList5, arrayList6));
                        return true;
                    }
                } else if (meld.getCards().size() <= 1 || indexOf == 0) {
                } else {
                    // A joker past the front is matched against the card before it, so the new
                    // card must be one tempRank higher and of the same suit.
                    Card card3 = meld.getCards().get(indexOf - 1);
                    if (card.getTempRank() == card3.getTempRank() + 1 && card.getSuit().equals(card3.getSuit()) && card.getRank() != 20) {
                        meld.getCards().add(indexOf, card);
                        players.get(0).getCards().add(cards.get(i2));
                        removeCardFrom(cards.get(i2), meld.getCards());
                        removeCardFrom(card, players.get(0).getCards());
                        ArrayList<Card> arrayList7 = new ArrayList<>();
                        arrayList7.add(cards.get(0));
                        ArrayList<Integer> arrayList8 = new ArrayList<>();
                        arrayList8.add(indexOf);
                        cards2.add(card);
                        this.meldHistory.add(new MeldResult(cards2, meld, arrayList7, arrayList8));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Moves the dragged card past a neighbour once its centre crosses that neighbour's centre.
    private void reorderDraggedCard(View view, Card card) {
        try {
            // Centre of the dragged card in x; each neighbour is compared by its centre too, for
            // example a card at x 100 and width 60 has centre 130.
            float x2 = view.getX() + (view.getWidth() / 2);
            ArrayList<Card> cards = players.get(0).getCards();
            // Slot positions are recomputed on every move so they match the current hand size.
            cardXs = computeCardPositions(cards.size(), true);
            cardYs = computeCardPositions(cards.size(), false);
            // A hand of zero or one card has nothing to reorder.
            if (cards.size() <= 1) {
                return;
            }
            float f = 0.0f;
            float f2 = 0.0f;
            // The first card has no left neighbour, so only the right limit is set, from slot 1.
            if (dragIndex == 0) {
                f = cardXs[1] + (view.getWidth() / 2);
            }
            int i = dragIndex;
            // The last card has no right neighbour, so only the left limit is set, from the slot
            // before it.
            if (i == lastCardIndex) {
                f2 = cardXs[lastCardIndex - 1] + (view.getWidth() / 2);
            }
            if (dropRightIndex <= lastCardIndex && i != 0) {
                f = cardXs[dropRightIndex] + (view.getWidth() / 2);
            }
            if (dropLeftIndex >= 0 && dragIndex != lastCardIndex) {
                f2 = cardXs[dropLeftIndex] + (view.getWidth() / 2);
            }
            int i2 = dragIndex;
            // An index out of the hand range means no drag is in progress.
            if (i2 < 0 || i2 > lastCardIndex) {
                return;
            }
            // While the centre stays between both neighbours' centres the order holds; the end
            // cards are handled apart since one of their limits stays at zero.
            if ((x2 > f2 && x2 < f) || i2 == 0 || i2 == lastCardIndex) {
                // At either end of the hand there is only one neighbour to swap with
                if (i2 == 0) {
                    if (x2 > f) {
                        animateToPosition(0, 1);
                        Collections.swap(cards, 0, 1);
                        dragIndex++;
                    }
                } else if (i2 == lastCardIndex && x2 < f2) {
                    // Moved to the top so the card slides over the neighbour it passes rather than
                    // under it.
                    view.bringToFront();
                    animateToPosition(lastCardIndex, lastCardIndex - 1);
                    Collections.swap(cards, lastCardIndex, lastCardIndex - 1);
                    dragIndex--;
                }
                return;
            }
            if (x2 < f2) {
                view.bringToFront();
                animateToPosition(dragIndex, dropLeftIndex);
                int i4 = dragIndex;
                // The list swap follows the animation so the hand order always matches what is on
                // screen; dragIndex tracks the card through the swap.
                Collections.swap(cards, i4 - 1, i4);
                shiftCardsAfter((Card) view, dragIndex);
                dragIndex--;
            }
            if (x2 > f) {
                animateToPosition(dragIndex, dropRightIndex);
                int i5 = dragIndex;
                Collections.swap(cards, i5, i5 + 1);
                dragIndex++;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same joker swap as tryAddToSequenceByTempRank, but the neighbours are compared by plain
     * rank, for runs that MeldFinder accepts by rank.
     */
    private boolean tryAddToSequenceByRank(Meld meld, Card card) {
        if (meld.getCards().size() > 2 && MeldFinder.isRunByRank(meld)) {
            ArrayList<Card> cards = Card.getJokers(meld.getCards());
            ArrayList<Card> cards2 = new ArrayList<>();
            for (int i2 = 0; i2 < cards.size(); i2++) {
                int indexOf = meld.getCards().indexOf(cards.get(i2));
                if (indexOf == 0 && meld.getCards().size() > 1) {
                    Card card2 = meld.getCards().get(indexOf + 1);
                    if (card.getRank() == card2.getRank() - 1 && card.getSuit().equals(card2.getSuit()) && card.getRank() != 20) {
                        meld.getCards().add(indexOf, card);
                        players.get(0).getCards().add(cards.get(i2));
                        removeCardFrom(cards.get(i2), meld.getCards());
                        removeCardFrom(card, players.get(0).getCards());
                        ArrayList<Card> arrayList5 = new ArrayList<>();
                        arrayList5.add(cards.get(0));
                        ArrayList<Integer> arrayList6 = new ArrayList<>();
                        arrayList6.add(indexOf);
                        cards2.add(card);
                        this.meldHistory.add(new MeldResult(cards2, meld, arrayList5, arrayList6));
                        return true;
                    }
                } else if (meld.getCards().size() <= 1 || indexOf == 0) {
                } else {
                    Card card3 = meld.getCards().get(indexOf - 1);
                    if (card.getRank() == card3.getRank() + 1 && card.getSuit().equals(card3.getSuit()) && card.getRank() != 20) {
                        meld.getCards().add(indexOf, card);
                        players.get(0).getCards().add(cards.get(i2));
                        removeCardFrom(cards.get(i2), meld.getCards());
                        removeCardFrom(card, players.get(0).getCards());
                        ArrayList<Card> arrayList7 = new ArrayList<>();
                        arrayList7.add(cards.get(0));
                        ArrayList<Integer> arrayList8 = new ArrayList<>();
                        arrayList8.add(indexOf);
                        cards2.add(card);
                        this.meldHistory.add(new MeldResult(cards2, meld, arrayList7, arrayList8));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Seat -1 means no seat, so nothing is sent.
     */
    private void sendNextSeat(int seat) {
        if (seat == -1) {
            return;
        }
        int nextSeat;
        // After the last seat in the map the turn wraps to the seat of player 0; any other seat
        // passes to the next seat number.
        if (seat == players.get(players.size() - 1).getSeatIndex()) {
            nextSeat = players.get(0).getSeatIndex();
        } else {
            nextSeat = seat + 1;
        }
        JSONObject jsonMessage = new JSONObject();
        try {
            jsonMessage.put("si", nextSeat);
            Message msg = new Message();
            msg.obj = jsonMessage;
            // Message kind 2 carries the next seat under key "si"; it is queued when the handler
            // cannot take it yet.
            msg.what = 2;
            gameEvents.sendOrQueue(msg);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private boolean tryAddToSet(Meld meld, Card card) {
        // A set needs three or more cards and a joker among them for the card to take the joker's
        // place.
        if (meld.getCards().size() > 2 && card.getRank() != 20) {
            ArrayList<Card> cards = new ArrayList<>();
            ArrayList<Card> cards2 = new ArrayList<>();
            cards2.addAll(meld.getCards());
            ArrayList<Card> cards3 = Card.getJokers(cards2);
            cards2.removeAll(cards3);
            if (cards3.size() <= 0) {
                return false;
            }
            Card.sortCards(cards2);
            for (int i2 = 0; i2 < cards2.size(); i2++) {
                Card card2 = cards2.get(i2);
                // Every non-joker card must share the card's rank and differ from it in suit; one
                // same-suit card fails the set.
                if (card2.getRank() != card.getRank() || card2.getSuit().equals(card.getSuit())) {
                    return false;
                }
            }
            // The card goes where the first joker was, and that joker moves into the player's
            // hand.
            int indexOf = meld.getCards().indexOf(cards3.get(0));
            meld.getCards().add(indexOf, card);
            players.get(0).getCards().add(cards3.get(0));
            removeCardFrom(cards3.get(0), meld.getCards());
            removeCardFrom(card, players.get(0).getCards());
            ArrayList<Card> arrayList5 = new ArrayList<>();
            arrayList5.add(cards3.get(0));
            ArrayList<Integer> arrayList6 = new ArrayList<>();
            arrayList6.add(indexOf);
            cards.add(card);
            // The joker and its old index are kept so undo can reverse the swap.
            this.meldHistory.add(new MeldResult(cards, meld, arrayList5, arrayList6));
            return true;
        }
        return false;
    }

    /**
     * True while the settings, exit or score board dialog is open.
     */
    private boolean isAnyDialogShowing() {
        Dialog dialog = settingsDialog;
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        Dialog dialog2 = exitDialog;
        if (dialog2 != null && dialog2.isShowing()) {
            return true;
        }
        Dialog dialog3 = cardDrawer;
        return dialog3 != null && dialog3.isShowing();
    }

    private void shiftCardsAfter(Card card, int start) {
        float[] cardXs = computeCardPositions(players.get(0).getCards().size(), true);
        float[] cardYs = computeCardPositions(players.get(0).getCards().size(), false);
        // Only cards after start move; the dragged card itself is skipped because the finger
        // places it.
        for (int i = start + 1; i < players.get(0).getCards().size(); i++) {
            Card card2 = (Card) players.get(0).getCards().get(i);
            if (!card2.isSame(card)) {
                ObjectAnimator objectAnimatorX=ObjectAnimator.ofFloat(card2, View.X, cardXs[i]).setDuration(200L);
                ObjectAnimator objectAnimatorY=ObjectAnimator.ofFloat(card2, View.Y, cardYs[i]).setDuration(200L);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(objectAnimatorX, objectAnimatorY);
                set.start();
            }
        }
    }

    /**
     * True only when every card in hand is in cardList; an empty hand counts as all melded.
     */
    private boolean allCardsMelded() {
        for (int i = 0; i < players.get(0).getCards().size(); i++) {
            if (!cardList.contains(players.get(0).getCards().get(i))) {
                return false;
            }
        }
        return true;
    }

    private void removeHintView() {
        ImageView imageView2 = highlightView;
        if (imageView2 != null) {
            imageView2.setVisibility(View.GONE);
            ViewGroup viewGroup2 = (ViewGroup) highlightView.getParent();
            if (viewGroup2 != null) {
                viewGroup2.removeView(highlightView);
                // The field is cleared only after the view leaves its parent; a view with no
                // parent stays referenced but hidden.
                highlightView = null;
            }
        }
    }

    private void animateDrawCard() {
        // Drawing the card ends any pause left by an ad that failed.
        isPaused = false;
        Card card = drawCardFromDeck();
        int[] locs = new int[2];
        findViewById(R.id.ivopendeck).getLocationInWindow(locs);
        ObjectAnimator objectAnimatorX=ObjectAnimator.ofFloat(card, View.X, locs[0]);
        ObjectAnimator objectAnimatorY=ObjectAnimator.ofFloat(card, View.Y, locs[1]);
        ObjectAnimator objectAnimatorScaleX=ObjectAnimator.ofFloat(card, View.SCALE_X, 1.0f);
        ObjectAnimator objectAnimatorScaleY=ObjectAnimator.ofFloat(card, View.SCALE_Y, 1.0f);
        ObjectAnimator objectAnimatorRotation=ObjectAnimator.ofFloat(card, View.ROTATION, 0.0f);
        // The two 125 ms scale steps flip the card: it shrinks to zero width, shows its face, then
        // grows back.
        ObjectAnimator numberAnimator1 = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.0f).setDuration(125L);
        ObjectAnimator numberAnimator2 = ObjectAnimator.ofFloat(card, View.SCALE_X, 1.0f).setDuration(125L);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimatorX, objectAnimatorY, objectAnimatorRotation, objectAnimatorScaleX, objectAnimatorScaleY);
        AnimatorSet set2 = new AnimatorSet();
        set2.play(numberAnimator2).after(numberAnimator1);
        AnimatorSet set3 = new AnimatorSet();
        // The flip runs fully before the card moves to the open deck.
        set3.playSequentially(set2, set);
        numberAnimator2.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
                card.showFace();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // This duration overrides every child animation, so flip and move each take 250 ms.
        set3.setDuration(250L);
        card.setVisibility(View.VISIBLE);
        ((ViewGroup) card.getParent()).bringToFront();
        card.bringToFront();
        set3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Touch input is enabled only after the drawn card lands, so the hand cannot be
                // touched mid-animation.
                setupClickListeners();
                for (int i2 = 0; i2 < PlayingRummyGold.players.get(0).getCards().size(); i2++) {
                    PlayingRummyGold.players.get(0).getCards().get(i2).setOnTouchListener(PlayingRummyGold.this.cardTouchListener);
                }
                PlayingRummyGold.this.discardedCards.add(card);
                findViewById(R.id.btnsort).setEnabled(true);
                showInterstitialThen(new GameEventCallbacks() {
                    public void onStart() {
                        super.onStart();
                        // The next turn starts only after the ad closes or when no ad is shown.
                        checkNextPlayer(currentTurn);
                        currentTurnIndex = 1;
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });
        set3.start();
    }

    private void clearHintViews() {
        for (int i=0; i<coinImages.size(); i++) {
            coinImages.get(i).setVisibility(View.GONE);
        }
        coinImages.clear();
    }

    // Shows an ad when one is ready and not yet shown, otherwise goes straight on with the callback.
    private void showInterstitialThen(final GameEventCallbacks callback) {
        // Dialogs and the turn timer are stopped first so neither fires while an ad covers the
        // screen.
        dismissDialogs();
        cancelTurnTimer();
        // An ad is shown at most once after a failure: a failed ad sets interstitialShown and
        // later calls go straight to the callback.
        if (GamePreferences.getBoolSetting() && !interstitialShown && GamePreferences.isNetworkConnected(this)
                && GamePreferences.getInstance().getAppOpenManager().isAdReady()) {
            showHighlight();
            roomConfig = new AdFlow(this, cardHeight).setOnClosedListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    super.onUpdate();
                    removeHintView();
                    GameEventCallbacks cblk = callback;
                    if (cblk != null) {
                        cblk.onStart();
                    }
                }
            }).setOnFailedListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    super.onUpdate();
                    removeHintView();
                    isPaused = true;
                    interstitialShown = true;
                    resortHand();
                }
            });
        } else if (callback != null) {
            callback.onStart();
        }
    }

    final void startNewRound(boolean isFirstGame, int startingGameMode) {
        dismissDialogs();
        // -1 marks that no turn is in progress while the round score shows.
        currentTurnIndex = -1;
        updateScoreViews();
        actionsEnabled = false;
        new RoundScoreDialog(this, playerList.size(), false, isFirstGame, startingGameMode, playerList, activePointLimit).setCallback(new GameEventCallbacks() {
            public void onStart() {
                super.onStart();
                exitDialog.showImmersive().setOnCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        GamePreferences.setMagicCoinTime(MagicCoinPopup.remainingSeconds);
                    }
                }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                    @Override
                    public void onClaim(int coins, boolean gift) {
                        playSound(SoundManager.coinSound);
                        showScoreFloat(0, coins, true);
                        GamePreferences.setCoins(GamePreferences.getCoins() + coins);
                        ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatCompact(GamePreferences.getCoins()));
                        // The magic coin step runs 0, 1, 2, 3 and then back to 0.
                        if (GamePreferences.getMagicCoinStep() == 3) {
                            GamePreferences.setMagicCoinStep(0);
                        } else {
                            GamePreferences.setMagicCoinStep(GamePreferences.getMagicCoinStep() + 1);
                        }
                    }
                });
            }
        });
    }

    private void randomizeRobotNames() {
        ArrayList<Integer> names = new ArrayList<>();
        for (int cardImageIdsIndex = 0; cardImageIdsIndex < GameUtils.cardImageIds.length; cardImageIdsIndex++) {
            names.add(cardImageIdsIndex);
        }
        Collections.shuffle(names);
        for (int player = 1; player < players.size(); player++) {
            // Only robots with fewer coins than twice the bet get new coins, name and avatar; with
            // bet 100 the shown coins fall between 2100 and 3000.
            if (players.get(player).getCoins() < 2 * betValue) {
                players.get(player).setCoinsShown((30 - new Random().nextInt(10)) * betValue);
                // Names and avatars share one shuffled index, so each robot gets a matching pair
                // and no two robots share one.
                players.get(player).setName(GameUtils.playerNames[names.get(player)].toUpperCase());
                players.get(player).setAvatarResId(GameUtils.cardImageIds[names.get(player)]);
            }
        }
    }

    private void robotThrowCards(int seatIndex) {
        if (players.get(seatIndex).isWinner()) {
            players.get(seatIndex).setVisible(false);
        }
        if (GameUtils.soundEnabled) {
            Log.d("removecard", "RobotThrowscards at Start: " + seatIndex + players.get(seatIndex).getCards().toString());
        }
        new RobotPlayer(seatIndex, players.get(seatIndex).getCards(), this).takeTurn();
    }

    final void setAcePoints() {
        for (int index = 0; index < players.size(); index++) {
            for (int i2 = 0; i2 < players.get(index).getCards().size(); i2++) {
                // Aces, rank 1, are set to 11 points in every hand.
                if (players.get(index).getCards().get(i2).getRank() == 1) {
                    players.get(index).getCards().get(i2).setPoint(11);
                }
            }
        }
    }

    private void animateCardsFlip() {
        int size = players.get(0).getCards().size();
        ArrayList<AnimatorSet> animatorSets = new ArrayList<>();
        // Flips are built from the last card down, so card 0 gets the largest start delay and
        // finishes last.
        for (int j2 = size - 1; j2 >= 0; j2--) {
            final Card card = players.get(0).getCards().get(j2);
            ObjectAnimator ObjectAnimatorScaleX=ObjectAnimator.ofFloat(card, View.SCALE_X, 0.0f);
            ObjectAnimator ObjectAnimatorScaleX2=ObjectAnimator.ofFloat(card, View.SCALE_X, 1.0f);
            final int i = j2;
            ObjectAnimatorScaleX2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    card.showFace();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Only the flip of card 0, the last to end, moves the game on, after an 800 ms
                    // pause.
                    if (i == 0 && gameHandler != null) {
                        gameHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                baseScoreValue = gameMode;
                                updateTurnViews();
                                if (gameHandler != null) {
                                    gameHandler.postDelayedOrQueue(new Runnable() {
                                        @Override
                                        public void run() {
                                            animateDrawCard();
                                        }
                                    }, 10L);
                                }
                            }
                        }, 800L);
                    }
                }
            });
            AnimatorSet set2 = new AnimatorSet();
            set2.play(ObjectAnimatorScaleX2).after(ObjectAnimatorScaleX);
            set2.setDuration(200L);
            animatorSets.add(set2);
        }
        for (int k2 = 0; k2 < animatorSets.size(); k2++) {
            // Each card starts 36 ms after the one before; with 13 cards the last starts 432 ms
            // in.
            animatorSets.get(k2).setStartDelay(k2 * 36);
            animatorSets.get(k2).start();
        }
    }

    private void setupClickListeners() {
        drawPileView.setOnTouchListener(discardTouchListener);
        discardPileView.setOnTouchListener(discardTouchListener);
        findViewById(R.id.frmtest).setOnClickListener(this);
        findViewById(R.id.btnsort).setOnClickListener(this);
        findViewById(R.id.btnmenu).setOnClickListener(this);
        findViewById(R.id.btnMegicCoin).setOnClickListener(this);
        findViewById(R.id.btnundo).setOnClickListener(this);
        findViewById(R.id.ivProfileBottom).setOnClickListener(this);
        findViewById(R.id.linbottomcoins).setOnClickListener(this);
        findViewById(R.id.linScoreDetail).setOnClickListener(this);
        // Game actions are allowed from here on, once every listener is set.
        actionsEnabled = true;
    }
}
