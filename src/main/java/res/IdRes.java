/*
 * Forwards view ids from R under the short or descriptive names that view code looks up. Each
 * field only names an id. A lookup with it finds a view only inside an inflated layout that
 * declares that same id, and finds nothing otherwise.
 */
package res;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class IdRes {
    public static final int G = com.zennomex.R.id.subtitle_view;
    public static final int I = com.zennomex.R.id.title_view;
    public static final int L = com.zennomex.R.id.toolbar;
    public static final int b = com.zennomex.R.id.shimmer_layout;
    public static final int i = com.zennomex.R.id.counter_text_view;
    public static final int imageView = com.zennomex.R.id.imageView;
    public static final int j = com.zennomex.R.id.counter_container;
    /**
     * loadingShimmer and b point to two different ids, shimmer_layout and loading_shimmer, so each
     * lookup needs a layout that declares the matching one.
     */
    public static final int loadingShimmer = com.zennomex.R.id.loading_shimmer;
    public static final int m = com.zennomex.R.id.icon_view;
    public static final int n = com.zennomex.R.id.right_icon_view;
    public static final int newProfileViewPager = com.zennomex.R.id.new_profile_view_pager;
    public static final int paginationContainer = com.zennomex.R.id.pagination_container;
    public static final int partialPaymentBlock = com.zennomex.R.id.partial_payment_block;
    public static final int r = com.zennomex.R.id.left_icon_view;
    public static final int rootLayout = com.zennomex.R.id.root_layout;
    public static final int segmentsView = com.zennomex.R.id.segments_view;
    public static final int u = com.zennomex.R.id.right_icon_view;
    public static final int w = com.zennomex.R.id.counter_background_view;

    /**
     * The private constructor leaves the class as a holder of constants only.
     */
    private IdRes() {
    }
}
