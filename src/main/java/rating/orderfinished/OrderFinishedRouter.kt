/*
 * Opens the screen shown after an order finishes. It chooses between the v2 tips-and-rating intent
 * and the legacy launcher by the isRatingV2Enabled flag. show builds the intent and passes it to
 * MainActivity.startIntentOrDefer. For v2 it then replaces the default window transition.
 */
package rating.orderfinished

import android.content.Intent
import app.factories.TipsAndRatingIntentFactory
import app.features.FeatureFlags
import tariffs2.TariffsInteractor
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.presentation.main.MainActivity
import app.orderfinished.OrderFinishedDataFactory

class OrderFinishedRouter(
    private val legacyOrderFinishedInstance: OrderFinishedLauncher,
    private val orderFinishedV2Instance: TipsAndRatingIntentFactory,
    private val orderFinishedDataFactory: OrderFinishedDataFactory,
    private val ratingFeatureToggle: FeatureFlags,
    private val tariffsInteractor: TariffsInteractor
) {

    /**
     * Both factories receive the same activity and data, so the flag decides only which screen
     * opens, not what it is given.
     */
    private fun chooseIntent(activity: MainActivity, orderFinishedData: OrderFinishedData): Intent {
        return if (ratingFeatureToggle.isRatingV2Enabled) {
            orderFinishedV2Instance.createIntent(activity, orderFinishedData)
        } else {
            legacyOrderFinishedInstance.createIntent(activity, orderFinishedData)
        }
    }

    fun show(activity: MainActivity, orderFinishedData: OrderFinishedData) {
        activity.startIntentOrDefer(chooseIntent(activity, orderFinishedData))

        // Новый экран не выезжает, а появляется с затуханием
        if (ratingFeatureToggle.isRatingV2Enabled) {
            // overridePendingTransition affects the start call just before it, which is why it
            // follows startIntentOrDefer rather than preceding it.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    companion object {
    }
}
