/*
 * Contract for persisting chat messages and their attachments, either from a content Uri or from a
 * file with an optional preview.
 */
package app.chat2

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.attachment.AttachmentType
import chat.ChatMessage
import java.io.File

interface ChatMessageStore {

    val listeners: Set<AttachmentType>

    fun clearAll()

    fun saveFromUri(context: Context, uri: Uri): Boolean

    fun saveImagePreview(file: File, preview: Bitmap?): Boolean

    fun saveMessage(message: ChatMessage)

    fun updateFileId(messageId: Long, fileId: String)
}
