package res;

/**
 * Resource ids under the names that the code uses (animator).
 */
public final class AnimatorRes {
    public static final int a = com.zennomex.R.animator.pressed_animator;
    public static final int b = com.zennomex.R.animator.release_animator;

    private AnimatorRes() {
    }
}
