package app.notifications.filter;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class DefaultNotificationIcons {
    public static final int errorIcon = com.zennomex.R.drawable.error_icon;
    public static final int neutralIcon = com.zennomex.R.drawable.neutral_icon;
    public static final int successIcon = com.zennomex.R.drawable.success_icon;

    private DefaultNotificationIcons() {
    }
}
