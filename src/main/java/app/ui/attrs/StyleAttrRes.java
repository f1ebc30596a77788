package app.ui.attrs;

/**
 * Resource ids under the names that the code uses (attr).
 */
public final class StyleAttrRes {
    public static final int accentColor = com.zennomex.R.attr.accentColor;
    public static final int primaryColor = com.zennomex.R.attr.primaryColor;

    private StyleAttrRes() {
    }
}
