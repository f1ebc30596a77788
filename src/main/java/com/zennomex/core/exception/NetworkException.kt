/*
 * Exception that requires a message and optionally wraps an underlying cause.
 */
package com.zennomex.core.exception

class NetworkException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable): super(message, cause)
}
