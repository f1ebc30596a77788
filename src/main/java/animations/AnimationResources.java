package animations;

/**
 * Resource ids under the names that the code uses (anim).
 */
public final class AnimationResources {
    public static final int overlayAnimation = com.zennomex.R.anim.overlay_animation;

    private AnimationResources() {
    }
}
