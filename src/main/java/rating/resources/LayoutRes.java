package rating.resources;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutRes {
    public static final int ratingBottomSheet = com.zennomex.R.layout.rating_bottom_sheet;

    private LayoutRes() {
    }
}
