package app.deliveryinfo.presenter

import android.os.Bundle
import app.deliveryinfo.DeliveryInfoView
import app.infoscreen2.InformationScreenInteractor
import app.order.preparing.PreparingOrderInteractor
import app.order.sheet.InfoType
import app.order.sheet.OrderDialogController
import app.resids.BasePresenter
import com.zennomex.feature.informationscreen.data.InformationType
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.UUID

/**
 * Shows the delivery information screen (insurance, or the delivery terms of the order: to the
 * door or to the entrance) and closes the sheet when that screen asks to be closed.
 */
class DeliveryInfoPresenter(
    private val router: OrderDialogController,
    private val informationScreenInteractor: InformationScreenInteractor,
    private val preparingOrderInteractor: PreparingOrderInteractor
) : BasePresenter<DeliveryInfoView>() {

    private val closeHandlingId: UUID = UUID.randomUUID()

    fun bind(view: DeliveryInfoView, savedState: Bundle?) {
        attachView(view, savedState)
        informationScreenInteractor.closeHandlingFlow()
            .filter { it == closeHandlingId }
            .onEach { router.goBackOrDismiss() }
            .launchIn(this)
    }

    fun setInfoType(type: InfoType) {
        val informationType = when (type) {
            InfoType.INSURANCE -> InformationType.DELIVERY_INSURANCE
            InfoType.TERMS -> if (preparingOrderInteractor.order.options.optionsIds.contains(DOOR_TO_DOOR_OPTION_ID)) {
                InformationType.DELIVERY_TO_DOOR
            } else {
                InformationType.DELIVERY_OUTDOOR
            }
        }
        view?.showInfoScreen(informationType, closeHandlingId)
    }

    companion object {
        /** The door-to-door delivery option (app.destination.DestinationDataPresenterImpl reads the same id). */
        const val DOOR_TO_DOOR_OPTION_ID = 37
    }
}
