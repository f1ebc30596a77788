/*
 * Drives a tip selection list. Each check toggle writes a new tip amount to the selection holder.
 * Each order-finish emission redraws the list with the holder's stored amount. selectedTip
 * remembers the last local choice, so a redraw happens only if nothing was chosen yet or the
 * stored amount differs from that choice. Collection starts in attachView and runs in the
 * presenter's own coroutine scope.
 */
package rating2

import android.os.Bundle
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.core.mvp.BasePresenter
import app.rating.TipItemsBuilder
import app.rating.result.OrderFinishRepository
import app.selection.ItemSelectionView
import tips.TipsSelectionHolder

class TrackingOrderTipsPresenterImpl(
    private val tipSelectionListFactory: TipItemsBuilder,
    private val trackingOrderFinishEntityHolder: OrderFinishRepository,
    private val trackingOrderTipsSelectionHolder: TipsSelectionHolder
) : BasePresenter<ItemSelectionView>(), TrackingOrderTipsPresenter {

    private var selectedTip: Int? = null

    override fun onTipChecked(tag: Any, isChecked: Boolean) {
        // A tag that is not an Int is ignored, and nothing is stored.
        val selectedTipRole = tag as? Int
        if (selectedTipRole != null) {
            // Unchecking stores 0 rather than null. For example, checking tag 50 stores 50, and
            // unchecking it stores 0. After that, later emissions redraw only if the holder's
            // amount is not 0.
            val tipsAmount = if (isChecked) selectedTipRole else 0
            selectedTip = tipsAmount
            launch {
                trackingOrderTipsSelectionHolder.setTipsAmount(tipsAmount)
            }
        }
    }

    override fun attachView(view: ItemSelectionView, savedState: Bundle?) {
        super.attachView(view, savedState)
        trackingOrderFinishEntityHolder
            .finishFlow()
            .onEach { orderFinishEntity ->
                val selectedTipByDefault = trackingOrderTipsSelectionHolder.getTipsAmount()
                orderFinishEntity?.let {
                    if (selectedTip == null || selectedTipByDefault != selectedTip) {
                        view.showSelection(
                            tipSelectionListFactory.buildTipItems(
                                relevantTips = it.relevantTips,
                                selectedTipsAmount = selectedTipByDefault
                            )
                        )
                    }
                }
            }
            .launchIn(this)
    }

}
