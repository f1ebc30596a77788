/*
 * Declares the chat actions a caller can invoke: sending messages, listing attachment types,
 * deleting or saving files and previews, and clearing storage.
 */
package app.chat4

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.chat.ChatMessage
import app.attachment.AttachmentType as Attachment
import java.io.File

interface ChatController {

    fun sendMessage(message: ChatMessage)

    fun getAttachments(): Set<Attachment>

    fun deleteFile(messageId: Long, fileId: String)

    fun clearStorage()

    fun saveFilePreview(file: File, preview: Bitmap): Boolean

    fun saveAttachment(context: Context, uri: Uri): Boolean
}
