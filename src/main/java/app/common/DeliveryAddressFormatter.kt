/*
 * Builds delivery-address display strings: house and housing form one building part, the injected
 * formatter makes the street line, and apartment, entrance and intercom follow with localized
 * labels.
 */
package app.common

import addressresources.AddressesResourceUtils
import app.address2.AddressFormatter
import app.core.resources.ResourceProvider
import com.zennomex.R

/**
 * The resource side of address formatting (app.di.DependencyModule provides it as
 * [AddressesResourceUtils]): street lines go through [addressFormatter], texts come from resources.
 */
class DeliveryAddressFormatter(
    private val resourceUtils: ResourceProvider,
    private val addressFormatter: AddressFormatter
) : AddressesResourceUtils {

    override fun getLangIsoCode(): String? = resourceUtils.getLocale().language

    override fun getDefaultText(): String = resourceUtils.getString(R.string.address_unknown)

    override fun getEmptyAddressTitle(): String = resourceUtils.getString(R.string.address_coordinates)

    override fun getEmptyAddressText(): String = resourceUtils.getString(R.string.address_unknown)

    override fun formatStreet(address: String): String = addressFormatter.formatAddress(address, "", "")

    override fun formatDeliveryAddress(
        street: String?,
        house: String?,
        housing: String?,
        apartment: String?,
        entrance: String?,
        intercom: String?
    ): String {
        // Null or blank parts are dropped, so house "12" and housing "B" give "12 B", and house
        // "12" with no housing gives "12".
        val building = listOf(house, housing).filterNot { it.isNullOrBlank() }.joinToString(" ")
        // The entrance goes in empty here because it is added below with its label.
        val line = addressFormatter.formatAddress(street.orEmpty(), building, "")
        val details = listOf(
            R.string.delivery_field_apartment_number to apartment,
            R.string.delivery_field_entrance to entrance,
            R.string.delivery_field_intercom to intercom
        ).filterNot { it.second.isNullOrBlank() }
            .map { (label, value) -> "${resourceUtils.getString(label)} $value" }
        // A blank street line is dropped, so apartment "5" alone yields only "<apartment label>
        // 5"; all-empty input gives "".
        return (listOf(line) + details).filter { it.isNotBlank() }.joinToString(", ")
    }

    /**
     * Keys are ignored; values are joined in the map's iteration order.
     */
    override fun formatAddressMap(attributes: Map<String, String?>): String =
        attributes.values.filterNot { it.isNullOrBlank() }.joinToString(", ")
}
