/*
 * A SmartAddressEntity variant that holds only an isLarge flag, false by default.
 */
package com.zennomex.feature.address.smart.domain.entity

data class LoadingStubEntity(val isLarge: Boolean = false) : SmartAddressEntity()
