package app.notifications.filter;

/**
 * Resource ids under the names that the code uses (color): the in-app notification card.
 */
public final class Colors {
    public static final int background = com.zennomex.R.color.notification_background;

    private Colors() {
    }
}
