/*
 * Declares one toggle per FeatureFlag key, each joining that key with a default value, a
 * ToggleMode and, for some, restartTheApp or isAvailable. Other code reads these fields through
 * the FeatureToggleStore extension properties in FeatureFlags.kt, which hand a toggle to getValue.
 * filteredFlags gathers a subset of the toggles and keeps those whose isSdkSupported() is true.
 * Because this is an object, every field is built once, in declaration order, on first access to
 * FeatureFlagRegistry, including the defaults computed from BuildFlavor. filteredFlags is declared
 * last, so all the toggles it names already exist when it is built.
 */
package app.featureflags2

import city.config.SeasonalTheme
import app.core.resources.BuildFlavor
import app.feature.toggle.BooleanFeatureToggle
import app.feature.toggle.EnumFeatureToggle
import app.feature.toggle.FeatureToggle
import app.feature.toggle.ToggleMode

/**
 * Private toggles such as designSystemV2, pinEta and paidPickUp have no accessor in
 * FeatureFlags.kt. They reach other code only as entries of filteredFlags.
 */
object FeatureFlagRegistry {

    /**
     * All arguments are passed by name, so their order does not matter. useGoogleMap and the
     * curtain toggles list mode before defaultValue with the same effect.
     */
    val inAppUpdates: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.IN_APP_UPDATES,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )
    val darkMode: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.DARK_MODE,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )
    private val deliveryTariffOnboarding: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.DELIVERY_TARIFF_ONBOARDING,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )
    private val fastestTariffOnboarding: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.FASTEST_TARIFF_ONBOARDING,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )
    val deliveryClubCrossPromo: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.DELIVERY_CLUB_CROSS_PROMO,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )

    val designSystemDebugPanel: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.DESIGN_SYSTEM_DEBUG_PANEL,
        defaultValue = false,
        mode = ToggleMode.LOCAL
    )
    private val designSystemV2: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.DESIGN_SYSTEM_V2,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )

    /**
     * This is one of exactly three REMOTE toggles, with tipsEnabled and referralEnabled. Every
     * other map toggle here is LOCAL, and all of those except useDgisTextureRenderMode default to
     * true.
     */
    val useGoogleMap: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.USE_GOOGLE_MAP,
        mode = ToggleMode.REMOTE,
        defaultValue = false,
    )
    val useDgisMap: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.USE_DGIS_MAP,
        defaultValue = true,
        mode = ToggleMode.LOCAL,
    )
    val useLiteDgisMap: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.USE_LITE_DGIS_MAP,
        defaultValue = true,
        mode = ToggleMode.LOCAL,
    )
    val useLiteDgisStaticMap: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.USE_LITE_DGIS_STATIC_MAP,
        defaultValue = true,
        mode = ToggleMode.LOCAL,
    )
    val useDgisTextureRenderMode: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.USE_DGIS_TEXTURE_RENDER_MODE,
        defaultValue = false,
        mode = ToggleMode.LOCAL,
    )

    val ratingV2: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.RATING_V2,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )
    val ratingV2OnWay: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.RATING_V2_ON_WAY,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )
    private val ratingV2TipsFromHistoryEnabled: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.RATING_V2_TIPS_FROM_HISTORY_ENABLED,
        defaultValue = false,
        mode = ToggleMode.LOCAL
    )
    val ratingV2TipsReasonsEnabled: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.RATING_V2_TIPS_REASONS_ENABLED,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )
    val ratingV2NewTagsEnabled: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.RATING_V2_NEW_TAGS_ENABLED,
        defaultValue = false,
        mode = ToggleMode.LOCAL
    )
    val ratingV2AppOpenLiteEnabled: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.RATING_V2_APP_OPEN_LITE_ENABLED,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )
    val ratingV2RateChangeOnWayEnabled: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.RATING_V2_RATE_CHANGE_ON_WAY_ENABLED,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )
    private val ratingV2DonationPromoEnabled: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.RATING_V2_DONATION_PROMO_ENABLED,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )

    private val pinEta: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.PIN_ETA,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )

    private val paidPickUp: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.PAID_PICK_UP,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )

    val appShortcutsEnabled: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.IS_APP_SHORTCUTS_ENABLED,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )

    val bottomsheetMenuEnabled: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.BOTTOMSHEET_MENU_ENABLED,
        defaultValue = false,
        mode = ToggleMode.LOCAL
    )

    val curtain: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.CURTAIN,
        defaultValue = true,
        mode = ToggleMode.LOCAL
    )
    val marketplaceCurtain: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.MARKETPLACE_CURTAIN,
        mode = ToggleMode.LOCAL,
        defaultValue = false,
    )
    /**
     * This is one of five toggles that pass restartTheApp = true, along with
     * embeddedLocationManagerEnabled, uiDecorationType, referralEnabled and devDrawRegionsOnMap.
     * The rest leave that parameter at the constructor's default.
     */
    val marketplaceHorizontalOrientation: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.MARKETPLACE_HORIZONTAL_ORIENTATION,
        mode = ToggleMode.LOCAL,
        defaultValue = false,
        restartTheApp = true
    )
    private val deliveryCurtain: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.DELIVERY_CURTAIN,
        mode = ToggleMode.LOCAL,
        defaultValue = false,
    )
    val optionsCurtain: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.OPTIONS_CURTAIN,
        mode = ToggleMode.LOCAL,
        defaultValue = true,
    )
    private val addressesCurtain: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.ADDRESSES_CURTAIN,
        mode = ToggleMode.LOCAL,
        defaultValue = false,
    )

    val embeddedLocationManagerEnabled: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.EMBEDDED_LOCATION_MANAGER_ENABLED,
        mode = ToggleMode.LOCAL,
        defaultValue = false,
        restartTheApp = true
    )

    /**
     * SeasonalTheme.values() supplies every constant of the enum, so the default SeasonalTheme.NO
     * is always among the allowed values. The array is created once, here, when the object
     * initializes.
     */
    val uiDecorationType: EnumFeatureToggle<SeasonalTheme> = EnumFeatureToggle<SeasonalTheme>(
        key = FeatureFlag.UI_DECORATION_TYPE,
        enumValues = SeasonalTheme.values(),
        default = SeasonalTheme.NO,
        mode = ToggleMode.LOCAL,
        restartTheApp = true,
    )

    /**
     * The default comes from BuildFlavor.isAnalyticsEnabled(), evaluated once at object
     * initialization. Later results of that call do not change this toggle's default.
     */
    val callToDriverAvailable: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.CALL_TO_DRIVER_AVAILABLE,
        defaultValue = BuildFlavor.isAnalyticsEnabled(),
        mode = ToggleMode.LOCAL
    )

    val tipsEnabled: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.IS_TIPS_ENABLED,
        mode = ToggleMode.REMOTE,
        defaultValue = true,
    )

    /**
     * This is the only toggle that sets isAvailable, and it takes that value from
     * BuildFlavor.isPartnerBuild(). The toggle is still listed in filteredFlags either way.
     */
    val referralEnabled: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.REFERRAL_ENABLED,
        mode = ToggleMode.REMOTE,
        defaultValue = false,
        restartTheApp = true,
        isAvailable = BuildFlavor.isPartnerBuild()
    )

    /**
     * userAvatarVisible, userNameVisible and sendTripReportEmailEnabled share the default
     * !BuildFlavor.isPartnerBuild(). If that call returns true, all three default to false, while
     * referralEnabled above becomes available.
     */
    val userAvatarVisible: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.USER_AVATAR_VISIBLE,
        defaultValue = !BuildFlavor.isPartnerBuild(),
        mode = ToggleMode.LOCAL,
    )

    val userNameVisible: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.USER_NAME_VISIBLE,
        defaultValue = !BuildFlavor.isPartnerBuild(),
        mode = ToggleMode.LOCAL,
    )

    val sendTripReportEmailEnabled: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.SEND_TRIP_REPORT_EMAIL_ENABLED,
        defaultValue = !BuildFlavor.isPartnerBuild(),
        mode = ToggleMode.LOCAL,
    )

    val devDrawRegionsOnMap: BooleanFeatureToggle = BooleanFeatureToggle(
        key = FeatureFlag.DEV_DRAW_REGIONS_ON_MAP,
        defaultValue = false,
        mode = ToggleMode.LOCAL,
        restartTheApp = true
    )


    /**
     * Names 25 of the 39 toggles and drops any whose isSdkSupported() returns false. filter keeps
     * the written order, so if every toggle is supported the result starts with inAppUpdates and
     * ends with devDrawRegionsOnMap. A new toggle shows up here only if it is added to this list
     * by hand.
     */
    val filteredFlags: List<FeatureToggle<out Any>> = listOf(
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
        tipsEnabled,
        referralEnabled,
        marketplaceHorizontalOrientation,
        devDrawRegionsOnMap,
    ).filter { it.isSdkSupported() }.toList()

}
