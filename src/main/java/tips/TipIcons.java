package tips;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class TipIcons {
    public static final int highTipIcon = com.zennomex.R.drawable.high_tip_icon;
    public static final int lowTipIcon = com.zennomex.R.drawable.low_tip_icon;
    public static final int mediumTipIcon = com.zennomex.R.drawable.medium_tip_icon;

    private TipIcons() {
    }
}
