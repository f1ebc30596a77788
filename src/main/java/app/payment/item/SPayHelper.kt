/*
 * Wraps the SPay SDK singleton in one process-wide object: init configures the SDK for the
 * production stage, isReadyForSPay asks once whether payment is possible and caches that answer,
 * and pay starts a payment and suspends until the SDK callback reports the outcome. Both
 * suspending calls bridge SDK callbacks to coroutines and turn any exception thrown while calling
 * the SDK into false.
 */
package app.payment.item

import android.content.Context
import extensions.resumeSafely
import app.logging.holder.LoggerProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import spay.sdk.SPaySdkApp
import spay.sdk.api.InitializationResult
import spay.sdk.api.PaymentResult
import spay.sdk.api.SPayHelperConfig
import spay.sdk.api.SPayMethod
import spay.sdk.api.SPaySdkInitConfig
import spay.sdk.api.SPayStage
import spay.sdk.api.SdkReadyCheckResult
import spay.sdk.api.model.SPaymentRequest

object SPayHelper {

    private val TAG = "SPayHelper"

    /**
     * Null until a ready check answers; after that it holds the answer, true or false, for the
     * rest of the process.
     */
    private var readyCache: Boolean? = null

    /**
     * runCatching swallows any exception from initialize; the SDK reports its outcome later
     * through onInitialized, which only logs it.
     */
    fun init(context: Context) {
        runCatching {
            SPaySdkApp.getInstance().initialize(
                context,
                SPaySdkInitConfig(
                    stage = SPayStage.Prod,
                    spayHelperConfig = SPayHelperConfig(true, emptyList()),
                    userChangeAvailable = false,
                    useMdmSeToken = true,
                    useHmsOnlyServices = false,
                    shouldUpdateTRSIdentifiers = true,
                    initializationCallback = ::onInitialized
                )
            )
        }
    }

    private fun onInitialized(initializationResult: InitializationResult) {
        LoggerProvider.logger?.verbose(TAG, "init $initializationResult")
    }

    /**
     * S-Pay
     */
    suspend fun isReadyForSPay(context: Context): Boolean {
        // A cached false is returned too, so after a failed check the SDK is not asked again.
        readyCache?.let { return it }
        // If isReadyForSPaySdk throws, onFailure resumes with false and leaves the cache null, so
        // the next call asks the SDK again.
        return suspendCancellableCoroutine { continuation ->
            runCatching {
                SPaySdkApp.getInstance().isReadyForSPaySdk(context) { readyCheck ->
                    val result = readyCheck is SdkReadyCheckResult.Ready
                    readyCache = result
                    if (readyCheck is SdkReadyCheckResult.NotReady) {
                        LoggerProvider.logger?.verbose(TAG, "isReadyForSPaySdk: ${readyCheck.cause}")
                    }
                    continuation.resumeSafely(result)
                }
            }.onFailure { continuation.resumeSafely(false) }
        }
    }

    /**
     * Returns true only for PaymentResult.Success; any other result, or an exception while
     * starting the payment, gives false.
     */
    suspend fun pay(
        context: Context,
        merchantLogin: String,
        bankInvoiceId: String,
        orderNumber: String,
        clientPhoneNumber: String
    ): Boolean {
        return suspendCancellableCoroutine { continuation ->
            runCatching {
                SPaySdkApp.getInstance().pay(
                    SPayMethod.Default,
                    SPaymentRequest(
                        context,
                        "AK0ONyOHoklfrzDz+OpoGLIAAAAAAAAADMYSpT0niaPK/1hYDSuH9yaZG379mUzSjkzjajv9VFkgmwfg/z3Se/U/gBFOXWdxLV8dBe2V7vTpaVHf7pwi0hEHkQOX9pGCaLLxlIiz0InSvegzsj+MkJwatQg9M2ZAjkFqu7G7HZNY3+GCokR0euPY4gPa0uN1x/L2PpBXHLy99RmV8nu38w6wI3DCF7+TWUwupQ==",
                        bankInvoiceId,
                        orderNumber,
                        merchantLogin,
                        "com.example.app",
                        clientPhoneNumber,
                        { paymentResult ->
                            val success = paymentResult is PaymentResult.Success
                            LoggerProvider.logger?.verbose(TAG, "pay success: $success")
                            continuation.resumeSafely(success)
                        }
                    )
                )
            }.onFailure {
                // Resuming here on failure means the caller does not stay suspended waiting for a
                // payment callback.
                LoggerProvider.logger?.verbose(TAG, "pay error: ${it.message}")
                continuation.resumeSafely(false)
            }
        }
    }

}
