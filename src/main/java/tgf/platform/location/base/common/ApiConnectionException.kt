/*
 * Defines an unchecked exception without message or cause; handlers can tell it apart only by its
 * type.
 */
package tgf.platform.location.base.common

class ApiConnectionException : RuntimeException()
