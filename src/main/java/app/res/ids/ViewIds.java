package app.res.ids;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class ViewIds {
    public static final int title = com.zennomex.R.id.title;

    private ViewIds() {
    }
}
