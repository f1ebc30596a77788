/*
 * Describes a driver record as Gson reads it from JSON, with each property bound to the key in its
 * @SerializedName constant, and reports which required values are absent. The top-level
 * getMissingFields checks the driver's own fields, then passes a longer dotted prefix to the Car
 * and Company checks. All results end up in one flat list of JSON-style paths. Every property is
 * nullable, so a payload without some key still parses and the check decides what counts as
 * missing. Each getMissingFields call only reads the immutable properties and returns a new list.
 */
package com.zennomex.api.entities

import com.zennomex.domain.entity.DriverCompliment
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable vals with no defaults. The compliment list and the about-driver text
 * are read from JSON, but no getMissingFields check looks at them.
 */
data class DriverInfoV2Dto(
    @SerializedName(ID_FIELD)
    @Expose
    val id: String?,
    @SerializedName(ID_ORDER_FIELD)
    @Expose
    val orderId: String?,
    @SerializedName(NAME_FIELD)
    @Expose
    val name: String?,
    @SerializedName(LICENSE_FIELD)
    @Expose
    val license: String?,
    @SerializedName(PHONE_FIELD)
    @Expose
    val phone: String?,
    @SerializedName(PHOTO_LINK_FIELD)
    @Expose
    val photoLink: String?,
    @SerializedName(RATE_FIELD)
    @Expose
    val rate: Double?,
    @SerializedName(IS_DEAF_MUTE_FIELD)
    @Expose
    val isDeafMute: Boolean?,
    @SerializedName(CAR_FIELD)
    @Expose
    val car: DriverInfoV2Dto.Car?,
    @SerializedName(COMPANY_FIELD)
    @Expose
    val company: DriverInfoV2Dto.Company?,
    /** Compliments of a driver. */
    @SerializedName(CLIENT_GOOD_COMMENTS)
    @Expose
    val driverCompliments: List<DriverCompliment>?,
    @SerializedName(ABOUT_DRIVER_SUMMARY)
    @Expose
    val aboutDriver: String?
) {
    /**
     * Holds the car details nested under the driver's car key. Its keys come from its own
     * companion, so they stay separate from the driver's constants.
     */
    data class Car(
        @SerializedName(NATIVE_LANG_NAME_FIELD)
        @Expose
        val nativeLangName: String?,
        @SerializedName(MARK_FIELD)
        @Expose
        val mark: String?,
        @SerializedName(MODEL_FIELD)
        @Expose
        val model: String?,
        @SerializedName(COLOR_FIELD)
        @Expose
        val color: String?,
        @SerializedName(COLOR_CODE_FIELD)
        @Expose
        val colorCode: String?,
        @SerializedName(REG_NUM_FIELD)
        @Expose
        val registrationNumber: String?,
        @SerializedName(TYPE_FIELD)
        @Expose
        val type: String?,
        @SerializedName(TITLE_COLOR_CODE)
        @Expose
        val titleColorCode: String?
    ) {
        /**
         * Returns the paths of the fields that are null or blank, prefixed with [parentFieldName].
         */
        fun getMissingFields(parentFieldName: String): List<String> {
            val missingFields = ArrayList<String>()

            // isNullOrBlank treats null, an empty string and a whitespace-only string alike, so a
            // value made only of spaces is reported as missing.
            if (nativeLangName.isNullOrBlank()) {
                missingFields.add("$parentFieldName.$NATIVE_LANG_NAME_FIELD")
            }
            if (mark.isNullOrBlank()) {
                missingFields.add("$parentFieldName.$MARK_FIELD")
            }
            if (model.isNullOrBlank()) {
                missingFields.add("$parentFieldName.$MODEL_FIELD")
            }
            if (color.isNullOrBlank()) {
                missingFields.add("$parentFieldName.$COLOR_FIELD")
            }
            if (colorCode.isNullOrBlank()) {
                missingFields.add("$parentFieldName.$COLOR_CODE_FIELD")
            }
            if (registrationNumber.isNullOrBlank()) {
                missingFields.add("$parentFieldName.$REG_NUM_FIELD")
            }
            if (type.isNullOrBlank()) {
                missingFields.add("$parentFieldName.$TYPE_FIELD")
            }
            if (titleColorCode.isNullOrBlank()) {
                missingFields.add("$parentFieldName.$TITLE_COLOR_CODE")
            }

            // Entries keep the order of the checks above. The list is empty when every value is
            // present.
            return missingFields
        }

        companion object {
            private const val NATIVE_LANG_NAME_FIELD = "native_lang_name"
            private const val MARK_FIELD = "mark"
            private const val MODEL_FIELD = "model"
            private const val COLOR_FIELD = "color"
            private const val COLOR_CODE_FIELD = "color_code"
            private const val REG_NUM_FIELD = "reg_num"
            private const val TYPE_FIELD = "type"
            private const val TOP_LAYER_TYPE_FIELD = "top_layer_type"
            private const val TITLE_COLOR_CODE = "title_color_code"
        }
    }

    /**
     * Holds the company details nested under the driver's company key. Inside this class
     * NAME_FIELD resolves to this class's own companion constant rather than the driver's, though
     * both hold name.
     */
    data class Company(
        @SerializedName(NAME_FIELD)
        @Expose
        val name: String?,
        @SerializedName(INN_FIELD)
        @Expose
        val inn: String?
    ) {
        /**
         * Returns the paths of the fields that are null or blank, prefixed with [parentFieldName].
         */
        fun getMissingFields(parentFieldName: String): List<String> {
            val missingFields = ArrayList<String>()

            if (name.isNullOrBlank()) {
                missingFields.add("$parentFieldName.$NAME_FIELD")
            }
            if (inn.isNullOrBlank()) {
                missingFields.add("$parentFieldName.$INN_FIELD")
            }

            return missingFields
        }

        companion object {
            private const val NAME_FIELD = "name"
            private const val INN_FIELD = "inn"
        }
    }

    /**
     * Returns the paths of the fields that are missing, including those of [car] and [company],
     * prefixed with [parentFieldName].
     */
    fun getMissingFields(parentFieldName: String): List<String> {
        // Example: with prefix driver, a blank car mark and a null company, and every other
        // checked value present, the result is driver.car.mark followed by driver.company.
        val missingFields = ArrayList<String>()

        if (id.isNullOrBlank()) {
            missingFields.add("$parentFieldName.$ID_FIELD")
        }
        if (orderId.isNullOrBlank()) {
            missingFields.add("$parentFieldName.$ID_ORDER_FIELD")
        }
        if (name.isNullOrBlank()) {
            missingFields.add("$parentFieldName.$NAME_FIELD")
        }
        if (license.isNullOrBlank()) {
            missingFields.add("$parentFieldName.$LICENSE_FIELD")
        }
        if (phone.isNullOrBlank()) {
            missingFields.add("$parentFieldName.$PHONE_FIELD")
        }
        if (photoLink.isNullOrBlank()) {
            missingFields.add("$parentFieldName.$PHOTO_LINK_FIELD")
        }
        // Rate and the deaf-mute flag are only checked for null, so a rate of 0.0 or a false flag
        // counts as present.
        if (rate == null) {
            missingFields.add("$parentFieldName.$RATE_FIELD")
        }
        if (isDeafMute == null) {
            missingFields.add("$parentFieldName.$IS_DEAF_MUTE_FIELD")
        }

        // A null car adds a single entry for the whole object. Its inner fields are checked only
        // when the car exists, so a missing car never also yields driver.car.mark and the like.
        if (car == null) {
            missingFields.add("$parentFieldName.$CAR_FIELD")
        } else {
            // The child prefix chains onto the parent path, so a caller passing order.driver gets
            // paths such as order.driver.car.color.
            val carFieldName = "$parentFieldName.$CAR_FIELD"
            missingFields.addAll(car.getMissingFields(carFieldName))
        }

        if (company == null) {
            missingFields.add("$parentFieldName.$COMPANY_FIELD")
        } else {
            val companyFieldName = "$parentFieldName.$COMPANY_FIELD"
            missingFields.addAll(company.getMissingFields(companyFieldName))
        }

        return missingFields
    }

    companion object {
        private const val ID_FIELD = "id"
        private const val ID_ORDER_FIELD = "id_order"
        private const val NAME_FIELD = "name"
        private const val LICENSE_FIELD = "license"
        private const val PHONE_FIELD = "phone"
        private const val PHOTO_LINK_FIELD = "photo_link"
        private const val RATE_FIELD = "rate"
        private const val IS_DEAF_MUTE_FIELD = "is_deaf_mute"
        private const val CAR_FIELD = "car"
        private const val COMPANY_FIELD = "company"
        private const val CLIENT_GOOD_COMMENTS = "clientGoodComments"
        private const val ABOUT_DRIVER_SUMMARY = "aboutDriverSummaryText"
    }
}
