/*
 * Forwards view ids from R for the toolbar, the list, a shimmer container and a main button. The
 * field toolbar points to the same R.id.toolbar as res.ViewIds.toolbar and res.IdRes.L.
 */
package resources.ids;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class ViewIds {
    public static final int mainButton = com.zennomex.R.id.main_button;
    public static final int mainButtonContainer = com.zennomex.R.id.main_button_container;
    public static final int recyclerView = com.zennomex.R.id.recycler_view;
    public static final int shimmerContainer = com.zennomex.R.id.shimmer_container;
    public static final int toolbar = com.zennomex.R.id.toolbar;
    public static final int toolbarLayout = com.zennomex.R.id.toolbarLayout;

    private ViewIds() {
    }
}
