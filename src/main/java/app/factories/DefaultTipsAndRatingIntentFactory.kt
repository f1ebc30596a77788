/*
 * Builds the launch intent for the tips-and-rating screen by handing the finished-order data to
 * that activity's own intent factory.
 */
package app.factories

import android.content.Context
import android.content.Intent
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.feature.rating.presentation.activity.TipsAndRatingActivity

class DefaultTipsAndRatingIntentFactory : TipsAndRatingIntentFactory {
    override fun createIntent(context: Context, orderFinishedData: OrderFinishedData): Intent {
        // No extras are added here, so the returned intent is exactly what the activity's factory
        // builds.
        return TipsAndRatingActivity.createIntent(context, orderFinishedData)
    }
}
