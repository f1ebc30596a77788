/*
 * Adds read-only properties to FeatureToggles so callers can read a flag's current value without
 * naming the toggle object. Each getter forwards to getValue with one toggle from the FeatureFlags
 * object in this package. The property type follows the toggle: a BooleanToggle gives a Boolean,
 * and the EnumToggle for decoration gives an Occasion. Every read calls getValue again, so the
 * result reflects whatever the FeatureToggles instance returns at that moment.
 */
package app.featureflags

import app.city.Occasion
import featuretoggle.FeatureToggles

/**
 * Reads callToDriverAvailable, whose default comes from the support setting in the app config
 * rather than a fixed constant.
 */
val FeatureToggles.isCallDriverAvailable: Boolean get() = getValue(FeatureFlags.callToDriverAvailable)

val FeatureToggles.useDgisMap: Boolean get() = getValue(FeatureFlags.useDgisMap)

val FeatureToggles.isRatingV2Enabled: Boolean get() = getValue(FeatureFlags.ratingV2)

val FeatureToggles.isRatingV2OnWayEnabled: Boolean get() = getValue(FeatureFlags.ratingV2OnWay)

val FeatureToggles.isCurtainEnabled: Boolean get() = getValue(FeatureFlags.curtain)

val FeatureToggles.useDgisLiteMap: Boolean get() = getValue(FeatureFlags.useLiteDgisMap)

val FeatureToggles.useDgisTextureRenderMode: Boolean get() = getValue(FeatureFlags.useDgisTextureRenderMode)

val FeatureToggles.isRatingV2TipsReasonsEnabled: Boolean get() = getValue(FeatureFlags.ratingV2TipsReasonsEnabled)

val FeatureToggles.isRatingV2NewTagsEnabled: Boolean get() = getValue(FeatureFlags.ratingV2NewTagsEnabled)

val FeatureToggles.isRatingV2AppOpenLiteEnabled: Boolean get() = getValue(FeatureFlags.ratingV2AppOpenLiteEnabled)

val FeatureToggles.useLiteDgisStaticMap: Boolean get() = getValue(FeatureFlags.useLiteDgisStaticMap)

val FeatureToggles.useGoogleMap: Boolean get() = getValue(FeatureFlags.useGoogleMap)

val FeatureToggles.isRatingV2RateChangeOnWayEnabled: Boolean get() = getValue(FeatureFlags.ratingV2RateChangeOnWayEnabled)

val FeatureToggles.isTipsEnabled: Boolean get() = getValue(FeatureFlags.isTipsEnabled)

val FeatureToggles.isDeliveryClubCrossPromoEnabled: Boolean get() = getValue(FeatureFlags.deliveryClubCrossPromo)

/**
 * Backed by bottomsheetMenuEnabled; property names here don't always match toggle names, so check
 * the toggle before changing one.
 */
val FeatureToggles.isMenuBsEnabled: Boolean get() = getValue(FeatureFlags.bottomsheetMenuEnabled)

val FeatureToggles.isCurtainMarketplaceEnabled: Boolean get() = getValue(FeatureFlags.marketplaceCurtain)

val FeatureToggles.isCurtainOptionsEnabled: Boolean get() = getValue(FeatureFlags.optionsCurtain)

val FeatureToggles.isInAppUpdatesEnabled: Boolean get() = getValue(FeatureFlags.inAppUpdates)

val FeatureToggles.isEmbeddedLocationManagerEnabled: Boolean get() = getValue(FeatureFlags.embeddedLocationManagerEnabled)

val FeatureToggles.uiDecorationType: Occasion get() = getValue(FeatureFlags.uiDecorationType)

val FeatureToggles.isDarkModeAvailable: Boolean get() = getValue(FeatureFlags.darkMode)

val FeatureToggles.isDesignSystemV2Enabled: Boolean get() = getValue(FeatureFlags.designSystemV2)

val FeatureToggles.isDesignSystemDebugPanelEnabled: Boolean get() = getValue(FeatureFlags.designSystemDebugPanel)
