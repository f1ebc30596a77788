/*
 * Exposes theme attribute ids for colors and for selection-card text styles under short names.
 * Each id is resolved through the current theme, for example with Theme.resolveAttribute, to give
 * the color or style it points to. The same constant can therefore give different values under
 * different themes.
 */
package designsystem;

/**
 * Resource ids under the names that the code uses (attr).
 */
public final class StyleAttrRes {
    public static final int colorAccent = com.zennomex.R.attr.colorAccent;
    public static final int colorBackground = com.zennomex.R.attr.colorBackground;
    public static final int colorDefault = com.zennomex.R.attr.colorDefault;
    public static final int colorDisabled = com.zennomex.R.attr.colorDisabled;
    public static final int colorDivider = com.zennomex.R.attr.colorDivider;
    public static final int colorError = com.zennomex.R.attr.colorError;
    public static final int colorHighlight = com.zennomex.R.attr.colorHighlight;
    public static final int colorHint = com.zennomex.R.attr.colorHint;
    public static final int colorIcon = com.zennomex.R.attr.colorIcon;
    public static final int colorOutline = com.zennomex.R.attr.colorOutline;
    public static final int colorPrimary = com.zennomex.R.attr.colorPrimary;
    public static final int colorRipple = com.zennomex.R.attr.colorRipple;
    public static final int colorSecondary = com.zennomex.R.attr.colorSecondary;
    public static final int colorSurface = com.zennomex.R.attr.colorSurface;
    public static final int colorText = com.zennomex.R.attr.colorText;
    /**
     * The three selectionCard attributes are resolved the same way as the colors above; the two
     * Style ones lead to style resources rather than color values.
     */
    public static final int selectionCardSubtitleColor = com.zennomex.R.attr.selectionCardSubtitleColor;
    public static final int selectionCardSubtitleStyle = com.zennomex.R.attr.selectionCardSubtitleStyle;
    public static final int selectionCardTitleStyle = com.zennomex.R.attr.selectionCardTitleStyle;

    private StyleAttrRes() {
    }
}
