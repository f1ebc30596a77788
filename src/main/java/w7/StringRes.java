package w7;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int cardOnlyAction = com.zennomex.R.string.card_only_action;
    public static final int defaultError = com.zennomex.R.string.default_error;
    public static final int z0 = com.zennomex.R.string.description;

    private StringRes() {
    }
}
