/*
 * An image view that passes each new size to a single registered callback.
 */
package app.view.size

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import androidx.appcompat.widget.AppCompatImageView

class ResizeNotifyingImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

  private var sizeChangedCallback: ((Size) -> Unit)? = null

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // The callback runs after super, once the view has taken its new size. Size changes that
    // happen before any callback is set are not reported.
    sizeChangedCallback?.invoke(Size(w, h))
  }

  fun setOnSizeChangedCallback(callback: (Size) -> Unit) {
    // Replaces any earlier callback, so only one is kept.
    sizeChangedCallback = callback
  }
}
