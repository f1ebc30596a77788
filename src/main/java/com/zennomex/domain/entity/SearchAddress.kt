/*
 * Wraps a search hit as an address list item. It takes the title, subtitle and distance from the
 * PlaceObject and keeps the query and address kind alongside them.
 */
package com.zennomex.domain.entity

import com.zennomex.core.address.domain.entity.AddressKind
import com.zennomex.core.address.domain.entity.PlaceObject

class SearchAddress(
    val query: String,
    val addressKind: AddressKind,
    val address: PlaceObject,
    val type: AddressListItemEntity.Type
) : AddressListItemEntity(
    title = address.addressTitle,
    subTitle = address.addressSubtitle,
    type = type,
    distance = address.distance
)
