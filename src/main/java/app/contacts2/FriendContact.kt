/*
 * Holds a phone number with an optional display name for one friend contact.
 */
package app.contacts2

data class FriendContact(
    val phone: String,
    val name: String?
)
