/*
 * Plain Exception subclass that carries only a message and adds no fields or behavior.
 */
package tgf.platform.location.base.exception

internal class ServiceNotAvailableException(message: String) : Exception(message)
