/*
 * Holds an AddressSpec and an optional discount percent as one SmartAddressEntity case.
 */
package com.zennomex.domain.entity.gallaren

import com.zennomex.core.address.domain.entity.AddressSpec

data class AddFavoriteAddressEntity(
    val addressSpec: AddressSpec,
    val discountPercentValue: Int? = null
) : SmartAddressEntity()
