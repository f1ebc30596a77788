package tariffs;

/**
 * Resource ids under the names that the code uses (dimen).
 */
public final class DimensionResources {
    public static final int offset_16 = com.zennomex.R.dimen.offset_16;
    public static final int offset_32 = com.zennomex.R.dimen.offset_32;

    private DimensionResources() {
    }
}
