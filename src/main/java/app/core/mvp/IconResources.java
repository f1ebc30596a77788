/*
 * Names the drawable resources of the generated R class for the code. Each field is only an id,
 * and the drawable itself is loaded from it, for example by DrawableLoader.getDrawable, which
 * passes the id to AppCompatResources.
 */
package app.core.mvp;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class IconResources {
    public static final int backArrow = com.zennomex.R.drawable.back_arrow;
    /**
     * The four bg_status_ ids are separate drawables, one for each status name, and the callers
     * choose among them.
     */
    public static final int bg_status_active = com.zennomex.R.drawable.bg_status_active;
    public static final int bg_status_canceled = com.zennomex.R.drawable.bg_status_canceled;
    public static final int bg_status_completed = com.zennomex.R.drawable.bg_status_completed;
    public static final int bg_status_scheduled = com.zennomex.R.drawable.bg_status_scheduled;
    public static final int blockIcon = com.zennomex.R.drawable.block_icon;
    public static final int bonusesIcon = com.zennomex.R.drawable.bonuses_icon;
    /**
     * dashedLine and solidLine are separate drawables, dashed_line and solid_line.
     */
    public static final int dashedLine = com.zennomex.R.drawable.dashed_line;
    public static final int ic_check = com.zennomex.R.drawable.ic_check;
    public static final int ic_drawer_action = com.zennomex.R.drawable.ic_drawer_action;
    public static final int ic_edit = com.zennomex.R.drawable.ic_edit;
    public static final int ic_lock_common_24_primary = com.zennomex.R.drawable.ic_lock_common_24_primary;
    public static final int ic_navigation_default = com.zennomex.R.drawable.ic_navigation_default;
    public static final int ic_navigation_edit_mode = com.zennomex.R.drawable.ic_navigation_edit_mode;
    public static final int notificationIcon = com.zennomex.R.drawable.notification_icon;
    public static final int solidLine = com.zennomex.R.drawable.solid_line;
    public static final int toolbar_home_as_up_indicator = com.zennomex.R.drawable.toolbar_home_as_up_indicator;

    /**
     * The private constructor keeps the holder from being created.
     */
    private IconResources() {
    }
}
