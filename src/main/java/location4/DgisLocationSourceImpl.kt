/*
 * Adapts a LocationProvider to the SDK's LocationSource. activate starts collecting the
 * availability and location flows on the main scope and passes each value to the current listener.
 * deactivate drops the listener and cancels both jobs. A new desired accuracy restarts only the
 * location collection, with the new priority. The last availability value is kept so it can be
 * sent to the listener again.
 */
package location4

import android.location.Location
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.alneria.sdk.positioning.DesiredAccuracy
import ru.alneria.sdk.positioning.LocationChangeListener
import ru.alneria.sdk.positioning.LocationSource

class DgisLocationSourceImpl(
    private val locationProvider: LocationProvider,
) : LocationSource {

    private var listener: LocationChangeListener? = null

    private val scope = MainScope()
    private var availabilityJob: Job? = null
    private var updateJob: Job? = null
    private var accuracy = DesiredAccuracy.HIGH
    /**
     * Starts as true, so a resend from setDesiredAccuracy that comes before any availability
     * update reports the location as available.
     */
    private var available: Boolean = true

    override fun activate(listener: LocationChangeListener) {
        this.listener = listener
        // A second activate call while availability is still being collected only replaces the
        // listener and does not start another collection.
        if (availabilityJob?.isActive != true) {
            availabilityJob = scope.launch {
                locationProvider.observeAvailability()
                    .onEach { available -> onAvailabilityChanged(available) }
                    .launchIn(this)
            }
        }
        observeLocationUpdates()
    }

    override fun deactivate() {
        listener = null
        availabilityJob?.cancel()
        updateJob?.cancel()
    }

    override fun setDesiredAccuracy(accuracy: DesiredAccuracy) {
        if (accuracy == this.accuracy) {
            return
        }

        // Повторно сообщаем слушателю текущую доступность перед сменой точности
        listener?.onAvailabilityChanged(available)

        this.accuracy = accuracy
        updateJob?.cancel()
        observeLocationUpdates()
    }

    private fun observeLocationUpdates() {
        // Because of this guard, setDesiredAccuracy has to cancel updateJob first. Otherwise the
        // old priority would stay in use.
        if (updateJob?.isActive == true) {
            return
        }
        updateJob = scope.launch {
            locationProvider.observeLocation(accuracy.toPriority())
                .onEach { location -> onLocationUpdate(location) }
                .launchIn(this)
        }
    }

    private fun onAvailabilityChanged(available: Boolean) {
        this.available = available
        listener?.onAvailabilityChanged(available)
    }

    private fun onLocationUpdate(location: Location) {
        listener?.onLocationChanged(arrayOf(location))
    }
}
