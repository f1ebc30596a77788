/*
 * Debug command with no parameters, produced for a CLEAR_LOGS message.
 */
package debugcommand

internal class ClearLogsCommand : DebugCommand()
