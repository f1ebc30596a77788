// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// The map's renderer and the surface it draws on. Nothing is drawn here: rendering and loading count as done at
// once, and a snapshot is the map's size filled with its theme's background.
package ru.alneria.sdk.map

import android.graphics.Bitmap
import ru.alneria.sdk.Future
import ru.alneria.sdk.MutableStatefulChannelImpl
import ru.alneria.sdk.ReadyFuture
import ru.alneria.sdk.ScreenSize
import ru.alneria.sdk.StatefulChannel
import java.io.ByteArrayOutputStream

class MapRenderer private constructor(private val map: Map) : AutoCloseable {
    private val fps = MutableStatefulChannelImpl(Fps(0))

    val fpsChannel: StatefulChannel<Fps> get() = fps

    fun setMaxFps(maxFps: Fps?, powerSavingMaxFps: Fps?) {
    }

    fun waitForRendering(): Future<Unit> = ReadyFuture(Unit)

    fun waitForLoading(): Future<Boolean> = ReadyFuture(true)

    fun takeSnapshot(copyrightPosition: Alignment): Future<ImageData> {
        val size = map.camera.size
        val bitmap = Bitmap.createBitmap(maxOf(size.width, 1), maxOf(size.height, 1), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(MapTheme.defaultTheme.loadingBackground.argb)
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return ReadyFuture(ImageData(ScreenSize(bitmap.width, bitmap.height), ImageFormat.PNG, out.toByteArray()))
    }

    override fun close() {
    }

    companion object {
        @JvmStatic
        fun create(map: Map): MapRenderer = MapRenderer(map)
    }
}

class MapSurfaceProvider private constructor(val map: Map) : AutoCloseable {
    private var active = false

    fun setActive(active: Boolean) {
        this.active = active
    }

    override fun close() {
        active = false
    }

    companion object {
        @JvmStatic
        fun get(map: Map): MapSurfaceProvider = MapSurfaceProvider(map)
    }
}
