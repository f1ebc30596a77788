/*
 * Connects the progress bar controller to the horizontal progress view. When a view attaches, two
 * flows are collected in the presenter's own coroutine scope: progress values are bound to the
 * view, and the finished state switches the shimmer. Both handlers skip their update while no view
 * is present.
 */
package app.di.factory

import android.os.Bundle
import app.core3.SchedulerProvider
import app.bratenor.DriverSearchProgressBarController
import app.bratenor.DriverSearchProgressBarViewData
import app.core.mvp.BasePresenter
import app.horizontalprogress.HorizontalProgressPresenter
import app.horizontalprogress.HorizontalProgressView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Shows the shimmer and the progress bar. Data for those comes from [driverSearchProgressBarController].
 */
class DriverSearchPresenter(
    private val driverSearchProgressBarController: DriverSearchProgressBarController,
    private val appScheduler: SchedulerProvider
) : HorizontalProgressPresenter, BasePresenter<HorizontalProgressView>() {

    override fun attachView(view: HorizontalProgressView, savedState: Bundle?) {
        // The base attach runs before collection starts, so the first values are delivered with
        // the view already attached.
        super.attachView(view, savedState)

        driverSearchProgressBarController.getProgressFlow()
            .onEach(::onProgressValueChanged)
            .launchIn(this)

        driverSearchProgressBarController.getFinishedStateFlow()
            .onEach(::onProgressShimmerVisibleStateChanged)
            .launchIn(this)
    }

    private fun onProgressShimmerVisibleStateChanged(isShowShimmer: Boolean) {
        presenterView?.setShimmerVisible(isShowShimmer)
    }

    private fun onProgressValueChanged(data: DriverSearchProgressBarViewData) {
        presenterView?.bindProgress(data)
    }
}
