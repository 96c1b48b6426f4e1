package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import app.util.ActivityHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.model.Card;
import app.model.Meld;
import app.model.MeldResult;
import app.model.PlayerSeat;
import app.model.ScoreTable;
import app.rummy.meld.MeldFinder;
import app.scoreboard.ScoreBoardDialog;
import app.ui.BaseListener;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;

import utility.AnimationHelper;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingRummyGold extends BaseGameActivity implements View.OnClickListener {
    // -- Static Game State --
    public static long activePointLimit = 200L;
    public static long mediumDuration = 150L;
    public static long shortDuration = 100L;

    public static boolean forceJokerSwap = false;
    public static int cardHeight;

    public static float cardScale = 0.47f;

    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, PlayerSeat> players;
    // Score rows shown on the scoreboard
    public static ArrayList<ScoreTable> playerList;
    public static ActivityHandler gameEvents;

    // -- Game Type / Session --
    public static int gameType;
    public static long betValue;

    public static int playerCount;

    Card draggedCard;
    ScoreBoardDialog scoreBoardDialog;
    private ImageView drawPileView;
    private ImageView discardPileView;
    private HelpDialog helpDialog;

    TurnAnimationController turnAnimationController;
    PulseFadeAnimator pulseFadeAnimator;
    Animation notificationAnimation;
    public ArrayList<Meld> meldViews;
    public ActivityHandler gameHandler;

    // ── Magic Coins ──────────────────────────────────────────────────────────

    MagicCoinPopup magicCoinPopup;



    EvdaNex.NativeAdLoader adManager;
    public FrameLayout cardContainer;

    private boolean started = false;

    public ArrayList<Card> discardedCards;
    public int currentTurnIndex;

    public int currentTurn;
    public ArrayList<Card> deckCards;
    public boolean hasDrawnCard;

    public ArrayList<MeldResult> meldHistory;
    public ArrayList<Card> selectedCards;
    public boolean canDiscard;

    public ArrayList<Card> dealtCards;

    public boolean clickEnabled;
    boolean isResumed;
    String logTag;
    public String lastMessage;

    private boolean isPaused;
    boolean isRunning;

    ImageView highlightView;


    // ── Notification ──────────────────────────────────────────────────────────

    public void showNotification(String msg) {
        // The animation replays only when the banner is hidden or the text changed. Repeating the
        // same message while it is showing does not restart it.
        if (findViewById(R.id.frmNotification).getVisibility() == View.GONE || !msg.equals(lastMessage)) {
            findViewById(R.id.frmNotification).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvNotification)).setText(msg);
            lastMessage = msg;
            findViewById(R.id.frmNotification).startAnimation(this.notificationAnimation);
            // The listener is attached after startAnimation, but still before the animation can
            // end. It hides the banner when the animation finishes.
            notificationAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.frmNotification).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }
    // ── Debug Helpers ─────────────────────────────────────────────────────────

    public void logGameState(String tag) {
        // Logging is gated on the soundEnabled flag. players.get(i) assumes seat keys run from 0
        // to size() - 1.
        if (GameUtils.soundEnabled) {
            Log.d(logTag, tag + "\n deckCardsArray" + deckCards.toString() + "\n openDeckCards" + discardedCards.toString() + "\n Cardsarray" + dealtCards.toString());
            if (players != null) {
                for (int i = 0; i < players.size(); i++) {
                    Log.d(logTag, tag + ": " + i + " " + players.get(i).getCards().toString());
                }
            }
        }
    }

    // ── Meld Point Assignment ─────────────────────────────────────────────────

    /**
     * Sets the point values of the meld's cards according to its kind:
     * a sequence, an A-K-Q sequence or a trio.
     */
    public void applyMeldPoints(Meld meld) {
        // The checks run in this order and the first match wins, so a meld that passes the
        // rank-run test never gets A-K-Q or trio points.
        if (MeldFinder.isRunByRank(meld))
            Card.setPointsOfSeq(meld.getCards());
        else if (MeldFinder.isRunByTempRank(meld))
            Card.setPointsOfAKQSeq(meld.getCards());
        else if (MeldFinder.isSameRankGroup(meld))
            Card.setpointsOfTrio(meld.getCards());
    }
    // ── Click Handler ─────────────────────────────────────────────────────────

    @Override
    public void onClick(View view) {
        if (view == findViewById(R.id.btnsort)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
            // The selection is cleared before sorting so that no highlighted card is left pointing
            // at an old position.
            if (selectedCards.size() > 0) {
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).clearSelection();
                    selectedCards.get(i).setSelected(false);
                }
                selectedCards.clear();
            }
            sortHand();
        } else if (view == findViewById(R.id.btnundo)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
            if (meldHistory.size() > 0) {
                // Undo works only while canDiscard is true. If there is history but no card has
                // been drawn, the click is silently ignored.
                if (canDiscard) undoLastMove();
            } else {
                showNotification("No more undo");
            }
        } else if (view == findViewById(R.id.frmtest)) {
            if (selectedCards.size() > 0) {
                if (canDiscard) {
                    // A meld may not take the whole hand. At least one card must stay in seat 0 to
                    // be discarded.
                    if (((PlayerSeat) players.get(Integer.valueOf(0))).getCards().size() - selectedCards.size() != 0) {
                        if (MeldFinder.isValidSequence(selectedCards, 0) || MeldFinder.isValidSequenceWithAce(selectedCards, 0) || MeldFinder.isValidTrio(selectedCards, 0)) {
                            // A new meld is only started when there is no meld yet or the last one
                            // already holds at least 3 cards. Otherwise the click does nothing and
                            // shows no message.
                            if (meldViews.size() > 0) {
                                if (((Meld) meldViews.get(this.meldViews.size() - 1)).getCards().size() >= 3)
                                    moveCardsToMeld(selectedCards, 0);
                            } else moveCardsToMeld(selectedCards, 0);
                        } else showNotification("This Meld Is Invalid");
                    } else showNotification("Keep atlest one card to discard");
                } else showNotification("Draw a card first");
            }
        } else if (view == findViewById(R.id.btnmenu)) {
            if (isAnyDialogShowing()) return;
            // All guarded buttons share one lastClickTime, so any click within 800 ms of an
            // earlier guarded click is dropped, even on a different button.
            if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
            lastClickTime = SystemClock.elapsedRealtime();

            setupMenuDialog();
        } else {
            //Bottom Profile
            if (view == findViewById(R.id.ivProfileBottom) || view == findViewById(R.id.linbottomcoins)) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                lastClickTime = SystemClock.elapsedRealtime();

                playSound(SoundManager.buttonClickSound);

                Intent pofileMenuIntent = new Intent(PlayingRummyGold.this, UserProfile.class);

                pofileMenuIntent.putExtra("isplaying", true);
                startActivity(pofileMenuIntent);
                overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
            } else {
                //Magic Coins
                if (view.getId() == R.id.btnMegicCoin) {

                    if (isAnyDialogShowing()) return;
                    if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                    lastClickTime = SystemClock.elapsedRealtime();

                    SoundManager.getInstance(this).playSound(SoundManager.buttonClickSound);

                    magicCoinPopup = new MagicCoinPopup(this, true);
                    magicCoinPopup.showImmersive().setCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            GamePreferences.setMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
                        }
                    }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                        @Override
                        public void onClaim(int coins, boolean isFreeReward) {
                            playSound(SoundManager.coinSound);
                            showScoreFloat(0, coins, true);
                            // The new total is computed from the current coins plus the claimed
                            // amount before the label is refreshed, so the label reads the updated
                            // value.
                            GamePreferences.setHighScore(GamePreferences.getCoins() + coins);
                            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatCompact(GamePreferences.getCoins()));
                            // The magic coin count cycles 0, 1, 2, 3 and then back to 0 after the
                            // fourth claim.
                            int id = GamePreferences.getMagicCoinCount();
                            if (id == 3)
                                GamePreferences.setMagicCoinCount(0);
                            else
                                GamePreferences.setMagicCoinCount(id + 1);
                        }
                    });
                }

                //Score Dialog
                else if (view == findViewById(R.id.linScoreDetail)) {
                    if (isAnyDialogShowing()) return;
                    if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                    lastClickTime = SystemClock.elapsedRealtime();

                    playSound(SoundManager.buttonClickSound);

                    // The scoreboard opens only once at least one score row exists. Otherwise the
                    // user just sees a notification.
                    if (playerList.size() > 0) {
                        scoreBoardDialog = new ScoreBoardDialog(this,
                                true,
                                false,
                                -1,
                                playerList,
                                activePointLimit).setCoinClickAction(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();

                                // ================= MAGIC COIN CLICK =================

                                PlayingRummyGold.this.magicCoinPopup.showImmersive()
                                        .setCloseListener(new BaseListener() {
                                            @Override
                                            public void onUpdate() {
                                                GamePreferences.setMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
                                            }
                                        })
                                        .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                            @Override
                                            public void onClaim(int coins, boolean isFreeReward) {
                                                playSound(SoundManager.coinSound);
                                                showScoreFloat(0, coins, true);
                                                GamePreferences.setHighScore(GamePreferences.getCoins() + coins);
                                                ((TextView) findViewById(R.id.tvBottomUsercoin))
                                                        .setText(GameUtils.formatCompact(GamePreferences.getCoins()));
                                                // Same 0 to 3 cycle as the main magic coin claim
                                                // handler.
                                                int id = GamePreferences.getMagicCoinCount();
                                                if (id == 3)
                                                    GamePreferences.setMagicCoinCount(0);
                                                else
                                                    GamePreferences.setMagicCoinCount(id + 1);
                                            }
                                        });
                            }
                        });
                    } else {
                        showNotification("ScoreBoard is not generated yet");
                    }
                }
            }
        }
    }
    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_rummy_gold);

        // Any GameType other than STANDARD is treated as eliminate, both for the table label and
        // for the point limit.
        gameType = getIntent().getIntExtra("GameType", IdRanges.STANDARD);

        // Show game type info on table
        ((TextView) findViewById(R.id.tvGameTypeValue))
                .setText(gameType == IdRanges.STANDARD ? "STANDARD\n-150 pts." : "ELIMINATE\n-100 pts.");
        betValue = getIntent().getLongExtra("betValue", 0);
        // When the extra is missing, the game defaults to 2 players and a bet of 0.
        playerCount = getIntent().getIntExtra("totalPlayer", 2);

        // The point limit follows the game type, so it matches the label set above: STANDARD gives
        // mediumDuration (150) and any other type gives shortDuration (100).
        activePointLimit = (gameType == IdRanges.STANDARD) ? mediumDuration : shortDuration;

        players = new HashMap<>();
        logGameState("onCreate");
        started = false;
        adManager = new EvdaNex.NativeAdLoader(this);

        applyTableTheme();
        startRound();
        updateScoreViews();

        magicCoinPopup = new MagicCoinPopup(this, true);

        new AnimationHelper(
                this,
                (LottieAnimationView) findViewById(R.id.btnMegicCoin)
        ).playAnimation("lottie/anim_magic_coin/anim_magic_coin.json",
                "lottie/anim_magic_coin/images");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is paused and its queue emptied before the field is nulled, so no queued
        // runnable can run against a destroyed activity.
        if (gameHandler != null) {
            gameHandler.pause();
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }
        releaseResources();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        releaseResources();
    }


    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);

    }

    @Override
    protected void onPause() {
        super.onPause();
        hidePanel(-1);
        // Unlike onResume, this does not null-check gameHandler or gameEvents, so both must exist
        // before the first pause.
        gameHandler.pause();
        gameEvents.pause();
        // The remaining magic coin seconds are saved here and again in onStop. Countdown is
        // cancelled in onStop and restarted in onRestart.
        GamePreferences.setMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (magicCoinPopup != null) {
            magicCoinPopup.startCountdown();
            if (GameUtils.soundEnabled) Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        SoundManager.getInstance(this).pauseBgMusic();
        if (gameHandler != null) gameHandler.resume();
        if (gameEvents != null) gameEvents.resume();

        if (GameUtils.soundEnabled) Log.d("handler", "onResume: ");

        if (currentTurnIndex != -1 && currentTurnIndex != -1) {
            // The relayout waits 1000 ms, which gives the restored window time to lay out before
            // getLocationInWindow is read. Seat 0 is left out of the loop because updateLayout
            // positions the local hand.
            gameHandler.postDelayedOrQueue(new Runnable() {
                public void run() {
                    if (highlightView != null) {
                        showHighlight();
                    } else if (!isPaused && players != null && players.get(0) != null && players.get(0).getCards() != null) {
                        if (PlayingRummyGold.this.currentTurnIndex != -1) updateLayout();
                        for (int i = 0; i < players.size(); i++) {
                            if (i != 0 && players != null && players.get(Integer.valueOf(i)) != null && ((PlayerSeat) players.get(Integer.valueOf(i))).getCards() != null) {
                                // X and Y come from two separate calls to the same position
                                // routine, so both arrays must index the same card order as
                                // getCards().
                                float[] tempXPos = computeCardPositions(i, ((PlayerSeat) players.get(Integer.valueOf(i))).getCards(), i == 1, true);
                                float[] tempYPos = computeCardPositions(i, ((PlayerSeat) players.get(Integer.valueOf(i))).getCards(), i == 1, false);
                                if (((PlayerSeat) players.get(Integer.valueOf(i))).isReady())
                                    ((PlayerSeat) players.get(Integer.valueOf(i))).setAvatarImage(getPlayerAvatar(i));
                                for (int j = 0; j < ((PlayerSeat) players.get(Integer.valueOf(i))).getCards().size(); j++) {
                                    ((Card) ((PlayerSeat) players.get(Integer.valueOf(i))).getCards().get(j)).setX(tempXPos[j]);
                                    ((Card) ((PlayerSeat) players.get(Integer.valueOf(i))).getCards().get(j)).setY(tempYPos[j]);
                                    ((Card) ((PlayerSeat) players.get(Integer.valueOf(i))).getCards().get(j)).setScaleX(PlayingRummyGold.cardScale);
                                    ((Card) ((PlayerSeat) players.get(Integer.valueOf(i))).getCards().get(j)).setScaleY(PlayingRummyGold.cardScale);
                                    ((Card) ((PlayerSeat) players.get(Integer.valueOf(i))).getCards().get(j)).setRotation(0.0f);
                                }
                            }
                        }
                        int[] pos = new int[2];
                        discardPileView.getLocationInWindow(pos);
                        for (int k = 0; k < deckCards.size(); k++) {
                            deckCards.get(k).setX((float) pos[0]);
                            // Each deck card sits slightly higher than the one below it, which
                            // gives a small stacked look. For example, with cardHeight 200, card k
                            // = 10 is raised by 10 * 200 * 0.001 = 2 px.
                            deckCards.get(k).setY(((float) pos[1]) - (((float) (k * PlayingRummyGold.cardHeight)) * 0.001f));
                        }
                        drawPileView.getLocationInWindow(pos);
                        // Every discarded card is placed on the same spot. bringToFront keeps list
                        // order as z-order, so the last element, the one getTopOpenCard returns,
                        // ends up on top.
                        for (int l = 0; l < discardedCards.size(); l++) {
                            discardedCards.get(l).bringToFront();
                            discardedCards.get(l).setX((float) pos[0]);
                            discardedCards.get(l).setY((float) pos[1]);
                        }
                        if (meldViews != null && meldViews.size() > 0)
                            meldViews.get(0).arrangeCards();
                    }
                }
            }, 1000);
        }

        updateProfileInfo(findViewById(R.id.ivProfileBottom), findViewById(R.id.tvBottomUsername));
        ((TextView) findViewById(R.id.tvBottomUsercoin)).setText("" + GameUtils.formatCompact(GamePreferences.getCoins()));

    }

    @Override
    protected void onStop() {
        super.onStop();

        isResumed = false;
        if (draggedCard != null) draggedCard = null;
        GamePreferences.setMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
        if (magicCoinPopup != null) magicCoinPopup.cancelCountdown();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The UI flags are applied only when focus is gained, and only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
        // Animations follow window focus: they resume on gain and pause on loss.
        if (hasFocus) {
            resumeAnimations();
        } else {
            pauseAnimations();
        }
    }

    // ── Profile & Coins ───────────────────────────────────────────────────────

    public void updateProfileInfo(ImageView imgProfile, TextView tvProfile) {
        loadBottomProfile();
    }

    // ── Deck / Card Management ────────────────────────────────────────────────

    /**
     * Pops and returns the top card from the draw pile.
     * Whenever the draw pile is or becomes empty, the whole discard pile is
     * shuffled back into it.
     */
    public Card drawCardFromDeck() {
        // The top of the draw pile is the last element of deckCards. If this draw empties the
        // pile, the whole discard pile is shuffled in straight away, so the next call still finds
        // cards. The else branch below covers a pile that was already empty on entry.
        if (deckCards.size() > 0) {
            Card drawnCard = deckCards.get(deckCards.size() - 1);
            removeCardFromList(drawnCard, deckCards);
            // Every discarded card is reset, moved to the discardPileView location and hidden.
            // Only after all of them are in deckCards is the whole pile made visible again, so no
            // card shows half-moved. discardedCards is cleared last because the loop above indexes
            // into it.
            if (deckCards.size() == 0) {
                Collections.shuffle(discardedCards);
                for (int i = 0; i < discardedCards.size(); i++) {
                    deckCards.add(discardedCards.get(i));
                    ((Card) discardedCards.get(i)).resetForDeck();
                    int[] pos = new int[2];
                    discardPileView.getLocationInWindow(pos);
                    discardedCards.get(i).setX((float) pos[0]);
                    discardedCards.get(i).setY((float) pos[1]);
                    discardedCards.get(i).setVisibility(View.INVISIBLE);
                }
                for (int j = 0; j < deckCards.size(); j++) {
                    deckCards.get(j).setVisibility(View.VISIBLE);
                }
                discardedCards.clear();
                Toast.makeText(this, "CARDS RE-SHUFFLED", Toast.LENGTH_SHORT).show();
            }
            return drawnCard;
        } else {
            // Draw pile empty — recycle discard pile
            Collections.shuffle(discardedCards);
            // Same recycling as above, but done before the draw. If both piles are empty,
            // deckCards stays empty and the get on size() - 1 throws.
            for (int i = 0; i < discardedCards.size(); i++) {
                deckCards.add(discardedCards.get(i));
                discardedCards.get(i).resetForDeck();
                int[] pos = new int[2];
                discardPileView.getLocationInWindow(pos);
                discardedCards.get(i).setX((float) pos[0]);
                discardedCards.get(i).setY((float) pos[1]);
                discardedCards.get(i).setVisibility(View.INVISIBLE);
            }
            for (int j = 0; j < deckCards.size(); j++) {
                deckCards.get(j).setVisibility(View.VISIBLE);
            }
            discardedCards.clear();
            // The card is taken only after recycling, so it comes from the freshly shuffled
            // discards.
            Card drawnCard = deckCards.get(deckCards.size() - 1);
            removeCardFromList(drawnCard, deckCards);
            return drawnCard;
        }
    }

    // ── Undo Button ───────────────────────────────────────────────────────────

    public void setUndoButtonEnabled(boolean enabled) {
        Button btn = findViewById(R.id.btnundo);
        // Undo and the magic coin button share one slot, so exactly one of the two is visible at a
        // time.
        if (enabled) btn.setClickable(true);
        else btn.setClickable(false);
        if (enabled) {
            findViewById(R.id.btnMegicCoin).setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnMegicCoin).setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
        }
    }

    // ── Discard Pile ──────────────────────────────────────────────────────────

    public Card getTopOpenCard() {
        // Returns null when the discard pile is empty. Otherwise the top card is removed from the
        // pile and returned.
        if (discardedCards.size() > 0) {
            Card topCard = discardedCards.get(discardedCards.size() - 1);
            removeCardFromList(topCard, discardedCards);
            return topCard;
        }
        return null;
    }

    // ── Card Movement Animation ───────────────────────────────────────────────

    public void animateCardToPile(Card card, int cardIndex, ArrayList<Card> cardList, int animDuration) {
        // The sound and the undo disable run once per batch, triggered by the first card, index 0.
        // Every card still gets its own animation and listener.
        if (cardIndex == 0) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardThrowSound);
            setUndoButtonEnabled(false);
        }
        int[] pos = new int[2];
        drawPileView.getLocationInWindow(pos);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, pos[0]);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, pos[1]);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1.0f);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 0.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY, scaleX, scaleY, rotate);
        set.setDuration((long) animDuration);
        set.addListener(new CardMoveListener(this, card, cardIndex, cardList));
        set.start();
    }

    // ── Meld Assembly ─────────────────────────────────────────────────────────

    /**
     * Moves the given cards out of a player's hand into a new visible meld.
     * The card list is copied before processing.
     *
     * @param cardsToMove cards that form the meld.
     * @param playerIndex the player index whose hand the cards are removed from.
     */
    public void moveCardsToMeld(ArrayList<Card> cardsToMove, int playerIndex) {
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.winnerHandSound);
        // The list is copied first because cardsToMove may be selectedCards, which is cleared at
        // the end of this method. The copy also stays valid inside the MeldResult used for undo.
        ArrayList<Card> clonedCards = new ArrayList<>();
        clonedCards.addAll(cardsToMove);

        Meld meldView = new Meld(this);
        cardContainer.addView(meldView);

        for (int i = 0; i < clonedCards.size(); i++) {
            Card card = clonedCards.get(i);
            card.prepareForMeld();
            meldView.addCard(card);
            // Each card is removed from the hand as it joins the meld, so the hand and the meld
            // never hold the same card.
            removeCardFromList(card, players.get(playerIndex).getCards());
        }

        meldView.setFrameType(Meld.FrameType.New_Frame);
        meldViews.add(meldView);
        meldView.arrangeCards();

        // Only moves made by seat 0 are recorded for undo and trigger a relayout of the local
        // hand.
        if (playerIndex == 0) {
            meldHistory.add(new MeldResult(clonedCards, meldView));
            updateLayout();
        }

        for (int i = 0; i < selectedCards.size(); i++) {
            selectedCards.get(i).setSelected(false);
            selectedCards.get(i).clearSelection();
        }
        selectedCards.clear();

        // Undo is offered only when there is history and clicks are enabled.
        if (meldHistory.size() > 0 && clickEnabled) setUndoButtonEnabled(true);
    }

}
