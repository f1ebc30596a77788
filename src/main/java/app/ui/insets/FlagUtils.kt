package app.ui.insets

import app.android.extensions.hasBit
import app.android.extensions.optIntOrNull
import app.android.extensions.setBit
import org.json.JSONObject

/**
 * Bit flags of the server's packed option fields (bit 0 is the lowest bit), and optional JSON
 * numbers.
 */
object FlagUtils {

    @JvmStatic
    fun hasFlag(flags: Long, bit: Int): Boolean = flags.hasBit(bit)

    @JvmStatic
    fun isFlagSet(flags: Long, bit: Int): Boolean = flags.hasBit(bit)

    @JvmStatic
    fun setFlag(flags: Long, bit: Int): Long = flags.setBit(bit)

    @JvmStatic
    fun setBit(flags: Long, bit: Int): Long = flags.setBit(bit)

    @JvmStatic
    fun optIntOrNull(json: JSONObject, key: String): Int? = json.optIntOrNull(key)

    /** Null when the key is missing or not a number. */
    @JvmStatic
    fun optLongOrNull(json: JSONObject, key: String): Long? {
        val value = json.opt(key)
        return when (value) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull()
            else -> null
        }
    }
}
