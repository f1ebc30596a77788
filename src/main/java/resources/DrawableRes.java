package resources;

/**
 * Resource ids under the names that the code uses (attr, drawable).
 */
public final class DrawableRes {
    public static final int selectedBackground = com.zennomex.R.drawable.selected_background;
    public static final int selectedContainerBackground = com.zennomex.R.drawable.selected_container_background;
    public static final int star = com.zennomex.R.drawable.star;
    public static final int unselectedBackground = com.zennomex.R.drawable.unselected_background;

    private DrawableRes() {
    }
}
