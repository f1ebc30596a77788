/*
 * Declares the callbacks the chat screen sends its presenter: gallery, file picker and camera
 * results, message clicks, scrolling and attachment menu contents, on top of ChatMessagesListener.
 */
package app.chat3

import android.content.Context
import android.content.Intent
import app.attachment.AttachmentType as Attachment
import app.chat2.ChatItem
import app.chat4.ChatView as ChatMessagesListener

interface ChatPresenter : ChatMessagesListener {
    fun getMenuItems(): Set<Attachment>

    fun onGalleryResult(context: Context, data: Intent)
    fun onFileResult(
        context: Context,
        data: Intent
    )

    fun onMessageClick(message: ChatItem)

    fun onScrolled(firstVisibleItemPosition: Int)
    fun onCameraResult(data: Intent)

}
