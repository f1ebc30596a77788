/*
 * Sealed base of the smart address items; its subclasses must share its package and module.
 */
package com.zennomex.feature.address.smart.domain.entity

sealed class SmartAddressEntity
