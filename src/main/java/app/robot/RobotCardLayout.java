/*
 * Places the cards of one seat's hand in a row beside that seat's profile picture and animates
 * them there face down. calculateCardPositions works out one X or Y per card from the profile
 * view's on-screen location, and the overlap between cards shrinks once the hand has more than
 * thirteen cards. rearrangeRobotCards picks the hand for the turn, asks for both coordinate arrays
 * and animates each card into place. During a take turn, cards with zero points go to a meld
 * instead; if the new-card flag is set, a stock card is drawn after a one-second delay and the
 * whole pass runs again on the same hand list.
 */
package app.robot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;

import com.dorlario.cardsclub.PlayingCanasta;
import com.dorlario.cardsclub.R;
import com.dorlario.cardsclub.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;

import cards.MeldCardView;
import app.util.ActivityHandler;
import utility.GameUtils;

public class RobotCardLayout {
    private final PlayingCanasta game;
    public RobotCardLayout(PlayingCanasta game) {
        this.game = game;
    }
    /**
     * Returns the unscaled card size; callers multiply it by smallCardScale themselves.
     */
    private float[] getTableSize(){
        return new float[]{PlayingCanasta.cardWidth, PlayingCanasta.cardHeight};
    }
    /**
     * Turn 1 maps to the left profile and turn 2 to the top one; every other value, 0 included,
     * maps to the right profile.
     */
    private View getProfileView(int turn) {
        if (turn == 1) return game.findViewById(R.id.ivProfileLeft);
        else if (turn == 2) return game.findViewById(R.id.ivProfileTop);
        else return game.findViewById(R.id.ivProfileRight);
    }
    public float[] getCardPositions(int turn, ArrayList<MeldCardView> cards, boolean isXAxis) {
        return calculateCardPositions(turn, cards, isXAxis, false);
    }
    /**
     * Returns one coordinate per card, in hand order. It gives X values when isXAxis is true and
     * otherwise the same Y for every card, so callers ask twice.
     */
    public float[] calculateCardPositions(int turn, ArrayList<MeldCardView> cards, boolean isXAxis, boolean isLargerOverlapSum) {
        if (GameUtils.soundEnabled)
            Log.d("_MultiPlayer___", "RobotCardsLocationsArray: ");
        // Only turn 3 fans its cards leftward, ending at the profile's left edge; every other turn
        // fans rightward from its right edge.
        int sign;
        if (turn == 3)
            sign = 1;
        else
            sign = 0;

        // Example: if dpToPx(5) is 10, x is 130, and a 20-card hand gets an overlap of 130/20 = 6
        // px by integer division, so the row keeps the length of a full thirteen-card row.
        int overLapSum = ScreenUtils.dpToPx( isLargerOverlapSum ? 10 : 5);
        int MAX_CARDS = 13;
        int x = (overLapSum * MAX_CARDS);
        if (cards.size() > MAX_CARDS)
            overLapSum = (x / cards.size());

        int space = ScreenUtils.dpToPx(2);
        float[] cardPositions = new float[cards.size()];

        int[] location = new int[2];
        View profileView = getProfileView(turn);
        int profileWidth = profileView.getWidth();
        int profileHeight = profileView.getHeight();
        profileView.getLocationInWindow(location);

        float[] playingCardsDimension = getTableSize();
        float[] finalPlayingCardDimensions = new float[]{ playingCardsDimension[0] * PlayingCanasta.smallCardScale,playingCardsDimension[1] * PlayingCanasta.smallCardScale };

        // A scaled view keeps its unscaled layout box and shrinks about its centre, so half the
        // size difference is taken off to line up the visible edge.
        float xMargin = (playingCardsDimension[0] - finalPlayingCardDimensions[0]) / 2.0F;
        float yMargin = (playingCardsDimension[1] - finalPlayingCardDimensions[1]) / 2.0F - ScreenUtils.dpToPx(4);

        for (int i = 0; i < cards.size(); i++) {

            if (isXAxis) {
                if (sign != 0) {
                    // The first card sits just left of the profile, and each later card moves a
                    // further overlap step to the left.
                    cardPositions[i] = location[0] - space - (ScreenUtils.dpToPx(2) + xMargin) - finalPlayingCardDimensions[0] - (overLapSum * i);
                } else {
                    cardPositions[i] = location[0] + profileWidth + space - (xMargin - ScreenUtils.dpToPx(2)) + (overLapSum * i);
                }
            } else {
                // Every card shares one Y, taken from the profile's bottom edge, so the hand forms
                // a single horizontal row.
                cardPositions[i] = location[1] + profileHeight - yMargin - finalPlayingCardDimensions[1];
            }
        }

        return cardPositions;
    }

    /**
     * Any turn outside 0 to 3 leaves the list empty, so nothing is moved.
     */
    public void rearrangeRobotCards(int turn, boolean isTakeTurn, boolean isFromNewCard) {
        ArrayList<MeldCardView> list = new ArrayList<>();

        switch (turn) {
            case 0:
                list = game.bottomHand;
                break;
            case 1:
                list = game.leftHand;
                break;

            case 2:
                list = game.topHand;
                break;

            case 3:
                list = game.rightHand;
                break;
        }

        // This is the game's own hand list, not a copy, so the delayed draw below adds straight to
        // that seat's hand.
        ArrayList<MeldCardView> finalCards = list;

        if (GameUtils.soundEnabled)
            Log.d("_MultiPlayer___", "RobotRearrange: " + finalCards.toString());
        float[] cardsPositionX = getCardPositions(turn, finalCards, true);
        float[] cardsPositionY = getCardPositions(turn, finalCards, false);

        if (GameUtils.soundEnabled)
            Log.d("_MultiPlayer___", "RobotRearrange: " + Arrays.toString(cardsPositionX) + Arrays.toString(cardsPositionY));
        // Loops over a snapshot because addCardToMeld and the delayed draw can change the live
        // hand. The position arrays were sized from the list before those changes.
        ArrayList<MeldCardView> dup = new ArrayList<>(finalCards);

        for (int i = 0; i < dup.size(); i++) {
            MeldCardView meldCardView = dup.get(i);

            meldCardView.bringToFront();
            meldCardView.showCardBack();
            // A zero-point card in a take turn is melded instead of being placed in the row.
            if (meldCardView.getPoint() == 0 && isTakeTurn) {
                if (GameUtils.soundEnabled)
                    Log.d("_MultiPlayer___", "RobotRearrange:    card.getPoint() == 0 && isTakeTurn   ---->   " + isFromNewCard);

                game.addCardToMeld(turn, null, meldCardView);
                if (isFromNewCard) {
                    ActivityHandler animationScheduler = PlayingCanasta.animationScheduler;
                    if (animationScheduler != null) {
                        // After one second a stock card is drawn and the layout runs again, so the
                        // draw-and-meld repeats until a card with points arrives or the stock runs
                        // out.
                        animationScheduler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                MeldCardView cardtoadd = game.drawFromStock();
                                if (cardtoadd != null) {
                                    if (GameUtils.soundEnabled)
                                        Log.d("_MultiPlayer___", "RobotRearrange:    cardtoadd != null  ");
                                    finalCards.add(cardtoadd);
                                    rearrangeRobotCards(turn, isTakeTurn, isFromNewCard);
                                } else {
                                    // With an empty stock, the pass runs again only if the hand's
                                    // last card still has zero points; otherwise the round ends.
                                    if (finalCards.get(finalCards.size() - 1).getPoint() == 0) {
                                        if (GameUtils.soundEnabled)
                                            Log.d("_MultiPlayer___", "RobotRearrange:   finalCards.get(finalCards.size() - 1).getPoint() == 0  ");
                                        rearrangeRobotCards(turn, isTakeTurn, isFromNewCard);
                                    } else {
                                        game.endRound();
                                    }
                                }
                            }
                        }, 1000);
                    }
                    // Stops this pass at once, and the scheduled pass lays out what remains. If no
                    // scheduler exists, nothing resumes.
                    return;
                }else{
                    // If this melded card is the last one, no animation listener will report the
                    // end, so completion is signalled here.
                    game.deckOpen = false;
                    if (i == dup.size() - 1)
                        game.onRobotAnimationEnd(turn);
                    continue;
                }
            }

            // Clearing the listener keeps this seat's cards from responding to taps.
            meldCardView.setOnClickListener(null);
            meldCardView.setVisibility(View.VISIBLE);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(meldCardView, View.X, cardsPositionX[i]),
                    ObjectAnimator.ofFloat(meldCardView, View.Y, cardsPositionY[i]),
                    ObjectAnimator.ofFloat(meldCardView, View.SCALE_X, PlayingCanasta.smallCardScale),
                    ObjectAnimator.ofFloat(meldCardView, View.SCALE_Y, PlayingCanasta.smallCardScale),
                    ObjectAnimator.ofFloat(meldCardView, View.ROTATION, 0)
            );
            animatorSet.setDuration(250);
            animatorSet.start();
            // Add the listener to the last animator set
            if (i == dup.size() - 1) {
                if (isTakeTurn) {
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (GameUtils.soundEnabled)
                                Log.d("_MultiPlayer___", "RobotCardsLocationsArray: ");

                            game.onRobotAnimationEnd(turn);
                        }
                    });
                }
            }
        }
    }
}
