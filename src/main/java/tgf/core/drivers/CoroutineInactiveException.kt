/*
 * Checked exception with a fixed message saying a coroutine is inactive.
 */
package tgf.core.drivers

class CoroutineInactiveException : Exception("Coroutine is inactive")
