/*
 * Contract for reading server responses: decrypting a query body for a given EncryptionType, and
 * inflating a response string, which can throw IOException or DataFormatException.
 */
package app.network.crypto

import app.query.QueryBuilder
import protocol.codes.EncryptionType
import java.io.IOException
import java.util.zip.DataFormatException

interface ResponseProcessor {
    suspend fun decryptBody(body: QueryBuilder, encryption: EncryptionType): QueryBuilder
    fun release()
    @Throws(IOException::class, DataFormatException::class)
    fun inflateResponse(response: String): String
}
