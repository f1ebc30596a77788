/*
 * Command to send logs. addDays is 0 for SEND_LOG and -1 for SEND_LOG_YESTERDAY.
 */
package debugcommand

internal class SendLogCommand(val addDays: Int) : DebugCommand()
