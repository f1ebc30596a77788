/*
 * Wraps an enum constant that is also an EncryptionProvider, and send delegates to it. The
 * CalculationMode defaults to the constant's own mode but can be overridden at construction.
 */
package request.encryption

import calculation.modes.CalculationMode
import app.query.QueryBuilder

class WithEncryptionRequest<T>(
    private val path: T,
    _encryption: CalculationMode = path.getEncryption()
) : BaseEncryptedRequest() where T : Enum<T>, T : EncryptionProvider {
    private val encryption = _encryption
    override fun getEncryption(): CalculationMode = encryption
    suspend fun send(requestBody: QueryBuilder): String {
        return path.send(requestBody)
    }
}
