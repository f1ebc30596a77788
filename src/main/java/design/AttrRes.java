/*
 * Copies theme attribute ids from the app's generated R class into short-named constants, so code
 * in this package can refer to them without the full R path. Each field holds one R.attr value,
 * and the private constructor keeps the holder from being instantiated.
 */
package design;

/**
 * Resource ids under the names that the code uses (attr).
 */
public final class AttrRes {
    /**
     * These are attribute ids, not values: each must be resolved against a Context's theme to give
     * the actual drawable, style, color or size. The same id can therefore yield different results
     * under different themes.
     */
    public static final int buttonBackground = com.zennomex.R.attr.buttonBackground;
    public static final int buttonStyle = com.zennomex.R.attr.buttonStyle;
    public static final int buttonTextColor = com.zennomex.R.attr.buttonTextColor;
    public static final int circledCheckboxChecked = com.zennomex.R.attr.circledCheckboxChecked;
    public static final int circledCheckboxSize = com.zennomex.R.attr.circledCheckboxSize;
    public static final int circledCheckboxUnchecked = com.zennomex.R.attr.circledCheckboxUnchecked;
    public static final int primaryOrSecondary = com.zennomex.R.attr.primaryOrSecondary;
    public static final int progressIndicatorActiveColor = com.zennomex.R.attr.progressIndicatorActiveColor;
    public static final int progressIndicatorInactiveColor = com.zennomex.R.attr.progressIndicatorInactiveColor;
    public static final int progressIndicatorModernBackgroundTint = com.zennomex.R.attr.progressIndicatorModernBackgroundTint;
    public static final int raisedBackgroundStyle = com.zennomex.R.attr.raisedBackgroundStyle;
    public static final int roundedCheckboxSize = com.zennomex.R.attr.roundedCheckboxSize;
    public static final int textColor = com.zennomex.R.attr.textColor;
    public static final int textFontAppearance = com.zennomex.R.attr.textFontAppearance;
    public static final int textOnShinyBackgroundColor = com.zennomex.R.attr.textOnShinyBackgroundColor;

    private AttrRes() {
    }
}
