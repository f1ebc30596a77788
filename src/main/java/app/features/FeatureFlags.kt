package app.features

/**
 * The rating screen's feature switches, read from the remote/local feature toggles
 * (FeatureFlagsImpl). isRatingV2Enabled picks the v2 rating screen over the legacy order-finished
 * screen.
 */
interface FeatureFlags {
    val isRatingV2RateChangeOnWayEnabled: Boolean
    val isRatingV2OnWayEnabled: Boolean
    val isRatingV2AppOpenLiteEnabled: Boolean
    val isRatingV2NewTagsEnabled: Boolean
    val isRatingV2TipsReasonsEnabled: Boolean
    val isRatingV2Enabled: Boolean
}
