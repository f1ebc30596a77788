/*
 * Wraps a single deeplink string in a typed value object.
 */
package com.zennomex.payments.domain.entity

data class SberPayDeeplinkEntity(val deeplink: String)
