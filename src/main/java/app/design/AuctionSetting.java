package app.design;

/**
 * Resource ids under the names that the code uses (color): the short-lived toasts' colours.
 */
public final class AuctionSetting {
    public static final int temporaryToastColor = com.zennomex.R.color.temporary_toast_color;
    public static final int toastProgressColor = com.zennomex.R.color.toast_progress_color;

    private AuctionSetting() {
    }
}
