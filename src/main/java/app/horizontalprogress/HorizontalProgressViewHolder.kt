/*
 * List row that hands itself to a shared presenter while attached to the window and renders
 * whatever shimmer and progress state that presenter pushes. Binding a list item does nothing, so
 * all content arrives through presenter calls made between attach and detach.
 */
package app.horizontalprogress

import android.view.View
import com.zennomex.R
import com.zennomex.designsystem.progressbar.HorizontalProgressComponent
import ui.recycler.BaseViewHolder
import list.ListItem
import app.bratenor.DriverSearchProgressBarViewData as ProgressData
import ui.recycler.ViewHolderCallback

class HorizontalProgressViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback,
    private val presenter: HorizontalProgressPresenter
) : BaseViewHolder(view, itemClickListener), HorizontalProgressView {

    private val progressBar = itemView.findViewById<HorizontalProgressComponent>(
        R.id.item_horizontal_progress_bar_progress
    )

    override val viewType = 5

    override fun onRecycled() = Unit

    /**
     * Attached with no saved state; detaching below releases the row, so a row scrolled off screen
     * is handed back to the presenter.
     */
    override fun onAttached() {
        presenter.attachView(this, null)
    }

    override fun onDetached() {
        presenter.detachView(this)
    }

    override fun bind(listItem: ListItem) = Unit

    override fun setShimmerVisible(isShowShimmer: Boolean) {
        if (isShowShimmer) {
            progressBar.startShimmer()
        } else {
            progressBar.stopShimmer()
        }
    }

    /**
     * With withAnimation set, the bar moves to data.progress over data.duration; otherwise it
     * jumps straight there.
     */
    override fun bindProgress(data: ProgressData) {
        if (data.withAnimation) {
            progressBar.setProgressAnimated(
                progress = data.progress,
                animationDuration = data.duration
            )
        } else {
            progressBar.setProgress(progress = data.progress)
        }
    }
}
