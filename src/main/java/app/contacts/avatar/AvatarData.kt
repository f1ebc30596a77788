package app.contacts.avatar

/**
 * The photo and the name of a chat message's sender, from which the sender's avatar is drawn.
 */
data class AvatarData(
    val photoUrl: String?,
    val senderName: String?
)
