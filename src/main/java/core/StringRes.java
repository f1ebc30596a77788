/*
 * Maps the string resource names that core code uses onto the app's generated R.string ids. A
 * class with the same simple name in core.strings holds other ids, so each import must name the
 * right package.
 */
package core;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int business_card_order_limit = com.zennomex.R.string.business_card_order_limit;
    public static final int business_card_order_limit_with_price = com.zennomex.R.string.business_card_order_limit_with_price;
    public static final int payment_types_choose_payment = com.zennomex.R.string.payment_types_choose_payment;
    public static final int payment_types_no_payments = com.zennomex.R.string.payment_types_no_payments;
    public static final int payment_unavailable = com.zennomex.R.string.payment_unavailable;
    public static final int sber_spasibo_subtitle = com.zennomex.R.string.sber_spasibo_subtitle;

    /**
     * The private constructor keeps the class a holder of constants that no other class can
     * instantiate.
     */
    private StringRes() {
    }
}
