/*
 * Search-list state that carries a list of address list items.
 */
package com.zennomex.domain.entity.addresspicker

import com.zennomex.domain.entity.AddressListItemEntity

data class SearchDataState(val data: List<AddressListItemEntity>) : SearchListState()
