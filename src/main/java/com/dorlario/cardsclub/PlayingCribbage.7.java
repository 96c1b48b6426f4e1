package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.RectF;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import app.core.CardView;
import app.core.PlayerData;
import app.core.rules.EndSetData;
import app.core.rules.HandAnalyzer;
import app.core.rules.KukariImageView;
import e.c.CribBoard;
import e.c.CribHelpDialog;
import e.c.WinSequenceDialog;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import app.ui.ConfirmDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyTitleTextView1;
import utility.PrefKeys;
import utility.SoundManager;

public class PlayingCribbage extends BaseGameActivity implements View.OnClickListener {

    static String logTag = "PlayingActivity__";
    private int selectedIndex;
    private int lastHandIndex;

    public boolean[] cardSelected;

    int cardWidth, cardHeight, cribSpacing;

    private Animation slideOutAnimation;
    ActivityHandler delayedRunner;
    HandAnalyzer animationHelper;
    public static int bottomPlayer;
    public static int topPlayer = 1;

    MessagePopup settingsDialog;
    TableMenuDialog gameOverDialog2;
    CribHelpDialog cribbageEngine;
    MagicCoinPopup gameController;
    public RectF[] cardRects;
    public RectF discardRect;
    public ImageView[] cardImages;

    private boolean busy = false;

    HashMap<Integer, PlayerData> players = new HashMap<>();
    int playerCount = 0;
    LottieAnimationView celebrationAnimation;
    long animDelay = 100L;
    boolean dealing = false;
    boolean animationsEnabled = true;

    ArrayList<CardView> playedCards = new ArrayList<>();
    int cardPoints = 0;


    int[] cardLocation = new int[2];

    boolean dealDone = false;

    boolean isDiscarding = false;

    HashMap<Integer, Integer> cardPositions = new HashMap<>();

    ArrayList<String> cardNames = new ArrayList<>(Arrays.asList(CardView.cardNames));

    float baseScale = 1.29F;
    float bounceBase = 0.3F;

    int moveDuration = 100;
    public static int layoutVariant = 2;

    int cribOwner = -1;
    Boolean cribShown = Boolean.FALSE;

    ArrayList<CardView> cribCards = new ArrayList<>();
    HashMap<Integer, ArrayList<ArrayList<CardView>>> meldsByPlayer = new HashMap<>();

    ArrayList<EndSetData> animationQueue = new ArrayList<>();

    ActivityHandler cleanupHandler;
    CribBoard gameOverDialog;

    private ConfirmDialog animationHelper2;
    int currentPlayer;
    ImageView overlayView;

    /**
     * Pops a score message above the top or bottom player's area with a bouncing scale and
     * fade-in. The ScoreTextAnimatorListener receives the view, position and callback, and takes
     * over once the pop ends.
     */
    final void showScoreText(int s, int pts, String msg, String sound, GameEventCallbacks onDone) {
        int[] pos = new int[2];
        if (s == bottomPlayer) {
            findViewById(R.id.frmPBottom).getLocationInWindow(pos);
            pos[0] -= findViewById(R.id.frmPBottom).getWidth();
        } else {
            findViewById(R.id.frmPTop).getLocationInWindow(pos);
            pos[0] -= findViewById(R.id.frmPTop).getWidth();
        }

        FrameLayout text = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(40));
        text.setLayoutParams(lp);

        if (s == topPlayer) {
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = dp(55);
        } else lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        ((ViewGroup) findViewById(R.id.frmText)).addView(text);

        MyTitleTextView1 tv = new MyTitleTextView1(this);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        tv.setLayoutParams(lp2);
        // Only these two exact strings get the smaller span. Character 16 is the digit just before
        // the apostrophe; any change to the wording moves that offset.
        if (msg.equals("2 POINTS FOR 31's") || msg.equals("2 POINTS FOR 15's")) {
            SpannableString ss = new SpannableString(msg);
            ss.setSpan(new RelativeSizeSpan(0.8f), 16, 17, 0);
            tv.setText(ss);

        } else {
            tv.setText(msg);
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(16));

        tv.setTypeface(GamePreferences.getInstance().boldFont);
        tv.setShadowLayer(1, 1, 3, getResources().getColor(R.color.AnimTextShadowColor));
        tv.setGradient(
                getResources().getColor(R.color.AnimTextStart),
                getResources().getColor(R.color.AnimTextEnd),
                getResources().getColor(R.color.AnimTextEnd),
                getResources().getColor(R.color.AnimTextStrockColor),
                getResources().getColor(R.color.AnimTextStrockColor),
                3
        );

        tv.setPadding(dp(10), 0, dp(10), 0);

        text.addView(tv);

        final int[] loc = pos;

        ObjectAnimator sx = ObjectAnimator.ofFloat(text, View.SCALE_X, 0f, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(text, View.SCALE_Y, 0f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(text, View.ALPHA, 0f, 1f);

        AnimatorSet scale = new AnimatorSet();
        scale.setInterpolator(new BounceInterpolator()); // bouncy pop
        scale.playTogether(sx, sy, alpha);
        scale.setDuration(300);

        playSound(SoundManager.msg2Sound);
        scale.addListener(new ScoreTextAnimatorListener(this, text, loc, onDone, s));

        scale.start();
    }

    /**
     * Maps the size of a matched group to a fixed count: 2 cards give 2, 3 give 6 and 4 give 12.
     * Any other size, including 0, 1 or more than 4, falls back to 2.
     */
    private int countCombinations(ArrayList<CardView> list) {

        if (list.size() == 2) {
            return 2;
        } else if (list.size() == 3) {
            return 6;
        } else if (list.size() == 4) {
            return 12;
        }

        return 2;
    }

    /**
     * Swaps a hand card with a crib card: the crib card takes the hand card's slot index, and that
     * slot is marked selected. The hand card's index is reset to -1. Both lists keep their sizes,
     * since each card is removed from one list and added to the other.
     */
    private void exchangeCards(CardView user, CardView cribCard) {
        int oldCardIndex = user.getCardIndex();
        cribCard.setCardIndex(oldCardIndex);
        cardSelected[oldCardIndex] = true;

        user.setCardIndex(-1);

        players.get(bottomPlayer).getCribList().remove(user);
        players.get(bottomPlayer).getCards().remove(cribCard);

        players.get(bottomPlayer).getCribList().add(cribCard);
        players.get(bottomPlayer).getCards().add(user);
    }

    /**
     * Removes the card from the player's hand at once; the turn logic runs 300 ms later through
     * the handler.
     */
    final void throwCard(CardView card, int s, boolean last, boolean crib) {

        if (GameUtils.soundEnabled)
            Log.d(logTag, "ThrowCardToUser: " + card);

        playedCards.add(card);
        players.get(s).getCards().remove(card);

        if (delayedRunner != null)
            delayedRunner.postDelayedOrQueue(new PlayTurnRunnable(this, s, last, crib, card), 300);
    }

    /**
     * Returns an empty list when nothing matches. For cards worth 5, 10 and 5 with i = 15, it
     * returns {5,10} and {10,5} by position, but not {5,5}, since that sums to 10.
     */
    private ArrayList<ArrayList<CardView>> findSumCombinations(ArrayList<CardView> playedCards, int i) {

        if (GameUtils.soundEnabled) {
            Log.d(logTag, "getSumOf15: " + playedCards.toString());
        }

        ArrayList<Integer> wich = new ArrayList<>();
        ArrayList<ArrayList<CardView>> pairs = new ArrayList<>();

        for (int a = 0; a < playedCards.size(); a++) {
            wich.add(a);
        }

        // Enumerates every subset of at least two played cards, in index order, whose point ranks
        // add up to i. Index a picks the first card; b+1, c+2, d+3, e+4 and f+5 pick later ones,
        // so each list holds strictly increasing positions and no subset appears twice.
        for (int a = 0; a < wich.size(); a++) {

            // The upper bounds shrink by one per depth so the offset index (b+1, c+2, ...) never
            // passes the last card. With fewer than two cards no list is built and the result is
            // empty; more than six cards still yield at most six-card subsets.
            for (int b = a; b < wich.size() - 1; b++) {

                for (int c = b; c < wich.size() - 2; c++) {
                    for (int d = c; d < wich.size() - 3; d++) {
                        for (int e = d; e < wich.size() - 4; e++) {
                            for (int f = e; f < wich.size() - 5; f++) {
                                ArrayList<CardView> list = new ArrayList<>();
                                list.add(playedCards.get(wich.get(a)));
                                list.add(playedCards.get(wich.get(b + 1)));
                                list.add(playedCards.get(wich.get(c + 2)));
                                list.add(playedCards.get(wich.get(d + 3)));
                                list.add(playedCards.get(wich.get(e + 4)));
                                list.add(playedCards.get(wich.get(f + 5)));
                                if (sumsTo(list, i)) {
                                    pairs.add(list);
                                }
                            }

                            // Five-card subset built after the six-card loop for the same a..e
                            // choice, so every prefix of a deeper combination is tested on its own
                            // too.
                            ArrayList<CardView> list = new ArrayList<>();
                            list.add(playedCards.get(wich.get(a)));
                            list.add(playedCards.get(wich.get(b + 1)));
                            list.add(playedCards.get(wich.get(c + 2)));
                            list.add(playedCards.get(wich.get(d + 3)));
                            list.add(playedCards.get(wich.get(e + 4)));
                            if (sumsTo(list, i)) {
                                pairs.add(list);
                            }
                        }
                        ArrayList<CardView> list = new ArrayList<>();
                        list.add(playedCards.get(wich.get(a)));
                        list.add(playedCards.get(wich.get(b + 1)));
                        list.add(playedCards.get(wich.get(c + 2)));
                        list.add(playedCards.get(wich.get(d + 3)));
                        if (sumsTo(list, i)) {
                            pairs.add(list);
                        }
                    }
                    ArrayList<CardView> list = new ArrayList<>();
                    list.add(playedCards.get(wich.get(a)));
                    list.add(playedCards.get(wich.get(b + 1)));
                    list.add(playedCards.get(wich.get(c + 2)));
                    if (sumsTo(list, i)) {
                        pairs.add(list);
                    }
                }

                ArrayList<CardView> list = new ArrayList<>();
                list.add(playedCards.get(wich.get(a)));
                list.add(playedCards.get(wich.get(b + 1)));
                if (sumsTo(list, i)) {
                    pairs.add(list);
                }
            }
        }

        if (GameUtils.soundEnabled) {
            Log.d(logTag, "getSumOf15: " + pairs.size());
            Log.d(logTag, "getSumOf15: " + pairs.toString());
        }

        return pairs;
    }

    /**
     * Marks both slots as selected and moves the two cards to the end of the crib list, with the
     * tapped card placed before the selected one.
     */
    private void swapWithSelected(CardView selectedCrib, CardView tapped) {
        int userIdx = selectedIndex;
        int cribIdx = tapped.getCardIndex();

        cardSelected[userIdx] = true;
        cardSelected[cribIdx] = true;

        // move both cards to the end of the crib list
        players.get(bottomPlayer).getCribList().remove(selectedCrib);
        players.get(bottomPlayer).getCribList().remove(tapped);

        players.get(bottomPlayer).getCribList().add(tapped);
        players.get(bottomPlayer).getCribList().add(selectedCrib);
    }

    private void incrementStatCounter() {
        GamePreferences.setIntByKey(PrefKeys.cribbageKey, GamePreferences.getIntByKey(PrefKeys.cribbageKey) + 1);
    }

    /**
     * Returns the plural rank name of the last played card, or null when there are no cards or the
     * rank is outside 1..13.
     */
    private String getLastCardRankName() {
        if (playedCards != null && playedCards.size() > 0) {
            if (playedCards.get(playedCards.size() - 1).getRank() == 1) {
                return "Aces";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 2) {
                return "Twos";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 3) {
                return "Threes";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 4) {
                return "Fours";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 5) {
                return "Fives";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 6) {
                return "Sixs";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 7) {
                return "Sevens";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 8) {
                return "Eights";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 9) {
                return "Nines";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 10) {
                return "Tens";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 11) {
                return "Jacks";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 12) {
                return "Queens";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 13) {
                return "Kings";
            }
        }
        return null;
    }

    /**
     * Builds the dimming overlay lazily, hidden, inside FramCards. The new view is not saved in
     * overlayView, so each call while the field is null adds another overlay.
     */
    private ImageView getOverlayView() {
        ImageView overlay = overlayView;

        if (overlay == null) {
            overlay = new ImageView(this);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            overlay.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.FramCards)).addView(overlay, fl);
            overlay.setVisibility(View.GONE);
        }

        return overlay;
    }

    /**
     * With two players, the turn alternates between top and bottom. In other layouts, the player
     * equal to layoutVariant passes to bottom; every other player passes to cribOwner + 1, whoever
     * is currently playing.
     */
    final int getNextPlayer(int s) {
        if (playerCount == 2) {
            return (s == topPlayer) ? bottomPlayer : topPlayer;
        } else {
            return (s == layoutVariant) ? bottomPlayer : (cribOwner + 1);
        }

    }

    /**
     * Message code 2 carries the player index under "si". It is skipped silently when no handler
     * exists.
     */
    final void sendPlayerUpdate(int i) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("si", i);
            Message msg = new Message();
            msg.obj = jsonObject;
            msg.what = 2;
            if (cleanupHandler != null)
                cleanupHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            if (GameUtils.soundEnabled)
                Log.d(logTag, "handleMessage: 7");
        }
    }

    private void startGameWithAd() {
        gameController = new MagicCoinPopup(this, true);

        setBoardBackground();
        initSizes();
        initCribViews();
        setButtonClickListeners();
        applyScaledLayout();
        createPlayingHandler();

        initDeck();
        prepareDeal();

        // Picks at random whether an ad plays before the first round. Both paths start the board
        // after one second, the ad path only after it closes.
        boolean showAdFirst = new Random().nextBoolean();
        if (showAdFirst) {
            BaseGameActivity.getInstance(this).showAd(new EvdaNex.AdCallback() {
                @Override
                public void onAdClosed(boolean adCompleted) {
                    super.onAdClosed(adCompleted);


                    if (delayedRunner != null)
                        delayedRunner.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                logDebug(logTag, "generateDots: : AD CLOSED");
                                setupBoard();
                                startNewRound();
                            }
                        }, 1000L);
                }
            });

        } else {
            if (delayedRunner != null) delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    logDebug(logTag, "generateDots: : WITHOUT AD");
                    setupBoard();
                    startNewRound();
                }
            }, 1000L);

        }
    }

    /**
     * Message code 19. Unlike sendPlayerUpdate, this does not check cleanupHandler for null.
     */
    final void sendPlayerSignal(int i) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("si", i);
            Message msg = new Message();
            msg.obj = jsonObject;
            msg.what = 19;
            cleanupHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            if (GameUtils.soundEnabled)
                Log.d(logTag, "handleMessage: 8");
        }
    }

    private boolean isDialogShowing() {
        if (gameOverDialog2 != null && gameOverDialog2.isShowing()) return true;
        if (settingsDialog != null && settingsDialog.isShowing()) return true;
        if (gameController != null && gameController.isShowing()) return true;
        if (gameOverDialog != null && gameOverDialog.isShowing()) return true;
        return cribbageEngine != null && cribbageEngine.getDialog() != null && cribbageEngine.getDialog().isShowing();
    }

    /**
     * Opening the crib for the bottom player disables the hand and button frames; the pass button
     * stays clickable.
     */
    final void showCrib(int o) {
        if (o == bottomPlayer) {
            if (findViewById(R.id.frmCrib).getVisibility() == View.GONE) {
                showTopCard();

                cribShown = true;

                findViewById(R.id.frmCrib).setVisibility(View.VISIBLE);

                findViewById(R.id.frmCrib).startAnimation(slideOutAnimation);
                findViewById(R.id.frmCrib).bringToFront();

                findViewById(R.id.btnCribPass).setClickable(true);

                setHandInteractive(1);
                setViewEnabled(findViewById(R.id.btnFram), false);
                setViewEnabled(findViewById(R.id.FrmUserCell), false);

            }

            // Card bounds are read after a 200 ms delay so the crib panel has been laid out and
            // shown. Reading them at once could store stale or zero-size rectangles.
            if (delayedRunner != null)
                delayedRunner.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {

                        for (int a = 0; a < cardRects.length; a++) {
                            int[] cardLoc = new int[2];
                            cardImages[a].getLocationInWindow(cardLoc);
                            cardRects[a] = new RectF(
                                    cardLoc[0],
                                    cardLoc[1],
                                    cardLoc[0] + cardImages[a].getWidth(),  // right
                                    cardLoc[1] + cardImages[a].getHeight() // bottom
                            );
                        }
                    }
                }, 200);

        } else {
            // Crib display for non-bottom players goes through handler code 18 instead of local
            // views.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("si", o);
                Message msg = new Message();
                msg.what = 18;
                msg.obj = jsonObject;
                cleanupHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "handleMessage: 6");
            }
        }
    }

    private void animateKukari(int s, int path, GameEventCallbacks onComplete) {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "kukariAnimation: moveNumber" + path);

        int kk;

        // the rear peg is moved past the front one
        if (players.get(s).getKukaris().get(0).getKukariIndex() < players.get(s).getKukaris().get(1).getKukariIndex()) {
            path += players.get(s).getKukaris().get(1).getKukariIndex() + 1;

            // 121 is the highest position on the board, and the same value checkGameOver treats as
            // a win.
            if (path >= 121) path = 121;
            if (GameUtils.soundEnabled)
                Log.d(logTag, "kukariAnimation: " + path + " " + (players.get(s).getKukaris().get(1).getKukariIndex() + 1));
            kk = 0;
        } else if (players.get(s).getKukaris().get(0).getKukariIndex() > players.get(s).getKukaris().get(1).getKukariIndex()) {
            path += players.get(s).getKukaris().get(0).getKukariIndex() + 1;

            if (path >= 121) path = 121;
            if (GameUtils.soundEnabled)
                Log.d(logTag, "kukariAnimation: " + path + " " + (players.get(s).getKukaris().get(0).getKukariIndex() + 1));

            kk = 1;
        } else {
            kk = 0;
        }

        KukariImageView kukari1 = players.get(s).getKukaris().get(kk);
        moveCardAlongPath(s, kukari1, kukari1.getKukariIndex(), path, kk, onComplete);

    }

    private int indexOfHandCard(CardView card) {
        for (int a = 0; a < players.get(bottomPlayer).getCards().size(); a++) {
            if (players.get(bottomPlayer).getCards().get(a).equals(card)) {
                return a;
            }
        }
        return -1;
    }

    private void showPassCribDialog(GameEventCallbacks callback) {
        // Skips the pass-or-redeal prompt and continues at once if ads are off, a redeal has
        // already been chosen, there is no network, or no app-open ad is ready.
        if (!GamePreferences.isAdsEnabled() || busy || !GamePreferences.isNetworkConnected(this) || !GamePreferences.getInstance().getAppOpenManager().isAvailable()) {
            if (callback != null) {
                callback.onStart();
            }
        } else {

            if (delayedRunner != null)

                delayedRunner.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialogs();
                        showTopCard();

                        animationHelper2 = new ConfirmDialog(PlayingCribbage.this, cardHeight)
                                .setConfirmAction("PASS CARDS", "DO YOU WANT TO PASS CRIB CARDs OR REDEAL THE CARDS?", new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();

                                        removeTempView();

                                        if (callback != null)
                                            callback.onStart();
                                    }

                                }).setNegativeButton(getResources().getString(R.string.txt_redistribute), new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        removeTempView();
                                        // Once set, later calls take the direct path above, so
                                        // redealing prompts at most once.
                                        busy = true;
                                        startRound();
                                    }

                                });
                    }
                }, 15 * 10);
        }
    }

    /**
     * True when no card in the hand can be played without taking the running count past 31. It
     * returns false on the first card that fits; an empty hand returns true.
     */
    final boolean hasNoPlayableCards(int s) {
        for (int a = 0; a < players.get(s).getCards().size(); a++) {
            int points = cardPoints + players.get(s).getCards().get(a).getPointRank();
            if (points <= 31)
                return false;

        }
        return true;
    }

    /**
     * The winner is the last index whose score reaches 121. The loop assumes player keys run from
     * 0 to size-1.
     */
    final void checkGameOver() {

        showTurnIndicator(-1);
        dismissDialogs();

        int winPlayer = -1;

        for (int a = 0; a < players.size(); a++) {
            if (players.get(a).getLastScoreCard().getValue() >= 121) {
                winPlayer = a;
            }
        }

        if (winPlayer != -1) {
            if (winPlayer == bottomPlayer) {

                // The prize is twice animDelay, added to the stored high score and to the session
                // winnings.
                GamePreferences.setHighScore(GamePreferences.getHighScore() + (2 * animDelay));
                players.get(bottomPlayer).setCoins(GamePreferences.getHighScore());

                GamePreferences.saveScoreAndCheckRecord(GamePreferences.getFloatRecord() + 0.2f);

                HomeScreen.sessionWinnings += 2 * animDelay;


                updateCoinDisplay();
                incrementPlayCount();

                new WinSequenceDialog(PlayingCribbage.this, 2 * animDelay)
                        .setOnWin(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();

                                HomeScreen.wonGame = true;
                                exitGame();
                            }
                        })
                        .setOnDismiss(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();

                                updateCoinDisplay();
                                showNextPhase();
                            }
                        })
                        .setCancelable(true)
                        .setFullScreen(true)
                        .show();

            } else {

                // The opponent's award uses the same amount; a loss adds 0.1 to the record instead
                // of 0.2.
                players.get(topPlayer).addCoins(animDelay * 2);


                GamePreferences.saveScoreAndCheckRecord(GamePreferences.getFloatRecord() + 0.1f);


                showLostAnimation(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        showNewGameDialog(true);
                    }
                });


            }

        } else {
            showNewGameDialog(false);
        }
    }

    /**
     * Checks the hand of the player who would move after sender, not sender's own hand.
     */
    final boolean isHandEmpty(int sender) {
        return players.get(getNextPlayer(sender)).getCards().size() <= 0;
    }

    /**
     * Adds the point ranks of the list and compares the total to i exactly. An empty list sums to
     * 0.
     */
    private boolean sumsTo(ArrayList<CardView> playedCards, int i) {
        int sum = 0;
        for (int a = 0; a < playedCards.size(); a++) {
            sum += playedCards.get(a).getPointRank();
        }
        return sum == i;
    }

}
