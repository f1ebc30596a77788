/*
 * Keeps the chat message list in two parallel forms, raw messages for lookups and mapped view
 * models for display, and turns picker and camera results into calls on the subclass-supplied
 * interactor. Data comes in through showMessages, which replaces both lists and pushes the view
 * models to any attached view; onMessageStatusChanged relies on that stored raw list, so it finds
 * nothing until showMessages has run. Gallery and camera bitmaps are resized to a longest side of
 * 1024 and written to the cache directory through saveBitmapToFile before being handed to
 * saveImagePreview.
 */
package base

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.OpenableColumns
import app.attachment.AttachmentType
import app.chat.list.ChatMessageViewModel
import app.chat.list.MessageMapper
import app.chat2.ChatMessageStore
import app.core.mvp.BasePresenter
import app.core.resources.AppUtils
import app.core.resources.ResourceProvider
import app.format.date.DateFormats
import app.format.FileSizeFormatter
import app.android.extensions.loadBitmapFromData
import app.inappnotification.factory.AppNotificationFactory
import app.ui.insets.compressToFile
import app.ui.insets.fixOrientation
import app.ui.insets.resizeToMaxSide
import app.util.collections.replaceAll
import chat.ChatMessage
import chat.ChatMessage.OutgoingMessage
import chat.DataHolder
import chat.MessageContent
import chat.MessageState
import com.zennomex.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import tgf.feature.inappnotification.AppNotificationController
import java.io.File
import java.util.Calendar

abstract class BaseChatPresenter<T : BaseChatView>(
    private val resourceUtils: ResourceProvider,
    private val appCoreUtils: AppUtils,
    private val viewModelMapper: MessageMapper,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory
) : BasePresenter<T>(), ChatPresenter {
    /**
     * The empty handler drops uncaught exceptions from coroutines in this scope; saveBitmapToFile
     * also catches its own failures with runCatching.
     */
    private val scope = CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    private val messages = mutableListOf<ChatMessage>()
    /**
     * Built with mapNotNull, so it can be shorter than messages and positions in the two lists
     * need not match.
     */
    private val viewMessages = mutableListOf<ChatMessageViewModel>()
    abstract val interactor: ChatMessageStore
    final override val actions: Set<AttachmentType>
        get() = interactor.listeners

    override fun onFirstVisibleItemChanged(firstItem: Int) {
        // With messages loaded, a first visible index of 0 to 3 calls clearAll, while 4 or more,
        // or an empty list, does nothing.
        if (messages.isNotEmpty() && firstItem <= LOAD_MORE_POSITION) {
            interactor.clearAll()
        }
    }

    override fun showMessages(
        list: List<ChatMessage>,
        scrollToBottom: Boolean,
        hasNewMessages: Boolean
    ) {
        // Both lists are replaced wholesale, so no message from an earlier call survives.
        messages.replaceAll(list)
        val messageViewModels = list.mapNotNull(viewModelMapper::map)
        viewMessages.replaceAll(messageViewModels)
        presenterView?.showMessages(viewMessages)
    }

    final override fun onMessageStatusChanged(viewModel: ChatMessageViewModel) {
        // An id with no stored message is ignored; with duplicate ids only the first match is
        // handled.
        messages.firstOrNull { it.id == viewModel.id }
            ?.let { message ->
                if (message is OutgoingMessage && message.state == MessageState.NOT_SENT) {
                    // Otherwise only file content is acted on, and updateFileId also runs when the
                    // content has no local file.
                    interactor.saveMessage(message)
                } else {
                    (message as? DataHolder)?.data
                        ?.let { data -> data as? MessageContent.FileContent }
                        ?.let { content ->
                            // Without an attached view the file id is updated instead
                            content.file?.let { file -> presenterView?.showAttachment(file) }
                                ?: interactor.updateFileId(message.id, content.fileId)
                        }
                }
            }
    }

    override fun handleGalleryResult(context: Context, data: Intent) {
        data.data?.let { uri ->
            launch {
                // A bitmap that cannot be loaded ends the coroutine without any error
                // notification.
                val bitmap = data.loadBitmapFromData(context) ?: return@launch
                val fixedOrientationBitmap = bitmap.fixOrientation(context, uri)
                // The orientation-fixed bitmap is what gets resized, saved and passed on, so the
                // preview matches the stored file.
                val maxSide = fixedOrientationBitmap.resizeToMaxSide(1024, true)
                val file = maxSide.saveBitmapToFile()
                if (file != null) {
                    // A failed save returns null and skips the preview.
                    interactor.saveImagePreview(file, maxSide)
                }
            }
        }
    }

    override fun handleCameraResult(data: Intent) {
        data.extras?.let { extra ->
            (extra["data"] as Bitmap?)
                ?.let { bitmap ->
                    launch {
                        // The bitmap stored under "data" in the extras is used as is; other extras
                        // are not read.
                        val maxSide = bitmap.resizeToMaxSide(1024, true)
                        val file = maxSide.saveBitmapToFile()
                        if (file?.exists() == true) {
                            // The file is the resized copy, but the preview gets the original
                            // camera bitmap.
                            interactor.saveImagePreview(file, bitmap)
                        }
                    }
                    // Returns from handleCameraResult so the error below is shown only when extras
                    // exist but hold no bitmap.
                    return
                }
            appNotificationBuilder
                .createError(resourceUtils.getString(R.string.error_cant_get_camera_image))
                .let(appNotificationController::showNotification)
        }
    }

    override fun handleFileResult(context: Context, data: Intent) {
        data.data?.let { uri ->
            context.contentResolver
                .query(uri, null, null, null, null)
                ?.use { cursor ->
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    // Only the first row is read; an empty cursor or a missing size column skips the
                    // size check. The limit is 5 * 1024 * 1024 = 5,242,880 bytes.
                    if (sizeIndex < 0 || !cursor.moveToFirst()) return@use
                    val fileSize = cursor.getLong(sizeIndex)
                    // For example 6,000,000 bytes exceeds 5,242,880, so an error shows and the
                    // return leaves handleFileResult without saving.
                    if (fileSize > 5L * 1024 * 1024) {
                        appNotificationBuilder.createError(
                            resourceUtils.getFormattedString(
                                R.string.chat_file_size_limit_exceeded,
                                FileSizeFormatter.formatSize(5L * 1024 * 1024)
                            )
                        )
                            .let(appNotificationController::showNotification)
                        return
                    }
                }
            // Reached when the size fits, is unknown, or the query returns null.
            interactor.saveFromUri(context, uri)
        }
    }

    /**
     * Runs the write in the IO scope and suspends until it finishes; any exception yields null.
     * The name comes from the current time in the cache directory, at quality 50.
     */
    private suspend fun Bitmap.saveBitmapToFile(): File? =
        scope.async {
            runCatching {
                val file = File(
                    appCoreUtils.getCacheDirectory(),
                    "IMG_${DateFormats.fileNameFormatter.format(Calendar.getInstance(), null)}.jpg"
                )
                compressToFile(file, quality = 50)
                file
            }.getOrNull()
        }.await()

    companion object {
        // Loading is triggered when one of the first items becomes visible
        private const val LOAD_MORE_POSITION = 3
    }
}
