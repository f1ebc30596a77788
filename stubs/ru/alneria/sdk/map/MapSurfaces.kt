// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// The views a map view shows its map in. Nothing is drawn on them; touches go to the gesture recogniser.
package ru.alneria.sdk.map

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.TextView

interface MapViewImpl {
    val view: View

    fun attachToMap(surfaceProvider: MapSurfaceProvider, gestureRecognitionManager: MapGestureRecognitionManager)

    fun detachFromMap()
}

@SuppressLint("ViewConstructor")
class MapSurfaceView(context: Context) : SurfaceView(context), MapViewImpl {
    private var gestures: MapGestureRecognitionManager? = null
    override val view: View get() = this

    override fun attachToMap(surfaceProvider: MapSurfaceProvider, gestureRecognitionManager: MapGestureRecognitionManager) {
        gestures = gestureRecognitionManager
    }

    override fun detachFromMap() {
        gestures = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean =
        gestures?.onTouchEvent(this, event) ?: super.onTouchEvent(event)
}

@SuppressLint("ViewConstructor")
class MapTextureView(context: Context) : TextureView(context), MapViewImpl {
    private var gestures: MapGestureRecognitionManager? = null
    override val view: View get() = this

    override fun attachToMap(surfaceProvider: MapSurfaceProvider, gestureRecognitionManager: MapGestureRecognitionManager) {
        gestures = gestureRecognitionManager
    }

    override fun detachFromMap() {
        gestures = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean =
        gestures?.onTouchEvent(this, event) ?: super.onTouchEvent(event)
}

/** The map data's credit in a corner of the map. */
@SuppressLint("ViewConstructor")
class DGisCopyrightView(context: Context) : TextView(context) {
    private var uriOpener: (String) -> Unit = {}
    private var productType = ProductType.DGIS
    private var showApiVersion = false

    init {
        textSize = 10f
        updateText()
    }

    fun setShowApiVersionInCopyrightView(show: Boolean) {
        showApiVersion = show
        updateText()
    }

    fun setUriOpener(opener: (String) -> Unit) {
        uriOpener = opener
    }

    fun setInteractive(interactive: Boolean) {
        isClickable = interactive
    }

    fun setHideDgisLogo(hide: Boolean) {
        visibility = if (hide) View.GONE else View.VISIBLE
    }

    fun setProductType(type: ProductType) {
        productType = type
        updateText()
    }

    private fun updateText() {
        text = if (showApiVersion) "Map data: $productType (API )" else "Map data: $productType"
    }

    private companion object {
        const val API_VERSION = "12.8.1"
    }
}
