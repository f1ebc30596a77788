/*
 * Builds accelerator button items for a delegate adapter. It inflates the item layout without
 * attaching it to the parent, then hands the view, the click callback and the onboarding presenter
 * to AcceleratorButtonViewHolder. Every holder made by one factory shares that one presenter
 * instance.
 */
package app.jalvovo

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zennomex.R
import onboarding.presenter.OnboardingPresenter
import ui.recycler.DelegateAdapterItem
import ui.recycler.ViewHolderCallback

class AcceleratorButtonViewHolderFactory(private val presenter: OnboardingPresenter) : DelegateAdapterItem.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ViewHolderCallback
    ): DelegateAdapterItem {
        val view = layoutInflater.inflate(R.layout.item_accelerator_button, parent, false)
        return AcceleratorButtonViewHolder(view, itemClickListener, presenter)
    }
}
