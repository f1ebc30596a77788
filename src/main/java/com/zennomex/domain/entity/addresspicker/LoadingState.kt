/*
 * Search-list state for loading; a singleton object carrying no data.
 */
package com.zennomex.domain.entity.addresspicker

object LoadingState : SearchListState()
