package ui.dimens

import android.view.View
import androidx.annotation.DimenRes

/**
 * Applies layout dimensions from resources to the screens' root views.
 */
object DimensLayoutHelper {

    /**
     * Sets the view's top padding to the given dimension (e.g. the inset below the sheet's grabber),
     * keeping the other paddings.
     */
    @JvmStatic
    fun applyTopInset(view: View, @DimenRes dimenRes: Int) {
        view.setPadding(
            view.paddingLeft,
            view.resources.getDimensionPixelSize(dimenRes),
            view.paddingRight,
            view.paddingBottom
        )
    }
}
