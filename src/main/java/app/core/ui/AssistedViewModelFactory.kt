/*
 * Declares a factory that builds a view model from its SavedStateHandle.
 */
package app.core.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

interface AssistedViewModelFactory<out T: ViewModel> {
    fun create(handle: SavedStateHandle): T
}
