/*
 * Derives per-user rights and a seasonal theme from a Base64-encoded JSON config returned by
 * settings.getSettingsVersion(). Parsing is lazy and happens at most once per reset: the public
 * getters call parseConfig, which exits early while configLoaded is true, and each relevant
 * settings emission clears that flag and schedules a reparse on the IO scope. All mutable state
 * sits behind the instance monitor, because the getters, onSettingsChanged and parseConfig are
 * synchronized and applyConfigJson is reached only from parseConfig. Users with admin or tester
 * rights may get a theme fixed in preferences instead of the date-based one.
 */
package app.configuration

import android.util.Base64
import android.util.Log
import app.decoration.DecorationFilter
import app.settings3.ServiceSource
import app.time.NtpClock
import city.config.CacheStatus
import city.config.SeasonalTheme
import core.result.BaseResult
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject
import settings.PreferencesStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Интерактор для обработки специального конфига по приложению.
 * Благодаря его использованию можно
 *  - включить нужных пользователей в разные группы (администраторы, тестировщики);
 *  - включить сезонное оформление приложения на праздничные даты.
 */
class AppConfigurationInteractor(
        private val settings: CrossCitySettingsInteractor,
        private val requestsSpecificParamsBase: ServiceSource,
        private val rules: DecorationFilter,
        private val prefs: PreferencesStore
) {

    /**
     * Guard for parseConfig; it is set before decoding starts, so a config that fails to decode is
     * not retried until onSettingsChanged clears it.
     */
    private var configLoaded: Boolean = false
    private var loggingEnabled: Boolean = false
    /**
     * After a parse at most one of the two rights flags is true, because tester entries are only
     * checked when no admin entry matched.
     */
    private var hasAdminRights: Boolean = false
    private var hasTesterRights: Boolean = false
    /**
     * Null means not yet decided; getDecorationType turns a remaining null into NO after parsing,
     * for example when the JSON has no holidays object.
     */
    private var decorationType: SeasonalTheme? = null
    private var orderTrackingLink: String? = null

    /**
     * SupervisorJob keeps one failed parse from cancelling the scope, and the empty handler drops
     * exceptions from launched coroutines without any further action.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    /**
     * Preference override for users with special rights; fixedDecorationId is used as an ordinal,
     * and an index outside SeasonalTheme.values(), such as -1, falls back to NO.
     */
    private var cachedDecorationType: SeasonalTheme =
            SeasonalTheme.values().getOrNull(prefs.fixedDecorationId) ?: SeasonalTheme.NO

    /**
     * The mask in applyConfigJson appends a year to the configured text, so holiday dates must be
     * day.month for this pattern to parse; the formatter is only used under parseConfig's lock.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())

    init {
        // Subscribing in init sends every settings emission for the lifetime of this object to
        // onSettingsChanged on the IO dispatcher.
        settings.settingsFlow
                .onEach { onSettingsChanged(it) }
                .launchIn(scope)
    }

    /**
     * Вернуть id текущей темы приложения для сезонности
     * @return id темы
     */
    @Synchronized
    fun getDecorationType(): SeasonalTheme {
        // hasSpecialRights forces a parse first; the override wins only when it is a real theme,
        // so NO stored in preferences falls through to the config.
        if (hasSpecialRights() && cachedDecorationType != SeasonalTheme.NO) {
            return cachedDecorationType
        }
        if (decorationType == null) {
            parseConfig()
            if (decorationType == null) {
                decorationType = SeasonalTheme.NO
            }
        }
        return decorationType ?: SeasonalTheme.NO
    }

    /**
     * Вернуть признак, что текущий номер является административным или тестовым
     * @return признак
     */
    @Synchronized
    fun hasSpecialRights(): Boolean {
        // Parsing lazily here means callers never read the rights flags before the first config
        // has been processed.
        parseConfig()
        return hasAdminRights || hasTesterRights
    }

    suspend fun getCityInfo(): BaseResult = settings.reloadSettings()

    @Synchronized
    private fun onSettingsChanged(changes: CacheStatus) {
        // A cached emission after a completed load is ignored; fresh data, or any emission before
        // the first load, forces a reparse.
        if (!configLoaded || !changes.isFromCache) {
            configLoaded = false
            // The coroutine takes the monitor only after this method releases it, so a getter
            // called in between may run the parse first, and this call then returns early.
            scope.launch {
                parseConfig()
            }
            if (loggingEnabled) Log.d(TAG, "reinit")
        }
    }

    /**
     * Разобрать конфиг из настроек (JSON в Base64) один раз до следующего сброса.
     * Если конфиг пустой или не декодируется, права и тема сбрасываются.
     */
    @Synchronized
    private fun parseConfig() {
        if (configLoaded) {
            return
        }
        var wasLoadLocalConfig = true
        configLoaded = true

        val version = settings.getSettingsVersion()
        var json: JSONObject? = null
        if (version != null && version.isNotEmpty()) {
            val wrongConfig = "wrong config"
            // Invalid Base64 or JSON is swallowed here and leaves json null, which then clears
            // rights and sets the theme to NO below.
            runCatching {
                val decoded = Base64.decode(version, Base64.NO_WRAP)
                json = JSONObject(String(decoded, Charsets.UTF_8))
            }
            // If applyConfigJson throws partway, wasLoadLocalConfig stays true, so the reset below
            // is skipped and the fields keep whatever was assigned before the exception.
            if (json == null) {
                wasLoadLocalConfig = false
                if (loggingEnabled) Log.d(TAG, wrongConfig)
            } else if (applyConfigJson(json!!).not() && loggingEnabled) {
                    Log.d(TAG, wrongConfig)
            }
        } else {
            if (loggingEnabled) {
                Log.d(TAG, "empty config")
            }
            wasLoadLocalConfig = false
        }
        // Without usable JSON, rights are cleared and the theme is set to NO.
        if (!wasLoadLocalConfig) {
            hasAdminRights = false
            hasTesterRights = false
            decorationType = SeasonalTheme.NO
        }
    }

    /**
     * Применить права пользователя и праздничную тему из конфига.
     * @return false, если при разборе возникла ошибка
     */
    private fun applyConfigJson(jo: JSONObject): Boolean {
        // Any exception in the block makes the function return false through the non-local return
        // in onFailure; the caller only logs that result.
        return runCatching {
            // Flags are cleared first, so a code removed from both lists loses its rights on the
            // next reparse.
            hasAdminRights = false
            hasTesterRights = false
            decorationType = null
            orderTrackingLink = jo.optString("order_tracking_link")
            // The code is compared by exact string equality with each array entry; an empty code
            // skips the rights check and leaves both flags false.
            requestsSpecificParamsBase.code.let {
                if (it.isNotEmpty()) {
                    val rightsObj = jo.optJSONObject("rights")
                    val admins = rightsObj?.optJSONArray("admin")
                    val tester = rightsObj?.optJSONArray("tester")
                    admins?.let { arr ->
                        if (loggingEnabled) Log.d(TAG, "admins:")
                        (0 until arr.length()).forEach { i ->
                            if (loggingEnabled) Log.d(TAG, arr.optString(i))
                            if (it == arr.optString(i)) {
                                hasAdminRights = true
                            }
                        }
                    }
                    if (tester != null && hasAdminRights.not()) {
                        if (loggingEnabled) Log.d(TAG, "testers:")
                        (0 until tester.length()).forEach { i ->
                            if (loggingEnabled) Log.d(TAG, tester.optString(i))
                            if (it == tester.optString(i)) {
                                hasTesterRights = true
                            }
                        }
                    }
                }
            }
            jo.optJSONObject("holidays")?.let { holidays ->
                if (decorationType == null) {
                    // For users with rights the theme follows the device clock; for everyone else
                    // the time comes from NtpClock.getCalendar().
                    val fixedCalendar = if (hasAdminRights || hasTesterRights) {
                        Calendar.getInstance()
                    } else {
                        NtpClock.getCalendar()
                    }
                    val year = fixedCalendar.get(Calendar.YEAR)
                    if (loggingEnabled) Log.d(TAG, "holidays:")
                    // Themes are checked in enum order without stopping, so when periods overlap
                    // the last matching theme wins; NO and themes that rules.accepts rejects are
                    // skipped.
                    SeasonalTheme.values().forEach { type ->
                        if (type != SeasonalTheme.NO && rules.accepts(type)) {
                            val item = holidays.optJSONObject(type.configurationKey)
                            if (item != null) {
                                // Only the value 1 enables a theme; a missing key or any other
                                // number leaves it off.
                                val enabled = item.optInt("enabled", 0) == 1
                                val dateFrom = item.optString("date_from")
                                val dateTo = item.optString("date_to")
                                if (enabled && dateFrom.isNotEmpty() && dateTo.isNotEmpty()) {
                                    // A parse error affects only this theme, and the loop
                                    // continues with the next one.
                                    runCatching {
                                        val mask = "%1\$s.%2\$d 00:00:00"
                                        val mask2 = "%1\$s.%2\$d 23:59:59"
                                        // For NEW_YEAR with date_from 25.12 and date_to 10.01,
                                        // checked in January of year Y, fromYear is Y-1, giving
                                        // 25.12.(Y-1) 00:00:00 through 10.01.Y 23:59:59; in
                                        // December of Y-1 the same range results, because the end
                                        // always uses fromYear + 1.
                                        val fromYear = if (type == SeasonalTheme.NEW_YEAR && fixedCalendar.get(Calendar.MONTH) == Calendar.JANUARY) year - 1 else year
                                        val dates = String.format(mask, dateFrom, fromYear)
                                        // Новогодний период заканчивается уже в следующем году
                                        val targetYear = if (type == SeasonalTheme.NEW_YEAR) fromYear + 1 else year
                                        val datee = String.format(mask2, dateTo, targetYear)
                                        val dateFromM = dateFormat.parse(dates)
                                        val dateToM = dateFormat.parse(datee)
                                        if (dateFromM != null && dateToM != null) {
                                            // Both bounds are inclusive, and the end time is
                                            // 23:59:59, so the whole last configured day falls
                                            // inside the period.
                                            if (dateFromM.time <= fixedCalendar.timeInMillis
                                                    && fixedCalendar.timeInMillis <= dateToM.time) {
                                                decorationType = type
                                            }
                                        }
                                        if (loggingEnabled) Log.d(TAG, "$type \nsett: $dateFrom - $dateTo \nwithMask: $dates - $datee" +
                                                " \nparsed: ${dateFromM?.let { dateFormat.format(it) }} - ${dateToM?.let { dateFormat.format(it) }}")
                                    }.onFailure {
                                        if (loggingEnabled) Log.d(TAG, "$type parse error, $it")
                                    }
                                }
                            }
                        }
                    }
                    // When a holidays object exists but no period is active, the result is NO
                    // rather than null.
                    if (decorationType == null) {
                        decorationType = SeasonalTheme.NO
                    }
                }
            }
            if (loggingEnabled) {
                Log.d(TAG, "summary:")
                Log.d(TAG, "hasAdminRights=$hasAdminRights hasTesterRights=$hasTesterRights decorationType=$decorationType")
            }

        }.onFailure {
            return false
        }.isSuccess
    }

    companion object {
        private const val TAG = "AppConfiguration"
    }
}
