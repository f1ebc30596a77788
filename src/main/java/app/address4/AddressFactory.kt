package app.address4

import app.address2.AddressForm
import app.places.OriginType
import app.places.PlaceSourceType
import app.places.SearchItemType
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

object AddressFactory {
    /**
     * Differs from createEmptyAddress only by putting utils.summary into the details and passing
     * TELL_TO_DRIVER, where createEmptyAddress leaves that argument out.
     */
    fun createAddress(location: LatLng, utils: AddressForm, addressSource: PlaceSourceType) = AddressEntity(
        0.0, location.copy(), SearchItemType.UNKNOWN, "",
        AddressEntity.AddressDetails("", "", "", "", "", utils.summary, ""),
        null, null, null, null, null, null, 0L, null, addressSource, OriginType.TELL_TO_DRIVER)

    fun createEmptyAddress(location: LatLng, addressSource: PlaceSourceType) = AddressEntity(
            0.0, location.copy(), SearchItemType.UNKNOWN, "",
            AddressEntity.AddressDetails("", "", "", "", "", "", ""),
            null, null, null, null, null, null, 0L, null, addressSource)
}
