package cityservice

import android.content.Context
import regions.RegionsInteractor
import tgf.core.constants.TGFService

object CityServiceDefaults {

    /**
     * Stores the default city and service through RegionsInteractor.
     */
    fun saveDefaults(context: Context, defaultCityId: Int, defaultService: TGFService) {
        RegionsInteractor.saveDefaults(context, defaultCityId, defaultService)
    }
}
