/*
 * Contract for creating OrderFinishViewModel through the AssistedViewModelFactory mechanism.
 */
package app.rating2

import app.ui.mvvm.AssistedViewModelFactory
import com.zennomex.feature.rating.presentation.mvvm.orderfinish.OrderFinishViewModel

interface OrderFinishScreen: AssistedViewModelFactory<OrderFinishViewModel>
