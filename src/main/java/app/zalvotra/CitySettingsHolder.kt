package app.zalvotra

import android.content.Context
import regions.RegionsInteractor
import tgf.core.constants.TGFService

object CitySettingsHolder {

    /**
     * Only forwards to RegionsInteractor.init; this holder keeps no state of its own.
     */
    fun saveDefaultCity(context: Context, defaultCityId: Int, defaultService: TGFService) {
        RegionsInteractor.init(context, defaultCityId, defaultService)
    }
}
