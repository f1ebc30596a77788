/*
 * Wraps one size-aware image view as an image container whose loader draws static maps into it;
 * create and destroy do nothing.
 */
package staticmap

import android.content.Context
import android.view.View
import app.image2.ImageContainer
import app.image2.ImageLoader
import app.sizing.OnSizeChangedImageView

internal class MapContainer2(context: Context) : ImageContainer {

    private val mapView: OnSizeChangedImageView = OnSizeChangedImageView(context)

    /**
     * A null callback is ignored.
     */
    override fun setLoaderCallback(loaderCallback: ((ImageLoader) -> Unit)?) {
        loaderCallback?.invoke(MapImagePlaceholder(mapView))
    }

    override fun getView(): View = mapView

    override fun onCreate() = Unit

    override fun onDestroy() = Unit
}
