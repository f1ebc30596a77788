/*
 * Debug command with no parameters, produced for a CLEAR_CACHE message.
 */
package debugcommand

internal class ClearCacheCommand : DebugCommand()
