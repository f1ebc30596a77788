/*
 * Opens the order-finished screen from MainActivity. A rating feature flag chooses between the v2
 * rating intent factory and the legacy factory. open builds the intent and passes it to
 * startIntentOrDefer. When v2 is enabled it also requests a fade-in/fade-out transition.
 */
package app.order.finished

import android.content.Intent
import app.features.FeatureFlags as RatingFeatureToggle
import app.orderfinished.OrderFinishedDataFactory
import tariffs2.TariffsInteractor
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.presentation.main.MainActivity
import rating.launch.RatingIntentFactory

class OrderFinishedNavigator(
        private val legacyIntentFactory: OrderFinishedIntentFactory,
        private val v2IntentFactory: RatingIntentFactory,
        private val orderFinishedDataFactory: OrderFinishedDataFactory,
        private val ratingFeatureToggle: RatingFeatureToggle,
        private val tariffsInteractor: TariffsInteractor
) {

    private fun createIntent(activity: MainActivity, orderFinishedData: OrderFinishedData): Intent {
        return if (ratingFeatureToggle.isRatingV2Enabled) {
            v2IntentFactory.createIntent(activity, orderFinishedData)
        } else {
            legacyIntentFactory.createIntent(activity, orderFinishedData)
        }
    }

    fun open(activity: MainActivity, orderFinishedData: OrderFinishedData) {
        activity.startIntentOrDefer(createIntent(activity, orderFinishedData))
        // The fade applies only to the v2 path. The flag is read here separately from the check in
        // createIntent.
        if (ratingFeatureToggle.isRatingV2Enabled) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    companion object;
}
