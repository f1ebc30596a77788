package tariffs;

/**
 * Resource ids under the names that the code uses (animator).
 */
public final class AnimatorResources {
    public static final int tariff_image_deselect = com.zennomex.R.animator.tariff_image_deselect;
    public static final int tariff_image_select = com.zennomex.R.animator.tariff_image_select;

    private AnimatorResources() {
    }
}
