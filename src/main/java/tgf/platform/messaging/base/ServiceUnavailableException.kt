/*
 * Provides an unchecked exception with no message or cause; catching it by type is the only way to
 * identify it.
 */
package tgf.platform.messaging.base

class ServiceUnavailableException : RuntimeException()
