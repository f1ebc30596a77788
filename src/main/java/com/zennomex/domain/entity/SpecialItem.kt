/*
 * An address list entry that also carries an optional place and user address type, and always
 * passes null as the base class's last argument.
 */
package com.zennomex.domain.entity

import com.zennomex.core.address.domain.entity.PlaceObject

class SpecialItem(
    title: String?,
    subtitle: String?,
    addressType: AddressListItemEntity.Type,
    val address: PlaceObject?,
    val userAddressType: Int?,
    iconRes: Int?
) : AddressListItemEntity(title, subtitle, addressType, iconRes, null)
