/*
 * Binds AssistedViewModelFactory to OrderFinishViewModel and adds no members of its own.
 */
package feature.rating.orderfinish

import app.core.ui.AssistedViewModelFactory
import com.zennomex.feature.rating.presentation.mvvm.orderfinish.OrderFinishViewModel

interface OrderFinishView : AssistedViewModelFactory<OrderFinishViewModel>
