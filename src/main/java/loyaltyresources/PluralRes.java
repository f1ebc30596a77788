package loyaltyresources;

/**
 * Resource ids under the names that the code uses (plurals).
 */
public final class PluralRes {
    public static final int parentBonus = com.zennomex.R.plurals.parent_bonus;
    public static final int parentBonusWb = com.zennomex.R.plurals.parent_bonus_wb;
    public static final int trips = com.zennomex.R.plurals.trips;

    private PluralRes() {
    }
}
