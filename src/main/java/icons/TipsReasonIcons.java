/*
 * Holds the drawable ids of seven tip-reason icons, numbered 1 to 7, under constant names.
 */
package icons;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class TipsReasonIcons {
    /**
     * Nothing here maps a reason number to its icon. A caller that picks by number needs its own
     * mapping, and a new icon needs a new constant.
     */
    public static final int tipsReasonIcon1 = com.zennomex.R.drawable.tips_reason_icon1;
    public static final int tipsReasonIcon2 = com.zennomex.R.drawable.tips_reason_icon2;
    public static final int tipsReasonIcon3 = com.zennomex.R.drawable.tips_reason_icon3;
    public static final int tipsReasonIcon4 = com.zennomex.R.drawable.tips_reason_icon4;
    public static final int tipsReasonIcon5 = com.zennomex.R.drawable.tips_reason_icon5;
    public static final int tipsReasonIcon6 = com.zennomex.R.drawable.tips_reason_icon6;
    public static final int tipsReasonIcon7 = com.zennomex.R.drawable.tips_reason_icon7;

    private TipsReasonIcons() {
    }
}
