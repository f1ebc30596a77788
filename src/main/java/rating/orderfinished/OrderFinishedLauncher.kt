/*
 * Builds the Intent that opens OrderFinishedActivity for a finished order; OrderFinishedRouter
 * uses it while the rating v2 flag is off.
 */
package rating.orderfinished

import android.content.Context
import android.content.Intent
import app.injection2.OrderFinishedActivity
import tariffs2.TariffsInteractor
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import app.orderfinished.OrderFinishedDataFactory

class OrderFinishedLauncher(
    private val orderFinishedDataFactory: OrderFinishedDataFactory,
    private val tariffsInteractor: TariffsInteractor
) {

    /**
     * The data travels under the "extra_order_finished_data" extra key, so the screen that
     * receives it has to read that exact key.
     */
    fun createIntent(context: Context, orderFinishedData: OrderFinishedData): Intent {
        return Intent(context, OrderFinishedActivity::class.java)
            .putExtra("extra_order_finished_data", orderFinishedData)
    }
}
