/*
 * Readiness check result. NotReady carries a cause and is constructible only within this module.
 */
package spay.sdk.api

sealed class SdkReadyCheckResult {
    object Ready : SdkReadyCheckResult()
    data class NotReady internal constructor(val cause: String) : SdkReadyCheckResult()
}
