/*
 * Wraps a map ImageHolder, created by a MapFactory that the subclass supplies, in a full-size
 * FrameLayout. Lifecycle calls, the load listener and clickability are all forwarded to that
 * holder.
 */
package litemap

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import app.map.factory.MapFactory
import image.loading.BitmapLoader
import image.loading.ImageHolder
import map.options.LiteMapViewOptions

abstract class LiteMapView(
    context: Context,
    options: LiteMapViewOptions
) : FrameLayout(context) {

    private lateinit var mapViewController: ImageHolder

    abstract fun getLiteMapFactory(): MapFactory

    /**
     * This runs during base construction, so getLiteMapFactory is called before the subclass's
     * fields are initialized and must not rely on them.
     */
    init {
        initController(context, options)
    }

    private fun initController(context: Context, options: LiteMapViewOptions) {

        mapViewController = getLiteMapFactory().create(context, options)

        addView(mapViewController.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    }

    fun requestMap(callback: (BitmapLoader) -> Unit) {
        mapViewController.setLoadListener { bitmapLoader ->

            callback(bitmapLoader)
        }
    }

    fun create() {

        mapViewController.onCreate()
    }

    fun destroy() {

        mapViewController.onDestroy()
    }

    /**
     * Mirrors clickability onto the child map view so that it matches this container.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        mapViewController.view.isClickable = clickable
    }
}
