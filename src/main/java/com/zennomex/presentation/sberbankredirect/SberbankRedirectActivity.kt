/*
 * Opens an external bank page from a redirect URI in the launching intent, then reports the
 * outcome to the caller through the activity result. On the first resume it starts an ACTION_VIEW
 * intent once and records this in a flag that survives recreation. When the activity comes back
 * with a deeplink as intent data, the next resume finishes with RESULT_OK and that deeplink. A
 * later resume without a deeplink, or any failure during the launch, finishes with
 * RESULT_CANCELED.
 */
package com.zennomex.presentation.sberbankredirect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.core.mvp.LifecycleActivity as BaseActivity
import app.di3.getActivityProviders
import app.payments.di2.PaymentsDependencies
import errorlog.ErrorLogger
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import javax.inject.Inject

class SberbankRedirectActivity : BaseActivity() {

    /**
     * StateSaver saves and restores this flag, so a recreated activity does not reopen the bank
     * page.
     */
    @State
    protected var sberbankActivityWasOpened = false

    @Inject
    protected lateinit var errorLogger: ErrorLogger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the activity providers rather than injected, so it is available before any
        // resume.
        errorLogger = (getActivityProviders()[PaymentsDependencies::class.java] as PaymentsDependencies).errorLogger()
        StateSaver.restoreInstanceState(this, savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent lets onResume read the deeplink from the returning intent.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        // A deeplink in the intent data means the bank app returned to us; otherwise open the bank page once
        val deeplinkUri = intent.data
        if (deeplinkUri != null) {
            finishWithDeeplink(deeplinkUri)
        } else if (!sberbankActivityWasOpened) {
            // Set before the launch, so a failed launch is not retried on a later resume.
            sberbankActivityWasOpened = true
            // Any throwable from a missing extra or from startActivity is logged, and the activity
            // ends as cancelled.
            try {
                val currentIntent = intent
                    ?: throw NullPointerException(
                        "Get argument with key $KEY_SBERBANK_REDIRECT_URI of type " +
                            Uri::class.java.name + " from null intent"
                    )
                val redirectUri = currentIntent.extras?.getParcelable<Uri>(KEY_SBERBANK_REDIRECT_URI)
                    ?: throw IllegalArgumentException(
                        currentIntent.javaClass.name +
                            " requires argument with key $KEY_SBERBANK_REDIRECT_URI of type " + Uri::class.java.name
                    )
                startActivity(Intent(Intent.ACTION_VIEW, redirectUri))
            } catch (t: Throwable) {
                errorLogger.logError(t)
                cancelAndFinish()
            }
        } else {
            // Reached when the user returns without a deeplink after the bank page was opened.
            cancelAndFinish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }

    private fun cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun finishWithDeeplink(deeplinkUri: Uri) {
        // The caller receives the deeplink as a string under this extra key.
        val resultIntent = Intent().putExtra("extra_deeplink_uri", deeplinkUri.toString())
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    companion object {

        private const val KEY_SBERBANK_REDIRECT_URI = "key_sberbank_redirect_uri"

        /**
         * The result comes back only through setResult, so this intent is meant for a
         * start-for-result call.
         */
        fun createIntent(context: Context, redirectUri: Uri): Intent {
            return Intent(context, SberbankRedirectActivity::class.java)
                .putExtra(KEY_SBERBANK_REDIRECT_URI, redirectUri)
        }
    }
}
