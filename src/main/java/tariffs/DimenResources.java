package tariffs;

/**
 * Resource ids under the names that the code uses (dimen).
 */
public final class DimenResources {
    public static final int tariff_item_height = com.zennomex.R.dimen.tariff_item_height;
    public static final int tariff_item_height_with_note = com.zennomex.R.dimen.tariff_item_height_with_note;

    private DimenResources() {
    }
}
