package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Path;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.ads.AdView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import cards4.ChangeListener;
import cards4.GameState;
import cards4.PlayingCardView;
import app.dialogs.NoMoreMovesDialog;

import utility.AppConfig;
import utility.GamePreferences;
import utility.SoundManager;
import utility.ToastHelper;

public class SolitairePlaying extends BaseGameActivity implements  View.OnClickListener{

    public static boolean autoMoving = false;


    public static ActivityHandler gameHandler;
    public static int cardWidth = scaledSize(49);
    public static int cardHeight =cardWidth*76/49 ;
    public static int score = 0;
    boolean gameStarted = false;
    private boolean isAutoMoving = false;
    private boolean dialogOpen = false;




    ArrayList<GameState> moveHistory = new ArrayList<>();

    ArrayList<HintData> hintData = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    boolean isFirstGame = true;
    private boolean busy;


    PlayingCardView selectedCard;


    ImageView stockView;

    Path animPath;


    ArrayList<AnimatorSet> animationSets;


    MagicCoinPopup magicCoinPopup;
    private final View.OnTouchListener stockTouchListener;
    final View.OnTouchListener cardTouchListener;




    ImageView bunchImage;
    int moveCount;
    ImageView wasteSlot1, wasteSlot2, wasteSlot3, foundationFour;

    NoMoreMovesDialog cardAnimator;
    int cardcount;
    AdView adView;

    LinearLayout topRow;

    ImageView blindCard6;
    long animDuration;

    boolean canUndo;

    int undoCount;
    int animationDelay2;
    int moveCount2;

    private int displayScaleX;
    private boolean autoCompleting2;


    /**
     * Returns the first column, in enum order, whose pile exists and has no cards, or null if
     * every pile holds cards.
     */
    private Column findEmptyColumn() {
        for (Column column : Column.values()) {
            if (tableauPiles.get(column) != null && tableauPiles.get(column).size() == 0) {
                return column;
            }
        }
        return null;
    }


    private void autoMoveToFoundation(final ChangeListener listener) {
        // The undo costs 12 points, plus 7 more when a card turned face up is flipped back. The
        // total is clamped at zero below, so with a score of 10 both penalties give 0, not -9.
        score -= 12;
        Column columnToDraw = null;
        // The move count in the newest history entry picks the tableau column to restore, 1 to ONE
        // through 7 to SEVEN. Any other value leaves columnToDraw null, and the later lookups and
        // addToColumn then get a null column.
        if (moveHistory.get(moveHistory.size() - 1).getMoves() == 1) {
            columnToDraw = Column.ONE;
        } else if (moveHistory.get(moveHistory.size() - 1).getMoves() == 2) {
            columnToDraw = Column.TWO;
        } else if (moveHistory.get(moveHistory.size() - 1).getMoves() == 3) {
            columnToDraw = Column.THREE;
        } else if (moveHistory.get(moveHistory.size() - 1).getMoves() == 4) {
            columnToDraw = Column.FOUR;
        } else if (moveHistory.get(moveHistory.size() - 1).getMoves() == 5) {
            columnToDraw = Column.FIVE;
        } else if (moveHistory.get(moveHistory.size() - 1).getMoves() == 6) {
            columnToDraw = Column.SIX;
        } else if (moveHistory.get(moveHistory.size() - 1).getMoves() == 7) {
            columnToDraw = Column.SEVEN;
        }

        ArrayList<PlayingCardView> tempfoundation = new ArrayList<>();
        // moveHistory must not be empty here, because get(size - 1) would throw. The first card of
        // the entry is pulled off the foundation into a scratch list, and it is put back on the
        // column only if that list ended up non-empty.
        moveFromFoundation((PlayingCardView) moveHistory.get(moveHistory.size() - 1).getCards().get(0), tempfoundation);
        if (tableauPiles.get(columnToDraw) != null && tableauPiles.get(columnToDraw).size() > 0) {
            // If the history entry is not marked undoable, the column's top card was revealed by
            // that move, so it is turned face down again before the undone card comes back onto
            // it.
            if (!moveHistory.get(moveHistory.size() - 1).getCanUndo()) {
                tableauPiles.get(columnToDraw).get(tableauPiles.get(columnToDraw).size() - 1).showBack();
                tableauPiles.get(columnToDraw).get(tableauPiles.get(columnToDraw).size() - 1).setIsOpen(false);
                score -= 7;
            }

        }

        if (score < 0) {
            score = 0;
        }

        ((TextView) findViewById(R.id.tvScoreValue)).setText(score + "");
        if (tempfoundation.size() > 0) {

            addToColumn(columnToDraw, tempfoundation.get(0), null);
        }




        // Relays out the restored column and hands the listener on to showCard, so the caller is
        // notified only after that step.
        showCard(tableauPiles.get(columnToDraw), getColumnView(columnToDraw), true, listener);
    }


    public enum Column {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN
    }




    private void moveWasteBack(final ChangeListener changeListener) {
        final int size = stockCards.size();
        if (size > 0) {
            float[] stockPosition = new float[2];
            stockPosition[0] = stockView.getX();
            stockPosition[1] = stockView.getY();
            ObjectAnimator x1 = ObjectAnimator.ofFloat(stockCards.get(size - 1), View.X, stockPosition[0]);
            ObjectAnimator y1 = ObjectAnimator.ofFloat(stockCards.get(size - 1), View.Y, stockPosition[1]);
            AnimatorSet animSet2 = new AnimatorSet();
            // With four or more cards, the card that goes back to the stock is the top one, at
            // size - 1. The three below it slide into waste slots one to three, with size - 4 at
            // slot one. Fewer cards fill fewer slots, and a single card only moves to the stock.
            if (size > 3) {
                float[] f1 = new float[2];
                float[] f2 = new float[2];
                float[] f3 = new float[2];
                float slot1X = wasteSlot1.getX();
                float slot1Y = wasteSlot1.getY();
                f1[0] = slot1X;


                f1[1] = slot1Y;
                f2[0] = wasteSlot2.getX();
                f2[1] = wasteSlot2.getY();
                f3[0] = wasteSlot3.getX();
                f3[1] = wasteSlot3.getY();
                animSet2.playTogether(x1, y1,
                        ObjectAnimator.ofFloat(stockCards.get(size - 4), View.X, f1[0]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 4), View.Y, f1[1]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 3), View.X, f2[0]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 3), View.Y, f2[1]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 2), View.X, f3[0]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 2), View.Y, f3[1]));
            } else if (size == 3) {
                float[] slot1Position = new float[2];
                float[] slot2Position = new float[2];
                slot1Position[0] = wasteSlot1.getX();
                slot1Position[1] = wasteSlot1.getY();
                slot2Position[0] = wasteSlot2.getX();
                slot2Position[1] = wasteSlot2.getY();
                animSet2.playTogether(x1, y1,
                        ObjectAnimator.ofFloat(stockCards.get(size - 3), View.X, slot1Position[0]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 3), View.Y, slot1Position[1]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 2), View.X, slot2Position[0]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 2), View.Y, slot2Position[1]));
            } else if (size == 2) {
                float[] slot1Position = new float[2];
                slot1Position[0] = wasteSlot1.getX();
                slot1Position[1] = wasteSlot1.getY();
                animSet2.playTogether(x1, y1,
                        ObjectAnimator.ofFloat(stockCards.get(size - 2), View.X, slot1Position[0]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 2), View.Y, slot1Position[1]));
            } else {
                animSet2.playTogether(x1, y1);
            }
            animSet2.setDuration(150L);
            animSet2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The stock image is cleared only when the waste is empty before this card
                    // goes back onto it.
                    if (wasteCards.size() == 0) {
                        stockView.setImageResource(0);
                    }
                    // Runs only after the slide finishes, so the card leaves stockCards and enters
                    // wasteCards at index 0 together; the size captured before the animation is
                    // still the index of the moved card, as nothing else in this method changes
                    // stockCards in between.
                    wasteCards.add(0, stockCards.get(size - 1));
                    stockCards.remove(size - 1);

                    for (int j = 0; j < stockCards.size(); j++) {
                        clearBusy();
                        stockCards.get(j).setOnTouchListener(null);
                    }
                    // Only the new top of stockCards gets the card touch listener; every other
                    // stock card and every waste card was just stripped of it, so exactly one card
                    // stays draggable.
                    if (stockCards.size() - 1 >= 0)
                        stockCards.get(stockCards.size() - 1).setOnTouchListener(cardTouchListener);

                    for (int j = 0; j < wasteCards.size(); j++) {
                        wasteCards.get(j).setIsOpen(false);
                        clearBusy();
                        wasteCards.get(j).setOnTouchListener(null);
                    }
                    changeListener.onChange();


                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The top card is raised above its neighbours and turned face down before it
                    // moves, and it loses its touch listener, so it cannot be dragged during the
                    // 150 ms slide.
                    stockCards.get(size - 1).bringToFront();
                    stockCards.get(size - 1).showBack();
                    stockCards.get(size - 1).setIsOpen(false);
                    stockCards.get(size - 1).setOnTouchListener(null);
                }
            });
            animSet2.start();
        } else
            autoMoving = false;
    }




    /**
     * Returns the view of the first column whose pile holds every card in targetCards, or null if
     * none does. Empty piles are skipped, so an empty targetCards list never matches an empty
     * column.
     */
    private ImageView findColumnContaining(ArrayList<PlayingCardView> targetCards) {
        for (Column column : Column.values()) {
            if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0 && tableauPiles.get(column).containsAll(targetCards)) {
                return getColumnView(column);
            }
        }
        return null;
    }



    /**
     * Plays the first stored hint if there is one. Otherwise it scans the stock and waste for any
     * card that could go to a foundation or onto a tableau pile, and then either animates a stock
     * hint, ends a repeated demo quietly, opens the no-moves dialog, or shows a toast.
     */
    private void showHint(final boolean isAgainDemo) {
        clearHintState();

        undoCount = 0;
        animationDelay2 = 0;
        animationDelay2 = hintData.size();


        if (animationDelay2 > 0) {
            if (AppConfig.isDebug) {
                Log.d("DEMO_HINT", "HintDataSize > 0");
            }
            undoCount += 1;
            showHintStep(hintData.get(0), undoCount);
        } else {
            if (AppConfig.isDebug) {
                Log.d("DEMO_HINT", "(HintDataSize > 0)else part");
            }

            // In draw-three mode only every third card and the last one are checked
            boolean Flag = false;
            for (int i = 0; i < stockCards.size(); i++) {
                PlayingCardView wc1 = stockCards.get(i);

                // In draw-three mode only every third card (indexes 2, 5, 8, ...) and the last
                // card can become the waste top, so with 7 cards the indexes checked are 2, 5 and
                // 6. In draw-one mode every card is checked.
                if ((GamePreferences.isDrawThree() ? ((i + 1) % 3 == 0) || i == stockCards.size() - 1 : true) && isPlayableCard(wc1)) {
                    Flag = true;
                    break;
                }
            }

            if (!Flag) {
                for (int i = 0; i < wasteCards.size(); i++) {
                    PlayingCardView wc1 = wasteCards.get(i);

                    if ((GamePreferences.isDrawThree() ?((i + 1) % 3 == 0) || i == wasteCards.size() - 1 : true) && isPlayableCard(wc1)) {
                        Flag = true;
                        break;
                    }
                }

            }

            if (!Flag) {
                for (int indexStockcards = 0; indexStockcards < stockCards.size(); indexStockcards++) {
                    PlayingCardView wc1 = stockCards.get(indexStockcards);
                    boolean isGoodFullCard = GamePreferences.isDrawThree() ? ((indexStockcards + 1) % 3 == 0) || indexStockcards == stockCards.size() - 1: true;
                    if (!isGoodFullCard)
                        continue;
                    for (Column column : Column.values()) {
                        if (tableauPiles.get(column) != null && canStackOn(tableauPiles.get(column), wc1)) {
                            Flag = true;
                            break;
                        }

                    }
                }
            }

            if (!Flag) {
                for (int indexWastecards = 0; indexWastecards < wasteCards.size(); indexWastecards++) {
                    PlayingCardView wc1 = wasteCards.get(indexWastecards);
                    boolean isGoodFullCard = GamePreferences.isDrawThree() ? ((indexWastecards + 1) % 3 == 0) || indexWastecards == wasteCards.size() - 1 : true;
                    if (!isGoodFullCard)
                        continue;
                    for (Column column : Column.values()) {
                        if (tableauPiles.get(column) != null && canStackOn(tableauPiles.get(column), wc1)) {
                            Flag = true;
                            break;
                        }

                    }
                }
            }

            if (Flag) {
                if (AppConfig.isDebug) {
                    Log.d("DEMO_HINT", "Flag");
                }
                animateHintMove();
            } else {
                if (AppConfig.isDebug) {
                    Log.d("DEMO_HINT", "(Flag) else");
                }

                // On a repeated demo, finding no move only re-enables the top row and shows no
                // dialog or toast.
                if(isAgainDemo){
                    topRow.setEnabled(true);
                    return;
                } if (GamePreferences.shouldShowNoMovesDialog()) {
                    // The board, the auto-complete handler and the timer are all stopped while the
                    // dialog is open; going back restores all three.
                    setViewTreeEnabled(findViewById(R.id.frmMain), false);
                    stopAutoCompleteHandler();
                    stopTimer();
                    cardAnimator = new NoMoreMovesDialog(SolitairePlaying.this).setOnNewGameListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                                @Override
                                public void onAdComplete(boolean status) {
                                    super.onAdComplete(status);
                                    isFirstGame = true;
                                    startNewDeal();
                                    score = 0;
                                    ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                    resetGame();
                                    lockBoard(false);
                                }
                            });
                        }
                    }).setOnGoBackListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            setViewTreeEnabled(findViewById(R.id.frmMain), true);
                            topRow.setEnabled(true);
                            clearBoardState();
                            startTimer();
                            setPanelsEnabled(true);

                        }
                    });

                    return;



                }     topRow.setEnabled(true);
                ArrayList<String> noMoreMoves = new ArrayList<>();
                noMoreMoves.add(SolitairePlaying.this.getResources().getString(R.string.no_more_move));
                new ToastHelper(SolitairePlaying.this, noMoreMoves, null);
                return;
            }

        }


    }

    private void leaveGame() {
        if (adView != null)
            adView.pause();
        // The handler is paused, cleared of all pending messages and then nulled, so no queued
        // game step runs after the activity finishes.
        if (gameHandler != null) {
            gameHandler.pause();
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }
        stopAutoCompleteHandler();
        // The remaining coin-popup seconds are saved before the popup stops, so the countdown can
        // pick up from that value later.
        GamePreferences.saveRemainingSeconds(MagicCoinPopup.remainingSeconds);
        if (magicCoinPopup != null) magicCoinPopup.stop();
        finish();
        overridePendingTransition(R.anim.fadeout, R.anim.fadein);
    }

    // Triangle path inside frmPathAnimView
    private void updateHintPath() {
        // The triangle is inset by one card width and half a card height, so a card following the
        // path stays inside frmPathAnimView. In landscape the window offset of the frame is added,
        // and in portrait the triangle starts 2.2 card heights down.
        int actualMaxMargin = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int actualMaxHeight = findViewById(R.id.frmPathAnimView).getHeight() - cardHeight / 2;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            animPath.reset();
            animPath.moveTo(actualMaxMargin / 2f + location[0], location[1]);
            animPath.lineTo(location[0], actualMaxHeight + location[1]);
            animPath.lineTo(actualMaxMargin + location[0], actualMaxHeight + location[1]);
            animPath.close();
        } else {
            float extraTopHeight = cardHeight * 2.2f;
            animPath.reset();
            animPath.moveTo(actualMaxMargin / 2f, extraTopHeight);
            animPath.lineTo(0, extraTopHeight + actualMaxHeight);
            animPath.lineTo(actualMaxMargin, extraTopHeight + actualMaxHeight);
            animPath.close();
        }
    }

    /**
     * Shows a hint for drawing from the stock. With waste cards present, the first waste card
     * flies from the stock to the waste slot chosen by the stock size, and then hides. With only
     * stock cards present, a glow pulses over the stock pile and is removed afterwards.
     */
    private void animateHintMove() {
        gameStarted = true;
        if (wasteCards.size() > 0) {
            SoundManager.getInstance(SolitairePlaying.this).playSound(SoundManager.solitaireHintSound);
            float[] startPosition = new float[2];
            float[] targetPosition = new float[2];
            startPosition[0] = stockView.getX();
            startPosition[1] = stockView.getY();
            // The hint card is placed at the stock position and glows. It is not moved between
            // piles, and it only becomes invisible when the animation ends.
            selectedCard = placeCardAt(wasteCards.get(0), startPosition, true);

            selectedCard.showBackGlow();
            // The target slot follows the number of stock cards, so the hinted card lands where a
            // real draw would put it: slot one if the stock is empty, slot two if it holds one
            // card, otherwise slot three.
            if (stockCards.size() == 0) {
                targetPosition[0] = wasteSlot1.getX();
                targetPosition[1] = wasteSlot1.getY();
            } else if (stockCards.size() == 1) {
                targetPosition[0] = wasteSlot2.getX();
                targetPosition[1] = wasteSlot2.getY();
            } else {
                targetPosition[0] = wasteSlot3.getX();
                targetPosition[1] = wasteSlot3.getY();
            }

            selectedCard.bringToFront();
            AnimatorSet animSet2 = new AnimatorSet();
            animSet2.playTogether(ObjectAnimator.ofFloat(selectedCard,
                            View.X, targetPosition[0]),
                    ObjectAnimator.ofFloat(selectedCard,
                            View.Y, targetPosition[1]));
            animSet2.setDuration(animDuration);
            animSet2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    selectedCard.setVisibility(View.INVISIBLE);
                    topRow.setEnabled(true);
                    gameStarted = false;
                }
            });
            animSet2.start();
        } else if (wasteCards.size() == 0 && stockCards.size() > 0) {

            SoundManager.getInstance(SolitairePlaying.this).playSound(SoundManager.solitaireHintSound);

            bunchImage = new ImageView(SolitairePlaying.this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            bunchImage.setLayoutParams(params);
            bunchImage.setImageResource(R.drawable.iv_glow);
            bunchImage.setX(stockView.getX());
            bunchImage.setY(stockView.getY());
            bunchImage.setScaleX(1.25f);
            bunchImage.setScaleY(1.25f);

            FrameLayout frmInnerMain = (FrameLayout) findViewById(R.id.frmInnerMain);
            // The glow is inserted at index 0 and then raised to the front, so it draws above the
            // stock view. It is scaled to 1.25 so that it spills past the card edges.
            frmInnerMain.addView(bunchImage, 0, params);
            bunchImage.bringToFront();


            // The glow fades in from half to full opacity over one second, then fades out over
            // half a second, so the whole pulse lasts 1.5 seconds.
            ObjectAnimator step1 = ObjectAnimator.ofFloat(bunchImage, View.ALPHA, 0.5f, 1f)
                    .setDuration(1000);
            final ObjectAnimator step2 = ObjectAnimator.ofFloat(bunchImage, View.ALPHA, 1f, 0f)
                    .setDuration(500);

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(step1, step2); // Play one after the other
            set.setInterpolator(new LinearInterpolator());

            // The listener is attached after start(). The start callback may therefore be missed,
            // but the end callback still fires, and it removes the glow from its parent and
            // re-enables the top row.
            set.start();

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    bunchImage.clearAnimation();
                    bunchImage.setVisibility(View.INVISIBLE);
                    if (bunchImage.getParent() != null) {
                        ((ViewGroup) bunchImage.getParent()).removeView(bunchImage);
                    }
                    gameStarted = false;
                    topRow.setEnabled(true);
                    canUndo = false;

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    bunchImage.setVisibility(View.VISIBLE);
                }
            });

        } else{
            Toast.makeText(getApplicationContext(),"No UseFull Move Detected!___", Toast.LENGTH_LONG).show();

        }
    }




}
