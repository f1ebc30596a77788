/*
 * Recycler item that shows a row of four action buttons and is wired both ways to one shared
 * ButtonActionsContract presenter. Most button clicks go straight to the presenter. The chat click
 * is instead reported to the item click listener, with the chat action id. The presenter can drive
 * the buttons through the CynoNiaButtonsView methods only while the item is selected: onSelected
 * attaches this holder and onUnselected detaches it.
 */
package app.cynonia

import android.view.View
import app.notification.push.PanelState
import app.order3.OrderedItem
import app.ui.recycler.ItemClickListener
import app.ui.recycler.BaseItemViewHolder
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.ui.view.CynoNiaButtons
import fenberel.ButtonActionsContract

class CynoNiaViewHolder(
    view: View,
    itemClickListener: ItemClickListener,
    private val presenter: ButtonActionsContract
) : BaseItemViewHolder(view, itemClickListener),
    CynoNiaButtonsView {
    private val buttonsListener: CynoNiaButtons.ButtonsClickListener

    private val buttonsView: CynoNiaButtons = itemView.findViewById<CynoNiaButtons>(R.id.item_button_actions_container)

    /**
     * The same value is also sent as the view type with chat action clicks.
     */
    override val viewType: Int = 8

    init {
        val tint = R.attr.cm_icons_primary
        // Icons are given in call, chat, came-out, deaf-mute order, and all share one theme tint
        // attribute.
        this.buttonsView.setIcons(
            TintAttrIcon(R.drawable.ic_phone_24dp, tint),
            TintAttrIcon(R.drawable.ic_chat_24dp, tint),
            TintAttrIcon(R.drawable.ic_came_out_24dp, tint),
            TintAttrIcon(R.drawable.ic_deaf_mute, tint)
        )
        this.buttonsListener = object : CynoNiaButtons.ButtonsClickListener {
            override fun onCallDriverClick() {
                this@CynoNiaViewHolder.presenter.onCallDriverClick()
            }

            override fun onChatWithDriverClick() {
                // If listenerRef yields null, the chat click is dropped silently.
                val ref = listenerRef.get()
                (ref as ItemClickListener?)?.onItemActionClick(
                    this@CynoNiaViewHolder,
                    adapterPosition,
                    viewType,
                    R.id.bs_action_button_chat_with_driver
                )
            }

            override fun onDeafMuteClick() {
                // The deaf-mute button is routed to the presenter's onChatClick.
                this@CynoNiaViewHolder.presenter.onChatClick()
            }

            override fun onCameOutClick() {
                this@CynoNiaViewHolder.presenter.onCameOutClick()
            }

            override fun onCallDriverLongClick() {
                // A long press on the call button calls the presenter's onViewDetached.
                this@CynoNiaViewHolder.presenter.onViewDetached()
            }
        }
        this.buttonsView.setButtonsClickListener(this.buttonsListener)
    }

    /**
     * Binding sets nothing; all button content arrives from the presenter once it is attached in
     * onSelected.
     */
    public override fun bind2(listItem: OrderedItem) {
    }

    override fun resetButtons() {
        this.buttonsView.reset()
    }

    override fun setCallLoading(isLoading: Boolean) {
        this.buttonsView.setCallLoading(isLoading)
    }

    override fun setButtonStates(
        callDriverButtonState: PanelState,
        deafMuteButtonState: PanelState,
        writeDriverButtonState: PanelState,
        cameOutButtonState: PanelState
    ) {
        // CynoNiaButtons takes call, write, came-out, deaf-mute, so the interface's argument order
        // is rearranged here.
        this.buttonsView.setButtonStates(
            callDriverButtonState,
            writeDriverButtonState,
            cameOutButtonState,
            deafMuteButtonState
        )
        // The row is visible if any of call, write or came-out is not HIDDEN. The deaf-mute state
        // is ignored, so a row where only deaf-mute is shown stays hidden.
        this.buttonsView.setVisible(
            (callDriverButtonState != PanelState.HIDDEN) ||
                (writeDriverButtonState != PanelState.HIDDEN) ||
                (cameOutButtonState != PanelState.HIDDEN)
        )
    }

    override fun setUnreadCount(count: Int) {
        this.buttonsView.setUnreadMessagesCount(count)
    }

    public override fun notifyItemClicked() {
    }

    public override fun onSelected() {
        this.presenter.attachView(this, null)
    }

    public override fun onUnselected() {
        this.presenter.detachView(this)
    }
}
