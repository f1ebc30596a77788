/*
 * Lets a presenter open an information screen by type with a close id.
 */
package app.deliveryinfo

import app.resids.MvpView
import com.zennomex.feature.informationscreen.data.InformationType
import java.util.UUID

interface DeliveryInfoView : MvpView {

    fun showInfoScreen(type: InformationType, closeHandlingId: UUID)
}
