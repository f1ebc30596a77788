/*
 * Immutable display data for one order row, wrapped by HistoryListItem.Order and compared by
 * OrderDiffCallback. Because it is a data class, equality covers every field, so a change in any
 * text, address, track point or flag makes two instances unequal. Fields such as cost,
 * dropOffAddress, mapLabel and both buttons are nullable and may be absent, while the four boolean
 * flags turn the row's delete, repeat, cancel and drag actions on or off.
 */
package app.history

import app.order.map.TripAction
import app.vehicle.VehicleKind
import com.zennomex.core.ui.view.OrderStatusView
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService

data class HistoryOrderViewModel(

        val id: Long,
        val service: TGFService?,
        val date: String,
        val cost: String?,
        val pickUpAddress: AddressEntity,
        val dropOffAddress: AddressEntity?,
        val waypoints: List<AddressEntity>,
        val addressNamesList: List<String>,
        val trackHistory: List<LatLng>,
        val trackType: TrackStyle,
        val travelDurationText: String?,
        val mapLabel: HistoryMapLabel?,
        val leftButton: TripAction?,
        val rightButton: TripAction?,
        val costDescriptionText: String?,
        val descriptionText: String?,
        val dateStampText: String?,
        val isDeleteEnabled: Boolean,
        val isRepeatEnabled: Boolean,
        val isCancelEnabled: Boolean,
        val isDragEnabled: Boolean,
        val tariffGroupId: Int,
        val tariffId: Int,
        val transportType: VehicleKind,
        val orderStatus: OrderStatusView.Status?
)
