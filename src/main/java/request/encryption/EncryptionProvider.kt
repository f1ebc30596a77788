/*
 * Sends a built query, suspending until a String comes back, and reports its CalculationMode.
 */
package request.encryption

import calculation.modes.CalculationMode
import app.query.QueryBuilder

interface EncryptionProvider {
    suspend fun send(requestBody: QueryBuilder): String
    fun getEncryption(): CalculationMode
}
