package res;

/**
 * Colour resource ids under the names that the design-system views use.
 */
public final class Colors {
    /** Track of HorizontalProgressComponent: the empty part of a progress bar. */
    public static final int progressBackground = com.zennomex.R.color.progress_empty;
    /** Default card colour of CallOutComponent. */
    public static final int callOutBackground = com.zennomex.R.color.call_out_background;

    private Colors() {
    }
}
