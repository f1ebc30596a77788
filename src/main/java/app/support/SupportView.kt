/*
 * Declares what the support chat screen must provide: starting and closing, showing messages and
 * the loading, empty and error states, and opening the support screen, an order or an image
 * preview. It also covers showing a rating and sending a chosen answer. It combines
 * Presenter<ChatView> with BaseView.
 */
package app.support

import android.net.Uri
import app.core.mvp.Presenter
import base.ChatPresenter as BaseView
import chat.ui.ChatView
import com.zennomex.presentation.entity.SupportScreenNewArgs

interface SupportView : Presenter<ChatView>, BaseView {
    fun start()

    fun showMessage(message: String)

    fun showEmptyState()

    fun showErrorState()

    fun openSupportScreen(args: SupportScreenNewArgs)

    fun showImagePreview(imageUri: Uri?)

    fun openOrder(orderId: Long)

    fun showRating(mark: Int?, problemNotSolved: Boolean)

    fun close()

    fun showLoading()

    fun hideLoading()

    fun sendAnswer(questionId: Int, answerId: Int, messageId: Long)

}
