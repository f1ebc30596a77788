/*
 * Exposes the RatingArgs stored in a SavedStateHandle under one key as a read-only delegated
 * property.
 */
package com.zennomex.feature.rating.presentation.mvvm.rating

import androidx.lifecycle.SavedStateHandle
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Делегат, который извлекет аргумент из стейта ViewModel.
 */
internal class ArgumentDelegate(
    private val stateHandle: SavedStateHandle,
    private val key: String
) : ReadOnlyProperty<Any, RatingArgs> {
    override fun getValue(thisRef: Any, property: KProperty<*>): RatingArgs {
        // The handle is read again on each access and nothing is cached; a missing or null entry
        // throws IllegalArgumentException naming the key.
        return requireNotNull(stateHandle.get<RatingArgs>(key)) {
            "argument with key $key is empty"
        }
    }
}
