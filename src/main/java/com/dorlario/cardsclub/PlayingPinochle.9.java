package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import cards3.UserData;
import cards3.TrickCardView;

import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;

public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {

    public static ActivityHandler uiHandler;
    public static ActivityHandler messageHandler;
    public static int cardHeight = 0;
    public static SparseArray<UserData> playerHands = new SparseArray<>();
    public ArrayList<TrickCardView> trickCards;
    int bidTurn;
    long betAmount;
    ArrayList<ImageView> cardViews;
    boolean cardSelectionEnabled;
    Map<Integer, TrickCardView> trickCards2;
    ArrayList<TrickCardView> hiddenCards;
    int bidStage;
    boolean adEnabled;
    TableMenuDialog bidPanel;
    MessagePopup alertDialog;
    private HelpDialog biddingState;
    public boolean autoPlay;
    private final double screenRatio;
    private float cardScale;
    float cardScale2;
    int currentMinBid;
    int currentTrick;
    ArrayList<Dialog> dialogs;
    String trumpSuit;
    private final int maxPlayers;
    boolean dealAnimated;

    /**
     * Converts the degree offsets for count cards into radians, one per card, in the same order.
     */
    public static float[] computeAngles(int count) {
        float[] angles = new float[count];
        ArrayList<Integer> activeList = buildOffsetList(count);
        for (int i = 0; i < count; i++) {
            angles[i] = (float) Math.toRadians(activeList.get(i));
        }
        return angles;
    }

    private void loadData() {
        setHandlersActive(true);
        // Input is paused while the help dialog is open and restored from its close callback.
        biddingState = new HelpDialog(this, GameUtils.pinochleGame, false).setCloseListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                setHandlersActive(false);

            }
        });
    }

    private void initPlayerInfo() {
        // Seat 0 is the local player; this expects initPlayers to have filled all seats first.
        playerHands.get(0)
                .setName(GamePreferences.getLanguageCode());
        playerHands.get(0).updateCoin(GamePreferences.getCoins());
        playerHands.get(0).setAvatarUrl(GamePreferences.getLanguageName());
        int handsCount = playerHands.size();
        for (int handNo = 1; handNo < handsCount; handNo++) {
            // One index selects a name, an avatar image and an avatar index, which keeps those
            // three consistent for each opponent.
            int picture = drawRandomIndex();
            // Each opponent receives 25 to 49 times the bet amount in coins, so with a bet of 100
            // a seat gets between 2500 and 4900.
            playerHands.get(handNo).updateCoin((new Random().nextInt(25) + 25) * betAmount);
            playerHands.get(handNo).setName(GameUtils.playerNames[picture]);
            playerHands.get(handNo).setAvatarResource(GameUtils.cardImageIds[picture]);
            playerHands.get(handNo).setAvatarIndex(picture);
        }
    }

    /**
     * The current trick index is posted to the message handler as what = 2 under key "si", queued
     * through the UI handler with no delay.
     */
    final void sendStateUpdate() {
        uiHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("si", currentTrick);
                    Message message = new Message();
                    message.obj = object;
                    message.what = 2;
                    messageHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    private void confirmExit() {
        // The handlers are paused while the table menu is shown. Each way out of it must call
        // setHandlersActive(false) to resume them.
        setHandlersActive(true);
        bidPanel = new TableMenuDialog(PlayingPinochle.this).setCloseAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                setHandlersActive(false);
            }
        }).setTableChangeAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                applyTableBackground();
            }
        }).setHelpAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                loadData();
            }
        }).setLeaveTableAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                // Ads stay off while the leave prompt is up and are re-enabled only if the player
                // chooses to keep playing.
                adEnabled = false;
                alertDialog = new MessagePopup(PlayingPinochle.this).setTitle("Alert")
                        .setMessage(getResources().getString(R.string.txt_leave_desc))
                        .setOkButton("keep playing", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                setHandlersActive(false);
                                adEnabled = true;
                            }
                        })
                        .setCancelButton("exit", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                HomeScreen.returnFromGame = true;
                                // The remaining bonus timer is saved before resources are released
                                // and the activity finishes.
                                GamePreferences.setRemainingSeconds(MagicCoinPopup.remainingSeconds);
                                releaseResources();
                                finish();
                                overridePendingTransition(0, R.anim.intoright);
                            }
                        });
            }
        }).setRedistributeAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    @SuppressLint("UseSparseArrays")
    private void initPlayers() {
        // Seat numbers 0 to 3 map to bottom, left, top and right. placeCenterCards and the trick
        // maps depend on this order.
        playerHands.put(0, new UserData(this, 0, findViewById(R.id.ivUserBottomPic), findViewById(R.id.tvUserBottomCoinsValue), findViewById(R.id.tvnmBottomUser), (FrameLayout) findViewById(R.id.frmBottomContainer)));
        playerHands.put(1, new UserData(this, 1, findViewById(R.id.ivUserLeftPic), findViewById(R.id.tvUserLeftCoinsValue), findViewById(R.id.tvnmLeftUser), (FrameLayout) findViewById(R.id.frmLeftContainer)));
        playerHands.put(2, new UserData(this, 2, findViewById(R.id.ivUserTopPic), findViewById(R.id.tvUserTopCoinsValue), findViewById(R.id.tvnmTopUser), (FrameLayout) findViewById(R.id.frmTopContainer)));
        playerHands.put(3, new UserData(this, 3, findViewById(R.id.ivUserRightPic), findViewById(R.id.tvUserRightCoinsValue), findViewById(R.id.tvnmRightUser), (FrameLayout) findViewById(R.id.frmRightContainer)));
    }

    final void highlightWinningCard() {
        TrickCardView best = null;
        int winner = 0;
        for (int seat : trickCards2.keySet()) {
            // The first seat seen always becomes the initial best. A later card replaces it if it
            // has a lower rank value and follows the current best's suit, or has a lower rank
            // value and is trump, or is trump while the current best is not. Lower rank values
            // therefore count as stronger, and the result depends on the map's key iteration
            // order.
            if (best == null
                    || (trickCards2.get(seat).getRank() < best.getRank() && trickCards2.get(seat)
                    .getSuit().contentEquals(best.getSuit()))
                    || (trickCards2.get(seat).getRank() < best.getRank() && trickCards2.get(seat)
                    .getSuit().contentEquals(trumpSuit))
                    || (trickCards2.get(seat).getSuit().contentEquals(trumpSuit) && !best.getSuit()
                    .contentEquals(trumpSuit))) {
                best = trickCards2.get(seat);
                winner = seat;
            }
        }
        ArgbEvaluator evaluator = new ArgbEvaluator();
        for (final Integer seat : trickCards2.keySet()) {
            trickCards2.get(seat).resetColors();
            // Only non-winning cards are dimmed; the winner keeps the colors restored by
            // resetColors just above.
            if (seat != winner) {
                // Dim effect for losing cards
                final ValueAnimator anim = new ValueAnimator();
                // The dim animates from the card's current filter color to a semi-transparent
                // black over 100 ms, so a card that is already partly dimmed fades from where it
                // is.
                anim.setIntValues(trickCards2.get(seat).getColoFilterColor(), Color.parseColor("#6E000000"));
                anim.setEvaluator(evaluator);
                anim.setDuration(100);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int color = (Integer) valueAnimator.getAnimatedValue();
                        // The card is looked up again on every frame and skipped if its seat has
                        // been removed from the map while the animation runs.
                        if (trickCards2.get(seat) != null) {
                            trickCards2.get(seat).getTrick_ivCardBase()
                                    .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            trickCards2.get(seat).getTrick_ivCardSuite()
                                    .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            trickCards2.get(seat).getTrick_ivCardSuiteSmall()
                                    .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            trickCards2.get(seat).getTrick_ivFaceCard()
                                    .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            // The reached color is stored on the card so that the next animation
                            // starts from it.
                            trickCards2.get(seat).setColoFilterColor(color);
                            trickCards2.get(seat).setColorFilterText(TrickCardView.HighlightType.Black_Center);
                        }
                    }
                });
                anim.start();
            }
        }
    }

    private void openUserProfile() {
        Intent intent = new Intent(this, UserProfile.class);
        intent.putExtra("isplaying", true);
        startActivity(intent);
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }

    private void showAutoHints() {
        if (GameUtils.soundEnabled) Log.d("AUTO_HINT__", "showAutoHints: ");

        // Any previous hint glow is cleared first, so an empty hidden list leaves no hints
        // showing.
        stopAutoHint();
        // A hand card glows only when its card string matches a hidden card. Duplicate hidden
        // entries each receive their own glow.
        if (hiddenCards.size() > 0) {
            {
                for (int k = 0; k < playerHands.get(0)
                        .getCards().size(); k++)
                    for (int j = 0; j < hiddenCards.size(); j++)
                        if (((TrickCardView) playerHands.get(0).getCards()
                                .get(k)).getCardString()
                                .equals(hiddenCards.get(j).getCardString())) {
                            hiddenCards.get(j).startGlow();
                        }
            }
        }
    }

    private void animateCardsToHand(int animTime) {
        // This call's result is unused and has no effect on the layout.
        playerHands.get(0).getCards().size();
        try {


            int cardCount = playerHands.get(0).getCards().size();

            // 1. Read all positions and offsets
            float[] xPos = computeXPositions(playerHands.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] yOff = computeYOffsets(this, playerHands.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

            // 2. Animate each card
            for (int i = 0; i < cardCount; i++) {
                TrickCardView card = (TrickCardView) playerHands.get(0).getCards().get(i);
                card.resetColors();
                card.setVisibility(View.VISIBLE);
                card.bringToFront();
                // The tag is set to the card key on every layout, so later view lookups can
                // identify the card.
                card.setTag(card.getCardKey());

                // 3. Property animators
                ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, xPos[i]);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, yOff[i]);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1f);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(card, View.ALPHA, 1f);
                ObjectAnimator rotateZ = ObjectAnimator.ofFloat(card, View.ROTATION, 0);

                // 4. Group and configure
                AnimatorSet set = new AnimatorSet();
                set.playTogether(moveX, moveY, rotateZ, scaleX, scaleY, fadeIn);
                set.setInterpolator(new LinearInterpolator());
                set.setDuration(animTime);

                // 5. Launch
                set.start();
            }
            // Trump tinting runs after all animations have started, not after they finish.
            tintTrumpCards();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void placeCenterCards() {
        for (Integer i : trickCards2.keySet()) {
            if (GameUtils.soundEnabled) Log.d("PLAYING__", "drawCenterFourCard:" + i);
            TrickCardView card = trickCards2.get(i);
            card.setScaleX(cardScale2);
            card.setScaleY(cardScale2);
            // The bid stage value is used directly as the X rotation in degrees.
            card.setRotationX(bidStage);
            // Any seat number outside 0 to 3 keeps its previous position but is still made
            // visible.
            if (i == 0) {
                card.setX(findViewById(R.id.ivUserBottomThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            } else if (i == 1) {
                card.setX(findViewById(R.id.ivUserLeftThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserLeftThrownCenterCard).getY());
            } else if (i == 2) {
                card.setX(findViewById(R.id.ivUserTopThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserTopThrownCenterCard).getY());
            } else if (i == 3) {
                card.setX(findViewById(R.id.ivUserRightThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserRightThrownCenterCard).getY());
            }
            card.setVisibility(View.VISIBLE);
        }
    }

    private void animateDeal(int animTime, GameEventCallbacks events) {
        try {
            playerHands.get(0).getCards().size();
            final int cardCount = playerHands.get(0).getCards().size();

            // 1. Read all positions and offsets
            float[] xPos = computeXPositions(playerHands.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] yOff = computeYOffsets(this, playerHands.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

            // 2. Animate each card
            for (int i = 0; i < cardCount; i++) {
                TrickCardView card = (TrickCardView) playerHands.get(0).getCards().get(i);
                card.resetColors();
                card.setVisibility(View.VISIBLE);
                card.showCardBack();
                card.bringToFront();
                card.setTag(card.getCardKey());

                // 3. Property animators
                ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, xPos[i]);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, yOff[i]);
                // Unlike animateCardsToHand, dealt cards grow from 0.7 scale and 0.8 alpha and
                // show their backs, so they appear to arrive face down.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.7f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.7f, 1f);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(card, View.ALPHA, 0.8f, 1f);
                ObjectAnimator rotateZ = ObjectAnimator.ofFloat(card, View.ROTATION, 0);

                // 4. Group and configure
                AnimatorSet set = new AnimatorSet();
                set.playTogether(moveX, moveY, rotateZ, scaleX, scaleY, fadeIn);
                set.setDuration(animTime);

                // 5. Launch
                set.start();

                dealAnimated = true;
                // The interpolator and listener are attached after start(), on a set that is
                // already running.
                set.setInterpolator(new OvershootInterpolator());
                final int cardIndex = i;
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Notify once the last card has landed
                        if (cardIndex == cardCount - 1 && events != null) events.onStart();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
