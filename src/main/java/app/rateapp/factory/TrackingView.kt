package app.rateapp.factory

import app.core.mvp.Presenter
import app.rateapp.RateAppView

/**
 * This is the presenter contract for RateAppView: start, the yes and no answers, and back.
 */
interface TrackingView : Presenter<RateAppView> {
  fun back()

  fun rateAppYes()

  fun rateAppNo()

  fun start()
}
