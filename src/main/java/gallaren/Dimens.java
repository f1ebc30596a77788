package gallaren;

/**
 * Dimensions of the smart-address widget (SmartAddressWidget) under the names its code uses.
 */
public final class Dimens {
    public static final int smartAddressPadding = com.zennomex.R.dimen.smart_address_widget_padding;
    public static final int smartAddressMaxWidth = com.zennomex.R.dimen.smart_address_widget_max_width;

    private Dimens() {
    }
}
