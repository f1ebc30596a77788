package app.core.res;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int defaultOptionsLabel = com.zennomex.R.string.default_options_label;

    private StringRes() {
    }
}
