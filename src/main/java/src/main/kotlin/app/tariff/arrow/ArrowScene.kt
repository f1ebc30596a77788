/*
 * Builds a 3D scene with one arrow mesh, lit by one ambient and two point lights. The constructor
 * turns the unit axes into a base frame (up, forward, side), colours every vertex entry with the
 * fill colour, and applies that frame to the mesh. setRotation later rebuilds the orientation from
 * the same base frame with an extra turn about z. Because of that, each call replaces the previous
 * rotation instead of adding to it. ArrowRenderer owns the scene and forwards its rotate calls
 * here.
 */
package app.tariff.arrow

import engine3d.ColorBuffer
import engine3d.MeshObject
import engine3d.RgbaColor
import engine3d.Scene3d
import engine3d.Vector3
import lighting.AmbientLight
import lighting.PointLight
import materials.ColorMaterial
import materials.Material

class ArrowScene(
    arrowFillColor: RgbaColor
) : Scene3d() {

    /**
     * Unit x, y and z axes, indexed 0, 1 and 2 by rotateVector's axis argument.
     */
    private val axes = arrayOf(
        Vector3(1f, 0f, 0f),
        Vector3(0f, 1f, 0f),
        Vector3(0f, 0f, 1f)
    )

    private val model: MeshObject
    private val up = Vector3(0f, 1f, 0f)
    private val side = Vector3(1f, 0f, 0f)
    private val forward = Vector3(0f, 0f, 1f)

    private fun rotateVector(axis: Int, angle: Float, v: Vector3) {
        v.rotate(axes[axis], angle)
    }

    /**
     * All three vectors get the same rotation about the same axis, so the order they are passed in
     * does not change the result.
     */
    private fun rotateFrame(
        axis: Int,
        angle: Float,
        direction: Vector3,
        up: Vector3,
        side: Vector3
    ) {
        rotateVector(axis, angle, direction)
        rotateVector(axis, angle, side)
        rotateVector(axis, angle, up)
    }

    init {
        setBackgroundColor(
            RgbaColor(
                0,
                0,
                0,
                0
            )
        )
        RgbaColor(
            0,
            0,
            0,
            0
        )

        val constantColors = RgbaColor(
            255,
            255,
            255,
            255
        )

        val shader: Material = ColorMaterial(
            constantColors,
            constantColors,
            constantColors
        )

        shader.setLightingEnabled(true)

        val modelData = ArrowModel()

        model = MeshObject(modelData, shader)
        model.setPosition(0f, 0f, 0f)

        // One colour entry per element of vertexData(); the loop below sets each of them to the
        // same fill colour, so the whole arrow is one flat colour.
        val fillColors = ColorBuffer(modelData.vertexData().size)

        for (i in 0..modelData.vertexData().lastIndex) {
            fillColors.setColor(i, arrowFillColor)
        }

        model.setColors(fillColors)

        // The base frame starts as the plain axes and is then turned about x by 115°, about y by
        // 0° and about z by 180°.
        up.copyFrom(axes[1])
        side.copyFrom(axes[0])
        forward.copyFrom(axes[2])

        // initial orientation of the arrow
        rotateFrame(
            0,
            Math.toRadians(115.0).toFloat(),
            up, forward, side
        )

        rotateFrame(
            1,
            Math.toRadians(0.0).toFloat(),
            up, forward, side
        )

        rotateFrame(
            2,
            Math.toRadians(180.0).toFloat(),
            up, forward, side
        )

        model.setOrientation(
            up, forward, side
        )

        addChild(model)
        addLight(AmbientLight(RgbaColor(255, 255, 255), 0.3f))

        addLight(PointLight(
            Vector3(0f, -3f, 0.8f),
            RgbaColor(
                255,
                255,
                255
            ),
            0.8f
        ))

        addLight(PointLight(Vector3(0f, -6f, 2f), RgbaColor(255, 255, 255), 0.3f))
    }

    /**
     * Works on copies, so the stored base frame stays fixed. For example, setRotation(30f) and
     * then setRotation(90f) show the arrow 90° about z from its base pose, not 120°.
     */
    fun setRotation(degrees: Float) {
        val vUp = Vector3(up)
        val vForward = Vector3(forward)
        val vSide = Vector3(side)

        rotateFrame(
            2,
            Math.toRadians(degrees.toDouble()).toFloat(),
            vUp, vForward, vSide
        )
        model.setOrientation(vUp, vForward, vSide)
    }
}
