/*
 * Aliases fifteen generated drawable ids, icons for payment methods and payment-system brands,
 * under camelCase names. Each field holds the same int as the R.drawable entry it names.
 */
package app.resources2;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class PaymentIcons {
    public static final int businessCard = com.zennomex.R.drawable.business_card;
    /**
     * card, cardDefault and cardInCar are three separate resources, and the choice among them is
     * left to the caller.
     */
    public static final int card = com.zennomex.R.drawable.card;
    public static final int cardDefault = com.zennomex.R.drawable.card_default;
    public static final int cardInCar = com.zennomex.R.drawable.card_in_car;
    public static final int cash = com.zennomex.R.drawable.cash;
    public static final int familyScore = com.zennomex.R.drawable.family_score;
    public static final int googlePay = com.zennomex.R.drawable.google_pay;
    public static final int insurance = com.zennomex.R.drawable.insurance;
    public static final int kaspi = com.zennomex.R.drawable.kaspi;
    public static final int maestro = com.zennomex.R.drawable.maestro;
    public static final int masterCard = com.zennomex.R.drawable.master_card;
    public static final int mir = com.zennomex.R.drawable.mir;
    public static final int noPayment = com.zennomex.R.drawable.no_payment;
    public static final int qrCode = com.zennomex.R.drawable.qr_code;
    public static final int visa = com.zennomex.R.drawable.visa;

    /**
     * Private constructor: constants only.
     */
    private PaymentIcons() {
    }
}
