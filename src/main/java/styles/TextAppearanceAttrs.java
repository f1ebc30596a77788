package styles;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class TextAppearanceAttrs {
    public static final int[] TextAppearance = com.zennomex.R.styleable.TextAppearance;
    public static final int TextAppearance_android_textColor = com.zennomex.R.styleable.TextAppearance_android_textColor;

    private TextAppearanceAttrs() {
    }
}
