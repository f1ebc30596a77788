/*
 * Exposes a resize-aware image view as an ImageHolder; each setLoadListener call immediately hands
 * the callback a new MapImageLoader bound to that view, and lifecycle hooks do nothing.
 */
package mapimage

import android.content.Context
import android.view.View
import app.view.size.ResizeNotifyingImageView
import image.loading.BitmapLoader
import image.loading.ImageHolder

class MapImageComponent(context: Context) : ImageHolder {

    private val mapImageView = ResizeNotifyingImageView(context)
    override val view: View get() = mapImageView

    override fun onCreate() {
    }

    override fun onDestroy() {
    }

    override fun setLoadListener(callback: (BitmapLoader) -> Unit) {
        callback.invoke(MapImageLoader(mapImageView))
    }

}
