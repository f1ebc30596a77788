package app.common

import app.core.resources.ResourceProvider
import app.core.resources.StoreNameProvider
import app.prefs5.UserSettings
import app.service.di.DeviceIdProvider
import app.settings3.ExtendedServiceSource
import tariffs2.TariffsInteractor

/**
 * [AppInfoProvider] with the other cities whose tariffs the app has loaded ("add_cities"): every
 * tariff city but the current one.
 */
class AppTariffInfoProvider(
    private val tariffsInteractor: TariffsInteractor,
    sessionHashHolder: DeviceIdProvider,
    deviceUUID: StoreNameProvider,
    authPrefs: UserSettings,
    resourceUtils: ResourceProvider
) : AppInfoProvider(sessionHashHolder, deviceUUID, authPrefs, resourceUtils), ExtendedServiceSource {

    override val cityIds: List<Int>
        get() = tariffsInteractor.getTariffCityIds().filter { it != cityId }
}
