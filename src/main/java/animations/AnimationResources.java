package animations;

/**
 * Resource ids under the names that the code uses (the overlay's Lottie animation, raw).
 */
public final class AnimationResources {
    public static final int overlayAnimation = com.zennomex.R.raw.overlay_animation;

    private AnimationResources() {
    }
}
