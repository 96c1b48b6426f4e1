package com.dorlario.cardsclub;

import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.core.PlayerData;
import core.board.CribBoard;
import app.core.rules.GameConstants;
import app.core.rules.KukariImageView;
import app.ui.ConfirmDialog;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;
import java.util.HashMap;

import utility.GamePreferences;
import utility.GameUtils;

public class PlayingCribbage extends BaseGameActivity implements View.OnClickListener {
    public static int humanSeat = 0;

    public static int topPlayer = 1;
    ActivityHandler delayedRunner;
    int dragOffsetX;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private int lastRotation;
    private HelpDialog gameEngine;
    MagicCoinPopup gameController;
    private boolean busy = false;
    HashMap<Integer, PlayerData> players = new HashMap<>();
    long animDelay = 100;
    boolean dealing = false;
    boolean animationsEnabled = true;
    public RectF discardRect;
    int[] cardLocation = new int[2];
    private ConfirmDialog animationHelper2;
    public RectF[] cardRects;
    MessagePopup settingsDialog;
    CribBoard gameOverDialog;
    TableMenuDialog gameOverDialog2;
    float cardScale = 0.8f;
    static String logTag = "PlayingActivity__";

    private void resetProgressBars() {
        final ProgressBar mProgressBars = (ProgressBar) findViewById(R.id.mProgressBar1);
        mProgressBars.clearAnimation();
        mProgressBars.setProgress(0);

        final ProgressBar mProgressBars1 = (ProgressBar) findViewById(R.id.mProgressBar2);
        mProgressBars1.clearAnimation();
        mProgressBars1.setProgress(0);
    }

    /**
     * Clears every player's score cards, then restarts both progress bars before deciding whether
     * another game can start. The loop calls players.get(i) for i from 0 to size-1, so the map's
     * keys must be exactly 0..size-1; a gap in the seat numbers gives a null and a
     * NullPointerException.
     */
    private void startNewGame() {
        if (players != null) {
            for (int i = 0; i < players.size(); i++) {
                players.get(i).clearScoreCards();
            }
        }

        animateProgress(1, (ProgressBar) findViewById(R.id.mProgressBar2));
        animateProgress(0, (ProgressBar) findViewById(R.id.mProgressBar1));
        if (players != null)
            players.get(humanSeat).setCoins(GamePreferences.getCoins());
        // not enough coins to play another game
        if (GamePreferences.getCoins() < animDelay)
            exitToHome(animDelay << 2);
        else {
            // The next round is only scheduled from inside the ad callback, so nothing further
            // happens until show() reports completion.
            BaseGameActivity.getInstance(this).show(new EvdaNex.AdCallback() {
                @Override
                public void onComplete(boolean closed) {
                    super.onComplete(closed);
                    // Only non-human seats are topped up: any seat holding fewer coins than
                    // animDelay gets assignRandomCard, so computer players never block the next
                    // game for lack of coins.
                    for (int i = 0; i < players.size(); i++) {
                        if (i != humanSeat) {
                            // Coins are narrowed to int before comparing against animDelay; a
                            // balance above Integer.MAX_VALUE would wrap.
                            int cg = (int) players.get(i).getCoins();
                            if (animDelay > cg) {
                                assignRandomCard(i);
                            }

                            if (GameUtils.soundEnabled)
                                Log.d(logTag, "StartNewGame: ------->" + cg);
                        }
                    }
                    // If delayedRunner has not been set, the new round is silently never started.
                    if (delayedRunner != null)
                        delayedRunner.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                startNewRound();
                            }
                        }, 2000);
                }
            });
        }
    }

    //bring cards to front
    private void bringCardsToFront(int index, int num, KukariImageView childAt, int num2) {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "getBringToFront: " + num + " " + index + " " + num2 + " " + childAt.toString());
        // A hole below 1 means the peg is not on the track; also needed because num2 - 1 indexes
        // the hole tables below.
        if (num2 < 1)
            return;
        // The human seat and the top seat use mirrored rules: humanFrontHoles and 67 for the
        // human, topFrontHoles and 20 for the top seat.
        if (index == humanSeat) {
            // Holes 66 to 70 form a separate zone where both seats' pegs can overlap, so every peg
            // of both players is reordered by hole index rather than raising only the moved peg.
            if (num2 > 65 && num2 < 71) {
                // Each bringToFront pair raises the lower-indexed peg first, so the peg further
                // along ends up on top.
                if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() < players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                    if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                        players.get(humanSeat).getKukaris().get(1).bringToFront();

                        players.get(humanSeat).getKukaris().get(0).bringToFront();
                    } else {
                        players.get(humanSeat).getKukaris().get(0).bringToFront();
                        players.get(humanSeat).getKukaris().get(1).bringToFront();
                    }
                    if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() > players.get(topPlayer).getKukaris().get(0).getKukariIndex()) {

                        players.get(topPlayer).getKukaris().get(1).bringToFront();
                        players.get(topPlayer).getKukaris().get(0).bringToFront();
                    } else {
                        players.get(topPlayer).getKukaris().get(0).bringToFront();
                        players.get(topPlayer).getKukaris().get(1).bringToFront();
                    }
                }
                if (players.get(topPlayer).getKukaris().get(0).getKukariIndex() < players.get(humanSeat).getKukaris().get(1).getKukariIndex()) {
                    if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                        players.get(humanSeat).getKukaris().get(1).bringToFront();
                        players.get(humanSeat).getKukaris().get(0).bringToFront();
                    } else {
                        players.get(humanSeat).getKukaris().get(0).bringToFront();
                        players.get(humanSeat).getKukaris().get(1).bringToFront();
                    }
                    if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() < players.get(topPlayer).getKukaris().get(0).getKukariIndex()) {
                        players.get(topPlayer).getKukaris().get(1).bringToFront();
                        players.get(topPlayer).getKukaris().get(0).bringToFront();
                    } else {
                        players.get(topPlayer).getKukaris().get(0).bringToFront();
                        players.get(topPlayer).getKukaris().get(1).bringToFront();
                    }
                }
                // The peg that just moved is put above its partner when it is behind it, so a peg
                // that just landed is never hidden by the other peg of the same seat.
                if (num == 1)
                    if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                        players.get(humanSeat).getKukaris().get(1).bringToFront();
                        players.get(humanSeat).getKukaris().get(0).bringToFront();
                    }
                if (num == 0)
                    if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() < players.get(humanSeat).getKukaris().get(1).getKukariIndex()) {
                        players.get(humanSeat).getKukaris().get(0).bringToFront();
                        players.get(humanSeat).getKukaris().get(1).bringToFront();
                    }
                // When an opposing peg is behind the landing hole, the opponent is raised first
                // and then this seat's other peg, so pegs ahead overlap pegs behind.
                if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() < num2) {
                    if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() > players.get(topPlayer).getKukaris().get(0).getKukariIndex()) {
                        players.get(topPlayer).getKukaris().get(1).bringToFront();
                        players.get(topPlayer).getKukaris().get(0).bringToFront();
                    } else {
                        players.get(topPlayer).getKukaris().get(0).bringToFront();
                        players.get(topPlayer).getKukaris().get(1).bringToFront();
                    }
                    if (num != 1)
                        if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < num2) {
                            players.get(humanSeat).getKukaris().get(1).bringToFront();
                        }
                    if (num != 0)
                        if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() < num2) {
                            players.get(humanSeat).getKukaris().get(0).bringToFront();
                        }
                }
                if (players.get(topPlayer).getKukaris().get(0).getKukariIndex() < num2) {
                    if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() > players.get(topPlayer).getKukaris().get(0).getKukariIndex()) {
                        players.get(topPlayer).getKukaris().get(1).bringToFront();
                        players.get(topPlayer).getKukaris().get(0).bringToFront();
                    } else {
                        players.get(topPlayer).getKukaris().get(0).bringToFront();
                        players.get(topPlayer).getKukaris().get(1).bringToFront();
                    }
                    if (num != 1)
                        if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < num2) {
                            players.get(humanSeat).getKukaris().get(1).bringToFront();
                        }
                    if (num != 0)
                        if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() < num2) {
                            players.get(humanSeat).getKukaris().get(0).bringToFront();
                        }
                }

                // After manual ordering in the overlap zone, restackPegs(num) applies the final
                // ordering for the moved peg.
                restackPegs(num);
            } else if (GameConstants.humanFrontHoles[num2 - 1]) {
                childAt.bringToFront();
            } else {
                // Otherwise the human's lagging peg is raised, then the top seat's pegs that stand
                // on their own front holes are raised over it.
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() > players.get(humanSeat).getKukaris().get(0).getKukariIndex())
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                else if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() > players.get(humanSeat).getKukaris().get(1).getKukariIndex())
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                if (players.get(topPlayer).getKukaris().get(0).getKukariIndex() < players.get(topPlayer).getKukaris().get(1).getKukariIndex()) {
                    // An index of -1 means the peg is not on the board and must be skipped before
                    // indexing topFrontHoles. Hole 20 is also treated as a front hole for the top
                    // seat.
                    if (players.get(topPlayer).getKukaris().get(0).getKukariIndex() != -1 && GameConstants.topFrontHoles[players.get(topPlayer).getKukaris().get(0).getKukariIndex()]
                            || players.get(topPlayer).getKukaris().get(0).getKukariIndex() == 20) {
                        players.get(topPlayer).getKukaris().get(0).bringToFront();
                    }

                    if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() != -1 && GameConstants.topFrontHoles[players.get(topPlayer).getKukaris().get(1).getKukariIndex()]
                            || players.get(topPlayer).getKukaris().get(1).getKukariIndex() == 20) {
                        players.get(topPlayer).getKukaris().get(1).bringToFront();
                    }
                } else {
                    if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() != -1 && GameConstants.topFrontHoles[players.get(topPlayer).getKukaris().get(1).getKukariIndex()]
                            || players.get(topPlayer).getKukaris().get(1).getKukariIndex() == 20) {
                        players.get(topPlayer).getKukaris().get(1).bringToFront();
                    }

                    if (players.get(topPlayer).getKukaris().get(0).getKukariIndex() != -1 && GameConstants.topFrontHoles[players.get(topPlayer).getKukaris().get(0).getKukariIndex()]
                            || players.get(topPlayer).getKukaris().get(0).getKukariIndex() == 20) {
                        players.get(topPlayer).getKukaris().get(0).bringToFront();
                    }
                }
            }
        } else if (num2 > 65 && num2 < 71) {
            if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < players.get(topPlayer).getKukaris().get(0).getKukariIndex()) {
                if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() < players.get(topPlayer).getKukaris().get(0).getKukariIndex()) {
                    players.get(topPlayer).getKukaris().get(1).bringToFront();
                    players.get(topPlayer).getKukaris().get(0).bringToFront();
                } else {
                    players.get(topPlayer).getKukaris().get(0).bringToFront();
                    players.get(topPlayer).getKukaris().get(1).bringToFront();
                }
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() > players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                } else {
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                }
            }
            if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() < players.get(topPlayer).getKukaris().get(1).getKukariIndex()) {
                if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() < players.get(topPlayer).getKukaris().get(0).getKukariIndex()) {
                    players.get(topPlayer).getKukaris().get(1).bringToFront();
                    players.get(topPlayer).getKukaris().get(0).bringToFront();
                } else {
                    players.get(topPlayer).getKukaris().get(0).bringToFront();
                    players.get(topPlayer).getKukaris().get(1).bringToFront();
                }
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                } else {
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                }
            }
            if (num == 1)
                if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() < players.get(topPlayer).getKukaris().get(0).getKukariIndex()) {
                    players.get(topPlayer).getKukaris().get(1).bringToFront();
                    players.get(topPlayer).getKukaris().get(0).bringToFront();
                }
            if (num == 0)
                if (players.get(topPlayer).getKukaris().get(0).getKukariIndex() < players.get(topPlayer).getKukaris().get(1).getKukariIndex()) {
                    players.get(topPlayer).getKukaris().get(0).bringToFront();
                    players.get(topPlayer).getKukaris().get(1).bringToFront();
                }
            if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < num2) {
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() > players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                } else {
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                }
                if (num != 1)
                    if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() < players.get(topPlayer).getKukaris().get(0).getKukariIndex()) {
                        players.get(topPlayer).getKukaris().get(1).bringToFront();
                    }
                if (num != 0)
                    if (players.get(topPlayer).getKukaris().get(0).getKukariIndex() < players.get(topPlayer).getKukaris().get(1).getKukariIndex()) {
                        players.get(topPlayer).getKukaris().get(0).bringToFront();
                    }
            }
            if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() < num2) {
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() > players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                } else {
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                }
                if (num != 1)
                    if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() < players.get(topPlayer).getKukaris().get(0).getKukariIndex()) {
                        players.get(topPlayer).getKukaris().get(1).bringToFront();
                    }
                if (num != 0)
                    if (players.get(topPlayer).getKukaris().get(0).getKukariIndex() < players.get(topPlayer).getKukaris().get(1).getKukariIndex()) {
                        players.get(topPlayer).getKukaris().get(0).bringToFront();
                    }
                if (num != 1)
                    if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() < num2) {
                        players.get(topPlayer).getKukaris().get(1).bringToFront();
                    }
                if (num != 0)
                    if (players.get(topPlayer).getKukaris().get(0).getKukariIndex() < num2) {
                        players.get(topPlayer).getKukaris().get(0).bringToFront();
                    }
            }
            // If any human peg is past the landing hole, the top seat's pegs are re-raised so the
            // final order still respects the human peg at index 0.
            if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() > num2 || players.get(humanSeat).getKukaris().get(0).getKukariIndex() > num2) {
                if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() < players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                    players.get(topPlayer).getKukaris().get(1).bringToFront();
                    players.get(topPlayer).getKukaris().get(0).bringToFront();
                } else {
                    players.get(topPlayer).getKukaris().get(0).bringToFront();
                    players.get(topPlayer).getKukaris().get(1).bringToFront();
                }
            }
            restackPegs(num);
        } else if (GameConstants.topFrontHoles[num2 - 1]) {
            childAt.bringToFront();
        } else {
            if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() > players.get(topPlayer).getKukaris().get(0).getKukariIndex())
                players.get(topPlayer).getKukaris().get(0).bringToFront();
            else if (players.get(topPlayer).getKukaris().get(0).getKukariIndex() > players.get(topPlayer).getKukaris().get(1).getKukariIndex())
                players.get(topPlayer).getKukaris().get(1).bringToFront();

            if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() < players.get(humanSeat).getKukaris().get(1).getKukariIndex()) {
                // Hole 67 is also treated as a front hole for the human's leading peg, in the same
                // way hole 20 is for the top seat; -1 is skipped first to avoid a negative array
                // index.
                if (((players.get(humanSeat).getKukaris().get(0).getKukariIndex()) != -1
                        && ((GameConstants.humanFrontHoles[players.get(humanSeat).getKukaris().get(0).getKukariIndex()])
                        || (players.get(humanSeat).getKukaris().get(0).getKukariIndex() == 67))))
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() != -1 && (GameConstants.humanFrontHoles[players.get(humanSeat).getKukaris().get(1).getKukariIndex()]))
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
            } else {
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() != -1 && (GameConstants.humanFrontHoles[players.get(humanSeat).getKukaris().get(1).getKukariIndex()] || players.get(humanSeat).getKukaris().get(1).getKukariIndex() == 67))
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() != -1 && (GameConstants.humanFrontHoles[players.get(humanSeat).getKukaris().get(0).getKukariIndex()]))
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
            }
        }


    }

    /**
     * Closes every screen and dialog that may still be open over this activity. Each member is
     * null-checked and only dismissed if showing, so this is safe to call repeatedly.
     */
    private void dismissDialogs() {
        if (UserProfile.getInstance() != null)
            UserProfile.getInstance().finish();

        if (CoinMarket.getInstance() != null)
            CoinMarket.getInstance().finish();

        if (gameEngine != null) {
            // The help dialog is cancelled only while the activity is not finishing, so it is not
            // torn down a second time while the window is going away.
            if (gameEngine.isShowing() && !isFinishing()) {
                gameEngine.cancel();
            }
        }
        if (gameController != null) {
            if (gameController.isShowing()) {
                gameController.dismiss();
            }
        }

        if (settingsDialog != null) {
            if (settingsDialog.isShowing()) {
                settingsDialog.dismiss();
            }
        }

        if (gameOverDialog != null) {
            if (gameOverDialog.isShowing()) {
                gameOverDialog.dismiss();
            }
        }

        if (gameOverDialog2 != null) {
            if (gameOverDialog2.isShowing()) {
                gameOverDialog2.dismiss();
            }
        }
    }

    /**
     * Starts the deal in two delayed steps on the main looper. At 200 the card views and discard
     * area are set up; at 1000 dealCards runs, so the views and discardRect exist before cards are
     * dealt.
     */
    private void beginDeal() {
        dealing = true;
        // Each Handler is created without a looper argument, so this method must be called on the
        // UI thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                createCardViews();

                final ImageView deck = (ImageView) findViewById(R.id.bg_deck);
                deck.setImageResource(R.drawable.bg_deck_card);

                int[] location = new int[2];
                // discardRect is taken in window coordinates after a delay so the discard view has
                // been laid out; before layout its width and height would be zero.
                findViewById(R.id.ViewAreaDiscard).getLocationInWindow(location);
                discardRect = new RectF(location[0], location[1], location[0] + findViewById(R.id.ViewAreaDiscard).getWidth(),
                        location[1] + findViewById(R.id.ViewAreaDiscard).getHeight());

            }
        }, 200);


        Handler mHandler1 = new Handler();
        mHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                dealCards();
            }
        }, 1000);
    }
}
