/*
 * Aliases ten generated drawable ids under camelCase names. Each field holds the same int as the
 * R.drawable entry it names, so it can be passed anywhere a drawable resource id is expected.
 */
package app.resids;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class BubbleIconResources {
    public static final int backButtonIcon = com.zennomex.R.drawable.back_button_icon;
    public static final int backIcon = com.zennomex.R.drawable.back_icon;
    public static final int cashback = com.zennomex.R.drawable.cashback;
    public static final int citybonusesBubbleIcon = com.zennomex.R.drawable.citybonuses_bubble_icon;
    public static final int dashed = com.zennomex.R.drawable.dashed;
    public static final int discount = com.zennomex.R.drawable.discount;
    public static final int freightLegalInfo = com.zennomex.R.drawable.freight_legal_info;
    public static final int itemIcon = com.zennomex.R.drawable.item_icon;
    public static final int solid = com.zennomex.R.drawable.solid;
    public static final int toastIcon = com.zennomex.R.drawable.toast_icon;

    /**
     * Private constructor keeps this holder of constants from being instantiated.
     */
    private BubbleIconResources() {
    }
}
