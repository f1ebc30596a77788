package tooltip.resources;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutRes {
    public static final int tooltip = com.zennomex.R.layout.tooltip;

    private LayoutRes() {
    }
}
