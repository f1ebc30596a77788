package res;

/**
 * View ids under the names that the design-system views use.
 */
public final class Ids {
    /** CallOutComponent: the illustration slot, the icon slot and the text line. */
    public static final int illustration = com.zennomex.R.id.call_out_illustration;
    public static final int icon = com.zennomex.R.id.call_out_icon;
    public static final int text = com.zennomex.R.id.call_out_text;

    private Ids() {
    }
}
