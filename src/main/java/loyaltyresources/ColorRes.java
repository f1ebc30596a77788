package loyaltyresources;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class ColorRes {
    public static final int gazpromTitle = com.zennomex.R.color.gazprom_title;
    public static final int primaryTitle = com.zennomex.R.color.primary_title;

    private ColorRes() {
    }
}
