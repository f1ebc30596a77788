/*
 * Two int constants, set in a static block rather than as compile-time constants.
 */
package resources;

public final class ViewIds {
    public static final int FIRST;
    public static final int SECOND;

    static {
        FIRST = 2131362679;
        SECOND = 2131362680;
    }
}
