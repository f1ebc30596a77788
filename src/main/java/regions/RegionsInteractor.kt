/*
 * Tracks the current city and service and whether service is available there. The current values
 * live in volatile companion fields shared by every instance, and are mirrored into a state flow
 * and into prefs. On construction it takes the store's current city and service if there is one,
 * otherwise prefs or defaults, then follows the store's flow on an IO scope. A pickup location is
 * looked up against the city polygons, which updates the status and, when the city changes,
 * applies and emits the new region; test mode swaps that lookup for a fixed city until it is
 * disabled.
 */
package regions

import android.content.Context
import app.availability.Availability
import city.config.CityDetails
import cityservice.CityServiceProvider
import geo.GeoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.Logger
import app.prefs3.CityServicePrefs
import app.stream.state.CityServiceStore
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService
import java.util.TimeZone

class RegionsInteractor(
    private val rules: CityServiceProvider,
    private val prefs: CityServicePrefs,
    private val logger: Logger
) {
    private val defaultCityId = rules.defaultCityId
    private val defaultService = rules.defaultService

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var location: LatLng? = null
    private val serviceCache = HashMap<Int, TGFService>()
    private var testMode = false

    /**
     * One extra buffer slot with DROP_OLDEST means emit never suspends, and a slow collector
     * receives only the newest pending region.
     */
    private val regionChanges: MutableSharedFlow<Region> =
        MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Built from the companion values before init runs, so init overwrites it once the real region
     * is known.
     */
    private val _regionState =
        MutableStateFlow(Region(cityId, service))

    val regionState: StateFlow<Region>
        get() = _regionState

    private val statusState =
        MutableStateFlow(status)

    val statusFlow: StateFlow<Availability>
        get() = statusState

    val statusValue: Availability
        get() = status

    /**
     * Starts as whatever city and service the companion held when the instance was created.
     */
    private var testCityId = cityId
    private var testService = service

    val isTestMode: Boolean
        get() = testMode

    init {
        // A null current value means the store has no region yet, so prefs or defaults are used
        // instead.
        val cityServiceFlow = CityServiceStore.getCityServiceFlow().value
        if (cityServiceFlow != null) {
            applyRegion(cityServiceFlow.cityId, cityServiceFlow.service)
        } else {
            loadStoredRegion(prefs, defaultCityId, defaultService)
            // loadStoredRegion only sets the companion fields, so the state flow is refreshed here
            // by hand.
            _regionState.value = Region(cityId, service)
        }
        // Null emissions are skipped, and each non-null one is applied and written to prefs.
        CityServiceStore.getCityServiceFlow().onEach(
            {
                it?.let {
                    applyRegion(it.cityId, it.service)
                }
            }).launchIn(scope)
    }

    /**
     * The parameters shadow the companion fields, hence the qualified writes. Test mode passes
     * store = false so a test city never reaches prefs.
     */
    private fun applyRegion(
        cityId: Int,
        service: TGFService,
        store: Boolean = true
    ) {
        RegionsInteractor.cityId = cityId
        RegionsInteractor.service = service

        _regionState.value = Region(cityId, service)

        if (store) {
            prefs.cityId = RegionsInteractor.cityId
            prefs.serviceId = RegionsInteractor.service.id
        }
    }

    private suspend fun setTestCity() {
        // Compares only the city id, so switching to the same city with another service applies
        // nothing, and a repeat call emits nothing.
        if (cityId == testCityId) return
        applyRegion(testCityId, testService, false)

        // A test city counts as available whatever the location.
        status = Availability.AVAILABLE
        statusState.emit(status)

        regionChanges.emit(Region(cityId, service))
    }

    fun disableTestMode() {
        this.testMode = false
        // Re-runs the real lookup with the last pickup location; with none recorded, the test city
        // stays until the next location arrives.
        location?.let {
            onPickUpLocationChanged(it)
        }
    }

    fun enableTestMode(cityId: Int, service: TGFService) {
        this.testMode = true
        this.testCityId = cityId
        this.testService = service
        scope.launch {
            setTestCity()
        }
    }

    val isRegionsEnabled: Boolean
        get() {
            return rules.getCities().isNotEmpty()
        }

    fun findCityAt(location: LatLng): CityDetails? {
        val cities = rules.getCities()
        if (cities == null || cities.isEmpty()) return null

        // The first city whose polygon contains the point wins, so list order decides overlaps.
        return if (testMode) {
            cities.find { it.cityId == testCityId }
        } else {
            cities.find { GeoUtils.containsPoint(location, it.zone.polygon) }
        }
    }

    fun getCity(cityId: Int): CityDetails? {
        return rules.getCityInfo(cityId)
    }

    fun getServiceForCity(cityId: Int): TGFService {
        // maybe use ConcurrentHashMap for multithreaded access
        if (serviceCache.containsKey(cityId)) {
            return serviceCache.getValue(cityId)
        }

        val service: TGFService = rules.getServiceForCity(cityId)
        serviceCache[cityId] = service
        return service
    }

    fun clearStoredRegion() {
        prefs.clear()
    }

    fun describe(): String {
        return "cityId:" + cityId + ", service:" + service + ", status:" + status
    }

    fun getTimeZone(cityId: Int): TimeZone? {
        return getCity(cityId)?.timeZone
    }

    fun observeRegionChanges(): Flow<Region> {
        return regionChanges
    }

    /**
     * Equality is the city id plus the identical service instance. A StateFlow ignores a value
     * equal to its current one, so re-applying the same region does not notify collectors.
     */
    class Region constructor(private val cityId: Int, val service: TGFService) {
        override fun equals(other: Any?): Boolean {
            if (other !is Region) {
                return false
            }
            return cityId == other.cityId && service === other.service
        }
    }


    fun onPickUpLocationChanged(location: LatLng) {
        // Kept so disableTestMode can repeat the lookup.
        this.location = location.copy()
        scope.launch {
            if (isTestMode) {
                setTestCity()
                return@launch
            }

            val cityDetails = findCityAt(location)

            val newStatus =
                if (cityDetails != null) Availability.AVAILABLE else Availability.UNAVAILABLE
            // Status is emitted and logged only on a real change.
            if (status != newStatus) {
                status = newStatus
                statusState.emit(status)

                logger.log(TAG, "Service status $status")
            }

            // Outside every city only the status changes; the last region stays in place.
            if (cityDetails == null) {
                return@launch
            }

            val newCityId = cityDetails.cityId
            val newService = cityDetails.service
            val prevCityId = cityId
            val prevService = service

            // For example, current city 5 and found city 7 with a null service gives region (7,
            // current service), which is emitted. Finding city 5 only logs. A service change
            // within the same city is ignored.
            if (newCityId != -1 && cityId != newCityId) {
                applyRegion(newCityId, newService ?: service)

                logger.log(
                    TAG,
                    "Region changed " + prevCityId + " => " + cityId + ", " + prevService + " => " + service
                )
                regionChanges.emit(Region(cityId, service))
            } else {
                logger.log(TAG, "Same region $cityId $service")
            }
        }
    }

    companion object {
        private const val TAG = "RegionsInteractor"

        /** The main screen's promo/bonus (cashback) entry. */
        const val PROMO_BONUS_ITEM = "promo_bonus"

        /** The region code whose options tell whether intercity delivery is on (the marketplace's delivery banners). */
        const val CODE_INTERCITY = 0

        /**
         * Readable statically. Writes happen only inside this class, through applyRegion and
         * loadStoredRegion.
         */
        @Volatile
        var cityId = -1
            private set

        @Volatile
        var service = TGFService.TAXI
            private set

        @Volatile
        var status = Availability.AVAILABLE
            private set

        /**
         * Fills the static fields from prefs or defaults before any instance exists; flows are not
         * touched.
         */
        fun init(context: Context, defaultCityId: Int, defaultService: TGFService) {
            val prefs = CityServicePrefs(context)
            loadStoredRegion(prefs, defaultCityId, defaultService)
        }

        private fun loadStoredRegion(
            prefs: CityServicePrefs,
            defaultCityId: Int,
            defaultService: TGFService
        ) {
            val prefsCityId = prefs.cityId
            val prefsService = TGFService.fromId(prefs.serviceId)

            // Stored values are used only as a pair: an unknown service id or a city of -1 falls
            // back to both defaults.
            if (prefsCityId != -1 && prefsService != null) {
                cityId = prefsCityId
                service = prefsService
            } else {
                cityId = defaultCityId
                service = defaultService
            }
        }
    }
}
