/*
 * Backs a read-only delegated property with the OrderFinishEntity stored under the given key in a
 * SavedStateHandle.
 */
package com.zennomex.feature.rating.presentation.mvvm.orderfinish

import androidx.lifecycle.SavedStateHandle
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class OrderFinishEntityArgument(
    private val stateHandle: SavedStateHandle,
    private val key: String
) : ReadOnlyProperty<Any, OrderFinishEntity> {
    override fun getValue(thisRef: Any, property: KProperty<*>): OrderFinishEntity {
        // The handle is read again on each access, never cached, and a missing or null entry
        // throws IllegalArgumentException.
        return stateHandle.get<OrderFinishEntity>(key)
            ?: throw IllegalArgumentException("argument with key $key is empty")
    }
}
