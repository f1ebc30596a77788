/*
 * View contract for the driver search progress bar: shimmer toggling and progress binding.
 */
package ui.progress

import app.bratenor.DriverSearchProgressBarViewData
import app.resids.MvpView

interface DriverSearchView : MvpView {
    fun setShimmerVisible(isShowShimmer: Boolean)

    fun bindProgress(data: DriverSearchProgressBarViewData)
}
