/*
 * Lists reasons the main screen's apply button can be shown gray. Each reason carries a fixed
 * analytics string that is private, so only code inside the enum can read it.
 */
package app.mainscreen2

/**
 * Ordinals and values() follow declaration order, so inserting a constant mid-list shifts the
 * ordinals of every later one.
 */
enum class ApplyButtonGrayReason(private val analyticsValue: String) {
    SERVICE_UNAVAILABLE("main_screen_apply_btn_gray_reason_service_unavailable"),
    GET_PRICE_NO_CARS("main_screen_apply_btn_gray_reason_get_price_no_cars"),
    EMPTY_SUPPORTED_TARIFF_GROUPS("main_screen_apply_btn_gray_reason_empty_supported_tariff_groups"),
    NOT_ENOUGH_SELECTED_TARIFFS_IN_FASTEST("main_screen_apply_btn_gray_reason_not_enough_selected_tariffs_in_fastest"),
    UNSUPPORTED_OPTIONS_FOR_FASTEST("main_screen_apply_btn_gray_reason_unsupported_options_for_fastest"),
    NO_TARIFF_PRICE("main_screen_apply_btn_gray_reason_no_tariff_price"),
    TAXIMTER_BY_A_UNAVAILABLE("main_screen_apply_btn_gray_reason_taximter_by_a_unavailable"),
    PROMO_ERROR("main_screen_apply_btn_gray_reason_promo_error"),
    WAY_POINTS_UNAVAILABLE("main_screen_apply_btn_gray_way_points_unavailable"),

    NO_PAYMENT_SELECTED("main_screen_apply_btn_gray_no_payment_selected"),
    MUST_SELECT_PICK_UP_ADDRESS("main_screen_apply_btn_gray_must_select_pick_up_address"),
    MUST_SELECT_DROP_OFF_ADDRESS("main_screen_apply_btn_gray_must_select_drop_off_address"),
}
