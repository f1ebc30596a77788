/*
 * Sealed base of search-list states, so a when over its subclasses can be exhaustive.
 */
package com.zennomex.domain.entity.addresspicker

sealed class SearchListState
