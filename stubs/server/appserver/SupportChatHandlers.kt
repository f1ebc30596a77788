// The app server stand-in's answers to the support chat (see AppServer), as chat.driver2.ChatRepository asks them in
// the support service's protocol: JSON posts whose "head" names the query and whose "body" holds its fields; the
// answer's head has the status (1 done, 0 refused, -3 a token that is not known). auth_client: the user that the
// body's auth signs in gets a token and the chat's messages; sync_chat: the user's new messages ("newMsgs", their
// text URL-encoded as the app sends it) are kept, and the answer holds the messages after the body's syncId up to the
// user's last one; the operator's reply (state.supportReply, if any) follows each of the user's messages, for the
// app's next sync. The messages stay in state.supportChats; their dates are in the support service's time, Moscow's
// (UTC+3), as the app reads them (app.time.NtpClock.getTimeZone).
package appserver

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object SupportChatHandlers {

    /** A JSON post's query: its head's type as the type_query, and the whole post. */
    fun queryOf(post: String): Map<String, String> {
        val json = runCatching { JSONObject(post) }.getOrNull() ?: return emptyMap()
        val type = json.optJSONObject("head")?.optString("type") ?: return emptyMap()
        return mapOf("type_query" to type, "post" to post)
    }

    fun register(server: AppServer) {
        server.handle("auth_client") { q ->
            val body = JSONObject(q.param("post")!!).getJSONObject("body")
            val auth = body.optJSONObject("auth") ?: JSONObject()
            val user = q.state.signedIn(mapOf("user_phone" to auth.optString("user_phone"), "user_code" to auth.optString("user_code")))
                ?: return@handle answer(0, JSONObject())
            val token = q.state.hex(32)
            q.state.supportTokens[token] = user.id
            val chat = q.state.supportChatOf(user.id)
            answer(1, messages(q.state, chat, user.id, 0, chat.size.toLong()).put("token", token))
        }
        server.handle("sync_chat") { q ->
            val body = JSONObject(q.param("post")!!).getJSONObject("body")
            val userId = q.state.supportTokens[body.optString("token")] ?: return@handle answer(-3, JSONObject())
            val chat = q.state.supportChatOf(userId)
            synchronized(chat) {
                val sent = body.optJSONArray("newMsgs") ?: JSONArray()
                var last = chat.lastOrNull { !it.fromOperator }?.idx ?: chat.size.toLong()
                for (i in 0 until sent.length()) {
                    val msg = sent.getJSONObject(i)
                    val text = URLDecoder.decode(msg.optString("msg"), "UTF-8")
                    last = chat.size + 1L
                    chat += ServerState.SupportChatMessage(last, false, msg.optInt("msgType"), text, System.currentTimeMillis())
                    q.state.supportReply?.let { chat += ServerState.SupportChatMessage(chat.size + 1L, true, 0, it, System.currentTimeMillis()) }
                }
                val upTo = if (sent.length() > 0) last else chat.size.toLong()
                answer(1, messages(q.state, chat, userId, body.optLong("syncId"), upTo))
            }
        }
    }

    private fun answer(status: Int, body: JSONObject): JSONObject =
        JSONObject().put("head", JSONObject().put("status", status)).put("body", body)

    /** The chat's messages after [after] up to [upTo], with [upTo] as the answer's syncId. */
    private fun messages(state: ServerState, chat: List<ServerState.SupportChatMessage>, userId: Long, after: Long, upTo: Long): JSONObject {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT+3") }
        val list = JSONArray()
        for (m in chat.filter { it.idx in (after + 1)..upTo }) {
            val sender = if (m.fromOperator) JSONObject().put("id", 1).put("name", state.supportOperator) else JSONObject().put("id", userId)
            list.put(JSONObject().put("idx", m.idx).put("sender", sender).put("msg", m.text).put("msgType", m.type)
                .put("date", format.format(Date(m.time))))
        }
        return JSONObject().put("syncId", upTo).put("yourId", userId).put("newMsgs", list)
    }
}
