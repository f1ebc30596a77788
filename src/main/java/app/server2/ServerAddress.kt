/*
 * Holds one server's host and three ports as strings, either encrypted or plain, together with the
 * time the record was created. parseList reads a semicolon-separated list whose values are taken
 * as already encrypted. serialize writes a record as six comma-separated fields with the values
 * encrypted, and parse reads that form back into a plain instance. decrypt turns an encrypted
 * instance into a plain one and keeps createTime.
 */
package app.server2

import crypto.CryptoHelper

/**
 * Only decrypt and the companion functions can build instances, so isCrypted states whether the
 * string fields hold ciphertext.
 */
class ServerAddress private constructor(
    private val isCrypted: Boolean,
    val url: String,
    val portHttp: String,
    val portHttps: String,
    val portTcp: String,
    val createTime: Long
) {

    /**
     * Returns a new plain copy with each field decrypted, or this when the instance is already
     * plain.
     */
    fun decrypt(): ServerAddress {
        return if (isCrypted) {
            val cryptoHelper = CryptoHelper.instance
            ServerAddress(
                false, cryptoHelper.decrypt(url), cryptoHelper.decrypt(portHttp),
                cryptoHelper.decrypt(portHttps), cryptoHelper.decrypt(portTcp), createTime
            )
        } else this
    }

    // Values are always written encrypted; the leading "1" marks them as such
    fun serialize(): String {
        // Example: a plain instance created at 1000 becomes "1,<enc url>,<enc http>,<enc
        // https>,<enc tcp>,1000", which parse reads back as a plain instance with createTime 1000.
        return "1," +
                (if (isCrypted) url else CryptoHelper.instance.encrypt(url)) + "," +
                (if (isCrypted) portHttp else CryptoHelper.instance.encrypt(portHttp)) + "," +
                (if (isCrypted) portHttps else CryptoHelper.instance.encrypt(portHttps)) + "," +
                (if (isCrypted) portTcp else CryptoHelper.instance.encrypt(portTcp)) + "," +
                createTime.toString()
    }

    /**
     * Prints the fields as stored, so an encrypted instance shows ciphertext.
     */
    override fun toString(): String =
        "$url:$portHttp:$portHttps:$portTcp"

    companion object {

        fun parseList(data: String): List<ServerAddress> {
            val result = ArrayList<ServerAddress>()
            // Empty segments, such as one after a trailing semicolon, are dropped.
            val parsedServers = data.split(Regex(";"))
                .filter { it.isNotEmpty() }

            for (server in parsedServers) {
                val splitServerData: List<String> = server.split(":")
                // Entries with fewer than three colon-separated fields, or with an empty host or
                // HTTP port, are skipped; a missing fourth field becomes an empty string.
                if (splitServerData.size >= 3) {
                    val url: String = splitServerData[0]
                    val httpPort: String = splitServerData[1]
                    val httpsPort = splitServerData[2]
                    val tcpPort: String =
                        if (splitServerData.size >= 4) splitServerData[3] else ""
                    if ((url.isNotEmpty()) && (httpPort.isNotEmpty())) {
                        // The third field goes in as the TCP port, the optional fourth as the HTTPS port
                        result.add(createEncrypted(url, httpPort, tcpPort, httpsPort))
                    }
                }
            }

            return result
        }

        /**
         * Stores the values without changing them and sets createTime to the current time.
         */
        fun createEncrypted(
            encUrl: String, encPortHttp: String, encPortHttps: String, encPortTcp: String
        ): ServerAddress {
            return ServerAddress(
                isCrypted = true, url = encUrl, portHttp = encPortHttp, portHttps = encPortHttps,
                portTcp = encPortTcp, createTime = System.currentTimeMillis()
            )
        }

        fun parse(data: String): ServerAddress? {
            if (data.isNotEmpty()) {
                val fields = data.split(",")
                // Input with fewer than six fields gives null; fields after the sixth are ignored.
                if (fields.size >= 6) {
                    // Any first field other than "1" means the values are kept as plain text.
                    val crypted = fields[0] == "1"
                    val url = fields[1]
                    val port = fields[2]
                    val portHttps = fields[3]
                    val tcpPort = fields[4]
                    // A timestamp that does not parse falls back to the current time.
                    val createTime = fields[5]

                    return ServerAddress(
                        false,
                        if (crypted) CryptoHelper.instance.decrypt(url) else url,
                        if (crypted) CryptoHelper.instance.decrypt(port) else port,
                        if (crypted) CryptoHelper.instance.decrypt(portHttps) else portHttps,
                        if (crypted) CryptoHelper.instance.decrypt(tcpPort) else tcpPort,
                        createTime.toLongOrNull() ?: System.currentTimeMillis()
                    )
                }
            }

            return null
        }
    }
}
