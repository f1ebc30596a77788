/*
 * Gathers the drawable ids of tip icons and tip-reason icons for the rating screens under constant
 * names.
 */
package icons;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class RatingIcons {
    /**
     * The three TIP_ICON ids are numbered 1 to 3, but nothing here maps an index to them, so a
     * caller that picks one by number needs its own mapping.
     */
    public static final int TIP_ICON_1 = com.zennomex.R.drawable.tip_icon_1;
    public static final int TIP_ICON_2 = com.zennomex.R.drawable.tip_icon_2;
    public static final int TIP_ICON_3 = com.zennomex.R.drawable.tip_icon_3;
    /**
     * The reason icons are listed alphabetically, not from first to seventh.
     */
    public static final int fifthTipReason = com.zennomex.R.drawable.fifth_tip_reason;
    public static final int firstTipReason = com.zennomex.R.drawable.first_tip_reason;
    public static final int fourthTipReason = com.zennomex.R.drawable.fourth_tip_reason;
    public static final int secondTipReason = com.zennomex.R.drawable.second_tip_reason;
    public static final int seventhTipReason = com.zennomex.R.drawable.seventh_tip_reason;
    public static final int sixthTipReason = com.zennomex.R.drawable.sixth_tip_reason;
    public static final int thirdTipReason = com.zennomex.R.drawable.third_tip_reason;

    private RatingIcons() {
    }
}
