/*
 * Exception subclass that carries only a message string, with no wrapped cause.
 */
package com.zennomex.exception

class InconsistentServerDataException(message: String) : Exception(message)
