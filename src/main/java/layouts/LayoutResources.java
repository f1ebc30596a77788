package layouts;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutResources {
    public static final int elteRaItem = com.zennomex.R.layout.elte_ra_item;

    private LayoutResources() {
    }
}
