package app.horizontalprogress

import app.core.mvp.MessageDisplay
import progressmodel.ProgressData

interface HorizontalProgressView : MessageDisplay {
    /**
     * True starts the shimmer animation and false stops it.
     */
    fun setShimmerVisible(isShowShimmer: Boolean)

    fun bindProgress(data: ProgressData)
}
