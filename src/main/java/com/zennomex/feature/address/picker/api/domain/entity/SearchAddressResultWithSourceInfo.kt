/*
 * Pairs a SearchAddressResult with a SearchAddressSourceInfo as one read-only value.
 */
package com.zennomex.feature.address.picker.api.domain.entity

data class SearchAddressResultWithSourceInfo(
    val searchAddressSourceInfo: SearchAddressSourceInfo,
    val result: SearchAddressResult
)
