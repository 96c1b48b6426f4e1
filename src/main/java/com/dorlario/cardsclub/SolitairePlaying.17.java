package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.google.android.gms.ads.AdView;

import app.util.ActivityHandler;

import app.dialogs.NoMoreMovesDialog;
import app.dialogs.PausePopup;

import cards4.ChangeListener;
import cards4.GameState;
import cards4.PlayingCardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import utility.AnimationEndCallback;
import utility.GamePreferences;
import utility.SoundManager;

public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {

    final View.OnTouchListener cardTouchListener;
    private final View.OnTouchListener stockTouchListener;
    public static int cardWidth = scaledSize(49);
    /**
     * Height keeps the 49:76 width-to-height ratio, so a 49-pixel card is 76 pixels tall.
     */
    public static int cardHeight = cardWidth * 76 / 49;
    public static ActivityHandler gameHandler;
    public static boolean autoCompleting = false;
    private final int cardCount;
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    String logTag;
    Vibrator vibrator;
    PausePopup dealDialog;
    AdView adView;
    NoMoreMovesDialog cardAnimator;

    ImageView stockView,
            wasteSlot3,
            wasteSlot2,
            wasteSlot1,
            foundationOne,
            foundationTwo,
            foundationThree,
            foundationFour;

    LinearLayout topRow,
            bottomRow;

    ImageView blindCard1,
            blindCard2,
            baseSlot,
            blindCard4,
            blindCard5,
            blindCard6,
            blindCard7;
    ArrayList<FrameLayout> columnFrames;
    ArrayList<AnimatorSet> animationSets;
    AnimatorSet glowAnimatorSet;
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    int moveCount2;
    ArrayList<Long> moveTimes;
    ArrayList<PlayingCardView> deckCards;
    private int cardGap;
    private boolean autoCompleting2;
    private boolean autoCompleteAllowed = false;
    boolean dealing;
    private boolean dragging = false;
    ArrayList<PlayingCardView> cardList3 = new ArrayList<>();
    boolean boardLocked = false;
    boolean isFinished = false;
    boolean redealPending = false;
    ArrayList<GameState> moveHistory = new ArrayList<>();
    ArrayList<CardGroup> hintData = new ArrayList<>();
    ArrayList<CardGroup> wastePiles = new ArrayList<>();
    ArrayList<CardGroup> foundationPiles = new ArrayList<>();
    private boolean busy;
    private ImageView highlightView;
    private ArrayList<PlayingCardView> dragCards;
    boolean canMove;
    boolean hintShown;
    boolean autoCompleteStarted;

    public enum Column {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN
    }

    public enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
    }

    // Picks the handler for the most recent history entry
    private void dispatchMove(ChangeListener onResult) {
        // The first two checks run before the general chain: in draw-three mode an "O" entry
        // animates the waste back to the stock and then still falls through to the checks below,
        // while a "D" entry deals and returns so the general "D" branch cannot deal a second time.
        if (GamePreferences.isDrawThreeMode()
                && moveHistory.get(moveHistory.size() - 1).getGameId().equals("O")) {
            animateWasteToStock(onResult);
        }
        if (GamePreferences.isDrawThreeMode()
                && moveHistory.get(moveHistory.size() - 1).getGameId().equals("D")) {
            dealStockToWaste(onResult);
            return;
        }
        // The remaining branches match the last entry's name together with its game id, so the
        // order matters only where both could match; the final branch keys on name "F" plus the
        // won flag and is reached only when no earlier pair matched. Every branch reads the last
        // entry, so the history must not be empty.
        if (moveHistory.get(moveHistory.size() - 1).getGameId().equals("D"))
            dealStockToWaste(onResult);
        else if (!GamePreferences.isDrawThreeMode()
                && moveHistory.get(moveHistory.size() - 1).getGameId().equals("O"))
            moveWasteBack(onResult);
        else if (
                moveHistory.get(moveHistory.size() - 1).getName().equals("O")
                        && moveHistory.get(moveHistory.size() - 1).getGameId().equals("B")
        ) {
            moveTableauMatchesToWaste(onResult);
        } else if (
                moveHistory.get(moveHistory.size() - 1).getName().equals("B")
                        && moveHistory.get(moveHistory.size() - 1).getGameId().equals("B")
        ) {
            undoMove(onResult);
        } else if (
                moveHistory.get(moveHistory.size() - 1).getName().equals("B")
                        && moveHistory.get(moveHistory.size() - 1).getGameId().equals("F")
        ) {
            autoMoveToFoundation(onResult);
        } else if (
                moveHistory.get(moveHistory.size() - 1).getName().equals("O")
                        && moveHistory.get(moveHistory.size() - 1).getGameId().equals("F")
        ) {
            moveFoundationMatchesToWaste(onResult);
        } else if (
                moveHistory.get(moveHistory.size() - 1).getName().equals("F")
                        && moveHistory.get(moveHistory.size() - 1).getGameId().equals("B")
        ) {
            moveToFoundation(onResult);
        } else if (
                moveHistory.get(moveHistory.size() - 1).getName().equals("F")
                        && moveHistory.get(moveHistory.size() - 1).getWon()
        ) {
            undoFoundationMove(onResult);
        }
    }

    private void findViews() {
        adView = findViewById(R.id.adBanner);
        adView.setTag(false);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        stockView = findViewById(R.id.iv_bunch);
        wasteSlot3 = findViewById(R.id.iv_open_3);
        wasteSlot2 = findViewById(R.id.iv_open_2);
        wasteSlot1 = findViewById(R.id.iv_open_1);
        foundationOne = findViewById(R.id.ivAce1);
        foundationTwo = findViewById(R.id.ivAce2);
        foundationThree = findViewById(R.id.ivAce3);
        foundationFour = findViewById(R.id.ivAce4);

        topRow = findViewById(R.id.linHint);
        bottomRow = findViewById(R.id.linUndo);
        blindCard1 = findViewById(R.id.ivBlindCard1);
        blindCard2 = findViewById(R.id.ivBlindCard2);
        baseSlot = findViewById(R.id.ivBlindCard3);
        blindCard4 = findViewById(R.id.ivBlindCard4);
        blindCard5 = findViewById(R.id.ivBlindCard5);
        blindCard6 = findViewById(R.id.ivBlindCard6);
        blindCard7 = findViewById(R.id.ivBlindCard7);
    }

    private void showHintGlow() {
        int s4 = scaledSize(49);
        int i = cardWidth * 74 / 49;

        FrameLayout glowContainer = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        glowContainer.setLayoutParams(params);
        glowContainer.setX(stockView.getX());
        glowContainer.setY(stockView.getY());
        glowContainer.setClipChildren(false);
        glowContainer.setClipToPadding(false);

        ImageView glowImage = new ImageView(this);
        FrameLayout.LayoutParams glowParams = new FrameLayout.LayoutParams(cardWidth, cardHeight, Gravity.CENTER);
        glowImage.setLayoutParams(glowParams);
        glowImage.setImageResource(R.drawable.iv_glow);
        glowImage.setScaleX(1.25f);
        glowImage.setScaleY(1.25f);
        glowImage.setVisibility(View.INVISIBLE);
        glowContainer.addView(glowImage);

        ImageView autoHintArrow = new ImageView(this);
        // Arrow width is 33/49 of the card width; height is width divided by 0.6286, so a 33-pixel
        // arrow is about 52 pixels tall.
        int arrowWidth = cardWidth * scaledSize(33) / s4;
        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(
                arrowWidth, (int) (arrowWidth / 0.6286), Gravity.TOP | Gravity.CENTER_HORIZONTAL
        );
        autoHintArrow.setLayoutParams(arrowParams);
        autoHintArrow.setImageResource(R.drawable.iv_arrow_auto_hints);
        autoHintArrow.setVisibility(View.INVISIBLE);
        glowContainer.addView(autoHintArrow);

        glowContainer.setVisibility(View.VISIBLE);

        ((FrameLayout) findViewById(R.id.frmInnerMainEmpty)).addView(glowContainer);

        AnimatorSet glowAnimation = new AnimatorSet();
        if (GamePreferences.isHintArrowEnabled()) {
            glowImage.setVisibility(View.VISIBLE);
            autoHintArrow.setVisibility(View.VISIBLE);

            // Alpha runs 0.5 to 1 to 0.5 so each one-second restart begins where the last one
            // ended, giving a seamless pulse.
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(glowImage, View.ALPHA, 0.5f, 1f, 0.5f);
            fadeIn.setDuration(1000);
            fadeIn.setRepeatCount(ValueAnimator.INFINITE);
            fadeIn.setRepeatMode(ValueAnimator.RESTART);

            // The arrow bobs from just below the card down 20 scaled units and back once per
            // second, forever.
            ObjectAnimator moveDown = ObjectAnimator.ofFloat(autoHintArrow, View.Y, cardHeight, cardHeight + scaledSize(20), cardHeight);
            moveDown.setDuration(1000);
            moveDown.setRepeatCount(ValueAnimator.INFINITE);
            moveDown.setRepeatMode(ValueAnimator.RESTART);

            glowAnimation.playTogether(fadeIn, moveDown);
        } else {
            glowImage.setVisibility(View.VISIBLE);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(glowImage, View.ALPHA, 0.5f, 1f, 0.5f);
            fadeIn.setDuration(1000);
            fadeIn.setRepeatCount(ValueAnimator.INFINITE);
            fadeIn.setRepeatMode(ValueAnimator.RESTART);

            glowAnimation.playTogether(fadeIn);
        }
        glowAnimation.setInterpolator(new LinearInterpolator());
        glowAnimation.start();

        // The container and its animation are recorded so they can be cleared later; both lists
        // must be initialised before this runs.
        columnFrames.add(glowContainer);
        animationSets.add(glowAnimation);
    }

    private void initGameHandler() {
        gameHandler = new ActivityHandler(this, "GameHandler");
    }

    /**
     * Resets timers, helpers and auto-complete state before dealing; when the deal animation is
     * skipped the callback fires at once and nothing below runs.
     */
    private void dealCards(AnimationEndCallback callback) {
        SolitairePlaying.this.findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
        clearAnimations();

        autoCompleteStarted = false;
        stopAutoCompleteHandler();
        stopHintHandler();
        stopTimer();
        saveGameStats();
        autoCompleting2 = false;
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        SoundManager.getInstance(this).playSound(SoundManager.solitaireWinSound);
        if (GamePreferences.skipDealAnimation()) {
            if (callback != null)
                callback.onComplete();
            return;
        }

        dealing = true;
        // Delays are 120 ms apart, so the 52nd card starts 6120 ms in. The list is appended to on
        // every call, so earlier entries remain at the front.
        for (int i = 0; i < 52; i++) {
            moveTimes.add((long) (120 * i));
        }

        findViewById(R.id.frmCenterCards1).setScaleX(1);
        findViewById(R.id.frmCenterCards1).setScaleY(1);
        findViewById(R.id.frmCenterCards1).setVisibility(View.VISIBLE);

        // The 52 card views are built only once and reused on later deals.
        if (deckCards == null || deckCards.size() == 0) {
            deckCards = new ArrayList<>();
            for (int i = 0; i < 52; i++) {
                PlayingCardView frontImage = new PlayingCardView(SolitairePlaying.this);
                frontImage.bindCode(PlayingCardView.cardCodes[i], cardHeight, cardWidth);
                frontImage.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
                ((FrameLayout) findViewById(R.id.frmCenterCards1)).addView(frontImage);
                deckCards.add(frontImage);
            }
        }
        // Animation starts from the last card in the shuffled deck.
        moveCount2 = deckCards.size() - 1;

        ((FrameLayout) findViewById(R.id.frmCenterCards1)).bringToFront();
        for (int i = 0; i < deckCards.size(); i++) {
            deckCards.get(i).showFront();
            deckCards.get(i).setVisibility(View.INVISIBLE);
        }
        Collections.shuffle(deckCards);

        // Picks one of twelve path shapes uniformly; values 0 to 11 each map to exactly one
        // builder.
        int randomAnimType = new Random().nextInt(12);
        if (randomAnimType == 0) {
            buildRhombusPath();
        } else if (randomAnimType == 1) {
            buildHeartPath();
        } else if (randomAnimType == 2) {
            buildStarPath();
        } else if (randomAnimType == 3) {
            buildCirclePath();
        } else if (randomAnimType == 4) {
            buildArcPath();
        } else if (randomAnimType == 5) {
            updateHintPath();
        } else if (randomAnimType == 6) {
            buildPentagonPath2();
        } else if (randomAnimType == 7) {
            buildPentagonPath();
        } else if (randomAnimType == 8) {
            buildHexagonPath();
        } else if (randomAnimType == 9) {
            buildOctagonPath();
        } else if (randomAnimType == 10) {
            buildDiamondPath();
        } else if (randomAnimType == 11) {
            buildCrossPath();
        }
        animateCardAlongPath(deckCards.get(moveCount2), moveTimes.get(0), new AnimationEndCallback() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });

        // Scale overshoots to 1.2 then collapses to 0 over 1.5 seconds, hiding the centre pile.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(findViewById(R.id.frmCenterCards1), View.SCALE_X, 1f, 1.2f, 0);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(findViewById(R.id.frmCenterCards1), View.SCALE_Y, 1f, 1.2f, 0);

        AnimatorSet bounceAnim = new AnimatorSet();
        bounceAnim.playTogether(scaleXAnim, scaleYAnim);
        bounceAnim.setDuration(1500);
        bounceAnim.setInterpolator(new LinearInterpolator());
        if (gameHandler != null) {
            // The collapse and the callback are scheduled 5 seconds later; with no handler the
            // callback is never called.
            gameHandler.postDelayedOrQueue(new ClearCenterTask(this, bounceAnim, callback), 5000);
        }
    }

    /**
     * Closes open dialogs and disables the menu buttons before starting, so no input reaches the
     * board while the game is set up.
     */
    private void lockBoard(boolean deal) {
        if (dealDialog != null && dealDialog.isShowing())
            dealDialog.dismiss();
        if (cardAnimator != null && cardAnimator.isShowing())
            cardAnimator.dismiss();

        findViewById(R.id.linSetting).setEnabled(false);
        findViewById(R.id.linMagicCoin).setEnabled(false);
        findViewById(R.id.linPlay).setEnabled(false);
        findViewById(R.id.linHint).setEnabled(false);
        findViewById(R.id.linUndo).setEnabled(false);

        boardLocked = true;
        isFinished = false;

        if (gameHandler != null) {
            // Starting is deferred by 100 ms; without a handler the game is not started.
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    startGame(deal);
                }
            }, 100);
        }
    }

    final void clearBusy() {
        busy = false;
    }

    public void addToFoundation(final PlayingCardView card) {
        // An ace opens the first pile with no entry in the map; if all four piles already exist,
        // the ace is dropped without error.
        if (card.getRank() == 1) {
            for (FoundationPile pile : FoundationPile.values()) {
                if (!foundations.containsKey(pile)) {
                    ArrayList<PlayingCardView> cardList1 = new ArrayList<PlayingCardView>() {
                        {
                            add(card);
                        }
                    };

                    foundations.put(pile, cardList1);
                    break;
                }
            }
        } else {
            // A non-ace goes on the first pile whose top card is one rank lower and of the same
            // suit; if no pile matches, the card is silently not added.
            for (FoundationPile pile : FoundationPile.values()) {
                if (
                        foundations.containsKey(pile)
                                && (foundations.get(pile).get(foundations.get(pile).size() - 1).getRank() + 1
                                == card.getRank()
                        )
                ) {
                    if (
                            foundations.get(pile).get(foundations.get(pile).size() - 1)
                                    .getSuit().contentEquals(card.getSuit())
                    ) {
                        foundations.get(pile).add(card);
                        break;
                    }
                }
            }
        }
    }

    public void moveFromTableau(
            Column fromColumn,
            Column toColumn,
            PlayingCardView card, ArrayList<PlayingCardView> cardList
    ) {

        // Removal is skipped for a missing or empty source column, but the cards are still added
        // to the target column afterwards.
        if (
                tableauPiles.get(fromColumn) != null
                        && tableauPiles.get(fromColumn).size() > 0
        ) {
            // A single card takes precedence over the list; the list is used only when the card is
            // null.
            if (card != null) {
                tableauPiles.get(fromColumn).remove(card);
            } else if (cardList != null) {
                for (int i = 0; i < cardList.size(); i++) {
                    tableauPiles.get(fromColumn).remove(cardList.get(i));
                }
            }
        }

        addToColumn(toColumn, card, cardList);
    }

    public void destroyAd() {
        // The tag records whether a banner is loaded; it must be a Boolean, which findViews sets
        // to false.
        if (adView != null && (boolean) adView.getTag()) {
            adView.pause();
            adView.setVisibility(View.INVISIBLE);
            adView.destroy();
            adView.setTag(false);
        }
    }

    public void resumeAd() {
        // When ads should not show the banner is destroyed; otherwise a loaded banner is resumed
        // and a missing one is loaded.
        if (!GamePreferences.shouldShowAds(this)) {
            if (adView != null)
                adView.destroy();
        } else {
            if (adView != null && (boolean) adView.getTag()) {
                adView.resume();
                adView.setVisibility(View.VISIBLE);
            } else {
                loadBannerAd();
            }
        }
    }

    public void showNotification() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(
                SolitairePlaying.this.findViewById(R.id.tvNotification),
                View.ALPHA, 0f, 1f
        );
        alphaAnim.setDuration(700);
        alphaAnim.setInterpolator(new LinearInterpolator());
        // The view is made visible only once the fade starts, so it does not flash at full alpha
        // first.
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                SolitairePlaying.this.findViewById(R.id.tvNotification).setVisibility(View.VISIBLE);
            }
        });
        alphaAnim.start();
    }

    /**
     * Ranks 1, 11, 12 and 13 map to localised names; every other rank is shown as its number.
     */
    public String rankName(PlayingCardView topCard) {
        if (topCard.getRank() == 1) {
            return getResources().getString(R.string.ace);
        } else if (topCard.getRank() == 11) {
            return getResources().getString(R.string.jack);
        } else if (topCard.getRank() == 12) {
            return getResources().getString(R.string.queen);
        } else if (topCard.getRank() == 13) {
            return getResources().getString(R.string.king);
        } else {
            return topCard.getRank() + "";
        }
    }

    public void removeFromTableau(Column column, PlayingCardView topCard, ArrayList<PlayingCardView> cardList2) {
        if (
                tableauPiles.get(column) != null
                        && tableauPiles.get(column).size() > 0
        ) {
            // As in moveFromTableau, the single card wins over the list, and a null card with a
            // null list removes nothing.
            if (topCard != null) {
                tableauPiles.get(column).remove(topCard);
            } else if (cardList2 != null) {
                tableauPiles.get(column).removeAll(cardList2);
            }
        }
    }

    public void removeFromFoundation(FoundationPile foundationPile, PlayingCardView movingCard) {
        // A missing or empty pile is left untouched, so removing from it is a no-op.
        if (
                foundations.get(foundationPile) != null
                        && foundations.get(foundationPile).size() > 0
        ) {

            foundations.get(foundationPile).remove(movingCard);

            // Removing an ace deletes the pile's entry entirely, so addToFoundation treats that
            // pile as free for the next ace.
            if (movingCard.getRank() == 1)
                foundations.remove(foundationPile);
        }
    }

    /**
     * Returns the first column containing a card that matches the bottom card of the dragged run,
     * or the single card when the run is null or empty; columns are scanned in enum order ONE to
     * SEVEN and null means no match.
     */
    public Column findTableauFor(ArrayList<PlayingCardView> draggedCards, PlayingCardView card) {
        for (Column column : Column.values()) {
            if (tableauPiles.get(column) != null) {
                for (int i = 0; i < tableauPiles.get(column).size(); i++) {
                    if (
                            draggedCards != null
                                    && draggedCards.size() > 0
                    ) {
                        if (
                                PlayingCardView.matches(
                                        tableauPiles.get(column).get(i),
                                        draggedCards.get(draggedCards.size() - 1)
                                )
                        ) {
                            return column;
                        }
                    } else {
                        if (PlayingCardView.matches(tableauPiles.get(column).get(i), card)) {
                            return column;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A column counts as empty when it has no map entry or an empty list; returns null when all
     * seven hold cards.
     */
    public Column findEmptyTableau() {
        for (Column column : Column.values()) {
            if (
                    tableauPiles.get(column) == null
                            || tableauPiles.get(column).size() == 0
            ) {
                return column;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
