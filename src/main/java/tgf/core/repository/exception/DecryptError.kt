/*
 * Defines a bare exception subclass with no message, cause or fields.
 */
package tgf.core.repository.exception

class DecryptError : Exception()
