// The app server stand-in's answers to the chat with the driver of an order (see AppServer), as
// chat.driver2.DriverChatRepository asks and app.messages.MessageMapper reads them: the chat's messages
// after the last one the app holds (load_cl_dr_history: "d" list of i id, d content, t kind, dt city
// time, ic for the driver's) and a user's new message (send_message_to_driver: "mid" its id, "mid_old"
// the chat's last id before it). The stand-in has no driver to answer; the messages stay in
// state.driverChats.
package appserver

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone

object ChatHandlers {

    fun register(server: AppServer) {
        server.handle("load_cl_dr_history") { q ->
            q.ownOrder { order ->
                val after = q.param("mid")?.toLongOrNull() ?: 0L
                val format = cityTimeFormat(q.state, order)
                SignInHandlers.ok().put("d", JSONArray().apply {
                    for (m in q.state.driverChatOf(order.id).filter { it.id > after }) {
                        put(JSONObject().put("i", m.id).put("d", m.text).put("t", m.type).put("dt", format.format(Date(m.time)))
                            .apply { if (m.fromDriver) put("ic", 1) })
                    }
                })
            }
        }
        server.handle("send_message_to_driver") { q ->
            q.ownOrder { order ->
                val chat = q.state.driverChatOf(order.id)
                synchronized(chat) {
                    val previous = chat.lastOrNull()?.id ?: 0L
                    val message = ServerState.DriverChatMessage(
                        q.state.nextChatMessageId.getAndIncrement(), false, q.param("type")?.toIntOrNull() ?: 0,
                        q.param("text").orEmpty(), System.currentTimeMillis()
                    )
                    chat += message
                    SignInHandlers.ok().put("mid", message.id).put("mid_old", previous)
                }
            }
        }
    }


    /** "yyyy-MM-dd HH:mm:ss" in the time of the order's city. */
    private fun cityTimeFormat(state: ServerState, order: ServerState.Order) =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
            timeZone = SimpleTimeZone((state.city(order.json.optInt("c")).timezoneHours * 3_600_000).toInt(), "city")
        }
}
