/*
 * Exception subclass that carries a message together with the underlying cause.
 */
package com.zennomex.errorlogging

class NetworkException(message: String, cause: Throwable) : Exception(message, cause)
