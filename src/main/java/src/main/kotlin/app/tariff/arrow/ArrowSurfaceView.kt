/*
 * Surface view that builds an ArrowRenderer with the given fill colour, installs it as its
 * controller, and passes rotate calls to it.
 */
package app.tariff.arrow

import android.content.Context
import engine3d.RgbaColor
import sceneview.SceneSurfaceView

class ArrowSurfaceView(context: Context, arrowFillColor: RgbaColor) : SceneSurfaceView(context, true) {

    private val screenController = ArrowRenderer(arrowFillColor)

    init {
        setScreenController(screenController)
    }

    fun rotate(degrees: Float) {
        screenController.rotate(degrees)
    }
}
