/*
 * Exposes three layout resource ids as int constants: two assigned fixed numbers in the static
 * block, one read from R.layout.
 */
package app.resources;

public final class LayoutIds {
    public static final int LAYOUT_7F0D00C3;
    public static final int LAYOUT_7F0D00C4;
    public static final int dialog_fragment_at_align_center = com.zennomex.R.layout.dialog_fragment_at_align_center;

    static {
        LAYOUT_7F0D00C3 = 2131558595;
        LAYOUT_7F0D00C4 = 2131558596;
    }
}
