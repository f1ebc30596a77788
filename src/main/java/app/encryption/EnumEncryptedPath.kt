package app.encryption

import app.query.QueryBuilder
import protocol.codes.EncryptionType

/**
 * Путь запроса, заданный значением enum; тип шифрования по умолчанию берётся из этого значения
 * */
class EnumEncryptedPath<T>(private val path: T, override val encryption: EncryptionType = path.encryption) :
        EncryptedPathBase() where T : Enum<T>, T : EncryptedPathRequester {
    /**
     * Delegates to the enum constant itself, so every constant must implement its own request
     * logic.
     */
    suspend fun sendRequest(requestBody: QueryBuilder): String = path.sendRequest(requestBody)
}
