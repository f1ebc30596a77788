/*
 * Adapts a LocationProvider to the SDK's LocationSource by forwarding availability and location
 * flows to a single registered listener. activate must come first: it stores the listener and
 * starts one availability collection and one location collection on the main scope.
 * setDesiredAccuracy restarts the location collection with the new priority. deactivate drops the
 * listener and cancels both jobs.
 */
package app.location2

import android.location.Location
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.alneria.sdk.positioning.DesiredAccuracy
import ru.alneria.sdk.positioning.LocationChangeListener
import ru.alneria.sdk.positioning.LocationSource

class DgisLocationSource(private val locationProvider: LocationProvider) : LocationSource {
    private val scope = MainScope()
    private var locationJob: Job? = null
    private var activationJob: Job? = null
    private var listener: LocationChangeListener? = null
    private var desiredAccuracy: DesiredAccuracy = DesiredAccuracy.HIGH
    private var available = true

    @Suppress("Detekt.NestedBlockDepth")
    override fun activate(listener: LocationChangeListener) {
        this.listener = listener

        // Only one availability collector runs at a time, so a repeated activate while it is still
        // active just swaps the listener.
        activationJob.let { job ->
            if (job?.isActive != true) {
                activationJob = scope.launch {
                    val availabilityFlow = locationProvider.requestAvailability()
                    // Collecting with launchIn(this) makes activationJob the parent, so cancelling
                    // activationJob also stops the collection.
                    availabilityFlow
                        .onEach(::onAvailabilityChanged)
                        .launchIn(this)
                }
            }
        }
        observeLocationUpdates()
    }

    override fun deactivate() {
        listener = null
        activationJob?.cancel()
        locationJob?.cancel()
    }

    override fun setDesiredAccuracy(accuracy: DesiredAccuracy) {
        if (accuracy == desiredAccuracy) return
        // Repeats the last known availability to the listener before switching priority.
        listener?.onAvailabilityChanged(available)
        desiredAccuracy = accuracy
        // cancel marks the job inactive at once, so observeLocationUpdates passes its guard and
        // starts a new request at the changed priority.
        locationJob?.cancel()
        observeLocationUpdates()
    }

    @Suppress("Detekt.NestedBlockDepth")
    private fun observeLocationUpdates() {
        locationJob.let { job ->
            if (job?.isActive == true) return
        }
        locationJob = scope.launch {
            val locationFlow = locationProvider.requestLocation(
                toPriority(desiredAccuracy)
            )
            locationFlow
                .onEach(::onLocationUpdate)
                .launchIn(this)
        }
    }

    private fun onAvailabilityChanged(availability: Boolean) {
        // Cached so that setDesiredAccuracy can report it again later.
        available = availability
        listener?.onAvailabilityChanged(availability)
    }

    private fun onLocationUpdate(location: Location) {
        listener?.onLocationChanged(arrayOf(location))
    }
}
