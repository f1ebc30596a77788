package tooltip.resources;

/**
 * Resource ids under the names that the code uses (dimen).
 */
public final class Dimens {
    public static final int arrowOffset = com.zennomex.R.dimen.tooltip_offset;

    private Dimens() {
    }
}
