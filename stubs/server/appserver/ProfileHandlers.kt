// The app server stand-in's answers to the profile screens' queries (see AppServer), in the form
// that the app's parser reads (app.profile.parser.ProfileResponseParser): the user's contacts and
// notification settings (get/set_user_contacts), the drivers the user has blocked
// (get/add/set_user_driver_bl) and the removal of the account (remove_user).
package appserver

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder

object ProfileHandlers {

    fun register(server: AppServer) {
        server.handle("get_user_contacts") { q -> signedIn(q) { user -> contacts(user) } }
        server.handle("set_user_contacts") { q -> signedIn(q) { user -> setContacts(q, user) } }
        server.handle("remove_user") { q ->
            signedIn(q) { user -> SignInHandlers.ok().also { q.state.users.remove(user.phone, user) } }
        }
        server.handle("get_user_driver_bl") { q -> signedIn(q) { user -> blackList(q.state, user) } }
        // One query adds (type 0) or removes (type 1) a driver.
        server.handle("add_user_driver_bl") { q ->
            signedIn(q) { user ->
                val driverId = q.param("driver_id").orEmpty()
                when {
                    driverId.isEmpty() -> SignInHandlers.error("wrong_driver_id")
                    q.param("type") == "1" -> SignInHandlers.ok().also { user.blockedDrivers -= driverId }
                    !user.blockedDrivers.add(driverId) -> SignInHandlers.error("already_in_blacklist")
                    else -> SignInHandlers.ok()
                }
            }
        }
        server.handle("set_user_driver_bl") { q ->
            signedIn(q) { user -> SignInHandlers.ok().also { user.blackListEnabled = q.param("en") == "1" } }
        }
    }

    private fun signedIn(q: AppServer.Query, answer: (ServerState.User) -> JSONObject): JSONObject =
        q.state.signedIn(q.params)?.let(answer) ?: SignInHandlers.error("user_not_authorized")

    private fun contacts(user: ServerState.User): JSONObject =
        SignInHandlers.ok().put("user_id", user.id).put("user_name", user.name).put("user_email", user.email)
            .put("user_bday", user.birthday).put("user_notify_type", user.notifyType)
            .put("report_email_trip", if (user.tripReportsByEmail) 1 else 0)
            .put("report_email_sp", if (user.promotionsByEmail) 1 else 0)
            .apply { user.adsAccepted?.let { put("cb_ads", if (it) 1 else 0) } }

    /** Only the fields the query carries change; names and emails come escaped (CryptoFacade.UrlCodec). */
    private fun setContacts(q: AppServer.Query, user: ServerState.User): JSONObject {
        q.param("user_name")?.let { user.name = decode(it) }
        q.param("user_email")?.let { user.email = decode(it) }
        q.param("user_bday")?.let { user.birthday = it }
        q.param("user_notify_type")?.toLongOrNull()?.let { user.notifyType = it }
        q.param("report_email_trip")?.let { user.tripReportsByEmail = it == "1" }
        q.param("report_email_sp")?.let { user.promotionsByEmail = it == "1" }
        q.param("cb_ads")?.let { user.adsAccepted = it == "1" }
        return SignInHandlers.ok()
    }

    /** The blocked drivers ("n" first name, "f" patronymic, "s" surname) as the cars' drivers name them. */
    private fun blackList(state: ServerState, user: ServerState.User): JSONObject =
        SignInHandlers.ok().put("en", if (user.blackListEnabled) 1 else 0).put("array", JSONArray().apply {
            for (id in user.blockedDrivers) {
                val car = state.cars.firstOrNull { it.id == id }
                put(JSONObject().put("id", id).put("n", car?.driverName.orEmpty()).put("f", "").put("s", car?.driverFamily.orEmpty()))
            }
        })

    private fun decode(value: String): String = URLDecoder.decode(value, "UTF-8")
}
