package ui.progress

import app.bratenor.BrateNorProgressBarViewData
import app.resids.MvpView

interface BrateNorView : MvpView {
    fun setShimmerVisible(isShowShimmer: Boolean)

    /**
     * Implementations pick an animated or immediate update from data.withAnimation.
     */
    fun bindProgress(data: BrateNorProgressBarViewData)
}
