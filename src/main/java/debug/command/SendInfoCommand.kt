/*
 * Command with no data, produced by the SEND_INFO prefix.
 */
package debug.command

class SendInfoCommand: DebugCommand()
