package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cards.Card;
import cards.CardPileView;
import cards.CardType;
import cards.PlayerData;
import cards.PointList;
import app.dradefen.FreeJokerDialog;
import app.dradefen.ScorecardDialog;
import app.robot.RobotCardLayout;
import app.util.ActivityHandler;
import app.ui.AdFlow;
import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import app.ui.TableMenuDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.PrefKeys;
import utility.SoundManager;

public class PlayingCanasta extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {

    public static ActivityHandler gameHandler,uiHandler,animHandler,animationScheduler;
    public static int cardWidth, cardHeight;
    public static float cardScale = 0.7f;
    public static String logTag = "__Playing__";
    public static ArrayList<PointList> players;
    public static SparseArray<PlayerData> playerSeats;
    private AdFlow adFlow;

    ScorecardDialog exitDialog;
    MagicCoinPopup activityHelper;
    TableMenuDialog deck;
    FreeJokerDialog cardDealer2;

    public FrameLayout tableLayout,
            framesLayout;
    public TextView deckCountText;
    boolean dealInProgress = false, isRoundFinished = false;
    private boolean goingOutLocked = false;
    public static int playerCount = 4,finalScore=5000;
    public static boolean compactScore;
    ImageView darkOverlay;
    public int currentTurn, bottomMeldCount, bottomMeld, oppTotalPoints, canastaCountB = 0, bottomScore = 0, leftPoints = 0;
    public boolean canMeld = false, isBottomTurn = false, deckOpen;
    private boolean isAnimating = false, canTakePile = true;
    public ArrayList<Card> bottomHand = new ArrayList<>(),
            leftHand = new ArrayList<>(),
            deckCards = new ArrayList<>(),
            rightHand = new ArrayList<>(),
            topHand = new ArrayList<>(),
            discardedCards = new ArrayList<>(),
            meldedCards = new ArrayList<>();

    public ArrayList<CardPileView> ownMelds = new ArrayList<>(), oppMelds = new ArrayList<>();

    public RobotCardLayout layoutHelper;
    int pendingCardIndex = -1; // -1: not started, 0: unselect, 1:select
    boolean hasFocus;
    public int windowLeft;
    long startTime;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        freeMemory();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The remaining magic-coin countdown is saved before the countdown is cancelled, so it can
        // continue from that point later.
        GamePreferences.setMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
        if (activityHelper != null) activityHelper.cancelCountdown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied on every focus gain because the system clears them when
        // dialogs or system bars take focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (hasFocus) {
            hideAdFrame();
        } else {
            hideNativeAd();
        }
    }
    void setCardsEnabled(boolean enabled) {
        for (Card c : bottomHand) {
            c.setEnabled(enabled);
        }
        canTakePile = enabled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isBlocked()) return;
        resumed=true;
        SoundManager.getInstance(this).pauseBgMusic();
        try {
            if (gameHandler != null) gameHandler.resume();
            if (uiHandler != null) uiHandler.resume();
            if (animHandler != null) animHandler.resume();
            if (animationScheduler != null) animationScheduler.resume();

        } catch (Exception e) {
            e.printStackTrace();
        }
        final TextView tvBottomUsercoin = findViewById(R.id.tvBottomUsercoin);
        tvBottomUsercoin.setText(GameUtils.formatCompact(GamePreferences.getCoins()));
        TextView tvJokerCounter = findViewById(R.id.tvJokerCounter);
        final View l = findViewById(R.id.tvJokerCounter);
        if (GamePreferences.getJokerCount() > 0) {
            tvJokerCounter.setText(String.valueOf(GamePreferences.getJokerCount()));
        } else {
            l.setVisibility(View.INVISIBLE);
        }

        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    int centerMchHght = findViewById(R.id.frmCenter).getHeight() - BaseGameActivity.getScaledSize(5);
                    if (GameUtils.soundEnabled)
                        Log.d("CARD_RATIO", "onClick: center patti height --->" + centerMchHght);
                    float bottomCard = cardHeight;
                    if (GameUtils.soundEnabled)
                        Log.d("CARD_RATIO", "onClick: bottomCard orignal height --->" + bottomCard);

                    // cardScale is refitted so a card of height cardHeight fills the centre frame
                    // less 5 scaled px. For example, a centre of 105 and a card of 150 give 0.7.
                    // The UI must be laid out first, which is why this runs from the posted
                    // runnable.
                    float scal = (float) centerMchHght / (float) bottomCard;
                    if (GameUtils.soundEnabled) Log.d("CARD_RATIO", "onClick: final center card scal ratio --->" + scal);
                    cardScale = scal;
                    findViewById(R.id.deckbkg).setScaleX(cardScale);
                    findViewById(R.id.deckbkg).setScaleY(cardScale);

                    findViewById(R.id.ivdeck).setScaleX(cardScale);
                    findViewById(R.id.ivdeck).setScaleY(cardScale);

                    findViewById(R.id.ivopendeck).setScaleX(cardScale);
                    findViewById(R.id.ivopendeck).setScaleY(cardScale);
                }
            }, 0L);

        if (uiHandler != null)
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 700 ms relayout is skipped while dealing, and it only shows overlays if
                    // the dark overlay exists.
                    if (dealInProgress) return;

                    if (darkOverlay != null) {
                        showBlackOverlays();
                        return;
                    }
                    if (deckCards == null || deckCards.isEmpty()) return;
                    // Two-player tables use only seats 0 and 1. Four-player tables also lay out
                    // partner melds on seats 2 and 3 and robot seats 2 and 3.
                    if(playerCount==2) {
                        if (ownMelds.size() > 0) {
                            ownMelds.get(0).layoutTopCards(0, false, true);
                        }
                        if (oppMelds.size() > 0) {
                            oppMelds.get(0).layoutBottomCards(1, false, true, true);
                        }
                        rearrangeCards(false);
                        layoutHelper.rearrangeRobotCards(1, false, false);
                    }else{
                        if (ownMelds.size() > 0) {
                            ownMelds.get(0).layoutTopCards(0, false, true);
                            ownMelds.get(0).layoutTopCards(2, false, true);
                        }
                        if (oppMelds.size() > 0) {
                            oppMelds.get(0).layoutBottomCards(1, false, true, true);
                            oppMelds.get(0).layoutBottomCards(3, false, true, true);
                        }
                        rearrangeCards(false);
                        layoutHelper.rearrangeRobotCards(1, false, false);
                        layoutHelper.rearrangeRobotCards(2, false, false);
                        layoutHelper.rearrangeRobotCards(3, false, false);
                    }
                }
            }, 700);
    }

    public float[] getCardPositions(int count, boolean faceUp) {
        float[] positions = new float[count];
        int[] loc = new int[2];
        View myCardsContainer = findViewById(R.id.mycardcenterbase);
        myCardsContainer.getLocationInWindow(loc);

        ArrayList<Float> offsets = computeCardOffsets(count);

        if (faceUp) {
            for (int i = 0; i < count; i++) {
                float offsetX = offsets.get(i);
                positions[i] = loc[0] + offsetX;
            }
        } else {
            for (int i = 0; i < count; i++) {
                // Face-down positions are all the same, measured from leftPoints, so the cards
                // stack into one pile.
                positions[i] = leftPoints - cardHeight + BaseGameActivity.getScaledSize(4);
            }
        }
        return positions;
    }

    public void sortByRank2(ArrayList<Card> cards) {
        try {
            Collections.sort(cards, new Comparator<Card>() {
                @Override
                public int compare(Card o1, Card o2) {
                    // This sorts by rank in descending order, from highest to lowest.
                    if (o1.getRank() > o2.getRank()) {
                        return -1;
                    } else if (o1.getRank() < o2.getRank()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void rearrangeOpenDeck(ArrayList<Card> list) {
        if (GameUtils.soundEnabled) Log.d(logTag, "OpendeckCard_Rearrange: ");

        int[] loc = new int[]{0, 0};
        View openDeckContainer = findViewById(R.id.ivopendeck);
        openDeckContainer.getLocationInWindow(loc);

        // Scaling happens around the view centre, so the X and Y targets are shifted by half the
        // size the scale removes. The scaled card then lines up with the open-deck slot. For
        // example, width 100 at scale 0.7 shifts by 15.
        float localX = loc[0] - (cardWidth - (cardWidth*cardScale)) / 2f;
        float localY = loc[1] - (cardHeight - (cardHeight*cardScale)) / 2f;

        if (list != null) {
            discardedCards.clear();
            discardedCards.addAll(list);
        }

        for (int i = 0; i < discardedCards.size(); i++) {
            Card card = discardedCards.get(i);
            card.setOnClickListener(cardClickListener);
            card.bringToFront();
            card.setVisibility(View.VISIBLE);

            ObjectAnimator animX = ObjectAnimator.ofFloat(card, View.X, localX);
            ObjectAnimator animY = ObjectAnimator.ofFloat(card, View.Y, localY);
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(200);

            isAnimating = false;

            // A zero-point card or a wild card is turned 90 degrees and moved right by a third of
            // the scaled height so it lies across the pile. Laying such a card also sets deckOpen.
            if (card.getPoint() != 0 && card.getProperty() != CardType.WildCard) {
                animatorSet.playTogether(animX, animY, animScaleX, animScaleY);
            } else {
                ObjectAnimator animWildOffset = ObjectAnimator.ofFloat(card, View.X,
                        localX + (cardHeight * cardScale / 3f));
                deckOpen = true;
                ObjectAnimator animRotation = ObjectAnimator.ofFloat(card, View.ROTATION, 90);
                animatorSet.playTogether(animWildOffset, animY, animScaleX, animScaleY, animRotation);
            }

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    meldedCards.clear();
                }
            });

            animatorSet.start();
        }
    }

    public void endRound() {
        // This guard makes endRound run only once per round, even if it is triggered from more
        // than one path.
        if (isRoundFinished) return;
        boolean hasWinner = true;
        isRoundFinished = true;
        resetSeatTimer(-1);
        updateScores();
        isBottomTurn = false;
        // When the round is locked, the side with more points wins even if it is below finalScore.
        // A tie goes to the bottom side because its check comes first, so the else branch below is
        // never reached.
        if (goingOutLocked) { // Case 1: Locked scenario
            if (bottomMeld >= oppTotalPoints) {
                long baseCoins = startTime;
                // The reward is startTime times playerCount in a two-player game and half of that
                // in a four-player game, where partners share it. For example, 500 gives 1000 with
                // two players and 1000 with four players.
                adjustCoins(0, (playerCount == 2) ? baseCoins * playerCount : baseCoins * playerCount / 2, true);
                GamePreferences.saveScoreAndCheckRecord(GamePreferences.getFloatRecord() + 0.2f);
                String canastaKey = PrefKeys.canastaKey;
                GamePreferences.setIntByKeyOffset(canastaKey, GamePreferences.getIntByKeyOffset(canastaKey) + 1);
                String totalWinText = "+" + GameUtils.formatCompact((playerCount == 2) ? baseCoins * playerCount : baseCoins * playerCount / 2);
                Long n = (playerCount == 2) ? baseCoins * playerCount : (baseCoins * playerCount) / 2;
                playSound(SoundManager.coinSound);
                showFloatingText(totalWinText, n, 0, false);
                // With four players the partner seat 2 also shows the win text; for the opponents
                // the matching seats are 1 and 3.
                if (playerCount == 4) showFloatingText(totalWinText, n, 2, false);
                showGameOver(true, true);
            } else if (oppTotalPoints >= bottomMeld) {
                GamePreferences.saveScoreAndCheckRecord(GamePreferences.getFloatRecord() + 0.1f);
                String totalWinText = "+" + GameUtils.formatCompact((playerCount == 2) ? startTime * playerCount : (startTime * playerCount) / 2);
                Long n = (playerCount == 2) ? startTime * playerCount : (startTime * playerCount) / 2;
                playSound(SoundManager.coinSound);
                if (playerCount == 4) showFloatingText(totalWinText, n, 3, false);
                showFloatingText(totalWinText, n, 1, false);
                showGameOver(true, false);
            } else {
                hasWinner = false;
            }
        } else { // Case 2: Not locked scenario
            // When the round is not locked, the bottom side must reach finalScore and also be
            // level with or ahead of the opponents. If neither side reaches finalScore,
            // showGameOver(false, false) is shown and no win sound plays.
            if (bottomMeld >= finalScore && bottomMeld >= oppTotalPoints) {
                long baseCoins = startTime;
                adjustCoins(0, (playerCount == 2) ? baseCoins * playerCount : baseCoins * playerCount / 2, true);

                GamePreferences.saveScoreAndCheckRecord(GamePreferences.getFloatRecord() + 0.2f);
                String canastaKey = PrefKeys.canastaKey;
                GamePreferences.setIntByKeyOffset(canastaKey, GamePreferences.getIntByKeyOffset(canastaKey) + 1);

                String totalWinText = "+" + GameUtils.formatCompact((playerCount == 2) ? baseCoins * playerCount : baseCoins * playerCount / 2);
                Long n = (playerCount == 2) ? baseCoins * playerCount : (baseCoins * playerCount) / 2;
                playSound(SoundManager.coinSound);
                showFloatingText(totalWinText, n, 0, false);
                if (playerCount == 4) showFloatingText(totalWinText, n, 2, false);
                showGameOver(true, true);
            } else if (oppTotalPoints>= finalScore) {
                GamePreferences.saveScoreAndCheckRecord(GamePreferences.getFloatRecord() + 0.1f);
                String totalWinText = "+" + GameUtils.formatCompact((playerCount == 2) ? startTime * playerCount : (startTime * playerCount) / 2);
                Long n = (playerCount == 2) ? startTime * playerCount : (startTime * playerCount) / 2;
                playSound(SoundManager.coinSound);
                if (playerCount == 4) showFloatingText(totalWinText, n, 3, false);
                showFloatingText(totalWinText, n, 1, false);
                showGameOver(true, false);
            } else {
                showGameOver(false, false);
                hasWinner = false;
            }
        }
        if (hasWinner) playSound(SoundManager.gameWinSound);
    }

    void rearrangeBottom(ArrayList<Card> list) {
        if (list.size() > 0) {
            if (GameUtils.soundEnabled) Log.d(logTag, "RR3Bottom: ");
            placeMeldCards(0, list, null, false);
            for (int i = 0; i < list.size(); i++) {
                Card c = drawFromStock();
                // The bottom hand is kept sorted, so each replacement is inserted at its computed
                // position rather than appended.
                int indexN = insertionIndex(bottomHand, c);
                bottomHand.add(indexN, c);
                // A drawn card worth zero points starts the same step again with only that card:
                // it is melded and replaced in turn, and the recursion repeats until a drawn card
                // has points. The return stops the outer loop, so any remaining replacements from
                // the first list are not drawn.
                if (c.getPoint() == 0) {
                    list.clear();
                    list.add(c);
                    rearrangeBottom(list);
                    return;
                }
            }
        }
    }

    /**
     * This works like rearrangeBottom for seat 1, but replacements are appended because the robot
     * hand is not kept sorted here.
     */
    void rearrangeLeft(ArrayList<Card> list) {
        if (list.size() > 0) {
            if (GameUtils.soundEnabled) Log.d(logTag, "RR3Left: ");
            placeMeldCards(1, list, null, false);
            for (int i = 0; i < list.size(); i++) {
                Card c = drawFromStock();
                leftHand.add(c);
                if (c.getPoint() == 0) {
                    list.clear();
                    list.add(c);
                    rearrangeLeft(list);
                    return;
                }
            }
        }
    }

    /**
     * This works like rearrangeBottom for seat 3, with the same recursion on zero-point draws.
     */
    void rearrangeRight(ArrayList<Card> list) {
        if (list.size() > 0) {
            if (GameUtils.soundEnabled) Log.d(logTag, "RR3Right: ");
            placeMeldCards(3, list, null, false);
            for (int i = 0; i < list.size(); i++) {
                Card c = drawFromStock();
                rightHand.add(c);
                if (c.getPoint() == 0) {
                    list.clear();
                    list.add(c);
                    rearrangeRight(list);
                    return;
                }
            }
        }
    }

    void showScoreCard() {
        if (GameUtils.soundEnabled) Log.d(logTag, "OpenScorCard_From_BtnScroCard: ");
        if (players.size() <= 0) showNotification("ScoreCard Is Not Generated");
        else {
            exitDialog = new ScorecardDialog(this, false, true, false, finalScore,compactScore,players).withCoinListener(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();

                    activityHelper.showImmersive()
                            .setCloseListener(new BaseListener() {
                                @Override
                                public void onUpdate() {
                                    GamePreferences.setMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
                                }
                            })
                            .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                @Override
                                public void onClaim(int noOfCoin, boolean ignored) {
                                    playSound(SoundManager.coinSound);
                                    showFloatingText("+" + GameUtils.formatCompact((long) noOfCoin), (long) noOfCoin, 0, true);
                                    // The magic-coin claim index cycles through 0 to 3 and then
                                    // wraps back to 0.
                                    if (GamePreferences.getMagicCoinClaimIndex() == 3) {
                                        GamePreferences.setMagicCoinClaimIndex(0);
                                    } else {
                                        GamePreferences.setMagicCoinClaimIndex((GamePreferences.getMagicCoinClaimIndex() + 1));
                                    }
                                }
                            });
                }
            }).withCloseListener(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            });
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            // ACTION_DOWN falls through into ACTION_MOVE on purpose, so the first touch both
            // resets the drag mode and hit-tests the card under the finger.
            case MotionEvent.ACTION_DOWN:
                pendingCardIndex = -1;
            case MotionEvent.ACTION_MOVE:
                if (bottomHand == null) return false;

                int[] loc = new int[2];
                getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(loc);
                windowLeft = loc[0];

                // Raw coordinates are screen-based while the window may be offset horizontally, so
                // the content view's left edge is subtracted before comparing with
                // getGlobalVisibleRect.
                int x = (int) event.getRawX() - windowLeft;
                int y = (int) event.getRawY();
                Rect childRect = new Rect();

                // Cards are scanned from the end of the hand backwards because later cards overlap
                // earlier ones, so the topmost card under the finger wins.
                for (int i = bottomHand.size() - 1; i >= 0; i--) {
                    Card card = bottomHand.get(i);
                    // One disabled card stops the scan and the touch is not consumed;
                    // setCardsEnabled always enables or disables the whole hand together.
                    if (!card.isEnabled()) return false;

                    if (card.getGlobalVisibleRect(childRect) && childRect.contains(x, y)) {
                        if (pendingCardIndex == -1) {
                            // The first card touched in a gesture fixes the mode for the whole
                            // drag: an unfiltered card means the drag selects (0), a filtered one
                            // means it unselects (1). Later cards are toggled only if they are in
                            // the same state, so sweeping across the hand never flips a card back.
                            pendingCardIndex = card.getColorFilter() == null ? 0 : 1;
                        }
                        if ((pendingCardIndex == 0 && card.getColorFilter() == null)
                                || (pendingCardIndex == 1 && card.getColorFilter() != null)) {
                            onCardTapped(card);
                        }
                        // Returning true consumes the event once any card is hit, even when its
                        // state did not match the drag mode.
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                pendingCardIndex = -1;
                break;
        }
        return false;
    }

    private String seatName(int seat) {
        // Seats are numbered clockwise from the player: 0 Bottom, 1 Left, 2 Top, 3 Right. Any
        // other value gives the text "null".
        return seat == 0 ? "Bottom" : seat == 1 ? "Left" : seat == 2 ? "Top" : seat == 3 ? "Right" : "null";
    }

    public void DoNothing(View view) {
    }

    // Reverses the seat order: 0<->3, 1<->2
    int oppositeSeat(int seat) {
        switch (seat) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 0;
        }
        // Values outside 0 to 3 map to seat 0.
        return 0;
    }
}
