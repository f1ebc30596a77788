/*
 * Names string resources of the generated R class for the code; getString turns each id into the
 * localized text.
 */
package app.core.strings;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int about_divider_title = com.zennomex.R.string.about_divider_title;
    public static final int appUpdateCompleteSubtitle = com.zennomex.R.string.app_update_complete_subtitle;
    public static final int appUpdateCompleteTitle = com.zennomex.R.string.app_update_complete_title;
    /**
     * Connection error and no internet each have their own title and subtitle pair, so a caller
     * needs both ids of a pair.
     */
    public static final int connectionErrorSubtitle = com.zennomex.R.string.connection_error_subtitle;
    public static final int connectionErrorTitle = com.zennomex.R.string.connection_error_title;
    public static final int noInternetSubtitle = com.zennomex.R.string.no_internet_subtitle;
    public static final int noInternetTitle = com.zennomex.R.string.no_internet_title;

    private StringRes() {
    }
}
