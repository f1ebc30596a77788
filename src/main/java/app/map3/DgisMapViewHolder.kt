/*
 * Owns a map view driven by its own lifecycle registry and hands out a map controller once the map
 * is ready; callers forward create and destroy events.
 */
package app.map3

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.map.model.RenderSurfaceType
import app.resources3.toSdkRenderMode
import image.loading.BitmapLoader
import image.loading.ImageHolder
import ru.alneria.sdk.map.MapOptions
import ru.alneria.sdk.map.MapView

class DgisMapViewHolder(context: Context, renderMode: RenderSurfaceType) : ImageHolder {

    private val lifecycleOwner = object : LifecycleOwner {
        // The getter reads the registry only when called, so the owner can be declared before the
        // registry it returns.
        override fun getLifecycle(): Lifecycle = lifecycleRegistry
    }
    private val lifecycleRegistry =
        LifecycleRegistry(lifecycleOwner)
    private val mapView: MapView

    init {
        mapView = MapView(context, MapOptions().apply {
            this.renderMode = renderMode.toSdkRenderMode()
        }).also {
            // The map view observes the registry, so the events sent in onCreate and onDestroy
            // reach it.
            lifecycleRegistry.addObserver(it)
        }
    }

    override fun setLoadListener(callback: (BitmapLoader) -> Unit) {
        // Each ready callback builds a new controller around this view and the ready map.
        mapView.getMapAsync {
            callback(DgisMapController(mapView, it))
        }
    }

    override fun getView(): View = mapView

    override fun onCreate() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
