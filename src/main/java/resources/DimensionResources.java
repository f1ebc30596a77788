package resources;

/**
 * Resource ids under the names that the code uses (dimen).
 */
public final class DimensionResources {
    public static final int itemInset = com.zennomex.R.dimen.item_inset;

    private DimensionResources() {
    }
}
