/*
 * Search-list state for failure; a singleton object carrying no data.
 */
package com.zennomex.domain.entity.addresspicker

object ErrorState : SearchListState()
