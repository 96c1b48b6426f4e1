package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.core.CardView;
import app.core.PlayerData;
import core.dialog.CribHelpDialog;
import app.core.rules.KukariImageView;
import app.ui.MagicCoinPopup;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import utility.AnimationEndCallback;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PrefKeys;
import utility.SoundManager;
import utility.TurnAnimationController;

// This file is one section of the PlayingCribbage class. It holds the card, peg and score
// animations for the table, and it calls the members listed below that are declared in other sections:
//   View.OnTouchListener cardTouchListener
//   final int getNextPlayer(int player)
//   final void showCrib(int player)
//   private void showPassCribDialog(AnimationEndCallback callback)
//   public float[] getCardXPositions(int count, boolean centered, int spacing, ImageView view)
public class PlayingCribbage extends BaseGameActivity implements View.OnClickListener {
    //use for display log
    static String logTag = "PlayingActivity__";
    public static int bottomPlayer;
    public static int topPlayer = 1;
    TableMenuDialog gameOverDialog2;
    private boolean busy = false;
    //Player model class
    HashMap<Integer, PlayerData> players = new HashMap<>();
    private int scaleUnit;

    long animDelay = 100;

    CribHelpDialog cribbageEngine;
    ArrayList<CardView> handCards = new ArrayList<>();
    ArrayList<CardView> playedCards = new ArrayList<>();
    int cardPoints = 0;
    float cardScale = 0.8f;

    boolean dealDone = false;


    int cardWidth, cardHeight, boardWidth;
    ArrayList<String> cardNames = new ArrayList<>(Arrays.asList(CardView.cardNames));
    float baseScale = 1.29f, bounceBase = 0.3f;
    TurnAnimationController bottomIndicator, bottomBarView;
    MagicCoinPopup gameController;
    int cribOwner = -1;
    int cardsPerHand = 3;

    ArrayList<CardView> cribCards3 = new ArrayList<>();
    ActivityHandler delayedRunner = null;

    LottieAnimationView celebrationAnimation;


    ImageView overlayView;
    ImageView cardArrangeImage;
    ActivityHandler cleanupHandler;


    private void arrangeHandCards(boolean fromOut) {
        // Cards are centred vertically within the 720-unit reference height.
        float y_Cards = (GamePreferences.getWidth720() - cardHeight) / 2;
        float[] xPositions = getCardXPositions(handCards.size(), true, 40, (ImageView) findViewById(R.id.ivCardCenter));
        for (int card = 0; card < handCards.size(); card++) {
            ObjectAnimator posAnim = ObjectAnimator.ofFloat(handCards.get(card), View.X, xPositions[card]);
            ObjectAnimator posAnim2 = ObjectAnimator.ofFloat(handCards.get(card), View.Y, y_Cards);

            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(posAnim, posAnim2);
            animSetXY.setInterpolator(new LinearInterpolator());
            animSetXY.setDuration(200);
            animSetXY.start();


        }
    }

    private void removeTempView() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) overlayView.getParent();

            // The field is cleared only when the view was actually detached. A view that is hidden
            // but has no parent stays referenced.
            if (parent != null) {
                parent.removeView(overlayView);
                overlayView = null;
            }
        }

    }


    private void incrementPlayCount() {
        int numberOfGamePlay = GamePreferences.getIntByKeyOffset(PrefKeys.cribbageKey);
        GamePreferences.setIntByKeyOffset(PrefKeys.cribbageKey, numberOfGamePlay + 1);

    }

    final void hideCards2(final ArrayList<CardView> cardRemove) {
        if (cardRemove != null) {
            for (int i = 0; i < cardRemove.size(); i++) {
                ObjectAnimator statsEnlargeX = ObjectAnimator.ofFloat(cardRemove.get(i), "scaleX", 0f);
                ObjectAnimator statsEnlargeY = ObjectAnimator.ofFloat(cardRemove.get(i), "scaleY", 0f);
                ObjectAnimator statsTranslateY = ObjectAnimator.ofFloat(cardRemove.get(i), "alpha", 0.8f);
                AnimatorSet enlargeA_Stat = new AnimatorSet();
                enlargeA_Stat.playTogether(statsEnlargeX, statsEnlargeY, statsTranslateY);
                enlargeA_Stat.setInterpolator(new LinearInterpolator());
                enlargeA_Stat.setDuration(300);

                // The listener is added after start(). This still catches the end event, because
                // the set ends a frame later.
                enlargeA_Stat.start();
                final int index = i;
                enlargeA_Stat.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        cardRemove.get(index).setVisibility(View.GONE);
                        if (cardRemove.get(index).getParent() != null)
                            ((ViewGroup) cardRemove.get(index).getParent()).removeView(cardRemove.get(index));

                        // The list is cleared only when the last card's animation ends, so earlier
                        // listeners can still read their entry by index.
                        if (index == cardRemove.size() - 1) {
                            cardRemove.clear();
                        }

                    }
                });
            }
        }
    }


    private void playTextAnimation(int player, final AnimationEndCallback callback) {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "onAnimation startAnim: ");
        // Any player that is not the bottom player uses the top animation view.
        int idView = player == bottomPlayer ? R.id.lottiViewBottom : R.id.lottiViewTop;
        celebrationAnimation = findViewById(idView);
        celebrationAnimation.setVisibility(View.VISIBLE);
        celebrationAnimation.setImageAssetsFolder("lottie/text_anim/images");
        celebrationAnimation.setAnimation("lottie/text_anim/text_animnew.json");
        celebrationAnimation.setRepeatCount(0);
        celebrationAnimation.s();
        celebrationAnimation.t();
        celebrationAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation2) {
                super.onAnimationEnd(animation2);
                // The callback runs before the view is hidden, so callers see the animation view
                // still visible.
                callback.onComplete();
                celebrationAnimation.clearAnimation();
                celebrationAnimation.setVisibility(View.INVISIBLE);
                animation2.cancel();
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onAnimation End: ");

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The sound is played only while delayedRunner exists, because exitGame nulls it.
                // No sound plays after exit.
                if (delayedRunner != null) {
                    delayedRunner.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            PlayingCribbage.this.playSound(SoundManager.msg1Sound);
                        }
                    }, 100);
                }

            }
        });


    }


    final void clearPlayedCards(final AnimationEndCallback callback) {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "RemoveCardFromArray: IN");
        if (playedCards != null && playedCards.size() > 0) {

            for (int i = 0; i < playedCards.size(); i++) {
                ObjectAnimator statsEnlargeX = ObjectAnimator.ofFloat(playedCards.get(i), "scaleX", 0f);
                ObjectAnimator statsEnlargeY = ObjectAnimator.ofFloat(playedCards.get(i), "scaleY", 0f);
                ObjectAnimator statsTranslateY = ObjectAnimator.ofFloat(playedCards.get(i), "alpha", 0.8f);
                AnimatorSet enlargeA_Stat = new AnimatorSet();
                enlargeA_Stat.setInterpolator(new LinearInterpolator());
                enlargeA_Stat.playTogether(statsEnlargeX, statsEnlargeY, statsTranslateY);
                enlargeA_Stat.setDuration(300);

                enlargeA_Stat.start();
                final int index = i;
                enlargeA_Stat.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation2) {
                        super.onAnimationEnd(animation2);
                        playedCards.get(index).setVisibility(View.GONE);
                        if (playedCards.get(index).getParent() != null)
                            ((ViewGroup) playedCards.get(index).getParent()).removeView(playedCards.get(index));

                        // The list is cleared and the callback fired only from the listener of the
                        // last card. All sets share the same 300 ms duration, so they are expected
                        // to end together. Earlier listeners still index into the list, so
                        // clearing it any sooner would break their get(index).
                        if (index == playedCards.size() - 1) {
                            playedCards.clear();
                            if (GameUtils.soundEnabled)
                                Log.d(logTag, "RemoveCardFromArray: CLEAR");
                            cardPoints = 0;
                            ((TextView) findViewById(R.id.tvDisCardPoint)).setText("" + cardPoints);
                            if (callback != null) {
                                if (GameUtils.soundEnabled)
                                    Log.d(logTag, "onAnimationEnd: On End8");
                                callback.onComplete();
                            }
                        }
                    }
                });

            }
        } else if (playedCards != null && playedCards.size() <= 0) {
            if (GameUtils.soundEnabled)
                Log.d(logTag, "RemoveCardFromArray: ON End9");
            callback.onComplete();
        }

    }


    // Fills the board one hole at a time until the peg stands on hole moveNumber - 1
    private void advancePeg(final int playerIndex, final KukariImageView peger, final int moveNumber) {

        if (GameUtils.soundEnabled) {
            Log.d(logTag, "run: moveNumber1 T1 IN");
            Log.d(logTag, "run: moveNumber1 T1 " + moveNumber + " " + playerIndex + " " + (peger.getKukariIndex()));
        }
        // Hole 121 is the end of the track: a peg already on hole 120 or beyond is reset to hole 0
        // and fills nothing on this call.
        if (peger.getKukariIndex() + 1 >= 121) {
            peger.setKukariIndex(0);
            return;
        }
        // An index of -1 means the peg is not yet on the board, so its first step lands on hole 0
        // instead of hole 1.
        peger.setKukariIndex(peger.getKukariIndex() == -1 ? 0 : peger.getKukariIndex() + 1);
        players.get(playerIndex).getDots().get(peger.getKukariIndex()).setFill(true);
        players.get(playerIndex).getDots().get(peger.getKukariIndex()).updateImage();
        if (GameUtils.soundEnabled)
            Log.d(logTag, "run: moveNumber1 T1 " + (moveNumber - 1) + " " + (peger.getKukariIndex()) + " " + ((peger.getKukariIndex()) != (moveNumber - 1)));
        // The recursion stops only when the peg lands exactly on moveNumber - 1. A target at or
        // behind the current hole is never met on the way up, so the peg runs on to the 121 reset.
        // For example, a peg at hole 4 with moveNumber 8 fills holes 5, 6 and 7 and stops.
        if ((peger.getKukariIndex()) != (moveNumber - 1)) {
            if (GameUtils.soundEnabled)
                Log.d(logTag, "run: moveNumber1 T1 TRUE");
            advancePeg(playerIndex, peger, moveNumber);
        }
    }

    private void flipPlayerCards() {
        final int cardnums = players.get(bottomPlayer).getCards().size();

        final ArrayList<Animator> animCardList = new ArrayList<>();
        final ArrayList<AnimatorSet> animCardListSet = new ArrayList<>();
        int time = 0;
        // Cards flip from the last to the first, with each flip starting 18 ms after the one
        // before. In a four-card hand the last card starts at 0 ms and the first at 54 ms.
        for (int i = cardnums - 1; i >= 0; i--) {
            final CardView card = players.get(bottomPlayer).getCards().get(i);
            ObjectAnimator anim = ObjectAnimator.ofFloat(card, "rotationY", 0, -90f);
            ObjectAnimator flipcardBack = ObjectAnimator.ofFloat(card, "rotationY", 90f, 0f);
            final AnimatorSet animCardFlipped = new AnimatorSet();
            // The card turns edge-on (-90°) first. The face is shown while it is invisible, and
            // then it turns back from 90° to 0°.
            animCardFlipped.play(anim).before(flipcardBack);
            animCardFlipped.setInterpolator(new LinearInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    card.showFace();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });


            // anim2 is never started. It is only kept so the second loop can recover its target
            // card in the same order as animCardListSet.
            final ObjectAnimator anim2 = ObjectAnimator.ofFloat(card, "rotationY", 180, 0);
            anim2.setInterpolator(new LinearInterpolator());
            animCardFlipped.setDuration(200);
            // The start delay grows by 18 ms per card in loop order.
            animCardFlipped.setStartDelay(time * 18);
            time += 1;
            animCardList.add(anim2);
            animCardListSet.add(animCardFlipped);
        }


        int size = animCardListSet.size();


        for (int i = 0; i < size; i++) {
            AnimatorSet animInstance = animCardListSet.get(i);
            final CardView card = (CardView) ((ObjectAnimator) animCardList.get(i)).getTarget();
            if (card != null) { // Checking if 'card' is not null
                // The touch listener is attached before the flip starts, so cards can be touched
                // while they are still turning.
                card.setOnTouchListener(cardTouchListener);
                animInstance.setInterpolator(new LinearInterpolator());
                final int index = i; // Store the current index
                animInstance.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation2) {
                        super.onAnimationEnd(animation2);
                        // Only the set added last, which is the first card with the longest delay,
                        // schedules the crib dialog, so the dialog follows the final flip.
                        if (index == size - 1) {
                            // If exitGame has already cleared delayedRunner, the crib dialog is
                            // never shown.
                            if (delayedRunner != null) {
                                delayedRunner.postDelayedOrQueue(new Runnable() {
                                    public void run() {
                                        // The crib passes to the player after the current crib
                                        // owner.
                                        int nextPlayer = getNextPlayer(cribOwner);
                                        showPassCribDialog(new AnimationEndCallback() {
                                            @Override
                                            public void onComplete() {
                                                super.onComplete();
                                                showCrib(nextPlayer);
                                            }
                                        });


                                    }
                                }, 500);
                            }
                        }

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
                animInstance.start();
            }
        }
    }


    final void showTurnIndicator(int currentPlayer) {
        bottomIndicator.hideTurnAnimation();
        bottomBarView.hideTurnAnimation();
        if (currentPlayer == bottomPlayer) {
            bottomIndicator.startTurnAnimation(true);

            // Vibration happens only on the bottom player's turn, and only when it is enabled in
            // preferences.
            if (GamePreferences.isVibrationEnabled()) {
                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(100);
            }
        } else if (currentPlayer == topPlayer) {
            bottomBarView.startTurnAnimation(true);
        }

    }


    /**
     * The crib cards of all players are gathered in player-index order. This assumes player keys 0
     * to size-1.
     */
    final void moveCardsToCrib() {
        ArrayList<CardView> cribCard = new ArrayList<>();
        for (int currentPlayer = 0; currentPlayer < players.size(); currentPlayer++) {

            cribCard.addAll(players.get(currentPlayer).getCribList());

            if (GameUtils.soundEnabled)
                Log.d(logTag, "RearrangeAtCrib: " + cribCard.toString());

        }
        //add view in frame layout

        cardArrangeImage = new ImageView(this);
        // The width keeps a 53:63 card aspect ratio against a height of 63 scaled units.
        cardArrangeImage.setLayoutParams(new FrameLayout.LayoutParams(scaledSize(63) * 53 / 63, scaledSize(63)));
        int size = cribCard.size();

        int[] arrDestLoc = new int[2];
        int[] arrdscLoc = new int[2];
        // arrdscLoc is the crib owner's crib slot, which is the target of the reveal. arrDestLoc
        // is the starting point at ivCrib.
        if (cribOwner == topPlayer)
            findViewById(R.id.viewCrib1).getLocationInWindow(arrdscLoc);
        else findViewById(R.id.viewCrib0).getLocationInWindow(arrdscLoc);

        findViewById(R.id.ivCrib).getLocationInWindow(arrDestLoc);

        cardArrangeImage.setX(arrDestLoc[0]);
        cardArrangeImage.setY(arrDestLoc[1]);
        final ViewGroup rootLayout = findViewById(R.id.FramCards);
        rootLayout.addView(cardArrangeImage);


        ObjectAnimator anima1Btn1X = ObjectAnimator.ofFloat(findViewById(R.id.bg_Crib), "scaleX", 1, 1.2f, 0.5f);
        ObjectAnimator anima1Btn1Y = ObjectAnimator.ofFloat(findViewById(R.id.bg_Crib), "scaleY", 1, 1.2f, 0.5f);
        ObjectAnimator anima1Btn1XAlpha = ObjectAnimator.ofFloat(findViewById(R.id.bg_Crib), "alpha", 1, 1f, 0);

        final AnimatorSet enlarge1BAlpha = new AnimatorSet();
        enlarge1BAlpha.setInterpolator(new LinearInterpolator());
        enlarge1BAlpha.playTogether(anima1Btn1X, anima1Btn1Y, anima1Btn1XAlpha);
        enlarge1BAlpha.setDuration(700);

        enlarge1BAlpha.start();


        for (int i = 0; i < size; i++) {
            ObjectAnimator anim1Alpha = ObjectAnimator.ofFloat(cribCard.get(i), "scaleX", cardScale, 1.2f, 0.5f);
            ObjectAnimator enlargeY1Alpha = ObjectAnimator.ofFloat(cribCard.get(i), "scaleY", cardScale, 1.2f, 0.5f);
            ObjectAnimator translateY1Alpha = ObjectAnimator.ofFloat(cribCard.get(i), "alpha", 1, 1f, 0);

            final AnimatorSet enlargeA1Alpha = new AnimatorSet();
            enlargeA1Alpha.setInterpolator(new LinearInterpolator());
            enlargeA1Alpha.playTogether(anim1Alpha, enlargeY1Alpha, translateY1Alpha);
            enlargeA1Alpha.setDuration(700);

            enlargeA1Alpha.start();
        }

        // The reveal starts halfway through the 700 ms shrink of the crib cards.
        new Handler().postDelayed(new CribRevealRunnable(this, arrdscLoc), 350);

    }


    final void pulseContainer(final int player, final AnimationEndCallback callback) {
        // Only the bottom player's container pulses. For any other player the callback completes
        // at once and nothing animates, which leaves the top-player branches below unreachable.
        if (player != bottomPlayer) {
            if (callback != null) callback.onComplete();
            return;
        }
        View container = null;
        ArrayList<CardView> cards = new ArrayList<>();
        if (player == bottomPlayer) {
            container = findViewById(R.id.frmContainer1);

            if (players.get(bottomPlayer).getCards().size() > 0) {
                cards.addAll(players.get(bottomPlayer).getCards());
            }

        } else if (player == topPlayer) {
            container = findViewById(R.id.frmContainer2);
            if (players.get(topPlayer).getCards().size() > 0) {
                cards.addAll(players.get(topPlayer).getCards());
            }
        }
        if (player != bottomPlayer) {
            if (cards.size() > 0) {
                for (int i = 0; i < cards.size(); i++) {
                    ObjectAnimator anim1Alpha = ObjectAnimator.ofFloat(cards.get(i), "scaleX", bounceBase, bounceBase + 0.07f, bounceBase);
                    ObjectAnimator enlargeY1Alpha = ObjectAnimator.ofFloat(cards.get(i), "scaleY", bounceBase, 0.07f + bounceBase, bounceBase);

                    final AnimatorSet enlargeA1Alpha = new AnimatorSet();
                    enlargeA1Alpha.playTogether(anim1Alpha, enlargeY1Alpha);
                    enlargeA1Alpha.setInterpolator(new LinearInterpolator());
                    enlargeA1Alpha.setDuration(300);

                    enlargeA1Alpha.start();
                }
            }
        }

        ObjectAnimator anim1Alpha = ObjectAnimator.ofFloat(container, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator enlargeY1Alpha = ObjectAnimator.ofFloat(container, "scaleY", 1f, 1.2f, 1f);

        final AnimatorSet enlargeA1Alpha = new AnimatorSet();
        enlargeA1Alpha.playTogether(anim1Alpha, enlargeY1Alpha);
        enlargeA1Alpha.setInterpolator(new LinearInterpolator());
        enlargeA1Alpha.setDuration(300);
        enlargeA1Alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) callback.onComplete();
            }
        });

        enlargeA1Alpha.start();
    }

    private void assignRandomCard(int playerId) {
        ArrayList<Integer> gameAvatarList = new ArrayList<>();
        // Initialize avatar list
        for (int i = 0; i < GameUtils.cardImageIds.length; i++) {
            gameAvatarList.add(i);
        }
        Collections.shuffle(gameAvatarList);

        // This is a random index into cardImageIds. playerNames must be at least as long as
        // cardImageIds.
        int gameAvatarSize = gameAvatarList.get(0);

        Random random = new Random();

        // The coins are 25 to 49 times animDelay. At 100 this gives 2500 to 4900.
        players.get(playerId).setCoins((long) (random.nextInt(25) + 25) * animDelay);

        players.get(playerId).setUserName(GameUtils.playerNames[gameAvatarSize]);

        players.get(playerId).setImage(GameUtils.cardImageIds[gameAvatarSize]);


    }


    final void hidePlayerLayout(final int player, Boolean animateSeatOut) {
        final LinearLayout target;
        if (player == topPlayer)
            target = findViewById(R.id.frmPTop);
        else
            target = findViewById(R.id.frmPBottom);

        ObjectAnimator scaleEscapeX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.2f, 0f);
        ObjectAnimator scaleEscapeY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.2f, 0f);
        AnimatorSet playerExitAnim = new AnimatorSet();
        playerExitAnim.setInterpolator(new LinearInterpolator());
        playerExitAnim.playTogether(scaleEscapeX, scaleEscapeY);
        playerExitAnim.setDuration(400);
        playerExitAnim.start();
        // Once the layout is hidden, its scale is restored to 1 so it reappears at full size the
        // next time it is shown.
        playerExitAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation2) {
                super.onAnimationEnd(animation2);
                target.setVisibility(View.GONE);
                target.setScaleX(1);
                target.setScaleY(1);
            }
        });

    }

    public float[] getCardSize() {
        return new float[]{cardWidth, cardHeight};
    }

    /**
     * Pending runnables are dropped and the handlers nulled first, so no delayed callback touches
     * the activity after finish().
     */
    void exitGame() {
        if (delayedRunner != null) {
            delayedRunner.removeCallbacksAndMessages(null);
            delayedRunner = null;
        }
        if (cleanupHandler != null) {
            cleanupHandler.removeCallbacksAndMessages(null);
            cleanupHandler = null;
        }
        // The remaining magic-coin seconds are saved before the countdown is cancelled, so the
        // timer can resume later.
        GamePreferences.setMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
        if (gameController != null)
            gameController.cancelCountdown();
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    // Scales the card between 1 and 1.38 the closer it is dragged to either drop area
    void scaleCardByDistance(CardView playerCardChanged) {
        float card_Width = scaledSize(70);
        float scalingRange = 0.38f;
        // This is the scale lost per unit of distance. It is 0.38 spread over one card width.
        float parts_127 = scalingRange / card_Width;

        ImageView imgBgRect1 = findViewById(R.id.imgBgRect1);
        double distanceRect1 = Math.sqrt(Math.pow(playerCardChanged.getX() - imgBgRect1.getX(), 2) +
                Math.pow(playerCardChanged.getY() - imgBgRect1.getY(), 2));
        // The scale is 1.38 when the card is one card width (70 scaled units) from the rect, and
        // it drops by 0.38 for every further card width. With card_Width 70, a distance of 105
        // gives 1.38 - 35 * 0.38 / 70 = 1.19.
        float scale_player_0_card = (float) (1.38f - (distanceRect1 - card_Width) * parts_127);
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "scaleCard: " + scale_player_0_card + " " + card_Width + " " + distanceRect1 + " " + parts_127);
        }
        ImageView imgBgRect2 = findViewById(R.id.imgBgRect2);
        double distanceRect2 = Math.sqrt(Math.pow(playerCardChanged.getX() - imgBgRect2.getX(), 2) +
                Math.pow(playerCardChanged.getY() - imgBgRect2.getY(), 2));
        float scale_player_1_card = (float) (1.38f - (distanceRect2 - card_Width) * parts_127);

        if (GameUtils.soundEnabled) {
            Log.d(logTag, "scaleCard: " + scale_player_1_card + " " + card_Width + " " + distanceRect2 + " " + parts_127);
        }
        // The rect that gives the larger scale is the nearer one, so only the nearer drop area
        // drives the card, and its value is clamped to the range 1 to 1.38.
        if (scale_player_0_card > scale_player_1_card) {
            if (scale_player_0_card <= 1.38f && scale_player_0_card >= 1f) {
                playerCardChanged.setScaleX(scale_player_0_card);
                playerCardChanged.setScaleY(scale_player_0_card);
            } else if (scale_player_0_card > 1.38f) {
                playerCardChanged.setScaleX(1.38f);
                playerCardChanged.setScaleY(1.38f);
            } else if (scale_player_0_card < 1f) {
                playerCardChanged.setScaleX(1f);
                playerCardChanged.setScaleY(1f);
            }
        } else {
            if (scale_player_1_card <= 1.38f && scale_player_1_card >= 1f) {
                playerCardChanged.setScaleX(scale_player_1_card);
                playerCardChanged.setScaleY(scale_player_1_card);
            } else if (scale_player_1_card > 1.38f) {
                playerCardChanged.setScaleX(1.38f);
                playerCardChanged.setScaleY(1.38f);
            } else if (scale_player_1_card < 1f) {
                playerCardChanged.setScaleX(1f);
                playerCardChanged.setScaleY(1f);
            }
        }
    }


}
