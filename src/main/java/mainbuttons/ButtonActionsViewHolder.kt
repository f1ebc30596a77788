/*
 * Shows a row of driver action buttons in a recycler list and links it to a MivoTroView presenter.
 * Construction sets the icons and one click listener on the CynoNiaButtons container. The holder
 * registers itself as the presenter's view when attached and unregisters when detached. Its
 * CynoNiaButtonsView methods forward button states, the call loading flag and the unread count to
 * the container. Clicks go back to the presenter, except the chat click, which goes to the item
 * click listener.
 */
package mainbuttons

import android.view.View
import app.core.view.setVisibleState
import app.mivotro.MivoTroView
import com.zennomex.R
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.ui.view.CynoNiaButtons
import push.fcm.PanelState
import ui.recycler.BaseViewHolder
import list.ListItem
import ui.recycler.ViewHolderCallback

class ButtonActionsViewHolder(
        view: View,
        itemClickListener: ViewHolderCallback,
        private val presenter: MivoTroView
) : BaseViewHolder(view, itemClickListener), CynoNiaButtonsView {

    private val buttons: CynoNiaButtons = itemView.findViewById(R.id.item_button_actions_container)

    /**
     * Fixed value returned as the view type and reported with chat clicks.
     */
    private val itemType: Int = 8

    /**
     * Each container callback maps to one presenter call: call driver to onRetry, deaf-mute to
     * showEmpty, came out to showProgress, and a long press on call driver to hideProgress.
     */
    private val buttonsListener: CynoNiaButtons.ButtonsListener = object : CynoNiaButtons.ButtonsListener {
        override fun onCallDriverClick() {
            presenter.onRetry()
        }

        override fun onDeafMuteClick() {
            presenter.showEmpty()
        }

        // The chat click goes to the item click listener, not the presenter.
        override fun onChatWithDriverClick() {
            // Passes the adapter position, the fixed view type 8 and the chat button id, so the
            // shared callback can tell which holder and which button fired.
            itemClickListener.onItemBound(
                    this@ButtonActionsViewHolder,
                    adapterPosition,
                    viewType,
                    R.id.bs_action_button_chat_with_driver
            )
        }

        override fun onCameOutClick() {
            presenter.showProgress()
        }

        override fun onCallDriverLongClick() {
            presenter.hideProgress()
        }
    }

    init {
        // All four icons share one tint attribute and are passed in phone, message, came-out,
        // deaf-mute order.
        val iconAttrId = com.zennomex.R.attr.cm_icons_primary
        buttons.setIcons(
                TintAttrIcon(
                        com.zennomex.R.drawable.ic_phone_24dp,
                        iconAttrId
                ),
                TintAttrIcon(
                        com.zennomex.R.drawable.ic_message_24dp,
                        iconAttrId
                ),
                TintAttrIcon(
                        com.zennomex.R.drawable.ic_came_out_24dp,
                        iconAttrId
                ),
                TintAttrIcon(
                        com.zennomex.R.drawable.ic_deaf_mute,
                        iconAttrId
                )
        )
        // Set once here; no other method in the holder replaces this listener.
        buttons.setButtonsClickListener(buttonsListener)
    }

    override fun clearButtons() {
        buttons.reset()
    }

    override val viewType: Int
        get() = itemType

    override fun onRecycled() {
    }

    override fun setCallLoading(isLoading: Boolean) {
        buttons.setCallLoading(isLoading)
    }

    /**
     * The presenter drives this holder only while it is attached, and it is detached in
     * onDetached().
     */
    override fun onAttached() {
        presenter.attachView(this, null)
    }

    override fun onDetached() {
        presenter.detachView(this)
    }

    override fun setUnreadMessagesCount(count: Int) {
        buttons.setUnreadMessagesCount(count)
    }

    override fun bind(listItem: ListItem) {
    }

    override fun setButtonStates(
            callDriverButtonState: PanelState,
            deafMuteButtonState: PanelState,
            writeDriverButtonState: PanelState,
            cameOutButtonState: PanelState
    ) {
        // The container takes the states in a different order from this method's parameters: call,
        // write, came out, then deaf-mute. For example, with call, write and came out all HIDDEN,
        // the container is hidden even when deaf-mute is shown.
        buttons.setDriverStates(
                callDriverButtonState,
                writeDriverButtonState,
                cameOutButtonState,
                deafMuteButtonState
        )
        // The deaf-mute button state does not affect the container's visibility
        buttons.setVisibleState(
                callDriverButtonState != PanelState.HIDDEN
                        || writeDriverButtonState != PanelState.HIDDEN
                        || cameOutButtonState != PanelState.HIDDEN
        )
    }
}
