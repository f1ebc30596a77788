/*
 * Gives FeatureToggleStore typed read-only properties. Each property passes one
 * FeatureFlagRegistry toggle to the store's getValue and returns the result: Boolean for the
 * boolean toggles and SeasonalTheme for uiDecorationType. The getters hold no state and call
 * getValue on every read, so callers get whatever the store returns at that moment. Property names
 * do not always match the toggle names, for example devDrawRegions, isDarkModeAvailable and
 * isMenuBsEnabled. Some public toggles, such as appShortcutsEnabled, have no property here.
 */
package app.featureflags2

import city.config.SeasonalTheme
import app.feature.toggle.FeatureToggleStore

val FeatureToggleStore.devDrawRegions: Boolean
    get() = getValue(FeatureFlagRegistry.devDrawRegionsOnMap)

val FeatureToggleStore.uiDecorationType: SeasonalTheme
    get() = getValue(FeatureFlagRegistry.uiDecorationType)

/**
 * The property name swaps word order relative to the toggle useLiteDgisMap. Do not confuse it with
 * useLiteDgisStaticMap further down.
 */
val FeatureToggleStore.useDgisLiteMap: Boolean
    get() = getValue(FeatureFlagRegistry.useLiteDgisMap)

val FeatureToggleStore.useDgisMap: Boolean
    get() = getValue(FeatureFlagRegistry.useDgisMap)

val FeatureToggleStore.useDgisTextureRenderMode: Boolean
    get() = getValue(FeatureFlagRegistry.useDgisTextureRenderMode)

val FeatureToggleStore.useGoogleMap: Boolean
    get() = getValue(FeatureFlagRegistry.useGoogleMap)

val FeatureToggleStore.useLiteDgisStaticMap: Boolean
    get() = getValue(FeatureFlagRegistry.useLiteDgisStaticMap)

val FeatureToggleStore.isCallDriverAvailable: Boolean
    get() = getValue(FeatureFlagRegistry.callToDriverAvailable)

val FeatureToggleStore.isCurtainEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.curtain)

val FeatureToggleStore.isCurtainMarketplaceEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.marketplaceCurtain)

val FeatureToggleStore.isCurtainOptionsEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.optionsCurtain)

val FeatureToggleStore.isDarkModeAvailable: Boolean
    get() = getValue(FeatureFlagRegistry.darkMode)

val FeatureToggleStore.isDeliveryClubCrossPromoEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.deliveryClubCrossPromo)

val FeatureToggleStore.isDesignSystemDebugPanelEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.designSystemDebugPanel)

val FeatureToggleStore.isEmbeddedLocationManagerEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.embeddedLocationManagerEnabled)

val FeatureToggleStore.isInAppUpdatesEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.inAppUpdates)

val FeatureToggleStore.isMarketplaceHorizontalOrientation: Boolean
    get() = getValue(FeatureFlagRegistry.marketplaceHorizontalOrientation)

/**
 * Reads bottomsheetMenuEnabled, which defaults to false.
 */
val FeatureToggleStore.isMenuBsEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.bottomsheetMenuEnabled)

val FeatureToggleStore.isRatingV2AppOpenLiteEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.ratingV2AppOpenLiteEnabled)

val FeatureToggleStore.isRatingV2Enabled: Boolean
    get() = getValue(FeatureFlagRegistry.ratingV2)

val FeatureToggleStore.isRatingV2NewTagsEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.ratingV2NewTagsEnabled)

val FeatureToggleStore.isRatingV2OnWayEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.ratingV2OnWay)

val FeatureToggleStore.isRatingV2RateChangeOnWayEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.ratingV2RateChangeOnWayEnabled)

val FeatureToggleStore.isRatingV2TipsReasonsEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.ratingV2TipsReasonsEnabled)

/**
 * The getter itself reads neither the toggle's isAvailable nor its REMOTE mode. It only passes the
 * toggle to getValue.
 */
val FeatureToggleStore.isReferralEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.referralEnabled)

val FeatureToggleStore.isSendTripReportsEmailEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.sendTripReportEmailEnabled)

val FeatureToggleStore.isTipsEnabled: Boolean
    get() = getValue(FeatureFlagRegistry.tipsEnabled)

/**
 * Both visibility properties read toggles whose default is !BuildFlavor.isPartnerBuild(), fixed
 * when FeatureFlagRegistry initializes.
 */
val FeatureToggleStore.isUserAvatarVisible: Boolean
    get() = getValue(FeatureFlagRegistry.userAvatarVisible)

val FeatureToggleStore.isUserNameVisible: Boolean
    get() = getValue(FeatureFlagRegistry.userNameVisible)
