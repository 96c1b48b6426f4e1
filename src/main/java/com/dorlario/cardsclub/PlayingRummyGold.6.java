package com.dorlario.cardsclub;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.model.Card;
import app.model.ScoreTable;
import app.model.PlayerSeat;

import app.ui.MagicCoinPopup;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PrefKeys;
import utility.TurnAnimationController;
import utility.PulseFadeAnimator;

/**
 * Game screen for one rummy variant. Round state is held in static fields, so it is shared by
 * every instance of this activity and lasts across activity restarts within the process.
 */
public class PlayingRummyGold extends BaseGameActivity implements View.OnClickListener {

    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, PlayerSeat> players;
    /**
     * One ScoreTable is added per recorded round. updateScoreViews shows only the last entry.
     */
    public static ArrayList<ScoreTable> playerList;
    public static int minPlayers = 3, maxPlayers = 4;
    public static int playerCount;
    private boolean isPaused = false;
    public int drawCount, currentTurnIndex, currentTurn;
    public boolean hasDrawnCard,  clickEnabled;

    TurnAnimationController panelTop, leftSeatView, cardHelper, bottomSeatView;
    PulseFadeAnimator bottomAction, bottomSlot, centerSlot, bottomSeatInfo;
    public ArrayList<Card> cardList;
    public FrameLayout gameFrame;
    public ActivityHandler gameHandler;
    MagicCoinPopup exitDialog;

    /**
     * Only 1 enables clicks and only 3 disables them. Any other value leaves clickEnabled as it
     * was.
     */
    final void setClickState(int value) {
        if (value == 1) {
            if (GameUtils.soundEnabled) {
                Log.d("Set CLick ", "UTS");
            }
            clickEnabled = true;
        } else if (value == 3) {
            clickEnabled = false;
        }
    }
    private void loadBottomProfile() {
        TextView userView = (TextView) findViewById(R.id.tvBottomUsername);
        // The upper-cased value becomes the bottom player's name, so a null from the preference
        // fails here, before the try block can catch it.
        String username = GamePreferences.getLanguageCode();
        username = username.toUpperCase();
        userView.setText(username);
        try {
            if (GamePreferences.isDefaultAvatar()) {
                // getIdentifier returns 0 when no drawable has this name. getDrawable(0) then
                // throws, and the catch below leaves the avatar unset.
                int image = getResources().getIdentifier(GamePreferences.getLanguageName(), "drawable", getPackageName());
                Drawable d = getResources().getDrawable(image);
                // setBackground needs API 16. On older devices the avatar is never set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ((ImageView) findViewById(R.id.ivProfileBottom)).setBackground(d);
                }
            } else {
                // A custom avatar is read from a file path. If it cannot be decoded, decodeFile
                // returns null and the compress call throws.
                Bitmap mBitmap = BitmapFactory.decodeFile(GamePreferences.getLanguageName());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The image is re-encoded as JPEG at quality 20 and then scaled to a quarter of
                // each side, to keep memory low. For example, 800x600 becomes 200x150. A side
                // shorter than 4 pixels scales to 0, which makes createScaledBitmap throw.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos);
                byte[] imageBytes = bos.toByteArray();
                Bitmap bMasp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                Bitmap bScaled = Bitmap.createScaledBitmap(bMasp, bMasp.getWidth() / 4, bMasp.getHeight() / 4, true);
                Drawable d = new BitmapDrawable(this.getResources(), bScaled);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ((ImageView) findViewById(R.id.ivProfileBottom)).setBackground(d);
                }
            }
        } catch (Exception | OutOfMemoryError e) {


            e.printStackTrace();
        }
    }
    private void initGameHandler() {
        gameHandler = new ActivityHandler(this, "GameHandler");
    }
    private void incrementPlayCount() {
        String key = PrefKeys.rummyGoldKey;
        int val = GamePreferences.getIntByKey(key);
        GamePreferences.setIntByKey(key, val + 1);

    }
    /**
     * The steps run in a fixed order. Views and sizes come first, then round state is reset, then
     * the handler is created, and only then are players set up. The handler must exist before the
     * delayed start below is posted, because if gameHandler is null, dealing never starts.
     */
    private void startRound() {
        initViews();
        applyLayoutSizes();
        resetRoundState();
        initGameHandler();
        setupPlayers();
        drawCount++;
        Random random = new Random();
        // The first turn is drawn uniformly from 0 to playerCount - 1, so playerCount must be at
        // least 1.
        currentTurn = random.nextInt(playerCount);
        findViewById(R.id.btnsort).setEnabled(false);
        // Randomly show an ad before the round starts.
        Random r = new Random();
        // About half of all rounds show an ad first. In both paths, dealing starts 1000 ms later
        // and the play count goes up by one.
        boolean showAd = r.nextBoolean();
        if (showAd) {
            BaseGameActivity.getAdHelper(PlayingRummyGold.this).showAd(new EvdaNex.AdCallback() {
                @Override
                public void onAdClosed(boolean rewarded) {
                    // Dealing waits for the ad to close. If the callback never fires, the round
                    // does not start.
                    super.onAdClosed(rewarded);
                    if (gameHandler != null) {
                        ActivityHandler handler = gameHandler;

                        handler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                HomeScreen.lastAdTime = 0;
                                incrementPlayCount();
                                startDealing();
                            }
                        }, 1000);
                    }
                }
            });
        } else {
            if (gameHandler != null) {
                ActivityHandler handler = gameHandler;

                handler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        HomeScreen.lastAdTime = 0;
                        incrementPlayCount();
                        startDealing();
                    }
                }, 1000);
            }
        }

    }
    // Horizontal offset between the window and the physical screen.
    private void computeScreenOffset() {
        int[] location = new int[2];
        int[] location2 = new int[2];
        getWindow().getDecorView().getLocationInWindow(location);
        getWindow().getDecorView().getLocationOnScreen(location2);
        // For example, a window at x=0 inside itself and x=48 on screen gives an offset of 48.
        screenOffsetX = location2[0] - location[0];
    }

    int screenOffsetX;
    /**
     * Saves a copy of every seat's hand for this round, so later changes to a hand do not alter
     * the stored result.
     */
    final void recordRound(int w_id, boolean drop) {
        HashMap<Integer, ArrayList<Card>> cw = new HashMap<>();
        for (int i = 0; i < PlayingRummyGold.players.size(); i++) {
            ArrayList<Card> hand = new ArrayList<>();
            hand.addAll(PlayingRummyGold.players.get(i).getCards());
            cw.put(i, hand);
        }
        ScoreTable score = new ScoreTable(cw, w_id, drop);
        playerList.add(score);
    }
    /**
     * Seat index to panel: 0 is bottom, 1 is top, 2 is left, and 3 is the remaining helper panel.
     * Any other index only stops the timer.
     */
    private void hidePanel(int userId) {
        stopTurnTimer();
        if (userId == 0) {
            bottomSeatView.startTurnAnimation(false);
        } else if (userId == 1) {
            panelTop.startTurnAnimation(false);
        } else if (userId == 2) {
            leftSeatView.startTurnAnimation(false);
        } else if (userId == 3) {
            cardHelper.startTurnAnimation(false);
        }
    }
    final void showPanel(int player) {
        if (player == 0) {
            bottomAction.startAnimation();
        } else if (player == 1) {
            bottomSlot.startAnimation();
        } else if (player == 2) {
            // With three players, seat 2 uses the same indicator as seat 3 does in a four-player
            // game.
            if (playerCount == minPlayers) {
                bottomSeatInfo.startAnimation();
            } else {
                centerSlot.startAnimation();
            }
        } else if (player == 3) {
            bottomSeatInfo.startAnimation();
        }
    }

    private void updateScoreViews() {

        // Penalties from the most recent round are shown negated. A zero penalty is shown as "0"
        // rather than "-0".
        if (playerList != null && playerList.size() != 0) {
            if (playerCount == minPlayers) {
                if (playerList.get(playerList.size() - 1).sumPenalty(0) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerBottom)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(0));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerBottom)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(0));
                }
                if (playerList.get(playerList.size() - 1).sumPenalty(1) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerLeft)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(1));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerLeft)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(1));
                }
                if (playerList.get(playerList.size() - 1).sumPenalty(2) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerTop)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(2));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerTop)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(2));
                }
            } else if (playerCount == maxPlayers) {
                if (playerList.get(playerList.size() - 1).sumPenalty(0) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerBottom)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(0));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerBottom)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(0));
                }
                if (playerList.get(playerList.size() - 1).sumPenalty(1) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerLeft)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(1));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerLeft)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(1));
                }
                if (playerList.get(playerList.size() - 1).sumPenalty(2) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerTop)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(2));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerTop)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(2));
                }
                if (playerList.get(playerList.size() - 1).sumPenalty(3) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerRight)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(3));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerRight)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(3));
                }
            } else {
                // Any count other than 3 or 4 shows only the bottom and left seats.
                if (playerList.get(playerList.size() - 1).sumPenalty(0) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerBottom)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(0));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerBottom)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(0));
                }
                if (playerList.get(playerList.size() - 1).sumPenalty(1) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerLeft)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(1));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerLeft)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(1));
                }

            }
        } else {
            // Before any round is recorded, every visible seat shows 0.
            if (playerCount == minPlayers) {
                ((TextView) findViewById(R.id.tvPlayerBottom)).setText("0");
                ((TextView) findViewById(R.id.tvPlayerLeft)).setText("0");
                ((TextView) findViewById(R.id.tvPlayerTop)).setText("0");
            } else if (playerCount == maxPlayers) {
                ((TextView) findViewById(R.id.tvPlayerBottom)).setText("0");
                ((TextView) findViewById(R.id.tvPlayerLeft)).setText("0");
                ((TextView) findViewById(R.id.tvPlayerTop)).setText("0");
                ((TextView) findViewById(R.id.tvPlayerRight)).setText("0");
            } else {
                ((TextView) findViewById(R.id.tvPlayerBottom)).setText("0");
                ((TextView) findViewById(R.id.tvPlayerLeft)).setText("0");

            }
        }

    }

}
