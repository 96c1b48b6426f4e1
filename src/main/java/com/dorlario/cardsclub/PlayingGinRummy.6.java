package com.dorlario.cardsclub;

import EvdaNex.AdCallback;
import EvdaNex.NativeAdLoader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import game.Card;
import app.rummy.MeldFinder;
import app.scorecard2.ScoreCardDialog;
import app.scorecard2.ScoreCardDialog2;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;

import java.util.ArrayList;

import utility.ActionCallback;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener
{

    public static SparseArray<Card.CardPile> playerHands;
    AnimatorSet discardAnimator, dackFingerAnimator;
    ImageView cardImageView;
    private ArrayList<Card> drawPile;
    ArrayList<Card> cardDeck;
    public static ArrayList<ArrayList<int[]>> meldGroups;
    RectF boundsRect;
    int[] cardPositions;
    public static ActivityHandler animHandler;
    MeldFinder meldFinder;
    int gameMode;
    private boolean adShown;
    private TextView deckCountText;
    int cardOverlap;
    long jackpotCoins;

    public float cardScale, spacingScale, cardScale2;
    private final int cardSmallWidth;
    private final int cardFullWidth;
    private final double aspectRatio;
    public static int cardWidth, cardHeight2;
    public static int bottomSeat;
    private boolean discardPending;
    public static int rightSeat = 2, TWO_PLAYER = 2;
    public static int playerCount;
    private int discardCount;
    int cardsToDeal;
    int drawCount;
    ScoreCardDialog2 cardAnimator;
    ScoreCardDialog cardSettings;
    MessagePopup alertDialog;
    MagicCoinPopup adManager;
    TableMenuDialog settingsDialog;
    TurnAnimationController turnAnimator;
    PulseFadeAnimator animatorBottom;
    PulseFadeAnimator animatorLeft;
    PulseFadeAnimator animatorRight;
    ActivityHandler delayHandler;
    long lastActionTime2;
    int dealerSeat;
    int knockPoints;
    int[] playerScores;
    NativeAdLoader adController;
    private Card selectedCard;
    FrameLayout adContainer;

    /**
     * Returns horizontal offsets centred on zero, one per card, ordered left to right. The step is
     * 0.65 of cardHeight2 with two players and 0.77 otherwise.
     */
    private ArrayList<Float> computeSpreadOffsets(int numCards) {
        ArrayList<Float> offsets = new ArrayList<>();
        float spacing;
        if (playerCount == 2) {
            spacing = 0.65f * (float)cardHeight2;
        } else {
            spacing = 0.77f * (float)cardHeight2;
        }

        // With an even count no card sits on the centre, so cards are placed at half steps. With
        // spacing 10 and four cards the offsets are -15, -5, 5, 15.
        if (numCards % 2 == 0) {
            for (int i =0; i < numCards /2; i++) {
                float x = i * spacing + spacing / 2.0f;
                offsets.add(x);
                // Inserting the mirrored value at the front keeps the list sorted from left to
                // right.
                offsets.add(0, -x);
            }


        } else {
            // With an odd count the middle card sits at zero and the rest go out in whole steps.
            // With spacing 10 and three cards the offsets are -10, 0, 10.
            offsets.add(0.0f);

            for (int i =0; i < numCards /2; i++) {
                float x = (float) (i + 1) * spacing;
                offsets.add(x);
                offsets.add(0, -x);
            }

        }
        return offsets;
    }

    /**
     * Turns over the top stock card to start play. In the twentyId mode its rank, capped at 10,
     * becomes the knock value. Does nothing on an empty stock.
     */
    private void flipStockCard() {
        if (drawPile.isEmpty()) {
            return;
        }
        Card card = drawPile.get(0);
        drawPile.remove(0);
        card.bringToFront();
        if (gameMode == IdRanges.twentyId) {
            knockPoints = Math.min(card.getRank(), 10);
            ((TextView) findViewById(R.id.tvKnockVal)).setText("" + knockPoints);
        }

        // The rotation runs from -180 to 0 over 350 ms. The face is shown at 175 ms, the midpoint
        // of the flip, while the card is edge-on, so the change of image is not seen.
        ObjectAnimator drawAnimator = ObjectAnimator.ofFloat(card, View.ROTATION_Y, new float[]{-180.0f, 0.0f});
        drawAnimator.setDuration(350L);

        drawAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Reveal the face halfway through the flip
                if (delayHandler != null)
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            card.showFace();
                        }
                    }, 175);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Index -1 is passed to placeCard for the flipped card; this is not a hand slot.
                placeCard(card, -1);
                if (delayHandler != null)

                    delayHandler.postDelayed(new Runnable() {
                        public void run() {
                            deckCountText.setVisibility(View.VISIBLE);
                            deckCountText.setText(String.valueOf(drawPile.size()));
                            drawCount = 0;
                            enableTableInput(true);
                            moveGroupsToFront();
                            updateCounters();

                            rearrangeBottomCards(200.0f);
                            for (int s = 1; s < playerHands.size(); s++)
                                rearrangeHand(s, 200, null);

                            updateKnockButtons(false);

                            // Only the other seats' hands are rearranged by the meld finder here.
                            // Seat 0 is skipped.
                            for (int i = 1; i < playerCount; i++) {
                                playerHands.get(i).setCards(meldFinder.bestArrangement(playerHands.get(i).getCards()));
                            }
                            // The turn counter starts from the dealer, so the advance that follows
                            // gives the first turn to the seat after the dealer.
                            cardsToDeal = dealerSeat;

                            setViewTreeEnabled(findViewById(R.id.frmMain), true);

                            // The ad path is only taken after at least four games, with ads
                            // enabled, none shown yet this session, a network, and a rewarded ad
                            // already loaded. Otherwise the first turn starts at once.
                            if (GamePreferences.getGamesPlayed() >= 4 && GamePreferences.isAdsEnabled() && !adShown && GamePreferences.isNetworkAvailable(PlayingGinRummy.this) && GamePreferences.getInstance().getRewardedAd().isLoaded()) {
                                PlayingGinRummy.this.animateDeal();
                            } else {
                                advanceTurnWithVibration();
                            }
                        }
                    }, 1400);
            }
        });

        drawAnimator.start();
    }

    /**
     * Offsets for a pile that fans out in one direction, each card 0.48 cardWidth past the
     * previous one. With cardWidth 100 they are 0, 48, 96 and so on.
     */
    private ArrayList<Float> computeStackOffsets(int numCards) {
        ArrayList<Float> offsets = new ArrayList<>();
        float overlap = 0.48f * (float)cardWidth;
        for (int i =0; i < numCards; i++) {
            offsets.add(i * overlap);
        }
        return offsets;
    }

    /**
     * Returns cardImageView if it is set. Otherwise it builds a hidden full-size dark overlay in
     * frmUserCards, but that new view is not stored, so every call while the field is null adds
     * another view.
     */
    private ImageView getDimOverlay() {
        ImageView overlay = cardImageView;
        if (overlay == null) {
            overlay = new ImageView(this);
            FrameLayout.LayoutParams overlayLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            overlay.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(overlay, overlayLp);
            overlay.setVisibility(View.GONE);

        }
        return overlay;
    }

    private void showWatchVideoDialog(String message, String title,
                                      ActionCallback callback) {
        String positiveText= getResources().getString(R.string.hsWatchVideo);
        String negativeText= getResources().getString(R.string.cancel);

        AlertDialog d = new AlertDialog.Builder(new ContextThemeWrapper(

                this,

                R.style.Theme_AppCompat_Light_Dialog)).setTitle(title)
                .setCancelable(false).setMessage(message)
                .setIcon(R.drawable.ad_icon_interstitial)
                .setPositiveButton(positiveText,

                        new DialogInterface.OnClickListener()

                        {
                            public void onClick(final DialogInterface d,
                                                int id) {
                                SoundManager.getInstance(PlayingGinRummy.this).playSound(SoundManager.buttonClickSound);
                                GamePreferences
                                        .getInstance()
                                        .getRewardedAd()
                                        .show(new AdCallback() {
                                            @Override
                                            public void onComplete() {
                                                // The callback runs only when the rewarded ad
                                                // reports completion. The dialog is dismissed after
                                                // it runs.
                                                super.onComplete();
                                                if (callback != null) {
                                                    callback.execute();
                                                }
                                                d.dismiss();

                                            }
                                        });
                            }

                        }

                )
                .setNegativeButton(negativeText,

                        new DialogInterface.OnClickListener()

                        {

                            public void onClick(
                                    DialogInterface d, int id)

                            {

                                SoundManager.getInstance(PlayingGinRummy.this).playSound(SoundManager.buttonClickSound);
                                d.dismiss();

                            }

                        }

                ).create();

        // The window is made non-focusable before show so the dialog does not drop the activity's
        // immersive flags. The flags are copied onto the dialog's decor view, and focus is then
        // restored so the buttons work.
        if (!isFinishing()&&!d.isShowing()) {
            // Keep the immersive system UI flags while the dialog is shown
            d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            d.show();
            d.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
            d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.in_updownanim, 0);
        }

    }

    /**
     * Action codes: 10 is pass, with a larger image for rivals than for the bottom seat, 11 is big
     * gin, 12 is gin and 13 is knock. Width is scaled from the image's own aspect; with height
     * dp(41) for gin the width is 80/41 of that. Any other code gives a 0x0 banner with no image
     * or sound.
     */
    private ImageView createActionBanner(ImageView imageView, int actionType, int seat) {
        int width = 0;
        int height = 0;
        ImageView banner = new ImageView(this);
        if (actionType == 10) {
            playSound(SoundManager.passSound);
            if (seat != bottomSeat) {
                height = dp(56);
                width = (90 * height) / 56;
                banner.setImageResource(R.drawable.text_rivalpassed);
            } else {
                height = dp(30);
                width = (80 * height) / 30;
                banner.setImageResource(R.drawable.text_pass);
            }
        } else if (actionType == 11) {
            height = dp(28);
            width = (115 * height) / 28;
            banner.setImageResource(R.drawable.text_biggin);
            playSound(SoundManager.bigGinSound);
        } else if (actionType == 12) {
            height = dp(41);
            width = (80 * height) / 41;
            banner.setImageResource(R.drawable.text_gin);
            playSound(SoundManager.ginSound);
        } else if (actionType == 13) {
            height = dp(27);
            width = (100 * height) / 27;
            banner.setImageResource(R.drawable.text_knock);
            playSound(SoundManager.knockSound);
        }

        banner.setX(imageView.getX());
        banner.setY(imageView.getY());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( width, height);
        ((FrameLayout) findViewById(R.id.frmTemp)).addView(banner, layoutParams);

        return banner;
    }

    /**
     * Scans in order for a same-suit run of consecutive ranks and returns it as soon as it reaches
     * minLength, or null if none is found. The first card taken as the base is kept even if later
     * cards do not extend it.
     */
    private ArrayList<Card> findRunMeld(ArrayList<Card> cards, int minLength) {
        String suit = "";
        ArrayList<Card> group = new ArrayList<>();
        for (int j =0; j < cards.size(); j++) {
            if(GameUtils.soundEnabled)
                Log.d("error_check","run: while loop 81 ");
            Card card = cards.get(j);
            // Ranks 21 and 22 are not taken as the base of a group while the group is empty. Such
            // a card still goes through the suit test against the empty starting suit.
            if (group.size() != 0 || card.getRank() == 21 || card.getRank() == 22) {
                if (card.getSuit().equals(suit)) {
                    if (group.size() != 1) {
                        if (group.size() != 2) {
                            int firstRank = group.get(0).getRank();
                            int lastRank = group.get(group.size() - 1).getRank();
                            if (card.getRank() == firstRank - 1) {
                                group.add(0, card);
                            } else if (card.getRank() == lastRank + 1) {
                                group.add(card);
                            }
                        } else if (card.getRank() == group.get(0).getRank() + 2) {
                            group.add(card);
                        } else if (card.getRank() == group.get(0).getRank() - 1) {
                            group.add(0, card);
                        }
                    } else if (card.getRank() == group.get(0).getRank() + 1) {
                        group.add(card);
                    } else if (card.getRank() == group.get(0).getRank() - 1) {
                        group.add(0, card);
                    }
                }
                if (minLength <= group.size()) {
                    return group;
                }
            } else {
                suit = card.getSuit();
                group.add(card);
            }
        }
        return null;
    }

    /**
     * Collects cards of the base card's rank, each in a suit not already in the group. Returns
     * early once minLength is reached. A group that ends the scan below minLength is still
     * returned if both minLength and its size are at least three.
     */
    private ArrayList<Card> findSetMeld(ArrayList<Card> cards, int minLength) {
        ArrayList<Card> group = new ArrayList<>();
        int rank = -1;
        for (int n =0; n < cards.size(); n++) {
            if(GameUtils.soundEnabled)
                Log.d("error_check","run: while loop 84 ");
            Card card = cards.get(n);
            if (rank != -1 || card.getRank() == 21 || card.getRank() == 22) {
                if (card.getRank() == rank && isSuitAbsent(card, group)) {
                    group.add(card);
                }
                if (minLength <= group.size()) {
                    return group;
                }
            } else {
                rank = card.getRank();
                group.add(card);
            }
        }
        if (minLength < 3 || group.size() < 3) {
            return null;
        }
        return group;
    }

    private void setPlayerDisabledVisibility(int visibility) {
        ImageView userImageView1 = (ImageView) findViewById(R.id.iv_user_name_disable_1);

        ImageView[] userNameViewArray = new ImageView[]{userImageView1, (ImageView) findViewById(R.id.iv_user_name_disable_2), (ImageView) findViewById(R.id.iv_user_name_disable_3), (ImageView) findViewById(R.id.iv_user_name_disable_4)};
        ImageView[] userImageViewArray = new ImageView[]{(ImageView) findViewById(R.id.iv_user_image_disable_1), (ImageView) findViewById(R.id.iv_user_image_disable_2), (ImageView) findViewById(R.id.iv_user_image_disable_3), (ImageView) findViewById(R.id.iv_user_image_disable_4)};
        for (int i = 0; i < userImageViewArray.length; i++) {
            userImageViewArray[i].setVisibility(visibility);
            userNameViewArray[i].setVisibility(visibility);
        }
    }

    /**
     * Moves the turn to the next seat, wrapping from the last seat to 0, and counts a discard.
     * Message 13 reaches animHandler 400 ms later. The phone vibrates only when the turn reaches
     * the bottom seat and vibration is enabled.
     */
    final void advanceTurnWithVibration() {
        if (cardsToDeal == playerCount - 1) {
            cardsToDeal = 0;
        } else {
            cardsToDeal++;
        }
        discardCount++;

        if (delayHandler != null)
            delayHandler.postDelayed(new Runnable() {
                public void run() {
                    if (cardsToDeal == bottomSeat && GamePreferences.isVibrationEnabled())
                        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
                    try {
                        Message msg = new Message();
                        msg.obj = cardsToDeal;
                        msg.what = 13;
                        animHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 400);
    }

    /**
     * Reports whether any of the five game dialogs is on screen. Dialogs that were never created
     * count as not showing.
     */
    private boolean isAnyDialogShowing() {
        if (settingsDialog != null && settingsDialog.isShowing()) {
            return true;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        }
        if (adManager != null && adManager.isShowing()) {
            return true;
        }
        if (cardAnimator != null && cardAnimator.isShowing()) {
            return true;
        }
        if (cardSettings == null || !cardSettings.isShowing()) {
            return false;
        }
        return true;
    }

    /**
     * Same rotation as advanceTurnWithVibration, but it posts message 2 after 600 ms scaled by the
     * game speed, with no vibration.
     */
    final void advanceTurnAfterDelay() {
        if (cardsToDeal == playerCount - 1) {
            cardsToDeal = 0;
        } else {
            cardsToDeal++;
        }
        discardCount++;

        if (delayHandler != null)
            delayHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        Message msg = new Message();
                        msg.obj = cardsToDeal;
                        msg.what = 2;
                        animHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, (long) (600.0f * GamePreferences.getGameSpeed()));
    }

    /**
     * Starts a looping nudge on the deck and/or discard hint finger. It returns straight away if
     * that finger is already visible, so a running loop is not started twice. If the deck finger
     * is already visible, the discard finger is skipped too.
     */
    private void playFingerHints(boolean fingerAtDeck, boolean fingerAtDiscard) {
        int[] coords = new int[2];

        if (fingerAtDeck) {
            View finger = findViewById(R.id.imgFingerForDack);
            if (finger.getVisibility() == View.VISIBLE) return;

            findViewById(R.id.imgFingerForDackDummy).getLocationInWindow(coords);
            finger.setVisibility(View.VISIBLE);
            finger.bringToFront();

            ObjectAnimator moveX = ObjectAnimator.ofFloat(finger, View.X,
                    coords[0], coords[0] - dp(5), coords[0]);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(finger, View.Y,
                    coords[1], coords[1] + dp(5), coords[1]);

            dackFingerAnimator = new AnimatorSet();
            dackFingerAnimator.playTogether(moveX, moveY);
            dackFingerAnimator.setDuration(1000);
            dackFingerAnimator.setInterpolator(new LinearInterpolator());
            dackFingerAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    canceled = false;
                }

                // The canceled flag tells a cancel apart from a natural end, because cancel is
                // followed by onAnimationEnd. Without it, cancel would restart the loop.
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Loop until cancelled
                    if (!canceled) animation.start();
                }
            });
            dackFingerAnimator.start();
        }

        if (fingerAtDiscard) {
            View finger = findViewById(R.id.imgFingerForThrown);
            if (finger.getVisibility() == View.VISIBLE) return;

            findViewById(R.id.imgFingerForThrownDummy).getLocationInWindow(coords);
            finger.setVisibility(View.VISIBLE);
            finger.bringToFront();

            ObjectAnimator moveX = ObjectAnimator.ofFloat(finger, View.X,
                    coords[0], coords[0] - dp(5), coords[0]);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(finger, View.Y,
                    coords[1], coords[1] + dp(5), coords[1]);

            discardAnimator = new AnimatorSet();
            discardAnimator.playTogether(moveX, moveY);
            discardAnimator.setDuration(1000);
            discardAnimator.setInterpolator(new LinearInterpolator());
            discardAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean canceled = false;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    canceled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) animation.start();
                }
            });
            discardAnimator.start();
        }
    }

    /**
     * Clears the native ad container for the current table layout; frmNA1 is used with two players
     * and frmNA otherwise. Does nothing if no ad loader exists.
     */
    private void removeNativeAd() {
        if (adController != null) {
            adController.refreshNativeAd();
            if (PlayingGinRummy.playerCount == 2) {
                findViewById(R.id.frmNA1).setVisibility(View.INVISIBLE);
                ((FrameLayout) findViewById(R.id.frmNA1)).removeAllViews();
                adContainer = null;
            } else {
                findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
                ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
                adContainer = null;
            }
        }
    }

    /**
     * Returns the first stock card of the same suit whose rank is one below or one above the given
     * card, or null if there is none.
     */
    private Card findAdjacentCard(Card card) {
        for (int k = 0; k < drawPile.size(); k++) {
            if (drawPile.get(k).getSuitInt() == card.getSuitInt() && drawPile.get(k).getRank() + 1 == card.getRank()) {
                return drawPile.get(k);
            }
            if (drawPile.get(k).getSuitInt() == card.getSuitInt() && drawPile.get(k).getRank() - 1 == card.getRank()) {
                return drawPile.get(k);
            }
        }
        return null;
    }

    /**
     * Enables or disables a view and all of its descendants, recursing through nested groups.
     */
    public static void setViewTreeEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setViewTreeEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Position of the card in the bottom seat's hand by equals, or -1 if it is not there.
     */
    private int indexOfCardInHand(Card targetCard) {
        for (int i = 0; i < playerHands.get(PlayingGinRummy.bottomSeat).getCards().size(); i++) {
            if (playerHands.get(PlayingGinRummy.bottomSeat).getCards().get(i).equals(targetCard)) {
                return i;
            }
        }
        return -1;
    }

    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.findViewById(R.id.frm).setVisibility(View.VISIBLE);


        FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) adView.findViewById(R.id.frm_main).getLayoutParams());

        int h = dp(55);
        lp.height = h;
        // Ad width keeps a 95:55 aspect with two players and 100:55 otherwise, so with h = 55 px
        // the width is 95 or 100 px.
        lp.width = ((PlayingGinRummy.playerCount == 2 ? 95 * h : h * 100)) / 55;

        FrameLayout.LayoutParams lp2 = ((FrameLayout.LayoutParams) adView.findViewById(R.id.tv_ad).getLayoutParams());

        lp2.width = lp2.height = dp(15);

        lp2 = ((FrameLayout.LayoutParams) adView.findViewById(R.id.ad_app_icon).getLayoutParams());
        lp2.width = lp2.height = dp(32);

        ((TextView) adView.findViewById(R.id.tv_ad)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(8));
        ((TextView) adView.findViewById(R.id.ad_headline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(8));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        // An ad without an icon hides the icon view, so the layout does not keep an empty slot.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // setNativeAd comes after the asset views are registered and filled.
        adView.setNativeAd(nativeAd);
    }

}
