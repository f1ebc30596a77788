package app.core.mvp;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class ColorIds {
    public static final int black = com.zennomex.R.color.black;
    public static final int toolbar_icon = com.zennomex.R.color.toolbar_icon;
    public static final int white = com.zennomex.R.color.white;

    private ColorIds() {
    }
}
