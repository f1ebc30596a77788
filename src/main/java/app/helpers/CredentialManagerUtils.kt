/*
 * Saves a phone-number-and-password pair to the Android Credential Manager, using the formatted
 * phone number as the credential's user ID.
 */
package app.helpers

import android.content.Context
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import logging.Logger
import app.phone2.PhoneFormatter

object CredentialManagerUtils {
    suspend fun savePassword(context: Context, phoneNumber: String, password: String) {
        try {
            val manager = CredentialManager.create(context)
            // The phone number is formatted before use, so the stored ID follows PhoneFormatter's
            // form rather than the raw input.
            val request = CreatePasswordRequest(
                PhoneFormatter.formatPhone(phoneNumber),
                password
            )
            manager.createCredential(context, request)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
