/*
 * Forwards styleable arrays and attribute indexes from R for six styleables. Each int[] field is
 * the attribute set passed to obtainStyledAttributes. Each int field is an index into the
 * TypedArray that this call returns, so an index is valid only with the array of its own
 * styleable.
 */
package res;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class ShadowAttrs {
    public static final int[] C = com.zennomex.R.styleable.ButtonAppearance;
    public static final int D = com.zennomex.R.styleable.ButtonAppearance_backgroundColor;
    public static final int E = com.zennomex.R.styleable.ButtonAppearance_disabledBackgroundColor;
    public static final int F = com.zennomex.R.styleable.ButtonAppearance_disabledTextColor;
    public static final int G = com.zennomex.R.styleable.ButtonAppearance_pressedBackgroundColor;
    public static final int H = com.zennomex.R.styleable.ButtonAppearance_pressedTextColor;
    public static final int I = com.zennomex.R.styleable.ButtonAppearance_textColor;
    /**
     * L goes with M to U as the ButtonComponent set. These indexes must not be read from a
     * TypedArray obtained with C, because the positions inside the two arrays are unrelated.
     */
    public static final int[] L = com.zennomex.R.styleable.ButtonComponent;
    public static final int M = com.zennomex.R.styleable.ButtonComponent_primaryAppearance;
    public static final int N = com.zennomex.R.styleable.ButtonComponent_secondaryAppearance;
    public static final int O = com.zennomex.R.styleable.ButtonComponent_button_style_o;
    public static final int P = com.zennomex.R.styleable.ButtonComponent_button_style_p;
    public static final int Q = com.zennomex.R.styleable.ButtonComponent_icon;
    public static final int R = com.zennomex.R.styleable.ButtonComponent_iconTint;
    public static final int S = com.zennomex.R.styleable.ButtonComponent_subtitle;
    public static final int T = com.zennomex.R.styleable.ButtonComponent_title;
    public static final int U = com.zennomex.R.styleable.ButtonComponent_enabled;
    /**
     * b1 goes with c1 to h1, i1 and j1, and k1 to p1. The fields are sorted by name, so the
     * IconCellComponent indexes are split around the HorizontalProgress and AppBarComponent
     * entries.
     */
    public static final int[] b1 = com.zennomex.R.styleable.IconCellComponent;
    public static final int c1 = com.zennomex.R.styleable.IconCellComponent_counterColor;
    public static final int d1 = com.zennomex.R.styleable.IconCellComponent_iconShape;
    public static final int e1 = com.zennomex.R.styleable.IconCellComponent_counterValue;
    public static final int f1 = com.zennomex.R.styleable.IconCellComponent_counterWidth;
    public static final int g1 = com.zennomex.R.styleable.IconCellComponent_leftIconDrawable;
    public static final int h1 = com.zennomex.R.styleable.IconCellComponent_leftIconTint;
    /**
     * horizontalProgress goes with the three horizontalProgress indexes that follow it: background
     * colour, colour and radius.
     */
    public static final int[] horizontalProgress = com.zennomex.R.styleable.HorizontalProgress;
    public static final int horizontalProgressBackgroundColor = com.zennomex.R.styleable.HorizontalProgress_horizontalProgressBackgroundColor;
    public static final int horizontalProgressColor = com.zennomex.R.styleable.HorizontalProgress_horizontalProgressColor;
    public static final int horizontalProgressRadius = com.zennomex.R.styleable.HorizontalProgress_horizontalProgressRadius;
    public static final int i1 = com.zennomex.R.styleable.IconCellComponent_rightIconDrawable;
    public static final int j1 = com.zennomex.R.styleable.IconCellComponent_rightIconTint;
    /**
     * k goes with l and m, the AppBarComponent icon and title. The similar name k1 belongs to
     * IconCellComponent instead.
     */
    public static final int[] k = com.zennomex.R.styleable.AppBarComponent;
    public static final int k1 = com.zennomex.R.styleable.IconCellComponent_counterBackgroundColor;
    public static final int l = com.zennomex.R.styleable.AppBarComponent_icon;
    public static final int l1 = com.zennomex.R.styleable.IconCellComponent_subtitle;
    public static final int m = com.zennomex.R.styleable.AppBarComponent_title;
    public static final int m1 = com.zennomex.R.styleable.IconCellComponent_subtitleColor;
    public static final int n1 = com.zennomex.R.styleable.IconCellComponent_subtitleLines;
    public static final int o1 = com.zennomex.R.styleable.IconCellComponent_title;
    public static final int p1 = com.zennomex.R.styleable.IconCellComponent_titleColor;
    /**
     * w0 goes with x0 and y0, the FabButtonComponent icon and colour.
     */
    public static final int[] w0 = com.zennomex.R.styleable.FabButtonComponent;
    public static final int x0 = com.zennomex.R.styleable.FabButtonComponent_icon;
    public static final int y0 = com.zennomex.R.styleable.FabButtonComponent_color;

    private ShadowAttrs() {
    }
}
