package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cards3.ScoreCard;
import cards3.TrickCardView;
import cards3.UserData;
import app.scorecard3.ScoreCardDialog;
import game.meld.MeldData;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyTitleTextView;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {
    public static PlayingPinochle instance = null;
    public static ActivityHandler uiHandler = null;

    public static ActivityHandler messageHandler;

    public static SparseArray<UserData> playerHands = new SparseArray<>();
    public static int cardHeight, cardWidth;
    public static int[] seatScores = new int[4];

    MagicCoinPopup gameController;
    TurnAnimationController bottomLayout;
    PulseFadeAnimator cardLayer;

    int maxRounds;
    public ArrayList<ScoreCard> playerList;

    long betAmount;

    ScoreCardDialog messageDialog;
    int targetScore = 100;

    int bidTurn;
    private final double ratio;
    float bidTotal;
    int currentBidSeat, bidValue, bottomBarHeight, bottomBarGap, currentBid;
    private float cardScale;
    private final int maxPlayers;
    private final ArrayList<Integer> bidOrder;

    String trumpSuit;
    ArrayList<TrickCardView> dealtCards;

    /**
     * Draws without replacement from a pool of indices into GameUtils.cardImageIds. The pool is
     * refilled with every index only once it is empty, so every index comes up once before any
     * repeats.
     */
    private int drawRandomIndex() {
        if (bidOrder.size() > 0) {
        } else {
            for (int i = 0; i < GameUtils.cardImageIds.length; i++)
                bidOrder.add(i);
        }

        // The whole pool is reshuffled on each draw and the head is taken, which is a uniform pick
        // from what remains.
        Collections.shuffle(bidOrder);
        int val = bidOrder.get(0);
        bidOrder.remove(0);
        return val;
    }

    /**
     * Counts how many disjoint (rank 5 of suit "c", rank 4 of suit "k") pairs the cards hold. Each
     * found pair is removed from a working copy and the scan restarts, so no card is used twice.
     * Two of each gives 2; two of one and one of the other gives 1.
     */
    private int countPairMelds(ArrayList<TrickCardView> cards) {
        ArrayList<TrickCardView> cA = new ArrayList<>(cards);
        ArrayList<TrickCardView> arrCards = new ArrayList<>();
        boolean isRun = true;
        int points = 0;
        while (isRun) {
            isRun = false;
            for (int i = 0; i < cA.size(); i++) {
                if (cA.get(i).getRank() == 5 && cA.get(i).getSuit().contentEquals("c")) {

                    for (int j = 0; j < cA.size(); j++) {
                        if (cA.get(j).getRank() == 4 && cA.get(j).getSuit().contentEquals("k")) {
                            points++;
                            arrCards.add(cA.get(i));
                            arrCards.add(cA.get(j));
                            // arrCards keeps every card matched so far, so later passes try again
                            // to remove already removed cards; that has no effect, since they are
                            // gone from cA.
                            for (int ii = 0; ii < arrCards.size(); ii++) {
                                cA.remove(arrCards.get(ii));
                            }
                            isRun = true;
                            break;
                        }
                    }
                }

                // Restart the outer scan after a removal, because indices into cA are no longer
                // valid.
                if (isRun) {
                    break;
                }
            }
        }
        return points;
    }

    /**
     * Builds and shows the melds popup for all four seats. Seat mapping used throughout: 0 bottom,
     * 1 left, 2 top, 3 right. When bHasUserBid is false, closing also reveals btnMelds and sends
     * message 17.
     */
    private void showMeldsDialog(final boolean bHasUserBid) {
        // A seat with no discards gets its full hand copied into them, so melds are found from the
        // whole hand. A seat that already has discards keeps them as they are.
        for (int i = 0; i < playerHands.size(); i++) {
            if (playerHands.get(i).getDiscards().size() == 0) {
                playerHands.get(i).getDiscards().addAll(new ArrayList<>(playerHands.get(i).getCards()));
            }
        }

        ArrayList<MeldData> meldTop = findMelds(playerHands.get(2).getDiscards(), trumpSuit);
        ArrayList<MeldData> meldBottom = findMelds(playerHands.get(0).getDiscards(), trumpSuit);
        ArrayList<MeldData> meldRight = findMelds(playerHands.get(3).getDiscards(), trumpSuit);
        ArrayList<MeldData> meldLeft = findMelds(playerHands.get(1).getDiscards(), trumpSuit);

        final Dialog d = new Dialog(this,
                R.style.Theme_Transparent);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.popup_show_melds);
        d.setCancelable(false);
        d.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        MyTitleTextView tvTitle = d.findViewById(R.id.tvTitle);
        ((FrameLayout.LayoutParams) tvTitle.getLayoutParams()).topMargin =
                scaledSize(3);
        ((MyTitleTextView) d.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaledSize(22));
        ((MyTitleTextView) d.findViewById(R.id.tvTitle)).
                setTypeface(GamePreferences.getInstance().poetsenoneFont);

        int width = scaledSize(50);
        int height = width;
        FrameLayout.LayoutParams lpTick = (FrameLayout.LayoutParams)
                d.findViewById(R.id.btnClose).
                        getLayoutParams();
        // Sizes are given in a 50-unit design space scaled from scaledSize(50). For example, if
        // that gives 100 px, the width is 98 and the left margin is 440.
        lpTick.width = (int) (width * 49 / 50);
        lpTick.height = (int) height;
        lpTick.leftMargin = (int) (width * 220 / 50);
        lpTick.bottomMargin = (int) (width * 150 / 50);

        width = scaledSize(250);
        height = width;
        FrameLayout.LayoutParams lpUserLayout = (FrameLayout.LayoutParams)
                d.findViewById(R.id.linMainPopup).
                        getLayoutParams();
        // The same scaling in a 250-unit space. If scaledSize(250) is 500, the width is 910 and
        // the bottom margin is 172.
        lpUserLayout.width = (int) (width * 455 / 250);
        lpUserLayout.height = (int) (height);
        lpUserLayout.setMargins((int) (width * 5 / 250), (int) (width * 5 / 250), (int) (width * 10 / 250), (int) (width * 86 / 250));


        width = scaledSize(170);
        height = width;

        FrameLayout.LayoutParams lpUserLayout1 = (FrameLayout.LayoutParams)
                d.findViewById(R.id.linInnerPopup).
                        getLayoutParams();
        lpUserLayout1.width = (int) (width * 410 / 170);
        lpUserLayout1.topMargin = (int) (width * 19 / 170);
        lpUserLayout1.height = (int) (height);

        ArrayList<TrickCardView> arr1 = collectMeldCards(meldBottom);
        ArrayList<TrickCardView> arr3 = collectMeldCards(meldLeft);
        ArrayList<TrickCardView> arr4 = collectMeldCards(meldRight);
        ArrayList<TrickCardView> arr2 = collectMeldCards(meldTop);

        // These fields are reused as meld totals per seat: bidValue is bottom, bottomBarHeight
        // left, bottomBarGap right, and currentBid top. The names do not describe these values, so
        // read them by seat.
        bidValue = computeMeldPoints(meldBottom);
        bottomBarHeight = computeMeldPoints(meldLeft);
        bottomBarGap = computeMeldPoints(meldRight);
        currentBid = computeMeldPoints(meldTop);

        int widthM = scaledSize(45);
        int heightM = widthM;
        LinearLayout.LayoutParams lpMeldLayoutM = (LinearLayout.LayoutParams)
                d.findViewById(R.id.linM1).
                        getLayoutParams();
        lpMeldLayoutM.width = (int) (widthM * 55 / 45);
        lpMeldLayoutM.leftMargin = (int) (widthM * -2 / 45);
        lpMeldLayoutM.topMargin = (int) (widthM * 1 / 45);
        lpMeldLayoutM.rightMargin = (int) (widthM * 7 / 45);
        lpMeldLayoutM.height = (int) (heightM);
        d.findViewById(R.id.linM1).setPadding(scaledSize(7),
                scaledSize(5), scaledSize(7), scaledSize(7));
        // A single LayoutParams object is shared across linM1 to linM4, so changing it later
        // changes all four boxes.
        d.findViewById(R.id.linM2).setLayoutParams(lpMeldLayoutM);
        d.findViewById(R.id.linM2).setPadding(scaledSize(7),
                scaledSize(5), scaledSize(7), scaledSize(7));
        d.findViewById(R.id.linM3).setLayoutParams(lpMeldLayoutM);
        d.findViewById(R.id.linM3).setPadding(scaledSize(7),
                scaledSize(5), scaledSize(7), scaledSize(7));
        d.findViewById(R.id.linM4).setLayoutParams(lpMeldLayoutM);
        d.findViewById(R.id.linM4).setPadding(scaledSize(7),
                scaledSize(5), scaledSize(7), scaledSize(7));

        if (GameUtils.soundEnabled) {
            Log.d(GameUtils.pinochleTag, "---------- Meld Point Count ----------");
            Log.d(GameUtils.pinochleTag, "Bottom User --> " +
                    playerHands.get(0).getName() + " - " + bidValue + " points");
            Log.d(GameUtils.pinochleTag, "Left User --> " + playerHands.get(1).getName() +
                    " - " + bottomBarHeight + " points");
            Log.d(GameUtils.pinochleTag, "Top User --> " + playerHands.get(2).getName() +
                    " - " + currentBid + " points");
            Log.d(GameUtils.pinochleTag, "Right User --> " + playerHands.get(3).getName() +
                    " - " + bottomBarGap + " points");

            Log.d(GameUtils.pinochleTag, "---------- All users CArd ----------");
            Log.d(GameUtils.pinochleTag, "Bottom User --> " + playerHands.get(0).getName() +
                    " - " + playerHands.get(0).getCards());
            Log.d(GameUtils.pinochleTag, "Left User --> " + playerHands.get(1).getName() +
                    " - " + playerHands.get(1).getCards());
            Log.d(GameUtils.pinochleTag, "Top User --> " + playerHands.get(2).getName() +
                    " - " + playerHands.get(2).getCards());
            Log.d(GameUtils.pinochleTag, "Right User --> " + playerHands.get(3).getName() +
                    " - " + playerHands.get(3).getCards());
        }

        ((MyTitleTextView) d.findViewById(R.id.nmTop)).setText(playerHands.get(2).getName());
        ((TextView) d.findViewById(R.id.pointTop)).setText(currentBid + "");
        styleTitleView(d.findViewById(R.id.nmTop), 12);
        styleTextView(d.findViewById(R.id.pointTop), 12);

        ((MyTitleTextView) d.findViewById(R.id.nmBottom)).setText(playerHands.get(0).getName());
        ((TextView) d.findViewById(R.id.pointBottom)).setText(bidValue + "");
        styleTitleView(d.findViewById(R.id.nmBottom), 12);
        styleTextView(d.findViewById(R.id.pointBottom), 12);

        ((MyTitleTextView) d.findViewById(R.id.nmRight)).setText(playerHands.get(3).getName());
        ((TextView) d.findViewById(R.id.pointRight)).setText(bottomBarGap + "");
        styleTitleView(d.findViewById(R.id.nmRight), 12);
        styleTextView(d.findViewById(R.id.pointRight), 12);

        ((MyTitleTextView) d.findViewById(R.id.nmLeft)).setText(playerHands.get(1).getName());
        ((TextView) d.findViewById(R.id.pointLeft)).setText(bottomBarHeight + "");
        styleTitleView(d.findViewById(R.id.nmLeft), 12);
        styleTextView(d.findViewById(R.id.pointLeft), 12);

        showMeldGroups(meldBottom, d.findViewById(R.id.llCardsBottom));
        showMeldGroups(meldLeft, d.findViewById(R.id.llCardsLeft));
        showMeldGroups(meldTop, d.findViewById(R.id.llCardsTop));
        showMeldGroups(meldRight, d.findViewById(R.id.llCardsRight));

        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__", "FinalShowMeldsPointL: " + arr3);
            Log.d("PLAYING__", "FinalShowMeldsPointL: " + playerHands.get(1).getCards());

            Log.d("PLAYING__", "FinalShowMeldsPointR:" + arr4);
            Log.d("PLAYING__", "FinalShowMeldsPointR:" + playerHands.get(3).getCards());

            Log.d("PLAYING__", "FinalShowMeldsPointB: " + arr1);
            Log.d("PLAYING__", "FinalShowMeldsPointB: " + playerHands.get(0).getCards());

            Log.d("PLAYING__", "FinalShowMeldsPointT: " + arr2);
            Log.d("PLAYING__", "FinalShowMeldsPointT: " + playerHands.get(2).getCards());


        }
        ((TextView) findViewById(R.id.txtMeldU)).setText(String.valueOf(bidValue + currentBid));
        ((TextView) findViewById(R.id.txtMeldO)).setText(String.valueOf(bottomBarHeight + bottomBarGap));

        d.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 5087 ");
                }

                // The btnMelds pop-in is only scheduled when the user has not bid, and it runs 200
                // ms after close so it follows the dialog's exit.
                if (!bHasUserBid && uiHandler != null) {
                    uiHandler.postDelayedOrQueue(new Runnable() {

                        public void run() {
                            findViewById(R.id.btnMelds).setVisibility(View.VISIBLE);
                            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(findViewById(R.id.btnMelds), View.SCALE_X, 0f, 1.2f, 1f);
                            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(findViewById(R.id.btnMelds), View.SCALE_Y, 0f, 1.2f, 1f);
                            AnimatorSet scaleDown = new AnimatorSet();
                            scaleDown.playTogether(scaleDownX, scaleDownY);
                            scaleDown.setDuration(300);
                            scaleDown.setInterpolator(new LinearInterpolator());
                            scaleDown.start();
                        }
                    }, 200);

                }
                playEffect(SoundManager.buttonClickSound);
                // cancel() rather than dismiss(), so the cancel listener below runs and sends
                // message 17.
                d.cancel();

            }
        });

        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (!bHasUserBid && messageHandler != null) {
                    Message ms = new Message();
                    ms.what = 17;
                    messageHandler.sendMessage(ms);
                }
            }
        });

        // The window is made non-focusable before show() so that showing it does not reset the
        // system UI. The activity's UI visibility flags are copied over, and focus is given back
        // afterwards.
        if (!PlayingPinochle.this.isFinishing() && !d.isShowing()) {
            d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            d.show();
            d.getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility());
            d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.outfromleft, 0);


        }
    }

    /**
     * Builds the round result dialog with its four callbacks. Continue either leaves for the home
     * screen if coins are short, or shows an ad and then sends message 5 (a winner exists) or
     * message 4 (winScoreCard is -1).
     */
    final void showRoundResult(boolean isTeam, int winScoreCard, boolean bGameEnd) {
        messageDialog
                = new ScoreCardDialog(this,
                winScoreCard, bGameEnd, playerList, targetScore).setOnContinueListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();

                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 6244 ");
                }

                if (winScoreCard != -1) {
                    // The player cannot cover the next bet: the magic coin state is saved and the
                    // activity finishes, with HomeScreen.lowCoins set for the home screen to read.
                    if (GamePreferences.getCoins() < betAmount) {
                        HomeScreen.lowCoins = true;
                        GamePreferences.saveMagicCoinState(MagicCoinPopup.currentState);
                        releaseResources();
                        PlayingPinochle.this.finish();
                    } else
                        GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                            @Override
                            public void onAdResult(boolean status) {

                                super.onAdResult(status);

                                // The ad callback may come on another thread, so the message is
                                // posted from the UI thread. A null handler means the game was
                                // already torn down.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (PlayingPinochle.messageHandler != null) {
                                            Message message = new Message();
                                            message.what = 5;
                                            PlayingPinochle.messageHandler.sendMessage(message);
                                        }
                                    }
                                });
                            }
                        });
                } else {
                    GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                        @Override
                        public void onAdResult(boolean status) {
                            super.onAdResult(status);

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (PlayingPinochle.messageHandler != null) {
                                        Message message = new Message();
                                        message.what = 4;
                                        PlayingPinochle.messageHandler.sendMessage(message);
                                    }
                                }
                            });
                        }
                    });
                }
            }

        }).setOnHomeListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();

                HomeScreen.backFromGame = true;
                // Pending callbacks are cleared before the static handler is set to null, so
                // queued runnables do not touch a finishing activity.
                if (uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);
                    uiHandler = null;
                }

                instance = null;

                GamePreferences.saveMagicCoinState(MagicCoinPopup.currentState);
                releaseResources();
                PlayingPinochle.this.finish();
                PlayingPinochle.this.overridePendingTransition(0, R.anim.intoright);

            }

        }).setOnCloseListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();

                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 6222 ");
                }

                // On close, only a game still in progress moves to the next round through message
                // 4. A finished game just deactivates handlers.
                if (!bGameEnd) {
                    GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                        @Override
                        public void onAdResult(boolean status) {
                            super.onAdResult(status);

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (PlayingPinochle.messageHandler != null) {
                                        Message message = new Message();
                                        message.what = 4;
                                        PlayingPinochle.messageHandler.sendMessage(message);
                                    }
                                }
                            });
                        }
                    });
                }

                if (bGameEnd) {
                    setHandlersActive(false);
                }
            }

        }).setOnMagicCoinListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                gameController.showImmersive()
                        .setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                GamePreferences.saveMagicCoinState(MagicCoinPopup.currentState);
                                setHandlersActive(false);
                            }
                        })
                        .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                            @Override
                            public void onClaim(int count, boolean showVideo) {
                                setHandlersActive(false);

                                SoundManager.getInstance(PlayingPinochle.this)
                                        .playSound(SoundManager.buttonClickSound);
                                animateScorePopup(0, count, false, true);

                                // The magic coin index cycles 0, 1, 2, 3 and then back to 0.
                                if (GamePreferences.getMagicCoinIndex() == 3)
                                    GamePreferences.setMagicCoinIndex(0);
                                else GamePreferences.setMagicCoinIndex(GamePreferences.getMagicCoinIndex() + 1);
                            }
                        });
            }

        });

    }


    /**
     * Scores a hand's melds: certain types that occur twice earn a fixed double bonus, and
     * everything left over is scored at its own getTotal(). Works on a copy, so the caller's list
     * is untouched.
     */
    private int computeMeldPoints(ArrayList<MeldData> meldCards) {

        ArrayList<MeldData> cA = new ArrayList<>(meldCards);
        int points = 0;

        // The double-pinochle pass adds 30 on top of nothing else; both type-4 entries are
        // removed, so neither is also counted at its own total below.
        boolean isPinochle = false;
        for (int i = 0; i < cA.size(); i++) {
            if (cA.get(i).getMeldType() == 4) {
                for (int j = i + 1; j < cA.size(); j++) {
                    if (cA.get(j).getMeldType() == 4) {
                        isPinochle = true;
                        points += 30;
                        MeldData tc1 = cA.get(i);
                        MeldData tc2 = cA.get(j);
                        // Removal is by object, not by index, so removing tc1 first does not shift
                        // which element tc2 names.
                        cA.remove(tc1);
                        cA.remove(tc2);
                        break;
                    }
                }
                // Without this outer break the scan would keep going over a list just shortened by
                // two and could pair a second set of type-4 entries.
                if (isPinochle) {
                    break;
                }
            }
        }

        // Each of the following meld types scores its bonus for one pair at most
        boolean isRun = false;
        // A pair of type-0 melds is replaced by a flat 150; a hand with three type-0 entries
        // scores 150 plus the third one's own total.
        for (int i = 0; i < cA.size(); i++) {
            if (cA.get(i).getMeldType() == 0) {
                for (int j = i + 1; j < cA.size(); j++) {
                    if (cA.get(j).getMeldType() == 0) {
                        isRun = true;
                        points += 150;
                        MeldData tc1 = cA.get(i);
                        MeldData tc2 = cA.get(j);
                        cA.remove(tc1);
                        cA.remove(tc2);
                        break;
                    }
                }
            }

            if (isRun) {
                break;
            }
        }


        isRun = false;
        // Same pattern for type 5: a pair becomes 100 and the two entries leave the list before
        // the final sum.
        for (int i = 0; i < cA.size(); i++) {
            if (cA.get(i).getMeldType() == 5) {
                for (int j = i + 1; j < cA.size(); j++) {
                    if (cA.get(j).getMeldType() == 5) {
                        isRun = true;
                        points += 100;
                        MeldData tc1 = cA.get(i);
                        MeldData tc2 = cA.get(j);
                        cA.remove(tc1);
                        cA.remove(tc2);
                        break;
                    }
                }
            }

            if (isRun) {
                break;
            }
        }


        isRun = false;
        // Same pattern for type 6: a pair becomes 80.
        for (int i = 0; i < cA.size(); i++) {
            if (cA.get(i).getMeldType() == 6) {
                for (int j = i + 1; j < cA.size(); j++) {
                    if (cA.get(j).getMeldType() == 6) {
                        isRun = true;
                        points += 80;
                        MeldData tc1 = cA.get(i);
                        MeldData tc2 = cA.get(j);
                        cA.remove(tc1);
                        cA.remove(tc2);
                        break;
                    }
                }
            }

            if (isRun) {
                break;
            }
        }


        isRun = false;
        // Same pattern for type 7: a pair becomes 60.
        for (int i = 0; i < cA.size(); i++) {
            if (cA.get(i).getMeldType() == 7) {
                for (int j = i + 1; j < cA.size(); j++) {
                    if (cA.get(j).getMeldType() == 7) {
                        isRun = true;
                        points += 60;
                        MeldData tc1 = cA.get(i);
                        MeldData tc2 = cA.get(j);
                        cA.remove(tc1);
                        cA.remove(tc2);
                        break;
                    }
                }
            }

            if (isRun) {
                break;
            }
        }


        isRun = false;
        // Same pattern for type 8: a pair becomes 40.
        for (int i = 0; i < cA.size(); i++) {
            if (cA.get(i).getMeldType() == 8) {
                for (int j = i + 1; j < cA.size(); j++) {
                    if (cA.get(j).getMeldType() == 8) {
                        isRun = true;
                        points += 40;
                        MeldData tc1 = cA.get(i);
                        MeldData tc2 = cA.get(j);
                        cA.remove(tc1);
                        cA.remove(tc2);
                        break;
                    }
                }
            }

            if (isRun) {
                break;
            }
        }

        // Whatever was not consumed by a pair bonus is counted at its own total. An empty meld
        // list scores 0.
        for (int i = 0; i < cA.size(); i++) {
            points += cA.get(i).getTotal();
        }

        return points;
    }

}
