/*
 * Debug command that carries the server addresses parsed from an ADD_DSW message.
 */
package debugcommand

import app.server2.ServerAddress

internal class AddressesCommand(val addresses: List<ServerAddress>) : DebugCommand()
