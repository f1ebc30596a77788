/*
 * Each field copies one string id from the generated R class unchanged, keeping the resource's own
 * snake_case name rather than converting it to camelCase.
 */
package appresources;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int order_status_active = com.zennomex.R.string.order_status_active;
    public static final int order_status_canceled = com.zennomex.R.string.order_status_canceled;
    public static final int order_status_completed = com.zennomex.R.string.order_status_completed;
    public static final int order_status_scheduled = com.zennomex.R.string.order_status_scheduled;
    /**
     * today and tomorrow sit outside the order_status_ group of names.
     */
    public static final int today = com.zennomex.R.string.today;
    public static final int tomorrow = com.zennomex.R.string.tomorrow;

    private StringRes() {
    }
}
