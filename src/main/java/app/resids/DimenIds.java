/*
 * Aliases nine generated dimen ids under camelCase names. Each holds a resource id, not a size, so
 * callers pass it to Resources.getDimension or getDimensionPixelSize to get the value in pixels.
 */
package app.resids;

/**
 * Resource ids under the names that the code uses (dimen).
 */
public final class DimenIds {
    public static final int cornerRadius = com.zennomex.R.dimen.corner_radius;
    public static final int defaultDoubleSpacing = com.zennomex.R.dimen.default_double_spacing;
    public static final int dialogMargin = com.zennomex.R.dimen.dialog_margin;
    public static final int modalCurtainOutlineRadius = com.zennomex.R.dimen.modal_curtain_outline_radius;
    public static final int outlineRadius = com.zennomex.R.dimen.outline_radius;
    public static final int pageHeightOffset = com.zennomex.R.dimen.page_height_offset;
    public static final int pagerExtraHeight = com.zennomex.R.dimen.pager_extra_height;
    public static final int slideDistance = com.zennomex.R.dimen.slide_distance;
    public static final int topMargin = com.zennomex.R.dimen.top_margin;

    /**
     * Not instantiable; constants only.
     */
    private DimenIds() {
    }
}
