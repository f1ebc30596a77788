/*
 * A plain-value copy of one SDK log entry, handed to the custom log listener.
 */
package app.alneria.map

data class DgisLogMessage(
        val apiVersion: String,
        val logLevel: String,
        val file: String,
        val line: Int,
        val text: String,
)
