/*
 * Declares each feature toggle once, as a typed object that pairs a FeatureFlag key with a default
 * value and a mode, LOCAL or REMOTE. Callers pass these objects to FeatureToggles.getValue, mostly
 * through the extension properties, and enabledFlags gathers a subset into one list filtered by
 * isSupportedOnSdk. Kotlin initializes the object's properties in declaration order, so
 * enabledFlags is built only after every toggle above it exists; a toggle declared below it would
 * still be null when the list is built. Private toggles can be reached from outside only where
 * enabledFlags includes them.
 */
package app.featureflags

import app.city.Occasion
import app.core3.FeatureFlags as AppConfig
import featuretoggle.BooleanToggle
import featuretoggle.EnumToggle
import featuretoggle.Toggle
import featuretoggle.ToggleMode

object FeatureFlags {

    /**
     * Short aliases keep the many declarations below compact; every toggle here uses one of these
     * two modes.
     */
    private val LOCAL = ToggleMode.LOCAL
    private val REMOTE = ToggleMode.REMOTE

    val inAppUpdates = BooleanToggle(FeatureFlag.IN_APP_UPDATES, defaultValue = true, mode = LOCAL)
    val darkMode = BooleanToggle(FeatureFlag.DARK_MODE, defaultValue = true, mode = LOCAL)
    private val deliveryTariffOnboarding = BooleanToggle(
        FeatureFlag.DELIVERY_TARIFF_ONBOARDING,
        defaultValue = true,
        mode = LOCAL
    )
    private val fastestTariffOnboarding = BooleanToggle(
        FeatureFlag.FASTEST_TARIFF_ONBOARDING,
        defaultValue = true,
        mode = LOCAL
    )
    val deliveryClubCrossPromo = BooleanToggle(
        FeatureFlag.DELIVERY_CLUB_CROSS_PROMO,
        defaultValue = true,
        mode = LOCAL
    )
    val designSystemDebugPanel = BooleanToggle(
        FeatureFlag.DESIGN_SYSTEM_DEBUG_PANEL,
        defaultValue = false,
        mode = LOCAL
    )
    val designSystemV2 = BooleanToggle(FeatureFlag.DESIGN_SYSTEM_V2, defaultValue = true, mode = LOCAL)
    /**
     * One of only two REMOTE toggles, along with isTipsEnabled; it starts off, while useDgisMap
     * starts on.
     */
    val useGoogleMap = BooleanToggle(FeatureFlag.USE_GOOGLE_MAP, defaultValue = false, mode = REMOTE)
    val useDgisMap = BooleanToggle(FeatureFlag.USE_DGIS_MAP, defaultValue = true, mode = LOCAL)
    val useLiteDgisMap = BooleanToggle(FeatureFlag.USE_LITE_DGIS_MAP, defaultValue = true, mode = LOCAL)
    val useLiteDgisStaticMap = BooleanToggle(FeatureFlag.USE_LITE_DGIS_STATIC_MAP, defaultValue = true, mode = LOCAL)
    val useDgisTextureRenderMode = BooleanToggle(
        FeatureFlag.USE_DGIS_TEXTURE_RENDER_MODE,
        defaultValue = false,
        mode = LOCAL
    )
    val ratingV2 = BooleanToggle(FeatureFlag.RATING_V2, defaultValue = true, mode = LOCAL)
    val ratingV2OnWay = BooleanToggle(FeatureFlag.RATING_V2_ON_WAY, defaultValue = true, mode = LOCAL)
    /**
     * Private but listed in enabledFlags, so callers reach it only through that list; the same
     * holds for the donation promo, pinEta and paidPickUp toggles.
     */
    private val ratingV2TipsFromHistoryEnabled = BooleanToggle(
        FeatureFlag.RATING_V2_TIPS_FROM_HISTORY_ENABLED,
        defaultValue = false,
        mode = LOCAL
    )
    val ratingV2TipsReasonsEnabled = BooleanToggle(
        FeatureFlag.RATING_V2_TIPS_REASONS_ENABLED,
        defaultValue = true,
        mode = LOCAL
    )
    val ratingV2NewTagsEnabled = BooleanToggle(
        FeatureFlag.RATING_V2_NEW_TAGS_ENABLED,
        defaultValue = false,
        mode = LOCAL
    )
    val ratingV2AppOpenLiteEnabled = BooleanToggle(
        FeatureFlag.RATING_V2_APP_OPEN_LITE_ENABLED,
        defaultValue = true,
        mode = LOCAL
    )
    val ratingV2RateChangeOnWayEnabled = BooleanToggle(
        FeatureFlag.RATING_V2_RATE_CHANGE_ON_WAY_ENABLED,
        defaultValue = true,
        mode = LOCAL
    )
    private val ratingV2DonationPromoEnabled = BooleanToggle(
        FeatureFlag.RATING_V2_DONATION_PROMO_ENABLED,
        defaultValue = true,
        mode = LOCAL
    )
    private val pinEta = BooleanToggle(FeatureFlag.PIN_ETA, defaultValue = true, mode = LOCAL)
    private val paidPickUp = BooleanToggle(FeatureFlag.PAID_PICK_UP, defaultValue = true, mode = LOCAL)
    val isAppShortcutsEnabled = BooleanToggle(FeatureFlag.IS_APP_SHORTCUTS_ENABLED, defaultValue = true, mode = LOCAL)
    val bottomsheetMenuEnabled = BooleanToggle(
        FeatureFlag.BOTTOMSHEET_MENU_ENABLED,
        defaultValue = false,
        mode = LOCAL
    )
    val curtain = BooleanToggle(FeatureFlag.CURTAIN, defaultValue = true, mode = LOCAL)
    val marketplaceCurtain = BooleanToggle(FeatureFlag.MARKETPLACE_CURTAIN, defaultValue = false, mode = LOCAL)
    private val deliveryCurtain = BooleanToggle(FeatureFlag.DELIVERY_CURTAIN, defaultValue = false, mode = LOCAL)
    val optionsCurtain = BooleanToggle(FeatureFlag.OPTIONS_CURTAIN, defaultValue = true, mode = LOCAL)
    private val addressesCurtain = BooleanToggle(FeatureFlag.ADDRESSES_CURTAIN, defaultValue = false, mode = LOCAL)
    val embeddedLocationManagerEnabled =
        BooleanToggle(FeatureFlag.EMBEDDED_LOCATION_MANAGER_ENABLED, defaultValue = false, mode = LOCAL)
    /**
     * Holds an Occasion rather than a Boolean; every Occasion entry is offered as a choice, and
     * Occasion.NO is the default. Adding an entry to Occasion adds it to the choices here without
     * further changes.
     */
    val uiDecorationType =
        EnumToggle(FeatureFlag.UI_DECORATION_TYPE, enumValues = Occasion.entries.toTypedArray(), default = Occasion.NO, mode = LOCAL)
    /**
     * The default is read from app.core3's FeatureFlags, imported as AppConfig because its name
     * clashes with this object; the value is taken once, when this object is first initialized.
     */
    val callToDriverAvailable =
        BooleanToggle(FeatureFlag.CALL_TO_DRIVER_AVAILABLE, defaultValue = AppConfig.isSupportEnabled, mode = LOCAL)
    /**
     * A new toggle that should appear in enabledFlags must also be added to that list by hand;
     * declaring it here is not enough.
     */
    val isTipsEnabled =
        BooleanToggle(FeatureFlag.IS_TIPS_ENABLED, defaultValue = true, mode = REMOTE)

    // Only the toggles from this list that report support are kept.
    val enabledFlags: List<Toggle<*>> = listOf(
        inAppUpdates,
        darkMode,
        designSystemV2,
        useGoogleMap,
        useDgisMap,
        useLiteDgisMap,
        useLiteDgisStaticMap,
        useDgisTextureRenderMode,
        ratingV2,
        ratingV2OnWay,
        ratingV2TipsFromHistoryEnabled,
        ratingV2TipsReasonsEnabled,
        ratingV2NewTagsEnabled,
        ratingV2AppOpenLiteEnabled,
        ratingV2RateChangeOnWayEnabled,
        ratingV2DonationPromoEnabled,
        pinEta,
        paidPickUp,
        embeddedLocationManagerEnabled,
        uiDecorationType,
        callToDriverAvailable,
        isTipsEnabled
    ).filter { it.isSupportedOnSdk() }.toList()
}
