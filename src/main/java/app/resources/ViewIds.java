/*
 * Exposes five view id constants for use elsewhere: three are assigned literal values in the
 * static initializer, and two are read from R.id.
 */
package app.resources;

public final class ViewIds {
    public static final int ID_7F0A0060;
    public static final int ID_7F0A014E;
    public static final int ID_7F0A085A;
    public static final int tv_message = com.zennomex.R.id.tv_message;
    public static final int btn_ok = com.zennomex.R.id.btn_ok;

    static {
        ID_7F0A0060 = 2131361888;
        ID_7F0A014E = 2131362126;
        ID_7F0A085A = 2131363930;
    }
}
