/*
 * Gives the dimension resources of the generated R class the names the code uses. Each value is
 * only an id, and the size itself comes from Resources, for example through getDimensionPixelSize.
 */
package app.core.mvp;

/**
 * Resource ids under the names that the code uses (dimen).
 */
public final class DimensIds {
    public static final int HORIZONTAL_MARGIN = com.zennomex.R.dimen.horizontal_margin;
    /**
     * PAGER_EXTRA_HEIGHT and pagerExtraHeight below both hold pager_extra_height, so either one
     * gives the same size.
     */
    public static final int PAGER_EXTRA_HEIGHT = com.zennomex.R.dimen.pager_extra_height;
    public static final int TOP_INSET = com.zennomex.R.dimen.top_inset;
    public static final int bottomBarHeight = com.zennomex.R.dimen.bottom_bar_height;
    public static final int bottomSheetTopOffset = com.zennomex.R.dimen.bottom_sheet_top_offset;
    public static final int circleProgressStroke = com.zennomex.R.dimen.circle_progress_stroke;
    public static final int container_elevation = com.zennomex.R.dimen.container_elevation;
    public static final int curtain_top_offset = com.zennomex.R.dimen.curtain_top_offset;
    public static final int dialogHorizontalMargin = com.zennomex.R.dimen.dialog_horizontal_margin;
    public static final int pagerExtraHeight = com.zennomex.R.dimen.pager_extra_height;
    public static final int rootViewDimen = com.zennomex.R.dimen.root_view_dimen;
    public static final int slide_offset = com.zennomex.R.dimen.slide_offset;

    /**
     * The private constructor stops instances; the fields are read statically.
     */
    private DimensIds() {
    }
}
