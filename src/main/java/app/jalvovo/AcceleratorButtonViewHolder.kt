/*
 * Renders an AcceleratorButtonItem as a titled button with an optional badge, and forwards button
 * clicks to the holder's callback. While the holder is attached, it serves as the view of the
 * shared OnboardingPresenter, attaching in onAttached and detaching in onDetached.
 */
package app.jalvovo

import android.view.View
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import app.core.view.setOnSingleClick
import app.items.AcceleratorButtonItem
import onboarding.presenter.OnboardingPresenter
import list.ListItem
import ui.recycler.BaseViewHolder
import ui.recycler.ViewHolderCallback

class AcceleratorButtonViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback,
    private val presenter: OnboardingPresenter
) : BaseViewHolder(view, itemClickListener), AcceleratorButtonView {

    override val viewType: Int = 16
    private val acceleratorButton: ButtonComponent = itemView.findViewById(R.id.accelerator_button)
    private val acceleratorButtonBadge: View = itemView.findViewById(R.id.accelerator_button_badge)

    /**
     * The presenter is bound only while the holder is attached. It gets no saved state.
     */
    override fun onAttached() = presenter.attachView(this, null)

    override fun onDetached() = presenter.detachView(this)

    override fun onRecycled() = Unit

    /**
     * Items of another type leave the title and badge as they were, but the click listener is
     * still set.
     */
    override fun bind(listItem: ListItem) {
        (listItem as? AcceleratorButtonItem)?.run {
            acceleratorButton.setTitle(title)
            // GONE rather than INVISIBLE, so a hidden badge takes no space in the layout.
            acceleratorButtonBadge.visibility = if (badgeVisible) View.VISIBLE else View.GONE
        }
        acceleratorButton.setOnSingleClick { super.onItemClick() }
    }
}
