// State of the app server's stand-in (see AppServer): the users it knows, the sign-in codes it
// has sent, the captchas it has asked for, and the services it serves.
package appserver

import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class ServerState {

    class User(val id: Long, val phone: String) {
        var password: String? = null
        /** The device key handed out at sign-in (serv_timeh + lang_id halves). */
        var deviceKey: String = ""
    }

    /** A code sent to a phone: what it is, how many were asked for, and a captcha if one is due. */
    class PendingCode(val code: String, val requests: Int, val captcha: String?)

    /** One service's sign-in settings as the server hands them out (get_auth_settings). */
    class AuthSetting(
        val service: String,
        val mode: Int,
        val defaultCity: Int,
        val phoneTemplate: Int,
        val isDefault: Boolean,
        val codeLength: Int,
        val codeTtlSec: Int
    )

    private val random = SecureRandom()
    private val nextUserId = AtomicLong(1000)
    val users = ConcurrentHashMap<String, User>()
    val codes = ConcurrentHashMap<String, PendingCode>()

    /** Services with their sign-in by SMS code: the app's own taxi service by default. */
    val authSettings = mutableListOf(AuthSetting("1", 0, 477, 1, true, 4, 60))

    /** Code requests for one phone after which the server asks for a captcha first. */
    var captchaAfterRequests = 3

    fun digits(length: Int): String = (1..length).joinToString("") { random.nextInt(10).toString() }

    fun letters(length: Int): String = (1..length).map { 'a' + random.nextInt(26) }.joinToString("")

    fun hex(length: Int): String = (1..length).map { "0123456789abcdef"[random.nextInt(16)] }.joinToString("")

    fun userFor(phone: String): User = users.getOrPut(phone) { User(nextUserId.incrementAndGet(), phone) }

    /** The last code sent to this phone (the SMS the user would read). */
    fun lastCode(phone: String): String? = codes[phone]?.code
}
