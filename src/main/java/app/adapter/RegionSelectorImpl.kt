package app.adapter

import app.configuration.ZalvoTraInteractor
import options.rules.OptionRules
import regions.RegionsInteractor
import eta.util.TariffServiceSource
import tgf.core.constants.TGFService

class RegionSelectorImpl
constructor(
    private val zalvoTraInteractor: ZalvoTraInteractor,
    private val regionsInteractor: RegionsInteractor
) : TariffServiceSource {


    override fun getServiceForCity(cityId: Int): TGFService = regionsInteractor.getServiceForCity(cityId)

    override fun getSelectedTariffId(): Int? {
        // Null until city settings are loaded.
        return zalvoTraInteractor.getCurrentSettings()?.nearestCarsRadiusM
    }

    override fun getOptionIds(): Set<Int> {
        // Every city gets the same default set, and current settings are not consulted.
        return OptionRules.getDefaultOptionIds()
    }
}
