/*
 * Shows an outgoing file message inside the base holder's data container, which gets the outgoing
 * bubble background once, at construction. bindContent casts the data to File, so this holder must
 * only receive file messages. A sent message gets white text and icon, while failed and loading
 * ones use the theme's resolved text color. The progress color is white for every status.
 */
package app.chat.holders

import android.view.View
import chat.messages.FileMessageHolder as FileDataHolder
import app.chat2.ChatItem
import app.core3.ResourceProvider
import app.lazy.LazyFactory
import app.theme2.ThemeAttributes
import app.ui.util.inflateViewAttached
import app.ui.util.requireThemeContext
import com.zennomex.R

class FileMessageHolder(messageBaseView: View, resourceUtils: ResourceProvider) :
    BaseMessageHolder(messageBaseView, resourceUtils) {

    private val fileView: FileDataHolder
    private val whiteColor: Lazy<Int> = LazyFactory.create {
        resourceUtils.getColor(R.color.white)
    }
    private val themeColor: Lazy<Int> = LazyFactory.create {
        ThemeAttributes.resolveTextColor(messageBaseView.requireThemeContext())
    }

    init {
        getDataContainer.setBackgroundResource(R.drawable.bg_chat_outgoing_message)
        // The inflated container is wrapped in FileDataHolder, and every later bind goes through
        // that wrapper.
        val container = getDataContainer.inflateViewAttached(R.layout.item_chat_file_message, true)
        fileView = FileDataHolder(container)
    }

    override fun bindContent(message: ChatItem.Outgoing) {
        fileView.bind(message.data as ChatItem.MessageData.File)
        when (message.status) {
            ChatItem.MessageStatus.SENT -> {
                fileView.setTextColor(whiteColor.value)
                fileView.setIconColor(whiteColor.value)
            }
            ChatItem.MessageStatus.NOT_SENT,
            ChatItem.MessageStatus.LOADING -> {
                fileView.setTextColor(themeColor.value)
                fileView.setIconColor(themeColor.value)
            }
        }
        fileView.setProgressColor(whiteColor.value)
    }
}
