/*
 * Holds the Shadow styleable array and named indexes into it. Code passes the array to
 * obtainStyledAttributes and then reads each attribute from the returned TypedArray at the
 * matching index.
 */
package designsystem;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class ShadowAttrs {
    /**
     * Each index constant below is a position in this array, so it is only valid with a TypedArray
     * obtained from this same array.
     */
    public static final int[] Shadow = com.zennomex.R.styleable.Shadow;
    public static final int Shadow_color = com.zennomex.R.styleable.Shadow_color;
    public static final int Shadow_offsetX = com.zennomex.R.styleable.Shadow_offsetX;
    public static final int Shadow_offsetY = com.zennomex.R.styleable.Shadow_offsetY;
    public static final int Shadow_radius = com.zennomex.R.styleable.Shadow_radius;
    public static final int selectionCardView = com.zennomex.R.styleable.Shadow_selectionCardView;
    public static final int selectionCardViewTitleTextAppearance = com.zennomex.R.styleable.Shadow_selectionCardViewTitleTextAppearance;

    private ShadowAttrs() {
    }
}
