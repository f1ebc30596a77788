package ui.ordertracking

import android.os.Bundle
import app.main.controller.OrderQuaveVioController
import app.resids.BasePresenter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import quavevio.QuaveVioView

/**
 * Презентер заголовка статуса заказа
 */
class OrderQuaveVioPresenter(
    private val orderQuaveVioController: OrderQuaveVioController
) : BasePresenter<QuaveVioView>(),
    OrderTitleContract {

    /**
     * The title flow is collected in the presenter's own scope, so collection follows that scope's
     * lifetime.
     */
    override fun attachView(view: QuaveVioView, savedState: Bundle?) {
        super.attachView(view, savedState)
        orderQuaveVioController
            .title
            .onEach(::onTitleChanged)
            .launchIn(this)
    }

    /**
     * A null title is shown as empty text.
     */
    private fun onTitleChanged(title: String?) {
        view?.setTitle(title.orEmpty())
    }
}
