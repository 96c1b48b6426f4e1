package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import anim.AnimationCallback;

import app.valratix.CenterCardHistory;
import app.valratix.ChipCounter;
import app.valratix.DoublePlayScorecard;
import app.valratix.GameSettings;
import app.valratix.TrickCardView;
import app.valratix.history.HistoryDialog;
import app.valratix.history.ScoreCardDialog;

import app.ui.BaseListener;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PulseFadeAnimator;
import utility.TurnAnimationController;

/**
 * Valratix game table activity.
 */
public class PlayingValratix extends BaseGameActivity implements View.OnClickListener {
    public static ActivityHandler gameHandler;
    static PlayingValratix instance;
    public static int seatBottom = 0;
    public static int seatLeft = 1;
    public static int seatTop = 2;
    public static int seatRight = 3;
    public static ArrayList<DoublePlayScorecard> dealtCards = new ArrayList<>();
    private final int bidLimit;
    public static int cardWidth;
    public static int cardHeight;
    public static int bidKindOne = 1;
    public Map<Integer, TrickCardView> cardMap;
    public int activeSeat;
    public int currentSeat;
    public int dealerSeat;
    public ActivityHandler uiHandler;
    public final String rightTrickHolder;
    public ArrayList<CenterCardHistory> trickHistory;
    public TrickCardView upCard;
    public ImageView bidderView;
    int cardRotation;
    float cardScale;
    boolean scoringPending, roundOver;
    RoundDialog exitDialog;
    TableMenuDialog exitDialog2;
    FrameLayout centerLayout, roundStarted;
    ImageView dealerImage, overlayView;
    HistoryDialog historyDialog;
    private HelpDialog cardDealer;
    ArrayList<Dialog> openDialogs;
    MessagePopup deckManager;
    EvdaNex.NativeAdLoader gameServices;
    TurnAnimationController auxDialogV;
    TurnAnimationController auxDialogW;
    TurnAnimationController auxDialogX;
    TurnAnimationController auxDialogY;
    PulseFadeAnimator leftPlayerView, rightPlayerView, teamOneWinSound;
    private ScoreCardDialog infoDialog;
    public static SparseArray<ChipCounter> playerHands = new SparseArray<>();
    private void showTableMenu() {
        setPaused(true);
        exitDialog2 = new TableMenuDialog(this)
                .setCloseAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        setPaused(false);
                    }

                })
                .setTableChangeAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        applyTableBackground();
                    }
                })
                .setHelpAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }
                })
                .setLeaveTableAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        // Clearing scoringPending while the leave prompt shows keeps native ads
                        // hidden. Choosing "keep playing" turns it back on.
                        scoringPending = false;
                        deckManager = new MessagePopup(PlayingValratix.this).setTitle("alert")
                                .setMessage(getResources().getString(R.string.txt_leave_desc))
                                .setOkButton("keep playing", new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        setPaused(false);
                                        scoringPending = true;
                                    }
                                })
                                .setCancelButton("exit", new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        HomeScreen.returnFromGame = true;
                                        // The coin countdown is saved before leaving, so it can
                                        // carry on once the player is back on the home screen.
                                        GamePreferences.setMagicCoinTimer(MagicCoinPopup.remainingSeconds);
                                        exitGame();
                                    }
                                });
                        openDialogs.add(deckManager);
                    }
                })
                .setRedistributeAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();

                    }
                });
        openDialogs.add(exitDialog2);
    }
    private void openUserProfile() {
        Intent intent = new Intent(this, UserProfile.class);
        intent.putExtra("isplaying", true);
        startActivity(intent);
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }
    private ImageView getOverlayImage() {
        // The overlay is never stored in overlayView here, so each call with a null field adds a
        // new view.
        ImageView oV = overlayView;
        if (oV == null) {
            oV = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            oV.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(oV, params);
            oV.setVisibility(View.GONE);
        }
        return oV;
    }
    private void showScoreboard() {
        // The score card needs at least one dealt round. Otherwise only a toast is shown and the
        // game stays unpaused.
        if (dealtCards.size() > 0) {
            setPaused(true);
            infoDialog = new ScoreCardDialog(this, bidKindOne, GameSettings.level, dealtCards)
                    .setOnCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            setPaused(false);
                        }
                    });
        } else
            Toast.makeText(this, "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
    }
    private void repositionCards() {
        for (Integer i : cardMap.keySet()) {
            TrickCardView ivCard = cardMap.get(i);
            ivCard.setScaleX(cardScale);
            ivCard.setScaleY(cardScale);
            ivCard.setRotationX(cardRotation);

            if (i == seatBottom) {
                ivCard.setX(findViewById(R.id.ivUserBottomThrownCenterCard).getX());
                ivCard.setY(findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            } else if (i == seatLeft) {
                ivCard.setX(findViewById(R.id.ivUserLeftThrownCenterCard).getX());
                ivCard.setY(findViewById(R.id.ivUserLeftThrownCenterCard).getY());
            } else if (i == seatTop) {
                ivCard.setX(findViewById(R.id.ivUserTopThrownCenterCard).getX());
                ivCard.setY(findViewById(R.id.ivUserTopThrownCenterCard).getY());
            } else if (i == seatRight) {
                ivCard.setX(findViewById(R.id.ivUserRightThrownCenterCard).getX());
                ivCard.setY(findViewById(R.id.ivUserRightThrownCenterCard).getY());
            }
            ivCard.setVisibility(View.VISIBLE);
        }
        // After the round, the centre layout is placed so its right edge meets the screen centre.
        // Its Y is 0.3 card heights above the middle.
        if (roundOver && centerLayout != null) {
            centerLayout.setX((GamePreferences.getWidth1280() / 2f) - centerLayout.getWidth());
            centerLayout.setY((GamePreferences.getWidth720() / 2f) + (cardHeight * 0.2f - (cardHeight * 0.5f)));
        }
        if (roundOver && upCard != null) {
            upCard.setX((GamePreferences.getWidth1280() / 2f) + (upCard.getWidth() / 5f));
            upCard.setY((GamePreferences.getWidth720() / 2f) + (cardHeight * 0.2f - (cardHeight * 0.5f)));
        }

        // playerHands.get(dealerSeat) must exist here. A missing hand for a valid dealerSeat would
        // throw before the icon check.
        if (dealerSeat != -1 && bidderView != null && playerHands.get(dealerSeat).getIcon() != null) {
            int[] xy = new int[2];

            playerHands.get(dealerSeat).getIcon().getLocationInWindow(xy);
            int x = xy[0];
            int y = xy[1];
            bidderView.setX(x);
            bidderView.setY(y);
        }


    }
    public static ArrayList<Float> spreadOffsets(int range, float totalSpread) {
        ArrayList<Float> distanceList = new ArrayList<>();
        // Slot width divides the spread by range + 1, so the outermost offsets stay inside half of
        // totalSpread. Example: range 5, spread 60 gives unit 10 and offsets -20, -10, 0, 10, 20.
        float unit = totalSpread / (range + 1);
        distanceList.add(0f);
        // Each pass adds one offset on each side of the centre 0. An odd range yields exactly
        // range entries; an even range yields range + 1, one more than callers index.
        for (int j = 0; j < range / 2; j++) {
            float dist = unit * (j + 1);
            distanceList.add(dist);
            distanceList.add(0, -dist);
        }
        return distanceList;
    }
    private static ArrayList<Float> arcOffsets(int range, float arcRange) {
        ArrayList<Integer> angleList = new ArrayList<>();
        ArrayList<Float> distanceList = new ArrayList<Float>();

        angleList.add(90);
        distanceList.add((float) Math.sin(Math.toRadians(angleList.get(angleList.size() - 1))) * arcRange);

        // Angles fall by 8 degrees to the right and rise by 10 to the left of the 90 degree
        // centre, so the arc is lopsided. Example: range 3 uses angles 100, 90, 82, giving sin
        // values of about 0.985, 1.0 and 0.990 times arcRange.
        for (int j = 0; j < range / 2; j++) {
            angleList.add(angleList.get(angleList.size() - 1) - 8);
            distanceList.add((float) Math.sin(Math.toRadians(angleList.get(angleList.size() - 1))) * arcRange);
            angleList.add(0, (angleList.get(0) + 10));
            distanceList.add(0, (float) Math.sin(Math.toRadians(angleList.get(0))) * arcRange);
        }

        return distanceList;
    }
    private TrickCardView createTrickCard(String s) {
        TrickCardView ivCard = new TrickCardView(this);
        ivCard.setCard(s, cardHeight, cardWidth);
        ivCard.setVisibility(View.GONE);
        return ivCard;
    }
    /**
     * The flag is not read. The message always carries the current seat under key "si" with what =
     * 2.
     */
    private void postSeatMessage(boolean isRightTrickHolderTimer) {
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("si", currentSeat);
                        Message msg = new Message();
                        msg.obj = jsonObject;
                        msg.what = 2;
                        if (gameHandler != null)
                            gameHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
    }
    private int[] getCardLocation(int i) {
        int[] position = new int[2];
        if (i == PlayingValratix.seatTop)
            findViewById(R.id.ivMyCard7T).getLocationInWindow(position);
        else if (i == PlayingValratix.seatLeft)
            findViewById(R.id.ivMyCard7L).getLocationInWindow(position);
        else if (i == PlayingValratix.seatRight)
            findViewById(R.id.ivMyCard7R).getLocationInWindow(position);
        else if (i == PlayingValratix.seatBottom)
            findViewById(R.id.ivMyCard7).getLocationInWindow(position);
        return position;
    }
    private void clearNativeAd() {
        if (gameServices != null) {
            gameServices.refreshNativeAd();
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
            roundStarted = null;
        }
    }
    /**
     * The three preset ratios are shifted down one step: mid uses low, high uses mid, and low
     * gives no offset. Any other stored value scales the offset as it is.
     */
    private int computeRatioOffset(int offset) {
        if (GamePreferences.getFloatScore() == GameUtils.ratioMid)
            return (int) (offset * GameUtils.ratioLow);
        else if (GamePreferences.getFloatScore() == GameUtils.ratioHigh)
            return (int) (offset * GameUtils.ratioMid);
        else if (GamePreferences.getFloatScore() == GameUtils.ratioLow)
            return 0;
        return ((int) (offset * GamePreferences.getFloatScore()));
    }
    /**
     * Rotation is cleared and the card scales to 1.2 over 200 ms, after a 100 ms delay.
     */
    final void highlightCard(int seatKey, AnimationCallback onComplete) {
        AnimatorSet hightlightAnimSet = new AnimatorSet();
        hightlightAnimSet.setDuration(200);
        hightlightAnimSet.setStartDelay(100);
        hightlightAnimSet.playTogether(
                //remove rotation
                ObjectAnimator.ofFloat(cardMap.get(seatKey), View.ROTATION_X, 0),
                ObjectAnimator.ofFloat(cardMap.get(seatKey), View.SCALE_X, 1.2f),
                ObjectAnimator.ofFloat(cardMap.get(seatKey), View.SCALE_Y, 1.2f));
        hightlightAnimSet.setInterpolator(new y.o.a.a.b_2());
        hightlightAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onComplete != null)
                    onComplete.onAnimationComplete();
            }
        });


        // The ring is posted with the same 100 ms delay as the animation start, so it appears as
        // the scaling begins.
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    cardMap.get(seatKey).showCardWithRing();
                }
            }, 100);

        // The card is brought to the front first, so the scaled card draws over the other trick
        // cards.
        cardMap.get(seatKey).bringToFront();
        hightlightAnimSet.start();
    }
    public static PlayingValratix getInstance() {
        return instance;
    }
    private void updateNativeAd() {
        // Native ads show only while scoringPending is true. Ad-free users and disallowed ads hide
        // the frame.
        if (GamePreferences.isAdFree() || !canShowAds() || !scoringPending) {
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            return;
        }
        // roundStarted doubles as a "request in flight" marker. clearNativeAd resets it to null so
        // the next call can load again.
        if (roundStarted == null && hasWindowFocus()) {
            roundStarted = findViewById(R.id.frmNA);
            roundStarted.setVisibility(View.VISIBLE);

            if (gameServices != null)
                gameServices.deliverNativeAd(new EvdaNex.NativeAdCallback() {
                    @Override
                    public void onNativeAdReceived(NativeAd ad) {
                        // The focus and container are checked again on arrival, because the ad can
                        // come back after the screen changed.
                        if (ad != null && hasWindowFocus() && roundStarted != null) {
                            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.nativead_playing, null);

                            roundStarted.removeAllViews();
                            roundStarted.addView(adView);

                            adView.findViewById(R.id.frm).setVisibility(View.GONE);


                            populateNativeAd(ad, adView);
                        }
                    }
                });
        }
    }
    private ArrayList<Float> computeCardSpacing(int count) {
        ArrayList<Float> offsets = new ArrayList<>();
        float gap = cardWidth * 0.8f;
        // Even counts have no card on the centre line, so the first pair sits half a gap either
        // side. Example: cardWidth 100 and count 4 give -120, -40, 40, 120.
        if (count % 2 == 0) {
            for (int i = 0; i < count / 2; i++) {
                float offset = (gap * i) + (gap / 2);
                offsets.add(offset);
                offsets.add(0, -offset);
            }
        } else {
            offsets.add(0f);
            for (int i = 0; i < count / 2; i++) {
                float offset = (gap * (i + 1));
                offsets.add(offset);
                offsets.add(0, -offset);
            }
        }
        return offsets;
    }
    /**
     * Returns the seats clockwise from seat i, always leaving out activeSeat. Any i outside 0..3
     * gives an empty list.
     */
    private ArrayList<Integer> seatOrder(final int i) {
        ArrayList<Integer> positions = new ArrayList<>();
        if (i == 0) {
            positions = new ArrayList<Integer>() {{
                if (activeSeat != 0) add(0);
                if (activeSeat != 1) add(1);
                if (activeSeat != 2) add(2);
                if (activeSeat != 3) add(3);
            }};
        }
        if (i == 1) {
            positions = new ArrayList<Integer>() {{
                if (activeSeat != 1) add(1);
                if (activeSeat != 2) add(2);
                if (activeSeat != 3) add(3);
                if (activeSeat != 0) add(0);
            }};
        }
        if (i == 2) {
            positions = new ArrayList<Integer>() {{
                if (activeSeat != 2) add(2);
                if (activeSeat != 3) add(3);
                if (activeSeat != 0) add(0);
                if (activeSeat != 1) add(1);
            }};
        }
        if (i == 3) {
            positions = new ArrayList<Integer>() {{
                if (activeSeat != 3) add(3);
                if (activeSeat != 0) add(0);
                if (activeSeat != 1) add(1);
                if (activeSeat != 2) add(2);
            }};
        }
        return positions;
    }
    private float[] computeBottomCardXs(int count) {
        float[] pos = new float[count];
        int[] xy7 = new int[2];
        findViewById(R.id.ivMyCard7).getLocationInWindow(xy7);

        ArrayList<Float> offsets = computeCardSpacing(count);
        for (int i = 0; i < count; i++) {
            // intValue truncates each offset, so positions land on whole pixels from the left edge
            // of the seventh card slot.
            pos[i] = xy7[0] + offsets.get(i).intValue();
        }
        return pos;
    }
    public static float[] computeHorizontalPositions(int count, float startOffset) {
        float[] pos = new float[count];
        float[] xStart = {startOffset};
        // The fan spreads over 9% of the reference width. The count must be odd, or the offsets
        // list runs one entry long.
        ArrayList<Float> offsets = spreadOffsets(count, GamePreferences.getWidth1280() * 0.09f);
        for (int i = 0; i < count; i++) {
            float offset = offsets.get(i);
            pos[i] = xStart[0] + offset;
        }
        return pos;
    }
    public static float[] computeVerticalPositions(int count, float startOffset, int width) {
        float[] pos = new float[count];
        float[] yStart = {startOffset};
        float arcRange = BaseGameActivity.getScaledSize(13);
        ArrayList<Float> offsets = arcOffsets(count, arcRange);
        for (int i = 0; i < count; i++) {
            float offset = offsets.get(i);
            // Arc offsets are subtracted, so the larger sin values near the centre raise those
            // cards higher on screen.
            pos[i] = yStart[0] - offset;
        }
        return pos;
    }
    // Maps the internal suit letters to the standard s/h/c/d codes.
    private String mapSuitCode(String s) {
        if (s.equals("k"))
            return "s";
        if (s.equals("l"))
            return "h";
        if (s.equals("f"))
            return "c";
        if (s.equals("c"))
            return "d";
        return s;
    }
    private static ArrayList<Integer> computeRotationAngles(int range) {
        ArrayList<Integer> angleList = new ArrayList<>();
        angleList.add(0);
        int offset = 0;
        // Each step adds 270 degrees, or 271 from the fourth step on. The list is symmetric around
        // 0 and, like spreadOffsets, holds range + 1 entries for an even range.
        for (int j = 0; j < range / 2; j++) {
            if (j >= 3)
                offset += 270 + 1;
            else
                offset += 270;
            angleList.add(offset);
            angleList.add(0, -offset);
        }
        return angleList;
    }
    public static float[] computeRotationRadians(int count) {
        float[] angles = new float[count];
        ArrayList<Integer> rotations = computeRotationAngles(count);
        for (int i = 0; i < count; i++) {
            int offset = rotations.get(i);
            angles[i] = (float) Math.toRadians(offset);
        }
        return angles;
    }
    private int findHighestCardKey() {
        showTurnIndicator(-1);
        int highestKey = 0;
        TrickCardView highestCard = null;
        // First pass looks for rank 15 or 16, which ends the search at once. Otherwise it keeps
        // the last rank 11 whose suit equals GameSettings.userName.
        for (Integer i : cardMap.keySet())
            if (cardMap.get(i).getRank() == 15 || cardMap.get(i).getRank() == 16) {
                highestKey = i;
                highestCard = cardMap.get(i);
                break;
            } else if (cardMap.get(i).getRank() == 11 && cardMap.get(i).getSuit().contentEquals(GameSettings.userName)) {
                highestKey = i;
                highestCard = cardMap.get(i);
            }
        // Only runs when the first pass found nothing. A rank 11 whose custom suit matches
        // bowerSuitCode wins at once. Any other card replaces the current leader when it is that
        // suit's 14, a 14 or higher rank of the leader's suit, or a card of that suit over a
        // leader of another suit.
        if (highestCard == null)
            for (Integer i : cardMap.keySet()) {

                if (cardMap.get(i).getRank() == 11 && cardMap.get(i).getCustomSuit() == bowerSuitCode(GameSettings.userName))
                    return i;
                else
                if (highestCard == null ||
                        ((cardMap.get(i).toString().contentEquals(GameSettings.userName + "-14")
                                || (cardMap.get(i).getRank() == 14 && cardMap.get(i).getSuit().contentEquals(highestCard.getSuit()))
                                || ((cardMap.get(i).getRank() > highestCard.getRank()) && cardMap.get(i).getSuit().contentEquals(highestCard.getSuit()))
                                || (cardMap.get(i).getSuit().contentEquals(GameSettings.userName) && !highestCard.getSuit().contentEquals(GameSettings.userName))))) {
                    highestCard = cardMap.get(i);
                    highestKey = i;
                }
            }
        // Falls back to key 0 only when cardMap is empty, since the second pass otherwise always
        // picks a card.
        return highestKey;
    }
    private void setDisabledNameVisibility(int visibility) {
        ImageView[] disableChipCounterNames = new ImageView[]
                {findViewById(R.id.iv_user_name_disable_1),
                        findViewById(R.id.iv_user_name_disable_2),
                        findViewById(R.id.iv_user_name_disable_3),
                        findViewById(R.id.iv_user_name_disable_4)};

        ImageView[] disableChipCounterIcons = new ImageView[]
                {findViewById(R.id.iv_user_image_disable_1),
                        findViewById(R.id.iv_user_image_disable_2),
                        findViewById(R.id.iv_user_image_disable_3),
                        findViewById(R.id.iv_user_image_disable_4)};

        ImageView[] disableChipCounterPoints = new ImageView[]
                {findViewById(R.id.iv_user_point_disable_1),
                        findViewById(R.id.iv_user_point_disable_2),
                        findViewById(R.id.iv_user_point_disable_3),
                        findViewById(R.id.iv_user_point_disable_4)};


        for (int i = 0; i < disableChipCounterPoints.length; i++) {
            disableChipCounterPoints[i].setVisibility(visibility);
            disableChipCounterNames[i].setVisibility(visibility);
            disableChipCounterIcons[i].setVisibility(visibility);
        }

    }
    // Dims every card in the trick except the winning one.
    private void applyDimFilter() {
        // The winner key is worked out before the loop, so every other card can be dimmed against
        // the same index.
        final int index = findHighestCardKey();
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        for (Integer key : cardMap.keySet()) {
            // Reset runs before dimming, so a card starts from its plain look even if an earlier
            // trick had tinted it.
            cardMap.get(key).resetAppearance();
            if (key != index) {

                final ValueAnimator colorO = new ValueAnimator();
                // Starts from the card's current filter colour, so repeated calls blend from where
                // the last tint stopped rather than snapping back.
                colorO.setIntValues(cardMap.get(key).getColoFilterColor(), Color.parseColor("#6E000000"));
                colorO.setEvaluator(argbEvaluator);
                colorO.setDuration(100);
                colorO.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int color = (int) animator.getAnimatedValue();
                        // The card can leave cardMap while the 100 ms animation still runs, so
                        // each frame checks the entry again before tinting.
                        if (cardMap.get(key) != null) {
                            cardMap.get(key).getTrick_ivCardBase().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            cardMap.get(key).getTrick_ivCardSuite().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            cardMap.get(key).getTrick_ivCardSuiteSmall().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            cardMap.get(key).getTrick_ivFaceCard().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            // Saves the animated colour so the next animation can start from it.
                            cardMap.get(key).setColoFilterColor(color);
                            cardMap.get(key).setColorFilterText(TrickCardView.ColorFilterMode.Black_Center);
                        }
                    }
                });
                colorO.start();
            }
        }
    }
}
