package rating.resources;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class IdRes {
    public static final int emptyState = com.zennomex.R.id.empty_state;
    public static final int nextButton = com.zennomex.R.id.next_button;
    public static final int ratingRecyclerView = com.zennomex.R.id.rating_recycler_view;

    private IdRes() {
    }
}
