/*
 * Builds placeholder AddressEntity values for a bare map coordinate that has no geocoded street,
 * city or house data. Both functions set accuracy and cityId to zero, the item type to UNKNOWN and
 * every detail string except possibly the name to empty, differing only in the name and source
 * type they supply.
 */
package address3

import addressresources.AddressesResourceUtils
import addressmodel.AddressItemType
import addressmodel.AddressSource
import addressmodel.AddressSource2
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressEntity.AddressDetails
import tgf.core.common.map.LatLng

object AddressFactory {
    /**
     * The name comes from the resource helper so the entity still has a readable title, and the
     * source type is fixed to TELL_TO_DRIVER.
     */
    fun createAddress(
        location: LatLng,
        utils: AddressesResourceUtils,
        addressSource: AddressSource
    ): AddressEntity {
        return AddressEntity(
            accuracy = 0.0,
            location = location.copy(),
            itemType = AddressItemType.UNKNOWN,
            cityLangISOCode = "",
            details = AddressDetails(
                city = "",
                street = "",
                house = "",
                entrance = "",
                postcode = "",
                name = utils.getEmptyAddressTitle(),
                langIsoCode = ""
            ),
            localizedDetails = null,
            note = null,
            floor = null,
            phone = null,
            forWhom = null,
            round = null,
            cityId = 0,
            place = null,
            source = addressSource,
            sourceType = AddressSource2.TELL_TO_DRIVER
        )
    }

    /**
     * Every detail string, including the name, is empty, and no source type is passed, so the
     * constructor's default applies.
     */
    fun createEmptyAddress(location: LatLng, addressSource: AddressSource): AddressEntity {
        return AddressEntity(
            0.0,
            location.copy(),
            AddressItemType.UNKNOWN,
            "",
            AddressDetails("", "", "", "", "", "", ""),
            null,
            null,
            null,
            null, null,
            null,
            0, null, addressSource
        )
    }
}
