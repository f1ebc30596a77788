package resources;

/**
 * Resource ids under the names that the code uses (plurals).
 */
public final class PluralRes {
    public static final int days = com.zennomex.R.plurals.days;
    public static final int hours = com.zennomex.R.plurals.hours;
    public static final int minutes = com.zennomex.R.plurals.minutes;

    private PluralRes() {
    }
}
