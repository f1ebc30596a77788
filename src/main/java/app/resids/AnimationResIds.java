package app.resids;

/**
 * Resource ids under the names that the code uses (anim).
 */
public final class AnimationResIds {
    public static final int textChangeIn = com.zennomex.R.anim.text_change_in;
    public static final int textChangeOut = com.zennomex.R.anim.text_change_out;

    private AnimationResIds() {
    }
}
