/*
 * Works out, from a Base64-encoded JSON configuration, whether this user has admin or tester
 * rights and which seasonal Occasion decoration applies now. Parsing is lazy: parseConfig runs at
 * most once per load, guarded by configLoaded and synchronized, and the public getters call it on
 * demand. Each emission of the settings flow may clear configLoaded and reparse on the IO scope.
 * getDecorationType first honours a stored override for elevated users, and otherwise returns the
 * parsed holiday. Holiday windows are checked against the device clock for elevated users and
 * against server time for everyone else.
 */
package appconfig

import android.util.Base64
import android.util.Log
import app.city.CrossCitySettingsChanged
import app.city.Occasion
import app.clock.prefs.ClockPrefs
import app.filter.DecorationFilter
import params.RequestsSpecificParams
import app.time.NtpClock as ServerTimeClock
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import network.result.StatusResult
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AppConfigurationInteractor(
    private val settings: CrossCitySettingsInteractor,
    private val requestsSpecificParamsBase: RequestsSpecificParams,
    private val rules: DecorationFilter,
    private val prefs: ClockPrefs,
) {
    companion object {
        private const val TAG = "AppConfiguration"
    }

    /**
     * The override index comes from prefs.fixedDecorationId2, and an out-of-range index falls back
     * to Occasion.NO. It is read once at construction, so later preference changes are not seen by
     * this instance.
     */
    private var prefDecoration: Occasion = Occasion.values().getOrNull(prefs.fixedDecorationId2) ?: Occasion.NO
    /**
     * Config dates arrive as "dd.MM"; a year and time are appended before parsing with this
     * pattern. The formatter is used only inside the synchronized parseConfig path.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())

    /**
     * SupervisorJob keeps one failed reparse from cancelling the flow collector, and the empty
     * handler swallows any uncaught exception.
     */
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO +
                CoroutineExceptionHandler { _, _ -> }
    )
    private var orderTrackingLink: String? = null
    private var hasAdminRights: Boolean = false
    private var hasTesterRights: Boolean = false
    private var decorationType: Occasion? = null
    /**
     * True once the current config has been parsed, even if parsing failed. It is cleared only by
     * onSettingsChanged.
     */
    private var configLoaded: Boolean = false

    private var debugLogging = false

    init {
        settings.i().onEach(::onSettingsChanged).launchIn(scope)
    }

    /**
     * An elevated user's stored override wins only when it is not NO. Otherwise the parsed holiday
     * is used, and NO is returned if parsing leaves it unset.
     */
    fun getDecorationType(): Occasion {
        if (hasElevatedRights() && prefDecoration != Occasion.NO) {
            return prefDecoration
        }
        if (decorationType == null) {
            parseConfig()
            if (decorationType == null) {
                decorationType = Occasion.NO
            }
        }
        return decorationType ?: Occasion.NO
    }

    /**
     * parseConfig returns immediately once loaded, so repeated calls cost little.
     */
    fun hasElevatedRights(): Boolean {
        parseConfig()
        return hasTesterRights || hasAdminRights
    }

    suspend fun getCitySettings(): StatusResult = settings.r()

    private fun onSettingsChanged(changes: CrossCitySettingsChanged) {
        // A change is ignored only when the config is already loaded and the change came from
        // cache. For example, loaded with fromCache=false triggers a reparse, and not loaded
        // always triggers one.
        if (!configLoaded || !changes.fromCache) {
            configLoaded = false
            scope.launch { parseConfig() }
            if (debugLogging) Log.d(TAG,"reinit")
        }
    }

    /**
     * This sets decorationType to NO rather than null, so getDecorationType does not trigger
     * another parse.
     */
    private fun resetFlags() {
        hasAdminRights = false
        hasTesterRights = false
        decorationType = Occasion.NO
    }

    @Synchronized
    private fun parseConfig() {
        if (configLoaded) return
        // The flag is set before parsing, so a bad config is not retried until the next settings
        // change.
        configLoaded = true
        val encodedConfig = settings.d()

        if (encodedConfig.isNullOrEmpty()) {
            if (debugLogging) Log.d(TAG,"empty config")
            resetFlags()
            return
        }

        val parsed = runCatching {
            // The string is Base64-decoded without line wraps, read as UTF-8 and parsed as JSON.
            // Any failure resets the flags and stops.
            JSONObject(String(Base64.decode(encodedConfig, Base64.NO_WRAP), Charsets.UTF_8))
        }.onFailure {
            if (debugLogging) Log.d(TAG,"wrong config")
            resetFlags()
        }.getOrNull() ?: return

        // Rights are cleared before each parse so a user removed from the lists loses them.
        // decorationType is kept.
        hasAdminRights = false
        hasTesterRights = false
        // Errors are only logged, and any fields already set before the exception keep their
        // values.
        runCatching { parseObject(parsed) }.onFailure {
            if (debugLogging) Log.d(TAG,"wrong config")
        }
    }

    private fun parseObject(parsed: JSONObject) {
        orderTrackingLink = parsed.optString("order_tracking_link")

        val current = requestsSpecificParamsBase.d()
        // Without a current identifier, no rights are granted.
        if (!current.isNullOrEmpty()) {
            val rights = parsed.optJSONObject("rights")
            val admins = rights?.optJSONArray("admin")
            val testers = rights?.optJSONArray("tester")

            if (admins != null) {
                if (debugLogging) Log.d(TAG,"admins:")
                (0 until admins.length()).forEach { i ->
                    if (debugLogging) Log.d(TAG, admins.optString(i))
                    // Matching uses exact string equality against each list entry.
                    if (current == admins.optString(i)) hasAdminRights = true
                }
            }
            // The tester list is skipped once an admin match is found, so at most one rights flag
            // ends up true.
            if (testers != null && !hasAdminRights) {
                if (debugLogging) Log.d(TAG,"testers:")
                (0 until testers.length()).forEach { i ->
                    if (debugLogging) Log.d(TAG, testers.optString(i))
                    if (current == testers.optString(i)) hasTesterRights = true
                }
            }
        }

        // check for current holiday type
        val holidays = parsed.optJSONObject("holidays")
        // Holidays are evaluated only while decorationType is still null. A value set by an
        // earlier parse, including NO from resetFlags, is kept.
        if (holidays != null && decorationType == null) {
            parseHolidays(holidays)
        }
        if (debugLogging) {
            Log.d(TAG,"summary:")
            Log.d(TAG,"hasAdminRights=$hasAdminRights hasTesterRights=$hasTesterRights decorationType=$decorationType")
        }
    }

    private fun parseHolidays(holidays: JSONObject) {
        // admins and testers are checked against the device clock, everyone else against server time
        val calendar: Calendar =
            if (hasAdminRights || hasTesterRights)
                Calendar.getInstance()
            else
                ServerTimeClock.getCalendar()

        val year = calendar.get(Calendar.YEAR)
        if (debugLogging) Log.d(TAG,"holidays:")

        // Occasions are checked in enum order, and a later match overwrites an earlier one.
        for (currentType in Occasion.values()) {
            if (currentType != Occasion.NO && rules.accept(currentType)) {
                val holiday = holidays.optJSONObject(currentType.configurationKey) ?: continue
                // A holiday is skipped when its entry is missing or when "enabled" is anything
                // other than 1.
                if (holiday.optInt("enabled", 0) != 1) continue

                val dateFrom = holiday.optString("date_from")
                val dateTo = holiday.optString("date_to")

                if (dateFrom.isNotEmpty() && dateTo.isNotEmpty()) {
                    runCatching {
                        // The New Year window crosses the year boundary. On 10 Jan 2025 with
                        // "25.12" to "10.01", fromYear is 2024, giving 25.12.2024 00:00:00 to
                        // 10.01.2025 23:59:59, which matches. In December 2024 the window is the
                        // same.
                        val fromYear = if (currentType == Occasion.NEW_YEAR && calendar.get(Calendar.MONTH) == Calendar.JANUARY) year - 1 else year
                        val dateFromWithYear = String.format("%1\$s.%2\$d 00:00:00", dateFrom, fromYear)
                        val dateToWithYear = String.format(
                            "%1\$s.%2\$d 23:59:59", dateTo,
                            if (currentType == Occasion.NEW_YEAR) fromYear + 1 else year
                        )
                        val dfrom = dateFormat.parse(dateFromWithYear)
                        val dto = dateFormat.parse(dateToWithYear)

                        // Both ends are inclusive, with the end date running to 23:59:59.
                        if (dfrom != null && dto != null && dfrom.time <= calendar.timeInMillis && calendar.timeInMillis <= dto.time)
                            decorationType = currentType

                        if (debugLogging) {
                            Log.d(TAG, "$currentType \nsett: $dateFrom - $dateTo \nwithMask: $dateFromWithYear - $dateToWithYear " +
                                        "\nparsed: ${dfrom?.let { dfrom -> dateFormat.format(dfrom) }} - ${dto?.let { dto -> dateFormat.format(dto) } }")
                        }

                    }.onFailure {
                        if (debugLogging) Log.d(TAG,"$currentType parse error, $it")
                    }
                }
            }
        }

        if (decorationType == null)
            decorationType = Occasion.NO
    }


}
