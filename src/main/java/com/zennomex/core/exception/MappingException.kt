/*
 * Plain Exception subclass that always requires a message string.
 */
package com.zennomex.core.exception

class MappingException(message: String) : Exception(message)
