/*
 * A SmartAddressEntity holding one favourite address type, compared by that type.
 */
package com.zennomex.feature.address.smart.domain.entity

import app.places.AddressType as FavoriteAddressType

data class AddFavoriteAddressEntity(val addressType: FavoriteAddressType) : SmartAddressEntity()
