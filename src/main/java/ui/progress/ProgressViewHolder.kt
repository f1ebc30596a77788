/*
 * Recycler row that shows driver search progress and acts as a view for a presenter while the row
 * is selected. The presenter type is app.di.factory.DriverSearchView, imported under the alias
 * DriverSearchProgressPresenter; it is distinct from the ui.progress.DriverSearchView that this
 * class implements. onSelected attaches the row with no saved state and onUnselected detaches it.
 * Between the two, the presenter pushes shimmer and progress updates in, while list binding itself
 * does nothing.
 */
package ui.progress

import android.view.View
import app.di.factory.DriverSearchView as DriverSearchProgressPresenter
import app.bratenor.DriverSearchProgressBarViewData
import app.order3.OrderedItem
import app.ui.recycler.ItemClickListener
import app.ui.recycler.BaseItemViewHolder
import com.zennomex.R
import com.zennomex.designsystem.progressbar.HorizontalProgressComponent

class ProgressViewHolder(view: View,
                         itemClickListener: ItemClickListener,
                         private val presenter: DriverSearchProgressPresenter) :
        BaseItemViewHolder(view, itemClickListener), DriverSearchView {

    override fun notifyItemClicked() {
    }

    override val viewType: Int = 5

    private val progressBar: HorizontalProgressComponent =
            itemView.findViewById(R.id.item_horizontal_progress_bar_progress)

    override fun onSelected() {
        presenter.attachView(this, null)
    }

    override fun onUnselected() {
        presenter.detachView(this)
    }


    override fun setShimmerVisible(isShowShimmer: Boolean) {
        if (isShowShimmer) {
            progressBar.startShimmer()
        } else {
            progressBar.stopShimmer()
        }
    }

    // Progress is delivered by the presenter through bindProgress
    override fun bind2(listItem: OrderedItem) {
    }

    override fun bindProgress(data: DriverSearchProgressBarViewData) {
        if (data.withAnimation) {
            progressBar.setProgressAnimated(data.progress, data.duration)
        } else {
            progressBar.setProgress(data.progress)
        }
    }
}
