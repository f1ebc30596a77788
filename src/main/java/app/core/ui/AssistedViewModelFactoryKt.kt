/*
 * Adapts an AssistedViewModelFactory to AndroidX's saved-state factory: the framework supplies the
 * SavedStateHandle, and this factory builds the model from it.
 */
package app.core.ui

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

fun <T: ViewModel> AssistedViewModelFactory<T>.toSavedStateViewModelFactory(
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?,
): AbstractSavedStateViewModelFactory {
    val factory = this
    return object : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            // Key and modelClass are ignored, and the cast is unchecked, so callers must request
            // the type this factory builds.
            @Suppress("UNCHECKED_CAST")
            return factory.create(handle) as T
        }
    }
}
