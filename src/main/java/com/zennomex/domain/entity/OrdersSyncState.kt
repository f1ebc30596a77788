/*
 * Reports whether orders are synchronized and how many are active. The no-arg constructor means
 * not synchronized with zero active orders.
 */
package com.zennomex.domain.entity

data class OrdersSyncState(val ordersSynchronized: Boolean, val activeOrdersCount: Int) {
    constructor() : this(false, 0)
}
