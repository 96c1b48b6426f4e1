package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.ui.HelpDialog;

import cardtable.CardCenter;
import cardtable.PlayerProfile;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {
    CardCenter board;
    PlayerProfile rightPlayer;
    PlayerProfile leftPlayer;
    PlayerProfile bottomCoinView;
    public int gameMode;
    int cardHeight;
    long lastActionTime;
    int windowOffsetX;

    public static final int[] bunchDrawables = new int[]{
            R.drawable.bunch_1,
            R.drawable.bunch_2,
            R.drawable.bunch_3,
            R.drawable.bunch_4,
            R.drawable.bunch_5};
    public int currentSeat;
    public int leftSeat = 2;
    boolean isPaused = false;
    public boolean allPlayersTonk = false;
    public boolean bottomOpened = false;
    public int playerCount = 3;
    public ActivityHandler handler, animationHandler;
    public ImageView baseCardView2;
    private HelpDialog menuDialog;
    public long stake;

    /**
     * Applies a player's coin change to their profile, then floats the amount up from their name.
     * For seat 0 the session total and the bottom profile take the real change before the
     * displayed amount may be swapped for -stake, so the popup can show a different figure from
     * the one applied. Seats other than 0, 1 and 2 change no coins and start at the window origin.
     */
    private void animateCoinChange(final int seat, long coinChange) {
        final int[] startCoords = new int[2];
        if (seat == 0) {
            HomeScreen.sessionCoinChange += coinChange;
            bottomCoinView.setCoins(bottomCoinView.getCoins() + coinChange);
            // In reverse scoring the bottom seat always shows a loss of exactly one stake,
            // whatever the change was.
            coinChange = GamePreferences.isReverseScoring() ? -stake : coinChange;
            findViewById(R.id.tvBottomUsername).getLocationInWindow(startCoords);
        } else if (seat == 2) {
            leftPlayer.setCoins(leftPlayer.getCoins() + coinChange);
            findViewById(R.id.tvLeftUsername).getLocationInWindow(startCoords);
        } else if (seat == 1) {
            rightPlayer.setCoins(rightPlayer.getCoins() + coinChange);
            findViewById(R.id.tvRightUsername).getLocationInWindow(startCoords);
        }

        int startX = startCoords[0];
        int startY = startCoords[1];



        final ImageView imv = new android.widget.ImageView(this);
        // The sign is written separately so that formatCompact only ever gets a non-negative
        // amount.
        imv.setImageBitmap(textToBitmap((coinChange < 0 ? "-" : "") + GameUtils.formatCompact(coinChange < 0 ? -coinChange : coinChange)));
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.TEMP)).addView(imv, lp);

        imv.setX(startX);
        imv.setY(startY);

        ObjectAnimator transY = ObjectAnimator.ofFloat(imv, View.TRANSLATION_Y, startY - dp(30));
        // Alpha stays at 1 for the whole run, so the label stays fully opaque until it is hidden
        // at the end.
        ObjectAnimator transA = ObjectAnimator.ofFloat(imv, View.ALPHA, 1, 1);
        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(transY, transA);
        set1.setDuration(1000);
        set1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding first keeps the label from lingering on screen during the 500 ms before
                // it is removed.
                imv.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) imv.getParent();
                // When the handler is null the label is hidden but never removed, and the coin
                // texts are not refreshed here.
                if (handler != null) {
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The parent may already be gone if the layout was torn down
                                // meanwhile; the catch keeps that from crashing the callback.
                                parent.removeView(imv);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (handler != null) {
                                handler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When currentSeat equals leftSeat only the bottom and
                                        // right labels are refreshed, because that layout shows no
                                        // left player; otherwise all three are.
                                        if (currentSeat == leftSeat) {
                                            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getCoinBalance(), false));
                                            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
                                        } else {
                                            ((TextView) findViewById(R.id.tvLeftUsercoin)).setText(GameUtils.formatAmount(leftPlayer.getCoins(), false));
                                            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getCoinBalance(), false));
                                            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
                                        }
                                    }
                                }, 50);
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });

        set1.start();

    }

    /**
     * Stores the horizontal offset between the window and the screen.
     */

    private void computeWindowOffset() {
        // Example: a window drawn at screen x 40 whose decor view sits at window x 0 gives
        // windowOffsetX = 40.
        int[] windowLocation = new int[2];
        int[] screenLocation = new int[2];

        getWindow().getDecorView().getLocationInWindow(windowLocation);
        getWindow().getDecorView().getLocationOnScreen(screenLocation);

        windowOffsetX = screenLocation[0] - windowLocation[0];

    }

    /**
     * Floats the amount upward from the player's name.
     *
     * @param seat-: position of player
     * @param coin-: the amount for animation
     */

    private void animateScorePopup(final int seat, long coin, final boolean isMoveUpwardive) {
        final int[] startCoords = new int[2];

        if (seat == 0) {
            // In reverse scoring the bottom seat always shows minus twice the stake, e.g. stake 50
            // shows -100.
            coin = GamePreferences.isReverseScoring() ? -(stake * 2) : coin;
            findViewById(R.id.tvBottomUsername).getLocationInWindow(startCoords);
        } else if (seat == 2) {
            findViewById(R.id.tvLeftUsername).getLocationInWindow(startCoords);
        } else if (seat == 1) {
            findViewById(R.id.tvRightUsername).getLocationInWindow(startCoords);
            // The right label starts 10 dp further right than its name view.
            startCoords[0] += dp(10);
        }

        int startX = startCoords[0];
        int startY = startCoords[1];

        final ImageView imv = new android.widget.ImageView(this);
        imv.setImageBitmap(textToBitmap(((coin < 0 ? "-" : "")) + (GameUtils.formatCompact(coin < 0 ? -coin : coin))));
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.TEMP)).addView(imv, lp);

        imv.setX(startX);
        imv.setY(startY);

        ObjectAnimator transY = ObjectAnimator.ofFloat(imv, View.TRANSLATION_Y, startY - dpHeight(35));
        ObjectAnimator transA = ObjectAnimator.ofFloat(imv, View.ALPHA, 1, 1);
        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(transY, transA);
        set2.setDuration(1000);
        set2.addListener(new TonkCoinFlyEndListener(this, seat, imv));

        set2.start();

    }

    /**
     * Creates the opponents and the local player and fills in their profiles.
     */

    private void setupPlayers(boolean newPlayers) {
        rightPlayer = new PlayerProfile();
        leftPlayer = new PlayerProfile();

        bottomCoinView = new PlayerProfile();

        // Shuffling a list of indices and taking the first two gives the two opponents different
        // entries; cardImageIds needs at least two entries, and playerNames must be at least as
        // long.
        ArrayList<Integer> dd = new ArrayList<>();
        for (int j = 0; j < GameUtils.cardImageIds.length; j++) {
            dd.add(j);
        }
        Collections.shuffle(dd);

        // The 10L keeps the product in long arithmetic. Coins range from stake*100 to stake*190,
        // e.g. stake 100 gives 10,000 to 19,000.
        rightPlayer.setCoins(stake * 10L * (10 + new Random().nextInt(10)));
        rightPlayer.setName(GameUtils.playerNames[dd.get(0)].toUpperCase());
        // The level field holds an image resource id, which is later turned into Base64 for the
        // profile picture.
        rightPlayer.setLevel(GameUtils.cardImageIds[dd.get(0)]);
        rightPlayer.setSource(1);

        leftPlayer.setCoins(stake * 10L * (10 + new Random().nextInt(10)));
        leftPlayer.setName(GameUtils.playerNames[dd.get(1)].toUpperCase());
        leftPlayer.setLevel(GameUtils.cardImageIds[dd.get(1)]);
        leftPlayer.setSource(2);

        bottomCoinView.setCoins(GamePreferences.getCoinBalance());
        bottomCoinView.setName(GamePreferences.getLanguageCode().toUpperCase());
        // The local player has no image id; -1 marks that, and the bottom picture is loaded from
        // the language name instead.
        bottomCoinView.setLevel(-1);
        bottomCoinView.setSource(0);

        if (currentSeat == playerCount) { // Only for 3 player mode
            ((MyImageView) findViewById(R.id.ivProfileRight)).loadImage(bitmapResourceToBase64(rightPlayer.getLevel()), this);
            ((TextView) findViewById(R.id.tvRightUsername)).setText(rightPlayer.getName());
            ((MyImageView) findViewById(R.id.ivProfileLeft)).loadImage(bitmapResourceToBase64(leftPlayer.getLevel()), this);
            ((TextView) findViewById(R.id.tvLeftUsername)).setText(leftPlayer.getName());
            ((MyImageView) findViewById(R.id.ivProfileBottom)).loadImage(GamePreferences.getLanguageName(), this);
            ((TextView) findViewById(R.id.tvBottomUsername)).setText(GamePreferences.getLanguageCode());
            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getCoinBalance(), false));
            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
            ((TextView) findViewById(R.id.tvLeftUsercoin)).setText(GameUtils.formatAmount(leftPlayer.getCoins(), false));
        } else {
            ((MyImageView) findViewById(R.id.ivProfileRight)).loadImage(bitmapResourceToBase64(rightPlayer.getLevel()), this);
            ((TextView) findViewById(R.id.tvRightUsername)).setText(rightPlayer.getName());
            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
            ((MyImageView) findViewById(R.id.ivProfileBottom)).loadImage(GamePreferences.getLanguageName(), this);
            ((TextView) findViewById(R.id.tvBottomUsername)).setText(GamePreferences.getLanguageCode());
            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getCoinBalance(), false));
        }
    }

    /**
     * Shows the signed amount next to the player's profile picture,
     * sliding down when dropped and up otherwise.
     */

    private void animateScoreFloat(int seat, long coin, boolean isLeader, final boolean isDrop) {
        final int[] startCoords = new int[2];
        int startX;
        if (seat == 0) {
            findViewById(R.id.ivProfileBottom).getLocationInWindow(startCoords);

            // Horizontal centre of the picture, e.g. picture x 100 and width 80 gives 140.
            startX = startCoords[0] + findViewById(R.id.ivProfileBottom).getWidth() / 2;
        } else if (seat == 2) {
            findViewById(R.id.ivProfileLeft).getLocationInWindow(startCoords);
            startX = startCoords[0] + findViewById(R.id.ivProfileLeft).getWidth() / 2;
        } else if (seat == 1) {
            findViewById(R.id.ivProfileRight).getLocationInWindow(startCoords);
            startX = startCoords[0] + findViewById(R.id.ivProfileRight).getWidth() / 2;
        } else startX = 0;

        int startY = startCoords[1];
        // A centre of 0 or less falls back to the raw x. For an unknown seat both are 0.
        startX = startX > 0 ? startX : startCoords[0];

        final ImageView imv = new android.widget.ImageView(this);
        // Zero and positive amounts are shown with "+".
        imv.setImageBitmap(textToBitmap((coin < 0 ? "-" : "+") + (GameUtils.formatAmount(coin < 0 ? -coin : coin, false))));
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(imv, lp);
        // The view is added invisible and positioned inside post(), because its width is 0 until
        // it has been laid out, and centring needs that width.
        imv.setVisibility(View.INVISIBLE);

        final int finalStartX = startX;
        imv.post(new Runnable() {
            @Override
            public void run() {
                imv.setVisibility(View.VISIBLE);
                imv.setX(finalStartX - imv.getWidth() / 2);
                ObjectAnimator transY;
                // A drop starts at the picture and moves 40 dp down; otherwise it starts 40 dp
                // lower and rises back to the picture.
                if (isDrop) {
                    imv.setY(startY);
                    transY = ObjectAnimator.ofFloat(imv, View.TRANSLATION_Y, startY + dp(40));
                } else {
                    imv.setY(startY + dp(40));
                    transY = ObjectAnimator.ofFloat(imv, View.TRANSLATION_Y, startY);
                }
                ObjectAnimator transA = ObjectAnimator.ofFloat(imv, View.ALPHA, 1, 1);
                AnimatorSet set2 = new AnimatorSet();
                set2.playTogether(transY, transA);

                set2.setDuration(1500);
                set2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        imv.setVisibility(View.GONE);
                        ViewGroup parent = (ViewGroup) imv.getParent();
                        try {
                            parent.removeView(imv);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });


                set2.start();
            }
        });
    }


    /**
     * animate the card flying towards the pot
     *
     * @param myView-:     card to fly off
     * @param targetView-: view the card flies to
     * @param i-:          index of the card
     */

    private void animateCardToPot(final ImageView myView,
                                  final TextView targetView, final int i) {
        int[] sourceCoords = {0, 0};
        int[] targetCoords = {0, 0};
        myView.getLocationInWindow(sourceCoords);

        // Adjust our coordinates, since it's already slightly away
        // from the border of the play area.
        sourceCoords[0] += (myView.getWidth() / 3);
        sourceCoords[1] += (myView.getHeight() / 3);

        targetView.getLocationInWindow(targetCoords);

        // Snapshot of the target view, placed over it
        final ImageView imv = new ImageView(this);
        ViewGroup fl = (ViewGroup) findViewById(R.id.TEMP);
        fl.addView(imv, new FrameLayout.LayoutParams(targetView.getWidth(), targetView.getHeight()));
        imv.setX(targetCoords[0]);
        imv.setY(targetCoords[1]);

        targetView.setDrawingCacheEnabled(true);
        Bitmap bitmap1 = targetView.getDrawingCache();
        // The bitmap is copied from the drawing cache before the cache is turned off, because
        // turning it off discards the cache bitmap.
        imv.setImageBitmap(Bitmap.createBitmap(bitmap1));
        targetView.setDrawingCacheEnabled(false);

        // The end point is the target's centre less 9 dp, so the card's corner lands near the
        // middle of the pot.
        targetCoords[0] += (targetView.getWidth() / 2 - dpHeight(9));
        targetCoords[1] += (targetView.getHeight() / 2 - dpHeight(9));

        // Use a Path and cubic-curve ObjectAnimator to move the card.
        final int ppx1 = sourceCoords[0] + (targetCoords[0] - sourceCoords[0]) / 2;
        // The y offset is source minus target, so the control point lies beyond the source, away
        // from the target. Example: source y 800 and target y 200 give 1100, and the card dips
        // before rising.
        final int ppy1 = sourceCoords[1] + (sourceCoords[1] - targetCoords[1]) / 2;

        Path path = new Path();
        path.moveTo(sourceCoords[0], sourceCoords[1]);
        path.cubicTo(sourceCoords[0], sourceCoords[1], ppx1, ppy1,
                targetCoords[0], targetCoords[1]);
        // Runs exactly once, so the start delay below is always 0.
        for (int j = 0; j < 1; j++) {
            // The card stays hidden until the animation starts, so it does not flash at its old
            // place.
            myView.setVisibility(View.GONE);
            ValueAnimator animator;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                animator = ObjectAnimator.ofFloat(myView, View.X, View.Y, path);
            } else {
                PathMeasure pm = new PathMeasure(path, false);
                float len = pm.getLength();
                float[] pos = {0, 0};
                // Before Lollipop there is no path-based ObjectAnimator, so 400 points are sampled
                // along the path and an integer index from 0 to 399 steps through them, always
                // staying within the array.
                final PointF[] pps = new PointF[400];
                for (int ii = 0; ii < 400; ii++) {
                    float dis = len * ii / 400;
                    pm.getPosTan(dis, pos, null);
                    PointF pp3 = new PointF(pos[0], pos[1]);
                    pps[ii] = pp3;
                }
                animator = ValueAnimator.ofInt(0, 400 - 1);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int i = (Integer) animation.getAnimatedValue();
                        // The 1 dp and 4 dp nudges apply only on this older path, so the end
                        // position differs slightly between API levels.
                        myView.setX(pps[i].x - dp(1));
                        myView.setY(pps[i].y - dp(4));
                    }
                });

            }
            animator.setInterpolator(new AccelerateInterpolator(1.2f));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // shrink the card away
                    AnimatorSet set = new AnimatorSet();
                    set.setInterpolator(new AnticipateInterpolator(1.5f));
                    set.playTogether(ObjectAnimator.ofFloat(myView, View.SCALE_X, 1, 0),
                            ObjectAnimator.ofFloat(myView, View.SCALE_Y, 1, 0));
                    set.setDuration(200);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            super.onAnimationEnd(animation);
                            try {
                                myView.setVisibility(View.GONE);
                                ViewGroup parent = (ViewGroup) myView.getParent();
                                parent.removeView(myView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (i == 0) {
                                ValueAnimator valueAnimator = new ValueAnimator();
                                // The cast to int limits the count-up to the int range of stake.
                                valueAnimator.setObjectValues(0, (int) stake);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        ((TextView) findViewById(R.id.tvpot))
                                                .setText(GameUtils.formatCompact(
                                                        Long.parseLong(String.valueOf(animation.getAnimatedValue())))
                                                );
                                    }
                                });
                                valueAnimator.setDuration(900);
                                valueAnimator.start();
                            }
                            try {
                                imv.setVisibility(View.GONE);
                                ViewGroup parent = (ViewGroup) imv.getParent();
                                parent.removeView(imv);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    set.start();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    myView.setVisibility(View.VISIBLE);

                }
            });
            animator.setStartDelay(j * 150);

            // Later cards fly longer, e.g. index 3 takes 650 ms, so they arrive one after another.
            animator.setDuration(500 + i * 50);
            animator.start();
            // Only the last card, index currentSeat * cardHeight - 1, gets this listener. It is
            // added after start(), which still delivers the end event. The old cards are cleared
            // and the base card is shown before the dealer icon moves, and the deal is scheduled
            // when that move starts.
            if (i == currentSeat * cardHeight - 1) {
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeOldCards(i);
                        updateBaseCardImage();
                        findViewById(R.id.ivBaseCardStack).setVisibility(View.VISIBLE);
                        animateDealerIcon(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                scheduleDealAnimation();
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
            }
        }
    }

}
