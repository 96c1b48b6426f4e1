package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.core.CardView;
import app.core.PlayerData;
import game.logic.GameLogic;
import app.core.rules.EndSetData;
import handler.DelayedRunner;
import session.SessionData;
import session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class PlayingCribbage extends BaseGameActivity implements View.OnClickListener {

    static String logTag = "PlayingActivity__";
    public static int human;
    public static int AI_1 = 1;
    public static int AI_2 = 2;
    private SessionManager sessionManager;
    float[] cardXPositions;
    float cardYPosition;
    CardView draggedCard;
    public RectF discardRect;
    private int turnState;
    ImageView cardArrangeImage;
    public boolean[] seatReady;
    int cardWidth;
    int cardHeight;
    int boardWidth;
    int boardHeight;
    int dotWidth;
    int dotHeight;
    int cribStartX;
    int cribStartY;
    DelayedRunner delayedRunner;
    GameLogic gameLogic;
    HashMap<Integer, PlayerData> players = new HashMap<>();
    int totalPlayers = 0;
    long coinUnit = 100L;
    boolean animating = false;
    boolean dealing = false;
    boolean firstRound = true;
    ArrayList<CardView> deckCards = new ArrayList<>();
    float cardScale = 0.8F;
    boolean scoring = false;
    ArrayList<String> cardNames = new ArrayList<>(Arrays.asList(CardView.cardNames));
    float cardAspectRatio = 1.29F;
    int cribOwner = -1;
    int roundIndex = 0;
    int lastPlayedIndex = -1;
    int cribCardCount = 3;
    ArrayList<CardView> seatCards = new ArrayList<>();
    ArrayList<CardView> cribCards = new ArrayList<>();
    HashMap<Integer, ArrayList<ArrayList<CardView>>> meldsByPlayer = new HashMap<>();
    ArrayList<EndSetData> scoreSets = new ArrayList<>();
    ArrayList<ArrayList<CardView>> cardGroups = new ArrayList<>();
    long lastClickTime = 0L;
    private boolean exitRequested = false;
    private final int minOpponents;
    private final int maxPlayers;
    int touchOffsetX;
    int touchOffsetY;
    final Path pegPath;
    ImageView overlayView;

    public PlayingCribbage() {
        minOpponents = 1;
        maxPlayers = 3;
        touchOffsetX = 0;
        touchOffsetY = 0;
        pegPath = new Path();
        overlayView = null;
    }

    private void showPointsPopup(int playerId, long points, boolean isExpenses, boolean isJump, boolean isAnimation, GameEventCallbacks eventCallbacks) {
        if (players != null && players.containsKey(playerId)) {
            int[] location = new int[2];
            int centerX;
            if (isAnimation) {
                findViewById(R.id.btn_store).getLocationInWindow(location);
                centerX = location[0] + (findViewById(R.id.btn_store).getWidth() / 2);
            } else if (playerId == human) {
                findViewById(R.id.frmBottomImg).getLocationInWindow(location);
                centerX = location[0] + (findViewById(R.id.frmBottomImg).getWidth() / 2);
            } else if (playerId != AI_1) {
                centerX = 0;
            } else {
                findViewById(R.id.frmTopImg).getLocationInWindow(location);
                centerX = location[0] + (findViewById(R.id.frmTopImg).getWidth() / 2);
            }
            int y = location[1];
            int x = centerX <= 0 ? location[0] : centerX;

            ImageView background = new ImageView(this);
            String str = (points < 0L ? "-" : "+") + GameUtils.formatCompact(points < 0L ? -points : points);

            background.setImageBitmap(createTextBitmap(str));
            FrameLayout.LayoutParams backParam = new FrameLayout.LayoutParams(-2, -2);
            ((FrameLayout) findViewById(R.id.FrmText)).addView(background, backParam);
            background.setVisibility(View.INVISIBLE);
            background.post(new CardMoveRunnable(this, background, x, isJump, isAnimation, y, playerId, points, isExpenses, eventCallbacks));
        }
    }

    private void logDebug(String tag, String message) {
        if (GameUtils.isDebug) Log.d(tag, message);
    }

    private void dealCardsToPlayer(int playerId) {
        int[] iArr = new int[2];
        players.get(playerId).getArrangeView().getLocationInWindow(iArr);
        ImageView imageView = (ImageView) findViewById(R.id.ivMyCard0);
        if (playerId == human) {
            imageView = (ImageView) findViewById(R.id.ivMyCard0);
        } else if (playerId == AI_1) {
            imageView = (ImageView) findViewById(R.id.ivMyCard1);
        }
        // The crib list is rebuilt from every player's crib cards, so the cards shown are the
        // whole crib, not only those of the seat passed in. The loop reads players 0 to size minus
        // one, so seat ids must run from zero without gaps.
        cribCards = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) {
            cribCards.addAll(players.get(i).getCribList());
        }

        // Hand cards are spaced at 90% of the card width, so neighbouring cards overlap slightly
        // instead of sitting edge to edge.
        cardXPositions = computeCardXPositions(cribCards.size(), true, (int) (cardWidth * .9f), imageView);

        if (playerId == AI_1) {
            cardYPosition = imageView.getY();
        } else {
            // The human's cards are pushed down by half the height lost to the 0.8 scale. With
            // cardHeight 100 the offset is (100 - 80) / 2 = 10.
            cardYPosition = (imageView.getY()) + (cardHeight - (cardHeight) * 0.80f) / 2f;
        }

        for (int i2 = 0; i2 < cribCards.size(); i2++) {
            CardView card = cribCards.get(i2);
            if (card.getParent() != null) {
                ((ViewGroup) card.getParent()).removeView(card);
            }
            ((FrameLayout) findViewById(R.id.FramCards)).addView(card);
            card.resetState();
            card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            card.setX(imageView.getX());
            // Cards for the human start just below the bottom edge of the screen. All other seats
            // start three quarters of a card height above the top edge, so each card slides in
            // from its own side.
            card.setY(playerId == human ? GamePreferences.getScreenHeight() + cardHeight : 0 - (cardHeight * .75f));
            card.setOnTouchListener(null);
            card.setCardIndex(-1);
            card.setAlpha(1);
            card.setVisibility(View.VISIBLE);
            card.bringToFront();
            ViewGroup parent2 = (ViewGroup) card.getParent();
            parent2.invalidate();

            ObjectAnimator animationX = ObjectAnimator.ofFloat(card, View.X, cardXPositions[i2]);
            ObjectAnimator animationY = ObjectAnimator.ofFloat(card, View.Y, cardYPosition);
            ObjectAnimator animationCardY = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.8f);
            ObjectAnimator animationCardH = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.8f);
            AnimatorSet animatorX = new AnimatorSet();
            animatorX.playTogether(animationX, animationY, animationCardY, animationCardH);
            animatorX.setInterpolator(new LinearInterpolator());
            animatorX.setDuration(200);
            animatorX.start();
            final int index = i2;

            animatorX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Only the listener of the last card starts scoring. Every card uses the same
                    // 200 ms linear animation, so the last one to start also finishes last.
                    // Scoring then runs once, after the whole crib is in place.
                    if (index == cribCards.size() - 1) {
                        computePoints(cribCards, playerId, new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The crib cards are hidden before the round scores are recorded
                                // and before game over is checked. The board is therefore clear
                                // when the next step begins.
                                hideCards(cribCards);
                                recordRoundScores();
                                checkGameOver();
                            }
                        }, Boolean.TRUE);
                    }
                }
            });
        }
    }

    private void prepareDeal() {
        ArrayList<Integer> indexes = new ArrayList<>();
        // A shuffled list of avatar indexes gives each computer seat a different name and picture.
        // The seat id itself is used as the position in the shuffled list.
        for (int i = 0; i < GameUtils.avatarImages.length; i++) indexes.add(i);
        Collections.shuffle(indexes);
        players.get(human).setCoins(GamePreferences.getCoins());
        players.get(human).setUserName(GamePreferences.getPlayerName());
        players.get(human).reset();
        players.get(human).setScore(0);
        showPlayerProfile(players.get(human).getUserImage(), players.get(human).getTvUserName());
        // Computer coins are 25 to 49 units of coinUnit. With coinUnit 100 that is 2500 to 4900.
        players.get(AI_1).setCoins((new Random().nextInt(25) + 25) * coinUnit);
        players.get(AI_1).setUserName(GameUtils.playerNames[indexes.get(AI_1)]);
        players.get(AI_1).setImage(GameUtils.avatarImages[indexes.get(AI_1)]);
        players.get(AI_1).setScore(0);
        // The second computer seat is set up only in a three-player game. Otherwise AI_2 has no
        // entry in players.
        if (totalPlayers == 3) {
            players.get(AI_2).setCoins((new Random().nextInt(25) + 25) * coinUnit);
            players.get(AI_2).setUserName(GameUtils.playerNames[indexes.get(AI_2)]);
            players.get(AI_2).setImage(GameUtils.avatarImages[indexes.get(AI_2)]);
            players.get(AI_2).setScore(0);
        }
    }

    private void showLostAnimation(final GameEventCallbacks callbacks) {
        findViewById(R.id.frmlost).setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(findViewById(R.id.frmlost), View.ALPHA, 0f, 1f).setDuration(50).start();
        ObjectAnimator.ofFloat(findViewById(R.id.imgalert), View.SCALE_X, 1f, 1.3f, 1f).setDuration(500).start();
        ObjectAnimator.ofFloat(findViewById(R.id.imgalert), View.SCALE_Y, 1f, 1.3f, 1f).setDuration(500).start();

        playSound(SoundManager.gameLostSound);

        // Without a delayedRunner the alert stays visible and the callback never runs.
        if (delayedRunner != null) {
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator animation = ObjectAnimator.ofFloat(findViewById(R.id.frmlost), View.ALPHA, 1f, 0f).setDuration(50);
                    animation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            findViewById(R.id.frmlost).setVisibility(View.GONE);
                            if (callbacks != null) callbacks.onStart();
                        }
                    });
                    animation.start();
                }
            }, 1500L);
        }
    }

    private void initSizes() {
        // Both crib offsets come from one scaled base of 28. cribStartY is the scaled 28 itself,
        // and cribStartX is 10/28 of it. For a base of 56, X is 20.
        cribStartX = (cribStartY = BaseGameActivity.scaledSize(28)) * 10 / 28;
        // The board keeps a 340:126 ratio to its scaled height.
        boardWidth = (BaseGameActivity.scaledSize(126) * 340) / 126;
        boardHeight = BaseGameActivity.scaledSize(126);
        dotWidth = dotHeight = BaseGameActivity.scaledSize(8);
    }

    private void showTopCard() {
        overlayView = getOverlayView();
        overlayView.setVisibility(View.VISIBLE);
        overlayView.bringToFront();

        ArrayList<CardView> cv = players.get(human).getCards();

        for (int i = 0; i < cv.size(); i++) {
            cv.get(i).bringToFront();
        }
    }

    final void animateCardToHand(int i2, CardView Card) {
        logDebug(logTag, "onAnimationStart: " + Card);
        // The seat id is wrapped in a one-element array so the flip listener gets a holder it can
        // read and update.
        int[] seatHolder = {i2};

        int[] startLocation = new int[2];

        if (i2 == human) {
            findViewById(R.id.ivMyCard0).getLocationInWindow(startLocation);
        } else if (i2 == AI_1) {
            findViewById(R.id.ivMyCard1).getLocationInWindow(startLocation);
        } else if (i2 == AI_2) {
            findViewById(R.id.ivMyCard2).getLocationInWindow(startLocation);
        }
        ObjectAnimator animationX = ObjectAnimator.ofFloat(Card, View.X, startLocation[0]);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(Card, View.Y, startLocation[1]);
        ObjectAnimator CardW = ObjectAnimator.ofFloat(Card, View.SCALE_X, 1f, 0.85f);
        ObjectAnimator CardH = ObjectAnimator.ofFloat(Card, View.SCALE_Y, 1f, 0.85f);
        AnimatorSet animatorX = new AnimatorSet();
        animatorX.playTogether(animationX, animationY, CardW, CardH);
        animatorX.setInterpolator(new LinearInterpolator());
        animatorX.setDuration(300);
        animatorX.addListener(new CardFlipListener(this, Card, i2, seatHolder));
        animatorX.start();
        Handler handler = new Handler();
        // Part way through the 300 ms move, at 250 ms, the card is raised and the hand is re-laid
        // out. This puts it above the other cards before it lands.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Card.bringToFront();
                arrangeHandCards(false);
            }
        }, 250L);
    }

    final void animateMeldShow(final boolean is_show_all, final int playerid, final int index, final ArrayList<EndSetData> mCardList, final GameEventCallbacks game_callbacks) {
        logDebug("ShowMeldAnim__", "ShowMeldAnim: " + index + " " + mCardList.toString());
        for (int i = 0; i < mCardList.get(index).getCards().size(); i++) {
            // The cards bob 5 scaled pixels relative to their current Y. In reverse mode, a repeat
            // count of 3 gives two full up-and-down cycles, which take 1200 ms.
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(mCardList.get(index).getCards().get(i), View.TRANSLATION_Y, ((CardView) mCardList.get(index).getCards().get(i)).getY() - BaseGameActivity.scaledSize(5));
            animatorY.setDuration(300);
            animatorY.setRepeatCount(3);
            animatorY.setRepeatMode(ValueAnimator.REVERSE);
            int[] indexHolder = {index};
            // Each card gets its own listener carrying its position i. The listener can then tell
            // which card of the meld has finished.
            animatorY.addListener(new MeldAnimListener(this, i, is_show_all, playerid, index, indexHolder, mCardList, game_callbacks));
            animatorY.start();
        }
    }

    private void startRound() {
        // The last-played marker is cleared before the board is reset, so the new round does not
        // refer to a card from the last one.
        lastPlayedIndex = -1;

        resetBoard();
        if (delayedRunner != null) {
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // Dealing starts 500 ms later, after the reset. The discard area is measured
                    // only then, when its on-screen position is final.
                    dealing = true;
                    createCardViews();
                    ((ImageView) findViewById(R.id.bg_deck)).setImageResource(R.drawable.bg_deck_card);
                    int[] location = new int[2];
                    findViewById(R.id.ViewAreaDiscard).getLocationInWindow(location);
                    // The drop zone is stored in window coordinates. Drag positions must be
                    // compared in the same coordinate space.
                    discardRect = new RectF(location[0], location[1], location[0] + findViewById(R.id.ViewAreaDiscard).getWidth(),
                            location[1] + findViewById(R.id.ViewAreaDiscard).getHeight());
                    dealCards();
                }
            }, 500);
        }
    }

    private void collectCardsToDeck() {
        ((ImageView) findViewById(R.id.bg_deck)).setImageResource(R.drawable.bg_deck_card);
        int[] locationInWindow = new int[2];
        findViewById(R.id.bg_deck).getLocationInWindow(locationInWindow);
        for (int index = 0; index < deckCards.size(); index++) {
            deckCards.get(index).setOnTouchListener(null);
            ObjectAnimator carX = ObjectAnimator.ofFloat(deckCards.get(index), View.X, locationInWindow[0] + (cardWidth * 0.01f));
            // Each card sits 0.15% of the card height higher than the one before it, so the deck
            // looks like a thin stack. Card 0 is 8% below the deck image's top edge.
            ObjectAnimator carY = ObjectAnimator.ofFloat(deckCards.get(index), View.Y, locationInWindow[1] + (cardHeight * 0.08f) - (((cardHeight) * index * .0015f)));
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(carX, carY);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.setDuration(500);
            animSet.start();
            int finalIndex = index;
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    deckCards.get(finalIndex).setVisibility(View.VISIBLE);
                    // The end position is set again after the animation, so the card stays exactly
                    // on the stack even if the animator ends early.
                    deckCards.get(finalIndex).setX(locationInWindow[0] + (cardWidth * 0.01f));
                    deckCards.get(finalIndex).setY(locationInWindow[1] + (cardHeight * 0.08f) - (((cardHeight) * finalIndex * .0015f)));
                    // Dealing starts once, from the last card's listener, after all cards share
                    // the same 500 ms move.
                    if (finalIndex == deckCards.size() - 1) {
                        dealCards();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    int[] iArr = new int[2];
                    findViewById(R.id.bg_deck).getLocationInWindow(iArr);
                }
            });
        }
    }

    private void showCribAnimation(int ai) {
        // The crib icon keeps a 53:63 ratio to its scaled height.
        int animWidth = (BaseGameActivity.scaledSize(63) * 53) / 63;
        int animHeight = BaseGameActivity.scaledSize(63);
        int[] locationInWindow = new int[2];
        // For AI_1 the icon goes to the top centre of the screen. For every other seat it goes to
        // the bottom centre, just above a 10-unit margin.
        if (ai == AI_1) {
            locationInWindow[0] = GamePreferences.getScreenWidth() / 2 - (animWidth / 2);
            locationInWindow[1] = BaseGameActivity.scaledSize(5) + 0;
        } else {
            locationInWindow[0] = GamePreferences.getScreenWidth() / 2 - (animWidth / 2);
            locationInWindow[1] = GamePreferences.getScreenHeight() - animHeight - BaseGameActivity.scaledSize(10);
        }
        cardArrangeImage.setImageResource(R.drawable.icn_crib);
        ObjectAnimator carX = ObjectAnimator.ofFloat(cardArrangeImage, View.TRANSLATION_X, locationInWindow[0]);
        ObjectAnimator carY = ObjectAnimator.ofFloat(cardArrangeImage, View.TRANSLATION_Y, locationInWindow[1]);
        ObjectAnimator carW = ObjectAnimator.ofFloat(cardArrangeImage, View.SCALE_X, 1f, 1.2f, 0.5f);
        ObjectAnimator carH = ObjectAnimator.ofFloat(cardArrangeImage, View.SCALE_Y, 1f, 1.2f, 0.5f);
        ObjectAnimator carA = ObjectAnimator.ofFloat(cardArrangeImage, View.ALPHA, 1f, 0.3f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(carX, carY);
        animSet.setDuration(400);
        animSet.start();
        // Shrink and fade the crib icon after it has reached its seat
        AnimatorSet animSet2 = new AnimatorSet();
        animSet2.playTogether(carW, carH, carA);
        // The shrink-and-fade starts 600 ms after the move begins. The 400 ms move is done by
        // then, so the icon rests for 200 ms first.
        animSet2.setStartDelay(600);
        animSet2.setDuration(400);
        animSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The icon is removed before the crib is dealt, so dealCardsToPlayer starts
                // without the overlay on screen.
                if (cardArrangeImage.getParent() != null)
                    ((ViewGroup) cardArrangeImage.getParent()).removeView(cardArrangeImage);
                dealCardsToPlayer(ai);
            }
        });
        animSet2.start();
    }

    private void selectCardForSet(CardView card, int player_id) {
        logDebug(logTag, "checkSetsTag: " + player_id + " " + card);
        players.get(human).addCribCard(card);
    }

    /**
     * The human seat and AI_1 take turns showing their hands. The chain stops at the crib owner,
     * who gets the crib animation next. If cribOwner is not one of the seats reached, the turns
     * keep alternating with no end.
     */
    final void nextTurn(int i, boolean immediate) {
        findViewById(R.id.frmContainer1).setVisibility(View.INVISIBLE);
        findViewById(R.id.frmContainer2).setVisibility(View.INVISIBLE);

        lastPlayedIndex = -1;
        // Each seat's hand is copied into seatCards, so the list being dealt is separate from the
        // player's own hand list.
        if (i == human) {
            (seatCards = new ArrayList<>()).addAll(players.get(i).getHandCardList());
            dealCardsToSeat(200, i, seatCards, new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (cribOwner == i) {
                        showCribAnimation(cribOwner);
                    } else {
                        // From the human seat the turn always passes to AI_1, never AI_2.
                        nextTurn(AI_1, false);
                    }
                }
            });
        } else {
            (seatCards = new ArrayList<>()).addAll(players.get(i).getHandCardList());
            dealCardsToSeat(200, i, seatCards, new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (cribOwner == i) {
                        showCribAnimation(cribOwner);
                    } else {
                        nextTurn(human, false);
                    }
                }
            });
        }
    }

    private void exitToHome(long turntime) {
        // Both home-screen flags are set and the session is saved before leaving, so the home
        // screen reloads with the current coins.
        HomeScreen.needsRefresh = true;
        HomeScreen.coinsChanged = true;
        GamePreferences.setSessionData(SessionData.current);

        exitGame();
    }
}
