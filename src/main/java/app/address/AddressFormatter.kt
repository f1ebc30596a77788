/*
 * Builds display text for delivery addresses from string resources supplied through the passed
 * ResourceProvider. It checks whether an address carries a contact phone matching a known phone
 * template, joins field labels into one sentence with a normal and a final separator, and joins
 * entrance, intercom, level and apartment into one summary. formatAddress relies on formatNonBlank
 * to drop absent parts before joining.
 */
package app.address

import app.core.resources.ResourceProvider
import app.phone2.PhoneFormatter
import com.zennomex.R
import tgf.core.addresses.entity.AddressEntity

/**
 * Форматирует адреса
 */
object AddressFormatter {
    fun hasDeliveryData(address: AddressEntity?): Boolean {
        val value = address?.deliveryData?.contactPhoneNumber
        // The template check runs before the null test on address, so it also receives null
        // whenever address or its delivery data is missing.
        val matches = PhoneFormatter.matchesAnyTemplate(value)
        return address != null && matches
    }

    fun formatEmptyFields(
        emptyFieldsLabels: List<String>,
        resourceUtils: ResourceProvider
    ): String {
        val defaultSeparator = resourceUtils.getString(R.string.delivery_empty_fields_dialog_description_default_separator)
        val lastSeparator = resourceUtils.getString(R.string.delivery_empty_fields_dialog_description_last_separator)

        val fullString = StringBuilder()

        emptyFieldsLabels.forEachIndexed { i, fieldName ->
            fullString.append(fieldName)
            // For labels A, B, C: index 0 gets the default separator, index 1 the last separator
            // and index 2 none. A single label gets no separator, and an empty list yields an
            // empty string.
            val separator: String? = when {
                i + 2 < emptyFieldsLabels.size -> defaultSeparator
                i + 2 == emptyFieldsLabels.size -> lastSeparator
                else -> null
            }

            if (separator != null) {
                fullString.append(separator)
            }
        }

        return fullString.toString()
    }

    fun formatAddress(
        entrance: String?,
        intercom: String?,
        apartmentLevel: String?,
        apartmentNumber: String?,
        resourceUtils: ResourceProvider
    ): String {
        // listOfNotNull drops the null results for blank fields, so " / " only appears between
        // present parts, and all-blank input gives an empty string.
        return listOfNotNull(
            formatNonBlank(
                value = entrance,
                resId = R.string.delivery_field_entrance_short_with_value,
                resourceUtils = resourceUtils
            ),
            formatNonBlank(
                value = intercom,
                resId = R.string.delivery_field_intercom_short_with_value,
                resourceUtils = resourceUtils
            ),
            formatNonBlank(
                value = apartmentLevel,
                resId = R.string.delivery_field_apart_level_short_with_value,
                resourceUtils = resourceUtils
            ),
            formatNonBlank(
                value = apartmentNumber,
                resId = R.string.delivery_field_apart_number_short_with_value,
                resourceUtils = resourceUtils
            )
        ).joinToString(" / ")
    }

    fun formatNonBlank(
        value: String?,
        resId: Int,
        resourceUtils: ResourceProvider
    ): String? {
        // Null or whitespace-only values give null so callers can drop them; any other value fills
        // the resource's format argument.
        return if (value.isNullOrBlank()) {
            null
        } else {
            resourceUtils.getString(resId, value)
        }
    }
}
