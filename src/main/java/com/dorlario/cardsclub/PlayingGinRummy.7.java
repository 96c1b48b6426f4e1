package com.dorlario.cardsclub;

import EvdaNex.NativeAdCallback;
import EvdaNex.NativeAdLoader;
import android.app.Dialog;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import rummy.Card;
import app.rummy.Meld;
import app.rummy.MeldFinder;
import utility.GamePreferences;
import utility.GameUtils;
import utility.TurnAnimationController;

/**
 * Gin Rummy gameplay screen.
 */
public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {
    public static int playerCount;
    public static SparseArray<Card.CardPile> playerHands;
    public static int bottomSeat;
    long betAmount;
    TurnAnimationController turnAnimation;
    NativeAdLoader adController; // native ad loader
    public float cardScale;
    Dialog activeDialog;
    ArrayList<Card> cards;
    ArrayList<Integer> scoreHistory;
    MeldFinder meldFinder;
    private final double aspectRatio;
    int cardRotation;
    int[] playerScores;
    int lastAction;
    boolean nativeAdEnabled;
    FrameLayout adContainer; // FrameLayout holding ad view
    RectF discardBounds,deckBounds,boundsRect,opponentBounds;
	RectF stockBounds, meldBounds, ginBounds, discardBounds2;
	RectF buttonBounds, bottomRegionRect;
	RectF cardBounds,tableBounds,deckBounds2,discardBoundsRect;
	RectF handBounds, bounds, discardRect, handRect, meldRect, bottomRect;

    /**
     * Tag attached to cards.
     */
    private class CardTag {
        int pos;
        int from;
        int count;

        public CardTag(int from, int count) {
            this.count = count;
            this.from = from;
        }

        public int getPos() {
            return pos;
        }

        public int getCount() {
            return count;
        }

        public int getFrom() {
            return from;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
	}

    /**
     * Gives every opponent whose coins dropped to the bet amount or below a new random
     * name, avatar and coin balance.
     */
    private void refreshLowBalanceBots() {
        ArrayList<Integer> indexes = new ArrayList<>();
        // Each avatar index is shuffled once, so every replaced bot gets a different index from
        // the others in this pass. Names and avatars share the same index, so botNames must have
        // at least as many entries as avatarResources.
        for (int i = 0; i < GameUtils.avatarResources.length; i++) {
            indexes.add(i);
        }
        Collections.shuffle(indexes);
        // The loop starts at 1, so the player at index 1 upward is refreshed and index 0 is never
        // replaced. indexes.get(i) needs playerHands.size() to be no larger than
        // avatarResources.length.
        for (int i = 1; i < playerHands.size(); i++) {
            Card.CardPile player = playerHands.get(i);
            if (player.getCoins() <= betAmount) {
                player.setDetails(GameUtils.botNames[indexes.get(i)].toUpperCase(),
                        (new Random().nextInt(25) + 25) * betAmount, "");
                player.setAvatarIndex(indexes.get(i));
                player.getNameView().setText(player.getName());
                player.getCoinsView().setText(GameUtils.formatCoins(player.getCoins()));
                player.getAvatarView().setImageResource(GameUtils.avatarResources[player.getAvatarIndex()]);
                playerHands.get(i).setAvatarResource(GameUtils.avatarResources[player.getAvatarIndex()]);
            }
        }
    }

    /**
     * Loads a native ad into the ad frame when ads may be shown, otherwise hides the frame.
     */
    private void showNativeAd() {
        boolean adsRemoved = GamePreferences.isAdsRemoved();
        int defaultFrameId = R.id.frmNA;
        // When ads may be shown this method always returns before the hide below, even if a
        // container already exists. That keeps the first frame and avoids loading a second ad.
        if (!adsRemoved && canShowAds() && nativeAdEnabled) {
            // adContainer is only set once. It uses frmNA1 for two-player tables and frmNA
            // otherwise.
            if (adContainer == null && hasWindowFocus()) {
                (adContainer = (FrameLayout) findViewById(playerCount == 2 ? R.id.frmNA1 : defaultFrameId))
                        .setVisibility(View.VISIBLE);
                NativeAdLoader loader = adController;
                if (loader != null) {
                    loader.loadNativeAd(new NativeAdCallback() {
                        @Override
                        public void onNativeAdLoaded(NativeAd ad) {
                            // The loader can answer after the screen has lost focus. In that case
                            // the ad is dropped instead of being added to a hidden frame.
                            if (ad != null && PlayingGinRummy.this.hasWindowFocus()) {
                                PlayingGinRummy activity = PlayingGinRummy.this;
                                if (activity.adContainer != null) {
                                    NativeAdView view = (NativeAdView) activity.getLayoutInflater()
                                            .inflate(R.layout.nativead_playing, null);
                                    // Old ad views are removed first so the frame only ever holds
                                    // the latest ad.
                                    activity.adContainer.removeAllViews();
                                    activity.adContainer.addView(view);
                                    view.findViewById(R.id.frm).setVisibility(View.GONE);
                                    activity.populateNativeAdView(ad, view);
                                }
                            }
                        }
                    });
                }
            }
            return;
        }
        // This only hides frmNA, even when playerCount is 2.
        findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
    }

    /**
     * Scales and tilts a dragged card depending on how close it is to the open deck base.
     *
     * @param x    touch x
     * @param y    touch y
     * @param card the dragged card
     */
    private void updateCardHoverScale(float x, float y, Card card) {
		// All rectangles are rebuilt from the open deck base on every call, so they follow the
		// view's current position and size.
		ImageView discard = findViewById(R.id.ivOpenDeckBase);
		// rectangles shrunk inside the open deck base
		discardBounds = new RectF(discard.getX() + scaledSize(12), discard.getY() + scaledSize(12),
				(int) discard.getX() + (discard.getWidth() - scaledSize(12)) - scaledSize(12),
				(int) discard.getY() + (discard.getHeight() - scaledSize(12)) - scaledSize(12));
		bounds = new RectF(discard.getX() + scaledSize(18), discard.getY() + scaledSize(18),
				(int) discard.getX() + (discard.getWidth() - scaledSize(18)) - scaledSize(18),
				(int) discard.getY() + (discard.getHeight() - scaledSize(18)) - scaledSize(18));
		discardRect = new RectF(discard.getX() + scaledSize(12), discard.getY() + scaledSize(12),
				(int) discard.getX() + (discard.getWidth() - scaledSize(12)) - scaledSize(12),
				(int) discard.getY() + (discard.getHeight() - scaledSize(12)) - scaledSize(12));
		cardBounds = new RectF(discard.getX() + scaledSize(6), discard.getY() + scaledSize(6),
				(int) discard.getX() + (discard.getWidth() - scaledSize(6)) - scaledSize(6),
				(int) discard.getY() + (discard.getHeight() - scaledSize(6)) - scaledSize(6));
		// rectangles expanded around the open deck base
		stockBounds = new RectF(discard.getX() - scaledSize(6), discard.getY() - scaledSize(6),
				(int) discard.getX() + discard.getWidth() + scaledSize(6),
				(int) discard.getY() + discard.getHeight() + scaledSize(6));
		meldBounds = new RectF(discard.getX() - scaledSize(12), discard.getY() - scaledSize(12),
				(int) discard.getX() + discard.getWidth() + scaledSize(12),
				(int) discard.getY() + discard.getHeight() + scaledSize(12));
		ginBounds = new RectF(discard.getX() - scaledSize(18), discard.getY() - scaledSize(18),
				(int) discard.getX() + discard.getWidth() + scaledSize(18),
				(int) discard.getY() + discard.getHeight() + scaledSize(18));
		discardBounds2 = new RectF(discard.getX() - scaledSize(24), discard.getY() - scaledSize(24),
				(int) discard.getX() + discard.getWidth() + scaledSize(24),
				(int) discard.getY() + discard.getHeight() + scaledSize(24));
		buttonBounds = new RectF(discard.getX() - scaledSize(30), discard.getY() - scaledSize(30),
				(int) discard.getX() + discard.getWidth() + scaledSize(30),
				(int) discard.getY() + discard.getHeight() + scaledSize(30));
		deckBounds = new RectF(discard.getX() - scaledSize(36), discard.getY() - scaledSize(36),
				(int) discard.getX() + discard.getWidth() + scaledSize(36),
				(int) discard.getY() + discard.getHeight() + scaledSize(36));
		bottomRegionRect = new RectF(discard.getX() - scaledSize(42), discard.getY() - scaledSize(42),
				(int) discard.getX() + discard.getWidth() + scaledSize(42),
				(int) discard.getY() + discard.getHeight() + scaledSize(42));
		boundsRect = new RectF(discard.getX() - scaledSize(48), discard.getY() - scaledSize(48),
				(int) discard.getX() + discard.getWidth() + scaledSize(48),
				(int) discard.getY() + discard.getHeight() + scaledSize(48));
		opponentBounds = new RectF(discard.getX() - scaledSize(54), discard.getY() - scaledSize(54),
				(int) discard.getX() + discard.getWidth() + scaledSize(54),
				(int) discard.getY() + discard.getHeight() + scaledSize(54));
		tableBounds = new RectF(discard.getX() - scaledSize(60), discard.getY() - scaledSize(60),
				(int) discard.getX() + discard.getWidth() + scaledSize(60),
				(int) discard.getY() + discard.getHeight() + scaledSize(60));
		deckBounds2 = new RectF(discard.getX() - scaledSize(66), discard.getY() - scaledSize(66),
				(int) discard.getX() + discard.getWidth() + scaledSize(66),
				(int) discard.getY() + discard.getHeight() + scaledSize(66));
		discardBoundsRect = new RectF(discard.getX() - scaledSize(72), discard.getY() - scaledSize(72),
				(int) discard.getX() + discard.getWidth() + scaledSize(72),
				(int) discard.getY() + discard.getHeight() + scaledSize(72));
		handRect = new RectF(discard.getX() - scaledSize(78), discard.getY() - scaledSize(78),
				(int) discard.getX() + discard.getWidth() + scaledSize(78),
				(int) discard.getY() + discard.getHeight() + scaledSize(78));
		meldRect = new RectF(discard.getX() - scaledSize(84), discard.getY() - scaledSize(84),
				(int) discard.getX() + discard.getWidth() + scaledSize(84),
				(int) discard.getY() + discard.getHeight() + scaledSize(84));
		bottomRect = new RectF(discard.getX() - scaledSize(90), discard.getY() - scaledSize(90),
				(int) discard.getX() + discard.getWidth() + scaledSize(90),
				(int) discard.getY() + discard.getHeight() + scaledSize(90));
		// Every hit test shifts the touch x left by lastAction before checking it, while y is used
		// as given.
		if (handBounds.contains((int) (x - lastAction), (int) y)) {
			// Inside handBounds, the innermost rectangle is checked first and gets cardScale. The
			// next ones out get 1.05, 1.1 and then 1.15 for anything left inside handBounds.
			if ((bounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(cardScale);
				card.setScaleY(cardScale);
			}
			else if((discardRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.05f);
				card.setScaleY(1.05f);
			}
			else if((cardBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.1f);
				card.setScaleY(1.1f);
			}
			else
			{
				card.setScaleX(1.15f);
				card.setScaleY(1.15f);
			}
			// The tilt is only applied inside handBounds, and the else branch resets it to 0.
			card.setRotationX(cardRotation);
		} else {
			card.setRotationX(0);
			if ((stockBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.05f);
				card.setScaleY(1.05f);
			}
			else if((meldBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.08f);
				card.setScaleY(1.08f);
			}
			else if((stockBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.17f);
				card.setScaleY(1.17f);
			}
			else if((meldBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.2f);
				card.setScaleY(1.2f);
			}
			else if((ginBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.23f);
				card.setScaleY(1.23f);
			}
			else if((discardBounds2.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.26f);
				card.setScaleY(1.26f);
			}
			else if((buttonBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.29f);
				card.setScaleY(1.29f);
			}
			else if((deckBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.32f);
				card.setScaleY(1.32f);
			}
			else if((bottomRegionRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.35f);
				card.setScaleY(1.35f);
			}
			else if((boundsRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.38f);
				card.setScaleY(1.38f);
			}
			else if((opponentBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.41f);
				card.setScaleY(1.41f);
			}
			else if((tableBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.44f);
				card.setScaleY(1.44f);
			}
			else if((deckBounds2.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.47f);
				card.setScaleY(1.47f);
			}
			else if((discardBoundsRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.5f);
				card.setScaleY(1.5f);
			}
			else if((handRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.53f);
				card.setScaleY(1.53f);
			}
			else if((meldRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.56f);
				card.setScaleY(1.56f);
			}
			else if((bottomRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.59f);
				card.setScaleY(1.59f);
			}
			else
			{
				card.setScaleX(1.6f);
				card.setScaleY(1.6f);
			}
		}
	}

	/**
	 * Sort the bottom player's hand according to preferences or forced order.
	 *
	 * @param force when true, ignore preferences and enforce arrangement order
	 */
	private void sortPlayerHand(Boolean force) {
		// The hand is copied before sorting, so the sorter works on a separate list and the result
		// is set back with setCards.
		ArrayList<Card> temp = new ArrayList<>(playerHands.get(bottomSeat).getCards());
		// Melds are grouped when auto-arrange is on or force is true. The plain sort is only used
		// when both are off. A null force throws when it is unboxed.
		if (!GamePreferences.isAutoArrange() && !force)
			playerHands.get(bottomSeat).setCards(meldFinder.sortHand(temp));
		else
			playerHands.get(bottomSeat).setCards(meldFinder.sortHandByMelds(temp));
	}

    /**
     * Clears the meld index of every card in the bottom hand, then tags each card
     * with the index of the meld it belongs to.
     */
	private void refreshPileIndexes() {
		// Every index is cleared first so that cards no longer in any meld don't keep an old
		// index. The loop below then tags only cards that are currently in a meld.
		for (int i = 0; i < playerHands.get(bottomSeat).getCards().size(); i++) {
			playerHands.get(bottomSeat).getCards().get(i).clearMeldIndex();
		}

		ArrayList<Meld> melds = playerHands.get(bottomSeat).getMelds();
		for (int i = 0; i < melds.size(); i++) {
			for (int j = 0; j < melds.get(i).getCards().size(); j++) {
				// A card that appears in more than one meld ends up with the index of the last of
				// those melds.
				melds.get(i).getCards().get(j).setMeldIndex(i);
			}
		}
	}

	/**
	 * Turns the spread offsets for the given number of cards into absolute positions.
	 *
	 * @param count number of cards
	 * @return array of absolute positions
	 */
	private float[] buildCardOffsets(int count) {
		float[] positions = new float[count];
		// computeSpreadOffsets must return at least count entries.
		ArrayList<Float> yHeight = computeSpreadOffsets(count);
		for (int i = 0; i < count; i++) {
			// Each offset is cut to a whole number before it is added to playerScores[0]. For
			// example, a base of 100 with offsets 0.0, 30.7 and 61.4 gives 100, 130 and 161.
			positions[i] = playerScores[0] + yHeight.get(i).intValue();
		}
		return positions;
	}

}
