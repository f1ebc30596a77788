package app.tariffs.res;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutResources {
    public static final int addressWidgetLayout = com.zennomex.R.layout.address_widget_layout;
    public static final int cashbackDefaultStyle = com.zennomex.R.layout.cashback_default_style;
    public static final int orderOptionsLayout = com.zennomex.R.layout.order_options_layout;
    public static final int orderPaymentLayout = com.zennomex.R.layout.order_payment_layout;

    private LayoutResources() {
    }
}
