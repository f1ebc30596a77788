package app.zalvotra

import android.content.Context
import regions.RegionsInteractor
import tgf.core.constants.TGFService

object ZalvoTraHolder {

    /**
     * Only forwards to RegionsInteractor.saveDefaults; this holder keeps no state of its own.
     */
    fun saveDefaultCity(context: Context, defaultCityId: Int, defaultService: TGFService) {
        RegionsInteractor.saveDefaults(context, defaultCityId, defaultService)
    }
}
