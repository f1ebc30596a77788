/*
 * Contract for producing the intent that starts the tips-and-rating flow from finished-order data.
 */
package app.factories

import android.content.Context
import android.content.Intent
import com.zennomex.feature.rating.domain.entity.OrderFinishedData

interface TipsAndRatingIntentFactory {
    fun createIntent(context: Context, orderFinishedData: OrderFinishedData): Intent
}
