/*
 * Asks Google Identity for a phone number hint and passes the user's choice to a
 * PhoneNumberCallback. requestPhoneNumberHint obtains a PendingIntent from the sign-in client and
 * starts it through a launcher registered on the fragment. The result handler extracts the number
 * and reports it only when it is non-empty.
 */
package phonehint

import android.app.PendingIntent
import android.util.Log
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.identity.phone.PhoneNumberCallback
import app.identity.phone.PhoneNumberHolder
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity

internal class PhoneNumberHintController(
    fragment: Fragment,
    callback: PhoneNumberCallback
) : PhoneNumberHolder(fragment, callback) {
    /**
     * Registered at construction because AndroidX requires result launchers to be registered early
     * in the fragment's lifecycle, not at the time of launch.
     */
    private val phoneHintLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { activityResult ->
        try {
            // Any exception thrown while extracting the number ends handling without invoking the
            // callback.
            val phoneNumber: String = Identity.getSignInClient(fragment.requireActivity()).getPhoneNumberFromIntent(activityResult.data)

            phoneNumber
                .takeIf { s -> s.isNotEmpty() }
                ?.let { number -> callback.onPhoneNumberEntered(number) }

        } catch (e: Exception) {

        }
    }

    override fun requestPhoneNumberHint() {

        // If getActivity yields null, no hint is requested.
        val activity = getActivity() ?: return

        val request = GetPhoneNumberHintIntentRequest.builder().build()

        val launch: (PendingIntent) -> Unit = { intent ->
            try {
                val intentSenderRequest = IntentSenderRequest.Builder(intent).build()
                phoneHintLauncher.launch(intentSenderRequest)
            } catch (e: Exception) {
                Log.d(LOG_TAG, "Launching the PendingIntent failed")
            }
        }
        // Failures to fetch or to launch the intent are only logged, and the callback is never
        // invoked.
        Identity.getSignInClient(activity)
            .getPhoneNumberHintIntent(request)
            .addOnSuccessListener { launch.invoke(it) }
            .addOnFailureListener { Log.d(LOG_TAG, "Launching the PendingIntent failed") }
    }
}
