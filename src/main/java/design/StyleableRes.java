package design;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class StyleableRes {
    public static final int[] Shadow = com.zennomex.R.styleable.Shadow;
    public static final int dX = com.zennomex.R.styleable.Shadow_dX;
    public static final int dY = com.zennomex.R.styleable.Shadow_dY;
    public static final int radius = com.zennomex.R.styleable.Shadow_radius;
    public static final int shadowColor = com.zennomex.R.styleable.Shadow_shadowColor;

    private StyleableRes() {
    }
}
