/*
 * Describes a server endpoint with a host, three integer ports and a ServerType, plus mutable
 * disabled and ping status. encrypt joins the host, the ports and the type id with colons and
 * encrypts the result. parse decrypts such a string and rebuilds the endpoint, so the two form a
 * round trip.
 */
package app.server2

import crypto.CryptoHelper

class ServerEndpoint(
    val host: String,
    private val httpPort: Int,
    val httpsPort: Int,
    val tcpPort: Int,
    val type: ServerType
) {

    /**
     * Status fields are left out of equals and hashCode, as is type, so endpoints are compared by
     * host and ports alone.
     */
    var disabled: Boolean = false
    var ping: Int = 0

    fun buildHttpsUrl(): String {
        return "https://$host:$httpsPort"
    }

    override fun equals(other: Any?): Boolean {
        return other is ServerEndpoint && host == other.host && httpPort == other.httpPort && httpsPort == other.httpsPort && tcpPort == other.tcpPort
    }

    override fun hashCode(): Int {
        var result = host.hashCode()
        result = 31 * result + httpPort.hashCode()
        result = 31 * result + httpsPort.hashCode()
        result = 31 * result + tcpPort.hashCode()
        return result
    }

    fun encrypt(): String {
        val data = listOf(
            host,
            httpPort.toString(),
            httpsPort.toString(),
            tcpPort.toString(),
            type.id.toString()
        ).joinToString(separator = ":")
        return CryptoHelper.instance.encrypt(data)
    }

    override fun toString(): String {
        val status = if (disabled) "⛔" else "👍"

        return "$type $host:($httpPort:$httpsPort):($tcpPort) $status $ping"
    }

    companion object {

        fun parse(_in: String): ServerEndpoint? {
            if (_in.isEmpty()) {
                return null
            }

            val decrypted = CryptoHelper.instance.decrypt(_in)

            val fields = decrypted.split(":")
            var index = 0
            var host: String? = null
            var httpPort: Int? = null
            var httpsPort: Int? = null
            var tcpPort: Int? = null
            var type: ServerType? = null

            // index advances on empty fields too, so positions stay fixed; for example
            // "h:80:443::3" leaves tcpPort null and sets type to MAIN.
            for (field in fields) {
                if (field.isNotEmpty()) {
                    when (index) {
                        0 -> host = field
                        1 -> httpPort = field.toIntOrNull()
                        2 -> httpsPort = field.toIntOrNull()
                        3 -> tcpPort = field.toIntOrNull()
                        4 -> type = field.toIntOrNull()?.let { ServerType.fromCode(it) }
                    }
                }
                index++
            }

            // The host and both HTTP ports are required, and a non-numeric value for either port
            // also gives null; a missing TCP port becomes -1 and a missing type becomes UNKNOWN.
            return if (host == null || httpPort == null || httpsPort == null) {
                null
            } else {
                ServerEndpoint(
                    host, httpPort, httpsPort, tcpPort ?: -1, type ?: ServerType.UNKNOWN
                )
            }
        }
    }
}
