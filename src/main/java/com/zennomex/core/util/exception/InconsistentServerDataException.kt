/*
 * Exception subtype without message or fields, identified only by class.
 */
package com.zennomex.core.util.exception

class InconsistentServerDataException : Exception()
