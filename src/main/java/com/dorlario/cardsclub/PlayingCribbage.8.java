package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.CardView;
import app.core.PlayerData;
import app.core.rules.GameConstants;
import app.core.rules.KukariImageView;
import handler.UiHandler;
import app.ui.ConfirmDialog;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PlayingCribbage extends BaseGameActivity implements View.OnClickListener {

    static String logTag = "PlayingActivity__";
    public static int tableId, topPlayer = 1, layoutVariant = 2;
    float[] cardXPositions;
    float cardYPosition;
    CardView selectedCard;
    public ImageView[] cardImages;
    private int lastHandIndex;
    int cardWidth;
    int cardHeight;
    int dotWidth;
    int dotHeight;
    int pileWidth;
    int pileHeight;
    int cribStartX;
    int cribStartY;
    UiHandler cleanupHandler;
    UiHandler delayedRunner;
    private ConfirmDialog confirmDialog;
    HashMap<Integer, PlayerData> players = new HashMap<>();
    boolean awaitingCardSelection = false;
    ArrayList<CardView> handCards = new ArrayList<>();
    ArrayList<CardView> cribCards2 = new ArrayList<>();
    ArrayList<CardView> playedCards = new ArrayList<>();
    int[] cardLocation = new int[2];
    float cardScale = 0.8f;
    HashMap<Integer, Integer> cardPositions = new HashMap<>();
    ArrayList<String> cardNames = new ArrayList<String>(Arrays.asList(CardView.cardNames));
    float baseScale = 1.29f;
    float bounceBase = 0.3f;
    int cribOwner = -1;
    int horizontalOffset = 0;
    int lastPlayedIndex = -1;
    final Path dragPath;

    private void resetAllCards() {
        if (players != null) {
            for (int playerIndex = 0; playerIndex < players.size(); playerIndex++) {
                for (int cardIndex = 0; cardIndex < players.get(playerIndex).getDots().size(); cardIndex++) {
                    players.get(playerIndex).getDots().get(cardIndex).updateImage();
                }
            }
        }
    }

    private void setMainViewsVisibility(int visibility) {
        FrameLayout layout = findViewById(R.id.frmMainCribbage);
        layout.setVisibility(visibility);
        FrameLayout boardLayout = findViewById(R.id.frmMainDots);
        boardLayout.setVisibility(visibility);
    }

    private void bringCardsToFront(int turnOwner) {
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "setBringToFrontOutOf65: INNNNN");
        }
        // Kukari 1 of the local seat is raised first unless it belongs to the current turn owner;
        // only pegs outside the 66..70 index band and flagged in highlightKukari qualify.
        if (turnOwner != 1 && (players.get(tableId).getKukaris().get(1).getKukariIndex() <= 65 || players.get(tableId).getKukaris().get(1).getKukariIndex() >= 71) && GameConstants.highlightKukari[players.get(tableId).getKukaris().get(1).getKukariIndex()]) {
            players.get(tableId).getKukaris().get(1).bringToFront();
        } else if (turnOwner != 0 && (players.get(tableId).getKukaris().get(0).getKukariIndex() <= 65 || players.get(tableId).getKukaris().get(0).getKukariIndex() >= 71) && GameConstants.highlightKukari[players.get(tableId).getKukaris().get(0).getKukariIndex()]) {
            players.get(tableId).getKukaris().get(0).bringToFront();
        } else if ((players.get(topPlayer).getKukaris().get(1).getKukariIndex() > 65 && players.get(topPlayer).getKukaris().get(1).getKukariIndex() < 71) || (players.get(topPlayer).getKukaris().get(0).getKukariIndex() > 65 && players.get(topPlayer).getKukaris().get(0).getKukariIndex() < 71)) {
            if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() > 65 && players.get(topPlayer).getKukaris().get(1).getKukariIndex() < 71) {
                // The -1 check must come before the array lookup, since -1 would index outside
                // playableKukari.
                if ((players.get(topPlayer).getKukaris().get(0).getKukariIndex() <= 65 || players.get(topPlayer).getKukaris().get(0).getKukariIndex() >= 71) && players.get(topPlayer).getKukaris().get(0).getKukariIndex() != -1 && GameConstants.playableKukari[players.get(topPlayer).getKukaris().get(0).getKukariIndex()]) {
                    players.get(topPlayer).getKukaris().get(0).bringToFront();
                }
            } else {
                if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() != -1 && GameConstants.playableKukari[players.get(topPlayer).getKukaris().get(1).getKukariIndex()]) {
                    players.get(topPlayer).getKukaris().get(1).bringToFront();
                }
            }
        } else {
            // The peg with the lower index is raised first, so the peg further along the track
            // ends up drawn on top of it.
            if (players.get(topPlayer).getKukaris().get(0).getKukariIndex() < players.get(topPlayer).getKukaris().get(1).getKukariIndex()) {
                if (players.get(topPlayer).getKukaris().get(0).getKukariIndex() != -1 && GameConstants.playableKukari[players.get(topPlayer).getKukaris().get(0).getKukariIndex()]) {
                    players.get(topPlayer).getKukaris().get(0).bringToFront();
                }
                if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() != -1 && GameConstants.playableKukari[players.get(topPlayer).getKukaris().get(1).getKukariIndex()]) {
                    players.get(topPlayer).getKukaris().get(1).bringToFront();
                }
            } else {
                if (players.get(topPlayer).getKukaris().get(1).getKukariIndex() != -1 && GameConstants.playableKukari[players.get(topPlayer).getKukaris().get(1).getKukariIndex()]) {
                    players.get(topPlayer).getKukaris().get(1).bringToFront();
                }
                if (players.get(topPlayer).getKukaris().get(0).getKukariIndex() != -1 && GameConstants.playableKukari[players.get(topPlayer).getKukaris().get(0).getKukariIndex()]) {
                    players.get(topPlayer).getKukaris().get(0).bringToFront();
                }
            }
        }
    }

    private void moveCardAlongPath(final int seatIndex, final KukariImageView kukariImageView, final int kukariIndex, int endPosition, final int step, final GameEventCallbacks callback) {
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "MoveKukariAtPath: " + kukariImageView.toString() + " " + kukariIndex + " " + endPosition + " " + seatIndex);
        }

        final ValueAnimator moveAnimator;
        final ObjectAnimator restoreAnimator;
        // Duration scales with the number of track steps to travel; a backward or zero move still
        // counts as one step so the animation never gets a zero or negative duration.
        int stepCount = endPosition - kukariImageView.getKukariIndex();
        if (stepCount <= 1) stepCount = 1;
        // buildZigzagPath fills the shared dragPath field, so it must run before either animator
        // reads the path below.
        buildZigzagPath(kukariImageView, seatIndex, endPosition, step);
        if (Build.VERSION.SDK_INT >= 21) {
            moveAnimator = ObjectAnimator.ofFloat(kukariImageView, View.X, View.Y, dragPath);
        } else {
            // Older APIs cannot animate along a Path, so sample it into points
            final PathMeasure pathMeasure = new PathMeasure(dragPath, false);
            float totalLength = pathMeasure.getLength();
            float[] pos = {0f, 0f};
            // The path is sampled into 400 evenly spaced points; the last sample sits at 399/400
            // of the length, so the final position comes from the listener's end handling rather
            // than from this table.
            final int sampleCount = 400;
            final PointF[] points = new PointF[sampleCount];
            for (int i = 0; i < sampleCount; i++) {
                float distance = (totalLength * i) / sampleCount;
                pathMeasure.getPosTan(distance, pos, null);
                points[i] = new PointF(pos[0], pos[1]);
            }
            // The animated value is an index into points, so it runs from 0 to sampleCount - 1
            // inclusive to stay inside the array.
            moveAnimator = ValueAnimator.ofInt(0, sampleCount - 1);
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentIndex = (int) animation.getAnimatedValue();
                    PointF currentPoint = points[currentIndex];
                    kukariImageView.setX(currentPoint.x);
                    kukariImageView.setY(currentPoint.y);
                }
            });
        }
        // Example: a move of 5 steps lasts 5 * 30 = 150 ms.
        moveAnimator.setDuration(stepCount * 30);

        // The peg squashes to 80% height first; the path move only starts when this squash ends.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(kukariImageView, View.SCALE_Y, 1f, 0.8f);
        playSound(SoundManager.pinMoveSound);
        scaleAnimator.start();
        // restoreAnimator is not started here; it is handed to PegAnimListener, which runs after
        // the move finishes.
        restoreAnimator = ObjectAnimator.ofFloat(kukariImageView, View.SCALE_Y, 1f, 0.8f, 1f);

        // Pivot is a fixed 50 px, not half the view size, so the squash centres on that point only
        // when the view is 100 px square.
        kukariImageView.setPivotX(50.0f);
        kukariImageView.setPivotY(50.0f);
        final int finalStepCount = stepCount;
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                moveAnimator.start();

                ObjectAnimator restorePinAnimator = ObjectAnimator.ofFloat(kukariImageView, View.SCALE_Y, 0.8f, 1f);
                // The unsquash runs at half the move duration, e.g. 75 ms for a 5-step move.
                restorePinAnimator.setDuration(finalStepCount * 15);
                restorePinAnimator.start();

                // Both callbacks fire as the move begins, not when it ends; completion is reported
                // through PegAnimListener.
                onPegMoveStart(seatIndex, step, kukariImageView, endPosition);

                if (GameUtils.soundEnabled) {
                    Log.d(logTag, "run: moveNumber1 T1 TRUE1");
                }
                advancePeg(seatIndex, kukariImageView, endPosition);
            }
        });

        moveAnimator.addListener(new PegAnimListener(this, restoreAnimator, endPosition, kukariImageView, callback));
    }

    final void openDeckTopCard() {
        // The top card of the deck is the last element of handCards; an empty list throws here.
        selectedCard = handCards.get(handCards.size() - 1);
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "OpenFirstCardAtDeck: " + selectedCard);
        }
        // The flip is two halves: rotate to edge-on (-90) hiding the back, swap to the face, then
        // turn in from 90 to flat, so the face is never seen mirrored.
        ObjectAnimator toHalf = ObjectAnimator.ofFloat(selectedCard, View.ROTATION_Y, 0, -90).setDuration(400);
        ObjectAnimator toFull = ObjectAnimator.ofFloat(selectedCard, View.ROTATION_Y, 90, 0).setDuration(400);
        selectedCard.setRotation(0);
        selectedCard.bringToFront();
        toHalf.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The face is swapped in only once the card is edge-on, so the change is not
                // visible.
                selectedCard.showFace();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        AnimatorSet flipAnim = new AnimatorSet();
        flipAnim.play(toHalf).before(toFull);
        playSound(SoundManager.cardFlipSound);
        flipAnim.start();
    }

    private void setButtonClickListeners() {
        findViewById(R.id.btnCribPass).setOnClickListener(this::onClick);
        findViewById(R.id.btnMenu).setOnClickListener(this::onClick);
        findViewById(R.id.btnMagicChest).setOnClickListener(this::onClick);
        findViewById(R.id.btnHint).setOnClickListener(this::onClick);
        findViewById(R.id.btn_store).setOnClickListener(this::onClick);
        findViewById(R.id.frmContainer1).setOnClickListener(this::onClick);
        findViewById(R.id.btnCribHelp).setOnClickListener(this::onClick);
        findViewById(R.id.btnScorecard).setOnClickListener(this::onClick);
    }

    private void showSelectCardPrompt(Boolean i) {
        awaitingCardSelection = true;
        if (i)
            ((TextView) findViewById(R.id.txtSelectCard)).setText(getLocalizedString(R.string._textSelectCard));
        else
            ((TextView) findViewById(R.id.txtSelectCard)).setText(getLocalizedString(R.string._textReSelectCard));
        ((TextView) findViewById(R.id.txtSelectCard1)).setText(getLocalizedString(R.string._textSelectCard1));

        for (int j = 0; j < handCards.size(); j++) {
            handCards.get(j).setEnabled(true);
        }
    }

    /*
     * flag 1 arranges the own hand and locks it, flag 3 resets the hand cards
     */
    final void setHandInteractive(int flag) {
        // Size is read once; the loops assume the local seat's card list does not change while
        // they run.
        int sz = players.get(tableId).getCards().size();
        if (flag == 1) {

            // Duration 0 snaps the own hand into place instantly before the cards are locked.
            arrangeSeatCards(0, tableId);
            for (int i = 0; i < sz; i++) {
                players.get(tableId).getCards().get(i).setOnTouchListener(cardTouchListener);
                players.get(tableId).getCards().get(i).setEnabled(false);
            }
            // Cards are disabled yet awaitingCardSelection is set; updatePlayableCards decides
            // which ones become selectable.
            awaitingCardSelection = true;
            updatePlayableCards();
        } else if (flag == 3) {
            for (int i = 0; i < sz; i++) {
                players.get(tableId).getCards().get(i).setEnabled(false);
                players.get(tableId).getCards().get(i).clearSelection();
                players.get(tableId).getCards().get(i).setOnTouchListener(cardTouchListener);
            }
            awaitingCardSelection = false;
        }
    }

    private void positionDeckCards() {
        int[] loc = new int[2];
        findViewById(R.id.bg_deck).getLocationInWindow(loc);
        for (int k = 0; k < handCards.size(); k++) {
            handCards.get(k).setX(loc[0] + (cardWidth * 0.01f));
            // Each deeper card is lifted 0.15% of card height, stacking the deck with a slight
            // visible thickness.
            handCards.get(k).setY(loc[1] + (cardHeight * 0.08f) - (cardHeight * k * 0.0015f));
        }
        int[] loc1 = new int[2];
        findViewById(R.id.ivMyCard1).getLocationInWindow(loc1);
        if (cribCards2.size() > 0) {
        }

    }

    final void updateCoinDisplay() {
        ((TextView) findViewById(R.id.txt_Bottom_Coin)).setText(GameUtils.formatAmount(GamePreferences.getCoins(), false));
        ((TextView) findViewById(R.id.btn_store)).setText(GameUtils.formatAmount(GamePreferences.getCoins(), false));
    }

    /**
     * Every card on the pile is re-laid out, not only the new one, because adding a card changes
     * all slot positions; the listener receives each card's position i.
     */
    final void animateDiscardToPile(final int index, final GameEventCallbacks callback, final CardView target) {
        findViewById(R.id.ivDiscard).getLocationInWindow(cardLocation);
        // Pile cards are drawn at 60% size; this also overwrites the shared cardScale field.
        cardScale = 0.6f;

        float[] xs = linePositions(playedCards.size(), true, (int) (cardWidth * cardScale * 0.5f), findViewById(R.id.ivDiscard), cardScale, (findViewById(R.id.bg_Discard)).getWidth(), 5);
        // Scaling keeps the view's centre fixed, so y is shifted up by half the lost height to
        // align the scaled card's top with ivDiscard. Example: height 200 at 0.6 gives y = top -
        // 40.
        float y = cardLocation[1] - (cardHeight - (cardHeight * cardScale)) / 2f;
        for (int i = 0; i < playedCards.size(); i++) {
            CardView card = playedCards.get(i);
            // Index -1 clears the card's hand slot so it is no longer treated as a hand card.
            card.setCardIndex(-1);
            card.bringToFront();
            ((ViewGroup) card.getParent()).invalidate();
            // Played cards take no more touches.
            card.setOnTouchListener(null);
            ObjectAnimator x1 = ObjectAnimator.ofFloat(card, View.X, xs[i]);
            ObjectAnimator y1 = ObjectAnimator.ofFloat(card, View.Y, y);
            ObjectAnimator x2 = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator y2 = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(x1, y1, x2, y2);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(150);
            set.addListener(new DiscardAnimListener(this, index, card, target, callback, i));
            set.start();
        }
    }

    @SuppressLint("HandlerLeak")
    private void createPlayingHandler() {
        cleanupHandler = new MessageHandler(this, this, "playingHandler");
    }

    /**
     * Same layout as animateDiscardToPile but applied instantly and with no callbacks, for
     * restoring the pile.
     */
    private void layoutDiscardCards() {
        findViewById(R.id.ivDiscard).getLocationInWindow(cardLocation);
        cardScale = 0.6f;

        float[] xs = linePositions(playedCards.size(), true, (int) (cardWidth * cardScale * 0.5f), findViewById(R.id.ivDiscard), cardScale, (findViewById(R.id.bg_Discard)).getWidth(), 5);
        float y = cardLocation[1] - (cardHeight - (cardHeight * cardScale)) / 2f;
        for (int i = 0; i < playedCards.size(); i++) {

            CardView card = playedCards.get(i);
            // A null entry stops the layout; cards after it keep their old positions.
            if (card == null) {
                return;
            }
            card.bringToFront();
            ObjectAnimator x1 = ObjectAnimator.ofFloat(card, View.X, xs[i]);
            ObjectAnimator y1 = ObjectAnimator.ofFloat(card, View.Y, y);
            ObjectAnimator x2 = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator y2 = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(x1, y1, x2, y2);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(0);
            set.start();
        }
    }

    /**
     * true pauses both handlers, false resumes them; either may still be null, so each is checked.
     */
    private void setHandlersPaused(boolean flag) {
        if (flag) {
            if (delayedRunner != null) {
                delayedRunner.pause();
            }
            if (cleanupHandler != null) {
                cleanupHandler.pause();
            }
        } else {
            if (delayedRunner != null) {
                delayedRunner.resume();
            }
            if (cleanupHandler != null) {
                cleanupHandler.resume();
            }
        }
    }

    /**
     * The local seat fans its cards on an arc at full size; other seats lay them in a line at
     * bounceBase scale, spaced 15% of card width.
     */
    final void arrangeSeatCards(int duration, final int seatIndex) {
        ArrayList<CardView> cards = players.get(seatIndex).getCards();
        int[] tmpLoc = new int[2];
        players.get(seatIndex).getArrangeView().getLocationInWindow(tmpLoc);
        float scale;
        if (seatIndex == tableId) {
            cardXPositions = arcPositions(cards.size(), true, (int) (cardWidth * 0.7f), (ImageView) findViewById(R.id.ivMyCard0));
            cardYPosition = findViewById(R.id.ivMyCard0).getY();
            scale = 1.0f;
        } else {

            cardXPositions = linePositions(cards.size(), true, (int) (cardWidth * 0.15f), players.get(seatIndex).getArrangeView(), bounceBase, GamePreferences.getWidth1280(), 13);
            // Divisor 2.3 rather than 2 places the scaled opponent cards slightly higher than a
            // true centre alignment.
            cardYPosition = players.get(seatIndex).getArrangeView().getY() - (cardHeight - (cardHeight * bounceBase)) / 2.3f;
            scale = bounceBase;
        }

        for (int i = 0; i < cards.size(); i++) {
            CardView card = cards.get(i);
            card.setCardIndex(-1);
            card.bringToFront();
            ((ViewGroup) card.getParent()).invalidate();
            // Only the local player's cards get the touch listener; opponent cards are left as
            // they are.
            if (tableId == seatIndex) {
                card.setOnTouchListener(cardTouchListener);
            }
            ObjectAnimator x1 = ObjectAnimator.ofFloat(card, View.X, cardXPositions[i]);
            ObjectAnimator y1 = ObjectAnimator.ofFloat(card, View.Y, cardYPosition);
            ObjectAnimator x2 = ObjectAnimator.ofFloat(card, View.SCALE_X, scale);
            ObjectAnimator y2 = ObjectAnimator.ofFloat(card, View.SCALE_Y, scale);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(x1, y1, x2, y2);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(duration);
            set.start();
            if (seatIndex != tableId) {
                // Keeps the user cell drawn above the opponent cards raised in this loop.
                findViewById(R.id.FrmUserCell).bringToFront();
            }
        }
    }

    /**
     * Calculate the actual size of the camera notch on the current device screen.
     */
    private void computeNotchSize() {

        int[] mainPoint = new int[2];
        int[] screenPoint = new int[2];
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(mainPoint);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(screenPoint);
        horizontalOffset = screenPoint[0] - mainPoint[0];
        if (GameUtils.soundEnabled) Log.d("NotchSize__", "setNotch: " + horizontalOffset);
    }

    private void dealCardsToSeat(int duration, final int seatIndex, ArrayList<CardView> deck, GameEventCallbacks callback) {
        FrameLayout.LayoutParams selectTextParams = (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard).getLayoutParams();
        selectTextParams.bottomMargin = BaseGameActivity.scaledSize(83);
        txtSelectTextSize(18, ((TextView) findViewById(R.id.txtSelectCard)));
        FrameLayout.LayoutParams selectTextParams1 = (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard1).getLayoutParams();
        selectTextParams1.topMargin = BaseGameActivity.scaledSize(85);
        txtSelectTextSize(16, ((TextView) findViewById(R.id.txtSelectCard1)));
        int[] tmpLoc = new int[2];
        players.get(seatIndex).getArrangeView().getLocationInWindow(tmpLoc);
        // Default is the local slot, so any seat that is neither tableId nor topPlayer deals
        // toward ivMyCard0.
        ImageView arrangeView = (ImageView) findViewById(R.id.ivMyCard0);
        if (seatIndex == tableId) {
            arrangeView = (ImageView) findViewById(R.id.ivMyCard0);
        } else if (seatIndex == topPlayer) {
            arrangeView = (ImageView) findViewById(R.id.ivMyCard1);
        }

        cardXPositions = arcPositions(deck.size(), true, (int) (cardWidth * 0.9f), arrangeView);
        if (seatIndex == topPlayer) {
            cardYPosition = arrangeView.getY();
        } else {
            // Cards land at 80% scale, so the bottom hand is shifted down by half the lost height,
            // e.g. 200 px cards move 20 px.
            cardYPosition = arrangeView.getY() + (cardHeight - (cardHeight * 0.8f)) / 2f;
        }
        for (int i = 0; i < deck.size(); i++) {
            CardView card = deck.get(i);
            // A card view may have only one parent, so it is detached from any previous container
            // before joining FramCards.
            if (card.getParent() != null) {
                ((ViewGroup) card.getParent()).removeView(card);
            }
            ((FrameLayout) findViewById(R.id.FramCards)).addView(card);
            card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            card.setX(arrangeView.getX());
            // Deal start: the local hand slides up from just below the 720-high reference screen,
            // others drop in from above the top edge.
            card.setY((seatIndex == tableId) ? GamePreferences.getWidth720() + cardHeight : 0 - cardHeight * 0.75f);
            card.setOnTouchListener(null);
            card.setCardIndex(-1);
            card.setAlpha(1f);
            card.setVisibility(View.VISIBLE);
            card.bringToFront();
            ((ViewGroup) card.getParent()).invalidate();
            ObjectAnimator x1 = ObjectAnimator.ofFloat(card, View.X, cardXPositions[i]);
            ObjectAnimator y1 = ObjectAnimator.ofFloat(card, View.Y, cardYPosition);
            ObjectAnimator x2 = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.8f);
            ObjectAnimator y2 = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.8f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(x1, y1, x2, y2);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(duration);
            set.start();
            // The listener is attached after start(); it still receives the end event since the
            // set runs asynchronously.
            set.addListener(new MoveEndListener(this, i, deck, seatIndex, callback));
        }
    }
}
