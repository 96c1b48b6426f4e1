package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.HelpDialog;
import app.ui.MessagePopup;
import dialogs.ResultDialog;
import app.scoreboard.ScoreBoardDialog;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;
import app.model.Card;
import app.model.Meld;
import app.model.PlayerSeat;
import app.model.ScoreTable;
import model.config.GameConfig;
import render.TextBitmapMaker;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PulseFadeAnimator;
import utility.SoundManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class PlayingRummyGold extends BaseGameActivity implements View.OnClickListener {

    public static long shortDuration = 100L;
    public static int initialMeldPoints = 30;
    public static boolean forceJokerSwap;
    public static int cardHeight;
    public static int cardWidth;
    public static int cardSpacing = 82;
    public static int activeTurnIndex;
    public static int gameMode = 1;

    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, PlayerSeat> players;
    public static ArrayList<ScoreTable> playerList;
    public static ActivityHandler gameEvents;
    public static int gameType;
    public static long betValue;
    public static int modeSolo = 2;
    public static int minPlayers = 3;
    public static int maxPlayers = 4;
    public static int playerCount;
    private ScoreBoardDialog scoreBoardDialog;
    GameConfig gameConfig;
    private ImageView drawPileView;
    private ImageView discardPileView;
    private HelpDialog helpDialog;
    PulseFadeAnimator bottomAction;
    PulseFadeAnimator centerSlot;
    PulseFadeAnimator bottomSlot;
    PulseFadeAnimator bottomSeatInfo;
    Animation notificationAnimation;
    public ArrayList<Meld> meldViews;
    public ActivityHandler gameHandler;
    ResultDialog resultDialog;
    TableMenuDialog settingsDialog;
    public FrameLayout leftContainer;
    public FrameLayout cardContainer;
    public TextView meldPointText;
    private boolean handInProgress = false;
    private final int baseRefreshDelay;
    public int currentTurnIndex;
    public ArrayList<Card> deckCards;
    public int currentMeldPoints;
    public ArrayList<Card> dealtCards;
    public ArrayList<Dialog> openDialogs;
    int cardsPerPile;
    ArrayList<ImageView> coinImages;
    private ArrayList<String> cardNames;
    int cardPaddingX;
    ArrayList<Dialog> activeDialogs;
    boolean isRunning;
    ImageView highlightView;

    final void showAnimatedDialog(final int Value, final int param) {
        // onPause() is called so the game stops while the animated dialog is shown.
        onPause();
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_rummyanim);
        dialog.setCancelable(false);

        dialog.getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;

        dialog.findViewById(R.id.frmmain).setVisibility(View.GONE);
        dialog.findViewById(R.id.frm).setVisibility(View.VISIBLE);
        openDialogs.add(dialog);

        FrameLayout.LayoutParams layoutParams;
        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.rummgif).getLayoutParams();
        layoutParams.height = scaleByScreen(70);
        dialog.findViewById(R.id.rummgif).setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_text_eliminate);
        animation.setAnimationListener(new ScoreDialogListener(this, dialog, param, Value));
        dialog.findViewById(R.id.rummgif).startAnimation(animation);

        if (isFinishing())
            return;

        // The rummy sound plays only when param equals cardPaddingX.
        if (param == cardPaddingX)
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.rummySound);

        // The window is kept unfocusable while it is shown, so the system UI flags copied from the
        // activity take effect without a focus change. Focus is restored right after.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,

                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        overridePendingTransition(R.anim.outfromleft, 0);
    }

    private void clearPiles() {
        bottomAction.stopAnimation();
        centerSlot.stopAnimation();
        bottomSlot.stopAnimation();
        bottomSeatInfo.stopAnimation();
    }

    private void startCoinCountdown() {
        long totalValue = betValue * playerCount;
        // This timer runs for one second with a 2 ms tick interval. onFinish writes the exact pot,
        // betValue * playerCount, after the rising values.
        new CountDownTimer(1000, 2) {
            @Override
            public void onFinish() {
                ((TextView) findViewById(R.id.tvbetcoin)).setText(GameUtils.formatCompact(totalValue));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished > 0) {
                    try {
                        ((TextView) findViewById(R.id.tvbetcoin)).setText(GameUtils.formatCompact(
                                (totalValue) / (millisUntilFinished / 2)
                        ));
                    } catch (ArithmeticException arithmeticException) {
                        arithmeticException.printStackTrace();
                    }
                }
            }
        }.start();
    }


    final void animateUserCoins(final TextView coins, long valueOne, long valueTwo, int pos) {
        if (GameUtils.soundEnabled)
            Log.d("TAG", "AnimationTvUserCoins: " + valueOne + " " + valueTwo);

        ValueAnimator valueAnimator = new ValueAnimator();
        // The start and end values are narrowed to int before animating. Balances beyond the int
        // range would wrap before they are shown.
        valueAnimator.setObjectValues((int) valueOne, (int) valueTwo);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                coins.setText(GameUtils.formatCompact(Long.parseLong(String.valueOf(animation.getAnimatedValue()))));
            }
        });

        valueAnimator.setDuration(1100);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The winnings are added to the seat's stored coins only after the count-up ends,
                // so the text and the stored balance agree when it finishes.
                players.get(pos).setCoins(players.get(pos).getCoins() + (betValue * playerCount));
            }
        });
        valueAnimator.start();
    }

    private void initViews() {
        notificationAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_tbt_canasta);
        playerList = new ArrayList<>();
        meldViews = new ArrayList<>();
        meldPointText = findViewById(R.id.usermeldpoint);
        String initialMeldText = currentMeldPoints + "/" + initialMeldPoints;
        meldPointText.setText(initialMeldText);
        findViewById(R.id.llinitiallymeld).setVisibility(View.INVISIBLE);
        findViewById(R.id.btnundo).setVisibility(View.GONE);
        findViewById(R.id.btnMegicCoin).setVisibility(View.VISIBLE);
        cardContainer = findViewById(R.id.frmTemp);
        leftContainer = findViewById(R.id.frmtest);
            drawPileView = findViewById(R.id.ivopendeck);
        discardPileView = findViewById(R.id.ivblinddeck);
        TextView playerScore = findViewById(R.id.tvBottomUsercoin);
        long playerBalance = GamePreferences.getUserCoins();
        playerScore.setText(GameUtils.formatCompact(playerBalance));
    }

    private void distributeCards() {
        logGameState("distributeFunction BEFORE");
        // The undealt pile is reversed first so that dealing from index 0 takes cards from the
        // original end of the list. It is reversed again after the loop, so the leftover cards go
        // to deckCards in their original order.
        Collections.reverse(dealtCards);
        Card card;
        for (int i = 0; i < players.size(); i++) {
            // Seats flagged ready are skipped and get no cards in this deal.
            if (players.get(i).isReady())
                continue;
            // Each seat is filled up to 13 cards and stops early if the pile runs out. A seat that
            // already holds cards only receives the difference.
            while (players.get(i).getCards().size() < 13 && dealtCards.size() > 0) {
                card = dealtCards.get(0);
                players.get(i).getCards().add(card);
                dealtCards.remove(0);
            }
            // The hand is reversed so that the first card dealt ends up last in the seat's list.
            Collections.reverse(players.get(i).getCards());
        }

        Collections.reverse(dealtCards);
        deckCards.addAll(dealtCards);
        dealtCards.clear();
        logGameState("distributeFunction BEFORE");
    }

    private int calculateMeldPadding(Meld meld) {
        // Melds are added from left to right on their row, so summing the widths of all melds that
        // share this meld's Y gives the next free X on that row. Each meld adds a small scaled
        // gap.
        int posID1 = meldViews.size() - 1;
        int c = 0;

        for (int i = posID1; i >= 0; i--) {
            Meld meldView = meldViews.get(i);
            if (meldView.getY() == meld.getY()) {
                c += meldView.getFramewidth() + scaleByHeight(3);
            }
        }

        return (int) (c + (getMeldAreaPosition()[0] + scaleByWidth(10)));
    }

    final void animateCoinsToBet(int userIds) {
        int coinIndex = userIds;
        final ImageView coinView = coinImages.get(coinIndex);
        int[] betCoinPosition = new int[2];
        findViewById(R.id.tvbetcoin).getLocationInWindow(betCoinPosition);
        int horizontalOffset = scaleByHeight(9);
        int verticalOffset = scaleByHeight(5);
        float targetX = betCoinPosition[0] + (coinView.getWidth() / 2) + horizontalOffset;
        float targetY = betCoinPosition[1] + (coinView.getHeight() / 2) + verticalOffset;
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(coinView, View.X, targetX);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(coinView, View.Y, targetY);
        long delayStep = 30;
        int totalDuration = 300;
        // Each coin starts at the same moment but runs longer, so the coins land one after
        // another. For example, coin 5 runs 300 + 5 * 30 = 450 ms.
        long stagger = coinIndex * delayStep;
        long durationValue = totalDuration + stagger;

        xAnimator.setDuration(durationValue);
        yAnimator.setDuration(durationValue);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(xAnimator, yAnimator);
        animSet.start();

        // Coin 0 starts the pot counter, so the countdown begins once per deal and not once per
        // coin.
        if (coinIndex == 0) {
            startCoinCountdown(); // Only start once before first coin
        }

        // The end listener is attached only to the last coin's animation. That coin has the
        // largest stagger, so its set ends last and the deal begins once every coin has arrived.
        if (coinIndex == coinImages.size() - 1) {
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (gameHandler != null) {
                        // The deck is built only after the last coin lands, so the cards appear on
                        // the table once all bets have reached the pot.
                        createDeck();
                        gameHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The debit and the next round are posted on a further 100 ms
                                // delay, so clearHintViews() and the reset of currentTurnIndex to
                                // -1 below run before startNextRound().
                                gameHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < players.size(); i++) {
                                            // The loop runs over every seat in players, so each
                                            // seat shows a floating negative bet, including seats
                                            // that sat out the deal.
                                            long minus = -betValue;
                                            showScoreFloat(i, minus, false);
                                            if (i == 0) {
                                                HomeScreen.userCoins -= betValue;
                                                GamePreferences.setHighScore(GamePreferences.getUserCoins() - betValue);
                                                ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatCompact(GamePreferences.getUserCoins()));
                                            } else {
                                                players.get(i).setCoinsShown(players.get(i).getCoins() - betValue);
                                            }
                                        }
                                        startNextRound();
                                    }
                                }, 100);
                                clearHintViews();
                                currentTurnIndex = -1;
                            }
                        });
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
    }

    private void openTableMenu() {
        TableMenuDialog menuDialog = settingsDialog = new TableMenuDialog(this).onCloseClick(new GameEventCallbacks() {
            @Override
            public void onAction() {
            }
        }).onLeaveClick(new GameEventCallbacks() {
            @Override
            public void onAction() {
                isRunning = false;
                MessagePopup leavePopup = new MessagePopup(PlayingRummyGold.this).withTitle("alert")
                        .withMessage(getResources().getString(R.string.txt_leave_desc))
                        .withPositiveButton("keep playing", new GameEventCallbacks() {
                            @Override
                            public void onAction() {
                                isRunning = true;
                            }
                        }).withNegativeButton("exit", new GameEventCallbacks() {
                            @Override
                            public void onAction() {
                                HomeScreen.leftGame = true;
                                GamePreferences.setLastResult(ResultDialog.lastResult);
                                leaveTable();
                            }
                        });
                activeDialogs.add(leavePopup);
            }
        }).onHelpClick(new GameEventCallbacks() {
            @Override
            public void onAction() {
                helpDialog = new HelpDialog(PlayingRummyGold.this, GameUtils.gameRulesKey, false).onCloseClick(new GameEventCallbacks() {
                    @Override
                    public void onAction() {
                        super.onAction();
                    }
                });
            }
        }).onSettingsClick(new GameEventCallbacks() {
            @Override
            public void onAction() {
                super.onAction();
            }
        }).onThemeClick(new GameEventCallbacks() {
            @Override
            public void onAction() {
                super.onAction();
                openThemeSelection();
            }
        });
        activeDialogs.add(menuDialog);
    }

    final void animateCoinGain(TextView coins, long valueOne, long valueTwo, int pos, boolean isWinner) {
        if (GameUtils.soundEnabled)
            Log.d("TAG", "AnimationTvUserCoins3: " + valueTwo + " " + pos);

        int[] namePosition = new int[2];
        new ArrayList<>();
        // Seats 1 to 3 add 0.1 XP progress each. Seat 0 adds 0.3 as the winner and 0.2 otherwise.
        if (pos == 1) {
            findViewById(R.id.tvLeftUsername).getLocationInWindow(namePosition);
            GamePreferences.setXpProgress(GamePreferences.getXpProgress() + 0.1f);
        } else if (pos == 3) {
            findViewById(R.id.tvRightUsername).getLocationInWindow(namePosition);
            GamePreferences.setXpProgress(GamePreferences.getXpProgress() + 0.1f);
        } else if (pos == 2) {
            findViewById(R.id.tvTopUsername).getLocationInWindow(namePosition);
            namePosition[0] += scaleByScreen(10);
            GamePreferences.setXpProgress(GamePreferences.getXpProgress() + 0.1f);
        } else if (pos == 0) {
            findViewById(R.id.tvBottomUsername).getLocationInWindow(namePosition);
            if (isWinner) {
                GamePreferences.setXpProgress(GamePreferences.getXpProgress() + 0.3f);
            } else {
                GamePreferences.setXpProgress(GamePreferences.getXpProgress() + 0.2f);
            }
        }
        int startX = namePosition[0];
        int targetY = namePosition[1];

        ImageView gainView = new ImageView(this);
        gainView.setImageBitmap(new TextBitmapMaker(this).createBitmap("+" + valueTwo, this));
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(-2, -2);
        cardContainer.addView(gainView, lParams);
        gainView.setX(startX);
        gainView.setY(targetY - scaleByScreen(30));

        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(gainView, View.Y, gainView.getY(), targetY)
                .setDuration(2000);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(yAnimator);
        animSet.setDuration(1700);
        animSet.addListener(new CoinAnimationListener(this, pos, gainView, valueOne, valueTwo));
        animSet.start();
    }

    private void createDeck() {
        dealtCards.clear();
        // Prepare Decks with Cards
        ArrayList<String> DeckA;
        ArrayList<String> DeckB;
        DeckA = new ArrayList<>();
        DeckB = new ArrayList<>();
        DeckA.addAll(cardNames);
        DeckB.addAll(cardNames);

        int discardPileCenter[] = new int[2];
        discardPileView.getLocationInWindow(discardPileCenter);
        // The two passes build two copies of every name in cardNames. The deck type tags tell
        // apart two otherwise identical cards.
        for (int i = 0; i < DeckA.size(); i++) {
            Card card = new Card(this);
            card.loadCard(DeckA.get(i), cardHeight, cardWidth);
            card.setCarddeckType(Card.CardDeckType.DECK_ONE);
            card.refreshView();
            dealtCards.add(card);
        }

        for (int i = 0; i < DeckB.size(); i++) {
            Card card = new Card(this);
            card.loadCard(DeckB.get(i), cardHeight, cardWidth);
            card.setCarddeckType(Card.CardDeckType.DECK_TWO);
            card.refreshView();
            dealtCards.add(card);
        }
        Collections.shuffle(dealtCards);
        for (int i = 0; i < dealtCards.size(); i++) {
            Card card = dealtCards.get(i);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (cardWidth),
                    (int) (cardHeight));

            card.setX(discardPileCenter[0]);
            // Each card is raised by a tiny fraction of the card height, so the stacked pile keeps
            // a stable visual order. Card 100 sits 0.1 card heights above card 0.
            card.setY(discardPileCenter[1] - i * cardHeight * 0.001f);

            // A Card view can belong to only one parent, so a card still attached from a previous
            // layout is detached before it is added again.
            if (card.getParent() != null)
                ((ViewGroup) card.getParent()).removeView(card);

            cardContainer.addView(card, params);
            card.setRotation(0);
            card.setVisibility(View.VISIBLE);
        }


        if (forceJokerSwap) {
            for (int i = 0; i < dealtCards.size(); i++) {
                // With forceJokerSwap set, every rank-20 card in the first 53 slots is swapped to
                // a random slot from 52 to 103. This pushes such cards deeper into the pile, which
                // is dealt from the other end after the reversal. The upper index assumes at least
                // 104 cards.
                if (dealtCards.get(i).getRank() == 20 && i <= 52) {
                    Collections.swap(dealtCards, i, new Random().nextInt(52) + 52);
                }
            }
        }
    }

    private ArrayList<Float> computeCardMargins(int cardLength) {
        ArrayList<Float> transform = new ArrayList<>();
        float mearginY = 0.0f;
        float t = scaleByHeight(550);
        // Offsets are symmetric around 0. An even count puts pairs at ±(i + 0.5) * gap. An odd
        // count puts one card at 0 and pairs at ±(i + 1) * gap. Below 13 cards the gap is fixed at
        // 38 scaled units. From 13 cards up, 550 scaled units are split into count + 1 gaps. For
        // example, 14 cards give a gap of 550 / 15 ≈ 36.7.
        if (cardLength % 2 == 0) {
            if (cardLength < 13) {
                mearginY = scaleByHeight(38);
            } else {
                mearginY = t / (cardLength + 1);
            }
            for (int i = 0; i < cardLength / 2; i++) {
                transform.add(i * mearginY + mearginY / 2.0f);
                transform.add(0, -(i * mearginY + mearginY / 2.0f));
            }
        } else {
            if (cardLength < 13) {
                mearginY = scaleByHeight(38);
            } else {
                mearginY = t / (cardLength + 1);
            }
            transform.add(0.0f);
            for (int i = 0; i < cardLength / 2; i++) {
                float x = (i + 1) * mearginY;
                transform.add(x);
                transform.add(0, -x);
            }
        }
        if (GameUtils.soundEnabled)
            Log.d("MARGINS", "" + transform.toString());
        return transform;
    }

    private ImageView getOverlayView() {
        // The new overlay is never assigned back to highlightView, so each call while it is null
        // adds another full-screen view.
        ImageView overlay = highlightView;
        if (overlay == null) {
            overlay = new ImageView(this);
            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(-1, -1);
            overlay.setImageResource(R.color.black60Opacity);
            FrameLayout frameLayout = findViewById(R.id.frmTemp);
            frameLayout.addView(overlay, lparams);
            overlay.setVisibility(View.GONE);
        }

        return overlay;
    }

    private ImageView createCoinView(int pos) {
        int[] coinPositions = new int[2];
        if (pos == 0) {
            findViewById(R.id.tvBottomUsercoin).getLocationInWindow(coinPositions);
        } else if (pos == 2) {
            findViewById(R.id.tvTopUsercoin).getLocationInWindow(coinPositions);
        } else if (pos == 3) {
            findViewById(R.id.tvRightUsercoin).getLocationInWindow(coinPositions);
        } else if (pos == 1) {
            findViewById(R.id.tvLeftUsercoin).getLocationInWindow(coinPositions);
        }
        float x = (float) coinPositions[0];
        float y = (float) coinPositions[1];

        ImageView coinView = new ImageView(this);

        coinView.setX(x);
        coinView.setY(y);
        coinView.setImageResource(R.drawable.coin_img);
        coinView.setVisibility(View.VISIBLE);
        int size = scaleByScreen(10);
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(size, size);
        coinView.setLayoutParams(lParams);

        FrameLayout frameLayout = findViewById(R.id.frmAddCoins);
        frameLayout.addView(coinView, lParams);

        return coinView;
    }

    final void checkNextPlayer(int i) {
        // In the 4-player game of this type, turns skip seats flagged ready by recursing to the
        // next seat. Seat 3 always passes directly to sendNextSeat, which stops the recursion at
        // the last seat.
        if (playerCount == 4 && gameType == IdRanges.thirtySixId) {
            if (i == 3) {
                sendNextSeat(i);
            } else if (players.get(i + 1).isReady()) {
                checkNextPlayer(i + 1);
            } else {
                sendNextSeat(i);
            }
        } else {
            sendNextSeat(i);
        }
    }

    private void addCoinViews() {
        // Each seat receives cardsPerPile coin views, added seat by seat. The coin index used by
        // animateCoinsToBet therefore grows across seats, and the last one created is the one that
        // triggers the deal.
        for (int i = 0; i < playerCount; i++) {
            for (int z = 0; z < cardsPerPile; z++) {
                coinImages.add(createCoinView(i));
            }
        }
    }
}
