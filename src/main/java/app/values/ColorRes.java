/*
 * Two int constants, assigned in a static block so callers don't inline them.
 */
package app.values;

public final class ColorRes {
    public static final int FIRST;
    public static final int SECOND;

    static {
        FIRST = 2131099989;
        SECOND = 2131099990;
    }
}
