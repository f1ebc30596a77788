// The app server stand-in's answers to the queries of the start and the sign-in (see AppServer),
// in the form that the app's parsers read (auth.response.AuthResponseMapper).
package appserver

import org.json.JSONArray
import org.json.JSONObject
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

object SignInHandlers {

    fun register(server: AppServer) {
        server.handle("get_auth_settings") { ok().put("array", authSettings(it.state)) }
        server.handle("get_user_code") { sendCode(it, captchaAnswer = null) }
        server.handle("get_user_code_captcha") { sendCode(it, captchaAnswer = it.param("captcha").orEmpty()) }
        server.handle("get_robot_code") { sendCode(it, captchaAnswer = null) }
        server.handle("check_user_code") { checkCode(it) }
        server.handle("change_user_code") { changePassword(it) }
        server.handle("set_parent_piramide_promo_code_2") { linkParent(it) }
        server.handle("confirm_tcp") { q ->
            if (server.signals.confirm(q.param("code").orEmpty())) ok() else error("wrong_tcp_code")
        }
    }

    fun ok(): JSONObject = JSONObject().put("status", 1)

    fun error(key: String): JSONObject = JSONObject().put("status", 0).put("error", JSONArray().put(key))

    private fun authSettings(state: ServerState): JSONArray = JSONArray().apply {
        for (s in state.authSettings) {
            put(
                JSONObject().put("tp", s.service).put("am", s.mode).put("d_city", s.defaultCity)
                    .put("id_ph_t", s.phoneTemplate).put("df", if (s.isDefault) 1 else 0)
                    .put("acl", s.codeLength).put("ttl", s.codeTtlSec)
            )
        }
    }

    /** A new code for the phone; past [ServerState.captchaAfterRequests] requests a captcha comes first. */
    private fun sendCode(q: AppServer.Query, captchaAnswer: String?): JSONObject {
        val phone = q.param("user_phone")?.filter { it.isDigit() }
        if (phone.isNullOrEmpty()) return error("wrong_phone")
        val state = q.state
        val previous = state.codes[phone]
        val requests = (previous?.requests ?: 0) + 1
        val pendingCaptcha = previous?.captcha
        if (pendingCaptcha != null && captchaAnswer?.equals(pendingCaptcha, ignoreCase = true) != true) {
            return captcha(q, phone, requests, previous.code)
        }
        if (pendingCaptcha == null && requests > state.captchaAfterRequests) {
            return captcha(q, phone, requests, previous?.code ?: "")
        }
        val length = state.authSettings.firstOrNull { it.isDefault }?.codeLength ?: 4
        state.codes[phone] = ServerState.PendingCode(state.digits(length), if (pendingCaptcha != null) 1 else requests, null)
        return ok().put("array", authSettings(state))
    }

    private fun captcha(q: AppServer.Query, phone: String, requests: Int, code: String): JSONObject {
        val answer = q.state.letters(5)
        q.state.codes[phone] = ServerState.PendingCode(code, requests, answer)
        return error("need_captcha").put("w", captchaImage(answer)).put("wq", answer.length.toString())
    }

    /** The captcha's letters drawn on a small PNG, Base64 as the app decodes it. */
    private fun captchaImage(text: String): String {
        val image = BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, image.width, image.height)
        g.color = Color.BLACK
        g.font = Font(Font.MONOSPACED, Font.BOLD, 24)
        g.drawString(text, 10, 28)
        g.dispose()
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    private fun checkCode(q: AppServer.Query): JSONObject {
        val phone = q.param("user_phone")?.filter { it.isDigit() }
        if (phone.isNullOrEmpty()) return error("wrong_phone")
        // The app sends the code (or the password) as its MD5 hex (auth.AuthInteractor.encryptCode).
        val given = q.param("user_code").orEmpty()
        val user = q.state.users[phone]
        val pending = q.state.codes[phone]
        val matches = (pending != null && pending.captcha == null && given == md5(pending.code)) ||
            (user?.password != null && given == md5(user.password!!))
        if (!matches) return error("incorrect_user_code")
        q.state.codes.remove(phone)
        val isNew = !q.state.users.containsKey(phone)
        // A new user may still name the user who invited it (ppe), by a code of pps characters.
        return signedIn(q.state, q.state.userFor(phone))
            .put("ppe", if (isNew) 1 else 0).put("pps", ServerState.REFERRAL_CODE_LENGTH)
    }

    private fun md5(text: String): String =
        java.security.MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun changePassword(q: AppServer.Query): JSONObject {
        val password = java.net.URLDecoder.decode(q.param("new_user_code").orEmpty(), "UTF-8")
        val user = q.state.users.values.firstOrNull { it.deviceKey.isNotEmpty() && it.deviceKey == q.param("user_code") }
            ?: return error("not_authorized")
        if (password.isEmpty()) return error("wrong_password")
        user.password = password
        return signedIn(q.state, user)
    }

    /** The answer that signs a user in: the id and the device key in two halves. */
    private fun signedIn(state: ServerState, user: ServerState.User): JSONObject {
        val first = state.hex(32)
        val second = state.hex(32)
        user.deviceKey = first.substring(0, 16) + second.substring(16, 32)
        return ok().put("user_id", user.id).put("serv_timeh", first).put("lang_id", second)
            .put("ppe", 0).put("pps", 0)
    }

    /** The signed-in user names the user who invited it by that user's referral code (once, not its own). */
    private fun linkParent(q: AppServer.Query): JSONObject {
        val user = q.state.signedIn(q.params) ?: return error("user_not_authorized")
        val code = q.param("promo_code").orEmpty()
        val parent = q.state.users.values.firstOrNull { it.referralCode.equals(code, ignoreCase = true) }
        if (parent == null || parent === user) return error("promo_code_not_found").put("promo_error_code", 1)
        if (user.parentReferralCode != null) return error("only_for_new_clients")
        user.parentReferralCode = parent.referralCode
        return ok().put("promo_code", code)
    }
}
