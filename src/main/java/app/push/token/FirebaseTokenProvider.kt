/*
 * Fetches the Firebase Cloud Messaging token as a suspend call by turning the callback-based task
 * into one resumed value. If Play Services are unavailable, or setting up the request throws, it
 * returns null at once. A task failure also yields null. The nested classes adapt the task's
 * success and failure listeners to the same continuation.
 */
package app.push.token

import android.content.Context
import app.notification4.NotificationTokenSource
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FirebaseTokenProvider(
    private val context: Context
) : NotificationTokenSource {

    override suspend fun fetchToken(): String? = suspendCoroutine { continuation ->
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                FirebaseMessaging
                    .getInstance()
                    .token
                    .addOnSuccessListener(SuccessCallbackAdapter(TokenSuccessCallback(continuation)))
                    .addOnFailureListener(TokenFailureCallback(continuation))
            } else {
                continuation.resume(null)
            }
        } catch (throwable: Throwable) {
            continuation.resume(null)
        }
    }

    private class TokenSuccessCallback(
        private val continuation: Continuation<String?>
    ) : (String?) -> Unit {
        override operator fun invoke(it: String?) {
            continuation.resume(it)
        }
    }

    private class TokenFailureCallback(
        private val continuation: Continuation<String?>
    ) : OnFailureListener {
        /**
         * The exception is dropped, so callers cannot tell a failure apart from a missing token.
         */
        override fun onFailure(exception: Exception) {
            continuation.resume(null)
        }
    }

    /**
     * Bridges a plain Kotlin function to the Play Services OnSuccessListener interface. This lets
     * TokenSuccessCallback stay a function type.
     */
    private class SuccessCallbackAdapter(
        private val function: (String?) -> Unit
    ) : OnSuccessListener<String?> {
        override fun onSuccess(result: String?) {
            function.invoke(result)
        }
    }
}
