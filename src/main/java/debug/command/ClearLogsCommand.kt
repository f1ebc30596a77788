/*
 * Command with no data, produced by the CLEAR_LOGS prefix.
 */
package debug.command

class ClearLogsCommand : DebugCommand()
