package app.notifications.filter;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class NotificationTintColors {
    public static final int errorTint = com.zennomex.R.color.error_tint;
    public static final int neutralTint = com.zennomex.R.color.neutral_tint;
    public static final int successTint = com.zennomex.R.color.success_tint;

    private NotificationTintColors() {
    }
}
