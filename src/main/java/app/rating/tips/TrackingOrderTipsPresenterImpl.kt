/*
 * Presenter that shows tip choices for a finished order and records the user's pick. On attach, it
 * collects the finish-state flow in its own scope. For each non-null entity, it maps the relevant
 * tips using the holder's current amount and shows them. Checking a tip stores the amount locally
 * and writes it to the selection holder in a coroutine. Unchecking writes 0.
 */
package app.rating.tips

import android.os.Bundle
import app.factory.core.OrderFinishRepository
import app.resids.BasePresenter
import app.tips.SelectionView
import app.tips2.TipsSelectionHolder
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import core.location.di.RelevantTipMapper
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class TrackingOrderTipsPresenterImpl(
    private val tipSelectionListFactory: RelevantTipMapper,
    private val trackingOrderFinishEntityHolder: OrderFinishRepository,
    private val trackingOrderTipsSelectionHolder: TipsSelectionHolder
) : BasePresenter<SelectionView>(), TrackingOrderTipsContract {

    /**
     * Last amount set through onTipChecked. It is null until the first toggle and 0 after an
     * uncheck.
     */
    private var checkedTip: Int? = null

    override fun onTipChecked(tag: Any, isChecked: Boolean) {
        (tag as? Int)?.let {
            val newTipsAmount = if (isChecked) it else 0
            checkedTip = newTipsAmount
            launch {
                trackingOrderTipsSelectionHolder.setTipsAmount(newTipsAmount)
            }
        }
    }

    override fun attachView(view: SelectionView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // Each call to attachView starts a new collection in the presenter's scope. The holder's
        // amount is read again on every emission.
        trackingOrderFinishEntityHolder.getFinishState().onEach { orderFinishEntity: OrderFinishEntity? ->
            val selectedTipAmount: Int = trackingOrderTipsSelectionHolder.tipsAmount
            orderFinishEntity?.also {
                // Redrawing is skipped when the holder already matches the local pick. For
                // example, with checkedTip at 50 and the holder at 50, showItems is not called.
                if (checkedTip == null || selectedTipAmount != checkedTip) {
                    val relevantTips = tipSelectionListFactory.mapTips(
                        it.relevantTips,
                        selectedTipAmount,
                        false
                    )
                    view.showItems(relevantTips)
                }
            }
        }.launchIn(this)
    }
}
