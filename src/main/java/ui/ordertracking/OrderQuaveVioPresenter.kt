/*
 * Presenter that, each time a TitleView attaches, collects the controller's title flow in the
 * presenter's own coroutine scope and pushes every value to the view, showing an empty string for
 * a null title.
 */
package ui.ordertracking

import android.os.Bundle
import app.main.controller.OrderTitleController
import app.resids.BasePresenter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import quavevio.TitleView

/**
 * Презентер заголовка статуса заказа
 */
class OrderTitlePresenter(
    private val orderTitleController: OrderTitleController
) : BasePresenter<TitleView>(),
    OrderTitleContract {

    override fun attachView(view: TitleView, savedState: Bundle?) {
        super.attachView(view, savedState)
        orderTitleController
            .title
            .onEach(::onTitleChanged)
            .launchIn(this)
    }

    private fun onTitleChanged(title: String?) {
        // view is nullable, and a null view skips the update.
        view?.setTitle(title.orEmpty())
    }
}
