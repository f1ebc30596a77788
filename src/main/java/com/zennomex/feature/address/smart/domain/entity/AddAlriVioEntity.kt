package com.zennomex.feature.address.smart.domain.entity

import app.places.AddressType as AlriVioType

/**
 * Equality is by addressType alone, so same-type entries are equal.
 */
data class AddAlriVioEntity(val addressType: AlriVioType) : GallaRenEntity()
