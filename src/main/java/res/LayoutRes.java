/*
 * Forwards layout ids from R under the names that the inflating code uses. An id only names an XML
 * layout to inflate and holds no view itself.
 */
package res;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutRes {
    public static final int a = com.zennomex.R.layout.view_app_bar_component;
    public static final int b = com.zennomex.R.layout.view_button_component;
    public static final int circleSegmentProgressView = com.zennomex.R.layout.circle_segment_progress_view;
    public static final int d = com.zennomex.R.layout.view_icon_cell_component;
    public static final int g = com.zennomex.R.layout.view_simple_app_bar_component;
    public static final int loyaltyProgramProfile = com.zennomex.R.layout.loyalty_program_profile;

    private LayoutRes() {
    }
}
