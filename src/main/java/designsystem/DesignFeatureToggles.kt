package designsystem

/**
 * The design system's view of the app's feature flags; FeatureToggleAdapter maps them.
 */
interface DesignFeatureToggles {

    /** The design system v2 is switched on. */
    val isDesignFeatureEnabled: Boolean

    /** The design system's debug panel is switched on. */
    val isDesignFeatureForced: Boolean
}
