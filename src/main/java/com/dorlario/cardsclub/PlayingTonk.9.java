package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Property;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import cardtable.Card;
import cardtable.PlayerSeat;
import cardtable.RoundResult;
import app.util.ActivityHandler;
import utility.GamePreferences;
import utility.PulseFadeAnimator;
import utility.SoundManager;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {
    public int playerCount;
    public ActivityHandler handler;
    PulseFadeAnimator bottomPulse;
    PulseFadeAnimator rightPulse;
    PulseFadeAnimator leftPulse;
    public ActivityHandler mainHandler;
    public ImageView cardImageView;
    public ImageView stackImageView;
    public ImageView markerImageView;
    public long startTime;
    public int twoPlayers = 2;
    public int threePlayers = 3;
    public int knockSeat;
    public int auxValue;
    public int auxCount;
    public ArrayList<Card> handCards;
    public boolean stateFlag;
    public boolean rightAutoWin;
    public boolean leftAutoWin;
    public boolean otherAutoWin;
    public int currentTurn;
    public boolean canDiscard;
    public int gameState;
    public RoundResult roundResult;
    int currentDealer;
    boolean isDoubleStake;
    boolean hasAutoWin;
    boolean isFirstRound;
    boolean isLastDeal;
    ArrayList<Card> pileCards;
    boolean isReplay;
    int coinsPerPlayer;
    ArrayList<ImageView> coinViews;
    private boolean discardPending;
    private boolean bottomOpened;
    boolean dealing;
    int nextDealer;
    private boolean bonusAnimating;

    /** Fills the three seat slots in the order that depends on who won or on the dealer. */
    private void arrangeSeats(PlayerSeat[] seats, int dealer, PlayerSeat first, PlayerSeat second, PlayerSeat third) {
        // An auto-win flag takes priority over the dealer. The flags are checked in the order
        // left, right, other, so if more than one is set, only the first one counts.
        if (leftAutoWin) {
            seats[0] = second;
            seats[1] = third;
            seats[2] = first;
        } else if (rightAutoWin) {
            seats[0] = first;
            seats[1] = third;
            seats[2] = second;
        } else if (otherAutoWin) {
            seats[0] = third;
            seats[1] = second;
            seats[2] = first;
        } else if (dealer != 0) {
            if (dealer != 1) {
                if (dealer == 2) {
                    seats[0] = third;
                    seats[1] = first;
                    seats[2] = second;
                }
            } else {
                seats[0] = first;
                seats[1] = second;
                seats[2] = third;
            }
        } else {
            seats[0] = second;
            seats[1] = third;
            seats[2] = first;
        }
    }

    /**
     * Starts one coin animation per coin owned by the given player. Coin views are stored in
     * blocks of coinsPerPlayer per player, so the player's block begins at coinsPerPlayer *
     * player. For example, with 5 coins per player, player 2 uses views 10 to 14. State 5 is set
     * before the first coin moves.
     */
    private void moveCoinsToPlayer(int player) {
        gameState = 5;
        int coinIndex = 0;
        while (true) {
            int count = coinsPerPlayer;
            if (coinIndex >= count) {
                return;
            }
            // The coin index goes with the view, so each coin in the block can be told apart by
            // its position in the sequence.
            animateCoin(coinViews.get(count * player + coinIndex), coinIndex, player);
            coinIndex++;
        }
    }

    /**
     * Flies the label of the given bonus action from the player's profile to the table centre,
     * then continues with the follow-up of that bonus.
     */
    final void animateBonus(int seat, int action) {
        // Touch input is set before the bonus label starts to fly, and bonusAnimating marks that a
        // bonus sequence is running.
        BaseGameActivity.setTouchBlocked(findViewById(com.dorlario.cardsclub.R.id.frmParentLayout), false);
        bonusAnimating = true;
        int[] profileLocation = new int[2];
        int[] centerLocation = new int[2];
        ImageView view;
        int height;
        int width;
        if (1 == action) {
            playSound(SoundManager.autoWinSound);
            GamePreferences.setAutoWinShown(true);
            view = (ImageView) findViewById(com.dorlario.cardsclub.R.id.tvAutoWinAction);
            height = BaseGameActivity.scaledHeight(32);
            // Width follows from the scaled height so the label keeps its 170:32 aspect ratio. For
            // example, a scaled height of 64 gives a width of 340. The other actions use the same
            // rule with their own ratios.
            width = height * 170 / 32;
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else if (2 == action) {
            GamePreferences.setKnockDone(true);
            view = (ImageView) findViewById(com.dorlario.cardsclub.R.id.tvKnockAction);
            height = BaseGameActivity.scaledHeight(42);
            width = height * 155 / 42;
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else if (3 == action) {
            playSound(SoundManager.tonkSound);
            GamePreferences.setTonkDone(true);
            view = (ImageView) findViewById(com.dorlario.cardsclub.R.id.tvTonkAction);
            height = BaseGameActivity.scaledHeight(41);
            width = height * 125 / 41;
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else if (4 == action) {
            view = (ImageView) findViewById(com.dorlario.cardsclub.R.id.tvDoublePayAction);
            height = BaseGameActivity.scaledHeight(33);
            width = height * 220 / 33;
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else if (5 == action) {
            playSound(SoundManager.tonkOutSound);
            GamePreferences.setTonkOutEnabled(true);
            view = (ImageView) findViewById(com.dorlario.cardsclub.R.id.tvTonkOutAction);
            height = BaseGameActivity.scaledHeight(31);
            width = height * 170 / 31;
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            // The other players have to pay double
            if (seat == 0) {
                if (playerCount == threePlayers) {
                    findViewById(com.dorlario.cardsclub.R.id.tvDoublePayLeft).setVisibility(View.VISIBLE);
                    pulseView(findViewById(com.dorlario.cardsclub.R.id.tvDoublePayLeft));
                }
                findViewById(com.dorlario.cardsclub.R.id.tvDoublePayRight).setVisibility(View.VISIBLE);
                pulseView(findViewById(com.dorlario.cardsclub.R.id.tvDoublePayRight));
            } else if (seat == 2) {
                findViewById(com.dorlario.cardsclub.R.id.tvDoublePayBottom).setVisibility(View.VISIBLE);
                pulseView(findViewById(com.dorlario.cardsclub.R.id.tvDoublePayBottom));
                findViewById(com.dorlario.cardsclub.R.id.tvDoublePayRight).setVisibility(View.VISIBLE);
                pulseView(findViewById(com.dorlario.cardsclub.R.id.tvDoublePayRight));
            } else if (seat == 1) {
                if (playerCount == threePlayers) {
                    findViewById(com.dorlario.cardsclub.R.id.tvDoublePayLeft).setVisibility(View.VISIBLE);
                    pulseView(findViewById(com.dorlario.cardsclub.R.id.tvDoublePayLeft));
                }
                findViewById(com.dorlario.cardsclub.R.id.tvDoublePayBottom).setVisibility(View.VISIBLE);
                pulseView(findViewById(com.dorlario.cardsclub.R.id.tvDoublePayBottom));
            }
        } else {
            // An action outside 1..5 leaves no view. The later setVisibility and animator calls
            // rely on the view being present, so callers must pass an action from 1 to 5.
            view = null;
            height = 0;
            width = 0;
        }
        playSound(0);
        findViewById(com.dorlario.cardsclub.R.id.centercoin).getLocationInWindow(centerLocation);
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;
        ObjectAnimator moveY;
        ObjectAnimator moveX;
        // Seat 0 is the bottom profile, seat 1 the right and seat 2 the left. The label starts
        // over the profile, offset by half its own size so it is centred there, and ends just
        // above the centre coin view.
        if (seat == 0) {
            findViewById(com.dorlario.cardsclub.R.id.llUserProfileBottom).getLocationInWindow(profileLocation);
            Property property = View.X;
            float[] xValues = new float[2];
            int startX = profileLocation[0];
            int halfWidth = width / 2;
            // The bottom profile starts further to the right (120 scaled units) than the side
            // profiles (50), but every seat ends at the same centre target.
            xValues[0] = startX - halfWidth + BaseGameActivity.scaledWidth(120);
            xValues[1] = centerLocation[0] - halfWidth + BaseGameActivity.scaledWidth(10);
            moveX = ObjectAnimator.ofFloat(view, property, xValues);
            Property property1 = View.Y;
            float[] yValues = new float[2];
            int startY = profileLocation[1];
            int halfHeight = height / 2;
            yValues[0] = startY - halfHeight + BaseGameActivity.scaledHeight(30);
            yValues[1] = centerLocation[1] - halfHeight - BaseGameActivity.scaledHeight(18);
            moveY = ObjectAnimator.ofFloat(view, property1, yValues);
            scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.2F, 1.0F});
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.2F, 1.0F});
        } else if (seat == 2) {
            findViewById(com.dorlario.cardsclub.R.id.llUserProfileLeft).getLocationInWindow(profileLocation);
            Property property = View.X;
            float[] xValues = new float[2];
            int startX = profileLocation[0];
            int halfWidth = width / 2;
            xValues[0] = startX - halfWidth + BaseGameActivity.scaledWidth(50);
            xValues[1] = centerLocation[0] - halfWidth + BaseGameActivity.scaledWidth(10);
            moveX = ObjectAnimator.ofFloat(view, property, xValues);
            Property property1 = View.Y;
            float[] yValues = new float[2];
            int startY = profileLocation[1];
            int halfHeight = height / 2;
            yValues[0] = startY - halfHeight + BaseGameActivity.scaledHeight(30);
            yValues[1] = centerLocation[1] - halfHeight - BaseGameActivity.scaledHeight(18);
            moveY = ObjectAnimator.ofFloat(view, property1, yValues);
            scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.2F, 1.0F});
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.2F, 1.0F});
        } else if (seat == 1) {
            findViewById(com.dorlario.cardsclub.R.id.llUserProfileRight).getLocationInWindow(profileLocation);
            Property property = View.X;
            float[] xValues = new float[2];
            int startX = profileLocation[0];
            int halfWidth = width / 2;
            xValues[0] = startX - halfWidth + BaseGameActivity.scaledWidth(50);
            xValues[1] = centerLocation[0] - halfWidth + BaseGameActivity.scaledWidth(10);
            moveX = ObjectAnimator.ofFloat(view, property, xValues);
            Property property1 = View.Y;
            float[] yValues = new float[2];
            int startY = profileLocation[1];
            int halfHeight = height / 2;
            yValues[0] = startY - halfHeight + BaseGameActivity.scaledHeight(30);
            yValues[1] = centerLocation[1] - halfHeight - BaseGameActivity.scaledHeight(18);
            moveY = ObjectAnimator.ofFloat(view, property1, yValues);
            scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.2F, 1.0F});
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.2F, 1.0F});
        } else {
            // A seat outside 0..2 leaves all four animators null.
            scaleX = null;
            scaleY = null;
            moveX = null;
            moveY = null;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY, scaleX, scaleY);
        set.setDuration(600L);
        view.setVisibility(View.VISIBLE);
        ImageView bonusView = view;
        // The label sequence is: fly in and grow over 600 ms, pulse to 1.5x over 400 ms, wait 400
        // ms, then shrink to zero over 200 ms and hide. After the shrink starts, the follow-up
        // chosen from the round state runs.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator pulseX = ObjectAnimator.ofFloat(bonusView, View.SCALE_X, new float[]{1.0F, 1.5F, 1.0F});
                ObjectAnimator pulseY = ObjectAnimator.ofFloat(bonusView, View.SCALE_Y, new float[]{1.0F, 1.5F, 1.0F});
                AnimatorSet pulseSet = new AnimatorSet();
                pulseSet.playTogether(pulseX, pulseY);
                pulseSet.setDuration(400L);
                pulseSet.start();
                // The listener is added after start(). The pulse lasts 400 ms, so the end callback
                // is still delivered.
                pulseSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator pulseAnimation) {
                        super.onAnimationEnd(pulseAnimation);
                        ActivityHandler activeHandler = PlayingTonk.this.handler;
                        // With no handler, the sequence stops after the pulse. The label stays
                        // visible, and no follow-up runs.
                        if (activeHandler != null) {
                            activeHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    ObjectAnimator shrinkX = ObjectAnimator.ofFloat(bonusView, View.SCALE_X,
                                            new float[]{1.0F, 0.5F, 0.0F});
                                    ObjectAnimator shrinkY = ObjectAnimator.ofFloat(bonusView, View.SCALE_Y,
                                            new float[]{1.0F, 0.5F, 0.0F});
                                    AnimatorSet shrinkSet = new AnimatorSet();
                                    shrinkSet.playTogether(shrinkX, shrinkY);
                                    shrinkSet.setDuration(200L);
                                    shrinkSet.start();
                                    // Hiding is timed to match the 200 ms shrink, so the view only
                                    // becomes invisible once it has scaled down to zero.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            bonusView.setVisibility(View.INVISIBLE);
                                        }
                                    }, 200L);
                                    // When the double-stake option is disabled, no follow-up runs
                                    // at all, including the auto-win follow-ups below.
                                    if (!GamePreferences.isDoubleStakeDisabled()) {
                                        PlayingTonk tonk = PlayingTonk.this;
                                        if (tonk.isDoubleStake) {
                                            // A double stake takes priority over auto-win. The
                                            // knocking seat is marked to pay double, and the round
                                            // then ends after 2434 ms.
                                            GamePreferences.setKnockDone(false);
                                            PlayingTonk.this.playSound(SoundManager.doublePaySound);
                                            PlayingTonk tonk1 = PlayingTonk.this;
                                            int knockingSeat = tonk1.knockSeat;
                                            if (knockingSeat == 0) {
                                                tonk1.findViewById(com.dorlario.cardsclub.R.id.tvDoublePayBottom)
                                                        .setVisibility(View.VISIBLE);
                                                PlayingTonk tonk2 = PlayingTonk.this;
                                                tonk2.pulseView(tonk2.findViewById(com.dorlario.cardsclub.R.id.tvDoublePayBottom));
                                            } else if (knockingSeat == 2) {
                                                tonk1.findViewById(com.dorlario.cardsclub.R.id.tvDoublePayLeft)
                                                        .setVisibility(View.VISIBLE);
                                                PlayingTonk tonk2 = PlayingTonk.this;
                                                tonk2.pulseView(tonk2.findViewById(com.dorlario.cardsclub.R.id.tvDoublePayLeft));
                                            } else if (knockingSeat == 1) {
                                                tonk1.findViewById(com.dorlario.cardsclub.R.id.tvDoublePayRight)
                                                        .setVisibility(View.VISIBLE);
                                                PlayingTonk tonk2 = PlayingTonk.this;
                                                tonk2.pulseView(tonk2.findViewById(com.dorlario.cardsclub.R.id.tvDoublePayRight));
                                            }
                                            PlayingTonk tonk2 = PlayingTonk.this;
                                            tonk2.endRound(tonk2.roundResult, false, 2434L);
                                        } else if (tonk.hasAutoWin) {
                                            if (tonk.playerCount == tonk.threePlayers) {
                                                // Both branches make the same call, so the player
                                                // count does not change the result here.
                                                tonk.animateAutoWin(1, 1);
                                            } else {
                                                tonk.animateAutoWin(1, 1);
                                            }
                                        } else if (GamePreferences.isAutoWinEnabled()) {
                                            PlayingTonk tonk1 = PlayingTonk.this;
                                            // Each set auto-win flag triggers its own bonus call.
                                            // The left and other flags both use seat 2.
                                            if (tonk1.rightAutoWin) {
                                                tonk1.showBonus(1, 1);
                                            }
                                            PlayingTonk tonk2 = PlayingTonk.this;
                                            if (tonk2.leftAutoWin) {
                                                tonk2.showBonus(2, 1);
                                            }
                                            PlayingTonk tonk3 = PlayingTonk.this;
                                            if (tonk3.otherAutoWin) {
                                                tonk3.showBonus(2, 1);
                                            }
                                        }
                                    }
                                }
                            }, 400L);
                        }
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationStart(Animator animation) {}
        });
        set.start();
    }

    /** Shuffles a new deck and deals it to the players and the stock. */
    private void dealCards() {
        // Game state is 1 while cards are dealt and 2 once dealing finishes. The per-round discard
        // and open flags are cleared before any card moves.
        gameState = 1;
        dealing = true;
        canDiscard = false;
        bottomOpened = false;
        discardPending = false;
        int dealer = nextDealer;
        currentDealer = dealer;
        // The dealer rotates through 0, 1, 2 and wraps back to 0. The rotation runs the same way
        // with two players, so nextDealer can still become 2.
        if (dealer == 2) {
            nextDealer = 0;
        } else {
            nextDealer = dealer + 1;
        }
        // The names are copied into a new list before shuffling, so Card.DECK itself is not
        // reordered. The loop below assumes the deck holds at least 52 names.
        ArrayList names = new ArrayList<>(Arrays.asList(Card.DECK));
        Collections.shuffle(names);
        ArrayList deck = new ArrayList<>();
        for (int cardIndex = 0; cardIndex < 52; cardIndex++) {
            Card card = new Card(this);
            card.init((String) names.get(cardIndex), getCardSize()[1], getCardSize()[0]);
            deck.add(card);
        }
        ArrayList dealOrder = new ArrayList<>(deck);
        int players = playerCount;
        if (players == twoPlayers) {
            for (int cardIndex = 0; cardIndex < dealOrder.size(); cardIndex++) {
                Card card = (Card) dealOrder.get(cardIndex);
                // With two players, the first 5 cards go to seat 1 and the next 5 to seat 0. The
                // other 42 go to the stock: the last card (index 51) gets target -2, the rest get
                // -1, and only card 10, the first stock card, gets the true flag.
                if (cardIndex < 5) {
                    dealCardTo(card, 1, false);
                } else if (cardIndex < 10) {
                    dealCardTo(card, 0, false);
                } else {
                    dealCardTo(card, cardIndex == 51 ? -2 : -1, cardIndex == 10);
                }
            }
        } else if (players == threePlayers) {
            for (int cardIndex = 0; cardIndex < dealOrder.size(); cardIndex++) {
                Card card = (Card) dealOrder.get(cardIndex);
                // With three players, the first 5 cards go to seat 2, then 5 to seat 0, then 5 to
                // seat 1. The remaining 37 cards go to the stock, with the last one marked -2 and
                // card 15 flagged as the first stock card.
                if (cardIndex < 5) {
                    dealCardTo(card, 2, false);
                } else if (cardIndex < 10) {
                    dealCardTo(card, 0, false);
                } else if (cardIndex < 15) {
                    dealCardTo(card, 1, false);
                } else {
                    dealCardTo(card, cardIndex == 51 ? -2 : -1, cardIndex == 15);
                }
            }
        }
        gameState = 2;
    }

    /**
     * This works like animateBonus but only handles action 1. There is no pulse and no shrink: the
     * label is hidden 500 ms after it arrives, and with three players the bonus for seat 2
     * follows.
     */
    private void animateAutoWin(int seat, int action) {
        bonusAnimating = true;
        int[] profileLocation = new int[2];
        int[] centerLocation = new int[2];
        // When the seat is not 0..2, moveX also stays null, like the other animators.
        ObjectAnimator moveX = null;
        ImageView view;
        int height;
        int width;
        if (1 == action) {
            playSound(SoundManager.autoWinSound);
            GamePreferences.setAutoWinShown(true);
            view = (ImageView) findViewById(com.dorlario.cardsclub.R.id.tvAutoWinAction);
            height = BaseGameActivity.scaledHeight(32);
            width = height * 170 / 32;
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else {
            view = null;
            height = 0;
            width = 0;
        }
        playSound(0);
        findViewById(com.dorlario.cardsclub.R.id.centercoin).getLocationInWindow(centerLocation);
        ObjectAnimator moveY;
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;
        if (seat == 0) {
            findViewById(com.dorlario.cardsclub.R.id.llUserProfileBottom).getLocationInWindow(profileLocation);
            Property property = View.X;
            float[] xValues = new float[2];
            int startX = profileLocation[0];
            int halfWidth = width / 2;
            xValues[0] = startX - halfWidth + BaseGameActivity.scaledWidth(120);
            xValues[1] = centerLocation[0] - halfWidth + BaseGameActivity.scaledWidth(10);
            moveX = ObjectAnimator.ofFloat(view, property, xValues);
            Property property1 = View.Y;
            float[] yValues = new float[2];
            int startY = profileLocation[1];
            int halfHeight = height / 2;
            yValues[0] = startY - halfHeight + BaseGameActivity.scaledHeight(30);
            yValues[1] = centerLocation[1] - halfHeight - BaseGameActivity.scaledHeight(18);
            moveY = ObjectAnimator.ofFloat(view, property1, yValues);
            scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.2F, 1.0F});
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.2F, 1.0F});
        } else if (seat == 2) {
            findViewById(com.dorlario.cardsclub.R.id.llUserProfileLeft).getLocationInWindow(profileLocation);
            Property property = View.X;
            float[] xValues = new float[2];
            int startX = profileLocation[0];
            int halfWidth = width / 2;
            xValues[0] = startX - halfWidth + BaseGameActivity.scaledWidth(50);
            xValues[1] = centerLocation[0] - halfWidth + BaseGameActivity.scaledWidth(10);
            moveX = ObjectAnimator.ofFloat(view, property, xValues);
            Property property1 = View.Y;
            float[] yValues = new float[2];
            int startY = profileLocation[1];
            int halfHeight = height / 2;
            yValues[0] = startY - halfHeight + BaseGameActivity.scaledHeight(30);
            yValues[1] = centerLocation[1] - halfHeight - BaseGameActivity.scaledHeight(18);
            moveY = ObjectAnimator.ofFloat(view, property1, yValues);
            scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.2F, 1.0F});
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.2F, 1.0F});
        } else if (seat == 1) {
            findViewById(com.dorlario.cardsclub.R.id.llUserProfileRight).getLocationInWindow(profileLocation);
            Property property = View.X;
            float[] xValues = new float[2];
            int startX = profileLocation[0];
            int halfWidth = width / 2;
            xValues[0] = startX - halfWidth + BaseGameActivity.scaledWidth(50);
            xValues[1] = centerLocation[0] - halfWidth + BaseGameActivity.scaledWidth(10);
            moveX = ObjectAnimator.ofFloat(view, property, xValues);
            Property property1 = View.Y;
            float[] yValues = new float[2];
            int startY = profileLocation[1];
            int halfHeight = height / 2;
            yValues[0] = startY - halfHeight + BaseGameActivity.scaledHeight(30);
            yValues[1] = centerLocation[1] - halfHeight - BaseGameActivity.scaledHeight(18);
            moveY = ObjectAnimator.ofFloat(view, property1, yValues);
            scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.2F, 1.0F});
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.2F, 1.0F});
        } else {
            moveY = null;
            scaleX = null;
            scaleY = null;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY, scaleX, scaleY);
        set.setDuration(600L);
        // Any action other than 1 leaves the view null, so callers must pass action 1.
        view.setVisibility(View.VISIBLE);
        ImageView bonusView = view;
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ActivityHandler activeHandler = PlayingTonk.this.handler;
                // With no handler, the label is never hidden and no follow-up bonus is shown.
                if (activeHandler != null) {
                    activeHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            bonusView.setVisibility(View.INVISIBLE);
                            PlayingTonk tonk = PlayingTonk.this;
                            if (tonk.playerCount == tonk.threePlayers) {
                                tonk.showBonus(2, 1);
                            }
                        }
                    }, 500L);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationStart(Animator animation) {}
        });
        set.start();
    }

    /**
     * The three seat pulse animators must already exist before this is called, because each one is
     * cancelled directly.
     */
    private void stopPulseAnimators() {
        bottomPulse.cancel();
        rightPulse.cancel();
        leftPulse.cancel();
    }
}
