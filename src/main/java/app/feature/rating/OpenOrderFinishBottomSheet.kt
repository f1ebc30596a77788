/*
 * ScreenAction pairing an OrderFinishedData with an OrderFinishEntity; both are required and
 * neither is nullable.
 */
package app.feature.rating

import app.ui.mvvm.ScreenAction
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.domain.entity.OrderFinishedData

data class OpenOrderFinishBottomSheet(
    val orderFinishedData: OrderFinishedData,
    val orderFinishEntity: OrderFinishEntity
) : ScreenAction
