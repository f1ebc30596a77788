/*
 * A SmartAddressEntity variant that pairs an AddressEntity with a label string.
 */
package com.zennomex.feature.address.smart.domain.entity

import tgf.core.addresses.entity.AddressEntity

data class SuggestAddressEntity(val address: AddressEntity, val addressLabel: String) : SmartAddressEntity()
