/*
 * Forwards string resource ids from R under the names that the text-building code uses. Each id is
 * resolved to text through Resources at run time, so the text shown follows the device locale. The
 * ids fall into groups: address and card messages, tip reasons, rating and tips titles, order
 * finish texts, and a grid of days and parts of the day.
 */
package res;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int addingCard = com.zennomex.R.string.adding_card;
    public static final int addingCardProgress = com.zennomex.R.string.adding_card_progress;
    public static final int addressEmptyError = com.zennomex.R.string.address_empty_error;
    /**
     * The day_after_tomorrow, today and tomorrow strings form a three-by-four grid of three days
     * and four parts of the day. All twelve combinations have an entry, so picking one takes both
     * a day and a part of the day.
     */
    public static final int day_after_tomorrow_afternoon = com.zennomex.R.string.day_after_tomorrow_afternoon;
    public static final int day_after_tomorrow_evening = com.zennomex.R.string.day_after_tomorrow_evening;
    public static final int day_after_tomorrow_morning = com.zennomex.R.string.day_after_tomorrow_morning;
    public static final int day_after_tomorrow_night = com.zennomex.R.string.day_after_tomorrow_night;
    /**
     * The tip reasons run from first to seventh, and all seven ordinals are present. They are
     * listed alphabetically, not in their ordinal order.
     */
    public static final int fifthTipReason = com.zennomex.R.string.fifth_tip_reason;
    public static final int firstTipReason = com.zennomex.R.string.first_tip_reason;
    public static final int fourthTipReason = com.zennomex.R.string.fourth_tip_reason;
    public static final int order_finish = com.zennomex.R.string.order_finish;
    public static final int order_finish_for_client = com.zennomex.R.string.order_finish_for_client;
    public static final int ratingTitle = com.zennomex.R.string.rating_title;
    /**
     * The removeAddress strings supply a removal dialog: its title, description, confirm and
     * cancel labels, and an error text.
     */
    public static final int removeAddressCancel = com.zennomex.R.string.remove_address_cancel;
    public static final int removeAddressConfirm = com.zennomex.R.string.remove_address_confirm;
    public static final int removeAddressDescription = com.zennomex.R.string.remove_address_description;
    public static final int removeAddressError = com.zennomex.R.string.remove_address_error;
    public static final int removeAddressTitle = com.zennomex.R.string.remove_address_title;
    public static final int saveAddressError = com.zennomex.R.string.save_address_error;
    public static final int secondTipReason = com.zennomex.R.string.second_tip_reason;
    public static final int seventhTipReason = com.zennomex.R.string.seventh_tip_reason;
    public static final int sixthTipReason = com.zennomex.R.string.sixth_tip_reason;
    public static final int thirdTipReason = com.zennomex.R.string.third_tip_reason;
    public static final int tipsTitle = com.zennomex.R.string.tips_title;
    public static final int today_afternoon = com.zennomex.R.string.today_afternoon;
    public static final int today_evening = com.zennomex.R.string.today_evening;
    public static final int today_morning = com.zennomex.R.string.today_morning;
    public static final int today_night = com.zennomex.R.string.today_night;
    public static final int tomorrow_afternoon = com.zennomex.R.string.tomorrow_afternoon;
    public static final int tomorrow_evening = com.zennomex.R.string.tomorrow_evening;
    public static final int tomorrow_morning = com.zennomex.R.string.tomorrow_morning;
    public static final int tomorrow_night = com.zennomex.R.string.tomorrow_night;

    private StringRes() {
    }
}
