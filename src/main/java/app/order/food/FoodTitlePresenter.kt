/*
 * Keeps a title view's text in step with the current order, choosing a meal-specific title by the
 * local hour. attachView subscribes to the order flow in the presenter's own coroutine scope. Each
 * emission maps the order to a string resource and sets it on the view if one is attached.
 */
package app.order.food

import android.os.Bundle
import app.core3.ResourceProvider
import app.informationscreen.di.OrderService
import app.resids.BasePresenter
import com.zennomex.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import tgf.core.order.domain.entity.TGFOrder
import app.order.state.OrderStateSnapshot
import ui.commonelement.TitleView
import java.util.Calendar

class FoodTitlePresenter(
    private val orderInteractor: OrderService,
    private val resourceUtils: ResourceProvider
) : BasePresenter<TitleView>(), FoodTitleView {

    override fun attachView(view: TitleView, savedState: Bundle?) {
        super.attachView(view, savedState)
        orderInteractor.order.onEach(::onOrderChanged).launchIn(this)
    }

    private fun onOrderChanged(wrapper: OrderStateSnapshot?) {
        view?.setTitle(getFoodTitle(wrapper?.order))
    }

    private fun getFoodTitle(order: TGFOrder?): String {
        return if (order != null) {
            // The hour is read at each emission, so the title follows the clock only when the
            // order flow emits again. For example, hour 14 gives the lunch title, and hour 3 falls
            // through to the generic title.
            val hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            when {
                hours in 5..11 -> {
                    resourceUtils.getString(R.string.orders_food_title_breakfast)
                }
                hours in 12..15 -> {
                    resourceUtils.getString(R.string.orders_food_title_lunch)
                }
                hours in 16..23 -> {
                    resourceUtils.getString(R.string.orders_food_title_dinner)
                }
                else -> resourceUtils.getString(R.string.orders_food_title_order)
            }
        } else {
            resourceUtils.getString(R.string.orders_food_title_order)
        }
    }
}
