package params

import tgf.core.constants.TGFService

/**
 * The values that every request to the app's server carries (user, device, app, city, service);
 * see app.payment.data.BaseRepository.buildBody for where each one goes.
 */
interface RequestsSpecificParams {
    /** The signed-in user's phone and code, null before sign-in. */
    val userPhone: String?
    val userCode: String?

    val userName: String
    val password: String
    val cityId: Int
    val udid: String
    val language: String
    val appVersion: Int
    val appName: String
    val ulc: Int
    val huesh: String
    val upm: String
    val service: TGFService

    /** Whether requests can be sent now. */
    val isAvailable: Boolean

    /** The city whose terms a response is read in. */
    fun mappingContext(): Int

    /** The part of cache keys that changes with the user and the city. */
    fun cacheScope(): String
}
