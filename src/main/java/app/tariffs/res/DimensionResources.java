package app.tariffs.res;

/**
 * Resource ids under the names that the code uses (dimen).
 */
public final class DimensionResources {
    public static final int bubbleOffset = com.zennomex.R.dimen.bubble_offset;
    public static final int cashbackTintColor = com.zennomex.R.dimen.cashback_tint_color;

    private DimensionResources() {
    }
}
