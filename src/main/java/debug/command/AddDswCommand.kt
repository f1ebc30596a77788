/*
 * Command carrying the server endpoints parsed from an ADD_DSW message.
 */
package debug.command

import app.servers.ServerEndpoint

class AddDswCommand(val addresses: List<ServerEndpoint>) : DebugCommand()
