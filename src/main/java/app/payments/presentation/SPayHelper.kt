/*
 * Wraps the SPay SDK singleton behind plain calls. init configures it with a production setup,
 * isReadyForSPay asks whether it can be used, and pay2 starts a payment. Both suspend functions
 * turn the SDK's callbacks into a Boolean by handing a CancellableContinuation to a small callback
 * class that resumes it, and any error thrown by the SDK call resumes with false instead. The
 * readiness answer is kept in readyState for the life of the process, so after the first answered
 * check the SDK is not asked again unless setReadyState clears the cache.
 */
package app.payments.presentation

import android.content.Context
import logging.GlobalLoggerHolder
import app.android.extensions.resumeSafely
import kotlinx.coroutines.CancellableContinuation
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

/**
 * Обёртка над SPay SDK: инициализация, проверка готовности и оплата
 */
object SPayHelper {

    private var tag = "SPayHelper"
    fun getTag() = tag

    /**
     * null means not yet known; true or false is the answer stored by the last SDK readiness
     * callback.
     */
    private var readyState: Boolean? = null

    /**
     * Passing null drops the cache, so the next isReadyForSPay call asks the SDK again.
     */
    fun setReadyState(state: Boolean?) {
        readyState = state
    }

    @Suppress("NULLABLE_TO_STRING")
    private fun logInitResult(initializationResult: InitializationResult) {
        val message = "init $initializationResult"
        GlobalLoggerHolder.loggerAlias?.log(tag, message)
    }

    fun init(context: Context) {

        val hasNspkPermission = true

        val spaySdkInitConfig = SPaySdkInitConfig(
            isDebug = false,
            sPayStage = SPayStage.Prod,
            sPayHelperConfig = SPayHelperConfig(
                isEnabled = hasNspkPermission,
                bankPackages = emptyList()
            ),
            isRecommendProduction = true,
            isAuthInfoRequired = true,
            isLoggingEnabled = false,
            callback = ::logInitResult
        )

        // Any exception from initialize is caught and dropped, so init never propagates a failure
        // to its caller; the initialization result is reported only through logInitResult.
        runCatching { SPaySdkApp.getInstance().initialize(context, spaySdkInitConfig) }
            .onFailure { }
    }


    suspend fun isReadyForSPay(context: Context): Boolean {
        // Быстрый путь: если уже проверяли ранее в рамках процесса — возвращаем кеш
        val cached = readyState
        // A cached false also returns at once, so a device found not ready is not rechecked until
        // setReadyState(null) is called.
        if (cached != null) {
            return cached
        }
        return suspendCancellableCoroutine { cont ->
            try {
                SPaySdkApp.getInstance().isReadyForSPaySdk(
                    context,
                    ReadyCheckCallback(cont)
                )
            } catch (e: Throwable) {
                // If the SDK call itself throws, the result is false and nothing is cached, so the
                // next call tries the SDK again.
                cont.resumeSafely(false)
            }
        }
    }

    private class ReadyCheckCallback(
        private val cont: CancellableContinuation<Boolean>
    ) : Function1<SdkReadyCheckResult, Unit> {
        @Suppress("NULLABLE_TO_STRING")
        override fun invoke(result: SdkReadyCheckResult) {
            // Only Ready counts. NotReady or any other result type yields false, and that false is
            // cached just like a true.
            val ready = result is SdkReadyCheckResult.Ready
            // Сохраняем результат в кеш
            setReadyState(ready)
            if (result is SdkReadyCheckResult.NotReady) {
                GlobalLoggerHolder.loggerAlias?.log(tag, "isReadyForSPaySdk: ${result.cause}")
            }
            cont.resumeSafely(ready)
        }
    }

    suspend fun pay2(
        context: Context,
        merchantLogin: String?,
        bankInvoiceId: String,
        orderNumber: String,
        clientPhoneNumber: String
    ): Boolean {
        // Suspends until PaymentCallback resumes with the outcome, or until the catch below
        // resumes with false if pay throws.
        return suspendCancellableCoroutine { cont ->
            try {

                SPaySdkApp.getInstance().pay(
                    method = SPayMethod.Default,

                    params = SPaymentRequest(
                        context = context,
                        transactionId = "AK0ONyOHoklfrzDz+OpoGLIAAAAAAAAADMYSpT0niaPK/1hYDSuH9yaZG379mUzSjkzjajv9VFkgmwfg/z3Se/U/gBFOXWdxLV8dBe2V7vTpaVHf7pwi0hEHkQOX9pGCaLLxlIiz0InSvegzsj+MkJwatQg9M2ZAjkFqu7G7HZNY3+GCokR0euPY4gPa0uN1x/L2PpBXHLy99RmV8nu38w6wI3DCF7+TWUwupQ==",
                        bankInvoiceId = bankInvoiceId,
                        orderNumber = orderNumber,
                        merchantLogin = merchantLogin,
                        merchantDisplayName = "com.examplecab",
                        phoneNumber = clientPhoneNumber,
                        callback = PaymentCallback(cont)
                    )
                )
            } catch (error: Throwable) {
                GlobalLoggerHolder.loggerAlias?.log(getTag(), "pay error: ${error.message}")
                cont.resumeSafely(false)
            }
        }
    }

    private class PaymentCallback(
        private val cont: CancellableContinuation<Boolean>
    ) : (PaymentResult) -> Unit {
        @Suppress("NULLABLE_TO_STRING")
        override fun invoke(paymentResult: PaymentResult) {
            // Only PaymentResult.Success gives true; every other result subtype becomes false.
            val success = paymentResult is PaymentResult.Success
            GlobalLoggerHolder.loggerAlias?.log(tag, "pay success: $success")
            cont.resumeSafely(success)
        }
    }

}
