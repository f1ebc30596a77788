package addressresources

/**
 * The texts that address lines and address JSON need from resources: the city language, the
 * placeholders of an unknown address, and the formatting of a street and of delivery details.
 */
interface AddressesResourceUtils {

    /** The language of the address names to show (ISO 639-1). */
    fun getLangIsoCode(): String?

    /** Shown where an address has no street and no name. */
    fun getDefaultText(): String

    /** The name of an address made from a map point alone. */
    fun getEmptyAddressTitle(): String

    /** Sent as the street of an address that has none. */
    fun getEmptyAddressText(): String

    /** A street picked on the map, as an address line. */
    fun formatStreet(address: String): String

    /** One line from the delivery details; blank parts are left out. */
    fun formatDeliveryAddress(
        street: String?,
        house: String?,
        housing: String?,
        apartment: String?,
        entrance: String?,
        intercom: String?
    ): String

    /** One line from an address's attribute map (its values, in order, blank ones left out). */
    fun formatAddressMap(attributes: Map<String, String?>): String
}
