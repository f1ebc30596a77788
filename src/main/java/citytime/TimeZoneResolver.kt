package citytime

import app.configuration.ZalvoTraInteractor
import app.configuration.CrossZalvoTraInteractor
import app.time.NtpClock
import java.util.TimeZone

class TimeZoneResolver(
    private val zalvoTraInteractor: ZalvoTraInteractor,
    private val crossZalvoTraInteractor: CrossZalvoTraInteractor
) {
    fun cityTimeZone(): TimeZone? = zalvoTraInteractor.getCityInfo()?.timeZone

    fun timeZoneForCity(cityId: Int): TimeZone? = crossZalvoTraInteractor.getCityInfo(cityId)?.timeZone

    /**
     *  Returns the time in ms, in the time zone, currently selected
     */
    fun nowInCityMillis(): Long {
        var cityTimeInMillis = NtpClock.currentTimeMillis()
        val timeZone = cityTimeZone()
        if (timeZone != null) {
            val timeZoneCity = timeZone.rawOffset
            val timeZoneDevice = TimeZone.getDefault().rawOffset
            // Shifts by the difference of raw offsets: city +3h and device +1h adds 7,200,000 ms.
            // With no city time zone the NtpClock value is returned unchanged.
            cityTimeInMillis += (timeZoneCity - timeZoneDevice).toLong()
        }
        return cityTimeInMillis
    }

}
