package drawables;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class DrawableRes {
    public static final int itemBackground = com.zennomex.R.drawable.item_background;

    private DrawableRes() {
    }
}
