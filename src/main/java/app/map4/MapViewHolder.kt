/*
 * Creates an alneria MapView with the chosen render mode and drives it through a private
 * lifecycle, so the holder's owner starts and ends the view with onCreate and onDestroy. The view
 * observes that lifecycle from construction. setLoaderCallback waits for the map and gives the
 * caller a DgisMapController bound to this view.
 */
package app.map4

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.alneria.map.toMapRenderMode
import app.image2.ImageContainer
import app.image2.ImageLoader
import app.map2.MapRendererType
import ru.alneria.sdk.map.MapOptions
import ru.alneria.sdk.map.MapView

class MapViewHolder(context: Context, renderMode: MapRendererType) : ImageContainer {

    /**
     * The getter reads lifecycleRegistry, declared below, only when the lifecycle is queried,
     * after construction has finished.
     */
    private val lifecycleOwner = object : LifecycleOwner {
        override val lifecycle: Lifecycle
            get() = lifecycleRegistry
    }
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(lifecycleOwner)

    private val mapView = MapView(
        context,
        MapOptions().apply {
            this.renderMode = renderMode.toMapRenderMode()
        }
    ).also { lifecycleRegistry.addObserver(it) }

    override fun getView(): View = mapView

    override fun onCreate() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun setLoaderCallback(callback: ((ImageLoader) -> Unit)?) {
        // Each call builds a new DgisMapController once the map is ready; with a null callback the
        // wait still happens but nothing is passed on.
        mapView.getMapAsync { dgisMap ->
            callback?.invoke(
                DgisMapController(mapView, dgisMap)
            )
        }
    }
}
