/*
 * Image view that reports each layout size change to at most one callback, as a Size holding the
 * new width and height.
 */
package app.sizing

import android.content.Context
import android.util.AttributeSet
import android.util.Size

import androidx.appcompat.widget.AppCompatImageView

class OnSizeChangedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var onSizeChangedCallback: ((Size) -> Unit)? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs after the superclass handler has finished; sizes reported before a callback is set
        // are not replayed.
        onSizeChangedCallback?.invoke(Size(w, h))
    }

    fun setOnSizeChangedCallback(callback: (Size) -> Unit) {
        // Replaces any earlier callback, so only one listener is held.
        onSizeChangedCallback = callback
    }

}
