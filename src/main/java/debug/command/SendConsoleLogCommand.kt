/*
 * Command with no data, produced by the SEND_CONSOLE_LOG prefix.
 */
package debug.command

class SendConsoleLogCommand : DebugCommand()
