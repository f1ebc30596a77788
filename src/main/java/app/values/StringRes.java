/*
 * Two int constants set at class initialization rather than inlined into callers.
 */
package app.values;

public final class StringRes {
    public static final int FIRST;
    public static final int SECOND;

    static {
        FIRST = 2131952645;
        SECOND = 2131952656;
    }
}
