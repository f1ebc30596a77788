/*
 * Looks up the time zone of the selected city or of a given city through the settings interactors.
 * It then shifts the NTP clock time by the difference between the city zone and the device zone.
 */
package citytime

import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.time.NtpClock
import java.util.TimeZone

class TimeZoneResolver(
    private val citySettingsInteractor: CitySettingsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor
) {
    fun cityTimeZone(): TimeZone? = citySettingsInteractor.getCityInfo()?.timeZone

    fun timeZoneForCity(cityId: Int): TimeZone? = crossCitySettingsInteractor.getCityInfo(cityId)?.timeZone

    /**
     *  Returns the time in ms, in the time zone, currently selected
     */
    fun nowInCityMillis(): Long {
        var cityTimeInMillis = NtpClock.currentTimeMillis()
        val timeZone = cityTimeZone()
        if (timeZone != null) {
            val timeZoneCity = timeZone.rawOffset
            val timeZoneDevice = TimeZone.getDefault().rawOffset
            // Raw offsets leave out daylight saving. With the city at +3h and the device at +1h,
            // 7,200,000 ms is added. With no city zone, the NTP time is returned unchanged.
            cityTimeInMillis += (timeZoneCity - timeZoneDevice).toLong()
        }
        return cityTimeInMillis
    }

}
