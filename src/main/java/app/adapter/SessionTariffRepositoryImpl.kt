/*
 * Extends AppInfoProvider to also serve client settings. It lists service ids as the tariffs
 * interactor's city ids, with serviceId removed.
 */
package app.adapter

import app.core3.DeviceUuid
import app.core3.ResourceProvider
import app.order.history.DeviceInfoProvider
import app.meltano.ClientSettings
import tariffs2.TariffsInteractor
import app.prefs5.UserSettings as VerificationPrefs

class SessionTariffRepositoryImpl
constructor(
        private val tariffsInteractor: TariffsInteractor,
        sessionHashHolder: DeviceInfoProvider,
        deviceUUID: DeviceUuid,
        authPrefs: VerificationPrefs,
        resourceUtils: ResourceProvider
) : AppInfoProvider(sessionHashHolder, deviceUUID, authPrefs, resourceUtils), ClientSettings {

    override fun getServiceIds(): List<Int> {
        return buildList {
            for (cityId in tariffsInteractor.getCityIds()) {
                // City ids [1, 2, 3] with serviceId 2 give [1, 3]. Order is kept, and repeats of
                // other ids stay.
                if (cityId != serviceId) add(cityId)
            }
        }
    }
}
