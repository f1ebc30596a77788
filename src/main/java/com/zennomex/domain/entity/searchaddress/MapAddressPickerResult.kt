/*
 * Pairs a place and its address meta info with an enum naming which of two sources produced them.
 */
package com.zennomex.domain.entity.searchaddress

import com.zennomex.domain.entity.PlaceObject
import com.zennomex.entity.AddressMetaInfo

data class MapAddressPickerResult(val placeObject: PlaceObject, val addressMetaInfo: AddressMetaInfo, val source: Source) {

    enum class Source {
        ADDRESS_NAME, ACTION_BUTTON
    }
}
