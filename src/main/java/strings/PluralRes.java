/*
 * Exposes plural resource ids from the app's R class as constants, so callers refer to them by
 * these names.
 */
package strings;

/**
 * Resource ids under the names that the code uses (plurals).
 */
public final class PluralRes {
    /**
     * Each kind comes as a pair: the amount and its up-to variant, for alternative cashback,
     * cashback and spasibo.
     */
    public static final int alternative_cashback_amount = com.zennomex.R.plurals.alternative_cashback_amount;
    public static final int alternative_cashback_amount_up_to = com.zennomex.R.plurals.alternative_cashback_amount_up_to;
    public static final int cashback_amount = com.zennomex.R.plurals.cashback_amount;
    public static final int cashback_amount_up_to = com.zennomex.R.plurals.cashback_amount_up_to;
    public static final int spasibo_amount = com.zennomex.R.plurals.spasibo_amount;
    public static final int spasibo_amount_up_to = com.zennomex.R.plurals.spasibo_amount_up_to;

    /**
     * Private constructor: the class only holds constants.
     */
    private PluralRes() {
    }
}
