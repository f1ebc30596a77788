/*
 * Debug command with no parameters, produced for a SEND_CONSOLE_LOG message.
 */
package debugcommand

internal class ShowConsoleLogCommand : DebugCommand()
