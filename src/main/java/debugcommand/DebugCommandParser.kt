/*
 * Turns an incoming debug message into a DebugCommand. parse unwraps an optional JSON envelope and
 * escapes the text. It then derives a word from the device UUID, stores that word with the message
 * bytes and decrypts. The plaintext goes to parseCommand, which matches a CMD[...] prefix to a
 * command type. Failures anywhere give null rather than an exception, and parseAddresses likewise
 * falls back to an empty list.
 */
package debugcommand

import app.server2.ServerAddress

import crypto.CardCodec.CardKeyStorage
import crypto.CardCodec.CardWordEncoder
import crypto.CardCodec.StringEscaper
import crypto.CryptoCipher

import org.json.JSONObject

object DebugCommandParser {

    /**
     * Each prefix ends with "]", so no prefix is the start of another. For example, CMD[SEND_LOG]
     * cannot match CMD[SEND_LOG_YESTERDAY], and the order of the entries does not matter.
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

    // The message text is decrypted with a key derived from the device UUID before being parsed.
    fun parse(deviceUUID: String, message: String): DebugCommand? {
        return try {
            // A message wrapped in braces is read as a JSON envelope whose text field holds the
            // payload. Any other message is the payload itself.
            val text = if (message.startsWith("{") && message.endsWith("}")) {
                JSONObject(message).optString("text")
            } else {
                message
            }
            // If the escaper returns null, parse returns null before any key work is done.
            val encrypted = StringEscaper.escape(text) ?: return null
            val encode = CardWordEncoder.encodeWord(deviceUUID)
            val encryptedBytes = encrypted.toByteArray(Charsets.UTF_8)
            CardKeyStorage.store(encode, encryptedBytes)
            // A null decryption result also ends in null. Otherwise the plaintext is matched
            // against the command prefixes.
            val result = CryptoCipher.decrypt(
                "0000000000000000".toByteArray(Charsets.UTF_8),
                encode.toByteArray(Charsets.UTF_8),
                encryptedBytes
            ) ?: return null
            parseCommand(result)
        } catch (exception: Throwable) {
            null
        }
    }

    private fun parseCommand(command: String): DebugCommand?  {
        if (!command.startsWith("CMD")) {
            return null
        }
        val commandType = CommandType.entries.firstOrNull {
            command.startsWith(it.prefix)
        } ?: return null
        return when (commandType) {
            CommandType.ADD_DSW ->
                AddressesCommand(parseAddresses(commandType, command))
            CommandType.ERASE_DSW ->
                EraseDswCommand()
            CommandType.SEND_LOG ->
                SendLogCommand(0)
            CommandType.SEND_LOG_YESTERDAY ->
                SendLogCommand(-1)
            CommandType.SEND_CONSOLE_LOG ->
                ShowConsoleLogCommand()
            CommandType.CLEAR_LOGS ->
                ClearLogsCommand()
            CommandType.CLEAR_CACHE ->
                ClearCacheCommand()
            CommandType.SEND_INFO ->
                SendInfoCommand()
        }
    }

    // Entries are separated by ";", fields of an entry by ":".
    private fun parseAddresses(cmd: CommandType, text: String): List<ServerAddress> {
        return try {
            if (text.length > cmd.prefix.length) {
                val line = text.substring(cmd.prefix.length)
                if (line.isNotEmpty()) {
                    // For example, "CMD[ADD_DSW]o:n:u;o2:n2:u2:i2" yields two addresses. The first
                    // has no fourth field, so its initId is blank.
                    line.split(";").mapNotNull { address ->
                        val parts = address.split(":")
                        // An entry with fewer than three fields, or with an empty owner, name or
                        // url, is dropped without failing the whole list.
                        if (parts.size >= 3) {
                            val owner = parts[0]
                            val name = parts[1]
                            val url = parts[2]
                            val initId = if (parts.size >= 4) parts[3] else ""
                            return@mapNotNull if (owner.isNotEmpty() && name.isNotEmpty() && url.isNotEmpty()) {
                                ServerAddress.create(owner, name, initId, url)
                            } else {
                                null
                            }
                        }
                        return@mapNotNull null
                    }
                } else {
                    emptyList()
                }
            } else {
                emptyList()
            }
        } catch (exception: Throwable) {
            emptyList()
        }
    }
}
