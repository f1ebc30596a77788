/*
 * Gives each address type its order icon. orderTypeIcon always returns a drawable, with one of its
 * own for UNKNOWN. getOrderTypeIconOrNull returns null for UNKNOWN and ResourceIdsExtra ids for
 * the others.
 */
package app.order.mapper

import app.places.AddressType
import app.res.DrawableRes
import app.res.ResourceIdsExtra

val AddressType.orderTypeIcon: Int
    get() = when (this) {
        AddressType.UNKNOWN -> DrawableRes.unknownAddress
        AddressType.HOME -> DrawableRes.homeAddress
        AddressType.JOB -> DrawableRes.jobAddress
    }

fun AddressType.getOrderTypeIconOrNull(): Int? = when (this) {
    AddressType.UNKNOWN -> null
    AddressType.HOME -> ResourceIdsExtra.homeAddress
    AddressType.JOB -> ResourceIdsExtra.jobAddress
}
