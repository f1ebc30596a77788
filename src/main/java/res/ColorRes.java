package res;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class ColorRes {
    public static final int k = com.zennomex.R.color.simple_app_bar_component_k;

    private ColorRes() {
    }
}
