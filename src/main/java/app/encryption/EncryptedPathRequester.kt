package app.encryption

import app.query.QueryBuilder
import protocol.codes.EncryptionType

/** Интерфейс для отправки запроса по шифрованному пути */
interface EncryptedPathRequester {
    /**
     * Default encryption type for requests sent through this path.
     */
    val encryption: EncryptionType
    /**
     * Suspends until the response body arrives as a String.
     */
    suspend fun sendRequest(requestBody: QueryBuilder): String
}
