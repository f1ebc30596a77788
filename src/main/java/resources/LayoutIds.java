/*
 * Two int constants assigned at class initialization, so callers don't inline them.
 */
package resources;

public final class LayoutIds {
    public static final int FIRST;
    public static final int SECOND;

    static {
        FIRST = 2131558578;
        SECOND = 2131558711;
    }
}
