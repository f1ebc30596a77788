/*
 * Delegates intent building to TipsAndRatingActivity, so the screen opened is that activity, with
 * the finished-order data passed straight to it.
 */
package rating.launch

import android.content.Context
import android.content.Intent
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.feature.rating.presentation.activity.TipsAndRatingActivity

class RatingIntentFactoryImpl : RatingIntentFactory {
    override fun createIntent(context: Context, orderFinishedData: OrderFinishedData): Intent {
        return TipsAndRatingActivity.createIntent(context, orderFinishedData)
    }
}
