/*
 * Saves a phone-and-password pair through the Android Credential Manager, with the formatted phone
 * as the credential id. Any exception is logged and swallowed, so callers never see a failure.
 */
package app.order.helpers

import android.content.Context
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import logging.Logger
import app.phone.PhoneFormatter

object CredentialSaver {
    suspend fun savePassword(context: Context, phoneNumber: String, password: String) {
        try {
            val credentialManager = CredentialManager.create(context)
            val passwordCredential = CreatePasswordRequest(
                id = PhoneFormatter.formatPhone(phoneNumber),
                password = password,
            )
            // Suspends until the request completes; a user cancel surfaces as an exception and is
            // caught below.
            credentialManager.createCredential(context, passwordCredential)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
