package app.core2;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class StyleableIds {
    public static final int[] driverSearchAnimViewAttrs = com.zennomex.R.styleable.BrateNorAnimViewAttrs;
    public static final int[] selectAddressButtonWidget = com.zennomex.R.styleable.SelectAddressButtonWidget;
    public static final int[] settingSwitchWidget = com.zennomex.R.styleable.SettingSwitchWidget;

    private StyleableIds() {
    }
}
