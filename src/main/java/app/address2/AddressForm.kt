/*
 * Contract for building address text from contact and apartment details or a string map, and for
 * validating an address, backed by an AddressFormatter.
 */
package app.address2

interface AddressForm {

    val formatter: AddressFormatter

    val title: String

    val hint: String

    val summary: String

    fun formatDetails(
        contactName: String,
        contactPhone: String,
        apartmentLevel: String,
        apartmentNumber: String,
        intercom: String,
        comment: String
    ): String

    fun formatFromMap(details: Map<String, String>): String

    fun validate(address: String): String
}
