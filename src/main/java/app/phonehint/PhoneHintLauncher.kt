/*
 * Asks the sign-in client for a phone number hint intent, launches it through a fragment result
 * launcher, and passes a selected non-empty number to the callback. execute starts the flow, and
 * the launcher registered at construction receives the result. A failure to get or launch the
 * intent is only logged, and a failure to read the result is ignored.
 */
package app.phonehint

import android.app.PendingIntent
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.phone.BasePhoneNumberRequest
import app.phone.PhoneNumberCallback
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity

/**
 * Prompts the user to select a phone number from the device using the
 * phone number hint intent of the sign-in client.
 */
class PhoneHintLauncher(fragment: Fragment, callback: PhoneNumberCallback) :
        BasePhoneNumberRequest(fragment, callback) {

    /**
     * The launcher is registered in the constructor because AndroidX requires result launchers to
     * be registered before the fragment reaches the started state.
     */
    private val resultLauncher: ActivityResultLauncher<IntentSenderRequest> =
            fragment.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
                try {
                    // An empty number is dropped and any exception during extraction is caught, so
                    // the callback only ever gets a non-empty number that was read successfully.
                    Identity.getSignInClient(fragment.requireActivity())
                        .getPhoneNumberFromIntent(result.data)
                        .takeIf { it.isNotEmpty() }
                        ?.let { callback.onPhoneNumberEntered(it) }
                } catch (e: Exception) {
                }
            }

    override fun execute() {
        // Without an attached activity nothing happens, and the callback is never invoked.
        val activity = getActivity() ?: return
        val request = GetPhoneNumberHintIntentRequest.builder().build()
        Identity.getSignInClient(activity)
            .getPhoneNumberHintIntent(request)
            .addOnSuccessListener(fun(result: PendingIntent) {
                try {
                    // Launching sends the picker's result back to resultLauncher above.
                    resultLauncher.launch(IntentSenderRequest.Builder(result).build())
                } catch (e: Exception) {
                    Log.d(key, "Launching the PendingIntent failed")
                }
            })
            .addOnFailureListener {
                // A failed hint request is logged under key, and the callback receives nothing.
                Log.d(key, "Launching the PendingIntent failed")
            }
    }
}
