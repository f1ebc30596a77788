/*
 * View resource ids, each fixed as an int literal rather than read from a generated R class.
 */
package resourceids;

public final class ViewIds {
    public static final int viewId7f0a02a6 = 2131362470;
    public static final int viewId7f0a03ee = 2131362798;
    public static final int viewId7f0a03ef = 2131362799;
    public static final int viewId7f0a03f0 = 2131362800;
}
