/*
 * Bundles the button style, porter option rows and loader state into one screen state.
 */
package porters.state

import com.zennomex.presentation.main.mainfragment.porters.PorterOptionItem

data class PortersViewState(
    val buttonState: ButtonStyle,
    val optionsList: List<PorterOptionItem>,
    val loaderState: LoaderState
)
