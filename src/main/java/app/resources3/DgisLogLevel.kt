/*
 * Lists the log levels that callers choose from; toSdkLogLevel converts each one.
 */
package app.resources3

enum class DgisLogLevel {
    VERBOSE,
    INFO,
    WARNING,
    ERROR,
    FATAL,
    OFF;
}
