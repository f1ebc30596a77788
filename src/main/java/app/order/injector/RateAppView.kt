/*
 * Lets the rate-app presenter close its dialog or start in-app review.
 */
package app.order.injector

import app.resids.MvpView

interface RateAppView : MvpView {

    fun close()

    fun startInAppReviewFlow()
}
