/*
 * Lists the feature switches the app knows, pairing each constant with the string key it exposes
 * through the ToggleKey interface. A constant does nothing on its own: FeatureFlags wraps it in a
 * typed toggle with a default and a mode. The key string, not the constant name, is what ToggleKey
 * exposes, so renaming a constant leaves the key unchanged, while editing a key string changes
 * which value the toggle reads.
 */
package app.featureflags

import featuretoggle.ToggleKey

enum class FeatureFlag(override val key: String) : ToggleKey {

    IN_APP_UPDATES("key_in_app_updates"),
    DARK_MODE("key_dark_mode"),
    DELIVERY_TARIFF_ONBOARDING("key_delivery_tariff_onboarding"),
    FASTEST_TARIFF_ONBOARDING("key_fastest_tariff_onboarding"),
    DELIVERY_CLUB_CROSS_PROMO("key_delivery_club_cross_promo"),
    DESIGN_SYSTEM_DEBUG_PANEL("key_design_system_debug_panel"),
    DESIGN_SYSTEM_V2("key_design_system_v2"),
    USE_GOOGLE_MAP("key_use_google_map"),
    USE_DGIS_MAP("key_use_dgis_map"),
    USE_LITE_DGIS_MAP("key_use_lite_dgis_map"),
    USE_LITE_DGIS_STATIC_MAP("key_use_lite_dgis_static_map"),
    USE_DGIS_TEXTURE_RENDER_MODE("key_use_dgis_texture_render_mode"),
    RATING_V2("key_rating_v2"),
    RATING_V2_ON_WAY("key_rating_v2_on_way"),
    RATING_V2_TIPS_FROM_HISTORY_ENABLED("key_rating_v2_tips_from_history_enabled"),
    RATING_V2_TIPS_REASONS_ENABLED("key_rating_v2_tips_reasons_enabled"),
    RATING_V2_NEW_TAGS_ENABLED("key_rating_v2_new_tags_enabled"),
    RATING_V2_APP_OPEN_LITE_ENABLED("key_rating_v2_app_open_lite_enabled"),
    RATING_V2_RATE_CHANGE_ON_WAY_ENABLED("key_rating_v2_rate_change_on_way_enabled"),
    RATING_V2_DONATION_PROMO_ENABLED("key_rating_v2_donation_promo_enabled"),
    PIN_ETA("key_pin_eta"),
    PAID_PICK_UP("key_paid_pick_up"),
    /**
     * Unlike most keys here, this key and the last four carry no key_ prefix; each key is used
     * exactly as written.
     */
    IS_APP_SHORTCUTS_ENABLED("is_app_shortcuts_enabled"),
    BOTTOMSHEET_MENU_ENABLED("key_bottomsheet_menu_enabled"),
    CURTAIN("key_curtain"),
    MARKETPLACE_CURTAIN("key_marketplace_curtain"),
    DELIVERY_CURTAIN("key_delivery_curtain"),
    OPTIONS_CURTAIN("key_options_curtain"),
    ADDRESSES_CURTAIN("key_addresses_curtain"),
    EMBEDDED_LOCATION_MANAGER_ENABLED("is_embedded_location_manager_enabled"),
    UI_DECORATION_TYPE("ui_decoration_type"),
    CALL_TO_DRIVER_AVAILABLE("call_to_driver_available"),
    IS_TIPS_ENABLED("tips_enabled")
}
