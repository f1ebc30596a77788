package loyaltyresources;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutRes {
    public static final int partialPaymentBlock = com.zennomex.R.layout.partial_payment_block;

    private LayoutRes() {
    }
}
