package resources;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutRes {
    public static final int TIP_VIEW = com.zennomex.R.layout.tip_view;
    public static final int partialPaymentTypeView = com.zennomex.R.layout.partial_payment_type_view;
    public static final int rollingDigitsView = com.zennomex.R.layout.rolling_digits_view;

    private LayoutRes() {
    }
}
