/*
 * Lets the rate-app presenter start the in-app review or close the dialog.
 */
package app.rateapp

import app.core.mvp.MessageDisplay

interface RateAppView : MessageDisplay {

    fun startInAppReviewFlow()

    fun close()
}
