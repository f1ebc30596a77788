package com.zennomex.feature.address.smart.domain.entity

import address.AlriVioType

/**
 * Equality is by addressType alone, so same-type entries are equal.
 */
data class AddAlriVioEntity(val addressType: AlriVioType) : GallaRenEntity()
