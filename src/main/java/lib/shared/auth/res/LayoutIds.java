/*
 * Layout resource ids for external-service login views, a next layout and a password container,
 * under the constant names their code uses.
 */
package lib.shared.auth.res;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutIds {
    public static final int external_service_login_icon = com.zennomex.R.layout.external_service_login_icon;
    public static final int external_service_login_progress = com.zennomex.R.layout.external_service_login_progress;
    public static final int external_service_login_text = com.zennomex.R.layout.external_service_login_text;
    /**
     * next is a layout id, not a view id, so inflate it rather than passing it to findViewById.
     */
    public static final int next = com.zennomex.R.layout.next;
    public static final int password_container = com.zennomex.R.layout.password_container;

    private LayoutIds() {
    }
}
