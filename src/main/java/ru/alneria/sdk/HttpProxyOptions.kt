/*
 * Proxy host and port; the port defaults to 0 when not given.
 */
package ru.alneria.sdk

data class HttpProxyOptions(
    /** Хост */
    val host: String,
    /** Порт */
    val port: Int = 0
) {
    companion object ;
}
