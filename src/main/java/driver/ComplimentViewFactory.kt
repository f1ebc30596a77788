/*
 * Adapter item factory that inflates the driver compliments layout without attaching it to the
 * parent. It then wraps that view in a ComplimentViewHolder together with the click callback and
 * the presenter.
 */
package driver

import android.view.LayoutInflater
import android.view.ViewGroup

import app.driver2.DriverPresenter

import com.zennomex.R

import ui.recycler.DelegateAdapterItem
import ui.recycler.ViewHolderCallback

class ComplimentViewFactory(private val presenter: DriverPresenter) : DelegateAdapterItem.ViewHolderFactory {

    override fun create(layoutInflater: LayoutInflater, parent: ViewGroup, itemClickListener: ViewHolderCallback): DelegateAdapterItem {
        val binding = layoutInflater.inflate(R.layout.item_driver_compliments, parent, false)
        return ComplimentViewHolder(binding, itemClickListener, presenter)
    }
}
