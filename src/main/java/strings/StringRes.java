/*
 * Gathers string resource ids under local names, each holding the same id as the R.string entry it
 * names; where the names differ, the alias drops a prefix or changes case, e.g. home is
 * favorites_home.
 */
package strings;

import com.zennomex.R;

/**
 * String resource ids under the names that the tariff, payment, loyalty, rating and about screens
 * use.
 */
public final class StringRes {
    /**
     * No instances: the class only holds static ids.
     */
    private StringRes() {
    }

    /**
     * Favourite-address texts: each alias drops the favorites_ prefix of its resource, so
     * add_home_address reads R.string.favorites_add_home_address.
     */
    public static final int add_home_address = R.string.favorites_add_home_address;
    public static final int add_job_address = R.string.favorites_add_job_address;
    public static final int add_other_address = R.string.favorites_add_other_address;
    public static final int home = R.string.favorites_home;
    public static final int work = R.string.favorites_work;
    public static final int done = R.string.favorites_done;

    /**
     * Tariff and cashback texts: some aliases drop the tariff_ prefix, as not_available is
     * tariff_not_available, while others such as tariffs_price keep the resource name.
     */
    public static final int PRICE_FROM = R.string.tariff_price_from;
    public static final int PRICE_FIXED = R.string.tariff_price_fixed;
    public static final int tariffs_price = R.string.tariffs_price;
    public static final int tariffs_max_price = R.string.tariffs_max_price;
    public static final int not_available = R.string.tariff_not_available;
    public static final int high_demand_title = R.string.tariff_high_demand_title;
    /**
     * The demand descriptions have no tariff_ prefix in their resource names, unlike their titles.
     */
    public static final int high_demand_description = R.string.high_demand_description;
    public static final int low_demand_title = R.string.tariff_low_demand_title;
    public static final int low_demand_description = R.string.low_demand_description;
    public static final int cashback_percent = R.string.tariff_cashback_percent;
    public static final int extra_cashback_percent = R.string.extra_cashback_percent;
    public static final int cashback_description = R.string.cashback_description;
    public static final int cashback_up_to_description = R.string.cashback_up_to_description;
    public static final int spasibo_description = R.string.spasibo_description;
    public static final int spasibo_up_to_description = R.string.spasibo_up_to_description;
    public static final int sber_spasibo_value = R.string.sber_spasibo_value;
    public static final int sber_spasibo_plus_value = R.string.sber_spasibo_plus_value;

    /**
     * Payment-type names and payment screen errors, all under their own resource names.
     */
    public static final int payment_type_card = R.string.payment_type_card;
    public static final int payment_type_business_card = R.string.payment_type_business_card;
    public static final int payment_type_sber_pay = R.string.payment_type_sber_pay;
    public static final int payment_type_sber_pay_subtitle = R.string.payment_type_sber_pay_subtitle;
    public static final int payment_type_wb_pay = R.string.payment_type_wb_pay;
    public static final int payment_app_not_found = R.string.payment_app_not_found;
    public static final int add_card_error = R.string.add_card_error;
    public static final int load_error_title = R.string.load_error_title;
    public static final int load_error_message = R.string.load_error_message;
    public static final int rooted_device_error_title = R.string.rooted_device_error_title;
    public static final int rooted_device_error_message = R.string.rooted_device_error_message;
    /**
     * Upper-case aliases for the business form errors; each drops the business_ prefix of its
     * resource.
     */
    public static final int INN_EMPTY_ERROR = R.string.business_inn_empty_error;
    public static final int CORRESPONDENT_ACCOUNT_EMPTY_ERROR = R.string.business_correspondent_account_empty_error;
    public static final int ORGANIZATION_NAME_EMPTY_ERROR = R.string.business_organization_name_empty_error;
    public static final int SECRET_WORD_INCORRECT = R.string.business_secret_word_incorrect;
    public static final int SERVER_ERROR = R.string.server_error;
    /**
     * Camel-case aliases for sber_spasibo_ resources, e.g. defaultError is
     * sber_spasibo_default_error, so a search for the alias will not find the resource name.
     */
    public static final int dataChangedText = R.string.sber_spasibo_data_changed;
    public static final int dataUnchangedText = R.string.sber_spasibo_data_unchanged;
    public static final int defaultError = R.string.sber_spasibo_default_error;

    /**
     * Loyalty texts: each alias is the resource name without loyalty_, in camel case, so
     * cashbackUpToPercent is loyalty_cashback_up_to_percent.
     */
    public static final int cashbackUpToPercent = R.string.loyalty_cashback_up_to_percent;
    public static final int cashbackDescription = R.string.loyalty_cashback_description;
    /**
     * The Wb variants are separate resources beside their base texts, not formats of them.
     */
    public static final int cashbackDescriptionWb = R.string.loyalty_cashback_description_wb;
    public static final int cashbackSectionTitle = R.string.loyalty_cashback_section_title;
    public static final int discountSectionTitle = R.string.loyalty_discount_section_title;
    public static final int discountSectionTitleWb = R.string.loyalty_discount_section_title_wb;
    public static final int discountDescription = R.string.loyalty_discount_description;
    public static final int gazpromCashbackDescription = R.string.loyalty_gazprom_cashback_description;
    public static final int gazpromCashbackDisabled = R.string.loyalty_gazprom_cashback_disabled;
    public static final int privilegesTitle = R.string.loyalty_privileges_title;
    public static final int privilegesDisabledDescription = R.string.loyalty_privileges_disabled_description;
    public static final int cashbackPromoTitle = R.string.loyalty_cashback_promo_title;
    public static final int cashbackPromoMessage = R.string.loyalty_cashback_promo_message;
    public static final int cashbackPromoRejected = R.string.loyalty_cashback_promo_rejected;
    /**
     * These two resource names have no loyalty_ prefix.
     */
    public static final int partialPaymentLoading = R.string.partial_payment_loading;
    public static final int partialPaymentError = R.string.partial_payment_error;

    /**
     * TIPS_ERROR_TITLE and TIPS_ERROR_SUBTITLE are the upper-case forms of their resource names;
     * rate_star_title keeps its name.
     */
    public static final int TIPS_ERROR_TITLE = R.string.tips_error_title;
    public static final int TIPS_ERROR_SUBTITLE = R.string.tips_error_subtitle;
    public static final int rate_star_title = R.string.rate_star_title;

    /**
     * About screen and web page texts, all under their resource names.
     */
    public static final int about_text = R.string.about_text;
    public static final int about_send_feedback = R.string.about_send_feedback;
    /**
     * webview_page_load_error and error_page_load are two distinct resources.
     */
    public static final int webview_page_load_error = R.string.webview_page_load_error;
    public static final int error_page_load = R.string.error_page_load;
    public static final int error_offline = R.string.error_offline;
}
