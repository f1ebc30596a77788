/*
 * Holds a chat message author's avatar URL and name, both nullable.
 */
package app.chat3

data class ChatMessageAuthor(val avatarUrl: String?, val name: String?)
