/*
 * Keeps a title element's text in step with order updates. Once a view is attached, the presenter
 * collects the repository's observeOrderErrors flow. Each emitted snapshot is turned into a
 * time-of-day title and pushed to the view.
 */
package app.ordertitle

import android.os.Bundle
import app.common.titleitem.TitleElementView
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.order.domain.OrderRepository
import app.order.state.OrderStateSnapshot
import com.zennomex.R
import java.util.Calendar
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import tgf.core.order.domain.entity.TGFOrder

class OrderTitlePresenter(
    private val orderInteractor: OrderRepository,
    private val resourceUtils: ResourceProvider
) : BasePresenter<TitleElementView>(),
    OrderTitleView {

    // The title depends on the current time of day
    private fun buildOrderTitle(order: TGFOrder?): String {
        return if (order != null) {
            val calendar = Calendar.getInstance()
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            // Hours 5–11 give breakfast, 12–15 lunch and 16–23 dinner. Hours 0–4 fall back to the
            // generic order title, which is also used when there is no order. For example, at
            // 14:30 the hour is 14, so the lunch string is returned.
            when {
                hour in 5..11 -> resourceUtils.getString(R.string.orders_food_title_breakfast)
                hour in 12..15 -> resourceUtils.getString(R.string.orders_food_title_lunch)
                hour in 16..23 -> resourceUtils.getString(R.string.orders_food_title_dinner)
                else -> resourceUtils.getString(R.string.orders_food_title_order)
            }
        } else {
            resourceUtils.getString(R.string.orders_food_title_order)
        }
    }

    private fun onOrderChanged(wrapper: OrderStateSnapshot?) {
        // presenterView can be null when no view is attached, and then the update is dropped.
        presenterView?.setTitle(buildOrderTitle(wrapper?.order))
    }

    override fun attachView(view: TitleElementView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // Collection starts on every attach and is launched in this presenter as its coroutine
        // scope, so its lifetime follows that scope rather than the view.
        orderInteractor.observeOrderErrors()
                .onEach(::onOrderChanged)
                .launchIn(this)
    }
}
