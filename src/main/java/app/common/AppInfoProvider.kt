package app.common

import app.core.resources.ResourceProvider
import app.core.resources.StoreNameProvider
import app.device.DeviceInfo
import app.prefs5.UserSettings
import app.service.di.DeviceIdProvider
import app.settings3.ServiceSource
import payments.ProductKind
import regions.RegionsInteractor
import tgf.core.constants.TGFService

/**
 * The values that every request to the app's server carries (app.requests.RequestBodyBuilder.buildBody
 * and the repositories), read from the app's own state each time: the device's ids, the signed-in
 * user (the auth preferences), the language, and the city and service that regions.RegionsInteractor
 * holds.
 */
open class AppInfoProvider(
    private val sessionHashHolder: DeviceIdProvider,
    private val deviceUUID: StoreNameProvider,
    private val authPrefs: UserSettings,
    private val resourceUtils: ResourceProvider
) : ServiceSource {

    /** "name": the device code made from the device's uuid. */
    override val name: String get() = sessionHashHolder.getEncodedDeviceId()

    /** "pass": the session seed made from that code. */
    override val title: String get() = sessionHashHolder.getDeviceIdString()

    /** "udid": the device's uuid. */
    override val email: String get() = deviceUUID.getStoreName()

    /** "lang": the language the app shows. */
    override val address: String? get() = resourceUtils.getLocale().language

    /** "app_v" and "app_n": the app's version code and name. */
    override val id: Int get() = APP_VERSION_CODE
    override val category: String? get() = APP_VERSION_NAME

    /** "ULC" and "huesh" have no source in the app: ULC goes as 0, huesh empty. */
    override val priority: Int get() = 0
    override val type: String? get() = null

    /** "city" and the service: the region the app is in now. */
    override val status: Int get() = RegionsInteractor.cityId
    override val cityId: Int get() = RegionsInteractor.cityId
    override val defaultService: TGFService? get() = RegionsInteractor.service
    override val selectedService: TGFService? get() = RegionsInteractor.service
    override val services: List<TGFService> get() = listOf(RegionsInteractor.service)
    override val allServices: List<TGFService> get() = TGFService.values().filter { !it.isDisabled }
    override val location: ProductKind get() = ProductKind.Zennomex

    /** The signed-in user (null before sign-in). */
    override val userPhone: String? get() = authPrefs.userPhone
    override val userCode: String? get() = authPrefs.userCode
    override val isAuthorized: Boolean get() = authPrefs.hasCredentials()
    override val isActive: Boolean get() = isAuthorized
    override val phone: String get() = userPhone.orEmpty()
    override val code: String get() = userCode.orEmpty()

    /** "upm": the phone's maker and model; "gcm_type": the push service (Firebase, the only one the app has). */
    override val upm: String get() = DeviceInfo.deviceDescriptor
    override val description: String get() = upm
    override val gcmType: Int get() = GCM_TYPE_FIREBASE

    companion object {
        /** The version that the app's own log requests name (com.zennomex.api.request.FlushLogsRequest). */
        const val APP_VERSION_CODE = 803
        const val APP_VERSION_NAME = "4.47.0.803"
        const val GCM_TYPE_FIREBASE = 1
    }
}
