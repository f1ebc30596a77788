package tariffs;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class DrawableResources {
    public static final int bg_category_tab_active = com.zennomex.R.drawable.bg_category_tab_active;
    public static final int oval_background = com.zennomex.R.drawable.oval_background;

    private DrawableResources() {
    }
}
