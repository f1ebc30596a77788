package app.address4

import addressresources.AddressesResourceUtils
import app.places.OriginType
import app.places.PlaceSourceType
import app.places.SearchItemType
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

object AddressFactory {
    /**
     * Differs from createEmptyAddress only by putting the empty-address title into the details and passing
     * TELL_TO_DRIVER, where createEmptyAddress leaves that argument out.
     */
    fun createAddress(location: LatLng, utils: AddressesResourceUtils, addressSource: PlaceSourceType) = AddressEntity(
        0.0, location.copy(), SearchItemType.UNKNOWN, "",
        AddressEntity.AddressDetails("", "", "", "", "", utils.getEmptyAddressTitle(), ""),
        null, null, null, null, null, null, 0L, null, addressSource, OriginType.TELL_TO_DRIVER)

    fun createEmptyAddress(location: LatLng, addressSource: PlaceSourceType) = AddressEntity(
            0.0, location.copy(), SearchItemType.UNKNOWN, "",
            AddressEntity.AddressDetails("", "", "", "", "", "", ""),
            null, null, null, null, null, null, 0L, null, addressSource)
}
