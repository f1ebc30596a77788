/*
 * A found suggestion for a search query; its list title and subtitle are taken from the place's
 * address title and subtitle.
 */
package com.zennomex.domain.entity

import com.zennomex.core.address.domain.entity.AddressKind
import com.zennomex.core.address.domain.entity.PlaceObject

class WsSearchSuggest(
    val query: String,
    val addressKind: AddressKind,
    val address: PlaceObject
) : AddressListItemEntity(address.addressTitle, address.addressSubtitle, AddressListItemEntity.Type.FOUND_SUGGEST,
        null, null)
