package app.core.resources;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int map_location_uri = com.zennomex.R.string.map_location_uri;

    private StringRes() {
    }
}
