package anim;

/** animation.AnimationCallback under the name these callers import. */
public interface AnimationCallback extends animation.AnimationCallback {
}
