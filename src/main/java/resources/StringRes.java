/*
 * Forwards string resource ids from R for several screens: about, payment methods, partial
 * payment, business card removal, feature texts, and date and duration labels. Each value is an id
 * only; the text comes from Resources at run time in the current locale.
 */
package resources;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int about_version = com.zennomex.R.string.about_version;
    public static final int add_payment_button_title = com.zennomex.R.string.add_payment_button_title;
    /**
     * The title and text strings come in pairs for six features: animals, delivery, fastest,
     * for_friends, loyalty_program and one_to_many. Each feature has one heading and one body
     * string.
     */
    public static final int animals_text = com.zennomex.R.string.animals_text;
    public static final int animals_title = com.zennomex.R.string.animals_title;
    /**
     * dateToday, dateTomorrow and dateOtherDay give three cases for a date label, and
     * relativeToday and relativeTomorrow give two more. These are distinct ids and cannot stand in
     * for each other.
     */
    public static final int dateOtherDay = com.zennomex.R.string.date_other_day;
    public static final int dateToday = com.zennomex.R.string.date_today;
    public static final int dateTomorrow = com.zennomex.R.string.date_tomorrow;
    public static final int delivery_text = com.zennomex.R.string.delivery_text;
    public static final int delivery_title = com.zennomex.R.string.delivery_title;
    /**
     * durationDays, durationHours and durationMinutes are plain strings. The plurals for counts
     * with the same units are kept in resources.PluralRes as days, hours and minutes.
     */
    public static final int durationDays = com.zennomex.R.string.duration_days;
    public static final int durationHours = com.zennomex.R.string.duration_hours;
    public static final int durationMinutes = com.zennomex.R.string.duration_minutes;
    public static final int edit_payments_title = com.zennomex.R.string.edit_payments_title;
    public static final int fastest_text = com.zennomex.R.string.fastest_text;
    public static final int fastest_title = com.zennomex.R.string.fastest_title;
    public static final int for_friends_text = com.zennomex.R.string.for_friends_text;
    public static final int for_friends_title = com.zennomex.R.string.for_friends_title;
    public static final int loyalty_program_text = com.zennomex.R.string.loyalty_program_text;
    public static final int loyalty_program_title = com.zennomex.R.string.loyalty_program_title;
    public static final int one_to_many_text = com.zennomex.R.string.one_to_many_text;
    public static final int one_to_many_title = com.zennomex.R.string.one_to_many_title;
    /**
     * The four partial_payment strings cover the available, unavailable, no-balance and info
     * texts, so each case shown has its own id.
     */
    public static final int partial_payment_available = com.zennomex.R.string.partial_payment_available;
    public static final int partial_payment_info = com.zennomex.R.string.partial_payment_info;
    public static final int partial_payment_no_balance = com.zennomex.R.string.partial_payment_no_balance;
    public static final int partial_payment_unavailable = com.zennomex.R.string.partial_payment_unavailable;
    public static final int payments_loading_error = com.zennomex.R.string.payments_loading_error;
    public static final int payments_title = com.zennomex.R.string.payments_title;
    public static final int relativeToday = com.zennomex.R.string.relative_today;
    public static final int relativeTomorrow = com.zennomex.R.string.relative_tomorrow;
    /**
     * The remove_business_card strings supply a confirmation dialog: its title, description, and
     * positive and negative labels.
     */
    public static final int remove_business_card_description = com.zennomex.R.string.remove_business_card_description;
    public static final int remove_business_card_negative = com.zennomex.R.string.remove_business_card_negative;
    public static final int remove_business_card_positive = com.zennomex.R.string.remove_business_card_positive;
    public static final int remove_business_card_title = com.zennomex.R.string.remove_business_card_title;
    public static final int retry = com.zennomex.R.string.retry;

    private StringRes() {
    }
}
