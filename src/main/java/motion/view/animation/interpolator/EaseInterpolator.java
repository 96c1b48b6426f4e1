package motion.view.animation.interpolator;

/** interpolation.EaseInterpolator under the name the pinochle table imports. */
public class EaseInterpolator extends interpolation.EaseInterpolator {
}
