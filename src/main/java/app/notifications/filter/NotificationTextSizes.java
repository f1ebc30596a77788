package app.notifications.filter;

/**
 * Resource ids under the names that the code uses (dimen): the text sizes of an in-app notification.
 */
public final class NotificationTextSizes {
    public static final int mainTextSize = com.zennomex.R.dimen.app_notification_main_text_size;
    public static final int subtitleTextSize = com.zennomex.R.dimen.app_notification_subtitle_text_size;

    private NotificationTextSizes() {
    }
}
