package coreresources;

/**
 * Resource ids under the names that the code uses (animator).
 */
public final class AnimatorIds {
    public static final int card_press = com.zennomex.R.animator.card_press;
    public static final int card_release = com.zennomex.R.animator.card_release;

    private AnimatorIds() {
    }
}
