/*
 * Runs a two-seat speed card game on one screen. distributeCards shuffles the deck into two
 * 20-card stocks, which refill each seat's hand of up to five, and two 6-card center decks, which
 * feed two open piles. A card is played by dropping it on a pile whose top card's rank or tempRank
 * differs by one. The top seat is driven by touch in the IdRanges.fiveId game type and by a
 * repeating robot task when the first top refill finishes in the IdRanges.sixId type.
 * updateCardClickable arms the decks when no hand card fits, and both deck taps flip one card onto
 * each pile. Startup goes onCreate → delayed sizing → resetGame → startRound → handleGameStart →
 * startGameFlow → playDealAnimation, and checkGameEnd settles the round and shows the result
 * popup.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import app.ui.ScoreCardPopup;
import app.ui.SpeedMenuDialog;
import app.table.ChipView;
import app.table.FlyingCardView;
import app.table.Listener;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import utility.AnimationHelper;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.IdRanges;
import utility.MyImageView;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.SoundManager;

/**
 * Extends BaseActivity. The unqualified helpers used throughout (scaledWidth, scaledHeight,
 * playSound, createTextBitmap, shouldSkipSetup, getAdHelper) are not declared here, so they are
 * inherited. All round state lives in fields of this activity and is changed from touch listeners,
 * animator callbacks and handler tasks.
 */
public class PlayingSpeed extends BaseActivity {
    /**
     * Tag used by the touch listeners and the robot loop when they log.
     */
    String logTag = "PlayingSpeed__";
    /**
     * Raised by checkGameEnd once a seat has emptied both hand and stock. While set, both touch
     * listeners ignore input and flipDeckTopCard does nothing. resetGame clears it for the next
     * round.
     */
    boolean gameOver;
    /**
     * Sizes the per-seat view arrays in initPlayerViews and the viewHolders map.
     */
    int containerCount = 2;
    /**
     * Key of the bottom seat in viewHolders. playDealAnimation also compares the bunch index
     * against it to pick the fan direction.
     */
    int bottomPlayerIndex = 0;
    /**
     * Key of the top seat in viewHolders and in showScoreChange calls.
     */
    int topPlayerIndex = 1;
    /**
     * Per-seat ChipView wrappers keyed by seat index. As a static it is shared by every instance
     * of the class, and initPlayerViews replaces it wholesale. setupPlayers, applyLayoutSizes and
     * showScoreChange all read it, so initPlayerViews must run first.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, ChipView> viewHolders = null;
    /**
     * Read from the "GameType" intent extra, defaulting to IdRanges.fiveId. In fiveId the top hand
     * gets the touch listener and stock/deck clicks, and no bet is charged. In other types the bet
     * is charged and paid, and in IdRanges.sixId the robot loop plays the top hand.
     */
    int gameType;
    /**
     * Read from the "betValue" intent extra, 0 when absent. handleGameStart charges it to both
     * seats, and checkGameEnd shows twice this amount to the winner.
     */
    long betValue;
    /**
     * Flight targets for playDealAnimation, filled by setupButtons: slots 0 and 1 are the top and
     * bottom stock bunches, slots 2 and 3 the left and right center decks.
     */
    ImageView[] bunchViews = new ImageView[4];
    /**
     * Every card created this round, in FlyingCardView.cardNames order. resetGame hides each one
     * before clearing the list.
     */
    ArrayList<FlyingCardView> allCards = new ArrayList<>();
    /**
     * Face-down cards the bottom seat draws from. arrangeBottomHand takes cards from the front. A
     * card stays listed here until its move-to-hand animation ends, so its last element is the top
     * of the visible stack and gets the stock click listener.
     */
    ArrayList<FlyingCardView> bottomStock = new ArrayList<>();
    /**
     * Top seat's stock, with the same rules as bottomStock.
     */
    ArrayList<FlyingCardView> topStock = new ArrayList<>();
    /**
     * Cards of the left center deck. flipDeckTopCard takes element 0, while updateCardClickable
     * arms the last element for taps.
     */
    ArrayList<FlyingCardView> bottomDeckBunch = new ArrayList<>();
    /**
     * Cards of the right center deck, with the same rules as bottomDeckBunch.
     */
    ArrayList<FlyingCardView> topDeckBunch = new ArrayList<>();
    /**
     * Left open pile. Its last element is the card every playability test compares against.
     */
    ArrayList<FlyingCardView> bottomOpenPile = new ArrayList<>();
    /**
     * Right open pile. Its last element is the card every playability test compares against.
     */
    ArrayList<FlyingCardView> topOpenPile = new ArrayList<>();
    /**
     * Bottom seat's hand, at most five cards. List order is the left-to-right slot order that
     * computeCardPositions returns.
     */
    ArrayList<FlyingCardView> bottomHand = new ArrayList<>();
    /**
     * Top seat's hand, at most five cards, in slot order.
     */
    ArrayList<FlyingCardView> topHand = new ArrayList<>();
    /**
     * The 24 face-down placeholder views made by startGameFlow. playDealAnimation consumes them
     * from the end.
     */
    private final ArrayList<ImageView> backCardViews = new ArrayList<>();
    /**
     * Placeholders whose deal flight has ended. The final deal callback removes all of them from
     * the layout at once.
     */
    private final ArrayList<ImageView> finishedCardViews = new ArrayList<>();
    /**
     * Design-size card width that scaledWidth converts to pixels.
     */
    private final int baseCardWidth = 90;
    /**
     * Design-size card height. It is only used to keep the 90:116 aspect ratio.
     */
    private final int baseCardHeight = 116;
    /**
     * Computed by a field initializer, so scaledWidth runs while the activity is being
     * constructed, before onCreate.
     */
    public int cardWidth = scaledWidth(baseCardWidth);
    /**
     * Keeps the 90:116 ratio with integer math. For example, a width of 180 gives 180 * 116 / 90 =
     * 232.
     */
    public int cardHeight = cardWidth * baseCardHeight / baseCardWidth;
    /**
     * Last index of the bottom hand, captured at ACTION_DOWN. It bounds the neighbour lookup
     * during the drag even if the hand changes meanwhile.
     */
    private int lastBottomHandIndex;
    /**
     * Last index of the top hand, captured at ACTION_DOWN for the same purpose.
     */
    private int lastTopHandIndex;
    /**
     * True while a deck flip or a robot play is in progress. checkRobotTurn and
     * redistributeDeckCards do nothing while it is set. flipDeckTopCard raises it, and a robot
     * play lowers it robotDelay ms after its listener fires.
     */
    boolean isDealing = false;
    /**
     * Pause in milliseconds used after each robot play. The robot loop re-picks it every tick.
     */
    int robotDelay = 1000;
    /**
     * Ten delay choices indexed by Random.nextInt(10). 1000 ms appears twice, so it is picked one
     * time in five. The loop reposts itself after robotDelay + 100, giving ticks 700 to 1100 ms
     * apart.
     */
    int[] robotDelayOptions = {600, 700, 800, 900, 1000, 1000, 900, 800, 700, 600};
    /**
     * Wall-clock start of the round, set when the clock starts 4000 ms into startGameFlow. The
     * clock text is derived from it.
     */
    long gameStartTime = 0;
    long lastTimerTick = 0;
    /**
     * Magic coin popup. It is created in onCreate, opened from the coin button or the result
     * popup, and its countdown is cancelled and restarted with the activity's stop and restart.
     */
    MagicCoinPopup magicCoin;
    ScoreCardPopup resultDialog;
    SpeedMenuDialog menuDialog;
    /**
     * Clock label. It is reset to "0:00" by resetGame, updated every 500 ms, and its text is
     * passed to the result popup.
     */
    TextView timeText;
    /**
     * Attached only to the last stock card. A tap refills the bottom hand up to five cards when
     * the stock still has cards, then re-evaluates whether the decks should be armed.
     */
    View.OnClickListener bottomStockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A full hand or an empty stock makes the tap only re-check the decks.
            if (bottomStock.size() != 0 && bottomHand.size() != 5)
                arrangeBottomHand(true);

            updateCardClickable(null);

        }
    };
    /**
     * Top-seat counterpart, attached only in IdRanges.fiveId. Passing pickFromStock and refill as
     * true with robotPlayed false is the only combination that makes arrangeTopHand draw from the
     * stock.
     */
    View.OnClickListener topStockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (topStock.size() != 0 && topHand.size() != 5)
                arrangeTopHand(true, false, true, null);

            updateCardClickable(null);
        }
    };
    /**
     * Handles a tap on the left deck. Each tap toggles the left hand marker. Once both markers are
     * showing, meaning both sides asked for new cards, it waits 200 ms, hides both markers,
     * reshuffles if both decks are low, and flips one card onto each open pile.
     */
    View.OnClickListener bottomDeckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The 700 ms debounce uses lastClickTime, which both deck listeners and the menu
            // buttons share. A deck tap within 700 ms of any accepted tap is dropped.
            if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // A visible marker becomes GONE and a GONE marker becomes VISIBLE. An INVISIBLE marker
            // is left as it is.
            if (findViewById(R.id.ivHandLeft).getVisibility() == View.VISIBLE) {
                findViewById(R.id.ivHandLeft).setVisibility(View.GONE);
            } else if (findViewById(R.id.ivHandLeft).getVisibility() == View.GONE) {
                findViewById(R.id.ivHandLeft).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.ivHandLeft).bringToFront();

            // Debug logging is gated on GameUtils.soundEnabled here and throughout the file.
            if (GameUtils.soundEnabled) {
                Log.d("TESTING___", "onClick:  left hand");

            }

            // Both markers visible means the other deck, or the robot path in updateCardClickable,
            // already raised its marker, so this tap completes the pair.
            if (findViewById(R.id.ivHandLeft).getVisibility() == View.VISIBLE && findViewById(R.id.ivHandRight).getVisibility() == View.VISIBLE) {
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (GameUtils.soundEnabled) {
                                Log.d("TESTING___", "onClick: handler left hand");
                                Log.d("TESTING___", "BOTTOM " + bottomDeckBunch.toString());
                                Log.d("TESTING___", "TOP " + topDeckBunch.toString());
                            }

                            // Hiding both markers first means a later tap starts a new pair from
                            // scratch.
                            findViewById(R.id.ivHandLeft).setVisibility(View.GONE);
                            findViewById(R.id.ivHandRight).setVisibility(View.GONE);

                            // Reshuffle only when each deck has exactly two cards left. For
                            // example, with 7 cards on the left pile and 5 on the right, the 6 + 4
                            // = 10 buried cards are pulled and dealt alternately, 5 to each deck,
                            // so each deck ends up with 7 cards.
                            if (bottomDeckBunch.size() == 2 && topDeckBunch.size() == 2) {

                                ArrayList<FlyingCardView> newPile = new ArrayList<>();
                                ArrayList<FlyingCardView> onlyOpenPile = new ArrayList<>();

                                // Every card except the last is pulled, so each pile keeps its
                                // playable top card.
                                for (int i = 0; i < bottomOpenPile.size(); i++) {
                                    if (i != bottomOpenPile.size() - 1) {
                                        onlyOpenPile.add(bottomOpenPile.get(i));
                                        bottomOpenPile.get(i).setVisibility(View.GONE);
                                        if (bottomOpenPile.get(i).getParent() != null) {
                                            ((ViewGroup) bottomOpenPile.get(i).getParent()).removeView(bottomOpenPile.get(i));
                                        }
                                    }
                                }
                                // removeAll matches by equals, leaving only the old top card in
                                // the pile.
                                bottomOpenPile.removeAll(onlyOpenPile);

                                for (int i = 0; i < topOpenPile.size(); i++) {
                                    if (i != topOpenPile.size() - 1) {
                                        onlyOpenPile.add(topOpenPile.get(i));
                                        topOpenPile.get(i).setVisibility(View.GONE);
                                        if (topOpenPile.get(i).getParent() != null) {
                                            ((ViewGroup) topOpenPile.get(i).getParent()).removeView(topOpenPile.get(i));
                                        }
                                    }
                                }
                                topOpenPile.removeAll(onlyOpenPile);

                                for (int i = 0; i < onlyOpenPile.size(); i++) {
                                    newPile.add(onlyOpenPile.get(i));
                                }
                                // Only the buried cards are shuffled. The two top cards never
                                // move.
                                Collections.shuffle(newPile);

                                int index = 0;
                                // Cards at even positions go to the left deck and odd positions to
                                // the right. With 11 cards, five pairs are dealt and the 11th is
                                // left over.
                                for (int i = 0; i < newPile.size() / 2; i++) {
                                    bottomDeckBunch.add(newPile.get(index));
                                    topDeckBunch.add(newPile.get(index + 1));
                                    index = index + 2;
                                }

                                // After removing what was dealt, newPile holds at most the single
                                // leftover card of an odd count.
                                newPile.removeAll(bottomDeckBunch);
                                newPile.removeAll(topDeckBunch);

                                // The leftover goes to index 0 of the left pile, under its top
                                // card, so it is never compared against.
                                bottomOpenPile.addAll(0, newPile);

                                // Detaching and re-adding every pile card in list order, then
                                // bringToFront, leaves the last element (the top card) drawn
                                // topmost at the left pile position.
                                for (FlyingCardView view : bottomOpenPile) {
                                    if (view.getParent() != null) {
                                        view.setVisibility(View.GONE);
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    if (view.getParent() == null) {
                                        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                                        view.setLayoutParams(parms);
                                        view.setX(findViewById(R.id.ivCenterOpenDeckLeft).getX());
                                        // Open-pile cards sit scaledWidth(2) above the pile
                                        // anchor, matching the flight target used when a card is
                                        // played.
                                        view.setY(findViewById(R.id.ivCenterOpenDeckLeft).getY() - scaledWidth(2));
                                        view.showFaceUp();
                                        view.setScaleX(1f);
                                        view.setScaleY(1f);

                                        if (view.getParent() == null) {
                                            ((FrameLayout) findViewById(R.id.frmContain)).addView(view, parms);
                                        }
                                        view.setVisibility(View.VISIBLE);
                                        view.bringToFront();
                                    }
                                }

                                // Deck cards are re-added face down at the deck anchors in list
                                // order, with scale reset in case a flip left them mid-animation.
                                for (FlyingCardView view : bottomDeckBunch) {
                                    if (view.getParent() != null) {
                                        view.setVisibility(View.GONE);
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    if (view.getParent() == null) {
                                        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                                        view.setLayoutParams(parms);
                                        view.setX(findViewById(R.id.ivCenterDeckLeft).getX());
                                        view.setY(findViewById(R.id.ivCenterDeckLeft).getY());
                                        view.showFaceDown();
                                        view.setScaleX(1f);
                                        view.setScaleY(1f);
                                        if (view.getParent() == null) {
                                            ((FrameLayout) findViewById(R.id.frmContain)).addView(view, parms);
                                        }
                                        view.setVisibility(View.VISIBLE);
                                        view.bringToFront();
                                    }
                                }

                                for (FlyingCardView view : topDeckBunch) {
                                    if (view.getParent() != null) {
                                        view.setVisibility(View.GONE);
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    if (view.getParent() == null) {
                                        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                                        view.setLayoutParams(parms);
                                        view.setX(findViewById(R.id.ivCenterDeckRight).getX());
                                        view.setY(findViewById(R.id.ivCenterDeckRight).getY());
                                        view.showFaceDown();
                                        view.setScaleX(1f);
                                        view.setScaleY(1f);
                                        if (view.getParent() == null) {
                                            ((FrameLayout) findViewById(R.id.frmContain)).addView(view, parms);
                                        }
                                        view.setVisibility(View.VISIBLE);
                                        view.bringToFront();
                                    }

                                }

                                // requestLayout makes the frame lay out the newly added children.
                                findViewById(R.id.frmContain).requestLayout();
                            }

                            // Runs whether or not a reshuffle happened, so each confirmed pair
                            // always turns one card from each deck.
                            flipDeckTopCard(true);
                            flipDeckTopCard(false);

                            // Deck cards drop their click listeners so further taps do nothing
                            // until updateCardClickable re-arms the last card.
                            if (bottomDeckBunch.size() > 0) {
                                for (FlyingCardView view : bottomDeckBunch) {
                                    view.setOnClickListener(null);
                                }
                            }

                            if (topDeckBunch.size() > 0) {
                                for (FlyingCardView view : topDeckBunch) {
                                    view.setOnClickListener(null);
                                }
                            }

                        }
                    }, 200);
                }
            }
        }
    };
    /**
     * Mirror of bottomDeckClickListener for the right deck and the right marker. Whichever of the
     * two taps completes the visible pair schedules the identical reshuffle-and-flip step.
     */
    View.OnClickListener topDeckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // Toggles only the right marker. The left one is set by the other deck's listener.
            if (findViewById(R.id.ivHandRight).getVisibility() == View.VISIBLE) {
                findViewById(R.id.ivHandRight).setVisibility(View.GONE);
            } else if (findViewById(R.id.ivHandRight).getVisibility() == View.GONE) {
                findViewById(R.id.ivHandRight).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.ivHandRight).bringToFront();

            if (GameUtils.soundEnabled) {
                Log.d("TESTING___", "onClick:  right hand");
            }

            if (findViewById(R.id.ivHandLeft).getVisibility() == View.VISIBLE && findViewById(R.id.ivHandRight).getVisibility() == View.VISIBLE) {
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (GameUtils.soundEnabled) {
                                Log.d("TESTING___", "onClick: handler  right hand");
                                Log.d("TESTING___", "BOTTOM " + bottomDeckBunch.toString());
                                Log.d("TESTING___", "TOP " + topDeckBunch.toString());
                            }

                            findViewById(R.id.ivHandLeft).setVisibility(View.GONE);
                            findViewById(R.id.ivHandRight).setVisibility(View.GONE);

                            // Same reshuffle as the left listener and redistributeDeckCards: each
                            // open pile keeps its top card, the buried cards are shuffled, dealt
                            // alternately into both decks, and an odd leftover goes under the left
                            // pile.
                            if (bottomDeckBunch.size() == 2 && topDeckBunch.size() == 2) {

                                ArrayList<FlyingCardView> newPile = new ArrayList<>();
                                ArrayList<FlyingCardView> onlyOpenPile = new ArrayList<>();

                                for (int i = 0; i < bottomOpenPile.size(); i++) {
                                    if (i != bottomOpenPile.size() - 1) {
                                        onlyOpenPile.add(bottomOpenPile.get(i));
                                        bottomOpenPile.get(i).setVisibility(View.GONE);
                                        if (bottomOpenPile.get(i).getParent() != null) {
                                            ((ViewGroup) bottomOpenPile.get(i).getParent()).removeView(bottomOpenPile.get(i));
                                        }
                                    }
                                }
                                bottomOpenPile.removeAll(onlyOpenPile);

                                for (int i = 0; i < topOpenPile.size(); i++) {
                                    if (i != topOpenPile.size() - 1) {
                                        onlyOpenPile.add(topOpenPile.get(i));
                                        topOpenPile.get(i).setVisibility(View.GONE);
                                        if (topOpenPile.get(i).getParent() != null) {
                                            ((ViewGroup) topOpenPile.get(i).getParent()).removeView(topOpenPile.get(i));
                                        }
                                    }
                                }
                                topOpenPile.removeAll(onlyOpenPile);

                                for (int i = 0; i < onlyOpenPile.size(); i++) {
                                    newPile.add(onlyOpenPile.get(i));
                                }
                                // The shuffle covers only the pulled buried cards.
                                Collections.shuffle(newPile);

                                int index = 0;
                                for (int i = 0; i < newPile.size() / 2; i++) {
                                    bottomDeckBunch.add(newPile.get(index));
                                    topDeckBunch.add(newPile.get(index + 1));
                                    index = index + 2;
                                }

                                newPile.removeAll(bottomDeckBunch);
                                newPile.removeAll(topDeckBunch);

                                // An odd leftover card sits beneath the left pile's top card.
                                bottomOpenPile.addAll(0, newPile);

                                for (FlyingCardView view : bottomOpenPile) {
                                    if (view.getParent() != null) {
                                        view.setVisibility(View.GONE);
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    if (view.getParent() == null) {
                                        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                                        view.setLayoutParams(parms);
                                        view.setX(findViewById(R.id.ivCenterOpenDeckLeft).getX());
                                        view.setY(findViewById(R.id.ivCenterOpenDeckLeft).getY() - scaledWidth(2));
                                        view.showFaceUp();
                                        view.setScaleX(1f);
                                        view.setScaleY(1f);

                                        if (view.getParent() == null) {
                                            ((FrameLayout) findViewById(R.id.frmContain)).addView(view, parms);
                                        }
                                        view.setVisibility(View.VISIBLE);
                                        view.bringToFront();
                                    }
                                }

                                for (FlyingCardView view : bottomDeckBunch) {
                                    if (view.getParent() != null) {
                                        view.setVisibility(View.GONE);
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    if (view.getParent() == null) {
                                        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                                        view.setLayoutParams(parms);
                                        view.setX(findViewById(R.id.ivCenterDeckLeft).getX());
                                        view.setY(findViewById(R.id.ivCenterDeckLeft).getY());
                                        view.showFaceDown();
                                        view.setScaleX(1f);
                                        view.setScaleY(1f);
                                        if (view.getParent() == null) {
                                            ((FrameLayout) findViewById(R.id.frmContain)).addView(view, parms);
                                        }
                                        view.setVisibility(View.VISIBLE);
                                        view.bringToFront();
                                    }
                                }

                                for (FlyingCardView view : topDeckBunch) {
                                    if (view.getParent() != null) {
                                        view.setVisibility(View.GONE);
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    if (view.getParent() == null) {
                                        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                                        view.setLayoutParams(parms);
                                        view.setX(findViewById(R.id.ivCenterDeckRight).getX());
                                        view.setY(findViewById(R.id.ivCenterDeckRight).getY());
                                        view.showFaceDown();
                                        view.setScaleX(1f);
                                        view.setScaleY(1f);
                                        if (view.getParent() == null) {
                                            ((FrameLayout) findViewById(R.id.frmContain)).addView(view, parms);
                                        }
                                        view.setVisibility(View.VISIBLE);
                                        view.bringToFront();
                                    }
                                }

                                findViewById(R.id.frmContain).requestLayout();
                            }

                            // One card is turned from each deck on every confirmed pair.
                            flipDeckTopCard(true);
                            flipDeckTopCard(false);

                            // Deck cards stay inert until updateCardClickable arms them again.
                            if (bottomDeckBunch.size() > 0) {
                                for (FlyingCardView view : bottomDeckBunch) {
                                    view.setOnClickListener(null);
                                }
                            }

                            if (topDeckBunch.size() > 0) {
                                for (FlyingCardView view : topDeckBunch) {
                                    view.setOnClickListener(null);
                                }
                            }
                        }
                    }, 200);
                }
            }
        }
    };
    /**
     * Vertical distance between the content view's window and screen positions.
     * computeStatusBarOffset refreshes it on every touch event, and the listeners subtract it from
     * raw Y.
     */
    int statusBarOffset = 0;

    /**
     * Drags a bottom-hand card. On release, the card goes to a pile if the finger is inside that
     * pile's enlarged bounds and the card fits. Otherwise the whole hand animates back to its
     * slots.
     */
    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener bottomCardTouchListener = new View.OnTouchListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (gameOver)
                return false;

            FlyingCardView selectedCard;

            int action = event.getActionMasked();
            // Slot index of the touched card, or -1 if the card is no longer in the hand.
            int deckViewId = indexOfCard(bottomHand, (FlyingCardView) v);
            float[] xOffsets;
            float[] yOffsets;
            computeStatusBarOffset();
            float x = event.getRawX();
            // y is used to place the dragged card and also drops the timer bar height. y_ only
            // removes the status offset and is used for the drop test, so it matches the
            // window-coordinate rectangles.
            float y = event.getRawY() - findViewById(R.id.linTimer).getHeight() - statusBarOffset;
            float y_ = event.getRawY() - statusBarOffset;
            // Current slot X positions for the hand size, used as neighbour bounds while moving.
            xOffsets = computeCardPositions(bottomHand.size(), true, R.id.ivBottomUserCards);
            yOffsets = computeCardPositions(bottomHand.size(), false, R.id.ivBottomUserCards);

            ImageView ivCenterOpenDeckLeft = findViewById(R.id.ivCenterOpenDeckLeft);
            ImageView ivCenterOpenDeckRight = findViewById(R.id.ivCenterOpenDeckRight);

            if (GameUtils.soundEnabled) {
                Log.d("TAG", "onTouch: " + ivCenterOpenDeckLeft.getX() + " " + ivCenterOpenDeckLeft.getY());
            }

            final int[] location2 = new int[2];
            // Window coordinates of the left pile anchor. Pairing them with window-based raw touch
            // points keeps the drop test independent of the frame's offset.
            ivCenterOpenDeckLeft.getLocationInWindow(location2);

            if (GameUtils.soundEnabled) {
                Log.d("TAG", "onTouch2: " + location2[0] + " " + location2[1]);
            }

            // The rectangle is widened by scaledWidth(10) and scaledHeight(10) on each side. For a
            // pile at window (300, 400) sized 90×116 with 10 px margins, it spans 290–400
            // horizontally and 390–526 vertically.
            float left1 = (location2[0] - scaledWidth(10));
            float top1 = (location2[1] - scaledHeight(10));
            float right1 = (location2[0] + ivCenterOpenDeckLeft.getWidth() + scaledWidth(10));
            float bottom1 = (location2[1] + ivCenterOpenDeckLeft.getHeight() + scaledHeight(10));
            RectF openDeckLeft = new RectF(left1, top1, right1, bottom1);

            int[] location3 = new int[2];
            ivCenterOpenDeckRight.getLocationInWindow(location3);

            if (GameUtils.soundEnabled) {
                Log.d("TAG", "onTouch2: " + location3[0] + " " + location3[1]);
            }

            float left2 = (location3[0] - scaledWidth(10));
            float top2 = (location3[1] - scaledHeight(10));
            float right2 = (location3[0] + ivCenterOpenDeckRight.getWidth() + scaledWidth(10));
            float bottom2 = (location3[1] + ivCenterOpenDeckRight.getHeight() + scaledHeight(10));
            RectF openDeckRight = new RectF(left2, top2, right2, bottom2);

            // Any exception while handling the gesture clears bottomTouching and snaps the hand
            // back, so one failed event cannot leave a card stranded.
            try {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(logTag, "onTouch: DOWN");

                        // One bottom drag at a time: a second ACTION_DOWN while a card is held
                        // returns false, so the new gesture is not consumed.
                        if (bottomTouching)
                            return false;

                        Log.d(logTag, "onTouch: VIEW " + v.toString());

                        bottomTouching = true;

                        // The hand's last index is captured here, so the move bounds stay fixed
                        // for the whole drag.
                        lastBottomHandIndex = bottomHand.size() - 1;

                        // Raises the card among its siblings, then raises its parent, so the
                        // dragged card draws over the other hand cards and the piles.
                        v.getParent().bringChildToFront(v);
                        ((ViewGroup) v.getParent()).bringToFront();
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        Log.d(logTag, "onTouch: OUTSIDE");
                        bottomTouching = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d(logTag, "onTouch: UP");
                        if (GameUtils.soundEnabled) {
                            Log.d("TAG", "onTouch2: " + x + " " + y);
                        }
                        bottomTouching = false;
                        // Coordinates are truncated to whole pixels. y is switched to y_ so the
                        // test uses the same space as the rectangles.
                        x = (int) x;
                        y = (int) y_;

                        // The left pile is bottomOpenPile and the right pile is topOpenPile.
                        // Either hand may play on either pile.
                        if (openDeckLeft.contains(x, y)) {
                            if (isPlayableOnBottomPile((FlyingCardView) v)) {
                                selectedCard = (FlyingCardView) v;
                                // The card is disabled during its flight. animateCardToBottomPile
                                // re-checks the card against the pile when the flight starts and
                                // re-enables it if the move no longer fits.
                                selectedCard.setEnabled(false);
                                animateCardToBottomPile(selectedCard, true);
                            } else {
                                // A card that does not fit slides back with the rest of the hand.
                                arrangeBottomHand(false);
                            }
                        } else if (openDeckRight.contains(x, y)) {
                            if (isPlayableOnTopPile((FlyingCardView) v)) {
                                selectedCard = (FlyingCardView) v;
                                selectedCard.setEnabled(false);
                                animateCardToTopPile(selectedCard, true);
                            } else {
                                arrangeBottomHand(false);
                            }
                        } else {
                            arrangeBottomHand(false);
                        }

                        // After every release, the decks are re-armed or disarmed for the new hand
                        // and pile state.
                        updateCardClickable(null);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d(logTag, "onTouch: CANCLE");
                        bottomTouching = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d(logTag, "onTouch: MOVE");

                        if (GameUtils.soundEnabled) {
                            Log.d("TAG", "onTouch3: " + x + " " + y);
                        }

                        // Neighbour bounds only make sense with two or more cards. A lone card is
                        // dragged freely in the other branch.
                        if (bottomHand.size() > 1) {
                            int toIndex = deckViewId + 1;
                            int lastToIndex = deckViewId - 1;

                            // The card is centered horizontally on the finger and held 90% of its
                            // height above it, so the finger does not hide it.
                            v.setX(x - (v.getWidth() / 2.0f));
                            v.setY(y - (v.getHeight() * 0.90f));

                            v.getParent().bringChildToFront(v);

                            ((ViewGroup) v.getParent()).bringToFront();

                            // toXMin is the center of the right neighbour's slot and toXMax the
                            // center of the left one. With slots at 100, 200, 300, 400, 500 and
                            // width 80, dragging index 2 gives toXMin = 440 and toXMax = 240.
                            float x_center = v.getX() + (v.getWidth() / 2.0f);
                            float toXMin = 0, toXMax = 0;
                            if (deckViewId == 0) // first one
                                toXMin = xOffsets[1] + v.getWidth() / 2.0f;
                            if (deckViewId == lastBottomHandIndex) // last one
                                toXMax = xOffsets[lastBottomHandIndex - 1] + v.getWidth() / 2.0f;
                            if (toIndex <= lastBottomHandIndex && deckViewId != 0)
                                toXMin = xOffsets[toIndex] + v.getWidth() / 2.0f;
                            if (lastToIndex >= 0 && deckViewId != lastBottomHandIndex)
                                toXMax = xOffsets[lastToIndex] + v.getWidth() / 2.0f;

                            // These bounds only change the drawing order. The hand list itself is
                            // never reordered during a drag, and every path through this case
                            // returns false.
                            if (deckViewId >= 0 && deckViewId <= lastBottomHandIndex) {
                                if ((x_center > toXMax && x_center < toXMin) || deckViewId == 0 || deckViewId == lastBottomHandIndex) {
                                    // For the interior or last card, the move is handled here. The
                                    // first card falls through to the common return below.
                                    if (deckViewId != 0) {
                                        if (deckViewId == lastBottomHandIndex) {
                                            if (x_center < toXMax) {
                                                v.getParent().bringChildToFront(v);
                                                ((ViewGroup) v.getParent()).bringToFront();
                                            }
                                        }
                                        return false;
                                    }
                                } else if (x_center < toXMax) {
                                    v.getParent().bringChildToFront(v);
                                    ((ViewGroup) v.getParent()).bringToFront();
                                }
                            }
                        } else {
                            // A single card that was detached is re-added to the play frame before
                            // it is positioned.
                            if (v.getParent() == null) {
                                ((FrameLayout) findViewById(R.id.frmContain)).addView(v);
                            }

                            v.setX(x - (v.getWidth() / 2.0f));
                            v.setY(y - (v.getHeight() * 0.90f));

                            v.getParent().bringChildToFront(v);
                            ((ViewGroup) v.getParent()).bringToFront();
                        }
                        return false;
                    default:
                        break;
                }
                // ACTION_DOWN, ACTION_UP, ACTION_OUTSIDE, ACTION_CANCEL and other actions are
                // consumed.
                return true;
            } catch (Exception e) {
                // The handler logs, then restores the same idle state that a normal ACTION_UP on
                // empty space would leave.
                Log.d(logTag, "onTouch: ");
                bottomTouching = false;
                arrangeBottomHand(false);
                e.printStackTrace();
                return true;
            }
        }
    };
    /**
     * Runs deal, flip and deck-marker steps. exitGame and checkGameEnd set it to null, so every
     * use checks for null first. resetGame replaces it with a new instance.
     */
    ActivityHandler gameHandler;
    /**
     * Drives the clock, which reposts itself every 500 ms. It is paused at game end, and
     * startGameFlow resumes it.
     */
    ActivityHandler timerHandler;
    /**
     * Drives the robot loop. checkGameEnd and onDestroy remove its callbacks, and resetGame
     * replaces it.
     */
    ActivityHandler robotTurnHandler;
    /**
     * Keeps the robot loop from being posted more than once per round. resetGame clears it.
     */
    boolean robotTurnStarted = false;
    /**
     * Touch handling for a top-hand card. It is attached only in IdRanges.fiveId, when two people
     * share the screen. Unlike the bottom listener, it builds the pile rectangles from getX/getY,
     * lets ACTION_DOWN reposition the card at once, and returns true from moves.
     */
    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener topCardTouchListener = new View.OnTouchListener() {

        @SuppressLint({"NonConstantResourceId"})
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (gameOver)
                return false;

            FlyingCardView selectedCard;
            int action = event.getActionMasked();
            int deckViewId = indexOfCard(topHand, (FlyingCardView) v);

            float[] xOffsets;
            float[] yOffsets;
            computeStatusBarOffset();
            float x = event.getRawX();
            // Here y drops the timer height, and y_ also drops the status offset. Both dragging
            // and the drop test use y_.
            float y = event.getRawY() - findViewById(R.id.linTimer).getHeight();
            float y_ = y - statusBarOffset;
            xOffsets = computeCardPositions(topHand.size(), true, R.id.ivTopUserCards);
            yOffsets = computeCardPositions(topHand.size(), false, R.id.ivTopUserCards);

            ImageView ivCenterOpenDeckLeft = findViewById(R.id.ivCenterOpenDeckLeft);
            ImageView ivCenterOpenDeckRight = findViewById(R.id.ivCenterOpenDeckRight);

            // The pile bounds are built from the anchor's position in its parent and widened by
            // the same scaled 10-unit margin as in the bottom listener.
            RectF openDeckLeft = new RectF(ivCenterOpenDeckLeft.getX() - scaledWidth(10), ivCenterOpenDeckLeft.getY() - scaledHeight(10), (int) ivCenterOpenDeckLeft.getX() + ivCenterOpenDeckLeft.getWidth() + scaledWidth(10), (int) ivCenterOpenDeckLeft.getY() + ivCenterOpenDeckLeft.getHeight() + scaledHeight(10));

            RectF openDeckRight = new RectF(ivCenterOpenDeckRight.getX() - scaledWidth(10), ivCenterOpenDeckRight.getY() - scaledHeight(10), (int) ivCenterOpenDeckRight.getX() + ivCenterOpenDeckRight.getWidth() + scaledWidth(10), (int) ivCenterOpenDeckRight.getY() + ivCenterOpenDeckRight.getHeight() + scaledHeight(10));

            try {
                switch (action) {
                    // The drop rules are the same as for the bottom hand. Passing false tells the
                    // pile animation to take the card out of topHand.
                    case MotionEvent.ACTION_UP:
                        topTouching = false;
                        x = (int) x;
                        y = (int) y_;

                        if (openDeckLeft.contains(x, y)) {
                            if (isPlayableOnBottomPile((FlyingCardView) v)) {
                                selectedCard = (FlyingCardView) v;
                                selectedCard.setEnabled(false);
                                animateCardToBottomPile(selectedCard, false);
                            } else {
                                arrangeTopHand(false, false, false, null);
                            }
                        } else if (openDeckRight.contains(x, y)) {
                            if (isPlayableOnTopPile((FlyingCardView) v)) {
                                selectedCard = (FlyingCardView) v;
                                selectedCard.setEnabled(false);
                                animateCardToTopPile(selectedCard, false);
                            } else {
                                arrangeTopHand(false, false, false, null);
                            }
                        } else {
                            arrangeTopHand(false, false, false, null);
                        }

                        updateCardClickable(null);

                        break;
                    case MotionEvent.ACTION_DOWN:
                        // One top drag at a time, mirroring bottomTouching.
                        if (topTouching)
                            return false;

                        topTouching = true;

                        // Captured at touch-down to bound neighbour lookups for the whole drag.
                        lastTopHandIndex = topHand.size() - 1;

                        v.getParent().bringChildToFront(v);
                        ((ViewGroup) v.getParent()).bringToFront();
                        // the touched card is moved right away, as on a move event
                    case MotionEvent.ACTION_MOVE:
                        if (topHand.size() > 1) {
                            int toIndex = deckViewId + 1;
                            int lastToIndex = deckViewId - 1;

                            // Integer division of the width here can differ by half a pixel from
                            // the float version in the bottom listener.
                            v.setX(x - (v.getWidth() / 2));
                            v.setY(y_ - (v.getHeight() * 0.90f));

                            v.getParent().bringChildToFront(v);
                            ((ViewGroup) v.getParent()).bringToFront();

                            // Neighbour bounds are built as in the bottom listener and only change
                            // the drawing order.
                            float x_center = v.getX() + (v.getWidth() / 2);
                            float toXMin = 0, toXMax = 0;
                            if (deckViewId == 0) {
                                toXMin = xOffsets[1] + v.getWidth() / 2;
                            }
                            if (deckViewId == lastTopHandIndex) {
                                toXMax = xOffsets[lastTopHandIndex - 1] + v.getWidth() / 2;
                            }
                            if (toIndex <= lastTopHandIndex && deckViewId != 0) {
                                toXMin = xOffsets[toIndex] + v.getWidth() / 2;
                            }
                            if (lastToIndex >= 0 && deckViewId != lastTopHandIndex) {
                                toXMax = xOffsets[lastToIndex] + v.getWidth() / 2;
                            }

                            if (deckViewId >= 0 && deckViewId <= lastTopHandIndex) {
                                if ((x_center > toXMax && x_center < toXMin) || deckViewId == 0 || deckViewId == lastTopHandIndex) {
                                    if (deckViewId != 0) {
                                        if (deckViewId == lastTopHandIndex) {
                                            if (x_center < toXMax) {
                                                v.getParent().bringChildToFront(v);
                                                ((ViewGroup) v.getParent()).bringToFront();
                                            }
                                        }
                                        // Interior and last cards stop here. Unlike the bottom
                                        // listener, the event is reported as consumed.
                                        return true;
                                    }
                                } else if (x_center < toXMax) {
                                    v.getParent().bringChildToFront(v);
                                    ((ViewGroup) v.getParent()).bringToFront();
                                }
                            }

                        } else {
                            if (v.getParent() == null) {
                                ((FrameLayout) findViewById(R.id.frmContain)).addView(v);
                            }

                            v.setX(x - (v.getWidth() / 2));
                            v.setY(y_ - (v.getHeight() * 0.90f));

                            v.getParent().bringChildToFront(v);
                            ((ViewGroup) v.getParent()).bringToFront();
                        }
                        return true;
                    // Cancel and outside events only release the one-drag guard. The card stays
                    // where it was last drawn until the next arrangement.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        topTouching = false;
                        break;
                }
                return true;
            } catch (Exception e) {
                // On any exception, the drag guard is cleared and the top hand is snapped back to
                // its slots.
                topTouching = false;
                arrangeTopHand(false, false, false, null);
                e.printStackTrace();
                return true;
            }
        }
    };

    /**
     * Leaves the screen. It pauses the banner, stops and drops the game and timer handlers, saves
     * the magic coin's remaining seconds, cancels the countdown and finishes with a fade. The
     * robot handler is left to onDestroy.
     */
    public void exitGame() {
        if (adBanner != null)
            adBanner.pause();

        if (gameHandler != null) {
            gameHandler.pause();
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }
        if (timerHandler != null) {
            timerHandler.pause();
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
        // Persists MagicCoinPopup.remainingSeconds so the countdown can be rebuilt from it in the
        // next onCreate.
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (magicCoin != null)
            magicCoin.cancelCountdown();
        finish();
        overridePendingTransition(R.anim.fadeout, R.anim.fadein);
    }

    /**
     * Creates one face-down placeholder, centered in the play frame, using the card back chosen by
     * GamePreferences.getBlindCardBkg.
     */
    private ImageView createBackCardView(int margin) {
        ImageView backCard = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        params.gravity = Gravity.CENTER;
        // The bottom margin grows by half a step per index, with truncation toward zero. Margins
        // 0, 1, 2, 3 give scaledWidth of 0, 0, -1, -1, so the 24 backs form a slightly staggered
        // stack.
        params.bottomMargin = scaledWidth((int) (-margin / 2f));

        backCard.setImageResource(FlyingCardView.imageResIds[GamePreferences.getBlindCardBkg()]);
        backCard.setVisibility(View.VISIBLE);
        ((FrameLayout) findViewById(R.id.frmContain)).addView(backCard, params);
        return backCard;
    }

    /**
     * Linear search by equals. It returns -1 when the view is not in the list, for example a card
     * that has already left the hand mid-gesture.
     */
    private int indexOfCard(ArrayList<FlyingCardView> list, FlyingCardView view) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(view)) {
                return i;
            }
        }
        return -1; // not found
    }

    /**
     * One robot tick. It plays the first top-hand card that fits a pile, trying the left pile
     * first. If no card fits anywhere, it either asks for deck flips or refills the hand from the
     * stock.
     */
    private void checkRobotTurn() {
        // Nothing happens after the round ends or while a flip or earlier robot play is still
        // running.
        if (gameOver)
            return;
        if (isDealing)
            return;

        boolean isRobotContinue = false;

        // First pass: isRobotContinue records whether any top card fits either pile, so the next
        // loop knows to keep scanning instead of giving up on the first card.
        for (int i = 0; i < topHand.size(); i++) {
            FlyingCardView card = topHand.get(i);
            if (isPlayableOnBottomPile(card)) {
                isRobotContinue = true;
            }
            if (isPlayableOnTopPile(card)) {
                isRobotContinue = true;
            }
        }

        // Second pass: the first fitting card is played and the loop breaks. If a card does not
        // fit but another one does, the loop continues. If no card fits at all, the first
        // iteration drops into the stuck handling below.
        for (int j = 0; j < topHand.size(); j++) {
            FlyingCardView card = topHand.get(j);

            if (isPlayableOnBottomPile(card)) {
                // isDealing blocks further ticks until the play has landed and robotDelay has
                // passed.
                isDealing = true;
                animateBottomOpenCard(card, new Listener() {
                    @Override
                    public void onShow() {
                        if (gameHandler != null) {
                            gameHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared robotDelay ms after the pile animation reports, so
                                    // the robot waits at least that long between plays.
                                    isDealing = false;
                                }
                            }, robotDelay);
                        }
                    }

                    @Override
                    public void onHide() {

                    }
                });
                break;
            } else if (isPlayableOnTopPile(card)) {
                isDealing = true;
                animateTopOpenCard(card, new Listener() {
                    @Override
                    public void onShow() {
                        if (gameHandler != null) {
                            gameHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    isDealing = false;
                                }
                            }, robotDelay);
                        }
                    }

                    @Override
                    public void onHide() {

                    }
                });
                break;
            } else if (isRobotContinue) {
                continue;
            }

            // Both hands are settled when each is full or its stock is empty. Only then is the
            // deck-flip path offered. Otherwise, a top hand short of five with stock left is
            // refilled.
            if ((bottomHand.size() == 5 || (bottomHand.size() != 5 && bottomStock.size() == 0))
                    && (topHand.size() == 5 || (topHand.size() != 5 && topStock.size() == 0))) {
                // A seat with an empty hand is about to end the round, so deck flips are not
                // offered.
                if (bottomHand.size() != 0 && topHand.size() != 0)
                    updateCardClickable(new Listener() {
                        @Override
                        public void onShow() {
                            isDealing = true;
                            Log.d("TESTING___", "onClick:  checkThrowCard");
                            redistributeDeckCards();
                        }

                        @Override
                        public void onHide() {

                        }
                    });
            } else if (topHand.size() != 5 && topStock.size() != 0) {
                arrangeTopHand(true, false, true, null);
            }
            // Stuck handling runs once per tick, whatever the hand size.
            break;
        }

        // An empty top hand skips both loops, so it is refilled from the stock here.
        if (topHand.size() == 0) {
            if (topStock.size() != 0)
                arrangeTopHand(true, false, true, null);
        }

        updateCardClickable(null);
    }

    /**
     * True when the card's rank, or its tempRank, is exactly one above or below the left pile's
     * top card. With a top rank of 7, ranks 6 and 8 fit and 9 fits only through tempRank. An empty
     * pile accepts nothing.
     */
    private boolean isPlayableOnBottomPile(FlyingCardView card) {
        if (bottomOpenPile.size() > 0) {
            if (card.getRank() == bottomOpenPile.get(bottomOpenPile.size() - 1).getRank() + 1 || card.getRank() == bottomOpenPile.get(bottomOpenPile.size() - 1).getRank() - 1 || card.getTempRank() == bottomOpenPile.get(bottomOpenPile.size() - 1).getTempRank() + 1 || card.getTempRank() == bottomOpenPile.get(bottomOpenPile.size() - 1).getTempRank() - 1) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same one-step rank-or-tempRank test against the right pile's top card. An empty right pile
     * accepts nothing.
     */
    private boolean isPlayableOnTopPile(FlyingCardView card) {
        if (topOpenPile.size() > 0) {
            if (card.getRank() == topOpenPile.get(topOpenPile.size() - 1).getRank() + 1 || card.getRank() == topOpenPile.get(topOpenPile.size() - 1).getRank() - 1 || card.getTempRank() == topOpenPile.get(topOpenPile.size() - 1).getTempRank() + 1 || card.getTempRank() == topOpenPile.get(topOpenPile.size() - 1).getTempRank() - 1) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Stops both winner glows before the result popup opens.
     */
    private void stopWinnerEffects() {
        bottomWinnerEffect.stopAnimation();
        leftWinnerEffect.stopAnimation();
    }

    /**
     * Glow around the bottom seat, started when the bottom seat empties first.
     */
    PulseFadeAnimator bottomWinnerEffect;
    /**
     * Glow started when the top seat empties first.
     */
    PulseFadeAnimator leftWinnerEffect;

    /**
     * One bottom drag at a time. It is also cleared after any card lands in
     * animateCardToBottomPile, animateCardToTopPile and the robot pile animations.
     */
    boolean bottomTouching = false;

    /**
     * One top drag at a time. It is cleared on release, cancel, outside and exceptions.
     */
    boolean topTouching = false;

    /** Time of the last accepted tap on a deck or a button, shared by all of them. */
    long lastClickTime = 0;
    /** Set once the screen has been resumed with its setup done. */
    boolean isResumed = false;

    /**
     * Begins a round. Outside IdRanges.fiveId, it counts the game, charges the bet into
     * HomeScreen.pendingWinAmount and shows the charge over both seats before dealing. In fiveId
     * it deals at once.
     */
    private void handleGameStart() {

        if (gameType != IdRanges.fiveId) {
            GamePreferences.setIntByKey(PrefKeys.gameSpeedKey, (GamePreferences.getIntByKey(PrefKeys.gameSpeedKey) + 1));
            // With a bet of 250, pendingWinAmount drops by 250 here. A bottom win adds 500 back,
            // for a net of +250.
            HomeScreen.pendingWinAmount -= betValue;
            playSound(SoundManager.coinSound);
            // Remove coins with animation

            showScoreChange(bottomPlayerIndex, betValue, false, null);
            // startGameFlow is handed to the top seat's score change as its listener, so dealing
            // follows that animation instead of starting alongside it.
            showScoreChange(topPlayerIndex, betValue, false, new Listener() {
                @Override
                public void onShow() {
                    startGameFlow();
                }

                @Override
                public void onHide() {

                }
            });
        } else {
            startGameFlow();
        }
    }

    /**
     * Snaps every hand card to its slot and every open-pile card to its pile in parallel 250 ms
     * linear animations. Hand cards end face up with their touch listeners, and the stock click
     * listener is re-armed. onResume runs this to repair positions after returning to the screen.
     */
    private void arrangeCardsWithAnimation() {
        ArrayList<AnimatorSet> animationSets = new ArrayList<>();
        ArrayList<FlyingCardView> animatedCards = new ArrayList<>();

        float[] bottomXOffsets;
        float[] bottomYOffsets;

        // Slot positions depend only on the current hand size, so a hand of three is centered
        // rather than left-aligned.
        bottomXOffsets = computeCardPositions(bottomHand.size(), true, R.id.ivBottomUserCards);
        bottomYOffsets = computeCardPositions(bottomHand.size(), false, R.id.ivBottomUserCards);

        for (int i = 0; i < bottomHand.size(); i++) {
            FlyingCardView card = bottomHand.get(i);
            card.bringToFront();

            // Target Y is the slot minus scaledWidth(3). Rotation returns to 0 and scale to 1,
            // undoing the 90° turn and 0.9 scale that placeStockCard gives stock cards.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", bottomXOffsets[i]);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", bottomYOffsets[i] - scaledWidth(3));
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 1);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(card, "rotation", 0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY, scaleX, scaleY, rotation);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(250);

            animationSets.add(animatorSet);
            animatedCards.add(card);
        }

        for (int i = 0; i < animationSets.size(); i++) {
            // Captured per card so the end callback can tell which set started last.
            int position = i;
            final FlyingCardView card = animatedCards.get(i);

            animationSets.get(i).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    card.setVisibility(View.VISIBLE);
                    card.showFaceUp();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // A card leaves the stock list only once it has landed, so a quick second
                    // stock tap still sees it in bottomStock and the hand's contains check stops
                    // it being added twice.
                    bottomStock.remove(card);

                    card.setOnTouchListener(bottomCardTouchListener);
                    // Runs once per arrangement, on the last card's set: it re-arms the stock top
                    // and checks whether both hands are settled.
                    if (position == animationSets.size() - 1) {

                        if (bottomStock.size() > 0) {
                            // Only the stock's last card, the one drawn on top, answers taps.
                            bottomStock.get(bottomStock.size() - 1).setOnClickListener(bottomStockClickListener);
                        }

                        // Settled means full, or short of five with the stock empty, which reduces
                        // to size == 5 or stock empty. Only when both seats are settled can deck
                        // flips be offered.
                        if ((bottomHand.size() == 5 || (bottomHand.size() != 5 && bottomStock.size() == 0))) {
                            if ((topHand.size() == 5 || (topHand.size() != 5 && topStock.size() == 0))) {
                                checkPickCondition();
                            }
                        }
                    }
                }
            });
            animationSets.get(i).start();
        }

        ArrayList<AnimatorSet> topAnimationSets = new ArrayList<>();
        ArrayList<FlyingCardView> topAnimatedCards = new ArrayList<>();

        // Top
        float[] topXOffsets;
        float[] topYOffsets;

        topXOffsets = computeCardPositions(topHand.size(), true, R.id.ivTopUserCards);
        topYOffsets = computeCardPositions(topHand.size(), false, R.id.ivTopUserCards);

        for (int i = 0; i < topHand.size(); i++) {
            FlyingCardView card = topHand.get(i);
            card.bringToFront();

            ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", topXOffsets[i]);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", topYOffsets[i] - scaledWidth(3));
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 1);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(card, "rotation", 0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY, scaleX, scaleY, rotation);
            animatorSet.setDuration(250);
            animatorSet.setInterpolator(new LinearInterpolator());
            topAnimationSets.add(animatorSet);
            topAnimatedCards.add(card);
        }

        for (int i = 0; i < topAnimationSets.size(); i++) {
            int position = i;
            final FlyingCardView card = topAnimatedCards.get(i);

            topAnimationSets.get(i).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    card.setVisibility(View.VISIBLE);
                    card.showFaceUp();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    topStock.remove(card);
                    // Top cards get the touch listener only in IdRanges.fiveId. Otherwise the
                    // robot moves them.
                    if (gameType == IdRanges.fiveId) {
                        card.setOnTouchListener(topCardTouchListener);
                    }
                    if (position == topAnimationSets.size() - 1) {

                        if (gameType == IdRanges.fiveId) {
                            if (topStock.size() > 0) {
                                topStock.get(topStock.size() - 1).setOnClickListener(topStockClickListener);
                            }
                        }

                        if ((bottomHand.size() == 5 || (bottomHand.size() != 5 && bottomStock.size() == 0))) {
                            if ((topHand.size() == 5 || (topHand.size() != 5 && topStock.size() == 0))) {
                                checkPickCondition();
                            }
                        }
                    }
                }
            });
            topAnimationSets.get(i).start();
        }

        // An empty top hand makes no animations, so the settled check runs here instead. The
        // bottom side has no such branch.
        if (topAnimationSets.size() == 0) {
            if ((bottomHand.size() == 5 || (bottomHand.size() != 5 && bottomStock.size() == 0))) {
                if ((topHand.size() == 5 || (topHand.size() != 5 && topStock.size() == 0))) {
                    checkPickCondition();
                }
            }
        }

        // Open-pile cards are pulled back onto their piles face up. They need nothing when the
        // animation ends.
        ArrayList<AnimatorSet> bottomPileSets = new ArrayList<>();
        ArrayList<FlyingCardView> bottomPileCards = new ArrayList<>();

        for (int i = 0; i < bottomOpenPile.size(); i++) {
            FlyingCardView card = bottomOpenPile.get(i);
            card.bringToFront();

            // Same anchor and scaledWidth(2) lift that played cards use, so the piles line up.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", findViewById(R.id.ivCenterOpenDeckLeft).getX());
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", findViewById(R.id.ivCenterOpenDeckLeft).getY() - scaledWidth(2));
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 1);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(card, "rotation", 0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY, scaleX, scaleY, rotation);
            animatorSet.setDuration(250);
            animatorSet.setInterpolator(new LinearInterpolator());
            bottomPileSets.add(animatorSet);
            bottomPileCards.add(card);
        }

        for (int i = 0; i < bottomPileSets.size(); i++) {
            final FlyingCardView card = bottomPileCards.get(i);

            bottomPileSets.get(i).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    card.setVisibility(View.VISIBLE);
                    card.showFaceUp();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            bottomPileSets.get(i).start();
        }

        ArrayList<AnimatorSet> topPileSets = new ArrayList<>();
        ArrayList<FlyingCardView> topPileCards = new ArrayList<>();

        for (int i = 0; i < topOpenPile.size(); i++) {
            FlyingCardView card = topOpenPile.get(i);
            card.bringToFront();

            ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", findViewById(R.id.ivCenterOpenDeckRight).getX());

            ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", findViewById(R.id.ivCenterOpenDeckRight).getY() - scaledWidth(2));
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 1);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(card, "rotation", 0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY, scaleX, scaleY, rotation);
            animatorSet.setDuration(250);
            animatorSet.setInterpolator(new LinearInterpolator());

            topPileSets.add(animatorSet);
            topPileCards.add(card);
        }

        for (int i = 0; i < topPileSets.size(); i++) {
            final FlyingCardView card = topPileCards.get(i);

            topPileSets.get(i).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    card.setVisibility(View.VISIBLE);
                    card.showFaceUp();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            topPileSets.get(i).start();
        }

    }

    /**
     * Runs after both sides agree they are stuck. It disarms the decks, does nothing while a flip
     * is in progress, reshuffles buried pile cards into low decks, then flips one card from each
     * deck.
     */
    private void redistributeDeckCards() {
        // Listeners are dropped before the isDealing check, so the decks stay inert even when the
        // step is skipped.
        if (bottomDeckBunch.size() > 0) {
            for (FlyingCardView view : bottomDeckBunch) {
                view.setOnClickListener(null);
            }
        }

        if (topDeckBunch.size() > 0) {
            for (FlyingCardView view : topDeckBunch) {
                view.setOnClickListener(null);
            }
        }

        if (GameUtils.soundEnabled) {
            Log.d("TESTING___", "onClick:  deck card hand");
            Log.d("TESTING___", "onClick:  deck card hand" + isDealing);
        }

        // A flip already running would otherwise be doubled.
        if (isDealing)
            return;

        // Both decks nearly empty: shuffle the buried open cards back into the decks
        if (bottomDeckBunch.size() == 2 && topDeckBunch.size() == 2) {

            ArrayList<FlyingCardView> newPile = new ArrayList<>();
            ArrayList<FlyingCardView> onlyOpenPile = new ArrayList<>();

            // Each pile keeps its top card, and the buried cards are gathered for reshuffling.
            for (int i = 0; i < bottomOpenPile.size(); i++) {
                if (i != bottomOpenPile.size() - 1) {
                    onlyOpenPile.add(bottomOpenPile.get(i));
                    bottomOpenPile.get(i).setVisibility(View.GONE);
                    if (bottomOpenPile.get(i).getParent() != null) {
                        ((ViewGroup) bottomOpenPile.get(i).getParent()).removeView(bottomOpenPile.get(i));
                    }
                }
            }
            bottomOpenPile.removeAll(onlyOpenPile);

            for (int i = 0; i < topOpenPile.size(); i++) {
                if (i != topOpenPile.size() - 1) {
                    onlyOpenPile.add(topOpenPile.get(i));
                    topOpenPile.get(i).setVisibility(View.GONE);
                    if (topOpenPile.get(i).getParent() != null) {
                        ((ViewGroup) topOpenPile.get(i).getParent()).removeView(topOpenPile.get(i));
                    }
                }
            }
            topOpenPile.removeAll(onlyOpenPile);

            for (int i = 0; i < onlyOpenPile.size(); i++) {
                newPile.add(onlyOpenPile.get(i));
            }
            // Shuffled buried cards are dealt alternately into the two decks, and an odd leftover
            // goes to index 0 of the left pile.
            Collections.shuffle(newPile);

            int index = 0;
            for (int i = 0; i < newPile.size() / 2; i++) {
                bottomDeckBunch.add(newPile.get(index));
                topDeckBunch.add(newPile.get(index + 1));
                index = index + 2;
            }

            newPile.removeAll(bottomDeckBunch);
            newPile.removeAll(topDeckBunch);

            bottomOpenPile.addAll(0, newPile);

            // Pile and deck views are re-added in list order, face up on the left pile and face
            // down on the decks, so the last element of each list draws on top.
            for (FlyingCardView view : bottomOpenPile) {
                if (view.getParent() != null) {
                    view.setVisibility(View.GONE);
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (view.getParent() == null) {
                    FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                    view.setLayoutParams(parms);
                    view.setX(findViewById(R.id.ivCenterOpenDeckLeft).getX());
                    view.setY(findViewById(R.id.ivCenterOpenDeckLeft).getY() - scaledWidth(2));
                    view.showFaceUp();
                    view.setScaleX(1f);
                    view.setScaleY(1f);

                    if (view.getParent() == null) {
                        ((FrameLayout) findViewById(R.id.frmContain)).addView(view, parms);
                    }
                    view.setVisibility(View.VISIBLE);
                    view.bringToFront();
                }
            }

            for (FlyingCardView view : bottomDeckBunch) {
                if (view.getParent() != null) {
                    view.setVisibility(View.GONE);
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (view.getParent() == null) {
                    FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                    view.setLayoutParams(parms);
                    view.setX(findViewById(R.id.ivCenterDeckLeft).getX());
                    view.setY(findViewById(R.id.ivCenterDeckLeft).getY());
                    view.showFaceDown();
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                    if (view.getParent() == null) {
                        ((FrameLayout) findViewById(R.id.frmContain)).addView(view, parms);
                    }
                    view.setVisibility(View.VISIBLE);
                    view.bringToFront();
                }
            }

            for (FlyingCardView view : topDeckBunch) {
                if (view.getParent() != null) {
                    view.setVisibility(View.GONE);
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (view.getParent() == null) {
                    FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                    view.setLayoutParams(parms);
                    view.setX(findViewById(R.id.ivCenterDeckRight).getX());
                    view.setY(findViewById(R.id.ivCenterDeckRight).getY());
                    view.showFaceDown();
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                    if (view.getParent() == null) {
                        ((FrameLayout) findViewById(R.id.frmContain)).addView(view, parms);
                    }
                    view.setVisibility(View.VISIBLE);
                    view.bringToFront();
                }
            }
            findViewById(R.id.frmContain).requestLayout();
        }

        // Each deck turns one card even when no reshuffle happened. flipDeckTopCard does nothing
        // for an empty deck.
        flipDeckTopCard(true);
        flipDeckTopCard(false);

    }

    /**
     * Flies a dropped card to the left pile in 350 ms. The move is decided when the flight starts
     * by re-testing the card against the pile's current top card, since the other side may have
     * played meanwhile. The card's owner is chosen by forBottom, and the game-end check runs when
     * it lands.
     */
    private void animateCardToBottomPile(FlyingCardView card, boolean forBottom) {

        // Alpha is brought back to full from whatever the drag left.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(card, "alpha", card.getAlpha(), 1f);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", findViewById(R.id.ivCenterOpenDeckLeft).getY() - scaledWidth(2));
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", findViewById(R.id.ivCenterOpenDeckLeft).getX());

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorY, animatorX, scaleY, scaleX, alpha);
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                card.setVisibility(View.VISIBLE);
                // The IdRanges.fiveId branch and the other branch apply identical steps.
                if (gameType == IdRanges.fiveId) {
                    // On success, the card leaves its hand, loses its touch listener and becomes
                    // the left pile's top card. The hand re-lays out without it.
                    if (isPlayableOnBottomPile(card)) {
                        if (forBottom) {
                            bottomHand.remove(card);
                            arrangeBottomHand(false);
                        } else {
                            topHand.remove(card);
                            arrangeTopHand(false, false, false, null);
                        }
                        card.setOnTouchListener(null);
                        bottomTouching = false;
                        bottomOpenPile.add(card);
                    } else {
                        // On failure, the card is re-enabled and its hand re-laid. The hand's
                        // animation pulls the card back toward its slot.
                        card.setEnabled(true);
                        if (forBottom) {
                            arrangeBottomHand(false);
                        } else {
                            arrangeTopHand(false, false, false, null);
                        }
                    }
                } else {
                    if (isPlayableOnBottomPile(card)) {
                        if (forBottom) {
                            bottomHand.remove(card);
                            arrangeBottomHand(false);
                        } else {
                            topHand.remove(card);
                            arrangeTopHand(false, false, false, null);
                        }
                        card.setOnTouchListener(null);
                        bottomTouching = false;
                        bottomOpenPile.add(card);
                    } else {
                        card.setEnabled(true);
                        if (forBottom) {
                            arrangeBottomHand(false);
                        } else {
                            arrangeTopHand(false, false, false, null);
                        }
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Checked after every landing, so the round can end on the card that empties a
                // seat.
                checkGameEnd();
            }
        });
        animatorSet.start();

    }

    /**
     * Right-pile counterpart of animateCardToBottomPile. It uses the same start-time re-check and
     * takes the card from the hand chosen by forBottom, but adds it to topOpenPile.
     */
    private void animateCardToTopPile(FlyingCardView card, boolean forBottom) {

        ObjectAnimator alpha = ObjectAnimator.ofFloat(card, "alpha", card.getAlpha(), 1f);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", findViewById(R.id.ivCenterOpenDeckRight).getY() - scaledWidth(2));
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", findViewById(R.id.ivCenterOpenDeckRight).getX());

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorY, animatorX, scaleY, scaleX, alpha);
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                card.setVisibility(View.VISIBLE);

                if (gameType == IdRanges.fiveId) {
                    if (isPlayableOnTopPile(card)) {
                        if (forBottom) {
                            bottomHand.remove(card);
                            arrangeBottomHand(false);
                        } else {
                            topHand.remove(card);
                            arrangeTopHand(false, false, false, null);
                        }
                        card.setOnTouchListener(null);
                        // bottomTouching is cleared on every successful landing, whichever hand
                        // played.
                        bottomTouching = false;
                        topOpenPile.add(card);
                    } else {
                        card.setEnabled(true);
                        if (forBottom) {
                            arrangeBottomHand(false);
                        } else {
                            arrangeTopHand(false, false, false, null);
                        }
                    }
                } else {
                    if (isPlayableOnTopPile(card)) {
                        if (forBottom) {
                            bottomHand.remove(card);
                            arrangeBottomHand(false);
                        } else {
                            topHand.remove(card);
                            arrangeTopHand(false, false, false, null);
                        }
                        card.setOnTouchListener(null);
                        bottomTouching = false;
                        topOpenPile.add(card);
                    } else {
                        card.setEnabled(true);
                        if (forBottom) {
                            arrangeBottomHand(false);
                        } else {
                            arrangeTopHand(false, false, false, null);
                        }
                    }
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The game-end check runs after the landing.
                checkGameEnd();
            }
        });
        animatorSet.start();

    }

    /**
     * Gathers each seat's container, frame, avatar, ring, name, coin row, coin icon and coin text
     * by seat index, then wraps them in one ChipView per seat in viewHolders.
     */
    private void initPlayerViews() {
        FrameLayout[] containers = new FrameLayout[containerCount];
        containers[bottomPlayerIndex] = findViewById(R.id.frmContainer0);
        containers[topPlayerIndex] = findViewById(R.id.frmContainer1);

        FrameLayout[] userFrames = new FrameLayout[containerCount];
        userFrames[bottomPlayerIndex] = findViewById(R.id.frmUser0);
        userFrames[topPlayerIndex] = findViewById(R.id.frmUser1);

        MyImageView[] avatars = new MyImageView[containerCount];
        avatars[bottomPlayerIndex] = findViewById(R.id.ivUser0);
        avatars[topPlayerIndex] = findViewById(R.id.ivUser1);

        ImageView[] rings = new ImageView[containerCount];
        rings[bottomPlayerIndex] = findViewById(R.id.ivRing0);
        rings[topPlayerIndex] = findViewById(R.id.ivRing1);

        TextView[] nameViews = new TextView[containerCount];
        nameViews[bottomPlayerIndex] = findViewById(R.id.tvUserName0);
        nameViews[topPlayerIndex] = findViewById(R.id.tvUserName1);

        LinearLayout[] coinLayouts = new LinearLayout[containerCount];
        coinLayouts[bottomPlayerIndex] = findViewById(R.id.linUserCoin0);
        coinLayouts[topPlayerIndex] = findViewById(R.id.linUserCoin1);

        ImageView[] coinIcons = new ImageView[containerCount];
        coinIcons[bottomPlayerIndex] = findViewById(R.id.ivCoin0);
        coinIcons[topPlayerIndex] = findViewById(R.id.ivCoin1);

        TextView[] coinTexts = new TextView[containerCount];
        coinTexts[bottomPlayerIndex] = findViewById(R.id.tvUserCoin0);
        coinTexts[topPlayerIndex] = findViewById(R.id.tvUserCoin1);

        viewHolders = new HashMap<>(containerCount);
        for (int i = 0; i < containerCount; i++) {
            viewHolders.put(i, new ChipView(PlayingSpeed.this, i, containers[i], userFrames[i], avatars[i], rings[i], nameViews[i], coinLayouts[i], coinIcons[i], coinTexts[i]));
        }
    }

    /**
     * Lays out the bottom hand with 250 ms animations. When pickFromStock is true, it first tops
     * the hand up to five cards from the front of the stock. When the hand and stock are settled,
     * it re-checks deck availability.
     */
    final void arrangeBottomHand(boolean pickFromStock) {
        ArrayList<AnimatorSet> animationSets = new ArrayList<>();
        ArrayList<FlyingCardView> animatedCards = new ArrayList<>();

        if (pickFromStock) {
            // Stops at five cards. Starting from a hand of 2 and a stock of 20, stock entries 0, 1
            // and 2 are added. Cards still in flight from an earlier draw are skipped by the
            // contains check.
            for (int i = 0; i < bottomStock.size() && bottomHand.size() < 5; i++) {
                if (!bottomHand.contains(bottomStock.get(i))) {
                    bottomHand.add(bottomStock.get(i));
                }
            }
        }

        float[] xOffsets = computeCardPositions(bottomHand.size(), true, R.id.ivBottomUserCards);
        float[] yOffsets = computeCardPositions(bottomHand.size(), false, R.id.ivBottomUserCards);

        for (int i = 0; i < bottomHand.size(); i++) {
            FlyingCardView card = bottomHand.get(i);
            card.bringToFront();

            ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", xOffsets[i]);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", yOffsets[i] - scaledWidth(3));
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 1);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(card, "rotation", 0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY, scaleX, scaleY, rotation);
            animatorSet.setDuration(250);
            animatorSet.setInterpolator(new LinearInterpolator());

            animationSets.add(animatorSet);
            animatedCards.add(card);
        }

        for (int i = 0; i < animationSets.size(); i++) {
            int position = i;
            final FlyingCardView card = animatedCards.get(i);

            animationSets.get(i).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    card.setVisibility(View.VISIBLE);
                    card.showFaceUp();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bottomStock.remove(card);

                    // Every landed hand card gets the drag listener, including cards that already
                    // had it.
                    card.setOnTouchListener(bottomCardTouchListener);
                    if (position == animationSets.size() - 1) {
                        if (bottomStock.size() > 0) {
                            bottomStock.get(bottomStock.size() - 1).setOnClickListener(bottomStockClickListener);
                        }

                        if ((bottomHand.size() == 5 || (bottomHand.size() != 5 && bottomStock.size() == 0))) {
                            if ((topHand.size() == 5 || (topHand.size() != 5 && topStock.size() == 0))) {
                                checkPickCondition();
                            }
                        }
                    }
                }
            });
            animationSets.get(i).start();
        }

        // An empty hand produces no animation, so the settled check runs directly.
        if (animationSets.size() == 0) {
            if ((bottomHand.size() == 5 || (bottomHand.size() != 5 && bottomStock.size() == 0))) {
                if ((topHand.size() == 5 || (topHand.size() != 5 && topStock.size() == 0))) {
                    checkPickCondition();
                }
            }
        }
    }

    /**
     * Lays out the top hand. It draws from the stock only when pickFromStock and refill are true
     * and robotPlayed is false. Robot plays pass robotPlayed, so they only re-lay the hand and
     * receive the listener once the last card lands. In IdRanges.sixId, the first refill also
     * starts the robot loop.
     */
    final void arrangeTopHand(boolean pickFromStock, boolean robotPlayed, boolean refill, Listener listener) {
        ArrayList<AnimatorSet> animationSets = new ArrayList<>();
        ArrayList<FlyingCardView> animatedCards = new ArrayList<>();

        if (pickFromStock && !robotPlayed && refill) {
            for (int i = 0; i < topStock.size() && topHand.size() < 5; i++) {
                if (!topHand.contains(topStock.get(i))) {
                    topHand.add(topStock.get(i));
                }
            }
        }

        float[] xOffsets = computeCardPositions(topHand.size(), true, R.id.ivTopUserCards);
        float[] yOffsets = computeCardPositions(topHand.size(), false, R.id.ivTopUserCards);

        for (int i = 0; i < topHand.size(); i++) {
            FlyingCardView card = topHand.get(i);
            card.bringToFront();

            ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", xOffsets[i]);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", yOffsets[i] - scaledWidth(3));
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 1);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(card, "rotation", 0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY, scaleX, scaleY, rotation);
            animatorSet.setDuration(250);
            animatorSet.setInterpolator(new LinearInterpolator());

            animationSets.add(animatorSet);
            animatedCards.add(card);
        }

        for (int i = 0; i < animationSets.size(); i++) {
            int position = i;
            final FlyingCardView card = animatedCards.get(i);

            animationSets.get(i).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    card.setVisibility(View.VISIBLE);
                    card.showFaceUp();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    topStock.remove(card);
                    // The refill path handles stock, touch and robot setup. The robot path, in the
                    // else branch, only reports back to its listener.
                    if (!robotPlayed && refill) {
                        if (gameType == IdRanges.fiveId) {
                            card.setOnTouchListener(topCardTouchListener);
                        } else if (gameType == IdRanges.sixId && !robotTurnStarted && position == animationSets.size() - 1) {
                            robotTurnStarted = true;
                            if (robotTurnHandler != null) {
                                // The robot checks for a playable card again and again with a random delay
                                robotTurnHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Picks an index from 0 to 9. Index 3 gives 900 ms, so the
                                        // next tick comes 1000 ms later. The task reposts itself
                                        // until the handler's callbacks are removed by
                                        // checkGameEnd or onDestroy, and the first tick waits 1600
                                        // ms.
                                        int nextInt = new Random().nextInt(10);
                                        robotDelay = robotDelayOptions[nextInt];
                                        Log.d(logTag, "run: ");
                                        checkRobotTurn();
                                        robotTurnHandler.postDelayedOrQueue(this, robotDelay + 100);
                                    }
                                }, 1600);
                            }
                        }
                        if (position == animationSets.size() - 1) {
                            if (topStock.size() > 0) {
                                if (gameType == IdRanges.fiveId) {
                                    topStock.get(topStock.size() - 1).setOnClickListener(topStockClickListener);
                                }
                            }

                            if ((bottomHand.size() == 5 || (bottomHand.size() != 5 && bottomStock.size() == 0))) {
                                if ((topHand.size() == 5 || (topHand.size() != 5 && topStock.size() == 0))) {
                                    checkPickCondition();
                                }
                            }
                        }
                    } else if (position == animationSets.size() - 1) {
                        if (listener != null) {
                            listener.onShow();
                        }
                    }
                }
            });
            animationSets.get(i).start();
        }

        // An empty top hand skips the animations, so the settled check runs here.
        if (animationSets.size() == 0) {
            if ((bottomHand.size() == 5 || (bottomHand.size() != 5 && bottomStock.size() == 0))) {
                if ((topHand.size() == 5 || (topHand.size() != 5 && topStock.size() == 0))) {
                    checkPickCondition();
                }
            }
        }
    }

    /**
     * Places a center-deck card on its deck anchor at full scale. It is shown face down first and
     * then face up when faceUp is true, so its face state is always set explicitly. It is added to
     * the play frame only if it has no parent.
     */
    private void placeDeckCard(int viewId, int index, FlyingCardView card, boolean faceUp) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        card.setX(findViewById(viewId).getX());
        card.setY(findViewById(viewId).getY());
        card.setScaleX(1f);
        card.setScaleY(1f);
        card.setVisibility(View.VISIBLE);
        card.showFaceDown();
        if (faceUp) {
            card.showFaceUp();
        }
        card.setLayoutParams(params);
        if (card.getParent() == null) {
            ((FrameLayout) findViewById(R.id.frmContain)).addView(card);
        }
        card.bringToFront();
    }

    /**
     * Places a stock card on its bunch anchor, turned 90° at 0.9 scale and fanned by
     * scaledWidth(2) per index. The bottom seat fans rightward and the top seat leftward, so index
     * 5 sits 5 × scaledWidth(2) from the anchor.
     */
    private void placeStockCard(int viewId, int index, FlyingCardView card, int playerIndex) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        card.setX(findViewById(viewId).getX() + (playerIndex == bottomPlayerIndex ? scaledWidth(2) : -scaledWidth(2)) * index);
        card.setY(findViewById(viewId).getY());
        card.setScaleX(0.9f);
        card.setScaleY(0.9f);
        card.setRotation(90f);
        card.showFaceDown();
        card.setVisibility(View.VISIBLE);
        card.setLayoutParams(params);
        if (card.getParent() == null) {
            ((FrameLayout) findViewById(R.id.frmContain)).addView(card);
        }
        card.bringToFront();
    }

    /**
     * Returns symmetric X offsets around zero across 97% of the bottom background width, used for
     * both hands. For an even count, step = width / n: width 600 with 4 cards gives -225, -75, 75,
     * 225. For an odd count, step = width / (n + 1) with one card at 0: 5 cards give -200, -100,
     * 0, 100, 200.
     */
    private ArrayList<Float> computeCardOffsets(int cardsSize) {
        ArrayList<Float> offsets = new ArrayList<>();
        // The width is truncated to whole pixels before the steps are computed.
        float totalWidth = (int) (findViewById(R.id.ivCardBgBottomUser).getWidth() * 0.97f);
        int halfCardWidth = cardWidth / 2;
        // A count of 0 takes this branch with no iterations and returns an empty list.
        if (cardsSize % 2 == 0) {
            float step = totalWidth / cardsSize;
            for (int i = 0; i < cardsSize / 2; i++) {
                float offset = i * step + step / 2f;
                offsets.add(offset);
                offsets.add(0, -offset);
            }
        } else {
            float step = totalWidth / (cardsSize + 1);
            // The odd case always has a center card at offset 0. A single card gets only this
            // entry.
            offsets.add(0f);
            int i = 0;
            while (i < cardsSize / 2) {
                i++;
                float offset = i * step;
                offsets.add(offset);
                offsets.add(0, -offset);
            }
        }
        return offsets;
    }

    /**
     * Deals the shuffled cards into lists, stacks 24 placeholder backs, starts the clock after
     * 4000 ms and the deal flight after 300 ms.
     */
    private void startGameFlow() {
        distributeCards();
        for (int i = 0; i < 24; i++) {
            backCardViews.add(createBackCardView(i));
        }
        // Raising the backs from last to first leaves index 0 drawn on top. playDealAnimation
        // removes from the end, so the top-drawn back flies last.
        for (int i = backCardViews.size() - 1; i >= 0; i--) {
            backCardViews.get(i).bringToFront();
        }
        if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    gameStartTime = System.currentTimeMillis();
                    if (timerHandler != null) {
                        timerHandler.resume();
                    }
                    if (timerHandler != null) {
                        timerHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                // Elapsed whole seconds are shown as m:ss. For example, 75 s gives
                                // "1:15".
                                int seconds = (int) ((System.currentTimeMillis() - gameStartTime) / 1000);
                                int minutes = seconds / 60;
                                int remainingSeconds = seconds % 60;
                                timeText.setText(String.format("%d:%02d", minutes, remainingSeconds));
                                // The clock reposts itself every 500 ms, so the display never lags
                                // more than half a second behind the whole-second value.
                                timerHandler.postDelayedOrQueue(this, 500);
                            }
                        }, 0);
                    }
                }
            }, 4000);
        }
        if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    playDealAnimation();
                }
            }, 300);
        }
    }

    private void createHandlers() {
        // The three handlers are created together, 100 ms after onCreate. Until then gameHandler
        // is null, and every caller checks for that.
        gameHandler = new ActivityHandler(this, "GameHandler");
        timerHandler = new ActivityHandler(this, "timerHandler");
        robotTurnHandler = new ActivityHandler(this, "robotTurnHandler");
    }

    /**
     * Builds one card view per name in FlyingCardView.cardNames, records them in allCards and
     * shuffles a working list. Positions 0–19 go to the bottom stock, 20–39 to the top stock,
     * 40–45 to the left deck and 46–51 to the right deck. Any cards past 52 go to no list.
     */
    private void distributeCards() {
        ArrayList<FlyingCardView> cards = new ArrayList<>();
        for (String cardName : new ArrayList<>(Arrays.asList(FlyingCardView.cardNames))) {
            FlyingCardView card = new FlyingCardView(this);
            card.setCard(cardName, cardHeight, cardWidth);
            cards.add(card);
        }
        // allCards is filled before the shuffle, so it keeps name order.
        allCards.addAll(cards);
        Collections.shuffle(cards);
        for (int i = 0; i < cards.size(); i++) {
            if (i < 20) {
                bottomStock.add(cards.get(i));
            }
            if (i > 19 && i < 40) {
                topStock.add(cards.get(i));
            }
            if (i > 39 && i < 46) {
                bottomDeckBunch.add(cards.get(i));
            }
            if (i > 45 && i < 52) {
                topDeckBunch.add(cards.get(i));
            }
        }
        if (GameUtils.soundEnabled) {
            Log.d("Distribute", "BottomUserCards --> " + bottomStock);
            Log.d("Distribute", "BottomUserBunch --> " + bottomDeckBunch);
            Log.d("Distribute", "TopUserCards --> " + topStock);
            Log.d("Distribute", "TopUserBunch --> " + topDeckBunch);
        }
    }

    /**
     * True while the menu dialog or the magic coin popup is on screen. The two header buttons
     * ignore taps while this returns true.
     */
    private boolean isDialogShowing() {
        Dialog menu = menuDialog;
        if (menu != null && menu.isShowing()) {
            return true;
        }
        Dialog coinDialog = magicCoin;
        return coinDialog != null && coinDialog.isShowing();
    }

    /**
     * Moves the first card of one deck onto the end of its open pile, where it becomes the card
     * every play is tested against. The card is then turned with a scaleX shrink to 0 and a grow
     * back to 1. DeckMoveListener is attached to the grow step.
     */
    private void flipDeckTopCard(boolean isBottom) {
        if (gameOver) {
            return;
        }
        // isDealing is raised before the empty-deck return, so a call on an empty deck still
        // leaves it set.
        isDealing = true;
        if (isBottom) {
            if (bottomDeckBunch.size() <= 0) {
                return;
            }
        } else if (topDeckBunch.size() <= 0) {
            return;
        }
        // Element 0 of the deck list is the one turned.
        FlyingCardView card = (isBottom ? bottomDeckBunch : topDeckBunch).get(0);
        card.setVisibility(View.VISIBLE);
        View deckView;
        if (isBottom) {
            bottomDeckBunch.remove(0);
            bottomOpenPile.add(card);
            deckView = findViewById(R.id.ivCenterDeckLeft);
        } else {
            topDeckBunch.remove(0);
            topOpenPile.add(card);
            deckView = findViewById(R.id.ivCenterDeckRight);
        }
        card.bringToFront();
        card.setX(deckView.getX());
        card.setY(deckView.getY());
        // The card starts face down at the deck anchor. Face-up and the final position are left to
        // the grow-step listener.
        card.showFaceDown();
        ObjectAnimator shrink = ObjectAnimator.ofFloat(card, View.SCALE_X, 0f);
        ObjectAnimator grow = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(grow).after(shrink);
        // The set's duration is applied to both steps, so the shrink and grow each take 400 ms, or
        // 800 ms in total.
        animatorSet.setDuration(400);
        grow.addListener(new DeckMoveListener(this, card, isBottom));
        animatorSet.start();
    }

    /**
     * Sizes and places the bunches, decks, piles, hand anchors, hand markers and hand backgrounds
     * from the play frame's measured size. The frame must already be laid out, which is why
     * onCreate defers this call by 100 ms.
     */
    private void layoutViews() {
        int height = findViewById(R.id.frmContain).getHeight();
        int width = findViewById(R.id.frmContain).getWidth();

        int bunchSize = scaledWidth(85);
        FrameLayout.LayoutParams topBunchParams = (FrameLayout.LayoutParams) findViewById(R.id.ivBunchTopUser).getLayoutParams();
        topBunchParams.width = bunchSize;
        // Bunch images keep an 85:114 aspect ratio.
        topBunchParams.height = bunchSize * 114 / 85;
        float halfWidth = width / 2;
        // For a 1000×600 frame, halfWidth is 500, so the open piles sit 115 px off center, the
        // decks 350 px and the background margins 50 px. handMargin is 0.4 × 300 = 120 px.
        int openDeckMargin = (int) (0.23f * halfWidth);
        float halfHeight = height / 2;
        topBunchParams.setMargins(openDeckMargin, 0, 0, (int) (0.8f * halfHeight));

        int bottomBunchSize = scaledWidth(85);
        FrameLayout.LayoutParams bottomBunchParams = (FrameLayout.LayoutParams) findViewById(R.id.ivBunchBottomUser).getLayoutParams();
        bottomBunchParams.width = bottomBunchSize;
        bottomBunchParams.height = bottomBunchSize * 114 / 85;
        bottomBunchParams.setMargins(0, (int) (0.83f * halfHeight), (int) (0.24f * halfWidth), 0);

        FrameLayout.LayoutParams deckLeftParams = (FrameLayout.LayoutParams) findViewById(R.id.ivCenterDeckLeft).getLayoutParams();
        deckLeftParams.width = cardWidth;
        deckLeftParams.height = cardHeight;
        int deckMargin = (int) (0.7f * halfWidth);
        deckLeftParams.rightMargin = deckMargin;

        FrameLayout.LayoutParams deckRightParams = (FrameLayout.LayoutParams) findViewById(R.id.ivCenterDeckRight).getLayoutParams();
        deckRightParams.width = cardWidth;
        deckRightParams.height = cardHeight;
        deckRightParams.leftMargin = deckMargin;

        FrameLayout.LayoutParams handLeftParams = (FrameLayout.LayoutParams) findViewById(R.id.ivHandLeft).getLayoutParams();
        handLeftParams.width = scaledWidth(50);
        handLeftParams.height = handLeftParams.width * 70 / 50;
        handLeftParams.rightMargin = deckMargin;
        handLeftParams.topMargin = scaledWidth(70) / 2;
        AdSize adSize = AdSize.BANNER;
        // The hand markers' bottom margin is half the standard banner height, taken from the ads
        // library's AdSize.BANNER.
        handLeftParams.bottomMargin = adSize.getHeightInPixels(getApplicationContext()) / 2;

        FrameLayout.LayoutParams handRightParams = (FrameLayout.LayoutParams) findViewById(R.id.ivHandRight).getLayoutParams();
        handRightParams.width = scaledWidth(50);
        handRightParams.height = handRightParams.width * 70 / 50;
        handRightParams.leftMargin = deckMargin;
        handRightParams.topMargin = scaledWidth(70) / 2;
        handRightParams.bottomMargin = adSize.getHeightInPixels(getApplicationContext()) / 2;

        FrameLayout.LayoutParams openDeckLeftParams = (FrameLayout.LayoutParams) findViewById(R.id.ivCenterOpenDeckLeft).getLayoutParams();
        openDeckLeftParams.width = cardWidth;
        openDeckLeftParams.height = cardHeight;
        openDeckLeftParams.rightMargin = openDeckMargin;

        FrameLayout.LayoutParams openDeckRightParams = (FrameLayout.LayoutParams) findViewById(R.id.ivCenterOpenDeckRight).getLayoutParams();
        openDeckRightParams.width = cardWidth;
        openDeckRightParams.height = cardHeight;
        openDeckRightParams.leftMargin = openDeckMargin;

        FrameLayout.LayoutParams bottomCardsParams = (FrameLayout.LayoutParams) findViewById(R.id.ivBottomUserCards).getLayoutParams();
        bottomCardsParams.width = cardWidth;
        bottomCardsParams.height = cardHeight;
        // Both hand anchors and their backgrounds use the same margin, so each hand is centered on
        // its background.
        int handMargin = (int) (halfHeight * 0.4f);
        bottomCardsParams.topMargin = handMargin;

        FrameLayout.LayoutParams topCardsParams = (FrameLayout.LayoutParams) findViewById(R.id.ivTopUserCards).getLayoutParams();
        topCardsParams.width = cardWidth;
        topCardsParams.height = cardHeight;
        topCardsParams.bottomMargin = handMargin;

        int bottomBgHeight = scaledWidth(125);
        FrameLayout.LayoutParams bottomBgParams = (FrameLayout.LayoutParams) findViewById(R.id.ivCardBgBottomUser).getLayoutParams();
        bottomBgParams.height = bottomBgHeight;
        int bgMargin = (int) (halfWidth * 0.1f);
        bottomBgParams.rightMargin = bgMargin;
        bottomBgParams.leftMargin = bgMargin;
        bottomBgParams.topMargin = handMargin;

        int topBgHeight = scaledWidth(125);
        FrameLayout.LayoutParams topBgParams = (FrameLayout.LayoutParams) findViewById(R.id.ivCardBgTopUser).getLayoutParams();
        topBgParams.height = topBgHeight;
        topBgParams.rightMargin = bgMargin;
        topBgParams.leftMargin = bgMargin;
        topBgParams.bottomMargin = handMargin;
    }

    /**
     * Fills the deal targets and wires the menu and magic coin buttons. Both buttons ignore taps
     * while a dialog is open or within 800 ms of the last accepted tap, and they share that
     * timestamp with the deck taps.
     */
    private void setupButtons() {
        bunchViews[0] = findViewById(R.id.ivBunchTopUser);
        bunchViews[1] = findViewById(R.id.ivBunchBottomUser);
        bunchViews[2] = findViewById(R.id.ivCenterDeckLeft);
        bunchViews[3] = findViewById(R.id.ivCenterDeckRight);

        findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDialogShowing()) {
                    return;
                }
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                playSound(SoundManager.buttonClickSound);
                // The menu dialog receives whether the round is IdRanges.fiveId.
                menuDialog = new SpeedMenuDialog(PlayingSpeed.this, gameType == IdRanges.fiveId);
            }
        });

        findViewById(R.id.btnMegicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDialogShowing()) {
                    return;
                }
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                playSound(SoundManager.buttonClickSound);
                magicCoin.showImmersive().setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                    }
                }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                    @Override
                    public void onClaim(int coins, boolean doubled) {
                        playSound(SoundManager.coinSound);
                        showScoreChange(bottomPlayerIndex, coins, true, null);
                        // The magic index cycles 0 → 1 → 2 → 3 → 0, one step per claimed reward.
                        if (GamePreferences.getSetMagicIndex() == 3) {
                            GamePreferences.setMagicIndex(0);
                        } else {
                            GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the bet into the header using GameUtils.formatAmount.
     */
    private void showBetAmount() {
        ((TextView) findViewById(R.id.tvBetAmount)).setText(GameUtils.formatAmount(betValue, false));
    }

    /**
     * Sizes the header (menu button, timer bar, bet row, magic coin button) and both seat panels
     * from scaledWidth, and creates the winner glows. It reads the play frame's size, so it runs
     * in the same deferred step as layoutViews.
     */
    private void applyLayoutSizes() {
        bottomWinnerEffect = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivBottomWinner1), (ImageView) findViewById(R.id.ivBottomWinner2));
        leftWinnerEffect = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivLeftWinner1), (ImageView) findViewById(R.id.ivLeftWinner2));
        timeText = findViewById(R.id.tvTimeValue);
        ((LinearLayout.LayoutParams) findViewById(R.id.linBannerAd).getLayoutParams()).height = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        int menuSize = scaledWidth(61);
        LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams) findViewById(R.id.btnMenu).getLayoutParams();
        menuParams.width = menuSize;
        menuParams.height = menuSize * 63 / 61;

        int timerHeight = scaledWidth(70);
        ((LinearLayout.LayoutParams) findViewById(R.id.linTimer).getLayoutParams()).height = timerHeight;

        int sepWidth = scaledWidth(1);
        LinearLayout.LayoutParams sepParams = (LinearLayout.LayoutParams) findViewById(R.id.sep).getLayoutParams();
        sepParams.width = sepWidth;
        // The separator is 50 times as tall as it is wide.
        sepParams.height = sepWidth * 50 / 1;

        int timeBetWidth = scaledWidth(200);
        LinearLayout.LayoutParams timeBetParams = (LinearLayout.LayoutParams) findViewById(R.id.linTimeBet).getLayoutParams();
        timeBetParams.width = timeBetWidth;
        timeBetParams.height = timeBetWidth * 56 / 200;

        ((TextView) findViewById(R.id.tvTime)).setTextSize(0, scaledWidth(20));
        ((TextView) findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvTimeValue)).setTextSize(0, scaledWidth(20));
        ((TextView) findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvBet)).setTextSize(0, scaledWidth(20));
        ((TextView) findViewById(R.id.tvBet)).setTypeface(GamePreferences.getInstance().boldFont);

        int betCoinSize = scaledWidth(18);
        LinearLayout.LayoutParams betCoinParams = (LinearLayout.LayoutParams) findViewById(R.id.ivBetValueCoin).getLayoutParams();
        betCoinParams.width = betCoinSize;
        betCoinParams.height = betCoinSize;
        betCoinParams.topMargin = betCoinSize * 1 / 18;
        betCoinParams.rightMargin = betCoinSize * 2 / 18;

        ((TextView) findViewById(R.id.tvBetAmount)).setTextSize(0, scaledWidth(20));
        ((TextView) findViewById(R.id.tvBetAmount)).setTypeface(GamePreferences.getInstance().boldFont);

        int magicCoinSize = scaledWidth(63);
        LinearLayout.LayoutParams magicCoinParams = (LinearLayout.LayoutParams) findViewById(R.id.btnMegicCoin).getLayoutParams();
        magicCoinParams.width = magicCoinSize;
        magicCoinParams.height = magicCoinSize;

        int height = findViewById(R.id.frmContain).getHeight();
        int width = findViewById(R.id.frmContain).getWidth();

        FrameLayout.LayoutParams topContainerParams = (FrameLayout.LayoutParams) viewHolders.get(topPlayerIndex).getPrimaryFrame().getLayoutParams();
        // width / 2 uses integer division before the 0.55 factor. A 1000 px frame gives a 275 px
        // side margin for both seats.
        int sideMargin = (int) (width / 2 * 0.55f);
        float halfHeight = height / 2;
        topContainerParams.setMargins(0, 0, sideMargin, (int) (0.79f * halfHeight));

        int topAvatarSize = scaledWidth(65);
        FrameLayout.LayoutParams topAvatarParams = (FrameLayout.LayoutParams) viewHolders.get(topPlayerIndex).getSecondaryFrame().getLayoutParams();
        topAvatarParams.width = topAvatarSize;
        topAvatarParams.height = topAvatarSize;

        int topCoinFrameWidth = scaledWidth(130);
        FrameLayout.LayoutParams topCoinFrameParams = (FrameLayout.LayoutParams) viewHolders.get(topPlayerIndex).getRow().getLayoutParams();
        topCoinFrameParams.width = topCoinFrameWidth;
        topCoinFrameParams.height = topCoinFrameWidth * 58 / 130;
        topCoinFrameParams.leftMargin = topCoinFrameWidth * 20 / 130;
        viewHolders.get(topPlayerIndex).getRow().setPadding(0, 0, 0, scaledWidth(3));

        int topNameWidth = scaledWidth(90);
        LinearLayout.LayoutParams topNameParams = (LinearLayout.LayoutParams) viewHolders.get(topPlayerIndex).getTitleText().getLayoutParams();
        topNameParams.width = topNameWidth;
        topNameParams.height = topNameWidth * 24 / 90;
        topNameParams.leftMargin = topNameWidth * 20 / 90;
        topNameParams.topMargin = topNameWidth * 4 / 90;
        topNameParams.rightMargin = topNameWidth * 6 / 90;
        viewHolders.get(topPlayerIndex).getTitleText().setTextSize(0, scaledWidth(17));
        viewHolders.get(topPlayerIndex).getTitleText().setTypeface(GamePreferences.getInstance().boldFont);

        int topBadgeSize = scaledWidth(19);
        LinearLayout.LayoutParams topBadgeParams = (LinearLayout.LayoutParams) viewHolders.get(topPlayerIndex).getBadge().getLayoutParams();
        topBadgeParams.width = topBadgeSize;
        topBadgeParams.height = topBadgeSize;
        topBadgeParams.leftMargin = topBadgeSize * 35 / 19;

        // The coin amount's right margin depends on gameType, since IdRanges.fiveId shows "-"
        // instead of a balance.
        if (gameType == IdRanges.fiveId) {
            ((LinearLayout.LayoutParams) viewHolders.get(topPlayerIndex).getAmountText().getLayoutParams()).rightMargin = scaledWidth(25);
        } else {
            ((LinearLayout.LayoutParams) viewHolders.get(topPlayerIndex).getAmountText().getLayoutParams()).rightMargin = scaledWidth(10);
        }
        viewHolders.get(topPlayerIndex).getAmountText().setTextSize(0, scaledWidth(17));
        viewHolders.get(topPlayerIndex).getAmountText().setTypeface(GamePreferences.getInstance().boldFont);

        ((FrameLayout.LayoutParams) viewHolders.get(bottomPlayerIndex).getPrimaryFrame().getLayoutParams()).setMargins(sideMargin, (int) (halfHeight * 0.82f), 0, 0);

        int bottomAvatarSize = scaledWidth(65);
        FrameLayout.LayoutParams bottomAvatarParams = (FrameLayout.LayoutParams) viewHolders.get(bottomPlayerIndex).getSecondaryFrame().getLayoutParams();
        bottomAvatarParams.width = bottomAvatarSize;
        bottomAvatarParams.height = bottomAvatarSize;

        int bottomCoinFrameWidth = scaledWidth(130);
        FrameLayout.LayoutParams bottomCoinFrameParams = (FrameLayout.LayoutParams) viewHolders.get(bottomPlayerIndex).getRow().getLayoutParams();
        bottomCoinFrameParams.width = bottomCoinFrameWidth;
        bottomCoinFrameParams.height = bottomCoinFrameWidth * 58 / 130;
        bottomCoinFrameParams.rightMargin = bottomCoinFrameWidth * 20 / 130;
        viewHolders.get(bottomPlayerIndex).getRow().setPadding(0, 0, 0, scaledWidth(3));

        int bottomNameWidth = scaledWidth(90);
        LinearLayout.LayoutParams bottomNameParams = (LinearLayout.LayoutParams) viewHolders.get(bottomPlayerIndex).getTitleText().getLayoutParams();
        bottomNameParams.width = bottomNameWidth;
        bottomNameParams.height = bottomNameWidth * 24 / 90;
        bottomNameParams.rightMargin = bottomNameWidth * 20 / 90;
        bottomNameParams.topMargin = bottomNameWidth * 4 / 90;
        bottomNameParams.leftMargin = bottomNameWidth * 6 / 90;
        viewHolders.get(bottomPlayerIndex).getTitleText().setTextSize(0, scaledWidth(17));
        viewHolders.get(bottomPlayerIndex).getTitleText().setTypeface(GamePreferences.getInstance().boldFont);

        int bottomBadgeSize = scaledWidth(19);
        LinearLayout.LayoutParams bottomBadgeParams = (LinearLayout.LayoutParams) viewHolders.get(bottomPlayerIndex).getBadge().getLayoutParams();
        bottomBadgeParams.width = bottomBadgeSize;
        bottomBadgeParams.height = bottomBadgeSize;
        bottomBadgeParams.leftMargin = bottomBadgeSize * 12 / 19;

        if (gameType == IdRanges.fiveId) {
            ((LinearLayout.LayoutParams) viewHolders.get(bottomPlayerIndex).getAmountText().getLayoutParams()).rightMargin = scaledWidth(50);
        } else {
            ((LinearLayout.LayoutParams) viewHolders.get(bottomPlayerIndex).getAmountText().getLayoutParams()).rightMargin = scaledWidth(33);
        }
        viewHolders.get(bottomPlayerIndex).getAmountText().setTextSize(0, scaledWidth(17));
        viewHolders.get(bottomPlayerIndex).getAmountText().setTypeface(GamePreferences.getInstance().boldFont);
    }

    /**
     * Stores how far the content view's screen Y exceeds its window Y. The touch listeners
     * subtract this from raw Y so touches line up with views when the window does not start at the
     * top of the screen.
     */
    private void computeStatusBarOffset() {
        int[] inWindow = new int[2];
        int[] onScreen = new int[2];
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(inWindow);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(onScreen);
        statusBarOffset = onScreen[1] - inWindow[1];
        if (GameUtils.soundEnabled) {
            Log.d("notch_size", "setNotch: " + statusBarOffset);
        }
    }

    /**
     * Fills both seat panels. IdRanges.fiveId shows two local players with default avatars, hidden
     * coin icons and "-" balances. Other types show the stored profile for the bottom seat and a
     * randomly chosen bot for the top seat.
     */
    private void setupPlayers() {
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < GameUtils.botAvatars.length; i++) {
            indexes.add(i);
        }
        // The bot is picked from a shuffled list of avatar indices at position topPlayerIndex. Its
        // name and avatar use the same index, so they match.
        Collections.shuffle(indexes);
        if (gameType == IdRanges.fiveId) {
            viewHolders.get(bottomPlayerIndex).setAmount(GamePreferences.getChips());
            viewHolders.get(bottomPlayerIndex).setTitle("Player 1");
            viewHolders.get(bottomPlayerIndex).setImageResource(R.drawable.default_avatar_1);
            viewHolders.get(topPlayerIndex).setAmount(0L);
            viewHolders.get(topPlayerIndex).setTitle("Player 2");
            viewHolders.get(topPlayerIndex).setImageResource(R.drawable.default_avatar_2);
            findViewById(R.id.ivCoin0).setVisibility(View.INVISIBLE);
            findViewById(R.id.ivCoin1).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.tvUserCoin0)).setText("-");
            ((TextView) findViewById(R.id.tvUserCoin1)).setText("-");
        } else {
            viewHolders.get(bottomPlayerIndex).setAmount(GamePreferences.getChips());
            viewHolders.get(bottomPlayerIndex).setTitle(GamePreferences.getPlayerName());
            viewHolders.get(bottomPlayerIndex).showEncodedImage(GamePreferences.getProfilePicture());
            // The bot balance is between 25 and 49 times the bet. With a bet of 100 and a draw of
            // 10, it shows 3500.
            viewHolders.get(topPlayerIndex).setAmount((new Random().nextInt(25) + 25) * betValue);
            viewHolders.get(topPlayerIndex).setTitle(GameUtils.botNames[indexes.get(topPlayerIndex)]);
            viewHolders.get(topPlayerIndex).setImageResource(GameUtils.botAvatars[indexes.get(topPlayerIndex)]);
        }
    }

    /**
     * Wires the buttons, then either leaves the screen when a betting game cannot be afforded,
     * flagging the home screen to show that, or starts the round.
     */
    private void startRound() {
        setupButtons();
        if (gameType != IdRanges.fiveId && GamePreferences.getChips() < betValue) {
            HomeScreen.showWinLossOnResume = true;
            exitGame();
        } else {
            handleGameStart();
        }
    }

    /**
     * Clears every flag and card list and hides the previous round's cards. It replaces the robot
     * and game handlers with new instances and starts the next round 300 ms later. The timer
     * handler is kept, and startGameFlow resumes it.
     */
    private void resetGame() {
        gameOver = false;
        bottomTouching = false;
        topTouching = false;
        isDealing = false;
        robotTurnStarted = false;
        findViewById(R.id.ivHandLeft).setVisibility(View.GONE);
        findViewById(R.id.ivHandRight).setVisibility(View.GONE);
        // Old cards are only set GONE, not detached. A new set of views is made by
        // distributeCards.
        for (FlyingCardView card : allCards) {
            card.setVisibility(View.GONE);
        }
        allCards.clear();
        bottomStock.clear();
        topStock.clear();
        bottomDeckBunch.clear();
        topDeckBunch.clear();
        bottomOpenPile.clear();
        topOpenPile.clear();
        bottomHand.clear();
        topHand.clear();
        backCardViews.clear();
        finishedCardViews.clear();
        findViewById(R.id.ivCenterOpenDeckLeft).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivCenterOpenDeckRight).setVisibility(View.INVISIBLE);
        timeText.setText("0:00");
        // A new robot handler means no tick from the previous loop can run in this round.
        robotTurnHandler = new ActivityHandler(this, "robotTurnHandler");
        gameHandler = new ActivityHandler(this, "GameHandler");
        if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    startRound();
                }
            }, 300);
        }
    }

    /**
     * Ends the round when a seat has neither hand nor stock cards left: the bottom seat is checked
     * first, then the top. Each branch raises gameOver, so at most one runs. It stops play,
     * settles the bet outside IdRanges.fiveId, plays the result sound and glow, and opens the
     * result popup 2000 ms later.
     */
    private void checkGameEnd() {
        // Deck availability is refreshed even when the round is already over.
        updateCardClickable(null);
        if (gameOver) {
            return;
        }
        if (bottomHand.size() == 0 && bottomStock.size() == 0 && !gameOver) {
            // Both hands are laid out one last time before play stops.
            arrangeBottomHand(false);
            arrangeTopHand(false, false, false, null);
            gameOver = true;
            // The robot handler's queue is emptied so no further tick can play a card.
            if (robotTurnHandler != null) {
                robotTurnHandler.pause();
                robotTurnHandler.removeCallbacksAndMessages(null);
            }
            if (gameHandler != null) {
                gameHandler.pause();
                gameHandler.removeCallbacksAndMessages(null);
                gameHandler = null;
            }
            if (timerHandler != null) {
                timerHandler.pause();
            }
            if (gameType != IdRanges.fiveId) {
                // A bottom win adds twice the bet to pendingWinAmount, which handleGameStart
                // reduced by the bet, so the net change is one bet.
                HomeScreen.pendingWinAmount += betValue * 2L;
                GamePreferences.setIntByKeyOffset(PrefKeys.gameSpeedKey, GamePreferences.getIntByKeyOffset(PrefKeys.gameSpeedKey) + 1);
                GamePreferences.setLevel(GamePreferences.getLevel() + 0.2f);
                showScoreChange(bottomPlayerIndex, betValue * 2L, true, null);
            }
            playSound(SoundManager.gameWinSound);
            bottomWinnerEffect.startAnimation();
            // gameHandler was just set to null, so the 2000 ms delay before the popup uses a plain
            // main-looper Handler.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopWinnerEffects();
                    // The popup receives the clock text, twice the bet, true for a bottom win and
                    // whether the round is IdRanges.fiveId.
                    resultDialog = new ScoreCardPopup(PlayingSpeed.this, timeText.getText().toString(), betValue * 2L, true, gameType == IdRanges.fiveId).setOnMagicCoinListener(new GameEventCallbacks() {
                        @Override
                        public void onEvent() {
                            super.onEvent();
                            magicCoin.showImmersive().setCloseListener(new BaseListener() {
                                @Override
                                public void onUpdate() {
                                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                }
                            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                @Override
                                public void onClaim(int coins, boolean doubled) {
                                    playSound(SoundManager.coinSound);
                                    showScoreChange(bottomPlayerIndex, coins, true, null);
                                    if (GamePreferences.getSetMagicIndex() == 3) {
                                        GamePreferences.setMagicIndex(0);
                                    } else {
                                        GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                                    }
                                }
                            });
                        }
                    }).setOnLeaveListener(new GameEventCallbacks() {
                        @Override
                        public void onEvent() {
                            super.onEvent();
                            // Leaving flags the home screen to show the reward on return.
                            HomeScreen.showRewardOnResume = true;
                            exitGame();
                        }
                    }).setOnNewGameListener(new GameEventCallbacks() {
                        @Override
                        public void onEvent() {
                            super.onEvent();
                            // A betting rematch is refused, with an exit to the home screen, when
                            // the chips no longer cover the bet.
                            if (gameType != IdRanges.fiveId) {
                                if (GamePreferences.getChips() < betValue) {
                                    HomeScreen.showWinLossOnResume = true;
                                    exitGame();
                                    return;
                                }
                            }
                            // The next round starts 500 ms after the app-open ad closes, whether
                            // or not one was shown.
                            GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                                @Override
                                public void onAdClosed(boolean shown) {
                                    super.onAdClosed(shown);
                                    // The ad callback's thread is not shown, so the reset is moved
                                    // onto the UI thread first.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    resetGame();
                                                }
                                            }, 500);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }, 2000);
        }
        // Top seat emptied first. Outside IdRanges.fiveId, the level gains 0.1 instead of 0.2,
        // twice the bet is shown over the top seat, and pendingWinAmount is not changed.
        if (topHand.size() == 0 && topStock.size() == 0 && !gameOver) {
            arrangeBottomHand(false);
            arrangeTopHand(false, false, false, null);
            gameOver = true;
            if (robotTurnHandler != null) {
                robotTurnHandler.pause();
                robotTurnHandler.removeCallbacksAndMessages(null);
            }
            if (gameHandler != null) {
                gameHandler.pause();
                gameHandler.removeCallbacksAndMessages(null);
                gameHandler = null;
            }
            if (timerHandler != null) {
                timerHandler.pause();
            }
            if (gameType != IdRanges.fiveId) {
                GamePreferences.setLevel(GamePreferences.getLevel() + 0.1f);
                showScoreChange(topPlayerIndex, betValue * 2L, true, null);
            }
            playSound(SoundManager.gameLostSound);
            leftWinnerEffect.startAnimation();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopWinnerEffects();
                    // Same popup as a bottom win, but with false for the win flag.
                    resultDialog = new ScoreCardPopup(PlayingSpeed.this, timeText.getText().toString(), betValue * 2L, false, gameType == IdRanges.fiveId).setOnMagicCoinListener(new GameEventCallbacks() {
                        @Override
                        public void onEvent() {
                            super.onEvent();
                            magicCoin.showImmersive().setCloseListener(new BaseListener() {
                                @Override
                                public void onUpdate() {
                                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                }
                            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                @Override
                                public void onClaim(int coins, boolean doubled) {
                                    playSound(SoundManager.coinSound);
                                    showScoreChange(bottomPlayerIndex, coins, true, null);
                                    if (GamePreferences.getSetMagicIndex() == 3) {
                                        GamePreferences.setMagicIndex(0);
                                    } else {
                                        GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                                    }
                                }
                            });
                        }
                    }).setOnLeaveListener(new GameEventCallbacks() {
                        @Override
                        public void onEvent() {
                            super.onEvent();
                            HomeScreen.showRewardOnResume = true;
                            exitGame();
                        }
                    }).setOnNewGameListener(new GameEventCallbacks() {
                        @Override
                        public void onEvent() {
                            super.onEvent();
                            if (gameType != IdRanges.fiveId) {
                                if (GamePreferences.getChips() < betValue) {
                                    HomeScreen.showWinLossOnResume = true;
                                    exitGame();
                                    return;
                                }
                            }
                            GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                                @Override
                                public void onAdClosed(boolean shown) {
                                    super.onAdClosed(shown);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    resetGame();
                                                }
                                            }, 500);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }, 2000);
        }
    }

    /**
     * Flies the 24 placeholder backs to four targets, six each, in parallel. The stock bunches
     * (targets 0 and 1) get cards turned to 90°, scaled to 0.9 and fanned. The decks (targets 2
     * and 3) get cards spun to 360° at full size.
     */
    private void playDealAnimation() {
        playSound(SoundManager.cardDistributeSound);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 6; j++) {
                ImageView backCard = backCardViews.remove(backCardViews.size() - 1);
                ObjectAnimator rotation = ObjectAnimator.ofFloat(backCard, View.ROTATION, i != 0 && i != 1 ? 360 : 90);
                // For the bunches, card j is offset by scaledWidth(2) × j, leftward when the bunch
                // index equals bottomPlayerIndex and rightward otherwise.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(backCard, View.X, i != 0 && i != 1 ? bunchViews[i].getX() : bunchViews[i].getX() + (i == bottomPlayerIndex ? -scaledWidth(2) : scaledWidth(2)) * j);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(backCard, View.Y, bunchViews[i].getY());
                ObjectAnimator alpha = ObjectAnimator.ofFloat(backCard, View.ALPHA, 1f);
                float scale = i != 0 && i != 1 ? 1f : 0.9f;
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(backCard, View.SCALE_X, scale);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(backCard, View.SCALE_Y, scale);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(alpha, animatorX, animatorY, rotation, scaleX, scaleY);
                animatorSet.setDuration(500);
                // Each flight lasts 500 ms and starts 200 ms after the previous card on the same
                // target, so every target's sixth card lands at 1000 + 500 = 1500 ms.
                animatorSet.setStartDelay(j * 200);
                final int bunchIndex = i;
                final int cardIndex = j;
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        finishedCardViews.add(backCard);
                        // The deal sound is stopped when the fourth card of target 3 lands.
                        if (bunchIndex == 3 && cardIndex == 3) {
                            SoundManager.getInstance(PlayingSpeed.this).stopSound();
                        }
                        // When the sixth card of target 3 lands, every back that has landed so far
                        // is removed, the real cards are placed, and one card from each deck is
                        // turned 200 ms later.
                        if (bunchIndex == 3 && cardIndex == 5) {
                            for (int k = 0; k < finishedCardViews.size(); k++) {
                                finishedCardViews.get(k).setVisibility(View.GONE);
                                if (finishedCardViews.get(k).getParent() != null) {
                                    ((ViewGroup) finishedCardViews.get(k).getParent()).removeView(finishedCardViews.get(k));
                                }
                            }
                            placeCardsAfterDeal();
                            if (gameHandler != null) {
                                gameHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        flipDeckTopCard(true);
                                        flipDeckTopCard(false);
                                    }
                                }, 200);
                            }
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The back is raised at the start of its flight, so it passes over the
                        // others.
                        backCard.bringToFront();
                    }
                });
                animatorSet.start();
            }
        }
    }

    /**
     * Shows both open-pile anchors, fans both stocks on their bunches and stacks both decks face
     * down on their anchors. All cards are placed in list order, so each list's last card draws on
     * top.
     */
    private void placeCardsAfterDeal() {
        findViewById(R.id.ivCenterOpenDeckLeft).setVisibility(View.VISIBLE);
        findViewById(R.id.ivCenterOpenDeckRight).setVisibility(View.VISIBLE);
        for (int i = 0; i < bottomStock.size(); i++) {
            placeStockCard(R.id.ivBunchBottomUser, i, bottomStock.get(i), bottomPlayerIndex);
        }
        for (int i = 0; i < topStock.size(); i++) {
            placeStockCard(R.id.ivBunchTopUser, i, topStock.get(i), topPlayerIndex);
        }
        for (int i = 0; i < bottomDeckBunch.size(); i++) {
            placeDeckCard(R.id.ivCenterDeckLeft, i, bottomDeckBunch.get(i), false);
        }
        for (int i = 0; i < topDeckBunch.size(); i++) {
            placeDeckCard(R.id.ivCenterDeckRight, i, topDeckBunch.get(i), false);
        }
    }

    /**
     * Robot play onto the left pile in 350 ms. Unlike the player path, playability is re-tested
     * when the card lands. On success, the caller's listener fires at once. On failure, it fires
     * once the top hand has slid back, and the game-end check runs either way.
     */
    private void animateBottomOpenCard(FlyingCardView card, Listener listener) {

        ObjectAnimator alpha = ObjectAnimator.ofFloat(card, "alpha", card.getAlpha(), 1f);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", findViewById(R.id.ivCenterOpenDeckLeft).getY() - scaledWidth(2));
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", findViewById(R.id.ivCenterOpenDeckLeft).getX());

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorY, animatorX, scaleY, scaleX, alpha);
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                card.setVisibility(View.VISIBLE);
                card.bringToFront();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isPlayableOnBottomPile(card)) {
                    // The card leaves topHand only on landing, so during the flight the robot
                    // still counts it as part of the hand.
                    topHand.remove(card);
                    card.setOnTouchListener(null);
                    bottomTouching = false;
                    bottomOpenPile.add(card);
                    // robotPlayed = true re-lays the hand without drawing from the stock or
                    // touching the touch and robot setup.
                    arrangeTopHand(false, true, false, new Listener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onHide() {

                        }
                    });
                    if (listener != null)
                        listener.onShow();
                } else {
                    arrangeTopHand(false, true, false, new Listener() {
                        @Override
                        public void onShow() {
                            if (listener != null)
                                listener.onShow();
                        }

                        @Override
                        public void onHide() {

                        }
                    });
                }
                checkGameEnd();
            }
        });
        animatorSet.start();
    }

    /**
     * Floats a "+amount" or "-amount" label over a seat's coin badge. A loss drifts up 30 scaled
     * units and a win drops in from 30 units above, over 2000 ms. At 1900 ms the label, outcome,
     * seat, amount and listener are passed to ScoreAnimationRunnable.
     */
    private void showScoreChange(final int playerIndex, final long amount, final boolean isWin, final Listener listener) {
        ImageView view = viewHolders.get(playerIndex).getBadge();
        final int[] location = new int[2];
        // Window coordinates are used as margins in frmMain, so the label lands over the badge
        // regardless of nesting.
        view.getLocationInWindow(location);
        float originX, originY;
        originX = location[0];
        originY = location[1];

        ImageView backCard = new ImageView(PlayingSpeed.this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);

        backCard.setImageBitmap(createTextBitmap(!isWin ? "-" + GameUtils.formatAmount(amount, false) : "+" + GameUtils.formatAmount(amount, false)));
        params.leftMargin = (int) originX;
        params.topMargin = (int) originY;

        ((FrameLayout) findViewById(R.id.frmMain)).addView(backCard, params);

        TranslateAnimation anim;
        if (!isWin) {
            anim = new TranslateAnimation(0, 0, 0, scaledHeight(-30));
        } else {
            anim = new TranslateAnimation(0, 0, scaledHeight(-30), 0);
        }
        anim.setDuration(2000);
        // With fill-after off, the view returns to its layout position when the animation ends.
        anim.setFillAfter(false);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(anim);
        backCard.startAnimation(set);

        new Handler(Looper.getMainLooper()).postDelayed(new ScoreAnimationRunnable(this, backCard, isWin, playerIndex, amount, listener), 1900);

    }

    /**
     * Robot play onto the right pile. It mirrors animateBottomOpenCard, with the landing-time test
     * against topOpenPile.
     */
    private void animateTopOpenCard(FlyingCardView card, Listener listener) {

        ObjectAnimator alpha = ObjectAnimator.ofFloat(card, "alpha", card.getAlpha(), 1f);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", findViewById(R.id.ivCenterOpenDeckRight).getY() - scaledWidth(2));
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", findViewById(R.id.ivCenterOpenDeckRight).getX());

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorY, animatorX, scaleY, scaleX, alpha);
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                card.setVisibility(View.VISIBLE);
                card.bringToFront();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isPlayableOnTopPile(card)) {
                    topHand.remove(card);
                    card.setOnTouchListener(null);
                    bottomTouching = false;
                    topOpenPile.add(card);
                    arrangeTopHand(false, true, false, new Listener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onHide() {

                        }
                    });
                    if (listener != null)
                        listener.onShow();
                } else {
                    arrangeTopHand(false, true, false, new Listener() {
                        @Override
                        public void onShow() {
                            if (listener != null)
                                listener.onShow();
                        }

                        @Override
                        public void onHide() {

                        }
                    });
                }
                checkGameEnd();
            }
        });
        animatorSet.start();
    }

    /**
     * When both hands hold cards, it re-checks deck availability with a listener that runs
     * redistributeDeckCards once both hand markers are up.
     */
    public void checkPickCondition() {

        if (bottomHand.size() != 0 && topHand.size() != 0)
            updateCardClickable(new Listener() {
                @Override
                public void onShow() {
                    Log.d("TESTING___", "onClick:  checkCardToPickCloseDeck");
                    redistributeDeckCards();
                }

                @Override
                public void onHide() {

                }
            });
    }

    /**
     * Enables the deck cards when no hand card can be played.
     *
     * @param listener told when both hands show, so the decks can be flipped
     */
    public void updateCardClickable(Listener listener) {
        // Either hand being empty means the round is ending, so the decks are left as they are.
        if (bottomHand.size() == 0 || topHand.size() == 0)
            return;

        // isCheckBottom is true when any bottom card fits either pile, and isCheckTop likewise for
        // the top hand. Either seat may play on either pile.
        boolean isCheckBottom = false, isCheckTop = false;

        for (int i = 0; i < bottomHand.size(); i++) {
            FlyingCardView card = bottomHand.get(i);

            if (isPlayableOnBottomPile(card)) {
                isCheckBottom = true;
            }
            if (isPlayableOnTopPile(card)) {
                isCheckBottom = true;
            }
        }

        for (int j = 0; j < topHand.size(); j++) {
            FlyingCardView card = topHand.get(j);

            if (isPlayableOnBottomPile(card)) {
                isCheckTop = true;
            }
            if (isPlayableOnTopPile(card)) {
                isCheckTop = true;
            }
        }

        if (GameUtils.soundEnabled) {
            Log.d("checkCardToPickClose", " -------------------------------------------- ");
            Log.d("checkCardToPickClose", "isCheckBottom: " + isCheckBottom);
            Log.d("checkCardToPickClose", "isCheckTop: " + isCheckTop);
        }

        // If either seat can play, both deck tops are disarmed. Otherwise each settled seat's deck
        // is armed. In robot games, the right marker is raised on the robot's behalf, so one
        // player tap on the left deck completes the pair.
        if (isCheckTop || isCheckBottom) {
            if (bottomDeckBunch.size() > 0) {
                bottomDeckBunch.get(bottomDeckBunch.size() - 1).setOnClickListener(null);
            }

            if (topDeckBunch.size() > 0) {
                topDeckBunch.get(topDeckBunch.size() - 1).setOnClickListener(null);
            }

        } else {
            // A bottom seat short of five cards with stock left must draw before the left deck is
            // offered.
            if (bottomDeckBunch.size() > 0 && (bottomHand.size() == 5 || (bottomHand.size() != 5 && bottomStock.size() == 0))) {
                bottomDeckBunch.get(bottomDeckBunch.size() - 1).setOnClickListener(bottomDeckClickListener);
                bottomDeckBunch.get(bottomDeckBunch.size() - 1).bringToFront();
                bottomDeckBunch.get(bottomDeckBunch.size() - 1).setEnabled(true);
            }

            if (topDeckBunch.size() > 0) {
                if (gameType == IdRanges.fiveId) {
                    if (topHand.size() == 5 || (topHand.size() != 5 && topStock.size() == 0)) {
                        topDeckBunch.get(topDeckBunch.size() - 1).setOnClickListener(topDeckClickListener);
                        topDeckBunch.get(topDeckBunch.size() - 1).bringToFront();
                        topDeckBunch.get(topDeckBunch.size() - 1).setEnabled(true);
                    }
                } else {
                    if (topHand.size() == 5 || (topHand.size() != 5 && topStock.size() == 0)) {
                        findViewById(R.id.ivHandRight).setVisibility(View.VISIBLE);
                        findViewById(R.id.ivHandRight).bringToFront();
                    }

                    // When both markers are up, the listener's onShow is called 200 ms later,
                    // after both markers are hidden. Without a listener, the markers stay visible.
                    if (findViewById(R.id.ivHandLeft).getVisibility() == View.VISIBLE && findViewById(R.id.ivHandRight).getVisibility() == View.VISIBLE) {
                        if (gameHandler != null) {
                            gameHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        findViewById(R.id.ivHandLeft).setVisibility(View.GONE);
                                        findViewById(R.id.ivHandRight).setVisibility(View.GONE);
                                        listener.onShow();
                                    }
                                }
                            }, 200);
                        }
                    } else {
                        // If only one marker is up, the listener is told with onHide.
                        if (listener != null) {
                            listener.onHide();
                        }
                    }
                }
            }
        }

        if (GameUtils.soundEnabled) {
            Log.d("checkCardToPickClose", " -------------------------------------------- ");
            Log.d("checkCardToPickClose", "isCheckBottom: " + isCheckBottom);
            Log.d("checkCardToPickClose", "isCheckTop: " + isCheckTop);
        }

        // Second pass, per seat: a seat that cannot play gets its deck armed, while a seat that
        // can play has its marker hidden and its deck disarmed. This undoes a half-completed
        // request once a move is available again.
        if (!isCheckBottom) {
            if (bottomDeckBunch.size() > 0 && (bottomHand.size() == 5 || (bottomHand.size() != 5 && bottomStock.size() == 0))) {
                bottomDeckBunch.get(bottomDeckBunch.size() - 1).setOnClickListener(bottomDeckClickListener);
                bottomDeckBunch.get(bottomDeckBunch.size() - 1).bringToFront();
                bottomDeckBunch.get(bottomDeckBunch.size() - 1).setEnabled(true);
            }
        } else {
            findViewById(R.id.ivHandLeft).setVisibility(View.GONE);

            if (bottomDeckBunch.size() > 0)
                bottomDeckBunch.get(bottomDeckBunch.size() - 1).setOnClickListener(null);
        }

        if (!isCheckTop) {
            if (topDeckBunch.size() > 0) {
                if (gameType == IdRanges.fiveId) {
                    if (topHand.size() == 5 || (topHand.size() != 5 && topStock.size() == 0)) {
                        topDeckBunch.get(topDeckBunch.size() - 1).setOnClickListener(topDeckClickListener);
                        topDeckBunch.get(topDeckBunch.size() - 1).bringToFront();
                        topDeckBunch.get(topDeckBunch.size() - 1).setEnabled(true);
                    }
                } else {
                    if (topHand.size() == 5 || (topHand.size() != 5 && topStock.size() == 0)) {
                        findViewById(R.id.ivHandRight).setVisibility(View.VISIBLE);
                        findViewById(R.id.ivHandRight).bringToFront();
                    }

                    if (findViewById(R.id.ivHandLeft).getVisibility() == View.VISIBLE && findViewById(R.id.ivHandRight).getVisibility() == View.VISIBLE) {
                        if (gameHandler != null) {
                            gameHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        findViewById(R.id.ivHandLeft).setVisibility(View.GONE);
                                        findViewById(R.id.ivHandRight).setVisibility(View.GONE);
                                        listener.onShow();
                                    }
                                }
                            }, 200);
                        }
                    } else {
                        if (listener != null) {
                            listener.onHide();
                        }
                    }
                }
            }
        } else {
            findViewById(R.id.ivHandRight).setVisibility(View.GONE);

            if (topDeckBunch.size() > 0)
                topDeckBunch.get(topDeckBunch.size() - 1).setOnClickListener(null);
        }
    }

    /**
     * For X, returns the anchor view's X plus each offset from computeCardOffsets. For Y, returns
     * the anchor's Y for every slot. With five cards, an anchor at 450 and a 600 px background,
     * the X values are 250, 350, 450, 550, 650.
     */
    public float[] computeCardPositions(int cardsSize, boolean isPassLandscape, int viewID) {

        float[] positions = new float[cardsSize];

        ArrayList<Float> offsets = computeCardOffsets(cardsSize);

        if (isPassLandscape) {
            for (int i = 0; i < cardsSize; i++) {
                positions[i] = findViewById(viewID).getX() + offsets.get(i);
            }
        } else {
            for (int i = 0; i < cardsSize; i++) {
                positions[i] = findViewById(viewID).getY();
            }
        }

        return positions;
    }

    /**
     * Banner view. Its tag holds a Boolean that is true only while a loaded ad is live. onCreate
     * sets it to false before the first load, so getTag always returns a Boolean afterwards.
     */
    AdView adBanner;

    /**
     * Tears down a live banner and marks it not live, so the next resumeAd loads a new ad instead
     * of resuming.
     */
    public void pauseAd() {
        if (adBanner != null && (Boolean) adBanner.getTag()) {
            adBanner.pause();
            adBanner.setVisibility(View.INVISIBLE);
            adBanner.destroy();
            adBanner.setTag(false);
        }
    }

    /**
     * Without a network, any banner is destroyed and nothing is loaded. With a network, a live
     * banner is resumed and shown, and otherwise a new ad is requested.
     */
    public void resumeAd() {
        if (!GamePreferences.isNetworkConnected(this)) {
            if (adBanner != null) {
                adBanner.destroy();
            }
            return;
        }
        if (adBanner != null && (Boolean) adBanner.getTag()) {
            adBanner.resume();
            adBanner.setVisibility(View.VISIBLE);
        } else {
            loadAd();
        }
    }

    /**
     * Losing window focus, for example when a dialog opens, tears the banner down. Regaining focus
     * resumes it or reloads it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            resumeAd();
        } else {
            pauseAd();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Applies a theme that depends on the API level, then builds the screen. The view sizing,
     * handler creation and first resetGame are deferred 100 ms so the play frame has been
     * measured. The banner, magic coin popup and its animation are set up right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);

        // When the base activity reports that setup should be skipped, nothing of the game is
        // built. onResume makes the same check.
        if (shouldSkipSetup()) {
            return;
        }

        setContentView(R.layout.activity_speed_card_game);

        gameType = getIntent().getIntExtra("GameType", IdRanges.fiveId);
        betValue = getIntent().getLongExtra("betValue", 0);

        if (gameType == IdRanges.fiveId) {
            findViewById(R.id.linBetValue).setVisibility(View.GONE);
            findViewById(R.id.sep).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linBetValue).setVisibility(View.VISIBLE);
            findViewById(R.id.sep).setVisibility(View.VISIBLE);
        }

        // Bet bookkeeping starts from zero for each visit to this screen.
        HomeScreen.pendingWinAmount = 0;

        initPlayerViews();

        setupPlayers();

        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) findViewById(R.id.linBannerAd).getLayoutParams();
        bannerParams.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                applyLayoutSizes();
                layoutViews();
                showBetAmount();
                createHandlers();

                Random random = new Random();
                // The first round is preceded by an interstitial half the time. resetGame runs
                // after it closes, whether or not it was shown.
                boolean showAds = random.nextBoolean();
                if (showAds) {
                    getAdHelper(PlayingSpeed.this).showAd(new EvdaNex.AdCallback() {
                        @Override
                        public void onAdClosed(boolean shown) {
                            super.onAdClosed(shown);
                            resetGame();
                        }
                    });
                } else {
                    resetGame();
                }
            }
        }, 100);

        // The winner frames keep an 80:39 ratio. When scaledWidth(80) is 80, they are 39 px tall
        // with a -12 px bottom margin and a 42 px side margin.
        int newid = scaledWidth(80);

        FrameLayout.LayoutParams paramsLeft = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
        paramsLeft.width = newid;
        paramsLeft.height = newid * 39 / 80;
        paramsLeft.bottomMargin = newid * -12 / 80;
        paramsLeft.rightMargin = newid * 42 / 80;

        FrameLayout.LayoutParams paramsBottom = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
        paramsBottom.width = newid;
        paramsBottom.height = newid * 39 / 80;
        paramsBottom.bottomMargin = newid * -12 / 80;
        paramsBottom.leftMargin = newid * 42 / 80;

        adBanner = findViewById(R.id.adBanner);
        adBanner.setTag(false);
        loadAd();

        // A saved non-zero remaining time is turned into a future moment with
        // GameUtils.getFutureTimeSeconds before the popup is built.
        if (GamePreferences.getPlTomTime() != 0) {
            GamePreferences.setPlTom(GameUtils.getFutureTimeSeconds(GamePreferences.getPlTomTime()));
        }
        magicCoin = new MagicCoinPopup(this, false);
        // Plays the Lottie magic coin animation on the button from bundled assets.
        new AnimationHelper(this, (LottieAnimationView) findViewById(R.id.btnMegicCoin))
                .playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");

    }

    /**
     * Requests a banner ad unless the activity is finishing, purchases are recorded, the network
     * is down or the banner view is absent. The listener marks the banner live on load and then
     * shows or hides it depending on whether the window has focus.
     */
    void loadAd() {
        if (isFinishing() || GamePreferences.isPurchased())
            return;

        if (!GamePreferences.isNetworkConnected(this))
            return;

        if (adBanner == null)
            return;

        AdRequest adRequest = new AdRequest.Builder().build();
        adBanner.loadAd(adRequest);
        adBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adBanner.setTag(false);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adBanner.setTag(true);

                if (hasWindowFocus()) {
                    resumeAd();
                } else {
                    pauseAd();
                }
            }

        });
    }

    /**
     * Removes pending work from all three handlers. They may already be null or replaced by
     * earlier exits or resets.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameHandler != null) {
            gameHandler.pause();
            gameHandler.removeCallbacksAndMessages(null);
        }
        if (timerHandler != null) {
            timerHandler.pause();
            timerHandler.removeCallbacksAndMessages(null);
        }
        if (robotTurnHandler != null) {
            robotTurnHandler.pause();
            robotTurnHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The banner is destroyed whenever the screen is paused, and the magic coin's remaining
     * seconds are saved.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adBanner != null) {
            adBanner.pause();
            adBanner.setVisibility(View.INVISIBLE);
            adBanner.destroy();
            adBanner.setTag(false);
        }
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
    }

    /**
     * Restarts the magic coin countdown that onStop cancelled.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (magicCoin != null) {
            magicCoin.startCountdown();
            if (GameUtils.soundEnabled) {
                Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
            }
        }
    }

    /**
     * Marks the screen resumed, pauses background music and resumes the game handler. It then
     * snaps all hands and piles back into place after 500 ms. On the first resume, createHandlers
     * has not run yet, so this re-arrangement only happens on later resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (shouldSkipSetup()) {
            return;
        }
        isResumed = true;
        SoundManager.getInstance(this).pauseBgMusic();

        if (gameHandler != null) {
            gameHandler.resume();
        }
        if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    arrangeCardsWithAnimation();
                }
            }, 500);
        }
    }

    /**
     * Saves the magic coin's remaining seconds and stops its countdown while the screen is not
     * visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (magicCoin != null)
            magicCoin.cancelCountdown();
    }

}
