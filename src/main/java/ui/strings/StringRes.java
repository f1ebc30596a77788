package ui.strings;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int analytics_settings = com.zennomex.R.string.analytics_settings;
    public static final int privacy_policy = com.zennomex.R.string.privacy_policy;
    public static final int user_agreement = com.zennomex.R.string.user_agreement;
    public static final int user_agreement_wb = com.zennomex.R.string.user_agreement_wb;

    private StringRes() {
    }
}
