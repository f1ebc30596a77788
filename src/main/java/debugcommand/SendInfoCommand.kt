/*
 * Debug command with no parameters, produced for a SEND_INFO message, and public, unlike its
 * siblings.
 */
package debugcommand

class SendInfoCommand : DebugCommand()
