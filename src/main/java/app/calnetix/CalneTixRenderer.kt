package app.calnetix

import android.view.View
import app.binding.MainFragmentBinding as ScreenBinding
import app.core.ui.SubstateBinder
import app.core.ui.SingleUserEvent as ViewEvent2
import app.core.view.setVisibleState
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CalneTixRenderer : SubstateBinder<CalneTixSubstate, ScreenBinding> {

    override fun bind(substate: CalneTixSubstate, binding: ScreenBinding, userEventObserver: MutableSharedFlow<ViewEvent2>) = with(binding.calneTixPanel){
        root.setVisibleState(substate.isVisible)
        // A click listener is attached only while the panel is visible; a hidden panel gets null,
        // so it cannot emit clicks.
        root.setOnClickListener(
            if (substate.isVisible) View.OnClickListener { userEventObserver.tryEmit(CalneTixClickEvent) } else null
        )

        // Null text clears a field that was shown earlier.
        calneTixAddress.text = substate.dropOffAddressText
        calneTixTime.text = substate.orderPickupTime
    }
}
