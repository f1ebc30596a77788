/*
 * Shows a bitmap in an image view, or the placeholder drawable converted to a bitmap, and has a
 * BlurView blur from that view once it is laid out. bindBlur swaps in a new pre-draw listener and
 * stores it in preDrawListener. onPreDraw waits until the view is laid out, then unregisters that
 * listener and calls blurFrom.
 */
package app.ui.blur

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.core.view.DrawableLoader
import com.zennomex.core.ui.blurview.view.BlurView

class BlurImageLoader {

    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    private fun onPreDraw(mainView: AppCompatImageView, loader: BlurImageLoader, blurView: BlurView): Boolean {
        if (ViewCompat.isLaidOut(mainView)) {
            // Unregisters itself the first time the ViewCompat.isLaidOut check passes, so blurFrom runs once per
            // bind.
            mainView.viewTreeObserver.removeOnPreDrawListener(loader.preDrawListener)
            blurView.blurFrom(mainView)
        }
        return true
    }

    fun bindBlur(context: Context, mainView: AppCompatImageView, blurView: BlurView, bitmap: Bitmap?, placeHolder: Int) {
        // When the bitmap is null and the placeholder drawable can't be loaded, the method returns
        // before touching listeners or the image.
        val source = bitmap ?: DrawableLoader.drawableToBitmap(ContextCompat.getDrawable(context, placeHolder) ?: return)

        preDrawListener?.let { mainView.viewTreeObserver.removeOnPreDrawListener(it) }
        val listener = ViewTreeObserver.OnPreDrawListener { onPreDraw(mainView, this, blurView) }
        preDrawListener = listener
        mainView.viewTreeObserver.addOnPreDrawListener(listener)
        mainView.setImageBitmap(source)
    }
}
