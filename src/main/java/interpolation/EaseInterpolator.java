package interpolation;

import android.view.animation.AccelerateDecelerateInterpolator;

/** Eases a card's pop in and out: slow at both ends, fastest in the middle. */
public class EaseInterpolator extends AccelerateDecelerateInterpolator {
}
