package gallaren;

/**
 * Theme attributes of the smart-address widget (SmartAddressWidget) under the names its code uses.
 */
public final class Attrs {
    public static final int iconBackground = com.zennomex.R.attr.cm_background_secondary;

    private Attrs() {
    }
}
