// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// Where the SDK learns the device's location: a location source the app registers (or the default one over
// Android's LocationManager), and the map object source that shows the location on a map.
package ru.alneria.sdk.positioning

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import ru.alneria.sdk.Context
import ru.alneria.sdk.map.Source

enum class DesiredAccuracy {
    LOW,
    MEDIUM,
    HIGH
}

interface LocationChangeListener {
    fun onLocationChanged(locations: Array<Location>)

    fun onAvailabilityChanged(available: Boolean)
}

interface LocationSource {
    fun activate(listener: LocationChangeListener)

    fun deactivate()

    fun setDesiredAccuracy(accuracy: DesiredAccuracy)
}

/** Locations from Android's LocationManager; none arrive without the location permission. */
class DefaultLocationSource(context: android.content.Context) : LocationSource {
    private val manager = context.applicationContext.getSystemService(android.content.Context.LOCATION_SERVICE) as LocationManager?
    private var listener: LocationChangeListener? = null
    private var accuracy = DesiredAccuracy.HIGH
    private val updates = LocationListener { location -> listener?.onLocationChanged(arrayOf(location)) }

    override fun activate(listener: LocationChangeListener) {
        this.listener = listener
        request()
    }

    override fun deactivate() {
        listener = null
        manager?.removeUpdates(updates)
    }

    override fun setDesiredAccuracy(accuracy: DesiredAccuracy) {
        this.accuracy = accuracy
        if (listener != null) request()
    }

    @SuppressLint("MissingPermission")
    private fun request() {
        val manager = manager
        val provider = if (accuracy == DesiredAccuracy.HIGH) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        val available = try {
            manager != null && manager.isProviderEnabled(provider).also {
                manager.removeUpdates(updates)
                if (it) manager.requestLocationUpdates(provider, 1000L, 0f, updates, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            false
        }
        listener?.onAvailabilityChanged(available)
    }
}

/** The location source the SDK uses, as the app registered it, and the last location it gave. */
internal object PlatformLocation {
    var source: LocationSource? = null
    var lastLocation: Location? = null

    val listener = object : LocationChangeListener {
        override fun onLocationChanged(locations: Array<Location>) {
            locations.lastOrNull()?.let { lastLocation = it }
        }

        override fun onAvailabilityChanged(available: Boolean) {}
    }
}

fun registerPlatformLocationSource(context: Context, source: LocationSource) {
    PlatformLocation.source?.deactivate()
    PlatformLocation.source = source
    source.activate(PlatformLocation.listener)
}

