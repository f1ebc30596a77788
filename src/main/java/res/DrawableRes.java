package res;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class DrawableRes {
    public static final int a = com.zennomex.R.drawable.background;
    public static final int b = com.zennomex.R.drawable.fab_button_background;
    public static final int e = com.zennomex.R.drawable.icon_cell_component_e;

    private DrawableRes() {
    }
}
