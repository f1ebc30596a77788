package app.calnetix

import android.view.View
import app.binding.MainFragmentBinding as ScreenBinding
import app.core.ui.SubstateBinder
import app.core.ui.SingleUserEvent as ViewEvent2
import app.core.view.setVisibleState
import kotlinx.coroutines.flow.MutableSharedFlow

internal class ScheduledOrderRenderer : SubstateBinder<ScheduledOrderSubstate, ScreenBinding> {

    override fun bind(substate: ScheduledOrderSubstate, binding: ScreenBinding, userEventObserver: MutableSharedFlow<ViewEvent2>) = with(binding.scheduledOrderPanel){
        root.setVisibleState(substate.isVisible)
        // A click listener is attached only while the panel is visible; a hidden panel gets null,
        // so it cannot emit clicks.
        root.setOnClickListener(
            if (substate.isVisible) View.OnClickListener { userEventObserver.tryEmit(ScheduledOrderClickEvent) } else null
        )

        // Null text clears a field that was shown earlier.
        scheduledOrderAddress.text = substate.dropOffAddressText
        scheduledOrderTime.text = substate.orderPickupTime
    }
}
