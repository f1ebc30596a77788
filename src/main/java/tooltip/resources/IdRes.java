package tooltip.resources;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class IdRes {
    public static final int tooltipText = com.zennomex.R.id.tooltip_text;

    private IdRes() {
    }
}
