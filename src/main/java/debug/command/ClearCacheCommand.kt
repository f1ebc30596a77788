/*
 * Command with no data, produced by the CLEAR_CACHE prefix.
 */
package debug.command

class ClearCacheCommand : DebugCommand()
