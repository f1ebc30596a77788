/*
 * Aliases two generated styleable arrays and one attribute index for each. The int[] goes to
 * obtainStyledAttributes, and the int reads that attribute from the returned TypedArray.
 */
package app.tariffs.res;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class Styleables {
    public static final int[] addressWidgetStyleable = com.zennomex.R.styleable.AddressWidget;
    public static final int addressWidgetIconAttr = com.zennomex.R.styleable.AddressWidget_icon;
    public static final int[] cashbackViewStyleable = com.zennomex.R.styleable.CashbackView;
    public static final int cashbackViewStyleAttr = com.zennomex.R.styleable.CashbackView_cashbackLayout;

    private Styleables() {
    }
}
