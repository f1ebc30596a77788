/*
 * Pushes each title from OrderTitleController's flow to the attached TitleView. Collection starts
 * on attachView and runs in the presenter's own coroutine scope.
 */
package app.order.tracking

import android.os.Bundle
import app.core.mvp.BasePresenter
import app.main.controller.OrderTitleController
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import order.title.TitleView

class OrderTitlePresenter(
    private val orderTitleController: OrderTitleController,
) : BasePresenter<TitleView>(), OrderTitleContract {

    override fun attachView(view: TitleView, savedState: Bundle?) {
        super.attachView(view, savedState)
        orderTitleController.getTitle()
            .onEach(::onTitleChanged)
            .launchIn(this)
    }

    private fun onTitleChanged(title: String?) {
        // A null title shows as empty text. Nothing is shown while no view is attached.
        presenterView?.setTitle(title ?: "")
    }
}
