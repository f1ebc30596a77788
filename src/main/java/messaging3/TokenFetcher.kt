/*
 * Fetches the Firebase Cloud Messaging registration token as a suspend call. fetchToken suspends
 * until one path resumes the continuation. It resumes with the token when the Firebase task
 * succeeds. It resumes with null when Google Play services are not available, when the task fails,
 * or when setting up the request throws. The private listener classes bridge the task callbacks to
 * that continuation.
 */
package messaging3

import android.content.Context
import app.push.PushTokenProvider
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class TokenFetcher(private val context: Context) : PushTokenProvider {

    override suspend fun fetchToken(): String? = suspendCoroutine {
        runCatching {
            val availableResult = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context)
            if (availableResult == ConnectionResult.SUCCESS) {
                // The listeners only forward to the continuation; the success listener passes the
                // token through TokenResultCallback.
                FirebaseMessaging.getInstance().token
                    .addOnSuccessListener(TokenSuccessListener(TokenResultCallback(it)))
                    .addOnFailureListener(TokenFailureListener(it))
            } else {
                it.resume(null)
            }
        }.onFailure { _ ->
            it.resume(null)
        }
    }

    private class TokenSuccessListener(
        private val callback: (String?) -> Unit
    ) : OnSuccessListener<Any> {

        override fun onSuccess(token: Any?) {
            // The task result is cast to String?, and a null result resumes with null.
            callback.invoke(token as String?)
        }
    }

    private class TokenFailureListener(
        private val continuation: Continuation<String?>
    ) : OnFailureListener {

        override fun onFailure(error: Exception) {
            continuation.resume(null)
        }
    }

    private class TokenResultCallback(
        private val continuation: Continuation<String?>
    ) : (String?) -> Unit {
        override fun invoke(token: String?) {
            continuation.resume(token)
        }
    }

}
