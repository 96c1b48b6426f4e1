package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import cards2.CenterCardsHistory;
import cards2.PlayerSeat;
import cards2.SlotData;
import cards2.TrickCardView;

import cards.history.HeartsScorecardDialog;
import cards.history.HistoryDialog;

import app.ui.BaseListener;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.IdRanges;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingHearts extends BaseGameActivity implements View.OnClickListener {
    public static ActivityHandler animationCallbacks;
    public static ActivityHandler gameHandler;
    public static ArrayList<SlotData> players = new ArrayList<>();
    public static SparseArray<PlayerSeat> playerViews = null;
    public static int cardHeight;
    public static int cardWidth;
    int passStep = 0;
    float cardScale2 = 1.0f;
    TurnAnimationController indicatorOne;
    TableMenuDialog gameOverDialog;
    FrameLayout naFrame;
    HeartsScorecardDialog scoreboardDialog;
    MagicCoinPopup configHolder;
    MessagePopup leaveDialog;
    RoundDialog cardOrderHelper;
    HistoryDialog exitDialog;
    PulseFadeAnimator bottomWinnerViews;
    PulseFadeAnimator headerLabel;
    PulseFadeAnimator footerLabel;
    PulseFadeAnimator dealLabel;
    private ArrayList<TrickCardView> deck;
    private ImageView brokenSpadesView;
    ImageView dimOverlay;
    boolean isAdEnabled;
    int roundCounter = 0;
    int autoHintCountAlt = 0;
    int cardSpacingX = getScaledWidth(4);
    int cardSpacingY = getScaledHeight(4);
    public ArrayList<CenterCardsHistory> cardStacks = new ArrayList<CenterCardsHistory>();
    boolean gameOver2 = false;
    boolean heartsBroken = false;
    int currentTurn2 = 0;
    int[] handCounts = new int[4];
    int passDirectionKey = 0;
    ArrayList<TrickCardView> handCards;
    ArrayList<TrickCardView> pendingCards = new ArrayList<>();
    Map<Integer, TrickCardView> cardsBySeat = new LinkedHashMap<>();
    boolean trickFlag = false;
    boolean flagOne = false;
    boolean[] playerReady = new boolean[4];
    EvdaNex.NativeAdLoader adLoader;
    int gameType;
    int pendingSeat;
    String logTag = "__PlayingHearts__";
    int currentRound = 1;
    private HelpDialog deckView;
    int currentTurn = 0;
    int lastSeat = 3;
    private Animation fadeOutAnim;

    /**
     * Animates the score increment for the trick winner when point cards are in the trick.
     */
    private void animateTrickPoints(int player) {


        ImageView test = new ImageView(this);
        test.bringToFront();

        FrameLayout topCenterLayout = (FrameLayout) findViewById(R.id.animFrm);
        topCenterLayout.bringToFront();
        int count = 0;
        // Seats are visited in the order returned for the winning seat, so each icon's start delay
        // follows that order.
        ArrayList<Integer> order = getPlayerOrder(player);
        ArrayList<ImageView> myCardsImg = new ArrayList<>();
        for (int seat : order) {

            // Suit 3 marks a heart; each heart adds one point to the winner's running total when
            // its icon lands.
            if (cardsBySeat.get(seat).getSuitInt() == 3) {
                final ImageView heartIcon = new ImageView(this);
                heartIcon.setLayoutParams(new FrameLayout.LayoutParams(getScaledHeight(30), getScaledHeight(30)));
                heartIcon.setImageResource(R.drawable.hearts_set_3);

                int[] iconPos = getThrownCardLocation(seat);
                heartIcon.setX(iconPos[0] + (float) cardWidth / 2.27f);
                heartIcon.setY(iconPos[1] + (float) cardHeight / 1.75f);

                // When the icon comes from another seat, the winner's own card and the winner's
                // first heart icon are raised so they stay on top of incoming icons.
                if (player != seat) {
                    FrameLayout animFrame = (FrameLayout) findViewById(R.id.frmUserCards);
                    animFrame.addView(heartIcon);
                    cardsBySeat.get(player).bringToFront();
                    if (myCardsImg.size() > 0) {
                        if (myCardsImg.get(0) != null) {
                            myCardsImg.get(0).bringToFront();
                        }

                    }
                } else {

                    FrameLayout animFrame = (FrameLayout) findViewById(R.id.frmUserCards);
                    animFrame.addView(heartIcon);
                    cardsBySeat.get(player).bringToFront();
                    // Only icons from the winner's own seat are kept in myCardsImg, so at most its
                    // first entry is ever raised above later icons.
                    myCardsImg.add(heartIcon);
                    heartIcon.bringToFront();
                }

                // scale
                ObjectAnimator sx = ObjectAnimator.ofFloat(heartIcon, View.SCALE_X, 1f, 1.4f, 0.85f);
                sx.setDuration(150);
                sx.start();
                ObjectAnimator sy = ObjectAnimator.ofFloat(heartIcon, View.SCALE_Y, 1f, 1.4f, 0.85f);
                sy.setDuration(150);
                sy.start();

                // fly to the player's value view
                int[] xy = new int[2];
                playerViews.get(player).getValueView().getLocationInWindow(xy);
                ObjectAnimator moveX = ObjectAnimator.ofFloat(heartIcon, View.X, xy[0]);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(heartIcon, View.Y, xy[1]);
                AnimatorSet moveSet = new AnimatorSet();
                moveSet.playTogether(moveX, moveY);
                // Icons leave one after another: the first after 500 ms, the second after 600 ms,
                // the third after 700 ms, each flying for 350 ms.
                moveSet.setStartDelay(count++ * 100 + 500);
                moveSet.setDuration(350);
                moveSet.start();
                // The listener is added after start, which still works because onAnimationEnd
                // fires only once the 500 ms plus delay has passed.
                moveSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (heartIcon.getParent() != null)
                            ((ViewGroup) heartIcon.getParent()).removeView(heartIcon);
                        // handCounts is updated only when each icon lands, so the shown score
                        // climbs step by step instead of jumping to the trick total.
                        handCounts[player]++;
                        playerViews.get(player).getValueView().setText(String.valueOf(handCounts[player]));
                    }
                });
            } else if (cardsBySeat.get(seat).getSuitInt() == 0 && cardsBySeat.get(seat).getRank() == 12) {
                final ImageView heartIcon = new ImageView(this);
                heartIcon.bringToFront();
                heartIcon.setLayoutParams(new FrameLayout.LayoutParams(getScaledHeight(30), getScaledHeight(30)));
                heartIcon.setImageResource(R.drawable.hearts_set_3);

                int[] iconPos = getThrownCardLocation(seat);
                heartIcon.setX(iconPos[0] + (float) cardWidth / 2.27f);
                heartIcon.setY(iconPos[1] + (float) cardHeight / 1.87f);

                if (player != seat) {
                    FrameLayout animFrame = (FrameLayout) findViewById(R.id.frmUserCards);
                    animFrame.addView(heartIcon);
                    cardsBySeat.get(player).bringToFront();
                    if (myCardsImg.size() > 0) {
                        if (myCardsImg.get(0) != null) {
                            myCardsImg.get(0).bringToFront();
                        }

                    }
                } else {

                    FrameLayout animFrame = (FrameLayout) findViewById(R.id.frmUserCards);
                    animFrame.addView(heartIcon);
                    cardsBySeat.get(player).bringToFront();
                    myCardsImg.add(heartIcon);
                    heartIcon.bringToFront();
                }

                // scale
                ObjectAnimator sx = ObjectAnimator.ofFloat(heartIcon, View.SCALE_X, 1f, 1.4f, 0.85f);
                sx.setDuration(150);
                sx.start();
                ObjectAnimator sy = ObjectAnimator.ofFloat(heartIcon, View.SCALE_Y, 1f, 1.4f, 0.85f);
                sy.setDuration(150);
                sy.start();

                // fly to the player's value view
                int[] xy = new int[2];
                playerViews.get(player).getValueView().getLocationInWindow(xy);
                ObjectAnimator moveX = ObjectAnimator.ofFloat(heartIcon, View.X, xy[0]);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(heartIcon, View.Y, xy[1]);
                AnimatorSet moveSet = new AnimatorSet();
                moveSet.playTogether(moveX, moveY);
                moveSet.setStartDelay(count++ * 100 + 500);
                moveSet.setDuration(350);
                moveSet.start();
                moveSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (heartIcon.getParent() != null)
                            ((ViewGroup) heartIcon.getParent()).removeView(heartIcon);
                        handCounts[player] += 13;
                        playerViews.get(player).getValueView().setText(String.valueOf(handCounts[player]));
                    }
                });
            }
        }
    }

    /**
     * Animates one card being thrown into the center for the given seat.
     */
    final void animateThrowCard(final int player, final TrickCardView card) {
        card.clearColorFilters();
        if (player == 0) {
            // The user's card flies to the bottom slot's current position, so the slot views must
            // already be laid out when this runs.
            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, findViewById(R.id.ivUserBottomThrownCenterCard).getX());
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            ObjectAnimator rotation = ObjectAnimator.ofFloat(card, View.ROTATION, 0f);
            // passStep is used as the card's X rotation in the center; repositionCenterCards
            // applies the same value so both stay aligned.
            ObjectAnimator rotationX = ObjectAnimator.ofFloat(card, View.ROTATION_X, passStep);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale2);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale2);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translateX, translateY, rotation, scaleX, scaleY, rotationX);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(150);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    playSound(SoundManager.cardThrowSound);
                    card.setVisibility(View.VISIBLE);
                    // The card leaves the user's hand and enters cardsBySeat as soon as the throw
                    // starts, so the center map already holds it while it is still moving.
                    removeCardByIdentity(card, playerViews.get(0).getHistory());
                    cardsBySeat.put(0, card);
                    if (GameUtils.soundEnabled)
                        Log.d("ChooseWinLogic", "drawCenterFourCard: " + cardsBySeat.toString());
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    if (GameUtils.soundEnabled)
                        Log.d("ChooseWinLogic", "drawCenterFourCard: END");
                    handCards.add(card);
                    card.setTag(card.getParent());
                    dealMyCards(150);
                    highlightWinningCard();
                    afterCardThrown(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // After the user's throw, the trick is resolved if the user is the
                            // last seat to play; otherwise the turn passes to seat 1.
                            if (currentTurn == lastSeat) {
                                resolveTrick();
                            } else {
                                currentTurn = 1;
                                sendTurnMessage2(currentTurn);
                            }
                        }
                    });

                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            card.bringToFront();
            animatorSet.start();
        } else {
            // Opponent cards are shown face down and added to the card frame only if they have no
            // parent yet, so adding them twice cannot fail.
            card.showCardBack();
            card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            if (card.getParent() == null)
                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card);


            ImageView viewToAnim = null;
            if (player == 1) viewToAnim = (ImageView) findViewById(R.id.ivUserLeftThrownCenterCard);
            else if (player == 2)
                viewToAnim = (ImageView) findViewById(R.id.ivUserTopThrownCenterCard);
            else if (player == 3)
                viewToAnim = (ImageView) findViewById(R.id.ivUserRightThrownCenterCard);


            // Opponent throws run through a queued task 100 ms later; if animationCallbacks is
            // null the card is never thrown.
            if (animationCallbacks != null)
                animationCallbacks.postDelayedOrQueue(new ThrowCardTask(this, card, viewToAnim, player, 150), 100);


        }
    }

    private void dealCards() {
        // Cards start at the screen center, with the 0.8 factor centering a card shown at 80
        // percent size.
        int centerX = (int) (GamePreferences.getWidth1280() / 2 - cardWidth * 0.8f / 2);
        int centerY = (int) (GamePreferences.getWidth720() / 2 - cardHeight * 0.8f / 2);

        for (int i = 0; i < deck.size(); i++) {
            FrameLayout.LayoutParams fparam = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            TrickCardView card = deck.get(i);
            card.setX(centerX);
            card.setY(centerY);
            card.setScaleX(0.2f);
            card.setScaleY(0.2f);
            card.setAlpha(0.0F);
            card.showCardBack();
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card, fparam);
        }
        // Cards go round the table one at a time, 13 rounds, each round giving one card to every
        // seat in seat order.
        for (int r = 0; r < 13; r++) {
            if (r == 0) {
                playSound(SoundManager.cardDistributeNewSound);

            }
            for (int p = 0; p < playerViews.size(); p++) {
                dealCard(p, r);
            }
        }
    }


    private void showScoreboard() {
        if (players.size() > 0) {

            // Sounds stay paused while the scoreboard is open and resume through the close action.
            setSoundsPaused(true);
            HeartsScorecardDialog scoreboard;
            {
                scoreboard = new HeartsScorecardDialog(this, players, true, null, pendingSeat, gameType == IdRanges.fifteenId);
                scoreboardDialog = scoreboard.setCloseAction(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        super.onUpdate();
                        setSoundsPaused(false);
                    }
                });
            }

        } else {
            Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dealing waits 300 ms after the reset so the round state is cleared first.
     */
    private void startRound() {
        resetRound();
        isAdEnabled = true;
        if (animationCallbacks != null)
            animationCallbacks.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    dealCards();
                }
            }, 300);


    }

    private void applyTableBackground() {
        if (GamePreferences.getDefaultModeIndex() == GameUtils.selectedMode) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_green);
        } else if (GamePreferences.getDefaultModeIndex() == GameUtils.modeNone) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_pink);
        } else if (GamePreferences.getDefaultModeIndex() == GameUtils.modeThree) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_yellow);
        } else if (GamePreferences.getDefaultModeIndex() == GameUtils.modeTwo) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_blue);
        }

    }


    /**
     * Each card is inserted at its sorted position so the seat's hand stays in order; seats other
     * than 1, 2 and 3 are ignored.
     */
    private void addCardsToHand(ArrayList<TrickCardView> cards, int player) {
        if (player == 3) {
            for (int d = 0; d < cards.size(); d++) {
                int index = indexForInsert(playerViews.get(3).getHistory(), cards.get(d));
                playerViews.get(3).getHistory().add(index, cards.get(d));

            }
        }
        if (player == 1) {
            for (int d = 0; d < cards.size(); d++) {
                int index = indexForInsert(playerViews.get(1).getHistory(), cards.get(d));
                playerViews.get(1).getHistory().add(index, cards.get(d));

            }
        }
        if (player == 2) {
            for (int d = 0; d < cards.size(); d++) {
                int index = indexForInsert(playerViews.get(2).getHistory(), cards.get(d));
                playerViews.get(2).getHistory().add(index, cards.get(d));

            }
        }


    }

    final void resolveTrick() {

        int delay = getTurnDelay();
        trickFlag = false;
        flagOne = false;
        // All four seats are marked ready before the trick is scored.
        for (int t = 0; t < playerReady.length; t++) {
            playerReady[t] = true;
        }

        TrickCardView topCard = null;
        int bestFlag = 0;

        Iterator<Integer> keys = cardsBySeat.keySet().iterator();

        // the highest card of the suit of the first card wins the trick
        while (keys.hasNext()) {
            int key = keys.next();


            // Only cards matching the suit of the first entry in cardsBySeat can beat it;
            // insertion order of the LinkedHashMap is the play order, so the first key iterated is
            // the lead. Off-suit cards are never chosen even if higher, and ties keep the earlier
            // card.
            if ((topCard != null && cardsBySeat.get(key).getRank() > topCard.getRank() && cardsBySeat.get(key).getSuit().contentEquals(topCard.getSuit()))) {
                topCard = cardsBySeat.get(key);
                bestFlag = key;
            } else if (topCard == null) {
                topCard = cardsBySeat.get(key);
                bestFlag = key;
            }
        }

        // The trick's point count is taken before the winner task is queued, so the task and
        // addTrick both receive the same value even if cardsBySeat changes later.
        int count = countHeartPoints();
        if (animationCallbacks != null)
            animationCallbacks.postDelayedOrQueue(new TrickWinnerTask(this, bestFlag, count), delay == 750 ? 0 : 300);


        // Every entry of playerReady was set true just above, so this condition always holds and
        // addTrick is always called.
        if (playerReady[0] || playerReady[3] || playerReady[1] || playerReady[2]) {
            addTrick(bestFlag, cardsBySeat, count);
        }
        // The point-flying animation only runs when the trick holds hearts or the queen of spades,
        // as counted above.
        if (count > 0) {
            animateTrickPoints(bestFlag);
        }
    }

    /**
     * The overlay is made once, added hidden over the card frame, and reused on later calls.
     */
    private ImageView getDimOverlay() {
        ImageView overlay = dimOverlay;
        if (overlay == null) {
            overlay = new ImageView(this);
            FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            overlay.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(overlay, lParam);
            overlay.setVisibility(View.GONE);
            dimOverlay = overlay;
        }
        return overlay;
    }

    private void closeAllDialogs(boolean finishActivity) {
        if (finishActivity) {
            hideTurnIndicators();
        }
        // Each open dialog is closed only while the activity is not finishing, and sounds are
        // resumed after each close.
        if (gameOverDialog != null && gameOverDialog.isShowing() && !this.isFinishing()) {
            gameOverDialog.cancel();
            setSoundsPaused(false);
        }
        if (scoreboardDialog != null && scoreboardDialog.isShowing() && !this.isFinishing()) {
            scoreboardDialog.cancel();
            setSoundsPaused(false);

        }
        if (leaveDialog != null && leaveDialog.isShowing() && !this.isFinishing()) {
            leaveDialog.cancel();
            setSoundsPaused(false);

        }
        if (configHolder != null && configHolder.isShowing() && !this.isFinishing()) {
            configHolder.cancel();
            setSoundsPaused(false);
        }

        if (exitDialog != null && exitDialog.isShowing() && !this.isFinishing()) {
            exitDialog.cancel();
            setSoundsPaused(false);

        }

        if (cardOrderHelper != null) {
            throw null;
        }
        // Any open coin market or profile screens are closed along with the dialogs.
        if (CoinMarket.getInstance() != null)
            CoinMarket.getInstance().finish();

        if (UserProfile.getInstance() != null)
            UserProfile.getInstance().finish();

        if (deckView != null && deckView.isShowing() && !this.isFinishing()) {
            deckView.cancel();
            setSoundsPaused(false);

        }
    }

    /**
     * Returns where card would sit in sorted order if added to cards; the input list is copied, so
     * it is not changed.
     */
    private int indexOfSortedCard(ArrayList<TrickCardView> cards, TrickCardView card) {
        ArrayList<TrickCardView> tempcards = new ArrayList<>();
        tempcards.addAll(cards);
        Collections.sort(tempcards);
        tempcards.add(card);
        Collections.sort(tempcards);
        return tempcards.indexOf(card);
    }


    /**
     * Returns the first card with the given suit and rank, or null if none matches.
     */
    private TrickCardView findCard(ArrayList<TrickCardView> cards, int val, String suit) {
        for (int f = 0; f < cards.size(); f++) {
            if (cards.get(f).getSuit().equals(suit) && cards.get(f).getRank() == val) {
                return cards.get(f);
            }
        }
        return null;
    }

    private void stopAllTimers() {

        bottomWinnerViews.stop();
        headerLabel.stop();
        footerLabel.stop();
        dealLabel.stop();

    }

    private void showHistory() {
        if (cardStacks.size() > 0) {
            exitDialog = new HistoryDialog(this, cardStacks).setDismissCallback(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            });
        } else {
            Toast.makeText(this, "No History Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a turn message for the given seat to the game handler.
     */
    final void sendTurnMessage2(int turn) {
        JSONObject Obj = new JSONObject();
        try {
            Obj.put("si", turn);
            Obj.put("isRepeateTurn", false);
            Message m = new Message();
            m.obj = Obj;
            // Message code 2 with key "si" hands the turn to the given seat; isRepeateTurn false
            // marks it as a new turn.
            m.what = 2;
            gameHandler.sendMessage(m);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void openUserProfile() {
        Intent intent = new Intent(this, UserProfile.class);
        intent.putExtra("isplaying", true);

        startActivity(intent);
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);

    }

    private void showHeartsBrokenAnimation() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound(SoundManager.spadeBrokenSound);
            }
        }, 200);
        // The sound plays 200 ms after the animation starts, and the frame background is cleared
        // after 990 ms.
        brokenSpadesView.bringToFront();
        brokenSpadesView.setVisibility(View.VISIBLE);
        brokenSpadesView.setBackgroundResource(R.drawable.hearts_broken_hs);

        final AnimationDrawable frameAnimation = (AnimationDrawable) brokenSpadesView
                .getBackground();
        // The drawable is reset to its first frame and set to play once before starting.
        frameAnimation.setVisible(false, true);
        frameAnimation.setOneShot(true);
        frameAnimation.start();

        if (animationCallbacks != null)
            animationCallbacks.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    brokenSpadesView.setBackgroundResource(0);
                }
            }, 990);
    }


    /**
     * Snaps every center card to its seat slot with the center scale and rotation, so the layout
     * matches the end of a throw.
     */
    private void repositionCenterCards() {
        Set keySetOne = cardsBySeat.keySet();
        for (Iterator i = keySetOne.iterator(); i.hasNext(); ) {
            int ix = (Integer) i.next();

            if (GameUtils.soundEnabled)
                Log.d(logTag, "drawCenterFourCard:" + ix);
            TrickCardView card = (TrickCardView) cardsBySeat.get(ix);
            card.setScaleX(cardScale2);
            card.setScaleY(cardScale2);
            card.setRotationX(passStep);
            if (ix == 0) {
                card.setX(findViewById(R.id.ivUserBottomThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            } else if (ix == 1) {
                card.setX(findViewById(R.id.ivUserLeftThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserLeftThrownCenterCard).getY());
            } else if (ix == 2) {

                card.setX(findViewById(R.id.ivUserTopThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserTopThrownCenterCard).getY());
            } else if (ix == 3) {

                card.setX(findViewById(R.id.ivUserRightThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserRightThrownCenterCard).getY());
            }
            card.setVisibility(View.VISIBLE);

        }
    }

    private void hideNativeAd() {
        // The ad is refreshed and its frame cleared and hidden only when an ad loader exists.
        if (adLoader != null) {
            adLoader.refreshNativeAd();
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
            naFrame = null;
        }
    }

}
