/*
 * Re-exports the styleable ids of two custom views, RecyclerViewPlaceHolder and
 * SettingSwitchWidget. Each int[] lists the attributes a view declares and is what
 * obtainStyledAttributes takes. Each int is an index into the TypedArray obtained with that array.
 */
package coreresources;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class StyleableIds {
    /**
     * The RecyclerViewPlaceHolder_ indices below are valid only against a TypedArray obtained with
     * this array.
     */
    public static final int[] RecyclerViewPlaceHolder = com.zennomex.R.styleable.RecyclerViewPlaceHolder;
    public static final int RecyclerViewPlaceHolder_circleRadius = com.zennomex.R.styleable.RecyclerViewPlaceHolder_circleRadius;
    public static final int RecyclerViewPlaceHolder_color = com.zennomex.R.styleable.RecyclerViewPlaceHolder_color;
    public static final int RecyclerViewPlaceHolder_hideSecondLine = com.zennomex.R.styleable.RecyclerViewPlaceHolder_hideSecondLine;
    public static final int RecyclerViewPlaceHolder_rowCount = com.zennomex.R.styleable.RecyclerViewPlaceHolder_rowCount;
    public static final int RecyclerViewPlaceHolder_rowHeight = com.zennomex.R.styleable.RecyclerViewPlaceHolder_rowHeight;
    public static final int RecyclerViewPlaceHolder_showCircles = com.zennomex.R.styleable.RecyclerViewPlaceHolder_showCircles;
    /**
     * The SettingSwitchWidget_ indices below pair with this array. Reading one of them from a
     * TypedArray obtained with RecyclerViewPlaceHolder reads the wrong attribute or none.
     */
    public static final int[] SettingSwitchWidget = com.zennomex.R.styleable.SettingSwitchWidget;
    public static final int SettingSwitchWidget_checked = com.zennomex.R.styleable.SettingSwitchWidget_checked;
    public static final int SettingSwitchWidget_compressedLabel = com.zennomex.R.styleable.SettingSwitchWidget_compressedLabel;
    public static final int SettingSwitchWidget_description = com.zennomex.R.styleable.SettingSwitchWidget_description;
    public static final int SettingSwitchWidget_enabled = com.zennomex.R.styleable.SettingSwitchWidget_enabled;
    public static final int SettingSwitchWidget_expandedLabel = com.zennomex.R.styleable.SettingSwitchWidget_expandedLabel;
    public static final int SettingSwitchWidget_labelState = com.zennomex.R.styleable.SettingSwitchWidget_labelState;

    /**
     * The private constructor leaves the class as constants only, with no instances.
     */
    private StyleableIds() {
    }
}
