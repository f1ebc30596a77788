/*
 * Holds theme attribute ids as constants; each is an attr id, not a colour, so it must be resolved
 * against a theme to get a value.
 */
package app.attrs;

/**
 * Resource ids under the names that the code uses (attr).
 */
public final class AttrRes {
    public static final int colorBodyDeprecated = com.zennomex.R.attr.colorBodyDeprecated;
    public static final int primaryColor = com.zennomex.R.attr.primaryColor;
    public static final int secondaryColor = com.zennomex.R.attr.secondaryColor;
    public static final int textInvertedPrimaryColor = com.zennomex.R.attr.textInvertedPrimaryColor;
    public static final int textTertiaryColor = com.zennomex.R.attr.textTertiaryColor;

    /**
     * Private, as the class only holds constants.
     */
    private AttrRes() {
    }
}
