/*
 * Exposes seven view ids from the app's R.id class as camel-case static constants, so Java code
 * can refer to them under these names.
 */
package we;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class ViewIds {
    public static final int tripFinishedTime = com.zennomex.R.id.trip_finished_time;
    public static final int tripOnWay = com.zennomex.R.id.trip_on_way;
    public static final int tripRideCost = com.zennomex.R.id.trip_ride_cost;
    public static final int tripServeDate = com.zennomex.R.id.trip_serve_date;
    public static final int tripTariff = com.zennomex.R.id.trip_tariff;
    public static final int tripText = com.zennomex.R.id.trip_text;
    public static final int tripTitle = com.zennomex.R.id.trip_title;

    /**
     * The private constructor keeps the holder from being instantiated, so only its static fields
     * are used.
     */
    private ViewIds() {
    }
}
