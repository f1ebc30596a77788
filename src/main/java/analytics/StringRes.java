package analytics;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int APP_METRICA_API_KEY = com.zennomex.R.string.app_metrica_api_key;
    public static final int analyticSettingsTitle = com.zennomex.R.string.analytic_settings_title;

    private StringRes() {
    }
}
