/*
 * A SmartAddressEntity case that carries only a size flag, which defaults to false.
 */
package com.zennomex.domain.entity.gallaren

data class LoadingStubEntity(val isLarge: Boolean = false) : SmartAddressEntity()
