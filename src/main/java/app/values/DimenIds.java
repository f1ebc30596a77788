package app.values;

/**
 * Resource ids under the names that the code uses (dimen).
 */
public final class DimenIds {
    public static final int tooltipOffset = com.zennomex.R.dimen.tooltip_offset;

    private DimenIds() {
    }
}
