/*
 * Turns delivery address fields into display strings through ResourceProvider and checks whether
 * an address has a valid contact phone. The helpers keep no state; joinAddressDetails builds each
 * of its parts through formatField.
 */
package delivery

import com.zennomex.R
import app.core3.ResourceProvider
import app.phone.PhoneFormatter
import tgf.core.addresses.entity.AddressEntity

object DeliveryFieldsFormatter {

    /**
     * A null or blank value gives null, so listOfNotNull callers drop that field instead of
     * showing an empty label.
     */
    fun formatField(formatArgs: String?, resId: Int, resourceUtils: ResourceProvider) =
        if (formatArgs.isNullOrBlank()) null else resourceUtils.getFormattedString(resId, formatArgs)

    /**
     * Only filled fields appear, always in the order entrance, intercom, level, number, joined by
     * a slash; all blank gives an empty string.
     */
    fun joinAddressDetails(
        entrance: String?,
        intercom: String?,
        apartmentLevel: String?,
        apartmentNumber: String?,
        resourceUtils: ResourceProvider
    ) = listOfNotNull(
        formatField(entrance, R.string.delivery_field_entrance_short_with_value, resourceUtils),
        formatField(intercom, R.string.delivery_field_intercom_short_with_value, resourceUtils),
        formatField(apartmentLevel, R.string.delivery_field_apart_level_short_with_value, resourceUtils),
        formatField(apartmentNumber, R.string.delivery_field_apart_number_short_with_value, resourceUtils)
    ).joinToString(" / ")

    fun joinEmptyFields(emptyFieldsLabels: List<String>, resourceUtils: ResourceProvider): String {
        val defaultSeparator =
            resourceUtils.getString(R.string.delivery_empty_fields_dialog_description_default_separator)
        val lastSeparator =
            resourceUtils.getString(R.string.delivery_empty_fields_dialog_description_last_separator)
        val result = StringBuilder()
        emptyFieldsLabels.forEachIndexed { i, emptyField ->
            result.append(emptyField)
            // The last separator goes before the final label, no separator after it
            when {
                // For labels A, B, C this yields A, default separator, B, last separator, C; one
                // label comes back alone and an empty list gives an empty string.
                i + 2 < emptyFieldsLabels.size -> result.append(defaultSeparator)
                i + 2 == emptyFieldsLabels.size -> result.append(lastSeparator)
            }
        }
        return result.toString()
    }

    fun hasDeliveryData(address: AddressEntity?): Boolean {
        val phone = address?.deliveryData?.contactPhoneNumber
        val isValidPhone = PhoneFormatter.isValidPhone(phone)
        // The result is true only for a non-null address whose phone PhoneFormatter accepts.
        return address != null && isValidPhone
    }
}
