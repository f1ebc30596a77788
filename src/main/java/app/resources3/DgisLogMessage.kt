/*
 * Holds one SDK log entry as plain strings and a line number for the app's listener.
 */
package app.resources3

data class DgisLogMessage(
    val apiVersion: String,
    val logLevel: String,
    val file: String,
    val line: Int,
    val text: String
)
