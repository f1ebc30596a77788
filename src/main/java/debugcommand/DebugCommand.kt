/*
 * Sealed base of debug commands, so its subclasses must share its module and package.
 */
package debugcommand

sealed class DebugCommand
