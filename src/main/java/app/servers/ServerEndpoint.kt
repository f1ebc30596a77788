/*
 * Holds a server address and three ports as strings, where the crypted flag marks whether they are
 * Base64-encoded through CryptoFacade. parseList builds encoded instances from a ';'-separated
 * list, and parse reads the comma-separated form written by serialize. parse always yields plain
 * values. serialize always writes the flag "1" with encoded fields, so serialize followed by parse
 * returns the plain values. decrypted gives a plain view of an encoded instance.
 */
package app.servers

import app.crypto.CryptoFacade

class ServerEndpoint private constructor(
    private val crypted: Boolean,
    val url: String,
    val portHttp: String,
    val portHttps: String,
    val portTcp: String,
    val createTime: Long
) {

    companion object Factory {

        // Entries are separated by ';', each one being url:portHttp:portTcp[:portHttps]
        fun parseList(data: String): MutableList<ServerEndpoint?> {
            val list = ArrayList<ServerEndpoint?>()
            // A limit of 0 splits on every ';'; empty pieces from doubled or trailing separators
            // are dropped just below.
            val parts: Iterable<String> = Regex(";").split(data, 0)
            val endpointsEncoded = ArrayList<String>()
            for (part in parts) {
                if (part.length > 0) {
                    endpointsEncoded.add(part)
                }
            }
            for (endpointEncoded in endpointsEncoded) {
                val data = endpointEncoded.split(":")
                // Field order is url:portHttp:portTcp[:portHttps], so "h:80:90" yields portTcp
                // "90" and an empty portHttps; entries with fewer than three fields are skipped.
                if (data.size >= 3) {
                    val url = data[0]
                    val portHttp = data[1]
                    val portTcp = data[2]
                    val portHttps = if ((data.size >= 4)) data[3] else ""
                    // Entries with an empty url or HTTP port are dropped, but an empty TCP port is
                    // kept.
                    if (url.length > 0 && portHttp.length > 0) {
                        list.add(createEncrypted(url, portHttp, portHttps, portTcp))
                    }
                }
            }
            return list
        }

        fun createEncrypted(encUrl: String, encPortHttp: String, encPortHttps: String, encPortTcp: String)
                = ServerEndpoint(true, encUrl, encPortHttp, encPortHttps, encPortTcp, System.currentTimeMillis())

        fun parse(data: String): ServerEndpoint? {
            if (data.length > 0) {
                val arr = data.split(",")
                // Expects flag, url, portHttp, portHttps, portTcp and createTime; fewer than six
                // fields gives null.
                if (arr.size >= 6) {
                    // Only the flag "1" means the four fields are Base64 and get decoded; the
                    // result is stored as not crypted either way.
                    val crypted = (arr[0] == "1")
                    val url = arr[1]
                    val portHttp = arr[2]
                    val portHttps = arr[3]
                    val portTcp = arr[4]
                    val createTime = arr[5]
                    return ServerEndpoint(false, if (crypted)
                        CryptoFacade.decodeBase64(url) else url, if (crypted)
                        CryptoFacade.decodeBase64(portHttp) else portHttp, if (crypted)
                        CryptoFacade.decodeBase64(portHttps) else portHttps, if (crypted)
                        CryptoFacade.decodeBase64(portTcp) else portTcp,
                        createTime.toLongOrNull() ?: System.currentTimeMillis())
                }
            }
            return null
        }

    }

    fun decrypted(): ServerEndpoint {
        // Returns a new plain copy with the same createTime; a plain instance is returned as
        // itself.
        if (crypted) {
            return ServerEndpoint(false, CryptoFacade.decodeBase64(url),
                CryptoFacade.decodeBase64(portHttp), CryptoFacade.decodeBase64(portHttps),
                CryptoFacade.decodeBase64(portTcp), createTime)
        }
        return this
    }

    /**
     * Encoded instances are written as they are and plain ones are encoded here, so every field in
     * the output is Base64 and matches the leading "1".
     */
    fun serialize(): String = "1," + (if (crypted) url else CryptoFacade.encodeBase64(url)) +
            "," + (if (crypted) portHttp else CryptoFacade.encodeBase64(portHttp)) +
            "," + (if (crypted) portHttps else CryptoFacade.encodeBase64(portHttps)) +
            "," + (if (crypted) portTcp else CryptoFacade.encodeBase64(portTcp)) +
            "," + createTime

    /**
     * Uses url:http:https:tcp order, which differs from the order parseList reads.
     */
    override fun toString(): String = url + ":" + portHttp + ":" + portHttps + ":" + portTcp

}
