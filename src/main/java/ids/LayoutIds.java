package ids;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutIds {
    public static final int ratingBottomSheet = com.zennomex.R.layout.rating_bottom_sheet;

    private LayoutIds() {
    }
}
