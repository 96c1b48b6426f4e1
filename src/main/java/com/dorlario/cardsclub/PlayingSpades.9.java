package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Message;
import android.util.Log;
import android.util.Property;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Map;

import app.ui.HelpDialog;
import app.ui.MessagePopup;
import app.game.TrickCardView;
import app.game.UserData;
import app.game.HistoryCenterCards;
import app.scorecard4.HistoryDialog;
import app.scorecard4.ScoreCardSoloDialog;
import app.scorecard4.ScoreCardSpadeTeamDialog;

import utility.GameEventCallbacks;
import utility.GameModes;
import utility.GamePreferences;
import utility.GameSounds;
import utility.GameUtils;
import utility.TextViewOutline;
import utility.TouchSwipeListener;
import utility.TurnAnimationController;

public class PlayingSpades extends BaseGameActivity implements View.OnClickListener {
    public static ActivityHandler delayHandler;
    public static int cardHeight;
    public static int cardWidth;
    public static ActivityHandler gameHandler;
    public static PlayingSpades instance;
    public static SparseArray<UserData> players = new SparseArray<>();
    public static int SEAT_BOTTOM = 0;
    public static int SEAT_LEFT = 1;
    ScoreCardSoloDialog bidBoard;
    ScoreCardSpadeTeamDialog historyDialog;
    int gameMode;
    TouchSwipeListener swipeListener;
    MessagePopup alertDialog;
    private HelpDialog animationManager;
    private ImageView bidSuitImage;
    HistoryDialog animationLayer;
    FrameLayout bidPanel;
    private ImageView centerSpadeView;
    TurnAnimationController good;
    TurnAnimationController badut;
    int bidTurnCount;
    private int currentBidSeatIndex;
    private TextViewOutline[] bidbtn;
    int trickCount;
    private ArrayList<TrickCardView> handCards;
    int bidValue;
    float centerCardScale;
    int centerCardRotationX;
    ArrayList<Integer> bidOrder;
    int bidPhase;
    private int lockTopBid;
    int currentTurn;
    ArrayList<ImageView> cardImages;
    private Map<Integer, TrickCardView> centerCards;
    public ArrayList<HistoryCenterCards> trickHistory;
    private ArrayList<TrickCardView> discardPile2;
    public float[] cardPositions;
    float scaleFactor;
    float baseScale;
    ArrayList<Dialog> openDialogs;
    boolean biddingDone;

    // Moves a played card to the center; other seats flip it face up on the way.
    final void throwCard(int seat, TrickCardView card) {
        card.resetState();
        // The user's own card needs no flip and lands as soon as the animation starts; opponents'
        // cards are posted 100 ms later and flipped while they fly.
        if (seat == 0) {
            updateTurnState(3);
            ObjectAnimator animator = ObjectAnimator.ofFloat(card, View.X,
                    new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getX()});
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(card, View.Y,
                    new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getY()});
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(card, View.ROTATION, new float[]{0.0F});
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(card, View.ROTATION_X, new float[]{centerCardRotationX});
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(card, View.SCALE_X, new float[]{centerCardScale});
            ObjectAnimator animator5 = ObjectAnimator.ofFloat(card, View.SCALE_Y, new float[]{centerCardScale});
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator, animator1, animator2, animator3, animator4, animator5);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(150);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator9) {
                    // The card joins discardPile2 only once it has landed, so a cancelled throw
                    // never reaches the pile.
                    PlayingSpades.this.discardPile2.add(card);
                    PlayingSpades.this.rearrangeUserCards(150);
                    PlayingSpades.this.resetCardHighlights();
                    PlayingSpades.this.showPanelFor(-1);
                    PlayingSpades.this.rearrangeCards(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Four cards in the center closes the trick; this has to run after the
                            // card was put into centerCards in onAnimationStart, or the fourth
                            // card would never finish the trick.
                            if (PlayingSpades.this.centerCards.size() >= 4) {
                                PlayingSpades.this.onTrickComplete();
                            } else {
                                // After the bottom seat the turn always passes to seat 1, so no
                                // wrap-around is needed here.
                                PlayingSpades.this.currentTurn = 1;
                                PlayingSpades.this.sendDelayedMessage(0);
                            }
                        }
                    });
                }

                @Override
                public void onAnimationStart(Animator animator9) {
                    card.setVisibility(View.VISIBLE);
                    PlayingSpades.this.playSound(GameSounds.cardThrowSound);
                    // The card leaves the hand when the animation starts, so hand re-layout and
                    // turn logic never see it in both the hand and the center.
                    PlayingSpades.this.removeCardFromHand(card, PlayingSpades.players.get(seat).getCards());
                    PlayingSpades.this.centerCards.put(seat, card);
                    if (GameUtils.soundEnabled) {
                        Log.d("ChooseWinLogic", "drawCenterFourCard: " + PlayingSpades.this.centerCards.toString());
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            card.bringToFront();
            set.start();
        } else {
            card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            // Opponent cards may not be attached yet; adding a view that already has a parent
            // would throw, hence the check.
            if (card.getParent() == null) {
                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card);
            }
            // Only seats 1 to 3 are expected in this branch; any other seat leaves view null and
            // the getX call below fails.
            ImageView view = null;
            if (seat == 1) {
                view = (ImageView) findViewById(R.id.ivUserLeftThrownCenterCard);
            } else if (seat == 2) {
                view = (ImageView) findViewById(R.id.ivUserTopThrownCenterCard);
            } else if (seat == 3) {
                view = (ImageView) findViewById(R.id.ivUserRightThrownCenterCard);
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(card, View.X, new float[]{view.getX()});
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(card, View.Y, new float[]{view.getY()});
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(card, View.ROTATION, new float[]{0.0F});
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(card, View.ROTATION_X, new float[]{centerCardRotationX});
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(card, View.SCALE_X, new float[]{centerCardScale});
            ObjectAnimator animator5 = ObjectAnimator.ofFloat(card, View.SCALE_Y, new float[]{centerCardScale});
            ObjectAnimator animator6 = ObjectAnimator.ofFloat(card, View.ALPHA, new float[]{1.0F, 1.0F});
            // The flip is split at 90 degrees: the first half turns the back edge-on, the face is
            // swapped in, then the second half turns it back. The top seat flips on X, the side
            // seats on Y.
            ObjectAnimator animator7 = ObjectAnimator.ofFloat(card, seat == 2 ? View.ROTATION_X : View.ROTATION_Y,
                    new float[]{0.0F, -90.0F});
            ObjectAnimator animator8 = ObjectAnimator.ofFloat(card, seat == 2 ? View.ROTATION_X : View.ROTATION_Y,
                    new float[]{90.0F, seat == 2 ? centerCardRotationX : 0.0F});
            // Halfway through the flip the face is shown
            animator7.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator9) {
                    card.showFront();
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationStart(Animator animator) {}
            });
            AnimatorSet set = new AnimatorSet();
            set.play(animator7).before(animator8);
            long l2 = 150;
            // Each half of the flip takes 150 / 2.5 = 60 ms, so the whole flip (120 ms) ends
            // before the 150 ms move does.
            set.setDuration((long) (l2 / 2.5F));
            AnimatorSet set2 = new AnimatorSet();
            set2.playTogether(animator, animator1, animator2, animator4, animator5, animator3, animator6);
            set2.setInterpolator(new LinearInterpolator());
            set2.setDuration(l2);
            ImageView target = view;
            set2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator9) {
                    card.setVisibility(View.VISIBLE);
                    PlayingSpades.this.playSound(GameSounds.cardThrowSound);
                    PlayingSpades.this.removeCardFromHand(card, PlayingSpades.players.get(seat).getCards());
                    PlayingSpades.this.centerCards.put(seat, card);
                    if (GameUtils.soundEnabled) {
                        Log.d("ChooseWinLogic", "drawCenterFourCard: " + PlayingSpades.this.centerCards.toString());
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator9) {
                    PlayingSpades.this.rearrangeOpponentCards(seat, 150);
                    PlayingSpades.this.discardPile2.add(card);
                    // The card is snapped onto the target slot so the resting spot is exact after
                    // the linear move.
                    card.setX(target.getX());
                    card.setY(target.getY());
                    PlayingSpades.this.resetCardHighlights();
                    PlayingSpades.this.showPanelFor(-1);
                    PlayingSpades.this.rearrangeCards(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (PlayingSpades.this.centerCards.size() >= 4) {
                                PlayingSpades.this.onTrickComplete();
                            } else {
                                // Turns go 0, 1, 2, 3 and then wrap back to 0.
                                if (PlayingSpades.this.currentTurn == 3) {
                                    PlayingSpades.this.currentTurn = 0;
                                } else {
                                    PlayingSpades.this.currentTurn++;
                                }
                                PlayingSpades.this.sendDelayedMessage(0);
                            }
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            // With no delayHandler the opponent card is never animated, so the turn does not move
            // on.
            ActivityHandler handler = delayHandler;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both sets start together in one posted run, so the flip and the move
                        // stay in step; bringToFront keeps the new card above cards already in the
                        // center.
                        set2.start();
                        set.start();
                        card.bringToFront();
                    }
                }, 100L);
            }
        }
    }

    // Asks the next seat in bid order for its bid; once all four have bid, play starts.
    final void nextBidTurn() {
        showPanelFor(-1);
        // bidTurnCount indexes bidOrder; it rises by one after each computer bid, and four bids
        // end the round.
        int count = bidTurnCount;
        if (count >= 4) {
            for (int i2 = 0; i2 < players.size(); i2++) {
                // Every seat shows its final bid bubble before play begins.
                showChatBubble(players.get(i2).getStatusText(), 4, i2);
            }
            // The flag is saved before play starts, so the bid phase counts as done from here on.
            GamePreferences.setBidComplete(true);
            biddingDone = true;
            onBiddingFinished();
            sendDelayedMessage(1000);
            return;
        }
        // The seat whose turn it is gets highlighted and is stored, since the callbacks below read
        // currentBidSeatIndex later.
        showPanelFor(currentBidSeatIndex = bidOrder.get(count).intValue());
        animateContainer(currentBidSeatIndex, new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                // Seat 0 is the user and gets a bid UI chosen by gameMode; any other seat bids at
                // once through bidCounterForGameType.
                if (PlayingSpades.this.currentBidSeatIndex == 0) {
                    PlayingSpades spades = PlayingSpades.this;
                    int mode = spades.gameMode;
                    if (mode == GameModes.classic) {
                        spades.showBidBoard(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                ActivityHandler handler = PlayingSpades.delayHandler;
                                if (handler != null) {
                                    // The 350 ms wait lets the bid board show before the panel
                                    // slides in.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // All bid buttons are reset to clickable first, so a
                                            // lock from the last round does not carry over.
                                            TextViewOutline[] outlines = PlayingSpades.this.bidbtn;
                                            int length = outlines.length;
                                            for (int i2 = 0; i2 < length; i2++) {
                                                TextView view = outlines[i2];
                                                view.setBackgroundResource(R.drawable.click_bidbtn);
                                                view.setClickable(true);
                                            }
                                            // A nonzero lockTopBid disables button 13, the top
                                            // bid.
                                            if (PlayingSpades.this.lockTopBid != 0) {
                                                PlayingSpades.this.bidbtn[13]
                                                        .setBackgroundResource(R.drawable.btn_bid_disable);
                                                PlayingSpades.this.bidbtn[13].setClickable(false);
                                            }
                                            PlayingSpades.this.bringCenterAndHandToFront();
                                            PlayingSpades.this.prepareBidScreen();
                                            PlayingSpades.this.updateBidButtons();
                                            PlayingSpades.this.positionBidPanel();
                                            PlayingSpades.this.bidPanel.bringToFront();
                                            PlayingSpades.this.bidPanel.setVisibility(View.VISIBLE);
                                            PlayingSpades spades = PlayingSpades.this;
                                            spades.bidPanel.startAnimation(AnimationUtils.loadAnimation(spades.getApplicationContext(),
                                                    R.anim.in_updownanim));
                                        }
                                    }, 350L);
                                }
                            }
                        });
                    } else if (mode == GameModes.whiz) {
                        spades.showBidBoard(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                PlayingSpades.this.showSpadeCountBid();
                            }
                        });
                    } else if (mode == GameModes.mirror) {
                        spades.bringCenterAndHandToFront();
                        PlayingSpades.this.applyMirrorBid();
                    } else if (mode == GameModes.suicide) {
                        spades.showBidBoard(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                ActivityHandler handler = PlayingSpades.delayHandler;
                                if (handler != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            PlayingSpades.this.bringCenterAndHandToFront();
                                            // This mode offers only buttons 0 and 4 and up;
                                            // buttons 1 to 3 are hidden.
                                            for (int i4 = 1; i4 < 4; i4++) {
                                                PlayingSpades.this.bidbtn[i4].setVisibility(View.GONE);
                                                PlayingSpades.this.bidbtn[i4].setClickable(false);
                                            }
                                            if (PlayingSpades.this.lockTopBid != 0) {
                                                PlayingSpades.this.bidbtn[13]
                                                        .setBackgroundResource(R.drawable.btn_bid_disable);
                                                PlayingSpades.this.bidbtn[13].setClickable(false);
                                            }
                                            // Partner already bid nil: the user may not bid nil too
                                            if (PlayingSpades.players.get(2).isTurnDone() && PlayingSpades.players.get(2).getScore() == 0) {
                                                PlayingSpades.this.bidbtn[0]
                                                        .setBackgroundResource(R.drawable.btn_bid_disable);
                                                PlayingSpades.this.bidbtn[0].setClickable(false);
                                            }
                                            // Partner bid above zero: the user is forced to bid nil
                                            if (PlayingSpades.players.get(2).isTurnDone() && PlayingSpades.players.get(2).getScore() > 0) {
                                                // The user's nil is set here; the OK button sends
                                                // message 8 through gameHandler instead of opening
                                                // the bid panel.
                                                PlayingSpades.players.get(0).setNil(true);
                                                PlayingSpades.players.get(0).getInfoText().setText("0/0");
                                                MessagePopup popup = new MessagePopup(PlayingSpades.this).setTitle("ALTER")
                                                        .setMessage("Your Partner declared bid greater than Zero.So you have to \n declare NIL bid")
                                                        .setButton("OK", new GameEventCallbacks() {
                                                    @Override
                                                    public void onStart() {
                                                        Message message = new Message();
                                                        message.what = 8;
                                                        PlayingSpades.gameHandler.sendOrQueue(message);
                                                    }
                                                });
                                                // The popup is kept in openDialogs with the other
                                                // open dialogs.
                                                PlayingSpades.this.openDialogs.add(popup);
                                            } else {
                                                PlayingSpades.this.updateBidButtons();
                                                PlayingSpades.this.positionBidPanel();
                                                PlayingSpades.this.bidPanel.bringToFront();
                                                PlayingSpades.this.bidPanel.setVisibility(View.VISIBLE);
                                                PlayingSpades.this.prepareBidScreen();
                                                PlayingSpades spades1 = PlayingSpades.this;
                                                spades1.bidPanel.startAnimation(AnimationUtils.loadAnimation(spades1.getApplicationContext(),
                                                        R.anim.in_updownanim));
                                            }
                                        }
                                    }, 350L);
                                }
                            }
                        });
                    }
                } else {
                    UserData player = PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex);
                    PlayingSpades spades = PlayingSpades.this;
                    // The bid is stored in the player's score field; a score of 0 marks a nil bid.
                    player.setScore(spades.bidCounterForGameType(PlayingSpades.players.get(spades.currentBidSeatIndex).getCards(), PlayingSpades.this.currentBidSeatIndex));
                    if (GameUtils.soundEnabled) {
                        Log.d("BIDDER_CARDS",
                                "currentBidseatIndex ---> " + PlayingSpades.this.currentBidSeatIndex + " --- cards --- "
                                + PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getCards() + " -- bid -- "
                                + PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getScore());
                    }
                    // The turn is marked done at once, even though the bubble text is only set 400
                    // ms later; the suicide-mode checks on seat 2 read this flag.
                    PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).setTurnDone(true);
                    if (PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getScore() == 0) {
                        PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).setNil(true);
                    }
                    ActivityHandler handler = PlayingSpades.delayHandler;
                    if (handler != null) {
                        // The bubble comes up at 400 ms and the next bid at 700 ms, so each
                        // computer bid shows for 300 ms before the next seat is asked.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PlayingSpades spades = PlayingSpades.this;
                                spades.showChatBubble(PlayingSpades.players.get(spades.currentBidSeatIndex).getStatusText(), 0, PlayingSpades.this.currentBidSeatIndex);
                                if (PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).isNil()) {
                                    PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getStatusText()
                                            .setText(PlayingSpades.this.getString(R.string.ibidnilText));
                                } else {
                                    PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getStatusText()
                                            .setText(PlayingSpades.this.getString(R.string.ibidText)
                                            + " " + PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getScore());
                                }
                                PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getInfoText()
                                        .setText("0/" + PlayingSpades.players.get(PlayingSpades.this.currentBidSeatIndex).getScore());
                            }
                        }, 400L);
                    }
                    ActivityHandler nextHandler = PlayingSpades.delayHandler;
                    if (nextHandler != null) {
                        nextHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The count only rises in this delayed step, so a missing
                                // delayHandler stalls bidding at this seat.
                                PlayingSpades.this.bidTurnCount++;
                                PlayingSpades.this.nextBidTurn();
                            }
                        }, 700L);
                    }
                }
            }
        });
    }

    private void saveTrickHistory(int winnerSeat) {
        HistoryCenterCards history = new HistoryCenterCards();
        // The lead seat is taken as the first key of centerCards; this is only the seat that led
        // if the map keeps insertion order.
        history.setLeadSeat((Integer) centerCards.keySet().iterator().next());
        history.setCenterCards(centerCards);
        history.setWinnerSeat(winnerSeat);
        for (int i3 = 0; i3 < players.size(); i3++) {
            // The trick counts for every seat are saved with the history entry, so each entry
            // holds the totals at that point.
            history.setPlayerTricks(i3, players.get(i3).getTkTo());
        }
        trickHistory.add(history);
    }

    private void dealCards() {
        int[] centerLocation = new int[2];
        centerSpadeView.getLocationInWindow(centerLocation);

        float cardX = centerLocation[0];
        float width = cardWidth;
        float scale = scaleFactor;
        // Cards start centered on the center spade's window spot: for example x 500, width 100 and
        // scale 0.8 give startX = 500 - 40 = 460.
        int startX = (int) (cardX - width * scale / 2.0F);
        int startY = (int) (centerLocation[1] - cardHeight * scale / 2.0F);

        for (int i = 0; i < handCards.size(); i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            TrickCardView card = handCards.get(i);
            card.setX(startX);
            card.setY(startY);
            // Cards start small, hidden and face down, so animateDealCard can grow and fade them
            // in from the center.
            card.setScaleX(0.2F);
            card.setScaleY(0.2F);
            card.setAlpha(0.0F);
            card.showBack();
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card, params);
        }

        // 13 rounds of one card per seat, dealt in seat order; the sound plays once, on the first
        // round.
        for (int deal = 0; deal < 13; deal++) {
            if (deal == 0) {
                playSound(GameSounds.cardDistributeNewSound);
            }
            for (int d = 0; d < players.size(); d++) {
                animateDealCard(d, deal);
            }
        }
    }

    final void animateContainer(int position, GameEventCallbacks callback) {
        // Only seat 0 gets the pulse; for any other seat the callback runs at once with no
        // animation.
        if (position != 0) {
            if (callback != null) {
                callback.onStart();
            }
            return;
        }

        View container = null;
        ArrayList<TrickCardView> cardsCc = new ArrayList<>();
        if (position == 0) {
            container = findViewById(R.id.frmBottomContainer);
            if (players.get(0).getCards().size() > 0) {
                cardsCc.addAll(players.get(0).getCards());
            }
        } else if (position == 1) {
            container = findViewById(R.id.frmLeftContainer);
            if (players.get(1).getCards().size() > 0) {
                cardsCc.addAll(players.get(1).getCards());
            }
        } else if (position == 2) {
            container = findViewById(R.id.frmTopContainer);
            if (players.get(2).getCards().size() > 0) {
                cardsCc.addAll(players.get(2).getCards());
            }
        } else if (position == 3) {
            container = findViewById(R.id.frmRightContainer);
            if (players.get(3).getCards().size() > 0) {
                cardsCc.addAll(players.get(3).getCards());
            }
        }

        // This block never runs, since position is always 0 by this point.
        if (position != 0 && cardsCc.size() > 0) {
            for (int i = 0; i < cardsCc.size(); i++) {
                Object cardX = cardsCc.get(i);
                Property propertyX = View.SCALE_X;
                float[] valuesX = new float[3];
                float scaleX = baseScale;
                valuesX[0] = scaleX;
                valuesX[1] = scaleX + 0.06F;
                valuesX[2] = scaleX;
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(cardX, propertyX, valuesX);
                Object cardY = cardsCc.get(i);
                Property propertyY = View.SCALE_Y;
                float[] valuesY = new float[3];
                float scaleY = baseScale;
                valuesY[0] = scaleY;
                valuesY[1] = 0.06F + scaleY;
                valuesY[2] = scaleY;
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(cardY, propertyY, valuesY);

                AnimatorSet scaleUpDown = new AnimatorSet();
                scaleUpDown.playTogether(animatorX, animatorY);
                scaleUpDown.setInterpolator(new LinearInterpolator());
                scaleUpDown.setDuration(300L);
                scaleUpDown.start();
            }
        }

        // A 300 ms pulse to 1.2 times size and back; the callback waits until it ends, so the bid
        // UI opens after the pulse.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(container, View.SCALE_X, new float[]{1.0F, 1.2F, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(container, View.SCALE_Y, new float[]{1.0F, 1.2F, 1.0F});

        AnimatorSet scaleUpDown = new AnimatorSet();
        scaleUpDown.playTogether(scaleX, scaleY);
        scaleUpDown.setInterpolator(new LinearInterpolator());
        scaleUpDown.setDuration(300L);

        scaleUpDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                GameEventCallbacks listener = callback;
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        scaleUpDown.start();
    }
}
