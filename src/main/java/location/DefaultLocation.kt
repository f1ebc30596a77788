package location

import taxi.config.CityMobileConfig
import tgf.core.constants.TGFCountry
import tgf.core.constants.TGFService

/**
 * The market that the app is built for: its default service (the one that the sign-in settings and the
 * first requests use before a city is known) and the agreements that the sign-in screen of that market
 * shows and asks for. The app's market is the country of its default service.
 */
object DefaultLocation {

    /** The app's default service: taxi.config.CityMobileConfig.defaultService. */
    @JvmStatic
    fun getDefault(): TGFService = CityMobileConfig.defaultService

    private val isHomeMarket: Boolean
        get() = getDefault().country == TGFCountry.RU

    /** The user must accept the agreement before a sign-in code is asked for. */
    @JvmStatic
    fun isEulaRequired(): Boolean = isHomeMarket

    /** The sign-in screen shows the consent to promotional mailings. */
    @JvmStatic
    val isPromoAgreementEnabled: Boolean
        get() = isHomeMarket

    /** The sign-in screen shows the consent to the processing of personal data. */
    @JvmStatic
    val isPersonalDataAgreementEnabled: Boolean
        get() = isHomeMarket
}
