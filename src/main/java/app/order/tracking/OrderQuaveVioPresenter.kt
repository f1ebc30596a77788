package app.order.tracking

import android.os.Bundle
import app.core.mvp.BasePresenter
import app.main.controller.OrderQuaveVioController
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import order.title.TitleView

class OrderQuaveVioPresenter(
    private val orderQuaveVioController: OrderQuaveVioController,
) : BasePresenter<TitleView>(), OrderQuaveVioContract {

    override fun attachView(view: TitleView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // Collection runs in the presenter's own scope and is started on every attach.
        orderQuaveVioController.getTitle()
            .onEach(::onTitleChanged)
            .launchIn(this)
    }

    /**
     * A null title is shown as an empty string, which clears the view's title.
     */
    private fun onTitleChanged(title: String?) {
        presenterView?.setTitle(title ?: "")
    }
}
