package base

import android.content.Context
import android.content.Intent
import app.attachment.AttachmentType
import app.chat.list.ChatMessageViewModel
import app.chat2.ChatView

/**
 * The chat screen's presenter contract (BaseChatPresenter implements it; SupportView and
 * DriverChatPresenter name it BaseView / BaseChatActions): the attachment kinds the screen offers,
 * list position, message taps and picker results. It also listens to the chat store (ChatView).
 */
interface ChatPresenter : ChatView {
    val actions: Set<AttachmentType>

    /**
     * Receives the adapter index of the first visible row; near the top older messages are loaded.
     */
    fun onFirstVisibleItemChanged(firstItem: Int)

    fun onMessageStatusChanged(viewModel: ChatMessageViewModel)

    fun handleGalleryResult(context: Context, data: Intent)

    fun handleCameraResult(data: Intent)

    fun handleFileResult(context: Context, data: Intent)
}
