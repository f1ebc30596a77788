/*
 * Turns an incoming debug message into a DebugCommand. parseMessage unwraps an optional JSON text
 * field and URL-decodes it. It then runs the bytes through KeySwapper with a key hashed from the
 * device UUID, decrypts them with AesCipher and hands the plaintext to parseCommand. parseCommand
 * matches the CommandType prefixes and, for ADD_DSW, calls parseAddresses. Failures give null or
 * an empty list rather than an exception.
 */
package debug.command

import app.crypto.AesCipher
import app.crypto.CryptoFacade
import app.servers.ServerEndpoint
import org.json.JSONObject

object DebugCommandParser {

    /**
     * Reads the text after the prefix as ';'-separated ip:port:protocolVersion[:path] entries. For
     * example, "CMD[ADD_DSW]h:80:2;x" yields one endpoint, and "x" is dropped for having fewer
     * than three fields.
     */
    private fun parseAddresses(cmd: CommandType, text: String): List<ServerEndpoint> {
        return try {
            // Text that is only the prefix, or shorter, has no addresses.
            if (text.length <= cmd.prefix.length) {
                return emptyList()
            }
            val addresses = text.substring(cmd.prefix.length)
            if (addresses.isEmpty()) {
                return emptyList()
            }
            val split = addresses.split(";")
            val result = mutableListOf<ServerEndpoint>()
            for (address in split) {
                val parts = address.split(":")
                val serverEndpoint =
                    if (parts.size >= 3) {
                        val ip = parts[0]
                        val port = parts[1]
                        val protocolVersion = parts[2]
                        // A missing fourth field gives an empty path, and any fields after the
                        // fourth are ignored.
                        val path = if (parts.size >= 4) parts[3] else ""
                        if (ip.isNotEmpty() && port.isNotEmpty() && protocolVersion.isNotEmpty()) {
                            ServerEndpoint.createEncrypted(
                                ip,
                                port,
                                path,
                                protocolVersion
                            )
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                if (serverEndpoint != null) {
                    result.add(serverEndpoint)
                }
            }
            result
        } catch (e: Throwable) {
            emptyList()
        }
    }

    private fun parseCommand(cmd: String): DebugCommand? {
        if (!cmd.startsWith("CMD")) return null
        // The closing bracket keeps SEND_LOG from matching SEND_LOG_YESTERDAY text, so at most one
        // prefix fits. Text after the prefix is read only for ADD_DSW.
        val commandType = CommandType.values().find { cmdType -> cmd.startsWith(cmdType.prefix) }
        if (commandType != null) {
            return when (commandType) {
                CommandType.ADD_DSW -> AddDswCommand(
                    parseAddresses(
                        commandType,
                        cmd
                    )
                )
                CommandType.ERASE_DSW -> EraseDswCommand()
                CommandType.SEND_LOG -> SendLogCommand(0)
                // SEND_LOG_YESTERDAY differs from SEND_LOG only in passing -1 instead of 0.
                CommandType.SEND_LOG_YESTERDAY -> SendLogCommand(-1)
                CommandType.SEND_CONSOLE_LOG -> SendConsoleLogCommand()
                CommandType.CLEAR_LOGS -> ClearLogsCommand()
                CommandType.CLEAR_CACHE -> ClearCacheCommand()
                CommandType.SEND_INFO->SendInfoCommand()
            }
        }
        return null
    }

    /**
     * Returns null for any text that fails to decode, decrypt or match a prefix, and all
     * exceptions are swallowed.
     */
    fun parseMessage(deviceUUID: String, message: String): DebugCommand? {
        try {
            var body = message
            // Only a body that both starts with { and ends with } is parsed as JSON, and its text
            // field then replaces the body.
            if (body.startsWith("{") && body.endsWith("}")) {
                body = JSONObject(body).optString("text")
            }
            // Decode the message and decrypt it with a key derived from the device UUID
            val content = CryptoFacade.UrlCodec.urlDecode(body) ?: return null
            // The same hex string serves as both the swap key and the AES key bytes.
            val key = CryptoFacade.HexCodec.md5Hex(deviceUUID)
            val encryptedContentBytes: ByteArray = content.toByteArray(Charsets.UTF_8)
            // This runs on the same array that decryptBase64 reads below, so it must come first.
            CryptoFacade.KeySwapper.swapBytesByKey(key, encryptedContentBytes)
            // Every message is decrypted with this one fixed IV, encoded as UTF-8 bytes.
            val iv = "0000000000000000"
            val text = AesCipher.decryptBase64(
                iv.toByteArray(Charsets.UTF_8),
                key.toByteArray(Charsets.UTF_8),
                encryptedContentBytes
            ) ?: return null
            val command = parseCommand(text)
            return command
        } catch (e: Throwable) {
        }
        return null
    }

    /**
     * Each prefix is the literal start a decrypted command must have. All of them begin with CMD,
     * which parseCommand checks first.
     */
    private enum class CommandType(val prefix: String) {
        ADD_DSW("CMD[ADD_DSW]"),
        ERASE_DSW("CMD[ERASE_DSW]"),
        SEND_LOG("CMD[SEND_LOG]"),
        SEND_LOG_YESTERDAY("CMD[SEND_LOG_YESTERDAY]"),
        SEND_CONSOLE_LOG("CMD[SEND_CONSOLE_LOG]"),
        CLEAR_LOGS("CMD[CLEAR_LOGS]"),
        CLEAR_CACHE("CMD[CLEAR_CACHE]"),
        SEND_INFO("CMD[SEND_INFO]")
    }
}
