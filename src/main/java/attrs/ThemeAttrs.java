package attrs;

/**
 * Resource ids under the names that the code uses (attr).
 */
public final class ThemeAttrs {
    public static final int ratingCheckTint = com.zennomex.R.attr.ratingCheckTint;

    private ThemeAttrs() {
    }
}
