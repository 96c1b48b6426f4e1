package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.scoring.PlayerPanel;
import app.scoring.ScorecardDataDoublePlay;
import app.scoring.ScorecardDataSoloPlay;
import app.scoring.TrickCardView;
import app.scoring.HistoryCenterCards;

import app.util.ActivityHandler;

import app.ui.AdFlow;
import app.ui.BaseListener;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;

import game.scorecard.BidDialogBase;
import game.scorecard.ScorecardDialog;
import game.scorecard.TeamScorecardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.IdRanges;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingWhist extends BaseGameActivity
        implements View.OnClickListener {

    public static ActivityHandler delayedRunner;
    public static ActivityHandler auxHandler;

    /*Left from first user*/
    public static int leftSeat = 1;
    public static int topSeat = 2;
    /*Right from first user*/
    public static int rightSeat = 3;
    private ImageView centerView;
    TableMenuDialog dialogStack;
    MessagePopup alertDialog;

    private final boolean[] seatPassed = new boolean[]{false, false, false, false};
    final Map<Integer, TrickCardView> centerCardViews = new LinkedHashMap<>();
    private final ArrayList<TrickCardView> allCardViews = new ArrayList<>();
    ArrayList<TrickCardView> bidders = new ArrayList<>();
    public static   HashMap<Integer, PlayerPanel> seatPlayers = new HashMap<>();
    public static ArrayList<ScorecardDataDoublePlay> handHistory = new ArrayList<>();
    public static ArrayList<ScorecardDataSoloPlay> dealtCards = new ArrayList<>();
    private ArrayList<TrickCardView> cardViews;
    public static int bottomSeat, FIRST_TEAM = 0;
    public static int cardHeight;
    public static int cardWidth;


    int gameType, centerCardIndex;


    public long timeoutMillis;
    PulseFadeAnimator bottomEffect;
    PulseFadeAnimator counterLeft;
    PulseFadeAnimator counterTop;
    PulseFadeAnimator bottomSeatPanel;
    TurnAnimationController bottomPlayerHelper;
    TurnAnimationController bottomIndicator;
    BidDialogBase historyScreen;
    MagicCoinPopup exitCallback;
    RoundDialog continueOption;
    private AdFlow gameState;
    private boolean isAnimating = false;
    int cardRotation = 0;
    float scaleCardSize = 1f;
    public ArrayList<HistoryCenterCards> historyEntries = new ArrayList<>();
    private int bottomSequenceOrder, leftSequenceOrder, topSequenceOrder, rightSequenceOrder;
    private ScorecardDialog bidPanel;
    private TeamScorecardDialog bidDialog;
    int currentSeat = 0; //left 1 , mid 2 , right 3
    ArrayList<Dialog> openDialogs = new ArrayList<>();
    private HelpDialog cardDeck2;

    EvdaNex.NativeAdLoader adManager;
    float cardDisplayScale;
    FrameLayout adContainer;
    ImageView overlayImage;
    boolean allowKeepPlaying;
    /**
     * Returns the lowest-ranked card whose suit differs from cardSuit, skipping rank 14. If none
     * qualifies, the search stays at index 0, so the first card is returned even when it is of
     * cardSuit. An empty list makes get(0) throw, which is caught, and a new blank TrickCardView
     * is returned instead of null.
     */
    private TrickCardView findLowestNonTrumpCard(ArrayList<TrickCardView> allCards, String cardSuit) {
        // Starting at 14 together with the rank != 14 test means only ranks below 14 can become
        // the lowest.
        int lowest = 14;
        TrickCardView fallbackCard = new TrickCardView(this);
        int lowestIndex = 0;
        try {
            for (int i = 0; i < allCards.size(); i++) {
                if (!allCards.get(i).getSuit().contentEquals(cardSuit)
                        && allCards.get(i).getRank() != 14
                        && allCards.get(i).getRank() < lowest) {
                    lowest = allCards.get(i).getRank();
                    lowestIndex = i;
                }
            }
            fallbackCard = allCards.get(lowestIndex);
        } catch (IndexOutOfBoundsException e) {

            e.printStackTrace();
        }
        return fallbackCard;
    }

    private void animateCardPlay(int seat, TrickCardView card) {
        card.resetHighlight();
        if (seat == bottomSeat) {
            setTurnState(3);

            ObjectAnimator posX = ObjectAnimator.ofFloat(card, View.X, findViewById(R.id.ivUserBottomThrownCenterCard).getX());
            ObjectAnimator posY = ObjectAnimator.ofFloat(card, View.Y, findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            ObjectAnimator rotateZ = ObjectAnimator.ofFloat(card, View.ROTATION, 0);
            ObjectAnimator rotateX = ObjectAnimator.ofFloat(card, View.ROTATION_X, cardRotation);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, scaleCardSize);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, scaleCardSize);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(posX, posY, rotateZ, rotateX, scaleX, scaleY);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(150);

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    card.setVisibility(View.VISIBLE);
                    playSound(SoundManager.cardThrowSound);//play sound
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // The trick state is changed only when the move animation ends. A card still
                    // in flight therefore does not count toward the four.
                    centerCardViews.put(seat, card);
                    if (GameUtils.soundEnabled) {
                        Log.d("ChooseWinLogic", "centerFourCards: " + centerCardViews.toString());
                    }
                    allCardViews.add(card);
                    bidders.add(card);

                    // The card leaves the player's hand only after it lands, so the hand layout
                    // stays unchanged while it moves.
                    removeCardFromList(card, seatPlayers.get(seat).getCards());

                    animateCardsToHand(150);
                    dimNonWinningCards();
                    checkTrickWinner(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Four cards in the centre complete the trick. Otherwise the turn
                            // passes from the bottom seat to the left seat.
                            if (centerCardViews.size() >= 4) {
                                resolveTrickWinner();

                            } else {
                                currentSeat = leftSeat;
                                sendSequenceMessage(0);
                            }
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            card.bringToFront();
            set.start();

        } else {
            card.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            card.setLayoutParams(layoutParams);

            // The card may already be attached when it is played. Adding it a second time would
            // throw, because a view can have only one parent.
            if (card.getParent() == null) {// Very important to prevent double view exception
                FrameLayout cardLayer = findViewById(R.id.frmUserCards);
                cardLayer.addView(card);
            }
            // Only the left, top and right seats get a target here. Any other seat leaves
            // startView null, and the next lines would throw.
            ImageView startView = null;
            if (seat == leftSeat) {
                startView = findViewById(R.id.ivUserLeftThrownCenterCard);
            } else if (seat == topSeat) {
                startView = findViewById(R.id.ivUserTopThrownCenterCard);
            } else if (seat == rightSeat) {
                startView = findViewById(R.id.ivUserRightThrownCenterCard);
            }

            ObjectAnimator posX = ObjectAnimator.ofFloat(card, View.X, startView.getX());
            ObjectAnimator posY = ObjectAnimator.ofFloat(card, View.Y, startView.getY());
            ObjectAnimator rotateZ = ObjectAnimator.ofFloat(card, View.ROTATION, 0f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, scaleCardSize);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, scaleCardSize);
            ObjectAnimator alphabet = ObjectAnimator.ofFloat(card, View.ALPHA, 1f, 1f);
            ObjectAnimator rotateX = ObjectAnimator.ofFloat(card, View.ROTATION_X, cardRotation);

            // The flip turns the card to -90 degrees, shows its face in the listener, then turns
            // it back from 90. The top seat flips on the X axis and ends at cardRotation, while
            // the side seats flip on the Y axis and end at 0.
            ObjectAnimator rotateY = ObjectAnimator.ofFloat(card, (seat == topSeat) ? View.ROTATION_X : View.ROTATION_Y, 0f, -90f);
            ObjectAnimator rotateYr = ObjectAnimator.ofFloat(card, (seat == topSeat) ? View.ROTATION_X : View.ROTATION_Y, 90f, (seat == topSeat) ? cardRotation : 0f);

            rotateY.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    card.showFront();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });

            final AnimatorSet flipCardsSet = new AnimatorSet();
            flipCardsSet.play(rotateY).before(rotateYr);
            // The flip lasts 150 / 2.5 = 60 ms per half, so it finishes within the 150 ms move.
            flipCardsSet.setDuration((long) (150 / 2.5f));

            final AnimatorSet set = new AnimatorSet();
            set.playTogether(posX, posY, scaleX, scaleY, alphabet, rotateZ, rotateX);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(150);

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeCardFromList(card, seatPlayers.get(seat).getCards());
                    centerCardViews.put(seat, card);
                    if (GameUtils.soundEnabled) {
                        Log.d("ChooseWinLogic", "centerFourCards: " + centerCardViews.toString());
                    }

                    bidders.add(card);
                    animateHand(seat, 150);
                    dimNonWinningCards();
                    checkTrickWinner(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            if (centerCardViews.size() >= 4) {
                                resolveTrickWinner();

                            } else {
                                // Seats run bottom, left (1), top (2), right (3). Right wraps back
                                // to bottomSeat, and the others step up by one.
                                if (currentSeat == rightSeat) {
                                    currentSeat = bottomSeat;
                                } else {
                                    currentSeat++;
                                }
                                sendSequenceMessage(0);
                            }
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });

            // Opponent cards start moving 100 ms after the call. The bottom player's card starts
            // at once.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    set.start();
                    flipCardsSet.start();
                    card.bringToFront();
                    playSound(SoundManager.cardThrowSound);//play sound
                }
            }, 100);
        }
    }

    private void dealInitialCards() {
        int[] position = new int[2];
        centerView.getLocationInWindow(position);
        // The deal starts with the card's scaled centre on the centre view's window location. For
        // example, width 100 and scale 0.8 shift it left by 40 px.
        int centerX = (int) (position[0] - (cardWidth * cardDisplayScale) / 2f);
        int centerY = (int) (position[1] - (cardHeight * cardDisplayScale) / 2f);

        for (int i = 0; i < cardViews.size(); i++) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            TrickCardView item = cardViews.get(i);
            item.setX(centerX);
            item.setY(centerY);
            item.setScaleX(.2f);
            item.setScaleY(.2f);
            item.setAlpha(0);
            item.showBack();
            FrameLayout cardLayer = findViewById(R.id.frmUserCards);
            cardLayer.addView(item, layoutParams);
        }

        // Cards are dealt in 13 rounds of one card per seat, and the deal sound plays only at the
        // start of the first round.
        for (int i = 0; i < 13; i++) {
            if (i == 0)
                playSound(SoundManager.cardDistributeNewSound);
            // Seat indices dealt here run from 0 to seatPlayers.size() - 1.
            for (int j = 0; j < seatPlayers.size(); j++) {
                dealCardToSeat(j, i);
            }
        }
    }

    private void startRound() {
        resetRound();
        loadDeck();
        animateDealerIcon();
    }

    private boolean containsCard(ArrayList<TrickCardView> list, int rank, String suit) {
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING_Whist", "Contains: " + rank + suit);
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSuit().equals(suit) && list.get(i).getRank() == rank) {
                return true;
            }
        }
        return false;
    }

    private void resolveTrickWinner() {

        TrickCardView topCard = null;
        new LinkedHashMap<>().putAll(centerCardViews);
        Iterator itr = centerCardViews.keySet().iterator();
        int winner = 0;
        while (itr.hasNext()) {
            Integer i = (Integer) itr.next();
            // Seats are visited in the order their cards were put in the map, so the first card
            // played sets the led suit. A later card takes the trick when it is the ace (rank 14)
            // of the stored trump code, an ace of the current top card's suit, a higher card of
            // that suit, or the first trump played over a non-trump top card. A card of any other
            // suit never wins.
            if (topCard == null || (centerCardViews.get(i).toString().contentEquals(GamePreferences.getStoredCode() + "-14")) || (centerCardViews.get(i).getRank() == 14 && centerCardViews.get(i).getSuit().contentEquals(topCard.getSuit())) || (centerCardViews.get(i).getRank() > topCard.getRank() && centerCardViews.get(i).getSuit().contentEquals(topCard.getSuit())) || (centerCardViews.get(i).getSuit().contentEquals(GamePreferences.getStoredCode()) && !topCard.getSuit().contentEquals(GamePreferences.getStoredCode()))) {
                topCard = centerCardViews.get(i);
                winner = i;
            }
        }
        // The winner here is a seat key from centerCardViews, so seatPlayers must hold a panel for
        // every seat that played. Otherwise get() returns null.
        seatPlayers.get(winner).setScore(seatPlayers.get(winner).getScore() + 1);
        // The trick winner becomes the current seat, so the next trick is led from there.
        currentSeat = winner;
        saveMoveState(winner, centerCardViews);

        if (delayedRunner != null) {
            delayedRunner.runRunnable(new WhistBidShowRunnable(this, winner, winner), 0);
        }
    }

    private void checkTrickWinner(GameEventCallbacks gameEventCallbacks) {
        int winner = 0;
        TrickCardView firstCard = null, secondCard = null;
        // After this loop firstCard is the first card in play order and secondCard and winner hold
        // the card and seat played last. An empty map leaves both cards null, and the log line or
        // the suit comparison below would then throw.
        for (Integer i : centerCardViews.keySet()) {
            secondCard = centerCardViews.get(i);
            winner = i;
            if (firstCard == null) {
                firstCard = secondCard;
            }
        }

        if (GameUtils.soundEnabled) {
            Log.d("PLAYING_Whist", "chooseWinnerOfHand: LAST" + secondCard.toString() + " : FIRST = " + firstCard.toString());
        }

        // Only a card that breaks suit with trump, after the lead, gets the extra thrown-card
        // animation. Every other play goes straight to the callback.
        if (firstCard != secondCard && (firstCard.getSuitInt() != secondCard.getSuitInt()) && secondCard.getSuit().equals(GamePreferences.getStoredCode())) {
            animateThrownCard(false, winner, gameEventCallbacks);
        } else {
            gameEventCallbacks.onStart();
        }


    }

    /**
     * Each dialog is cancelled only while it is showing and the activity is not finishing. Sound
     * is turned off after each one.
     */
    private void dismissDialogs(boolean unbind) {
        if (unbind) {
            releaseResources();
        }

        if (dialogStack != null && dialogStack.isShowing() && !isFinishing()) {
            dialogStack.cancel();

            setSoundState(false);
        }

        if (bidPanel != null && bidPanel.isShowing() && !isFinishing()) {
            bidPanel.cancel();
            setSoundState(false);
        }

        if (bidDialog != null && bidDialog.isShowing() && !isFinishing()) {
            bidDialog.cancel();
            setSoundState(false);
        }

        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
            alertDialog.cancel();
            setSoundState(false);
        }
        if (exitCallback != null && exitCallback.isShowing() && !isFinishing()) {
            exitCallback.cancel();
            setSoundState(false);
        }

        if (historyScreen != null && historyScreen.isShowing() && !isFinishing()) {
            historyScreen.cancel();
            setSoundState(false);
        }
        // A non-null continueOption makes this method throw a NullPointerException, so the code
        // after it never runs in that case.
        if (continueOption != null) {
            throw null;
        }
        if (CoinMarket.getInstance() != null) {
            CoinMarket.getInstance().finish();
        }
        if (UserProfile.getInstance() != null) {
            UserProfile.getInstance().finish();
        }
        if (cardDeck2 != null && cardDeck2.isShowing() && !isFinishing()) {
            cardDeck2.cancel();
            setSoundState(false);
        }


    }

    private void resetBidDisplay() {

        ((TextView) findViewById(R.id.bidLeftUser)).setText("0");
        ((TextView) findViewById(R.id.bidRightUser)).setText("0");
        ((TextView) findViewById(R.id.bidTopUser)).setText("0");
        ((TextView) findViewById(R.id.bidBottomUser)).setText("0");

        sortCards(seatPlayers.get(bottomSeat).getCards());
        // The first turn message goes out 700 ms after the bids are reset and the hand is sorted.
        // This gives the hand time to settle into place.
        delayedRunner.runRunnable(new Runnable() {
            @Override
            public void run() {
                sendSequenceMessage(0);
            }
        }, 700);
        // The delayed message above is only queued, so this animation runs before the first turn
        // message.
        animateCardsToHand(150);

    }


    /**
     * The field is never assigned here, so every call with a null overlayImage builds a new
     * overlay and adds it to the card layer.
     */
    private ImageView getOverlayView() {
        ImageView overlayView = overlayImage;
        if (overlayView == null) {
            overlayView = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            overlayView.setImageResource(R.color.black60Opacity);

            FrameLayout cardContainer = findViewById(R.id.frmUserCards);
            cardContainer.addView(overlayView, params);
            overlayView.setVisibility(View.GONE);
        }
        return overlayView;
    }

    private void clearCounters() {
        bottomEffect.stopAnimation();
        counterLeft.stopAnimation();
        counterTop.stopAnimation();
        bottomSeatPanel.stopAnimation();

    }

    private void showHistory() {
        if (historyEntries.size() > 0) {
            historyScreen = new BidDialogBase(this, historyEntries).setOnClose(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            });

        } else {
            Toast.makeText(this, "No History Found", Toast.LENGTH_SHORT).show();

        }
    }

    private TrickCardView findCard(ArrayList<TrickCardView> list, int rank, String suit) {
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING_Whist", "GetContainsCard: " + rank + suit);
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSuit().equals(suit) && list.get(i).getRank() == rank) {
                return list.get(i);
            }
        }
        return null;
    }

    private void showNextRoundDialog() {
        setSoundState(true);
        cardDeck2 = new HelpDialog(this, GameUtils.whistKey, false).setOnClose(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                setSoundState(false);

            }
        });
    }

    private void showLeaveDialog() {
        setSoundState(true);
        dialogStack = new TableMenuDialog(this).setOnClose(new GameEventCallbacks() {
            @Override
            public void onStart() {
                setSoundState(false);
            }
        }).setOnTableChange(new GameEventCallbacks() {
            @Override
            public void onStart() {
                setTableBackground();
            }
        }).setOnHelp(new GameEventCallbacks() {

            @Override
            public void onStart() {
                super.onStart();
                showNextRoundDialog();

            }
        }).setOnExit(new GameEventCallbacks() {
            @Override
            public void onStart() {
                // allowKeepPlaying stays false until "keep playing" is chosen in the alert.
                allowKeepPlaying = false;
                alertDialog = new MessagePopup(PlayingWhist.this).setTitle("alert").setMessage(getResources().getString(R.string.txt_leave_desc))
                        .setPositiveButton("keep playing", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                setSoundState(false);
                                allowKeepPlaying = true;
                            }
                        }).setNegativeButton("exit", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                HomeScreen.returnedFromGame = true;
                                // The magic-coin countdown is saved, and then stopped, before the
                                // activity finishes.
                                GamePreferences.saveMagicCoinSeconds(MagicCoinPopup.remainingSeconds);

                                if (exitCallback != null) {
                                    exitCallback.cancelCountdown();
                                }

                                finish();
                                overridePendingTransition(0, R.anim.intoright);
                            }
                        });
                openDialogs.add(alertDialog);
            }
        }).setOnSettings(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
            }
        });
        openDialogs.add(dialogStack);
    }

    /**
     * The parameter p is not used. The message sent is always what = 2 with "si" set to the
     * current seat, and auxHandler must be set or the send throws.
     */
    private void sendSequenceMessage(int p) {
        JSONObject jSONObject = new JSONObject();

        try {
            jSONObject.put("si", currentSeat);
            Message message = new Message();
            message.obj = jSONObject;
            message.what = 2;

            auxHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A twenty-six game shows the solo scorecard built from dealtCards. Every other game type
     * shows the team scorecard from handHistory. A toast is shown when the chosen list is empty.
     */
    private void showScoreboard() {

        if (gameType == IdRanges.twentySixId) {
            if (dealtCards.size() > 0) {
                setSoundState(true);
                bidPanel = new ScorecardDialog(this, true, null, GamePreferences.getCardSizeDefault(), dealtCards).setOnClose(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        super.onUpdate();
                        setSoundState(false);
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();

            }
        } else {
            if (handHistory.size() > 0) {
                setSoundState(true);

                bidDialog = new TeamScorecardDialog(this, true, null, GamePreferences.getDefault7(), handHistory).setOnClose(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        super.onUpdate();
                        setSoundState(false);
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * This runs only when adManager exists. It refreshes the ad, hides and empties the ad frame,
     * and drops the container reference.
     */
    private void hideNativeAd() {
        if (adManager != null) {
            adManager.refreshNativeAd();
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
            adContainer = null;
        }
    }

}
