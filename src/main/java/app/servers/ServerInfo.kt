/*
 * Describes a server by host, three integer ports and a ServerType, plus a mutable failure flag
 * and ping. serialize joins the fields with ':' and Base64-encodes the result, and parse reverses
 * this. Equality and hashing use only host and ports, so instances that differ in type, failure or
 * ping still compare equal.
 */
package app.servers

import app.crypto.CryptoFacade

class ServerInfo(
    val host: String,
    private val httpPort: Int,
    val httpsPort: Int,
    val tcpPort: Int,
    val type: ServerType
) {

    /**
     * isFailed and ping are mutable and left out of equals and hashCode, so changing them does not
     * disturb hashed collections.
     */
    var isFailed = false

    var ping = 0

    /**
     * Built from the HTTPS port, not the HTTP one.
     */
    val httpsUrl: String
        get() = "https://$host:$httpsPort"

    fun serialize(): String {
        // For host "a", ports 80, 443, 5000 and MAIN this gives "a:80:443:5000:3" before encoding.
        val serialized = listOf(
            host,
            httpPort.toString(),
            httpsPort.toString(),
            tcpPort.toString(),
            type.id.toString()
        ).joinToString(":")
        return CryptoFacade.encodeBase64(serialized)
    }

    override fun equals(other: Any?): Boolean {
        if (other is ServerInfo) {
            if (host != other.host) return false
            if (httpPort != other.httpPort) return false
            if (httpsPort != other.httpsPort) return false
            // Type is not compared, only host and the three ports.
            if (tcpPort != other.tcpPort) return false
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        // Hashes exactly the fields equals compares, keeping the two consistent.
        var result = host.hashCode()
        result = 31 * result + httpPort.hashCode()
        result = 31 * result + httpsPort.hashCode()
        result = 31 * result + tcpPort.hashCode()
        return result
    }

    override fun toString(): String {
        val smile = if (isFailed) "⛔" else "👍"
        return type.toString() + " " + host + ":(" + httpPort + ":" + httpsPort + "):(" + tcpPort + ") $smile " + ping
    }

    companion object Parser {

        // Decoded form is host:httpPort:httpsPort[:tcpPort[:typeId]]
        fun parse(`in`: String): ServerInfo? {
            if (`in`.isEmpty()) {
                return null
            }
            var host: String? = null
            var httpPort: Number? = null
            var httpsPort: Number? = null
            var tcpPort: Number? = null
            var type: ServerType? = null
            var index = 0
            val arr = CryptoFacade.decodeBase64(`in`).split(":")
            for (cur in arr) {
                val idx = index++
                val value = cur
                // An empty field leaves that value null, and fields past index 4 are ignored.
                if (value.isNotEmpty()) {
                    when (idx) {
                        0 -> host = value
                        // A non-numeric HTTP or HTTPS port becomes null, which makes parse return
                        // null below.
                        1 -> httpPort = value.toIntOrNull()
                        2 -> httpsPort = value.toIntOrNull()
                        3 -> tcpPort = value.toIntOrNull()
                        4 -> {
                            val parsed = value.toIntOrNull()
                            // A non-numeric id leaves type null, and an unknown id maps to UNKNOWN
                            // through fromId.
                            type = parsed?.let { ServerType.Finder.fromId(it.toInt()) }
                        }
                    }
                }
            }
            // Host, HTTP and HTTPS ports are required; a missing TCP port becomes -1 and a missing
            // type becomes UNKNOWN.
            if (host != null && httpPort != null && httpsPort != null) {
                return ServerInfo(host, httpPort.toInt(), httpsPort.toInt(), tcpPort?.toInt() ?: -1, type ?: ServerType.UNKNOWN)
            }
            return null
        }

    }

}
