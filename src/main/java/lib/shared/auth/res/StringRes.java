package lib.shared.auth.res;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int ok = com.zennomex.R.string.vk_ask_password_view_ok;
    public static final int vk_auth_error = com.zennomex.R.string.vk_auth_error;

    private StringRes() {
    }
}
