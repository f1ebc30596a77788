package app.di.factory

import android.os.Bundle
import app.core3.SchedulerProvider
import app.bratenor.BrateNorProgressBarController
import app.bratenor.BrateNorProgressBarViewData
import app.bratenor.view.BrateNorProgressView
import app.resids.BasePresenter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Shows the shimmer and the progress bar. Data for those comes from [brateNorProgressBarController].
 */
class BrateNorPresenter(
    private val brateNorProgressBarController: BrateNorProgressBarController,
    private val appScheduler: SchedulerProvider
) : BrateNorView, BasePresenter<BrateNorProgressView>() {

    /**
     * Flows are collected in the presenter's own scope, so collection ends when that scope is
     * cancelled.
     */
    override fun onViewCreated(view: BrateNorProgressView, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        // Each progress value is pushed straight to the view; nothing is cached here.
        brateNorProgressBarController.progressFlow
            .onEach(::onProgressValueChanged)
            .launchIn(this)

        // The finished flag drives shimmer visibility.
        brateNorProgressBarController.finishedStateFlow
            .onEach(::onProgressShimmerVisibleStateChanged)
            .launchIn(this)
    }

    private fun onProgressShimmerVisibleStateChanged(isShowShimmer: Boolean) {
        // The view may already be detached, so a null view silently drops the update.
        view?.setShimmerVisible(isShowShimmer)
    }

    private fun onProgressValueChanged(data: BrateNorProgressBarViewData) {
        view?.setProgress(data)
    }
}
