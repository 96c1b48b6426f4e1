package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lanrivia.CardDealAnimator;
import app.scoring.PlayerPanel;
import app.scoring.TrickCardView;
import app.util.ActivityHandler;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

import utility.GamePreferences;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.MyImageView;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingWhist extends BaseGameActivity implements View.OnClickListener {
    public static ActivityHandler auxHandler;
    public static long animationDelay;
    public static int topSeat = 2;
    public static int bottomSeat;
    public static int leftSeat = 1;
    public static int rightSeat = 3;
    public static int FIRST_TEAM = 0;
    public static int SECOND_TEAM = 1;
    public static int[] runningOffsets = new int[2];
    public static int[] seatScores = new int[4];
    public static HashMap<Integer, PlayerPanel> seatPlayers = new HashMap<>();
    public static int cardWidth;
    public static int cardHeight;
    public static ActivityHandler delayedRunner;
    int currentX;
    int currentY;
    int bottomScore;
    int leftScore;
    CardDealAnimator gameTimer;
    public long betAmount;
    TableMenuDialog cardDeck;
    int cardRotationDegrees = 0;
    float cardScale = 1.0f;
    float baseScale;
    boolean isPaused = false;
    TurnAnimationController bottomPlayerHelper;
    TurnAnimationController buttonTimerLeft;
    TurnAnimationController buttonTimerTop;
    TurnAnimationController bottomIndicator;
    PulseFadeAnimator bottomEffect;
    float cardDisplayScale;

    MessagePopup alertDialog;
    SoundManager dealAnimator;
    private ImageView trumpImage;
    private Animation fadeInAnimation;
    float[] cardPositionsX;
    float[] cardPositionsY;
    float[] cardRotations;

    private Animation fadeOutAnimation;
    private int currentTurnSeat = -1;
    int currentSeat = 0;
    RoundDialog adHolder;
    private int activeSeat;
    private int roundCounter = 1;
    private final int presetValue;
    MagicCoinPopup exitCallback;

    private void animateThrownCard(final boolean z, final int i, final GameEventCallbacks gameEventCallbacks) {
        ImageView imageView;

        // A seat outside the four known seats leaves imageView null, and getLocationInWindow then
        // throws.
        if (i == bottomSeat) {
            imageView = findViewById(R.id.ivUserBottomThrownCenterCard);
        } else if (i == leftSeat) {
            imageView = findViewById(R.id.ivUserLeftThrownCenterCard);
        } else if (i == topSeat) {
            imageView = findViewById(R.id.ivUserTopThrownCenterCard);
        } else if (i == rightSeat) {
            imageView = findViewById(R.id.ivUserRightThrownCenterCard);
        } else {
            imageView = null;
        }
        int[] iArr = new int[2];
        imageView.getLocationInWindow(iArr);
        FrameLayout frameLayout = new FrameLayout(this);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frmParticalAnimation).getLayoutParams();

        params.width = cardWidth;
        params.height = cardHeight;

        frameLayout.setRotationX(cardRotationDegrees);
        frameLayout.setX(iArr[0]);
        frameLayout.setY(iArr[1]);
        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).addView(frameLayout);
        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).bringToFront();
        // Without replay the callback fires immediately, before the animation starts, so callers
        // cannot rely on it to signal the end of the animation.
        if (!z) {
            gameEventCallbacks.onStart();
        }
        gameTimer = new CardDealAnimator(this, frameLayout);
        gameTimer.start2(normalizeSuitCode(GamePreferences.getStoredCode()), null);
    }

    @SuppressLint("UseSparseArrays")
    private void initPlayerProfiles() {
        ArrayList arrayList = new ArrayList();
        // There is one index per card image, so the later lookups into playerNames assume that
        // array is at least as long.
        for (int i = 0; i < GameUtils.cardImageIds.length; i++) {
            arrayList.add(Integer.valueOf(i));
        }
        Collections.shuffle(arrayList);
        seatPlayers.get(bottomSeat).setTimeLeft(GamePreferences.getCoins());
        seatPlayers.get(bottomSeat).setLabel(GamePreferences.getLanguageCode());
        seatPlayers.get(bottomSeat).setAvatarImage(GamePreferences.getLanguageName());
        seatPlayers.get(bottomSeat).setIndex(bottomSeat);
        int size = seatPlayers.size();
        // Seat keys are assumed to be 0..size-1 with the bottom seat at 0, so this loop fills
        // every other seat. Each opponent draws from a distinct shuffled index, which keeps names
        // and images from repeating.
        for (int i2 = 1; i2 < size; i2++) {
            // An opponent's starting value is 25 to 49 times the bet, e.g. a bet of 100 gives 2500
            // to 4900.
            seatPlayers.get(i2).setTimeLeft((new Random().nextInt(25) + 25) * betAmount);
            seatPlayers.get(i2).setLabel(GameUtils.playerNames[((Integer) arrayList.get(i2)).intValue()]);
            seatPlayers.get(i2).setImageRes(GameUtils.cardImageIds[((Integer) arrayList.get(i2)).intValue()]);
            seatPlayers.get(i2).setIndex((Integer) arrayList.get(i2));
        }
    }

    private void setTrumpImage(ImageView imageView, int i) {
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(i);
    }

    @SuppressLint("UseSparseArrays")
    private void createPlayerViews() {
        seatPlayers.put(bottomSeat, new PlayerPanel(this, bottomSeat, (MyImageView) findViewById(R.id.ivUserBottomPic), (TextView) findViewById(R.id.tvUserBottomCoinsValue), (TextView) findViewById(R.id.tvnmBottomUser), (TextView) findViewById(R.id.bidBottomUser), (FrameLayout) findViewById(R.id.frmBottomContainer)));
        seatPlayers.put(leftSeat, new PlayerPanel(this, leftSeat, (MyImageView) findViewById(R.id.ivUserLeftPic), (TextView) findViewById(R.id.tvUserLeftCoinsValue), (TextView) findViewById(R.id.tvnmLeftUser), (TextView) findViewById(R.id.bidLeftUser), (FrameLayout) findViewById(R.id.frmLeftContainer)));
        seatPlayers.put(topSeat, new PlayerPanel(this, topSeat, (MyImageView) findViewById(R.id.ivUserTopPic), (TextView) findViewById(R.id.tvUserTopCoinsValue), (TextView) findViewById(R.id.tvnmTopUser), (TextView) findViewById(R.id.bidTopUser), (FrameLayout) findViewById(R.id.frmTopContainer)));
        seatPlayers.put(rightSeat, new PlayerPanel(this, rightSeat, (MyImageView) findViewById(R.id.ivUserRightPic), (TextView) findViewById(R.id.tvUserRightCoinsValue), (TextView) findViewById(R.id.tvnmRightUser), (TextView) findViewById(R.id.bidRightUser), (FrameLayout) findViewById(R.id.frmRightContainer)));
    }

    private void advanceThrowPosition() {
        // Each team's running offset grows by its step, and the shared static array mirrors these
        // fields for the other classes that read it.
        int i = this.currentY + this.leftScore;
        this.currentY = i;
        runningOffsets[SECOND_TEAM] = i;
        int i2 = this.currentX + this.bottomScore;
        this.currentX = i2;
        runningOffsets[FIRST_TEAM] = i2;
    }

    private void handleRoundEnd() {
        // The match-over flag is cleared here so the next round does not repeat this branch. If
        // coins can no longer cover the bet, the game returns to the home screen instead of
        // resetting.
        if (GamePreferences.isMatchOver()) {
            GamePreferences.setMatchOver(false);
            if (GamePreferences.getCoins() < betAmount) {
                HomeScreen.coinsShortage = true;
                GamePreferences.setLastDialog(MagicCoinPopup.popupTag);
                MagicCoinPopup cForATimer = this.exitCallback;

                if (cForATimer != null) {
                    cForATimer.cancelCountdown();
                }
                Intent intent = new Intent(this, HomeScreen.class);
                // This flag value is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing HomeScreen
                // instance is brought forward and the activities above it are cleared.
                intent.setFlags(67108864);
                startActivity(intent);
                finish();
            } else {
                resetGame();
                ActivityHandler activityHandler = delayedRunner;
                if (activityHandler != null) {
                    activityHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            PlayingWhist.this.finishGame();
                        }
                    }, 1000);
                }
            }
        } else {
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    PlayingWhist.this.animateDealerIcon();
                }
            }, 1000);
        }
        // After each round the turn seat advances cyclically through 0..3. currentSeat becomes the
        // seat after it, wrapping 3 to 0. Starting from the initial -1, the first round end gives
        // turn seat 0 and current seat 1.
        this.roundCounter++;
        if (this.currentTurnSeat == 3) {
            this.currentTurnSeat = 0;
        } else {
            this.currentTurnSeat++;
        }
        if (this.currentTurnSeat == 3) {
            this.currentSeat = 0;
        } else {
            this.currentSeat = this.currentTurnSeat + 1;
        }
    }

    private void distributeWinnings(boolean[] finishersFlag) {
        long payout;

        // When both teams finish, the pot is halved, and each team's half is then halved again per
        // seat, e.g. 1000 gives 250 to each of four seats. With one team, each of its two seats
        // gets 500. With neither, the payout is 0 but the match is still marked over.
        if (finishersFlag[SECOND_TEAM] && finishersFlag[FIRST_TEAM]) {
            payout = animationDelay / 2;
        } else {
            payout = (finishersFlag[SECOND_TEAM] || finishersFlag[FIRST_TEAM]) ? animationDelay : 0L;
        }
        GamePreferences.setMatchOver(true);
        // Only the first team's win bumps the stored win counter and adds to the running winnings,
        // adding one seat's share rather than the team's total.
        if (finishersFlag[FIRST_TEAM]) {
            animateScoreChange(topSeat, payout / 2, false, true);
            animateScoreChange(bottomSeat, payout / 2, false, true);
            GamePreferences.setIntByKeyOffset(PrefKeys.bidWhistKey, GamePreferences.getIntByKeyOffset(PrefKeys.bidWhistKey) + 1);
            HomeScreen.totalWinnings += payout / 2;
        }
        if (finishersFlag[SECOND_TEAM]) {
            animateScoreChange(rightSeat, payout / 2, false, true);
            animateScoreChange(leftSeat, payout / 2, false, true);
        }
    }

    private void cycleTrumpBid() {
        trumpImage.setImageResource(0);
        trumpImage.setVisibility(View.INVISIBLE);
        GamePreferences.setTrumpSelected(false);
        // Trump state is cleared and the trump icon is resized to the scaled 50 size before a new
        // trump is chosen, so no icon from the previous round stays visible.
        int i = BaseGameActivity.scaledSize(50);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.des_Trump).getLayoutParams();
        layoutParams.width = i;
        layoutParams.height = i;
        // In "Random" mode one of five outcomes is picked with equal chance, and one of them is
        // no-trump ("n"). Otherwise the stored code selects the next trump in a fixed cycle: l → k
        // → c → f → n → l.
        if (GamePreferences.getTrumpMode().equals("Random")) {
            int nextInt = new Random().nextInt(5);
            if (nextInt == 0) {
                GamePreferences.setTrumpSuit("c");
                setTrumpImage(this.trumpImage, R.drawable.diamond_bid_whist);
            } else if (nextInt == 1) {
                GamePreferences.setTrumpSuit("f");
                setTrumpImage(this.trumpImage, R.drawable.club_bid_whist);
            } else if (nextInt == 2) {
                findViewById(R.id.des_Trump).setVisibility(View.GONE);
                findViewById(R.id.des_noTrump).setVisibility(View.VISIBLE);
                GamePreferences.setTrumpSuit("n");
            } else if (nextInt == 3) {
                GamePreferences.setTrumpSuit("l");
                setTrumpImage(this.trumpImage, R.drawable.heart_bid_whist);
            } else if (nextInt == 4) {
                GamePreferences.setTrumpSuit("k");
                setTrumpImage(this.trumpImage, R.drawable.spade_bid_whist);
            }
        } else if (GamePreferences.getStoredCode().contentEquals("l")) {
            setTrumpImage(this.trumpImage, R.drawable.spade_bid_whist);
            GamePreferences.setTrumpSuit("k");
        } else if (GamePreferences.getStoredCode().contentEquals("k")) {
            setTrumpImage(this.trumpImage, R.drawable.diamond_bid_whist);
            GamePreferences.setTrumpSuit("c");
        } else if (GamePreferences.getStoredCode().contentEquals("c")) {
            setTrumpImage(this.trumpImage, R.drawable.club_bid_whist);
            GamePreferences.setTrumpSuit("f");
        } else if (GamePreferences.getStoredCode().contentEquals("f")) {
            findViewById(R.id.des_noTrump).setVisibility(View.VISIBLE);
            findViewById(R.id.des_Trump).setVisibility(View.VISIBLE);
            GamePreferences.setTrumpSuit("n");
        } else if (GamePreferences.getStoredCode().contentEquals("n")) {
            setTrumpImage(this.trumpImage, R.drawable.heart_bid_whist);
            GamePreferences.setTrumpSuit("l");
        }
        // Non-bottom seats are re-sorted and fanned out again. Card views for every seat that are
        // not yet attached are added to the card frame, and the parent check keeps a view from
        // being added twice, which would throw.
        for (int im = 0; im < 4; im++) {
            if (im != bottomSeat) {
                sortCards(seatPlayers.get(im).getCards());
                animateDealtCards(im);
            }
            for (int i5 = 0; i5 < seatPlayers.get(im).getCards().size(); i5++) {
                if (seatPlayers.get(im).getCards().get(i5).getParent() == null) {
                    ((FrameLayout) findViewById(R.id.frmUserCards)).addView(seatPlayers.get(Integer.valueOf(im)).getCards().get(i5), new FrameLayout.LayoutParams(cardWidth, cardHeight));
                }
            }
        }
        // Play starts with the seat after the current turn seat, wrapping 3 to 0, which matches
        // the rule in handleRoundEnd.
        this.currentSeat = this.currentTurnSeat == 3 ? 0 : this.currentTurnSeat + 1;
        dealCardsAnimated(400, new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                PlayingWhist playingWhist = PlayingWhist.this;
                playingWhist.animateCardsOut();
            }
        });
    }

    private void splitPotAmongWinners(boolean[] teamFlags) {
        int count = 0;

        for (boolean team : teamFlags) {
            if (Boolean.valueOf(team)) {
                count++;
            }
        }

        // Counts the true entries and splits the pot evenly among them, e.g. 1000 with two flags
        // set gives 500 each. If no flag is set the count stays zero and this long division throws
        // ArithmeticException.
        long s = animationDelay / count;
        GamePreferences.setMatchOver(true);
        // Flags are indexed by seat number, so the array must hold at least as many entries as the
        // largest seat index, which is 3 here. Only the bottom seat's share bumps the stored win
        // counter and the running winnings total.
        if (teamFlags[bottomSeat]) {
            GamePreferences.setIntByKeyOffset(PrefKeys.bidWhistKey, GamePreferences.getIntByKeyOffset(PrefKeys.bidWhistKey) + 1);
            HomeScreen.totalWinnings += s;
            animateScoreChange(bottomSeat, s, false, true);
        }
        if (teamFlags[topSeat]) {
            animateScoreChange(topSeat, s, false, true);
            GamePreferences.setMatchOver(true);
        }
        if (teamFlags[leftSeat]) {
            animateScoreChange(leftSeat, s, false, true);
            GamePreferences.setMatchOver(true);
        }
        if (teamFlags[rightSeat]) {
            animateScoreChange(rightSeat, s, false, true);
            GamePreferences.setMatchOver(true);
        }
    }

    private void pulseSeatContainer(int i, GameEventCallbacks gameEventCallbacks) {
        View view;
        // Only the active seat pulses. For any other seat the callback still runs at once, so a
        // caller's chain continues.
        if (i != activeSeat) {
            if (gameEventCallbacks != null) {
                gameEventCallbacks.onStart();
                return;
            }
            return;
        }
        ArrayList<View> arrayList = new ArrayList<>();
        if (i == bottomSeat) {
            view = findViewById(R.id.frmBottomContainer);

            if (seatPlayers.get(bottomSeat).getCards().size() > 0) {
                arrayList.addAll(seatPlayers.get(Integer.valueOf(bottomSeat)).getCards());
            }
        } else if (i == leftSeat) {
            view = findViewById(R.id.frmLeftContainer);
            if (seatPlayers.get(leftSeat).getCards().size() > 0) {
                arrayList.addAll(seatPlayers.get(Integer.valueOf(leftSeat)).getCards());
            }
        } else if (i == topSeat) {
            view = findViewById(R.id.frmTopContainer);
            if (seatPlayers.get(topSeat).getCards().size() > 0) {
                arrayList.addAll(seatPlayers.get(Integer.valueOf(topSeat)).getCards());
            }
        } else {
            int im = rightSeat;
            if (i == im) {
                view = findViewById(R.id.frmRightContainer);
                if (seatPlayers.get(rightSeat).getCards().size() > 0) {
                    arrayList.addAll(seatPlayers.get(Integer.valueOf(rightSeat)).getCards());
                }
            } else {
                view = null;
            }
        }
        // Opponents' cards pulse around baseScale along with the container. The bottom player's
        // cards are left alone.
        if (i != bottomSeat && arrayList.size() > 0) {
            for (int i5 = 0; i5 < arrayList.size(); i5++) {
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(arrayList.get(i5), View.SCALE_X, this.baseScale, this.baseScale + 0.06f, this.baseScale);
                ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(arrayList.get(i5), View.SCALE_Y, this.baseScale, this.baseScale + 0.06f, this.baseScale);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ofFloat, ofFloat2);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(300L);
                animatorSet.start();
            }
        }
        AnimatorSet animatorSet2 = new AnimatorSet();
        // If the seat matches no known seat, view is null and the container animation has no
        // target.
        animatorSet2.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 1.2f, 1.0f), ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 1.2f, 1.0f));
        animatorSet2.setInterpolator(new LinearInterpolator());
        animatorSet2.setDuration(300L);
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                GameEventCallbacks callbacks = gameEventCallbacks;
                if (callbacks != null) {
                    callbacks.onStart();
                }
            }
        });
        animatorSet2.start();
    }

    private void animateDealtCards(final int j) {
        cardPositionsX = computeCardCoordinates(j, seatPlayers.get(j).getCards().size(), true);
        cardPositionsY = computeCardCoordinates(j, seatPlayers.get(j).getCards().size(), false);
        cardRotations = fanAngles(j, seatPlayers.get(j).getCards().size());
        // Animation runs from the last card to the first. Each card first bumps its scale for 200
        // ms, then moves to its arc slot, shrinks to 0.3 and rotates over 300 ms. bringToFront at
        // the end restores the stacking order.
        for (int i = seatPlayers.get(j).getCards().size() - 1; i >= 0; i--) {
            final TrickCardView cardView = seatPlayers.get(j).getCards().get(i);
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(cardView, View.X, this.cardPositionsX[i]);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(cardView, View.Y, this.cardPositionsY[i]);
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(cardView, View.SCALE_X, 0.3f);
            ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, 0.3f);
            ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(cardView, View.SCALE_X, this.cardDisplayScale, 0.8f, this.cardDisplayScale);
            ObjectAnimator ofFloat6 = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, this.cardDisplayScale, 0.8f, this.cardDisplayScale);
            ObjectAnimator ofFloat7 = ObjectAnimator.ofFloat(cardView, View.ALPHA, 1.0f);
            ObjectAnimator ofFloat8 = ObjectAnimator.ofFloat(cardView, View.ROTATION, this.cardRotations[i]);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ofFloat5, ofFloat6);
            animatorSet.setDuration(200L);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.playTogether(ofFloat8, ofFloat3, ofFloat4, ofFloat, ofFloat2, ofFloat7);
            animatorSet2.setInterpolator(new LinearInterpolator());
            animatorSet2.setDuration(300L);
            animatorSet2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    cardView.bringToFront();
                }
            });
            AnimatorSet animatorSet3 = new AnimatorSet();
            animatorSet3.playSequentially(animatorSet, animatorSet2);
            animatorSet3.start();
        }
    }

    public void sortCards(ArrayList<TrickCardView> arrayList) {
        // Any failure while sorting is only logged, so the list may be left unsorted.
        try {
            Collections.sort(arrayList, new Comparator<TrickCardView>() {

                @Override
                public int compare(TrickCardView card1, TrickCardView card2) {
                    if (card1.getTempSuitInt() > card2.getTempSuitInt()) {
                        return 1;
                    }
                    if (card1.getTempSuitInt() < card2.getTempSuitInt()) {
                        return -1;
                    }
                    if (card1.getRank() > card2.getRank()) {
                        return 1;
                    }
                    if (card1.getRank() < card2.getRank()) {
                        return -1;
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseResources() {
        bottomIndicator.hideTurnAnimation();
        bottomPlayerHelper.hideTurnAnimation();
        buttonTimerLeft.hideTurnAnimation();
        buttonTimerTop.hideTurnAnimation();
    }

    public ImageView addDealerIcon() {
        ImageView imageView = new ImageView(PlayingWhist.this);
        // The icon starts at half of the 1280 and 720 reference sizes, which is the table centre,
        // and stays hidden until it is animated.
        imageView.setX(BaseGameActivity.scaledPosition(GamePreferences.getWidth1280() / 2));
        imageView.setY(BaseGameActivity.scaledPosition(GamePreferences.getWidth720() / 2));
        imageView.setImageResource(R.drawable.icn_dealer);
        ((FrameLayout) findViewById(R.id.frmDealerIcon)).addView(imageView);
        imageView.setVisibility(View.INVISIBLE);
        return imageView;
    }

    // Positions of a seat's cards spread along a small arc next to the player's avatar.
    public float[] computeCardCoordinates(final int i, final int i2, final boolean z) {
        float[] result = new float[i2];
        float radius = scaledSize(15);
        float angleStep = -6.923077f;

        float startAngle = 90;
        startAngle += (i2 - 1) * 3.5f;
        int[] position = new int[2];
        seatPlayers.get(i).getAvatar().getLocationInWindow(position);
        float startX = position[0];
        float startY = position[1];

        // The bottom seat keeps the raw avatar position as its origin. The other seats shift by a
        // fraction of the card width and by a scaled upward offset.
        if (i != topSeat) {
            startAngle = 270 + (i2 - 1) * 3.5f;
        }
        if (i == topSeat) {
            startX = position[0] + cardWidth * ((float) 31 / 200);
            startY = position[1] - BaseGameActivity.scaledSize(33);
        } else if (i == leftSeat) {
            startX = position[0] + cardWidth * ((float) 34 / 200);
            startY = position[1] - BaseGameActivity.scaledSize(40);
        } else if (i == rightSeat) {
            startX = position[0] - cardWidth * ((float) 160 / 200);
            startY = position[1] - BaseGameActivity.scaledSize(40);
        }
        for (int j = 0; j < i2; j++) {
            // The method returns either the X or the Y coordinates, so it is called twice with the
            // same seat and count to get matching pairs.
            if (z) {
                result[j] = (float) (startX + radius * Math.cos(Math.toRadians(startAngle + (j * angleStep))));
            } else {
                result[j] = (float) (startY + radius * Math.sin(Math.toRadians(startAngle + (j * angleStep))));
            }
        }
        return result;
    }


}
