/*
 * Dispatches the game activity's messages by their what code. Code 1 starts a seat's turn, 5 shows
 * an ad before the next round, 6 and 15 resume the activity, and 14 and 3 save the coin timer and
 * finish the game. Other codes are ignored.
 */
package com.dorlario.cardsclub;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.ui.MagicCoinPopup;
import app.util.ActivityHandler;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GameUtils;
import utility.GamePreferences;
import utility.IdRanges;

class PlayingTonkHandler extends ActivityHandler {
  final PlayingTonk tonk;

  PlayingTonkHandler(final PlayingTonk outer, final Activity activity, final String emessage) {
    super(activity, emessage);
    tonk = outer;
  }

  @Override
  public void handleMessage(final Message msg) {
    if (msg.what == 1) {
      // The seat stays -1 if the payload is not JSON or lacks "si"; then there is no vibration and
      // TurnUpdateCallback takes none of its seat branches.
      int seat = -1;
      try {
        final JSONObject jObj = new JSONObject(msg.obj.toString());
        seat = jObj.getInt("si");
      } catch (final JSONException e) {
        e.printStackTrace();
      }
      tonk.isPaused = false;
      // When currentSeat equals leftSeat, the left bubble is not refreshed.
      if (tonk.currentSeat == tonk.leftSeat) {
        tonk.updateBubbleSelection(tonk.bottomBubbleCount, tonk.bottomButtons, true);
        tonk.updateBubbleSelection(tonk.rightBubbleCount, tonk.rightButtons, false);
      } else {
        tonk.updateBubbleSelection(tonk.bottomBubbleCount, tonk.bottomButtons, true);
        tonk.updateBubbleSelection(tonk.leftBubbleCount, tonk.extraButtons, false);
        tonk.updateBubbleSelection(tonk.rightBubbleCount, tonk.rightButtons, false);
      }
      // The knock button is hidden first and shown again only for active seat 0 in thirty mode
      // with a bottom bubble count of zero.
      tonk.findViewById(R.id.btn_knock).setVisibility(View.GONE);
      if (tonk.activeSeat == 0
          && tonk.gameMode == IdRanges.thirtyId
          && tonk.bottomBubbleCount == 0) {
        tonk.findViewById(R.id.btn_knock).setVisibility(View.VISIBLE);
      }
      tonk.resetHandView(tonk.activeSeat);
      // Vibrates only on the bottom seat's turn, and only when the preference allows it.
      if (seat == 0 && GamePreferences.isVibration()) {
        final Vibrator v = (Vibrator) tonk.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
      }
      tonk.animateProfileBounce(tonk.activeSeat, new TurnUpdateCallback(this, seat));
    } else if (msg.what == 5) {
      BaseGameActivity.getInstance(tonk).showAd(new RoundEndCallback(this));
    } else if (msg.what == 6) {
      tonk.onResume();
    } else if (msg.what == 15) {
      // Code 15 also reloads the chip count into the coin view and its text.
      tonk.onResume();
      tonk.bottomCoinView.setCoins(GamePreferences.getChips());
      ((TextView) tonk.findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getChips(), false));
    } else if (msg.what == 14) {
      // The remaining magic coin seconds are saved and the HomeScreen reward flag is set before
      // the countdown is cancelled and the activity is cleaned up.
      HomeScreen.showRewardOnResume = true;
      GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
      if (tonk.gameEngine != null) {
        tonk.gameEngine.cancelCountdown();
        if (GameUtils.soundEnabled) Log.d("__MegicCoin__", "startMagicCoinsTimer: CancleDialog4");
      }
      tonk.cleanupAndFinish();
    } else if (msg.what == 3) {
      // Unlike code 14, code 3 first drops all pending posts and nulls the handler, so animation
      // listeners that check for null post nothing afterward.
      if (tonk.handler != null) {
        tonk.handler.removeCallbacksAndMessages(null);
        tonk.handler = null;
      }
      HomeScreen.showRewardOnResume = true;
      GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
      if (tonk.gameEngine != null) {
        tonk.gameEngine.cancelCountdown();
        if (GameUtils.soundEnabled) Log.d("__MegicCoin__", "startMagicCoinsTimer: CancleDialog5");
      }
      tonk.cleanupAndFinish();
    }
  }
}
