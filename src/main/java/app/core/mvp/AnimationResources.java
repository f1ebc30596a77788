/*
 * Maps the animation resources of the generated R class onto short constant names, so code can
 * pass them to any call that takes an anim resource id.
 */
package app.core.mvp;

/**
 * Resource ids under the names that the code uses (anim).
 */
public final class AnimationResources {
    public static final int defaultEnter = com.zennomex.R.anim.default_enter;
    public static final int defaultExit = com.zennomex.R.anim.default_exit;
    public static final int defaultPopEnter = com.zennomex.R.anim.default_pop_enter;
    public static final int defaultPopExit = com.zennomex.R.anim.default_pop_exit;
    public static final int fragmentEnter = com.zennomex.R.anim.fragment_enter;
    public static final int fragmentPopExit = com.zennomex.R.anim.fragment_pop_exit;
    public static final int inAnimation = com.zennomex.R.anim.in_animation;
    public static final int outAnimation = com.zennomex.R.anim.out_animation;
    public static final int textIn = com.zennomex.R.anim.text_in;
    public static final int textOut = com.zennomex.R.anim.text_out;

    /**
     * The private constructor keeps the holder from being created; only the static fields are
     * read.
     */
    private AnimationResources() {
    }
}
