/*
 * Provides a logger and detection of getsockname failures that surface as AssertionError.
 */
package app.socket

import java.util.logging.Logger

val logger: Logger = Logger.getLogger("okio.Okio")

private const val GET_SOCK_NAME = "getsockname failed"

/**
 * Returns true only when the error has a cause and its message contains the text; a null message
 * gives false.
 */
fun AssertionError.isAndroidGetsocknameError() = cause != null && message?.contains(GET_SOCK_NAME) == true
