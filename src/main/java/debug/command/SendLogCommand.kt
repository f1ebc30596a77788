/*
 * Log-sending command. The parser sets addDays to 0, or to -1 for SEND_LOG_YESTERDAY.
 */
package debug.command

class SendLogCommand(val addDays: Int) : DebugCommand()
