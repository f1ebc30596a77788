package app.notifications.filter;

/**
 * Resource ids under the names that the code uses (dimen): the in-app notification card.
 */
public final class Dimens {
    public static final int minHeight = com.zennomex.R.dimen.notification_min_height;
    public static final int spacing = com.zennomex.R.dimen.notification_card_spacing;
    public static final int cornerRadius = com.zennomex.R.dimen.notification_card_corner_radius;
    public static final int elevation = com.zennomex.R.dimen.notification_card_elevation;

    private Dimens() {
    }
}
