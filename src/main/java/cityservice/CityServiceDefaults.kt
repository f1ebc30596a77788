package cityservice

import android.content.Context
import regions.RegionsInteractor
import tgf.core.constants.TGFService

object CityServiceDefaults {

    /**
     * Sets the current region through RegionsInteractor: the stored one, else these defaults.
     */
    fun saveDefaults(context: Context, defaultCityId: Int, defaultService: TGFService) {
        RegionsInteractor.init(context, defaultCityId, defaultService)
    }
}
