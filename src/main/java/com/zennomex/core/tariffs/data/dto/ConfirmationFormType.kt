/*
 * Enumerates two confirmation form kinds, DELIVERY and UNKNOWN, with no data attached.
 */
package com.zennomex.core.tariffs.data.dto

enum class ConfirmationFormType {
    DELIVERY,
    UNKNOWN
}
