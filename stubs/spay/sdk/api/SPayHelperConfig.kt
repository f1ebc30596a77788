// Stand-in for the SPay payment SDK (spay.sdk, not served by Maven Central): which bank apps may take the payment.
package spay.sdk.api

data class SPayHelperConfig(
    val isEnabled: Boolean,
    val bankPackages: List<String>
)
