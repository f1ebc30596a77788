/*
 * A sealed base type, so a when over its subclasses can be exhaustive.
 */
package com.zennomex.domain.entity.gallaren

sealed class SmartAddressEntity
