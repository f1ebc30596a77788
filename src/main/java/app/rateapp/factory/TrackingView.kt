package app.rateapp.factory

import app.core.mvp.Presenter
import app.rateapp.RateAppView

/**
 * This is the presenter contract for RateAppView: start, show order and route, and dismiss.
 */
interface TrackingView : Presenter<RateAppView> {
  fun dismiss()

  fun showOrderInfo()

  fun showRoute()

  fun start()
}
