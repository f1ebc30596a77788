package loyaltyresources;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class DrawableRes {
    public static final int errorIcon = com.zennomex.R.drawable.error_icon;

    private DrawableRes() {
    }
}
