// Stand-in for the SPay payment SDK (spay.sdk, not served by Maven Central): its entry point. No SPay service or bank app is on this host,
// so the SDK is never ready and no payment goes through (unpaid).
package spay.sdk

import android.content.Context
import spay.sdk.api.InitializationResult
import spay.sdk.api.PaymentResult
import spay.sdk.api.SPayMethod
import spay.sdk.api.SPaySdkInitConfig
import spay.sdk.api.SdkReadyCheckResult
import spay.sdk.api.model.SPaymentRequest

class SPaySdkApp private constructor() {
    private var config: SPaySdkInitConfig? = null

    fun initialize(context: Context, config: SPaySdkInitConfig) {
        this.config = config
        config.callback(InitializationResult.Success)
    }

    fun isReadyForSPaySdk(context: Context, callback: (SdkReadyCheckResult) -> Unit) {
        val cause = if (config == null) "the SDK is not initialised" else "SPay is not available on this device"
        callback(SdkReadyCheckResult.NotReady(cause))
    }

    fun pay(method: SPayMethod, params: SPaymentRequest) {
        params.callback(PaymentResult.Error("SPay is not available on this device"))
    }

    companion object {
        private val instance = SPaySdkApp()

        @JvmStatic
        fun getInstance(): SPaySdkApp = instance
    }
}
