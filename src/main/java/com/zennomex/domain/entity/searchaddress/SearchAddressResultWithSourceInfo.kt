/*
 * Pairs a SearchAddressResult with the SearchAddressSourceInfo it belongs to.
 */
package com.zennomex.domain.entity.searchaddress

data class SearchAddressResultWithSourceInfo(val searchAddressSourceInfo: SearchAddressSourceInfo, val result: SearchAddressResult) {
}
