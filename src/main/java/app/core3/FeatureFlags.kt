/*
 * Fixed build and feature switches, each a constant getter. isProductionBuild mirrors
 * isReleaseBuild. brandName returns the second literal while isAlternateBrand is false.
 */
package app.core3

object FeatureFlags {
    val isSupportEnabled: Boolean
        get() = true
    @JvmStatic
    val isDebugMode: Boolean
        get() = false
    val isPaymentsEnabled: Boolean
        get() = false
    val isAnalyticsEnabled: Boolean
        get() = true
    @JvmStatic
    val isReleaseBuild: Boolean
        get() = true
    @JvmStatic
    val isProductionBuild: Boolean
        get() = isReleaseBuild
    val isBetaEnabled: Boolean
        get() = false
    val isAlternateBrand: Boolean
        get() = false
    val brandName: String
        get() = if (isAlternateBrand) "Nova Rides" else "Urban Go"
}
