/*
 * Keeps the delivery destination rows shown in a DestinationsView in step with the order being
 * prepared. On attach, it subscribes to order events and calculation state with launchIn on the
 * presenter. It then runs onPreparingOrderChanged once with every OrderField marked as changed, so
 * the first rows are pushed. For each event, the changed fields decide whether items is rebuilt
 * from the order's addresses and sent with setData. A drag reorders the addresses, writes them
 * back to the interactor and sets reorderPending, so the points change that follows does not
 * rebuild rows the view has already moved.
 */
package app.calberen

import android.os.Bundle
import app.calculation2.CalculationState
import app.core3.ResourceProvider
import app.delivery.destinations.DestinationsView
import app.informationscreen.di.OrderService
import logging.Logger2
import app.order.calculation2.PreparingOrderWithChanges
import app.order.preparing.PreparingOrderInteractor
import app.order.sheet.AddressScreen
import app.order.sheet.MainScreen
import app.order.sheet.OrderDialogController
import app.order2.OrderChanges
import app.order2.OrderField
import app.phone.PhoneFormatter
import app.resids.BasePresenter
import com.zennomex.R
import delivery.DeliveryFieldsFormatter
import java.util.Collections
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import tgf.core.addresses.entity.AddressEntity

class DestinationDataPresenterImpl(
    private val router: OrderDialogController,
    private val orderInteractor: OrderService,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val resourceUtils: ResourceProvider
) : BasePresenter<DestinationsView>(),
    DestinationPresenter {
    /**
     * Set to true while the calculation state is CalculationState.Pricing and to false for any
     * other state.
     */
    private var isLoading = false
    /**
     * Built at construction from the interactor's current order, before any view is attached, and
     * replaced whole on each rebuild.
     */
    private var items = createDestinationItems(preparingOrderInteractor.getOrder().getAddresses())
    /**
     * True from a drag until the next change that touches pick-up, drop-off or entrance fields.
     */
    private var reorderPending = false

    /**
     * Door-to-door rows join entrance, floor, apartment and flat into data. Other rows show only
     * the formatted entrance, or an empty string when formatField returns null. isTouch always
     * starts false.
     */
    private fun createDestinationItem(
        entity: AddressEntity,
        isDoorToDoor: Boolean,
        isCalculation: Boolean
    ) = DestinationData(
        pointB = entity.getDeliveryData()?.getPointB(),
        pointBCity = entity.getShortText(true),
        phone = formatPhone(entity.getDeliveryData()?.getPhone()),
        data = if (isDoorToDoor) DeliveryFieldsFormatter.joinAddressDetails(
            entrance = entity.getDetails().getEntrance(),
            floor = entity.getDeliveryData()?.getFloor(),
            apartment = entity.getDeliveryData()?.getApartment(),
            flat = entity.getDeliveryData()?.getFlat(),
            resourceUtils
        )
        else DeliveryFieldsFormatter.formatField(
            fieldValue = entity.getDetails().getEntrance(),
            fieldResId = R.string.delivery_field_entrance_short_with_value,
            resourceUtils
        ) ?: "",
        comment = entity.getDeliveryData()?.getComment(),
        isLoading = isCalculation,
        isTouch = false,
        isDoorToDoor = isDoorToDoor,
        isDetailsVisible = DeliveryFieldsFormatter.hasDeliveryData(entity)
    )

    private fun createDestinationItems(list: List<AddressEntity>): List<DestinationData> {
        // Option id 37 decides door-to-door here, and one flag and one calculating state are
        // shared by every row.
        val isDoorToDoor = preparingOrderInteractor.getOrder().getOptions().getOptionIds().contains(37)
        return list.map {
            createDestinationItem(it, isDoorToDoor, preparingOrderInteractor.calculation.isCalculating())
        }
    }

    private fun formatPhone(rawPhone: String?): String? {
        // Returns null when isValidPhone rejects the raw value, so only numbers that pass
        // validation reach formatPhone.
        return if (!PhoneFormatter.isValidPhone(rawPhone)) null
        else PhoneFormatter.formatPhone(rawPhone)
    }

    private fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    private fun onPreparingOrderChanged(value: PreparingOrderWithChanges) {
        val hasAddressesChanged = value.changes.containsAnyField(OrderField.ADDRESS_DELIVERY_DATA)
        val hasPointsChanged = value.changes.containsAnyField(
            OrderField.PICK_UP_ADDRESS,
            OrderField.DROP_OFF_ADDRESSES,
            OrderField.ENTRANCE
        )
        val hasOptionChanged = value.changes.containsAnyField(OrderField.OPTIONS)
        // Only the else branch clears this flag, so every rebuild is logged and pushed to the
        // view.
        var isDataChanged = true

        when {
            // A delivery data change always rebuilds. A points change rebuilds only when no drag
            // is pending: after onItemMoved, a DROP_OFF_ADDRESSES change skips this branch and
            // then clears the flag below.
            hasAddressesChanged || (hasPointsChanged && !reorderPending) -> {
                items = createDestinationItems(value.order.getAddresses())
            }

            // The items are rebuilt, so the address text follows the door-to-door format too.
            hasOptionChanged -> {
                val isDoorToDoor = value.order.getOptions().isDoorToDoor()
                items = value.order.getAddresses().map {
                    createDestinationItem(it, isDoorToDoor, preparingOrderInteractor.calculation.isCalculating())
                }
            }

            else -> {
                isDataChanged = false
            }
        }
        // A points change clears a pending drag whether or not it rebuilt the rows.
        if (hasPointsChanged) reorderPending = false
        if (isDataChanged) {
            val changes = value.changes.changes.joinToString(", ")
            Logger2.log("dataChanged $changes")
            refreshDestinationViews()
        }
    }

    private fun refreshDestinationViews() {
        Logger2.log("dataChanged refreshDestinationDataViews")
        // Does nothing while no view is attached; items still holds the latest rows.
        view?.setData(items)
    }

    override fun onItemMoved(oldPosition: Int, newPosition: Int) {
        val addressList = preparingOrderInteractor.getOrder().getAddresses()
        // With fewer than two addresses, nothing is swapped, sent or moved.
        if (addressList.size > 1) {
            Collections.swap(addressList, oldPosition, newPosition)
            // After the swap, the first address becomes the pick-up and the rest become targets,
            // so swapping into position 0 changes the pick-up point.
            val pickUp = addressList.first()
            val target = addressList.subList(1, addressList.size)
            // the view already shows the new order, so the following points change skips the rebuild
            reorderPending = true
            // The flag is already set before these writes, so any points change they emit is
            // treated as the drag's own.
            preparingOrderInteractor.addAddress(pickUp)
            preparingOrderInteractor.setAddresses(target)
            view?.moveItem(oldPosition, newPosition)
        }
    }

    override fun attachView(view: DestinationsView, savedState: Bundle?) {
        super.attachView(view, savedState)
        view.animateAlpha(0, 0)
        orderInteractor
            .getEvents()
            .onEach(::onPreparingOrderChanged)
            .launchIn(this)
        preparingOrderInteractor
            .calculation
            .observeState()
            .onEach { setLoading(it is CalculationState.Pricing) }
            .launchIn(this)
        // Marking every field as changed sends this first pass down the rebuild branch and also
        // clears reorderPending.
        onPreparingOrderChanged(PreparingOrderWithChanges(preparingOrderInteractor.preparingOrder, OrderChanges(*OrderField.values())))
    }

    override fun onItemClicked(position: Int) {
        // Row 0 is the pick-up and opens the main screen. Row n opens AddressScreen at index n -
        // 1, so row 2 opens index 1.
        if (position == 0) {
            router.showScreen(MainScreen)
        } else {
            router.showScreen(AddressScreen(position - 1))
        }
    }
}
