// The app server stand-in's answers to the saved (favourite) address queries (see AppServer), in the
// form that address.mapping.AddressMapper reads: a signed-in user lists, adds, edits and removes their
// own addresses, kept in server.state.favorites; a save answers the address's id as n_id.
package appserver

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder

object FavoriteHandlers {

    fun register(server: AppServer) {
        server.handle("get_user_address") { q ->
            val user = q.state.signedIn(q.params) ?: return@handle SignInHandlers.error("user_not_authorized")
            val array = JSONArray()
            q.state.favoritesOf(user.id).forEach {
                array.put(JSONObject().put("i", it.id).put("tt", it.title).put("x", it.lat).put("y", it.lon)
                    .put("a", it.address).put("h", it.house).put("p", it.entrance).put("c", it.city)
                    .put("n", it.note).put("t", it.type))
            }
            SignInHandlers.ok().put("array", array)
        }
        server.handle("set_user_address") { q ->
            val user = q.state.signedIn(q.params) ?: return@handle SignInHandlers.error("user_not_authorized")
            val lat = q.param("lat")?.toDoubleOrNull()
            val lon = q.param("lng")?.toDoubleOrNull()
            if (lat == null || lon == null) return@handle SignInHandlers.error("wrong_coordinates")
            val list = q.state.favoritesOf(user.id)
            val editedId = q.param("id")?.toLongOrNull()
            val index = list.indexOfFirst { it.id == editedId }
            if (editedId != null && index < 0) return@handle SignInHandlers.error("address_not_found")
            val id = editedId ?: q.state.nextFavoriteId.getAndIncrement()
            val address = ServerState.Favorite(
                id, decode(q.param("title")), lat, lon, decode(q.param("address")), decode(q.param("house")),
                decode(q.param("paradnaja")), decode(q.param("city_")), decode(q.param("note")), q.param("t")?.toIntOrNull() ?: 0
            )
            if (index < 0) list.add(address) else list[index] = address
            SignInHandlers.ok().put("n_id", id)
        }
        server.handle("del_user_address") { q ->
            val user = q.state.signedIn(q.params) ?: return@handle SignInHandlers.error("user_not_authorized")
            val id = q.param("id")?.toLongOrNull()
            if (q.state.favoritesOf(user.id).removeIf { it.id == id }) SignInHandlers.ok() else SignInHandlers.error("address_not_found")
        }
    }

    private fun decode(value: String?): String = URLDecoder.decode(value.orEmpty(), "UTF-8")
}
