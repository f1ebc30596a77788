package gallaren;

/**
 * Dimensions of the smart-address widget (GallaRenWidget) under the names its code uses.
 */
public final class Dimens {
    public static final int gallaRenPadding = com.zennomex.R.dimen.smart_address_widget_padding;
    public static final int gallaRenMaxWidth = com.zennomex.R.dimen.smart_address_widget_max_width;

    private Dimens() {
    }
}
