package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import cards2.PlayerSeat;
import cards2.TrickCardView;

import utility.GameData;
import utility.GamePreferences;
import utility.MyImageView;
import utility.GameEventCallbacks;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingHearts extends BaseGameActivity implements View.OnClickListener {

    public static ActivityHandler animationCallbacks;

    TurnAnimationController indicatorOne, indicatorTwo, indicatorThree, bottomPanel;

    public static float cardScale = .3f;
    public static int cardWidth, cardHeight;
    public static SparseArray<PlayerSeat> playerViews = null;

    private int playerCount = 4;
    float cardScaleFactor;


    int roundIndex = 0, cardSpacingX = scaledWidth(4), cardSpacingY = scaledHeight(4);
    int[] handCounts = new int[4];
    ImageView[] cardSlots = new ImageView[3];

    boolean dealing = false;
    private ArrayList<TrickCardView> deck;

    int passDirectionKey = 0;
    ArrayList<TrickCardView> pendingCards = new ArrayList<>();
    Map<Integer, TrickCardView> cardsBySeat = new LinkedHashMap<>();
    Map<Integer, TrickCardView> cardsByIndex = new LinkedHashMap<>();
    int maxCardsPerRound = 5;
    ArrayList<TrickCardView> cardViews2;

    ArrayList<Integer> selectedIndexes = new ArrayList<>();

    boolean flagOne = false, flagTwo = false;

    /**
     * LOGS
     */
    String logTag = "__PlayingHearts__";
    private ImageView brokenSpadesView;
    cards.history.HeartsScorecardDialog dealCard;


    public static PlayingHearts instance;
    public long animStartTime;

    /* --------------- All game related functions ------------------------------*/
    private void initSeats() {

        indicatorOne = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn0));
        indicatorTwo = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn1));
        indicatorThree = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn2));
        bottomPanel = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn3));

        FrameLayout[] cardLayouts = {
                (FrameLayout) findViewById(R.id.frmContainer0),
                (FrameLayout) findViewById(R.id.frmContainer1),
                (FrameLayout) findViewById(R.id.frmContainer2),
                (FrameLayout) findViewById(R.id.frmContainer3)};

        FrameLayout[] avatarLayouts = {
                (FrameLayout) findViewById(R.id.frmUserBottom),
                (FrameLayout) findViewById(R.id.frmUserLeft),
                (FrameLayout) findViewById(R.id.frmUserTop),
                (FrameLayout) findViewById(R.id.frmUserRight)};

        MyImageView[] avatarImages = {
                (MyImageView) findViewById(R.id.ivUserImage0),
                (MyImageView) findViewById(R.id.ivUserImage1),
                (MyImageView) findViewById(R.id.ivUserImage2),
                (MyImageView) findViewById(R.id.ivUserImage3)};

        ImageView[] frmUserCells = {
                (ImageView) findViewById(R.id.ivUserCell0),
                (ImageView) findViewById(R.id.ivUserCell1),
                (ImageView) findViewById(R.id.ivUserCell2),
                (ImageView) findViewById(R.id.ivUserCell3)};

        LinearLayout[] infoLayouts = {
                (LinearLayout) findViewById(R.id.linTableInfo0),
                (LinearLayout) findViewById(R.id.linTableInfo1),
                (LinearLayout) findViewById(R.id.linTableInfo2),
                (LinearLayout) findViewById(R.id.linTableInfo3)};

        TextView[] infoTitles = {
                (TextView) findViewById(R.id.tvUserName0),
                (TextView) findViewById(R.id.tvUserName1),
                (TextView) findViewById(R.id.tvUserName2),
                (TextView) findViewById(R.id.tvUserName3)};

        ImageView[] infoCoinImages = {
                (ImageView) findViewById(R.id.ivCoinImg0),
                (ImageView) findViewById(R.id.ivCoinImg1),
                (ImageView) findViewById(R.id.ivCoinImg2),
                (ImageView) findViewById(R.id.ivCoinImg3)};

        TextView[] infoCoins = {
                (TextView) findViewById(R.id.tvUserCoin0),
                (TextView) findViewById(R.id.tvUserCoin1),
                (TextView) findViewById(R.id.tvUserCoin2),
                (TextView) findViewById(R.id.tvUserCoin3)};

        LottieAnimationView[] ivTurns = {
                (LottieAnimationView) findViewById(R.id.ivTurn0),
                (LottieAnimationView) findViewById(R.id.ivTurn1),
                (LottieAnimationView) findViewById(R.id.ivTurn2),
                (LottieAnimationView) findViewById(R.id.ivTurn3)};

        TextView[] scoreViews = {
                (TextView) findViewById(R.id.tvUserPoint0),
                (TextView) findViewById(R.id.tvUserPoint1),
                (TextView) findViewById(R.id.tvUserPoint2),
                (TextView) findViewById(R.id.tvUserPoint3)};

        // playerViews is static and must already be non-null; it is cleared so that re-entering
        // this method replaces the seats rather than adding to them.
        playerViews.clear();

        for (int i = 0; i < 4; i++) {
            playerViews.put(i, new PlayerSeat(this, i,
                    cardLayouts[i], avatarLayouts[i], avatarImages[i], frmUserCells[i],
                    ivTurns[i], infoLayouts[i], infoTitles[i], infoCoinImages[i], infoCoins[i], scoreViews[i]));
        }


        // Bots get random, distinct names and avatars
        ArrayList<Integer> cardIndexes = new ArrayList<>();
        // The shuffled indices cover every bot avatar. Indices 1 to 3 of this list are used, so
        // botAvatars and botNames must each hold at least four entries for every seat to get
        // distinct values.
        for (int i = 0; i < GameData.botAvatars.length; i++) cardIndexes.add(i);
        Collections.shuffle(cardIndexes);

        for (int i = 0; i < playerViews.size(); i++) {
            if (i == 0) {
                playerViews.get(i).setChips(GamePreferences.getStoredCoins());
                playerViews.get(i).setTitle(GamePreferences.getLanguageCode());
                playerViews.get(i).setAvatar(GamePreferences.getLanguageName());
            } else {
                // Bot chips are a random multiplier from 25 to 49 times animStartTime. If
                // animStartTime is 0, bots get 0 chips.
                playerViews.get(i).setChips((new Random().nextInt(25) + 25) * animStartTime);
                playerViews.get(i).setTitle(GameData.botNames[cardIndexes.get(i)].toUpperCase());
                playerViews.get(i).setCardRes(GameData.botAvatars[cardIndexes.get(i)]);
            }
        }
    }

    private void showAutoHints() {

        if (GameData.isDebug) Log.d("AUTO_HINT__", "showAutoHints: ");

        timerStopAutoHint();

        // Glow every hinted card that is still in the player's hand
        if (cardViews2.size() > 0) {
            // Nested scan over history and cardViews2, matching by card string. Every matching
            // hand card glows, and duplicate strings would glow more than once.
            for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
                for (int j = 0; j < cardViews2.size(); j++) {
                    if (((TrickCardView) playerViews.get(0).getHistory().get(i)).getCardString().equals(cardViews2.get(j).getCardString())) {
                        cardViews2.get(j).startGlow();
                    }
                }

            }
        }
    }

    private void animateTrickCollection() {

        addCardsToHand(playerViews.get(1).getPending(), 1);
        addCardsToHand(playerViews.get(2).getPending(), 2);
        addCardsToHand(playerViews.get(3).getPending(), 3);

        // When seat 0 has pending cards, it must have at least three, because entries 0 to 2 are
        // indexed directly against the three card slots.
        if (playerViews.get(0).getPending().size() > 0) {
            ((TrickCardView) playerViews.get(0).getPending().get(0)).setX(cardSlots[0].getX() - screenScaledWidth(1));
            ((TrickCardView) playerViews.get(0).getPending().get(0)).setY(cardSlots[0].getY() - screenScaledHeight(2));

            ((TrickCardView) playerViews.get(0).getPending().get(1)).setX(cardSlots[1].getX() - screenScaledWidth(1));
            ((TrickCardView) playerViews.get(0).getPending().get(1)).setY(cardSlots[1].getY() - screenScaledHeight(2));

            ((TrickCardView) playerViews.get(0).getPending().get(2)).setX(cardSlots[2].getX() - screenScaledWidth(1));
            ((TrickCardView) playerViews.get(0).getPending().get(2)).setY(cardSlots[2].getY() - screenScaledHeight(2));
        }


        if (animationCallbacks != null)
            animationCallbacks.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only pass direction key 3 runs the full redistribution. For any other value
                    // the delayed block does nothing after the three addCardsToHand calls.
                    if (passDirectionKey == 3) {
                        for (int i = 0; i < playerViews.get(1).getPending().size(); i++)
                            playerViews.get(1).getHistory().remove(playerViews.get(1).getPending().get(i));
                        for (int i = 0; i < playerViews.get(2).getPending().size(); i++)
                            playerViews.get(2).getHistory().remove(playerViews.get(2).getPending().get(i));

                        animateCardsToTable(500);
                        dealLeftPlayerCards(500);
                        dealRightPlayerCards(300);

                        if (animationCallbacks != null)
                            animationCallbacks.runDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // Move each passed card from seat 3 into its pass slot and flip it face up
                                    for (int j = 0; j < pendingCards.size(); j++) {


                                        // Cards are matched by suit and rank rather than by
                                        // reference, since the pending entries may be separate
                                        // view objects from the ones held in seat 3's history.
                                        for (int k = 0; k < playerViews.get(3).getHistory().size(); k++) {
                                            if (pendingCards.get(j).getSuit().equals(((TrickCardView) playerViews.get(3).getHistory().get(k)).getSuit()) &&
                                                    pendingCards.get(j).getRank() == ((TrickCardView) playerViews.get(3).getHistory().get(k)).getRank()) {


                                                ObjectAnimator moveX = null;
                                                ObjectAnimator moveY = null;

                                                if (j == 0) {
                                                    moveX = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.X, cardSlots[0].getX() + cardSpacingX).setDuration(600);
                                                    moveY = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.Y, cardSlots[0].getY() + cardSpacingY).setDuration(600);
                                                } else if (j == 1) {
                                                    moveX = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.X, cardSlots[1].getX() + cardSpacingX).setDuration(600);
                                                    moveY = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.Y, cardSlots[1].getY() + cardSpacingY).setDuration(600);
                                                } else if (j == 2) {
                                                    moveX = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.X, cardSlots[2].getX() + cardSpacingX).setDuration(600);
                                                    moveY = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.Y, cardSlots[2].getY() + cardSpacingY).setDuration(600);
                                                }


                                                ObjectAnimator rotation = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.ROTATION, ((TrickCardView) playerViews.get(3).getHistory().get(k)).getRotation(), 0f);
                                                ObjectAnimator cardScaleX = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.SCALE_X, cardScale, 1f);
                                                ObjectAnimator cardScaleY = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.SCALE_Y, cardScale, 1f);
                                                AnimatorSet scaleSet = new AnimatorSet();
                                                scaleSet.playTogether(rotation, cardScaleX, cardScaleY);

                                                ObjectAnimator outRotation = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.ROTATION_Y, ((TrickCardView) playerViews.get(3).getHistory().get(k)).getRotationY(), -90f);
                                                ObjectAnimator inRotation = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.ROTATION_Y, 90f, 0f);

                                                AnimatorSet cardAnim = new AnimatorSet();

                                                cardAnim.setDuration(600);
                                                // Each after() call chains onto the builder's
                                                // original animator. The result is outRotation, then
                                                // scaleSet, then moveY, then moveX, then inRotation,
                                                // so the card turns edge-on before it moves and
                                                // turns back once it arrives. setDuration(600)
                                                // overrides each child's own duration.
                                                cardAnim.play(inRotation).after(moveX).after(moveY).after(scaleSet).after(outRotation);
                                                // These are copied into effectively final locals so
                                                // the delayed runnables below can capture the loop
                                                // indices.
                                                int finalK = k;

                                                if (animationCallbacks != null)
                                                    animationCallbacks.runDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ((TrickCardView) playerViews.get(3).getHistory().get(finalK)).showCardFace();
                                                        }
                                                    }, 600);

                                                int finalJ = j;

                                                if (animationCallbacks != null)
                                                    animationCallbacks.runDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            // Only the callback scheduled for the third pass
                                                            // slot, j == 2, removes the passed cards from seat 3
                                                            // and re-lays its hand. If fewer than three cards
                                                            // match, this clean-up never runs.
                                                            if (finalJ == 2) {
                                                                for (int m = 0; m < pendingCards.size(); m++) {
                                                                    for (int n = 0; n < playerViews.get(3).getHistory().size(); n++) {

                                                                        if (pendingCards.get(m).getSuit().equals(((TrickCardView) playerViews.get(3).getHistory().get(n)).getSuit()) &&
                                                                                pendingCards.get(m).getRank() == ((TrickCardView) playerViews.get(3).getHistory().get(n)).getRank()) {


                                                                            // Removes only the first matching card for each
                                                                            // pending card; the break stops scanning once a
                                                                            // match is removed, so later indices are not shifted
                                                                            // mid-search.
                                                                            playerViews.get(3).getHistory().remove(playerViews.get(3).getHistory().get(n));
                                                                            break;
                                                                        }


                                                                    }
                                                                }


                                                                animateCardsToPosition(3, 300);
                                                                dealMyCards(400);
                                                            }
                                                        }
                                                    }, 1500);

                                                cardAnim.start();

                                                // Once a pending card has matched a card in seat 3's
                                                // history, the remaining cards are not checked, so
                                                // each pending card animates at most one card.
                                                break;

                                            }

                                        }

                                    }

                                }
                            }, 100);

                    }
                }
            }, 300);
    }

    private void showBrokenSpades() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound(SoundManager.brokenSound);
            }
        }, 200);
        brokenSpadesView.bringToFront();
        brokenSpadesView.setVisibility(View.VISIBLE);
        brokenSpadesView.setBackgroundResource(R.drawable.spades_broken_hs);
        final AnimationDrawable anim = (AnimationDrawable) brokenSpadesView.getBackground();
        // Resetting visibility with restart set to true rewinds the frame animation, so a one-shot
        // run plays from the first frame each time.
        anim.setVisible(false, true);
        anim.setOneShot(true);
        anim.start();
        if (animationCallbacks != null) {
            animationCallbacks.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clearing the background 990 ms later leaves the view visible but blank;
                    // visibility itself is never reset here.
                    brokenSpadesView.setBackgroundResource(0);
                }
            }, 990);
        }
    }

    private void showThreeCardAnimation() {


        if (GameData.isDebug)
            Log.d(logTag, "ThreeCardAnimation: BLOCK2");

        setThreeCardState(3);

        int i;

        for (i = 0; i < 4; i++) {
            if (i != 0) {
                // Only the three opponent hands are re-sorted and re-laid here; seat 0 is handled
                // by animateHandReveal once the dealt-card animation starts.
                sortBySuitAndRank(playerViews.get(i).getHistory());
                animateSeatCards(i);
            }

            for (int j = 0; j < playerViews.get(i).getHistory().size(); j++) {
                // Cards without a parent are attached to the shared card layer so that every
                // seat's cards animate within the same container.
                if (((TrickCardView) playerViews.get(i).getHistory().get(j)).getParent() == null)
                    ((FrameLayout) findViewById(R.id.frmUserCards)).addView((View) playerViews.get(i).getHistory().get(j), new FrameLayout.LayoutParams(cardWidth, cardHeight));
            }
        }


        if (GameData.isDebug) {
            for (i = 0; i < playerViews.size(); i++) {
                Log.d("STATIC_CARDS", "cards ----- [ " + i + " ] -- " + playerViews.get(i).getHistory().toString());
            }
        }
        animateDealtCards(150, new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                animateHandReveal();
            }
        });
    }

    // Deals the top card of the deck to a seat and animates it into that seat's fan
    private void dealCardToSeat(int seat, int i) {


        logDebug(logTag, "CardDeal: " + deck.size());
        logDebug(logTag, "CardDeal: " + deck.size());
        // Always takes the last card in the deck, so the deck is consumed from its end; calling
        // this with an empty deck throws an index exception.
        final TrickCardView card = deck.get(deck.size() - 1);


        // The card joins the seat's history before the animation begins, so the end listener can
        // compare it against the last and second-to-last entries of that history.
        playerViews.get(seat).addHistory(card);
        deck.remove(card);

        int targetX = 0, targetY = 0;

        int[] loc = new int[2];
        if (seat == 3) {
            findViewById(R.id.ivRightCard7).getLocationInWindow(loc);
            // The side seats are offset horizontally by one and a half card widths from their
            // anchor view: toward the table centre for seat 1 and to the left for seat 3.
            targetX = (int) (loc[0] - cardWidth * 1.5f);
            targetY = loc[1];
        } else if (seat == 1) {
            findViewById(R.id.ivLeftCard7).getLocationInWindow(loc);
            targetX = (int) (loc[0] + cardWidth * 1.5f);
            targetY = loc[1];
        } else if (seat == 2) {
            findViewById(R.id.ivTopCard7).getLocationInWindow(loc);
            targetX = (int) (loc[0] + cardWidth * .15f);
            targetY = (int) (loc[1] + cardHeight * .5f);
        } else if (seat == 0) {
            findViewById(R.id.ivMyCard7).getLocationInWindow(loc);
            targetX = loc[0];
            // The bottom seat's Y is measured from GamePreferences.getWidth720() rather than from
            // the anchor view's window position. For example, with cardHeight 100 the card sits 80
            // px above that value.
            targetY = (int) (GamePreferences.getWidth720() - cardHeight * .8f);
        }

        // Fan positions are always computed for 13 slots, so i must lie between 0 and 12 or the
        // array lookups below fail.
        int totalCards = 13;

        float[] fanX = getFanXPositions(false, totalCards, targetX);
        float[] fanY = getFanYPositions(false, totalCards, targetY, (int) (cardHeight * cardScaleFactor));
        float[] fanRot = getRadians(false, totalCards);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(card, View.ALPHA, 1f); // slowly appears

        ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, fanRot[i]);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, fanX[i]);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, fanY[i]);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScaleFactor);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScaleFactor);

        AnimatorSet cardAnim = new AnimatorSet();
        cardAnim.playTogether(alpha, rotate, moveX, moveY, scaleX, scaleY);

        card.bringToFront();
        card.setVisibility(View.VISIBLE);

        cardAnim.setDuration(500);
        cardAnim.setInterpolator(new LinearInterpolator());
        // Staggers the deal by position in the fan. Index 12 waits 1200 ms and then animates for
        // 500 ms, so a full 13-card fan settles about 1.7 s after the first call.
        cardAnim.setStartDelay((long) (i * 100f));
        cardAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Only the last seat, playerCount - 1, triggers end-of-deal effects. The
                // deal-ending sound fires when the animating card is the second-to-last in that
                // seat's history, which presumes the seat holds at least two cards by the time
                // this listener runs.
                if (seat == playerCount - 1 && card == playerViews.get(seat).getHistory().get(playerViews.get(seat).getHistory().size() - 2)) {
                    SoundManager.getInstance(PlayingHearts.this).onDealEnding();
                }

                // When the last seat's final card lands, the three-card phase starts 250 ms later.
                // If a later deal has already appended to this history, this card is no longer
                // last and the phase never starts.
                if (seat == playerCount - 1 && card == playerViews.get(seat).getHistory().get(playerViews.get(seat).getHistory().size() - 1)) {
                    if (animationCallbacks != null)
                        animationCallbacks.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showThreeCardAnimation();
                            }
                        }, 250);
                }
            }
        });
        cardAnim.start();
    }

    /**
     * Pairs a seat index with a floating-point score; toString exists for debug logging.
     */
    private class SeatScore {
        int seat;
        float score;

        SeatScore(int seat, float score) {
            this.seat = seat;
            this.score = score;
        }

        @Override
        public String toString() {
            return "Seat => " + this.seat + " Score " + this.score;
        }
    }

}
