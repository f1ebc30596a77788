package app.porter

import com.zennomex.presentation.main.mainfragment.porters.WelsaZaItem

/**
 * Button, options list and loader states are held in one object.
 */
data class PortersViewState(
    val buttonState: ButtonState,
    val optionsList: List<WelsaZaItem>,
    val loaderState: LoaderState
)
