// Stand-in for the SPay payment SDK (spay.sdk, not served by Maven Central): the outcome of initialising the SDK.
package spay.sdk.api

sealed class InitializationResult {
    object Success : InitializationResult() {
        override fun toString() = "Success"
    }
}
