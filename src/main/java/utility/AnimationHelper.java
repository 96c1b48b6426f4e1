/*
 * Wraps one Lottie view given at construction and, on each playAnimation call, makes it visible,
 * loads a named animation asset and plays it in an endless loop that restarts from the first frame
 * on each cycle.
 */
package utility;

import android.app.Activity;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class AnimationHelper {

    private Activity activity;
    private LottieAnimationView animationView;


    public AnimationHelper(Activity activity1, LottieAnimationView animationView) {
        this.animationView = animationView;
        this.activity = activity1;
    }

    public void playAnimation(String assetName, String assetFolder) {
        animationView.setVisibility(View.VISIBLE);
        animationView.setAnimation(assetName);

        // An empty folder string skips the image-folder setting, and a null folder throws here
        // because equals is called on it.
        if (!assetFolder.equals("")) {
            animationView.setImageAssetsFolder(assetFolder);
        }
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.setRepeatMode(LottieDrawable.RESTART);
        animationView.playAnimation();
    }
}
