package lib.shared.auth.res;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutRes {
    public static final int vk_ask_password_layout = com.zennomex.R.layout.vk_ask_password_layout;
    public static final int vk_external_service_login_layout = com.zennomex.R.layout.vk_external_service_login_layout;

    private LayoutRes() {
    }
}
