package tariffs;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutResources {
    public static final int item_tariff = com.zennomex.R.layout.item_tariff;
    public static final int view_order_tariffs_main_button = com.zennomex.R.layout.view_order_tariffs_main_button;
    public static final int view_tariff_with_price_header = com.zennomex.R.layout.view_tariff_with_price_header;

    private LayoutResources() {
    }
}
