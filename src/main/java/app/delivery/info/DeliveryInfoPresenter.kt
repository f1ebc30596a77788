/*
 * The view gets closeHandlingId with each piece of information it shows, and closeHandlingFlow
 * delivers close requests as ids; only requests equal to this presenter's id call router.dismiss.
 * openInformation picks the information type from InfoType and, for terms, from the option ids of
 * the order held by the class imported as PreparingOrderInteractor.
 */
package app.delivery.info

import android.os.Bundle
import app.core.mvp.BasePresenter
import app.deliveryinfo.presenter.DeliveryInfoPresenter.Companion.DOOR_TO_DOOR_OPTION_ID
import app.infoscreen2.InformationScreenInteractor
import app.order.preparing.PreparingOrderPresenter as PreparingOrderInteractor
import app.screen2.BottomSheetRouter
import app.screen2.InfoType
import com.zennomex.feature.informationscreen.data.InformationType
import information2.InformationView
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.UUID

/**
 * The presenter of information2.InformationFragment, the delivery information screen of the
 * bottom-sheet router (app.deliveryinfo.presenter.DeliveryInfoPresenter is the order dialog's):
 * shows the insurance or the order's delivery terms and closes the screen when it asks to be closed.
 */
class DeliveryInfoPresenter(
    private val router: BottomSheetRouter,
    private val informationScreenInteractor: InformationScreenInteractor,
    private val preparingOrderInteractor: PreparingOrderInteractor
) : BasePresenter<InformationView>() {

    /**
     * A random id for each presenter, so close requests raised for another information screen do
     * not dismiss this one.
     */
    private val closeHandlingId: UUID = UUID.randomUUID()

    override fun attachView(view: InformationView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // Each attach starts a collector in the presenter's own coroutine scope.
        informationScreenInteractor.closeHandlingFlow()
            .filter { it == closeHandlingId }
            .onEach { router.dismiss() }
            .launchIn(this)
    }

    fun openInformation(type: InfoType) {
        val informationType = when (type) {
            InfoType.INSURANCE -> InformationType.DELIVERY_INSURANCE
            // For example, an order whose options include DOOR_TO_DOOR_OPTION_ID gets
            // DELIVERY_TO_DOOR, and any other order gets DELIVERY_OUTDOOR.
            InfoType.TERMS -> if (preparingOrderInteractor.getOrder().options.optionsIds.contains(DOOR_TO_DOOR_OPTION_ID)) {
                InformationType.DELIVERY_TO_DOOR
            } else {
                InformationType.DELIVERY_OUTDOOR
            }
        }
        // With no view attached, the call does nothing.
        presenterView?.showInformation(informationType, closeHandlingId)
    }
}
