/*
 * Renders the scheduled-order panel of the main screen from its substate. It shows or hides the
 * panel root, fills in the address and pickup-time text, and sends panel taps to the shared
 * user-event flow.
 */
package app.calnetix

import android.view.View
import app.binding.MainFragmentBinding
import app.ui.mvvm.SubstateRenderer
import app.core.ui.SingleUserEvent as UserEvent
import app.ui.util.setVisible
import kotlinx.coroutines.flow.MutableSharedFlow

internal class ScheduledOrderPanelRenderer : SubstateRenderer<ScheduledOrderSubstate, MainFragmentBinding> {

  override fun render(
      substate: ScheduledOrderSubstate,
      binding: MainFragmentBinding,
      userEventObserver: MutableSharedFlow<UserEvent>
  ) {
    val panelBinding = binding.scheduledOrderPanelLayout
    panelBinding.root.setVisible(substate.isVisible)
    // A click listener is attached only while the panel is visible. A hidden panel gets null, so a
    // listener from an earlier visible render does not stay attached.
    panelBinding.root.setOnClickListener(
        if (substate.isVisible) {
          { view -> emitPanelClick(userEventObserver, view) }
        } else {
          null
        }
    )

    panelBinding.scheduledOrderAddress.text = substate.dropOffAddressText
    panelBinding.scheduledOrderTime.text = substate.orderPickupTime
  }

  private fun emitPanelClick(userEventObserver: MutableSharedFlow<UserEvent>, view: View) {
    // tryEmit never suspends. If the flow has no free buffer space, the event is dropped and the
    // false result is ignored.
    userEventObserver.tryEmit(ScheduledOrderClickEvent)
  }
}
