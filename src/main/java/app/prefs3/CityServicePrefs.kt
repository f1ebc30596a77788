/*
 * Persists a city id and a service id in one named preference store through delegated properties;
 * cityId reads -1 when nothing is stored.
 */
package app.prefs3

import android.content.Context
import app.prefs.PreferenceStore

/**
 * Хранилище SharedPrefs для ID города и сервиса
 * */
class CityServicePrefs(
    context: Context
) : PreferenceStore(context, NAME) {

    var cityId by IntPref(KEY_CITY_ID, -1)
    var serviceId by StringPref(KEY_SERVICE_ID)

    /**
     * The inherited clear is widened to public so callers can wipe both values.
     */
    public override fun clear() = super.clear()

    companion object {
        private const val NAME = "tgfrsp1"

        private const val KEY_CITY_ID = "cid"
        private const val KEY_SERVICE_ID = "sid"
    }
}
