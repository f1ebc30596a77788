package layouts;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutRes {
    public static final int item_title = com.zennomex.R.layout.item_title;

    private LayoutRes() {
    }
}
