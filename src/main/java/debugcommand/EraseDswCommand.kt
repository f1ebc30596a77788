/*
 * Debug command with no parameters, produced for an ERASE_DSW message.
 */
package debugcommand

internal class EraseDswCommand : DebugCommand()
