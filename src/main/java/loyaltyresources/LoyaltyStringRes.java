/*
 * Gives these string resource ids camel-case names, each equal to its generated R.string constant;
 * the class holds only static fields, and its private constructor prevents instances.
 */
package loyaltyresources;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class LoyaltyStringRes {
    public static final int childBonusFirstTrip = com.zennomex.R.string.child_bonus_first_trip;
    public static final int childBonusTrips = com.zennomex.R.string.child_bonus_trips;
    public static final int discountPercent = com.zennomex.R.string.discount_percent;
    public static final int referralCodeCopied = com.zennomex.R.string.referral_code_copied;
    public static final int referralText = com.zennomex.R.string.referral_text;

    private LoyaltyStringRes() {
    }
}
