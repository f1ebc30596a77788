package app.tariff.arrow

import engine3d.Renderer3d
import engine3d.RgbaColor
import engine3d.SceneController

class ArrowRenderer(arrowFillColor: RgbaColor) : SceneController {

    private val arrow = ArrowScene(arrowFillColor)

    private var cameraOffsetApplied = false

    /**
     * Moves the camera 10 units down on y on the first call, keeping z, and always returns true so
     * each frame is drawn.
     */
    override fun updateScene(forceRedraw: Boolean): Boolean {
        if (!cameraOffsetApplied) {
            val camera = arrow.camera()
            val position = camera.position()
            camera.setPosition(0f, position.y - 10, position.z)
            cameraOffsetApplied = true
        }

        return true
    }

    override fun initScene(renderer3d: Renderer3d) {
        renderer3d.setScene(arrow)
    }

    /**
     * The angle is applied from the arrow's fixed initial orientation, not added to the last one.
     */
    fun rotate(degrees: Float) {
        arrow.setRotation(degrees)
    }
}
