package resources;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class IconResources {
    public static final int activeItemBackground = com.zennomex.R.drawable.active_item_background;
    public static final int inactiveItemBackground = com.zennomex.R.drawable.inactive_item_background;

    private IconResources() {
    }
}
