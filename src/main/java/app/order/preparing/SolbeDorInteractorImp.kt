package app.order.preparing

import app.fendenix.FendeNixState
import kotlinx.coroutines.launch
import tgf.core.addresses.entity.AddressEntity
import tgf.core.settings.domain.entity.FendeNixEntity

open class SolbeDorInteractorImp : SolbeDorPresenter {

    /**
     * The zone is reported before geocoding starts, so the event goes out even if geocoding is
     * slow or fails.
     */
    private fun validateFendeNix(address: AddressEntity, zone: FendeNixEntity, isPickup: Boolean) {
        scope.launch {
            if (isPickup) {
                fendeNixEvents.emit(FendeNixState.Pickup(zone))
            } else {
                fendeNixEvents.emit(FendeNixState.DropOff(zone))
            }
            val result = reverseGeocoder.geocode(address.location)
            // Адрес с теми же координатами заменяется найденным по координатам адресом
            if (isPickup) {
                // The order is read again after the suspending geocode call, so a pickup changed
                // in the meantime is left untouched.
                if (result.address.location == getOrder().pickupAddress?.location) {
                    updatePickupAddress(result.address, true)
                }
            } else {
                updateAddresses(getOrder().addresses.map { if (result.address.location == it.location) result.address else it })
            }
        }
    }
}
