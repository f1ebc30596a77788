package appresources;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class ImageRes {
    public static final int ic_status_active = com.zennomex.R.drawable.ic_status_active;
    public static final int ic_status_canceled = com.zennomex.R.drawable.ic_status_canceled;
    public static final int ic_status_completed = com.zennomex.R.drawable.ic_status_completed;
    public static final int ic_status_scheduled = com.zennomex.R.drawable.ic_status_scheduled;

    private ImageRes() {
    }
}
