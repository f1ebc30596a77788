package app.chat.badge

import android.os.Bundle
import app.chat.files.ChatMessagesController
import app.core.mvp.BasePresenter
import app.order.domain.OrderRepository
import chat.driver.ChatWithDriverView
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The chat-with-driver row's counter: the unread driver messages of the current order (at most 99), hidden when
 * there are none.
 */
class ChatBadgePresenterImpl(
    private val orderInteractor: OrderRepository,
    private val chatMessagesController: ChatMessagesController
) : BasePresenter<ChatWithDriverView>(), ChatBadgePresenter {

    private var counterJob: Job? = null
    private var orderId: Long? = null

    override fun attachView(view: ChatWithDriverView, savedState: Bundle?) {
        super.attachView(view, savedState)
        orderId = null
        orderInteractor.observeOrderUpdates().onEach { snapshot ->
            val id = snapshot?.order?.id
            if (id != orderId) {
                orderId = id
                counterJob?.cancel()
                if (id == null) showCount(0)
                else counterJob = chatMessagesController.getDriverMessagesStateFlow(id).onEach(::showCount).launchIn(this)
            }
        }.launchIn(this)
    }

    private fun showCount(count: Int) {
        presenterView?.setCounterVisible(count > 0)
        presenterView?.setCounterText(minOf(count, 99).toString())
    }
}
