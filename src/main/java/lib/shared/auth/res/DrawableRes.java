package lib.shared.auth.res;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class DrawableRes {
    public static final int vk_bg_external_service = com.zennomex.R.drawable.vk_bg_external_service;

    private DrawableRes() {
    }
}
