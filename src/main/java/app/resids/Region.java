package app.resids;

/**
 * Resource ids under the names that the code uses (color): the in-app toasts' colours.
 */
public final class Region {
    public static final int toastMainColor = com.zennomex.R.color.toast_main_color;
    public static final int toastSubtitleColor = com.zennomex.R.color.toast_subtitle_color;
    public static final int alternateBackgroundColor = com.zennomex.R.color.toast_alternate_background_color;
    public static final int appUpdateIconColor = com.zennomex.R.color.app_update_icon_color;

    private Region() {
    }
}
