/*
 * A sealed base for requests that report which CalculationMode, if any, they use.
 */
package request.encryption

import calculation.modes.CalculationMode

sealed class BaseEncryptedRequest {
    abstract fun getEncryption(): CalculationMode?
}
