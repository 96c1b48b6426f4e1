package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cardtable.Card;
import cardtable.HintGenerator;
import cardtable.PlayerProfile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import app.util.ActivityHandler;
import app.ui.AdFlow;
import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.SoundManager;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {
    private final int maxPlayers;
    public final String logTag;
    public boolean hasDrawn;
    public boolean allPlayersTonk;
    public ActivityHandler handler, uiHandler;
    public ImageView baseCardView2;
    public ArrayList<Card> stackCards, selectedCards, handCards, rightHand;
    public DiscardPile cardSorter;
    public int currentSeat, phase, playerCount = 3;
    public int leftSeat = 2;
    public long stake;
    public int dealer;
    public final int bidLimit;
    public ActivityHandler context;
    int dealerSeat;
    boolean dealtFlag;
    HintGenerator hinter;
    TableMenuDialog firstDialog;
    MessagePopup alertDialog;
    MagicCoinPopup gameEngine;
    PlayerProfile rightPlayer;
    PlayerProfile leftPlayer;
    ImageView[] cardImages;
    ArrayList<ImageView> coinViews;
    private boolean isConnected, animating;

    @SuppressLint("WrongViewCast")
    private void showKnockAnimation(int position) {
        playSound(SoundManager.knockSound);
        // Positions 0 to 2 set dealer to the knocking position and pass the stored value to the
        // score update. Any other position still plays the sound and the frames but changes no
        // score.
        if (position == 1) {
            dealer = 1;
            int value = GamePreferences.saveAndReturnInt(2);
            updateKnockScore(1, value);
        } else if (position == 2) {
            dealer = 2;
            int randomValue = GamePreferences.saveAndReturnInt(2);
            updateKnockScore(2, randomValue);
        } else if (position == 0) {
            dealer = 0;
            int randomValue = GamePreferences.saveAndReturnInt(2);
            updateKnockScore(0, randomValue);
        }

        // Margins are scaled from a 90-unit design height. For example, 150/90 of the height gives
        // 150 design units. The integer division rounds down, so with height 90 the bottom margin
        // is exactly 80.
        int height = BaseGameActivity.scaledSize(90);
        FrameLayout.LayoutParams lpRight = (FrameLayout.LayoutParams) findViewById(R.id.frmknock_bottom).getLayoutParams();
        // Branch order matters. The left-seat case for position 1 only sets the bottom margin and
        // wins over the later position-1 branch for the last seat. If neither position-1 branch
        // matches, the margins are left untouched.
        if (currentSeat == leftSeat && position == 1) {
            lpRight.bottomMargin = (height * 80) / 90;
        } else if (position == 2) {
            lpRight.rightMargin = (height * 150) / 90;
            lpRight.bottomMargin = (height * 80) / 90;
        } else if (position == 1 && currentSeat == playerCount) {
            lpRight.leftMargin = (height * 150) / 90;
            lpRight.bottomMargin = (height * 80) / 90;
        } else if (position == 0) {
            // Only the user's own knock (position 0) records the knocked flag and sets the
            // animating state.
            GamePreferences.setUserKnocked(true);
            animating = true;
            lpRight.leftMargin = lpRight.topMargin = (height * 30) / 90;
        }

        // Hammer frames: each step shows its frame and hides all the others
        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    // Each hammer step runs only if the counter holds this step's index and then
                    // advances it, so the frames play strictly in order. If one step is skipped,
                    // every later frame step does nothing.
                    if (dealerSeat == 0) {
                        findViewById(R.id.bottom_hammer1).setVisibility(View.VISIBLE);
                        // Hides every hammer frame except the current one, so the cardImages array
                        // must be indexed in the same order as the hammer frames.
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        // Advancing here lets the step at 190 ms see 1. The counter is never reset
                        // in this method, so a second knock only animates if it was set back to 0
                        // before.
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 50);
        }
        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 1) {
                        findViewById(R.id.bottom_hammer2).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 190);
        }

        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 2) {
                        findViewById(R.id.bottom_hammer3).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 330);
        }

        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 3) {
                        findViewById(R.id.bottom_hammer4).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 470);
        }

        // This is posted at 330 ms, the same delay as the third hammer frame, so the ring burst
        // starts alongside that frame. The glow fades in here, and the step at 550 ms fades it
        // back out.
        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.img_ring).setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(findViewById(R.id.img_ring), View.SCALE_X,
                            new float[]{.30f, 1f}).setDuration(700).start();
                    ObjectAnimator.ofFloat(findViewById(R.id.img_ring), View.SCALE_Y,
                            new float[]{.30f, 1f}).setDuration(700).start();
                    // Alpha goes 0 to 1 to 0 over 700 ms, so the ring peaks at about 350 ms and is
                    // invisible again when the scale reaches 1.
                    ObjectAnimator.ofFloat(findViewById(R.id.img_ring), View.ALPHA,
                            new float[]{0, 1, 0}).setDuration(700).start();
                    ObjectAnimator.ofFloat(findViewById(R.id.img_glow), View.ALPHA,
                            new float[]{0, 1}).setDuration(700).start();
                }
            }, 330);

        }
        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.img_ring1).setVisibility(View.VISIBLE);
                    findViewById(R.id.img_glow).setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(findViewById(R.id.img_ring1), View.SCALE_X,
                            new float[]{.30f, 1f}).setDuration(700).start();
                    ObjectAnimator.ofFloat(findViewById(R.id.img_ring1), View.SCALE_Y,
                            new float[]{.30f, 1f}).setDuration(700).start();
                    ObjectAnimator.ofFloat(findViewById(R.id.img_ring1), View.ALPHA,
                            new float[]{0, 1, 0}).setDuration(700).start();
                    ObjectAnimator.ofFloat(findViewById(R.id.img_glow), View.ALPHA,
                            new float[]{1, 0}).setDuration(700).start();
                }
            }, 550);
        }

        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 4) {
                        findViewById(R.id.bottom_hammer5).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 610);
        }

        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 5) {
                        findViewById(R.id.bottom_hammer6).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 750);
        }

        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 6) {
                        findViewById(R.id.bottom_hammer7).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 890);
        }

        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 7) {
                        findViewById(R.id.bottom_hammer8).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 1030);
        }

        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 8) {
                        findViewById(R.id.bottom_hammer9).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 1170);
        }

        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 9) {
                        findViewById(R.id.bottom_hammer10).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 1310);
        }
        // The final cleanup at 1440 ms runs after the last frame step at 1310 ms. It hides all
        // frames, rings and glow whether or not the counter reached the end.
        if (handler != null) {
            handler.postTask(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < cardImages.length; i++) {
                        cardImages[i].setVisibility(View.GONE);
                    }
                    findViewById(R.id.img_ring).setVisibility(View.GONE);
                    findViewById(R.id.img_ring1).setVisibility(View.GONE);
                    findViewById(R.id.img_glow).setVisibility(View.GONE);
                    FrameLayout.LayoutParams lpRight = (FrameLayout.LayoutParams) findViewById(R.id.frmknock_bottom).getLayoutParams();
                    // Only the right, bottom and top margins are reset. A leftMargin set for seat
                    // 1 or position 0 stays in the layout params until something else changes it.
                    lpRight.rightMargin = 0;
                    lpRight.bottomMargin = 0;
                    lpRight.topMargin = 0;
                }
            }, 1440);
        }
    }

    final void hideFrmNA() {
        findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
    }

    /**
     * True if any of the three popups is currently on screen; a popup that was never created
     * counts as not showing.
     */
    private boolean isAnyDialogShowing() {
        if (firstDialog != null && firstDialog.isShowing()) {
            return true;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        }
        return gameEngine != null && gameEngine.isShowing();
    }

    final void throwCardToTable() {
        // Always takes the first stacked card, so the stack must be non-empty. The card is removed
        // before the animation, so a second call cannot pick the same card.
        final Card card = stackCards.get(0);
        card.setOnClickListener(null);
        stackCards.remove(card);
        final int[] coords = new int[2];
        findViewById(R.id.ivBaseCardThrow).getLocationInWindow(coords);
        // Scaling to 0.77 shrinks the card around its centre, so the target is shifted by half the
        // lost size. For example, a 100-pixel-wide card loses 23 pixels, giving an offset of 11
        // after truncation.
        int wCut = (int) ((card.getWidth() - card.getWidth() * .77f) / 2);
        int hCut = (int) ((card.getHeight() - card.getHeight() * .77f) / 2);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X, new float[]{coords[0] - wCut});
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, new float[]{coords[1] - hCut});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, new float[]{.77f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, new float[]{.77f});
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(xAnim, yAnim, scaleX, scaleY);
        animSet.setDuration(500);
        card.setVisibility(View.VISIBLE);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The face is revealed at 250 ms, halfway through the 500 ms flight.
                if (handler != null) {
                    handler.postTask(new Runnable() {
                        @Override
                        public void run() {
                            card.showFace();
                        }
                    }, 250);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The card joins the hand only when the animation ends; a cancelled animation
                // never adds it.
                handCards.add(card);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animSet.start();
    }

    final void assignRandomPlayers() {
        ArrayList<Integer> participants = new ArrayList<>();
        // One shuffled index list feeds both replacements. The right player uses entry 0 and the
        // left uses entry 1, so the two new players never share a name or avatar index. This needs
        // at least two entries.
        for (int i = 0; i < GameUtils.cardImageIds.length; i++) {
            participants.add(i);
        }
        Collections.shuffle(participants);

        // Opponents short of twice the stake are replaced with a fresh random player
        if (currentSeat == playerCount && leftPlayer.getCoins() < 2 * stake) {
            // New coins are stake × 10 × a value from 10 to 19, so between 100 and 190 stakes. For
            // example, a stake of 50 gives 5,000 to 9,500 coins.
            long baseCoins = stake * 10 * (new Random().nextInt(10) + 10);
            leftPlayer.setCoins(baseCoins);
            leftPlayer.setName(GameUtils.playerNames[participants.get(1)].toUpperCase());
            leftPlayer.setAvatar(GameUtils.cardImageIds[participants.get(1)]);
            leftPlayer.setSeat(2);
            ((MyImageView) findViewById(R.id.ivProfileLeft)).loadImage(bitmapResourceToBase64(leftPlayer.getAvatar()), this);
            ((TextView) findViewById(R.id.tvLeftUsername)).setText(leftPlayer.getName());
            ((TextView) findViewById(R.id.tvLeftUsercoin)).setText(GameUtils.formatAmount(leftPlayer.getCoins(), false));
        }

        if (rightPlayer.getCoins() < 2 * stake) {
            long baseCoins = stake * 10 * (new Random().nextInt(10) + 10);
            rightPlayer.setCoins(baseCoins);
            rightPlayer.setName(GameUtils.playerNames[participants.get(0)].toUpperCase());
            rightPlayer.setAvatar(GameUtils.cardImageIds[participants.get(0)]);
            rightPlayer.setSeat(1);
            ((MyImageView) findViewById(R.id.ivProfileRight)).loadImage(bitmapResourceToBase64(rightPlayer.getAvatar()), this);
            ((TextView) findViewById(R.id.tvRightUsername)).setText(rightPlayer.getName());
            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
        }
    }

    final void updateBubbleSelection(int value, Button[] bubbles, boolean isPlayer) {
        // Shows a count on five bubbles: 5 or more fills all, 1 to 4 fills that many from the
        // left, and 0 or a negative value clears all. The bubbles array needs at least five
        // entries.
        if (value >= 5) {
            for (int i = 0; i < 5; i++) {
                bubbles[i].setBackground(getResources().getDrawable(R.drawable.bubble_select));
            }
        } else if (value > 0) {
            for (int i = 0; i < 5; i++) {
                bubbles[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
            }
            for (int i = 0; i < value; i++) {
                bubbles[i].setBackground(getResources().getDrawable(R.drawable.bubble_select));
            }
        } else {
            for (int i = 0; i < 5; i++) {
                bubbles[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
            }
        }

    }

    private void startCountdown() {
        dismissDialogs(false);
        resetPlayerStatus();
        // Both outcomes clear the card overlay first. The negative path only re-sorts by rank,
        // while the positive path marks the session connected before the game continues.
        new AdFlow(this, getCardSize()[1]).setNegativeListener(new BaseListener() {
            @Override
            public void onUpdate() {
                super.onUpdate();
                removeCardOverlay();
                setRankSort();
            }
        }).setPositiveListener(new BaseListener() {
            @Override
            public void onUpdate() {
                super.onUpdate();
                removeCardOverlay();
                isConnected = true;
                continueGame();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void initGameHandler() {
        handler = new ActivityHandler(this, "GameHandler");
    }

    private void toggleCardSelection(View view, boolean isYellowAction) {
        Card card = (Card) view;
        boolean isDeselect = false;
        // A card already in the pile is treated as a deselect. The tint, tag and selection list
        // are cleared, and the scan stops at the first match.
        for (int i = 0; i < cardSorter.getCards4().size(); i++) {
            if (Card.isSameCard(cardSorter.getCards4().get(i), card)) {
                isDeselect = true;
                card.clearTint();
                card.setTag(null);
                highlightMeldCards(true, card);
                selectedCards.clear();
                break;
            }
        }
        if (isDeselect) {
            if (!isYellowAction) {
                // The pile type is recomputed from what remains while the deselected card is still
                // counted. An empty pile resets the type to 0.
                if (cardSorter.getCards4().size() == 0) {
                    cardSorter.setPileType(0);
                } else if (cardSorter.getCards4().size() == 1) {
                    // With one other card, a matching rank gives type 1. The same suit with an
                    // adjacent rank either way gives type 2. Anything else leaves the type
                    // unchanged.
                    int value1 = cardSorter.getCards4().get(0).getRank();
                    int value2 = card.getRank();
                    String suit1 = cardSorter.getCards4().get(0).getSuit();
                    String suit2 = card.getSuit();
                    if (value1 == value2) {
                        cardSorter.setPileType(1);
                    } else if (suit1.contentEquals(suit2)) {
                        if (value2 == (value1 - 1)) {
                            cardSorter.setPileType(2);
                        } else if (value2 == (value1 + 1)) {
                            cardSorter.setPileType(2);
                        }
                    }
                }
            }
            // In the yellow action the card is neither removed nor retinted, only unmarked.
            if (!isYellowAction) {
                cardSorter.removeCard(card, true);
            }
        } else {
            if (!isYellowAction) {
                // The YELLOW tag marks a card selected by a normal tap; yellow actions push the
                // card without tinting it.
                card.setTint(PorterDuff.Mode.MULTIPLY, Card.TintColor.Yellow);
                card.setTag("YELLOW");
            }
            cardSorter.pushCard(false, card);
        }
    }

}
