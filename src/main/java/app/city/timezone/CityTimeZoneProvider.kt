/*
 * Looks up time zones for the current city and for other cities by id, and shifts the server clock
 * reading into the current city's zone.
 */
package app.city.timezone

import app.time.NtpClock as ServerTimeClock
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import java.util.TimeZone

class CityTimeZoneProvider(
    private val citySettingsInteractor: CitySettingsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor
) {

    fun getCityTimeZone(): TimeZone? {
        return citySettingsInteractor.city?.timeZone
    }

    /**
     * Returns a timestamp, not an offset: server time plus the city's raw offset minus the
     * device's raw offset. For example, a city at UTC+3 on a device at UTC+1 adds 7,200,000 ms.
     * Without a city zone the server time comes back unchanged, and rawOffset ignores daylight
     * saving.
     */
    fun getCurrentOffsetMillis(): Long {
        val offsetMillis = ServerTimeClock.currentTimeMillis()
        val customTimeZone = getCityTimeZone() ?: return offsetMillis
        val defaultTimeZone = TimeZone.getDefault()
        return offsetMillis + (customTimeZone.rawOffset - defaultTimeZone.rawOffset)
    }

    fun getCrossCityTimeZone(cityId: Int): TimeZone? {
        return crossCitySettingsInteractor.getCity(cityId)?.timeZone
    }

}
