// Stand-in for the SPay payment SDK (spay.sdk, not served by Maven Central): the settings the SDK is initialised with.
package spay.sdk.api

data class SPaySdkInitConfig(
    val isDebug: Boolean,
    val sPayStage: SPayStage,
    val sPayHelperConfig: SPayHelperConfig,
    val isRecommendProduction: Boolean,
    val isAuthInfoRequired: Boolean,
    val isLoggingEnabled: Boolean,
    val callback: (InitializationResult) -> Unit
)
