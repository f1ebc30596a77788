/*
 * Shows a driver compliments list item whose content is pushed in by a DriverPresenter rather than
 * read from the bound item. Selecting the item attaches this holder as the presenter's view, and
 * unselecting detaches it, so the setter calls arrive between those two events. Achievements
 * appear in a horizontal nested list, and every entry after the first gets a left gap.
 */
package driver.compliments

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core3.DisplayUtils
import app.driver.DriverPresenter
import app.order3.OrderedItem
import app.ui.listener.ItemClickListener
import app.ui.recycler.BaseItemViewHolder
import app.ui.util.setVisible
import com.zennomex.R
import driver.achievements.AchievementsAdapter

class DriverComplimentsViewHolder(
    view: View,
    itemClickListener: ItemClickListener,
    private val presenter: DriverPresenter
) : BaseItemViewHolder(view, itemClickListener), DriverComplimentsView {

    private val spanCount = 11
    /**
     * The view type reported to the item delegate is the value held in spanCount.
     */
    override fun getViewType() = spanCount

    private val titleView = itemView.findViewById<TextView>(R.id.item_driver_compliments_title)
    private val descriptionView =
        itemView.findViewById<TextView>(R.id.item_driver_compliments_description)
    private val achievementsView =
        itemView.findViewById<RecyclerView>(R.id.item_driver_compliments_achievements)
    private val achievementsAdapter = AchievementsAdapter()

    init {
        achievementsView.run {
            // The list is horizontal and not reversed, so the first achievement sits at the left
            // edge, which lines up with the spacing rule below.
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(SpacingDecoration())
            adapter = achievementsAdapter
        }
    }

    override fun notifyItemClicked() {}

    override fun onSelected() {
        // From here on the presenter may call the DriverComplimentsView setters on this holder.
        presenter.attachView(this, null)
    }

    override fun onUnselected() {
        presenter.detachView(this)
    }

    /**
     * Nothing is read from the bound item; all content comes through the presenter callbacks.
     */
    override fun bind2(listItem: OrderedItem) {}

    override fun setDescriptionVisible(isVisible: Boolean) {
        descriptionView.setVisible(isVisible)
    }

    override fun setAchievementsVisible(isVisible: Boolean) {
        achievementsView.setVisible(isVisible)
    }

    override fun setTitleVisible(isVisible: Boolean) {
        titleView.setVisible(isVisible)
    }

    override fun setTitle(titleRes: Int) {
        titleView.setText(titleRes)
    }

    override fun setDescription(aboutDriverInfo: String) {
        descriptionView.text = aboutDriverInfo
    }

    // Adds a left gap before every achievement except the first one
    private class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION for a view no longer backed
            // by the adapter, so such a view also gets the gap.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = DisplayUtils.dpToPx(8f)
            }
        }
    }

    private companion object
}
