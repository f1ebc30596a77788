/*
 * Builds the intent for the legacy order-finished screen. It targets OrderFinishedActivity and
 * carries the order data under the "extra_order_finished_data" key. For putExtra to accept it,
 * OrderFinishedData has to be Parcelable or Serializable.
 */
package app.order.finished

import android.content.Context
import android.content.Intent
import app.injection2.OrderFinishedActivity
import app.orderfinished.OrderFinishedDataFactory
import tariffs2.TariffsInteractor
import com.zennomex.feature.rating.domain.entity.OrderFinishedData

class OrderFinishedIntentFactory(
        private val orderFinishedDataFactory: OrderFinishedDataFactory,
        private val tariffsInteractor: TariffsInteractor
) {

    fun createIntent(context: Context, orderFinishedData: OrderFinishedData): Intent {
        return Intent(context, OrderFinishedActivity::class.java)
            .putExtra("extra_order_finished_data", orderFinishedData)
    }
}
