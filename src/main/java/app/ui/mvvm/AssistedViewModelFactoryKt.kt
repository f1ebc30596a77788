/*
 * Adapts an assisted factory to the AndroidX saved-state factory, so the framework supplies the
 * SavedStateHandle and the assisted create builds the instance.
 */
package app.ui.mvvm

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

fun <T : ViewModel> AssistedViewModelFactory<T>.toSavedStateViewModelFactory(
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?,
): AbstractSavedStateViewModelFactory = object : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // The key and requested class are ignored, so the cast assumes callers request the type
        // this factory builds.
        @Suppress("UNCHECKED_CAST")
        return this@toSavedStateViewModelFactory.create(handle) as T
    }
}
