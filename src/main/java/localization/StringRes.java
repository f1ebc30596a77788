package localization;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int distanceKm = com.zennomex.R.string.distance_km;
    public static final int distanceMeters = com.zennomex.R.string.distance_meters;

    private StringRes() {
    }
}
