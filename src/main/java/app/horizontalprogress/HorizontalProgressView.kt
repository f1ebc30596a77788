/*
 * Contract a progress row implements: toggle a shimmer placeholder and show progress values.
 */
package app.horizontalprogress

import app.core.mvp.MessageDisplay
import app.bratenor.DriverSearchProgressBarViewData as ProgressData

interface HorizontalProgressView : MessageDisplay {
    fun setShimmerVisible(isShowShimmer: Boolean)

    fun bindProgress(data: ProgressData)
}
