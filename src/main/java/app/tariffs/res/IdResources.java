/*
 * Aliases sixteen generated view ids for the address, cashback, order options and order payment
 * widgets. Each field holds the same int as the R.id entry it names, so findViewById on an
 * inflated layout finds the matching view.
 */
package app.tariffs.res;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class IdResources {
    /**
     * Layouts whose names share these prefixes are aliased in LayoutResources.
     */
    public static final int addressIcon = com.zennomex.R.id.address_icon;
    public static final int addressLabel = com.zennomex.R.id.address_label;
    public static final int cashbackBackground = com.zennomex.R.id.cashback_background;
    public static final int cashbackIcon = com.zennomex.R.id.cashback_icon;
    public static final int cashbackValue = com.zennomex.R.id.cashback_value;
    public static final int orderOptionsContainer = com.zennomex.R.id.order_options_container;
    public static final int orderOptionsCount = com.zennomex.R.id.order_options_count;
    public static final int orderOptionsIcon = com.zennomex.R.id.order_options_icon;
    public static final int orderOptionsTitle = com.zennomex.R.id.order_options_title;
    /**
     * The bubble, its container and its icon have three ids, so the bubble view, its parent and
     * its icon are each found separately.
     */
    public static final int orderPaymentBubble = com.zennomex.R.id.order_payment_bubble;
    public static final int orderPaymentBubbleContainer = com.zennomex.R.id.order_payment_bubble_container;
    public static final int orderPaymentBubbleIcon = com.zennomex.R.id.order_payment_bubble_icon;
    public static final int orderPaymentContainer = com.zennomex.R.id.order_payment_container;
    public static final int orderPaymentIcon = com.zennomex.R.id.order_payment_icon;
    public static final int orderPaymentLabel = com.zennomex.R.id.order_payment_label;
    public static final int orderPaymentSubtitle = com.zennomex.R.id.order_payment_subtitle;

    private IdResources() {
    }
}
