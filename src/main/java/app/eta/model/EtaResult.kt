/*
 * Holds minutes and mover count; its private tariffId is not readable outside.
 */
package app.eta.model

class EtaResult(
    private val tariffId: Int,
    val moversCount: Int,
    val etaMinutes: Int
)
