/*
 * Backs a read-only delegated property with the OrderFinishedData stored under the given key in a
 * SavedStateHandle.
 */
package com.zennomex.feature.rating.presentation.mvvm.orderfinish

import androidx.lifecycle.SavedStateHandle
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class OrderFinishedDataArgument(
    private val stateHandle: SavedStateHandle,
    private val key: String
) :
    ReadOnlyProperty<Any, OrderFinishedData> {
    override fun getValue(thisRef: Any, property: KProperty<*>): OrderFinishedData {
        // Each read queries the handle afresh, and an absent or null value fails with
        // IllegalArgumentException rather than yielding null.
        return stateHandle.get<OrderFinishedData>(key)
            ?: throw IllegalArgumentException("argument with key $key is empty")
    }
}
