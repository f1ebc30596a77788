package designsystem;

/**
 * Resource ids under the names that the code uses (attr).
 */
public final class AttrRes {
    public static final int secondaryTextColor = com.zennomex.R.attr.secondaryTextColor;
    public static final int subtitleStyle = com.zennomex.R.attr.subtitleStyle;
    public static final int titleStyle = com.zennomex.R.attr.titleStyle;

    private AttrRes() {
    }
}
