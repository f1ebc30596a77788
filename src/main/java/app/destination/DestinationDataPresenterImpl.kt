/*
 * Keeps a list of destination view models, one per address of the order being prepared, and pushes
 * it to the delivery-points view. On attach it subscribes to order events and pricing state, then
 * replays one event with every field marked changed so the list is built and shown at once. Events
 * touching addresses or options rebuild the list. A drag-reorder writes the new address order back
 * to the interactor and sets a flag, so the next address event does not rebuild a list the view
 * has already moved.
 */
package app.destination

import android.os.Bundle
import app.address.AddressFormatter
import logging.Logger
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.delivery3.DeliveryPointsView
import app.order.domain.OrderRepository
import app.order.preparing.PreparingOrderPresenter
import app.phone2.PhoneFormatter
import app.screen2.AddressScreen
import app.screen2.BottomSheetRouter
import app.screen2.OrderScreen
import com.zennomex.R
import java.util.Collections
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import order.changes.OrderChanges
import order.changes.OrderField
import tgf.core.addresses.entity.AddressEntity
import app.pricing.PricingState as CalculationState
import preparing.PreparingOrderWithChanges

class DestinationDataPresenterImpl(
    private val router: BottomSheetRouter,
    private val orderInteractor: OrderRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val resourceUtils: ResourceProvider
) :
    BasePresenter<DeliveryPointsView>(),
    DestinationDataPresenter {

    /**
     * Built at construction from the current order, then replaced whole by each relevant order
     * event; it is only ever reassigned, never edited in place.
     */
    private var destinations: List<DestinationDataViewModel> = buildDestinationItems(preparingOrderInteractor.preparingOrder.allAddresses)
    private var isLoading: Boolean = false
    /**
     * Set by onItemMoved and cleared by the next event touching pick-up, drop-off or entrance.
     * While it is set, such events skip the rebuild unless delivery data also changed.
     */
    private var isReordering: Boolean = false

    /**
     * The door-to-door flag and the in-progress pricing flag are read once and shared by every
     * item. The pricing flag is a snapshot taken at build time.
     */
    private fun buildDestinationItems(addresses: List<AddressEntity>): List<DestinationDataViewModel> {
        // 37 is the id of the door-to-door option
        val isDoorToDoor = preparingOrderInteractor.preparingOrder.options.optionsIds.contains(37)
        return addresses.map {
            buildDestinationItem(it, isDoorToDoor, preparingOrderInteractor.calculation.stateValue is CalculationState.PricingInProgressState)
        }
    }

    private fun buildDestinationItem(address: AddressEntity, isDoorToDoor: Boolean, isCalculation: Boolean): DestinationDataViewModel {
        // Door-to-door shows entrance, intercom, floor and apartment number. Otherwise only the
        // entrance is shown, and orEmpty turns a null result into an empty string.
        val formattedAddress = if (isDoorToDoor) {
            AddressFormatter.formatAddress(
                address.details.enter,
                address.deliveryData?.intercom,
                address.deliveryData?.apartmentLevel,
                address.deliveryData?.apartmentNumber,
                resourceUtils
            )
        } else {
            AddressFormatter.formatNonBlank(
                address.details.enter,
                R.string.delivery_field_entrance_short_with_value,
                resourceUtils
            ).orEmpty()
        }
        return DestinationDataViewModel(
            address.deliveryData?.contactName,
            address.getShortText(true),
            address.deliveryData?.contactPhoneNumber.formatPhone(),
            formattedAddress,
            address.deliveryData?.comment,
            isCalculation,
            isSwapClicked = false,
            requiredFieldsAreFilled = AddressFormatter.hasDeliveryData(address),
            isDoorToDoor = isDoorToDoor,
        )
    }

    /**
     * Gives null when the number matches no known phone template, so the view model never receives
     * an unformatted number.
     */
    private fun String?.formatPhone(): String? =
        if (PhoneFormatter.matchesAnyTemplate(this)) PhoneFormatter.formatPhone(this) else null

    private fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    private fun onPreparingOrderChanged(preparingOrderWrapper: PreparingOrderWithChanges) {
        var changed = false
        val addressDataChanged = preparingOrderWrapper.changes.containsAny(OrderField.ADDRESS_DELIVERY_DATA)
        val orderAddressChanged = preparingOrderWrapper.changes.containsAny(
            OrderField.PICK_UP_ADDRESS,
            OrderField.DROP_OFF_ADDRESSES,
            OrderField.ENTRANCE
        )
        // Delivery-data changes always force a rebuild. Example: after a drag, an event with only
        // DROP_OFF_ADDRESSES gives addressChanged false, while DROP_OFF_ADDRESSES plus
        // ADDRESS_DELIVERY_DATA gives true.
        val addressChanged = (orderAddressChanged && !isReordering) || addressDataChanged
        val orderOptionsChanged = preparingOrderWrapper.changes.containsAny(OrderField.OPTIONS)
        // The address branch wins when both apply. It reads the door-to-door flag from the
        // interactor's current order, while the options branch reads it from the event's order.
        when {
            addressChanged -> {
                destinations = buildDestinationItems(preparingOrderWrapper.order.allAddresses)
                changed = true
            }
            orderOptionsChanged -> {
                val isDoorToDoor = preparingOrderWrapper.order.options.optionsIds.contains(37)
                destinations = preparingOrderWrapper.order.allAddresses.map {
                    buildDestinationItem(it, isDoorToDoor, preparingOrderInteractor.calculation.stateValue is CalculationState.PricingInProgressState)
                }
                changed = true
            }
        }
        // Cleared only after the when, so the event that follows a reorder is itself skipped, and
        // only later address events rebuild.
        if (orderAddressChanged) {
            isReordering = false
        }
        if (changed) {
            Logger.debug("dataChanged ${preparingOrderWrapper.changes.changes.joinToString(", ")}")
            refreshDestinationViews()
        }
    }

    private fun refreshDestinationViews() {
        Logger.debug("dataChanged refreshDestinationDataViews")
        presenterView?.setData(destinations)
    }

    /**
     * Swaps the two entries rather than shifting them, then writes the first entry as the root
     * address and the rest as the other addresses. Example: [A, B, C] moved 0→2 becomes [C, B, A];
     * C goes to addAddress and [B, A] to setAddresses. With zero or one address it returns early
     * and the view is not told to move anything.
     */
    override fun onItemMoved(oldPosition: Int, newPosition: Int) {
        val addresses = preparingOrderInteractor.preparingOrder.allAddresses
        if (addresses.size <= 1) return

        Collections.swap(addresses, oldPosition, newPosition)
        val rootAddress = addresses.first()
        val nonRootAddresses = addresses.subList(1, addresses.size)
        // Set before the addresses are written, so an address event arriving during those calls is
        // already treated as part of the reorder.
        isReordering = true
        preparingOrderInteractor.addAddress(rootAddress)
        preparingOrderInteractor.setAddresses(nonRootAddresses)

        presenterView?.moveItem(oldPosition, newPosition)
    }

    override fun attachView(view: DeliveryPointsView, savedState: Bundle?) {
        super.attachView(view, savedState)

        with(view) {
            animateAlpha(0, 0)
        }

        orderInteractor.observeOrderEvents().onEach(
            ::onPreparingOrderChanged
        ).launchIn(this)

        // Only records the loading flag; existing destination items keep the pricing flag they
        // were built with.
        preparingOrderInteractor.calculation.state.onEach {
            setLoading(it is CalculationState.PricingInProgressState)
        }.launchIn(this)

        // Marking every field changed includes ADDRESS_DELIVERY_DATA, so this always rebuilds and
        // sends the list, and it also clears any leftover reorder flag.
        onPreparingOrderChanged(
            PreparingOrderWithChanges(
                preparingOrderInteractor.preparingOrder,
                OrderChanges(*OrderField.values())
            )
        )
    }

    /**
     * Position 0 opens the order screen. Other positions are shifted down by one, so position 2
     * opens AddressScreen(1).
     */
    override fun onItemClicked(position: Int) {
        if (position == MAIN_DESTINATION_POSITION) {
            router.navigateTo(OrderScreen)
        } else {
            router.navigateTo(
                AddressScreen(position - 1)
            )
        }
    }

    private companion object {
        private const val MAIN_DESTINATION_POSITION = 0
    }
}
