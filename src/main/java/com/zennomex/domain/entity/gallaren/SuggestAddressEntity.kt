/*
 * A SmartAddressEntity case that pairs a PlaceObject with a label string and an optional discount
 * percent.
 */
package com.zennomex.domain.entity.gallaren

import com.zennomex.domain.entity.PlaceObject

data class SuggestAddressEntity(
    val address: PlaceObject,
    val addressLabel: String,
    val discountPercentValue: Int? = null
) : SmartAddressEntity()
