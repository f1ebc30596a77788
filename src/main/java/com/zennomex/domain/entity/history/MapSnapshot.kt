/*
 * Pairs an order id with image bytes and compares by reference, not content.
 */
package com.zennomex.domain.entity.history

class MapSnapshot(val orderId: String, val imageBytes: ByteArray)
