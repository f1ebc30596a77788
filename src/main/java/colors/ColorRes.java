package colors;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class ColorRes {
    public static final int text_secondary = com.zennomex.R.color.text_secondary;

    private ColorRes() {
    }
}
