/*
 * Layout resource ids: two are fixed as int literals and two are copied from the generated
 * R.layout class.
 */
package resourceids;

public final class LayoutIds {
    public static final int layoutId7f0d0109 = 2131558665;
    public static final int layoutId7f0d010d = 2131558669;
    public static final int badgeItem = com.zennomex.R.layout.badge;
    public static final int lineStyleItem = com.zennomex.R.layout.line_style;
}
