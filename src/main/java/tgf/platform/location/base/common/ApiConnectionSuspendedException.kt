/*
 * Defines a message-less, cause-less unchecked exception, so Kotlin callers need no throws
 * declaration to propagate it.
 */
package tgf.platform.location.base.common

class ApiConnectionSuspendedException : RuntimeException()
