/*
 * Builds a ViewModel of type T from a caller-supplied SavedStateHandle.
 */
package app.ui.mvvm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

interface AssistedViewModelFactory<T : ViewModel> {
    fun create(handle: SavedStateHandle): T
}
