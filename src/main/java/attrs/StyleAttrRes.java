package attrs;

/**
 * Resource ids under the names that the code uses (attr).
 */
public final class StyleAttrRes {
    public static final int blockBackgroundColor = com.zennomex.R.attr.blockBackgroundColor;

    private StyleAttrRes() {
    }
}
