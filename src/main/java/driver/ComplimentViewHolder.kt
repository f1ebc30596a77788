package driver

import android.view.View
import android.widget.TextView
import app.core.view.setVisibleState
import app.driver2.DriverPresenter
import com.zennomex.R
import list.ListItem
import ui.recycler.BaseViewHolder
import ui.recycler.ViewHolderCallback

/**
 * The tracking list's driver row (DriverComplimentsItem): the presenter shows the driver's title and the text about
 * them while the row is attached; the row hides when there is nothing to show.
 */
class ComplimentViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback,
    private val presenter: DriverPresenter
) : BaseViewHolder(view, itemClickListener), DriverInfoView {

    override val viewType: Int = 1

    private val titleView = itemView.findViewById<TextView>(R.id.item_driver_compliments_title)
    private val descriptionView = itemView.findViewById<TextView>(R.id.item_driver_compliments_description)
    private val achievementsView = itemView.findViewById<View>(R.id.item_driver_compliments_achievements)

    override fun bind(listItem: ListItem) = Unit

    override fun onAttached() {
        presenter.attachView(this, null)
    }

    override fun onDetached() {
        presenter.detachView(this)
    }

    override fun setCardVisible(isVisible: Boolean) = descriptionView.setVisibleState(isVisible)

    override fun setHeaderVisible(isVisible: Boolean) = achievementsView.setVisibleState(isVisible)

    override fun setFooterVisible(isVisible: Boolean) = itemView.setVisibleState(isVisible)

    override fun showAboutDriverInfo(aboutDriverInfo: String) {
        descriptionView.text = aboutDriverInfo
    }

    override fun setTitle(titleRes: Int) = titleView.setText(titleRes)
}
