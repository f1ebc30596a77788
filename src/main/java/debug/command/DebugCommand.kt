/*
 * Sealed base class, so a when over commands can be exhaustive.
 */
package debug.command

sealed class DebugCommand
