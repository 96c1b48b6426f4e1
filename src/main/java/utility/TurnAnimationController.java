/*
 * Shows and hides a looping Lottie turn indicator: startTurnAnimation makes the view visible,
 * loads one of two asset files depending on whether the game is offline, and replays it from the
 * start without end; hideTurnAnimation hides the view and cancels playback.
 */
package utility;

import android.app.Activity;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class TurnAnimationController {
    private LottieAnimationView animationView;
    private Activity activity;

    public TurnAnimationController(Activity mActivity, LottieAnimationView lottieAnimationView) {
        animationView = lottieAnimationView;
        activity = mActivity;
    }

    public void startTurnAnimation(Boolean isOfflineGame) {
        animationView.setVisibility(View.VISIBLE);
        if(isOfflineGame){
            animationView.setAnimation("lottie/turn_anim_round/turn_anim_round.json");
        } else {
            animationView.setAnimation("lottie/turn_anim/turn_anim.json");
        }
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.setRepeatMode(LottieDrawable.RESTART);
        animationView.playAnimation();
    }

    public void hideTurnAnimation() {
        animationView.setVisibility(View.GONE);
        animationView.cancelAnimation();
    }
}
