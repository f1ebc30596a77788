/*
 * Receives the phone number once the user has entered it.
 */
package app.identity.phone

interface PhoneNumberCallback {
    fun onPhoneNumberEntered(phoneNumber: String)
}
