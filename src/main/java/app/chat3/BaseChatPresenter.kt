/*
 * Turns chat screen events into calls on the ChatController from getRouter. Gallery and camera
 * bitmaps are scaled, compressed to a JPEG in the cache directory and given to saveFilePreview,
 * while picked files must pass a 5 MB size check before saveAttachment. showMessages keeps raw
 * ChatMessage items and their mapped ChatItem view models side by side and shows the latter;
 * onMessageClick maps a clicked item back to its raw message by id. Coroutines here run on the
 * main dispatcher, and their uncaught exceptions are dropped.
 */
package app.chat3

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.OpenableColumns
import app.android.extensions.compressToFile
import app.android.extensions.fixOrientation
import app.android.extensions.loadBitmapFromData
import app.android.extensions.scaleToMaxSide
import app.attachments.Attachment
import app.chat.ChatMessage
import app.chat.Message2
import app.chat.MessageData
import app.chat.OutgoingStatus
import app.chat2.ChatItem
import app.chat2.ChatMessageMapper
import app.chat4.ChatController
import app.collections.CollectionExt
import app.core3.DeviceUtils
import app.core3.ResourceProvider
import app.datetime2.DateTimeUtils
import app.di.AppNotificationSource
import app.notification2.AppNotificationFactory
import app.resids.BasePresenter
import format.bytes.ByteSizeFormatter
import com.zennomex.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.io.File
import java.util.Calendar

abstract class BaseChatPresenter<T : ChatView>(
    private val resourceUtils: ResourceProvider,
    private val appCoreUtils: DeviceUtils,
    private val viewModelMapper: ChatMessageMapper,
    private val appNotificationInteractor: AppNotificationSource,
    private val appNotificationBuilder: AppNotificationFactory
) : BasePresenter<T>(), ChatPresenter {
    /**
     * Raw messages from the last showMessages call, searched by id in onMessageClick.
     */
    private val chatItems = mutableListOf<ChatMessage>()
    /**
     * sync with @chatItems
     */
    private val viewModels = mutableListOf<ChatItem>()

    private val scope = CoroutineScope(Dispatchers.Main + ChatExceptionHandler(CoroutineExceptionHandler))

    abstract fun getRouter(): ChatController

    final override fun getMenuItems(): Set<Attachment> = getRouter().getAttachments()

    override fun onGalleryResult(context: Context, data: Intent) {
        data.data?.also {
            launch {
                val bitmap = data.loadBitmapFromData(context)
                    ?: return@launch
                // The intent's uri is used to correct orientation before scaling with 1024, and
                // this rotated, scaled bitmap is both saved and shown as the preview.
                val rotated =
                    bitmap.fixOrientation(context, it).scaleToMaxSide(sideRemain = 1024, true)
                val fileToSend = saveBitmapToFile(rotated) ?: return@launch
                getRouter().saveFilePreview(fileToSend, rotated)
            }
        }
    }

    override fun onFileResult(context: Context, data: Intent) {
        data.data?.also {
            context.contentResolver
                .query(it, null, null, null, null)
                ?.use { cursor ->
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    // An empty cursor or a missing size column skips the size check.
                    if (sizeIndex < 0 || !cursor.moveToFirst()) return@use
                    val size = cursor.getLong(sizeIndex)
                    // MAX_FILE_SIZE is 5 * 1024 * 1024 = 5242880 bytes, so a 6000000-byte file
                    // shows the toast, while a file of exactly 5242880 bytes passes.
                    if (size > MAX_FILE_SIZE) {
                        appNotificationInteractor.store(
                            appNotificationBuilder.createToast(
                                resourceUtils.getFormattedString(
                                    R.string.chat_file_size_limit_exceeded,
                                    ByteSizeFormatter.formatBytes(MAX_FILE_SIZE)
                                )
                            )
                        )
                        // This return leaves onFileResult itself, not just the use block, so
                        // saveAttachment below is skipped for an oversized file.
                        return
                    }
                }
            getRouter().saveAttachment(context, it)
        }
    }

    final override fun onMessageClick(message: ChatItem) {
        val msg = chatItems.firstOrNull { it.id == message.itemId } ?: return
        // An outgoing message still NOT_SENT is resent on click; other messages reach the file
        // branch only if they are Message2.
        if (msg is ChatMessage.OutgoingMessage && msg.state == OutgoingStatus.NOT_SENT) {
            getRouter().sendMessage(msg)
        } else if (msg is Message2) {
            when (val data = msg.data) {
                is MessageData.FileData -> {
                    // deleteFile runs whenever this let yields null: when data.file is null, or
                    // when view is null so openFile is not called.
                    data.file?.let { view?.openFile(it) }
                        ?: getRouter().deleteFile(msg.id, data.fileId)
                }
            }
        }
    }
    private suspend fun saveBitmapToFile(bitmap: Bitmap): File? {
        // Awaiting async on the main-dispatcher scope suspends the caller until the file is
        // written; any Throwable while compressing yields null.
        return scope
            .async {
                try {
                    // The file goes in the cache directory, named IMG_ plus the current time in
                    // getFileStampFormat, and is written at JPEG quality 50.
                    val fileToSend = File(
                        appCoreUtils.getCacheDirectory(),
                        "IMG_${DateTimeUtils.getFileStampFormat().format2(Calendar.getInstance(), null)}.jpg"
                    )
                    bitmap.compressToFile(fileToSend, quality = 50)
                    return@async fileToSend
                } catch (thr: Throwable) {
                    return@async null
                }
            }
            .await()
    }

    override fun onScrolled(firstVisibleItemPosition: Int) {
        // Positions 0 to 3 trigger clear5; position 4 or later, or an empty chatItems, does
        // nothing.
        if (chatItems.isNotEmpty() && firstVisibleItemPosition <= 3) {
            getRouter().clear5()
        }
    }

    override fun showMessages(
        list: List<ChatMessage>,
        scrollToBottom: Boolean,
        hasNewMessages: Boolean
    ) {
        // Both lists are replaced, never merged, and viewModels keeps only messages that
        // toChatItem maps to a non-null item.
        CollectionExt.replaceAll(chatItems, list)
        CollectionExt.replaceAll(viewModels, list.mapNotNull(viewModelMapper::toChatItem))
        view?.showMessages(viewModels)
    }

    override fun onCameraResult(data: Intent) {
        // An intent with no extras does nothing, while extras without a bitmap show the toast
        // below.
        data.extras?.also { extras ->
            val photo = extras.get("data") as Bitmap?
            if (photo != null) {
                launch {
                    val fileToSend = photo
                        .scaleToMaxSide(sideRemain = 1024, true)
                        .let { saveBitmapToFile(it) }
                    // Only a file that was written and exists is passed on, with the unscaled
                    // photo as the preview.
                    if (fileToSend != null && fileToSend.exists()) {
                        getRouter().saveFilePreview(fileToSend, photo)
                    }
                }
            } else {
                appNotificationInteractor.store(
                    appNotificationBuilder.createToast(resourceUtils.getString2(R.string.error_cant_get_camera_image))
                )
            }
        }
    }

    private class ChatExceptionHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Every exception is discarded by returning Unit, so a failed coroutine in scope neither
         * crashes nor logs.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
    }

    companion object {
        private const val MAX_FILE_SIZE: Long = 5 * 1024 * 1024 //5 mb
    }
}
