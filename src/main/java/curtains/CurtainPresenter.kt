package curtains

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

/**
 * The footer a curtain shows under its content (FooterContainerImplFragment). It stays disabled
 * until the curtain has opened, follows the curtain up and down, and reports the height of the
 * view it shows, so the curtain can keep its content clear of it.
 */
interface CurtainPresenter {
    fun onHeightChanged(listener: (Int) -> Unit)
    fun setContent(contentView: View, layoutParams: ViewGroup.LayoutParams?)
    fun isDisabled(): Boolean
    fun expand()
    fun collapse()
    fun setDisabled(disabled: Boolean)
    fun clearContent()
    fun applyWindowInsets(insets: WindowInsets)
}
