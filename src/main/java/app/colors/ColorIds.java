package app.colors;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class ColorIds {
    public static final int colorNegative = com.zennomex.R.color.color_negative;
    public static final int colorPositive = com.zennomex.R.color.color_positive;

    private ColorIds() {
    }
}
