/*
 * Unchecked exception carrying a message and, optionally, a cause.
 */
package com.zennomex.errorlogging

class DebugException : RuntimeException {

    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)
}
