/*
 * Holds the default address items for one address kind as a search-list state.
 */
package com.zennomex.domain.entity.addresspicker

import com.zennomex.core.address.domain.entity.AddressKind
import com.zennomex.domain.entity.AddressListItemEntity

data class DefaultDataState(
    val addressKind: AddressKind,
    val data: List<AddressListItemEntity>
) : SearchListState()
