/*
 * A request variant that carries an optional string value and an optional CalculationMode, both
 * starting as null.
 */
package request.encryption

import calculation.modes.CalculationMode

class PlainRequest protected constructor() : BaseEncryptedRequest() {
    override fun getEncryption(): CalculationMode? {
        return encryption
    }

    fun getValue(): String? {
        return value
    }

    private var value: String? = null
    private var encryption: CalculationMode? = null
}
