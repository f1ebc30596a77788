/*
 * Collects the drawable ids of payment-method icons under constant names, so that code can choose
 * an icon for each payment type without referring to the resource class.
 */
package icons;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class PaymentIconRes {
    /**
     * Each value is an R.drawable id. Ids carry no order, so pick icons by name rather than by
     * comparing or counting values.
     */
    public static final int PAYMENT_BUSINESS = com.zennomex.R.drawable.payment_business;
    public static final int PAYMENT_CARD = com.zennomex.R.drawable.payment_card;
    public static final int PAYMENT_CARD_IN_CAR = com.zennomex.R.drawable.payment_card_in_car;
    public static final int PAYMENT_CARD_LOGO = com.zennomex.R.drawable.payment_card_logo;
    public static final int PAYMENT_CASH = com.zennomex.R.drawable.payment_cash;
    public static final int PAYMENT_FAMILY_SCORE = com.zennomex.R.drawable.payment_family_score;
    public static final int PAYMENT_GOOGLE_PAY = com.zennomex.R.drawable.payment_google_pay;
    public static final int PAYMENT_INSURANCE = com.zennomex.R.drawable.payment_insurance;
    public static final int PAYMENT_KASPI = com.zennomex.R.drawable.payment_kaspi;
    public static final int PAYMENT_MAESTRO = com.zennomex.R.drawable.payment_maestro;
    public static final int PAYMENT_MASTERCARD = com.zennomex.R.drawable.payment_mastercard;
    public static final int PAYMENT_MIR = com.zennomex.R.drawable.payment_mir;
    /**
     * PAYMENT_NONE names a real drawable rather than a zero id, so setting it on an image view
     * still shows an image.
     */
    public static final int PAYMENT_NONE = com.zennomex.R.drawable.payment_none;
    public static final int PAYMENT_QR = com.zennomex.R.drawable.payment_qr;
    public static final int PAYMENT_VISA = com.zennomex.R.drawable.payment_visa;
    public static final int PAYMENT_WB = com.zennomex.R.drawable.payment_wb;

    /**
     * The private constructor keeps the class from being instantiated, so the constants are read
     * statically.
     */
    private PaymentIconRes() {
    }
}
