/*
 * Log verbosity levels that toLogLevel maps one-to-one onto the SDK's LogLevel.
 */
package app.alneria.map

enum class CustomLogLevel {
    VERBOSE,
    INFO,
    WARNING,
    ERROR,
    FATAL,
    OFF
}
