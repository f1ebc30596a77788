package styles;

/**
 * Resource ids under the names that the code uses (attr).
 */
public final class StyleAttrRes {
    public static final int defaultIconColor = com.zennomex.R.attr.defaultIconColor;
    public static final int tabTextColorActive = com.zennomex.R.attr.tabTextColorActive;
    public static final int tabTextColorInactive = com.zennomex.R.attr.tabTextColorInactive;

    private StyleAttrRes() {
    }
}
