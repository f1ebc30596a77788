package res;

/**
 * Resource ids under the names that the code uses (attr).
 */
public final class StyleAttrRes {
    public static final int circleProgressBarStyle = com.zennomex.R.attr.circleProgressBarStyle;
    public static final int h = com.zennomex.R.attr.defStyleAttr;
    public static final int progressColor = com.zennomex.R.attr.progressColor;
    public static final int s = com.zennomex.R.attr.defaultCounterColor;
    public static final int v = com.zennomex.R.attr.defaultIconColor;

    private StyleAttrRes() {
    }
}
