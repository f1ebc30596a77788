package app.order.preparing

import app.fendenix.RestrictedZone
import tgf.core.addresses.entity.AddressEntity
import tgf.core.settings.domain.entity.RestrictedZoneEntity

/**
 * Сообщает о попадании адреса в ограниченную зону и заменяет совпадающие
 * адреса заказа адресом, полученным по координатам.
 */
private suspend fun PreparingOrderInteractorImp.validateRestrictedZone(
    isPickUp: Boolean, zone: RestrictedZoneEntity, address: AddressEntity
) {
    // A pickup in the zone is reported as Blocked, a drop-off only as Restricted.
    if (isPickUp) {
        summaryFlow.emit(
            RestrictedZone.Blocked(zone)
        )
    } else {
        summaryFlow.emit(
            RestrictedZone.Restricted(zone)
        )
    }

    // The address is resolved again from its own coordinates before any replacement.
    val coast = reverseGeocoder.reverseGeocode(address.location)
    if (isPickUp) {
        // Точка посадки заменяется, только если её координаты совпадают
        if (coast.address.location == order.pickUpAddress?.location) {
            updateAddress(coast.address, isPush = true)
        }
    } else {
        // Every drop-off at the same location is replaced, so duplicate stops all update.
        val updatedDropOffs = order.dropOffAddresses
            .map {
                if (coast.address.location == it.location) coast.address else it
            }
        setAddresses(updatedDropOffs)
    }
}
