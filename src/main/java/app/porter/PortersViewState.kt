/*
 * Immutable snapshot of the porters screen: button state, option items and loader visibility.
 */
package app.porter

import com.zennomex.presentation.main.mainfragment.porters.PorterOptionItem

data class PortersViewState(
    val buttonState: ButtonState,
    val optionsList: List<PorterOptionItem>,
    val loaderState: LoaderState
)
