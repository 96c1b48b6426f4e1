package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import callback.AnimationCallback;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.game.ScorecardDataSoloPlay;
import app.game.TeamScorecardData;
import app.game.TrickCardView;
import app.game.UserData;
import app.scorecard4.HistoryDialog;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PulseFadeAnimator;
import utility.TurnAnimationController;

public class PlayingSpades extends BaseGameActivity implements View.OnClickListener {

    public static ActivityHandler delayHandler;
    public static int cardHeight, cardWidth;
    public static ActivityHandler gameHandler;
    public static PlayingSpades instance;
    public static SparseArray<UserData> players = new SparseArray<>();
    PulseFadeAnimator gameTable, leftPanel, rightPanel, bottomSeat;
    MessagePopup alertDialog;
    TableMenuDialog exitDialog;
    private HelpDialog animationManager;
    private ImageView spadeCenter;
    MagicCoinPopup confirmDialog;
    HistoryDialog animationLayer;
    private ImageView centerSpadeView;
    EvdaNex.NativeAdLoader googleClient;
    TurnAnimationController discardPile, opponentInfo;
    private int cardSpacing;
    private ArrayList<TrickCardView> handCards;
    private int cardsPlayed;
    int bidValue;
    float cardScale;
    int cardRotation;
    private int bidIndex2;
    int currentTurn, activeSeat;
    public ArrayList<ScorecardDataSoloPlay> tricks;
    public ArrayList<TeamScorecardData> playedCards;
    private Map<Integer, TrickCardView> centerCards;
    private boolean[] seatDone;
    boolean adsEnabled;
    FrameLayout nativeAdFrame;
    ImageView centerImage;

    /**
     * Orders cards by suit first, then by rank, both ascending; equal suit and rank compare as 0.
     */
    public static class CardOrderComparator implements Comparator<TrickCardView> {
        @Override
        public int compare(TrickCardView card1, TrickCardView card2) {
            if (card1.getTempSuitInt() > card2.getTempSuitInt()) {
                return 1;
            } else if (card1.getTempSuitInt() < card2.getTempSuitInt()) {
                return -1;
            } else {
                if (card1.getTempRank() > card2.getTempRank()) {
                    return 1;
                } else if (card1.getTempRank() < card2.getTempRank()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Builds horizontal offsets centred on 0, spaced view_radius/(num+1) apart. For num=5 and
     * view_radius=60 the step is 10, giving [-20, -10, 0, 10, 20]. The list always holds
     * 2*(num/2)+1 entries, so for odd num it has exactly num entries.
     */
    public static ArrayList<Float> spreadOffsetsOdd(int num, float view_radius) {
        ArrayList<Float> offsetList = new ArrayList<>();
        float offset = (view_radius / (num + 1));

        offsetList.add(0f);

        for (int i = 0; i < (num / 2); i++) {
            offsetList.add((i + 1) * offset);
            offsetList.add(0, -(i + 1) * offset);
        }

        return offsetList;
    }

    /**
     * Compares the first and last entries in centerCards iteration order. index ends up as the key
     * of the last entry.
     */
    private void chooseHandWinner(final GameEventCallbacks callback) {

        TrickCardView first = null, last = null;
        int index = 0;

        for (Integer key : centerCards.keySet()) {
            last = centerCards.get(key);
            index = key;
            if (first == null)
                first = last;
        }

        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__S", "chooseWinnerOfHand: LAST" + last.toString() + " : FIRST = " + first.toString());
        }
        // A spade thrown on another suit cuts the hand
        if (first != last && first.getSuitInt() != last.getSuitInt() && last.getSuitInt() == 3) {
            animateThrownCard(false, index, callback);
        } else
            callback.onStart();
    }

    /**
     * With 13 cards or fewer the spacing is a fixed 45dp; beyond that it shrinks to
     * view_radius/(num+1) so the cards fit.
     */
    public static ArrayList<Float> spreadOffsets(int num, float view_radius) {
        ArrayList<Float> offsetList = new ArrayList<>();
        if ((num % 2) == 0) {
            float offset;
            if (num <= 13)
                offset = BaseGameActivity.scaleDp(45);
            else
                offset = (view_radius / (num + 1));

            for (int i = 0; i < (num / 2); i++) {
                // An even count has no card at 0, so cards sit at half-step offsets. With a step
                // of 45 this gives -67.5, -22.5, 22.5 and 67.5.
                offsetList.add(((i * offset) + (offset / 2)));
                offsetList.add(0, -((i * offset) + (offset / 2)));
            }
        } else {
            float offset;

            if (num <= 13)
                offset = BaseGameActivity.scaleDp(45);
            else
                offset = (view_radius / (num + 1));
            offsetList.add(0f);

            for (int i = 0; i < (num / 2); i++) {
                offsetList.add((i + 1) * offset);
                offsetList.add(0, -(i + 1) * offset);
            }
        }

        return offsetList;
    }

    /**
     * Clears queued work and nulls both handlers. The delayHandler null checks elsewhere then stop
     * new posts once this has run.
     */
    private void stopHandlers() {
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
        if (gameHandler != null) {
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }

        if (confirmDialog != null) {
            confirmDialog.cancelCountdown();
        }
    }

    /**
     * Places the cards on a sine arc. The middle card sits at 90 degrees, where sin is 1, so it
     * gets the full radius and stays highest. Each pair steps outward: the right side loses
     * (rotationOffset-2) degrees in landscape, while the left side gains rotationOffset. In
     * landscape that means 82 on the right and 100 on the left after the first step.
     */
    private static ArrayList<Float> arcPositions(boolean isPortrait, int totalCards, float cardStackRadius) {
        int rotationOffset;

        if (isPortrait)
            rotationOffset = BaseGameActivity.scaleRound(5.8f);
        else
            rotationOffset = 10;

        ArrayList<Integer> rotationList = new ArrayList<>();
        ArrayList<Float> arcList = new ArrayList<>();
        rotationList.add(90);
        // The centre entry is added first; later entries are appended on the right and inserted at
        // index 0 on the left, so the list reads left to right.
        arcList.add(((float) Math.sin(Math.toRadians(rotationList.get(rotationList.size() - 1))) * cardStackRadius));

        for (int i = 0; i < (totalCards / 2); i++) {
            rotationList.add(rotationList.get(rotationList.size() - 1) - (rotationOffset - (isPortrait ? 0 : 2)));
            arcList.add(((float) Math.sin(Math.toRadians(rotationList.get(rotationList.size() - 1)))) * cardStackRadius);

            rotationList.add(0, rotationList.get(0) + rotationOffset);
            arcList.add(0, ((float) Math.sin(Math.toRadians(rotationList.get(0)))) * cardStackRadius);

        }
        return arcList;
    }

    /**
     * Message 7 carries the active seat and is queued 1000ms out, independently of the deal
     * animation. The sort of seat 0's cards happens only after the deal has started, then the hand
     * is spread.
     */
    private void sortAndAdvance(boolean callnextanimation) {

        if (callnextanimation && delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject message = new JSONObject();
                        message.put("si", activeSeat);
                        Message msg = new Message();
                        msg.what = 7;
                        msg.obj = message;
                        gameHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        animateDealCards(150, new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                if (delayHandler != null)
                    delayHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            // Sorting happens before animateSpreadCards so the spread follows suit
                            // and rank order.
                            Collections.sort(players.get(0).getCards(), new CardOrderComparator());
                            animateSpreadCards(150);
                        }
                    }, 100);
            }
        });
    }

    /**
     * The overlay is created lazily, only once, and fills frmUserCards. It starts GONE, so callers
     * must show it themselves.
     */
    private ImageView getOverlayView() {

        if (centerImage == null) {
            centerImage = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            centerImage.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(centerImage, params);
            centerImage.setVisibility(View.GONE);
        }
        return centerImage;
    }

    // Estimates how many tricks a hand can take
    private int computeBid(ArrayList<TrickCardView> cards) {
        int aces = 0, spades = 0, highCards = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getTempSuitInt() == 3) {
                spades++;
                if (cards.get(i).getTempRank() > 9) aces++;
            } else {
                if (cards.get(i).getTempRank() >= 13) highCards++;
            }
        }
        if (GameUtils.soundEnabled) {
            Log.d("FindBid", "  HighValueSpades Cards :-  " + aces + "  TotalSpades Cards :-  " + spades + " Count :- " + highCards);
        }
        int finalCount = 0;
        // Example: 3 highCards, 4 spades and 2 high spades meet this first case, giving 3+2-1=4,
        // which is returned unchanged.
        if (highCards >= 3 && spades >= 3 && aces >= 2) {
            finalCount += highCards + aces - 1;
            if (GameUtils.soundEnabled) {
                Log.d("FindBid", "Case 1 Final Count :- " + finalCount);
            }
        } else if (spades >= 5) {
            if (aces >= 3) {
                int diff = spades - aces;
                if (diff <= 1) {
                    // Here diff is at most 1, so diff/2 is 0 under integer division. This branch
                    // therefore adds only highCards+aces.
                    finalCount += highCards + aces + Math.abs(diff / 2);
                    if (GameUtils.soundEnabled) {
                        Log.d("FindBid", "Case 2 Final Count :- " + finalCount);
                    }
                } else {
                    finalCount += (highCards + spades) - 3;
                    if (GameUtils.soundEnabled) {
                        Log.d("FindBid", "Case 3 Final Count :- " + finalCount);
                    }
                }
            } else {
                if (aces <= 0) {
                    finalCount += highCards + 1;
                    if (GameUtils.soundEnabled) {
                        Log.d("FindBid", "Case 5 Final Count :- " + finalCount);
                    }
                } else {
                    finalCount += highCards + aces + Math.abs((spades - aces) / 2) - 1;
                    if (GameUtils.soundEnabled) {
                        Log.d("FindBid", "Case 6 Final Count :- " + finalCount);
                    }
                }
            }
        } else if (highCards == 0 && aces <= 2 && aces > 0) {
            finalCount += highCards + aces;
            if (GameUtils.soundEnabled) {
                Log.d("FindBid", "Case 7 Final Count :- " + finalCount);
            }
        } else if (highCards <= 2 && spades <= 4) {
            if (aces >= 2) {
                finalCount += highCards + aces;
                if (GameUtils.soundEnabled) {
                    Log.d("FindBid", "Case 8 Final Count :- " + finalCount);
                }
            } else {
                if (aces <= 0) {
                    finalCount += highCards + 1;
                    if (GameUtils.soundEnabled) {
                        Log.d("FindBid", "Case 9 Final Count :- " + finalCount);
                    }
                } else {
                    finalCount += highCards + (spades / 2);
                    if (GameUtils.soundEnabled) {
                        Log.d("FindBid", "Case 10 Final Count :- " + finalCount);
                    }
                }
            }
        } else {
            finalCount += highCards + aces;
            if (GameUtils.soundEnabled) {
                Log.d("FindBid", "Case 11 Final Count :- " + finalCount);
            }
        }

        // Larger estimates are trimmed by one, so a count of 7 becomes 6.
        if (finalCount > 5) {
            finalCount = finalCount - 1;
        }

        if (finalCount == 0) {
            finalCount++;
        }
        return finalCount;
    }

    /**
     * The delay is scaled by ratioMid, so a time of 1000 waits 1000*ratioMid ms before message 2
     * is sent for activeSeat.
     */
    private void sendDelayedMessage(final int time) {
        if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    JSONObject message = new JSONObject();
                    try {
                        message.put("si", activeSeat);
                        Message msg = new Message();
                        msg.obj = message;
                        msg.what = 2;
                        gameHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, (long) (time * GameUtils.ratioMid));
    }

    private TrickCardView createCard(String code) {
        TrickCardView card = new TrickCardView(this);
        card.setCard(code, cardHeight, cardWidth);
        return card;
    }

    private void removeNativeAd() {
        if (googleClient != null) {
            googleClient.refreshNativeAd();
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
            nativeAdFrame = null;
        }
    }

    // Window location of the middle card of the given seat's hand
    private int[] getMiddleCardLocation(int seat) {
        int[] pos = new int[2];
        if (seat == 2) {
            findViewById(R.id.ivMyCard7T).getLocationInWindow(pos);
        } else if (seat == 1) {
            findViewById(R.id.ivMyCard7L).getLocationInWindow(pos);
        } else if (seat == 3) {
            findViewById(R.id.ivMyCard7R).getLocationInWindow(pos);
        } else if (seat == 0) {
            findViewById(R.id.ivMyCard7).getLocationInWindow(pos);
        }
        return pos;
    }

    /**
     * The ring is shown after 100ms, matching the animator's start delay. bringToFront keeps the
     * scaled card drawn above the other centre cards.
     */
    private void highlightCard(final int index, final AnimationCallback callback) {
        AnimatorSet highlight = new AnimatorSet();
        highlight.setDuration(200);
        highlight.setStartDelay(100);
        highlight.playTogether(ObjectAnimator.ofFloat(centerCards.get(index), View.ROTATION_X, 0f),
                ObjectAnimator.ofFloat(centerCards.get(index), View.SCALE_X, 1.2f),
                ObjectAnimator.ofFloat(centerCards.get(index), View.SCALE_Y, 1.2f));
        highlight.setInterpolator(new y.o.a.a.b_2());
        highlight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // callback may be null; completion is then simply not reported.
                if (callback != null)
                    callback.onComplete();
            }
        });
        if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    centerCards.get(index).showRing();
                }
            }, 100);
        centerCards.get(index).bringToFront();
        highlight.start();

    }

    /**
     * The stored preference selects the factor: ratioMid maps to ratioLow, ratioHigh maps to
     * ratioMid, and ratioLow yields 0. Any other stored value is used directly as the multiplier.
     */
    final int scaleForPreference(int field) {

        if (GamePreferences.getFloatScore() == GameUtils.ratioMid)
            return (int) ((float) field * GameUtils.ratioLow);
        else if (GamePreferences.getFloatScore() == GameUtils.ratioHigh)
            return (int) ((float) field * GameUtils.ratioMid);
        else if (GamePreferences.getFloatScore() == GameUtils.ratioLow)
            return 0;
        else
            return (int) ((float) field * GamePreferences.getFloatScore());
    }

    private void refreshSpadeView() {
        centerSpadeView = createDealerView();
    }

    public static PlayingSpades getInstance() {
        return instance;
    }

    /**
     * nativeAdFrame being null means no ad is currently placed. removeNativeAd resets it to null,
     * so a later call can request again.
     */
    private void spadeNativeAd() {
        if (!GamePreferences.isAdsRemoved() && isConnected() && adsEnabled) {
            if (nativeAdFrame == null && hasWindowFocus()) {
                nativeAdFrame = (FrameLayout) findViewById(R.id.frmNA);
                nativeAdFrame.setVisibility(View.VISIBLE);
                if (googleClient != null) {
                    googleClient.deliverNativeAd(new EvdaNex.NativeAdCallback() {
                        @Override
                        public void onNativeAdReceived(NativeAd nativeAd) {
                            // The ad arrives asynchronously, so window focus and the frame are
                            // checked again before the view is inflated.
                            if (nativeAd != null && hasWindowFocus() && nativeAdFrame != null) {
                                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.nativead_playing, null);
                                nativeAdFrame.removeAllViews();
                                nativeAdFrame.addView(adView);
                                adView.findViewById(R.id.frm).setVisibility(View.GONE);
                                populateNativeAdView(nativeAd, adView);
                            }
                        }
                    });
                }
            }
        } else {
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds symmetric angles in degrees around 0. The first three steps add 270 each, giving 0,
     * ±270, ±540 and ±810; later steps add 271, or a random amount in portrait. Entries are
     * inserted at the front as negatives, so the list runs from negative to positive.
     */
    private static ArrayList<Integer> angleList(boolean isPortrait, int totalCards) {

        ArrayList<Integer> rotationList = new ArrayList<>();
        rotationList.add(0);

        int rotationAddition = 0;
        for (int i = 0; i < (totalCards / 2); i++) {

            if (i < 3)
                rotationAddition += 270;
            else if (isPortrait)
                rotationAddition += (270 + BaseGameActivity.randomRange(1));
            else
                rotationAddition += 270 + 1;
            rotationList.add(rotationAddition);
            rotationList.add(0, -rotationAddition);

        }

        return rotationList;
    }

    // Seats in playing order, starting from the given seat
    private ArrayList<Integer> getSeatOrder(int seat) {
        ArrayList<Integer> order = new ArrayList<>();
        if (seat == 0)
            order = new ArrayList<>(Arrays.asList(0, 1, 2, 3));
        if (seat == 1)
            order = new ArrayList<>(Arrays.asList(1, 2, 3, 0));
        if (seat == 2)
            order = new ArrayList<>(Arrays.asList(2, 3, 0, 1));
        if (seat == 3)
            order = new ArrayList<>(Arrays.asList(3, 0, 1, 2));
        return order;
    }

    /**
     * Applies the same visibility to the disabled name, image and point views of all four seats.
     */
    private void setDisabledUserViews(int visibility) {
        ImageView[] nameViews = {(ImageView) findViewById(R.id.iv_user_name_disable_1),
                (ImageView) findViewById(R.id.iv_user_name_disable_2),
                (ImageView) findViewById(R.id.iv_user_name_disable_3),
                (ImageView) findViewById(R.id.iv_user_name_disable_4)};
        ImageView[] imageViews = {(ImageView) findViewById(R.id.iv_user_image_disable_1),
                (ImageView) findViewById(R.id.iv_user_image_disable_2),
                (ImageView) findViewById(R.id.iv_user_image_disable_3),
                (ImageView) findViewById(R.id.iv_user_image_disable_4)};
        ImageView[] pointViews = {(ImageView) findViewById(R.id.iv_user_point_disable_1),
                (ImageView) findViewById(R.id.iv_user_point_disable_2),
                (ImageView) findViewById(R.id.iv_user_point_disable_3),
                (ImageView) findViewById(R.id.iv_user_point_disable_4)};
        for (int i = 0; i < 4; i++) {
            imageViews[i].setVisibility(visibility);
            nameViews[i].setVisibility(visibility);
            pointViews[i].setVisibility(visibility);
        }
    }

    /**
     * Offsets come from spreadOffsetsOdd over 10% of the 1280-based width in portrait, or 9% in
     * landscape.
     */
    public static float[] spacedXPositions(boolean isPortrait, int numCards, float viewX) {
        float[] arr = new float[numCards];
        float[] startX = {viewX};
        float maxOffset = GamePreferences.getWidth1280() * (isPortrait ? 0.1f : 0.09f);
        ArrayList<Float> dutchOddSpacing = spreadOffsetsOdd(numCards, maxOffset);

        for (int i = 0; i < numCards; i++) {
            arr[i] = (startX[0] + dutchOddSpacing.get(i));
        }
        return arr;
    }

    @SuppressLint("HandlerLeak")
    private void createHandler() {
        gameHandler = new PlayingSpadesHandler(this, this, "PlayingHandler");
    }

    /**
     * All x positions are relative to the view's window x and spread across 90% of the 1280-based
     * width.
     */
    public static float[] xPositionsFromView(int totalCards, ImageView view) {
        float[] arr = new float[totalCards];
        int[] startRotation = new int[2];
        view.getLocationInWindow(startRotation);
        ArrayList<Float> dutchSpacing = spreadOffsets(totalCards, GamePreferences.getWidth1280() * 0.9f);
        Log.e("Rotation+" + "xPos", "" + dutchSpacing);
        for (int i = 0; i < totalCards; i++) {
            arr[i] = (startRotation[0] + dutchSpacing.get(i));
        }
        return arr;
    }

    /**
     * One card is built for every entry of cardCodes, then the list is shuffled in place.
     */
    final void createShuffledDeck() {
        ArrayList<String> codes = new ArrayList<>(Arrays.asList(TrickCardView.cardCodes));
        handCards = new ArrayList<>();
        for (String code : codes) {
            TrickCardView card = new TrickCardView(this);
            card.setCard(code, cardHeight, cardWidth);
            handCards.add(card);
        }
        Collections.shuffle(handCards);
    }

    /**
     * The arc values are subtracted, so the centre card, with the largest sine, ends up highest on
     * screen.
     */
    public static float[] arcYPositions(boolean isPortrait, int totalCards, float viewY, int rotation) {
        float[] arr = new float[totalCards];
        float[] startY = {viewY};
        float maxOffset = BaseGameActivity.randomRange(13);
        ArrayList<Float> dutchOddSpacing = arcPositions(isPortrait, totalCards, maxOffset);

        for (int i = 0; i < totalCards; i++) {
            arr[i] = (startY[0] - dutchOddSpacing.get(i));
        }
        return arr;
    }

    /**
     * Both lists are cleared before the layout and players are set up. The handler must exist
     * before startGame runs, whether startGame follows the interstitial or, on half of runs, is
     * called directly.
     */
    private void setupGameTable() {
        tricks.clear();
        playedCards.clear();
        spadeCenter = (ImageView) findViewById(R.id.ivSpadeCenter);
        initLayout();
        initPlayers();
        initScores();
        initListeners();
        refreshSpadeView();
        createHandler();
        if (new Random().nextBoolean()) {
            BaseGameActivity.getAdManager(this).showInterstitial(new EvdaNex.AdCloseListener() {
                @Override
                public void onAdClosed(boolean shown) {
                    super.onAdClosed(shown);
                    startGame();
                }
            });
        } else {
            startGame();
        }
    }

    /**
     * Every card shares the same y: the view's window y plus rotation*0.05.
     */
    public static float[] yPositionsFromView(Activity activity, int totalCards, ImageView view, int rotation) {
        float[] arr = new float[totalCards];
        int[] startRotation = new int[2];
        view.getLocationInWindow(startRotation);
        for (int i = 0; i < totalCards; i++) {
            arr[i] = (startRotation[1] + ((float) rotation * 0.05f));
        }
        return arr;
    }

    /**
     * A card is playable only if it is in userCards and its rank is strictly greater than
     * currentTurn.
     */
    private boolean canPlayCard(ArrayList<TrickCardView> userCards, TrickCardView cardUserWantsToThrow) {
        boolean containCard = false, canPlay = false;
        for (TrickCardView card : userCards) {
            if (card.isSameCard(cardUserWantsToThrow)) {
                containCard = true;
            }
        }

        // containCard is set when any card in userCards matches, so duplicate matches change
        // nothing.
        if (containCard && cardUserWantsToThrow.getTempRank() > currentTurn) {
            canPlay = true;
        }
        return canPlay;
    }

    /**
     * Converts the degree list from angleList into radians, one value per card.
     */
    public static float[] angleRadians(boolean isPortrait, int totalCards) {
        float[] arr = new float[totalCards];
        ArrayList<Integer> dutchSpacing = angleList(isPortrait, totalCards);
        for (int i = 0; i < totalCards; i++) {
            arr[i] = (float) Math.toRadians(dutchSpacing.get(i));
        }
        return arr;
    }
}
