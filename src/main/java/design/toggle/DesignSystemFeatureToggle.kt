package design.toggle

/**
 * Whether the design toggles (DesignToggleStore) may be applied to a screen's theme; PresenterActivity reads it
 * before applyTheme, FeatureToggleDesignToggle answers it from the app's feature flags.
 */
interface DesignSystemFeatureToggle {
    fun isEnabled(): Boolean
}
