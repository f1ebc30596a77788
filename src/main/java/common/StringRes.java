package common;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int browserNotFound = com.zennomex.R.string.browser_not_found;
    public static final int dialNotPermitted = com.zennomex.R.string.dial_not_permitted;
    public static final int dialerNotFound = com.zennomex.R.string.dialer_not_found;
    public static final int noNetwork = com.zennomex.R.string.no_network;

    private StringRes() {
    }
}
