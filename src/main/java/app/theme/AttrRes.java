package app.theme;

/**
 * Resource ids under the names that the code uses (attr).
 */
public final class AttrRes {
    public static final int defaultIconColor = com.zennomex.R.attr.defaultIconColor;

    private AttrRes() {
    }
}
