package app.res;

/**
 * Resource ids under the names that the code uses (plurals).
 */
public final class ResourceIdsPlurals {
    public static final int days = com.zennomex.R.plurals.days;
    public static final int hours = com.zennomex.R.plurals.hours;
    public static final int inDays = com.zennomex.R.plurals.in_days;
    public static final int minutes = com.zennomex.R.plurals.minutes;

    private ResourceIdsPlurals() {
    }
}
