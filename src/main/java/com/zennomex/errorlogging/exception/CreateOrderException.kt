/*
 * Exception subclass that carries only a message, with no cause.
 */
package com.zennomex.errorlogging.exception

class CreateOrderException(message: String) : Exception(message)
