/*
 * Command with no data, produced by the ERASE_DSW prefix.
 */
package debug.command

class EraseDswCommand : DebugCommand()
