/*
 * Builds a click listener that forwards ViewClicked to the fragment's view model.
 */
package app.lifecycle.flow

import android.view.View

internal fun onViewClicked(fragment: ClickableFragment): (View) -> Unit = {
    (fragment.viewModel as ClickHandlingViewModel).onEvent(ViewClicked)
}
