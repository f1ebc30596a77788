/*
 * Holds a chosen AddressEntity with its AddressMetaInfo and a Source tag that records how the
 * choice was made.
 */
package com.zennomex.feature.address.picker.api.domain.entity

import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.meta.AddressMetaInfo

data class MapAddressPickerResult(
    val address: AddressEntity,
    val addressMetaInfo: AddressMetaInfo,
    val source: Source
){
    /**
     * Has exactly two cases: ADDRESS_NAME and ACTION_BUTTON.
     */
    enum class Source {
        ADDRESS_NAME,
            ACTION_BUTTON
    }
}
