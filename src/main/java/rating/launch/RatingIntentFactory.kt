/*
 * Abstracts building the intent that opens the rating screen from finished-order data.
 */
package rating.launch

import android.content.Context
import android.content.Intent
import com.zennomex.feature.rating.domain.entity.OrderFinishedData

interface RatingIntentFactory {
    fun createIntent(context: Context, orderFinishedData: OrderFinishedData): Intent
}
