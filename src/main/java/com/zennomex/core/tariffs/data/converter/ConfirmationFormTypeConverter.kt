/*
 * Maps the confirmation form type between its raw string and ConfirmationFormType; only "delivery"
 * is recognised, any other string reads as UNKNOWN, and UNKNOWN writes out as null.
 */
package com.zennomex.core.tariffs.data.converter

import com.zennomex.core.tariffs.data.dto.ConfirmationFormType
import com.zennomex.core.util.converter.GsonStringConverter

class ConfirmationFormTypeConverter : GsonStringConverter<ConfirmationFormType>() {

    override fun fromRaw(typeValue: String) = when (typeValue) {
        "delivery" -> ConfirmationFormType.DELIVERY
        else -> ConfirmationFormType.UNKNOWN
    }

    override fun toRaw(typeValue: ConfirmationFormType) = when (typeValue) {
        ConfirmationFormType.DELIVERY -> "delivery"
        else -> null
    }
}
