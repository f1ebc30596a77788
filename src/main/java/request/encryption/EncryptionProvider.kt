package request.encryption

import calculation.modes.CalculationMode
import network.RequestBuilder

/**
 * WithEncryptionRequest needs an enum that implements this interface.
 */
interface EncryptionProvider {
    suspend fun send(requestBody: RequestBuilder): String
    fun getEncryption(): CalculationMode
}
