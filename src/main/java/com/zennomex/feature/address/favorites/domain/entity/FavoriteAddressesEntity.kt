/*
 * Domain form of the favorites data, with a non-null flag and a non-null list of places.
 */
package com.zennomex.feature.address.favorites.domain.entity

import com.zennomex.core.address.domain.entity.PlaceObject

data class FavoriteAddressesEntity(
        var isHomeFeatureEnabled: Boolean,
        var addresses: List<PlaceObject>
)
