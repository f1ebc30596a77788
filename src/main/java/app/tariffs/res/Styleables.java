package app.tariffs.res;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class Styleables {
    public static final int[] addressWidgetStyleable = com.zennomex.R.styleable.AddressWidget;
    public static final int addressWidgetIconAttr = com.zennomex.R.styleable.AddressWidget_icon;

    private Styleables() {
    }
}
